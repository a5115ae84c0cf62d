/*
 * Shows a non-cancelable indeterminate progress dialog while the shared ReplicadorSincronoRunnable
 * replicates on another thread, and turns the status messages it posts into callbacks. setPEnvio
 * must be called before Executar, because Executar and the handler both use that control. The
 * handler stores each status and shows the dialog on INICIANDO. On FINALIZANDO it folds the stored
 * statuses into one verdict and clears them. Then it either reports success or offers a retry that
 * calls Executar again.
 */
package melbeTec.dialog.replicacao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.mensage.br.MensagemView;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.replicador.br.controle.ReplicadorStatus;
import futura.android.util.br.FuncoesUteis;

import melbeTec.replicador.controle.ControleReplicacao;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.utils.GenericUtils;

import java.util.ArrayList;

public class ReplicadorSincronoDialogPadrao {
	/** Receives the start and the outcome of a replication (ControleReplicacao.addListener). */
	public interface IOnActivityStatus {
		void onStartEvent();
		void onSucess();
		void onError(String pMsg);
	}

	Activity ActivityPai = null;
	ProgressDialog Dialog = null;
	ReplicadorSincronoRunnable ReplEnvio = null;
	Handler Mensagem = null;
	ControleReplicacao PEnvio = null;
	Boolean ShowDialog = true;
	/**
	 * Holds the statuses of the current run. It is cleared when Executar starts and after
	 * FINALIZANDO is processed.
	 */
	private ArrayList<ReplicadorStatus> Status = new ArrayList<ReplicadorStatus>();


