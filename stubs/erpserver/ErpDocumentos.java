// Stands in for the company's ERP server: the documents it hands out (order and list PDFs, fiscal stand-in XML).
package erpserver;

import static erpserver.ErpBanco.linha;
import static erpserver.ErpBanco.linhas;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** PDFs de texto (Courier, A4), XML do documento fiscal de testes e a pagina de acompanhamento do pedido. */
final class ErpDocumentos {

	private static final String[] STATUS_PEDIDO = { "Digitacao", "Aberto", "Baixado", "Cancelado", "Faturado" };
	private static final int LINHAS_POR_PAGINA = 64;

	private ErpDocumentos() {
	}

	/** O pedido com cabecalho da empresa, cliente, itens e totais. O layout pedido aparece no rodape. */
	static byte[] pdfPedido(Connection con, Integer pedidoId, Integer layoutId) throws Exception {
		JSONObject p = linha(con, "select P.*, E.RAZAO_SOCIAL EMPRESA, E.CNPJ_CPF EMPRESA_CNPJ, C.RAZAO_SOCIAL CLIENTE,"
				+ " C.CNPJ_CPF CLIENTE_CNPJ, V.FANTASIA VENDEDOR, F.DESCRICAO PRAZO from PEDIDO P"
				+ " left join CADASTRO E on (E.ID = P.FK_EMPRESA) left join CADASTRO C on (C.ID = P.FK_CADASTRO)"
				+ " left join CADASTRO V on (V.ID = coalesce(P.FK_VENDEDOR, P.FK_VENDEDOR_EXTERNO)) left join FATURA_PRAZO F on (F.ID = P.FK_FATURA_PRAZO)"
				+ " where P.ID = ?", pedidoId);
		if (p == null) throw new ErpErro("Pedido " + pedidoId + " nao encontrado");
		List<String> l = new ArrayList<>();
		l.add(texto(p, "EMPRESA") + "  CNPJ " + texto(p, "EMPRESA_CNPJ"));
		l.add("");
		l.add("PEDIDO " + texto(p, "NRO_PEDIDO") + "   Emissao " + texto(p, "DATA_EMISSAO") + "   Situacao "
				+ status(p.optInt("STATUS")));
		l.add("Cliente : " + texto(p, "CLIENTE") + "  " + texto(p, "CLIENTE_CNPJ"));
		l.add("Vendedor: " + texto(p, "VENDEDOR") + "   Prazo: " + texto(p, "PRAZO"));
		l.add("");
		l.add(String.format(Locale.ROOT, "%-4s %-40s %10s %11s %12s", "Seq", "Produto", "Qtde", "Unitario", "Total"));
		JSONArray itens = linhas(con, "select I.SEQUENCIA, PR.DESCRICAO, I.QUANTIDADE, I.VALOR_UNITARIO, I.VALOR_DESCONTO"
				+ " from PEDIDO_ITEM I left join PRODUTO PR on (PR.ID = I.FK_PRODUTO) where I.FK_PEDIDO = ? order by I.SEQUENCIA, I.ID",
				pedidoId);
		for (int i = 0; i < itens.length(); i++) {
			JSONObject it = itens.getJSONObject(i);
			double total = it.getDouble("QUANTIDADE") * it.getDouble("VALOR_UNITARIO") - it.optDouble("VALOR_DESCONTO", 0);
			l.add(String.format(Locale.ROOT, "%-4s %-40.40s %10.3f %11.2f %12.2f", it.opt("SEQUENCIA"), texto(it, "DESCRICAO"),
					it.getDouble("QUANTIDADE"), it.getDouble("VALOR_UNITARIO"), total));
		}
		l.add("");
		l.add(String.format(Locale.ROOT, "Produtos %.2f   Desconto %.2f   Acrescimo %.2f   TOTAL %.2f", p.optDouble("TOTAL_PRODUTO", 0),
				p.optDouble("TOTAL_DESCONTO", 0), p.optDouble("TOTAL_ACRESCIMO", 0), p.optDouble("TOTAL_PEDIDO", 0)));
		if (!texto(p, "OBSERVACAO").isEmpty()) l.add("Obs: " + texto(p, "OBSERVACAO"));
		if (layoutId != null) l.add("Layout " + layoutId);
		return pdf(l);
	}

