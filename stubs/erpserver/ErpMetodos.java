// Stands in for the company's ERP server: its server methods (the DataSnap calls of DSProxy.TfOtr_ServerMethodsUnit).
package erpserver;

import static erpserver.ErpBanco.executar;
import static erpserver.ErpDocumentos.texto;
import static erpserver.ErpBanco.linha;
import static erpserver.ErpBanco.linhas;
import static erpserver.ErpBanco.novoId;
import static erpserver.ErpBanco.tabela;
import static erpserver.ErpBanco.valor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Tabela de despacho nome do metodo -> implementacao. Argumentos na ordem do DSProxy; respostas com os campos
 * das classes *Returns (returnValue, pErros, p...). Enumeracoes gravadas pelo ordinal do app: PEDIDO.STATUS
 * (TiposComum.PedidoStatus), CONTA.ORIGEM (ContaOrigem), pTrocaPDVTipo (TrocaPDVTipo).
 */
final class ErpMetodos {

	interface Metodo {
		JSONObject executar(Chamada c) throws Exception;
	}

	static final int PEDIDO_DIGITACAO = 0, PEDIDO_ABERTO = 1, PEDIDO_BAIXADO = 2, PEDIDO_CANCELADO = 3, PEDIDO_FATURADO = 4;
	static final int CONTA_RECEBER = 0;
	static final int TROCA_SIMPLES = 0;
	static final String RECUSA_TOKEN = "Servico de codigo de liberacao (token) nao disponivel: este servidor nao concede nem valida codigos de liberacao";

	static final Map<String, Metodo> METODOS = new HashMap<>();

