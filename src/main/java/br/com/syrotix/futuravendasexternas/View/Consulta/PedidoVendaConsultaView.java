/*
 * Lists sales orders in an activity, taken either from the device database as a Cursor or from a
 * server query as a list of string maps, with one RecyclerView adapter for each source.
 * mVendaConsulta holds the filters and the query origin; consultar runs the device query at once,
 * or starts the server query and receives its rows in mOnConsultaServidorFinalizada, and
 * setConsulta binds whichever result arrives. Tapping a row opens the shared SubMenuDialog, whose
 * options are set from the row's send status and order status. Each option is routed to a
 * replication controller that receives, sends, recalculates, prints, emails or settles the order.
 * Intent extras received in onCreate or onNewIntent start the same flows, and the query, cursor
 * and list are kept across recreation through putObject and popObject.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.futuravendasexternas.Control.Consulta.ControleReplicacaoImpressao;
import br.com.syrotix.futuravendasexternas.Control.Consulta.ControleReplicacaoImpressaoTexto;
import br.com.syrotix.futuravendasexternas.Control.Consulta.PedidoVendaConsultaServidor;
import br.com.syrotix.futuravendasexternas.Control.Venda.ControlePedidoVendaFechado;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;
import br.com.syrotix.futuravendasexternas.View.Consulta.filters.PedidoVendaFiltrosDialog;
import br.com.syrotix.futuravendasexternas.View.Vendas.PedidoVendaView;
import br.com.syrotix.futuravendasexternas.controller.acess.FuturaVendasExternasModulos;
import br.com.syrotix.lib.tipo.TiposComum;
import br.com.syrotix.lib.tipo.TiposPedido;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import futura.android.application.br.ExceptionRes;
import futura.android.dialog.SubMenuDialog;
import futura.android.geral.Tipos;
import futura.android.mensage.br.MensagemView;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.ScrollAwareFABBehavior;

import melbeTec.bd.pedido.PedidoConsultaDB;
import melbeTec.bd.pedido.PedidoVendaConsultaDB;
import melbeTec.bluetooth.BluetoothPrinter;
import melbeTec.bluetooth.BluetoothPrinterBuilder;
import melbeTec.bluetooth.BluetoothPrinterLayoutNFCe;
import melbeTec.bluetooth.BluetoothPrinterLayoutNFCeEstreito;
import melbeTec.bluetooth.BluetoothPrinterLayoutSAT;
import melbeTec.bluetooth.BluetoothPrinterLayoutSATEstreito;
import melbeTec.bluetooth.BluetoothPrinterLayoutVenda;
import melbeTec.utils.CustomAsyncTask;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.dialog.FiltrosDialog;
import melbeTec.dialog.PedidoImpressaoTipoDialog;
import melbeTec.geral.GerarNotaFiscal;
import melbeTec.geral.GerarNotaFiscalXML;
import melbeTec.geral.PedidoBaixa;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.replicador.controle.ControleReplicacaoEnvioRegistro;
import melbeTec.replicador.controle.ControleReplicacaoGerarNota;
import melbeTec.replicador.controle.ControleReplicacaoGerarNotaXML;
import melbeTec.replicador.controle.ControleReplicacaoGetImpressoras;
import melbeTec.replicador.controle.ControleReplicacaoPedido;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Also serves as the filter dialog's listener, so onSetFiltro reruns the query, and as the
 * action-expand listener that hides and restores the two menu items.
 */
public class PedidoVendaConsultaView extends NavigationDrawerView implements MenuItemCompat.OnActionExpandListener, View.OnClickListener, FiltrosDialog.FiltrosDialogListener {

    /**
     * Intent extra key that is both put into the PedidoVendaView intent by carregarPedidoServidor
     * and read in verificaParametrosInicializacao, where a nonzero "id" next to it starts a send
     * of that order.
     */
    public static final String ABRIR_PEDIDO_SERVIDOR = "abrir_pedido_servidor";
    /**
     * Intent extra key that AbrirPedidoDispositivo puts as a Boolean; when it arrives in an
     * intent, the order in "id" is selected and its option menu opened.
     */
    public static final String MANUTENCAO_VENDA = "manutencao_venda";
    /**
     * Intent extra key that, with a nonzero "id", starts a normal send of that order; with id 0 an
     * error message is shown instead.
     */
    public static final String NRO_FICHA = "nro_ficha";
    /**
     * Private key, so it is only read here: its presence selects the order given by "id" (0 when
     * absent) the same way MANUTENCAO_VENDA does.
     */
    private static final String GERAR_PEDIDO = "gerar_pedido_catalogo";

    /**
     * Chooses what enviarPedido does after a successful send: NORMAL just refreshes the list,
     * FICHA also opens the print type dialog. The calls in this class pass NORMAL.
     */
    private enum EnvioAcaoTipo {
        NORMAL,
        FICHA
    }

    /**
     * Keys under which onSaveObjects stores state and onCreate pops it back after recreation.
     */
    private static final String OBJECT_CONSULTA_VENDA = "object_consulta_venda";
    private static final String OBJECT_CONSULTA_CURSOR = "object_consulta_cursor";
    private static final String OBJECT_CONSULTA_LISTA = "object_consulta_lista";
    private static final String OBJECT_CONSULTA_VENDA_SERVIDOR = "object_consulta_venda_servidor";

    /**
     * Kept from onCreateOptionsMenu so the expand and collapse callbacks can toggle the filter and
     * clear items; those callbacks need the menu to exist.
     */
    private Menu mMenu;
    /**
     * Replaced by a new adapter on each setConsulta call with a non-null result.
     */
    private RecyclerView.Adapter mPedidoAdapter;
    /**
     * Device query result. setConsulta keeps it and mConsultaServidorResult mutually exclusive:
     * binding one sets the other to null, so the cursor adapter and enviarTodosPedidos see rows
     * only while the device origin is bound.
     */
    private Cursor mCursor;
    /**
     * Server query rows; each map is keyed by upper-case column names such as "ID", "STATUS" and
     * "ORIGEM", with all values as strings.
     */
    private ArrayList<HashMap<String, String>> mConsultaServidorResult;
    /**
     * Filter state and device query. The same object is handed to the server query in onCreate, so
     * both origins share the filters and getTipoConsulta decides which one consultar uses.
     */
    private PedidoVendaConsultaDB mVendaConsulta;
    private PedidoVendaConsultaServidor mVendaConsultaServidor;
    /**
     * Shared controller used by atualizarPedido for recalculation; enviarPedido builds its own
     * controller per send instead.
     */
    private ControleReplicacaoEnvioRegistro mControleReplicacaoEnvioRegistro;
    /**
     * Fetches the printer list; imprimirPedido sends the print job through
     * mControleReplicacaoImpressao only after this fetch succeeds.
     */
    private ControleReplicacaoGetImpressoras mControleReplicacaoGetImpressoras;
    private ControleReplicacaoImpressao mControleReplicacaoImpressao;
    /**
     * One dialog reused for device and server rows; each show path sets its click listener and
     * option flags again before showing it.
     */
    private SubMenuDialog mSubMenuDialog;
    /**
     * Indefinite snackbar that tells which origin is being queried; showSnackbar sets its text and
     * shows it only when the user holds the server-query permission.
     */
    private Snackbar mSnackBar;
    /**
     * Produces a PDF for an order and returns its path, which enviarPedidoPorEmail passes to a
     * share intent.
     */
    private ControleReplicacaoImpressaoTexto mControleReplicacaoImpressaoText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_venda_consulta_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before any query runs, because consultar ends with showSnackbar and would
        // otherwise touch a null snackbar.
        mSnackBar = Snackbar.make(findViewById(R.id.lyCoordinatorLayoutSnackBar),
                "", Snackbar.LENGTH_INDEFINITE);

        // popObject yields the objects stored by onSaveObjects; the casts assume the same keys
        // held these types when saved.
        if (hasSavedInstance()) {
            mVendaConsulta = (PedidoVendaConsultaDB) popObject(OBJECT_CONSULTA_VENDA);
            mVendaConsultaServidor = (PedidoVendaConsultaServidor) popObject(OBJECT_CONSULTA_VENDA_SERVIDOR);
            mCursor = (Cursor) popObject(OBJECT_CONSULTA_CURSOR);
            mConsultaServidorResult = (ArrayList<HashMap<String, String>>) popObject(OBJECT_CONSULTA_LISTA);
        }

