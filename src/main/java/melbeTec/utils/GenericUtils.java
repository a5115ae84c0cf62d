/*
 * Static helpers shared across the app. They format money and quantities with the decimal settings
 * from Parametros, check the device's Google accounts, post notifications and open product photos
 * in image screens. They also do plain HTTP connect-and-read-JSON and look up a customer's latest
 * negativation record in the local database. The class keeps no state of its own, and the async
 * helpers call the orientation lock and unlock pair around their dialogs.
 */
package melbeTec.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import br.com.syrotix.genericmodel.R;

import futura.android.basedados.br.BaseDados;
import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.CadastroNegativacao;
import melbeTec.model.geral.Parametros;
import melbeTec.model.produto.ProdutoImagem;
import melbeTec.view.ImageBaseView;
import melbeTec.view.ImageCompatView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericUtils {

	/**
	 * This is the account name that the Google-account check below matches, using exact and
	 * case-sensitive equality.
	 */
	private static final String E_MAIL_MATHEUS = "suporte@dev.example";

	/**
	 * Formata um float para um string com a mask acordado com o servidor 0.00
	 * 
	 * @param pValor
	 *            valor a ser formatado
	 * @return valor formatado
	 */
	public static String formatarValor(Float pValor) {
		Float valor = pValor;

		// A null value is formatted as zero under the currency mask set in the parameters.
		if (valor == null) {
			valor = 0f;
		}

		return Formatadores.getInstance().formataMoeda(valor, Parametros.getInstace().getCasasDecimaisMask());
	}

	public static Float formatarValorCasasDecimais(Float pValor) {
		if (pValor == null) {
			return 0f;
		}

		// The float is widened to its exact binary value before it is rounded half-up to the
		// configured decimals. So with two decimals, 1.005f, which is stored as 1.00499999...,
		// becomes 1.0 and not 1.01.
		return new BigDecimal(pValor).setScale(Parametros.getInstace().getCasasDecimais(), RoundingMode.HALF_UP).floatValue();
	}

	public static boolean isContaMatheus(Context pContext) {
		boolean contaMatheus = false;

		AccountManager mAccountManager = AccountManager.get(pContext);
		// Only accounts of type com.google are searched; when there are none, the method returns
		// false.
		Account[] mAccountArray = mAccountManager.getAccountsByType("com.google");

		for (Account mAccount : mAccountArray) {

			if (mAccount.name.equals(E_MAIL_MATHEUS)) {
				contaMatheus = true;
				break;
			}
		}

		return contaMatheus;
	}

	/**
	 * Formata um float para um string com a mask acordado com o servidor 0.000
	 * 
	 * @param pValor
	 *            valor a ser formatado
	 * @return valor formatado
	 */
	public static String formatarQuantidade(Float pValor) {
		Float valor = pValor;
		if (valor == null) {
			valor = 0f;
		}

		return Formatadores.getInstance().formataMoeda(valor, Parametros.getInstace().getCasasDecimaisQuantidadeMask());
	}

	/**
	 * Cria uma notificação para o usuário
	 * 
	 * @param pContext
	 *            {@link Context} visualização aberta pelo aplicação
	 * @param pId
	 *            id utilizado como identificação da notificação
	 * @param pMensagem
	 *            mensagem a ser mostrado ao usuário
	 */
	public static void notificarUsuario(Context pContext, int pId, String pMensagem, boolean isMatheus) {
		// chamando a a classe de builder do Android
		NotificationCompat.Builder builder = new NotificationCompat.Builder(pContext);
		// criando objeto para gerenciar a notificação
		NotificationManager NM = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);

		builder.setSmallIcon(R.drawable.ic_notificacao);
		builder.setContentTitle(pContext.getResources().getString(R.string.app_name));

		// The flag swaps the caller's message, vibration pattern and default sound for a fixed
		// admin text, a longer pattern and a raw resource sound.
		if (!isMatheus) {
			builder.setContentText(pMensagem);
			builder.setVibrate(new long[]{100, 250, 100, 500});

			builder.setDefaults(Notification.DEFAULT_SOUND);
		}
		else {
			// Aqui vai uma mensagem especial de quando o servidor está fora do ar!
			builder.setContentText("ADMIN, SERVIDOR ESTÁ COM ERRO!");
			builder.setVibrate(new long[]{3000, 1000, 500, 200});
			// The sound is addressed as an android.resource URI built from the package name and
			// the raw resource id.
			builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + pContext.getPackageName() + "/" + R.raw.notificacao_matheus));
		}
		// Posting again under the same pId replaces the existing notification, and only-alert-once
		// keeps that update from sounding or vibrating again.
		builder.setOnlyAlertOnce(true);
		builder.setAutoCancel(true);
		builder.setPriority(Notification.PRIORITY_MAX);

		// cria uma intent para ser disparada quando o usuário clicar na
		// notificação
		Intent notifyIntent = pContext.getPackageManager().getLaunchIntentForPackage(pContext.getPackageName());

		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification from this method share
		// one PendingIntent that opens the app's launch activity.
		PendingIntent pendingIntent = PendingIntent.getActivity(pContext, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pendingIntent);
		NM.notify(pId, builder.build());
	}

	/**
	 * Cria uma notificação para o usuário
	 * 
	 * @param pContext
	 *            {@link Context} visualização aberta pelo aplicação
	 * @param pId
	 *            id utilizado como identificação da notificação
	 * @param pMensagem
	 *            mensagem a ser mostrado ao usuário
	 */
	public static void notificarUsuario(Context pContext, int pId, String pMensagem) {
		notificarUsuario(pContext, pId, pMensagem, false);
	}

	public static void abrirFotoActivity(Context pContext, ArrayList<ProdutoImagem> pFotos) throws IOException {
		Intent intentImagemView = new Intent(pContext, ImageBaseView.class);

		ArrayList<String> caminhoFotos = new ArrayList<String>();

		// Photo paths are copied in list order into a String list sent under the
		// imagem_base_view_data extra; an empty list still starts the viewer.
		for (int i = 0; i < pFotos.size(); i++) {
			caminhoFotos.add(pFotos.get(i).getFoto());
		}

		intentImagemView.putExtra("imagem_base_view_data", caminhoFotos);
		pContext.startActivity(intentImagemView);
	}

	public static void lockOrientationChange(Activity pActivity) {
		// Nothing happens for a null or finishing activity.
		if (pActivity != null && !pActivity.isFinishing()) {
			Integer orientation = FuncoesUteis.getOrientation(pActivity);

			FuncoesUteis.setDisplayOrientacao(pActivity, orientation);
		}
	}

	public static void unlockOrientationChange(Activity pActivity) {
		if (pActivity != null && !pActivity.isFinishing()) {
			Integer orientation = FuncoesUteis.getOrientation(pActivity);

			FuncoesUteis.setDisplayOrientacao(pActivity, orientation);
		}
	}

	public static void abrirFotoGaleria(Context pContext, String pCaminhoFotos) throws Exception {
		File arquivo = new File(pCaminhoFotos);

		Intent intent = new Intent();
		// Up to Marshmallow, the copy goes to a futura folder on shared external storage and any
		// viewer opens it through a file URI. Later versions keep the copy in internal storage and
		// pass a FileProvider content URI to the app's own viewer, because file URIs cannot be
		// shared across apps there.
		if (FuncoesUteis.getAndroidVersion() <= Build.VERSION_CODES.M) {
			File target = new File(Environment.getExternalStorageDirectory().toString() + "/futura/" + arquivo.getName());

			// mkdir creates only the last folder level, and an existing copy is deleted so that
			// the fresh copy replaces it.
			if (!target.getParentFile().exists()) {
				target.getParentFile().mkdir();
			}

			if (target.exists()) {
				target.delete();
			}

			FuncoesUteis.copiarArquivo(arquivo, target);

			// Intent de abertura do Android para abir a imagem.
			intent.setAction(android.content.Intent.ACTION_VIEW);
			// Define o path da imagem.
			intent.setDataAndType(Uri.fromFile(target), "image/*");
			pContext.startActivity(intent);
		} else {
		// trecho de código utilizado para funcionar com Android N.
			File target = new File(new File(pContext.getFilesDir(), "futura"), arquivo.getName());

			if (!target.getParentFile().exists()) {
				target.getParentFile().mkdir();
			}

			if (target.exists()) {
				target.delete();
			}

			FuncoesUteis.copiarArquivo(arquivo, target);

			// The authority is the package name plus .provider; it must match a FileProvider
			// declared in the manifest whose paths cover the files/futura folder.
			Uri uri = FileProvider.getUriForFile(pContext, pContext.getPackageName() + ".provider", target);
			intent = new Intent(pContext, ImageCompatView.class);

			intent.putExtra("uri", uri.toString());
			pContext.startActivity(intent);
		}
	}

	public static JSONObject getResponse(HttpURLConnection pHttpURLConnection) {
		InputStream stream;

		try {
			stream = pHttpURLConnection.getInputStream();

			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

			StringBuilder buffer = new StringBuilder();
			String line = "";

			// The body is read line by line, with a newline added after each line, which
			// JSONObject ignores as whitespace.
			while ((line = reader.readLine()) != null) {
				buffer.append(line + "\n");
			}

			reader.close();
			return new JSONObject(buffer.toString());
		}
		catch (IOException e) {
			// IO and parse failures are rethrown unchecked, including the IOException that
			// getInputStream raises for error status codes; the finally block disconnects in every
			// case.
			throw new RuntimeException(e);
		}
		catch (JSONException e) {
			throw new RuntimeException(e);
		}
		finally {
			pHttpURLConnection.disconnect();
		}

	}

	public static HttpURLConnection connectToAPI(String url) throws MalformedURLException {
		HttpURLConnection femsatConnection;

		URL link = new URL(url);

		try {
			femsatConnection = (HttpURLConnection) link.openConnection();
			// Only a 30-second connect timeout is set, so reads keep the default timeout. A
			// malformed URL is thrown as a checked exception, and other I/O failures as unchecked
			// ones.
			femsatConnection.setConnectTimeout(30000);
			femsatConnection.connect();
			return femsatConnection;
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean clienteNegativado(Integer pIdCliente) throws Exception {
		boolean clienteNegativado = false;

		// A null customer id returns false without running a query.
		if (pIdCliente == null) {
			return clienteNegativado;
		}

		// Only the customer's newest record by data_hora is consulted.
		Cursor cursor = BaseDados.getInstance().select("select operacao from cadastro_negativacao where fk_cadastro = ? order by data_hora desc limit 1", new String[]{pIdCliente.toString()});

		if (cursor != null) {
			try {
				int operacao = cursor.getInt(cursor.getColumnIndex("operacao"));
				// The stored operacao is compared to the enum ordinal, so reordering
				// NegativacaoOperacaoTipo changes which rows count as negativation.
				int tipoNegativacao = CadastroNegativacao.NegativacaoOperacaoTipo.NEGATIVACAO.ordinal();

				if (operacao == tipoNegativacao) {
					clienteNegativado = true;
				}
			}
			finally {
				cursor.close();
			}
		}

		return clienteNegativado;
	}
}
