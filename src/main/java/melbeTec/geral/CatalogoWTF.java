package melbeTec.geral;

/**
 * O carrinho do catálogo em digitação, num arquivo próprio (não conta como pedido em digitação da
 * tela de venda).
 */
public class CatalogoWTF extends PedidoWTF {

    static final String ARQUIVO_CATALOGO = "catalogo_digitacao.wtf";

    public CatalogoWTF() {
        super();
    }

    @Override
    protected String getNomeArquivo() {
        return ARQUIVO_CATALOGO;
    }

    @Override
    protected boolean isRestauraBarcode() {
        return false;
    }

    public static void limparPedidoEmDigitacao() {
        apagar(ARQUIVO_CATALOGO);
    }
}
