package melbeTec.dialog;

import androidx.fragment.app.FragmentActivity;

import melbeTec.model.pedido.Pagamento;

/**
 * Valor de uma forma de pagamento do pedido: sugere o valor já informado, ou, com a forma ainda
 * vazia, o que falta pagar. Cancelar avisa onCancel (o chamador descarta uma forma duplicada).
 */
public class PedidoVendaPagamentoItemDialog {

    public interface Listener {
        void onSetValor(Pagamento.PagamentoItem item, Float valor);

        void onCancel(Pagamento.PagamentoItem item);
    }

    public static void show(FragmentActivity pActivity, final Pagamento.PagamentoItem pItem, final Listener pListener, Pagamento pPagamento) {
        float valorInicial = pItem.getValor() != 0 ? pItem.getValor() : Math.max(pPagamento.getRestanteFloat(), 0f);

        ValorDialog.show(pActivity, pItem.getTipoPagamento().getDescricao(), valorInicial, new ValorDialog.Listener() {
            @Override
            public void onValor(float pValor) {
                pListener.onSetValor(pItem, pValor);
            }

            @Override
            public void onCancelar() {
                pListener.onCancel(pItem);
            }
        });
    }
}
