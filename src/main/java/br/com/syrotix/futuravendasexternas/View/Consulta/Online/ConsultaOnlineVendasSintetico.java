/*
 * Describes the summary sales query: orders joined to their type and to the company and customer
 * records. It lists six columns with their display formats and one total. The where clause starts
 * empty because ConsultaOnlineVendasControle.beforeGerar sets it. Layout ids bind each column and
 * the total to list-item views, and a detail item is set up to read a single order by id.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.BaseDadosUtil;
import futura.android.consulta.online.br.ConsultaOnLineParametros;
import futura.android.replicador.br.base.ReplicadorBaseCmd;

import melbeTec.model.geral.Parametros;

public class ConsultaOnlineVendasSintetico extends ConsultaOnLineParametros
{
    public ConsultaOnlineVendasSintetico()
    {
        setTitulo             (ApplicationContext.get().getString(R.string.Vendas));
        // The inner join to tipo_pedido is needed for the tp.tipo condition in beforeGerar. The
        // left joins keep orders with no company or customer record, which then show null names.
        setNomeTabela        ("pedido p inner join tipo_pedido tp " +
                                 " on (p.fk_tipo_pedido = tp.id) "     +
                               "left join  cadastro    emp "           +
                                 "on (p.fk_empresa = emp.id) "         +
                               "left join  cadastro    cli "           +
                                 "on (p.fk_cadastro = cli.id) "        );
        // Columns, setColunasFormatTipo and setLayoutListViewItem are parallel arrays matched by
        // position, so adding or moving a column means changing all three together.
        setColunas           (new String[] { "p.id",
                                             "p.nro_pedido",
                                             "(emp.fantasia)empresa",
                                             "(cli.fantasia)cliente",
                                             "p.total_pedido",
                                             "p.data_hora_fechamento" } );
        setColunasFormatTipo (new int[]    { ReplicadorBaseCmd.FormatTipo.INTEGER.ordinal(),
                                             ReplicadorBaseCmd.FormatTipo.STRING.ordinal(),
                                             ReplicadorBaseCmd.FormatTipo.STRING.ordinal(),
                                             ReplicadorBaseCmd.FormatTipo.STRING.ordinal(),
                                             ReplicadorBaseCmd.FormatTipo.FLOAT.ordinal(),
                                             ReplicadorBaseCmd.FormatTipo.DATE.ordinal() } );
        // The total sums p.total_pedido over the rows that match the same where clause; its format
        // and view id sit in the one-element arrays below.
        setColunasTotais     (new String[] { "sum(p.total_pedido)total_pedido" } );
        setTotaisFormatTipo  (new int[]    { ReplicadorBaseCmd.FormatTipo.FLOAT.ordinal()} );
        setWhere             ("");
        setGroupBy           ("");
        setHaving            ("");
        // Newest closing time first, with p.id descending breaking ties between orders closed at
        // the same moment.
        setOrderBy           ("p.data_hora_fechamento desc, p.id desc");
        setDisplay           (Parametros.getInstace().getOrientacao());
        setLayoutAnimacaoIn  (R.anim.trans_slide_in_right);
        setLayoutAnimacaoOut (R.anim.trans_slide_out_left);
        setLayoutListView    (R.layout.consulta_online_layout_vendas);
        setLayoutListViewItem(new int[]   { R.id.ConsultaOnlineLayoutVendas_tvID,
                                            R.id.ConsultaOnlineLayoutVendas_tvNroPedido,
                                            R.id.ConsultaOnlineLayoutVendas_tvEmpresa,
                                            R.id.ConsultaOnlineLayoutVendas_tvCliente,
                                            R.id.ConsultaOnlineLayoutVendas_tvValorTotal,
                                            R.id.ConsultaOnlineLayoutVendas_tvDtFechamento });
        setLayoutTotaisView   (R.layout.consulta_online_layout_vendas_totais);
        setLayoutTotaisViewItem(new int[] { R.id.ConsultaOnlineLayoutVendasTotais_tvValorTotal } );
        setItem              (new ConsultaOnlineVendasSinteticoItem());
        // Adds a p.id = ? placeholder to the detail item's where clause so its query reads one
        // order by id.
        getItem().setWhere(BaseDadosUtil.SetFiltro("p.id = ?", getItem().getWhere()));
    }
}
