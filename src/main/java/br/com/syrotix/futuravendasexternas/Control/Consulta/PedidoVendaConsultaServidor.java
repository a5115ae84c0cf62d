/*
 * Builds the server-side query that lists sale orders and sale quotes. The constructor registers
 * the result columns with their formats, getSQL selects from PEDIDO joined to the customer, the
 * company and the order type, getFiltro turns the criteria held in a PedidoVendaConsultaDB into a
 * filter, and getOrdem sorts newest first. The criteria object is shared state and must be set
 * through setPedidoConsultaDB before the base class asks for the SQL, filter or order. Its
 * getPeriodo().getCampo() column drives the DATA column, the date range and the sort, so all three
 * use the same date column.
 */
package br.com.syrotix.futuravendasexternas.Control.Consulta;

import br.com.syrotix.lib.tipo.TiposPedido;

import futura.android.basedados.br.BaseDadosUtil;
import futura.android.consulta.online.br.ConsultaOnLineUtils;
import futura.android.replicador.br.base.ReplicadorBaseCmd;

import melbeTec.bd.pedido.PedidoVendaConsultaDB;
import melbeTec.replicador.consulta.BaseConsultaServidor;

public class PedidoVendaConsultaServidor extends BaseConsultaServidor {
    private PedidoVendaConsultaDB mPedidoConsultaDB;

    public PedidoVendaConsultaServidor() {
        // Each name registered here matches a column alias produced by getSQL and is paired with
        // the format for that column's values.
        addCampo("ID", ReplicadorBaseCmd.FormatTipo.INTEGER);
        addCampo("FK_EMPRESA", ReplicadorBaseCmd.FormatTipo.INTEGER);
        addCampo("FK_FATURA_PRAZO", ReplicadorBaseCmd.FormatTipo.INTEGER);
        addCampo("FANTASIA_CADASTRO", ReplicadorBaseCmd.FormatTipo.STRING);
        addCampo("DATA", ReplicadorBaseCmd.FormatTipo.DATE);
        addCampo("NRO_PEDIDO", ReplicadorBaseCmd.FormatTipo.STRING);
        addCampo("TOTAL_PEDIDO", ReplicadorBaseCmd.FormatTipo.FLOAT);
        addCampo("FANTASIA_EMPRESA", ReplicadorBaseCmd.FormatTipo.STRING);
        addCampo("STATUS", ReplicadorBaseCmd.FormatTipo.INTEGER);
        addCampo("ORIGEM", ReplicadorBaseCmd.FormatTipo.INTEGER);
    }

    public void setPedidoConsultaDB(PedidoVendaConsultaDB pPedidoConsultaDB) {
        mPedidoConsultaDB = pPedidoConsultaDB;
    }

    @Override
    protected String getSQL() {
        // C and E are both CADASTRO, joined once through P.FK_CADASTRO for the customer's trade
        // name and once through P.FK_EMPRESA for the company's. Because all three joins are inner,
        // an order whose customer, company or type row is missing is left out.
        return "SELECT P.ID, "
                + "    P.FK_EMPRESA, "
                + "    P.FK_FATURA_PRAZO, "
                + "    P.NRO_PEDIDO, "
                + "    (E.FANTASIA)FANTASIA_EMPRESA, "
                + "    (C.FANTASIA)FANTASIA_CADASTRO, "
                + "    P.TOTAL_PEDIDO, "
                + "    CAST(P." + mPedidoConsultaDB.getPeriodo().getCampo() + " AS DATE)DATA, "
                + "    P.STATUS, "
                + "    P.ORIGEM "
                + "FROM PEDIDO P "
                + "INNER JOIN CADASTRO C ON (C.ID = P.FK_CADASTRO) "
                + "INNER JOIN CADASTRO E ON (E.ID = P.FK_EMPRESA) "
                + "INNER JOIN TIPO_PEDIDO TP ON (TP.ID = P.FK_TIPO_PEDIDO)";
    }

