// Stands in for the company's ERP server: the DataSnap REST server the app talks to, over a Firebird database.
package erpserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Servidor HTTP: POST /datasnap/rest/{classe}/{metodo} com {"_parameters":[...]} responde 200
 * {"result":{...}} ou 500 {"error":"..."}; cada metodo roda numa transacao propria (ErpMetodos).
 * GET /acompanhamento/{pedido} mostra a situacao do pedido (o link de GerarLink).
 *
 * Configuracao (propriedades do sistema, senao variaveis de ambiente): erp.host (127.0.0.1), erp.porta ou o
 * primeiro argumento (8181), erp.banco / ERP_BANCO (URL JDBC do Jaybird), erp.usuario / ISC_USER (SYSDBA),
 * erp.senha / ISC_PASSWORD, erp.link (inicio dos links de acompanhamento; o endereco do servidor), e, quando o
 * servidor exige login, erp.acesso.usuario / erp.acesso.senha (aceitos tambem na forma "serie@usuario",
 * "cliente@senha" que o app usa no servidor remoto).
 */
public class ErpServer {

	private final HttpServer mHttp;
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
	private final String mBanco;
	private final String mUsuario;
	private final String mSenha;
	private final String mAcessoUsuario;
	private final String mAcessoSenha;
	private final String mLink;

	public ErpServer(String host, int porta, String banco, String usuario, String senha, String acessoUsuario,
			String acessoSenha, String link) throws Exception {
		mBanco = banco;
		mUsuario = usuario;
		mSenha = senha;
		mAcessoUsuario = acessoUsuario;
		mAcessoSenha = acessoSenha;
		mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), porta), 0);
		mLink = link != null ? link : "http://" + host + ":" + mHttp.getAddress().getPort();
		mHttp.createContext("/datasnap/rest/", this::atender);
		mHttp.createContext("/acompanhamento/", this::acompanhamento);
		mHttp.setExecutor(mExecutor);
	}

	public void start() {
		mHttp.start();
	}

	public void stop() {
		mHttp.stop(0);
		mExecutor.shutdown();
	}

	public int getPorta() {
		return mHttp.getAddress().getPort();
	}

	String getLink() {
		return mLink;
	}

	Connection conectar() throws Exception {
		return DriverManager.getConnection(mBanco, mUsuario, mSenha);
	}

	private void atender(HttpExchange troca) {
		try {
			String[] partes = troca.getRequestURI().getPath().split("/");
			String metodo = partes.length > 4 ? partes[4] : "";
			String[] login = login(troca);
			if (mAcessoUsuario != null && !mAcessoUsuario.isEmpty()
					&& !(confere(login[0], mAcessoUsuario) && confere(login[1], mAcessoSenha))) {
				responder(troca, 401, new JSONObject().put("error", "Forbidden: usuario ou senha invalidos"));
				return;
			}
			String corpo = ler(troca.getRequestBody()).trim();
			JSONArray parametros = corpo.isEmpty() ? new JSONArray() : new JSONObject(corpo).optJSONArray("_parameters");
			ErpMetodos.Metodo m = ErpMetodos.METODOS.get(metodo);
			if (m == null) throw new ErpErro("Metodo nao disponivel neste servidor: " + metodo);
			String dispositivo = login[0].isEmpty() ? troca.getRemoteAddress().getAddress().getHostAddress()
					: login[0].split("@")[0];
			try (ErpMetodos.Chamada chamada = new ErpMetodos.Chamada(this, parametros == null ? new JSONArray() : parametros,
					dispositivo)) {
				JSONObject resultado = m.executar(chamada);
				chamada.confirmar();
				responder(troca, 200, new JSONObject().put("result", resultado));
			}
		} catch (Throwable e) {
			if (!(e instanceof ErpErro)) e.printStackTrace();
			String mensagem = e.getMessage() != null ? e.getMessage() : e.toString();
			try {
				responder(troca, 500, new JSONObject().put("error", mensagem));
			} catch (Exception ignorada) {
				troca.close();
			}
		}
	}

	/** Pagina de texto com a situacao do pedido. */
	private void acompanhamento(HttpExchange troca) {
		String texto;
		int codigo = 200;
		try (Connection c = conectar()) {
			String[] partes = troca.getRequestURI().getPath().split("/");
			texto = ErpDocumentos.acompanhamento(c, Integer.parseInt(partes[partes.length - 1]));
		} catch (Exception e) {
			codigo = 404;
			texto = "Pedido nao encontrado";
		}
		try {
			byte[] bytes = texto.getBytes(StandardCharsets.UTF_8);
			troca.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			troca.sendResponseHeaders(codigo, bytes.length);
			try (OutputStream saida = troca.getResponseBody()) {
				saida.write(bytes);
			}
		} catch (Exception e) {
			troca.close();
		}
	}

	/** Usuario e senha do cabecalho Basic ("" quando nao veio). */
	private static String[] login(HttpExchange troca) {
		String cabecalho = troca.getRequestHeaders().getFirst("Authorization");
		if (cabecalho == null || !cabecalho.startsWith("Basic ")) return new String[] { "", "" };
		String s = new String(Base64.getDecoder().decode(cabecalho.substring(6).trim()), StandardCharsets.UTF_8);
		int i = s.indexOf(':');
		return i < 0 ? new String[] { s, "" } : new String[] { s.substring(0, i), s.substring(i + 1) };
	}

	/** O valor enviado e o configurado, ou termina em "@" + configurado (forma do servidor remoto). */
	private static boolean confere(String enviado, String configurado) {
		String c = configurado == null ? "" : configurado;
		return enviado.equals(c) || enviado.endsWith("@" + c);
	}

	private static void responder(HttpExchange troca, int codigo, JSONObject corpo) throws Exception {
		byte[] bytes = corpo.toString().getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		troca.sendResponseHeaders(codigo, bytes.length);
		try (OutputStream saida = troca.getResponseBody()) {
			saida.write(bytes);
		}
	}

	private static String ler(InputStream entrada) throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bloco = new byte[8192];
		int lidos;
		while ((lidos = entrada.read(bloco)) != -1)
			buffer.write(bloco, 0, lidos);
		return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String config(String propriedade, String ambiente, String padrao) {
		String v = System.getProperty(propriedade);
		if (v == null && ambiente != null) v = System.getenv(ambiente);
		return v != null ? v : padrao;
	}

	public static void main(String[] args) throws Exception {
		int porta = Integer.parseInt(args.length > 0 ? args[0] : config("erp.porta", "ERP_PORTA", "8181"));
		ErpServer servidor = new ErpServer(config("erp.host", "ERP_HOST", "127.0.0.1"), porta,
				config("erp.banco", "ERP_BANCO", "jdbc:firebird://localhost:3050//var/lib/firebird/3.0/data/erp.fdb?charSet=UTF-8"),
				config("erp.usuario", "ISC_USER", "SYSDBA"), config("erp.senha", "ISC_PASSWORD", ""),
				config("erp.acesso.usuario", null, null), config("erp.acesso.senha", null, null), config("erp.link", null, null));
		servidor.start();
		System.out.println("erpserver: porta " + servidor.getPorta());
	}
}
