/*
 * Pushes pending local changes, listed by id in the change table, to the server, and writes
 * records fetched from the server into SQLite. Execute opens the connection if needed and hands
 * each change id to EnviarRegistro. EnviarRegistro reads the log row, turns the target row into
 * JSON, runs the CasosEspeciaisEnvioBefore hook and calls the server; then, in one local
 * transaction, it removes the log row and swaps the local id for the server's id in the row, its
 * details and the remaining log. Incoming data goes through GravarMestreDetalhe, which writes a
 * master and its nested detail arrays in one transaction, using GravarRegistro for each row. The
 * other methods are thin server calls in two layers, the second forwarding to the first, and all
 * of them share RestMethods and bd.
 */
package futura.android.replicador.br.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import com.embarcadero.javaandroid.DSProxy.TfOtr_ServerMethodsUnit;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONBoolean;
import com.embarcadero.javaandroid.TJSONNull;
import com.embarcadero.javaandroid.TJSONNumber;
import com.embarcadero.javaandroid.TJSONObject;
import com.embarcadero.javaandroid.TJSONPair;
import com.embarcadero.javaandroid.TJSONValue;

import futura.android.application.br.ExceptionRes;
import futura.android.br.R;
import futura.android.replicador.br.controle.ReplicadorLogEnvio;
import futura.android.replicador.br.controle.ReplicadorRecebimento;
import futura.android.replicador.br.controle.ReplicadorStatus.ReplicadorStatusTipos;
import futura.android.util.br.FuncoesUteis;

import melbeTec.replicador.controle.ControleReplicacaoEnvioRegistro;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Replicador que envia ao servidor os registros do log local (tabela change) e recebe registros
 * pontuais. Os metodos Execute.../Pedido.../get.../set... fazem uma chamada ao servidor pela
 * conexao ja aberta e lancam excecao em caso de falha; os demais (sobrescritos pelos
 * ReplicadorSincrono) acrescentam a conexao e o tratamento de erros.
 * Os registros a enviar (getRegistros/getRegistrosRecalculo do ControleReplicacaoEnvioRegistro)
 * sao listas de _id da tabela change.
 */
public abstract class ReplicadorEnvio extends ReplicadorBase {

	/** Parametro "CPF/CNPJ em branco permitido": cadastro sem documento vai como null. */
	protected Boolean mCnpjCpfEmBranco = false;

	/** Registros enviados no ultimo Execute (tabela, id local, id no servidor). */
	protected ArrayList<ReplicadorLogEnvio> LogEnvio = new ArrayList<>();

	public ReplicadorEnvio(Handler HandlerMenssage) {
		super(HandlerMenssage);
	}

	//region Envio
	protected void EnviarRegistros(ControleReplicacaoEnvioRegistro pRegistros) {
		// Both lists go to Execute, which sends every plain id before any recalculation id and
		// accepts either list being null.
		Execute(pRegistros.getRegistros(), pRegistros.getRegistrosRecalculo());
	}

	/**
	 * Envia os registros da tabela change indicados, na ordem recebida (mestre antes do detalhe). O
	 * primeiro erro interrompe o envio e e informado por SetErro; o que ja foi enviado fica em LogEnvio.
	 */
	public void Execute(ArrayList<Integer> pRegistros, ArrayList<Integer> pRegistrosRecalculo) {
		// LogEnvio is replaced rather than cleared, so a list taken from an earlier run keeps its
		// contents; after a failure the new list holds only the records that finished before the
		// error.
		LogEnvio = new ArrayList<>();
		try {
			// The code connects only when the current connection fails the test; a failed Conectar
			// still calls Desconectar before raising impossivel_conectar, which the catch below
			// reports as an ERRO status.
			if (!TestConexao())
				if (!Conectar()) {
					Desconectar();
					throw new ExceptionRes(R.string.impossivel_conectar);
				}
			// Cancellation is checked before each id, so a cancel stops further sends while the
			// loop runs on to the end without doing anything; the recalculate flag is true only
			// for the second list.
			if (pRegistros != null)
				for (Integer vChangeID : pRegistros)
					if (!getCancelar()) EnviarRegistro(vChangeID, false);
			if (pRegistrosRecalculo != null)
				for (Integer vChangeID : pRegistrosRecalculo)
					if (!getCancelar()) EnviarRegistro(vChangeID, true);
		} catch (Exception e) {
			// Any exception ends the whole run, including one from the first record that fails;
			// the connection is dropped, the error goes out through SetErro with code 0, and
			// change rows not yet reached stay pending.
			Desconectar();
			SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
		}
	}

