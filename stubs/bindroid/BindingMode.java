// Stands in for the bindroid data-binding library (binding direction).
package bindroid;

public enum BindingMode {
    /** Source to view only. */
    ONE_WAY,
    /** Source to view, and view edits written back to the source. */
    TWO_WAY
}
