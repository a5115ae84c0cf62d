/*
 * Builds an HTML report of an online query's result and sends it as an e-mail attachment.
 * sendEmail marks the sender busy, shows a progress dialog and calls update. update either asks
 * the controller for the next page or, once the controller reports the end, writes every stored
 * page plus the totals to a timestamped file and passes it to Email. The status field keeps a
 * second request from starting while one is in progress. The listener is told of success or
 * failure.
 */
package futura.android.consulta.online.br;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Environment;
import android.text.Html;
import android.text.SpannedString;
import android.util.Log;

import futura.android.br.R;
import futura.android.geral.Email;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ConsultaOnLineSendEmail {

	/**
	 * Holds the fetched pages, the end-of-search flag and the totals that the report is built
	 * from.
	 */
	private ControleBuscaOnline mControle;
	private Activity mActivity;
	private OnSendListener mOnSendListner;
	/**
	 * Shared between sendEmail and update; ENVIANDO means a send is in progress.
	 */
	private EmailStatus mEmailStatus;
	ProgressDialog progressDialog;
	private ConsultaOnLineParametros mParemetros;

	public ConsultaOnLineSendEmail(Activity mActivity, OnSendListener mOnSendListner, ControleBuscaOnline _controle, ConsultaOnLineParametros parametros) {
		super();
		this.mActivity = mActivity;
		this.mOnSendListner = mOnSendListner;
		this.mControle = _controle;
		this.mParemetros = parametros;
		this.mEmailStatus = EmailStatus.OK;
	}

	/**
	 * onSuccess runs only if enviar returns normally; any exception reaches update, which reports
	 * it through onError.
	 */
	private void send() throws Exception {
		Email email = new Email();
		email.setAssunto(mActivity.getString(R.string.consulta_online)+": " + mParemetros.getTitulo());
		email.setAnexo(getFilePath());
		email.enviar(mActivity);
		if(mOnSendListner!=null)
			mOnSendListner.onSuccess();
	}

	/**
	 * The timestamp has one-second precision, so two reports made in the same second share a name.
	 * createNewFile then leaves the existing file in place, and the stream overwrites it.
	 */
	private String getFilePath  () throws Exception {
		Calendar calendario = Calendar.getInstance();
		calendario.setTime(new Date());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss");
		final String nomeArquivo = "consulta_online_"+sdf.format(calendario.getTime())+".html";
		File pasta = new File(Environment.getExternalStorageDirectory() + File.separator + "futuraMobile");
		// The folder under external storage is created if it is absent; the absolute path returned
		// becomes the attachment.
		pasta.mkdirs();
		File myFile = new File(pasta, nomeArquivo);
		myFile.createNewFile();
		Writer writer = new OutputStreamWriter( new FileOutputStream(myFile) );
		try{
			writer.write( getMensagem() );
		}finally{
			writer.close();
		}
		return myFile.getAbsolutePath();
	}


	/**
	 * Writes a header row of upper-cased column aliases, then one row per record across all pages.
	 * A second table follows with one label and value row per totals column.
	 */
	private String getMensagem() throws Exception{

		StringBuilder builder = new StringBuilder("<table style=\"border-color: #000000; border-width: 1px; border-style: solid;font-family:courier;\" border=\"0\" cellspacing=\"10\" align=\"left\">\n");
		builder.append("  <tr>");
		String[] colunas = mParemetros.getColunas();
		String[] colunasTotais = mParemetros.getColunasTotais();
		for(int i = 0; i< colunas.length;i++){
			builder.append("\n    <td><strong>" +Html.toHtml(new SpannedString(  ConsultaOnLineUtils.getAlias( colunas[i]).toUpperCase()))+"</strong></td>");
		}
		builder.append("\n  </tr>");
		HashMap<Integer, ArrayList<HashMap<String, String>>> paginas = mControle.getPaginas();
		// Pages are read by integer keys 0 up to size minus one, so records appear in page order.
		for(int i = 0; i< paginas.size();i++){
			ArrayList<HashMap<String, String>> pagina = paginas.get(i);
			for(int j = 0; j < pagina.size(); j++){
				HashMap<String, String> reg = pagina.get(j);
				builder.append("\n  <tr>");
				for(int k = 0; k< colunas.length;k++){
					// Html.toHtml escapes the cell text as HTML; each record is read by the raw
					// column name, not its alias.
					builder.append("\n    <td>"+Html.toHtml(new SpannedString( reg.get(colunas[k])))+"</td>");
				}
				builder.append("\n  </tr>");
			}
		}
		builder.append("</table>");

		builder.append("<br/><br/><table style=\"border-color: #000000; border-width: 0px; border-style: solid;clear:both;font-family:courier;\" border=\"0\" cellspacing=\"10\" align=\"left\">");
		HashMap<String, String> totais = mControle.getTotais();
		for(int i = 0; i< colunasTotais.length;i++){
			builder.append("<tr>");
			builder.append("<td><strong>"+Html.toHtml(new SpannedString (ConsultaOnLineUtils.getAlias( colunasTotais[i]).toUpperCase()+":" ))+ "</strong></td>");
			builder.append("<td>"+Html.toHtml(new SpannedString(totais.get(colunasTotais[i])))+ "</td>");
			builder.append("</tr>");
		}
		builder.append("</table>");
		return builder.toString();
	}

	public void sendEmail() {
		// Ignores the request while a send is already running, so repeated taps start only one
		// report.
		if(getStatus() == EmailStatus.ENVIANDO)
			return;
		setStatus(EmailStatus.ENVIANDO);
		progressDialog = null;
		progressDialog = new  ProgressDialog(mActivity);
		progressDialog.setTitle(R.string.aguarde);
		progressDialog.setMessage("Gerando email");
		progressDialog.setIndeterminate(true);
		// The dialog cannot be cancelled; only update dismisses it, on success or on failure.
		progressDialog.setCancelable(false);
		progressDialog.show();
		update();
	}

	// Sends the e-mail once the search has finished; otherwise requests the next page
	public void update() {
		// With status OK no send is pending, so calls made after completion or failure do nothing.
		if(getStatus() == EmailStatus.OK)
			return;
		if(mControle.getFim()){
			try {
				send();
			} catch (Exception e) {
				Log.e("ConsultaOnLineSendEmail", "update", e);
				if(mOnSendListner!=null)
					mOnSendListner.onError(e.getMessage());
			}finally {
				// Resets the status even when sending fails, so a new sendEmail call can start
				// over.
				setStatus(EmailStatus.OK);
				if(progressDialog!=null)
					progressDialog.dismiss();
			}
		}else{
			try {
				// Status stays ENVIANDO here, so a later call to update continues the same send.
				mControle.NewModeNext();
			} catch (Exception e) {
				Log.e("ConsultaOnLineSendEmail", "update", e);
				setStatus(EmailStatus.OK);
				if(progressDialog!=null)
					progressDialog.dismiss();
				if(mOnSendListner!=null)
					mOnSendListner.onError(e.getMessage());
			}
		}
	}


	public EmailStatus getStatus() {
		return mEmailStatus;
	}

	public void setStatus(EmailStatus mEmailStatus) {
		this.mEmailStatus = mEmailStatus;
	}

	public enum EmailStatus{OK,ENVIANDO};

	public interface OnSendListener{
		void onSuccess();
		void onError(String mensagem);
	}
}
