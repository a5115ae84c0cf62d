package melbeTec.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.google.android.gms.common.util.ArrayUtils;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.BaseDados;
import futura.android.mensage.br.MensagemView;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.InfoUtility;
import futura.android.util.br.customizacoes.CheckableCardView;

import melbeTec.model.geral.Parametros;
import melbeTec.replicador.consulta.NotaFiscalConsultaServidor;
import melbeTec.replicador.controle.ControleReplicacaoGetImpressoras;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.utils.CustomAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Per-dialog choices live in instance fields, while the caller's arguments and the inflated view
 * live in static fields. Instances are built in the background task started by show, because the
 * constructor reads mActivity, which only show sets.
 */
public class PedidoImpressaoTipoDialog
{
    /**
     * Print types offered by the dialog. Each constant carries a string resource id for its label
     * and the fiscal model it belongs to, null for PEDIDO and CONTA. The ordinal is what gets
     * stored in SharedPreferences, so reordering or inserting constants changes what a saved
     * preference restores.
     */
    public enum PedidoImpressaoTipo
    {
        PEDIDO(R.string.Pedido,null),
        CONTA(R.string.Conta, null),
        NFCE(R.string.nfce, TiposComum.NotaFiscalModelo.NOTA_FISCAL_ELETRONICA_CONSUMIDOR_FINAL),
        SAT(R.string.sat, TiposComum.NotaFiscalModelo.CUPOM_FISCAL_ELETRONICO);

        private final int mValue;
        /**
         * Read by getConsultaNotaTipos to keep only the types with no model or with the model of
         * the order's existing fiscal document.
         */
        private final TiposComum.NotaFiscalModelo mModelo;

        PedidoImpressaoTipo(int value, TiposComum.NotaFiscalModelo modelo)
        {
            this.mValue = value;
            this.mModelo = modelo;
        }
        @Override
        public String toString()
        {
            // The label is resolved through the application context on every call, so adapters and
            // anything else that calls toString show the localized text rather than the constant
            // name.
            return ApplicationContext.get().getString(this.mValue);
        }

        public TiposComum.NotaFiscalModelo getModelo() {
            return mModelo;
        }
    }


    /**
     * Receives the outcome of the dialog. onGetPedidoImpressaoTipo is called only from an OK
     * handler, after the dialog is dismissed; onErro receives a failed fiscal lookup and, in
     * dataBinding, a non-number exception raised while confirming.
     */
    public interface Listener
    {
        void onErro(Exception ex);
        /**
         * reimprimir is true only when the fiscal lookup found a document model for the order. The
         * printer name stays null until the printer spinner fires, the paper type stays null until
         * the paper spinner fires, and nroVias stays 1 when the copy field is skipped in gourmet
         * mode.
         */
        void onGetPedidoImpressaoTipo(
                PedidoImpressaoTipoDialog.PedidoImpressaoTipo tipo,
                boolean reimprimir,
                String nomeImpressora,
                ReplicadorConfig.ReplicadorTipoImpressao tipoImpressao,
                Integer nroVias,
                ReplicadorConfig.ReplicadorTipoPapel tipoBobina
        );
    }

    // Static

    private static Activity mActivity;
    /**
     * Keeps the instance built in onPostExecute reachable; each show call replaces it.
     */
    private static PedidoImpressaoTipoDialog mInstance;
    /**
     * Order id used by dataBinding's status lookup and by the fiscal query in
     * getConsultaNotaTipos.
     */
    private static Integer mPedidoId;
    /**
     * Copy of the types the caller allows; at the end of dataBinding it decides which type cards
     * stay enabled.
     */
    private static List<PedidoImpressaoTipo> mImpressaoTipo;
    /**
     * Shared by both binding methods and the fiscal lookup; a later show call redirects the
     * callbacks of an earlier dialog to the new listener.
     */
    private static Listener mListener;
    /**
     * Inflated dialog layout. Every findViewById in this class goes through it, so the constructor
     * must set it before any binding method runs.
     */
    private static View mView;
    /**
     * Types filtered by the order's fiscal model. show starts it as a growable ArrayList because
     * getConsultaNotaTipos adds to it, while the unfiltered branches replace it with the
     * fixed-size list from Arrays.asList.
     */
    private static List<PedidoImpressaoTipo> mTiposOut;
    /**
     * When true the copy-count row is hidden and the copy field is not parsed on OK, so the
     * listener gets the current mNroDeVias.
     */
    private static boolean mGourmet;

    // Objetos nullos e inicializadores
    private boolean mReimprimir;
    /**
     * Fiscal model of the order's existing document, set by getConsultaNotaTipos; null means no
     * document was found or the lookup was skipped.
     */
    private TiposComum.NotaFiscalModelo mModelo = null;
    private AlertDialog mDialog;
    /**
     * Set by type-card clicks and by the preference restore in the binding methods, and passed
     * unchanged to the listener; it stays null if neither ran.
     */
    private PedidoImpressaoTipoDialog.PedidoImpressaoTipo mImpressaoTipoChoose;
    /**
     * Written only by the printer spinner listener in dataBinding; dataBindingRemoto leaves it
     * null.
     */
    private String mImpressoraChoose;
    private ReplicadorConfig.ReplicadorTipoImpressao mTipoImpressaoChoose;
    /**
     * Copy count used when the field is hidden; otherwise OK replaces it with the parsed field
     * text.
     */
    private Integer mNroDeVias = 1;
    private ReplicadorConfig.ReplicadorTipoPapel mBobinaImpressaoChoose;
    /**
     * Preference keys. The three enum keys hold ordinals, and SHARED_IMPRESSORA holds the printer
     * name as text.
     */
    private static final String SHARED_ENUM_TIPO_IMPRESSAO = "tipo_impressao_choose_option";
    private static final String SHARED_ENUM_TIPO_IMPRESSORA = "tipo_impressora_choose_option";
    private static final String SHARED_ENUM_TIPO_IMPRESSORA_FISCAL = "tipo_impressora_fiscal_choose_option";
    private static final String SHARED_IMPRESSORA = "impressora_choose_option";
    /**
     * Set in doInBackground: true when the preferred server is not SOMENTE_REMOTO and
     * getUtilizaImpressaoLocal succeeds. getImpressora uses it to choose between the full and the
     * reduced dialog.
     */
    private static boolean mImpressaoLocal;
    /**
     * Created in the background task only when mImpressaoLocal is true, so the local branch of
     * getImpressora can rely on it being set.
     */
    private static ControleReplicacaoGetImpressoras mControleReplicacaoGetImpressoras;
    /**
     * Printer names from the last successful fetch; null on the offline path, where dataBinding
     * lists nothing.
     */
    private ArrayList<String> Impressoras;

