/*
 * Describes one replication request: its progress text, operation type, optional config and a
 * ReplicacaoFinalizada callback. execute(Activity) hands the request to
 * ReplicadorSincronoDialogPadrao. execute() instead passes it to the ReplicadorSincronoRunnable
 * singleton on a new thread and collects its status messages on the main looper. Each instance
 * also keeps its own list of IOnActivityStatus listeners, which execute() notifies on start,
 * success or error.
 */
package melbeTec.replicador.controle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import futura.android.application.br.ApplicationContext;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.replicador.br.controle.ReplicadorStatus;

import melbeTec.dialog.replicacao.ReplicadorSincronoDialogPadrao;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.util.ArrayList;

public class ControleReplicacao {
    public String getMensagem() {
        return Mensagem;
    }

    public void setMensagem(String mensagem) {
        Mensagem = mensagem;
    }

    public void setMensagem(int mensagem) {
        // Resolves the string resource immediately through the application context.
        Mensagem = ApplicationContext.get().getString(mensagem);
    }

    private String Mensagem = null;

    public ReplicadorSincronoRunnable.OperacaoTipo getTipo() {
        return Tipo;
    }

    public void setTipo(ReplicadorSincronoRunnable.OperacaoTipo tipo) {
        Tipo = tipo;
    }

    /**
     * Stays INATIVA until a subclass or caller sets the operation.
     */
    private ReplicadorSincronoRunnable.OperacaoTipo Tipo = ReplicadorSincronoRunnable.OperacaoTipo.INATIVA;

    public melbeTec.replicador.core.ReplicadorSincronoRunnable.ReplicacaoFinalizada getOnFinalizada() {
        return OnFinalizada;
    }

    public void setOnFinalizada(melbeTec.replicador.core.ReplicadorSincronoRunnable.ReplicacaoFinalizada onFinalizada) {
        OnFinalizada = onFinalizada;
    }

    private melbeTec.replicador.core.ReplicadorSincronoRunnable.ReplicacaoFinalizada OnFinalizada = null;

    public ReplicadorConfig getConfig() {
        return mConfig;
    }

    public void setConfig(ReplicadorConfig config) {
        mConfig = config;
    }

    private ReplicadorConfig mConfig = null;

    /**
     * Passes this request to the dialog-based replicator and starts it.
     */
    public void execute(Activity pActivity) {
        ReplicadorSincronoDialogPadrao replicador = new ReplicadorSincronoDialogPadrao(pActivity);
        replicador.setPEnvio(this);
        replicador.Executar();
    }

    /**
     * Runs without a progress dialog or retry prompt: the outcome goes to the listeners and to
     * OnFinalizada when the replicator reports FINALIZANDO.
     */
    public void execute() {
        // Statuses collected during this run. Errors are read from them only when FINALIZANDO
        // arrives.
        final ArrayList<ReplicadorStatus> vStatus = new ArrayList<ReplicadorStatus>();
        Handler vHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                ReplicadorStatus st = new ReplicadorStatus();
                // The status arrives as an enum ordinal in the message bundle, so the sender's
                // numbering must follow the order of ReplicadorStatusTipos.
                st.Status = ReplicadorStatus.ReplicadorStatusTipos.values()[msg.getData().getInt("Status")];
                st.Mensagem = msg.getData().getString("Mensagem");
                vStatus.add(st);

                if (st.Status == ReplicadorStatus.ReplicadorStatusTipos.INICIANDO)
                    onStartEvent();

                if (st.Status == ReplicadorStatus.ReplicadorStatusTipos.FINALIZANDO) {
                    String vErros = getMensagensErro(vStatus);
                    // Cleared so that statuses arriving after a FINALIZANDO start a fresh batch
                    // instead of repeating old errors.
                    vStatus.clear();
                    // Success means no ERRO status arrived in the batch. The listeners are told
                    // first, then OnFinalizada.
                    if (vErros == null) {
                        onSucess();
                        if (getOnFinalizada() != null)
                            getOnFinalizada().OnSucesso();
                    } else {
                        onError(vErros);
                        if (getOnFinalizada() != null)
                            getOnFinalizada().OnErro(vErros);
                    }
                }
                return true;
            }
        });
        try {
            ReplicadorSincronoRunnable vRepl = ReplicadorSincronoRunnable.getInstance();
            vRepl.setParametros(this);
            vRepl.StartOnNewThead(vHandler);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "execute", e);
            onError(e.getMessage());
            if (getOnFinalizada() != null)
                getOnFinalizada().OnErro(e.getMessage());
        }
    }

    /** The ERRO messages joined as the dialog shows them, or null when there was none. */
    private static String getMensagensErro(ArrayList<ReplicadorStatus> pStatus) {
        String vMensagens = null;
        for (ReplicadorStatus sr : pStatus) {
            if (sr.Status == ReplicadorStatus.ReplicadorStatusTipos.ERRO) {
                // A message already contained in the text is skipped. Statuses "A", "B", "A" give
                // "A\n - B", and a message that is a substring of an earlier one is also dropped.
                if (vMensagens == null) vMensagens = sr.Mensagem;
                else if (!vMensagens.contains(sr.Mensagem)) vMensagens += "\n - " + sr.Mensagem;
            }
        }
        return vMensagens;
    }

    // Listeners of the replication events: per request, and a shared hub in getInstance()
    private static ControleReplicacao Instance;

    public static synchronized ControleReplicacao getInstance() {
        // Created lazily on the first call; synchronized so concurrent callers get the same
        // instance.
        if (Instance == null)
            Instance = new ControleReplicacao();
        return Instance;
    }

    private final ArrayList<ReplicadorSincronoDialogPadrao.IOnActivityStatus> mListeners = new ArrayList<ReplicadorSincronoDialogPadrao.IOnActivityStatus>();

    public void addListener(ReplicadorSincronoDialogPadrao.IOnActivityStatus pListener) {
        // Duplicates, judged by equals, are ignored, so each listener is notified once per event.
        if (!mListeners.contains(pListener))
            mListeners.add(pListener);
    }

    public void removeListener(ReplicadorSincronoDialogPadrao.IOnActivityStatus pListener) {
        mListeners.remove(pListener);
    }

    public void onStartEvent() {
        // Iterates over a copy, so a listener may add or remove listeners during its callback.
        for (ReplicadorSincronoDialogPadrao.IOnActivityStatus l : new ArrayList<ReplicadorSincronoDialogPadrao.IOnActivityStatus>(mListeners))
            l.onStartEvent();
    }

    public void onSucess() {
        for (ReplicadorSincronoDialogPadrao.IOnActivityStatus l : new ArrayList<ReplicadorSincronoDialogPadrao.IOnActivityStatus>(mListeners))
            l.onSucess();
    }

    public void onError(String pMsg) {
        for (ReplicadorSincronoDialogPadrao.IOnActivityStatus l : new ArrayList<ReplicadorSincronoDialogPadrao.IOnActivityStatus>(mListeners))
            l.onError(pMsg);
    }
}
