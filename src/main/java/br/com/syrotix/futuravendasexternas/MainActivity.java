/*
 * Runs the app's home screen: it sets up four short lists (upcoming calendar events,
 * pre-registered clients, recently approved clients and recent flex-account entries), a sales
 * chart and a map, and keeps them current. onStart asks for the required permissions, and the
 * permission-success callback sets a flag that onResume checks before loading parameters, server
 * configuration and data. executeTasks runs a queue of asynchronous steps in which each step must
 * call its continuation so the next one starts. The activity owns the client cursors: it swaps and
 * closes them itself. It saves the client query objects so they survive being recreated.
 */
package br.com.syrotix.futuravendasexternas;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.futuravendasexternas.Application.Core.ControleReplicacaoAtualizacao;
import melbeTec.replicador.controle.ControleReplicacaoEnvioRegistro;
import br.com.syrotix.futuravendasexternas.Application.FuturaVendasExternas;
import br.com.syrotix.futuravendasexternas.Application.Utils.FuturaVendasUtils;
import br.com.syrotix.futuravendasexternas.CalendarAPI.CalendarAPI;
import br.com.syrotix.futuravendasexternas.Control.ControlActivityFuturaVendasExternas;
import br.com.syrotix.futuravendasexternas.Control.Evento.EventoAdapter;
import br.com.syrotix.futuravendasexternas.MapsAPI.GoogleMapsBaseActivity;
import br.com.syrotix.futuravendasexternas.MapsAPI.GoogleMapsFragment;
import br.com.syrotix.futuravendasexternas.MapsAPI.GoogleMapsUtils;
import br.com.syrotix.futuravendasexternas.View.Cadastro.ClientesCadastroView;
import br.com.syrotix.futuravendasexternas.View.Calendar.CalendarActivity;
import br.com.syrotix.futuravendasexternas.View.Calendar.CalendarDetailsMainActivity;
import br.com.syrotix.futuravendasexternas.View.Consulta.Online.ConsultaOnlineContaFlexAdapter;
import br.com.syrotix.futuravendasexternas.View.Consulta.Online.ConsultaOnlineContaFlexSintetico;
import br.com.syrotix.futuravendasexternas.View.Consulta.Online.ConsultaOnlineContaFlexView;
import br.com.syrotix.futuravendasexternas.View.Token.TokenActivity;
import br.com.syrotix.futuravendasexternas.chart.VendasChart;
import br.com.syrotix.futuravendasexternas.chart.VendasConsultaServidor;
import br.com.syrotix.lib.tipo.TiposCadastro;
import br.com.syrotix.lib.tipo.TiposComum;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import futura.android.application.br.MobileApp;
import futura.android.consulta.online.br.ControleBuscaOnline;
import futura.android.mensage.br.MensagemView;
import futura.android.replicador.br.controle.ReplicadorStatus;
import futura.android.sys.permissao.SysPermissaoControle;
import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.cadastro.ClienteConsultaDB;
import melbeTec.bd.cadastro.ParametrosDB;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.dialog.replicacao.ReplicadorSincronoDialogPadrao;
import melbeTec.geral.ControleConfiguracaoServidor;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.geral.Usuario;
import melbeTec.replicador.controle.ControleReplicacao;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.utils.TaskQueue;

import io.sentry.android.core.SentryAndroid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Besides view clicks, the activity takes the map-ready callback and the replication status
 * callbacks (start, error, success), which start and stop the rotating refresh icon in the menu.
 */
public class MainActivity extends GoogleMapsBaseActivity implements View.OnClickListener, OnMapReadyCallback, ReplicadorSincronoDialogPadrao.IOnActivityStatus {

    /**
     * Keys under which onSaveObjects stores the two client query objects and under which the init
     * methods pop them back when the activity is recreated.
     */
    private final static String OBJECT_CONSULTA_CLIENTE_PRE_CADASTRO = "object_consulta_cliente_pre_cadastro";
    private final static String OBJECT_CONSULTA_CLIENTE_RECEM_APROVADO = "object_consulta_cliente_recem_aprovado";

    /**
     * Continuation for the asynchronous steps: each step calls runNext when it ends, on success
     * and on failure alike, so the task queue moves to the next step.
     */
    public interface OnTask {
        void runNext();
    }

    /**
     * Only the permission-success callback sets this to true; until then onResume skips loading
     * parameters and data.
     */
    private Boolean PermicoesObrigatorias = false;
    /**
     * The same instance must receive the results in onRequestPermissionsResult, because that is
     * how its success or error callback gets triggered.
     */
    private SysPermissaoControle SysPermicao = new SysPermissaoControle();
    /**
     * Loaded in onResume; executeControleConfiguracaoServidor dereferences it, so that method
     * needs a successful load to have happened first.
     */
    private Parametros f_Parametros;
    /**
     * Cursors owned by the activity: the adapters read rows straight from them, the setConsulta
     * methods replace them and onDestroy closes them.
     */
    private Cursor mCursorClientePreCadastro;
    private Cursor mCursorClienteRecemAprovado;
    private ClientesPreCadastroAdapter mClientesPreCadastroAdapter;
    private ClientesRecemAprovadosAdapter mClientesRecemAprovadosAdapter;
    /**
     * Query definitions (status, limit, seller filter) that are run to fill the two client lists;
     * they are persisted across recreation.
     */
    private ClienteConsultaDB mConsultaClientePreCadastro;
    private ClienteConsultaDB mConsultaClienteRecemAprovados;

    /**
     * The synthetic query supplies the table, columns, filters and row layout; the online search
     * controller holds the fetched rows that the adapter reads by position.
     */
    private UltimasContaFlexAdapter mUltimasContaFlexAdapter;
    private ConsultaOnlineContaFlexSintetico mConsultaOnlineContaFlexSintetico;
    private ControleBuscaOnline mUltimasContaFlexControle;