	/** Envia um registro do log: le a linha, chama o servidor, troca o id local pelo do servidor e apaga o log. */
	private void EnviarRegistro(Integer pChangeID, boolean pRecalcular) throws Exception {
		String vTabela, vID, vMestreID, vOperacao;
		// One log row gives the table, the row's _id as text, the master's _id for detail rows,
		// and the operation letter.
		Cursor vCursor = bd.select("select table_name, pk_value, pk_master_value, type_operation from change where _id = ?",
				new String[] { String.valueOf(pChangeID) });
		// A null cursor is handled like a missing row: nothing is sent and no exception is raised.
		if (vCursor == null) return;
		try {
			// ja enviado (por outro envio) ou descartado
			if (!vCursor.moveToFirst()) return;
			vTabela = vCursor.getString(0);
			vID = vCursor.getString(1);
			vMestreID = vCursor.getString(2);
			vOperacao = vCursor.getString(3);
		} finally {
			// The cursor is closed before any network call, on the early return above as well.
			vCursor.close();
		}

		TJSONObject vRegistro = null;
		String vEmpresaID = null;
		// Deletes send no row body, so vRegistro and vEmpresaID stay null and the server gets only
		// the table, the operation and the ids.
		if (!"D".equalsIgnoreCase(vOperacao)) {
			vRegistro = ReplicadorBaseCmd.CursorToJSonObject(bd, vTabela, "_id", vID);
			if (vRegistro == null) {
				// a linha foi apagada depois do log: o log de exclusao cuida dela
				bd.delete("change", "_id = ?", new String[] { String.valueOf(pChangeID) });
				return;
			}
			// fk_empresa is read only to pass as the hook's pEmpresaID.
			vEmpresaID = vRegistro.getString("fk_empresa");
		}

		// The hook gets the JSON text before the blank-document replacement below, so it still
		// sees cnpj_cpf as an empty string.
		CasosEspeciaisEnvioBefore(pChangeID, vTabela, vEmpresaID, vID, vMestreID, vOperacao,
				vRegistro == null ? null : vRegistro.toString());

		// When blank documents are allowed, an empty or whitespace-only cnpj_cpf on a cadastro row
		// is sent as JSON null instead of text; for example "  " becomes null. With the parameter
		// false, the hook above has already thrown for this case.
		if (vRegistro != null && vTabela.equalsIgnoreCase("cadastro") && mCnpjCpfEmBranco
				&& FuncoesUteis.coalesce(vRegistro.getString("cnpj_cpf")).trim().isEmpty())
			vRegistro.get("cnpj_cpf").value = new TJSONNull();

		// Integer.valueOf throws on non-numeric text, and Execute reports that as an error.
		Integer vIDLocal = Integer.valueOf(vID);
		TfOtr_ServerMethodsUnit.EnviarRegistroReturns vRetorno = RestMethods.EnviarRegistro(vTabela, vOperacao, vIDLocal,
				vMestreID, vRegistro, pRecalcular);
		// A server refusal carries its message in pErros and aborts before any local change, so
		// the change row is kept.
		if (!vRetorno.returnValue)
			throw new Exception(vRetorno.pErros);
		// When the server returns no new id, the row keeps its local id. Example: local -7 with
		// pIDNovo 153 gives vIDNovo 153 and triggers AtualizarID; with pIDNovo null it gives -7,
		// and only the log row is deleted.
		int vIDNovo = vRetorno.pIDNovo != null ? vRetorno.pIDNovo : vIDLocal;

		// Removing the log row and swapping the id commit together; if either fails, both are
		// rolled back and the change row stays, although the server call has already succeeded.
		bd.StartTransaction();
		try {
			Verificar(bd.delete("change", "_id = ?", new String[] { String.valueOf(pChangeID) }));
			// Deleted rows are not renamed.
			if (vIDNovo != vIDLocal && !"D".equalsIgnoreCase(vOperacao))
				AtualizarID(vTabela, vIDLocal, vIDNovo);
			bd.CommitTransaction();
		} catch (Exception e) {
			bd.RollbackTransaction();
			throw e;
		}
		// The entry is added only after the commit, so LogEnvio lists exactly the records whose
		// local side finished.
		LogEnvio.add(new ReplicadorLogEnvio(vTabela, vIDLocal, vIDNovo));
	}

	/** Troca o id local (negativo) pelo id do servidor na linha, nos detalhes e no log ainda pendente; o pedido leva o numero que o servidor lhe deu (o id). */
	private void AtualizarID(String pTabela, int pIDLocal, int pIDNovo) throws Exception {
		String[] vArgs = new String[] { String.valueOf(pIDLocal) };
		// Detail table names come from the master-detail map keyed by table name; null means the
		// table has no details, and only the row and its own log entries change.
		ArrayList<String> vDetalhes = bd.getDbConstante().getMestreDetalhe().get(pTabela);
		// o id novo chega aos detalhes pelo "on update cascade": com log 0 isso nao vira alteracao a enviar
		ContentValues vValores = new ContentValues();
		vValores.put("log", 0);
		// Only details whose fk_<table> still equals the old id are marked, e.g. rows with
		// fk_pedido = -5.
		if (vDetalhes != null)
			for (String vDetalhe : vDetalhes)
				Verificar(bd.update(vDetalhe, vValores, "fk_" + pTabela + " = ?", vArgs));
		vValores = new ContentValues();
		vValores.put("_id", pIDNovo); // bd sem replicacao: a troca de id nao gera log
		// For pedido, the order number follows the id as text: id 120 stores nro_pedido "120".
		if (pTabela.equalsIgnoreCase("pedido")) vValores.put("nro_pedido", String.valueOf(pIDNovo));
		// Verificar turns the database error code into an exception, which rolls back the caller's
		// transaction.
		Verificar(bd.update(pTabela, vValores, "_id = ?", vArgs));

		vValores = new ContentValues();
		vValores.put("pk_value", pIDNovo);
		// Any log entries still pending for this same row are moved to the new id, so they are
		// later sent against the server's record.
		Verificar(bd.update("change", vValores, "table_name = ? and pk_value = ?", new String[] { pTabela, String.valueOf(pIDLocal) }));

		if (vDetalhes == null) return;
		for (String vDetalhe : vDetalhes) {
			vValores = new ContentValues();
			vValores.put("fk_" + pTabela, pIDNovo);
			// Detail rows still holding the old master id are moved to the new one, e.g. fk_pedido
			// -5 becomes 120.
			Verificar(bd.update(vDetalhe, vValores, "fk_" + pTabela + " = ?", vArgs));

			vValores = new ContentValues();
			vValores.put("pk_master_value", pIDNovo);
			// Queued detail changes carry the master id in pk_master_value; updating it means
			// their later send passes the server's master id instead of the old local one.
			Verificar(bd.update("change", vValores, "table_name = ? and pk_master_value = ?", new String[] { vDetalhe, String.valueOf(pIDLocal) }));
		}
	}

