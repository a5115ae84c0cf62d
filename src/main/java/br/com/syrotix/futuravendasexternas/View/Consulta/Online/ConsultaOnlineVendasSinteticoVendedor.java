/*
 * Builds a per-seller sales summary: orders joined to their order type, company, client and seller
 * are grouped by seller id and name, summing total_pedido, with a grand-total footer. The
 * constructor also prepares a ConsultaOnlineVendasSintetico as the detail query. The detail reuses
 * the same joins and takes this list's layout, view ids, formats and columns as its totals header.
 * Overriding setWhere keeps the detail's filter in step with this one and adds a seller condition,
 * chosen from an access permission and the seller-visibility parameter.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.BaseDadosUtil;
import futura.android.consulta.online.br.ConsultaOnLineParametros;
import futura.android.consulta.online.br.ConsultaOnLineUtils;
import futura.android.replicador.br.base.ReplicadorBaseCmd;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;

public class ConsultaOnlineVendasSinteticoVendedor extends ConsultaOnLineParametros {
    public ConsultaOnlineVendasSinteticoVendedor(){
        setTitulo(ApplicationContext.get().getString(R.string.vendas_por_vendedor));

        // The inner join drops orders whose fk_tipo_pedido has no matching tipo_pedido row, while
        // the left joins keep orders without a company, client or seller.
        setNomeTabela("pedido p inner join tipo_pedido tp   on (p.fk_tipo_pedido = tp.id) left join  cadastro    emp  on (p.fk_empresa = emp.id) left join  cadastro    cli  on (p.fk_cadastro = cli.id) left join  cadastro    vend on (p.fk_vendedor = vend.id)");
        // Orders with no seller get id 0 and the name 'SEM VENDEDOR', so they form one group
        // instead of a null key; the detail filter applies the same coalesce, so id 0 still
        // matches them.
        setColunas(new String[]{
                "coalesce(p.fk_vendedor, 0)id",
                "coalesce(vend.fantasia, 'SEM VENDEDOR')vendedor_nome",
                "(sum(p.total_pedido))total_pedido"
        });
        setColunasFormatTipo(new int[]{
                ReplicadorBaseCmd.FormatTipo.INTEGER.ordinal(),
                ReplicadorBaseCmd.FormatTipo.STRING.ordinal(),
                ReplicadorBaseCmd.FormatTipo.FLOAT.ordinal()
        });
        setColunasTotais(new String[]{"sum(p.total_pedido)total_pedido"});
        setTotaisFormatTipo(new int[]{ReplicadorBaseCmd.FormatTipo.FLOAT.ordinal()});
        // This call reaches the override below before setItem has been called here, so the
        // override stores the clause and then returns at its null guard.
        setWhere("");
        // Positions 1 and 2 are the id and name expressions, and ordering by 3 sorts sellers by
        // their summed total, ascending since no direction is given.
        setGroupBy("1, 2");
        setHaving("");
        setOrderBy("3");

        setDisplay(Parametros.getInstace().getOrientacao());
        setLayoutAnimacaoIn(R.anim.trans_slide_in_right);
        setLayoutAnimacaoOut(R.anim.trans_slide_out_left);

        setLayoutListView(R.layout.consulta_online_layout_vendas_vendedor);
        setLayoutListViewItem(new int[]{
                R.id.ConsultaOnlineLayoutVendasVendedor_tvID,
                R.id.ConsultaOnlineLayoutVendasVendedor_tvVendedor,
                R.id.ConsultaOnlineLayoutVendasVendedor_tvTotal
        });

        setLayoutTotaisView(R.layout.consulta_online_layout_vendas_totais);
        setLayoutTotaisViewItem(new int[]{
                R.id.ConsultaOnlineLayoutVendasTotais_tvValorTotal});

        // Detail query for one seller: it shares this join text, and its header reuses this list's
        // layout and view ids. The header's columns come from getColunas through
        // ConsultaOnLineUtils.getMax, and its formats are copied from this list.
        setItem(new ConsultaOnlineVendasSintetico());
        getItem().setTitulo("Vendas: Vendedor");
        getItem().setNomeTabela(getNomeTabela());
        getItem().setLayoutTotaisView(getLayoutListView());
        getItem().setLayoutTotaisViewItem(getLayoutListViewItem());
        getItem().setColunasTotais(ConsultaOnLineUtils.getMax(getColunas()));
        getItem().setTotaisFormatTipo(getColunasFormatTipo());
    }

    @Override
    public void setWhere(String where){
        super.setWhere(where);

        if (getItem() == null) return;

        getItem().setWhere(getWhere());

        // The seller-sales permission or no visibility control adds the seller-id match, as do the
        // VENDEDOR and CLIENTE_VENDEDOR modes below; only CLIENTE_GRUPO_VENDAS uses a different
        // condition.
        if (ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorVendas) ||
            (Parametros.getInstace().getVendedorVisualizaVendas() == ParametrosTipos.VisualizacaoVendasVendedorTipo.SEM_CONTROLE)) {
            getItem().setWhere(BaseDadosUtil.SetFiltro("(coalesce(p.fk_vendedor, 0) = ?)", getItem().getWhere()));
        } else {
            switch (Parametros.getInstace().getVendedorVisualizaVendas()){
                case VENDEDOR: { // só o vendedor fez as vendas
                    getItem().setWhere(BaseDadosUtil.SetFiltro("(coalesce(p.fk_vendedor, 0) = ?)", getItem().getWhere()));
                    break;
                }
                case CLIENTE_VENDEDOR: { // vendas de clientes que o vendedor atende
                    // Keeps orders of the chosen seller group.
                    getItem().setWhere(BaseDadosUtil.SetFiltro(
                            "(coalesce(p.fk_vendedor, 0) = ?)",
                            getItem().getWhere()));
                    break;
                }
                // Keeps orders whose client is a CLIENTE member of a sales group that also has the
                // bound cadastro as a VENDEDOR member. Member types are compared with enum
                // ordinals concatenated into the SQL, so reordering those enum constants changes
                // which stored codes match.
                case CLIENTE_GRUPO_VENDAS: {
                    // vendas de clientes associados ao grupo de vendas que tem vinculo com o vendedor logado
                    getItem().setWhere(
                            BaseDadosUtil.SetFiltro("(exists(select grvenit.id " +
                                    "from cadastro_grupo_venda_item grvenit " +
                                    "where grvenit.fk_cadastro = p.fk_cadastro " +
                                    "and grvenit.tipo= " + String.valueOf(ParametrosTipos.GrupoVendaTipo.CLIENTE.ordinal()) +
                                    " and grvenit.fk_cadastro_grupo_venda in (select distinct grvenit2.fk_cadastro_grupo_venda " +
                                    "from cadastro_grupo_venda_item grvenit2 " +
                                    "where grvenit2.tipo="  + String.valueOf(ParametrosTipos.GrupoVendaTipo.VENDEDOR.ordinal()) +
                                    " and grvenit2.fk_cadastro= ?)))", getItem().getWhere()));
                    break;
                }
                // Any other mode leaves the detail with only the copied where.
                default:
                    break;
            }
        }
    }

}