    /**
     * Entry point. It stores the arguments in the static fields, then runs the local-server check
     * in a CustomAsyncTask before the dialog object is built. It returns at once; the dialog
     * appears later, from the task's completion.
     */
    public static void show
            (
                    final Activity activity
                    ,final int pedidoId
                    , PedidoImpressaoTipoDialog.PedidoImpressaoTipo[] impressaoTipo
                    , Listener listener
                    , boolean gourmet
            )
    {
        PedidoImpressaoTipoDialog.mActivity = activity;
        PedidoImpressaoTipoDialog.mPedidoId = pedidoId;
        PedidoImpressaoTipoDialog.mImpressaoTipo = new ArrayList<PedidoImpressaoTipo>();
        // The elements go into a new list, so changing the caller's array afterwards does not
        // change the allowed types.
        mImpressaoTipo.addAll(ArrayUtils.toArrayList(impressaoTipo));
        PedidoImpressaoTipoDialog.mListener = listener;
        PedidoImpressaoTipoDialog.mGourmet = gourmet;
        // Inicializa frame
        PedidoImpressaoTipoDialog.mTiposOut = new ArrayList<PedidoImpressaoTipo>();

        // Task Asincrona para verificar se a impressora é local ou remota
        CustomAsyncTask.execute(activity, "", new CustomAsyncTask.CustomAsyncTaskListener()
        {
            @Override
            public void onPreExecute()
            {
            }

            // Holds the blocking part of the setup, since getUtilizaImpressaoLocal can sleep and
            // wait on network timeouts for several seconds. With SOMENTE_REMOTO the &&
            // short-circuits and no probe is made.
            @Override
            public void doInBackground()
                    throws Exception
            {
                // Verifica se a impressora é local ou remota
                mImpressaoLocal = Parametros.getInstace().getServidor_Preferencial() != ReplicadorConfig.ServidorPreferencial.SOMENTE_REMOTO
                        && getUtilizaImpressaoLocal();
                // Prossegue a execução
                if (mImpressaoLocal)
                { mControleReplicacaoGetImpressoras = new ControleReplicacaoGetImpressoras(); }
            }

            // Builds the instance; its constructor inflates the view and starts the rest of the
            // chain through getImpressora.
            @Override
            public void onPostExecute()
                    throws Exception
            {
                mInstance = new PedidoImpressaoTipoDialog();
            }

            @Override
            public void onSucesso()
            {
            }

            // Errors reported to this callback are not passed on to the caller's Listener.
            @Override
            public void onErro(Exception ex)
            {
            }
        });
    }

    /**
     * Returns true at once when the preferred server is SOMENTE_LOCAL. Otherwise it probes the
     * local server from the replication parameters with an echo call and returns whether the call
     * succeeded. The probe path blocks for at least one second, plus two more seconds and the
     * timeouts when the first echo fails.
     */
    public static boolean getUtilizaImpressaoLocal()
    {
        boolean ret = Parametros.getInstace().getServidor_Preferencial() == ReplicadorConfig.ServidorPreferencial.SOMENTE_LOCAL;
        // Verifica se o servidor local está disponivel
        if(!ret)
        {
            DSRESTConnection con;
            try
            {
                con = new DSRESTConnection();
                InfoUtility mInfoUtility = new InfoUtility(ApplicationContext.get());

                // The host goes through coalesce; the port and credentials come straight from the
                // replication parameters.
                con.setHost(FuncoesUteis.coalesce(Parametros.getParametrosConfigReplicacao().IPLocal));
                con.setPort(Parametros.getParametrosConfigReplicacao().PortaLocal);
                // Without AutenticacaoLocal the user name is prefixed with the device id and the
                // password with the client id, each joined by '@'. With it, the plain user and
                // password are sent.
                if (!Parametros.getParametrosConfigReplicacao().AutenticacaoLocal)
                {
                    con.setUserName(mInfoUtility.getDeviceID() + "@" + Parametros.getParametrosConfigReplicacao().Usuario);
                    con.setPassword(Parametros.getParametrosConfigReplicacao().ClienteID + "@" + Parametros.getParametrosConfigReplicacao().Senha);
                }
                else
                {
                    con.setUserName(Parametros.getParametrosConfigReplicacao().Usuario);
                    con.setPassword(Parametros.getParametrosConfigReplicacao().Senha);
                }
                // Define os tempos limite de conexão e de comunicação
                con.setConnectionTimeout(7500);
                // 7.5 s to connect and 10 s per exchange bound how long a single echo can wait.
                con.setCommunicationTimeout(10000);
                // Teste da conexão local
                DSProxy.TfOtr_ServerMethodsUnit ServerMethodsUnit = new DSProxy.TfOtr_ServerMethodsUnit(con);
                // Faz duas tentativas
                Thread.sleep(1000);
                // First echo after a one-second pause. Any exception counts as unreachable and
                // leads to the second try.
                try
                { ServerMethodsUnit.EchoString("Teste"); ret = true; }
                catch (Exception ex)
                {
                    // Second and last try, after a two-second pause. In the worst case that is
                    // about 3 s of sleeping plus two rounds of timeouts before false is returned.
                    Thread.sleep(2000);
                    try
                    { ServerMethodsUnit.EchoString("Teste"); ret = true; }
                    catch (Exception b)
                    {
                        ret = false;
                        ApplicationContext.get();
                        // The session is closed here after both attempts fail.
                        con.CloseSession();
                    }
                }
                // On success the session is closed, and an error from that close is ignored so it
                // cannot turn the result to false.
                if (ret)
                { try { con.CloseSession(); } catch (Exception e) { } }
            }
            catch (Exception ex) { ret = false; }
        }
        // The outer catch maps any other exception to false: setup of the connection, an
        // interrupted sleep, or a CloseSession that throws after both echoes failed.
        return ret;
    }

    /**
     * Same as the five-argument show with gourmet false, so the copy-count row stays visible and
     * is parsed on OK.
     */
    public static void show
            (
                    final Activity activity
                    ,final int pedidoId
                    , PedidoImpressaoTipoDialog.PedidoImpressaoTipo[] impressaoTipo
                    , Listener listener
            )
    {
        show(activity, pedidoId, impressaoTipo, listener, false);
    }

