/*
 * Builds the server query for the products of one sales list, with quantity, discount, barcode,
 * price from a chosen price table and, depending on a global parameter, the stock balance. getSQL
 * reads the company and price table ids at call time and writes them into the statement. getFiltro
 * restricts by list and, optionally, by product, and getOrdem takes its order from Parametros.
 * Callers therefore set the list, company and price table before the query runs.
 */
package br.com.syrotix.futuravendasexternas.Control.Consulta;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.BaseDadosUtil;
import futura.android.replicador.br.base.ReplicadorBaseCmd;

import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.replicador.consulta.BaseConsultaServidor;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

public class ListaDeVendasProdutosConsultaServidor extends BaseConsultaServidor {
    /**
     * Company and price table ids feed getSQL, while list and product ids feed getFiltro.
     */
    private TrackableField<Integer> mProdutoId = new TrackableField<>(null);
    private TrackableField<Integer> mListaId = new TrackableField<>(null);
    private TrackableField<Integer> mEmpresaId = new TrackableField<>(null);
    private TrackableField<Integer> mTabelaPrecoId = new TrackableField<>(null);

    public ListaDeVendasProdutosConsultaServidor() {
        addCampo("QUANTIDADE", ReplicadorBaseCmd.FormatTipo.FLOAT);
        addCampo("LKP_PRODUTO", ReplicadorBaseCmd.FormatTipo.STRING);
        addCampo("LKP_CODIGO_BARRA", ReplicadorBaseCmd.FormatTipo.STRING);
        addCampo("ESTOQUE", ReplicadorBaseCmd.FormatTipo.FLOAT);
        addCampo("PRECO", ReplicadorBaseCmd.FormatTipo.FLOAT);
        addCampo("ID", ReplicadorBaseCmd.FormatTipo.INTEGER);
        addCampo("STATUS_MOBILE", ReplicadorBaseCmd.FormatTipo.INTEGER);
        addCampo("LKP_TABELA_PRECO", ReplicadorBaseCmd.FormatTipo.STRING);
        addCampo("SUBGRUPO_ID", ReplicadorBaseCmd.FormatTipo.INTEGER);
        addCampo("DESCONTO_PERCENTUAL", ReplicadorBaseCmd.FormatTipo.FLOAT);

        mConsulta.setTipo(ReplicadorSincronoRunnable.OperacaoTipo.CONSULTA_FORMATADA_JSON);
    }

    @Override
    protected String getFiltro() {
        // The list condition is always added, with whatever getListaId returns. The product
        // condition is added only when a product id is set.
        String filtro = BaseDadosUtil.SetFiltroInteger("LIT.FK_PRODUTO_LISTA", "", getListaId(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);

        if (getProdutoId() != null) {
            filtro = BaseDadosUtil.SetFiltroInteger("PROD.ID", filtro, getProdutoId(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        }

        return filtro;
    }

    @Override
    protected String getOrdem() {
        String ordem = "";

        // Only ALFABETICA and POR_SEQUENCIA produce an order. Any other value of
        // getOrdemListaPadrao leaves ordem as the empty string.
        switch (Parametros.getInstace().getOrdemListaPadrao()) {
            case ALFABETICA:
                ordem = "PROD.DESCRICAO";
                break;
            case POR_SEQUENCIA:
                ordem = "LIT.SEQUENCIA";
                break;

        }//end switch

        return ordem;
    }

    @Override
    protected String getSQL() {
        // LIT.ID comes back as LISTA_ID while ID carries PROD.ID, so the registered ID field is
        // the product id. When stock validation is anything but NAO_VALIDA, ESTOQUE comes from
        // SP_GET_PRODUTO_SALDO for the company id and each product; otherwise it is the constant
        // 0. Both inner joins use getTabelaPrecoId, so an item whose product has no price in that
        // table yields no row, and every row carries the same LKP_TABELA_PRECO.
        return "select " +
                "   LIT.ID as LISTA_ID, " +
                "      LIT.QUANTIDADE as QUANTIDADE, " +
                "      LIT.PERCENTUAL_DESCONTO as DESCONTO_PERCENTUAL, " +
                "      (PROD.DESCRICAO)LKP_PRODUTO, " +
                "      (PROD.STATUS) LKP_PRODUTO_STATUS, " +
                "      (PrCodBr.CODIGO_BARRA) LKP_CODIGO_BARRA, " +
                "       un.Sigla LKP_Unidade, " +
                "       PROD.ID AS ID, " +
                "       PROD.FK_PRODUTO_SUBGRUPO AS SUBGRUPO_ID, " +
                "       PROD.STATUS_MOBILE AS STATUS_MOBILE, " +
                "       Tp.descricao as LKP_TABELA_PRECO," +
                ((melbeTec.model.geral.Parametros.getInstace().getCalculoEstoqueVenda() != ParametrosTipos.CalculoEstoqueVendaTipo.NAO_VALIDA) ?
                        " (SELECT SALDO FROM SP_GET_PRODUTO_SALDO(" + getEmpresaId() + ", PROD.ID)) as ESTOQUE," : " (0) as ESTOQUE,") +
                "        pp.VALOR as PRECO " +
                "  from PRODUTO_LISTA_ITEM LIT "+
                "  left join PRODUTO PROD on ( LIT.FK_PRODUTO = PROD.ID) "+
                " inner join PRODUTO_PRECO pp on (pp.fk_produto = prod.id and pp.fk_tabela_preco = " + getTabelaPrecoId() + ")" +
                " inner join TABELA_PRECO Tp on (Tp.ID = " + getTabelaPrecoId() + ") " +
                " left join PRODUTO_UNIDADE UN on " +
                " (UN.ID = PROD.FK_PRODUTO_UNIDADE) " +
                " left  join PRODUTO_CODIGO_BARRA PrCodBr on (PrCodBr.ID = LIT.FK_PRODUTO_COD_BARRA)";
    }

    @Override
    public void limparFiltro() {
        // Company and price table ids are not reset here, so a following query keeps using them in
        // getSQL.
        setListaId(null);
        setProdutoId(null);
    }

    @Override
    protected String getGroupBy() {
        return null;
    }

    @Override
    protected String getHaving() {
        return null;
    }

    public Integer getListaId() {
        return mListaId.get();
    }

    public void setListaId(final Integer integer) {
        mListaId.set(integer);
    }

    public Integer getEmpresaId() {
        return mEmpresaId.get();
    }

    /**
     * Sets the company id passed to the stock procedure in getSQL. It is read only when stock
     * validation is not NAO_VALIDA.
     */
    public void setmEmpresaId(final Integer integer) {
        mEmpresaId.set(integer);
    }

    public Integer getTabelaPrecoId() {
        return mTabelaPrecoId.get();
    }

    /**
     * Sets the price table id used by both price joins in getSQL, which matches PRODUTO_PRECO rows
     * and picks the TABELA_PRECO description.
     */
    public void setTabelaPrecoId(final Integer integer) {
        mTabelaPrecoId.set(integer);
    }

    public Integer getProdutoId() {
        return mProdutoId.get();
    }

    public void setProdutoId(final Integer integer) {
        mProdutoId.set(integer);
    }
}