        // With no restored query (first start), default filters are applied and the query runs at
        // once; with a restored query the saved cursor or list is rebound below without querying
        // again.
        if (mVendaConsulta == null) {
            mVendaConsulta = new PedidoVendaConsultaDB();
            setConsultaDefault();
            consultar();
        }
        // The server query object must exist before setActivity, the end callback and the shared
        // filter are attached to it a few lines below.
        if (mVendaConsultaServidor == null) {
            mVendaConsultaServidor = new PedidoVendaConsultaServidor();
        }

        // Rebinding passes false so no "no records" toast appears on restore. Binding the cursor
        // sets mConsultaServidorResult to null inside setConsulta, so when a cursor is restored
        // the list rebind that follows is skipped.
        if (hasSavedInstance()) {
            if (mCursor != null) {
                setConsulta(mCursor, false);
            }
            if (mConsultaServidorResult != null) {
                setConsulta(mConsultaServidorResult, false);
            }
        }

        // Starting option flags; onClickPedidoLocal and onClickPedidoServidor overwrite them
        // before each show.
        mSubMenuDialog = new SubMenuDialog();
        mSubMenuDialog.setCancelar(true);
        mSubMenuDialog.setEditar(true);
        mSubMenuDialog.setVisualizar(true);
        mControleReplicacaoEnvioRegistro = new ControleReplicacaoEnvioRegistro();
        mControleReplicacaoGetImpressoras = new ControleReplicacaoGetImpressoras();
        mControleReplicacaoImpressao = new ControleReplicacaoImpressao();
        // The field for this controller is declared further down; carregarPedidoServidor reuses
        // this one instance for every receive.
        mControleReplicacaoPedido = new ControleReplicacaoPedido();
        mControleReplicacaoImpressaoText = new ControleReplicacaoImpressaoTexto();

        // Attaches the activity, the end callback and the shared filter object, so a server query
        // reads the same filters the device query uses and reports back to
        // mOnConsultaServidorFinalizada.
        mVendaConsultaServidor.setActivity(this);
        mVendaConsultaServidor.setOnFinalizada(mOnConsultaServidorFinalizada);
        mVendaConsultaServidor.setPedidoConsultaDB(mVendaConsulta);

        iniciaComponentes();

