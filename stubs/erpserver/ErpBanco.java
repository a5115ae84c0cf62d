// Stands in for the company's ERP server: JDBC access to its Firebird database.
package erpserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Linhas do banco como JSON (colunas pelo nome/alias em maiusculas; datas "yyyy-MM-dd", data e hora
 * "yyyy-MM-dd HH:mm:ss") e gravacao de registros JSON nas tabelas (chaves que nao sao colunas ficam de fora).
 */
final class ErpBanco {

	/** Formatos aceitos para datas vindas dos dispositivos (o SQLite do app grava yyyy\MM\dd). */
	private static final String[] FORMATOS_DATA = { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss",
			"dd/MM/yyyy HH:mm:ss", "yyyy-MM-dd HH:mm", "dd/MM/yyyy HH:mm", "yyyy-MM-dd", "dd/MM/yyyy", "dd.MM.yyyy",
			"yyyy/MM/dd", "yyyy\\MM\\dd HH:mm:ss", "yyyy\\MM\\dd", "HH:mm:ss" };

	/** Colunas (nome -> java.sql.Types) de cada tabela, lidas uma vez. */
	private static final Map<String, Map<String, Integer>> COLUNAS = new ConcurrentHashMap<>();

	private ErpBanco() {
	}

	static JSONArray linhas(Connection c, String sql, Object... parametros) throws Exception {
		try (PreparedStatement ps = preparar(c, sql, parametros); ResultSet rs = ps.executeQuery()) {
			return linhas(rs);
		}
	}