	static {
		// sessao
		METODOS.put("EchoString", c -> new JSONObject().put("returnValue", c.texto(0)));
		METODOS.put("SetImagemLocal", c -> new JSONObject());
		METODOS.put("SetErro", c -> {
			String m = c.texto(0) == null ? "" : c.texto(0);
			executar(c.con(), "insert into SYS_LOG_ERRO (ID, DATA_HORA, USUARIO, MENSAGEM) values (?, current_timestamp, ?, ?)",
					novoId(c.con()), c.dispositivo, m.length() > 4000 ? m.substring(0, 4000) : m);
			return new JSONObject();
		});
		// servico de liberacao do fabricante: recusado
		for (String m : new String[] { "GetTokenConfig", "ValidaToken", "ValidaSemToken", "RecuperarToken" })
			METODOS.put(m, c -> {
				// Every release-code call fails with RECUSA_TOKEN, so this stub neither grants nor
				// checks codes, and any device flow that needs a valid code cannot finish against
				// it.
				throw new ErpErro(RECUSA_TOKEN);
			});
		METODOS.put("GetVersoesLancadas", c -> ok().put("pResult", linhas(c.con(),
				"select SISTEMA_ID, BUILD, LINK, DESENVOLVIMENTO, DATA_LANCAMENTO from SISTEMA_VERSAO order by SISTEMA_ID, BUILD desc")));
		METODOS.put("AtualizacaoAutomatica", c -> {
			JSONObject v = linha(c.con(), "select first 1 BUILD, LINK from SISTEMA_VERSAO where SISTEMA_ID = ?"
					+ " and (DESENVOLVIMENTO = 'N' or ? = 1) order by BUILD desc", c.inteiro(0), c.logico(1) ? 1 : 0);
			if (v == null) return falha("Nenhuma versao lancada para o sistema " + c.inteiro(0));
			return ok().put("pBuildUltima", v.getInt("BUILD")).put("pLink", v.opt("LINK"));
		});

		// leitura
		METODOS.put("GetRegistros", c -> {
			String t = tabela(c.texto(0));
			String sql = "select * from " + t + " where ID = ?";
			boolean porEmpresa = c.texto(1) != null && !c.texto(1).trim().isEmpty()
					&& ErpBanco.colunas(c.con(), t).containsKey("FK_EMPRESA");
			try {
				return ok().put("pResult", porEmpresa
						? linhas(c.con(), sql + " and FK_EMPRESA = ?", Long.valueOf(c.texto(2).trim()), Long.valueOf(c.texto(1).trim()))
						: linhas(c.con(), sql, Long.valueOf(c.texto(2).trim())));
			} catch (SQLException e) {
				return falha(e.getMessage());
			}
		});
		METODOS.put("GetRegistrosSQL", c -> {
			try {
				return ok().put("pResult", ErpBanco.consulta(c.con(), c.texto(0)));
			} catch (SQLException e) {
				return falha(e.getMessage());
			}
		});
		METODOS.put("AbrirPedido", c -> {
			JSONObject p = pedido(c.con(), c.inteiro(0));
			return p == null ? falha("Pedido " + c.inteiro(0) + " nao encontrado") : ok().put("pPedido", p);
		});
		METODOS.put("AbrirFichaDadosPadrao", c -> {
			Object id = valor(c.con(), "select first 1 ID from PEDIDO where NRO_FICHA = ? and FK_EMPRESA = ? and STATUS in (?, ?)"
					+ " order by ID desc", String.valueOf(c.inteiro(0)), c.inteiro(4), PEDIDO_DIGITACAO, PEDIDO_ABERTO);
			return id == null ? falha("Ficha " + c.inteiro(0) + " sem pedido aberto")
					: ok().put("pPedido", pedido(c.con(), ((Number) id).intValue()));
		});
		METODOS.put("AbrirCaixa", c -> {
			JSONObject caixa = linha(c.con(), "select * from CAIXA where ID = ?", c.inteiro(0));
			if (caixa == null) throw new ErpErro("Caixa " + c.inteiro(0) + " nao encontrado");
			caixa.put("CAIXA_ITEM", linhas(c.con(), "select * from CAIXA_ITEM where FK_CAIXA = ? order by ID", c.inteiro(0)));
			return new JSONObject().put("returnValue", caixa);
		});
		METODOS.put("GetEstoqueTodasEmpresas", c -> ok().put("pResult", linhas(c.con(),
				"select E.FANTASIA EMPRESA, PE.QUANTIDADE from PRODUTO_ESTOQUE PE inner join CADASTRO E on (E.ID = PE.FK_EMPRESA)"
						+ " where PE.FK_PRODUTO = ? order by E.FANTASIA", c.inteiro(0))));
		METODOS.put("GetLocalizacao", c -> ok().put("pLocalizacao", JSONObject.wrap(valor(c.con(),
				"select LOCALIZACAO from PRODUTO_ESTOQUE where FK_PRODUTO = ? and FK_EMPRESA = ?", c.inteiro(0), c.inteiro(1)))));
		METODOS.put("SetLocalizacao", c -> {
			JSONObject d = c.objeto(0);
			Integer produto = inteiro(campo(d, "PRODUTO_ID")), empresa = inteiro(campo(d, "EMPRESA_ID"));
			Object localizacao = JSONObject.NULL.equals(campo(d, "LOCALIZACAO")) ? null : campo(d, "LOCALIZACAO");
			if (executar(c.con(), "update PRODUTO_ESTOQUE set LOCALIZACAO = ? where FK_PRODUTO = ? and FK_EMPRESA = ?",
					localizacao, produto, empresa) == 0)
				executar(c.con(), "insert into PRODUTO_ESTOQUE (ID, FK_EMPRESA, FK_PRODUTO, QUANTIDADE, LOCALIZACAO) values (?, ?, ?, 0, ?)",
						novoId(c.con()), empresa, produto, localizacao);
			return ok();
		});
		METODOS.put("GetTrocaDevolucao", c -> {
			Object cadastro = valor(c.con(), "select FK_CADASTRO from PEDIDO where ID = ?", c.inteiro(0));
			if (cadastro == null) return falha("Pedido " + c.inteiro(0) + " nao encontrado");
			// pedidos de troca/devolucao do cliente ja baixados e ainda nao usados como pagamento
			JSONArray pedidos = linhas(c.con(), "select P.ID, P.TOTAL_PEDIDO from PEDIDO P inner join TIPO_PEDIDO TP"
					+ " on (TP.ID = P.FK_TIPO_PEDIDO) where TP.TROCA_DEVOLUCAO = 'S' and P.STATUS = ? and P.FK_CADASTRO = ?"
					+ " and P.ID <> ? and not exists (select 1 from PEDIDO U where U.FK_PEDIDO_TROCA_DEVOLUCAO = P.ID)"
					+ " order by P.ID", PEDIDO_BAIXADO, cadastro, c.inteiro(0));
			double credito = 0;
			for (int i = 0; i < pedidos.length(); i++)
				credito += pedidos.getJSONObject(i).getDouble("TOTAL_PEDIDO");
			return ok().put("pCredito", credito).put("pTrocaPDVTipo", TROCA_SIMPLES).put("pPedidos", pedidos);
		});

		// envio / gravacao
		METODOS.put("EnviarRegistro", ErpMetodos::enviarRegistro);
		METODOS.put("Update", c -> {
			int n = ErpBanco.atualizar(c.con(), tabela(c.texto(0)), c.objeto(3), tabela(c.texto(1)), c.texto(2));
			return n == 0 ? falha("Registro " + c.texto(2) + " nao encontrado em " + c.texto(0)) : ok();
		});
		METODOS.put("EstoqueAjuste", c -> {
			movimentarEstoque(c.con(), c.inteiro(2), c.inteiro(0), BigDecimal.valueOf(c.numero(3)));
			return ok();
		});
		METODOS.put("UpdateAgenda", c -> executar(c.con(), "update AGENDA set OBSERVACAO_PALM = ?, OBSERVACAO = ?, STATE = ?"
				+ " where ID = ?", c.texto(1), c.texto(2), c.inteiro(3), c.inteiro(0)) == 0
				? falha("Agenda " + c.inteiro(0) + " nao encontrada") : ok());

		// pedidos
		METODOS.put("GerarLink", c -> {
			String link = c.servidor.getLink() + "/acompanhamento/" + c.inteiro(0);
			if (executar(c.con(), "update PEDIDO set LINK_ACOMPANHAMENTO = ? where ID = ?", link, c.inteiro(0)) == 0)
				return falha("Pedido " + c.inteiro(0) + " nao encontrado");
			return ok().put("pLink", link);
		});
		METODOS.put("CnsPedidoChaveAcesso", c -> {
			Object id = valor(c.con(), "select first 1 FK_PEDIDO from NOTA_FISCAL where CHAVE_ACESSO = ?", c.texto(0));
			return id == null ? falha("Chave de acesso " + c.texto(0) + " nao encontrada") : ok().put("pPedidoId", id);
		});
		METODOS.put("BaixarPedido", ErpMetodos::baixarPedido);
		METODOS.put("CancelarPedido", ErpMetodos::cancelarPedido);
		METODOS.put("GetStatusNotaFiscal", c -> {
			JSONObject n = notaFiscal(c.con(), c.objeto(0));
			// notaFiscal builds the document from local rows only and never asks SEFAZ, unlike a
			// real NFC-e, which must be authorized there before use; the notice text tells the
			// device so.
			return ok().put("pNotaId", n.getInt("ID")).put("pAviso", "Documento fiscal " + n.get("NRO_NOTA")
					+ " gerado pelo servidor de testes, sem autorizacao da SEFAZ. Chave " + n.get("CHAVE_ACESSO"));
		});
		METODOS.put("getNotaFiscalXML", c -> {
			JSONObject n = notaFiscal(c.con(), c.objeto(0));
			return ok().put("pNotaId", n.getInt("ID")).put("pXMLFile", n.get("XML"));
		});
		METODOS.put("GetNfeXml", c -> {
			Object pedido = campo(c.objeto(0), "PEDIDO_ID");
			Object xml = valor(c.con(), "select first 1 XML from NOTA_FISCAL where FK_PEDIDO = ? order by ID desc", inteiro(pedido));
			if (xml == null) throw new ErpErro("Pedido " + pedido + " sem documento fiscal");
			return new JSONObject().put("returnValue", new JSONObject().put("XML_ARQUIVO", xml));
		});

		// impressao: impressoras do servidor sao dispositivos; o trabalho fica registrado em IMPRESSAO
		METODOS.put("GetImpressoras", c -> {
			JSONArray impressoras = new JSONArray();
			JSONArray linhas = linhas(c.con(), "select NOME from IMPRESSORA order by NOME");
			for (int i = 0; i < linhas.length(); i++)
				impressoras.put(new JSONObject().put("impressora", linhas.getJSONObject(i).getString("NOME")));
			return ok().put("pImpressoras", new JSONObject().put("impressoras", impressoras));
		});
		METODOS.put("Imprimir", c -> imprimir(c, "PEDIDO", c.inteiro(0), null, c.texto(1), c.inteiro(2), 1));
		METODOS.put("ImprimirLista", c -> imprimir(c, "PRODUTO_LISTA", c.inteiro(0), null, c.texto(1), c.inteiro(2),
				c.inteiro(3) == null ? 1 : c.inteiro(3)));
		METODOS.put("ImprimirCaixaMovimento", c -> imprimir(c, "CAIXA_ITEM", c.inteiro(0), c.inteiro(1), c.texto(2), null, 1));
		METODOS.put("ImprimirCaixaFechamento", c -> imprimir(c, "CAIXA", c.inteiro(0), c.inteiro(1), c.texto(2), null, 1));
		METODOS.put("ImprimirTextoByLayoutId", c -> arquivo(ErpDocumentos.pdfPedido(c.con(), c.inteiro(0), c.inteiro(1))));
		METODOS.put("CompartilharListaEscolar", c -> arquivo(ErpDocumentos.pdfLista(c.con(), c.inteiro(0))));
	}

