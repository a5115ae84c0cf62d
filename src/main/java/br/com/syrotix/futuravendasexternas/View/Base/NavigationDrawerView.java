/*
 * Abstract base activity that puts each subclass's screen inside a navigation drawer with a
 * toolbar toggle, fills the drawer header and routes drawer item taps. Menu entries come from the
 * shared ITEMS table. On every resume, each entry's visibility, checked state and "in edit" marker
 * are recomputed from access permissions and from the per-activity status kept by the
 * application's activity controller. Back navigation walks the same table: a top-level screen
 * returns to MainActivity, and a sub-activity steps back one position in its sequence or returns
 * to its group's main activity. Each of these steps starts a new intent tagged with
 * VOLTAR_EXTRA_NAME, so the target plays the reverse transition when it resumes.
 */
package br.com.syrotix.futuravendasexternas.View.Base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.syrotix.futuravendasexternas.Application.Core.ControleReplicacaoAtualizacao;
import br.com.syrotix.futuravendasexternas.Application.FuturaVendasExternas;
import br.com.syrotix.futuravendasexternas.Application.Utils.FuturaVendasUtils;
import br.com.syrotix.futuravendasexternas.CalendarAPI.CalendarAPI;
import br.com.syrotix.futuravendasexternas.Control.ControlActivityFuturaVendasExternas;
import br.com.syrotix.futuravendasexternas.Control.ControlActivityFuturaVendasExternas.ActivityItemFuturaVendas;
import br.com.syrotix.futuravendasexternas.Control.ControlActivityFuturaVendasExternas.AppMenuItem;
import br.com.syrotix.futuravendasexternas.Control.ControlActivityFuturaVendasExternas.Status;
import br.com.syrotix.futuravendasexternas.Control.ControlActivityFuturaVendasExternas.Tipo;
import br.com.syrotix.futuravendasexternas.Fragment.Cadastro.ConsultaOnLineItemView;
import br.com.syrotix.futuravendasexternas.MainActivity;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.BaseSelectorView;
import br.com.syrotix.futuravendasexternas.View.Consulta.Online.ConsultaOnLineView;
import br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView;
import br.com.syrotix.futuravendasexternas.View.Token.TokenActivity;
import br.com.syrotix.futuravendasexternas.controller.acess.FuturaVendasExternasModulos;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import futura.android.application.br.BasesSaved;
import futura.android.application.br.MobileApp;
import futura.android.basedados.br.BaseDados;
import futura.android.mensage.br.MensagemView;
import futura.android.replicador.br.controle.ReplicadorServiceInterface;
import futura.android.util.br.FuncoesUteis;

import melbeTec.controle.GenericModelPendingActivityController;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModuloAcesso;
import melbeTec.controleterminal.ControleUsoTerminal;
import melbeTec.dialog.LoginDialog;
import melbeTec.geral.PedidoWTF;
import melbeTec.model.geral.Parametros;
import melbeTec.view.ImageCompatView;

import static br.com.syrotix.futuravendasexternas.Control.ControlActivityFuturaVendasExternas.ITEMS;