        showSnackbar();
        // Handles the extras of the launching intent; later intents come through onNewIntent to
        // the same method.
        verificaParametrosInicializacao(getIntent());
    }


    /**
     * Chooses the text by the query origin, device or server, and shows nothing when the
     * server-query permission is missing.
     */
    public void showSnackbar() {
        if (ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_ConsultaPedidoServidor)) {
            mSnackBar.setText(mVendaConsulta.getTipoConsulta() == PedidoConsultaDB.TipoConsultaOrigem.DISPOSITIVO ? R.string.consultando_dispositivo : R.string.consultando_servidor);
            mSnackBar.show();
        }
    }

    /**
     * The query, cursor and list are stored under the keys that onCreate pops.
     */
    @Override
    protected void onSaveObjects() {
        putObject(OBJECT_CONSULTA_VENDA, mVendaConsulta);
        putObject(OBJECT_CONSULTA_CURSOR, mCursor);
        putObject(OBJECT_CONSULTA_LISTA, mConsultaServidorResult);

        super.onSaveObjects();
    }

    /**
     * Wires the new-order button and picks the list layout: one column on phones, a two-column
     * grid on tablets.
     */
    private void iniciaComponentes() {

        findViewById(R.id.VendaConsultaView_fabNovo).setOnClickListener(this);

        if (!FuncoesUteis.isDispositivoTablet(this)) {
            RecyclerView mRecyclerView = findViewById(R.id.PedidoVendaView_rvRegistros);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        } else {
            RecyclerView mRecyclerView = findViewById(R.id.PedidoVendaView_rvRegistros);
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }

        //Esconder o fab quando rolar a tela
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) findViewById(R.id.VendaConsultaView_fabNovo).getLayoutParams();
        // Ties the snackbar to the button's scroll behaviour after super handles the scroll:
        // scrolling down (dyConsumed > 0) with the button at scale 1 dismisses the snackbar;
        // scrolling up with the button at scale 0 shows it again. Other combinations leave it as
        // it is.
        params.setBehavior(new ScrollAwareFABBehavior<FloatingActionButton>(this, null) {

            @Override
            public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
                super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

                if (dyConsumed > 0 && child.getScaleX() == 1) {
                    if (mSnackBar.isShownOrQueued())
                        mSnackBar.dismiss();
                } else if (dyConsumed < 0 && child.getScaleX() == 0) {
                    if (!mSnackBar.isShownOrQueued())
                        showSnackbar();
                }
            }
        });
    }

    /**
     * Resets the filters to their defaults and requeries; the toast appears only when
     * atualizaPesquisa is true.
     */
    private void limparResultado(boolean atualizaPesquisa) {
        mVendaConsulta.limpaFiltro();
        setConsultaDefault();
        consultar();

        if (atualizaPesquisa)
            Toast.makeText(this, br.com.syrotix.futuravendasexternas.R.string.LimpandoPesquisa, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handler of the menu's clear item: starts a send for each unsent device row and then
     * requeries. A failure while starting the sends is shown, yet the query and the toast still
     * follow; each send's own success handler calls consultar again when it finishes.
     */
    private void atualizaPesquisa() {
        try {
            enviarTodosPedidos();
        } catch (Exception e) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
        consultar();
        Toast.makeText(this, br.com.syrotix.futuravendasexternas.R.string.AtualizandoPesquisa, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The new-order button opens the order screen with id 0, which skips the network check in
     * carregarPedidoDispositivo because only ids above 0 are checked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.VendaConsultaView_fabNovo:
                carregarPedidoDispositivo(SubMenuDialog.SubMenuTipo.NOVO, 0);
                break;
        }
    }

    /**
     * Receives an order from the server into the device through the shared
     * mControleReplicacaoPedido and then, by pTipo, opens it for editing or viewing, emails it or
     * prints it. Exceptions thrown while configuring, such as a denied edit permission, are shown
     * as an error message.
     */
    private void carregarPedidoServidor(final SubMenuDialog.SubMenuTipo pTipo, final long pID) {
        try {

            // Checks the edit permission before anything is requested, so a denied edit never
            // contacts the server.
            if (pTipo == SubMenuDialog.SubMenuTipo.EDITAR && !ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_EditarPedidoServidor))
                throw new ExceptionRes(R.string.permissao_negada_editar_pedido_servidor);

            // The controller is shared, so each call overwrites its operation type, order id and
            // end callback from the previous use.
            mControleReplicacaoPedido.setTipo(ReplicadorSincronoRunnable.OperacaoTipo.RECEBER_PEDIDO);
            mControleReplicacaoPedido.setPedidoID((int) pID);
            mControleReplicacaoPedido.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
                @Override
                public void OnSucesso() {

                    // A null or zero id after the receive is treated as a failed load and shows
                    // the open-order error.
                    if (mControleReplicacaoPedido.getPedidoID() != null && mControleReplicacaoPedido.getPedidoID() != 0) {
                        try {
                            //Carrega o pedido baixado do servidor para o pedido do dispositivo e chama a tela mantutenção de venda
                            switch (pTipo) {
                                case EDITAR:
                                case VISUALIZAR:

                                    // When the sales process is controlled (SIM), an order may be
                                    // edited only while its current process step is
                                    // PROCESSO_INICIAL; the thrown error is caught below and
                                    // shown.
                                    if (pTipo == SubMenuDialog.SubMenuTipo.EDITAR && Parametros.getInstace().getControlaProcessoVenda() == Tipos.ControlaProcessoVenda.SIM && mControleReplicacaoPedido.getProcessoAtual() != TiposComum.ProcessoPedidoStatus.PROCESSO_INICIAL)
                                        throw new ExceptionRes(R.string.Erro_processo_venda_atual);

                                    // The order screen gets the received id, the menu choice as an
                                    // ordinal and ABRIR_PEDIDO_SERVIDOR set to true; since the
                                    // choice travels as an ordinal, reordering SubMenuTipo changes
                                    // what the screen receives.
                                    Intent intent = new Intent(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, PedidoVendaView.class);
                                    intent.putExtra("id", mControleReplicacaoPedido.getPedidoID());
                                    intent.putExtra("operacao", pTipo.ordinal());
                                    intent.putExtra(PedidoVendaConsultaView.ABRIR_PEDIDO_SERVIDOR, true);
                                    startActivity(intent);
                                    break;
                                // Email and print use the id held by the controller after the
                                // receive, not pID; other menu choices fall through this switch
                                // with no action.
                                case EMAIL:
                                    enviarPedidoPorEmail(mControleReplicacaoPedido.getPedidoID());
                                    break;
                                case IMPRIMIR:
                                    imprimir(mControleReplicacaoPedido.getPedidoID());
                                    break;
                            }
                        } catch (Exception e) {
                            MensagemView.show(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                        }
                    } else {
                        MensagemView.show(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, R.string.erro_ao_abrir_pedido, MensagemView.MensageTipo.ERRO);
                    }
                }

                @Override
                public void OnErro(String pMensagem) {
                    MensagemView.show(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, pMensagem, MensagemView.MensageTipo.ERRO);
                }
            });
            mControleReplicacaoPedido.execute(this);
        } catch (Exception e) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * For the device origin the query runs synchronously and is bound at once (toast when it
     * returns null); for the server origin the query is only started, and its rows arrive later in
     * mOnConsultaServidorFinalizada.
     */
    private void consultar() {
        try {

            if (mVendaConsulta.getTipoConsulta() == PedidoConsultaDB.TipoConsultaOrigem.DISPOSITIVO) {
                setConsulta(mVendaConsulta.Consulta(), true);
                notifyDataSetChanged();
                showSnackbar();
            } else {
                // Clears the cursor before the server query so the cursor adapter and
                // enviarTodosPedidos see no device rows while the server answer is pending.
                mCursor = null;
                mVendaConsultaServidor.consultar();
            }
        } catch (Exception ex) {
            Log.e("[CatalogoView]", "[createItemList]", ex);
            MensagemView.show(this, FuncoesUteis.formatErro(R.string.erro_consulta, ex), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Refreshes whatever adapter the list holds; does nothing when setConsulta(null) has left the
     * list without one.
     */
    private void notifyDataSetChanged() {
        RecyclerView recyclerView = findViewById(R.id.PedidoVendaView_rvRegistros);
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Binds device rows: each bind moves the shared mCursor to the position and reads columns by
     * their lower-case names, so a later setConsulta that swaps mCursor changes what this adapter
     * shows.
     */
    public class PedidoVendaCursorAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v = LayoutInflater.from(parent.getContext()).inflate(br.com.syrotix.futuravendasexternas.R.layout.pedido_venda_item, parent, false);
            ViewHolder vh = new ViewHolder((CardView) v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            mCursor.moveToPosition(position);

            ((TextView) holder.mCardView.findViewById(R.id.PedidoVenda_Pedido_tvID)).setText(mCursor.getString(mCursor.getColumnIndex("_id")));
            ((TextView) holder.mCardView.findViewById(R.id.PedidoVenda_Pedido_tvCliente)).setText(mCursor.getString(mCursor.getColumnIndex("fantasia_cadastro")));
            ((TextView) holder.mCardView.findViewById(R.id.PedidoVenda_Pedido_tvDtEmissao)).setText(Formatadores.getInstance().formataDataSqliteStringToDate(mCursor.getString(mCursor.getColumnIndex("data"))));
            ((TextView) holder.mCardView.findViewById(R.id.PedidoVenda_Pedido_tvNroPedido)).setText(mCursor.getString(mCursor.getColumnIndex("nro_pedido")));
            ((TextView) holder.mCardView.findViewById(R.id.PedidoVenda_Pedido_tvValorTotal)).setText(Formatadores.getInstance().formataMoeda(Float.valueOf(mCursor.getFloat(mCursor.getColumnIndex("total_pedido"))), Parametros.getInstace().getCasasDecimaisMask()));
            ((TextView) holder.mCardView.findViewById(R.id.PedidoVenda_Pedido_tvEmpresa)).setText(mCursor.getString(mCursor.getColumnIndex("fantasia_empresa")));
            ((TextView) holder.mCardView.findViewById(R.id.PedidoVenda_Pedido_tvOrigem)).setText(TiposPedido.PedidoOrigem.values()[mCursor.getInt(mCursor.getColumnIndex("origem"))].toString());

            // Reads the send status from mCursor at its current row, which moveToPosition above
            // has just set.
            atualizarStatusEnvioReplicacao(holder.mCardView);
            atualizarStatusPedido(holder.mCardView, TiposComum.PedidoStatus.values()[mCursor.getInt(mCursor.getColumnIndex("status"))]);

            // onClickPedidoLocal reads the row at which getCnsCursor() stands, so the click first
            // moves that cursor to this item's position.
            holder.mCardView.findViewById(R.id.lyPedidoVendaItemLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVendaConsulta.getCnsCursor().moveToPosition(position);
                    onClickPedidoLocal();
                }
            });
        }

        @Override
        public int getItemCount() {
            // No cursor means an empty list, so the adapter can stay attached while the server
            // origin is bound.
            if (mCursor == null)
                return 0;

            return mCursor.getCount();
        }
    }

    /**
     * Binds server rows from mConsultaServidorResult; unlike the cursor adapter it shows the date
     * and total strings exactly as the server sent them.
     */
    public class PedidoVendaArrayListAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v = LayoutInflater.from(parent.getContext()).inflate(br.com.syrotix.futuravendasexternas.R.layout.pedido_venda_item, parent, false);
            ViewHolder vh = new ViewHolder((CardView) v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final HashMap<String, String> registro = mConsultaServidorResult.get(position);

            ((TextView) holder.mCardView.findViewById(R.id.PedidoVenda_Pedido_tvID)).setText(registro.get("ID"));
            ((TextView) holder.mCardView.findViewById(R.id.PedidoVenda_Pedido_tvCliente)).setText(registro.get("FANTASIA_CADASTRO"));
            ((TextView) holder.mCardView.findViewById(R.id.PedidoVenda_Pedido_tvDtEmissao)).setText(registro.get("DATA"));
            ((TextView) holder.mCardView.findViewById(R.id.PedidoVenda_Pedido_tvNroPedido)).setText(registro.get("NRO_PEDIDO"));
            ((TextView) holder.mCardView.findViewById(R.id.PedidoVenda_Pedido_tvValorTotal)).setText(registro.get("TOTAL_PEDIDO"));
            ((TextView) holder.mCardView.findViewById(R.id.PedidoVenda_Pedido_tvEmpresa)).setText(registro.get("FANTASIA_EMPRESA"));

            // The origin is range-checked before it is used as an index: with three PedidoOrigem
            // values, "ORIGEM" = "5" shows an empty text instead of a value.
            int pos = Integer.valueOf(registro.get("ORIGEM"));
            if (pos >= 0 && pos < TiposPedido.PedidoOrigem.values().length)
                ((TextView) holder.mCardView.findViewById(R.id.PedidoVenda_Pedido_tvOrigem)).setText(TiposPedido.PedidoOrigem.values()[pos].toString());
            else
                ((TextView) holder.mCardView.findViewById(R.id.PedidoVenda_Pedido_tvOrigem)).setText("");

            // "STATUS" holds the ordinal of a PedidoStatus value; it colors the strip and is
            // handed to the click handler.
            final TiposComum.PedidoStatus status = TiposComum.PedidoStatus.values()[Integer.valueOf(registro.get("STATUS"))];
            atualizarStatusPedido(holder.mCardView, status);

            // A click opens the server option menu with this row's status and "ID".
            holder.mCardView.findViewById(R.id.lyPedidoVendaItemLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer pedidoID = Integer.valueOf(registro.get("ID"));
                    Integer empresaID = Integer.valueOf(registro.get("FK_EMPRESA"));
                    Integer faturaPrazoID = registro.get("FK_FATURA_PRAZO") != null && !registro.get("FK_FATURA_PRAZO").equals("") ? Integer.valueOf(registro.get("FK_FATURA_PRAZO")) : null;
                    float totalPedido = FuncoesUteis.strToFloatDef(registro.get("TOTAL_PEDIDO"), 0f);

                    onClickPedidoServidor(status, pedidoID);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Read straight from the list; setConsulta creates this adapter only after storing a
            // non-null list.
            return mConsultaServidorResult.size();
        }
    }

    /**
     * Holds the inflated card; the text views are looked up by id on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public CardView mCardView;

        public ViewHolder(CardView cardView) {
            super(cardView);
            mCardView = cardView;
        }
    }

    /**
     * Colors the status strip from the theme attribute of the status; any status not among these
     * cases keeps the strip's previous color, which a recycled card may carry over.
     */
    private void atualizarStatusPedido(CardView cardView, TiposComum.PedidoStatus pPedidoStatus) {

        switch (pPedidoStatus) {
            case DIGITACAO:
                cardView.findViewById(R.id.lyPedidoStatus).setBackgroundColor(getIconColor(TiposComum.PedidoStatus.DIGITACAO));
                break;
            case ABERTO:
                cardView.findViewById(R.id.lyPedidoStatus).setBackgroundColor(getIconColor(TiposComum.PedidoStatus.ABERTO));
                break;
            case BAIXADO:
                cardView.findViewById(R.id.lyPedidoStatus).setBackgroundColor(getIconColor(TiposComum.PedidoStatus.BAIXADO));
                break;
            case FATURADO:
                cardView.findViewById(R.id.lyPedidoStatus).setBackgroundColor(getIconColor(TiposComum.PedidoStatus.FATURADO));
                break;
            case CANCELADO:
                cardView.findViewById(R.id.lyPedidoStatus).setBackgroundColor(getIconColor(TiposComum.PedidoStatus.CANCELADO));
                break;
        }
    }

    /**
     * Chooses the pending icon for the three pending send states and the sent icon for ENVIADO,
     * reading "pedidoenvio" from mCursor at its current row, so the caller must position the
     * cursor first.
     */
    private void atualizarStatusEnvioReplicacao(View cardView) {

        PedidoConsultaDB.PedidoEnvio status = PedidoConsultaDB.PedidoEnvio.values()[mCursor.getInt(mCursor.getColumnIndex("pedidoenvio"))];
        ImageView mImageView;

        switch (status) {
            case DADOS_PENDENTE:
            case PEDIDO_ITEM_PENDENTE:
            case PEDIDO_PENDENTE:
                mImageView = cardView.findViewById(R.id.PedidoVenda_Pedido_ReplicacaoEnvio);
                if (mImageView != null) {
                    ((ViewGroup) cardView).removeView(mImageView);
                }
                mImageView.setImageResource(R.drawable.ic_replicacao_pendente);
                break;
            case ENVIADO:
                mImageView = cardView.findViewById(R.id.PedidoVenda_Pedido_ReplicacaoEnvio);
                if (mImageView != null) {
                    ((ViewGroup) cardView).removeView(mImageView);
                }
                mImageView.setImageResource(R.drawable.ic_replicacao_enviado);
                break;
        }
    }

    /**
     * Accepts a Cursor (device) or an ArrayList (server), or null to clear both. The adapter is
     * detached first, then the matching source is stored, the other one is set to null and a new
     * adapter is attached. For example, binding a server list sets mCursor to null, so
     * enviarTodosPedidos returns without sending.
     */
    private void setConsulta(Object pConsulta, boolean pExibirMensagem) {
        if (pConsulta == null) {
            mCursor = null;
            mConsultaServidorResult = null;
        }

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.PedidoVendaView_rvRegistros);
        mRecyclerView.setAdapter(null);

        if (pConsulta != null) {
            if (pConsulta instanceof Cursor) {
                mConsultaServidorResult = null;
                mCursor = (Cursor) pConsulta;
                mPedidoAdapter = new PedidoVendaCursorAdapter();
            }
            if (pConsulta instanceof ArrayList) {
                mCursor = null;
                mConsultaServidorResult = (ArrayList<HashMap<String, String>>) pConsulta;
                mPedidoAdapter = new PedidoVendaArrayListAdapter();
            }
            mRecyclerView.setAdapter(mPedidoAdapter);
        } else {
            // The toast is shown only for a null result when the caller asks for it; restores and
            // server errors pass false.
            if (pExibirMensagem)
                Toast.makeText(this, R.string.nenhum_registro_encontrado, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The default opens the dialog after the pending layout work.
     */
    private void abrirFiltros() {
        abrirFiltros(true);
    }

    /**
     * The dialog edits mVendaConsulta directly and is anchored on the filter menu item's view.
     * With aguardarLayout the show is posted to that view's queue so it runs after the current
     * layout pass; otherwise the dialog appears at once without its show animation.
     */
    private void abrirFiltros(boolean aguardarLayout) {

        final PedidoVendaFiltrosDialog dialog = new PedidoVendaFiltrosDialog(
                this, this, mVendaConsulta, findViewById(R.id.menu_pedido_venda_filtros));

        if (aguardarLayout) {
            findViewById(R.id.menu_pedido_venda_filtros).post(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        } else {
            dialog.setAnimationOnShow(false);
            dialog.show();
        }
    }

    /**
     * Offers order, NFCe and SAT printing. An order with a Bluetooth printer uses the local
     * layout, and an order with any other printer goes to the chosen printer through the
     * replicator. A fiscal document with Bluetooth is generated as XML only and printed locally,
     * while any other printer has the server generate and print the note.
     */
    private void imprimir(final int pPedidoID) {
        PedidoImpressaoTipoDialog.show(this, pPedidoID, new PedidoImpressaoTipoDialog.PedidoImpressaoTipo[]{PedidoImpressaoTipoDialog.PedidoImpressaoTipo.PEDIDO, PedidoImpressaoTipoDialog.PedidoImpressaoTipo.NFCE, PedidoImpressaoTipoDialog.PedidoImpressaoTipo.SAT}, new PedidoImpressaoTipoDialog.Listener() {
            @Override
            public void onGetPedidoImpressaoTipo(PedidoImpressaoTipoDialog.PedidoImpressaoTipo pPedidoImpressaoTipo, boolean pReimprimir, String pImpressora, ReplicadorConfig.ReplicadorTipoImpressao pTipoImpressao, Integer pNroVias, ReplicadorConfig.ReplicadorTipoPapel papel) {

                try {

                    if (pPedidoImpressaoTipo == PedidoImpressaoTipoDialog.PedidoImpressaoTipo.PEDIDO) {

                        if (pTipoImpressao == ReplicadorConfig.ReplicadorTipoImpressao.BLUETOOTH) {
                            imprimirPedidoBluetooth(pPedidoID);
                        } else {
                            imprimirPedido(pPedidoID, pImpressora, pTipoImpressao, pNroVias);
                        }
                    } else if (pTipoImpressao == ReplicadorConfig.ReplicadorTipoImpressao.BLUETOOTH) {
                        gerarNotaFiscalXML(pPedidoID, pPedidoImpressaoTipo.getModelo(), pReimprimir, papel);
                    } else {
                        gerarNotaFiscal(pPedidoID, pPedidoImpressaoTipo.getModelo(), pReimprimir);
                    }
                } catch (Exception e) {
                    MensagemView.show(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                }
            }

            @Override
            public void onErro(Exception e) {
                MensagemView.show(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
            }
        });
    }

    /**
     * Runs in a background task: builds the Bluetooth printer from the stored name and type, then
     * prints the NFCe layout that matches the paper width. The one-element array lets the
     * anonymous class assign the printer; a paper value other than LARGO or ESTREITO prints
     * nothing after connecting.
     */
    private void imprimirNFCe(String pXML, final ReplicadorConfig.ReplicadorTipoPapel pBobina) {
        final BluetoothPrinter[] printer = new BluetoothPrinter[1];
        final String xml = pXML;
        CustomAsyncTask.execute(this, R.string.imprimindo, new CustomAsyncTask.CustomAsyncTaskListener() {
            @Override
            public void doInBackground() throws Exception {
                printer[0] = BluetoothPrinterBuilder.getInstance().setActivity(PedidoVendaConsultaView.this)
                        .setDeviceName(Parametros.getInstace().getImpressoraBluetoothNome())
                        .setPrinterDeviceType(Parametros.getInstace().getImpressoraBluetoothTipo())
                        .setPrinterDeviceListener(new BluetoothPrinter.BluetoothPrinterListener() {
                            @Override
                            public void onBluetoothFail(String errorMesage) {
                                // A connection failure and a task error both show the same
                                // Bluetooth connection message.
                                showError(getString(R.string.erro_conectar_impressora_bluetooth));
                            }

                            @Override
                            public void onSucesso() {
                            }

                        }).build();

                switch (pBobina) {
                    case LARGO:
                        new BluetoothPrinterLayoutNFCe(printer[0], xml).print();
                        break;
                    case ESTREITO:
                        new BluetoothPrinterLayoutNFCeEstreito(printer[0], xml).print();
                        break;
                }
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute() throws Exception {
            }

            @Override
            public void onSucesso() {
            }

            @Override
            public void onErro(Exception ex) {
                showError(getString(R.string.erro_conectar_impressora_bluetooth));
            }
        });
    }

    /**
     * Same flow as imprimirNFCe, with the SAT layouts for wide and narrow paper.
     */
    private void imprimirSAT(String pXML, final ReplicadorConfig.ReplicadorTipoPapel pBobina) {

        final BluetoothPrinter[] printer = new BluetoothPrinter[1];
        final String xml = pXML;
        CustomAsyncTask.execute(this, R.string.imprimindo, new CustomAsyncTask.CustomAsyncTaskListener() {
            @Override
            public void doInBackground() throws Exception {
                printer[0] = BluetoothPrinterBuilder.getInstance().setActivity(PedidoVendaConsultaView.this)
                        .setDeviceName(Parametros.getInstace().getImpressoraBluetoothNome())
                        .setPrinterDeviceType(Parametros.getInstace().getImpressoraBluetoothTipo())
                        .setPrinterDeviceListener(new BluetoothPrinter.BluetoothPrinterListener() {
                            @Override
                            public void onBluetoothFail(String errorMesage) {
                                showError(getString(R.string.erro_conectar_impressora_bluetooth));
                            }

                            @Override
                            public void onSucesso() {
                            }

                        }).build();

                switch (pBobina) {
                    case LARGO:
                        new BluetoothPrinterLayoutSAT(printer[0], xml).print();
                        break;
                    case ESTREITO:
                        new BluetoothPrinterLayoutSATEstreito(printer[0], xml).print();
                        break;
                }
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute() throws Exception {

            }

            @Override
            public void onSucesso() {

            }

            @Override
            public void onErro(Exception ex) {
                showError(getString(R.string.erro_conectar_impressora_bluetooth));
            }
        });
    }

    /**
     * Asks the server to generate the fiscal document and print it (setSomenteGerar false). On
     * success a non-blank PDF path is shown in a message, otherwise a long toast appears;
     * afterAtualizarPedido refreshes the list.
     */
    private void gerarNotaFiscal(int pPedidoID, TiposComum.NotaFiscalModelo pModelo, boolean pReimprimir) throws Exception {

        ControleReplicacaoGerarNota controle = new ControleReplicacaoGerarNota();
        controle.setPedidoID(pPedidoID);
        controle.setModelo(pModelo);
        controle.setSomenteGerar(false);
        controle.setReimprimir(pReimprimir);

        GerarNotaFiscal.execute(this, controle, null, new GerarNotaFiscal.Listener() {
            @Override
            public void onSucesso(int pPedidoID, String pdf) {

                if (pdf != null && !pdf.trim().equals(""))
                    MensagemView.show(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, getString(R.string.nota_fiscal_gerada_sucesso) + "\n\n" + pdf, MensagemView.MensageTipo.AVISO);
                else
                    Toast.makeText(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, R.string.nota_fiscal_gerada_sucesso, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onErro(Exception e) {
                MensagemView.show(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
            }

            @Override
            public void afterAtualizarPedido() {
                consultar();
            }
        });
    }

    /**
     * Asks the server only to generate the document (setSomenteGerar true) and prints the returned
     * XML locally: CUPOM_FISCAL_ELETRONICO goes to the SAT layouts,
     * NOTA_FISCAL_ELETRONICA_CONSUMIDOR_FINAL to the NFCe layouts, and any other model prints
     * nothing.
     */
    private void gerarNotaFiscalXML(int pPedidoID, final TiposComum.NotaFiscalModelo pModelo, boolean pReimprimir, final ReplicadorConfig.ReplicadorTipoPapel pBobina) throws Exception {

        ControleReplicacaoGerarNotaXML controle = new ControleReplicacaoGerarNotaXML();
        controle.setPedidoID(pPedidoID);
        controle.setModelo(pModelo);
        controle.setSomenteGerar(true);
        controle.setReimprimir(pReimprimir);

        GerarNotaFiscalXML.execute(this, controle, null, new GerarNotaFiscalXML.Listener() {
            @Override
            public void onSucesso(int pPedidoID, String pXML) {


                if (pModelo == TiposComum.NotaFiscalModelo.CUPOM_FISCAL_ELETRONICO)
                    imprimirSAT(pXML, pBobina);

                if (pModelo == TiposComum.NotaFiscalModelo.NOTA_FISCAL_ELETRONICA_CONSUMIDOR_FINAL)
                    imprimirNFCe(pXML, pBobina);

            }

            @Override
            public void onErro(Exception e) {
                MensagemView.show(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
            }

            @Override
            public void afterAtualizarPedido() {
                consultar();
            }
        });
    }

    /**
     * Shared receive controller created in onCreate; carregarPedidoServidor reconfigures it on
     * each call and reads the received id and process step from it afterwards.
     */
    ControleReplicacaoPedido mControleReplicacaoPedido;

    /**
     * A print job is sent in two steps: the printer list is fetched first, and only after that
     * succeeds is the job sent to the printer named in the dialog with its copy count and print
     * type. An empty printer name, or a failure in either step, shows the print error; a
     * successful print shows nothing.
     */
    private void imprimirPedido(final int pPedidoID, final String pImpressora, final ReplicadorConfig.ReplicadorTipoImpressao pTipoImpressao, final Integer pNroVias) {

        mControleReplicacaoGetImpressoras.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {

                if (!pImpressora.equals("")) {
                    mControleReplicacaoImpressao.setPedido(pPedidoID);
                    mControleReplicacaoImpressao.setImpressora(pImpressora);
                    mControleReplicacaoImpressao.setNroVias(pNroVias);
                    mControleReplicacaoImpressao.setImpressaoTipo(pTipoImpressao);
                    mControleReplicacaoImpressao.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
                        @Override
                        public void OnErro(String MsgErro) {
                            MensagemView.show(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, getString(R.string.ErroImrimirPedido), MensagemView.MensageTipo.ERRO);
                        }

                        @Override
                        public void OnSucesso() {

                        }
                    });
                    mControleReplicacaoImpressao.execute(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this);
                } else
                    MensagemView.show(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, getString(R.string.ErroImrimirPedido), MensagemView.MensageTipo.ERRO);

            }

            @Override
            public void OnErro(String MsgErro) {
                MensagemView.show(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, getString(R.string.ErroImrimirPedido), MensagemView.MensageTipo.ERRO);
            }
        });

        mControleReplicacaoGetImpressoras.execute(this);
    }

    /**
     * Builds the order's PDF with layout id 0 and shares the returned path. On Android 6.0 (API
     * 23) and below it is shared as a file Uri; on newer versions it goes through FileProvider.
     */
    private void enviarPedidoPorEmail(int pPedidoID) {

        mControleReplicacaoImpressaoText.setPedido(pPedidoID);
        mControleReplicacaoImpressaoText.setLayoutID(0);
        mControleReplicacaoImpressaoText.setInterface(new ControleReplicacaoImpressaoTexto.IOnDownloadCompleted() {
            @Override
            public void onSucess(String pdfCaminho) {
                if (FuncoesUteis.getAndroidVersion() <= Build.VERSION_CODES.M)
                    shareAPI23(pdfCaminho);
                else
                    shareAPI24(pdfCaminho);
            }
        });
        mControleReplicacaoImpressaoText.execute(this);

    }

    /**
     * Sends the PDF as a plain file Uri straight to ACTION_SEND, without a chooser.
     */
    private void shareAPI23(String pCaminho) {

        Uri path = Uri.fromFile(new File(pCaminho));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, path);
        startActivity(intent);
    }

    /**
     * The authority is the package name plus ".provider", which must match a FileProvider declared
     * with that authority; the read grant flag lets the chosen app open the content Uri.
     */
    private void shareAPI24(String pCaminho) {
        File relatorio = new File(pCaminho);
        Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", relatorio);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("application/pdf");
        startActivity(Intent.createChooser(share, getString(R.string.compartilhar_com)));
    }

    /**
     * Resets the filters and requeries first, then clears both record lists of the shared
     * controller so records from an earlier run are not sent again. It loads the recalculation
     * records for the id and sends them, requerying on success.
     */
    private void atualizarPedido(final int pPedidoID) {

        limparResultado(false);

        mControleReplicacaoEnvioRegistro.clearRegistros();
        mControleReplicacaoEnvioRegistro.clearRegistrosRecalculo();
        mControleReplicacaoEnvioRegistro.BuscaPedidosRecalculo(pPedidoID);
        mControleReplicacaoEnvioRegistro.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                try {

                    consultar();

                } catch (Exception e) {
                    MensagemView.show(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                }
            }

            @Override
            public void OnErro(String MsgErro) {
                MensagemView.show(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, getString(R.string.ErroAtualizarPedido), MensagemView.MensageTipo.ERRO);
            }
        });
        mControleReplicacaoEnvioRegistro.execute(this);
    }

    /**
     * Walks the bound device cursor and starts one send per row whose send status is not ENVIADO;
     * for example, rows pending, sent, pending start two sends. Without a bound cursor, such as
     * while server rows are shown, it returns at once.
     */
    public void enviarTodosPedidos() throws Exception {

        if (mCursor == null || mCursor.getCount() <= 0)
            return;

        for (int i = 0; i < mCursor.getCount(); i++) {
            mCursor.moveToPosition(i);
            PedidoConsultaDB.PedidoEnvio envio = PedidoConsultaDB.PedidoEnvio.values()[mCursor.getInt(mCursor.getColumnIndex("pedidoenvio"))];

            //Envie o pedido que ainda não foi enviado
            if (envio != PedidoConsultaDB.PedidoEnvio.ENVIADO)
                enviarPedido(mCursor.getInt(mCursor.getColumnIndex("_id")));
        }
    }

    public void enviarPedido(Integer pPedidoID) throws Exception {
        enviarPedido(pPedidoID, EnvioAcaoTipo.NORMAL);
    }

    /**
     * One send of a single order through a replication controller of its own, so a send still
     * running keeps its records and its end handler. With FICHA, the print dialog opens after a
     * successful send.
     */
    public void enviarPedido(final Integer pPedidoID, final EnvioAcaoTipo pEnvioAcaoTipo) throws Exception {

        final ControleReplicacaoEnvioRegistro vEnvio = new ControleReplicacaoEnvioRegistro();
        vEnvio.BuscaPedidos(pPedidoID);
        vEnvio.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                try {
                    // A send that returns no records is treated as a failure: the filters are
                    // reset and the thrown error is shown by the catch below.
                    if (vEnvio.getResultado().size() <= 0) {
                        limparResultado(false);
                        throw new ExceptionRes(R.string.erro_recalculo_atualizacao_pedido);
                    }

                    consultar();

                    // Printing follows only a successful send with FICHA.
                    if (pEnvioAcaoTipo == EnvioAcaoTipo.FICHA) {
                        imprimir(pPedidoID);
                    }

                } catch (Exception e) {
                    MensagemView.show(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                }
            }

            @Override
            public void OnErro(String MsgErro) {
                try {
                    // On a send error, the error text and the order id are passed to
                    // ControlePedidoVendaFechado.excluirPedido before the list is reset and the
                    // error is shown.
                    ControlePedidoVendaFechado.excluirPedido(MsgErro, pPedidoID);
                    limparResultado(false);
                    MensagemView.show(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, MsgErro, MensagemView.MensageTipo.ERRO);
                } catch (Exception e) {
                    MensagemView.show(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                }
            }
        });

        vEnvio.execute(this);
    }

    /**
     * Opens the order screen with the id, the menu choice as an ordinal and the MANUTENCAO_VENDA
     * flag; pID is narrowed to int, so only ids within the int range arrive intact.
     */
    public void AbrirPedidoDispositivo(long pID, SubMenuDialog.SubMenuTipo pTipo, Boolean pEnviaPedido) {

        Intent intent;
        intent = new Intent(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, PedidoVendaView.class);
        intent.putExtra("id", (int) pID);
        intent.putExtra("operacao", pTipo.ordinal());
        intent.putExtra(MANUTENCAO_VENDA, pEnviaPedido);
        startActivity(intent);
    }

    /**
     * For an existing order (pID > 0) with no network, a confirmation is shown first; confirming
     * opens the device copy, and cancelling does nothing because no listener is given. A new order
     * (pID 0) opens at once.
     */
    public void carregarPedidoDispositivo(final SubMenuDialog.SubMenuTipo pFuncao, final long pID) {

        if (pID > 0 && !FuncoesUteis.isConnectedToNetWork(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this)) {
            FuncoesUteis.Confirmacao(getString(R.string.sem_rede), getString(R.string.sem_rede_pedido_desatualizado),
                    this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AbrirPedidoDispositivo(pID, pFuncao, true);
                        }
                    }, null);
        } else {
            AbrirPedidoDispositivo(pID, pFuncao, true);
        }
    }

    /**
     * Intents delivered to this running activity go through the same extra handling as the
     * launching intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        verificaParametrosInicializacao(intent);
    }

    /**
     * Checks each known extra in turn, so one intent may start more than one action. The list is
     * reset only when no saved state was restored, which keeps a restored result in place. After
     * an action, the extras are removed from getIntent() so a later recreation does not repeat it.
     * A missing "id" reads as 0, which the send branches report as an error.
     */
    private void verificaParametrosInicializacao(Intent intent) {

        if (intent == null)
            return;

        try {
            if (intent.hasExtra(MANUTENCAO_VENDA)) {
                if (!hasSavedInstance())
                    limparResultado(false);

                // ABRIR_PEDIDO_SERVIDOR with id 42 runs enviarPedido(42), the same NORMAL send
                // that NRO_FICHA triggers; only the error text for id 0 differs.
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        selecionarPedido(extras.getInt("id"));
                        getIntent().removeExtra("id");
                        getIntent().removeExtra(MANUTENCAO_VENDA);
                    }
                }
            }

            if (intent.hasExtra(NRO_FICHA)) {

                Integer pedidoID = 0;
                if (!hasSavedInstance())
                    limparResultado(false);

                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        pedidoID = extras.getInt("id");
                    }
                }

                if (pedidoID != 0) {
                    enviarPedido(pedidoID);
                    getIntent().removeExtra("id");
                    getIntent().removeExtra(NRO_FICHA);
                } else {
                    MensagemView.show(this, R.string.erro_enviar_nro_ficha, MensagemView.MensageTipo.ERRO);
                }
            }

            if (intent.hasExtra(ABRIR_PEDIDO_SERVIDOR)) {

                Integer pedidoID = 0;
                if (!hasSavedInstance())
                    limparResultado(false);

                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        pedidoID = extras.getInt("id");
                    }
                }

                if (pedidoID != 0) {
                    enviarPedido(pedidoID);
                    getIntent().removeExtra("id");
                    getIntent().removeExtra(ABRIR_PEDIDO_SERVIDOR);
                } else {
                    MensagemView.show(this, R.string.erro_enviar_pedido, MensagemView.MensageTipo.ERRO);
                }
            }

            if (intent.hasExtra(GERAR_PEDIDO)) {
                selecionarPedido(intent.getIntExtra("id", 0));
                getIntent().removeExtra("id");
                getIntent().removeExtra(GERAR_PEDIDO);
            }
        } catch (Exception e) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Narrows the query to the one order and then opens the option menu for the row at which
     * getCnsCursor() stands.
     */
    private void selecionarPedido(Integer pedidoID) {
        buscarPedido(pedidoID);
        onClickPedidoLocal();
    }

    /**
     * An id of 0 is ignored. The id filter is set only around this one consultar call; the finally
     * block clears it even when the query throws, so later queries are not left narrowed to this
     * order.
     */
    private void buscarPedido(Integer pedidoID) {

        if (pedidoID == 0) return;

        try {
            mVendaConsulta.setId(pedidoID);
            try {
                consultar();
            } finally {
                mVendaConsulta.setId(null);
            }
        } catch (Exception e) {
            MensagemView.show(this, e.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Default filters: the configured company, the default date range, and the current user's
     * employee as seller unless the seller visibility setting is SEM_CONTROLE. A failure is only
     * logged, so the filters set before it stay in place.
     */
    private void setConsultaDefault() {

        try {

            mVendaConsulta.setEmpresaInteger(Parametros.getInstace().getEmpresaInteger());
            mVendaConsulta.setDataIni(PedidoVendaConsultaDB.getDataPadraoInicial());
            mVendaConsulta.setDataFim(PedidoVendaConsultaDB.getDataPadraoFinal());

            if (Parametros.getInstace().getVendedorVisualizaClientes() != ParametrosTipos.VisualizacaoVendedorTipo.SEM_CONTROLE) {
                mVendaConsulta.setVendedorInteger(ControleAcesso.getInstance().getUser_current().getFk_funcionario());
            }
        } catch (Exception e) {
            Log.d("PedidoVendaConsultaView", "setConsultaDefault");
        }
    }

    /**
     * Built as a field initializer, so it already exists when onCreate hands it to the server
     * query. On success the server list is bound (a toast appears if it is null); on error both
     * sources are cleared and the message is shown.
     */
    private ReplicadorSincronoRunnable.ReplicacaoFinalizada mOnConsultaServidorFinalizada = new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {

        @Override
        public void OnSucesso() {

            setConsulta(mVendaConsultaServidor.getResultado(), true);
            notifyDataSetChanged();
            showSnackbar();
        }

        @Override
        public void OnErro(String pErro) {
            setConsulta(null, false);
            MensagemView.show(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, FuncoesUteis.formatDoisPontos(R.string.erro_consulta, pErro), MensagemView.MensageTipo.ERRO);
        }
    };

    /**
     * Sets the menu for the device row at which getCnsCursor() stands, and returns when there is
     * none. Editing starts as "status ABERTO", settling as "ABERTO and settling enabled", then the
     * send status overrides. For example, PEDIDO_PENDENTE allows editing whatever the status,
     * DADOS_PENDENTE blocks editing and viewing, and ENVIADO keeps the base editing rule while
     * enabling recalculation and email.
     */
    public void onClickPedidoLocal() {

        if (mVendaConsulta.getCnsCursor() == null)
            return;

        mSubMenuDialog.setOnSubMenuClick(OnSubMenuClickPedidoDispositivo);
        mSubMenuDialog.setEMail(true);
        mSubMenuDialog.setVisualizar(true);

        int pedidoID = mVendaConsulta.getCnsCursor().getInt(mVendaConsulta.getCnsCursor().getColumnIndex("_id"));
        PedidoConsultaDB.PedidoEnvio status = PedidoConsultaDB.PedidoEnvio.values()[mVendaConsulta.getCnsCursor().getInt(mVendaConsulta.getCnsCursor().getColumnIndex("pedidoenvio"))];
        TiposComum.PedidoStatus pedidoStatus = TiposComum.PedidoStatus.values()[mVendaConsulta.getCnsCursor().getInt(mVendaConsulta.getCnsCursor().getColumnIndex("status"))];

        // Printing is offered only when the preferred server setting is not SOMENTE_REMOTO.
        boolean servidor_Pref = Parametros.getInstace().getServidor_Preferencial() != ReplicadorConfig.ServidorPreferencial.SOMENTE_REMOTO;
        boolean pedidoBaixar = pedidoStatus == TiposComum.PedidoStatus.ABERTO && Parametros.getInstace().getPedidoBaixaUtiliza();
        mSubMenuDialog.setEditar(pedidoStatus == TiposComum.PedidoStatus.ABERTO);
        mSubMenuDialog.setBaixar(pedidoBaixar);

        switch (status) {

            case DADOS_PENDENTE:
                mSubMenuDialog.setExcluir(false);
                mSubMenuDialog.setEnviarDataCenter(true);
                mSubMenuDialog.setReCalcular(false);
                mSubMenuDialog.setImprimir(false);
                mSubMenuDialog.setEMail(false);
                mSubMenuDialog.setVisualizar(false);
                mSubMenuDialog.setEditar(false);
                break;
            case PEDIDO_ITEM_PENDENTE:
                mSubMenuDialog.setExcluir(false);
                mSubMenuDialog.setEnviarDataCenter(true);
                mSubMenuDialog.setReCalcular(false);
                mSubMenuDialog.setImprimir(false);
                mSubMenuDialog.setEMail(false);
                mSubMenuDialog.setVisualizar(true);
                mSubMenuDialog.setEditar(false);
                break;
            case PEDIDO_PENDENTE:
                mSubMenuDialog.setExcluir(false);
                mSubMenuDialog.setEnviarDataCenter(true);
                mSubMenuDialog.setReCalcular(false);
                mSubMenuDialog.setImprimir(false);
                mSubMenuDialog.setEMail(false);
                mSubMenuDialog.setVisualizar(true);
                mSubMenuDialog.setEditar(true);
                break;
            case ENVIADO:
                mSubMenuDialog.setExcluir(false);
                mSubMenuDialog.setEnviarDataCenter(false);
                mSubMenuDialog.setReCalcular(true);
                mSubMenuDialog.setImprimir(servidor_Pref);
                mSubMenuDialog.setEMail(true);
                break;
        }
        mSubMenuDialog.show(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, pedidoID, SubMenuDialog.DialogDescricaoView.VENDA);
    }

    /**
     * Every flag is set explicitly, because the dialog is shared with device rows: server rows get
     * view, email, print (unless the setting is SOMENTE_REMOTO), settling when open and enabled,
     * and editing when ABERTO, but never delete, recalculation or send.
     */
    public void onClickPedidoServidor(TiposComum.PedidoStatus pPedidoStatus, Integer pPedidoID) {

        mSubMenuDialog.setOnSubMenuClick(OnSubMenuClickPedidoServidor);

        boolean servidor_Pref = Parametros.getInstace().getServidor_Preferencial() != ReplicadorConfig.ServidorPreferencial.SOMENTE_REMOTO;
        boolean pedidoBaixar = pPedidoStatus == TiposComum.PedidoStatus.ABERTO && Parametros.getInstace().getPedidoBaixaUtiliza();

        mSubMenuDialog.setExcluir(false);
        mSubMenuDialog.setReCalcular(false);
        mSubMenuDialog.setEnviarDataCenter(false);
        mSubMenuDialog.setVisualizar(true);
        mSubMenuDialog.setEMail(true);
        mSubMenuDialog.setImprimir(servidor_Pref);
        mSubMenuDialog.setBaixar(pedidoBaixar);
        mSubMenuDialog.setEditar(pPedidoStatus == TiposComum.PedidoStatus.ABERTO);
        mSubMenuDialog.show(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, pPedidoID.intValue(), SubMenuDialog.DialogDescricaoView.VENDA);
    }

    /**
     * Routes device row choices. With id > 0 and a network, edit and view use a fresh server copy;
     * otherwise the device copy is used. Print with id > 0 also receives the order first and then
     * prints. Errors thrown by any branch are shown as a message.
     */
    private SubMenuDialog.OnSubMenuClick OnSubMenuClickPedidoDispositivo = new SubMenuDialog.OnSubMenuClick() {

        @Override
        public void SubMenuClick(SubMenuDialog.SubMenuTipo pTipo, long pID) {

            try {

                switch (pTipo) {
                    case EDITAR:
                    case VISUALIZAR:

                        if (pID > 0 && FuncoesUteis.isConnectedToNetWork(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this)) {
                            //Carrega o pedido do servidor e chama a tela de manutenção de venda usando parametro
                            carregarPedidoServidor(pTipo, pID);

                        } else {
                            //Carrega o pedido do dispositivo e chama a tela de manutenção de venda
                            carregarPedidoDispositivo(pTipo, pID);

                        }

                        break;

                    case ENVIAR_CLOUD:
                        enviarPedido((int) pID);
                        break;

                    case RECALCULAR:
                        atualizarPedido((int) pID);
                        break;

                    case EMAIL:
                        enviarPedidoPorEmail((int) pID);
                        break;

                    case IMPRIMIR:

                        if (pID > 0) {
                            carregarPedidoServidor(pTipo, pID);
                        } else {
                            imprimir((int) pID);
                        }
                        break;

                    case BAIXAR:
                        baixarPedido((int) pID);
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                MensagemView.show(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
            }
        }
    };

    /**
     * Server rows hold no device copy, so edit, view, email and print all go through
     * carregarPedidoServidor, which receives the order before acting; settling works on the id
     * directly.
     */
    private SubMenuDialog.OnSubMenuClick OnSubMenuClickPedidoServidor = new SubMenuDialog.OnSubMenuClick() {
        @Override
        public void SubMenuClick(SubMenuDialog.SubMenuTipo pTipo, long pID) {

            try {
                switch (pTipo) {
                    case EDITAR:

                        carregarPedidoServidor(pTipo, pID);
                        break;

                    case VISUALIZAR:

                        carregarPedidoServidor(pTipo, pID);
                        break;

                    case EMAIL:

                        carregarPedidoServidor(pTipo, pID);
                        break;

                    case IMPRIMIR:

                        carregarPedidoServidor(pTipo, pID);
                        break;

                    case BAIXAR:
                        baixarPedido((int) pID);
                        break;
                    default:

                        break;
                }
            } catch (Exception ex) {
                MensagemView.show(br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this, FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
            }
        }
    };

    /**
     * Settles the order through PedidoBaixa under the settling permission module. The listed
     * payment types are reported as not supported, afterAtualizarPedido resets the filters,
     * success requeries and opens the print dialog, and an error is shown before the list is
     * requeried.
     */
    private void baixarPedido(int pPedidoID) throws Exception {

        final PedidoBaixa.Listener pedidoBaixaListener = new PedidoBaixa.Listener() {
            @Override
            public void afterValidarPedido() {

            }

            @Override
            public ArrayList<TiposComum.TipoPgto> onGetTiposPagamentoNaoSuportados() {
                return new ArrayList<TiposComum.TipoPgto>(Arrays.asList(
                        TiposComum.TipoPgto.TEF,
                        TiposComum.TipoPgto.TEF_CARTEIRA_DIGITAL,
                        TiposComum.TipoPgto.TEF_DEBITO,
                        TiposComum.TipoPgto.TEF_CREDITO,
                        TiposComum.TipoPgto.PIX,
                        TiposComum.TipoPgto.PIXESTATICO,
                        TiposComum.TipoPgto.CREDITOENCOMENDA
                ));
            }

            @Override
            public void afterAtualizarPedido() {
                limparResultado(false);
            }

            @Override
            public void onSucesso(int pedidoID) {
                consultar();
                imprimir(pedidoID);
            }

            @Override
            public void onErro(Exception e) {
                MensagemView.show(
                        br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView.this,
                        FuncoesUteis.getExceptionMessage(e),
                        MensagemView.MensageTipo.ERRO);
                consultar();
            }

        };

        PedidoBaixa.execute(
                this,
                pPedidoID,
                FuturaVendasExternasModulos.SysModulo_BaixaPedido,
                pedidoBaixaListener);
    }

    private void showImpressoras(ArrayList<String> mListImpressoras, final Integer pedidoID) {
    }

    /**
     * Inflate the menu; this adds items to the action bar if it is present.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(br.com.syrotix.futuravendasexternas.R.menu.menu_pedido_venda, menu);
        mMenu = menu;
        return true;
    }

    /**
     * The clear item runs atualizaPesquisa, which sends pending orders and requeries, rather than
     * resetting the filters. Every item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_pedido_venda_filtros:
                abrirFiltros();
                break;
            case R.id.menu_pedido_venda_limpar:
                atualizaPesquisa();
                break;
        }
        return true;
    }

    /**
     * Called by the filter dialog after it has edited mVendaConsulta, which it received in its
     * constructor, so the query reruns with the new filters.
     */
    @Override
    public void onSetFiltro() {
        consultar();
    }

    /**
     * While an action view is expanded, the clear and filter items are hidden; collapsing shows
     * them again and reruns the query.
     */
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        mMenu.findItem(R.id.menu_pedido_venda_limpar).setVisible(false);
        mMenu.findItem(R.id.menu_pedido_venda_filtros).setVisible(false);
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        mMenu.findItem(R.id.menu_pedido_venda_limpar).setVisible(true);
        mMenu.findItem(R.id.menu_pedido_venda_filtros).setVisible(true);
        consultar();
        return true;
    }

    /**
     * Reads the color of one theme attribute per status from a typed array at index 0, defaulting
     * to 0, and recycles the array afterwards.
     */
    private int getIconColor(TiposComum.PedidoStatus pPedidoStatus) {

        TypedArray typedArray = null;
        int param = 0;
        int color = 0;
        TypedValue background = new TypedValue();

        switch (pPedidoStatus) {
            case DIGITACAO:
                typedArray = obtainStyledAttributes(background.data, new int[]{R.attr.PedidoStatusDigitacaoColor});
                break;
            case ABERTO:
                typedArray = obtainStyledAttributes(background.data, new int[]{R.attr.PedidoStatusAbertoColor});
                break;
            case BAIXADO:
                typedArray = obtainStyledAttributes(background.data, new int[]{R.attr.PedidoStatusBaixadoColor});
                break;
            case CANCELADO:
                typedArray = obtainStyledAttributes(background.data, new int[]{R.attr.PedidoStatusCanceladoColor});
                break;
            case FATURADO:
                typedArray = obtainStyledAttributes(background.data, new int[]{R.attr.PedidoStatusFaturadoColor});
                break;
        }

        color = typedArray.getColor(param, 0);
        typedArray.recycle();

        return color;
    }

    /**
     * Shows the message in an error dialog; the Bluetooth print tasks use it for connection
     * failures.
     */
    private void showError(String message) {
        MensagemView.show(this, message, MensagemView.MensageTipo.ERRO);
    }

    /**
     * A layout parameter of 0 shows a warning and prints nothing. Otherwise a background task
     * connects to the configured Bluetooth printer and prints the order with that layout, and a
     * connection failure or a task error shows the Bluetooth connection message.
     */
    private void imprimirPedidoBluetooth(final Integer pedidoID) throws Exception {

        final BluetoothPrinter[] printer = new BluetoothPrinter[1];

        if (Parametros.getInstace().getLayoutFuturaMobileInteger().intValue() == 0) {
            MensagemView.show(this, R.string.layout_lista_escolar_nao_informado, MensagemView.MensageTipo.AVISO);
            return;
        }

        CustomAsyncTask.execute(this, R.string.imprimindo, new CustomAsyncTask.CustomAsyncTaskListener() {
            @Override
            public void doInBackground() throws Exception {
                printer[0] = BluetoothPrinterBuilder.getInstance().setActivity(PedidoVendaConsultaView.this)
                        .setDeviceName(Parametros.getInstace().getImpressoraBluetoothNome())
                        .setPrinterDeviceType(Parametros.getInstace().getImpressoraBluetoothTipo())
                        .setPrinterDeviceListener(new BluetoothPrinter.BluetoothPrinterListener() {
                            @Override
                            public void onBluetoothFail(String errorMesage) {
                                showError(getString(R.string.erro_conectar_impressora_bluetooth));
                            }

                            @Override
                            public void onSucesso() {

                            }


                        }).build();

                new BluetoothPrinterLayoutVenda(printer[0],
                        Parametros.getInstace().getLayoutFuturaMobileInteger(),
                        pedidoID).print();
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute() throws Exception {

            }

            @Override
            public void onSucesso() {

            }

            @Override
            public void onErro(Exception ex) {
                showError(getString(R.string.erro_conectar_impressora_bluetooth));
            }
        });
    }
}