    /**
     * Wraps mView in an AlertDialog with only a title. OK and Cancel are views inside the layout,
     * and their handlers dismiss the mDialog stored here, so this must run before the user can
     * press them.
     */
    private void showInternal()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.configuracao_impressao);
        builder.setView(mView);
        this.mDialog = builder.create();
        this.mDialog.show();
    }

    /**
     * Saves the chosen printer name so dataBinding can reselect it by text next time. commit
     * writes synchronously, and nothing is saved when no preferences object is returned.
     */
    private void setSharedPreferenceImpressora(String impressora){
        SharedPreferences sp= FuncoesUteis.getSharedPreferences();
        if(sp != null){
            sp.edit().putString(SHARED_IMPRESSORA, impressora).commit();
        }
    }

    /**
     * An empty string means no printer was saved yet; dataBinding takes that as the cue to call
     * setDefault.
     */
    private String getSharedPreferenceImpressora(){
        return FuncoesUteis.getSharedPreferences().getString(SHARED_IMPRESSORA, "");
    }

    /**
     * Stores the ordinal of the printer kind. The getter maps it back through values(), so the
     * enum order must stay the same between a save and a read.
     */
    private void setSharedPreferenceReplicadorTipoImpressao(ReplicadorConfig.ReplicadorTipoImpressao tipoImpressora){
        SharedPreferences sp= FuncoesUteis.getSharedPreferences();
        if(sp != null){
            sp.edit().putInt(SHARED_ENUM_TIPO_IMPRESSORA,
                    tipoImpressora.ordinal()).commit();
        }
    }

    /**
     * Saves the paper type's ordinal, read back by dataBinding to reselect the paper spinner.
     */
    private void setSharedPreferenceBobinaImpressaoTipo(ReplicadorConfig.ReplicadorTipoPapel tipoBobina){
        SharedPreferences sp= FuncoesUteis.getSharedPreferences();
        if(sp != null){
            sp.edit().putInt(SHARED_ENUM_TIPO_IMPRESSORA_FISCAL,
                    tipoBobina.ordinal()).commit();
        }
    }

    /**
     * Returns the first paper type when nothing was saved, since the default index is 0. A stored
     * index past the end of values() would throw.
     */
    private ReplicadorConfig.ReplicadorTipoPapel getSharedPreferenceBobinaImpressaoTipo()
    {
        return ReplicadorConfig.ReplicadorTipoPapel.values()
                [FuncoesUteis.getSharedPreferences().getInt(SHARED_ENUM_TIPO_IMPRESSORA_FISCAL, 0)];
    }

    /**
     * Ordinal of the print type, restored by dataBinding when the order is not ABERTO or
     * DIGITACAO.
     */
    private void setSharedPreferencePedidoImpressaoTipo(PedidoImpressaoTipo tipoImpressao){
        SharedPreferences sp= FuncoesUteis.getSharedPreferences();
        if(sp != null){
            sp.edit().putInt(SHARED_ENUM_TIPO_IMPRESSAO,
                    tipoImpressao.ordinal()).commit();
        }
    }


    /**
     * Default index 0 restores PEDIDO, the first constant of the enum.
     */
    private PedidoImpressaoTipo getSharedPreferencePedidoImpressaoTipo(){
        return PedidoImpressaoTipo.values()
                [FuncoesUteis.getSharedPreferences().getInt(SHARED_ENUM_TIPO_IMPRESSAO, 0)];
    }

    /**
     * Default index 0 restores the first printer kind declared in ReplicadorTipoImpressao.
     */
    private ReplicadorConfig.ReplicadorTipoImpressao getSharedPreferenceReplicadorTipoImpressao(){
        return ReplicadorConfig.ReplicadorTipoImpressao.values()
                [FuncoesUteis.getSharedPreferences().getInt(SHARED_ENUM_TIPO_IMPRESSORA, 0)];
    }

    /**
     * Resets the dialog to no selection: first printer, hidden paper spinner, all six cards
     * unchecked, and each card's original color taken from the OK button's text color. All three
     * printer-kind cards end unchecked, so OK afterwards shows the not-selected message until the
     * user taps one of them.
     */
    private void setDefault() {
        ((Spinner)mView.findViewById(R.id.DialogPedidoImpressao_spImpressora)).setSelection(0);
        ((Spinner) mView.findViewById(R.id.DialogPedidoImpressao_spBobina)).setVisibility(View.GONE);
        ((CheckableCardView)mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintpedido)).setChecked(false);
        ((CheckableCardView)mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintnfce)).setChecked(false);
        ((CheckableCardView)mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintsat)).setChecked(false);
        ((CheckableCardView)mView.findViewById(R.id.DialogPedidoImpressao_chkcardimplaser)).setChecked(false);
        ((CheckableCardView)mView.findViewById(R.id.DialogPedidoImpressao_chkcardimpmini)).setChecked(false);
        ((CheckableCardView)mView.findViewById(R.id.DialogPedidoImpressao_chkcardimpbluetooth)).setChecked(false);
        ((CheckableCardView)mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintpedido)).setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        ((CheckableCardView)mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintnfce)).setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        ((CheckableCardView)mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintsat)).setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        ((CheckableCardView)mView.findViewById(R.id.DialogPedidoImpressao_chkcardimplaser)).setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        ((CheckableCardView)mView.findViewById(R.id.DialogPedidoImpressao_chkcardimpmini)).setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        ((CheckableCardView)mView.findViewById(R.id.DialogPedidoImpressao_chkcardimpbluetooth)).setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
    }

    /**
     * Must run after show has set mActivity. It inflates the layout without a parent, enables the
     * Bluetooth card only when the Bluetooth printer parameter is on, and starts loading through
     * getImpressora, which leads to one of the binding methods.
     */
    public PedidoImpressaoTipoDialog()
    {
        mView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_pedido_impressao,null);

        if(!Parametros.getInstace().getUtilizaImpressoraBluetooth()){
            ((CheckableCardView)mView.findViewById(R.id.DialogPedidoImpressao_chkcardimpbluetooth)).setEnabled(false);
        }
        else{
            ((CheckableCardView)mView.findViewById(R.id.DialogPedidoImpressao_chkcardimpbluetooth)).setEnabled(true);
        }

        // Popula o nome da Impressoras
        getImpressora();
    }

    /**
     * Reduced dialog for printing without the local server. Only PEDIDO is selected, the fiscal
     * cards, printer list, copy field, laser and mini cards are disabled, and the Bluetooth card
     * is the only printer kind left enabled, preselected when the Bluetooth parameter is on.
     */
    public void dataBindingRemoto()
    {
        /*
        Intância dos objetos
         */
        EditText edNroVias = (EditText) mView.findViewById(R.id.DialogPedidoImpressao_edNroVias);
        Spinner spImpressoras = (Spinner) mView.findViewById(R.id.DialogPedidoImpressao_spImpressora);

        CheckableCardView chkPedido = (CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintpedido);
        CheckableCardView chkSAT = (CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintsat);
        CheckableCardView chkNFCE = (CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintnfce);

        // Each card's original color comes from the OK button's current text color, so the cards
        // follow the button styling.
        chkPedido.setColorOriginal(((Button)mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        chkSAT.setColorOriginal(((Button)mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        chkNFCE.setColorOriginal(((Button)mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());

        Spinner spBobinas = (Spinner) mView.findViewById(R.id.DialogPedidoImpressao_spBobina);

        CheckableCardView chkImpLaser = (CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardimplaser);
        CheckableCardView chkImpMini = (CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardimpmini);
        CheckableCardView chkImpBluetooth = (CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardimpbluetooth);

        chkImpLaser.setColorOriginal(((Button)mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        chkImpMini.setColorOriginal(((Button)mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        chkImpBluetooth.setColorOriginal(((Button)mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());

        // Starts on PEDIDO and saves it as the print type, so the next local dialog restores
        // PEDIDO too.
        chkPedido.setChecked(true);
        chkNFCE.setChecked(false);
        chkSAT.setChecked(false);
        chkNFCE.setEnabled(false);
        chkSAT.setEnabled(false);


        mImpressaoTipoChoose = PedidoImpressaoTipo.PEDIDO;
        setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);
        // The printer list and copy field are disabled here, but OK still parses the copy field
        // unless in gourmet mode.
        spImpressoras.setEnabled(false);
        edNroVias.setEnabled(false);

        if(Parametros.getInstace().getUtilizaImpressoraBluetooth()){
            chkImpBluetooth.setEnabled(true);
        }
        else{
            chkImpBluetooth.setEnabled(false);
        }

        spBobinas.setEnabled(false);
        spBobinas.setVisibility(View.GONE);
        spImpressoras.setVisibility(View.VISIBLE);

        chkImpLaser.setChecked(false);
        chkImpMini.setChecked(false);

        chkImpLaser.setEnabled(false);
        chkImpMini.setEnabled(false);

        // Preselects Bluetooth and records it, so OK passes BLUETOOTH without the user touching
        // the card.
        if(Parametros.getInstace().getUtilizaImpressoraBluetooth()){
            chkImpBluetooth.setChecked(true);
            mTipoImpressaoChoose = ReplicadorConfig.ReplicadorTipoImpressao.BLUETOOTH;
            setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);
        }
        else{
            chkImpBluetooth.setChecked(false);
        }

        // Tapping the order card reapplies the initial state, which also checks Bluetooth again
        // when the parameter is on.
        chkPedido.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chkPedido.setChecked(true);
                chkNFCE.setChecked(false);
                chkSAT.setChecked(false);
                mImpressaoTipoChoose = PedidoImpressaoTipo.PEDIDO;
                setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);

                spImpressoras.setEnabled(false);
                edNroVias.setEnabled(false);

                if(Parametros.getInstace().getUtilizaImpressoraBluetooth()){
                    chkImpBluetooth.setEnabled(true);
                }
                else{
                    chkImpBluetooth.setEnabled(false);
                }

                spBobinas.setEnabled(false);
                spBobinas.setVisibility(View.GONE);
                spImpressoras.setVisibility(View.VISIBLE);

                chkImpLaser.setChecked(false);
                chkImpMini.setChecked(false);

                if(Parametros.getInstace().getUtilizaImpressoraBluetooth()){
                    chkImpBluetooth.setChecked(true);
                    mTipoImpressaoChoose = ReplicadorConfig.ReplicadorTipoImpressao.BLUETOOTH;
                    setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);
                }
                else{
                    chkImpBluetooth.setChecked(false);
                }
            }
         });

        // Unchecks laser and mini and records BLUETOOTH. With PEDIDO checked the printer list
        // stays visible but disabled; otherwise the paper spinner takes its place.
        chkImpBluetooth.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                chkImpLaser.setChecked(false);
                chkImpMini.setChecked(false);

                mTipoImpressaoChoose = ReplicadorConfig.ReplicadorTipoImpressao.BLUETOOTH;
                setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);

                if (chkPedido.isChecked())
                {
                    spImpressoras.setEnabled(false);
                    edNroVias.setEnabled(false);
                    spBobinas.setEnabled(false);
                    spBobinas.setVisibility(View.GONE);
                    spImpressoras.setVisibility(View.VISIBLE);
                }
                else
                {
                    spImpressoras.setEnabled(false);
                    spImpressoras.setVisibility(View.GONE);
                    spBobinas.setEnabled(true);
                    spBobinas.setVisibility(View.VISIBLE);
                    edNroVias.setEnabled(false);
                }

            }
        });

        // Closes without calling the listener.
        mView.findViewById(R.id.DialogPedidoImpressao_Cancelar).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDialog.dismiss();
            }
        });

        mView.findViewById(R.id.DialogPedidoImpressao_Ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no printer kind checked, an error message is shown and the dialog closes
                // without calling the listener.
                if (!chkImpBluetooth.isChecked() && !chkImpLaser.isChecked() && !chkImpMini.isChecked())
                {
                    MensagemView.show(mActivity, R.string.Impressao_Nao_Selecionado, MensagemView.MensageTipo.ERRO);
                    mDialog.dismiss();
                }
                else
                {
                    // One catch covers both the copy parse and the listener call, so an exception
                    // from either shows the invalid-copies message. For example, text "3" gives 3
                    // copies, while empty text throws before dismiss and keeps the dialog open.
                    try
                    {
                        if(!mGourmet)
                            mNroDeVias = Integer.valueOf(((EditText) mView.findViewById(R.id.DialogPedidoImpressao_edNroVias)).getText().toString());
                        mDialog.dismiss();
                        mListener.onGetPedidoImpressaoTipo(
                                mImpressaoTipoChoose,
                                mReimprimir,
                                mImpressoraChoose,
                                mTipoImpressaoChoose,
                                mNroDeVias,
                                mBobinaImpressaoChoose
                        );
                    }
                    catch (Exception ex)
                    {
                        MensagemView.show(mActivity, R.string.nro_vias_invalido, MensagemView.MensageTipo.ERRO);
                    }
                }
            }
        });
        // The dialog is shown first, then the copy row is hidden in gourmet mode.
        showInternal();
        mView.findViewById(R.id.lyNroVias).setVisibility(mGourmet ? View.GONE : View.VISIBLE);
    }

    /**
     * Full dialog for the local path. It fills the printer and paper spinners, reads the order
     * status to decide which print types stay selectable, restores the saved type, printer kind,
     * printer and paper, then wires the handlers and shows the dialog unless no printer can be
     * reached. It uses Impressoras, mReimprimir and mModelo as getImpressora or
     * getConsultaNotaTipos left them.
     */
    public void dataBinding()
    {
        /*
        Intância dos objetos
         */
        EditText edNroVias = (EditText) mView.findViewById(R.id.DialogPedidoImpressao_edNroVias);
        // Null on the offline path of getImpressora, where no printer list was fetched; the empty
        // list keeps the adapter usable.
        ArrayList<String> nomeImpressora = getImpressoras();

        if (nomeImpressora == null){
            nomeImpressora = new ArrayList<String>();
        }
        Spinner spImpressoras = (Spinner) mView.findViewById(R.id.DialogPedidoImpressao_spImpressora);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (
                        mActivity
                        ,android.R.layout.simple_spinner_item
                        ,nomeImpressora
                );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spImpressoras.setAdapter(adapter);

        CheckableCardView chkPedido = (CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintpedido);
        CheckableCardView chkSAT = (CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintsat);
        CheckableCardView chkNFCE = (CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintnfce);

        chkPedido.setColorOriginal(((Button)mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        chkSAT.setColorOriginal(((Button)mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        chkNFCE.setColorOriginal(((Button)mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());

        Spinner spBobinas = (Spinner) mView.findViewById(R.id.DialogPedidoImpressao_spBobina);
        // The paper adapter lists ReplicadorTipoPapel.values() in declaration order, which lets
        // the paper listener map a position straight back with values()[position].
        ArrayAdapter<ReplicadorConfig.ReplicadorTipoPapel>adapterBobina = new ArrayAdapter<ReplicadorConfig.ReplicadorTipoPapel>
                (
                        mActivity
                        ,android.R.layout.simple_spinner_item
                        ,ReplicadorConfig.ReplicadorTipoPapel.values()
                );
        adapterBobina.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBobinas.setAdapter(adapterBobina);

        // Only a saved type other than the first needs a selection, since the spinner starts on
        // position 0. The match is by toString and the loop has no break, so if two items have the
        // same text the last one wins.
        if(getSharedPreferenceBobinaImpressaoTipo() != ReplicadorConfig.ReplicadorTipoPapel.values()[0]){
            ReplicadorConfig.ReplicadorTipoPapel opc = getSharedPreferenceBobinaImpressaoTipo();
            for(int i=0 ; i < (spBobinas.getAdapter()).getCount() ; i++){
                if(spBobinas.getItemAtPosition(i).toString().equals(opc.toString())){
                    spBobinas.setSelection((i));
                }
            }
        }

        CheckableCardView chkImpLaser = (CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardimplaser);
        CheckableCardView chkImpMini = (CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardimpmini);
        CheckableCardView chkImpBluetooth = (CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardimpbluetooth);

        chkImpLaser.setColorOriginal
                (((Button)mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        chkImpMini.setColorOriginal(((Button)mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        chkImpBluetooth.setColorOriginal(((Button)mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());

        /*
        Throws RuntimeException
         */
        TiposComum.PedidoStatus status;
        try{
            // The status from the pedido row with this _id goes through Integer.valueOf and
            // indexes PedidoStatus.values(). A missing row, non-numeric text or out-of-range index
            // is rethrown unchecked, so binding stops before the dialog is shown.
            status= TiposComum.PedidoStatus.values()
                    [Integer.valueOf(BaseDados.getInstance().getLoockup
                            (
                                    String.valueOf(mPedidoId)
                                    , "pedido"
                                    , "_id"
                                    , "status"
                                    , ""
                            ))];
        }catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }

        // Orders still ABERTO or in DIGITACAO always start on PEDIDO with the printer list and
        // copy field enabled, whatever type was saved.
        if((status == TiposComum.PedidoStatus.ABERTO)||(status == TiposComum.PedidoStatus.DIGITACAO))
        {
            chkPedido.setChecked(true);
            chkNFCE.setChecked(false);
            chkSAT.setChecked(false);
            mImpressaoTipoChoose = PedidoImpressaoTipo.PEDIDO;
            setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);
            spImpressoras.setEnabled(true);
            edNroVias.setEnabled(true);
        }
        else
        {
            // For any other status the saved type is restored, after the fiscal cards that do not
            // apply are disabled.
            if(getSharedPreferencePedidoImpressaoTipo() != null)
            {
                PedidoImpressaoTipo opc = getSharedPreferencePedidoImpressaoTipo();

                // For a reprint the card of the other fiscal model is disabled: an existing
                // CUPOM_FISCAL_ELETRONICO document disables NFCE, an existing
                // NOTA_FISCAL_ELETRONICA_CONSUMIDOR_FINAL document disables SAT, and a CANCELADO
                // order also loses NFCE.
                if(mReimprimir)
                {
                    if(mModelo == TiposComum.NotaFiscalModelo.CUPOM_FISCAL_ELETRONICO)
                        chkNFCE.setEnabled(false);
                    else if(mModelo == TiposComum.NotaFiscalModelo.NOTA_FISCAL_ELETRONICA_CONSUMIDOR_FINAL)
                        chkSAT.setEnabled(false);
                    if(status == TiposComum.PedidoStatus.CANCELADO)
                        chkNFCE.setEnabled(false);
                }
                else
                {
                    // Without an existing document, a CANCELADO order has both fiscal cards
                    // disabled.
                    if(status == TiposComum.PedidoStatus.CANCELADO)
                    {
                        chkSAT.setEnabled(false);
                        chkNFCE.setEnabled(false);
                    }
                }

                // The saved type is applied only when its card is still enabled. For example,
                // saved NFCE on an order with a CUPOM_FISCAL_ELETRONICO document finds NFCE
                // disabled, so this step checks no type card and mImpressaoTipoChoose stays null.
                switch (opc){
                    case PEDIDO:
                        chkPedido.setChecked(true);
                        chkNFCE.setChecked(false);
                        chkSAT.setChecked(false);
                        mImpressaoTipoChoose = PedidoImpressaoTipo.PEDIDO;
                        setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);
                        spImpressoras.setEnabled(true);
                        edNroVias.setEnabled(true);

                        break;
                    case NFCE:
                        if(chkNFCE.isEnabled())
                        {
                            chkPedido.setChecked(false);
                            chkNFCE.setChecked(true);
                            chkSAT.setChecked(false);
                            mImpressaoTipoChoose = PedidoImpressaoTipo.NFCE;
                            setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);
                            // NFCE and SAT uncheck and disable the laser card, and disable the
                            // printer list and copy field.
                            chkImpLaser.setChecked(false);
                            chkImpLaser.setEnabled(false);
                            spImpressoras.setEnabled(false);
                            edNroVias.setEnabled(false);
                        }
                        break;
                    case SAT:
                        if(chkSAT.isEnabled())
                        {
                            chkPedido.setChecked(false);
                            chkNFCE.setChecked(false);
                            chkSAT.setChecked(true);
                            mImpressaoTipoChoose = PedidoImpressaoTipo.SAT;
                            setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);
                            chkImpLaser.setChecked(false);
                            chkImpLaser.setEnabled(false);
                            spImpressoras.setEnabled(false);
                            edNroVias.setEnabled(false);
                        }

                        break;
                    // CONTA only clears the three type cards; mImpressaoTipoChoose keeps its
                    // earlier value.
                    case CONTA:
                        chkPedido.setChecked(false);
                        chkNFCE.setChecked(false);
                        chkSAT.setChecked(false);
                        break;
                }
            }

        }

        if(Parametros.getInstace().getUtilizaImpressoraBluetooth()){
            chkImpBluetooth.setEnabled(true);
        }
        else{
            chkImpBluetooth.setEnabled(false);
        }

        // Restores the saved printer kind. LASER is reapplied only when PEDIDO is checked, so
        // after a fiscal type no printer kind is preselected. MINIIMPRESSORA always applies, and
        // BLUETOOTH needs the Bluetooth parameter.
        switch (getSharedPreferenceReplicadorTipoImpressao())
        {
            case LASER:
                if(chkPedido.isChecked()){
                    chkImpLaser.setChecked(true);
                    chkImpMini.setChecked(false);
                    chkImpBluetooth.setChecked(false);
                    mTipoImpressaoChoose = ReplicadorConfig.ReplicadorTipoImpressao.LASER;
                    setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);

                    spImpressoras.setEnabled(true);
                    edNroVias.setEnabled(true);
                    spBobinas.setEnabled(false);
                    spBobinas.setVisibility(View.GONE);
                    spImpressoras.setVisibility(View.VISIBLE);
                }
                break;
            case MINIIMPRESSORA:
                chkImpLaser.setChecked(false);
                chkImpMini.setChecked(true);
                chkImpBluetooth.setChecked(false);
                mTipoImpressaoChoose = ReplicadorConfig.ReplicadorTipoImpressao.MINIIMPRESSORA;
                setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);

                if(chkPedido.isChecked()){
                    spImpressoras.setEnabled(true);
                    edNroVias.setEnabled(true);
                    spBobinas.setEnabled(false);
                    spBobinas.setVisibility(View.GONE);
                    spImpressoras.setVisibility(View.VISIBLE);
                }
                else{
                    spImpressoras.setEnabled(false);
                    edNroVias.setEnabled(false);
                    spBobinas.setEnabled(false);
                    spBobinas.setVisibility(View.GONE);
                    spImpressoras.setVisibility(View.VISIBLE);
                }
                break;
            case BLUETOOTH:
                chkImpLaser.setChecked(false);
                chkImpMini.setChecked(false);

                // With Bluetooth and a fiscal type the paper spinner replaces the printer list;
                // for PEDIDO the printer list stays visible but disabled.
                if(Parametros.getInstace().getUtilizaImpressoraBluetooth()){
                    chkImpBluetooth.setChecked(true);

                    if(chkPedido.isChecked()){
                        spImpressoras.setEnabled(false);
                        edNroVias.setEnabled(false);
                        spBobinas.setEnabled(false);
                        spBobinas.setVisibility(View.GONE);
                        spImpressoras.setVisibility(View.VISIBLE);
                    }
                    else{
                        spImpressoras.setEnabled(false);
                        spImpressoras.setVisibility(View.GONE);
                        spBobinas.setEnabled(true);
                        spBobinas.setVisibility(View.VISIBLE);
                        edNroVias.setEnabled(false);
                    }

                    mTipoImpressaoChoose = ReplicadorConfig.ReplicadorTipoImpressao.BLUETOOTH;
                    setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);
                }
                else{
                    chkImpBluetooth.setChecked(false);
                }
                break;
        }

        // Reselects the saved printer by exact name. If that printer is no longer listed, the
        // spinner keeps position 0. With no saved name, setDefault clears every card selection
        // made above.
        if(!getSharedPreferenceImpressora().equals("")) {
            String opc = getSharedPreferenceImpressora();
            for(int i=0 ; i < (spImpressoras.getAdapter()).getCount() ; i++){
                if(opc.equals(spImpressoras.getItemAtPosition(i).toString())){
                    spImpressoras.setSelection((i));
                    break;
                }
            }
        }else{
            setDefault();
        }

        spImpressoras.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes Impressoras directly because the adapter was built from
                // that same list. The chosen name is saved at once.
                mImpressoraChoose = Impressoras.get(position);
                setSharedPreferenceImpressora(mImpressoraChoose);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // An empty string, not null, marks a cleared selection.
                mImpressoraChoose = "";
            }
        });

        spBobinas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps back through values() because the paper adapter was built from
                // values() in the same order.
                mBobinaImpressaoChoose = ReplicadorConfig.ReplicadorTipoPapel.values()[position];
                setSharedPreferenceBobinaImpressaoTipo(mBobinaImpressaoChoose);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        /*
        Se a Impressora não estiver disponivel os componentes de impressão Local
        deverão ficar inabilitados
         */
        boolean disponivel = FuncoesUteis.isConnectedToNetWork(mActivity);
        // Offline, the printer list, copy field, laser and mini cards are disabled, overriding
        // what the restore steps enabled. Bluetooth keeps the state set from its parameter.
        spImpressoras.setEnabled(disponivel);
        edNroVias.setEnabled(disponivel);
        chkImpLaser.setEnabled(disponivel);
        chkImpMini.setEnabled(disponivel);

        // The Bluetooth branch at the end of this handler runs last, so its settings win over the
        // network-based ones just before it. Without Bluetooth checked, the printer list and copy
        // field end enabled.
        chkPedido.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chkPedido.setChecked(true);
                chkNFCE.setChecked(false);
                chkSAT.setChecked(false);
                mImpressaoTipoChoose = PedidoImpressaoTipo.PEDIDO;
                setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);

                spImpressoras.setEnabled(disponivel);
                edNroVias.setEnabled(disponivel);
                chkImpLaser.setEnabled(disponivel);
                chkImpMini.setEnabled(disponivel);

                spBobinas.setEnabled(false);
                spBobinas.setVisibility(View.GONE);
                spImpressoras.setVisibility(View.VISIBLE);

                if (!chkImpBluetooth.isChecked())
                {
                    spImpressoras.setEnabled(true);
                    edNroVias.setEnabled(true);
                    spBobinas.setEnabled(false);
                    spBobinas.setVisibility(View.GONE);
                    spImpressoras.setVisibility(View.VISIBLE);
                }
                else
                {
                    spImpressoras.setEnabled(false);
                    spImpressoras.setVisibility(View.VISIBLE);
                    spBobinas.setEnabled(false);
                    spBobinas.setVisibility(View.GONE);
                    edNroVias.setEnabled(false);
                }
            }
        });

        // Selects NFCE, and disables the laser card along with the printer list and copy field.
        chkNFCE.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chkPedido.setChecked(false);
                chkNFCE.setChecked(true);
                chkSAT.setChecked(false);
                mImpressaoTipoChoose = PedidoImpressaoTipo.NFCE;
                setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);
                spImpressoras.setEnabled(false);
                edNroVias.setEnabled(false);
                chkImpLaser.setChecked(false);
                chkImpLaser.setEnabled(false);

                // The paper spinner appears only when the Bluetooth card is both checked and
                // enabled; otherwise the printer list stays visible and disabled.
                if(chkImpBluetooth.isChecked() && chkImpBluetooth.isEnabled()){

                    spImpressoras.setEnabled(false);
                    spImpressoras.setVisibility(View.GONE);
                    spBobinas.setEnabled(true);
                    spBobinas.setVisibility(View.VISIBLE);
                    edNroVias.setEnabled(false);
                }
                else{

                    spImpressoras.setEnabled(false);
                    edNroVias.setEnabled(false);
                    spBobinas.setEnabled(false);
                    spBobinas.setVisibility(View.GONE);
                    spImpressoras.setVisibility(View.VISIBLE);
                }
            }
        });

        chkSAT.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same handling as the NFCE card, with SAT recorded as the type.
                chkPedido.setChecked(false);
                chkNFCE.setChecked(false);
                chkSAT.setChecked(true);
                mImpressaoTipoChoose = PedidoImpressaoTipo.SAT;
                setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);
                spImpressoras.setEnabled(false);
                edNroVias.setEnabled(false);
                chkImpLaser.setChecked(false);
                chkImpLaser.setEnabled(false);

                if(chkImpBluetooth.isChecked() && chkImpBluetooth.isEnabled()){
                    spImpressoras.setEnabled(false);
                    spImpressoras.setVisibility(View.GONE);
                    spBobinas.setEnabled(true);
                    spBobinas.setVisibility(View.VISIBLE);
                    edNroVias.setEnabled(false);
                }
                else{

                    spImpressoras.setEnabled(false);
                    edNroVias.setEnabled(false);
                    spBobinas.setEnabled(false);
                    spBobinas.setVisibility(View.GONE);
                    spImpressoras.setVisibility(View.VISIBLE);
                }

            }
        });

        // Enables the printer list and copy field whatever the type or the network state, and
        // hides the paper spinner.
        chkImpLaser.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chkImpLaser.setChecked(true);
                chkImpMini.setChecked(false);
                chkImpBluetooth.setChecked(false);

                spImpressoras.setEnabled(true);
                edNroVias.setEnabled(true);
                spBobinas.setVisibility(View.GONE);
                spImpressoras.setVisibility(View.VISIBLE);

                mTipoImpressaoChoose = ReplicadorConfig.ReplicadorTipoImpressao.LASER;
                setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);
            }
        });

        // Replaces the Bluetooth handler with the same logic as in dataBindingRemoto: laser and
        // mini unchecked, BLUETOOTH recorded, and the paper spinner shown only for a fiscal type.
        chkImpBluetooth.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chkImpLaser.setChecked(false);
                chkImpMini.setChecked(false);

                mTipoImpressaoChoose = ReplicadorConfig.ReplicadorTipoImpressao.BLUETOOTH;
                setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);

                if (chkPedido.isChecked())
                {
                    spImpressoras.setEnabled(false);
                    edNroVias.setEnabled(false);
                    spBobinas.setEnabled(false);
                    spBobinas.setVisibility(View.GONE);
                    spImpressoras.setVisibility(View.VISIBLE);
                }
                else
                {
                    spImpressoras.setEnabled(false);
                    spImpressoras.setVisibility(View.GONE);
                    spBobinas.setEnabled(true);
                    spBobinas.setVisibility(View.VISIBLE);
                    edNroVias.setEnabled(false);
                }

            }
        });

        // The mini printer is accepted for every type, but the printer list and copy field are
        // enabled only for PEDIDO.
        chkImpMini.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chkImpLaser.setChecked(false);
                chkImpMini.setChecked(true);
                chkImpBluetooth.setChecked(false);

                if (chkPedido.isChecked())
                {
                    spImpressoras.setEnabled(true);
                    edNroVias.setEnabled(true);
                }
                else
                {
                    spImpressoras.setEnabled(false);
                    edNroVias.setEnabled(false);
                }
                spBobinas.setVisibility(View.GONE);
                spImpressoras.setVisibility(View.VISIBLE);

                mTipoImpressaoChoose = ReplicadorConfig.ReplicadorTipoImpressao.MINIIMPRESSORA;
                setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);
            }
        });

        mView.findViewById(R.id.DialogPedidoImpressao_Cancelar).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDialog.dismiss();
            }
        });

        // OK requires a checked printer kind. With none checked it shows an error and closes
        // without calling the listener.
        mView.findViewById(R.id.DialogPedidoImpressao_Ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (!chkImpBluetooth.isChecked() && !chkImpLaser.isChecked() && !chkImpMini.isChecked())
                {
                    MensagemView.show(mActivity, R.string.Impressao_Nao_Selecionado, MensagemView.MensageTipo.ERRO);
                    mDialog.dismiss();
                }
                else
                {
                    try
                    {
                        // The copy count is parsed before dismiss, so non-numeric text keeps the
                        // dialog open. An exception thrown by the listener is passed to the
                        // listener's onErro, after the dialog is already closed.
                        if(!mGourmet)
                            mNroDeVias = Integer.valueOf(((EditText) mView.findViewById(R.id.DialogPedidoImpressao_edNroVias)).getText().toString());
                        mDialog.dismiss();
                        mListener.onGetPedidoImpressaoTipo(
                                mImpressaoTipoChoose,
                                mReimprimir,
                                mImpressoraChoose,
                                mTipoImpressaoChoose,
                                mNroDeVias,
                                mBobinaImpressaoChoose
                        );
                    }
                    catch (NumberFormatException ex)
                    {
                        MensagemView.show(mActivity, R.string.nro_vias_invalido, MensagemView.MensageTipo.ERRO);
                    }
                    catch (Exception ex)
                    {
                        mListener.onErro(ex);
                    }
                }
            }
        });

        // Without the Bluetooth parameter and without network, only a warning is shown and the
        // dialog is not opened, although all the handlers above are already in place.
        if(!Parametros.getInstace().getUtilizaImpressoraBluetooth() && !disponivel){
            MensagemView.show(mActivity,R.string.Impressao_Nao_Disponivel, MensagemView.MensageTipo.AVISO);
        }
        else{
            showInternal(); // Mostra o AlertDialog.

            // These enabled states come from the list the caller passed. For the fiscal cards
            // they only narrow what the order-status logic above set. They are applied after
            // showInternal, so they are the final state the user sees.
            chkNFCE.setEnabled(chkNFCE.isEnabled() && mImpressaoTipo.contains(PedidoImpressaoTipo.NFCE));
            chkSAT.setEnabled(chkSAT.isEnabled() && mImpressaoTipo.contains(PedidoImpressaoTipo.SAT));
            // The order card's enabled state depends only on the caller's list, replacing what the
            // status logic set.
            chkPedido.setEnabled(mImpressaoTipo.contains(PedidoImpressaoTipo.PEDIDO));

            /*
            Esconde o Layout de seleção de vias quando a impressão
            for gourmet
             */
            mView.findViewById(R.id.lyNroVias).setVisibility(mGourmet ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Starts the loading that ends in a binding method. On the local path it fetches printer names
     * when online and continues in getConsultaNotaTipos, or binds at once when offline. On the
     * other path it resets mModelo and mReimprimir, keeps the caller's types unfiltered and shows
     * the reduced dialog.
     */
    public void getImpressora(){
        if(mImpressaoLocal)
        {
            mControleReplicacaoGetImpressoras.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
            {
                @Override
                public void OnSucesso()
                {
                    // An empty or missing printer list is handled like a failed fetch: an error
                    // message and no dialog.
                    if (mControleReplicacaoGetImpressoras.getImpressoras() != null && mControleReplicacaoGetImpressoras.getImpressoras().size() > 0) {
                        setImpressoras(mControleReplicacaoGetImpressoras.getImpressoras());
                        getConsultaNotaTipos();
                    } else {
                        MensagemView.show(mActivity, mActivity.getString(R.string.ErroImrimirPedido), MensagemView.MensageTipo.ERRO);
                    }

                }
                @Override
                public void OnErro(String erro)
                {
                    MensagemView.show(mActivity, mActivity.getString(R.string.ErroImrimirPedido), MensagemView.MensageTipo.ERRO);
                }
            });
            // Executa se tiver conexão
            if(FuncoesUteis.isConnectedToNetWork(mActivity)){
                // The dialog opens only through the success callback registered above.
                mControleReplicacaoGetImpressoras.execute(mActivity);
            }
            else{
                // Offline binding skips both the printer fetch and the fiscal lookup, so the
                // printer list is empty, mModelo stays null and mReimprimir false.
                dataBinding();
            }
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(R.string.selecione_impressao);
            // mModelo is cleared just before the test below, so this branch takes the unfiltered
            // else and mTiposOut becomes the caller's types.
            mModelo = null;
            mReimprimir = false;
            PedidoImpressaoTipo tipos[] = mImpressaoTipo != null ? mImpressaoTipo.toArray(new PedidoImpressaoTipo[0]) : PedidoImpressaoTipo.values();
            if (mModelo != null)
            {
                for (PedidoImpressaoTipo tipo : tipos)
                { if(tipo.getModelo() == null || tipo.getModelo() == mModelo){ mTiposOut.add(tipo); } }
            }
            else
            { mTiposOut = Arrays.asList(tipos); }
            // Realiza auto binding dos campos
            dataBindingRemoto();
            // The warning appears on top of the dialog that dataBindingRemoto has already shown.
            if(!Parametros.getInstace().getUtilizaImpressoraBluetooth()){
                MensagemView.show(mActivity,R.string.Impressao_Nao_Disponivel, MensagemView.MensageTipo.AVISO);
            }
        }

    }

    /**
     * Set only from the success callback of the printer fetch in getImpressora.
     */
    private void setImpressoras(ArrayList<String> nome)
    {
        this.Impressoras =  nome;
    }

    private ArrayList<String>getImpressoras(){
        return this.Impressoras;
    }

    /**
     * Queries the server for the fiscal document of mPedidoId. From the first result row it
     * derives mModelo and mReimprimir, filters the allowed types by that model, and then runs
     * dataBinding. A failed query goes to the caller's onErro and no dialog is shown.
     */
    public void getConsultaNotaTipos(){
        final NotaFiscalConsultaServidor consultaNota = new NotaFiscalConsultaServidor();
        consultaNota.setPedidoId(mPedidoId);
        consultaNota.setActivity(mActivity);
        consultaNota.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.selecione_impressao);

                ArrayList<HashMap<String, String>> resultado = consultaNota.getResultado();
                if(resultado.size() > 0){
                    // MODELO_DOC_FISCAL holds an ordinal of NotaFiscalModelo as text. Blank text
                    // or no rows means the order has no fiscal document, and only the first row is
                    // read.
                    if(!resultado.get(0).get("MODELO_DOC_FISCAL").trim().equals(""))
                        mModelo = TiposComum.NotaFiscalModelo.values()[Integer.valueOf(resultado.get(0).get("MODELO_DOC_FISCAL"))];
                    else
                        mModelo = null;
                }
                else
                    mModelo = null;

                // A found model marks the print as a reprint, which dataBinding uses to disable
                // the card of the other fiscal model.
                mReimprimir = mModelo != null;

                PedidoImpressaoTipo tipos[] = mImpressaoTipo != null ? mImpressaoTipo.toArray(new PedidoImpressaoTipo[0]) : PedidoImpressaoTipo.values();
                // Keeps the types with no model or with the found model. Example: model
                // CUPOM_FISCAL_ELETRONICO and caller types PEDIDO, NFCE, SAT leave PEDIDO and SAT.
                if (mModelo != null)
                {
                    // Adds to the growable list that show created, so this relies on show having
                    // reset mTiposOut first.
                    for (PedidoImpressaoTipo tipo : tipos)
                    { if(tipo.getModelo() == null || tipo.getModelo() == mModelo){ mTiposOut.add(tipo); } }
                }
                else
                { mTiposOut = Arrays.asList(tipos); }
                // Realiza auto binding dos campos
                dataBinding();
            }

            @Override
            public void OnErro(String erro) {
                // The server's error text is wrapped in an Exception for the caller's listener.
                PedidoImpressaoTipoDialog.mListener.onErro(new Exception(erro));
            }
        });

        // Starts the query. The dialog is bound in the callback above, not here.
        consultaNota.consultar();
    }

}
