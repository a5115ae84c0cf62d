package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.application.br.ApplicationContext;
import futura.android.consulta.online.br.ConsultaOnLineParametros;
import futura.android.replicador.br.base.ReplicadorBaseCmd;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.model.geral.Parametros;

/**
 * Parameters of the online Conta Flex query: the entries of CONTA_FLEX that belong to the
 * logged-in user's employee.
 */
public class ConsultaOnlineContaFlexSintetico extends ConsultaOnLineParametros
{
    /**
     * Needs a logged-in user, because the where clause reads getUser_current() with no null check.
     * The view checks for a user before building this.
     */
    public ConsultaOnlineContaFlexSintetico()
    {
        // The title comes from a string resource, so it follows the device language.
        setTitulo(ApplicationContext.get().getString(R.string.ContaFlex));//titulo da janela

        //informe a tabela principal, as que devem ser lidas junto e como associar
        setNomeTabela(
                "CONTA_FLEX "  +
                        "cta " +
                        "inner join CADASTRO cad on (cad.ID=cta.FK_CADASTRO) " +
                        "left join PEDIDO ped on (ped.ID=cta.FK_PEDIDO) "
        );

        //montar um vetor de String conforme a quantidade de colunas que serão mostradas na consulta em aberto, são colunas
        //iguais as do select
        setColunas(new String[]
                {
                        "cta.ID",
                        "cta.OPERACAO",
                        "cta.DATA_HORA",
                        "cta.TIPO",
                        "cta.VALOR",
                        "cta.STATUS"
                }
        );

        //conforme a ordem das colunas do select, coloque os tipos das mesmas, importante que a mesma exata ordem seja mantida deste array
        setColunasFormatTipo(new int[]
                {
                        ReplicadorBaseCmd.FormatTipo.INTEGER.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.INTEGER.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.DATE_TIME.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.INTEGER.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.FLOAT.ordinal(),
                        ReplicadorBaseCmd.FormatTipo.INTEGER.ordinal()
                }
        );

        //monte o select puro que vai fazer a totalização ou ficar DISTINCT (...), este segundo a nivel de tabela fica mesmo
        setColunasTotais(new String[]
                {
                        "cta.ID"
                }
        );

        //Conforme as colunas de totais anteriores, monte um vetor com o tipo de cada coluna, tem que ter a mesma ordem e quantidade de colunas
        setTotaisFormatTipo(new int[]
                {
                        ReplicadorBaseCmd.FormatTipo.INTEGER.ordinal()
                }
        );

        //clausula where a utilziar
        setWhere("cta.FK_CADASTRO = " + ControleAcesso.getInstance().getUser_current().getFk_funcionario());

        //Nenhum Agrupamento
        setGroupBy("");

        //Nenhum
        setHaving("");

        // Newest entries come first. The six column types above must stay in the same order as the
        // six columns.
        setOrderBy("cta.DATA_HORA DESC");//regra de ordenacao select


        // The orientation always comes from the global Parametros, not from this screen.
        setDisplay(Parametros.getInstace().getOrientacao()); //sempre pega a orientação padrão
        setLayoutAnimacaoIn(R.anim.trans_slide_in_right);//anmação da abertura da tela
        setLayoutAnimacaoOut(R.anim.trans_slide_out_left);//anmação do fechamento da tela

        //layout do xml de um item do recicle view
        setLayoutListView(R.layout.consulta_online_layout_contaflex_item);
    }
}
