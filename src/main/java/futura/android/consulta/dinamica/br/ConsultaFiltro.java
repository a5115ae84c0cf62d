package futura.android.consulta.dinamica.br;

/**
 * One filter the user can pick in the lookup dialog: its label, the column (or expression) it
 * searches and how the typed text is compared.
 */
public class ConsultaFiltro {

    public enum FiltroTipo {
        /** Part of the text, any case. */
        TEXTO,
        /** The whole number. */
        INTEIRO,
        /** The digits typed, in the column without its dots, dash and slash. */
        CNPJ_CPF
    }

    private final String mDescricao;
    private final String mCampo;
    private final FiltroTipo mTipo;

    public ConsultaFiltro(String descricao, String campo, FiltroTipo tipo) {
        mDescricao = descricao;
        mCampo = campo;
        mTipo = tipo;
    }

    public String getCampo() {
        return mCampo;
    }

    public FiltroTipo getTipo() {
        return mTipo;
    }

    /**
     * The label, as the filter spinner shows it.
     */
    @Override
    public String toString() {
        return mDescricao;
    }
}
