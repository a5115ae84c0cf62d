/*
 * Shows the payment screen of a sales order: the totals are bound one-way to a shared Pagamento
 * model and each payment line is listed in a RecyclerView. The model comes from the host activity
 * through Listener and is read by the binder, the adapter and every dialog callback, so nothing is
 * set up until it is non-null. Tapping a line checks it and then either opens a value dialog or,
 * for trade/return lines, fetches the credit through a replication call before storing a value. A
 * long press copies a payment line. After a value is stored, overpayment on non-cash lines is
 * undone, and card lines ask for a card id.
 */
package melbeTec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bindroid.BindingMode;
import bindroid.ui.UiBinder;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONNumber;
import com.embarcadero.javaandroid.TJSONObject;

import futura.android.application.br.ExceptionRes;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.dialog.CartaoDialog;
import melbeTec.dialog.PedidoVendaPagamentoItemDialog;
import melbeTec.dialog.PedidosTrocaDevolucaoDialog;
import melbeTec.model.pedido.Pagamento;
import melbeTec.replicador.controle.ControleReplicacaoGetTrocaDevolucao;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.utils.GenericUtils;

public class PedidoVendaPagamentoFrag extends Fragment {

    /**
     * The host activity must implement this; a null from onGetPagamento leaves the fragment with
     * an empty list and no bound totals.
     */
    public interface Listener {
        Pagamento onGetPagamento();
    }

    /**
     * Set once in onActivityCreated; every adapter method dereferences it, which is why the
     * adapter is attached only after the null check.
     */
    private Pagamento mPagamento;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pagamento_view, container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Checked before the cast below, which would otherwise throw ClassCastException; on
        // failure only an error message is shown.
        if (!(getActivity() instanceof Listener)) {
            MensagemView.show(getActivity(), "Interface PedidoVendaPagamentoFrag.Listener não implementada.", MensagemView.MensageTipo.ERRO);
            return;
        }

        mPagamento = ((Listener) getActivity()).onGetPagamento();
        if (mPagamento == null)
            return;

