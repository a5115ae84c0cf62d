package futura.android.basedados.br.sistema;

import android.database.Cursor;

import futura.android.basedados.br.BaseDados;

/**
 * Consulta à base local montada pelas partes que a subclasse fornece.
 */
public abstract class BaseConsulta {

    private Cursor mCnsCursor;

    protected abstract String getSQL();

    protected abstract String getFiltro();

    protected abstract String getGroupBy();

    protected abstract String getHaving();

    protected abstract String getOrdem();

    public abstract void limpaFiltro();

    /**
     * Executa getSQL acrescido, nesta ordem, de where getFiltro, group by getGroupBy, having
     * getHaving (só com group by) e order by getOrdem; partes nulas ou vazias ficam de fora.
     * Devolve o cursor na primeira linha, ou null quando nada foi encontrado; o mesmo cursor fica
     * em getCnsCursor.
     */
    public Cursor Consulta() {
        String sql = getSQL();
        String filtro = getFiltro();
        String groupBy = getGroupBy();
        String having = getHaving();
        String ordem = getOrdem();
        if ((filtro != null) && (filtro.trim().length() > 0))
            sql += " where " + filtro.trim();
        if ((groupBy != null) && (groupBy.trim().length() > 0)) {
            sql += " group by " + groupBy.trim();
            if ((having != null) && (having.trim().length() > 0))
                sql += " having " + having.trim();
        }
        if ((ordem != null) && (ordem.trim().length() > 0))
            sql += " order by " + ordem.trim();

        mCnsCursor = BaseDados.getInstance().select(sql, null);
        return mCnsCursor;
    }

    /** O cursor da última Consulta. */
    public Cursor getCnsCursor() {
        return mCnsCursor;
    }
}
