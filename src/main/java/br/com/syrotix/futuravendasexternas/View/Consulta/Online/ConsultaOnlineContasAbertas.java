package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.application.br.ApplicationContext;
import futura.android.replicador.br.base.ReplicadorBaseCmd;

import melbeTec.model.geral.Parametros;

/**
 * Open installments of accounts, one row per installment, with a single total for the sum of the
 * balances.
 */
public class ConsultaOnlineContasAbertas extends ConsultaOnlineContas
{

    /**
     * The balance is parcela + multa + juros + acréscimo - desconto ± taxa - pago, and the taxa is
     * negated when CT.ORIGEM = 0. For example, 100+2+1+0-5, taxa 3, pago 50 gives 45 for origin 0
     * and 51 otherwise. GROUP BY 1..9 refers to the nine select columns by position. An empty
     * where clause means no filter.
     */
    public ConsultaOnlineContasAbertas(TiposComum.ContaOrigem pContaOrigem)
    {
        // The title uses pContaOrigem.toString(). The column alias comes from
        // pContaOrigem.getCadastroFieldName().
        super(pContaOrigem);
        //titulo da janela
        setTitulo(ApplicationContext.get().getString(R.string.contas_x_aberto,pContaOrigem.toString()));

        //informe a tabela principal, as que devem ser lidas junto e como associar
        setNomeTabela("CONTA_PARCELA CP "
                + "INNER JOIN CONTA      CT  ON (CP.FK_CONTA = CT.ID) "
                + "INNER JOIN CADASTRO   EMP ON (CT.FK_EMPRESA = EMP.ID) "
                + "INNER JOIN CADASTRO   CAD ON (CT.FK_CADASTRO = CAD.ID) "
        );

        //montar um vetor de String conforme a quantidade de colunas que serão mostradas na consulta em aberto, são colunas
        //iguais as do select
        setColunas(new String[]
                {
                        //ordem das colunas deve ser a mesma a ser recuperada do cursor
                        //id conta,id parcela,documento,total_parcela,cliente,data_emissao,data_venc,empresa_fantasia,total_parcela_ct
                        "ct.id",
                        "(cp.id) id_parcela",
                        "CP.DOCUMENTO",
                        "((CP.VALOR_PARCELA "
                                + "        + CP.VALOR_MULTA "
                                + "        + CP.VALOR_JUROS "
                                + "        + CP.ACRESCIMO_FINANCEIRO "
                                + "        - CP.VALOR_DESCONTO "
                                + "        + (CP.TAXA_FINANCEIRA * IIF(CT.ORIGEM = 0, -1, 1)))"
                                + "-CP.VALOR_PAGO)TOTAL_PARCELA ",
                        "(cad.fantasia)"+pContaOrigem.getCadastroFieldName(),
                        "(ct.data_emissao)data_emissao",
                        "(cp.data_vencimento)data_venc",
                        "(EMP.FANTASIA) empresa_fantasia",
                        "(ct.saldo)total_parcela_ct"
                }
        );

        //conforme a ordem das colunas do select, coloque os tipos das mesmas, importante que a mesma exata ordem seja mantida deste array
        setColunasFormatTipo(new int[]
                {
                        ReplicadorBaseCmd.FormatTipo.INTEGER.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.INTEGER.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.STRING.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.FLOAT.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.STRING.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.DATE.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.DATE.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.STRING.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.FLOAT.ordinal()
                }
        );

        //monte o select puro que vai fazer a totalização ou ficar DISTINCT (...), este segundo a nivel de tabela fica mesmo
        setColunasTotais(new String[]
                {
                        "sum((CP.VALOR_PARCELA "
                                + "        + CP.VALOR_MULTA "
                                + "        + CP.VALOR_JUROS "
                                + "        + CP.ACRESCIMO_FINANCEIRO "
                                + "        - CP.VALOR_DESCONTO "
                                + "        + (CP.TAXA_FINANCEIRA * IIF(CT.ORIGEM = 0, -1, 1)))"
                                + "-CP.VALOR_PAGO ) total_parcela_ct"
                }
        );

        //Conforme as colunas de totais anteriores, monte um vetor com o tipo de cada coluna, tem que ter a mesma ordem e quantidade de colunas
        setTotaisFormatTipo(new int[]
                {
                        ReplicadorBaseCmd.FormatTipo.FLOAT.ordinal()
                }
        );

        //clausula where a utilziar
        setWhere("");
        //agrupamento por todas as colunas
        setGroupBy("1, 2, 3, 4, 5, 6,7, 8, 9");
        //Nenhum
        setHaving("");
        //regra de ordenacao select
        setOrderBy("ct.data_emissao, ct.id");

        setDisplay(Parametros.getInstace().getOrientacao()); //sempre pega a orientação padrão
        setLayoutAnimacaoIn(R.anim.trans_slide_in_right);//anmação da abertura da tela
        setLayoutAnimacaoOut(R.anim.trans_slide_out_left);//anmação do fechamento da tela

        //layout do xml de um item do recicle view
        setLayoutListView(R.layout.consulta_online_layout_contas_abertas);
        // There are nine view ids for the nine columns, matched by position. tvTotalPago receives
        // total_parcela_ct, which is ct.saldo.
        setLayoutListViewItem(new int[]
                {
                        R.id.ConsultaOnlineLayoutContasAbertas_tvIdConta,
                        R.id.ConsultaOnlineLayoutContasAbertas_tvId,
                        R.id.ConsultaOnlineLayoutContasAbertas_tvDocumento,
                        R.id.ConsultaOnlineLayoutContasAbertas_tvTotalParcela,
                        R.id.ConsultaOnlineLayoutContasAbertas_tvCliente,
                        R.id.ConsultaOnlineLayoutContasAbertas_tvDataEmissao,
                        R.id.ConsultaOnlineLayoutContasAbertas_tvDataVencimento,
                        R.id.ConsultaOnlineLayoutContasAbertas_tvEmpresa,
                        R.id.ConsultaOnlineLayoutContasAbertas_tvTotalPago
                }
        );

        //layout especifico para os totais
        setLayoutTotaisView(R.layout.consulta_online_layout_contas_totais);
        // There is one view for the one total column, which uses the same balance expression
        // summed over all rows.
        setLayoutTotaisViewItem(new int[]
                {
                        R.id.ConsultaOnlineLayoutContasTotais_tvValorTotal
                }
        );

        // classe item
        ConsultaOnlineContasAbertasItem consultaOnLineItem = new ConsultaOnlineContasAbertasItem(pContaOrigem);
        // The item query shows the installments of one account.
        setItem(consultaOnLineItem);
        // The item's totals receive this query's columns and types.
        getItem().setColunasTotais(this.getColunas());
        getItem().setTotaisFormatTipo(this.getColunasFormatTipo());
        // This runs after the two lines above, so the item's own header columns and types are the
        // ones it sets last.
        consultaOnLineItem.afterSetParametros();
    }
}
