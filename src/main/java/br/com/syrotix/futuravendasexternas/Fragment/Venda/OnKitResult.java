package br.com.syrotix.futuravendasexternas.Fragment.Venda;

import melbeTec.model.pedido.PedidoItem;

import java.util.ArrayList;

interface OnKitResult {
    /**
     * Callback delivering the kit's order items on success, or an exception.
     */
    void onSucesso(ArrayList<PedidoItem> itens);
    void onErro(Exception e);
}
