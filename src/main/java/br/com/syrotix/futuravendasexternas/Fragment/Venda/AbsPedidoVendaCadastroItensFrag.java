/*
 * Base Android fragment for typing the items of a sales order: concrete subclasses supply the
 * layout, widgets and bindings, and this class handles the order logic shared by all of them.
 * onActivityCreated takes the order and the item being typed from the host activity and runs the
 * subclass setup hooks. It can also apply stock balances passed in the "gerar_pedido" intent
 * extra. gravarItem validates the item and can expand a kit into its component items, whose stock
 * is queried one after another through TaskQueue. executeGravarItem then runs the
 * ControleEstoqueVenda check before adding each item to the order. If stock is required but
 * unknown, the save waits on mWaitgForCalculo and resumes from the stock-query callback.
 */
package br.com.syrotix.futuravendasexternas.Fragment.Venda;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import bindroid.Binding;

import br.com.syrotix.futuravendasexternas.Control.ControleReplicacaoConsultaEstoque;
import br.com.syrotix.futuravendasexternas.Interface.PedidoVendaListener;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Dialog.PedidoItemFlexDescontoDialog;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.dialog.SubMenuDialog;
import futura.android.geral.Tipos;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.produto.ProdutoKitDB;
import melbeTec.controle.ControleEstoqueVenda;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.pedido.Pedido;
import melbeTec.model.pedido.PedidoItem;
import melbeTec.model.produto.Produto;
import melbeTec.model.produto.ProdutoCodigoCaixa;
import melbeTec.model.produto.ProdutoKit;
import melbeTec.model.produto.ProdutoKitItem;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.utils.TaskQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * None of the SubMenuDialog.OnSubMenuClick methods are implemented here, so concrete subclasses
 * supply them along with the other abstract members.
 */
public abstract class AbsPedidoVendaCadastroItensFrag extends Fragment implements SubMenuDialog.OnSubMenuClick, PedidoItem.IProdutoPesquisaListener {

    /**
     * The order supplied by the host activity. It stays null until onActivityCreated succeeds, and
     * every stock and save path reads it.
     */
    protected Pedido mPedido;
    /**
     * The item currently being typed. It is replaced by a fresh item from onNovoItemDigitacao
     * after a cancel or after the last item of a save, and the bindings must then be re-pointed
     * through atualizarDataBindingProduto.
     */
    protected PedidoItem mPedidoItem;
    /**
     * Passed to setEnabled in onActivityCreated. Nothing here assigns it, so it stays false unless
     * a subclass sets it first.
     */
    protected boolean mEnabled;

    /**
     * One controller serves every stock query. Each query overwrites its empresa, produto and
     * finish callback, so queries that overlap share the last settings.
     */
    protected ControleReplicacaoConsultaEstoque mConsultaEstoque;

    /**
     * These five bindings are created by subclasses in dataBinding. atualizarDataBindingProduto
     * dereferences all of them, so they must be non-null before it runs.
     */
    protected Binding PedidoItemCodBarra = null;
    protected Binding PedidoItemLkpCodBarra = null;
    protected Binding PedidoItemQuantidade = null;
    protected Binding PedidoItemValor = null;
    protected Binding PedidoItemUnidade = null;

    /**
     * Sequence of the listed item whose stock was last requested by calcularEstoque(Integer). The
     * success callback reads the field when the query finishes, so a newer request made before
     * then redirects the result to the newer item.
     */
    protected Integer mSequenciaCalculoEstoque = null;
    protected boolean mLocalizaItemVenda = false;

    /**
     * Set by executeGravarItem when stock must be validated but is still unknown. A successful
     * stock query then saves mPedidoItem and clears the flag; a failed query also clears it.
     */
    protected boolean mWaitgForCalculo;

    /**
     * onActivityCreated calls these hooks in a fixed order: iniciaComponentes, then dataBinding,
     * then setEnabled, so bindings can rely on the components already existing.
     */
    public abstract void iniciaComponentes();
    public abstract void dataBinding();
    public abstract void setEnabled(Boolean pEnabled);
    public abstract EditText getEditCodigoBarras();
    public abstract CardView getCardViewItens();