	private ErpMetodos() {
	}

	// ---------------------------------------------------------------- envio

	/** Grava um registro do dispositivo; ids locais negativos ganham id novo do servidor (lembrado em ENVIO_ID). */
	private static JSONObject enviarRegistro(Chamada c) throws Exception {
		Connection con = c.con();
		String t = tabela(c.texto(0));
		String operacao = c.texto(1) == null ? "" : c.texto(1).toUpperCase(Locale.ROOT);
		Integer idLocal = c.inteiro(2);
		Integer id = idServidor(c, t, idLocal);
		if (operacao.equals("D")) {
			Object pedido = t.equals("PEDIDO_ITEM") && id != null
					? valor(con, "select FK_PEDIDO from PEDIDO_ITEM where ID = ?", id) : null;
			if (id != null) executar(con, "delete from " + t + " where ID = ?", id);
			if (pedido != null && c.logico(5)) recalcularPedido(con, ((Number) pedido).intValue());
			return ok().put("pIDNovo", JSONObject.wrap(id));
		}
		JSONObject registro = c.objeto(4);
		if (registro == null) throw new ErpErro("Registro de " + t + " sem dados");
		trocarChaves(c, registro);
		// pedido ja fechado no servidor (baixado, cancelado, faturado) nao aceita alteracao do dispositivo
		Object fechado = t.equals("PEDIDO") && id != null ? valor(con, "select STATUS from PEDIDO where ID = ?", id) : null;
		if (fechado != null && ((Number) fechado).intValue() >= PEDIDO_BAIXADO) throw new ErpErro("Erro pedido fechado: pedido " + id);
		if (id != null && valor(con, "select ID from " + t + " where ID = ?", id) != null)
			ErpBanco.atualizar(con, t, registro, "ID", id);
		else {
			if (id == null) {
				id = novoId(con);
				if (idLocal != null)
					executar(con, "insert into ENVIO_ID (DISPOSITIVO, TABELA, ID_LOCAL, ID_NOVO) values (?, ?, ?, ?)",
							c.dispositivo, t, idLocal, id);
			}
			if (t.equals("PEDIDO") && String.valueOf(campo(registro, "NRO_PEDIDO")).trim().matches("|null"))
				definir(registro, "NRO_PEDIDO", String.valueOf(id));
			ErpBanco.inserir(con, t, registro, id);
		}
		if (c.logico(5)) {
			Integer pedido = t.equals("PEDIDO") ? id : t.equals("PEDIDO_ITEM") ? inteiro(campo(registro, "FK_PEDIDO")) : null;
			if (pedido != null) recalcularPedido(con, pedido);
		}
		return ok().put("pIDNovo", id);
	}