	/**
	 * Chamado antes de enviar cada registro: pMobileID = _id do log, pEntidadeID = _id do registro,
	 * pCampo1 = id do mestre, pCampo2 = operacao (I/U/D), pTexto = a linha em JSON (null em D).
	 * Aqui: cadastro sem CPF/CNPJ so segue quando o parametro permite.
	 */
	protected void CasosEspeciaisEnvioBefore(Integer pMobileID, String pTabela, String pEmpresaID, String pEntidadeID,
			String pCampo1, String pCampo2, String pTexto) throws Exception {
		// Boolean.TRUE.equals treats a null parameter like false; deletes pass pTexto null and are
		// never checked. Example: a cadastro with cnpj_cpf "" throws cnpj_cpf_invalido while the
		// parameter is off.
		if (pTabela.equalsIgnoreCase("cadastro") && pTexto != null && !Boolean.TRUE.equals(mCnpjCpfEmBranco)) {
			String vCnpjCpf = TJSONObject.Parse(pTexto).getString("cnpj_cpf");
			if (FuncoesUteis.coalesce(vCnpjCpf).trim().isEmpty())
				throw new ExceptionRes(R.string.cnpj_cpf_invalido);
		}
	}
	//endregion

	//region Recebimento
	/** Falha de gravacao no SQLite (a BaseDados devolve o codigo de erro em vez de lancar). */
	private void Verificar(long pResultado) throws Exception {
		// Only a result equal to getCodigoErro counts as a failure, so an update or delete that
		// touches zero rows passes silently.
		if (pResultado == bd.getCodigoErro())
			throw new Exception(bd.getUltimoErro().Menssage);
	}

	/** Grava no SQLite uma linha do servidor (ID -> _id, colunas em minusculas, so as que existem aqui). */
	private void GravarRegistro(String pTabela, TJSONObject pRegistro) throws Exception {
		List<String> vColunas = new ArrayList<>();
		Cursor vCursor = bd.select("PRAGMA table_info(" + pTabela + ")", null);
		if (vCursor != null)
			try {
				if (vCursor.moveToFirst())
					do vColunas.add(vCursor.getString(vCursor.getColumnIndex("name"))); while (vCursor.moveToNext());
			} finally {
				vCursor.close();
			}
		ContentValues vValores = new ContentValues();
		for (TJSONPair vPar : pRegistro.values()) {
			// Example: "ID" becomes _id and "Nome_Fantasia" becomes nome_fantasia; fields with no
			// local column are dropped.
			String vColuna = vPar.name.equalsIgnoreCase("ID") ? "_id" : vPar.name.toLowerCase();
			if (!vColunas.contains(vColuna)) continue;
			// Nested objects and arrays are skipped here and left to GravarMestreDetalhe; other
			// scalars that are not null, boolean or number are stored after
			// ReplicadorRecebimento.dataLocal runs on their text form.
			TJSONValue vValor = vPar.value;
			// A JSON null writes SQL NULL instead of being skipped, so a null from the server
			// clears the local value.
			if (vValor instanceof TJSONNull) vValores.putNull(vColuna);
			else if (vValor instanceof TJSONBoolean) vValores.put(vColuna, ((TJSONBoolean) vValor).getValue() ? "S" : "N");
			else if (vValor instanceof TJSONNumber) {
				double vNumero = ((TJSONNumber) vValor).getValue();
				// Whole numbers below 1e15 in magnitude are stored as long, so an integer column
				// gets 42 rather than 42.0; values such as 2.5 or 1e16 stay double.
				if (vNumero == Math.rint(vNumero) && Math.abs(vNumero) < 1e15) vValores.put(vColuna, (long) vNumero);
				else vValores.put(vColuna, vNumero);
			} else if (!(vValor instanceof TJSONObject) && !(vValor instanceof TJSONArray))
				vValores.put(vColuna, ReplicadorRecebimento.dataLocal(vValor.toString()));
		}

		// The upsert key is the _id built from the server's ID, so receiving the same record again
		// updates it instead of adding a second row.
		String[] vArgs = new String[] { vValores.getAsString("_id") };
		Cursor vExiste = bd.select("select _id from " + pTabela + " where _id = ?", vArgs);
		// A null cursor counts as "row does not exist", which leads to an insert.
		boolean vAtualizar = vExiste != null && vExiste.moveToFirst();
		if (vExiste != null) vExiste.close();
		// bd sem replicacao: o que veio do servidor nao gera log de envio
		Verificar(vAtualizar ? bd.update(pTabela, vValores, "_id = ?", vArgs) : bd.insert(pTabela, vValores));
	}