    public AbsPedidoVendaCadastroItensFrag getItensFrag() {
        return this;
    }
    /**
     * Layout resource inflated by onCreateView.
     */
    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Because the layout is inflated with a null parent, the root view's layout_* attributes
        // are not resolved against the container.
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Cleared so that a recreated fragment does not save automatically when a leftover
            // stock query completes.
            mWaitgForCalculo = false;
            // The host activity must implement PedidoVendaListener; otherwise the exception thrown
            // below is caught and shown as an error.
            if (getActivity() instanceof PedidoVendaListener) {
                mPedido = ((PedidoVendaListener) getActivity()).getPedido();
                mPedidoItem = ((PedidoVendaListener) getActivity()).getPedidoItem();
                // Registers this fragment so the item can call pesquisarProduto.
                mPedidoItem.setpesquisaProduto(this);

            mConsultaEstoque = new ControleReplicacaoConsultaEstoque();


            // Components must exist before the bindings are attached, and the bindings must exist
            // before setEnabled changes the widgets.
            iniciaComponentes();
            dataBinding();
            setEnabled(mEnabled);

                // The extra holds a JSON array of objects with ID_PRODUTO and SALDO, and every
                // order item with a matching product gets SALDO as its stock. For example,
                // [{"ID_PRODUTO":5,"SALDO":12.5}] sets the stock to 12.5 on every item of product
                // 5. An empty array returns from the whole method, which skips the card visibility
                // update at the end.
                if(getActivity().getIntent().hasExtra("gerar_pedido")){
                    TJSONArray lista= new TJSONArray(new JSONArray(getActivity().getIntent().getStringExtra("gerar_pedido")));
                    if(lista.size() == 0)
                        return;

                    for (int i = 0; i < lista.size(); i++) {
                        TJSONObject produto = lista.getJSONObject(i);
                        for (PedidoItem _PedidoItem: mPedido.getPedidoItens()) {
                            if(produto.getInt("ID_PRODUTO").intValue() == _PedidoItem.getProdutoInteger().intValue()){
                                _PedidoItem.setEstoque(produto.getDouble("SALDO").floatValue());
                            }
                        }
                        // The item list is refreshed once per JSON entry, after the matching items
                        // have been updated.
                        mPedido.SetListItens();
                    }
                }


            } else {
                throw new Exception("Interface PedidoVendaListener não implementada!");
            }
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName().toString(), "onActivityCreated", ex);
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
        }

        // This runs even after a caught exception, and it needs mPedido to be non-null to show the
        // item card.
        if (mPedido != null && mPedido.getPedidoItens().size() > 0)
            getCardViewItens().setVisibility(View.VISIBLE);

    }

    /**
     * Discards the item being typed by asking the activity for a new one, rebinds the fields to it
     * and puts focus back on the barcode field. The refocus happens even when the replacement
     * fails.
     */
    public void cancelarItem() {
        try {
            View v = getActivity().getCurrentFocus();
            if (v != null) {
                v.clearFocus();
            }
            mPedidoItem = ((PedidoVendaListener) getActivity()).onNovoItemDigitacao();
            mPedidoItem.setpesquisaProduto(this);
            atualizarDataBindingProduto();

        }catch (Exception ex)
        {
            MensagemView.show(getActivity(), ex.getMessage(), MensagemView.MensageTipo.ERRO);
        }

        if (!getEditCodigoBarras().isFocused()) {
            getEditCodigoBarras().requestFocus();
        }
    }

    /**
     * Re-points each binding to the current mPedidoItem. The property name strings must match
     * properties on PedidoItem; for example, the barcode field is bound to
     * "CarregarProdutoByType".
     */
    public void atualizarDataBindingProduto() {
        PedidoItemCodBarra.SetSourceProperty(mPedidoItem, "CarregarProdutoByType");
        PedidoItemQuantidade.SetSourceProperty(mPedidoItem, "Quantidade");
        PedidoItemValor.SetSourceProperty(mPedidoItem, "UnitValor");
        PedidoItemLkpCodBarra.SetSourceProperty(mPedidoItem, "ProdutoDescricao");
        PedidoItemUnidade.SetSourceProperty(mPedidoItem, "ProdutoUnidade");
    }

    /**
     * The stock is queried only when the stock-validation parameter is not NAO_VALIDA.
     */
    public void estoqueAutomatico(PedidoItem pPedidoItem) {

        if (Parametros.getInstace().getCalculoEstoqueVenda() != ParametrosTipos.CalculoEstoqueVendaTipo.NAO_VALIDA) {
            calcularEstoque(pPedidoItem);
        }
    }

    /**
     * Opens the flex discount dialog only when the order has a company, the item has a product and
     * the order has either a regular or an external seller. Each missing value shows its own
     * message and stops. Exceptions from the dialog are only printed.
     */
    public void descontoFlexItem(PedidoItem pPedidoItem){
            if (mPedido.getEmpresaInteger() == null) {
                MensagemView.show(getActivity(), R.string.digite_a_empresa, MensagemView.MensageTipo.ERRO);
                return;
            }
            if (pPedidoItem.getProdutoInteger() == null) {
                MensagemView.show(getActivity(), R.string.digite_o_produto, MensagemView.MensageTipo.ERRO);
                return;
            }
            if ( (mPedido.getVendedorInteger() == null) && (mPedido.getVendedorExternoInteger() == null) ) {
                MensagemView.show(getActivity(), R.string.digite_o_vendedor, MensagemView.MensageTipo.ERRO);
                return;
            }

            // Clearing and then requesting focus on the current view keeps the focus in place
            // while letting the view handle its focus change.
            View v = getActivity().getCurrentFocus();
            if (v != null) {
                v.clearFocus();
                v.requestFocus();
            }

            PedidoItemFlexDescontoDialog _PedidoItemFlexDescontoDialog = new PedidoItemFlexDescontoDialog();
            try {
                _PedidoItemFlexDescontoDialog.show(getActivity(), pPedidoItem, mPedido, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    public void calcularEstoque(PedidoItem pPedidoItem) {
        calcularEstoque(pPedidoItem, null);
    }

    /**
     * Validation errors go to onCalculoResult when one is given and are shown as a message
     * otherwise. The query itself is posted to the UI thread. Without an activity, success is
     * reported without any query, so the item keeps whatever stock it already had.
     */
    public void calcularEstoque(final PedidoItem pPedidoItem, final OnCalculoResult onCalculoResult) {
        if (this.mPedido.getEmpresaInteger() == null) {
            if (onCalculoResult == null) {
                MensagemView.show(getActivity(), R.string.digite_a_empresa, MensagemView.MensageTipo.ERRO);
            } else {
                onCalculoResult.onErro(new ExceptionRes(R.string.digite_a_empresa));
            }
            return;
        }
        if (pPedidoItem.getProdutoInteger() == null) {
            if (onCalculoResult == null) {
                MensagemView.show(getActivity(), R.string.digite_o_produto, MensagemView.MensageTipo.ERRO);
            } else {
                onCalculoResult.onErro(new ExceptionRes(R.string.digite_o_produto));
            }
            return;
        }

        if(getActivity() != null ) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mConsultaEstoque.setEmpresa(mPedido.getEmpresaInteger());
                    mConsultaEstoque.setProduto(pPedidoItem.getProdutoInteger());
                    mConsultaEstoque.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
                        @Override
                        public void OnSucesso() {
                            try {

                                // On success the item's stock is stored and the list refreshed. If
                                // a save was waiting, gravarItem(false) saves mPedidoItem, which
                                // is not necessarily pPedidoItem.
                                pPedidoItem.setEstoque(mConsultaEstoque.getEstoque());
                                mPedido.SetListItens();
                                if (mWaitgForCalculo) {
                                    gravarItem(false);
                                }
                            } finally {
                                // The finally block guarantees that the flag is cleared and the
                                // caller is notified even if the save throws.
                                mWaitgForCalculo = false;
                                if (onCalculoResult != null) {
                                    onCalculoResult.onSucesso();
                                }
                            }
                        }

                        @Override
                        public void OnErro(String pMsg) {
                            mWaitgForCalculo = false;
                            // The generic error is always shown. A caller's onErro also receives
                            // the raw message, so a kit expansion shows two messages.
                            MensagemView.show(getActivity(), getActivity().getString(R.string.ErroConsultarEstoque), MensagemView.MensageTipo.ERRO);

                            if (onCalculoResult != null) {
                                onCalculoResult.onErro(new Exception(pMsg));
                            }
                        }
                    });
                    mConsultaEstoque.execute(getActivity());
                }
            });
        }else{
            if(onCalculoResult!= null)
                onCalculoResult.onSucesso();

        }
    }

    /**
     * With pUltimoItem true, focus is simply cleared. With false, the current view is cleared and
     * refocused so typing can continue. Without a product the method returns before the refocus
     * and card update. Validation failures from Validar land in the outer catch.
     */
    public void gravarItem(boolean pUltimoItem) {
        try {
            View v = getActivity().getCurrentFocus();
            if (v != null) {
                if(pUltimoItem) {
                    v.clearFocus();
                }else {
                    v.clearFocus();
                    v.requestFocus();
                }
            }

            if (mPedidoItem.getProduto() == null) {
                return;
            }
            mPedidoItem.Validar();
            // An item is expanded into its components only when the LancaItensKit parameter is SIM
            // and the product is a kit.
            if (Parametros.getInstace().getLancaItensKit() == Tipos.LancaItensKit.SIM && isKit(mPedidoItem.getProdutoInteger())) {
                ProdutoKit _ProdutoKit = new ProdutoKit();
                try {
                    if (!ProdutoKitDB.getInstance().LoadProdutoKit(mPedidoItem.getProdutoInteger(), _ProdutoKit)) {
                        MensagemView.show(getActivity(), getActivity().getString(R.string.ErroConsultarKit), MensagemView.MensageTipo.ERRO);
                        return;
                    }
                } catch (Exception e) {
                    MensagemView.show(getActivity(), e.getMessage(), MensagemView.MensageTipo.ERRO);
                    return;
                }

                // The kit's total value is spread across its components. Each component is saved
                // in turn, and only the last one gets the flag that replaces the typed item with a
                // fresh one.
                kitItensToPedidoItem(_ProdutoKit.getProdutoKitItens(), mPedidoItem.getQuantidade(), _ProdutoKit.getQuantidadeTotal(), mPedidoItem.getUnitValor(), new OnKitResult() {
                        @Override
                        public void onSucesso(final ArrayList<PedidoItem> _PedidoItems) {
                            try {
                                for (int i = 0; i < _PedidoItems.size(); i++) {
                                    // The first exception ends the loop, so later components are
                                    // not saved.
                                    executeGravarItem(_PedidoItems.get(i), i < (_PedidoItems.size() - 1) ? false : true);
                                }
                            } catch (Exception ex) {
                                MensagemView.show(getActivity(), ex.getMessage(), MensagemView.MensageTipo.ERRO);
                            }
                        }

                    @Override
                    public void onErro(Exception ex) {
                        MensagemView.show(getActivity(), ex.getMessage(), MensagemView.MensageTipo.ERRO);
                    }
                });
            } else {
                executeGravarItem(mPedidoItem, true);
            }
        } catch (Exception ex) {
            MensagemView.show(getActivity(), ex.getMessage(), MensagemView.MensageTipo.ERRO);
        }
        // Only the last item returns focus to the barcode field.
        if(pUltimoItem) {
            if (!getEditCodigoBarras().isFocused()) {
                getEditCodigoBarras().requestFocus();
            }
        }

        setVisibleCardViewItens();
    }

    /**
     * Validar may throw, and when a seller per item is required, a user without a linked employee
     * throws vendedor_vinculado_com_usuario. If stock must be validated but is still null, the
     * method only sets mWaitgForCalculo and adds nothing; the save resumes when calcularEstoque
     * succeeds.
     */
    public void executeGravarItem(final PedidoItem pPedidoItem, final boolean pUltimoItemFlag) throws Exception {
        pPedidoItem.Validar();

        if (Parametros.getInstace().getUtilizaVendedorPorItem()) {
            if (ControleAcesso.getInstance().getUser_current().getFk_funcionario() == null) {
                throw new ExceptionRes(R.string.vendedor_vinculado_com_usuario);
            }
            pPedidoItem.setVendedorInteger(ControleAcesso.getInstance().getUser_current().getFk_funcionario());
        }

        if ((Parametros.getInstace().getCalculoEstoqueVenda() != ParametrosTipos.CalculoEstoqueVendaTipo.NAO_VALIDA) && (pPedidoItem.getEstoque() == null)) {
            mWaitgForCalculo = true;
        } else {

            final ControleEstoqueVenda controleEstoqueVenda = new ControleEstoqueVenda();
            controleEstoqueVenda.calcularEstoque(pPedidoItem, mPedido, new ControleEstoqueVenda.CalculoEstoqueListener() {
                // Captured when the listener is built, before onPreExecute inflates the quantity,
                // so both onResult and onError can restore it.
                final float qtdOriginal = pPedidoItem.getQuantidade();

                // Soma a quantidade já lançada do mesmo produto quando o agrupamento de produtos está ativo
                private float getQuantidadePedido(PedidoItem item) {

                    // For example, with two listed lines of product 7 holding quantities 2 and 3,
                    // a new line of 1 is checked as 6. Lines are matched by product id, so the
                    // item itself is counted if it is already in the list.
                    if(!Parametros.getInstace().getAgrupamentoProduto())
                        return 0;

                    float pedido = 0;
                    ArrayList<PedidoItem> listPedido = mPedido.getPedidoItens();
                    for (int i = 0; i < listPedido.size(); i++) {
                        if(item.getProduto().getId().intValue() == listPedido.get(i).getProduto().getId().intValue())
                            pedido +=  listPedido.get(i).getQuantidade();
                    }
                    return pedido;
                }

                @Override
                public void onPreExecute() {
                    try {
                        // The quantity is raised temporarily so the stock check sees the order's
                        // whole quantity of this product.
                        pPedidoItem.setQuantidade(qtdOriginal + getQuantidadePedido(pPedidoItem));
                    } catch (Exception ex) {
                        MensagemView.show(getActivity(), ex.getMessage(), MensagemView.MensageTipo.ERRO);
                    }
                }

                @Override
                public void onShowConfirmacao(final ControleEstoqueVenda.CalculoEstoqueConfirmacaoListener pListener, String pMensage) {
                    // Only the positive button calls onConfirmacao; the negative button has no
                    // listener.
                    FuncoesUteis.Confirmacao(R.string.confirmacao, pMensage, getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pListener.onConfirmacao();
                        }
                    }, null);
                }

                @Override
                public void onResult() {
                    try {
                        // The original quantity is restored before the box conversion and before
                        // the item is added to the order.
                        pPedidoItem.setQuantidade(qtdOriginal);
                        // atualizaCodigoCaixa works on mPedidoItem, which is the same object as
                        // pPedidoItem only outside kit expansion.
                        atualizaCodigoCaixa();
                        mPedido.AddItem(pPedidoItem);
                        if (pUltimoItemFlag) {
                            // Only the last item of a save replaces the typed item and rebinds the
                            // fields.
                            mPedidoItem = ((PedidoVendaListener) getActivity()).onNovoItemDigitacao();
                            mPedidoItem.setpesquisaProduto(AbsPedidoVendaCadastroItensFrag.this);
                            atualizarDataBindingProduto();
                            setVisibleCardViewItens();
                        }
                    } catch (Exception e) {
                        MensagemView.show(getActivity(), e.getMessage(), MensagemView.MensageTipo.ERRO);
                    }


                }

                @Override
                public void onError(String mensage) {
                    try {
                        // The original quantity is restored before the error from the stock check
                        // is shown.
                        pPedidoItem.setQuantidade(qtdOriginal);
                    } catch (Exception e) {
                        MensagemView.show(getActivity(), e.getMessage(), MensagemView.MensageTipo.ERRO);
                    }

                    MensagemView.show(getActivity(), mensage, MensagemView.MensageTipo.ERRO);
                }
            });
        }
    }

    /**
     * Counts the PRODUTO_KIT rows for this product id, joined to PRODUTO and limited to products
     * whose type is not ACABADO. Any positive count means a kit. Any exception, including a null
     * id or a non-numeric result, yields false.
     */
    public boolean isKit(Integer pIdProduto) {
            try {
                String Result = BaseDados.getInstance().getLoockup(pIdProduto.toString(), "PRODUTO_KIT K LEFT JOIN PRODUTO P ON P._ID = K.FK_PRODUTO", "FK_PRODUTO", "COUNT(*)", "P.TIPO <> " + Produto.ProdutoTipo.ACABADO.ordinal());
                return Integer.parseInt(Result) > 0;
            } catch (Exception e) {
                return false;
            }

    }

    /**
     * Each component's quantity is the kit item quantity times the ordered quantity: 2 per kit
     * with 4 kits ordered gives 8. The price is split by the kit's total quantity: 30 over a total
     * of 3 gives 10 per unit. A zero total makes the float division yield Infinity or NaN rather
     * than throw.
     */
    void kitItensToPedidoItem(final ArrayList<ProdutoKitItem> pItens, final Float pQuantidade, final Float pQuantidadeTotal, float pValorUnitario, final OnKitResult pOnKitResult) throws Exception {
            TaskQueue.Task[] tasks = {};
            final ArrayList<TaskQueue.Task> taskList = new ArrayList<TaskQueue.Task>(Arrays.asList(tasks));
            final ArrayList<PedidoItem> result = new ArrayList<>();
            final float valorUnitario = pValorUnitario / pQuantidadeTotal;
            for (int i = 0; i < pItens.size(); i++) {
                final ProdutoKitItem _ProdutoKitItem = pItens.get(i);
                final PedidoItem pedItem = new PedidoItem();
                pedItem.setProdutoInteger(_ProdutoKitItem.getFkProduto());
                pedItem.setQuantidade(_ProdutoKitItem.getQuantidade() * pQuantidade);
                pedItem.setUnitValor(valorUnitario);

                // Without stock validation the components are collected synchronously, and
                // onSucesso fires once the last one is added. An empty item list triggers neither
                // this callback nor the queue, so nothing is saved and no callback arrives.
                if (Parametros.getInstace().getCalculoEstoqueVenda() == ParametrosTipos.CalculoEstoqueVendaTipo.NAO_VALIDA) {
                    result.add(pedItem);
                    if (result.size() == pItens.size()) {
                        pOnKitResult.onSucesso(result);
                    }
                } else {
                    // Each task queries the stock of one component and adds it to the result
                    // before calling runNextTask. On error only a message is shown and runNextTask
                    // is not called, so the shown code does not advance the queue.
                    taskList.add(new TaskQueue.Task() {
                        @Override
                        public void onExecute() throws Exception {
                            calcularEstoque(pedItem, new OnCalculoResult() {
                                @Override
                                public void onSucesso() {
                                    result.add(pedItem);
                                    runNextTask();
                                }

                                @Override
                                public void onErro(Exception e) {
                                    MensagemView.show(getActivity(), e.getMessage(), MensagemView.MensageTipo.ERRO);
                                }
                            });
                        }
                    });
                }
            }
            if (taskList.size() > 0) {
                // Once the queue finishes, the collected components are handed to the caller.
                TaskQueue.executeTaskQueue(new TaskQueue.Listener() {
                    @Override
                    public void onSucesso() {
                        pOnKitResult.onSucesso(result);
                    }

                    @Override
                    public void onErro(Exception e) {
                        MensagemView.show(getActivity(), e.getMessage(), MensagemView.MensageTipo.ERRO);
                    }
                }, taskList.toArray(new TaskQueue.Task[]{}
                ));
            }

    }

    /**
     * The list row is a map whose "sequencia" value identifies the item. View and cancel actions
     * are always offered; delete, edit and stock only when the activity is in EDITAR or NOVO.
     */
    public void selecionaItem(Integer pPosicao) {

        HashMap<String, String> obj = (HashMap<String, String>) ((ListView) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_lsItens)).getItemAtPosition(pPosicao);
        SubMenuDialog dialog = new SubMenuDialog();
        dialog.setOnSubMenuClick(this);
        dialog.setCancelar(true);
        dialog.setVisualizar(true);
        if ((((PedidoVendaListener) getActivity()).onGetOperacao() == SubMenuDialog.SubMenuTipo.EDITAR) || (((PedidoVendaListener) getActivity()).onGetOperacao() == SubMenuDialog.SubMenuTipo.NOVO)) {
            dialog.setExcluir(true);
            dialog.setEditar(true);
            dialog.setEstoque(true);
        }
        dialog.show(getActivity(), Integer.parseInt(obj.get("sequencia")), SubMenuDialog.DialogDescricaoView.PEDIDO_ITEM);
    }

    /**
     * With no items the card is GONE in portrait but INVISIBLE in landscape, so the landscape
     * layout keeps its space. The method returns early when the view does not exist yet.
     */
    public void setVisibleCardViewItens(){

        if(getView() == null)
            return;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            getCardViewItens().setVisibility(mPedido.getListItens().size() > 0 ? View.VISIBLE : View.GONE);
        }else{
            getCardViewItens().setVisibility(mPedido.getListItens().size() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Declared abstract so each subclass provides the product search triggered through PedidoItem.
     */
    @Override
    public abstract void pesquisarProduto();


    /**
     * When box codes are enabled and the barcode belongs to a box, the product's barcode is
     * swapped for the unit barcode and the quantity is converted. For example, with a factor of
     * 12, MULTIPLICACAO turns 2 into 24 and DIVISAO turns 24 into 2; any other operation leaves
     * the quantity as it is.
     */
    private void atualizaCodigoCaixa() throws Exception {
        if (Parametros.getInstace().getUtilizaProdutoCodigoCaixa() && mPedidoItem.getProduto().isCodigoCaixas(mPedidoItem.getProduto().getCodigoBarra())) {
            ProdutoCodigoCaixa _ProdutoCodigoCaixa = mPedidoItem.getProduto().getCodigoCaixa(mPedidoItem.getProduto().getCodigoBarra());
            mPedidoItem.getProduto().setCodigoBarra(_ProdutoCodigoCaixa.getCodigoBarraProduto().getCodigoBarra());

            switch (_ProdutoCodigoCaixa.getOperacao()) {
                case MULTIPLICACAO:
                    mPedidoItem.setQuantidade(mPedidoItem.getQuantidade() * _ProdutoCodigoCaixa.getFatorConversao());
                    break;
                case DIVISAO:
                    mPedidoItem.setQuantidade(mPedidoItem.getQuantidade() / _ProdutoCodigoCaixa.getFatorConversao());
            }
        }
    }

    // Consulta o estoque do item do pedido na sequência informada
    public void calcularEstoque(Integer pSequencia) {

        try {
            // Kept in the field because the asynchronous success callback looks the item up again
            // by this sequence.
            mSequenciaCalculoEstoque = pSequencia;
            if (mPedido.getEmpresaInteger() == null) {
                MensagemView.show(getActivity(), R.string.digite_a_empresa, MensagemView.MensageTipo.ERRO);
                return;
            }

            if (mSequenciaCalculoEstoque != null) {
                if (mPedido.getPedidoItem(mSequenciaCalculoEstoque).getProdutoInteger() == null) {
                    MensagemView.show(getActivity(), R.string.digite_o_produto, MensagemView.MensageTipo.ERRO);
                    return;
                }
            }

            mConsultaEstoque.setEmpresa(mPedido.getEmpresaInteger());
            mConsultaEstoque.setProduto(mPedido.getPedidoItem(mSequenciaCalculoEstoque).getProdutoInteger());
            mConsultaEstoque.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
                @Override
                public void OnSucesso() {
                    try {
                        // Stores the fetched stock on the item at the remembered sequence and
                        // refreshes the list. Failures here are reported with
                        // erro_calcular_estoque.
                        mPedido.getPedidoItem(mSequenciaCalculoEstoque).setEstoque(mConsultaEstoque.getEstoque());
                        mPedido.SetListItens();
                    } catch (Exception ex) {
                        MensagemView.show(getActivity(), FuncoesUteis.formatErro(R.string.erro_calcular_estoque, ex), MensagemView.MensageTipo.ERRO);
                    }
                }

                @Override
                public void OnErro(String pMsg) {
                    MensagemView.show(getActivity(), R.string.ErroConsultarEstoque, MensagemView.MensageTipo.ERRO);
                }
            });
            // The query runs with the current activity; its result arrives through the callbacks
            // set above.
            mConsultaEstoque.execute(getActivity());
        } catch (Exception ex) {
            MensagemView.show(getActivity(), FuncoesUteis.formatErro(R.string.erro_calcular_estoque, ex), MensagemView.MensageTipo.ERRO);
        }
    }

}
