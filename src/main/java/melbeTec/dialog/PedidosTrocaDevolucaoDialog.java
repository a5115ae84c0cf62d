/*
 * Builds one label per JSON pedido from its ID and its currency-formatted TOTAL_PEDIDO and shows
 * them as a list. The tapped object goes to the listener, or null when the dialog is cancelled.
 */
package melbeTec.dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import br.com.syrotix.genericmodel.R;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import futura.android.util.br.Formatadores;

/**
 * Escolha, entre os pedidos de troca/devolução do cliente vindos do servidor (ID, TOTAL_PEDIDO),
 * do pedido cujo crédito paga a venda. Fechar sem escolher devolve null.
 */
public class PedidosTrocaDevolucaoDialog {

    public interface Listener {
        void onGetPedido(TJSONObject pedido);
    }

    public static void show(FragmentActivity pActivity, final TJSONArray pPedidos, final Listener pListener) {
        // An empty array still shows the titled dialog, with no items.
        String[] descricoes = new String[pPedidos.size()];
        for (int i = 0; i < descricoes.length; i++) {
            TJSONObject pedido = pPedidos.getJSONObject(i);
            // A missing TOTAL_PEDIDO is formatted as zero.
            Double total = pedido.getDouble("TOTAL_PEDIDO");
            descricoes[i] = pActivity.getString(R.string.pedido_troca_devolucao_item, pedido.getString("ID"),
                    Formatadores.getInstance().formataMoeda(total == null ? 0f : total.floatValue()));
        }

        AlertDialog dialog = new AlertDialog.Builder(pActivity)
                .setTitle(R.string.selecione_pedido_troca_devolucao)
                .setItems(descricoes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Label positions match the array indexes, so `which` selects the tapped
                        // pedido.
                        pListener.onGetPedido(pPedidos.getJSONObject(which));
                    }
                })
                .create();
        // Tapping an item dismisses without cancelling, so null is sent only on a back press or an
        // outside touch.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                pListener.onGetPedido(null);
            }
        });
        dialog.show();
    }
}
