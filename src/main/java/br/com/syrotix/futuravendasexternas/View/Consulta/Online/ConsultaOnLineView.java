/*
 * Runs one configured online query (sales, open receivables, or the detail of one item) and shows
 * its rows in a paged RecyclerView, with a totals panel, a filter dialog and an email action.
 * onCreate either restores its objects or reads the intent in initActivity, where
 * CarregarConsultaControle builds a per-type controller whose gerar produces the query parameters.
 * RealizaConsulta clears the list and hands those parameters to ControleBuscaOnline, which reports
 * progress as Messages to the Handler built in initActivity. The result list held by
 * ControleBuscaOnline is also the adapter's data source, and a null entry in it marks the progress
 * row.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bindroid.BindingMode;
import bindroid.converters.ToHashMapStringConverter;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.Interface.OnLoaderMoreResult;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;
import br.com.syrotix.futuravendasexternas.View.Cadastro.ClientesCadastroView;
import br.com.syrotix.futuravendasexternas.View.Consulta.filters.ConsultaOnlineVendasDialog;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.consulta.online.br.ConsultaOnLineBase;
import futura.android.consulta.online.br.ConsultaOnLineParametros;
import futura.android.consulta.online.br.ConsultaOnLineSendEmail;
import futura.android.consulta.online.br.ControleBuscaOnline;
import futura.android.interfaces.br.InterfacesGerais;
import futura.android.mensage.br.MensagemView;
import futura.android.replicador.br.controle.ReplicadorStatus;

import melbeTec.dialog.FiltrosDialog;
import melbeTec.model.geral.Parametros;

import java.util.ArrayList;
import java.util.HashMap;

public class ConsultaOnLineView extends NavigationDrawerView implements ConsultaOnLineSendEmail.OnSendListener, AdapterView.OnItemClickListener, InterfacesGerais.OnNotificacao, FiltrosDialog.FiltrosDialogListener {

    public static final String OBJ_STATUS = "object_status";
    public static final String OBJ_PARAMETROS = "object_parametros";
    public static final String OBJ_CONTROLE = "object_controle";
    public static final String OBJ_TIPOCONSULTA = "object_tipoconsulta";
    public static final String OBJ_CONSULTACONTROLE = "object_consultacontrole";
    public static final String CONSULTA_ACTIVITY = "consulta_activity";
    public static final String CONSULTA_TIPO = "consulta_cliente";
    public static final String CONSULTA_CLIENTE = "consulta_tipo";
    public static final String CONSULTA_PERIODO = "consulta_data";
    public static final String RECARREGAR_ACTIVITY = "recarregar_activity";

    private RecyclerView mRecyclerView;
    private ConsultaOnlineAdapter mAdapter;
    /**
     * Statuses received for the running query; emptied when a run starts (INICIANDO) and again
     * after it ends (FINALIZANDO).
     */
    ArrayList<ReplicadorStatus> Status = new ArrayList<>();
    /**
     * Query definition (table, columns, filters, layouts, title); replaced whole by
     * ControleConsulta.gerar whenever the query is regenerated.
     */
    protected ConsultaOnLineParametros Paremetros = new ConsultaOnLineParametros();
    /**
     * Runs the query and owns the result rows; a restored instance is reused so results survive
     * recreation.
     */
    ControleBuscaOnline Controle = null;

    private ConsultaOnlineTipo TipoConsulta;
    /**
     * Set only for VENDAS and CONTAS_RECEBER; stays null for ITEM, which hides the filter menu
     * entry.
     */
    private ConsultaOnLineBase ControleConsulta;
    ConsultaOnLineSendEmail Email = null;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Without a per-type controller there is nothing to filter, so the filter action is
        // hidden.
        if (ControleConsulta == null)
            menu.findItem(R.id.menu_consulta_filtro).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores what onSaveObjects stored; the per-type controller is popped only for the two
        // types that create one.
        if (hasSavedInstance()) {
            this.Status = (ArrayList<ReplicadorStatus>) this.popObject(OBJ_STATUS);
            this.Paremetros = (ConsultaOnLineParametros) this.popObject(OBJ_PARAMETROS);
            this.TipoConsulta = (ConsultaOnlineTipo) this.popObject(OBJ_TIPOCONSULTA);
            this.Controle = (ControleBuscaOnline) this.popObject(OBJ_CONTROLE);

            if (this.TipoConsulta == ConsultaOnlineTipo.VENDAS || this.TipoConsulta == ConsultaOnlineTipo.CONTAS_RECEBER)
                this.ControleConsulta = (ConsultaOnLineBase) this.popObject(OBJ_CONSULTACONTROLE);
        }

        // Runs on both paths; it skips reading the intent when TipoConsulta was restored, but
        // always rewires the handler, list and totals.
        initActivity();
        if (!hasSavedInstance()) {
            // On first launch, a query opened from the client registration screen or an item query
            // runs at once; any other type shows its filter dialog first, and the query then runs
            // from onSetFiltro.
            if ( this.Paremetros.getCnsActivity().equals(ClientesCadastroView.class.getName()) || this.TipoConsulta == ConsultaOnlineTipo.ITEM) {
                RealizaConsulta();
            } else {
                abrirFiltros(false);
            }
        }
    }

    @Override
    protected void onSaveObjects() {
        super.onSaveObjects();
        this.putObject(OBJ_STATUS, this.Status);
        this.putObject(OBJ_PARAMETROS, this.Paremetros);
        this.putObject(OBJ_CONTROLE, this.Controle);
        this.putObject(OBJ_TIPOCONSULTA, this.TipoConsulta);
        this.putObject(OBJ_CONSULTACONTROLE, this.ControleConsulta);
    }

    /**
     * Builds the filter controller for TipoConsulta from the intent extras; a failure shows an
     * error and leaves the controller only partly configured, and ITEM builds none.
     */
    private void CarregarConsultaControle() {
        switch (this.TipoConsulta) {
            case VENDAS:
                this.ControleConsulta = new ConsultaOnlineVendasControle();
                try {
                    ((ConsultaOnlineVendasControle)this.ControleConsulta).setEmpresaInteger(Parametros.getInstace().getEmpresaInteger());
                    ((ConsultaOnlineVendasControle)this.ControleConsulta).setVendedorPadrao();

                    // Client and period are optional for sales; without them the controller keeps
                    // the values set above.
                    if (this.getIntent().hasExtra(CONSULTA_CLIENTE))
                        ((ConsultaOnlineVendasControle)this.ControleConsulta).setClienteInteger(this.getIntent().getExtras().getInt(CONSULTA_CLIENTE));

                    if (this.getIntent().hasExtra(CONSULTA_PERIODO))
                        ((ConsultaOnlineVendasControle)this.ControleConsulta).setPeriodo((ConsultaOnlineVendasControle.PeriodoTipo) this.getIntent().getExtras().getSerializable(CONSULTA_PERIODO));

                } catch (Exception ex) {
                    MensagemView.show(this, ex.getMessage(), MensagemView.MensageTipo.ERRO);
                }
                break;
            case CONTAS_RECEBER:
                this.ControleConsulta = new ConsultaOnlineContasControle();
                try {
                    ((ConsultaOnlineContasControle) this.ControleConsulta).setCadastroInteger(this.getIntent().getExtras().getInt(CONSULTA_CLIENTE));
                    ((ConsultaOnlineContasControle) this.ControleConsulta).setEmpresaInteger(Parametros.getInstace().getEmpresaInteger());
                    ((ConsultaOnlineContasControle) this.ControleConsulta).setOrigem(TiposComum.ContaOrigem.RECEBER);
                    ((ConsultaOnlineContasControle) this.ControleConsulta).setTipo(ConsultaOnlineContasControle.ConsultaTipo.ABERTAS);
                } catch (Exception ex) {
                    MensagemView.show(this, ex.getMessage(), MensagemView.MensageTipo.ERRO);
                }
                break;
            default:
        }
    }

    /**
     * Reads the query type from the intent only on a fresh start, then always (re)creates the
     * handler, email helper, list and totals views in that order.
     */
    public void initActivity() {
        if (this.TipoConsulta == null) {
            if (this.getIntent().hasExtra(CONSULTA_TIPO)) {
                this.TipoConsulta = (ConsultaOnlineTipo) this.getIntent().getSerializableExtra(CONSULTA_TIPO);
                this.CarregarConsultaControle();

                try {
                    if (this.getIntent().hasExtra(CONSULTA_ACTIVITY)) {
                        // With a calling screen name, the parameters are generated by the per-type
                        // controller for that screen, replacing the defaults.
                        this.Paremetros = this.ControleConsulta.gerar(this.getIntent().getExtras().getString(CONSULTA_ACTIVITY));
                    }
                    this.setTitle(this.Paremetros.getTitulo());
                } catch (Exception ex) {
                    MensagemView.show(this, ex.getMessage(), MensagemView.MensageTipo.ERRO);
                }
            }
        }

        // Receives progress Messages from ControleBuscaOnline; each carries ChaveID, Status as an
        // enum ordinal and Mensagem in its data bundle.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message inputMessage) {
                ReplicadorStatus lxRegistroStatus = new ReplicadorStatus();
                lxRegistroStatus.ChaveID = inputMessage.getData().getInt("ChaveID");
                // The ordinal is mapped back through values(), so it must be a valid index of
                // ReplicadorStatusTipos.
                lxRegistroStatus.Status = ReplicadorStatus.ReplicadorStatusTipos.values()[inputMessage.getData().getInt("Status")];
                lxRegistroStatus.Mensagem = inputMessage.getData().getString("Mensagem");
                // INICIANDO starts a new run: earlier statuses are dropped and a progress row is
                // appended to the list.
                if (lxRegistroStatus.Status == ReplicadorStatus.ReplicadorStatusTipos.INICIANDO) {
                    ConsultaOnLineView.this.Status.clear();
                    habilitarProgressBar(true);
                }
                ConsultaOnLineView.this.Status.add(lxRegistroStatus);
                // At FINALIZANDO the error messages are joined: errors "A" then "B" give "A\n  -
                // B".
                if (lxRegistroStatus.Status == ReplicadorStatus.ReplicadorStatusTipos.FINALIZANDO) {
                    Boolean lbHouverErro = false;
                    String lsMensagem = "";

                    for (ReplicadorStatus lxStatus : ConsultaOnLineView.this.Status) {
                        if (lxStatus.Status == ReplicadorStatus.ReplicadorStatusTipos.ERRO) {
                            lbHouverErro = true;
                            if (lsMensagem != "")
                                lsMensagem += "\n  - " + lxStatus.Mensagem;
                            else
                                lsMensagem = lxStatus.Mensagem;

                        }
                    }
                    ConsultaOnLineView.this.Status.clear();
                    // Lets the email helper pick up the rows just loaded.
                    ConsultaOnLineView.this.Email.update();

                    // Errors are shown only when the activity is not closing, since the toast
                    // would otherwise outlive it.
                    if (lbHouverErro && !ConsultaOnLineView.this.isFinishing()) {
                        Toast.makeText(getApplicationContext(), lsMensagem.trim(), Toast.LENGTH_SHORT).show();
                    }
                    habilitarProgressBar(false);
                }
                return true;
            }

        });

        // A restored controller still points at the old activity's handler, so it is given this
        // instance's handler.
        if (this.Controle == null) this.Controle = new ControleBuscaOnline(handler);
        else this.Controle.setHandlerEscuta(handler);

        this.Controle.setOnNavegacaoPagina(this);
        // Bound to the current Paremetros; RealizaConsulta creates a new one whenever the
        // parameters are regenerated.
        this.Email = new ConsultaOnLineSendEmail(this, this, this.Controle, this.Paremetros);
        recyclerViewInit();
        this.IniciaComponentes();
    }

    /**
     * Shows or hides the progress row, which is a null entry in the result list that the adapter
     * renders as a progress bar.
     */
    private void habilitarProgressBar(boolean pbHabilitar) {
        //Habilitar Progress Bar
        if (pbHabilitar) {
            this.Controle.getRegistroTotais().add(null);
            this.mAdapter.notifyItemInserted(this.Controle.getRegistroTotais().size() - 1);
        }
        //Desabilitar Progress Bar
        if (!pbHabilitar) {
            // Every null entry is removed, and the adapter is told each removed position.
            for(int i=0; i < this.Controle.getRegistroTotais().size(); i++) {
                if (this.Controle.getRegistroTotais().get(i) == null) {
                    this.Controle.getRegistroTotais().remove(i);
                    this.mAdapter.notifyItemRemoved(i);
                }
            }
            // Clears the adapter's loading flag so scrolling can request the next page again.
            this.mAdapter.setLoaded();
        }
        // Makes onPrepareOptionsMenu run again to refresh the menu.
        invalidateOptionsMenu();
    }

    /**
     * Empties the result list, rebuilds the list view and blanks every totals field before a new
     * query.
     */
    private void limparconsulta() {
        int laQuantidade = this.Controle.getRegistroTotais().size();
        // Removing from the end means the remaining indices never shift during the loop.
        for (int i = laQuantidade-1; i >= 0; i--)
            this.Controle.getRegistroTotais().remove(i);
        this.mAdapter.notifyItemRangeRemoved(0, laQuantidade);
        // A fresh adapter also starts with its loading flag cleared.
        this.recyclerViewInit();
        for (int i=0; i < this.Paremetros.getLayoutTotaisViewItem().length; i++) {
            TextView ltTextView = (TextView) this.findViewById(this.Paremetros.getLayoutTotaisViewItem()[i]);
            ltTextView.setText("");
        }
    }

    private void recyclerViewInit() {
        // The layout manager must be set before the adapter is built, because the adapter attaches
        // its scroll listener only when it finds a LinearLayoutManager.
        this.mRecyclerView = this.findViewById(R.id.CnsOnline_RecyclerView);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.mAdapter = new ConsultaOnlineAdapter(this, mRecyclerView);
        this.mAdapter.setOnLoadMoreListener(new OnLoaderMoreResult() {
            @Override
            public void onLoadMore() {
                try {
                    // Requests the next page only when the query has not ended and the list does
                    // not hold a single entry, as when only the progress row of a query started on
                    // an empty list is present.
                    if (!Controle.getFim() && Controle.getRegistroTotais().size() != 1) {
                        Controle.NewModeNext();
                    }
                } catch (Exception ex) {
                    MensagemView.show(ConsultaOnLineView.this, ex.getMessage(), MensagemView.MensageTipo.ERRO);
                    Log.e("ConsultaOnLineView", "recyclerViewInit > onLoadMore", ex);
                }
            }
        });
        this.mRecyclerView.setAdapter(this.mAdapter);
    }

    /**
     * Starts the query with every part of Paremetros; rows and statuses then arrive through the
     * Handler.
     */
    private void Consulta() {
        try {
            this.Controle.Consulta(Paremetros.getNomeTabela(), Paremetros.getColunas(), Paremetros.getColunasTotais(),
                    Paremetros.getWhere(), Paremetros.getGroupBy(), Paremetros.getHaving(),
                    Paremetros.getOrderBy(), Paremetros.getColunasFormatTipo(), Paremetros.getTotaisFormatTipo());
        } catch (Exception ex) {
            MensagemView.show(this, ex.getMessage(), MensagemView.MensageTipo.ERRO);
            Log.e("ConsultaOnLineView", "Consulta", ex);
        }
    }

    /**
     * Inflates the totals layout into its frame, or hides the frame when none is set, then binds
     * each totals field.
     */
    public void IniciaComponentes() {
        if (Paremetros.getLayoutTotaisView() != 0) {
            getLayoutInflater().inflate(Paremetros.getLayoutTotaisView(), (FrameLayout) this.findViewById(R.id.CnsOnline_lyTotais));
        } else {
            ((FrameLayout) this.findViewById(R.id.CnsOnline_lyTotais)).setVisibility(View.GONE);
        }

        if (Paremetros.getLayoutTotaisView() != 0) {
            for (int i = 0; i < Paremetros.getLayoutTotaisViewItem().length; i++) {
                // Each field i shows the value of totals column i taken from ResultadoTotal, so
                // the field-id and totals-column arrays must line up index for index.
                UiBinder.bind(ConsultaOnLineView.this, Paremetros.getLayoutTotaisViewItem()[i], "Text", Controle, "ResultadoTotal", BindingMode.ONE_WAY, new ToHashMapStringConverter(Paremetros.getColunasTotais()[i]));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.consulta_online_view;
    }

    public ConsultaOnLineParametros getParemetros() {
        return this.Paremetros;
    }

    public ConsultaOnLineParametros getParametros() {
        return this.Paremetros;
    }

    @Override
    public void onError(String pMensagem) {
        MensagemView.show(this, pMensagem, MensagemView.MensageTipo.ERRO);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.Paremetros.getItem() != null) {
            Intent lxNewActivity = new Intent(this, ConsultaOnLineView.class);

            HashMap<String, String> registro = (HashMap<String, String>) parent.getAdapter().getItem(position);
            String lsValorChave = registro.get(Paremetros.getColunas()[0]).toString();

            ConsultaOnLineParametros lxParametros = this.Paremetros.getItem();

            String lsWhere = lxParametros.getWhere();
            try {
                // Every "?" in the item filter is replaced by the key, e.g. "cod = ?" with key 15
                // becomes "cod = 15".
                lxParametros.setWhere(lxParametros.getWhere().replace("?", lsValorChave));
                lxParametros.setPreConfig("item_");

                Bundle bundle = new Bundle();
                lxParametros.PopulaBundle(bundle);
                lxNewActivity.putExtras(bundle);
            } finally {
                // Restores the placeholder filter, since the item parameters object is shared and
                // reused for the next tap.
                lxParametros.setWhere(lsWhere);
            }
            this.startActivity(lxNewActivity);
        }
    }

    @Override
    public void Notificacao(String pMensagem) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_consulta_online, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_consulta_filtro:
                this.abrirFiltros(true);
                break;

            case R.id.menu_consulta_email_send:
                // The email is sent only when the list has entries; otherwise a "no records" toast
                // is shown.
                if (this.Controle.getRegistroTotais().size() > 0)
                    this.Email.sendEmail();
                else
                    Toast.makeText(getApplicationContext(), "Sem Registros", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

        // The superclass still handles the item after this switch.
        return super.onOptionsItemSelected(item);
    }

    public ControleBuscaOnline getControle() {
        return this.Controle;
    }

    @Override
    public void onSetFiltro() {
        this.RealizaConsulta();
    }

    /**
     * For sales and receivables, regenerates the parameters from the filter controller under the
     * same calling screen, then rebuilds the totals panel, email helper and title before querying;
     * an item query reuses its parameters unchanged.
     */
    private void RealizaConsulta() {
        if (this.TipoConsulta != ConsultaOnlineTipo.ITEM) {
            this.limparconsulta();
            try {
                String lsActivity = this.Paremetros.getCnsActivity();

                Paremetros = this.ControleConsulta.gerar(lsActivity);
                ((FrameLayout) this.findViewById(R.id.CnsOnline_lyTotais)).removeAllViews();
                this.IniciaComponentes();
                this.Email = new ConsultaOnLineSendEmail(this, this, this.Controle, this.Paremetros);

                this.setTitle(Paremetros.getTitulo());
                this.Consulta();
            } catch (Exception ex) {
                MensagemView.show(this, ex.getMessage(), MensagemView.MensageTipo.ERRO);
            }
        } else {
            this.Consulta();
        }
    }

    /**
     * Builds the filter dialog for the current type (none for ITEM); from the menu button it is
     * posted to run later on the UI thread, while on first launch it is shown at once without
     * animation.
     */
    private void abrirFiltros(boolean viaBotao) {
        FiltrosDialog lxFiltroDialog = null;
        switch (this.TipoConsulta) {
            case VENDAS:
                lxFiltroDialog = new ConsultaOnlineVendasDialog(this, this, this.ControleConsulta, this.findViewById(R.id.menu_consulta_filtro));
                break;
            case CONTAS_RECEBER:
                lxFiltroDialog = new ConsultaOnlineContasDialog(this, this, this.ControleConsulta, this.findViewById(R.id.menu_consulta_filtro));
                break;
        }
        if (viaBotao) {
            final FiltrosDialog dialogCapturado = lxFiltroDialog;
            this.findViewById(R.id.menu_consulta_filtro).post(new Runnable() {
                @Override
                public void run() {
                    if (dialogCapturado != null) {
                        dialogCapturado.show();
                    }
                }
            });
        } else if (lxFiltroDialog != null) {
            lxFiltroDialog.setAnimationOnShow(false);
            lxFiltroDialog.show();
        }
    }

    /********************************************************************************************************************
     * Tipos de Objetos
     ********************************************************************************************************************/
    public enum ConsultaOnlineTipo {
        ITEM,
        VENDAS,
        CONTAS_RECEBER,
    }
}