	/** A lista (escolar ou de vendas) com os produtos, precos da tabela da lista, descontos e total. */
	static byte[] pdfLista(Connection con, Integer listaId) throws Exception {
		JSONObject lst = linha(con, "select L.*, E.FANTASIA EMPRESA, ES.DESCRICAO ESCOLA, S.DESCRICAO SERIE, TP.DESCRICAO TABELA"
				+ " from PRODUTO_LISTA L left join CADASTRO E on (E.ID = L.FK_EMPRESA)"
				+ " left join CADASTRO_ESCOLA ES on (ES.ID = L.FK_CADASTRO_ESCOLA) left join LISTA_ESCOLAR_SERIE S on (S.ID = L.FK_SERIE)"
				+ " left join TABELA_PRECO TP on (TP.ID = L.FK_TABELA_PRECO) where L.ID = ?", listaId);
		if (lst == null) throw new ErpErro("Lista " + listaId + " nao encontrada");
		List<String> l = new ArrayList<>();
		l.add(texto(lst, "EMPRESA"));
		l.add("");
		l.add("LISTA " + texto(lst, "DESCRICAO") + "   Ano " + texto(lst, "ANO"));
		if (!lst.isNull("ESCOLA")) l.add("Escola: " + texto(lst, "ESCOLA") + "   Serie: " + texto(lst, "SERIE"));
		l.add("Tabela de preco: " + texto(lst, "TABELA"));
		l.add("");
		l.add(String.format(Locale.ROOT, "%-44s %8s %10s %7s %12s", "Produto", "Qtde", "Unitario", "Desc%", "Total"));
		JSONArray itens = linhas(con, "select PR.DESCRICAO, LI.QUANTIDADE, LI.PERCENTUAL_DESCONTO, PP.VALOR from PRODUTO_LISTA_ITEM LI"
				+ " left join PRODUTO PR on (PR.ID = LI.FK_PRODUTO) left join PRODUTO_PRECO PP on (PP.FK_PRODUTO = LI.FK_PRODUTO"
				+ " and PP.FK_TABELA_PRECO = ?) where LI.FK_PRODUTO_LISTA = ? order by LI.SEQUENCIA, LI.ID",
				lst.opt("FK_TABELA_PRECO"), listaId);
		double soma = 0;
		for (int i = 0; i < itens.length(); i++) {
			JSONObject it = itens.getJSONObject(i);
			double valor = it.optDouble("VALOR", 0), qtde = it.getDouble("QUANTIDADE");
			double total = qtde * valor * (1 - it.optDouble("PERCENTUAL_DESCONTO", 0) / 100);
			soma += total;
			l.add(String.format(Locale.ROOT, "%-44.44s %8.3f %10.2f %7.2f %12.2f", texto(it, "DESCRICAO"), qtde, valor,
					it.optDouble("PERCENTUAL_DESCONTO", 0), total));
		}
		l.add("");
		double desconto = lst.optDouble("DESCONTO_PERCENTUAL", 0);
		l.add(String.format(Locale.ROOT, "Total %.2f   Desconto da lista %.2f%%   Total liquido %.2f", soma, desconto,
				soma * (1 - desconto / 100)));
		return pdf(l);
	}

	/** Texto da pagina de acompanhamento do pedido (link de GerarLink). */
	static String acompanhamento(Connection con, int pedidoId) throws Exception {
		JSONObject p = linha(con, "select P.NRO_PEDIDO, P.STATUS, P.DATA_EMISSAO, P.TOTAL_PEDIDO, E.FANTASIA EMPRESA from PEDIDO P"
				+ " left join CADASTRO E on (E.ID = P.FK_EMPRESA) where P.ID = ?", pedidoId);
		if (p == null) throw new ErpErro("Pedido " + pedidoId + " nao encontrado");
		return texto(p, "EMPRESA") + "\nPedido " + texto(p, "NRO_PEDIDO") + "\nEmissao " + texto(p, "DATA_EMISSAO")
				+ "\nSituacao " + status(p.optInt("STATUS")) + String.format(Locale.ROOT, "\nTotal %.2f\n", p.optDouble("TOTAL_PEDIDO", 0));
	}

	/** Chave de acesso de 44 digitos (UF 35, AAMM, CNPJ, modelo, serie, numero, emissao normal, codigo, digito mod 11). */
	static String chaveAcesso(String cnpj, int modelo, int serie, int numero, int codigo) {
		String digitos = cnpj.replaceAll("[^0-9]", "");
		// The state code is fixed at 35 and the issue type at 1 for every issuer, whereas a real
		// access key takes its state code from the issuer; the check digit still follows the usual
		// modulo 11 rule, where a result of 10 or 11 becomes 0.
		String base = "35" + ErpBanco.formatar(new Date(), "yyMM") + String.format("%14s", digitos).replace(' ', '0')
				+ String.format("%02d%03d%09d1%08d", modelo, serie, numero, codigo % 100000000);
		int soma = 0, peso = 2;
		for (int i = base.length() - 1; i >= 0; i--) {
			soma += (base.charAt(i) - '0') * peso;
			peso = peso == 9 ? 2 : peso + 1;
		}
		int dv = 11 - soma % 11;
		return base + (dv >= 10 ? 0 : dv);
	}

