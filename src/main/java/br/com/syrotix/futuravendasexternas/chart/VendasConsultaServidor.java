/*
 * Server-side query that returns, for the logged-in user's sales-type orders in status BAIXADO or
 * FATURADO issued between the first of the current month and today, one row per day of month with
 * the summed order total. The DIA and TOTAL_PEDIDO fields match the keys VendasChart.populate
 * reads, and the result is requested as formatted JSON.
 */
package br.com.syrotix.futuravendasexternas.chart;

import br.com.syrotix.lib.tipo.TiposComum;
import br.com.syrotix.lib.tipo.TiposPedido;

import futura.android.basedados.br.BaseDadosUtil;
import futura.android.replicador.br.base.ReplicadorBaseCmd;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.replicador.consulta.BaseConsultaServidor;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

public class VendasConsultaServidor extends BaseConsultaServidor
{

    @Override
    protected String getFiltro()
    {
        // Counts an order when the current user's employee id is either its seller or its external
        // seller.
        String condicao = "(PED.FK_VENDEDOR = " + ControleAcesso.getInstance().getUser_current().getFk_funcionario().toString() + " OR PED.FK_VENDEDOR_EXTERNO =  " + ControleAcesso.getInstance().getUser_current().getFk_funcionario() + ")";
        // The date range is built in SQL from the current timestamp as day 01 of this month and
        // year through today. Statuses are compared by enum ordinal, so reordering those enums
        // changes which orders match.
        String filtro = BaseDadosUtil.SetFiltroIntegerIn("PED.STATUS", BaseDadosUtil.SetFiltro("PED.DATA_EMISSAO BETWEEN '01.' ||extract(month from current_timestamp) || '.' || (extract(year from current_Timestamp)) AND cast(current_timestamp as date) ", ""), new Integer[]{TiposComum.PedidoStatus.BAIXADO.ordinal(), TiposComum.PedidoStatus.FATURADO.ordinal()});
        return BaseDadosUtil.SetFiltro(condicao, filtro);
    }

    @Override
    protected String getGroupBy()
    {
        // Groups by the first selected column, the day extracted from DATA_EMISSAO.
        return " 1 ";
    }

    @Override
    protected String getSQL()
    {
        return " SELECT " +
                "    EXTRACT(DAY FROM DATA_EMISSAO) DIA , " +
                "   SUM(PED.TOTAL_PEDIDO) TOTAL_PEDIDO " +
                "   FROM PEDIDO PED " +
                "    INNER JOIN TIPO_PEDIDO TPPED ON (TPPED.ID = PED.FK_TIPO_PEDIDO AND TPPED.TIPO = " + TiposPedido.TipoPedidoTipo.VENDA.ordinal() + ")";
    }

    @Override
    protected String getHaving()
    {
        return null;
    }

    @Override
    protected String getOrdem()
    {
        return null;
    }

    @Override
    public void limparFiltro()
    {
        //TODO: fazer para usar
    }

    public VendasConsultaServidor()
    {
        // Column names and types here must match the SELECT aliases in getSQL.
        this.addCampo("DIA", ReplicadorBaseCmd.FormatTipo.INTEGER);
        this.addCampo("TOTAL_PEDIDO", ReplicadorBaseCmd.FormatTipo.FLOAT);
        this.mConsulta.setTipo(ReplicadorSincronoRunnable.OperacaoTipo.CONSULTA_FORMATADA_JSON);
    }
}
