// Stands in for the postal-code (CEP) web service the app's WebServiceCEP asks: answers from ceps.csv by CEP and by address text.
package cepserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Servidor HTTP de CEP sobre um arquivo de enderecos (cep;logradouro;bairro;cidade;uf;ibge, com cabecalho, UTF-8).
 * <ul>
 * <li>GET /cep/{cep}: 200 com o endereco do CEP (so os digitos contam), 404 se nao ha, 400 se nao tem 8 digitos;</li>
 * <li>GET /endereco?q={texto}: 200 com a lista dos enderecos que contem todas as palavras do texto (sem acento, sem
 * diferenca de maiusculas) no CEP, logradouro, bairro, cidade ou UF.</li>
 * </ul>
 * Endereco: {"cep","logradouro","bairro","cidade","uf","ibge"}; erro: {"erro": mensagem}.
 * <p>
 * Uso (da raiz do projeto): {@code java stubs/cepserver/CepServer.java [porta] [arquivo]}; padrao 8095 e
 * stubs/cepserver/ceps.csv; endereco de escuta pela propriedade cep.host (127.0.0.1). O app usa
 * http://127.0.0.1:8095, ou a preferencia webservice_cep_url.
 */
public class CepServer {

	private final List<String[]> mEnderecos = new ArrayList<>();
	private final HttpServer mHttp;

	public CepServer(String host, int porta, String arquivo) throws Exception {
		List<String> linhas = Files.readAllLines(Paths.get(arquivo), StandardCharsets.UTF_8);
		for (int i = 1; i < linhas.size(); i++) {
			if (!linhas.get(i).trim().isEmpty())
				mEnderecos.add(linhas.get(i).split(";", -1));
		}
		mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), porta), 0);
		mHttp.createContext("/cep/", this::cep);
		mHttp.createContext("/endereco", this::endereco);
	}

	public void start() {
		mHttp.start();
	}

	public void stop() {
		mHttp.stop(0);
	}

	public int getPorta() {
		return mHttp.getAddress().getPort();
	}

	private void cep(HttpExchange troca) throws java.io.IOException {
		String cep = digitos(troca.getRequestURI().getPath().substring("/cep/".length()));
		if (cep.length() != 8) {
			responder(troca, 400, erro("CEP inválido: informe os 8 dígitos"));
			return;
		}
		for (String[] endereco : mEnderecos) {
			if (digitos(endereco[0]).equals(cep)) {
				responder(troca, 200, json(endereco));
				return;
			}
		}
		responder(troca, 404, erro("CEP não encontrado"));
	}

	private void endereco(HttpExchange troca) throws java.io.IOException {
		String texto = "";
		String consulta = troca.getRequestURI().getRawQuery();
		if (consulta != null) {
			for (String parametro : consulta.split("&")) {
				if (parametro.startsWith("q="))
					texto = URLDecoder.decode(parametro.substring(2), StandardCharsets.UTF_8);
			}
		}
		String[] palavras = normalizar(texto).split("[\\s,;/]+");
		StringBuilder saida = new StringBuilder("[");
		for (String[] endereco : mEnderecos) {
			String campos = normalizar(digitos(endereco[0]) + " " + endereco[0] + " " + endereco[1] + " " + endereco[2] + " "
					+ endereco[3] + " " + endereco[4]);
			boolean todas = texto.trim().length() > 0;
			for (String palavra : palavras) {
				if (!palavra.isEmpty() && !campos.contains(palavra))
					todas = false;
			}
			if (todas)
				saida.append(saida.length() > 1 ? "," : "").append(json(endereco));
		}
		responder(troca, 200, saida.append("]").toString());
	}

	private static String json(String[] e) {
		return "{\"cep\":" + texto(e[0]) + ",\"logradouro\":" + texto(e[1]) + ",\"bairro\":" + texto(e[2]) + ",\"cidade\":"
				+ texto(e[3]) + ",\"uf\":" + texto(e[4]) + ",\"ibge\":" + texto(e[5]) + "}";
	}

	private static String erro(String mensagem) {
		return "{\"erro\":" + texto(mensagem) + "}";
	}

	private static String texto(String valor) {
		return "\"" + valor.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String digitos(String valor) {
		return valor.replaceAll("[^0-9]", "");
	}

	private static String normalizar(String valor) {
		return Normalizer.normalize(valor, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}

	private static void responder(HttpExchange troca, int status, String corpo) throws java.io.IOException {
		byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		troca.sendResponseHeaders(status, bytes.length);
		try (OutputStream saida = troca.getResponseBody()) {
			saida.write(bytes);
		}
	}

	public static void main(String[] args) throws Exception {
		int porta = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("cep.porta", 8095);
		String arquivo = args.length > 1 ? args[1] : System.getProperty("cep.arquivo", "stubs/cepserver/ceps.csv");
		CepServer servidor = new CepServer(System.getProperty("cep.host", "127.0.0.1"), porta, arquivo);
		servidor.start();
		System.out.println("cepserver: listening on " + System.getProperty("cep.host", "127.0.0.1") + ":" + servidor.getPorta());
	}
}
