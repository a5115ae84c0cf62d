package futura.android.replicador.br.controle;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import futura.android.application.br.MobileApp;
import futura.android.basedados.br.BaseDados;
import futura.android.util.br.FuncoesUteis;

import java.util.ArrayList;

/**
 * Background replication of the current base: every cycle it sends the records waiting in the
 * change log and then receives the server tables (TabelasAReceber; produto_imagem and the picture
 * files only when parametros.receber_imagens). Bound screens read the receive status.
 */
public class ReplicadorService extends Service implements ReplicadorServiceInterface, Runnable {

	/** Pause between two cycles. */
	private static final long INTERVALO = 5 * 60 * 1000;
	/** Receive status lines kept for the screens. */
	private static final int MAXIMO_STATUS = 200;

	public class ReplicadorBinder extends Binder {
		public ReplicadorServiceInterface getInterface() {
			return ReplicadorService.this;
		}
	}

	private final ReplicadorBinder mBinder = new ReplicadorBinder();
	private final ArrayList<ReplicadorStatus> mReceberStatus = new ArrayList<ReplicadorStatus>();
	/** The worker thread; a thread that is no longer this one ends its loop. */
	private volatile Thread mThread = null;
	private volatile ReplicadorRecebimento mReplicador = null;

	/** Status messages of the worker thread, kept in arrival order. */
	private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			ReplicadorStatus st = new ReplicadorStatus();
			st.ChaveID = msg.getData().getInt("ChaveID");
			st.Status = ReplicadorStatus.ReplicadorStatusTipos.values()[msg.getData().getInt("Status")];
			st.Mensagem = msg.getData().getString("Mensagem");
			st.ErroConexao = msg.getData().getBoolean("ErroConexao");
			st.Servidor = ReplicadorConfig.ServidorTipo.values()[msg.getData().getInt("Servidor", ReplicadorConfig.ServidorTipo.LOCAL.ordinal())];
			synchronized (mReceberStatus) {
				mReceberStatus.add(st);
				while (mReceberStatus.size() > MAXIMO_STATUS)
					mReceberStatus.remove(0);
			}
			return true;
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		if (mThread == null) {
			mThread = new Thread(this);
			mThread.setPriority(Thread.MIN_PRIORITY);
			mThread.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		parar();
		super.onDestroy();
	}

	@Override
	public void run() {
		while (isAtivo()) {
			ciclo();
			try {
				Thread.sleep(INTERVALO);
			} catch (InterruptedException e) {
				// stop() wakes the thread up
			}
		}
	}

	private boolean isAtivo() {
		return mThread == Thread.currentThread();
	}

	/** One send + receive on a fresh replicator over the current base; errors end the cycle. */
	private void ciclo() {
		if (!FuncoesUteis.isConnectedToNetWork(this))
			return;
		ReplicadorRecebimento vReplicador = null;
		try {
			ReplicadorConfig vConfig = ReplicadorConfig.getConfigParametros(BaseDados.getInstance());
			vReplicador = new ReplicadorRecebimento(mHandler);
			mReplicador = vReplicador;
			vReplicador.setRestConfig(vConfig);
			vReplicador.conectarServidor();

			vReplicador.enviarPendentes();
			if (!isAtivo()) return;

			boolean vImagens = isReceberImagens();
			ArrayList<String> vTabelas = new ArrayList<String>();
			for (String vTabela : MobileApp.getInstance().getBaseDadosConstante().TabelasAReceber())
				if (vImagens || !vTabela.equalsIgnoreCase("produto_imagem"))
					vTabelas.add(vTabela);
			vReplicador.receber(vTabelas.toArray(new String[0]));
			if (vImagens && isAtivo())
				vReplicador.baixarImagens();
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "ciclo", e);
			ReplicadorStatus st = new ReplicadorStatus();
			st.Status = ReplicadorStatus.ReplicadorStatusTipos.ERRO;
			st.Mensagem = FuncoesUteis.getExceptionMessage(e);
			synchronized (mReceberStatus) {
				mReceberStatus.add(st);
				while (mReceberStatus.size() > MAXIMO_STATUS)
					mReceberStatus.remove(0);
			}
		} finally {
			if (vReplicador != null)
				vReplicador.desconectarServidor();
			mReplicador = null;
		}
	}

	private boolean isReceberImagens() {
		String vReceber = BaseDados.getInstance().getLoockup("1", "parametros", "_id", "receber_imagens", null);
		return "S".equalsIgnoreCase(vReceber);
	}

	@Override
	public ArrayList<ReplicadorStatus> getReceberStatus() {
		synchronized (mReceberStatus) {
			return new ArrayList<ReplicadorStatus>(mReceberStatus);
		}
	}

	@Override
	public void stop() {
		parar();
		stopSelf();
	}

	private synchronized void parar() {
		ReplicadorRecebimento vReplicador = mReplicador;
		if (vReplicador != null)
			vReplicador.setCancelar(true);
		Thread vThread = mThread;
		mThread = null;
		if (vThread != null)
			vThread.interrupt();
	}
}
