/*
 * Builds the server query that lists schools for selection, returning ID_ESCOLA as an integer and
 * LKP_ESCOLA as a string. The constructor switches the inherited query to CONSULTA_FORMATADA_JSON.
 * getSQL supplies the statement, getFiltro adds an optional company restriction, and order, group
 * by and having stay null.
 */
package br.com.syrotix.futuravendasexternas.Control.Consulta;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.BaseDadosUtil;
import futura.android.replicador.br.base.ReplicadorBaseCmd;

import melbeTec.replicador.consulta.BaseConsultaServidor;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

public class EscolaConsultaServidor extends BaseConsultaServidor {
    private TrackableField<Integer> mEmpresa = new TrackableField<>(null);

    public EscolaConsultaServidor() {
        addCampo("ID_ESCOLA", ReplicadorBaseCmd.FormatTipo.INTEGER);
        addCampo("LKP_ESCOLA", ReplicadorBaseCmd.FormatTipo.STRING);

        mConsulta.setTipo(ReplicadorSincronoRunnable.OperacaoTipo.CONSULTA_FORMATADA_JSON);
    }

    @Override
    protected String getFiltro() {
        String filtro = "";

        if (getEmpresa() != null) {
            // Lists with no company pass as well as lists of the chosen company. For company 3 the
            // condition reads ((L.FK_EMPRESA = 3) or (L.FK_EMPRESA is null)).
            filtro = BaseDadosUtil.SetFiltro("((L.FK_EMPRESA = " + getEmpresa() + ") or (L.FK_EMPRESA is null))", "");
        }

        return filtro;
    }

    @Override
    protected String getOrdem() {
        return null;
    }

    @Override
    protected String getSQL() {
        // The inner join with PRODUTO_LISTA keeps only schools referenced by some product list,
        // and DISTINCT collapses a school with several lists into one row.
        return "    SELECT DISTINCT " +
                "      E.ID            ID_ESCOLA, " +
                "      E.DESCRICAO     LKP_ESCOLA   " +
                "FROM CADASTRO_ESCOLA E  " +
                " inner join PRODUTO_LISTA L on L.FK_CADASTRO_ESCOLA = E.ID";
    }

    @Override
    public void limparFiltro() {
        setEmpresa(null);
    }

    @Override
    protected String getGroupBy() {
        return null;
    }

    @Override
    protected String getHaving() {
        return null;
    }


    public Integer getEmpresa() {
        return mEmpresa.get();
    }

    public void setEmpresa(final Integer integer) {
        mEmpresa.set(integer);
    }

}
