package futura.android.consulta.dinamica.br;

/**
 * What a lookup lists. Either a table (or join) with its fixed filter, grouping, ordering and the
 * columns to read, or a ready SQL with its arguments. Then the columns shown, matched by position
 * to the view ids of the row layout, and the key column whose value the pick returns, as an
 * Integer or a String.
 */
public class ConsultaParametro {

    public enum ResultadoTipo {
        INTEIRO,
        TEXTO
    }

    private final String mTitulo;
    private final String mTabela;
    private final String mFiltro;
    private final String mGroupBy;
    private final String mHaving;
    private final String mOrderBy;
    private final String[] mCamposSelect;
    private final String mSql;
    private final String[] mSqlArgs;
    private final String[] mCamposDisplay;
    private final String mCampoChave;
    private final ResultadoTipo mResultadoTipo;
    private final int mLayout;
    private final int[] mViewIds;

    public ConsultaParametro(String titulo, String tabela, String filtro, String groupBy, String having, String orderBy,
                             String[] camposSelect, String[] camposDisplay, String campoChave, ResultadoTipo resultadoTipo,
                             int layout, int[] viewIds) {
        mTitulo = titulo;
        mTabela = tabela;
        mFiltro = filtro;
        mGroupBy = groupBy;
        mHaving = having;
        mOrderBy = orderBy;
        mCamposSelect = camposSelect;
        mSql = null;
        mSqlArgs = null;
        mCamposDisplay = camposDisplay;
        mCampoChave = campoChave;
        mResultadoTipo = resultadoTipo;
        mLayout = layout;
        mViewIds = viewIds;
    }

    public ConsultaParametro(String titulo, String sql, String[] sqlArgs, String[] camposDisplay, String campoChave,
                             ResultadoTipo resultadoTipo, int layout, int[] viewIds) {
        mTitulo = titulo;
        mTabela = null;
        mFiltro = null;
        mGroupBy = null;
        mHaving = null;
        mOrderBy = null;
        mCamposSelect = null;
        mSql = sql;
        mSqlArgs = sqlArgs;
        mCamposDisplay = camposDisplay;
        mCampoChave = campoChave;
        mResultadoTipo = resultadoTipo;
        mLayout = layout;
        mViewIds = viewIds;
    }

    public String getTitulo() { return mTitulo; }

    public String getTabela() { return mTabela; }

    public String getFiltro() { return mFiltro; }

    public String getGroupBy() { return mGroupBy; }

    public String getHaving() { return mHaving; }

    public String getOrderBy() { return mOrderBy; }

    public String[] getCamposSelect() { return mCamposSelect; }

    /** Null for a table lookup. */
    public String getSql() { return mSql; }

    public String[] getSqlArgs() { return mSqlArgs; }

    public String[] getCamposDisplay() { return mCamposDisplay; }

    public String getCampoChave() { return mCampoChave; }

    public ResultadoTipo getResultadoTipo() { return mResultadoTipo; }

    public int getLayout() { return mLayout; }

    public int[] getViewIds() { return mViewIds; }
}
