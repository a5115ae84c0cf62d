// Stands in for the bindroid data-binding library (view-side property of a binding).
package bindroid.utils;

/**
 * One value of a view that a Binding shows and, for TWO_WAY, reads back. Subclasses call
 * notificarAlteracao when the user changes the view.
 */
public abstract class Property<T> {

    /** When a view edit is written back. null (the default) means on every change. */
    public enum OnBlinding {
        /** Only when the view loses focus. */
        FOCUS
    }

    private final OnBlinding mOnBlinding;
    private final boolean mSempreAtualizar;
    private Runnable mOnAlteracao;

    protected Property() {
        this(null, false);
    }

    /**
     * @param sempreAtualizar writes back even when the view value equals the one last shown or
     *                        written (e.g. leaving a code field re-sends the same code).
     */
    protected Property(OnBlinding onBlinding, boolean sempreAtualizar) {
        this.mOnBlinding = onBlinding;
        this.mSempreAtualizar = sempreAtualizar;
    }

    /** Type of the value, used to adapt the source value. */
    public abstract Class<?> getTipo();

    /** Reads the view; throws when its content can't be turned into T (e.g. "12a" as Integer). */
    public abstract T getValue() throws Exception;

    public abstract void setValue(T valor);

    /** Shows an error from a failed write-back; views without an error marker ignore it. */
    public void setErro(String mensagem) {
    }

    public OnBlinding getOnBlinding() {
        return mOnBlinding;
    }

    public boolean isSempreAtualizar() {
        return mSempreAtualizar;
    }

    public void setOnAlteracao(Runnable onAlteracao) {
        this.mOnAlteracao = onAlteracao;
    }

    protected void notificarAlteracao() {
        if (mOnAlteracao != null)
            mOnAlteracao.run();
    }
}