	/**
	 * Grava o registro mestre e os detalhes que vierem nele (chave = nome da tabela de detalhe em
	 * maiusculas); detalhes ja do servidor (id positivo) que nao vieram mais sao apagados.
	 */
	private void GravarMestreDetalhe(String pTabela, TJSONObject pRegistro) throws Exception {
		// The master and all its details commit together; any failure, including one raised by
		// Verificar, rolls everything back and is rethrown.
		bd.StartTransaction();
		try {
			GravarRegistro(pTabela, pRegistro);
			// The master JSON must carry an integer "ID"; it is the fk value used to find existing
			// detail rows.
			String vID = String.valueOf(pRegistro.getInt("ID"));
			ArrayList<String> vDetalhes = bd.getDbConstante().getMestreDetalhe().get(pTabela);
			if (vDetalhes != null)
				for (String vDetalhe : vDetalhes) {
					// The JSON key is the detail table name in upper case, e.g. table x_y is read
					// from key X_Y. A missing key leaves that table's local rows untouched, while
					// an empty array removes all of its positive-id rows for this master.
					TJSONArray vLinhas = pRegistro.getJSONArray(vDetalhe.toUpperCase());
					if (vLinhas == null) continue;
					ArrayList<String> vRecebidos = new ArrayList<>();
					for (int i = 0; i < vLinhas.size(); i++) {
						GravarRegistro(vDetalhe, vLinhas.getJSONObject(i));
						vRecebidos.add(String.valueOf(vLinhas.getJSONObject(i).getInt("ID")));
					}
					// Only positive ids can be removed, so detail rows created here with
					// non-positive ids and not yet sent survive. Example: local 10, 11 and -3 with
					// only 10 received deletes 11 alone.
					Cursor vCursor = bd.select("select _id from " + vDetalhe + " where fk_" + pTabela + " = ? and _id > 0",
							new String[] { vID });
					if (vCursor == null) continue;
					try {
						if (vCursor.moveToFirst())
							do {
								String vIDDetalhe = vCursor.getString(0);
								if (!vRecebidos.contains(vIDDetalhe))
									Verificar(bd.delete(vDetalhe, "_id = ?", new String[] { vIDDetalhe }));
							} while (vCursor.moveToNext());
					} finally {
						vCursor.close();
					}
				}
			bd.CommitTransaction();
		} catch (Exception e) {
			bd.RollbackTransaction();
			throw e;
		}
	}

	/** Busca o pedido no servidor e grava-o (com os itens) no SQLite. */
	protected TfOtr_ServerMethodsUnit.AbrirPedidoReturns AbrirPedido(Integer pPedidoID) throws Exception {
		// The pedido is written only after the server reports success, and the caller still gets
		// the full server result.
		TfOtr_ServerMethodsUnit.AbrirPedidoReturns vRetorno = RestMethods.AbrirPedido(pPedidoID);
		if (!vRetorno.returnValue)
			throw new Exception(vRetorno.pErros);
		GravarMestreDetalhe("pedido", vRetorno.pPedido);
		return vRetorno;
	}

	/** Abre no servidor o pedido da ficha e grava-o no SQLite. */
	protected TfOtr_ServerMethodsUnit.AbrirFichaDadosPadraoReturns AbrirNroFicha(Integer pFichaID, Integer pTipoID,
			Integer pPessoaID, Integer pUsuarioID, Integer pEmpresaID, Integer pTipoPedidoID, String pCodigoBarra) throws Exception {
		// As in AbrirPedido, a refusal throws pErros before anything is written.
		TfOtr_ServerMethodsUnit.AbrirFichaDadosPadraoReturns vRetorno = RestMethods.AbrirFichaDadosPadrao(pFichaID, pTipoID,
				pPessoaID, pUsuarioID, pEmpresaID, pTipoPedidoID, pCodigoBarra);
		if (!vRetorno.returnValue)
			throw new Exception(vRetorno.pErros);
		GravarMestreDetalhe("pedido", vRetorno.pPedido);
		return vRetorno;
	}

	/** Busca o caixa no servidor e grava-o (com os itens) no SQLite. */
	protected void ExecuteReceberCaixa(Integer pCaixaID) throws Exception {
		// No returnValue check happens here; whatever AbrirCaixa returns is written as the caixa
		// master with its detail arrays.
		GravarMestreDetalhe("caixa", RestMethods.AbrirCaixa(pCaixaID));
	}

	protected TfOtr_ServerMethodsUnit.GetRegistrosReturns GetRegistros(String pTabela, String pEmpresaID, String pID) throws Exception {
		// Returns the server result unchecked; the caller reads returnValue and pErros itself.
		return RestMethods.GetRegistros(pTabela, pEmpresaID, pID);
	}

	/** Linhas do select executado no servidor. */
	protected TJSONArray ExecuteGetRegistros(String pSQL) throws Exception {
		// Runs the SQL text on the server and throws pErros on refusal; a null pResult is returned
		// as is, and ReceberGetItem treats it as no rows.
		TfOtr_ServerMethodsUnit.GetRegistrosReturns vRetorno = RestMethods.GetRegistrosSQL(pSQL);
		if (!vRetorno.returnValue)
			throw new Exception(vRetorno.pErros);
		return vRetorno.pResult;
	}