	/** Id no servidor de um id do dispositivo: o proprio, se positivo; o dado em envio anterior, se negativo (ou null). */
	private static Integer idServidor(Chamada c, String tabela, Integer idLocal) throws Exception {
		if (idLocal == null || idLocal >= 0) return idLocal;
		Object novo = valor(c.con(), "select ID_NOVO from ENVIO_ID where DISPOSITIVO = ? and TABELA = ? and ID_LOCAL = ?",
				c.dispositivo, tabela, idLocal);
		return novo == null ? null : ((Number) novo).intValue();
	}

	/** Chaves estrangeiras negativas (FK_PEDIDO, FK_CADASTRO, FK_CAIXA...) apontam para o id novo do registro mestre. */
	private static void trocarChaves(Chamada c, JSONObject registro) throws Exception {
		for (Iterator<String> it = registro.keys(); it.hasNext(); ) {
			String chave = it.next();
			Integer v = chave.toUpperCase(Locale.ROOT).startsWith("FK_") ? inteiro(registro.opt(chave)) : null;
			if (v == null || v >= 0) continue;
			String mestre = chave.substring(3).toUpperCase(Locale.ROOT);
			Integer novo = idServidor(c, mestre, v);
			if (novo == null) throw new ErpErro("Registro " + v + " de " + mestre + " ainda nao foi enviado");
			registro.put(chave, novo);
		}
	}

	/**
	 * Totais do pedido a partir dos itens; TOTAL_DESCONTO, TOTAL_ACRESCIMO e TOTAL_FLEX sao os do proprio pedido, como
	 * o aparelho os calculou (o flex depende da configuracao do aparelho: itens - desconto + acrescimo, ou zero).
	 */
	private static void recalcularPedido(Connection con, int pedido) throws Exception {
		String itens = " from PEDIDO_ITEM I where I.FK_PEDIDO = P.ID)";
		executar(con, "update PEDIDO P set"
				+ " TOTAL_PRODUTO = (select coalesce(sum(I.VALOR_UNITARIO * I.QUANTIDADE), 0)" + itens + ","
				+ " TOTAL_PEDIDO = (select coalesce(sum(I.VALOR_UNITARIO * I.QUANTIDADE - I.VALOR_DESCONTO + I.VALOR_ACRESCIMO), 0)"
				+ itens + " - P.TOTAL_DESCONTO + P.TOTAL_ACRESCIMO + P.TOTAL_FRETE + P.TOTAL_IPI + P.TOTAL_SUBS_TRIB_VALOR"
				+ " + P.DISPESAS_DIVERSAS + P.TOTAL_SEGURO"
				+ " where P.ID = ?", pedido);
	}

	/** Soma a quantidade (negativa para saida) ao estoque do produto na empresa; devolve o saldo. */
	private static BigDecimal movimentarEstoque(Connection con, Integer empresa, Integer produto, BigDecimal quantidade)
			throws Exception {
		if (executar(con, "update PRODUTO_ESTOQUE set QUANTIDADE = QUANTIDADE + ? where FK_EMPRESA = ? and FK_PRODUTO = ?",
				quantidade, empresa, produto) == 0)
			executar(con, "insert into PRODUTO_ESTOQUE (ID, FK_EMPRESA, FK_PRODUTO, QUANTIDADE) values (?, ?, ?, ?)",
					novoId(con), empresa, produto, quantidade);
		return (BigDecimal) valor(con, "select QUANTIDADE from PRODUTO_ESTOQUE where FK_EMPRESA = ? and FK_PRODUTO = ?",
				empresa, produto);
	}

	// ---------------------------------------------------------------- pedidos

