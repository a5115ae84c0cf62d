/*
 * Screen for creating, editing or viewing one sales order, split over three tabbed fragments
 * (general data, items and other info) that all read and change the PedidoVendasExternas held
 * here. onCreate restores or builds the order and the item being typed, routes the order's
 * callbacks (lock errors, confirmations, repeated-item prompts, warnings, calculation progress,
 * price-table and customer changes) to dialogs on this activity, then loads the order for the
 * requested operation and binds the total to the screen. Items come from typing, from the product
 * grid dialog, or from a scanned barcode batch that inserirProdutosBarcode adds one at a time
 * through a stock check. Saving waits for any running total calculation, validates, writes in the
 * background (optionally tied to an event in one transaction) and returns the order id to the
 * caller.
 */
package br.com.syrotix.futuravendasexternas.View.Vendas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bindroid.BindingMode;
import bindroid.converters.ToStringConverter;
import bindroid.ui.UiBinder;

import br.com.syrotix.barcodereader.parcelable.BarcodeReaderProdutoParcelable;
import br.com.syrotix.futuravendasexternas.Control.ControlActivityFuturaVendasExternas;
import br.com.syrotix.futuravendasexternas.Control.ControleReplicacaoConsultaEstoque;
import br.com.syrotix.futuravendasexternas.Control.Evento.Evento;
import br.com.syrotix.futuravendasexternas.Control.Venda.PedidoVendasExternas;
import br.com.syrotix.futuravendasexternas.Fragment.Venda.AbsPedidoVendaCadastroItensFrag;
import br.com.syrotix.futuravendasexternas.Fragment.Venda.PedidoVendaCadastroGeralFrag;
import br.com.syrotix.futuravendasexternas.Fragment.Venda.PedidoVendaCadastroItensFactory;
import br.com.syrotix.futuravendasexternas.Fragment.Venda.PedidoVendaCadastroOutrasInfoFrag;
import br.com.syrotix.futuravendasexternas.Interface.PedidoVendaListener;
import br.com.syrotix.futuravendasexternas.Parcelable.PedidoItemParcelable;
import br.com.syrotix.futuravendasexternas.Parcelable.PedidoParcelable;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Barcode.VendaBarcodeCaptureActivity;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;
import br.com.syrotix.futuravendasexternas.View.Dialog.ProdutoGradeDialog;
import br.com.syrotix.futuravendasexternas.View.Dialog.ProdutoGradeDialog.ProdutoGradePesquisaTipo;
import br.com.syrotix.produtograde.IProdutoGradeListener;
import br.com.syrotix.produtograde.IProdutoGradeResult;
import br.com.syrotix.produtograde.ProdutoGradeItemParcelable;

import com.google.android.material.tabs.TabLayout;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.exception.FuturaException;
import futura.android.dialog.SubMenuDialog.SubMenuTipo;
import futura.android.mensage.br.MensagemView;
import futura.android.mensage.br.MensagemView.MensageTipo;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.pedido.PedidoDB;
import melbeTec.controle.ControleEstoqueVenda;
import melbeTec.geral.PedidoWTF;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos.CalculoEstoqueVendaTipo;
import melbeTec.model.pedido.Pedido;
import melbeTec.model.pedido.PedidoItem;
import melbeTec.model.produto.ProdutoCodigoCaixa;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.utils.CustomAsyncTask;
import melbeTec.view.ProdutoBarcodeCaptureActivity;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Besides being the activity, it is the listener for the order's calculation, price-table and
 * customer events, for new products on the typed item, for the fragments (PedidoVendaListener) and
 * for both barcode capture screens, so all of those callbacks land on this instance.
 */