	/** Um elemento por select: a lista das linhas dele. */
	protected TJSONArray ExecuteGetRegistrosSQL(ArrayList<String> pSQL) throws Exception {
		TJSONArray vResultado = new TJSONArray();
		// Results keep the order of pSQL; the first failing select throws and drops the results
		// already fetched, and an empty list yields an empty array.
		for (String vSQL : pSQL)
			vResultado.add(ExecuteGetRegistros(vSQL));
		return vResultado;
	}

	/** Primeira linha do select executado no servidor, ou null quando nao ha linhas. */
	protected TJSONObject ReceberGetItem(String pSQL) throws Exception {
		TJSONArray vLinhas = ExecuteGetRegistros(pSQL);
		return vLinhas == null || vLinhas.size() == 0 ? null : vLinhas.getJSONObject(0);
	}
	//endregion

	//region Chamadas diretas ao servidor
	protected TJSONObject ExecuteBaixarPedido(TJSONObject pDados) throws Exception {
		// From here on, server results come back unchanged; where the result is a ...Returns
		// object, the caller must check returnValue, since nothing in these methods does.
		return RestMethods.BaixarPedido(pDados);
	}

	protected TJSONObject ExecuteCancelarPedido(TJSONObject pDados) throws Exception {
		return RestMethods.CancelarPedido(pDados);
	}

	protected TJSONObject ExecuteGetNfeXml(TJSONObject pDados) throws Exception {
		return RestMethods.GetNfeXml(pDados);
	}

	protected TfOtr_ServerMethodsUnit.GetStatusNotaFiscalReturns ExecuteGerarNotaFiscal(TJSONObject pDados) throws Exception {
		return RestMethods.GetStatusNotaFiscal(pDados);
	}

	protected TfOtr_ServerMethodsUnit.getNotaFiscalXMLReturns ExecuteGerarNotaFiscalXML(TJSONObject pDados) throws Exception {
		return RestMethods.getNotaFiscalXML(pDados);
	}

	protected TfOtr_ServerMethodsUnit.GetTrocaDevolucaoReturns ExecuteGetTrocaDevolucao(int pPedidoID) throws Exception {
		return RestMethods.GetTrocaDevolucao(pPedidoID);
	}

	protected TfOtr_ServerMethodsUnit.UpdateAgendaReturns ExecuteUpdateAgenda(int pAgendaID, String pObservacaoPalm,
			String pObservacao, int pStatus) throws Exception {
		return RestMethods.UpdateAgenda(pAgendaID, pObservacaoPalm, pObservacao, pStatus);
	}

	protected TfOtr_ServerMethodsUnit.GetEstoqueTodasEmpresasReturns getEstoqueTodasEmpresas(int pProdutoID) throws Exception {
		return RestMethods.GetEstoqueTodasEmpresas(pProdutoID);
	}

	protected TfOtr_ServerMethodsUnit.GetNrosLoteReturns getNrosLote(int pProdutoID, int pEmpresaID) throws Exception {
		return RestMethods.GetNrosLote(pProdutoID, pEmpresaID);
	}

	protected TfOtr_ServerMethodsUnit.SetNrosLoteReturns setNrosLote(TJSONObject pLotes) throws Exception {
		return RestMethods.SetNrosLote(pLotes);
	}

	protected TfOtr_ServerMethodsUnit.GetLocalizacaoReturns getLocalizacao(int pProdutoID, int pEmpresaID) throws Exception {
		return RestMethods.GetLocalizacao(pProdutoID, pEmpresaID);
	}

	protected TfOtr_ServerMethodsUnit.SetLocalizacaoReturns setLocalizacao(TJSONObject pLocalizacao) throws Exception {
		return RestMethods.SetLocalizacao(pLocalizacao);
	}

	protected TfOtr_ServerMethodsUnit.CnsPedidoSeparacaoReturns PedidoSeparacao(int pEmpresaId, int pFilialId, int pTipoPesquisa,
			String pPesquisa, String pSeparador, String pVendedor, int pComboFiltros, Date pDataInicial, Date pDataFinal,
			int pPagina, int pRegistros, int pCampoOrdem, int pOrdemCrescente) throws Exception {
		// Paging and ordering values are passed through exactly as given; nothing here checks
		// their ranges.
		return RestMethods.CnsPedidoSeparacao(pEmpresaId, pFilialId, pTipoPesquisa, pPesquisa, pSeparador, pVendedor,
				pComboFiltros, pDataInicial, pDataFinal, pPagina, pRegistros, pCampoOrdem, pOrdemCrescente);
	}

	protected TfOtr_ServerMethodsUnit.RetornaSeparacaoReturns RetornaPedidoSeparacao(int pPedidoId, int pFilialId, int pEmpresaId) throws Exception {
		return RestMethods.RetornaSeparacao(pPedidoId, pFilialId, pEmpresaId);
	}

	protected TfOtr_ServerMethodsUnit.CnsPedidoConferenciaReturns PedidoConferencia(int pEmpresaId, int pFilialId,
			int pTipoPesquisa, String pPesquisa, int pComboFiltros, Date pDataInicial, Date pDataFinal, int pPagina,
			int pRegistros, int pCampoOrdem, int pOrdemCrescente) throws Exception {
		return RestMethods.CnsPedidoConferencia(pEmpresaId, pFilialId, pTipoPesquisa, pPesquisa, pComboFiltros, pDataInicial,
				pDataFinal, pPagina, pRegistros, pCampoOrdem, pOrdemCrescente);
	}