	/** Linha PEDIDO com "PEDIDO_ITEM": [linhas], ou null. */
	static JSONObject pedido(Connection con, Integer id) throws Exception {
		JSONObject p = linha(con, "select * from PEDIDO where ID = ?", id);
		if (p != null) p.put("PEDIDO_ITEM", linhas(con, "select * from PEDIDO_ITEM where FK_PEDIDO = ? order by SEQUENCIA, ID", id));
		return p;
	}

	private static void logStatus(Connection con, int pedido, Integer usuario, int status) throws Exception {
		executar(con, "insert into PEDIDO_STATUS_LOG (ID, FK_PEDIDO, FK_USUARIO, DATA_HORA, TIPO, STATUS)"
				+ " values (?, ?, ?, current_timestamp, 0, ?)", novoId(con), pedido, usuario, status);
	}

	/**
	 * Baixa (fecha) o pedido: status BAIXADO, saida do estoque quando o tipo de pedido gera estoque, itens de caixa
	 * do pagamento (CAIXA_ITEM) gravados e, com GERAR_CONTA, a conta a receber com as parcelas do prazo de faturamento.
	 * Dados: as chaves de ControleReplicacaoBaixarPedido.getJSONIn.
	 * Devolve {AVISO?, CONTA: [conta], CONTA_PARCELA: [parcelas]}.
	 */
	private static JSONObject baixarPedido(Chamada c) throws Exception {
		Connection con = c.con();
		JSONObject d = c.objeto(0) == null ? new JSONObject() : c.objeto(0);
		Integer pedidoId = inteiro(campo(d, "PEDIDO_ID"));
		JSONObject p = linha(con, "select P.*, TP.GERA_ESTOQUE from PEDIDO P left join TIPO_PEDIDO TP on (TP.ID = P.FK_TIPO_PEDIDO)"
				+ " where P.ID = ?", pedidoId);
		if (p == null) throw new ErpErro("Pedido " + pedidoId + " nao encontrado");
		String nro = texto(p, "NRO_PEDIDO");
		int status = p.optInt("STATUS");
		if (status == PEDIDO_BAIXADO || status == PEDIDO_FATURADO) throw new ErpErro("Pedido " + nro + " ja esta baixado");
		if (status == PEDIDO_CANCELADO) throw new ErpErro("Pedido " + nro + " esta cancelado");
		JSONArray itens = linhas(con, "select I.FK_PRODUTO, I.QUANTIDADE, PR.DESCRICAO from PEDIDO_ITEM I"
				+ " left join PRODUTO PR on (PR.ID = I.FK_PRODUTO) where I.FK_PEDIDO = ?", pedidoId);
		if (itens.length() == 0) throw new ErpErro("Pedido " + nro + " nao tem itens");

		Integer usuario = inteiro(campo(d, "USUARIO_ID"));
		executar(con, "update PEDIDO set STATUS = ?, DATA_HORA_FECHAMENTO = current_timestamp, PEDIDO_BAIXA_TIPO = ?,"
				+ " FK_ULTIMO_USUARIO_EDICAO = coalesce(?, FK_ULTIMO_USUARIO_EDICAO),"
				+ " FK_PEDIDO_TROCA_DEVOLUCAO = coalesce(?, FK_PEDIDO_TROCA_DEVOLUCAO) where ID = ?", PEDIDO_BAIXADO,
				inteiro(campo(d, "PEDIDO_BAIXA_TIPO")), usuario, inteiro(campo(d, "TROCA_DEVOLUCAO_PEDIDO_ID")), pedidoId);
		logStatus(con, pedidoId, usuario, PEDIDO_BAIXADO);

		StringBuilder aviso = new StringBuilder();
		if ("S".equals(texto(p, "GERA_ESTOQUE")))
			for (int i = 0; i < itens.length(); i++) {
				JSONObject item = itens.getJSONObject(i);
				BigDecimal saldo = movimentarEstoque(con, p.getInt("FK_EMPRESA"), item.getInt("FK_PRODUTO"),
						BigDecimal.valueOf(item.getDouble("QUANTIDADE")).negate());
				if (saldo.signum() < 0)
					aviso.append(aviso.length() == 0 ? "" : "\n").append("Estoque negativo: ").append(texto(item, "DESCRICAO"))
							.append(" (saldo ").append(saldo.stripTrailingZeros().toPlainString()).append(")");
			}

		// pagamentos: linhas de CAIXA_ITEM do dispositivo
		JSONArray caixaItens = campo(d, "CAIXA_ITEM") instanceof JSONArray ? (JSONArray) campo(d, "CAIXA_ITEM") : new JSONArray();
		Integer caixaId = idServidor(c, "CAIXA", inteiro(campo(d, "CAIXA_ID")));
		for (int i = 0; i < caixaItens.length(); i++) {
			JSONObject item = caixaItens.getJSONObject(i);
			trocarChaves(c, item);
			definir(item, "FK_PEDIDO", pedidoId);
			if (caixaId != null) definir(item, "FK_CAIXA", caixaId);
			Integer idLocal = inteiro(item.opt("_id"));
			Integer id = idServidor(c, "CAIXA_ITEM", idLocal);
			if (id != null && valor(con, "select ID from CAIXA_ITEM where ID = ?", id) != null) continue;
			if (id == null) {
				id = novoId(con);
				if (idLocal != null)
					executar(con, "insert into ENVIO_ID (DISPOSITIVO, TABELA, ID_LOCAL, ID_NOVO) values (?, ?, ?, ?)",
							c.dispositivo, "CAIXA_ITEM", idLocal, id);
			}
			ErpBanco.inserir(con, "CAIXA_ITEM", item, id);
		}

		JSONObject saida = new JSONObject();
		if (sim(campo(d, "GERAR_CONTA"))) {
			int contaId = gerarConta(con, d, p);
			saida.put("CONTA", linhas(con, "select * from CONTA where ID = ?", contaId));
			saida.put("CONTA_PARCELA", linhas(con, "select * from CONTA_PARCELA where FK_CONTA = ? order by NRO_PARCELA", contaId));
		}
		if (aviso.length() > 0) saida.put("AVISO", aviso.toString());
		return new JSONObject().put("returnValue", saida);
	}

