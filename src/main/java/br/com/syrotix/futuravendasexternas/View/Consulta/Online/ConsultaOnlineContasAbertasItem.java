package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import android.content.Context;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.application.br.ApplicationContext;
import futura.android.replicador.br.base.ReplicadorBaseCmd;

import melbeTec.model.geral.Parametros;

/**
 * Installments of one account, with the account header shown in the totals area.
 */
public class ConsultaOnlineContasAbertasItem extends ConsultaOnlineContas
{

    /**
     * The where clause "ct.id = ?" needs an account id bound before it runs. The saldo follows the
     * rule of ConsultaOnlineContasAbertas: taxa_financeira is subtracted when ct.origem = 0 and
     * added otherwise. For example, 100+2+1+0-5, taxa 3, pago 50 gives 45 for origin 0 and 51
     * otherwise.
     */
    public ConsultaOnlineContasAbertasItem(TiposComum.ContaOrigem pContasOrigem)
    {
        super(pContasOrigem);
        // Strings come from the application context, not from an activity.
        Context context = ApplicationContext.get();
        //titulo da janela

        setTitulo(context.getString(R.string.contas_x,pContasOrigem.toString()) + ": " + context.getString(R.string.parcelas));

        //informe a tabela principal, as que devem ser lidas junto e como associar
        setNomeTabela("conta_parcela cp "
                        + "inner join conta     ct on (ct.id = cp.fk_conta) "
                        + "left  join cadastro  emp on (ct.fk_empresa = emp.id) "
                        + "left  join cadastro  cad on (ct.fk_cadastro = cad.id) "
                        + "left  join pedido    p   on (ct.fk_pedido = p.id)"
        );

        //montar um vetor de String conforme a quantidade de colunas que serão mostradas na consulta em aberto, são colunas
        //iguais as do select
        setColunas(new String[]
                {
                        //ordem das colunas deve ser a mesma a ser recuperada do cursor
                        "cp.id",
                        "cp.documento",
                        "cp.data_vencimento",
                        "((cp.valor_parcela "
                                + "        + cp.valor_multa "
                                + "        + cp.valor_juros "
                                + "        + cp.acrescimo_financeiro "
                                + "        - cp.valor_desconto "
                                + "        + (cp.taxa_financeira * iif(ct.origem = 0, -1, 1))) "
                                + "        - cp.valor_pago)saldo"
                }
        );

        //conforme a ordem das colunas do select, coloque os tipos das mesmas, importante que a mesma exata ordem seja mantida deste array
        setColunasFormatTipo(new int[]
                {
                        ReplicadorBaseCmd.FormatTipo.INTEGER.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.STRING.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.DATE.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.FLOAT.ordinal()
                }
        );

        //clausula where a utilziar
        setWhere("ct.id = ?");
        //Nenhum Agrupamento
        setGroupBy("");
        //Nenhum
        setHaving("");
        //regra de ordenacao select
        setOrderBy("cp.id");

        setDisplay(Parametros.getInstace().getOrientacao()); //sempre pega a orientação padrão
        setLayoutAnimacaoIn(R.anim.trans_slide_in_right);//anmação da abertura da tela
        setLayoutAnimacaoOut(R.anim.trans_slide_out_left);//anmação do fechamento da tela

        //layout do xml de um item do recicle view
        setLayoutListView(R.layout.consulta_online_layout_contas_abertas_item);
        // There are four view ids for the four columns, matched by position.
        setLayoutListViewItem(new int[]
                {
                        //ordem das colunas deve ser a mesma a ser recuperada do cursor
                        R.id.ConsultaOnlineLayoutContasAbertasItem_tvId,
                        R.id.ConsultaOnlineLayoutContasAbertasItem_tvDocumento,
                        R.id.ConsultaOnlineLayoutContasAbertasItem_tvDataVencimento,
                        R.id.ConsultaOnlineLayoutContasAbertasItem_tvSaldo
                }
        );

    }

    /**
     * Header columns, called by ConsultaOnlineContasAbertas after the item is registered. The
     * eight columns, the eight types and the eight view ids below must stay aligned by position.
     * ct.id appears twice to fill both tvIdConta and tvId. The last column is the literal 'Saldo',
     * used as label text.
     */
    @Override
    public void afterSetParametros()
    {
        //colunas do cabeçalho da conta exibidas acima das parcelas
        setColunasTotais(new String[]
                {
                        "ct.id",
                        "ct.id",
                        "ct.documento",
                        "cad.razao_social",
                        "ct.data_emissao",
                        "emp.fantasia",
                        "ct.saldo",
                        "('Saldo')Valor_pago"

                }
        );

        //Conforme as colunas de totais anteriores, monte um vetor com o tipo de cada coluna, tem que ter a mesma ordem e quantidade de colunas
        setTotaisFormatTipo(new int[]
                {
                        ReplicadorBaseCmd.FormatTipo.INTEGER.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.INTEGER.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.STRING.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.STRING.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.DATE.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.STRING.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.FLOAT.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.STRING.ordinal()

                }
        );


        // The header layout reuses view ids from the open accounts layout, plus its own saldo
        // label.
        setLayoutTotaisView(R.layout.consulta_online_layout_contas_abertas_doc);
        setLayoutTotaisViewItem(new int[]
                {
                        R.id.ConsultaOnlineLayoutContasAbertas_tvIdConta,
                        R.id.ConsultaOnlineLayoutContasAbertas_tvId,
                        R.id.ConsultaOnlineLayoutContasAbertas_tvDocumento,
                        R.id.ConsultaOnlineLayoutContasAbertas_tvCliente,
                        R.id.ConsultaOnlineLayoutContasAbertas_tvDataEmissao,
                        R.id.ConsultaOnlineLayoutContasAbertas_tvEmpresa,
                        R.id.ConsultaOnlineLayoutContasAbertas_tvTotalPago,
                        R.id.ConsultaOnlineLayoutContasAbertasItemDoc_Saldo
                }
        );
    }
}
