package melbeTec.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ApplicationContext;

/**
 * Gerencia a execução em backgound, para cada chamada será iniciado uma nova {@link AsyncTask}.
 * 
 * 
 */
public class CustomAsyncTask {

	/**
	 * Only the static execute methods are used; no instance is ever created.
	 */
	private CustomAsyncTask() {

	}

	/**
	 * Executa a {@link AsyncTask} setando um mensagem padrão da aplicação no {@link ProgressDialog}
	 * 
	 * @param pActivity
	 *            {@link Activity} que irá abrir o {@link ProgressDialog} para interação do usuário, não pode ser nulo.
	 * @param idMensagem
	 *            id da string recuperada a partir do {@link Resources} da aplicação para exibir como mensagem no {@link ProgressDialog}.
	 * @param pListener
	 *            {@link CustomAsyncTaskListener} que executará as implementações necessárias pela {@link AsyncTask}, não pode ser nulo.
	 */
	public static void execute(Activity pActivity, int idMensagem, final CustomAsyncTaskListener pListener) {
		// The text is resolved through the application context, so only the dialog itself depends
		// on pActivity.
		String msg = ApplicationContext.get().getString(idMensagem);

		CustomAsyncTask.execute(pActivity, msg, pListener);

	}

	/**
	 * Executa a {@link AsyncTask}
	 * 
	 * @param pActivity
	 *            {@link Activity} que irá abrir o {@link ProgressDialog} para interação do usuário, não pode ser nulo.
	 * @param pMessage
	 *            mensagem que será exibida no {@link ProgressDialog}.
	 * @param pListener
	 *            {@link CustomAsyncTaskListener} que executará as implementações necessárias da {@link AsyncTask}, não pode ser nulo.
	 */
	public static void execute(Activity pActivity, String pMessage, final CustomAsyncTaskListener pListener) {
		final Activity threadUI = pActivity;
		// The dialog is created before the try block so the catch can still dismiss it if setup or
		// starting the task fails.
		final ProgressDialog progressDialog = new ProgressDialog(threadUI);

		try {
			// Orientation is locked for the whole run. It is unlocked in onPostExecute, or in the
			// catch if the task never starts.
			GenericUtils.lockOrientationChange(threadUI);
			progressDialog.setTitle(R.string.aguarde);
			progressDialog.setMessage(pMessage);
			progressDialog.setIndeterminate(true);
			// The user cannot dismiss the dialog; it closes only when the task finishes or setup
			// fails.
			progressDialog.setCancelable(false);

			progressDialog.show();

			// The result type is Exception: doInBackground returns the failure instead of throwing
			// it, so onErro is called on the UI thread.
			AsyncTask<Void, Object, Exception> task = new AsyncTask<Void, Object, Exception>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					try {
						pListener.onPreExecute();
					}
					catch (Exception e) {
						// A failure in onPreExecute is reported, but doInBackground still runs
						// afterwards.
						pListener.onErro(e);
					}
				}

				@Override
				protected Exception doInBackground(Void... params) {
					try {

						pListener.doInBackground();
						return null;
					}
					catch (Exception e) {
						// A null result means success; any caught exception is passed to
						// onPostExecute.
						return e;
					}

				}

				@Override
				protected void onPostExecute(Exception result) {
					super.onPostExecute(result);
					try {
						// Order is unlock, dismiss, listener onPostExecute, then onSucesso or
						// onErro. The listener's onPostExecute runs even after a failed background
						// step. If it throws, onErro receives that exception instead of the
						// background one.
						GenericUtils.unlockOrientationChange(threadUI);
						// dismiss, para não dar erro de activity destruida
						if (progressDialog != null) {
							progressDialog.dismiss();
						}

						pListener.onPostExecute();

						if (result != null) {
							// Rethrown so that the single catch below routes every failure to
							// onErro.
							throw result;
						}
						else {
							pListener.onSucesso();
						}
					}
					catch (Exception e) {
						pListener.onErro(e);
					}

				}
			};

		
			task.execute();
		

		}
		catch (Exception e) {
			// Only failures raised before the task starts reach this catch.
			GenericUtils.unlockOrientationChange(threadUI);
			progressDialog.dismiss();
			pListener.onErro(e);

		}
	}

	/**
	 * Listener para efetuar os procedimentos necessários em uma {@link AsyncTask}, sem precisar sobrescrever os métodos da {@link AsyncTask} em cada implementação.
	 * 
	 * 
	 */
	public interface CustomAsyncTaskListener {
		/**
		 * Método executado antes da {@link AsyncTask}. É executado na thread UI.
		 * Útil para inicializar valores de variáveis, reinicializar componentes, etc.
		 */
		void onPreExecute();

		/**
		 * Método executado durante o ciclo de vida da {@link AsyncTask}. É executado em background.
		 * Local que deve ser inserido a implementação das regras que serão executadas em background.
		 * 
		 * @throws Exception
		 *             em caso de algum erro durante um procedimento executado em background
		 */
		void doInBackground() throws Exception;

		/**
		 * Método executado após o término do ciclo de vida da {@link AsyncTask}. É executado na thread UI.
		 * Local que deve ser inserido a implementação das regras que serão executadas após o termino da
		 * {@link AsyncTask#doInBackground(Object...)}
		 * 
		 * @throws Exception
		 *             em caso de algum erro durante um procedimento executado após finalizar a task principal.
		 */
		void onPostExecute() throws Exception;

		/**
		 * Método executado após o termino da {@link AsyncTask}. É executado na thread UI e será executado somente em caso de sucesso
		 * durante o ciclo de vida da task.
		 */
		void onSucesso();

		/**
		 * Método executado caso ocorra algum erro durante o ciclo de vida da {@link AsyncTask}. É executado na thread UI e será executado sempre que houver
		 * uma mensagem de erro emitida por um procedimento executado durante a task.
		 * 
		 * @param pErro
		 *            descrição emitida durante a execução de um procedimento.
		 */
		void onErro(Exception pErro);
	}
}