	/** Conta a receber do pedido, com uma parcela por prazo de FATURA_PRAZO.PRAZOS (dias separados por "/"). */
	private static int gerarConta(Connection con, JSONObject d, JSONObject p) throws Exception {
		Object valorConta = campo(d, "VALOR_CONTA");
		BigDecimal total = BigDecimal.valueOf(valorConta == null || JSONObject.NULL.equals(valorConta)
				? p.getDouble("TOTAL_PEDIDO") : Double.parseDouble(valorConta.toString())).setScale(2, RoundingMode.HALF_UP);
		Integer prazo = sim(campo(d, "FATURA_PRAZO_PEDIDO")) ? inteiro(p.opt("FK_FATURA_PRAZO")) : inteiro(campo(d, "FATURA_PRAZO_ID"));
		if (prazo == null) prazo = inteiro(p.opt("FK_FATURA_PRAZO"));
		Integer cadastro = inteiro(campo(d, "CONTA_CADASTRO_ID"));
		Object prazos = prazo == null ? null : valor(con, "select PRAZOS from FATURA_PRAZO where ID = ?", prazo);
		String[] dias = (prazos == null || prazos.toString().trim().isEmpty() ? "0" : prazos.toString().trim()).split("[^0-9]+");
		String documento = "PED" + texto(p, "NRO_PEDIDO");

		int contaId = novoId(con);
		executar(con, "insert into CONTA (ID, FK_EMPRESA, FK_CADASTRO, FK_PEDIDO, FK_FATURA_PRAZO, FK_CONTA_CORRENTE, DOCUMENTO,"
				+ " DATA_EMISSAO, ORIGEM, STATUS, VALOR_TOTAL, TOTAL_PAGO, SALDO) values (?, ?, ?, ?, ?, ?, ?, current_date, ?, 0, ?, 0, ?)",
				contaId, p.opt("FK_EMPRESA"), cadastro != null ? cadastro : p.opt("FK_CADASTRO"), p.getInt("ID"), prazo,
				inteiro(campo(d, "CONTA_CORRENTE_ID")), documento, CONTA_RECEBER, total, total);
		BigDecimal parcela = total.divide(BigDecimal.valueOf(dias.length), 2, RoundingMode.DOWN);
		for (int i = 0; i < dias.length; i++) {
			BigDecimal valor = i < dias.length - 1 ? parcela : total.subtract(parcela.multiply(BigDecimal.valueOf(dias.length - 1)));
			executar(con, "insert into CONTA_PARCELA (ID, FK_CONTA, DOCUMENTO, NRO_PARCELA, DATA_VENCIMENTO, VALOR_PARCELA,"
					+ " VALOR_PAGO, STATUS) values (?, ?, ?, ?, ?, ?, 0, 0)", novoId(con), contaId, documento + "/" + (i + 1), i + 1,
					java.sql.Date.valueOf(LocalDate.now().plusDays(Integer.parseInt(dias[i]))), valor);
		}
		return contaId;
	}