        // Both steps read mPagamento, so they run only after it is known to be non-null.
        iniciaComponentes();
        dataBinding();
    }

    private void iniciaComponentes() {
        RecyclerView caixaItemRec = getView().findViewById(R.id.PagamentoFrag_rvItens);
        RecyclerView.LayoutManager mLayoutManager;
        // Phones get a single column and tablets a two-column grid of payment lines.
        if (!FuncoesUteis.isDispositivoTablet(getActivity()))
            mLayoutManager = new LinearLayoutManager(getActivity());
        else
            mLayoutManager = new GridLayoutManager(getActivity(), 2);

        caixaItemRec.setLayoutManager(mLayoutManager);
        RecyclerView.Adapter mAdapter = new CaixaItemAdapter();
        caixaItemRec.setAdapter(mAdapter);
    }

    /**
     * Refreshes the whole list rather than one row, because reordering after a copy can move many
     * positions at once.
     */
    private void atualizarListaAfterItemDuplicado() {
        RecyclerView caixaItemRec = getView().findViewById(R.id.PagamentoFrag_rvItens);
        if (caixaItemRec.getAdapter() != null)
            caixaItemRec.getAdapter().notifyDataSetChanged();
    }

    private void dataBinding() {
        // Each call ties a TextView's Text to a property of mPagamento in ONE_WAY mode, so model
        // changes reach the screen while the labels write nothing back.
        UiBinder.bind(getActivity(), R.id.PagamentoFrag_tvTotalPedido, "Text", mPagamento, "TotalPedidoFormatado", BindingMode.ONE_WAY);
        UiBinder.bind(getActivity(), R.id.PagamentoFrag_tvTotalPago, "Text", mPagamento, "TotalPagoFormatado", BindingMode.ONE_WAY);
        UiBinder.bind(getActivity(), R.id.PagamentoFrag_tvTroco, "Text", mPagamento, "TrocoFormatado", BindingMode.ONE_WAY);
        UiBinder.bind(getActivity(), R.id.PagamentoFrag_tvRestante, "Text", mPagamento, "Restante", BindingMode.ONE_WAY);
        UiBinder.bind(getActivity(), R.id.PagamentoFrag_tvImpostos, "Text", mPagamento, "Imposto", BindingMode.ONE_WAY);
        UiBinder.bind(getActivity(), R.id.PagamentoFrag_tvDesconto, "Text", mPagamento, "TotalDescontoFormatado", BindingMode.ONE_WAY);
        UiBinder.bind(getActivity(), R.id.PagamentoFrag_tvAcrescimo, "Text", mPagamento, "TotalAcrescimoFormatado", BindingMode.ONE_WAY);
    }

    /**
     * Holds only the inflated root; the child TextViews are looked up on each bind.
     */
    public class CaixaItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLinearLayout;

        public CaixaItemViewHolder(LinearLayout v) {
            super(v);
            mLinearLayout = v;
        }
    }

    public class CaixaItemAdapter extends RecyclerView.Adapter<CaixaItemViewHolder> {
        private int lastPosition = -1;

        @Override
        public CaixaItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pagamento_item, parent, false);
            return new CaixaItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(CaixaItemViewHolder holder, int position) {
            // The position indexes mPagamento's line list, and getItemCount reads the size from
            // the same model, so both stay in step.
            final Pagamento.PagamentoItem item = mPagamento.getPagamentoItem(position);

            TextView tvDescricao = holder.mLinearLayout.findViewById(R.id.PagamentoItem_tvDescricao);
            TextView tvValor = holder.mLinearLayout.findViewById(R.id.PagamentoItem_tvValor);
            tvDescricao.setText(item.getTipoPagamento().getDescricao());
            tvValor.setText("R$ " + GenericUtils.formatarValor(item.getValor()));

            // Listeners are rebuilt on every bind so they capture the item now shown at this
            // position.
            holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // validarItem throws for a line that may not be edited; the message is
                        // shown and no dialog opens.
                        mPagamento.validarItem(item);

                        setPagamentoValor(item);
                    } catch (Exception e) {
                        MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                    }
                }
            });

            holder.mLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Lines with no value yet cannot be copied; returning false leaves the press
                    // unconsumed.
                    if (item.getValor() != 0) {
                        try {
                            // Copying makes sense only while something is still owed: with a total
                            // of 100 and 100 already paid this shows the already-paid message.
                            if (mPagamento.getTotalPago() >= mPagamento.getTotalPedido())
                                throw new ExceptionRes(R.string.valor_total_pedido_ja_pago);

                            mPagamento.validarItem(item);
                            duplicarFormaPagamento(item);
                            return true;
                        } catch (Exception e) {
                            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                        }
                    }

                    return false;
                }
            });

            // Temporary copies slide in, and the animation replays on every rebind while the flag
            // is set.
            if (item.isPagamentoDuplicadoTemporario())
                setAnimation(holder.mLinearLayout, true);
        }

        private void setAnimation(View viewToAnimate, boolean goToRight) {

            Animation anim;
            // Only true is passed from this adapter, so the right-to-left animation is the one
            // used.
            if (goToRight)
                anim = AnimationUtils.loadAnimation(getContext(), R.anim.trans_activity_right_to_left);
            else
                anim = AnimationUtils.loadAnimation(getContext(), R.anim.trans_activity_left_to_right);
            viewToAnimate.startAnimation(anim);
        }

        private void duplicarFormaPagamento(Pagamento.PagamentoItem item) {
            // The copy is opened for value entry at once; when ordenarPagamentos returns true the
            // whole list is refreshed.
            Pagamento.PagamentoItem itemDuplicado = mPagamento.duplicarFormaPagamento(item);
            setPagamentoValor(itemDuplicado);

            if (mPagamento.ordenarPagamentos()) {
                atualizarListaAfterItemDuplicado();
            }
        }

        @Override
        public int getItemCount() {
            return mPagamento.getPagamentoItemCount();
        }

        private void setPagamentoValor(final Pagamento.PagamentoItem item) {

            try {
                // An empty line cannot be filled once the order is fully paid, but a line that
                // already has a value can still be edited.
                if (item.getValor() == 0 && mPagamento.getTotalPago() >= mPagamento.getTotalPedido())
                    throw new ExceptionRes(R.string.valor_total_pedido_ja_pago);

                // Trade/return values come from the replication lookup instead of being typed in.
                if (item.getTipoPagamento().getTipo() == TiposComum.TipoPgto.TROCADEVOLUCAO) {
                    setPagamentoTrocaDevolucao(item);
                } else {
                    PedidoVendaPagamentoItemDialog.show(getActivity(), item, new PedidoVendaPagamentoItemDialog.Listener() {

                        @Override
                        public void onSetValor(Pagamento.PagamentoItem item, Float valor) {
                            try {
                                setValorItem(item, valor);
                            } catch (Exception e) {
                                MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                            }
                        }

                        // Cancelling removes the line only when it is a temporary copy;
                        // deleteValorItem ignores other lines.
                        @Override
                        public void onCancel(Pagamento.PagamentoItem item) {
                            deleteValorItem(item);
                        }
                    }, mPagamento);
                }
            } catch (Exception e) {
                MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
            }
        }

        private void deleteValorItem(Pagamento.PagamentoItem item) {
            // Original lines are never removed here, only temporary copies.
            if (!item.isPagamentoDuplicadoTemporario())
                return;

            item.setValor(0f);

            // The position is read before removal, because the removed item would no longer be
            // found in the list.
            int pos = mPagamento.indexOf(item);
            mPagamento.removePagamento(item);
            notifyItemRemoved(pos);
        }

        private void setValorItem(Pagamento.PagamentoItem item, float valor) throws Exception {
            // Negative input is clamped to zero.
            if (valor < 0)
                valor = 0;

            // A zero on a removable payment type deletes the row: the duplicate flag is set first
            // so deleteValorItem gets past its guard. Otherwise zero is stored like any value.
            if (valor == 0 && mPagamento.canRemove(item.getTipoPagamento())) {
                item.setPagamentoDuplicado(true);
                deleteValorItem(item);
                return;
            }

            // The value is stored and the row redrawn before the post-checks, which may reset it
            // again.
            item.setValor(valor);
            notifyItemChanged(mPagamento.indexOf(item));
            afterSetPagamentoValor(item);
        }

        private void setPagamentoTrocaDevolucao(final Pagamento.PagamentoItem pItem) throws Exception {

            // Carries the order id in and the trade type, credit and order list out; results are
            // read only in OnSucesso.
            final ControleReplicacaoGetTrocaDevolucao trocaDevolucao = new ControleReplicacaoGetTrocaDevolucao();
            trocaDevolucao.setPedidoId(mPagamento.getPedido().getId());

            trocaDevolucao.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
                @Override
                public void OnSucesso() {
                    try {

                        // COMPLETA applies the whole credit and SIMPLES lets the user pick one
                        // order; any other type leaves the line unchanged.
                        switch (trocaDevolucao.getTrocaPDVTipo()) {
                            case COMPLETA:
                                setPagamentoTrocaDevolucaoCompleta(pItem, trocaDevolucao.getCredito(), trocaDevolucao.getPedidos());
                                break;
                            case SIMPLES:
                                setPagamentoTrocaDevolucaoSimples(pItem, trocaDevolucao.getPedidos());
                        }

                    } catch (Exception e) {
                        MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                    }
                }

                @Override
                public void OnErro(String messageReturn) {
                    MensagemView.show(getActivity(), messageReturn, MensagemView.MensageTipo.ERRO);
                }
            });

            trocaDevolucao.execute(getActivity());
        }

        private void setPagamentoTrocaDevolucaoCompleta(Pagamento.PagamentoItem pItem, float credito, TJSONArray pedidos) throws Exception {
            // The credit is capped at what is still owed: total 150, paid 100 and credit 80 gives
            // 50.
            final float aPagar = mPagamento.getTotalPedido() - mPagamento.getTotalPago();
            if (credito > aPagar)
                credito = aPagar;

            mPagamento.setPedidosTrocaDevolucao(pedidos);
            setValorItem(pItem, credito);
        }

        private void setPagamentoTrocaDevolucaoSimples(final Pagamento.PagamentoItem pItem, final TJSONArray pedidos) throws Exception {
            PedidosTrocaDevolucaoDialog.show(getActivity(), pedidos, new PedidosTrocaDevolucaoDialog.Listener() {
                @Override
                public void onGetPedido(TJSONObject pedido) {
                    if (pedido == null)
                        return;

                    try {
                        // Reads the ID and TOTAL_PEDIDO fields as TJSONNumber; a missing field or
                        // another JSON type throws and is shown as an error.
                        int pedidoId = ((TJSONNumber) pedido.get("ID").value).getValue().intValue();
                        float aPagar = ((TJSONNumber) pedido.get("TOTAL_PEDIDO").value).getValue().floatValue();

                        // Same cap as the complete case: a chosen order of 120 with 30 still owed
                        // applies 30.
                        final float aRestar = mPagamento.getTotalPedido() - mPagamento.getTotalPago();
                        if (aPagar > aRestar)
                            aPagar = aRestar;

                        // The chosen order id is stored on the model before the value is set, so
                        // it is recorded even if the later checks reset the value.
                        mPagamento.setTrocaDevolucaoPedidoID(pedidoId);
                        setValorItem(pItem, aPagar);
                    } catch (Exception e) {
                        MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                    }
                }
            });
        }

        private void afterSetPagamentoValor(Pagamento.PagamentoItem item) throws Exception {
            // Zero or negative values skip the overpayment and card checks.
            if (item.getValor() <= 0)
                return;

            // Only cash may exceed the order total, since the excess becomes change. For other
            // types, paid 120 against 100 resets the line to zero (which may remove a removable
            // row) and then reports that this type gives no change.
            if (mPagamento.getTotalPago() > mPagamento.getTotalPedido() && item.getTipoPagamento().getTipo() != TiposComum.TipoPgto.DINHEIRO) {
                setValorItem(item, 0f);
                throw new ExceptionRes(R.string.tipo_pagamento_sem_troco);
            }

            switch (item.getTipoPagamento().getTipo()) {
                // Card payments go on to ask which card was used.
                case CARTAOCREDITO:
                case CARTAODEBITO:
                    setCartaoID(item);
                    break;
            }
        }

        private void setCartaoID(final Pagamento.PagamentoItem pItem) throws Exception {
            // The card is asked for only when the payment type's getVendaCadastra flag is set.
            if (!pItem.getTipoPagamento().getVendaCadastra())
                return;

            CartaoDialog.show(getActivity(), mPagamento.getPedido().getEmpresa(), getCartaoTipo(pItem), new CartaoDialog.Listener() {

                @Override
                public void onGetCartao(int cartaoID) {
                    try {
                        // A card id of zero counts as no card: the value is cleared, the row is
                        // redrawn and an error is shown.
                        if (cartaoID == 0) {
                            pItem.setValor(0f);
                            notifyItemChanged(mPagamento.indexOf(pItem));
                            throw new ExceptionRes(R.string.cartao_invalido);
                        }

                        pItem.setCartaoId(cartaoID);
                    } catch (Exception e) {
                        MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                    }
                }

                @Override
                public void onErro(Exception E) {
                    // A failure in the card dialog also clears the line's value, so the order does
                    // not stay paid without a card.
                    pItem.setValor(0f);
                    notifyItemChanged(mPagamento.indexOf(pItem));
                    MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(E), MensagemView.MensageTipo.ERRO);
                }
            });
        }
    }

    /**
     * Maps credit and debit payment types to the card type the card dialog expects; any other type
     * throws. Its only caller runs for card lines alone.
     */
    private TiposComum.CartaoTipo getCartaoTipo(Pagamento.PagamentoItem item) throws Exception {
        switch (item.getTipoPagamento().getTipo()) {
            case CARTAOCREDITO:
                return TiposComum.CartaoTipo.CREDITO;

            case CARTAODEBITO:
                return TiposComum.CartaoTipo.DEBITO;

            default:
                throw new ExceptionRes(R.string.tipo_cartao_invalido);
        }
    }
}
