/*
 * Downloads one file from a URL on a background thread into app storage while a non-cancelable
 * dialog with a progress bar and percentage text is shown. onPreExecute builds the dialog and,
 * when the context is an Activity, locks orientation. doInBackground resolves the target path,
 * streams the bytes and publishes percentages, which onProgressUpdate stores in Progress and
 * shows. onPostExecute dismisses the dialog, unlocks orientation and uses Progress to decide
 * whether to hand the path to the callback.
 */
package melbeTec.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.genericmodel.R;

import futura.android.util.br.FuncoesUteis;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class DownloadFileFromURL extends AsyncTask<DownloadFile, Integer, String> implements DialogInterface.OnClickListener {
	AlertDialog mAlertDialog;
	ProgressBar mProgressBar;
	TextView mTextView;

	String URL = null, FileName = null;

	Integer Progress = 0;

	Context DownContext;

	onDownloadFinish onFinish;

	public interface onDownloadFinish{
		void OnFinish(String filename);
	}

	public DownloadFileFromURL(
			Context c,
			onDownloadFinish oF){
		super();

		DownContext = c;
		onFinish = oF;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		AlertDialog.Builder dialog = new AlertDialog.Builder(DownContext);
		dialog.setMessage(DownContext.getString(R.string.baixando_arquivo_aguarde));
		dialog.setCancelable(false);

		LayoutInflater inflater = (LayoutInflater) DownContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewGroup viewDialog = (ViewGroup) inflater
				.inflate(R.layout.download_file_dialog, null);
		mProgressBar = (ProgressBar) viewDialog.findViewById( R.id.DownloadFileDialog_progressBar );
		mTextView = (TextView) viewDialog.findViewById( R.id.DownloadFileDialog_tvProgress );

		dialog.setView(viewDialog);

		mAlertDialog = dialog.show();

		if( DownContext instanceof Activity){
			GenericUtils.lockOrientationChange( (Activity) DownContext );
		}
	}

	@Override
	protected String doInBackground(DownloadFile... arg) {
		int count;
		URL = arg[0].URL;
		FileName = arg[0].FileName;

		FuncoesUteis.createExternalStoragePrivateFile(DownContext);

        // The relative name becomes an absolute path, under the app-private external files
        // directory when that is available and otherwise under internal storage; an existing file
        // with that name is overwritten.
        if( FuncoesUteis.hasExternalStoragePrivateFile(DownContext) ){
            FileName = DownContext.getExternalFilesDir(null).getPath() + "/" + FileName;
        }
        else{
            FileName = DownContext.getFilesDir().getPath() + "/" + FileName;
        }

		InputStream input = null;
		OutputStream output = null;
		try {
			java.net.URL url = new java.net.URL(URL);
			URLConnection conexao = url.openConnection();
			conexao.connect();
			// this will be useful so that you can show a tipical 0-100% progress bar
			int lenghtOfFile = conexao.getContentLength();

			// download the file
			input = new BufferedInputStream(conexao.getInputStream(), 8192);
			output = new FileOutputStream(FileName);

			byte data[] = new byte[1024];

			long total = 0;

			while ((count = input.read(data)) != -1) {
				total += count;

				// publishing the progress....
				if (lenghtOfFile > 0) {
					// The percentage uses the long total, so total*100 cannot overflow int; for
					// example, 1024 of 4096 bytes gives 25. An unknown length (-1) skips these
					// updates, so the bar stays at 0 until the final 100.
					publishProgress((int) ((total * 100) / lenghtOfFile));
				}

				// writing data to file
				output.write(data, 0, count);
			}

			// flushing output
			output.flush();

			// closing streams
			output.close();
			input.close();

			// This line is reached only when the copy and both closes finish without throwing.
			publishProgress(100);

		} catch (Exception e) {
			Log.e("Error: ", String.valueOf(e.getMessage()));
		} finally {
			try { if (output != null) output.close(); } catch (Exception ignored) {}
			try { if (input != null) input.close(); } catch (Exception ignored) {}
		}

		// The path is returned even after a failure; onPostExecute decides on success from
		// Progress, not from this value.
		return FileName;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Progress = values[0];

		if( mProgressBar != null ){
			mProgressBar.setProgress( Progress );
		}

		if( mTextView != null ){
			mTextView.setText( values[0] + "%" );
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if( mAlertDialog != null ){
			mAlertDialog.dismiss();
		}

		if( DownContext instanceof Activity){
			GenericUtils.unlockOrientationChange( (Activity) DownContext );
		}

		// The callback fires only when the last published progress was 100.
		if (onFinish != null && Progress == 100){
			onFinish.OnFinish(result);
		}
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		// The task is cancelled with interruption allowed, so AsyncTask calls onCancelled instead
		// of onPostExecute.
		super.cancel(true);
	}
}
