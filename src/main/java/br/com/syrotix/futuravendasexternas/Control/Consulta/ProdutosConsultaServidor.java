/*
 * Builds the server query that returns the products priced in one price table. Each row carries
 * description, a barcode, subgroup, mobile status, table name, price and, depending on a global
 * parameter, the company's stock. The product, company and price table ids are held in trackable
 * fields. The company and price table ids are written straight into the SQL text, while the
 * product id only narrows the result through getFiltro. The constructor sets the request to
 * formatted JSON once for the life of the object.
 */
package br.com.syrotix.futuravendasexternas.Control.Consulta;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.BaseDadosUtil;
import futura.android.replicador.br.base.ReplicadorBaseCmd;

import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.replicador.consulta.BaseConsultaServidor;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

public class ProdutosConsultaServidor extends BaseConsultaServidor {

    private TrackableField<Integer> mProdutoId = new TrackableField<>(null);
    private TrackableField<Integer> mEmpresaId = new TrackableField<>(null);
    private TrackableField<Integer> mTabelaPrecoId = new TrackableField<>(null);

    public ProdutosConsultaServidor() {
        addCampo("QUANTIDADE", ReplicadorBaseCmd.FormatTipo.FLOAT);
        addCampo("LKP_PRODUTO", ReplicadorBaseCmd.FormatTipo.STRING);
        addCampo("LKP_CODIGO_BARRA", ReplicadorBaseCmd.FormatTipo.STRING);
        addCampo("ESTOQUE", ReplicadorBaseCmd.FormatTipo.FLOAT);
        addCampo("PRECO", ReplicadorBaseCmd.FormatTipo.FLOAT);
        addCampo("ID", ReplicadorBaseCmd.FormatTipo.INTEGER);
        addCampo("STATUS_MOBILE", ReplicadorBaseCmd.FormatTipo.INTEGER);
        addCampo("LKP_TABELA_PRECO", ReplicadorBaseCmd.FormatTipo.STRING);
        addCampo("SUBGRUPO_ID", ReplicadorBaseCmd.FormatTipo.INTEGER);

        // The type is set once here rather than on each consultar call, so it stays in place for
        // every run of this object.
        mConsulta.setTipo(ReplicadorSincronoRunnable.OperacaoTipo.CONSULTA_FORMATADA_JSON);

    }


    @Override
    protected String getFiltro() {
        String lFiltro = "";

        if (getProdutoId() != null) {
            // Without a product id the filter is empty, and every product that has a price in the
            // table is returned.
            lFiltro = BaseDadosUtil.SetFiltroInteger("PROD.ID", lFiltro, getProdutoId(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        }
        return lFiltro;
    }


    @Override
    protected String getOrdem() {
        return "PROD.ID desc";
    }

    @Override
    protected String getGroupBy() {
        return null;
    }

    @Override
    protected String getHaving() {
        return null;
    }

    @Override
    protected String getSQL() {
        // FIRST 1 picks a single barcode with no ordering, and a product without a barcode gets
        // null. When the stock parameter is anything other than NAO_VALIDA, ESTOQUE comes from
        // SP_GET_PRODUTO_SALDO for the company and product; otherwise it is the constant 0. The
        // parameter is read each time the SQL is built. The inner join to PRODUTO_PRECO drops
        // products with no price in the chosen table. Both ids are concatenated as text, so a null
        // id is written as the word null.
        return "select " +
                " (PROD.DESCRICAO)            LKP_PRODUTO, " +
                "    (PROD.STATUS)               LKP_PRODUTO_STATUS,  " +
                "    (SELECT FIRST 1 CODIGO_BARRA FROM PRODUTO_CODIGO_BARRA WHERE FK_PRODUTO = PROD.ID) LKP_CODIGO_BARRA, " +
                "    (PROD.ID)                   ID, " +
                "    (PROD.FK_PRODUTO_SUBGRUPO)  SUBGRUPO_ID, " +
                "    (PROD.STATUS_MOBILE)        STATUS_MOBILE, " +
                "    (Tp.descricao)              LKP_TABELA_PRECO," +
                (ParametrosTipos.CalculoEstoqueVendaTipo.NAO_VALIDA != Parametros.getInstace().getCalculoEstoqueVenda() ?
                        " (SELECT SALDO FROM SP_GET_PRODUTO_SALDO(" + getEmpresaId() + "," + " PROD.ID)) as ESTOQUE," :
                        " (0) as ESTOQUE,") +
                "     (pp.VALOR)                  PRECO" +
                "   from PRODUTO PROD " +
                " inner join PRODUTO_PRECO pp on (pp.fk_produto = prod.id and pp.fk_tabela_preco = " + getTabelaPrecoId() + ") " +
                " inner join TABELA_PRECO Tp on (Tp.ID = " + getTabelaPrecoId() + ") " +
                " left  join PRODUTO_UNIDADE UN on (UN.ID = PROD.FK_PRODUTO_UNIDADE)"
                ;
    }

    @Override
    public void limparFiltro() {
        // Only the product id is cleared; the company and price table stay set for the next query.
        setProdutoId(null);

    }

    public Integer getEmpresaId() {
        return mEmpresaId.get();
    }

    /**
     * Sets the company id that getSQL passes to the stock procedure.
     */
    public void setmEmpresaId(Integer pEmpresaId) {
        mEmpresaId.set(pEmpresaId);
    }

    public Integer getTabelaPrecoId() {
        return mTabelaPrecoId.get();
    }

    /**
     * Sets the price table used both for the price join and for the table-name join.
     */
    public void setTabelaPrecoId(Integer pTabelaPrecoId) {
        mTabelaPrecoId.set(pTabelaPrecoId);
    }

    public Integer getProdutoId() {
        return mProdutoId.get();
    }

    public void setProdutoId(Integer pProdutoId) {
        mProdutoId.set(pProdutoId);
    }

}
