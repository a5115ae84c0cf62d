/*
 * Holds a fixed, application-wide table of configuration screens. PARAMETROS_TYPES lists eight
 * groups, each a ParametrosType that pairs a label with the NavigationDrawerView subclass that
 * shows it and an array of ParametrosEntry rows. Each row carries a title, a subtitle and an R.id
 * resource identifier. Every label is looked up through FuncoesUteis.getString while the static
 * array is built, so the table is filled once, when the class is first initialized. Both nested
 * types set their fields once in their constructors and expose them through getters; nothing here
 * reads or writes setting values.
 */
package br.com.syrotix.futuravendasexternas.controle;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;
import br.com.syrotix.futuravendasexternas.View.Configuracoes.ConfiguracaoClienteView;
import br.com.syrotix.futuravendasexternas.View.Configuracoes.ConfiguracaoFlexView;
import br.com.syrotix.futuravendasexternas.View.Configuracoes.ConfiguracaoListaView;
import br.com.syrotix.futuravendasexternas.View.Configuracoes.ConfiguracaoOutrosView;
import br.com.syrotix.futuravendasexternas.View.Configuracoes.ConfiguracaoPadraoView;
import br.com.syrotix.futuravendasexternas.View.Configuracoes.ConfiguracaoProdutoView;
import br.com.syrotix.futuravendasexternas.View.Configuracoes.ConfiguracaoVendaView;
import br.com.syrotix.futuravendasexternas.View.Configuracoes.ConfiguracaoVendedorView;

import futura.android.util.br.FuncoesUteis;

@SuppressWarnings( "ALL" )
public class ConfiguracaoInfo
{

