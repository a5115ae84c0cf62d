/*
 * Deletes an order stored on the device once a server error message shows that the order was
 * already closed. excluirPedido first checks the message for the localized closed-order text. It
 * then deletes, inside one transaction, the order row, its own pending change record, and the
 * change records of its items.
 */
package br.com.syrotix.futuravendasexternas.Control.Venda;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.BaseDados;

public class ControlePedidoVendaFechado
{
    private static final int MSG_ERRO = R.string.ERRO_PEDIDO_FECHADO;

    public static String getMensagem() {
        return ApplicationContext.get().getString(R.string.ERRO_PEDIDO_FECHADO);
    }

    public static void excluirPedido(String message, Integer pedidoId) throws Exception {
        // A message without the closed-order text returns at once and leaves the database
        // untouched.
        if(!message.contains(ApplicationContext.get().getString(R.string.ERRO_PEDIDO_FECHADO)))
            return;

        BaseDados baseDados = BaseDados.getInstance();
        try
        {
            baseDados.StartTransaction();

            baseDados.delete("pedido", "_id = ?", new String[]{String.valueOf(pedidoId)});
            baseDados.delete("change", "(table_name = ?) and (pk_value = ?)", new String[]{"pedido", String.valueOf(pedidoId)});
            // Item changes are found by the order id held in their master key, so this removes the
            // change rows of every item of this order.
            baseDados.delete("change", "(table_name = ?) and (pk_master_value = ?)", new String[]{"pedido_item", String.valueOf(pedidoId)});

            baseDados.CommitTransaction();
        }
        catch (Exception e)
        {
            // Rolling back undoes any delete that already ran, and then the original exception is
            // rethrown to the caller.
            baseDados.RollbackTransaction();
            throw e;
        }
    }
}