    @Override
    protected String getFiltro() {
        // The base condition keeps only rows whose tp.tipo equals the ordinal of VENDA or
        // ORCAMENTO_VENDA, so the stored type numbers depend on the declaration order of
        // TipoPedidoTipo. Each later step passes the filter built so far into a BaseDadosUtil
        // helper and keeps the result, so the conditions accumulate.
        String lFiltro = BaseDadosUtil.SetFiltro("((tp.tipo = " + TiposPedido.TipoPedidoTipo.VENDA.ordinal() + ")" + " or (tp.tipo = " + TiposPedido.TipoPedidoTipo.ORCAMENTO_VENDA.ordinal() + "))", "");
        // A blank or whitespace-only search adds nothing. Otherwise the untrimmed text is used, so
        // " ab" searches for "% ab%".
        if (!mPedidoConsultaDB.getSearchFiltroView().trim().equals("")) {
            // aspas simples duplicadas para não quebrar o literal SQL
            String lBusca = mPedidoConsultaDB.getSearchFiltroView().replace("'", "''");
            // The text matches the customer's trade name anywhere and case-insensitively, or the
            // order number exactly. An id match is added only when the text parses as an int, so
            // "123" also finds order id 123 while "12a" does not.
            lFiltro = BaseDadosUtil.SetFiltro("((upper(c.fantasia) like upper('%" + lBusca + "%'))"
                    + " or (p.nro_pedido = '" + lBusca + "') " + (isNumeroInteiro(lBusca) ? "or (p.id = '" + lBusca + "')" : "") + ")", lFiltro);
        }
        if (mPedidoConsultaDB.getId() != null) {
            lFiltro = BaseDadosUtil.SetFiltroInteger("p.id", lFiltro, mPedidoConsultaDB.getId(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        }
        if (mPedidoConsultaDB.getNroPedido() != null) {
            lFiltro = BaseDadosUtil.SetFiltroString("p.nro_pedido", lFiltro, mPedidoConsultaDB.getNroPedido(), BaseDadosUtil.FiltroStringTipo.IGUAL);
        }
        if (mPedidoConsultaDB.getEmpresaInteger() != null) {
            lFiltro = BaseDadosUtil.SetFiltroInteger("p.fk_empresa", lFiltro, mPedidoConsultaDB.getEmpresaInteger(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        }
        if (mPedidoConsultaDB.getCadastroInteger() != null) {
            lFiltro = BaseDadosUtil.SetFiltroInteger("p.fk_cadastro", lFiltro, mPedidoConsultaDB.getCadastroInteger(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        }
        if (mPedidoConsultaDB.getVendedorInteger() != null) {
            // The seller id is applied first to p.fk_vendedor and then to p.fk_vendedor_externo
            // inside a sub-filter that starts empty, with the extra true flag on both calls. The
            // finished sub-filter is then combined with the running filter as one condition.
            lFiltro = BaseDadosUtil.SetFiltro(BaseDadosUtil.SetFiltroInteger("p.fk_vendedor_externo", BaseDadosUtil.SetFiltroInteger("p.fk_vendedor", "", mPedidoConsultaDB.getVendedorInteger(), BaseDadosUtil.FiltroIntegerTipo.IGUAL, true), mPedidoConsultaDB.getVendedorInteger(), BaseDadosUtil.FiltroIntegerTipo.IGUAL, true), lFiltro);
        }
        if (mPedidoConsultaDB.getDataIni() != null) {
            // Both date bounds are inclusive and compare the same period column that getSQL casts
            // to DATA.
            lFiltro = BaseDadosUtil.SetFiltro("p." + mPedidoConsultaDB.getPeriodo().getCampo() + " >= " + ConsultaOnLineUtils.getDateStr(mPedidoConsultaDB.getDataIni()), lFiltro);
        }
        if (mPedidoConsultaDB.getDataFim() != null) {
            lFiltro = BaseDadosUtil.SetFiltro("p." + mPedidoConsultaDB.getPeriodo().getCampo() + " <= " + ConsultaOnLineUtils.getDateStr(mPedidoConsultaDB.getDataFim()), lFiltro);
        }
        if (mPedidoConsultaDB.getPedidoStatus() != null) {
            // The status is matched by the enum's ordinal, so the enum order must line up with the
            // numbers stored in p.status.
            lFiltro = BaseDadosUtil.SetFiltroInteger("p.status", lFiltro, mPedidoConsultaDB.getPedidoStatus().ordinal(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        }
        return lFiltro;
    }

    @Override
    protected String getOrdem() {
        // Sorts newest first by the chosen period column; orders on the same date are then ordered
        // by order number descending.
        return "p." + mPedidoConsultaDB.getPeriodo().getCampo() + " desc, p.nro_pedido desc";
    }

    @Override
    protected String getGroupBy() {
        return null;
    }

    @Override
    protected String getHaving() {
        return null;
    }

    /**
     * Integer.parseInt rejects letters, empty text, decimals and values outside the int range, so
     * "3000000000" returns false. Every such exception is caught and reported as false.
     */
    private static boolean isNumeroInteiro(String pValor) {

        try {
            Integer.parseInt(pValor);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * There is nothing to reset here, because every criterion lives in the PedidoVendaConsultaDB
     * object rather than in this class.
     */
    @Override
    public void limparFiltro() {

    }


}