	protected TfOtr_ServerMethodsUnit.RetornaConferenciaReturns RetornaPedidoConferencia(int pPedidoId, int pFilialId, int pEmpresaId) throws Exception {
		return RestMethods.RetornaConferencia(pPedidoId, pFilialId, pEmpresaId);
	}

	protected TfOtr_ServerMethodsUnit.CnsPedidoConferenciaEntregaReturns PedidoConferenciaEntrega(int pEmpresaId, int pFilialId,
			int pTipoPesquisa, String pPesquisa, int pComboFiltros, Date pDataInicial, Date pDataFinal, int pPagina,
			int pRegistros, int pCampoOrdem, int pOrdemCrescente) throws Exception {
		return RestMethods.CnsPedidoConferenciaEntrega(pEmpresaId, pFilialId, pTipoPesquisa, pPesquisa, pComboFiltros,
				pDataInicial, pDataFinal, pPagina, pRegistros, pCampoOrdem, pOrdemCrescente);
	}

	protected TfOtr_ServerMethodsUnit.RetornaConferenciaEntregaReturns RetornaPedidoConferenciaEntrega(int pPedidoId, int pFilialId,
			int pEmpresaId) throws Exception {
		return RestMethods.RetornaConferenciaEntrega(pPedidoId, pFilialId, pEmpresaId);
	}

	protected TfOtr_ServerMethodsUnit.CnsPedidoControleEntregaReturns PedidoRetiraLoja(int pEmpresaId, int pFilialId,
			int pTipoPesquisa, String pPesquisa, int pComboFiltros, Date pDataInicial, Date pDataFinal, int pPagina,
			int pRegistros, int pCampoOrdem, int pOrdemCrescente, boolean pLoja, int pOrderByTipoPesquisa) throws Exception {
		// pLoja and pOrderByTipoPesquisa are the only parameters added beyond the conference
		// query's filters.
		return RestMethods.CnsPedidoControleEntrega(pEmpresaId, pFilialId, pTipoPesquisa, pPesquisa, pComboFiltros,
				pDataInicial, pDataFinal, pPagina, pRegistros, pCampoOrdem, pOrdemCrescente, pLoja, pOrderByTipoPesquisa);
	}

	protected TfOtr_ServerMethodsUnit.GerarPedidoEntregaReturns PedidoGerarEntrega(int pEmpresaId, Date pDataPedido,
			String pCliente, int pVendedor, int pFilialId, String pObservacao, TJSONArray pItensPedido, String pNomeOperador,
			String pChaveNotaFiscal) throws Exception {
		return RestMethods.GerarPedidoEntrega(pEmpresaId, pDataPedido, pCliente, pVendedor, pFilialId, pObservacao,
				pItensPedido, pNomeOperador, pChaveNotaFiscal);
	}

	protected TfOtr_ServerMethodsUnit.GerarPedidoEnvioReturns PedidoGerarEnvio(TJSONArray pItensPedido, Date pDataPedido,
			String pObservacao, int pEmpresaId, int pFilialId, int pFilialIdDestino) throws Exception {
		return RestMethods.GerarPedidoEnvio(pItensPedido, pDataPedido, pObservacao, pEmpresaId, pFilialId, pFilialIdDestino);
	}

	protected TfOtr_ServerMethodsUnit.GerarPedidoEnvioTranspReturns PedidoGerarEnvioTransp(TJSONArray pItensPedido) throws Exception {
		return RestMethods.GerarPedidoEnvioTransp(pItensPedido);
	}

	protected TfOtr_ServerMethodsUnit.VerificarEntregaReturns PedidoVerificarEntrega(int pPedidoId, int pFilialId, int pEmpresaId,
			boolean pLoja) throws Exception {
		return RestMethods.VerificarEntrega(pPedidoId, pFilialId, pEmpresaId, pLoja);
	}

	protected TfOtr_ServerMethodsUnit.VerificarEntregaArrayReturns PedidoVerificarEntregaArray(TJSONArray pEntregas, int pFilialId,
			int pEmpresaId, int pEntregadorId) throws Exception {
		return RestMethods.VerificarEntregaArray(pEntregas, pFilialId, pEmpresaId, pEntregadorId);
	}
	//endregion

	//region Operacoes do replicador (os ReplicadorSincrono acrescentam conexao e tratamento de erro)
	protected TfOtr_ServerMethodsUnit.AbrirPedidoReturns ReceberPedido(Integer pPedidoID) throws Exception {
		// Unlike most methods of this layer, this one also writes to SQLite, through AbrirPedido.
		return AbrirPedido(pPedidoID);
	}

	protected void ReceberCaixa(Integer pCaixaID) throws Exception {
		// Writes the caixa and its details locally, through ExecuteReceberCaixa.
		ExecuteReceberCaixa(pCaixaID);
	}

	protected TfOtr_ServerMethodsUnit.GetTokenConfigReturns getTokenConfig(String pLogin) throws Exception {
		// The token and version calls go straight to RestMethods, with no first-layer counterpart.
		return RestMethods.GetTokenConfig(pLogin);
	}

	protected TfOtr_ServerMethodsUnit.GetVersoesLancadasReturns GetVersoesLancadas() throws Exception {
		return RestMethods.GetVersoesLancadas();
	}

	protected TfOtr_ServerMethodsUnit.ValidaSemTokenReturns ValidaSemToken(String pUsuario, String pSenha) throws Exception {
		return RestMethods.ValidaSemToken(pUsuario, pSenha);
	}

