package melbeTec.dialog.replicacao;

import androidx.fragment.app.FragmentActivity;

import melbeTec.dialog.ValorDialog;
import melbeTec.model.pedido.CaixaFechamento;

/**
 * Valor contado de uma forma de pagamento no fechamento do caixa, já preenchido com o valor do
 * item. Cancelar não muda nada.
 */
public class CaixaFechamentoItemDialog {

    public interface Listener {
        void onSetValor(float pValor);
    }

    public static void show(FragmentActivity pActivity, CaixaFechamento.Item pItem, final Listener pListener) {
        ValorDialog.show(pActivity, pItem.getTipoPagamento().getDescricao(), pItem.getValor(), new ValorDialog.Listener() {
            @Override
            public void onValor(float pValor) {
                pListener.onSetValor(pValor);
            }

            @Override
            public void onCancelar() {
            }
        });
    }
}
