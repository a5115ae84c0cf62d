/*
 * Runs a barcode-scanning screen that builds up the product lines of a sales order and hands them
 * back to the screen that opened it. execute registers a one-shot, app-internal broadcast receiver
 * on the caller, stores the order in a static field and starts this activity, whose onCreate fills
 * the shared static product list with the order's existing items, flagged as order items. Each
 * scanned code is resolved through a PedidoItem, possibly by way of a grade selection dialog, then
 * turned into a row that is appended, mirrored into PedidoWTF, sorted newest first and added into
 * the total. The finish button broadcasts the whole list back to the caller's receiver, while
 * leaving by back sends a broadcast with no products.
 */
package br.com.syrotix.futuravendasexternas.View.Barcode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bindroid.BindingMode;
import bindroid.converters.ToStringConverter;
import bindroid.trackable.TrackableField;
import bindroid.ui.UiBinder;

import br.com.syrotix.barcodereader.parcelable.BarcodeReaderProdutoParcelable;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Dialog.BarcodeProdutoDialog;
import br.com.syrotix.futuravendasexternas.View.Dialog.ProdutoGradeDialog;
import br.com.syrotix.futuravendasexternas.View.Vendas.PedidoVendaView;
import br.com.syrotix.produtograde.IProdutoGradeListener;
import br.com.syrotix.produtograde.IProdutoGradeResult;
import br.com.syrotix.produtograde.ProdutoGradeItemParcelable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.exception.FuturaException;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.barcodereader.BarcodeCaptureActivity;
import melbeTec.geral.PedidoWTF;
import melbeTec.model.geral.Parametros;
import melbeTec.model.pedido.Pedido;
import melbeTec.model.pedido.PedidoItem;
import melbeTec.utils.GenericUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VendaBarcodeCaptureActivity extends BarcodeCaptureActivity {
    //region Variáveis Globais
    private static final String OBJECT_PEDIDO_WTF = "object_pedido_wtf";
    /**
     * Action shared by the broadcasts this activity sends and the receiver registered in execute.
     */
    private static final String VENDA_BARCODE_INTENT_FILTER = "venda_barcode_intent_filter";
    /**
     * Extra holding the product list; only the finish button sets it, so its absence tells the
     * receiver to skip onCapture.
     */
    private static final String VENDA_BARCODE_EXTRA_PRODUTOS = "venda_barcode_extra_produtos";
    /**
     * Boolean extra stored on the caller's own intent rather than on the broadcast, so every
     * receiver registered on that caller reads and writes the same flag.
     */
    private static final String VENDA_BARCODE_EXTRA_EXECUTOU = "venda_barcode_extra_executou";

    /**
     * Flash state, flipped on each tap of the flash icon and passed to setFlash.
     */
    private boolean mFocus;
    private FloatingActionButton mFinishButton;
    /**
     * Adapter whose rows are read straight from mListaProdutos, so any list change must be
     * followed by notifyDataSetChanged.
     */
    private BarcodeArrayListAdapter mBarcodeProdutos;
    /**
     * These fields are static so the static execute method can hand the order to the activity
     * instance. mListaProdutos is replaced with a new list on every onCreate, except when the
     * activity is recreated and the list still exists.
     */
    private static Pedido mPedido = null;
    /**
     * Holds both the order's existing items (isPedido true) and the items scanned here, kept
     * sorted by descending sequence; the adapter, the total and the finish broadcast all read this
     * same list.
     */
    private static ArrayList<BarcodeReaderProdutoParcelable> mListaProdutos;
    /**
     * Observable total shown by the one-way binding in dataBinding; it must be created before
     * dataBinding or atualizarTotal runs.
     */
    private TrackableField<Float> mTotal;
    /**
     * Mirror of the scanned items; every add, edit and removal made to the list is forwarded to it
     * through the pedidoWtf helpers.
     */
    private PedidoWTF mPedidoWTF;
    //endregion

    //region Interface
    public interface OnArrayCaptureListener{
        /**
         * Receives the full list, order items included, when the user finishes; it is not called
         * when the screen is left by back.
         */
        void onCapture(ArrayList<BarcodeReaderProdutoParcelable> pProdutos);
    }
    //endregion

    //region Funções Publicas
    public static void execute(final Activity pActivity, final OnArrayCaptureListener pListener, Pedido pPedido){
        // Acts once per launch: it unregisters itself on first delivery, and if execute registered
        // several receivers on the same caller, the first one to receive sets the shared flag and
        // the rest return without calling the listener.
        BroadcastReceiver br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pActivity.unregisterReceiver(this);
                if (intent != null) {
                    if (pActivity.getIntent().getBooleanExtra(VENDA_BARCODE_EXTRA_EXECUTOU, false)) {
                        return;
                    }
                    pActivity.getIntent().putExtra(VENDA_BARCODE_EXTRA_EXECUTOU, true);
                    // A back-press broadcast carries no products extra, so the listener is skipped
                    // there even though the receiver has already unregistered itself.
                    if (intent.hasExtra(VENDA_BARCODE_EXTRA_PRODUTOS) && pListener != null)
                        pListener.onCapture(intent.<BarcodeReaderProdutoParcelable>getParcelableArrayListExtra(VENDA_BARCODE_EXTRA_PRODUTOS));
                }
            }

        };
        // Resetting the flag before registering lets a new launch deliver even when an earlier one
        // left it true.
        pActivity.getIntent().putExtra(VENDA_BARCODE_EXTRA_EXECUTOU, false);
        // Not exported, so only broadcasts from this app reach it; the sending side also restricts
        // each broadcast to this package.
        pActivity.registerReceiver(br, new IntentFilter(VENDA_BARCODE_INTENT_FILTER), android.content.Context.RECEIVER_NOT_EXPORTED);
        pActivity.startActivity(new Intent(pActivity,VendaBarcodeCaptureActivity.class));
        // onCreate, setProdutoPedidoLista and the grade dialog all read this static order, so it
        // has to hold the order by the time the activity is created.
        mPedido = pPedido;
    }

    //endregion

    //region Abstract Implementation
    @Override
    public int getMainLayoutId() {
        return R.id.VendaBarcodeCaptureActivity_lyMain;
    }

    @Override
    public int getCaptureRegionLayoutId() {
        return R.id.VendaBarcodeCaptureActivity_lyCaptureRegion;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_venda_barcode_capture;
    }

    @Override
    public int getCameraSourceId() {
        // Chooses the preview view from the configured reader type and shows only that one; any
        // other type returns the first preview without touching visibility, leaving the layout's
        // defaults.
        switch (Parametros.getInstace().getTipoLeitorCodigoBarras()){
            case GOOGLE:
                findViewById(R.id.VendaBarcodeCaptureActivity_camSrcPreview).setVisibility(View.VISIBLE);
                findViewById(R.id.VendaBarcodeCaptureActivity_camSrcPreviewZXing).setVisibility(View.GONE);
                return R.id.VendaBarcodeCaptureActivity_camSrcPreview ;
            case BARCODE:
                findViewById(R.id.VendaBarcodeCaptureActivity_camSrcPreview).setVisibility(View.GONE);
                findViewById(R.id.VendaBarcodeCaptureActivity_camSrcPreviewZXing).setVisibility(View.VISIBLE);
                return R.id.VendaBarcodeCaptureActivity_camSrcPreviewZXing;
            default:
                return R.id.VendaBarcodeCaptureActivity_camSrcPreview;
        }
    }
    //endregion

    //region Metodos Privados

    @Override
    public void onSelectCodBarra(String pCodigoBarras) {
        // Every decoded code goes through setProdutoIntoList, which does the product lookup and
        // all the UI work.
        setProdutoIntoList(pCodigoBarras);
    }

    /**
     * Copies each order item into a row flagged isPedido, keeping the order's own sequence so new
     * scans, numbered from the list size, follow them: two order items give sequences 1 and 2, and
     * the first scan gets 3. Needs mPedido set and mListaProdutos created.
     */
    private void setProdutoPedidoLista(){
        for( int i = 0 ; i < mPedido.getPedidoItens().size();i++){
            PedidoItem p = mPedido.getPedidoItens().get(i);
            BarcodeReaderProdutoParcelable pp = new BarcodeReaderProdutoParcelable();
            pp.setIdProduto(p.getProdutoInteger());
            pp.setIdCodBarra(p.getFk_codigo_barraInteger());
            pp.setIsPedido(true);
            pp.setQuantidade(p.getQuantidade());
            pp.setValor(p.getUnitValor());
            pp.setCodBarra(p.getProdutoCodigoBarra());
            pp.setDescricao(p.getProdutoDescricao());
            pp.setSequencia(p.getSequencia());
            mListaProdutos.add(pp);
        }
        orderByRef();
        atualizarTotal();
    }

    private void pedidoWtfAddItem(BarcodeReaderProdutoParcelable p){
        // Each of these helpers does nothing when the mirror is null.
        if (mPedidoWTF == null) return;
        mPedidoWTF.addBarcodeItem(p);
    }

    private void pedidoWtfRemoveItem(BarcodeReaderProdutoParcelable p){
        if (mPedidoWTF == null) return;
        mPedidoWTF.removeBarcodeItem(p);
    }

    private void pedidoWtfUpdateItem(BarcodeReaderProdutoParcelable p){
        if (mPedidoWTF == null) return;
        mPedidoWTF.updateBarcodeItem(p);
    }

    private void setProdutoIntoList(final String pCodigoBarras){
        // Runs on the UI thread because it opens dialogs and changes the list the adapter reads.
        runOnUiThread(new Runnable() {
            public void run() {
                final PedidoItem p = new PedidoItem();
                final BarcodeReaderProdutoParcelable pp = new BarcodeReaderProdutoParcelable();
                try {
                    p.setProdutoGradeDialogListener(new IProdutoGradeListener() {

                        @Override
                        public boolean showDialogProdutoGrade(String pCodigo) {
                            stopCameraRead();
                            // The camera stays stopped while the grade dialog is open; the
                            // dialog's return value is handed back to the PedidoItem as the
                            // listener's result, and scanning resumes in addVenda's finally block
                            // or in onCancel.
                            return ProdutoGradeDialog.show(VendaBarcodeCaptureActivity.this, ProdutoGradeDialog.ProdutoGradePesquisaTipo.BARCODE, pCodigo, mPedido.getTabelaPrecoInteger(), new IProdutoGradeResult() {
                                @Override
                                public void addVenda(ArrayList<ProdutoGradeItemParcelable> itens) {
                                    try {
                                        // The label lets the duplicate check below jump straight
                                        // to the next grade item.
                                        itensGrade:
                                        for (ProdutoGradeItemParcelable itemGrade : itens){
                                            try {
                                                // Fresh objects per grade item, so each confirmation
                                                // closure adds its own item rather than one shared
                                                // between iterations.
                                                final PedidoItem p = new PedidoItem();
                                                final BarcodeReaderProdutoParcelable pp = new BarcodeReaderProdutoParcelable();

                                                p.setProdutoInteger(itemGrade.getId());

                                                // A missing or zero unit price stops this grade item
                                                // with a message naming the product; the catch below
                                                // shows it and the loop moves on.
                                                if (p.getUnitValor() == null || p.getUnitValor() == 0)
                                                    throw new FuturaException(FuncoesUteis.formatDoisPontos(R.string.insira_valor_produto, p.getProduto().getDescricao()));

                                                p.setQuantidade(itemGrade.getQuantidade());
                                                p.setTabelaPrecoInteger(mPedido.getTabelaPrecoInteger());
                                                if (p.getUnitValor() == 0)
                                                    throw new ExceptionRes(R.string.produto_sem_valor_cadastrado);

                                                // When duplicate warnings are on and the product id
                                                // is already in the list, the item is added only if
                                                // the user confirms. The continue skips the direct add
                                                // below and moves on to the next grade item.
                                                if (Parametros.getInstace().getAvisaItemRepetidoVenda()) {
                                                    for (int i = 0; i < mListaProdutos.size(); i++) {
                                                        if (mListaProdutos.get(i).getIdProduto() == p.getProdutoInteger()) {
                                                            FuncoesUteis.Confirmacao(R.string.item_repetido, R.string.pedido_produto_repetido_confirmacao, VendaBarcodeCaptureActivity.this, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    addProdutoGradeItem(pp,p,pCodigoBarras);
                                                                }
                                                            }, null);
                                                            continue itensGrade;
                                                        }
                                                    }
                                                }

                                                addProdutoGradeItem(pp,p,pCodigoBarras);
                                            }
                                            catch (Exception e)
                                            {
                                                // Errors are caught per grade item, so one bad item
                                                // does not stop the others from being added.
                                                MensagemView.show(VendaBarcodeCaptureActivity.this,e.getMessage(), MensagemView.MensageTipo.ERRO);
                                            }
                                        }
                                    }finally {
                                        // The camera restarts once after all grade items are
                                        // handled, whether or not any of them failed.
                                        startCameraRead();
                                    }

                                }

                                @Override
                                public void onCancel() {
                                    // Cancelling the grade dialog adds nothing and just resumes
                                    // scanning.
                                    startCameraRead();
                                }
                            });
                        }
                    });

                    p.setTabelaPrecoInteger(mPedido.getTabelaPrecoInteger());
                    // When the load returns false nothing is added and no message is shown.
                    if (p.setCarregarProdutoByBarCode(pCodigoBarras)) {

                        // A product with no price is rejected through the catch below, which keeps
                        // the camera paused until the message is acknowledged.
                        if (p.getUnitValor() == 0)
                            throw new ExceptionRes(R.string.produto_sem_valor_cadastrado);

                        // With duplicate warnings on and the product id already listed, the item
                        // is added only from the confirmation's positive button; the negative side
                        // has a null listener, so declining adds nothing.
                        if (Parametros.getInstace().getAvisaItemRepetidoVenda()) {
                            for (int i = 0; i < mListaProdutos.size(); i++) {
                                if (mListaProdutos.get(i).getIdProduto() == p.getProdutoInteger()) {
                                    FuncoesUteis.Confirmacao(R.string.item_repetido, R.string.pedido_produto_repetido_confirmacao, VendaBarcodeCaptureActivity.this, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            addProduto(pp,p,pCodigoBarras);
                                        }
                                    }, null);
                                    // Returning here leaves the add to the confirmation callback,
                                    // which runs later when the user answers.
                                    return;
                                }
                            }
                        }
                        addProduto(pp,p,pCodigoBarras);

                    }
                }catch (Exception e){

                    // The camera stays stopped while the error is shown and resumes only when the
                    // user taps OK.
                    stopCameraRead();
                    MensagemView.show(VendaBarcodeCaptureActivity.this, FuncoesUteis.formatErro(R.string.erro_inserir_produto, e), MensagemView.MensageTipo.ERRO, new MensagemView.OnMensageClickOK() {
                        @Override
                        public void OnClickOK() {
                            startCameraRead();
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills and adds the row like addProduto but opens no edit dialog, as the grade dialog already
     * supplied the quantity. The sequence is the list size plus one, counted before the add: with
     * five rows the new one gets 6, and the descending sort puts it first.
     */
    private void addProdutoGradeItem(final BarcodeReaderProdutoParcelable pp, PedidoItem p, final String pCodigoBarras) {
        pp.setCodBarra(pCodigoBarras);
        pp.setDescricao(p.getProdutoDescricao());
        pp.setQuantidade(p.getQuantidade());
        pp.setValor(p.getUnitValor());
        pp.setIdProduto(p.getProdutoInteger());
        pp.setIdCodBarra(p.getFk_codigo_barraInteger());
        pp.setSequencia(mListaProdutos.size() + 1);

        mListaProdutos.add(pp);
        pedidoWtfAddItem(pp);
        orderByRef();
        notifyDataSetChanged();
    }

    /**
     * Adds the scanned row, mirrors and re-sorts it; when either parameter asks for a typed price
     * or quantity, the camera pauses and an edit dialog opens on the row just added.
     */
    private void addProduto(final BarcodeReaderProdutoParcelable pp, PedidoItem p, final String pCodigoBarras){
        pp.setCodBarra(pCodigoBarras);
        pp.setDescricao( p.getProdutoDescricao());
        pp.setQuantidade(p.getQuantidade());
        pp.setValor(p.getUnitValor());
        pp.setIdProduto(p.getProdutoInteger());
        pp.setIdCodBarra(p.getFk_codigo_barraInteger());
        pp.setSequencia(mListaProdutos.size() + 1);

        mListaProdutos.add(pp);
        pedidoWtfAddItem(pp);
        orderByRef();
        notifyDataSetChanged();
        if (Parametros.getInstace().getVendaValorDigita() || Parametros.getInstace().getVendaQuantidadeDigita()) {
            stopCameraRead();
            try {
                BarcodeProdutoDialog.show(VendaBarcodeCaptureActivity.this, pp.getIdProduto(), pp.getDescricao(), pp.getQuantidade(), pp.getValor(), new BarcodeProdutoDialog.BarcodeListenerDialog() {
                    @Override
                    public void onSetQuantidade(float pQuantidade) {
                        // Edits apply to the row object already in the list and are forwarded to
                        // the mirror; notifyDataSetChanged then recomputes the total.
                        pp.setQuantidade(pQuantidade);
                        pedidoWtfUpdateItem(pp);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onSetValorUnitario(float pValorUnitario) {
                        pp.setValor(pValorUnitario);
                        pedidoWtfUpdateItem(pp);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling this dialog undoes the scan: the row is removed from both the
                        // list and the mirror.
                        mListaProdutos.remove(pp);
                        pedidoWtfRemoveItem(pp);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onDismiss() {
                        notifyDataSetChanged();
                        // Scanning resumes only when the dialog closes, not after each individual
                        // edit.
                        startCameraRead();
                        notifyDataSetChanged();
                    }

                });
            } catch (Exception e) {
                MensagemView.show(VendaBarcodeCaptureActivity.this, e.getMessage(), MensagemView.MensageTipo.ERRO);
            }
        }
    }

    /**
     * Sorts by descending sequence so the newest scan sits on top; sequences 1, 3, 2 end up as 3,
     * 2, 1, and equal sequences compare as 0.
     */
    private void orderByRef(){
        Collections.sort(mListaProdutos, new Comparator<BarcodeReaderProdutoParcelable>() {
            @Override
            public int compare(BarcodeReaderProdutoParcelable p1, BarcodeReaderProdutoParcelable p2) {
                if (p1.getSequencia() > p2.getSequencia()) return -1;
                else if (p1.getSequencia() < p2.getSequencia()) return 1;
                return 0;
            }
        });
    }

    /**
     * Read by the binding under the property name Total and by atualizarTotal while it
     * accumulates.
     */
    public Float getTotal() {
        return mTotal.get();
    }

    public void setTotal(Float pTotal) {
        mTotal.set(pTotal);
    }

    private void dataBinding(){
        // One-way bindings of the order's header fields to the labels; nothing typed on the screen
        // flows back into the order.
        UiBinder.bind(this, R.id.VendaBarcodeCaptureActivity_tvEmpresa, "Text", mPedido, "EmpresaFantasia", BindingMode.ONE_WAY);
        UiBinder.bind(this, R.id.VendaBarcodeCaptureActivity_tvCliente, "Text", mPedido, "CadastroFantasia", BindingMode.ONE_WAY);
        UiBinder.bind(this, R.id.VendaBarcodeCaptureActivity_tvTipoPedido, "Text", mPedido, "TipoPedidoDescricao", BindingMode.ONE_WAY);
        UiBinder.bind(this, R.id.VendaBarcodeCaptureActivity_tvTabela, "Text", mPedido, "TabelaPrecoDescricao", BindingMode.ONE_WAY);
        // The total is formatted with the configured decimal mask and the app's decimal symbols.
        UiBinder.bind(this, R.id.VendaBarcodeCaptureActivity_tvTotalProdutos, "Text", this, "Total", BindingMode.ONE_WAY, new ToStringConverter(new DecimalFormat(Parametros.getInstace().getCasasDecimaisMask(), FuncoesUteis.getDecimalFormatSymbols())));
    }

    /**
     * Every list change goes through here, so the adapter refresh and the total recompute stay in
     * step; a missing adapter only skips the refresh.
     */
    private void notifyDataSetChanged() {
        RecyclerView rv = (RecyclerView) findViewById(R.id.VendaBarcodeCaptureActivity_rvProdutos);
        RecyclerView.Adapter mAdapter = rv.getAdapter();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        atualizarTotal();
    }

    /**
     * Recomputes from zero over every row, order items included: rows of 10.0 × 2 and 5.5 × 1 give
     * 25.5, with each step going through setTotal.
     */
    private void atualizarTotal() {
        setTotal(0f);
        for (int i = 0; i < mListaProdutos.size(); i++) {
            setTotal(getTotal() + (mListaProdutos.get(i).getValor() * mListaProdutos.get(i).getQuantidade()));
        }
    }
    //endregion

    //region On..
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the mirror is restored from saved state; otherwise it is built further
        // down from the order.
        if (hasSavedInstance()) {
            mPedidoWTF = (PedidoWTF) popObject(OBJECT_PEDIDO_WTF);
        }

        // Created before anything reads the total, including dataBinding and atualizarTotal below.
        mTotal = new TrackableField<>(0f);

        // The static list survives recreation while the process lives, so a restored instance
        // keeps its rows instead of reloading the order; a fresh launch starts empty, dropping the
        // previous session's rows.
        boolean listaRestaurada = hasSavedInstance() && mListaProdutos != null;
        if (!listaRestaurada)
            mListaProdutos = new ArrayList<>();

        FuncoesUteis.setBarcodeLineAnimation(findViewById(R.id.VendaBarcodeCaptureActivity_lyLinha));
        final ImageView img = (ImageView) findViewById(R.id.VendaBarcodeCaptureActivity_imgFlash);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFocus = !mFocus;
                setFlash(img,mFocus);
            }
        });

        mFinishButton = (FloatingActionButton) findViewById(R.id.VendaBarcodeCaptureActivity_fabConcluido);
        mFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ao clicar no botão de OK, ele vai sumir/fechar a reader de código de barras e avisar a Tela de Venda que existe um novo item ou mais item pra ser adicionado
                PedidoWTF.limparPedidoEmDigitacaoBarcode();
                startActivity(new Intent(VendaBarcodeCaptureActivity.this, PedidoVendaView.class));
                // The broadcast carries the full list, order items included, and is limited to
                // this package to match the receiver registered as not exported.
                Intent broadcast = new Intent(VENDA_BARCODE_INTENT_FILTER);
                broadcast.setPackage(getPackageName());
                broadcast.putParcelableArrayListExtra(VENDA_BARCODE_EXTRA_PRODUTOS,mListaProdutos);
                sendBroadcast(broadcast);
                finish();
            }
        });

        mBarcodeProdutos = new BarcodeArrayListAdapter();
        RecyclerView vgBarcodeProdutos = (RecyclerView) findViewById(R.id.VendaBarcodeCaptureActivity_rvProdutos);

        // The mirror is initialised from the order only when it was not restored, so a recreated
        // screen keeps its saved items.
        if (mPedidoWTF == null) {
            mPedidoWTF = new PedidoWTF(true);
            mPedidoWTF.initBarcode(mPedido);
        }

        // Atribuindo (funcionalidade) o adapter no layout RecyclerView
        vgBarcodeProdutos.setAdapter(mBarcodeProdutos);
        vgBarcodeProdutos.setLayoutManager(new LinearLayoutManager(this));

        // Data Binding in Layout
        dataBinding();
        // Preenche a lista com os produtos do pedido
        if (listaRestaurada)
            atualizarTotal();
        else
            setProdutoPedidoLista();
    }

    @Override
    public void onBackPressed() {
        // Leaving by back also clears the pending barcode order and returns to PedidoVendaView. The
        // broadcast sent carries no products, so the caller's receiver unregisters itself and
        // onCapture is not invoked.
        if (existeItem()) {
            // With newly scanned items the user must confirm losing them; declining keeps the
            // screen open with its list intact.
            FuncoesUteis.Confirmacao(R.string.Cancelar, R.string.cancelar_inclusao_produtos_confirmacao, VendaBarcodeCaptureActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PedidoWTF.limparPedidoEmDigitacaoBarcode();
                    sendBroadcast(new Intent(VENDA_BARCODE_INTENT_FILTER).setPackage(getPackageName()));
                    startActivity(new Intent(VendaBarcodeCaptureActivity.this, PedidoVendaView.class));
                    VendaBarcodeCaptureActivity.super.onBackPressed();
                }
            }, null);
        }else{
            PedidoWTF.limparPedidoEmDigitacaoBarcode();
            sendBroadcast(new Intent(VENDA_BARCODE_INTENT_FILTER).setPackage(getPackageName()));
            startActivity(new Intent(VendaBarcodeCaptureActivity.this, PedidoVendaView.class));
            super.onBackPressed();
        }
    }

    /**
     * Only rows scanned on this screen count; a list holding just the order's items lets back
     * leave without asking.
     */
    private boolean existeItem(){
        for (int i = 0; i < mListaProdutos.size(); i++) {
            if (!mListaProdutos.get(i).isPedido()) {
               return true;
            }
        }
        return false;
    }
    //endregion

    //region ViewHolder and ListAdapter
    public class BarcodeArrayListAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflando o layout que será mostrado.
            LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.barcode_produto_item, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Rows are read by position from the sorted list, so position 0 is the newest scan.
            final BarcodeReaderProdutoParcelable produto = (BarcodeReaderProdutoParcelable) mListaProdutos.get(position);
            ((TextView) holder.mCardView.findViewById(R.id.BarcodeItem_tvProdutoSequencia)).setText(Integer.toString(produto.getSequencia()));
            ((TextView) holder.mCardView.findViewById(R.id.BarcodeItem_tvProdutoDescricao)).setText(produto.getDescricao());
            ((TextView) holder.mCardView.findViewById(R.id.BarcodeItem_tvProdutoQuantidade)).setText(GenericUtils.formatarQuantidade(produto.getQuantidade()));
            // Only scanned rows are fully opaque and open the edit dialog on tap; order items are
            // dimmed and get no listener here.
            if (!produto.isPedido()) {
                holder.mCardView.findViewById(R.id.lyBarcodeItemLayout).setAlpha(1f);
                holder.mCardView.findViewById(R.id.lyBarcodeItemLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The camera stops while editing and restarts in onDismiss.
                            stopCameraRead();
                            BarcodeProdutoDialog.show(VendaBarcodeCaptureActivity.this, produto.getIdProduto(), produto.getDescricao(), produto.getQuantidade(), produto.getValor(), new BarcodeProdutoDialog.BarcodeListenerDialog() {
                                @Override
                                public void onSetQuantidade(float pQuantidade) {
                                    produto.setQuantidade(pQuantidade);
                                    pedidoWtfUpdateItem(produto);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onSetValorUnitario(float pValorUnitario) {
                                    produto.setValor(pValorUnitario);
                                    pedidoWtfUpdateItem(produto);
                                    notifyDataSetChanged();
                                }

                                // Cancelling here leaves the row as it was, unlike the dialog
                                // opened right after a scan, whose cancel removes the row.
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onDismiss() {
                                    startCameraRead();
                                    notifyDataSetChanged();
                                }
                            });
                        } catch (Exception e){
                            MensagemView.show(VendaBarcodeCaptureActivity.this, e.getMessage(), MensagemView.MensageTipo.ERRO);
                        }
                    }
                });
            }else {
                holder.mCardView.findViewById(R.id.lyBarcodeItemLayout).setAlpha(0.3f);
            }
        }

        @Override
        public int getItemCount() {
            return mListaProdutos.size();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row's root layout; its child views are looked up by id on every bind rather than
         * cached.
         */
        public LinearLayout mCardView;

        public ViewHolder(LinearLayout v) {
            super(v);
            mCardView = v;
        }
    }
    //endregion
}