public abstract class NavigationDrawerView extends BaseActivityFuturaVendasExternas
        implements BottomNavigationView.OnNavigationItemSelectedListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Extra key that marks an intent built by back navigation; onResume removes it after playing
     * the reverse animation, so the animation runs only once per return.
     */
    public static final String VOLTAR_EXTRA_NAME = "activity_voltar";
    protected DrawerLayout mDrawerLayout;

    /**
     * Extras that subclasses fill through getOnResultExtras; voltarActivity copies them into every
     * back-navigation intent. The bundle is created in onCreate, so it is null before that runs.
     */
    private Bundle mOnResultExtras;
    OptionsListener mListener;
    private Menu mMenu;
    private ReplicadorServiceInterface mInterface;


    /**
     * Callback that receives a selected options MenuItem; it is registered through setListener.
     */
    public interface OptionsListener {
        public void onOptionListener(MenuItem item);
    }

    public void setListener(OptionsListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared drawer layout becomes the content view; the subclass layout is inflated into
        // it afterwards rather than set directly.
        FuncoesUteis.setViewScreen(this, R.layout.drawer_navigation_base, FuncoesUteis.getOrientation(this));
        mOnResultExtras = new Bundle();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Inflated without attaching and then inserted at index 0, so the screen content comes
        // before the drawer panel in the DrawerLayout's child order and the drawer draws on top of
        // it.
        View contentView = getLayoutInflater().inflate(getLayoutId(), mDrawerLayout, false);
        mDrawerLayout.addView(contentView, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be the support action bar before the toggle is built, because the
        // toggle drives the toolbar's navigation icon.
        setSupportActionBar(toolbar);

        // Esconde o teclado ao abrir ou fechar o menu lateral
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.AbrirMenuNavegacao, R.string.FecharMenuNavegacao) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Both callbacks hide the soft keyboard using the window's root token; when the
                // decor has no root view, nothing is hidden.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (getWindow().getDecorView().getRootView() != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
                }
            }

            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (getWindow().getDecorView().getRootView() != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
                }
            }
        };
        mDrawerLayout.addDrawerListener(toggle);
        // Aligns the toggle icon with the drawer's current open or closed state.
        toggle.syncState();
        // Shows the drawer and marks the current base; the item listener and header data are then
        // bound.
        refreshDrawerView();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        setHeaderData(navigationView);
    }

    /**
     * Public entry point to refill the header, for example after login state changes; it rebinds
     * the item listener and reruns the private header loader.
     */
    public void setHeaderData() {

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        setHeaderData(navigationView);
    }

    /**
     * Layout resource that onCreate inflates into the drawer; subclasses must return a valid
     * layout id.
     */
    public abstract int getLayoutId();

    public void refreshDrawerView() {


        MenuItem.OnMenuItemClickListener mMenuItemListener = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // When the user confirms, this switches the database named by the item's title,
                // restarts the app and refreshes the checked token entries; cancelling does
                // nothing.
                FuncoesUteis.Confirmacao(R.string.troca_banco_dados, R.string.troca_banco_dados_confirmacao,NavigationDrawerView.this,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MobileApp.getInstance().changeDB(item.getTitle().toString());
                        FuncoesUteis.reiniciarApp(NavigationDrawerView.this);
                        atualizaBDConnected();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                MobileApp.getInstance().changeDB(item.getTitle().toString());
                return false;
            }
        };

        // Show Default Navigation Menu
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setVisibility(View.VISIBLE);
        navigationView.setNavigationItemSelectedListener(this);


        // Marks which saved base is the active one among the drawer items.
        atualizaBDConnected();
    }

    /**
     * The token group is found from the item whose title contains "Tokens". Until that item is
     * reached, mTokenGroupId is 0, so earlier items in group 0 are compared as well. Example: for
     * items [X in group 0, Tokens in group 2, baseA in group 2], X and baseA are each checked only
     * if their title contains the last database name.
     */
    private void atualizaBDConnected() {
        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        int mTokenGroupId=0;
        for (int i =0; i <navigationView.getMenu().size();i++){
            MenuItem mMenu = ((NavigationView) findViewById(R.id.nav_view)).getMenu().getItem(i);
            if(mMenu.getTitle().toString().contains("Tokens")){
                mTokenGroupId = mMenu.getGroupId();
            }
            if(mMenu.getGroupId()==mTokenGroupId){
                mMenu.setChecked(mMenu.getTitle().toString().contains(MobileApp.getInstance().getLastDB()));
            }
        }
    }

    private void setHeaderData(NavigationView navigationView) {
        // Defaults shown when no user, company or e-mail data is found, or when a lookup throws.
        String email = "contato@acme.example";
        String nome = "Acme Software";
        try {

            BaseDados mBaseDados = BaseDados.getInstance();
            Parametros mParametros = Parametros.getInstace();
            // Counts as logged in only when a current user exists and that user's id is not 0.
            boolean isLogado = ControleAcesso.getInstance().getUser_current() != null
                    && !ControleAcesso.getInstance().getUser_current().getId().equals(0);
            Integer mEmpresa_id = mParametros.getEmpresaInteger();
            // nome
            String nomeExibido = nome;
            // Name precedence: the logged user's name, then the company trade name if it is not
            // blank, then the default.
            if (isLogado) {
                nomeExibido = ControleAcesso.getInstance().getUser_current().getNome();
            } else {
                if (mParametros.getEmpresaFantasia() != null && !mParametros.getEmpresaFantasia().trim().equals(""))
                    nomeExibido = mParametros.getEmpresaFantasia();
            }
            // endereco eletronico
            String eMail = "";
            Integer fk_funcionario;

            // The e-mail is looked up first in the cadastro record of the employee linked to the
            // user, if that link is non-zero. A null or blank result is normalised to "" so the
            // company lookup below gets its turn.
            if (isLogado && (fk_funcionario = ControleAcesso.getInstance().getUser_current().getFk_funcionario()) != null) {
                if (fk_funcionario != 0) {
                    eMail = mBaseDados.getLoockup(String.valueOf(fk_funcionario),
                            "cadastro",
                            "_id",
                            "e_mail", null);
                    if (eMail == null) eMail = "";
                    if (eMail.trim().equals("")) {
                        eMail = "";
                    }
                }

            }
            // Falls back to the company's cadastro record. Example: user linked to employee 12
            // with a blank e_mail, company id 3 → the e-mail of cadastro row 3 is used.
            if (eMail.equals("") && mEmpresa_id != null && mEmpresa_id != 0) {
                eMail = mBaseDados.getLoockup(String.valueOf(mEmpresa_id),
                        "cadastro",
                        "_id",
                        "e_mail", null);
                if (eMail == null || eMail.trim().equals("")) {
                    eMail = "";
                }
            }
            if (!eMail.equals("")) {
                email = eMail;
            }
            // Assigned last, so an exception during the lookups leaves the default name in place.
            nome = nomeExibido;
        } catch (Exception e) {
            // Errors are only logged; the header is still filled after the catch with whatever
            // values were reached.
            Log.e("["+NavigationDrawerView.class.getSimpleName()+"]", "setHeaderData", e);
        }
        ((TextView) navigationView.getHeaderView(0).findViewById(R.id.title)).setText(nome);
        ((TextView) navigationView.getHeaderView(0).findViewById(R.id.subtitle)).setText(email);
        ((TextView) navigationView.getHeaderView(0).findViewById(R.id.baseConnected)).setText(BasesSaved.getCurrent());
    }
