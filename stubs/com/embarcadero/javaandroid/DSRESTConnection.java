// Stands in for Embarcadero's DataSnap REST client (written from the callers).
package com.embarcadero.javaandroid;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Conexao HTTP com o servidor DataSnap. Cada chamada e um POST em
 * {protocolo}://{host}:{porta}/datasnap/rest/{classe}/{metodo} com o corpo {"_parameters":[...]};
 * a resposta 200 traz {"result":{...}}, qualquer outra {"error":"..."} (lancada como DBXException).
 */
public class DSRESTConnection {
	private String mHost = "";
	private int mPort;
	private String mProtocol = "http";
	private String mUserName = "";
	private String mPassword = "";
	private int mConnectionTimeout;
	private int mCommunicationTimeout;
	private HttpURLConnection mUltimaConexao;

	public String getHost() { return mHost; }
	public void setHost(String host) { mHost = host; }
	public int getPort() { return mPort; }
	public void setPort(int port) { mPort = port; }
	public String getProtocol() { return mProtocol; }
	public void setProtocol(String protocol) { mProtocol = protocol; }
	public String getUserName() { return mUserName; }
	public void setUserName(String userName) { mUserName = userName; }
	public String getPassword() { return mPassword; }
	public void setPassword(String password) { mPassword = password; }
	public int getConnectionTimeout() { return mConnectionTimeout; }
	public void setConnectionTimeout(int ms) { mConnectionTimeout = ms; }
	public int getCommunicationTimeout() { return mCommunicationTimeout; }
	public void setCommunicationTimeout(int ms) { mCommunicationTimeout = ms; }

	/** Executa o metodo do servidor e devolve o objeto "result" da resposta. */
	public JSONObject execute(String classe, String metodo, JSONArray parametros) throws Exception {
		String protocolo = mProtocol == null || mProtocol.isEmpty() ? "http" : mProtocol;
		// The path here is always /datasnap/rest, and no session id is sent or kept. Embarcadero's
		// client instead has URL path, context and session id settings, and sends back the session
		// id the server returns.
		URL url = new URL(protocolo + "://" + mHost + ":" + mPort + "/datasnap/rest/" + classe + "/" + metodo);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		synchronized (this) {
			mUltimaConexao = con;
		}
		con.setConnectTimeout(mConnectionTimeout);
		con.setReadTimeout(mCommunicationTimeout);
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/json");
		con.setRequestProperty("Accept", "application/json");
		if (mUserName != null && !mUserName.isEmpty()) {
			String credenciais = mUserName + ":" + (mPassword == null ? "" : mPassword);
			con.setRequestProperty("Authorization", "Basic "
					+ Base64.getEncoder().encodeToString(credenciais.getBytes(StandardCharsets.UTF_8)));
		}
		byte[] corpo = new JSONObject().put("_parameters", parametros).toString().getBytes(StandardCharsets.UTF_8);
		con.setFixedLengthStreamingMode(corpo.length);
		try (OutputStream saida = con.getOutputStream()) {
			saida.write(corpo);
		}

		int codigo;
		String resposta;
		try {
			codigo = con.getResponseCode();
			resposta = ler(codigo < 400 ? con.getInputStream() : con.getErrorStream());
		} catch (HttpRetryException e) {
			// 401 com pedido de autenticacao: com corpo de tamanho fixo nao ha nova tentativa
			codigo = e.responseCode();
			resposta = "";
		}
		if (codigo == HttpURLConnection.HTTP_OK)
			return new JSONObject(resposta).getJSONObject("result");

		String erro = null;
		try {
			erro = new JSONObject(resposta).optString("error", null);
		} catch (Exception e) {
			// corpo sem JSON: fica a mensagem HTTP
		}
		if (codigo == HttpURLConnection.HTTP_UNAUTHORIZED || codigo == HttpURLConnection.HTTP_FORBIDDEN)
			throw new DBXException("Forbidden" + (erro == null ? "" : ": " + erro));
		throw new DBXException(erro != null ? erro : codigo + " " + con.getResponseMessage());
	}

	private static String ler(InputStream entrada) throws Exception {
		if (entrada == null) return "";
		try (InputStream in = entrada) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bloco = new byte[8192];
			int lidos;
			while ((lidos = in.read(bloco)) != -1)
				buffer.write(bloco, 0, lidos);
			return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	/** Fecha a conexao HTTP mantida aberta (keep-alive) da ultima chamada. */
	public void CloseSession() {
		synchronized (this) {
			if (mUltimaConexao != null) mUltimaConexao.disconnect();
			mUltimaConexao = null;
		}
	}
}