	/** Cancela o pedido; um pedido baixado devolve o estoque e perde a conta, se nenhuma parcela foi paga. */
	private static JSONObject cancelarPedido(Chamada c) throws Exception {
		Connection con = c.con();
		JSONObject d = c.objeto(0) == null ? new JSONObject() : c.objeto(0);
		Integer pedidoId = inteiro(campo(d, "PEDIDO_ID"));
		JSONObject p = linha(con, "select P.*, TP.GERA_ESTOQUE from PEDIDO P left join TIPO_PEDIDO TP on (TP.ID = P.FK_TIPO_PEDIDO)"
				+ " where P.ID = ?", pedidoId);
		if (p == null) throw new ErpErro("Pedido " + pedidoId + " nao encontrado");
		int status = p.optInt("STATUS");
		if (status == PEDIDO_CANCELADO) throw new ErpErro("Pedido " + texto(p, "NRO_PEDIDO") + " ja esta cancelado");
		if (status == PEDIDO_FATURADO) throw new ErpErro("Pedido " + texto(p, "NRO_PEDIDO") + " faturado nao pode ser cancelado");
		if (status == PEDIDO_BAIXADO) {
			if (((Number) valor(con, "select count(*) from CONTA_PARCELA CP inner join CONTA CT on (CT.ID = CP.FK_CONTA)"
					+ " where CT.FK_PEDIDO = ? and CP.VALOR_PAGO > 0", pedidoId)).intValue() > 0)
				throw new ErpErro("Pedido " + texto(p, "NRO_PEDIDO") + " tem parcelas pagas");
			executar(con, "delete from CONTA_PARCELA where FK_CONTA in (select ID from CONTA where FK_PEDIDO = ?)", pedidoId);
			executar(con, "delete from CONTA where FK_PEDIDO = ?", pedidoId);
			if ("S".equals(texto(p, "GERA_ESTOQUE"))) {
				JSONArray itens = linhas(con, "select FK_PRODUTO, QUANTIDADE from PEDIDO_ITEM where FK_PEDIDO = ?", pedidoId);
				for (int i = 0; i < itens.length(); i++)
					movimentarEstoque(con, p.getInt("FK_EMPRESA"), itens.getJSONObject(i).getInt("FK_PRODUTO"),
							BigDecimal.valueOf(itens.getJSONObject(i).getDouble("QUANTIDADE")));
			}
		}
		Integer usuario = inteiro(campo(d, "USUARIO_ID"));
		Object motivo = campo(d, "MOTIVO") != null ? campo(d, "MOTIVO") : campo(d, "MOTIVO_CANCELAMENTO");
		executar(con, "update PEDIDO set STATUS = ?, DATA_CANCELAMENTO = current_timestamp, FK_USUARIO_PED_CANCELAMENTO = ?,"
				+ " MOTIVO_CANCELAMENTO = ? where ID = ?", PEDIDO_CANCELADO, usuario,
				motivo == null || JSONObject.NULL.equals(motivo) ? null : motivo.toString(), pedidoId);
		logStatus(con, pedidoId, usuario, PEDIDO_CANCELADO);
		return new JSONObject().put("returnValue", new JSONObject());
	}

	/**
	 * Documento fiscal do pedido (a autoridade fiscal nao e consultada): o ja gerado, ou um novo montado com os dados do
	 * pedido (numero seguinte da empresa e modelo, chave de acesso e XML); o pedido passa a FATURADO.
	 * Dados: PEDIDO_ID, MODELO (NotaFiscalModelo: 0 NFC-e, 1 CF-e SAT), CPF_CNPJ.
	 */
	private static JSONObject notaFiscal(Connection con, JSONObject d) throws Exception {
		if (d == null) d = new JSONObject();
		Integer pedidoId = inteiro(campo(d, "PEDIDO_ID"));
		JSONObject p = linha(con, "select * from PEDIDO where ID = ?", pedidoId);
		if (p == null) throw new ErpErro("Pedido " + pedidoId + " nao encontrado");
		JSONObject nota = linha(con, "select first 1 * from NOTA_FISCAL where FK_PEDIDO = ? order by ID desc", pedidoId);
		if (nota != null) return nota;
		int status = p.optInt("STATUS");
		if (status != PEDIDO_BAIXADO)
			throw new ErpErro("Pedido " + texto(p, "NRO_PEDIDO") + " precisa estar baixado para gerar o documento fiscal");
		int modelo = Integer.valueOf(1).equals(inteiro(campo(d, "MODELO"))) ? 59 : 65;
		Object cpfCnpj = campo(d, "CPF_CNPJ");
		String destinatario = cpfCnpj == null || JSONObject.NULL.equals(cpfCnpj) || cpfCnpj.toString().trim().isEmpty()
				? null : cpfCnpj.toString().replaceAll("[^0-9]", "");
		int numero = ((Number) valor(con, "select coalesce(max(NRO_NOTA), 0) + 1 from NOTA_FISCAL where FK_EMPRESA = ? and MODELO = ?",
				p.opt("FK_EMPRESA"), modelo)).intValue();
		int id = novoId(con);
		JSONObject emitente = linha(con, "select * from CADASTRO where ID = ?", p.opt("FK_EMPRESA"));
		String chave = ErpDocumentos.chaveAcesso(emitente == null ? "" : texto(emitente, "CNPJ_CPF"), modelo, 1, numero, id);
		String xml = ErpDocumentos.xmlNota(con, p, emitente, modelo, numero, chave, destinatario);
		executar(con, "insert into NOTA_FISCAL (ID, FK_PEDIDO, FK_EMPRESA, MODELO, NRO_NOTA, SERIE, CHAVE_ACESSO, CPF_CNPJ,"
				+ " DATA_EMISSAO, VALOR_TOTAL, XML) values (?, ?, ?, ?, ?, 1, ?, ?, current_timestamp, ?, ?)", id, pedidoId,
				p.opt("FK_EMPRESA"), modelo, numero, chave, destinatario, p.opt("TOTAL_PEDIDO"), xml);
		executar(con, "update PEDIDO set STATUS = ? where ID = ?", PEDIDO_FATURADO, pedidoId);
		logStatus(con, pedidoId, null, PEDIDO_FATURADO);
		return linha(con, "select * from NOTA_FISCAL where ID = ?", id);
	}

