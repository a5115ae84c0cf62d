// Stands in for the bindroid data-binding library (Spinner selected object as Integer).
package bindroid.ui;

import android.widget.Spinner;

/**
 * The Integer of the selected item itself: an enum item gives its ordinal, a number its value.
 * Setting selects the item with that Integer.
 */
public class SpinnerObjectPropertyInteger extends SpinnerPositionPropertyInteger {

    public SpinnerObjectPropertyInteger(Spinner spinner) {
        super(spinner);
    }

    @Override
    public Integer getValue() {
        return valorDoItem(mSpinner.getSelectedItem());
    }

    @Override
    public void setValue(Integer valor) {
        if (valor == null)
            return;
        for (int i = 0; i < mSpinner.getCount(); i++) {
            if (valor.equals(valorDoItem(mSpinner.getItemAtPosition(i)))) {
                mSpinner.setSelection(i);
                return;
            }
        }
    }

    private static Integer valorDoItem(Object item) {
        if (item == null)
            return null;
        if (item instanceof Enum)
            return ((Enum<?>) item).ordinal();
        if (item instanceof Number)
            return ((Number) item).intValue();
        throw new IllegalArgumentException("Item sem valor inteiro: " + item.getClass().getName());
    }
}