	/** Linhas de um select vindo do dispositivo, executado como veio (dialeto do Firebird). */
	static JSONArray consulta(Connection c, String sql) throws Exception {
		try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			return linhas(rs);
		}
	}

	/** Primeira linha, ou null. */
	static JSONObject linha(Connection c, String sql, Object... parametros) throws Exception {
		JSONArray linhas = linhas(c, sql, parametros);
		return linhas.length() == 0 ? null : linhas.getJSONObject(0);
	}

	/** Primeira coluna da primeira linha, ou null. */
	static Object valor(Connection c, String sql, Object... parametros) throws Exception {
		try (PreparedStatement ps = preparar(c, sql, parametros); ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	static int executar(Connection c, String sql, Object... parametros) throws Exception {
		try (PreparedStatement ps = preparar(c, sql, parametros)) {
			return ps.executeUpdate();
		}
	}

	static int novoId(Connection c) throws Exception {
		return ((Number) valor(c, "select next value for SEQ_ERP from RDB$DATABASE")).intValue();
	}

	/** Nome de tabela do ERP (maiusculas); so letras, digitos e "_". */
	static String tabela(String nome) throws ErpErro {
		if (nome == null || !nome.matches("[A-Za-z_][A-Za-z0-9_]*"))
			throw new ErpErro("Tabela invalida: " + nome);
		return nome.toUpperCase(Locale.ROOT);
	}

	static Map<String, Integer> colunas(Connection c, String tabela) throws Exception {
		Map<String, Integer> colunas = COLUNAS.get(tabela);
		if (colunas != null) return colunas;
		colunas = new LinkedHashMap<>();
		try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("select * from " + tabela + " where 1 = 0")) {
			ResultSetMetaData md = rs.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++)
				colunas.put(md.getColumnName(i).toUpperCase(Locale.ROOT), md.getColumnType(i));
		}
		COLUNAS.put(tabela, colunas);
		return colunas;
	}

	/** Insere o registro na linha ID = id; a chave "_id" do dispositivo e as que nao sao colunas ficam de fora. */
	static void inserir(Connection c, String tabela, JSONObject registro, int id) throws Exception {
		List<String> nomes = new ArrayList<>();
		List<Object> valores = new ArrayList<>();
		campos(c, tabela, registro, nomes, valores);
		StringBuilder sql = new StringBuilder("insert into " + tabela + " (ID");
		for (String n : nomes) sql.append(", ").append(n);
		sql.append(") values (?");
		for (int i = 0; i < nomes.size(); i++) sql.append(", ?");
		valores.add(0, id);
		executar(c, sql.append(")").toString(), valores.toArray());
	}

	/** Atualiza as colunas do registro nas linhas campoChave = valorChave; devolve quantas linhas mudaram. */
	static int atualizar(Connection c, String tabela, JSONObject registro, String campoChave, Object valorChave) throws Exception {
		List<String> nomes = new ArrayList<>();
		List<Object> valores = new ArrayList<>();
		campos(c, tabela, registro, nomes, valores);
		Integer tipoChave = colunas(c, tabela).get(campoChave);
		if (tipoChave == null) throw new ErpErro("Campo " + campoChave + " nao existe em " + tabela);
		if (nomes.isEmpty()) return ((Number) valor(c, "select count(*) from " + tabela + " where " + campoChave + " = ?",
				paraBanco(valorChave, tipoChave))).intValue();
		StringBuilder sql = new StringBuilder("update " + tabela + " set ");
		for (int i = 0; i < nomes.size(); i++) sql.append(i == 0 ? "" : ", ").append(nomes.get(i)).append(" = ?");
		valores.add(paraBanco(valorChave, tipoChave));
		return executar(c, sql.append(" where ").append(campoChave).append(" = ?").toString(), valores.toArray());
	}

	/** Colunas do registro que existem na tabela (sem diferenca de maiusculas), menos o ID, com os valores convertidos. */
	private static void campos(Connection c, String tabela, JSONObject registro, List<String> nomes, List<Object> valores)
			throws Exception {
		Map<String, Integer> colunas = colunas(c, tabela);
		for (Iterator<String> it = registro.keys(); it.hasNext(); ) {
			String chave = it.next();
			String coluna = chave.toUpperCase(Locale.ROOT);
			if (chave.equals("_id") || coluna.equals("ID") || !colunas.containsKey(coluna)) continue;
			nomes.add(coluna);
			valores.add(paraBanco(registro.opt(chave), colunas.get(coluna)));
		}
	}

	/** Valor JSON convertido para o tipo da coluna. */
	static Object paraBanco(Object v, int tipo) throws Exception {
		if (v == null || v == JSONObject.NULL) return null;
		boolean texto = tipo == Types.CHAR || tipo == Types.VARCHAR || tipo == Types.LONGVARCHAR || tipo == Types.CLOB
				|| tipo == Types.BLOB;
		if (v instanceof Boolean) return texto ? ((Boolean) v ? "S" : "N") : ((Boolean) v ? 1 : 0);
		if (texto) return v.toString();
		String s = v.toString().trim();
		if (s.isEmpty()) return null;
		switch (tipo) {
			case Types.DATE:
				return new java.sql.Date(data(v).getTime());
			case Types.TIMESTAMP:
				return new Timestamp(data(v).getTime());
			case Types.TIME:
				return new Time(data(v).getTime());
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
				return new BigDecimal(s).longValue();
			default:
				return new BigDecimal(s);
		}
	}

	/** Data de um numero (milissegundos) ou de um texto num dos FORMATOS_DATA. */
	static Date data(Object v) throws ErpErro {
		if (v instanceof Number) return new Date(((Number) v).longValue());
		String s = v.toString().trim();
		for (String formato : FORMATOS_DATA) {
			SimpleDateFormat f = new SimpleDateFormat(formato, Locale.US);
			f.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = f.parse(s, pos);
			if (d != null && pos.getIndex() == s.length()) return d;
		}
		throw new ErpErro("Data invalida: " + s);
	}

	static String formatar(Date d, String formato) {
		return new SimpleDateFormat(formato, Locale.US).format(d);
	}

	private static PreparedStatement preparar(Connection c, String sql, Object... parametros) throws Exception {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < parametros.length; i++) {
			if (parametros[i] == null) ps.setNull(i + 1, Types.NULL);
			else ps.setObject(i + 1, parametros[i]);
		}
		return ps;
	}

	private static JSONArray linhas(ResultSet rs) throws Exception {
		ResultSetMetaData md = rs.getMetaData();
		JSONArray linhas = new JSONArray();
		while (rs.next()) {
			JSONObject linha = new JSONObject();
			for (int i = 1; i <= md.getColumnCount(); i++)
				linha.put(md.getColumnLabel(i).toUpperCase(Locale.ROOT), paraJson(rs.getObject(i)));
			linhas.put(linha);
		}
		return linhas;
	}

	private static Object paraJson(Object v) {
		if (v == null) return JSONObject.NULL;
		if (v instanceof Timestamp) return formatar((Timestamp) v, "yyyy-MM-dd HH:mm:ss");
		if (v instanceof java.sql.Date) return formatar((java.sql.Date) v, "yyyy-MM-dd");
		if (v instanceof Time) return formatar((Time) v, "HH:mm:ss");
		if (v instanceof BigDecimal) {
			BigDecimal n = (BigDecimal) v;
			return n.scale() <= 0 ? (Object) n.longValue() : (Object) n.doubleValue();
		}
		if (v instanceof Number || v instanceof Boolean || v instanceof String) return v;
		if (v instanceof byte[]) return java.util.Base64.getEncoder().encodeToString((byte[]) v);
		return v.toString();
	}
}
