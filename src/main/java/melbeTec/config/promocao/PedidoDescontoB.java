/*
 * Holds one pedido_desconto row as plain values. PedidoDescontoVendaDB.ler fills the
 * package-private fields straight from a cursor. The table-swap, variety and order-value fields
 * have no getters and are read directly within the package. The getters expose id, type, company,
 * product and the percentage, take-X-pay-Y, above-X and swap quantity values.
 */
package melbeTec.config.promocao;

import melbeTec.model.geral.ParametrosTipos;

/**
 * Uma regra de pedido_desconto já lida da base, só com os valores (sem ORM), para consulta rápida
 * na venda e no catálogo. Chaves ausentes valem 0.
 */
public class PedidoDescontoB {

    int id;
    /**
     * ler never stores a row whose tipo ordinal falls outside the enum, so a loaded rule always
     * has a type.
     */
    ParametrosTipos.PedidoDescontoTipo tipo;
    int fkEmpresa;
    int fkProduto;
    float produtoDesconto;
    float levexQuantLeve;
    float levexQuantPague;
    float acimaxQuantidade;
    float acimaxDesconto;
    float trtbQuantidade;
    int trtbTabelaOrigem;
    int trtbTabelaDestino;
    int quantidadeVariedade;
    int tabelaOrigemVariedade;
    int tabelaPrecoVariedade;
    float valorXValor;
    int tabelaOrigemXValor;
    int tabelaDestinoXValor;

    public int getId() {
        return id;
    }

    public ParametrosTipos.PedidoDescontoTipo getTipo() {
        return tipo;
    }

    public int getFk_empresa() {
        return fkEmpresa;
    }

    public int getFk_produto() {
        return fkProduto;
    }

    public float getProduto_desconto() {
        return produtoDesconto;
    }

    public float getLevex_quant_leve() {
        return levexQuantLeve;
    }

    public float getLevex_quant_pague() {
        return levexQuantPague;
    }

    public float getAcimax_quantidade() {
        return acimaxQuantidade;
    }

    public float getAcimax_desconto() {
        return acimaxDesconto;
    }

    public float getTrtb_quantidade() {
        return trtbQuantidade;
    }
}
