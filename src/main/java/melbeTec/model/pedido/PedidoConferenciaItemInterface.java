package melbeTec.model.pedido;

/**
 * O que a conferência de um pedido lê e grava em cada item conferido.
 */
public interface PedidoConferenciaItemInterface {

    float getQuantidade();

    int getPedidoItemId();

    int getProdutoInteger();

    int getSequencia();

    void setSequencia(int sequencia);

    String getProdutoCodigoBarra();

    String getProdutoDescricao();

    float getContagem();

    void setContagem(float contagem);
}
