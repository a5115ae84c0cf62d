/*
 * Groups the enums that parameter and order fields store by ordinal. Most constants carry a
 * display text that toString returns, so a spinner or list of the values prints that text.
 * GrupoVendaTipo, UsuarioVendedorTipo, ModeloItensDigitacaoTipo, PedidoDescontoTipo and
 * ControlaUsuarioTipo have only names, and TemaTipo also carries a style resource id. Because
 * values are saved as ordinals, a new constant only keeps existing data valid if it goes at the
 * end of its enum.
 */
package melbeTec.model.geral;

import br.com.syrotix.genericmodel.R;

/**
 * Tipos dos parâmetros do dispositivo e da configuração mobile do servidor. Gravados pelo
 * ordinal (os spinners das configurações ligam a posição ao ordinal), então a ordem das
 * constantes não pode mudar. Onde a tabela tem valor padrão 0, a primeira constante é a do
 * padrão usado pelos modelos.
 */
public class ParametrosTipos {

    /**
     * Ordinal 0, NAO_VALIDA, means no stock check when selling; the later constants go from only
     * calculating, to warning, to blocking.
     */
    public enum CalculoEstoqueVendaTipo {
        NAO_VALIDA("Não valida"),
        SOMENTE_CALCULA("Somente calcula"),
        AVISA("Avisa"),
        BLOQUEIA("Bloqueia");

        /**
         * The field is final and set once in the constructor, so each constant's label is fixed at
         * class load.
         */
        private final String mDescricao;

        CalculoEstoqueVendaTipo(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    /**
     * vendedor_visualiza_cliente, padrão 0.
     */
    public enum VisualizacaoVendedorTipo {
        /**
         * With default 0 (SEM_CONTROLE), a salesperson's view of customers is not restricted.
         */
        SEM_CONTROLE("Sem controle"),
        VENDEDOR("Vendedor"),
        GRUPO_VENDAS("Grupo de vendas");

        private final String mDescricao;

        VisualizacaoVendedorTipo(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    /**
     * vendedor_visualiza_venda, padrão 0.
     */
    public enum VisualizacaoVendasVendedorTipo {
        /**
         * The two CLIENTE_ constants restrict by the customer's salesperson or sales group instead
         * of by the order's own salesperson.
         */
        SEM_CONTROLE("Sem controle"),
        VENDEDOR("Vendedor"),
        CLIENTE_VENDEDOR("Clientes do vendedor"),
        CLIENTE_GRUPO_VENDAS("Clientes do grupo de vendas");

        private final String mDescricao;

        VisualizacaoVendasVendedorTipo(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    /**
     * utiliza_aprovacao_cliente, padrão 0.
     */
    public enum AprovacaoClientesTipo {
        /**
         * NAO is first so that default 0 leaves approval off; Pedido.setCadastroInteger only
         * applies the approval checks when the value is SIM.
         */
        NAO("Não"),
        SIM("Sim");

        private final String mDescricao;

        AprovacaoClientesTipo(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    /**
     * cadastro_grupo_venda_item.tipo; os ordinais entram no SQL como literais.
     */
    public enum GrupoVendaTipo {
        /**
         * CLIENTE is 0 and VENDEDOR is 1 in any SQL built from these ordinals, so reordering them
         * changes which rows a query returns.
         */
        CLIENTE,
        VENDEDOR
    }

    /**
     * permite_meia_caixa, padrão 0 (permite).
     */
    public enum PermiteMeiaCaixaTipo {
        /**
         * SIM comes first here, the reverse of AprovacaoClientesTipo, so the default 0 allows half
         * boxes.
         */
        SIM("Sim"),
        NAO("Não");

        private final String mDescricao;

        PermiteMeiaCaixaTipo(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    public enum ProdutoCodigoTipo {
        CODIGO_BARRA("Código de barras"),
        REFERENCIA("Referência"),
        ID("Código"),
        CODIGO_BARRA_REFERENCIA("Código de barras e referência"),
        REFERENCIA_CODIGO_BARRA("Referência e código de barras");

        private final String mDescricao;

        ProdutoCodigoTipo(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    /**
     * Has no display text, so toString gives the constant name, for example USUARIO.
     */
    public enum UsuarioVendedorTipo {
        CLIENTES_PARAMETROS,
        USUARIO
    }

    public enum DescontoTipo {
        /**
         * Only one constant, so any stored value other than 0 fails when read through values()[n].
         */
        NAO("Não");

        private final String mDescricao;

        DescontoTipo(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    public enum DispositivoTipo {
        TABLET_CELULAR("Tablet/Celular"),
        COLETOR("Coletor");

        private final String mDescricao;

        DispositivoTipo(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    /**
     * venda_modelo_digitacao, padrão 0.
     */
    public enum ModeloItensDigitacaoTipo {
        DIGITACAO_MOD1,
        DIGITACAO_MOD2
    }

    public enum PrecoCustoVendaTipo {
        TODOS("Todos"),
        PRECO_PADRAO_NAO_EXIBIR_CUSTO("Preço padrão, sem exibir custo");

        private final String mDescricao;

        PrecoCustoVendaTipo(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    /**
     * tema, padrão 0. getResId é o estilo aplicado às telas.
     */
    public enum TemaTipo {
        /**
         * getResId gives the style resource applied to the screens; the text is only the label
         * shown in the list.
         */
        FUTURA_BLUE(R.style.FuturaBlue, "Futura Blue"),
        FUTURA_DARK(R.style.FuturaDark, "Futura Dark");

        private final int mResId;
        private final String mDescricao;

        TemaTipo(int resId, String descricao) {
            mResId = resId;
            mDescricao = descricao;
        }

        public int getResId() {
            return mResId;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    public enum OrigemDadosTipo {
        PARAMETROS("Parâmetros");

        private final String mDescricao;

        OrigemDadosTipo(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    /**
     * pedido_desconto.tipo, padrão 0.
     */
    public enum PedidoDescontoTipo {
        /**
         * These names double as the labels, since there is no toString override. Ordinal 0,
         * AcimaXDescontoY, is the default, and a new promotion kind belongs after the last
         * constant.
         */
        AcimaXDescontoY,
        LeveXPagueY,
        AcimaXtrocaTabela,
        PercentualDesconto,
        ValorDesconto,
        XQtdProdutosTrocaTabela,
        VariedadeProdutosXTrocaTabela,
        XValorTrocaTabela,
        PercentualDescontoEcommerce,
        MultiProduto_DescontoXAcimaDeYProdutos
    }

    /**
     * tipo_venda_desconto, padrão 0.
     */
    public enum VendaDescontoTipo {
        /**
         * A single constant, Nenhum, is the only value that default 0 can read as.
         */
        Nenhum("Nenhum");

        private final String mDescricao;

        VendaDescontoTipo(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    public enum ControlaUsuarioTipo {
        /**
         * NAO is ordinal 0; SIM_SEM_VALIDACAO sits last, so it is stored as 2.
         */
        NAO,
        SIM,
        SIM_SEM_VALIDACAO
    }
}