	public ReplicadorSincronoDialogPadrao(final Activity pActivity) {

		ActivityPai = pActivity;
		Dialog = new ProgressDialog(pActivity);
		Dialog.setIndeterminate(true);
		Dialog.setCancelable(false);

		Mensagem = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				ReplicadorStatus st = new ReplicadorStatus();
				st.ChaveID = msg.getData().getInt("ChaveID");
				// Status and Servidor arrive as enum ordinals, so these enums must keep the same
				// order as on the sending side.
				st.Status = ReplicadorStatus.ReplicadorStatusTipos
						.values()[msg.getData().getInt("Status")];
				st.Mensagem = msg.getData().getString("Mensagem");
				st.ErroConexao = msg.getData().getBoolean("ErroConexao");
				// A message without a Servidor entry is treated as LOCAL.
				st.Servidor = ReplicadorConfig.ServidorTipo.values()[msg.getData().getInt("Servidor",
						ReplicadorConfig.ServidorTipo.LOCAL.ordinal())];

				Status.add(st);

				// Debug builds show each raw status message, and other builds show a fixed syncing
				// text.
				if (FuncoesUteis.isDebugBuild())
					Dialog.setMessage(st.Mensagem);
				else
					Dialog.setMessage(Dialog.getContext().getString(R.string.Sincronizando));


				if (st.Status == ReplicadorStatus.ReplicadorStatusTipos.INICIANDO) {
					Dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
					// With setShowDialog(false) the dialog stays hidden, but the start event and
					// the final callbacks still fire.
					if (!pActivity.isFinishing() && getShowDialog())
						Dialog.show();
					PEnvio.onStartEvent();
                }

				if (st.Status == ReplicadorStatus.ReplicadorStatusTipos.FINALIZANDO) {
					try {
						if (Dialog.getWindow().getWindowManager() != null && Dialog != null && Dialog.isShowing() && !pActivity.isFinishing())
							Dialog.dismiss();
					} catch (Exception e) {
						Log.e("REPLICADOR_ERROR", e.getMessage());
					}

					Boolean Erro = false;
					boolean ErroConexao = false;
					String Mensagens = "";
					ReplicadorConfig.ServidorTipo Servidor = ReplicadorConfig.ServidorTipo.LOCAL;

					// Servidor follows each DESCONECTADO or ERRO entry until one comes from
					// REMOTO, then stays there. For example, errors from LOCAL, REMOTO and LOCAL
					// end with REMOTO.
					for (ReplicadorStatus sr : Status) {
						if (Servidor != ReplicadorConfig.ServidorTipo.REMOTO 
								&& (sr.Status == ReplicadorStatus.ReplicadorStatusTipos.DESCONECTADO 
								|| sr.Status == ReplicadorStatus.ReplicadorStatusTipos.ERRO)) {
							Servidor = sr.Servidor;
                        }

						if (sr.ErroConexao || sr.Status == ReplicadorStatus.ReplicadorStatusTipos.DESCONECTADO)
							ErroConexao = true;

						if (sr.Status == ReplicadorStatus.ReplicadorStatusTipos.ERRO) {
							Erro = true;
							// Messages are deduplicated with a substring test and joined with a
							// newline and dash, so errors A then B give "A\n - B", and a message
							// already contained in the text is skipped.
							if (!Mensagens.contains(sr.Mensagem))
								if (Mensagens.equals("")) Mensagens = sr.Mensagem;
								else Mensagens += "\n - " + sr.Mensagem;
						}
					}

					// Cleared before any callback runs, so a retry started from the dialog begins
					// with an empty list.
					Status.clear();

					if (!Erro) {
                        synchronized (this) {
                            GenericUtils.unlockOrientationChange(ActivityPai);
                            PEnvio.onSucess();
                            if (PEnvio.getOnFinalizada() != null)
                                PEnvio.getOnFinalizada().OnSucesso();
                        }
                    }

					if (Erro) {
						final String erroMsgFinal = Mensagens;
						final boolean erroConexaoFinal = ErroConexao;
						// The first listener retries when the network is up. The second gives up
						// and reports the error.
						FuncoesUteis.Confirmacao(String.format("%s - %s",
								pActivity.getString(R.string.Erro), Servidor), String
								.format("%s\n\n%s", Mensagens,
										pActivity.getString(R.string.tentar_novamente_confirmacao)),
								ActivityPai, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												 int which) {
								// With no network the retry gives up. An extended listener then
								// always gets OnErroConexao, even when the errors were not
								// connection errors.
								if (ActivityPai != null && !FuncoesUteis.isConnectedToNetWork(ActivityPai)) {
									Toast.makeText(ActivityPai, ActivityPai.getString(R.string.sem_rede), Toast.LENGTH_SHORT).show();
									GenericUtils.unlockOrientationChange(ActivityPai);
									PEnvio.onError(erroMsgFinal);
									if (PEnvio.getOnFinalizada() instanceof ReplicadorSincronoRunnable.ReplicacaoFinalizadaExtended)
										((ReplicadorSincronoRunnable.ReplicacaoFinalizadaExtended) PEnvio.getOnFinalizada()).OnErroConexao();
									else if (PEnvio.getOnFinalizada() != null)
										PEnvio.getOnFinalizada().OnErro(erroMsgFinal);
								} else
									Executar();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												 int which) {
                                synchronized (this) {
                                    GenericUtils.unlockOrientationChange(ActivityPai);
                                    PEnvio.onError(erroMsgFinal);
                                    // A request that can be kept for later hears about a lost
                                    // connection apart from other errors.
                                    if (erroConexaoFinal && PEnvio.getOnFinalizada() instanceof ReplicadorSincronoRunnable.ReplicacaoFinalizadaExtended)
                                        ((ReplicadorSincronoRunnable.ReplicacaoFinalizadaExtended) PEnvio.getOnFinalizada()).OnErroConexao();
                                    else if (PEnvio.getOnFinalizada() != null)
                                        PEnvio.getOnFinalizada().OnErro(erroMsgFinal);
                                }
                            }
						});
					}
				}
				return true;
			}
		});
		// The runnable is a shared instance, and setParametros replaces its control on each
		// Executar.
		ReplEnvio = ReplicadorSincronoRunnable.getInstance();
    }


	/**
	 * Stops with a toast when there is no network. Setup errors are shown as a message instead of
	 * being thrown. The orientation is unlocked only in the handler's success and error paths.
	 */
	public void Executar() {
		if (ActivityPai != null && !FuncoesUteis.isConnectedToNetWork(ActivityPai)) {
			Toast.makeText(ActivityPai, ActivityPai.getString(R.string.sem_rede), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			Status.clear();
			Dialog.setTitle(PEnvio.getMensagem());
			ReplEnvio.setParametros(PEnvio);
			ReplEnvio.StartOnNewThead(Mensagem);
            // No fixed orientation was requested, so lock it while replicating
            if ( ActivityPai.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED ) {
                GenericUtils.lockOrientationChange(ActivityPai);
            }
        } catch (Exception e) {
			MensagemView.show(ActivityPai,
					FuncoesUteis.formatErro(R.string.Replicacao, e),
					MensagemView.MensageTipo.ERRO);
		}
	}

	public Boolean getShowDialog() {
		return ShowDialog;
	}

	public void setShowDialog(Boolean pShow) {
		ShowDialog = pShow;
	}
	
	public void setPEnvio(ControleReplicacao vEnvio){
		PEnvio = vEnvio;
	}
}