    private RecyclerView mRvClientesPreCadastro;
    private RecyclerView mRvClientesRecemAprovados;
    private RecyclerView mRvUltimasContaFlex;

    ArrayList<ReplicadorStatus> Status = new ArrayList<>();
    /**
     * Created on first use and reused by later update checks.
     */
    private ControleReplicacaoAtualizacao Atualizador;
    private GoogleMap mMap;

    private Menu mMenu;
    private TextView mSemCompromisso;
    private RecyclerView mRecyclerViewAgenda;
    private EventoAdapter mEventoAdapter;
    /**
     * Handed to EventoAdapter once, then cleared and refilled in place by
     * proximosCompromissosNotifyDtSetChanged rather than replaced.
     */
    private ArrayList<CalendarAPI.EventoItem> mProximosEventos = new ArrayList<>();

    private boolean loading;
    protected boolean mMenuCreated = false;
    /**
     * Runs the periodic connectivity check; onPause removes all of its callbacks.
     */
    private final Handler mHandlerConexao = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reduces the build string to its first three numeric parts, with leading zeros dropped,
        // and uses the result as the Sentry release name.
        String version = formatarVersao("2025.07.07.160010834", 3);
        // Sentry is initialized unless the first four characters of the formatted version read
        // 2099; this needs the formatted version to have at least four characters, or substring
        // throws.
        if (Integer.parseInt(version.substring(0, 4)) != 2099){
            SentryAndroid.init(this, options -> {
                options.setDsn("https://SENTRY_PUBLIC_KEY@sentry.example/23");
                // A rate of 0.001 samples about one transaction and one profile in every thousand.
                options.setTracesSampleRate(0.001);
                options.setProfilesSampleRate(0.001);
                options.setRelease(version);
                options.setEnvironment("production");

                // The hook returns each event unchanged, so no event is filtered or altered before
                // sending.
                options.setBeforeSend((event, hint) -> {
                    return event;
                });
            });
        }

        FuncoesUteis.exibirActionOverflowMenu(this);

        // Runs on every login. The query defaults are reset before updateClientesAprovacao so that
        // the new queries use the seller filter of the user who just logged in.
        ControleAcesso.getInstance().setOnLogin(new ControleAcesso.OnLoginListener() {
            @Override
            public void Onlogin(Usuario usuario) {
                setHeaderData();
                // Atualiza menu
                atualizarOpcoesNavigationMenu();
                setOpcoesMenu();
                // Inicia atividade pendente
                startPendingActivity();
                FuturaVendasUtils.checkPermissions(MainActivity.this);
                // Passing false lets the calendar sync reuse the stored account choice; only the
                // menu refresh button forces the choice.
                executeTasks(false);
                setConsultaPreCadastroDefault();
                setConsultaRecemAprovadosDefault();
                updateClientesAprovacao();
                updateUltimasContaFlex();
            }
        });

        this.createBottomNavigation();

