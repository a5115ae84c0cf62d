/*
 * Exposes an order, its current item, a call returning a new item, and the selected
 * SubMenuDialog.SubMenuTipo operation.
 */
package br.com.syrotix.futuravendasexternas.Interface;

import futura.android.dialog.SubMenuDialog;

import melbeTec.model.pedido.Pedido;
import melbeTec.model.pedido.PedidoItem;

public interface PedidoVendaListener {
    Pedido getPedido();
    PedidoItem getPedidoItem();
    PedidoItem onNovoItemDigitacao();

    SubMenuDialog.SubMenuTipo onGetOperacao();

}
