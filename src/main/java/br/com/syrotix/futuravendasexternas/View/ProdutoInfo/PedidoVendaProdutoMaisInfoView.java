/*
 * Reuses the product detail screen as is and adds no behavior of its own.
 */
package br.com.syrotix.futuravendasexternas.View.ProdutoInfo;

public class PedidoVendaProdutoMaisInfoView extends ProdutoMaisInfoView {
}