public class PedidoVendaView extends NavigationDrawerView implements Pedido.OnPedidoCadastroChange,
        Pedido.OnPedidoTabelaPrecoChange,
        Pedido.OnCalculoListener,
        PedidoItem.onNewProduto,
        PedidoVendaListener,
        MenuItem.OnMenuItemClickListener,
        VendaBarcodeCaptureActivity.OnArrayCaptureListener,
        ProdutoBarcodeCaptureActivity.OnCaptureListener {

    /**
     * Keys under which onSaveObjects stores state and onCreate reads it back; both sides must use
     * the same key for each object.
     */
    private static final String OBJECT_PEDIDO = "object_pedido";
    private static final String OBJECT_PEDIDO_ITEM = "object_pedido_item";
    private static final String OBJECT_PEDIDO_ITEM_REPETIDO = "object_pedido_item_repetido";
    private static final String OBJECT_OPERACAO = "object_operacao";
    private static final String FRAGMENT_GERAL = "fragment_geral";
    private static final String FRAGMENT_ITENS = "fragment_itens";
    private static final String FRAGMENT_OUTRAS_INFO = "fragment_outras_info";
    /**
     * Intent extra whose presence means an order already in progress is being resumed;
     * verificaParametrosInicializacao then picks EDITAR or NOVO from the order's id instead of the
     * "operacao" extra.
     */
    public static final String CONTINUAR_DIGITACAO_PEDIDO_EXTRA = "continuar_digitacao_pedido_extra";
    /**
     * Intent extra with the event id; when non-zero, saving also links the saved order to that
     * event inside one database transaction.
     */
    public static final String EVENTO_ID = "evento_id";
    /**
     * Intent extra with a customer id that a new order is started for; 0 or absent leaves the
     * customer unset.
     */
    public static final String NOVA_VENDA_CLIENTE_ID = "nova_venda_cliente_id";

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    /**
     * The single order shared with the fragments through getPedido; it is saved in onSaveObjects
     * so a restored activity keeps the same order and its items.
     */
    private PedidoVendasExternas mPedido;

    /**
     * Item currently being typed on the items tab; onNovoItemDigitacao replaces it with a fresh
     * one after each item is handled.
     */
    private PedidoItem mPedidoItem;
    private PedidoVendaCadastroGeralFrag mGeralFrag;
    private AbsPedidoVendaCadastroItensFrag mItensFrag;
    private PedidoVendaCadastroOutrasInfoFrag mOutrasInfoFrag;
    /**
     * Operation chosen for the screen (new, edit, view); it decides loading, whether editing is
     * enabled and how the back button behaves.
     */
    private SubMenuTipo mOperacao;
    /**
     * Set only by setEnabled; when false the options menu is not built, so the save action is not
     * offered in view mode.
     */
    private boolean mEnabled;
    /**
     * Created on the first calculation start and reused afterwards; reset to null in onCreate so a
     * dialog from a previous instance is never shown here.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Set when save is tapped while the total is still being calculated; onCalculoFinished then
     * calls salvar again if the calculation ended without error.
     */
    private boolean mClickGravar;
    /**
     * Kept in a field so the repeated-item prompt can be taken off the order during a barcode
     * batch and put back once the batch ends or fails.
     */
    private Pedido.PedidoItemRepetidoListener mPedidoItemRepetidoListener;
    /**
     * Receives the products chosen in the grid dialog and adds each one to the order as its own
     * item.
     */
    private IProdutoGradeResult mIProdutoGradeResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the order, the typed item, the operation and the three fragments come back
        // from the objects stored in onSaveObjects, so nothing below needs to rebuild them.
        if (hasSavedInstance()) {
            mPedido = (PedidoVendasExternas) popObject(OBJECT_PEDIDO);
            mPedidoItem = (PedidoItem) popObject(OBJECT_PEDIDO_ITEM);
            popObject(OBJECT_PEDIDO_ITEM_REPETIDO);
            mOperacao = (SubMenuTipo) popObject(OBJECT_OPERACAO);
            mGeralFrag = (PedidoVendaCadastroGeralFrag) popFragment(FRAGMENT_GERAL);
            mItensFrag = (AbsPedidoVendaCadastroItensFrag) popFragment(FRAGMENT_ITENS);
            mOutrasInfoFrag = (PedidoVendaCadastroOutrasInfoFrag) popFragment(FRAGMENT_OUTRAS_INFO);
        }

        // Built on every creation because it refers to this activity instance and its current
        // fragments.
        mIProdutoGradeResult = new IProdutoGradeResult() {
            @Override
            public void addVenda(ArrayList<ProdutoGradeItemParcelable> parcelableArrayList) {
                // Each chosen grid entry gets its own new item from onNovoItemDigitacao, which
                // also makes it the current typed item; a failure on one entry shows a message and
                // the loop goes on with the next.
                for (ProdutoGradeItemParcelable itemParcelable : parcelableArrayList) {
                    mPedidoItem = onNovoItemDigitacao();
                    try {
                        mPedidoItem.setProdutoInteger(itemParcelable.getId());

                        // A product without a unit price is refused: the items tab is refreshed to
                        // show the product and the exception ends this entry with a message naming
                        // the product description.
                        if (mPedidoItem.getUnitValor() == null || mPedidoItem.getUnitValor() == 0) {
                            mItensFrag.atualizarDataBindingProduto();
                            throw new FuturaException(FuncoesUteis.formatDoisPontos(R.string.insira_valor_produto, mPedidoItem.getProduto().getDescricao()));
                        }

                        // Quantity is set only after the product so that validation sees both; the
                        // item is then added and the items tab is refreshed and cleared for the
                        // next entry.
                        mPedidoItem.setQuantidade(itemParcelable.getQuantidade());
                        mPedidoItem.Validar();
                        mPedido.AddItem(mPedidoItem);
                        mItensFrag.setVisibleCardViewItens();
                        mItensFrag.atualizarDataBindingProduto();
                        mItensFrag.cancelarItem();
                    } catch (Exception e) {
                        MensagemView.show(PedidoVendaView.this, e.getMessage(), MensageTipo.ERRO);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        };

        // Without saved state, the operation comes from the "operacao" extra as an ordinal of
        // SubMenuTipo; a missing extra means view mode. For example 0 selects the first constant
        // of the enum.
        if (mOperacao == null) {
            mOperacao = SubMenuTipo.values()[getIntent().getIntExtra("operacao", SubMenuTipo.VISUALIZAR.ordinal())];
        }

        // The prompt is created once per instance; the order calls it when an added item repeats a
        // product already in it.
        if (mPedidoItemRepetidoListener == null) {
            mPedidoItemRepetidoListener = new Pedido.PedidoItemRepetidoListener() {
                @Override
                public void adicionar(final PedidoItem pItem, final Pedido.DecisionHandler decisionHandler) {
                    // Wrapped in runOnUiThread because the order may call it away from the main
                    // thread and the dialog must be shown on it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FuncoesUteis.Confirmacao(
                                    R.string.item_repetido,
                                    getString(R.string.pedido_produto_repetido_confirmacao) + "\n" + pItem.getProduto().getId() + " - " + pItem.getProduto().getDescricao(),
                                    PedidoVendaView.this,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only the positive button lets the repeated item in;
                                            // the negative button has no handler, so the handler
                                            // is never told to allow it.
                                            decisionHandler.allow();
                                        }
                                    },
                                    null);
                        }
                    });
                }
            };
        }

        // The order is created here unless it was restored from saved state. Its listeners are
        // attached on every creation so they target this activity instance.
        if (mPedido == null) {
            // The first flag is true when the order can be changed (new, edit or resuming), the
            // second only when resuming an order in progress.
            mPedido = new PedidoVendasExternas((mOperacao == SubMenuTipo.NOVO
                    || mOperacao == SubMenuTipo.EDITAR
                    || getIntent().hasExtra(CONTINUAR_DIGITACAO_PEDIDO_EXTRA)),
                    getIntent().hasExtra(CONTINUAR_DIGITACAO_PEDIDO_EXTRA));
        }

            // Lock errors may be reported off the main thread, so the message is posted to it
            // before showing.
            mPedido.setTravaListener(new Pedido.PedidoItemTravaListener() {
                @Override
                public void onError(final String pMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MensagemView.show(
                                    PedidoVendaView.this,
                                    pMsg,
                                    MensageTipo.ERRO);
                        }
                    });
                }
            });

            // Asks the user a yes/no question on behalf of the order and answers its handler with
            // allow or deny from the two buttons.
            mPedido.setPedidoConfirmacao(new Pedido.PedidoConfirmacao() {
                @Override
                public void onConfirmacao(String mensagem, final Pedido.DecisionHandler pDecisionHandler) {
                    FuncoesUteis.Confirmacao(
                            R.string.confirmacao,
                            mensagem,
                            PedidoVendaView.this,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    pDecisionHandler.allow();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    pDecisionHandler.deny();
                                }
                            }
                    );
                }
            });

            // Attached here once per creation; onCapture temporarily clears it during a barcode
            // batch.
            mPedido.setPedidoItemRepetidoListener(mPedidoItemRepetidoListener);

            // Non-blocking warnings from the order appear as a warning message without asking for
            // a decision.
            mPedido.setPedidoAviso(new Pedido.PedidoAviso() {
                @Override
                public void onAviso(String aviso) {
                    MensagemView.show(
                            PedidoVendaView.this,
                            aviso,
                            MensageTipo.AVISO
                    );
                }
            });

        // onNovoItemDigitacao assigns a new, initialised item to mPedidoItem itself, so the item
        // created on the line before is replaced by it.
        if (mPedidoItem == null) {
            mPedidoItem = new PedidoItem();
            onNovoItemDigitacao();
        }

        // Set again here so that an item restored from saved state also opens the grid dialog on
        // this activity, using the order's current price table and the grid result handler above.
        mPedidoItem.setProdutoGradeDialogListener(new IProdutoGradeListener() {
            @Override
            public boolean showDialogProdutoGrade(String codBarras) {
                return ProdutoGradeDialog.show(
                        PedidoVendaView.this,
                        ProdutoGradePesquisaTipo.DIGITACAO_ITENS,
                        codBarras,
                        mPedido.getTabelaPrecoInteger(),
                        mIProdutoGradeResult
                );
            }
        });

        // Fragments are only created when none were restored, so the pager always shows the
        // instances kept in these fields.
        if (mGeralFrag == null)
            mGeralFrag = new PedidoVendaCadastroGeralFrag();

        // The factory chooses which items-fragment implementation to use; if it throws, the error
        // is shown to the user.
        if (mItensFrag == null)
            try {
                mItensFrag = PedidoVendaCadastroItensFactory.build();
            } catch (Exception e) {
                MensagemView.show(this, e.getMessage(), MensageTipo.ERRO);
            }

        if (mOutrasInfoFrag == null)
            mOutrasInfoFrag = new PedidoVendaCadastroOutrasInfoFrag();

        // The adapter serves the three fragment fields, and the tab strip takes its titles from
        // the adapter's getPageTitle.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.VendaCadastroView_vpPrincipal);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        final TabLayout lTabLayout = findViewById(R.id.VendaCadastroView_tabLayout);
        lTabLayout.setupWithViewPager(mViewPager);
        // An unlimited offscreen limit keeps all three pages created while the user moves between
        // tabs.
        mViewPager.setOffscreenPageLimit(Integer.MAX_VALUE);
        // A fresh screen opens on the items tab; after recreation the pager keeps the page it was
        // on.
        if (!hasSavedInstance())
            mViewPager.setCurrentItem(SectionsPagerAdapter.PEDIDO_ITENS);

        // Clears calculation state from any earlier instance before the order may start a
        // calculation during loading.
        mProgressDialog = null;
        mClickGravar = false;

        // Loading or creating the order must come before iniciaComponentes, which copies the
        // order's price table into the typed item, and before the total is bound to the screen.
        verificaParametrosInicializacao();
        iniciaComponentes();

        dataBinding();
    }

    /**
     * Switches the pager to the items page; called after each total calculation finishes.
     */
    public void toPedidoItemFrag() {
        mViewPager.setCurrentItem(SectionsPagerAdapter.PEDIDO_ITENS);
    }

    public AbsPedidoVendaCadastroItensFrag getItensFrag() {
        return mItensFrag;
    }

    /**
     * Stores the order, the typed item, the repeated-item prompt, the operation and the three
     * fragments under the keys that onCreate reads on recreation.
     */
    @Override
    protected void onSaveObjects() {
        putObject(OBJECT_PEDIDO, mPedido);
        putObject(OBJECT_PEDIDO_ITEM, mPedidoItem);
        putObject(OBJECT_PEDIDO_ITEM_REPETIDO, mPedidoItemRepetidoListener);
        putObject(OBJECT_OPERACAO, mOperacao);
        putFragment(FRAGMENT_GERAL, mGeralFrag);
        putFragment(FRAGMENT_ITENS, mItensFrag);
        putFragment(FRAGMENT_OUTRAS_INFO, mOutrasInfoFrag);
    }

    /**
     * Binds the order's TotalPedido one way to the total text, formatted with the decimal-places
     * mask and the decimal symbols from the app's parameters, so the label follows each change of
     * the total.
     */
    private void dataBinding() {
        UiBinder.bind(
                this,
                R.id.VendaCadastro_tvTotalPedido,
                "Text",
                mPedido,
                "TotalPedido",
                BindingMode.ONE_WAY,
                new ToStringConverter(new DecimalFormat(Parametros.getInstace().getCasasDecimaisMask(), FuncoesUteis.getDecimalFormatSymbols())));
    }

    /**
     * Applies the requested operation: it loads or starts the order, sets the owner's status to
     * editing where the order can change, and enables or disables the fragments. Loading is
     * skipped after recreation because the order was already restored.
     */
    public void verificaParametrosInicializacao() {
        Integer pPedido = getIntent().getIntExtra("id", 0);

        // Resuming an order in progress overrides the "operacao" extra: a non-null, non-zero id
        // means EDITAR, otherwise NOVO, and editing is always enabled.
        if (getIntent().hasExtra(CONTINUAR_DIGITACAO_PEDIDO_EXTRA)) {
            mOperacao = (mPedido.getId() != null && mPedido.getId() != 0) ? SubMenuTipo.EDITAR : SubMenuTipo.NOVO;
            getControleActivityOwner().setStatus(ControlActivityFuturaVendasExternas.Status.EDICAO);
            setEnabled(true);
            return;
        }

        // Each case reports its own error message; a failure in EDITAR or NOVO skips
        // setEnabled(true).
        switch (mOperacao) {
            case EDITAR:
                try {
                    if (!hasSavedInstance()) {
                        carregarPedido(pPedido);
                        getControleActivityOwner().setStatus(ControlActivityFuturaVendasExternas.Status.EDICAO);

                        // Runs after the load by id, so when a "pedido_parcelable" extra is
                        // present that order is loaded into mPedido afterwards.
                        setPedidoParcelable();

                        // An edited order without a price table gets the default table from the
                        // parameters when one is configured.
                        if (mPedido.getTabelaPrecoInteger() == null && Parametros.getInstace().getTabelaPrecoPadraoInteger() != null) {
                            mPedido.setTabelaPrecoInteger(Parametros.getInstace().getTabelaPrecoPadraoInteger());
                        }
                    }
                    setEnabled(true);
                } catch (Exception e) {
                    MensagemView.show(this, FuncoesUteis.formatErro(R.string.erro_editar, e), MensageTipo.ERRO);
                }
                break;

            // View mode loads the order, like editing, but keeps every fragment disabled.
            case VISUALIZAR:
                if (!hasSavedInstance())
                    carregarPedido(pPedido);

                setEnabled(false);
                break;

            // Starts an empty order and, when NOVA_VENDA_CLIENTE_ID is non-zero, sets its customer
            // right away.
            case NOVO:
                try {
                    if (!hasSavedInstance()) {
                        mPedido.Novo();

                        getControleActivityOwner().setStatus(ControlActivityFuturaVendasExternas.Status.EDICAO);

                        int lNovaVendaCliente = getIntent().getIntExtra(NOVA_VENDA_CLIENTE_ID, 0);

                        if (lNovaVendaCliente != 0) {
                            mPedido.setCadastroInteger(lNovaVendaCliente);
                        }
                    }
                    setEnabled(true);
                } catch (Exception e) {
                    MensagemView.show(this, FuncoesUteis.formatErro(R.string.erro_inserir, e), MensageTipo.ERRO);
                }
                break;

            // Any other operation disables editing and shows an unsupported-operation error.
            default:
                setEnabled(false);
                MensagemView.show(this, R.string.Operacao_Nao_Prevista, MensageTipo.ERRO);
        }
    }

    /**
     * Reads an integer order id from the "pedido_parcelable" extra and loads that order into
     * mPedido through PedidoDB; errors are logged and shown, leaving the order as it was loaded
     * before.
     */
    private void setPedidoParcelable() {
        if (!getIntent().hasExtra("pedido_parcelable")) return;

        try {
            Integer lPedidoId = getIntent().getIntExtra("pedido_parcelable", 0);
            PedidoDB.getInstance().getPedido(lPedidoId, mPedido);
        } catch (Exception lE) {
            Log.e("[" + PedidoVendaView.class.getSimpleName() + "]", "[setPedidoParcelable]", lE);
            MensagemView.show(this, FuncoesUteis.formatErro(R.string.erro_carregar_pedido, lE), MensageTipo.ERRO);
        }
    }

    /**
     * Adds one new item per entry in the parcelable, using the entry's id as the product and its
     * quantity; an exception from any item stops the loop and goes to the caller.
     */
    private void setPedidoItemParcelable(PedidoParcelable pedidoParcelable) throws Exception {
        PedidoItem lPedidoItem;
        PedidoItemParcelable lPedidoItemParcelable;

        for (int i = 0; i < pedidoParcelable.getPedidoItens().size(); i++) {
            lPedidoItemParcelable = (PedidoItemParcelable) pedidoParcelable.getPedidoItens().get(i);
            lPedidoItem = new PedidoItem();
            lPedidoItem.Novo();
            lPedidoItem.setProdutoInteger(lPedidoItemParcelable.getId());
            lPedidoItem.setQuantidade(lPedidoItemParcelable.getQuantidade());
            mPedido.AddItem(lPedidoItem);
        }
    }

    /**
     * Copies one integer field from the parcelable to the order by reflection: it looks up the
     * first public getter named "get" + pNome and the first setter named "set" + pNome +
     * "Integer", both matched ignoring case.
     */
    private void setCampo(String pNome, PedidoParcelable pPedidoParcelable) {
        Method[] lMethods = PedidoParcelable.class.getMethods();
        Method lMethodPedidoParcelable = null;
        for (Method _Method : lMethods) {
            if (_Method.getName().equalsIgnoreCase("get" + pNome)) {
                lMethodPedidoParcelable = _Method;
                break;
            }
        }

        // The setter is searched on Pedido, so it is invoked on mPedido as a Pedido.
        lMethods = Pedido.class.getMethods();
        Method lMethodPedido = null;
        for (Method _Method : lMethods) {
            if (_Method.getName().equalsIgnoreCase("set" + pNome + "Integer")) {
                lMethodPedido = _Method;
                break;
            }
        }

        // Any failure here, including a method not found or a null value that cannot be unboxed,
        // is only logged and the order field is left unchanged.
        try {
            int lValue = (Integer) lMethodPedidoParcelable.invoke(pPedidoParcelable);
            lMethodPedido.invoke(mPedido, lValue);
        } catch (Exception e) {
            Log.e("[" + PedidoVendaView.class.getSimpleName() + "]", "[setCampo]", e);
        }
    }

    /**
     * Stores the flag that decides whether the options menu is built and passes it to all three
     * fragments, so every fragment field must be set before this is called.
     */
    private void setEnabled(boolean pEnabled) {
        mEnabled = pEnabled;
        mGeralFrag.setEnabled(pEnabled);
        mItensFrag.setEnabled(pEnabled);
        mOutrasInfoFrag.setEnabled(pEnabled);
    }

    /**
     * Fills mPedido in place with the stored order of the given id; on error it logs, shows a
     * message and leaves the order as it was.
     */
    private void carregarPedido(Integer pPedido) {
        try {
            PedidoDB.getInstance().getPedido(pPedido, mPedido);
        } catch (Exception lE) {
            Log.e("[" + PedidoVendaView.class.getSimpleName() + "]", "[CarregaPedido]", lE);
            MensagemView.show(this, FuncoesUteis.formatErro(R.string.erro_carregar_pedido, lE), MensageTipo.ERRO);
        }
    }

    /**
     * Registers this activity on the order and on the typed item, and copies the order's current
     * price table to the typed item so both start on the same table.
     */
    private void iniciaComponentes() {
        mPedido.setOnTabelaPrecoChange(this);
        onTabelaPrecoChangeItem();
        mPedido.setOnCalculoListener(this);
        mPedido.setOnPedidoCadastroChangeListener(this);
        mPedidoItem.setOnNewProduto(this);
    }

    /**
     * Returns false when editing is disabled, which leaves the screen without the save action.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mEnabled) return false;

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cadastro, menu);

        MenuItem itemGravar = menu.findItem(R.id.menu_cadastro_salvar);
        itemGravar.setOnMenuItemClickListener(this);

        return true;
    }

    /**
     * Returning false does not consume the click, so the standard menu handling still runs after
     * the save.
     */
    public boolean onMenuItemClick(MenuItem item) {

        if (item.getItemId() == R.id.menu_cadastro_salvar) {
            salvar();
        }

        return false;
    }

    /**
     * Entry point of saving. It may be called twice: once from the menu and again from
     * onCalculoFinished when the click arrived during a calculation.
     */
    private void salvar() {
        try {
            clearFocus();
            // Reset first so that a save deferred earlier is not repeated when this call goes
            // through.
            mClickGravar = false;

            // While the total is being calculated the save is postponed: the flag makes
            // onCalculoFinished call this method again when the calculation succeeds.
            if (mPedido.isCalculoRunning()) {
                mClickGravar = true;
                return;
            }

            // A barcode still typed in the items tab means an item is half entered, so saving is
            // refused until it is recorded or cancelled.
            EditText edtCodBarras = this.mItensFrag.getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra);

            if (!edtCodBarras.getText().toString().trim().equals("")) {
                throw new ExceptionRes(R.string.gravar_cancelar_item_salvar_pedido);
            }

            // Validation runs on the calling thread so that its error message is shown before any
            // background work starts.
            mPedido.Validar();

            // The write runs in the background under a progress message; onSucesso returns the
            // result, and onErro shows the failure without leaving the screen.
            CustomAsyncTask.execute(this, R.string.gravando_pedido, new CustomAsyncTask.CustomAsyncTaskListener() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void doInBackground() throws Exception {
                    // The event id is read from the starting intent when there is one, otherwise
                    // from this activity's intent; 0 means a plain save without an event.
                    int eventoId = getStartingIntent() != null ? getStartingIntent().getIntExtra(EVENTO_ID, 0) : getIntent().getIntExtra(EVENTO_ID, 0);

                    if (eventoId == 0) {
                        PedidoDB.getInstance().Save(mPedido);
                    } else {
                        savePedidoEvento(eventoId);
                    }

                    // Runs only after a successful write, so a failed save keeps the order in
                    // progress available.
                    PedidoWTF.limparPedidoEmDigitacao();
                }

                // Returns the saved order id and company id to the caller, adds the flags asked
                // for by the intent, and closes the screen through voltar.
                @Override
                public void onSucesso() {
                    clearOnResultExtras();
                    getOnResultExtras().putInt("id", mPedido.getId());
                    getOnResultExtras().putInt("empresa_id", mPedido.getEmpresaInteger());

                    Intent intent;
                    if (getStartingIntent() != null) {
                        intent = getStartingIntent();
                    } else {
                        intent = getIntent();
                    }

                    if (intent.hasExtra("manutencao_venda")) {
                        getOnResultExtras().putBoolean("manutencao_venda", true);
                    }

                    // The caller is asked to open the order on the server when the intent requests
                    // it, or when a resumed order now has a positive id.
                    if (intent.hasExtra("abrir_pedido_servidor") || (intent.hasExtra(CONTINUAR_DIGITACAO_PEDIDO_EXTRA) && mPedido.getId() > 0)) {
                        getOnResultExtras().putBoolean("abrir_pedido_servidor", true);
                    }

                    voltar();
                }

                @Override
                public void onErro(Exception pE) {
                    MensagemView.show(PedidoVendaView.this, FuncoesUteis.getExceptionMessage(pE), MensageTipo.ERRO);
                }

                @Override
                public void onPostExecute() throws Exception {
                }
            });
        } catch (Exception e) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensageTipo.ERRO);
        }
    }

    /**
     * Saves the order and links it to the event in a single transaction, so either both are
     * written or neither is.
     */
    private void savePedidoEvento(int pEventoId) throws Exception {
        BaseDados bd = BaseDados.getInstance();
        bd.StartTransaction();

        try {
            Evento evento = new Evento();
            evento.LoadDB(pEventoId);

            PedidoDB.getInstance().Save(mPedido);

            // Uses the id that the save has just given the order, which is why the event is saved
            // after the order.
            evento.setPedidoInteger(mPedido.getId());
            evento.Save();

            bd.CommitTransaction();
        } catch (Exception e) {
            // Rolls back and rethrows, so the background task reports the failure through onErro.
            bd.RollbackTransaction();
            throw e;
        }
    }

    /**
     * Back closes the drawer first if it is open; in view mode it leaves with RESULT_CANCELED at
     * once, otherwise it asks before discarding the order.
     */
    @Override
    public void onBackPressed() {
        if (isDrawerOpen()) {
            super.onBackPressed();
        } else if (mOperacao == SubMenuTipo.VISUALIZAR) {
            setResult(Activity.RESULT_CANCELED);
            super.onBackPressed();
        } else {
            // Confirming cancels the screen and also clears the order kept as in progress;
            // dismissing keeps the user on the screen.
            FuncoesUteis.Confirmacao(R.string.cancelar_pedido, R.string.cancelar_pedido_inclusao_confirmacao, PedidoVendaView.this, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    setResult(Activity.RESULT_CANCELED);
                    PedidoVendaView.super.onBackPressed();
                    PedidoWTF.limparPedidoEmDigitacao();
                }
            }, null);
        }
    }

    /**
     * Shows a non-cancellable busy dialog while the order recalculates its total; nothing is shown
     * if the activity is already finishing.
     */
    @Override
    public void onCalculoStarted() {
        if (isFinishing()) {
            return;
        }

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle(R.string.aguarde);
            mProgressDialog.setMessage(getString(R.string.calculando_total_pedido));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }

        mProgressDialog.show();
    }

    /**
     * Closes the busy dialog, refreshes the items tab and moves to it, then either shows the
     * calculation error or runs a save that was waiting for this calculation.
     */
    @Override
    public void onCalculoFinished(String pError) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        getItensFrag().atualizarDataBindingProduto();
        getItensFrag().setVisibleCardViewItens();

        toPedidoItemFrag();

        if (pError != null) {
            MensagemView.show(
                    PedidoVendaView.this,
                    FuncoesUteis.formatDoisPontos(R.string.erro_calcular_total_pedido, pError),
                    MensageTipo.ERRO
            );
        } else if (mClickGravar) {
            salvar();
        }

        // Cleared in every case, so after a failed calculation the user must tap save again.
        mClickGravar = false;
    }

    /**
     * Called when the order's price table changes: the new table goes to the typed item, and if it
     * is not null the user is asked whether to reapply it to the whole order.
     */
    @Override
    public void onTabelaPrecoChange() {
        onTabelaPrecoChangeItem();

        if (mPedidoItem.getTabelaPrecoInteger() == null) {
            return;
        }

        FuncoesUteis.Confirmacao(
                R.string.tabela_preco_alterada,
                R.string.tabela_preco_alterada_recalcular_pedido,
                this,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Reapplies the discount of the order's current table to the order;
                            // the second argument is passed as false.
                            mPedido.aplicarTabelaDesconto(mPedido.getTabelaPrecoInteger(), false);
                        } catch (Exception e) {
                            MensagemView.show(
                                    PedidoVendaView.this,
                                    FuncoesUteis.formatErro(R.string.erro_calcular, e),
                                    MensageTipo.ERRO
                            );
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Nothing
                    }
                });
    }

    /**
     * Keeps the typed item on the same price table as the order.
     */
    public void onTabelaPrecoChangeItem() {
        mPedidoItem.setTabelaPrecoInteger(mPedido.getTabelaPrecoInteger());
    }

    /**
     * Called when the typed item gets a new product; the items fragment then runs its automatic
     * stock step on the current mPedidoItem.
     */
    @Override
    public void NovoProduto(PedidoItem pPedidoItem) throws Exception {
        mItensFrag.estoqueAutomatico(mPedidoItem);
    }

    /**
     * Turns a reference that was not found into an exception for the caller, carrying the
     * reference-not-found message.
     */
    @Override
    public void ReferenciaNaoEncontrada(String pReferencia, PedidoItem pPedidoItem) throws Exception {
        throw new ExceptionRes(R.string.referencia_nao_encontrada);
    }

    /**
     * Same as above for a barcode that matches no product.
     */
    @Override
    public void CodBarrasNaoEncontrado(String pCodBarras, PedidoItem pPedidoItem) throws Exception {
        throw new ExceptionRes(R.string.codigo_barras_nao_encontrado);
    }

    /**
     * Replaces the typed item with a new one wired to the grid dialog, this activity and the
     * order's price table, and returns it; both onCreate and the grid result handler rely on it
     * updating mPedidoItem.
     */
    @Override
    public PedidoItem onNovoItemDigitacao() {
        mPedidoItem = new PedidoItem();
        mPedidoItem.setProdutoGradeDialogListener(new IProdutoGradeListener() {
            @Override
            public boolean showDialogProdutoGrade(String codBarras) {
                return ProdutoGradeDialog.show(
                        PedidoVendaView.this,
                        ProdutoGradePesquisaTipo.DIGITACAO_ITENS,
                        codBarras,
                        mPedido.getTabelaPrecoInteger(),
                        mIProdutoGradeResult
                );
            }
        });

        try {
            // An error while initialising is shown, but the item is still set up and returned.
            mPedidoItem.Novo();
        } catch (Exception lE) {
            MensagemView.show(this, FuncoesUteis.formatErro(R.string.erro_inserir, lE), MensageTipo.ERRO);
        }

        mPedidoItem.setTabelaPrecoInteger(mPedido.getTabelaPrecoInteger());
        mPedidoItem.setOnNewProduto(this);
        return mPedidoItem;
    }

    @Override
    public SubMenuTipo onGetOperacao() {
        return mOperacao;
    }

    @Override
    public Pedido getPedido() {
        return mPedido;
    }

    @Override
    public PedidoItem getPedidoItem() {
        return mPedidoItem;
    }

    /**
     * Scan-batch result: the scanned entries are first merged into a list without those flagged as
     * already in the order, then inserted one after another by inserirProdutosBarcode.
     */
    @Override
    public void onCapture(ArrayList<BarcodeReaderProdutoParcelable> result) {
        ArrayList<BarcodeReaderProdutoParcelable> itens = new ArrayList<>();
        BarcodeReaderProdutoParcelable exists;

        for (int i = 0; i < result.size(); i++) {
            BarcodeReaderProdutoParcelable item = result.get(i);
            // Entries flagged by isPedido are left out of the batch.
            if (!item.isPedido()) {
                int index = 0;

                while (true) {
                    if (index >= itens.size()) {
                        itens.add(item);
                        break;
                    }

                    // When grouping is enabled in the parameters, an entry with the same product
                    // id and value as one already listed adds its quantity to that entry;
                    // otherwise it is appended. For example product 10 scanned twice at 5.0 with
                    // quantity 1 becomes one entry with quantity 2.
                    exists = itens.get(index);

                    if (exists == null) {
                        itens.add(item);
                        break;
                    } else if (exists.getIdProduto() == item.getIdProduto() &&
                            exists.getValor() == item.getValor() && Parametros.getInstace().getAgrupamentoProduto()) {

                        exists.setQuantidade(exists.getQuantidade() + item.getQuantidade());
                        break;
                    }

                    index++;
                }
            }
        }

        // Clears the repeated-item confirmation while the scanned batch is inserted. It is put
        // back when the last item has been handled, or here if the insertion throws.
        mPedido.setPedidoItemRepetidoListener(null);

        // Only a failure before the asynchronous steps begin lands here; later failures restore
        // the prompt in their own handlers.
        try {
            inserirProdutosBarcode(itens);
        } catch (Exception e) {
            mPedido.setPedidoItemRepetidoListener(mPedidoItemRepetidoListener);
            MensagemView.show(PedidoVendaView.this, FuncoesUteis.formatErro(R.string.erro_inserir, e), MensageTipo.ERRO);
        }
    }

    /**
     * When box codes are enabled and the item's barcode is a box code, it is replaced by the
     * product's own barcode and the quantity is converted by the box factor. For example factor 12
     * with MULTIPLICACAO turns 2 boxes into 24 units, and with DIVISAO 24 becomes 2.
     */
    private void atualizaCodigoCaixa(PedidoItem item) throws Exception {
        if (Parametros.getInstace().getUtilizaProdutoCodigoCaixa()) {
            if (item.getProduto().isCodigoCaixas(item.getProduto().getCodigoBarra())) {
                ProdutoCodigoCaixa lProdutoCodigoCaixa = item.getProduto().getCodigoCaixa(item.getProduto().getCodigoBarra());

                item.getProduto().setCodigoBarra(lProdutoCodigoCaixa.getCodigoBarraProduto().getCodigoBarra());
                switch (lProdutoCodigoCaixa.getOperacao()) {
                    case MULTIPLICACAO:
                        item.setQuantidade(item.getQuantidade() * lProdutoCodigoCaixa.getFatorConversao());
                        break;
                    case DIVISAO:
                        item.setQuantidade(item.getQuantidade() / lProdutoCodigoCaixa.getFatorConversao());
                        break;
                }
            }
        }
    }

    /**
     * Inserts the first entry of pItens, then removes it and calls itself from the stock
     * callbacks, so entries are handled one at a time in list order and each waits for its
     * confirmation dialog. The empty list ends the batch.
     */
    private void inserirProdutosBarcode(final ArrayList<BarcodeReaderProdutoParcelable> pItens) throws Exception {

        // End of the batch: the repeated-item prompt is put back, the total is recalculated once,
        // every item is pointed at the order for later calculations and the item list is
        // refreshed.
        if (pItens.size() == 0) {
            mPedido.setPedidoItemRepetidoListener(mPedidoItemRepetidoListener);
            mPedido.executeCalculo(false);

            ArrayList<PedidoItem> lPedidoItens = mPedido.getPedidoItens();
            for (int i = 0; i < lPedidoItens.size(); i++) {
                lPedidoItens.get(i).setOnCalculo(mPedido);
            }
            mPedido.SetListItens();

            mItensFrag.setVisibleCardViewItens();

            return;
        }

        // The entry is taken from the front and removed only inside the callbacks, after its
        // outcome is known.
        final BarcodeReaderProdutoParcelable barcodeItem = pItens.get(0);

        final PedidoItem pedidoItem = new PedidoItem();
        pedidoItem.Novo();

        pedidoItem.setProdutoInteger(barcodeItem.getIdProduto());
        pedidoItem.getProduto().setCodigoBarraID(barcodeItem.getIdCodBarra());
        pedidoItem.getProduto().setCodigoBarra(barcodeItem.getCodBarra());
        pedidoItem.setTabelaPrecoInteger(mPedido.getTabelaPrecoInteger());

        pedidoItem.setQuantidade(barcodeItem.getQuantidade());
        // Box conversion runs on the scanned quantity before the scanned value is set as unit
        // price.
        atualizaCodigoCaixa(pedidoItem);

        pedidoItem.setUnitValor(barcodeItem.getValor());

        // Unless stock validation is turned off, the current stock is first fetched by replication
        // for the order's company and the product, and the stock check runs after it succeeds.
        if (Parametros.getInstace().getCalculoEstoqueVenda() != CalculoEstoqueVendaTipo.NAO_VALIDA) {
            final ControleReplicacaoConsultaEstoque consultaEstoque = new ControleReplicacaoConsultaEstoque();
            consultaEstoque.setEmpresa(mPedido.getEmpresaInteger());
            consultaEstoque.setProduto(pedidoItem.getProdutoInteger());
            consultaEstoque.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
                @Override
                public void OnSucesso() {
                    try {
                        // The scanned quantity is kept so it can be restored before the item is
                        // added.
                        final float qtdOriginal = pedidoItem.getQuantidade();
                        // Temporarily adds the quantity of this product already in the order, so
                        // the stock check covers the total. For example 3 already in the order
                        // plus 2 scanned are checked as 5, and 2 is added.
                        pedidoItem.setQuantidade(qtdOriginal + getQuantidadePedido(pedidoItem));
                        pedidoItem.setEstoque(consultaEstoque.getEstoque());

                        new ControleEstoqueVenda().calcularEstoque(pedidoItem, mPedido, new ControleEstoqueVenda.CalculoEstoqueListener() {
                            @Override
                            public void onShowConfirmacao(final ControleEstoqueVenda.CalculoEstoqueConfirmacaoListener pListener, String pMensagem) {
                                FuncoesUteis.Confirmacao(
                                        R.string.confirmacao,
                                        pMensagem,
                                        PedidoVendaView.this,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                pListener.onConfirmacao();
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                try {
                                                    // Declining the stock confirmation drops only this
                                                    // entry and goes on with the rest.
                                                    pItens.remove(barcodeItem);
                                                    inserirProdutosBarcode(pItens);
                                                } catch (Exception pE) {
                                                    mPedido.setPedidoItemRepetidoListener(mPedidoItemRepetidoListener);
                                                    MensagemView.show(PedidoVendaView.this, FuncoesUteis.getExceptionMessage(pE), MensageTipo.ERRO);
                                                }
                                            }
                                        }
                                );
                            }

                            @Override
                            public void onResult() {
                                try {
                                    pItens.remove(barcodeItem);
                                    // Restores the scanned quantity so that only it, not the total
                                    // used for the check, is added to the order.
                                    pedidoItem.setQuantidade(qtdOriginal);
                                    mPedido.AddItem(pedidoItem, false);
                                    inserirProdutosBarcode(pItens);
                                } catch (Exception pE) {
                                    mPedido.setPedidoItemRepetidoListener(mPedidoItemRepetidoListener);
                                    MensagemView.show(PedidoVendaView.this, FuncoesUteis.getExceptionMessage(pE), MensageTipo.ERRO);
                                }
                            }

                            @Override
                            public void onError(String pMensagem) {
                                MensagemView.show(PedidoVendaView.this, pMensagem, MensageTipo.ERRO, new MensagemView.OnMensageClickOK() {
                                    @Override
                                    public void OnClickOK() {
                                        try {
                                            pItens.remove(barcodeItem);
                                            inserirProdutosBarcode(pItens);
                                        } catch (Exception pE) {
                                            mPedido.setPedidoItemRepetidoListener(mPedidoItemRepetidoListener);
                                            MensagemView.show(PedidoVendaView.this, FuncoesUteis.getExceptionMessage(pE), MensageTipo.ERRO);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onPreExecute() {
                            }
                        });
                    } catch (Exception pE) {
                        mPedido.setPedidoItemRepetidoListener(mPedidoItemRepetidoListener);
                        MensagemView.show(PedidoVendaView.this, FuncoesUteis.getExceptionMessage(pE), MensageTipo.ERRO);
                    }
                }

                // With grouping disabled returns 0, so the stock check looks at the scanned
                // quantity alone; otherwise it sums the quantities of all order items with the
                // same product id.
                private float getQuantidadePedido(PedidoItem item) {
                    float qtd = 0;
                    if (!Parametros.getInstace().getAgrupamentoProduto()) {
                        return qtd;
                    }

                    ArrayList<PedidoItem> itens = mPedido.getPedidoItens();
                    for (int i = 0; i < itens.size(); i++) {
                        if (item.getProduto().getId().intValue() == itens.get(i).getProduto().getId().intValue()) {
                            qtd += itens.get(i).getQuantidade();
                        }
                    }

                    return qtd;
                }

                // A failed stock query ends the batch: the remaining entries are not inserted, and
                // the repeated-item prompt is restored.
                @Override
                public void OnErro(String pMensagem) {
                    mPedido.setPedidoItemRepetidoListener(mPedidoItemRepetidoListener);
                    MensagemView.show(PedidoVendaView.this, pMensagem, MensageTipo.ERRO);
                }
            });

            // The query runs asynchronously; everything after it happens in the callbacks above.
            consultaEstoque.execute(this);
        } else {
            // Stock validation off: the stock check runs on the scanned quantity, with the same
            // per-entry handling as the replication path.
            new ControleEstoqueVenda().calcularEstoque(pedidoItem, mPedido, new ControleEstoqueVenda.CalculoEstoqueListener() {
                @Override
                public void onShowConfirmacao(final ControleEstoqueVenda.CalculoEstoqueConfirmacaoListener pListener, String pMensagem) {
                    FuncoesUteis.Confirmacao(
                            R.string.confirmacao,
                            pMensagem,
                            PedidoVendaView.this,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    pListener.onConfirmacao();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        pItens.remove(barcodeItem);
                                        inserirProdutosBarcode(pItens);
                                    } catch (Exception pE) {
                                        mPedido.setPedidoItemRepetidoListener(mPedidoItemRepetidoListener);
                                        MensagemView.show(PedidoVendaView.this, FuncoesUteis.getExceptionMessage(pE), MensageTipo.ERRO);
                                    }
                                }
                            }
                    );
                }

                @Override
                public void onResult() {
                    try {
                        pItens.remove(barcodeItem);
                        // The second argument false is passed to AddItem for each batch entry; the
                        // total is recalculated once when the batch ends.
                        mPedido.AddItem(pedidoItem, false);
                        inserirProdutosBarcode(pItens);
                    } catch (Exception pE) {
                        mPedido.setPedidoItemRepetidoListener(mPedidoItemRepetidoListener);
                        MensagemView.show(PedidoVendaView.this, FuncoesUteis.getExceptionMessage(pE), MensageTipo.ERRO);
                    }
                }

                @Override
                public void onError(String pMensagem) {
                    MensagemView.show(PedidoVendaView.this, pMensagem, MensageTipo.ERRO, new MensagemView.OnMensageClickOK() {
                        @Override
                        public void OnClickOK() {
                            try {
                                pItens.remove(barcodeItem);
                                inserirProdutosBarcode(pItens);
                            } catch (Exception pE) {
                                mPedido.setPedidoItemRepetidoListener(mPedidoItemRepetidoListener);
                                MensagemView.show(PedidoVendaView.this, FuncoesUteis.getExceptionMessage(pE), MensageTipo.ERRO);
                            }
                        }
                    });
                }

                @Override
                public void onPreExecute() {
                }
            });
        }
    }

    /**
     * When the customer changes, its carrier becomes the order's carrier, and the price table is
     * taken from the customer when it is non-zero, else the flex default when the flex system is
     * on, else the general default. Each part has its own try, so a failure in the first does not
     * skip the second.
     */
    @Override
    public void onChangeCadastro() {
        try {
            mPedido.setTransportadoraInteger(mPedido.getCadastro().getTransportadora());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mPedido.getCadastro().getTabelaPreco() != null && mPedido.getCadastro().getTabelaPreco() != 0) {
                mPedido.setTabelaPrecoInteger(mPedido.getCadastro().getTabelaPreco());
            } else if (Parametros.getInstace().getUtilizaSistemaFlex()) {
                mPedido.setTabelaPrecoInteger(Parametros.getInstace().getTabelaPrecoFlexPadraoInteger());
            } else {
                mPedido.setTabelaPrecoInteger(Parametros.getInstace().getTabelaPrecoPadraoInteger());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-scan result used to locate an item: the barcode is looked up in produto_codigo_barra
     * to get the product id, and the first order item with that product reports its sequence;
     * otherwise a not-found warning is shown.
     */
    @Override
    public void onCapture(String result) {
        String sequencia = getString(R.string.item_nao_encontrado_pedido);

        for (PedidoItem item : mPedido.getPedidoItens()) {
            try {
                // The lookup does not depend on the item, yet it runs on each pass; a failure is
                // printed and the loop continues.
                String codBarras = BaseDados.getInstance().getLoockup(result, "produto_codigo_barra", "codigo_barra", "fk_produto", "");
                if (item.getProduto().getId().toString().equals(codBarras)) {
                    sequencia = getString(R.string.item_encontrado_sequencia_x, item.getSequencia());
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MensagemView.show(this, sequencia, MensageTipo.AVISO);
    }

    /**
     * Same search as the single-scan capture, but the given code is compared directly with each
     * item's product id as text.
     */
    public void localizarItemVenda(Object pCodigo) {
        String sequencia = getString(R.string.item_nao_encontrado_pedido);

        for (PedidoItem item : mPedido.getPedidoItens()) {
            if (item.getProduto().getId().toString().equals((String) pCodigo)) {
                sequencia = getString(R.string.item_encontrado_sequencia_x, item.getSequencia());
                break;
            }
        }

        MensagemView.show(this, sequencia, MensageTipo.AVISO);
    }

    /**
     * Always allows the item to be added.
     */
    @Override
    public boolean BeforeAddItem(PedidoItem item, PedidoItem.PedidoItemListener listener) {
        return true;
    }

    /**
     * Three fixed pages whose positions match the constants below; getItem returns the fragments
     * held by the activity instead of new ones, so the activity and the pager work on the same
     * instances.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public static final int PEDIDO_GERAL = 0;
        public static final int PEDIDO_ITENS = 1;
        public static final int PEDIDO_OUTRAS_INFORMACOES = 2;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Unknown positions return null; getCount limits positions to 0 to 2.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case PEDIDO_GERAL:
                    return mGeralFrag;
                case PEDIDO_ITENS:
                    return mItensFrag;
                case PEDIDO_OUTRAS_INFORMACOES:
                    return mOutrasInfoFrag;
            }

            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * Tab titles are upper-cased with the app's locale from FuncoesUteis, so the case rules
         * follow that locale.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = FuncoesUteis.getLocale();
            switch (position) {
                case PEDIDO_GERAL:
                    return getString(R.string.Pedido).toUpperCase(l);
                case PEDIDO_ITENS:
                    return getString(R.string.Itens).toUpperCase(l);
                case PEDIDO_OUTRAS_INFORMACOES:
                    return getString(R.string.OutrasInfo).toUpperCase(l);
            }
            return null;
        }
    }

    /**
     * Layout that contains the pager and tab strip found by id in onCreate.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_venda_cadastro_view;
    }
}
