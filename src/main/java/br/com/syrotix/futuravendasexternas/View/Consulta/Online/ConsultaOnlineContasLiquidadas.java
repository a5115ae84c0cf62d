/*
 * Configures a list query over CONTA_PARCELA rows of the given origin, titled through
 * contas_x_liquidadas. The constructor sets the joined tables, nine columns with matching format
 * types and view ids, a single total of cp.valor_pago, grouping and ordering. It then creates a
 * ConsultaOnlineContasLiquidadasItem that receives the same columns and formats as its totals.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.application.br.ApplicationContext;
import futura.android.replicador.br.base.ReplicadorBaseCmd;

import melbeTec.model.geral.Parametros;

public class ConsultaOnlineContasLiquidadas extends ConsultaOnlineContas {

    public ConsultaOnlineContasLiquidadas(TiposComum.ContaOrigem pOrigem)
    {
        super(pOrigem);
        setTitulo       (ApplicationContext.get().getString(R.string.contas_x_liquidadas, pOrigem.toString()));
        // The alias CT joins each parcel to its conta. EMP and CAD are two joins on CADASTRO, one
        // for the company and one for the cadastro, and the columns below depend on these aliases.
        setNomeTabela   ("CONTA_PARCELA CP " +
                                "INNER JOIN CONTA      CT  ON (CP.FK_CONTA = CT.ID) " +
                                "INNER JOIN CADASTRO   EMP ON (CT.FK_EMPRESA = EMP.ID) " +
                                "INNER JOIN CADASTRO   CAD ON (CT.FK_CADASTRO = CAD.ID) ");

        // The columns align by index with setColunasFormatTipo and setLayoutListViewItem. For
        // example, index 3 (TOTAL_PARCELA) is FLOAT and shown in tvValorParc. The index 4 alias
        // comes from pOrigem.getCadastroFieldName().
        setColunas(new String[]{
            "ct.id"
                ,"(cp." + "id"       + ") id_parcela"
                ,"CP.DOCUMENTO"
                ,"(CP.VALOR_PARCELA"
                +        "         + CP.VALOR_MULTA"
                +        "         + CP.VALOR_JUROS"
                +        "         + CP.ACRESCIMO_FINANCEIRO"
                +        "         - CP.VALOR_DESCONTO"
                +        "         + CP.TAXA_FINANCEIRA"
                +        " * IIF(CT.ORIGEM = 0, -1, 1))" + "TOTAL_PARCELA "

                , "(cad.fantasia)" + pOrigem.getCadastroFieldName()
                , "(ct.data_emissao)data_emissao"
                , "(cp.data_vencimento)data_venc"
                , "(EMP.FANTASIA) empresa_fantasia"
            ,"(cp.valor_pago)total_parcela_ct"
        });

        setColunasFormatTipo(new int[]{
                ReplicadorBaseCmd.FormatTipo.INTEGER.ordinal() ,
                ReplicadorBaseCmd.FormatTipo.INTEGER.ordinal() ,
                ReplicadorBaseCmd.FormatTipo.STRING.ordinal() ,
                ReplicadorBaseCmd.FormatTipo.FLOAT.ordinal(),
                ReplicadorBaseCmd.FormatTipo.STRING.ordinal(),
                ReplicadorBaseCmd.FormatTipo.DATE.ordinal(),
                ReplicadorBaseCmd.FormatTipo.DATE.ordinal(),
                ReplicadorBaseCmd.FormatTipo.STRING.ordinal(),
                ReplicadorBaseCmd.FormatTipo.FLOAT.ordinal()
        });

        // There is one total column, the sum of cp.valor_pago, shown in the single totals view as
        // FLOAT.
        setColunasTotais      (new String[]{                      "(sum(cp.valor_pago)) total_parcela_ct" });
        setTotaisFormatTipo   (new int[]   {ReplicadorBaseCmd.FormatTipo.FLOAT.ordinal()});
        setWhere("");
        // Groups by all nine select positions, so rows equal in every column collapse into one.
        setGroupBy("1, 2, 3, 4, 5, 6,7, 8, 9");
        setHaving("");
        setOrderBy("ct.data_emissao, ct.id");
        setDisplay(Parametros.getInstace().getOrientacao());
        setLayoutAnimacaoIn(R.anim.trans_slide_in_right);
        setLayoutAnimacaoOut(R.anim.trans_slide_out_left);
        setLayoutListView(R.layout.consulta_online_layout_contas_liquidadas);
        // The first two columns, ct.id and id_parcela, both map to tvId.
        setLayoutListViewItem(new int[]{
            R.id.ConsultaOnlineLayoutContasLiquidadas_tvId,
            R.id.ConsultaOnlineLayoutContasLiquidadas_tvId,
            R.id.ConsultaOnlineLayoutContasLiquidadas_tvDocumento,
            R.id.ConsultaOnlineLayoutContasLiquidadas_tvValorParc,
            R.id.ConsultaOnlineLayoutContasLiquidadas_tvCliente,
            R.id.ConsultaOnlineLayoutContasLiquidadas_tvDataEmissao,
            R.id.ConsultaOnlineLayoutContasLiquidadas_tvDataPagamento,
            R.id.ConsultaOnlineLayoutContasLiquidadas_tvEmpresa,
            R.id.ConsultaOnlineLayoutContasLiquidadas_tvValorPago
        });

        setLayoutTotaisView(R.layout.consulta_online_layout_contas_totais);
        setLayoutTotaisViewItem(new int[]{
            R.id.ConsultaOnlineLayoutContasTotais_tvValorTotal
        });

        // The item is created with the origin and takes the query's columns and formats as its
        // totals. afterSetParametros is called only after those are set.
        ConsultaOnlineContasLiquidadasItem _itemDatax = new ConsultaOnlineContasLiquidadasItem(pOrigem);
        setItem(_itemDatax);
        //...set campos e formatTipo Totais igual as colunas
        getItem().setColunasTotais      (getColunas());
        getItem().setTotaisFormatTipo   (getColunasFormatTipo());

        _itemDatax.afterSetParametros();
    }
}