//====================================================================================================
//================================== Manipulacao dos itens do Menu ===================================
//====================================================================================================

    protected void atualizarOpcoesNavigationMenu() {
        // Each ITEMS entry is looked up in the drawer menu by id, so every entry needs a matching
        // item there. A denied entry is hidden and skips all further updates.
        AppMenuItem appMenuItem;
        for (int i = 0; i < ITEMS.length; i++) {
            appMenuItem = ITEMS[i];
            MenuItem item = ((NavigationView) findViewById(R.id.nav_view)).getMenu().findItem(appMenuItem.getMenuItemId());
            if (permissaoNegada(appMenuItem)) {
                item.setVisible(false);
            } else {
                item.setVisible(true);

                // As configuracoes do ControleFlex apenas aparecerao se o sistema flex estiver em uso.
                if (item.getItemId() == R.id.menu_contaflex) {
                    // Even when permitted, the flex account entry shows only while the flex system
                    // is enabled in the parameters.
                    item.setVisible(Parametros.getInstace().getUtilizaSistemaFlex());
                }

                if (item.getItemId() == R.id.alternar_token) {
                    // Switching tokens is offered only when more than one base is saved.
                    item.setVisible((BasesSaved.mBasesSaveds.size() > 1));
                }

                // Checked when this screen is the entry's activity or one of its sub-activities,
                // including online query screens tied to it; these helpers come from the base
                // class.
                item.setChecked(isActivityAtual(appMenuItem) || isSubActivity(appMenuItem) || isSubActivityCnsOnline(appMenuItem));

                // Atualiza opcao de menu conforme status da Activity associada
                if (getControleActivityOwner(appMenuItem.getActivityClass()).getStatus() == Status.EDICAO
                        || existePedidoEmDigitacao(appMenuItem.getActivityClass())) {
                    // The marker layout signals pending work: the owning activity's status is
                    // EDICAO, or an order is being typed for the order query screen.
                    item.setActionView(R.layout.navigation_drawer_action_layout);
                } else {
                    item.setActionView(null);
                }

                onSetMenuItem(item, appMenuItem);
            }
        }
    }

    private void onSetMenuItem(MenuItem item, AppMenuItem appMenuItem) {
    }

    /**
     * Only the order query screen is tied to the pending-order flag; for any other class this
     * returns false without consulting PedidoWTF.
     */
    protected boolean existePedidoEmDigitacao(Class c) {
        return c == PedidoVendaConsultaView.class && PedidoWTF.existePedidoEmDigitacao();
    }


    /**
     * Matches only an entry's main activity class, so sub-activities and screens outside the table
     * get null.
     */
    private AppMenuItem getAppMenuItem() {
        for (int i = 0; i < ITEMS.length; i++) {
            if (this.getClass() == ITEMS[i].getActivityClass()) {
                return ITEMS[i];
            }
        }
        return null;
    }

    /**
     * An entry without an access module is always permitted; otherwise access control decides.
     */
    private boolean permissaoNegada(AppMenuItem appMenuItem) {
        return (appMenuItem.getModuloAcesso() != null && !ControleAcesso.getInstance().permicao(appMenuItem.getModuloAcesso()));
    }

    @Override
    public void onResume() {
        // An intent that came from back navigation plays the left-to-right transition instead of
        // the default one.
        if (getIntent().hasExtra(VOLTAR_EXTRA_NAME)) {
            getIntent().removeExtra(VOLTAR_EXTRA_NAME);
            overridePendingTransition(R.anim.trans_activity_idle, R.anim.trans_activity_left_to_right);
        }
        // The menu is refreshed on every resume, before super.onResume, so status changes made on
        // other screens show up.
        atualizarOpcoesNavigationMenu();
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the intent lets onResume see the extras of the new intent, such as
        // VOLTAR_EXTRA_NAME, when an existing instance is reused.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        AppMenuItem appMenuItem;
        for (int i = 0; i < ITEMS.length; i++) {
            appMenuItem = ITEMS[i];
            if (appMenuItem.getMenuItemId() == menuItem.getItemId()) {
                onOpenMenuItemActivity(appMenuItem);
            }
        }

        if (menuItem.getItemId() == R.id.add_token) {
            getToken();
        }

        if (menuItem.getItemId() == R.id.sincronizar_agenda) {
            sincronizarAgenda();
        }

        if (menuItem.getItemId() == R.id.sincronizar_contatos) {
            try {
                // A failed contact sync is reported in an error message instead of propagating.
                FuturaVendasUtils.syncContacts();
            } catch (Exception e) {
                MensagemView.show(this,
                        FuncoesUteis.formatErro(R.string.erro_sincronizar,e),
                        MensagemView.MensageTipo.ERRO);
            }
        }

        if (menuItem.getItemId() == R.id.alternar_token) {
            startActivity(new Intent(this, BaseSelectorView.class));
        }

        if (menuItem.getItemId() == R.id.logout) {
            logout();
        }

        if (menuItem.getItemId() == R.id.atualizar) {
            atualizar();
        }

        return true;
    }

    protected void sincronizarAgenda() {
        try {
            // Calendar errors are shown with the exception's own message.
            CalendarAPI.updateCalendar(null,this,true);
        } catch (Exception e) {
            MensagemView.show(this, e.getMessage(), MensagemView.MensageTipo.ERRO);

        }
    }

    private void atualizar() {
        // The update check is given the installed build version to compare against.
        ControleReplicacaoAtualizacao mControleReplicacaoAtualizacao = new ControleReplicacaoAtualizacao();
        mControleReplicacaoAtualizacao.setBuild(FuncoesUteis.getVersion(this));
        mControleReplicacaoAtualizacao.VerificacarAtualizacao(this);
    }

    private void logout() {
        // After logout, the base selector opens when several bases are saved; otherwise the whole
        // app restarts.
        ControleAcesso.getInstance().logout();
        if (BasesSaved.mBasesSaveds.size() > 1) {

            startActivity(new Intent(this, BaseSelectorView.class));
        } else {
            FuncoesUteis.reiniciarApp(this);
        }
    }

    public void carregaControleAcesso() {
        // The login dialog is shown only when user control is on and nobody is logged in;
        // otherwise pending activities start right away.
        if (ControleAcesso.getInstance().isControla_user()
                && ControleAcesso.getInstance().getUser_current() == null) {

            new LoginDialog().
                    ShowLogin(this,
                            R.layout.dialog_login_default,
                            R.layout.dialog_login_codigo_acesso,
                            FuturaVendasExternasModulos.SysModulo_FuturaMobile);
        } else {
            startPendingActivity();
        }
    }

    public void startPendingActivity() {
        try {
            // The controller resolves the access module of the target activity through
            // getModuloByClass from the base class. Failures are shown as an error message.
            GenericModelPendingActivityController.startPendingActivity(this, getStartingIntent(), new GenericModelPendingActivityController.Listener() {
                @Override
                public ModuloAcesso onGetModuloAcesso(Class activity) {
                    return getModuloByClass(activity);
                }
            });

        } catch (Exception e) {
            MensagemView.show(this,
                    FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
        // Terminal usage validation runs even when starting the pending activity failed.
        new ControleUsoTerminal(getSupportFragmentManager(),
                Parametros.getInstace().getInstanceDispositivo().getServidor_Id_Cliente(),
                false).validaUsoTerminal();

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a closed drawer triggers table-based navigation.
        if (isDrawerOpen()) {
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        } else {
            voltar();
        }
    }

    @Override
    public void finish() {
        // Main and first-position sub-activities reset their owning entry to NORMAL. Later
        // positions in a sequence leave the status untouched, so an edit begun earlier in the
        // chain keeps its marker.
        if (!isActivityTerceiroNivel()) {
            getControleActivityOwner().setStatus(ControlActivityFuturaVendasExternas.Status.NORMAL);
        }
        super.finish();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle mOptions) {
        // Only explicit intents are adjusted; an implicit intent passes through unchanged. The
        // online query screen keeps its flags, the image viewer gets SINGLE_TOP added, and any
        // other target has its flags replaced by NEW_TASK.
        if (intent.getComponent() != null) {
            if (!intent.getComponent().getClassName().equals(ConsultaOnLineView.class.getName())) {
                if (intent.getComponent() != null &&
                        intent.getComponent().getClassName().equals(ImageCompatView.class.getName())) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }

            // Without caller options, the default right-to-left slide animation is applied.
            if (mOptions == null) {
                mOptions = ActivityOptionsCompat.makeCustomAnimation(this,
                        R.anim.trans_activity_right_to_left, R.anim.trans_activity_idle).toBundle();
            }

        }
        super.startActivityForResult(intent, requestCode, mOptions);
    }

    protected void voltar() {
        // Online query screens return to the screen chosen through getCnsOnlineViewClass instead
        // of using the table.
        if (getClass() == ConsultaOnLineView.class || getClass() == ConsultaOnLineItemView.class) {
            voltarActivity(getCnsOnlineViewClass());
        } else {
            AppMenuItem appMenuItem;
            for (int i = 0; i < ITEMS.length; i++) {
                appMenuItem = ITEMS[i];
                // Retorna ao MainActivity caso a actual esteja no primeiro
                if (appMenuItem.getActivityClass() == getClass()) {
                    voltarActivity(MainActivity.class);
                    return;
                }

                // Procura a Activity atual entre as subatividades do grupo
                if (appMenuItem.getSubActivities() != null) {
                    // Example: with a sequence {A, B, C}, back from C goes to B, back from B goes
                    // to A, and back from A goes to the group's main activity.
                    for (int j = 0; j < appMenuItem.getSubActivities().length; j++) {
                        for (int k = 0; k < appMenuItem.getSubActivities()[j].length; k++) {
                            if (appMenuItem.getSubActivities()[j][k] == getClass()) {
                                // Retorna à Activity principal do grupo
                                if (k == 0) {
                                    voltarActivity(appMenuItem.getActivityClass());

                                    // Retorna à Activity anterior da mesma sequencia
                                } else {
                                    voltarActivity(appMenuItem.getSubActivities()[j][--k]);
                                }
                                return;
                            }
                        }
                    }
                }
            }
            // A screen not found anywhere in the table returns to MainActivity.
            voltarActivity(MainActivity.class);
        }
    }

    /**
     * The item view always returns to the query view; the query view uses the class name stored in
     * its parameters. If that name cannot be loaded or the cast fails, MainActivity is used.
     */
    private Class getCnsOnlineViewClass() {
        try {
            if (this instanceof ConsultaOnLineItemView) {
                return ConsultaOnLineView.class;
            }
            return Class.forName(((ConsultaOnLineView) this).getParametros().getCnsActivity());

        } catch (Exception e) {
            Log.d(this.getClass().getSimpleName(), "getCnsOnlineViewClass");
        }
        return MainActivity.class;
    }

    /**
     * Every back intent carries the collected result extras and the back marker.
     */
    protected void voltarActivity(Class Activity) {
        Intent intent = new Intent(this, Activity);
        intent.putExtras(mOnResultExtras);
        intent.putExtra(VOLTAR_EXTRA_NAME, true);
        startActivity(intent);
        // Because getAppMenuItem matches only main activities, sub-activities and unlisted screens
        // always finish here; a main activity finishes only if its entry asks for it.
        AppMenuItem appMenuItem = getAppMenuItem();
        if (appMenuItem == null || appMenuItem.isFecharAoVoltar())
            this.finish();
    }

    /**
     * A screen counts as third level when it sits at any position after the first in some
     * sub-activity sequence.
     */
    private boolean isActivityTerceiroNivel() {
        for (int i = 0; i < ITEMS.length; i++) {
            if (ITEMS[i].getSubActivities() != null) {
                Class[][] subActivities = ITEMS[i].getSubActivities();
                for (int j = 0; j < subActivities.length; j++) {
                    for (int k = 0; k < subActivities[j].length; k++) {
                        if (subActivities[j][k] == this.getClass() && k > 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isDrawerOpen() {
        return ((DrawerLayout) findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    protected ActivityItemFuturaVendas getControleActivityOwner() {
        return getControleActivityOwner(getClass());
    }

    /**
     * Maps an activity to the controller item of its group's main activity, checking
     * sub-activities before the entry's own class. Example: B listed under an entry whose main
     * activity is P yields P's item. A class not in the table gets its own item.
     */
    protected ActivityItemFuturaVendas getControleActivityOwner(Class activityClass) {
        for (int i = 0; i < ITEMS.length; i++) {
            AppMenuItem mAppMenuItem = ITEMS[i];
            for (int t1 = 0; mAppMenuItem.getSubActivities() != null && t1 < mAppMenuItem.getSubActivities().length; t1++) {
                for (int t2 = 0; t2 < mAppMenuItem.getSubActivities()[t1].length; t2++) {
                    if (mAppMenuItem.getSubActivities()[t1][t2] == activityClass) {
                        return (ActivityItemFuturaVendas) ((FuturaVendasExternas) MobileApp.getInstance()).
                                getControleActivity().
                                getItem(mAppMenuItem.getActivityClass());
                    }
                }
            }
            if (mAppMenuItem.getActivityClass() == activityClass) {
                return (ActivityItemFuturaVendas) ((FuturaVendasExternas) MobileApp.getInstance()).
                        getControleActivity().
                        getItem(mAppMenuItem.getActivityClass());
            }
        }
        return (ActivityItemFuturaVendas) ((FuturaVendasExternas) MobileApp.getInstance()).getControleActivity().getItem(activityClass);
    }

    /**
     * Drops the extras collected so far, so later back navigation carries none of them.
     */
    public void clearOnResultExtras() {
        mOnResultExtras.clear();
    }

    public Bundle getOnResultExtras() {
        return mOnResultExtras;
    }

    public void getToken() {
        startActivity(new Intent(this, TokenActivity.class));
    }

    /**
     * Applies visibility and edit markers to menus built from plain views instead of the drawer;
     * ids with no view on screen are skipped.
     */
    protected void setOpcoesMenu() {

        //Seta Opcoes de Menu
        for (int i = 0; i < ITEMS.length; i++) {
            View mView = findViewById(ITEMS[i].getMenuItemId());
            if (mView != null) {
                if (ITEMS[i].getTipo() == Tipo.PADRAO) {
                    // 2 niveis acima para alcançar o layout do item de menu
                    mView = (View) mView.getParent().getParent();
                }

                // Unlike permissaoNegada, the module is passed to permicao even when it is null.
                if (ControleAcesso.getInstance().permicao(ITEMS[i].getModuloAcesso())) {
                    mView.setVisibility(View.VISIBLE);
                } else {
                    mView.setVisibility(View.GONE);
                }
                atualizarMenuStatus(ITEMS[i], mView);
            }
        }
    }

    /**
     * Reads the status of the entry's own main activity directly from the controller.
     */
    private void atualizarMenuStatus(AppMenuItem appMenuItem, View mView) {

        // Atualiza opcao de menu conforme status da Activity associada
        Status vStatus = ((ActivityItemFuturaVendas)
                ((FuturaVendasExternas) MobileApp.getInstance())
                        .getControleActivity()
                        .getItem(appMenuItem.getActivityClass())).getStatus();

        View vLayoutEdicao = mView.findViewById(R.id.MenuItemEdicao_lyPrincipal);
        // Any earlier marker is removed first, so repeated calls never stack more than one.
        if (vLayoutEdicao != null)
            ((ViewGroup) mView).removeView(vLayoutEdicao);

        if (vStatus == Status.EDICAO || existePedidoEmDigitacao(appMenuItem.getActivityClass())) {
            LayoutInflater vLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vView = vLayoutInflater.inflate(R.layout.menu_item_edicao, ((ViewGroup) mView), false);
            ((ViewGroup) mView).addView(vView);
        }
    }

//====================================================================================================
//===================================== Fim Manipulacao dos itens do Menu ============================
//====================================================================================================
}