	protected TfOtr_ServerMethodsUnit.ValidaTokenReturns ValidaToken(String pToken) throws Exception {
		return RestMethods.ValidaToken(pToken);
	}

	protected TfOtr_ServerMethodsUnit.RecuperarTokenReturns RecuperarToken(String pEmail) throws Exception {
		return RestMethods.RecuperarToken(pEmail);
	}

	protected TJSONObject BaixarPedido(TJSONObject pRegistros) throws Exception {
		return ExecuteBaixarPedido(pRegistros);
	}

	protected TJSONObject CancelarPedido(TJSONObject pDadosCancelar) throws Exception {
		return ExecuteCancelarPedido(pDadosCancelar);
	}

	protected TJSONObject GetNfeXml(TJSONObject pDadosNotaFiscal) throws Exception {
		return ExecuteGetNfeXml(pDadosNotaFiscal);
	}

	protected TfOtr_ServerMethodsUnit.GetStatusNotaFiscalReturns GerarNotaFiscal(TJSONObject pDadosNotaFiscal) throws Exception {
		return ExecuteGerarNotaFiscal(pDadosNotaFiscal);
	}

	protected TfOtr_ServerMethodsUnit.getNotaFiscalXMLReturns GerarNotaFiscalXML(TJSONObject pDadosNotaFiscal) throws Exception {
		return ExecuteGerarNotaFiscalXML(pDadosNotaFiscal);
	}

	protected TfOtr_ServerMethodsUnit.CnsPedidoSeparacaoReturns CnsPedidoSeparacao(int pEmpresaId, int pFilialId,
			int pTipoPesquisa, String pPesquisa, String pSeparador, String pVendedor, int pComboFiltros, Date pDataInicial,
			Date pDataFinal, int pPagina, int pRegistros, int pCampoOrdem, int pOrdemCrescente) throws Exception {
		// Each method below forwards to its Execute/Pedido/get/set counterpart with the same
		// arguments in the same order.
		return PedidoSeparacao(pEmpresaId, pFilialId, pTipoPesquisa, pPesquisa, pSeparador, pVendedor, pComboFiltros,
				pDataInicial, pDataFinal, pPagina, pRegistros, pCampoOrdem, pOrdemCrescente);
	}

	protected TfOtr_ServerMethodsUnit.RetornaSeparacaoReturns RetornaSeparacao(int pPedidoId, int pFilialId, int pEmpresaId) throws Exception {
		return RetornaPedidoSeparacao(pPedidoId, pFilialId, pEmpresaId);
	}

	protected TfOtr_ServerMethodsUnit.CnsPedidoConferenciaReturns CnsPedidoConferencia(int pEmpresaId, int pFilialId,
			int pTipoPesquisa, String pPesquisa, int pComboFiltros, Date pDataInicial, Date pDataFinal, int pPagina,
			int pRegistros, int pCampoOrdem, int pOrdemCrescente) throws Exception {
		return PedidoConferencia(pEmpresaId, pFilialId, pTipoPesquisa, pPesquisa, pComboFiltros, pDataInicial, pDataFinal,
				pPagina, pRegistros, pCampoOrdem, pOrdemCrescente);
	}

	protected TfOtr_ServerMethodsUnit.RetornaConferenciaReturns RetornaConferencia(int pPedidoId, int pFilialId, int pEmpresaId) throws Exception {
		return RetornaPedidoConferencia(pPedidoId, pFilialId, pEmpresaId);
	}

	protected TfOtr_ServerMethodsUnit.CnsPedidoConferenciaEntregaReturns CnsPedidoConferenciaEntrega(int pEmpresaId,
			int pFilialId, int pTipoPesquisa, String pPesquisa, int pComboFiltros, Date pDataInicial, Date pDataFinal,
			int pPagina, int pRegistros, int pCampoOrdem, int pOrdemCrescente) throws Exception {
		return PedidoConferenciaEntrega(pEmpresaId, pFilialId, pTipoPesquisa, pPesquisa, pComboFiltros, pDataInicial,
				pDataFinal, pPagina, pRegistros, pCampoOrdem, pOrdemCrescente);
	}

	protected TfOtr_ServerMethodsUnit.RetornaConferenciaEntregaReturns RetornaConferenciaEntrega(int pPedidoId, int pFilialId,
			int pEmpresaId) throws Exception {
		return RetornaPedidoConferenciaEntrega(pPedidoId, pFilialId, pEmpresaId);
	}

	protected TfOtr_ServerMethodsUnit.CnsPedidoControleEntregaReturns CnsPedidoControleEntrega(int pEmpresaId, int pFilialId,
			int pTipoPesquisa, String pPesquisa, int pComboFiltros, Date pDataInicial, Date pDataFinal, int pPagina,
			int pRegistros, int pCampoOrdem, int pOrdemCrescente, boolean pLoja, int pOrderByTipoPesquisa) throws Exception {
		return PedidoRetiraLoja(pEmpresaId, pFilialId, pTipoPesquisa, pPesquisa, pComboFiltros, pDataInicial, pDataFinal,
				pPagina, pRegistros, pCampoOrdem, pOrdemCrescente, pLoja, pOrderByTipoPesquisa);
	}

