/*
 * Keeps one shared query object per process. StartOnNewThead refuses a second start while one is
 * running, reloads the connection config from the current base, stores the handler and SQL, clears
 * the old result and starts a worker thread. run connects only when the test fails, fetches the
 * rows, stores them under the object lock, and always sends FINALIZANDO last, so the result is
 * read after that message; it is null when the query failed.
 */
package futura.android.replicador.br.runnable;

import android.os.Handler;
import android.util.Log;

import com.embarcadero.javaandroid.DSProxy;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.br.R;
import futura.android.replicador.br.base.ReplicadorBase;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.replicador.br.controle.ReplicadorStatus.ReplicadorStatusTipos;
import futura.android.util.br.FuncoesUteis;

/**
 * Runs one select on the server at a time, on its own thread (one page of an online query). The
 * handler gets INICIANDO, any ERRO, then FINALIZANDO; the rows are then read with getResultado.
 */
public class ReplicadorConsultaRunnable extends ReplicadorBase implements Runnable {

	/**
	 * Created without a handler; each StartOnNewThead sets the handler that receives that query's
	 * messages.
	 */
	private static ReplicadorConsultaRunnable Instance;

	/**
	 * Set and cleared under the object lock, so a start while a query runs throws
	 * replicador_ocupado.
	 */
	private boolean executando = false;
	private String Sql = null;
	private DSProxy.TfOtr_ServerMethodsUnit.GetRegistrosReturns Resultado = null;

	protected ReplicadorConsultaRunnable(Handler pHandlerMenssage) {
		super(pHandlerMenssage);
	}

	public static synchronized ReplicadorConsultaRunnable getInstance() {
		if (Instance == null)
			Instance = new ReplicadorConsultaRunnable(null);
		return Instance;
	}

	/** The connection comes from the parameters of the current base, read on every start. */
	public synchronized void StartOnNewThead(Handler pMensage, String pSql) throws Exception {
		if (executando) throw new ExceptionRes(R.string.replicador_ocupado);

		setRestConfig(ReplicadorConfig.getConfigParametros(BaseDados.getInstance()));
		HandlerMenssage = pMensage;
		Sql = pSql;
		// getResultado gives null until this query finishes, and stays null if it fails.
		Resultado = null;
		executando = true;

		Thread vThread = new Thread(this);
		vThread.setPriority(Thread.NORM_PRIORITY);
		vThread.start();
	}

	@Override
	public void run() {
		try {
			SetErro(0, R.string.inicializando_conectando_servidores, ReplicadorStatusTipos.INICIANDO);
			if (!TestConexao())
				if (!Conectar()) {
					Desconectar();
					throw new ExceptionRes(R.string.impossivel_conectar);
				}
			DSProxy.TfOtr_ServerMethodsUnit.GetRegistrosReturns vResultado = RestMethods.GetRegistrosSQL(Sql);
			// getResultado is synchronized and called from another thread, so the write takes the
			// same lock.
			synchronized (this) {
				Resultado = vResultado;
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "run", e);
			Desconectar();
			SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
		} finally {
			// Cleared before FINALIZANDO is sent, so a handler that reacts to that message can
			// start the next query at once.
			synchronized (this) {
				executando = false;
			}
			SetErro(0, R.string.finalizando_desconectando_servidores, ReplicadorStatusTipos.FINALIZANDO);
		}
	}

	public synchronized DSProxy.TfOtr_ServerMethodsUnit.GetRegistrosReturns getResultado() {
		return Resultado;
	}
}
