/*
 * Configures, in its constructor, a drill-down query over the items of orders. It sets the joined
 * tables, the item columns shown per row and the order-level columns shown in a totals header,
 * each paired with a format type and a view id. It also sets the title, ordering, screen
 * orientation and slide animations. Everything goes to the base class through its setters; the
 * class adds no behavior of its own.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import android.content.Context;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.application.br.ApplicationContext;
import futura.android.consulta.online.br.ConsultaOnLineParametros;
import futura.android.replicador.br.base.ReplicadorBaseCmd;

import melbeTec.model.geral.Parametros;

public class ConsultaOnlineVendasSinteticoItem extends ConsultaOnLineParametros {
    public ConsultaOnlineVendasSinteticoItem(){
        Context context = ApplicationContext.get();
        setTitulo(context.getString(R.string.Vendas) + ": " + context.getString(R.string.Pedido));

        // Every join is a left join, so an order with no items still yields one row whose item and
        // product columns are null, and a missing company or client leaves that name column null.
        setNomeTabela("pedido p left join pedido_item it  on (p.id = it.fk_pedido) left join produto     pr  on (pr.id = it.fk_produto) left join cadastro    emp on (p.fk_empresa = emp.id) left join cadastro    cli on (p.fk_cadastro = cli.id) ");
        // These four columns keep the same order and count as the four format types below and the
        // four view ids passed to setLayoutListViewItem, so a new column goes at the same index in
        // all three arrays.
        setColunas(new String[]{
                "it.sequencia",
                "pr.descricao",
                "it.quantidade",
                "it.valor_unitario"
        });
        setColunasFormatTipo(new int[]{
                ReplicadorBaseCmd.FormatTipo.INTEGER.ordinal(),
                ReplicadorBaseCmd.FormatTipo.STRING.ordinal(),
                ReplicadorBaseCmd.FormatTipo.FLOAT.ordinal(),
                ReplicadorBaseCmd.FormatTipo.FLOAT.ordinal()
        });
        // The word after each parenthesized expression is the SQL alias of that result column;
        // these six totals line up with the six format types and the six totals view ids.
        setColunasTotais(new String[]{
                "p.id",
                "p.nro_pedido",
                "(emp.fantasia)empresa",
                "(cli.fantasia)cliente",
                "p.total_pedido",
                "p.data_hora_fechamento"
        });
        setTotaisFormatTipo(new int[]{
                ReplicadorBaseCmd.FormatTipo.INTEGER.ordinal(),
                ReplicadorBaseCmd.FormatTipo.STRING.ordinal(),
                ReplicadorBaseCmd.FormatTipo.STRING.ordinal(),
                ReplicadorBaseCmd.FormatTipo.STRING.ordinal(),
                ReplicadorBaseCmd.FormatTipo.FLOAT.ordinal(),
                ReplicadorBaseCmd.FormatTipo.DATE.ordinal()
        });
        // Empty strings leave these clauses unset, and ordering by it.sequencia lists the items in
        // their sequence inside the order.
        setWhere("");
        setGroupBy("");
        setHaving("");
        setOrderBy("it.sequencia");

        setDisplay(Parametros.getInstace().getOrientacao());
        setLayoutAnimacaoIn(R.anim.trans_slide_in_right);
        setLayoutAnimacaoOut(R.anim.trans_slide_out_left);

        setLayoutListView(R.layout.consulta_online_layout_vendas_item);
        setLayoutListViewItem(new int[]{
                R.id.ConsultaOnlineLayoutVendasItem_tvSequencia,
                R.id.ConsultaOnlineLayoutVendasItem_tvDescricao,
                R.id.ConsultaOnlineLayoutVendasItem_tvQuantidade,
                R.id.ConsultaOnlineLayoutVendasItem_tvValorUnit
        });

        setLayoutTotaisView(R.layout.consulta_online_layout_vendas_item_totais);
        setLayoutTotaisViewItem(new int[]{
                R.id.ConsultaOnlineLayoutVendasItemTotais_tvID,
                R.id.ConsultaOnlineLayoutVendasItemTotais_tvNroPedido,
                R.id.ConsultaOnlineLayoutVendasItemTotais_tvEmpresa,
                R.id.ConsultaOnlineLayoutVendasItemTotais_tvCliente,
                R.id.ConsultaOnlineLayoutVendasItemTotais_tvValorTotal,
                R.id.ConsultaOnlineLayoutVendasItemTotais_tvDtFechamento});
    }

}