        findViewById(R.id.fabMaps_Expand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleMapsUtils.ExpandMaps();
            }
        });

        findViewById(R.id.Main_VerTodosAgenda).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CalendarActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.Main_VerTodosContaFlex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ConsultaOnlineContaFlexView.class);
                startActivity(intent);
            }
        });

        // These calls only build the lists and their adapters; data is loaded later by onResume,
        // the login listener or the refresh button.
        this.initRvProximosCompromissos();
        this.initClientesPreCadastro();
        this.initClientesRecemAprovados();
        this.initUltimasContaFlex();

    }
    public String formatarVersao(String versionName, int nivel) {
        List<String> partes = Arrays.asList(versionName.split("\\."));

        // Limita o número de partes ao especificado em 'nivel'
        List<String> partesLimitadas = partes.size() > nivel ? partes.subList(0, nivel) : partes;

        List<String> partesFormatadas = new ArrayList<>();

        for (String parte : partesLimitadas) {
            int numero = Integer.parseInt(parte);
            partesFormatadas.add(String.valueOf(numero));
        }

        return String.join(".", partesFormatadas);
    }

    /**
     * Hides the flex card entirely when the flex system is off. Without a logged-in user it
     * returns before creating the synthetic query, which setConsultaUltimasContaFlexDefault needs
     * to be non-null.
     */
    private void updateUltimasContaFlex(){
        if (!Parametros.getInstace().getUtilizaSistemaFlex()) {
            findViewById(R.id.Main_CvUltContaFlex).setVisibility(View.GONE);
            return;
        }
        if (ControleAcesso.getInstance().getUser_current() == null) return;
        if (mConsultaOnlineContaFlexSintetico == null){
            mConsultaOnlineContaFlexSintetico = new ConsultaOnlineContaFlexSintetico();
            mConsultaOnlineContaFlexSintetico.setLayoutListView(R.layout.consulta_online_layout_contaflex_sintetico_item);
        }
        this.setConsultaUltimasContaFlexDefault();
    }

    private void consultarUltimasContaFlex(){

    }

    /**
     * Both client cards are shown and queried only when client approval is set to SIM and a user
     * is logged in; otherwise both are hidden and no query runs.
     */
    private void updateClientesAprovacao(){
        if (Parametros.getInstace().getAprovacaoClientes() == ParametrosTipos.AprovacaoClientesTipo.SIM && (ControleAcesso.getInstance().getUser_current() != null)) {
            this.findViewById(R.id.Main_cardClientePreCadastro).setVisibility(View.VISIBLE);
            this.findViewById(R.id.Main_cardClienteRecemAprovados).setVisibility(View.VISIBLE);
            consultarPreCadastro();
            consultarRecemAprovados();
        } else {
            this.findViewById(R.id.Main_cardClientePreCadastro).setVisibility(View.GONE);
            this.findViewById(R.id.Main_cardClienteRecemAprovados).setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    //Pre Cadastro
    private void initClientesPreCadastro() {
        mRvClientesPreCadastro = findViewById(R.id.MainRv_ClientesPreCadastro);
        mRvClientesPreCadastro.setLayoutManager(new LinearLayoutManager(this));

        if (this.hasSavedInstance())
            mConsultaClientePreCadastro = (ClienteConsultaDB)popObject(OBJECT_CONSULTA_CLIENTE_PRE_CADASTRO);

        if (mConsultaClientePreCadastro == null) {
            mConsultaClientePreCadastro = new ClienteConsultaDB();
            this.setConsultaPreCadastroDefault();
        }
    }

    /**
     * If Consulta throws, the previous cursor and adapter stay in place, and the error is both
     * logged and shown to the user.
     */
    private void consultarPreCadastro() {
        try {
            this.setConsultaPreCadastro(mConsultaClientePreCadastro.Consulta());
            RecyclerView.Adapter adapter = ((RecyclerView) findViewById(R.id.MainRv_ClientesPreCadastro)).getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.e("[MainActivity]", "[consultarPreCadastro]", e);
            MensagemView.show(this, FuncoesUteis.formatErro(R.string.erro_ao_consultar, e), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * The adapter is detached before the old cursor is closed, so the list never binds from a
     * closed cursor. The old cursor is closed only when it is a different object, so passing the
     * same cursor again does not close the live one. A null cursor shows the "none" message, but a
     * cursor with zero rows keeps the list visible and empty.
     */
    private void setConsultaPreCadastro(Cursor pCursor) {
        Cursor vCursorAnterior = mCursorClientePreCadastro;
        mCursorClientePreCadastro = pCursor;
        mRvClientesPreCadastro.setAdapter(null);
        if (vCursorAnterior != null && vCursorAnterior != pCursor) vCursorAnterior.close();
        if (mCursorClientePreCadastro != null) {
            mRvClientesPreCadastro.setVisibility(View.VISIBLE);
            findViewById(R.id.Main_NenhumClientePreCadastro).setVisibility(View.GONE);
            mClientesPreCadastroAdapter = new ClientesPreCadastroAdapter(mCursorClientePreCadastro);
            mRvClientesPreCadastro.setAdapter(mClientesPreCadastroAdapter);
        }
        else{
            mRvClientesPreCadastro.setVisibility(View.GONE);
            findViewById(R.id.Main_NenhumClientePreCadastro).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Configures the query for up to 5 pre-registered clients. The seller filter is set to the
     * user's employee only when a user is logged in, the seller-visibility parameter is not
     * SEM_CONTROLE and the user lacks the SysModulo_VendedorClientes permission; in every other
     * case the filter stays null and all sellers' clients match. An exception is only logged at
     * debug level and leaves the query partly configured.
     */
    private void setConsultaPreCadastroDefault(){
        try{
            mConsultaClientePreCadastro.setStatusAprovacao(TiposCadastro.CadastroStatusAprovacao.PRE_CADASTRO);
            mConsultaClientePreCadastro.setLimitValue(5);
            mConsultaClientePreCadastro.setVendedor(null);
            if ((ControleAcesso.getInstance().getUser_current() != null) && (Parametros.getInstace().getVendedorVisualizaClientes() != ParametrosTipos.VisualizacaoVendedorTipo.SEM_CONTROLE)) {
                if (!ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorClientes)){
                    mConsultaClientePreCadastro.setVendedor(ControleAcesso.getInstance().getUser_current().getFk_funcionario());
                }
            }
        }catch (Exception e){
            Log.d("MainActivity", "setConsultaPreCadastroDefault");
        }
    }

    //Ultimas Contas FLex
    private void initUltimasContaFlex(){
        mRvUltimasContaFlex = findViewById(R.id.MainRv_UltContaFlex);
        mRvUltimasContaFlex.setLayoutManager(new LinearLayoutManager(this));
        mRvUltimasContaFlex.setVisibility(View.VISIBLE);

        if (ControleAcesso.getInstance().getUser_current() == null) return;
        if (mConsultaOnlineContaFlexSintetico == null){
            mConsultaOnlineContaFlexSintetico = new ConsultaOnlineContaFlexSintetico();
            mConsultaOnlineContaFlexSintetico.setLayoutListView(R.layout.consulta_online_layout_contaflex_sintetico_item);
        }
        this.setConsultaUltimasContaFlexDefault();

    }

    /**
     * Builds the query parameters from the intent extras and creates the online controller once.
     * It queries, limited to 5 rows, only while the controller holds no rows, so once rows exist
     * later refreshes keep showing them. Query exceptions are only printed. Setting the same
     * adapter again makes the RecyclerView rebind from the controller's current rows.
     */
    private void setConsultaUltimasContaFlexDefault(){
        mConsultaOnlineContaFlexSintetico.PopulaParametros(getIntent().getExtras());
        if (mUltimasContaFlexControle ==  null){
            mUltimasContaFlexControle = new ControleBuscaOnline(null);
        }
        try {
            if (mUltimasContaFlexControle.getRegistroTotais().size() == 0) {
                mUltimasContaFlexControle.ConsultaComLimite(
                                                mConsultaOnlineContaFlexSintetico.getNomeTabela()
                                                , mConsultaOnlineContaFlexSintetico.getColunas()
                                                , mConsultaOnlineContaFlexSintetico.getColunasTotais()
                                                , mConsultaOnlineContaFlexSintetico.getWhere()
                                                , mConsultaOnlineContaFlexSintetico.getGroupBy()
                                                , mConsultaOnlineContaFlexSintetico.getHaving()
                                                , mConsultaOnlineContaFlexSintetico.getOrderBy()
                                                , mConsultaOnlineContaFlexSintetico.getColunasFormatTipo()
                                                , mConsultaOnlineContaFlexSintetico.getTotaisFormatTipo()
                                                , 5
                );
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        if (mUltimasContaFlexAdapter ==  null){
            mUltimasContaFlexAdapter = new UltimasContaFlexAdapter();
        }
        mRvUltimasContaFlex.setAdapter(mUltimasContaFlexAdapter);
    }

    //Recem Aprovados
    private void initClientesRecemAprovados(){
        mRvClientesRecemAprovados = findViewById(R.id.MainRv_ClientesRecemAprovados);
        mRvClientesRecemAprovados.setLayoutManager(new LinearLayoutManager(this));

        if (this.hasSavedInstance())
            mConsultaClienteRecemAprovados = (ClienteConsultaDB)popObject(OBJECT_CONSULTA_CLIENTE_RECEM_APROVADO);

        if (mConsultaClienteRecemAprovados == null) {
            mConsultaClienteRecemAprovados = new ClienteConsultaDB();
            this.setConsultaRecemAprovadosDefault();
        }
    }

    /**
     * Runs the approved-clients query. On failure the previous cursor remains shown, and the error
     * is logged and displayed.
     */
    private void consultarRecemAprovados() {
        try {
            this.setConsultaRecemAprovados(mConsultaClienteRecemAprovados.Consulta());
            RecyclerView.Adapter adapter = ((RecyclerView) findViewById(R.id.MainRv_ClientesRecemAprovados)).getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.e("[MainActivity]", "[consultarRecemAprovados]", e);
            MensagemView.show(this, FuncoesUteis.formatErro(R.string.erro_ao_consultar, e), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Same swap rules as setConsultaPreCadastro: detach first, close only a different old cursor,
     * and treat null as "none" while an empty cursor leaves an empty visible list.
     */
    private void setConsultaRecemAprovados(Cursor pCursor) {
        Cursor vCursorAnterior = mCursorClienteRecemAprovado;
        mCursorClienteRecemAprovado = pCursor;
        mRvClientesRecemAprovados.setAdapter(null);
        if (vCursorAnterior != null && vCursorAnterior != pCursor) vCursorAnterior.close();
        if (mCursorClienteRecemAprovado != null) {
            mRvClientesRecemAprovados.setVisibility(View.VISIBLE);
            findViewById(R.id.Main_NenhumClienteRecemAprovado).setVisibility(View.GONE);
            mClientesRecemAprovadosAdapter = new ClientesRecemAprovadosAdapter(mCursorClienteRecemAprovado);
            mRvClientesRecemAprovados.setAdapter(mClientesRecemAprovadosAdapter);
        }
        else{
            mRvClientesRecemAprovados.setVisibility(View.GONE);
            findViewById(R.id.Main_NenhumClienteRecemAprovado).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Differs from the pre-registration defaults by asking for APROVADO clients ordered by
     * approval, so the list shows up to 5 by approval order; the seller-filter rule is the same.
     */
    private void setConsultaRecemAprovadosDefault(){
        try {
            mConsultaClienteRecemAprovados.setStatusAprovacao(TiposCadastro.CadastroStatusAprovacao.APROVADO);
            mConsultaClienteRecemAprovados.setLimitValue(5);
            mConsultaClienteRecemAprovados.setVendedor(null);
            mConsultaClienteRecemAprovados.setOrderByAprovacao(true);
            if ((ControleAcesso.getInstance().getUser_current() != null) && (Parametros.getInstace().getVendedorVisualizaClientes() != ParametrosTipos.VisualizacaoVendedorTipo.SEM_CONTROLE)) {
                if (!ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorClientes)){
                    mConsultaClienteRecemAprovados.setVendedor(ControleAcesso.getInstance().getUser_current().getFk_funcionario());
                }
            }
        }catch (Exception e){
            Log.d("MainActivity", "setConsultaRecemAprovadosDefault");
        }
    }

    /**
     * Stores both query objects under the keys that the init methods pop on recreation.
     */
    @Override
    protected void onSaveObjects() {
        putObject(OBJECT_CONSULTA_CLIENTE_PRE_CADASTRO, mConsultaClientePreCadastro);
        putObject(OBJECT_CONSULTA_CLIENTE_RECEM_APROVADO, mConsultaClienteRecemAprovados);
    }

    /**
     * Emptiness is tested on all calendar events, while the list shows at most the 5 that
     * getProximmosEventos returns; when events exist but none are upcoming, the list is visible
     * and empty. This touches views, so executeTasks calls it on the UI thread.
     */
    public void proximosCompromissosNotifyDtSetChanged(){
        if (CalendarAPI.UserCalendar.getEventoItems().isEmpty()) {
            mSemCompromisso.setVisibility(View.VISIBLE);
            mRecyclerViewAgenda.setVisibility(View.GONE);
        } else {
            mRecyclerViewAgenda.setVisibility(View.VISIBLE);
            mSemCompromisso.setVisibility(View.GONE);
            mProximosEventos.clear();
            mProximosEventos.addAll(CalendarAPI.UserCalendar.getProximmosEventos(5));

            if (mRecyclerViewAgenda.getAdapter() != null)
                mRecyclerViewAgenda.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Binds the adapter once to mProximosEventos, and tapping an event opens
     * CalendarDetailsMainActivity.
     */
    private void initRvProximosCompromissos(){

        mSemCompromisso = findViewById(R.id.Main_NenhumCompromisso);
        mRecyclerViewAgenda = findViewById(R.id.MainRv_ProximosCompromissos);
        mRecyclerViewAgenda.setLayoutManager(new LinearLayoutManager(this));
        mEventoAdapter = new EventoAdapter(this,mProximosEventos);
        mEventoAdapter.setCalendarDetailsActivityClass(CalendarDetailsMainActivity.class);
        mRecyclerViewAgenda.setAdapter(mEventoAdapter);
    }

    /**
     * Does nothing offline or without a logged-in user. The queue runs its steps in order, and
     * each starts only after the previous one calls runNextTask, directly or through an OnTask:
     * signal the sync start and initialize maps, check for updates and then server configuration,
     * load the sales chart, sync the calendar, then refresh the events list. The listener reports
     * the outcome to ControleReplicacao, which drives the refresh icon through onSucess and
     * onError.
     */
    public void executeTasks(boolean pForceAccountChoose) {
        if (!FuncoesUteis.isConnectedToNetWork(this)) {
            return;
        }
        if (ControleAcesso.getInstance().getUser_current() == null) {
            return;
        }

        TaskQueue.executeTaskQueue(new TaskQueue.Listener() {
            @Override
            public void onSucesso() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ControleReplicacao.getInstance().onSucess();
                    }
                });
            }

            @Override
            public void onErro(Exception e) {
                Toast.makeText(MainActivity.this, "" + e, Toast.LENGTH_SHORT).show();
                ControleReplicacao.getInstance().onError(e.getMessage());
            }
        }, new TaskQueue.Task() {
            @Override
            public void onExecute() throws Exception {
                // The start signal is posted to the UI thread because it ends up animating a menu
                // view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ControleReplicacao.getInstance().onStartEvent();
                    }
                });
                // Maps are started and the queue continues at once, without waiting for the map to
                // be ready.
                GoogleMapsUtils.initGoogleMaps(MainActivity.this, true);
                runNextTask();
            }
        }, new TaskQueue.Task() {
            @Override
            public void onExecute() throws Exception {
                // The continuation reaches runNextTask through the server-configuration listener
                // on success or error; that listener's onCancel calls nothing, so on cancel the
                // queue does not advance past this step.
                MainActivity.this.executeAtualizacao(new OnTask() {
                    @Override
                    public void runNext() {
                        runNextTask();
                    }
                });
            }
        }, new TaskQueue.Task() {
            @Override
            public void onExecute() throws Exception {
                // The user is checked again because the login state can change between queuing and
                // running this step.
                if (ControleAcesso.getInstance().getUser_current() == null) {
                    runNextTask();
                    return;
                }
                MainActivity.this.popChart(new OnTask() {
                    @Override
                    public void runNext() {
                        runNextTask();
                    }
                });
            }
        }, new TaskQueue.Task() {
            @Override
            public void onExecute() throws Exception {
                // pForceAccountChoose reaches the calendar sync here, so the refresh button can
                // force the account choice.
                CalendarAPI.updateCalendar(new OnTask() {
                    @Override
                    public void runNext() {
                        runNextTask();
                    }
                }, MainActivity.this, pForceAccountChoose);
            }
        }, new TaskQueue.Task() {
            @Override
            public void onExecute() throws Exception {
                // The list is refreshed and the queue continued inside the same UI-thread
                // runnable, so the next step starts only after the views are updated.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        proximosCompromissosNotifyDtSetChanged();
                        runNextTask();
                    }
                });
            }
        });
    }


    /**
     * The activity itself handles bottom-navigation selections.
     */
    private void createBottomNavigation(){
        BottomNavigationView navigation = findViewById(R.id.navigation_bottom);
        navigation.setOnNavigationItemSelectedListener(this);
    }

    @Override
    public GoogleMap getGoogleMaps() {
        return mMap;
    }

    /**
     * Replaces the refresh item's view with a rotating layout that startSyncAnim animates. Tapping
     * it reruns the task queue with a forced account choice and refreshes both card groups. mMenu
     * is stored so that the animation and the offline icon can reach the items; before this runs,
     * those methods return early.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        mMenuCreated = true;
        mMenu = menu;
        menu.findItem(R.id.menu_main_atualizar).setActionView(R.layout.anim_rotate_menu);
        mMenu.findItem(R.id.menu_main_atualizar).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.executeTasks(true);
                updateClientesAprovacao();
                updateUltimasContaFlex();
            }
        });
        return true;
    }



    /**
     * Stops replication callbacks and closes both owned cursors before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        ControleReplicacao.getInstance().removeListener(this);
        if (mCursorClientePreCadastro != null) mCursorClientePreCadastro.close();
        if (mCursorClienteRecemAprovado != null) mCursorClienteRecemAprovado.close();
        super.onDestroy();
    }

    /**
     * Shows the "no connection" menu item while the device is offline; it does nothing until the
     * menu exists.
     */
    public void setWithoutConnection(){
        if (mMenu != null){
            mMenu.findItem(R.id.menu_sem_conexao).setVisible(!FuncoesUteis.isConnectedToNetWork(this));
        }
    }

    /**
     * Without a user it continues immediately. Otherwise it fetches sales from the server, fills
     * the chart on success and continues on both success and error, so the task queue never waits
     * on a failed chart.
     */
    public void popChart(OnTask pTask){

        if (ControleAcesso.getInstance().getUser_current() == null) {
            if (pTask != null){
                pTask.runNext();
            }
            return;
        }

        final VendasChart vChart  = (VendasChart)findViewById(R.id.LineChart_UltimasVendas);
        vChart.setContext(this);

        final VendasConsultaServidor vConsulta = new VendasConsultaServidor();
        vConsulta.setActivity(this);
        vConsulta.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                ArrayList<HashMap<String,String>> mResultado = vConsulta.getResultado();
                vChart.populate(mResultado, MainActivity.this);
                if (pTask != null) pTask.runNext();
            }

            @Override
            public void OnErro(String pMensagemErro) {
                if (pTask != null) pTask.runNext();
            }
        });
        vConsulta.consultar();

    }

    /**
     * Closes the drawer if it is open. Otherwise it sends the user to the home screen without
     * calling super, so back does not finish this activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
        }
    }

    /**
     * Permissions are requested on every start, so revoking one while the app is in the background
     * is caught on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        VerificaPermicoesObrigatorias();
    }

    /**
     * Storage permissions are requested only below API 33 (TIRAMISU). If any permission is
     * refused, an error message is shown and the activity finishes when the user taps OK.
     */
    public void VerificaPermicoesObrigatorias(){
        ArrayList<String> ListaPermicoes = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ListaPermicoes.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ListaPermicoes.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        ListaPermicoes.add(Manifest.permission.READ_PHONE_STATE);
        ListaPermicoes.add(Manifest.permission.READ_CONTACTS);
        ListaPermicoes.add(Manifest.permission.WRITE_CONTACTS);
        ListaPermicoes.add(Manifest.permission.ACCESS_FINE_LOCATION);
        ListaPermicoes.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        ListaPermicoes.add(Manifest.permission.CAMERA);
        ListaPermicoes.add(Manifest.permission.VIBRATE);
        SysPermicao.SolicitarPermissao(this, ListaPermicoes, new SysPermissaoControle.OnPermissaoFinish() {
            @Override
            public void OnSucesso() {
                PermicoesObrigatorias = true;
            }

            @Override
            public void OnErro() {
                MensagemView.show(MainActivity.this, MainActivity.this.getString(R.string.ErroPermissoes)
                        , MensagemView.MensageTipo.ERRO, new MensagemView.OnMensageClickOK() {
                    @Override
                    public void OnClickOK() {
                        MainActivity.this.finish();
                    }
                });
            }
        });
    }

    /**
     * Hands the results to SysPermicao so that its OnSucesso or OnErro callback fires.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        SysPermicao.SetResult(requestCode, permissions, grantResults);
    }

    /**
     * Opens the menu activity whose id matches the clicked id and reports whether one matched; ids
     * not in ITEMS are ignored.
     */
    private boolean onClickMenu(int pMenuItemId){
        for(int i = 0; i < ControlActivityFuturaVendasExternas.ITEMS.length; i++){
            if (ControlActivityFuturaVendasExternas.ITEMS[i].getMenuItemId() == pMenuItemId){
                onOpenMenuItemActivity(getAppMenuItemById(pMenuItemId));
                return true;
            }
        }
        return false;
    }

    /**
     * Registers for replication callbacks, which onDestroy removes, and starts the connectivity
     * poll; all later work happens only after permissions succeed.
     */
    @Override
    public void onResume() {
        super.onResume();

        ControleReplicacao.getInstance().addListener(this);
        final Handler handler = mHandlerConexao;
        // The first check runs 5000 ms after resume. Inside, this refers to the inner runnable, so
        // each later tick runs it directly and reschedules it every 5000 ms until onPause clears
        // the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setWithoutConnection();
                        handler.postDelayed(this, 5000);
                    }
                });
            }
        }, 5000);

        // The extra plays a left-to-right return transition once and is then removed, so later
        // resumes do not repeat it.
        if (getIntent().hasExtra("activity_voltar")) {
            getIntent().removeExtra("activity_voltar");
            overridePendingTransition(R.anim.trans_activity_idle, R.anim.trans_activity_left_to_right);
        }

        setOpcoesMenu();

        if (PermicoesObrigatorias)
        {
            // A null result means there are no stored parameters, and the user is sent to
            // TokenActivity instead of loading data.
            f_Parametros = ParametrosDB.getInstance().LoadParametros(this);
            if (f_Parametros != null) {
                ((FuturaVendasExternas) MobileApp.getInstance()).initService();
                carregaControleAcesso();
                // Applies the stored orientation preference before the server and data work
                // starts.
                FuncoesUteis.setDisplayOrientacao(this, FuncoesUteis.getOrientation(this));
                executeControleConfiguracaoServidor();
                executeTasks(false);
                updateClientesAprovacao();
                updateUltimasContaFlex();

            } else {
                abrirToken();
            }
        }
    }
    /**
     * Removing all callbacks stops the self-rescheduling connectivity poll while the activity is
     * not visible.
     */
    @Override
    public void onPause() {
        mHandlerConexao.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Only the new intent is inspected: setIntent is not called, so getIntent() in onResume still
     * returns the original intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkManutencaoCliente(intent);
    }

    private void abrirToken(){
        Intent it = new Intent(this, TokenActivity.class);
        startActivity(it);
    }

    /**
     * Sets the current build on the updater. The listener is replaced only when pTask is given, so
     * a call with null keeps any listener set earlier. When the check finishes, server
     * configuration runs with the same continuation, which is what lets the task queue continue.
     */
    private void executeAtualizacao(final OnTask pTask){
        if (Atualizador == null) this.Atualizador = new ControleReplicacaoAtualizacao();
        Atualizador.setBuild(FuncoesUteis.getVersion(this));
        if (pTask != null){
            Atualizador.setListener(new ControleReplicacaoAtualizacao.AtualizacaoListener() {
                @Override
                public void onFinish() {
                    executeControleConfiguracaoServidor(pTask);
                }
            });
        }
        Atualizador.VerificacaoAutomatica(this);
    }

    private void executeAtualizacao() {
        executeAtualizacao(null);
    }

    @Override
    public void onStartEvent() {
        startSyncAnim();
    }

    @Override
    public void onError(String pMsg) {
        stopSyncAnim();
    }

    @Override
    public void onSucess() {
        stopSyncAnim();
    }

    /**
     * Runs on the UI thread, does nothing before the menu exists, and clears any running animation
     * before starting an endlessly repeating rotation, so repeated start events do not stack
     * animations.
     */
    public void startSyncAnim() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMenu == null) return;
                View iv = mMenu.findItem(R.id.menu_main_atualizar).getActionView();
                if (iv != null) {
                    iv.clearAnimation();
                    Animation a = AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_rotate);
                    a.setRepeatCount(Animation.INFINITE);
                    iv.startAnimation(a);
                }
            }
        });

    }

    /**
     * Clearing the animation leaves the icon at rest; like start, it is a no-op before the menu
     * exists.
     */
    private void stopSyncAnim() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMenu == null) return;
                View iv =mMenu.findItem(R.id.menu_main_atualizar).getActionView();
                if (iv != null) {
                    iv.clearAnimation();
                }
            }
        });
    }

    private void executeControleConfiguracaoServidor(){
        executeControleConfiguracaoServidor(null);
    }

    /**
     * Needs f_Parametros to be loaded. On success it saves the device configuration, reloads
     * parameters and access control, then continues. A failure while saving or reloading is shown
     * and still continues, as does a server error. Cancel neither shows anything nor continues.
     */
    private void executeControleConfiguracaoServidor(final OnTask pTask){

        ControleConfiguracaoServidor.execute(this, f_Parametros.getInstanceDispositivo(), false, new ControleConfiguracaoServidor.Listener() {
            @Override
            public void onSucesso() {
                try {
                    f_Parametros.getInstanceDispositivo().Save(false);
                    ParametrosDB.getInstance().LoadParametros(MainActivity.this);
                    MainActivity.this.carregaControleAcesso();
                    if(pTask != null){
                        pTask.runNext();
                    }
                } catch (Exception e) {
                    MensagemView.show(MainActivity.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                    if (pTask != null) pTask.runNext();
                }
            }

            @Override
            public void onErro(Exception e) {
                MensagemView.show(MainActivity.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                if (pTask != null) pTask.runNext();
            }

            @Override
            public void onCancel() {

            }
        });
    }



    /**
     * Clicks are routed by view id to the matching menu activity.
     */
    @Override
    public void onClick(View pView) {
        onClickMenu(pView.getId());
    }

    /**
     * The location layer is enabled only when fine or coarse location is granted; without either,
     * the map is kept but shows no user position.
     */
    @Override
    public void onMapReady(GoogleMap pMap) {
        mMap = pMap;

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Sem permissão de localização: não habilita a localização do usuário no mapa
            return;
        }

        mMap.setMyLocationEnabled(true);
        // Every location change refreshes the map markers and sets the touch listener again, so
        // that touching the map stops the scroll view from taking the gesture.
        mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location pLocation) {
                GoogleMapsUtils.refreshMarks(pLocation);

                // Impede que a scrollview intercepte o toque enquanto o mapa é manipulado
                final NestedScrollView vScrollView = findViewById(R.id.scrollview);
                GoogleMapsUtils.setListener(new GoogleMapsFragment.OnTouchListener() {
                    @Override
                    public void onTouch() {
                        vScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                });
            }
        });
    }


    /**
     * Binds rows from a cursor the activity owns and closes. The adapter never closes it and must
     * be detached before the cursor is closed.
     */
    public class ClientesPreCadastroAdapter extends RecyclerView.Adapter<ClientesPreCadastroAdapter.ViewHolder>{

        private Cursor mCursor;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout mLinearLayout;
            public ViewHolder(LinearLayout pLinearLayout) {
                super(pLinearLayout);
                mLinearLayout = pLinearLayout;
            }
        }

        public ClientesPreCadastroAdapter(Cursor pCursor){
            mCursor = pCursor;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout v = (LinearLayout)LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cliente_pre_cadastro_consulta_item, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        /**
         * The row id is read into a final local so each click listener opens the client of its own
         * row, whatever position the shared cursor is at later.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            mCursor.moveToPosition(position);

            final int id = mCursor.getInt(mCursor.getColumnIndex( "_id"));

            ((TextView)holder.mLinearLayout.findViewById(R.id.ClientePreCadastroConsulta_tvID)).setText(mCursor.getString(mCursor.getColumnIndex("_id")));
            ((TextView)holder.mLinearLayout.findViewById(R.id.CLientePreCadastroConsulta_tvCNPJCPF)).setText(mCursor.getString(mCursor.getColumnIndex("cnpj_cpf")));
            ((TextView)holder.mLinearLayout.findViewById(R.id.ClientePreCadastroConsulta_tvRazaoSocial)).setText(mCursor.getString(mCursor.getColumnIndex("razao_social")));

            holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editarCliente(id);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCursor.getCount();
        }

        /**
         * There is a single view type, 0; moving the cursor here has no effect on binding, because
         * onBindViewHolder moves it again.
         */
        @Override
        public int getItemViewType(int position){
            mCursor.moveToPosition(position);
            return 0;
        }
    }

    /**
     * Same cursor rules as the pre-registration adapter; rows also show the approval date,
     * converted from its SQLite date-time text.
     */
    public class ClientesRecemAprovadosAdapter extends RecyclerView.Adapter<ClientesRecemAprovadosAdapter.ViewHolder>{

        private Cursor mCursor;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout mLinearLayout;
            public ViewHolder(LinearLayout pLinearLayout) {
                super(pLinearLayout);
                mLinearLayout = pLinearLayout;
            }
        }

        public ClientesRecemAprovadosAdapter(Cursor pCursor){
            mCursor = pCursor;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout v = (LinearLayout)LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cliente_recem_aprovado_consulta_item, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            mCursor.moveToPosition(position);

            final int id = mCursor.getInt(mCursor.getColumnIndex( "_id"));

            ((TextView)holder.mLinearLayout.findViewById(R.id.ClienteRecemAprovadoConsulta_tvDataAprovacao)).setText(Formatadores.getInstance().formataDataHoraSqliteStringToDate(mCursor.getString(mCursor.getColumnIndex("data_hora_aprovacao"))));
            ((TextView)holder.mLinearLayout.findViewById(R.id.ClienteRecemAprovadoConsulta_tvID)).setText(mCursor.getString(mCursor.getColumnIndex("_id")));
            ((TextView)holder.mLinearLayout.findViewById(R.id.CLienteRecemAprovadoConsulta_tvCNPJCPF)).setText(mCursor.getString(mCursor.getColumnIndex("cnpj_cpf")));
            ((TextView)holder.mLinearLayout.findViewById(R.id.ClienteRecemAprovadoConsulta_tvRazaoSocial)).setText(mCursor.getString(mCursor.getColumnIndex("razao_social")));

            holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editarCliente(id);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCursor.getCount();
        }

        @Override
        public int getItemViewType(int position){
            mCursor.moveToPosition(position);
            return 0;
        }
    }

    /**
     * Reads rows from mUltimasContaFlexControle by position and inflates the layout set on the
     * synthetic query, so both must exist before the list binds.
     */
    public class UltimasContaFlexAdapter extends RecyclerView.Adapter<UltimasContaFlexAdapter.ViewHolder>{

        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout mLinearLayout;
            public ViewHolder(LinearLayout pLinearLayout) {
                super(pLinearLayout);
                mLinearLayout = pLinearLayout;
            }
        }

        public UltimasContaFlexAdapter(){

        }

        @Override
        public UltimasContaFlexAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout v = (LinearLayout)LayoutInflater.from(parent.getContext())
                    .inflate(mConsultaOnlineContaFlexSintetico.getLayoutListView(), parent, false);
            UltimasContaFlexAdapter.ViewHolder vh = new UltimasContaFlexAdapter.ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(UltimasContaFlexAdapter.ViewHolder holder, int position) {
            if (holder instanceof UltimasContaFlexAdapter.ViewHolder){
                // The OPERACAO column holds the ordinal of OperacaoContaFlexTipo; for example "2"
                // selects values()[2]. A value that is not a number or is out of range throws.
                HashMap<String,String> vRegistro = (HashMap) mUltimasContaFlexControle.getRegistroTotais().get(position);
                ((TextView)holder.mLinearLayout.findViewById(R.id.ConsultaOnlineLayoutContaFlexSintItem_tvOperacao)).setText(TiposComum.OperacaoContaFlexTipo.values()[Integer.valueOf(vRegistro.get("cta.OPERACAO"))].toString());
                ((TextView)holder.mLinearLayout.findViewById(R.id.ConsultaOnlineLayoutContaFlexSintItem_tvData)).setText(vRegistro.get("cta.DATA_HORA"));
                ((TextView)holder.mLinearLayout.findViewById(R.id.ConsultaOnlineLayoutContaFlexSintItem_tvValor)).setText(vRegistro.get("cta.VALOR"));
            }
            // The visibility toggle runs only while a row is being bound, that is, when at least
            // one row exists.
            if (mUltimasContaFlexControle.getRegistroTotais().size() > 0){
                mRvUltimasContaFlex.setVisibility(View.VISIBLE);
                findViewById(R.id.Main_NenhumaContaFlex).setVisibility(View.GONE);
            } else{
                mRvUltimasContaFlex.setVisibility(View.GONE);
                findViewById(R.id.Main_NenhumaContaFlex).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mUltimasContaFlexControle.getRegistroTotais().size();
        }

        /**
         * Null entries map to the PROGRESSBAR ordinal and others to ITEM, but onCreateViewHolder
         * inflates the same layout for both.
         */
        @Override
        public int getItemViewType(int position){
            Object mItem = mUltimasContaFlexControle.getRegistroTotais().get(position);
            ConsultaOnlineContaFlexAdapter.ConsultaOnlineItemType lTipo = (mItem != null ? ConsultaOnlineContaFlexAdapter.ConsultaOnlineItemType.ITEM : ConsultaOnlineContaFlexAdapter.ConsultaOnlineItemType.PROGRESSBAR);
            return lTipo.ordinal();
        }
    }

    /**
     * The default of 0 means the intent carries no client; any other id is sent to the server.
     */
    private void checkManutencaoCliente(Intent pIntent) {
        int ClienteID = pIntent.getIntExtra("id", 0);
        if (ClienteID != 0) {
            enviarCliente(ClienteID);
        }
    }

    /**
     * Passes the client id and this activity's class name so the edit screen knows its caller.
     */
    private void editarCliente(int pClienteId){
        Intent intent = new Intent(this, ClientesCadastroView.class);
        intent.putExtra("id", pClienteId);
        intent.putExtra("caller_activity", getClass().getName());
        startActivity(intent);
    }

    /**
     * Loads the client record by id, then sends it. A success with an empty result is treated as a
     * failure and shows the same error message as OnErro.
     */
    private void enviarCliente(int pClienteId){
        final ControleReplicacaoEnvioRegistro replicadorEnvio = new ControleReplicacaoEnvioRegistro();
        replicadorEnvio.BuscaCadastro(pClienteId);
        replicadorEnvio.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                if (replicadorEnvio.getResultado().size() > 0) {
                    Toast.makeText(MainActivity.this, R.string.cliente_enviado_sucesso, Toast.LENGTH_SHORT).show();
                } else {
                    MensagemView.show(MainActivity.this, MainActivity.this.getString(R.string.ErroEnviarCliente), MensagemView.MensageTipo.ERRO);
                }
            }

            @Override
            public void OnErro(String pMensagemErro) {
                MensagemView.show(MainActivity.this, MainActivity.this.getString(R.string.ErroEnviarCliente), MensagemView.MensageTipo.ERRO);
            }
        });
        replicadorEnvio.execute(this);
    }
}
