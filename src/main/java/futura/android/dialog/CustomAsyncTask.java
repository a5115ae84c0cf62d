/*
 * Runs caller-supplied work on a background thread behind a modal, non-cancelable progress dialog
 * and reports the outcome through a listener on the UI thread. The listener's doInBackground runs
 * off the UI thread. Any exception it throws is carried back as the task result, so onErro
 * receives it after the dialog is dismissed and onSucesso is skipped.
 */
package futura.android.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import futura.android.br.R;
import futura.android.util.br.FuncoesUteis;

public class CustomAsyncTask
{
	private CustomAsyncTask() {}

	/**
	 * Resolves the string resource id to text and delegates to the String overload.
	 */
	public static void execute(Activity pActivity, int pMensagem, CustomAsyncTaskListener pListener)
	{
		execute(pActivity, pActivity.getString(pMensagem), pListener);
	}

	public static void execute(final Activity pActivity, String pMensagem, final CustomAsyncTaskListener listener)
	{
		final ProgressDialog progressDialog = new ProgressDialog(pActivity);
		try
		{
			FuncoesUteis.setDisplayOrientacao(pActivity, FuncoesUteis.getOrientation(pActivity));
			progressDialog.setTitle(R.string.aguarde);
			progressDialog.setMessage(pMensagem);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
			AsyncTask<Void, Object, Exception> task = new AsyncTask<Void, Object, Exception>()
			{
				protected void onPreExecute()
				{
					super.onPreExecute();
					// A failure here goes to onErro but does not stop doInBackground from running
					// afterwards.
					try
					{
						listener.onPreExecute();
					}
					catch(Exception e)
					{
						listener.onErro(e);
					}
				}

				protected Exception doInBackground(Void... params)
				{
					try
					{
						listener.doInBackground();
					}
					catch(Exception e)
					{
						// The exception is returned rather than thrown so it reaches onPostExecute
						// on the UI thread as the task result; null means success.
						return e;
					}
					return null;
				}

				protected void onPostExecute(Exception pResult)
				{
					super.onPostExecute(pResult);
					try
					{
						FuncoesUteis.setDisplayOrientacao(pActivity, FuncoesUteis.getOrientation(pActivity));
						if (progressDialog != null)
							progressDialog.dismiss();
						listener.onPostExecute();
						// A background failure is rethrown so it lands in the catch below. If
						// listener.onPostExecute itself throws, onErro gets that exception
						// instead.
						if (pResult != null)
							throw pResult;
						listener.onSucesso();
					}
					catch(Exception e)
					{
						listener.onErro(e);
					}
				}
			};
			task.execute();
		}
		catch(Exception e)
		{
			// Reached only if setup or starting the task throws; the dialog is dismissed before
			// the error is reported.
			FuncoesUteis.setDisplayOrientacao(pActivity, FuncoesUteis.getOrientation(pActivity));
			progressDialog.dismiss();
			listener.onErro(e);
		}
	}

	public static interface CustomAsyncTaskListener
	{
		public void onPreExecute();
		public void doInBackground() throws Exception;
		public void onPostExecute() throws Exception;
		public void onSucesso();
		public void onErro(Exception pException);
	}
}