	protected TfOtr_ServerMethodsUnit.GetEstoqueTodasEmpresasReturns EstoqueTodasEmpresas(int pProdutoId) throws Exception {
		return getEstoqueTodasEmpresas(pProdutoId);
	}

	protected TfOtr_ServerMethodsUnit.GetNrosLoteReturns NrosLote(int pProdutoId, int pEmpresaId) throws Exception {
		return getNrosLote(pProdutoId, pEmpresaId);
	}

	protected TfOtr_ServerMethodsUnit.SetNrosLoteReturns SetLotes(TJSONObject pLotes) throws Exception {
		return setNrosLote(pLotes);
	}

	protected TfOtr_ServerMethodsUnit.GetLocalizacaoReturns Localizacao(int pProdutoId, int pEmpresaId) throws Exception {
		return getLocalizacao(pProdutoId, pEmpresaId);
	}

	protected TfOtr_ServerMethodsUnit.SetLocalizacaoReturns SetLocalizacao(TJSONObject pLocalizacao) throws Exception {
		return setLocalizacao(pLocalizacao);
	}

	protected TfOtr_ServerMethodsUnit.GerarPedidoEntregaReturns GerarPedidoEntrega(int pEmpresaId, Date pDataPedido,
			String pCliente, int pVendedor, int pFilialId, String pObservacao, TJSONArray pItensPedido, String pNomeOperador,
			String pChaveNotaFiscal) throws Exception {
		return PedidoGerarEntrega(pEmpresaId, pDataPedido, pCliente, pVendedor, pFilialId, pObservacao, pItensPedido,
				pNomeOperador, pChaveNotaFiscal);
	}

	protected TfOtr_ServerMethodsUnit.GerarPedidoEnvioReturns GerarPedidoEnvio(TJSONArray pItensPedido, Date pDataPedido,
			String pObservacao, int pEmpresaId, int pFilialId, int pFilialIdDestino) throws Exception {
		return PedidoGerarEnvio(pItensPedido, pDataPedido, pObservacao, pEmpresaId, pFilialId, pFilialIdDestino);
	}

	protected TfOtr_ServerMethodsUnit.GerarPedidoEnvioTranspReturns GerarPedidoTranspEnvio(TJSONArray pItensPedido) throws Exception {
		return PedidoGerarEnvioTransp(pItensPedido);
	}

	protected TfOtr_ServerMethodsUnit.VerificarEntregaReturns VerificarPedidoEntrega(int pPedidoId, int pFilialId,
			int pEmpresaId, boolean pLoja) throws Exception {
		return PedidoVerificarEntrega(pPedidoId, pFilialId, pEmpresaId, pLoja);
	}

	protected TfOtr_ServerMethodsUnit.VerificarEntregaArrayReturns VerificarPedidoEntregaArray(TJSONArray pEntregas,
			int pFilialId, int pEmpresaId, int pEntregadorId) throws Exception {
		return PedidoVerificarEntregaArray(pEntregas, pFilialId, pEmpresaId, pEntregadorId);
	}

	protected TfOtr_ServerMethodsUnit.GetTrocaDevolucaoReturns GetTrocaDevolucao(int pPedidoId) throws Exception {
		return ExecuteGetTrocaDevolucao(pPedidoId);
	}

	protected TJSONArray RunGetRegistros(String pSql) throws Exception {
		return ExecuteGetRegistros(pSql);
	}

	protected TJSONArray RunGetRegistrosSQL(ArrayList<String> pSql) throws Exception {
		return ExecuteGetRegistrosSQL(pSql);
	}

	/** Nomes das impressoras do servidor ({"impressoras":[{"impressora":nome}]}). */
	protected ArrayList<String> getImpressoras() throws Exception {
		// Throws pErros on refusal. Example:
		// {"impressoras":[{"impressora":"A"},{"impressora":"B"}]} yields ["A","B"].
		TfOtr_ServerMethodsUnit.GetImpressorasReturns vRetorno = RestMethods.GetImpressoras();
		if (!vRetorno.returnValue)
			throw new Exception(vRetorno.pErros);
		ArrayList<String> vImpressoras = new ArrayList<>();
		TJSONArray vLista = vRetorno.pImpressoras.getJSONArray("impressoras");
		for (int i = 0; i < vLista.size(); i++)
			vImpressoras.add(vLista.getJSONObject(i).getString("impressora"));
		return vImpressoras;
	}

	protected void ImprimirCaixaMovimento(Integer pCaixaItemID, Integer pLayoutID, String pImpressora) throws Exception {
		// Printing happens on the server; success returns nothing and a refusal throws pErros.
		TfOtr_ServerMethodsUnit.ImprimirCaixaMovimentoReturns vRetorno = RestMethods.ImprimirCaixaMovimento(pCaixaItemID,
				pLayoutID, pImpressora);
		if (!vRetorno.returnValue)
			throw new Exception(vRetorno.pErros);
	}

	protected void ImprimirCaixaFechamento(Integer pCaixaID, Integer pLayoutID, String pImpressora) throws Exception {
		// Same contract as ImprimirCaixaMovimento, keyed by the caixa instead of one of its
		// movements.
		TfOtr_ServerMethodsUnit.ImprimirCaixaFechamentoReturns vRetorno = RestMethods.ImprimirCaixaFechamento(pCaixaID,
				pLayoutID, pImpressora);
		if (!vRetorno.returnValue)
			throw new Exception(vRetorno.pErros);
	}
	//endregion
}
