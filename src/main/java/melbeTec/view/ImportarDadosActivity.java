package melbeTec.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ApplicationContext;
import futura.android.firebase.FirebaseAnalyticsController;
import futura.android.util.br.FuncoesUteis;

import melbeTec.importardados.ImportarDados;
import melbeTec.importardados.ImportarDadosConfig;
import melbeTec.utils.GenericUtils;

import java.io.Serializable;

/**
 * Screen of the initial import of a base (config in the extra "importar_dados_config_parcelabe").
 * executeDados runs on a worker thread with the step methods below; when it ends well
 * confirmarImportarImagens runs on the UI thread, and onFinalizar closes the screen and
 * broadcasts the outcome ("importar_dados_intent_filter", error text in
 * "importar_dados_extra_erro").
 */
public abstract class ImportarDadosActivity extends AppCompatActivity {

	public static final String EXTRA_CONFIG = "importar_dados_config_parcelabe";
	public static final String INTENT_FILTER = "importar_dados_intent_filter";
	public static final String EXTRA_ERRO = "importar_dados_extra_erro";
	private static final String SAVED_INSTANCE = "importar_dados_saved_instance";

	/** State kept when the screen is rebuilt. */
	protected static class SavedInstance implements Serializable {
		/** The data is in; the pictures step has begun. */
		public boolean mConfirmarImagens = false;
	}

	protected SavedInstance mSavedInstance = new SavedInstance();

	/** The screen showing the running import (a rebuilt screen takes over from the old one). */
	private static ImportarDadosActivity sAtual;

	private final ImportarDados mImportar = new ImportarDados();
	private ProgressDialog mDialog;

	/** The whole data import, on a worker thread. */
	protected abstract void executeDados() throws Exception;

	/** After the data: the pictures, or onFinalizar(null). Runs on the UI thread. */
	protected abstract void confirmarImportarImagens() throws Exception;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sAtual = this;
		GenericUtils.lockOrientationChange(this);

		mDialog = new ProgressDialog(this);
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(false);
		mDialog.setMessage(getString(R.string.aguarde));
		mDialog.show();

		if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_INSTANCE)) {
			mSavedInstance = (SavedInstance) savedInstanceState.getSerializable(SAVED_INSTANCE);
			if (mSavedInstance.mConfirmarImagens)
				confirmarImagens();
			// otherwise the data import started by the previous screen goes on and ends here
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					executeDados();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							sAtual.confirmarImagens();
						}
					});
				} catch (Exception e) {
					Log.e(ImportarDadosActivity.class.getSimpleName(), "executeDados", e);
					onFinalizar(e);
				}
			}
		}).start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(SAVED_INSTANCE, mSavedInstance);
	}

	private void confirmarImagens() {
		try {
			confirmarImportarImagens();
		} catch (Exception e) {
			onFinalizar(e);
		}
	}

	protected ImportarDadosConfig getConfig() {
		return (ImportarDadosConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
	}

	private void setMensagem(final int pMensagem) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (sAtual != null && sAtual.mDialog != null)
					sAtual.mDialog.setMessage(getString(pMensagem));
			}
		});
	}

	protected void iniciar() {
		mImportar.iniciar(getConfig());
	}

	protected void baixarZip() throws Exception {
		setMensagem(R.string.baixando_arquivo_aguarde);
		mImportar.baixarZip();
	}

	protected void extrairZip() throws Exception {
		mImportar.extrairZip();
	}

	protected void importarTabelas() throws Exception {
		setMensagem(R.string.Sincronizando);
		mImportar.importarTabelas();
	}

	protected void setDadosChange() {
		mImportar.setDadosChange();
	}

	/** The base is complete: parametros gets the server connection. */
	protected void onImportarDadosCompleted() throws Exception {
		mImportar.gravarParametros();
	}

	protected void limparArquivos() {
		mImportar.limparArquivos();
	}

	/** A base imported by release code reports analytics (a manual configuration turns it off). */
	protected void setFirebaseAnalyticsEnabled() {
		if (FirebaseAnalyticsController.getInstance() != null)
			FirebaseAnalyticsController.getInstance().setAnalyticsCollectionEnabled(true);
	}

	/**
	 * The pictures on a worker thread; the import ends after them either way (a picture that fails
	 * is only logged).
	 */
	protected void executeImportarImagensOnline() throws Exception {
		if (mImportar.getConfig() == null)
			mImportar.iniciar(getConfig());
		mDialog.setMessage(getString(R.string.baixando_arquivo_aguarde));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mImportar.importarImagens();
				} catch (Exception e) {
					Log.e(ImportarDadosActivity.class.getSimpleName(), "executeImportarImagensOnline", e);
				}
				onFinalizar(null);
			}
		}).start();
	}

	/** Broadcasts the outcome (null = success) and closes the screen. */
	protected void onFinalizar(final Exception pErro) {
		Intent vResultado = new Intent(INTENT_FILTER);
		vResultado.setPackage(ApplicationContext.get().getPackageName());
		if (pErro != null)
			vResultado.putExtra(EXTRA_ERRO, FuncoesUteis.formatErro(R.string.erro_importar_dados, pErro));
		ApplicationContext.get().sendBroadcast(vResultado);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImportarDadosActivity vAtual = sAtual;
				if (vAtual == null) return;
				sAtual = null;
				try {
					if (vAtual.mDialog != null && vAtual.mDialog.isShowing())
						vAtual.mDialog.dismiss();
				} catch (Exception e) {
					Log.e(ImportarDadosActivity.class.getSimpleName(), "onFinalizar", e);
				}
				GenericUtils.unlockOrientationChange(vAtual);
				vAtual.finish();
			}
		});
	}
}