	// ---------------------------------------------------------------- impressao

	/** Registra o trabalho de impressao (tabela IMPRESSAO) para uma impressora do servidor. */
	private static JSONObject imprimir(Chamada c, String documento, Integer id, Integer layout, String impressora, Integer tipo,
			int vias) throws Exception {
		Connection con = c.con();
		if (valor(con, "select ID from IMPRESSORA where NOME = ?", impressora) == null)
			return falha("Impressora " + impressora + " nao encontrada no servidor");
		if (valor(con, "select ID from " + documento + " where ID = ?", id) == null)
			return falha("Registro " + id + " de " + documento + " nao encontrado");
		executar(con, "insert into IMPRESSAO (ID, IMPRESSORA, DOCUMENTO, FK_DOCUMENTO, FK_LAYOUT, TIPO, NRO_VIAS, DATA_HORA)"
				+ " values (?, ?, ?, ?, ?, ?, ?, current_timestamp)", novoId(con), impressora, documento, id, layout, tipo, vias);
		return ok();
	}

	/** pText {"Arquivo": {"bytes": base64}} de um PDF. */
	private static JSONObject arquivo(byte[] pdf) throws Exception {
		return ok().put("pText", new JSONObject().put("Arquivo",
				new JSONObject().put("bytes", Base64.getEncoder().encodeToString(pdf))));
	}

	// ---------------------------------------------------------------- utilitarios

	static JSONObject ok() throws Exception {
		return new JSONObject().put("returnValue", true).put("pErros", "");
	}

	static JSONObject falha(String erro) throws Exception {
		return new JSONObject().put("returnValue", false).put("pErros", erro);
	}

	/** Valor da chave com o nome dado sem diferenca de maiusculas nem de "_" (PEDIDO_ID = PedidoID = pedidoId), ou null. */
	static Object campo(JSONObject o, String nome) {
		if (o == null) return null;
		String procurado = nome.replace("_", "").toLowerCase(Locale.ROOT);
		for (Iterator<String> it = o.keys(); it.hasNext(); ) {
			String chave = it.next();
			if (chave.replace("_", "").toLowerCase(Locale.ROOT).equals(procurado)) return o.opt(chave);
		}
		return null;
	}

	/** Troca o valor da chave com esse nome (sem diferenca de maiusculas nem de "_"), ou a acrescenta. */
	static void definir(JSONObject o, String nome, Object valor) throws Exception {
		String procurado = nome.replace("_", "").toLowerCase(Locale.ROOT);
		for (Iterator<String> it = o.keys(); it.hasNext(); )
			if (it.next().replace("_", "").toLowerCase(Locale.ROOT).equals(procurado)) it.remove();
		o.put(nome, valor);
	}

	static Integer inteiro(Object v) {
		if (v == null || JSONObject.NULL.equals(v) || v.toString().trim().isEmpty()) return null;
		return v instanceof Number ? ((Number) v).intValue() : new BigDecimal(v.toString().trim()).intValue();
	}

	static boolean sim(Object v) {
		return v != null && (Boolean.TRUE.equals(v) || v.toString().equalsIgnoreCase("S") || v.toString().equalsIgnoreCase("true")
				|| v.toString().equals("1"));
	}

	/** Uma chamada: argumentos, dispositivo e a transacao aberta no primeiro uso do banco. */
	static final class Chamada implements AutoCloseable {
		final ErpServer servidor;
		final String dispositivo;
		private final JSONArray mParametros;
		private Connection mCon;
		private boolean mConfirmada;

		Chamada(ErpServer servidor, JSONArray parametros, String dispositivo) {
			this.servidor = servidor;
			this.dispositivo = dispositivo;
			mParametros = parametros;
		}

		Connection con() throws Exception {
			if (mCon == null) {
				mCon = servidor.conectar();
				mCon.setAutoCommit(false);
			}
			return mCon;
		}

		void confirmar() throws Exception {
			if (mCon != null) mCon.commit();
			mConfirmada = true;
		}

		@Override
		public void close() throws SQLException {
			if (mCon == null) return;
			try {
				if (!mConfirmada) mCon.rollback();
			} finally {
				mCon.close();
			}
		}

		String texto(int i) {
			Object v = mParametros.opt(i);
			return v == null || JSONObject.NULL.equals(v) ? null : v.toString();
		}

		Integer inteiro(int i) {
			return ErpMetodos.inteiro(mParametros.opt(i));
		}

		double numero(int i) {
			return mParametros.optDouble(i, 0);
		}

		boolean logico(int i) {
			return sim(mParametros.opt(i));
		}

		JSONObject objeto(int i) {
			return mParametros.optJSONObject(i);
		}
	}
}