	/** XML do documento fiscal montado com os dados do pedido (sem assinatura nem protocolo de autorizacao). */
	static String xmlNota(Connection con, JSONObject p, JSONObject emitente, int modelo, int numero, String chave,
			String destinatario) throws Exception {
		// The XML gets no digital signature and is never sent to SEFAZ, so unlike an issued NFC-e
		// it carries no authorization protocol.
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		x.append("<NFe xmlns=\"http://www.portalfiscal.inf.br/nfe\"><infNFe versao=\"4.00\" Id=\"NFe").append(chave).append("\">");
		x.append("<ide><cUF>35</cUF><mod>").append(modelo).append("</mod><serie>1</serie><nNF>").append(numero)
				.append("</nNF><dhEmi>").append(ErpBanco.formatar(new Date(), "yyyy-MM-dd'T'HH:mm:ssXXX"))
				.append("</dhEmi><tpAmb>2</tpAmb></ide>");
		x.append("<emit><CNPJ>").append(emitente == null ? "" : texto(emitente, "CNPJ_CPF")).append("</CNPJ><xNome>")
				.append(xml(emitente == null ? "" : texto(emitente, "RAZAO_SOCIAL"))).append("</xNome></emit>");
		if (destinatario != null)
			x.append("<dest><").append(destinatario.length() == 11 ? "CPF" : "CNPJ").append(">").append(destinatario).append("</")
					.append(destinatario.length() == 11 ? "CPF" : "CNPJ").append("></dest>");
		JSONArray itens = linhas(con, "select I.FK_PRODUTO, PR.DESCRICAO, I.QUANTIDADE, I.VALOR_UNITARIO, I.VALOR_DESCONTO"
				+ " from PEDIDO_ITEM I left join PRODUTO PR on (PR.ID = I.FK_PRODUTO) where I.FK_PEDIDO = ? order by I.SEQUENCIA, I.ID",
				p.getInt("ID"));
		for (int i = 0; i < itens.length(); i++) {
			JSONObject it = itens.getJSONObject(i);
			x.append("<det nItem=\"").append(i + 1).append("\"><prod><cProd>").append(it.opt("FK_PRODUTO")).append("</cProd><xProd>")
					.append(xml(texto(it, "DESCRICAO"))).append("</xProd>")
					.append(String.format(Locale.ROOT, "<qCom>%.4f</qCom><vUnCom>%.2f</vUnCom><vProd>%.2f</vProd><vDesc>%.2f</vDesc>",
							it.getDouble("QUANTIDADE"), it.getDouble("VALOR_UNITARIO"),
							it.getDouble("QUANTIDADE") * it.getDouble("VALOR_UNITARIO"), it.optDouble("VALOR_DESCONTO", 0)))
					.append("</prod></det>");
		}
		x.append(String.format(Locale.ROOT, "<total><ICMSTot><vProd>%.2f</vProd><vDesc>%.2f</vDesc><vNF>%.2f</vNF></ICMSTot></total>",
				p.optDouble("TOTAL_PRODUTO", 0), p.optDouble("TOTAL_DESCONTO", 0), p.optDouble("TOTAL_PEDIDO", 0)));
		return x.append("</infNFe></NFe>").toString();
	}

	/** PDF de texto: Courier 9 pt, LINHAS_POR_PAGINA linhas por pagina A4. */
	static byte[] pdf(List<String> linhas) {
		List<String> objetos = new ArrayList<>();
		int paginas = Math.max(1, (linhas.size() + LINHAS_POR_PAGINA - 1) / LINHAS_POR_PAGINA);
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < paginas; i++) kids.append(4 + 2 * i).append(" 0 R ");
		objetos.add("<< /Type /Catalog /Pages 2 0 R >>");
		objetos.add("<< /Type /Pages /Kids [" + kids + "] /Count " + paginas + " >>");
		objetos.add("<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>");
		for (int i = 0; i < paginas; i++) {
			StringBuilder conteudo = new StringBuilder("BT /F1 9 Tf 11 TL 36 806 Td\n");
			for (String linha : linhas.subList(i * LINHAS_POR_PAGINA, Math.min(linhas.size(), (i + 1) * LINHAS_POR_PAGINA)))
				conteudo.append('(').append(linha.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
			conteudo.append("ET");
			objetos.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
					+ (5 + 2 * i) + " 0 R >>");
			objetos.add("<< /Length " + conteudo.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + conteudo
					+ "\nendstream");
		}
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		List<Integer> posicoes = new ArrayList<>();
		escrever(saida, "%PDF-1.4\n");
		for (int i = 0; i < objetos.size(); i++) {
			posicoes.add(saida.size());
			escrever(saida, (i + 1) + " 0 obj\n" + objetos.get(i) + "\nendobj\n");
		}
		int xref = saida.size();
		StringBuilder fim = new StringBuilder("xref\n0 " + (objetos.size() + 1) + "\n0000000000 65535 f \n");
		for (int posicao : posicoes) fim.append(String.format("%010d 00000 n \n", posicao));
		fim.append("trailer\n<< /Size ").append(objetos.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		escrever(saida, fim.toString());
		return saida.toByteArray();
	}

	private static void escrever(ByteArrayOutputStream saida, String texto) {
		byte[] b = texto.getBytes(StandardCharsets.ISO_8859_1);
		saida.write(b, 0, b.length);
	}

	/** Texto da coluna; "" quando e null. */
	static String texto(JSONObject linha, String coluna) {
		Object v = linha.opt(coluna);
		return v == null || JSONObject.NULL.equals(v) ? "" : v.toString();
	}

	private static String status(int status) {
		return status >= 0 && status < STATUS_PEDIDO.length ? STATUS_PEDIDO[status] : String.valueOf(status);
	}

	private static String xml(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
