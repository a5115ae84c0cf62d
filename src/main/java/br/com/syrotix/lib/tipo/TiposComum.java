package br.com.syrotix.lib.tipo;

/**
 * Tipos comuns trocados com o servidor e gravados na base local. Todos os enums são gravados e
 * trocados pelo ordinal, então a ordem das constantes não pode mudar.
 */
public class TiposComum {

    /**
     * Ordem fixada pelo filtro de status (PedidoVendaFiltrosDialog posiciona o spinner pelo
     * ordinal) e pelo SQL que trata 2 e 4 como pedidos baixados/faturados.
     */
    public enum PedidoStatus {
        DIGITACAO("Digitação"),
        ABERTO("Aberto"),
        BAIXADO("Baixado"),
        CANCELADO("Cancelado"),
        FATURADO("Faturado");

        private final String mDescricao;

        PedidoStatus(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    /**
     * Origem da conta (CONTA.ORIGEM): 0 é a conta a receber, cuja taxa financeira é descontada do
     * saldo nas consultas de contas.
     */
    public enum ContaOrigem {
        RECEBER("Receber", "cliente"),
        PAGAR("Pagar", "fornecedor");

        private final String mDescricao;
        private final String mCadastroFieldName;

        ContaOrigem(String descricao, String cadastroFieldName) {
            mDescricao = descricao;
            mCadastroFieldName = cadastroFieldName;
        }

        /**
         * Apelido da coluna com o nome do cadastro da conta (cliente ou fornecedor).
         */
        public String getCadastroFieldName() {
            return mCadastroFieldName;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    /**
     * Tipo da forma de pagamento (tipo_pagamento.tipo). Tipos do servidor além do fim deste enum
     * são ignorados pelo pagamento.
     */
    public enum TipoPgto {
        DINHEIRO(false),
        CHEQUES(false),
        CARTAOCREDITO(false),
        CARTAODEBITO(false),
        CONVENIO(true),
        FATURA(true),
        VENDAFUNC(true),
        TROCADEVOLUCAO(false),
        CREDITOENCOMENDA(false),
        TEF(false),
        TEF_CREDITO(false),
        TEF_DEBITO(false),
        TEF_CARTEIRA_DIGITAL(false),
        PIX(false),
        PIXESTATICO(false);

        private final boolean mGeraContaPDV;

        TipoPgto(boolean geraContaPDV) {
            mGeraContaPDV = geraContaPDV;
        }

        /**
         * Formas que geram conta a receber na baixa pelo PDV (venda a prazo).
         */
        public boolean isGeraContaPDV() {
            return mGeraContaPDV;
        }
    }

    /**
     * pedido.processo_atual começa em 0, o processo inicial.
     */
    public enum ProcessoPedidoStatus {
        PROCESSO_INICIAL
    }

    /**
     * caixa_item.tipo_pagamento.
     */
    public enum TipoCaixaItem {
        VENDA,
        MOVIMENTO,
        FECHAMENTO
    }

    /**
     * MODELO_DOC_FISCAL lido do servidor.
     */
    public enum NotaFiscalModelo {
        NOTA_FISCAL_ELETRONICA_CONSUMIDOR_FINAL,
        CUPOM_FISCAL_ELETRONICO
    }

    public enum TProdutoLista {
        PrLst_ListaVendas,
        PrLst_ListaEscolar
    }

    /**
     * cartao.tipo_cartao.
     */
    public enum CartaoTipo {
        CREDITO,
        DEBITO
    }

    public enum OperacaoContaFlexTipo {
        CREDITO("Crédito"),
        DEBITO("Débito");

        private final String mDescricao;

        OperacaoContaFlexTipo(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    public enum TrocaPDVTipo {
        SIMPLES,
        COMPLETA
    }

    /**
     * Só usado como tipo do filtro de cartões; nenhuma constante é referenciada.
     */
    public enum CartaoStatus {
    }

    /**
     * Tipo de cobrança escolhido na baixa do pedido pelo servidor.
     */
    public enum CobrancaTipo {
        CARTEIRA,
        BANCARIA
    }

    /**
     * getValue é o número trocado com o servidor, não o ordinal.
     */
    public enum CobrancaTipoPreferencial {
        SEM_PREFERENCIA(-1);

        private final Integer mValue;

        CobrancaTipoPreferencial(Integer value) {
            mValue = value;
        }

        public Integer getValue() {
            return mValue;
        }
    }

    /**
     * configuracao_mobile.status, padrão 0 (ativo).
     */
    public enum ConfiguracaoMobileStatus {
        ATIVO,
        INATIVO
    }

    public enum ContaCorrenteStatus {
        ATIVO,
        INATIVO
    }

    /**
     * Só usado como tipo do filtro de contas correntes; nenhuma constante é referenciada.
     */
    public enum ContaCorrenteTipo {
    }

    public enum ContaFlexStatus {
        ATIVO,
        INATIVO
    }

    /**
     * Origem do lançamento na conta flex, mostrada na consulta.
     */
    public enum ContaFlexTipo {
        PEDIDO("Pedido");

        private final String mDescricao;

        ContaFlexTipo(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    public enum CustoEstoqueUnificado {
        CUSTO_UNICO
    }

    /**
     * Enviado ao servidor pelo ordinal; nenhuma constante é referenciada.
     */
    public enum NfeXmlTipo {
    }

    public enum PedidoConferenciaVendaStatus {
        INICIADO
    }

    public enum PedidoSeparacaoStatus {
        INICIADO
    }

    public enum TListaVendaStatus {
        TListVendStts_Ativo
    }

    /**
     * MODELO_TIPO do layout de impressão.
     */
    public enum TipoModeloImpressao {
        FIXO,
        LAYOUT
    }
}