    /**
     * The array order is the order of the groups and, within each group, the order of its rows: 5,
     * 14, 2, 2, 3, 2, 3 and 2 entries, 33 in all. The array gives no key other than position, so
     * inserting a group moves every later group to a different index. Titles are not unique:
     * TabelaDePreco is the title both of ConfiguracaoFrag_lkpTabelaPreco in the first group and of
     * ConfiguracaoFrag_BtnTabelaPrecoFlex in the Flex group, and only the component id tells them
     * apart. Rows with no description pass a literal empty subtitle rather than null.
     */
    public final static ParametrosType[] PARAMETROS_TYPES = new ParametrosType[]
            { new ParametrosType(FuncoesUteis.getString(R.string.config_padroes)                   , ConfiguracaoPadraoView.class, new ParametrosEntry[]
                        { new ParametrosEntry( FuncoesUteis.getString(R.string.Empresa)            , "", R.id.ConfiguracaoFrag_lkpEmpresa)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.Tipo_Pedido)        , "", R.id.ConfiguracaoFrag_lkpTipoPedido)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.TabelaDePreco)      , "", R.id.ConfiguracaoFrag_lkpTabelaPreco)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.MultiEmpresa)       , FuncoesUteis.getString(R.string.ConfigMultiEmpresa)  , R.id.ConfiguracaoFrag_swMultiEmpresa)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.Bloquear_Dados_Padrao), FuncoesUteis.getString(R.string.ConfigDescBloquearDadosPadrao) , R.id.ConfiguracaoFrag_swBloquearDadosPadrao)
                    })

            , new ParametrosType(FuncoesUteis.getString(R.string.ConfiguracaoVendas), ConfiguracaoVendaView.class, new ParametrosEntry[]
                        { new ParametrosEntry( FuncoesUteis.getString(R.string.modelo_digitacao)      , FuncoesUteis.getString(R.string.config_modelo_digitacao), R.id.ConfiguracaoFrag_spModeloDigitacao)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.OrigemDosDados)        , FuncoesUteis.getString(R.string.ConfigDescOrigemDados)  , R.id.ConfiguracaoFrag_spOrigemDados)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.DigitacaoCodigo)       , FuncoesUteis.getString(R.string.ConfigDescCodigoTipo)   , R.id.ConfiguracaoFrag_spCodigoTipo)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.DigitaQuantidadeVenda) , FuncoesUteis.getString(R.string.ConfigDescDigitaQuantVenda), R.id.ConfiguracaoFrag_swDigitaQuantVenda)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.DigitaValorVenda)      , FuncoesUteis.getString(R.string.ConfigDescDigitaValorVenda), R.id.ConfiguracaoFrag_swDigitaValorVenda)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.TravaValorMiniVenda)   , FuncoesUteis.getString(R.string.ConfigTravaValorMinimoVenda), R.id.ConfiguracaoFrag_spTravaValorMinimoVenda)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.TravaQuantidadeMinimaVenda)   , FuncoesUteis.getString(R.string.ConfigTravaQtdeMinimoVenda), R.id.ConfiguracaoFrag_spTravaQuantidadeMinimaVenda)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.TravaQuantidadeMaximaVenda)   , FuncoesUteis.getString(R.string.ConfigTravaQtdeMaximaVenda), R.id.ConfiguracaoFrag_spTravaQuantidadeMaximaVenda)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.ControlaDescontoMaximo), FuncoesUteis.getString(R.string.ConfigDescDescontoMaximo), R.id.ConfiguracaoFrag_spDescontoMaximo)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.DescontoAutomatico)    , FuncoesUteis.getString(R.string.ConfiguracaoDescontoVendaTipo), R.id.ConfiguracaoFrag_spDescontoAutomatico)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.permite_venda_de_meia_caixa)   , FuncoesUteis.getString(R.string.ConfigPermiteMeiaCaixa), R.id.ConfiguracaoFrag_spPermiteMeiaCaixa)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.ItemRepetidoVenda)     , FuncoesUteis.getString(R.string.ConfigDescAvisaItemRepetidoVenda), R.id.ConfiguracaoFrag_swAvisaItemRepetidoVenda)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.CalculoEstoqueVenda)   , FuncoesUteis.getString(R.string.ConfigDescCalculoEstoqueVenda), R.id.ConfiguracaoFrag_spCalculoEstoqueVenda)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.PrecoCustoVenda)       , FuncoesUteis.getString(R.string.ConfigDescPrecoCustoVenda), R.id.ConfiguracaoFrag_spPrecoCustoVenda)
                    })

            , new ParametrosType(FuncoesUteis.getString(R.string.ConfiguracaoVendedor), ConfiguracaoVendedorView.class, new ParametrosEntry[]
                        { new ParametrosEntry( FuncoesUteis.getString(R.string.Vendedor_Visualiza_Clientes), FuncoesUteis.getString(R.string.ConfigDescVendedorVisualizaClientes), R.id.ConfiguracaoFrag_spVendedorVisualiza)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.Vendedor_Visualiza_Vendas)  , FuncoesUteis.getString(R.string.ConfigDescVendedorVisualizaVendas)  , R.id.ConfiguracaoFrag_spVendedorVisualizaVendas)
                    })

            , new ParametrosType(FuncoesUteis.getString(R.string.ConfiguracaoCliente), ConfiguracaoClienteView.class, new ParametrosEntry[]
                        { new ParametrosEntry( FuncoesUteis.getString(R.string.PermiteCNPJCPFEmBranco), FuncoesUteis.getString(R.string.DescPermiteCNPJCPFNulo), R.id.ConfiguracaoFrag_swPermiteCPFCNPJNulo)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.AprovacaoClientes)     , FuncoesUteis.getString(R.string.ConfigDescAprovacaoClientes)   , R.id.ConfiguracaoFrag_spAprovacaoClientes)
                    })

            , new ParametrosType(FuncoesUteis.getString(R.string.ConfiguracaoProduto), ConfiguracaoProdutoView.class, new ParametrosEntry[]
                        { new ParametrosEntry( FuncoesUteis.getString(R.string.AgrupaProdutos), FuncoesUteis.getString(R.string.ConfigAgrupamentoProdutos), R.id.ConfiguracaoFrag_swAgrupamentoProduto)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.UtilizaProdutoCodigoCaixa), FuncoesUteis.getString(R.string.ConfigDescUtilizaCodigoCaixa), R.id.ConfiguracaoFrag_swUtilizaProdutoCodigoCaixa)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.UtilizaCodigoBarraFormatado), FuncoesUteis.getString(R.string.ConfigCodigoBarrasFormatado)   , R.id.ConfiguracaoFrag_swCodigoFormatado)
                    })

            , new ParametrosType(FuncoesUteis.getString(R.string.ConfiguracaoLista), ConfiguracaoListaView.class, new ParametrosEntry[]
                        { new ParametrosEntry( FuncoesUteis.getString(R.string.tipo_lista), FuncoesUteis.getString(R.string.config_tipo_lista), R.id.ConfiguracaoFrag_spTipoListaPadrao)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.ordem_lista), FuncoesUteis.getString(R.string.config_ordem_lista), R.id.ConfiguracaoFrag_spOrdemLista)
                    })

            , new ParametrosType(FuncoesUteis.getString(R.string.ConfiguracaoFlex), ConfiguracaoFlexView.class, new ParametrosEntry[]
                        { new ParametrosEntry( FuncoesUteis.getString(R.string.UtilizaSistemaFlex), FuncoesUteis.getString(R.string.ConfigSistemaFlex)     , R.id.ConfiguracaoFrag_swUtilizaFlex)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.TabelaDePreco)     , ""                                                      , R.id.ConfiguracaoFrag_BtnTabelaPrecoFlex)
                        , new ParametrosEntry( FuncoesUteis.getString(R.string.LimiteSistemaFlex) , FuncoesUteis.getString(R.string.ConfigLimiteSistemaFlex), R.id.ConfiguracaoFrag_spLimiteDescFlex)
                    })

            , new ParametrosType(FuncoesUteis.getString(R.string.ConfiguracaoOutros), ConfiguracaoOutrosView.class, new ParametrosEntry[]
                        { new ParametrosEntry(FuncoesUteis.getString(R.string.CasasDecimais) ,""                                                                , R.id.ConfiguracaoFrag_edCasasDecimais)
                        , new ParametrosEntry(FuncoesUteis.getString(R.string.CasasDecimaisQuantidade),""                                                       , R.id.ConfiguracaoFrag_edCasasDecimaisQuantidade)
                    })
            };

    /**
     * One configuration group: a label, the screen class that edits it, and its rows. The field
     * stores a Class, not an instance, so building the table creates no view.
     */
    public static class ParametrosType
    {
        final String                                    mDescricao;
        /**
         * The bound limits the screen class to NavigationDrawerView subclasses, so no other kind
         * of class can be registered for a group.
         */
        final Class<? extends NavigationDrawerView>     mFragment;
        /**
         * This field is public and also returned by getEntries. Either way the caller gets this
         * same array, not a copy, so writing into it changes the shared table for every reader.
         */
        public final ParametrosEntry[]                  mEntries;

        /**
         * The constructor keeps the array reference it is given. The inline arrays in
         * PARAMETROS_TYPES are not stored anywhere else, so each group is their only holder.
         */
        public ParametrosType(String mDescricao, Class<? extends NavigationDrawerView> mFragment, ParametrosEntry[] mEntries)
        {
            this.mDescricao = mDescricao;
            this.mFragment = mFragment;
            this.mEntries = mEntries;
        }

        /**
         * Returns the string resolved when the table was built, so the value stays the one fetched
         * at class initialization.
         */
        public String getDescricao()
        {
            return mDescricao;
        }

        public Class<? extends NavigationDrawerView> getFragment()
        {
            return mFragment;
        }

        public ParametrosEntry[] getEntries()
        {
            return mEntries;
        }

    }

    /**
     * One row of a group. The title and subtitle are already-resolved strings, not resource ids,
     * while mComponent is a raw R.id int naming a view identifier.
     */
    public static class ParametrosEntry
    {
        private final String mTitulo;
        private final String mSubTitulo;
        private final int mComponent;

        /**
         * The constructor stores its arguments as given. It makes no check for null strings or for
         * a valid id.
         */
        public ParametrosEntry(String mTitulo, String mSubTitulo, int mComponent)
        {
            this.mTitulo = mTitulo;
            this.mSubTitulo = mSubTitulo;
            this.mComponent = mComponent;
        }

        public String getTitulo()
        {
            return mTitulo;
        }

        public String getSubTitulo()
        {
            return mSubTitulo;
        }

        /**
         * Returns the plain int id, not a widget. Turning it into a view is left to the caller.
         */
        public int getComponent()
        {
            return mComponent;
        }
    }

}
