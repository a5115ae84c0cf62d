package br.com.syrotix.lib.tipo;

/**
 * Tipos do pedido. Gravados e trocados pelo ordinal.
 */
public class TiposPedido {

    /**
     * tipo_pedido.tipo.
     */
    public enum TipoPedidoTipo {
        VENDA,
        ORCAMENTO_VENDA
    }

    /**
     * frete_por_conta do pedido e do cadastro; a posição do spinner é o ordinal.
     */
    public enum PedidoFretePorConta {
        EMITENTE("Emitente");

        private final String mDescricao;

        PedidoFretePorConta(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    /**
     * pedido.origem, na ordem das origens da consulta online de vendas.
     */
    public enum PedidoOrigem {
        FUTURA_SERVER("Futura Server"),
        PDV("PDV"),
        ECOMMERCE("E-commerce"),
        FUTURAWEB("Futura Web"),
        TABLET("Tablet"),
        CONSIGNACAO("Consignação"),
        MARKETPLACE("Marketplace"),
        PDV_FIDELIDADE("PDV Fidelidade"),
        VENDAS_EXTERNAS("Vendas Externas"),
        PDV_KIOSK("PDV Kiosk"),
        FUTURA_OS("Futura OS");

        private final String mDescricao;

        PedidoOrigem(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    /**
     * pedido.situacao (conferência).
     */
    public enum PedidoSituacao {
        NAO_CONFERIDO,
        CONFERIDO
    }

    /**
     * sys_controle_entrega_tipo.tipo; nenhuma constante é referenciada.
     */
    public enum ControleEntregaTipo {
    }

    /**
     * pedido_item.tipo_desconto, padrão 0.
     */
    public enum PedDescontoTipo {
        PEDDESC_NORMAL
    }

    /**
     * pedido.finalidade_nfe; a posição do spinner é o ordinal.
     */
    public enum PedidoFinalidadeNfe {
        NORMAL("Normal");

        private final String mDescricao;

        PedidoFinalidadeNfe(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    public enum TipoEntregaTipo {
        NENHUM
    }
}
