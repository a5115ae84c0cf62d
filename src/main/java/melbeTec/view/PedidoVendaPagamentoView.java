/*
 * execute stores the listener in a static field and passes the order id and the unsupported
 * payment types as extras. onCreate restores or builds the Pagamento, which the fragment reads
 * through onGetPagamento. confirmar saves it and fills a PagamentoParcelable. When one payment
 * item generates a receivable, confirmar chains two dialogs, first the collection type and then
 * the current account, before finalizar hands the result to the listener.
 */
package melbeTec.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.dialog.CobrancaTipoDialog;
import melbeTec.dialog.ContaCorrenteDialog;
import melbeTec.fragment.PedidoVendaPagamentoFrag;
import melbeTec.model.pedido.Pagamento;
import melbeTec.parcelable.PagamentoParcelable;
import melbeTec.valepresente.ValePresenteItemParcelable;
import melbeTec.valepresente.ValePresentePagamentoParcelable;

import java.util.ArrayList;

/**
 * Tela de pagamento da baixa do pedido pelo PDV: lista as formas de pagamento do pedido
 * (PedidoVendaPagamentoFrag) e, em Confirmar, grava os pagamentos do pedido em caixa_item. Com uma
 * forma que gera conta a receber, pede o tipo de cobrança e a conta corrente. O resultado vai ao
 * PagamentoListener e a tela fecha; voltar fecha sem resultado.
 */
public class PedidoVendaPagamentoView extends BaseActivity implements PedidoVendaPagamentoFrag.Listener, View.OnClickListener {

    /**
     * Receives the payment result after the screen has finished.
     */
    public interface PagamentoListener {
        void onSetPagamento(PagamentoParcelable pagamentoParcelable, ArrayList<ValePresenteItemParcelable> valePresenteItensParcelable,
                            ValePresentePagamentoParcelable valePresentePagamentoParcelable);
    }

    /**
     * Order id extra; onCreate reads it with a default of 0.
     */
    private static final String PEDIDO_ID_EXTRA_NAME = "pedido_id";
    /**
     * Serializable list of payment types, always present because execute substitutes an empty list
     * for null.
     */
    private static final String TIPOS_NAO_SUPORTADOS_EXTRA_NAME = "tipos_nao_suportados";
    /**
     * Key used with putObject and popObject to keep the payment across recreation.
     */
    private static final String OBJECT_PAGAMENTO = "pagamento";

    /** O listener não viaja no intent; fica aqui até a tela dar o resultado. */
    private static PagamentoListener sListener;

    /**
     * One instance shared with the fragment; it survives recreation through onSaveObjects.
     */
    private Pagamento mPagamento;

    /**
     * A later call overwrites sListener, so only the most recent caller gets the result.
     */
    public static void execute(Activity pActivity, Integer pPedidoID, ArrayList<TiposComum.TipoPgto> pTiposNaoSuportados, PagamentoListener pListener) {
        sListener = pListener;
        Intent intent = new Intent(pActivity, PedidoVendaPagamentoView.class);
        intent.putExtra(PEDIDO_ID_EXTRA_NAME, pPedidoID);
        intent.putExtra(TIPOS_NAO_SUPORTADOS_EXTRA_NAME, pTiposNaoSuportados == null ? new ArrayList<TiposComum.TipoPgto>() : pTiposNaoSuportados);
        pActivity.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        setSupportActionBar(findViewById(R.id.FragmentHost_toolbar));
        setTitle(R.string.pagamento_pedido_titulo);

        if (hasSavedInstance())
            mPagamento = (Pagamento) popObject(OBJECT_PAGAMENTO);

        if (mPagamento == null) {
            try {
                // The unchecked cast relies on execute having stored an ArrayList of TipoPgto.
                mPagamento = new Pagamento(getIntent().getIntExtra(PEDIDO_ID_EXTRA_NAME, 0),
                        (ArrayList<TiposComum.TipoPgto>) getIntent().getSerializableExtra(TIPOS_NAO_SUPORTADOS_EXTRA_NAME));
            } catch (Exception e) {
                // If building the payment fails, the screen closes with the error; the return
                // keeps the fragment from being added.
                MensagemView.showErrorAndFinish(this, e);
                return;
            }
        }

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.FragmentHost_lyConteudo, new PedidoVendaPagamentoFrag()).commit();

        findViewById(R.id.FragmentHost_btnConfirmar).setOnClickListener(this);
    }

    @Override
    protected void onSaveObjects() {
        putObject(OBJECT_PAGAMENTO, mPagamento);
    }

    @Override
    public Pagamento onGetPagamento() {
        return mPagamento;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.FragmentHost_btnConfirmar)
            confirmar();
    }

    private void confirmar() {
        try {
            // If save throws, the message is shown, nothing reaches the listener and the screen
            // stays open.
            mPagamento.save();
        } catch (Exception e) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
            return;
        }

        final PagamentoParcelable pagamentoParcelable = new PagamentoParcelable();
        // 0 means no exchange or return order, and in that case the field is left unset.
        if (mPagamento.getTrocaDevolucaoPedidoID() != 0)
            pagamentoParcelable.setTrocaDevolucaoPedidoID(mPagamento.getTrocaDevolucaoPedidoID());

        Pagamento.PagamentoItem itemConta = mPagamento.getPagamentoItemGerarConta();
        // Without an item that generates a receivable, the result carries no account data and goes
        // straight to the listener.
        if (itemConta == null) {
            finalizar(pagamentoParcelable);
            return;
        }

        // A forma que gera conta a receber cobra o cliente do pedido, no prazo de faturamento do
        // pedido, pelo valor da forma.
        pagamentoParcelable.setGerarConta(true);
        pagamentoParcelable.setValorConta(itemConta.getValor());
        pagamentoParcelable.setContaCadastroID(mPagamento.getPedido().getCadastro());
        pagamentoParcelable.setFaturaPrazoID(mPagamento.getPedido().getFaturaPrazo());

        // By this point save has already run; the result reaches the listener only after both
        // dialogs return a value.
        CobrancaTipoDialog.show(this, new CobrancaTipoDialog.Listener() {
            @Override
            public void onGetCobrancaTipo(TiposComum.CobrancaTipo cobrancaTipo) {
                pagamentoParcelable.setCobrancaTipo(cobrancaTipo);
                // The account list depends on the order's company and on the collection type just
                // chosen.
                ContaCorrenteDialog.show(PedidoVendaPagamentoView.this, mPagamento.getPedido().getEmpresa(), cobrancaTipo, new ContaCorrenteDialog.Listener() {
                    @Override
                    public void onGetContaCorrente(int contaCorrenteID) {
                        pagamentoParcelable.setContaCorrenteID(contaCorrenteID);
                        finalizar(pagamentoParcelable);
                    }

                    @Override
                    public void onErro(Exception e) {
                        // On error the screen stays open and no result is delivered.
                        MensagemView.show(PedidoVendaPagamentoView.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                    }
                });
            }
        });
    }

    /**
     * Esta tela não lê vale-presente: a lista vai vazia e o pagamento com vale, nulo.
     */
    private void finalizar(PagamentoParcelable pPagamentoParcelable) {
        // Cleared before finish and called after it, so a stored listener receives at most one
        // result.
        PagamentoListener listener = sListener;
        sListener = null;
        finish();
        if (listener != null)
            listener.onSetPagamento(pPagamentoParcelable, new ArrayList<ValePresenteItemParcelable>(), null);
    }
}
