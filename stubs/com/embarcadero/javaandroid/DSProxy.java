// Stands in for Embarcadero's DataSnap REST client (written from the callers).
package com.embarcadero.javaandroid;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * Contrato com o servidor (um POST por metodo, parametros na ordem abaixo; ver DSRESTConnection).
 * Datas vao como texto "yyyy-MM-dd HH:mm:ss"; TJSONObject/TJSONArray como JSON; null como null.
 * Toda resposta *Returns traz returnValue (boolean, true = ok) e pErros (texto do erro quando false),
 * mais os campos p... listados. Linhas de tabela/consulta: objetos com as colunas do ERP em maiusculas;
 * nelas DATE vai como "yyyy-MM-dd" e TIMESTAMP como "yyyy-MM-dd HH:mm:ss".
 * Linhas enviadas pelo dispositivo (EnviarRegistro) usam as colunas locais: minusculas, "_id" = ID,
 * fk_* iguais; colunas que o ERP nao tem (log...) sao ignoradas.
 *
 * Sessao:  EchoString(texto) -> {returnValue: o mesmo texto} | SetImagemLocal(imagemLocal) -> {}
 *          SetErro(mensagem) -> {}  (grava a mensagem de erro do dispositivo no log do servidor)
 * Token:   GetTokenConfig(codigoLiberacao) -> pResult [1 linha SERVIDOR_*, USA_CONFIG_SERVIDOR]
 *          ValidaToken(codigoLiberacao) | ValidaSemToken(cnpj, versao) | GetVersoesLancadas() -> pResult
 *          RecuperarToken(cnpj) -> pEmail, pEmailAlternativo (enderecos para onde o codigo foi enviado)
 *          AtualizacaoAutomatica(sistemaId, desenvolvimento) -> pBuildUltima, pLink (URL do apk)
 * Leitura: GetRegistros(tabela, empresaId, id) -> pResult: linhas da tabela com ID = id
 *              (e FK_EMPRESA = empresaId quando este nao e vazio)
 *          GetRegistrosSQL(select) -> pResult: linhas do select (dialeto Firebird)
 *          AbrirPedido(pedidoId) -> pPedido: linha PEDIDO + "PEDIDO_ITEM": [linhas PEDIDO_ITEM]
 *          AbrirFichaDadosPadrao(fichaId, tipoId, pessoaId, usuarioId, empresaId, tipoPedidoId, codigoBarra)
 *              -> pPedido (o pedido aberto para a ficha, mesmo formato de AbrirPedido)
 *          AbrirCaixa(caixaId) -> {returnValue: linha CAIXA + "CAIXA_ITEM": [linhas CAIXA_ITEM]}
 *          GetEstoqueTodasEmpresas(produtoId) -> pResult [EMPRESA, QUANTIDADE]
 *          GetNrosLote(produtoId, empresaId) -> pResult | GetLocalizacao(produtoId, empresaId) -> pLocalizacao
 *          SetNrosLote(lotes) | SetLocalizacao({PRODUTO_ID, EMPRESA_ID, LOCALIZACAO})
 *          GetTrocaDevolucao(pedidoId) -> pCredito, pTrocaPDVTipo (ordinal), pPedidos [ID, TOTAL_PEDIDO]
 * Envio:   EnviarRegistro(tabela local, operacao 'I'/'U'/'D', id, id do mestre (pedido de um pedido_item...,
 *              ou null), linha (null em 'D'), recalcular) -> pIDNovo: id do registro no servidor.
 *              Id negativo = registro criado no dispositivo: o servidor insere com id novo; id positivo:
 *              'I'/'U' gravam (insere se nao existe) e 'D' apaga a linha com ID = id. recalcular = true:
 *              o servidor recalcula os totais do pedido envolvido depois de gravar.
 *          Update(tabela, campoChave, valorChave, campos) | EstoqueAjuste(produtoId, tipoPedidoId, empresaId, qtde)
 *          UpdateAgenda(agendaId, observacaoPalm, observacao, status)
 * Pedidos: GerarLink(pedidoId) -> pLink | CnsPedidoChaveAcesso(chaveNFe) -> pPedidoId
 *          BaixarPedido(dados) / CancelarPedido(dados) / GetNfeXml({PEDIDO_ID, NFE_XML_TIPO})
 *              -> {returnValue: objeto}  (erros pela resposta {"error"}); BaixarPedido devolve AVISO,
 *              CONTA [..], CONTA_PARCELA [..]; GetNfeXml devolve XML_ARQUIVO
 *          GetStatusNotaFiscal(dados) -> pNotaId, pAviso | getNotaFiscalXML(dados) -> pNotaId, pXMLFile
 *          CnsPedidoSeparacao(empresa, filial, tipoPesquisa, pesquisa, separador, vendedor, filtro,
 *              dataIni, dataFim, pagina, registrosPorPagina, campoOrdem, ordemCrescente) -> pResult
 *          CnsPedidoConferencia / CnsPedidoConferenciaEntrega(empresa, filial, tipoPesquisa, pesquisa,
 *              filtro, dataIni, dataFim, pagina, registrosPorPagina, campoOrdem, ordemCrescente) -> pResult
 *          CnsPedidoControleEntrega(os mesmos 11, loja, ordenarPorTipoPesquisa) -> pResult
 *          RetornaSeparacao / RetornaConferencia / RetornaConferenciaEntrega(pedidoId, filial, empresa) -> pResult
 *          GerarPedidoEntrega(empresa, data, cliente, vendedor, filial, observacao, itens, operador, chaveNFe)
 *          GerarPedidoEnvio(itens, data, observacao, empresa, filial, filialDestino) | GerarPedidoEnvioTransp(itens)
 *              -> pPedidoId
 *          VerificarEntrega(pedidoId, filial, empresa, loja) | VerificarEntregaArray(entregas, filial, empresa,
 *              entregadorId) -> pResult
 * Impressao: GetImpressoras() -> pImpressoras {"impressoras":[{"impressora":nome}]}
 *          Imprimir(pedidoId, impressora, tipo) | ImprimirLista(listaId, impressora, tipo, nroVias)
 *          ImprimirTextoByLayoutId(pedidoId, layoutId) / CompartilharListaEscolar(listaId)
 *              -> pText {"Arquivo":{"bytes": pdf em base64}}
 *          ImprimirCaixaMovimento(caixaItemId, layoutId, impressora) | ImprimirCaixaFechamento(caixaId,
 *              layoutId, impressora) | RetornaDadosEntregas(impressoras) -> pRegistros
 * DSProxyPonto.TfOtr_ServerMethodsPonto usa os mesmos metodos com a classe TfOtr_ServerMethodsPonto na URL.
 */
public class DSProxy {

	public static class TfOtr_ServerMethodsUnit {
		private final DSRESTConnection mConnection;

		public TfOtr_ServerMethodsUnit(DSRESTConnection Connection) {
			mConnection = Connection;
		}

		public DSRESTConnection getConnection() {
			return mConnection;
		}

		public void CloseSession() {
			mConnection.CloseSession();
		}

		/** Nome da classe do servidor na URL. */
		protected String getClassName() {
			return "TfOtr_ServerMethodsUnit";
		}

		/** Uma chamada ao servidor: devolve o objeto "result". */
		protected JSONObject executar(String metodo, Object... parametros) throws Exception {
			JSONArray lista = new JSONArray();
			for (Object p : parametros) {
				if (p == null) lista.put(JSONObject.NULL);
				else if (p instanceof TJSONValue) lista.put(((TJSONValue) p).getInternalObject());
				else if (p instanceof Date) lista.put(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format((Date) p));
				else lista.put(p);
			}
			return mConnection.execute(getClassName(), metodo, lista);
		}

		/** Preenche os campos publicos da classe de retorno com as chaves de mesmo nome. */
		private static <T> T ler(Class<T> classe, JSONObject result) throws Exception {
			T retorno = classe.newInstance();
			for (Field f : classe.getFields()) {
				if (!result.has(f.getName())) continue;
				Object v = result.isNull(f.getName()) ? null : result.get(f.getName());
				Class<?> t = f.getType();
				if (t == boolean.class) f.setBoolean(retorno, Boolean.TRUE.equals(v) || "true".equals(v));
				else if (v == null) f.set(retorno, null);
				else if (t == String.class) f.set(retorno, v.toString());
				else if (t == Integer.class) f.set(retorno, v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString()));
				else if (t == Double.class) f.set(retorno, v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(v.toString()));
				else f.set(retorno, TJSONValue.fromObject(v));
			}
			return retorno;
		}

		private TJSONValue valor(JSONObject result) {
			return TJSONValue.fromObject(result.opt("returnValue"));
		}

		// ---- sessao
		public String EchoString(String Value) throws Exception {
			return executar("EchoString", Value).optString("returnValue");
		}

		public void SetImagemLocal(boolean pImagemLocal) throws Exception {
			executar("SetImagemLocal", pImagemLocal);
		}

		public void SetErro(String pErro) throws Exception {
			executar("SetErro", pErro);
		}

		// ---- token / versoes
		public GetTokenConfigReturns GetTokenConfig(String pLogin) throws Exception {
			return ler(GetTokenConfigReturns.class, executar("GetTokenConfig", pLogin));
		}

		public ValidaTokenReturns ValidaToken(String pToken) throws Exception {
			return ler(ValidaTokenReturns.class, executar("ValidaToken", pToken));
		}

		public ValidaSemTokenReturns ValidaSemToken(String pUsuario, String pSenha) throws Exception {
			return ler(ValidaSemTokenReturns.class, executar("ValidaSemToken", pUsuario, pSenha));
		}

		public GetVersoesLancadasReturns GetVersoesLancadas() throws Exception {
			return ler(GetVersoesLancadasReturns.class, executar("GetVersoesLancadas"));
		}

		public RecuperarTokenReturns RecuperarToken(String pLogin) throws Exception {
			return ler(RecuperarTokenReturns.class, executar("RecuperarToken", pLogin));
		}

		public AtualizacaoAutomaticaReturns AtualizacaoAutomatica(int pSistemaID, boolean pDesenvolvimento) throws Exception {
			return ler(AtualizacaoAutomaticaReturns.class, executar("AtualizacaoAutomatica", pSistemaID, pDesenvolvimento));
		}

		// ---- leitura
		public GetRegistrosReturns GetRegistros(String pTabela, String pEmpresaID, String pID) throws Exception {
			return ler(GetRegistrosReturns.class, executar("GetRegistros", pTabela, pEmpresaID, pID));
		}

		public GetRegistrosReturns GetRegistrosSQL(String pSQL) throws Exception {
			return ler(GetRegistrosReturns.class, executar("GetRegistrosSQL", pSQL));
		}

		public AbrirPedidoReturns AbrirPedido(Integer pPedidoID) throws Exception {
			return ler(AbrirPedidoReturns.class, executar("AbrirPedido", pPedidoID));
		}

		public AbrirFichaDadosPadraoReturns AbrirFichaDadosPadrao(Integer pFichaID, Integer pTipoID, Integer pPessoaID,
				Integer pUsuarioID, Integer pEmpresaID, Integer pTipoPedidoID, String pCodigoBarra) throws Exception {
			return ler(AbrirFichaDadosPadraoReturns.class, executar("AbrirFichaDadosPadrao", pFichaID, pTipoID, pPessoaID,
					pUsuarioID, pEmpresaID, pTipoPedidoID, pCodigoBarra));
		}

		public TJSONObject AbrirCaixa(Integer pCaixaID) throws Exception {
			return (TJSONObject) valor(executar("AbrirCaixa", pCaixaID));
		}

		public GetEstoqueTodasEmpresasReturns GetEstoqueTodasEmpresas(Integer pProdutoID) throws Exception {
			return ler(GetEstoqueTodasEmpresasReturns.class, executar("GetEstoqueTodasEmpresas", pProdutoID));
		}

		public GetNrosLoteReturns GetNrosLote(Integer pProdutoID, Integer pEmpresaID) throws Exception {
			return ler(GetNrosLoteReturns.class, executar("GetNrosLote", pProdutoID, pEmpresaID));
		}

		public SetNrosLoteReturns SetNrosLote(TJSONObject pLotes) throws Exception {
			return ler(SetNrosLoteReturns.class, executar("SetNrosLote", pLotes));
		}

		public GetLocalizacaoReturns GetLocalizacao(Integer pProdutoID, Integer pEmpresaID) throws Exception {
			return ler(GetLocalizacaoReturns.class, executar("GetLocalizacao", pProdutoID, pEmpresaID));
		}

		public SetLocalizacaoReturns SetLocalizacao(TJSONObject pLocalizacao) throws Exception {
			return ler(SetLocalizacaoReturns.class, executar("SetLocalizacao", pLocalizacao));
		}

		public GetTrocaDevolucaoReturns GetTrocaDevolucao(Integer pPedidoID) throws Exception {
			return ler(GetTrocaDevolucaoReturns.class, executar("GetTrocaDevolucao", pPedidoID));
		}

		// ---- envio / gravacao
		public EnviarRegistroReturns EnviarRegistro(String pTabela, String pOperacao, Integer pID, String pMestreID,
				TJSONObject pRegistro, boolean pRecalcular) throws Exception {
			return ler(EnviarRegistroReturns.class, executar("EnviarRegistro", pTabela, pOperacao, pID, pMestreID,
					pRegistro, pRecalcular));
		}

		public UpdateReturns Update(String pTabela, String pCampoChave, String pValorChave, TJSONObject pRegistro) throws Exception {
			return ler(UpdateReturns.class, executar("Update", pTabela, pCampoChave, pValorChave, pRegistro));
		}

		public EstoqueAjusteReturns EstoqueAjuste(Integer pProdutoID, Integer pTipoPedidoID, Integer pEmpresaID, float pQuantidade) throws Exception {
			return ler(EstoqueAjusteReturns.class, executar("EstoqueAjuste", pProdutoID, pTipoPedidoID, pEmpresaID, pQuantidade));
		}

		public UpdateAgendaReturns UpdateAgenda(Integer pAgendaID, String pObservacaoPalm, String pObservacao, Integer pStatus) throws Exception {
			return ler(UpdateAgendaReturns.class, executar("UpdateAgenda", pAgendaID, pObservacaoPalm, pObservacao, pStatus));
		}

		// ---- pedidos
		public GerarLinkReturns GerarLink(Integer pPedidoID) throws Exception {
			return ler(GerarLinkReturns.class, executar("GerarLink", pPedidoID));
		}

		public CnsPedidoChaveAcessoReturns CnsPedidoChaveAcesso(String pChaveAcesso) throws Exception {
			return ler(CnsPedidoChaveAcessoReturns.class, executar("CnsPedidoChaveAcesso", pChaveAcesso));
		}

		public TJSONObject BaixarPedido(TJSONObject pDados) throws Exception {
			return (TJSONObject) valor(executar("BaixarPedido", pDados));
		}

		public TJSONObject CancelarPedido(TJSONObject pDados) throws Exception {
			return (TJSONObject) valor(executar("CancelarPedido", pDados));
		}

		public TJSONObject GetNfeXml(TJSONObject pDados) throws Exception {
			return (TJSONObject) valor(executar("GetNfeXml", pDados));
		}

		public GetStatusNotaFiscalReturns GetStatusNotaFiscal(TJSONObject pDados) throws Exception {
			return ler(GetStatusNotaFiscalReturns.class, executar("GetStatusNotaFiscal", pDados));
		}

		public getNotaFiscalXMLReturns getNotaFiscalXML(TJSONObject pDados) throws Exception {
			return ler(getNotaFiscalXMLReturns.class, executar("getNotaFiscalXML", pDados));
		}

		public CnsPedidoSeparacaoReturns CnsPedidoSeparacao(int pEmpresaId, int pFilialId, int pTipoPesquisa, String pPesquisa,
				String pSeparador, String pVendedor, int pComboFiltros, Date pDataInicial, Date pDataFinal, int pPagina,
				int pRegistros, int pCampoOrdem, int pOrdemCrescente) throws Exception {
			return ler(CnsPedidoSeparacaoReturns.class, executar("CnsPedidoSeparacao", pEmpresaId, pFilialId, pTipoPesquisa,
					pPesquisa, pSeparador, pVendedor, pComboFiltros, pDataInicial, pDataFinal, pPagina, pRegistros, pCampoOrdem,
					pOrdemCrescente));
		}

		public RetornaSeparacaoReturns RetornaSeparacao(int pPedidoId, int pFilialId, int pEmpresaId) throws Exception {
			return ler(RetornaSeparacaoReturns.class, executar("RetornaSeparacao", pPedidoId, pFilialId, pEmpresaId));
		}

		public CnsPedidoConferenciaReturns CnsPedidoConferencia(int pEmpresaId, int pFilialId, int pTipoPesquisa, String pPesquisa,
				int pComboFiltros, Date pDataInicial, Date pDataFinal, int pPagina, int pRegistros, int pCampoOrdem,
				int pOrdemCrescente) throws Exception {
			return ler(CnsPedidoConferenciaReturns.class, executar("CnsPedidoConferencia", pEmpresaId, pFilialId, pTipoPesquisa,
					pPesquisa, pComboFiltros, pDataInicial, pDataFinal, pPagina, pRegistros, pCampoOrdem, pOrdemCrescente));
		}

		public RetornaConferenciaReturns RetornaConferencia(int pPedidoId, int pFilialId, int pEmpresaId) throws Exception {
			return ler(RetornaConferenciaReturns.class, executar("RetornaConferencia", pPedidoId, pFilialId, pEmpresaId));
		}

		public CnsPedidoConferenciaEntregaReturns CnsPedidoConferenciaEntrega(int pEmpresaId, int pFilialId, int pTipoPesquisa,
				String pPesquisa, int pComboFiltros, Date pDataInicial, Date pDataFinal, int pPagina, int pRegistros,
				int pCampoOrdem, int pOrdemCrescente) throws Exception {
			return ler(CnsPedidoConferenciaEntregaReturns.class, executar("CnsPedidoConferenciaEntrega", pEmpresaId, pFilialId,
					pTipoPesquisa, pPesquisa, pComboFiltros, pDataInicial, pDataFinal, pPagina, pRegistros, pCampoOrdem,
					pOrdemCrescente));
		}

		public RetornaConferenciaEntregaReturns RetornaConferenciaEntrega(int pPedidoId, int pFilialId, int pEmpresaId) throws Exception {
			return ler(RetornaConferenciaEntregaReturns.class, executar("RetornaConferenciaEntrega", pPedidoId, pFilialId, pEmpresaId));
		}

		public CnsPedidoControleEntregaReturns CnsPedidoControleEntrega(int pEmpresaId, int pFilialId, int pTipoPesquisa,
				String pPesquisa, int pComboFiltros, Date pDataInicial, Date pDataFinal, int pPagina, int pRegistros,
				int pCampoOrdem, int pOrdemCrescente, boolean pLoja, int pOrderByTipoPesquisa) throws Exception {
			return ler(CnsPedidoControleEntregaReturns.class, executar("CnsPedidoControleEntrega", pEmpresaId, pFilialId,
					pTipoPesquisa, pPesquisa, pComboFiltros, pDataInicial, pDataFinal, pPagina, pRegistros, pCampoOrdem,
					pOrdemCrescente, pLoja, pOrderByTipoPesquisa));
		}

		public GerarPedidoEntregaReturns GerarPedidoEntrega(int pEmpresaId, Date pDataPedido, String pCliente, int pVendedor,
				int pFilialId, String pObservacao, TJSONArray pItensPedido, String pNomeOperador, String pChaveNotaFiscal) throws Exception {
			return ler(GerarPedidoEntregaReturns.class, executar("GerarPedidoEntrega", pEmpresaId, pDataPedido, pCliente,
					pVendedor, pFilialId, pObservacao, pItensPedido, pNomeOperador, pChaveNotaFiscal));
		}

		public GerarPedidoEnvioReturns GerarPedidoEnvio(TJSONArray pItensPedido, Date pDataPedido, String pObservacao,
				int pEmpresaId, int pFilialId, int pFilialIdDestino) throws Exception {
			return ler(GerarPedidoEnvioReturns.class, executar("GerarPedidoEnvio", pItensPedido, pDataPedido, pObservacao,
					pEmpresaId, pFilialId, pFilialIdDestino));
		}

		public GerarPedidoEnvioTranspReturns GerarPedidoEnvioTransp(TJSONArray pItensPedido) throws Exception {
			return ler(GerarPedidoEnvioTranspReturns.class, executar("GerarPedidoEnvioTransp", pItensPedido));
		}

		public VerificarEntregaReturns VerificarEntrega(int pPedidoId, int pFilialId, int pEmpresaId, boolean pLoja) throws Exception {
			return ler(VerificarEntregaReturns.class, executar("VerificarEntrega", pPedidoId, pFilialId, pEmpresaId, pLoja));
		}

		public VerificarEntregaArrayReturns VerificarEntregaArray(TJSONArray pEntregas, int pFilialId, int pEmpresaId,
				int pEntregadorId) throws Exception {
			return ler(VerificarEntregaArrayReturns.class, executar("VerificarEntregaArray", pEntregas, pFilialId, pEmpresaId,
					pEntregadorId));
		}

		// ---- impressao / arquivos
		public GetImpressorasReturns GetImpressoras() throws Exception {
			return ler(GetImpressorasReturns.class, executar("GetImpressoras"));
		}

		public ImprimirReturns Imprimir(Integer pPedidoID, String pImpressora, int pTipo) throws Exception {
			return ler(ImprimirReturns.class, executar("Imprimir", pPedidoID, pImpressora, pTipo));
		}

		public ImprimirListaReturns ImprimirLista(Integer pListaID, String pImpressora, int pTipo, Integer pNroVias) throws Exception {
			return ler(ImprimirListaReturns.class, executar("ImprimirLista", pListaID, pImpressora, pTipo, pNroVias));
		}

		public ImprimirTextoByLayoutIdReturns ImprimirTextoByLayoutId(Integer pPedidoID, Integer pLayoutID) throws Exception {
			return ler(ImprimirTextoByLayoutIdReturns.class, executar("ImprimirTextoByLayoutId", pPedidoID, pLayoutID));
		}

		public CompartilharListaReturns CompartilharListaEscolar(Integer pListaID) throws Exception {
			return ler(CompartilharListaReturns.class, executar("CompartilharListaEscolar", pListaID));
		}

		public ImprimirCaixaMovimentoReturns ImprimirCaixaMovimento(Integer pCaixaItemID, Integer pLayoutID, String pImpressora) throws Exception {
			return ler(ImprimirCaixaMovimentoReturns.class, executar("ImprimirCaixaMovimento", pCaixaItemID, pLayoutID, pImpressora));
		}

		public ImprimirCaixaFechamentoReturns ImprimirCaixaFechamento(Integer pCaixaID, Integer pLayoutID, String pImpressora) throws Exception {
			return ler(ImprimirCaixaFechamentoReturns.class, executar("ImprimirCaixaFechamento", pCaixaID, pLayoutID, pImpressora));
		}

		public RetornaDadosEntregasReturns RetornaDadosEntregas(TJSONArray pImpressoras) throws Exception {
			return ler(RetornaDadosEntregasReturns.class, executar("RetornaDadosEntregas", pImpressoras));
		}

		// ---- classes de retorno
		public static class BaseReturns {
			public boolean returnValue;
			public String pErros;
		}

		public static class GetTokenConfigReturns extends BaseReturns { public TJSONArray pResult; }
		public static class ValidaTokenReturns extends BaseReturns { }
		public static class ValidaSemTokenReturns extends BaseReturns { }
		public static class GetVersoesLancadasReturns extends BaseReturns { public TJSONArray pResult; }
		public static class RecuperarTokenReturns extends BaseReturns { public String pEmail; public String pEmailAlternativo; }
		public static class AtualizacaoAutomaticaReturns extends BaseReturns { public Integer pBuildUltima; public String pLink; }
		public static class GetRegistrosReturns extends BaseReturns { public TJSONArray pResult; }
		public static class AbrirPedidoReturns extends BaseReturns { public TJSONObject pPedido; }
		public static class AbrirFichaDadosPadraoReturns extends BaseReturns { public TJSONObject pPedido; }
		public static class GetEstoqueTodasEmpresasReturns extends BaseReturns { public TJSONArray pResult; }
		public static class GetNrosLoteReturns extends BaseReturns { public TJSONArray pResult; }
		public static class SetNrosLoteReturns extends BaseReturns { }
		public static class GetLocalizacaoReturns extends BaseReturns { public String pLocalizacao; }
		public static class SetLocalizacaoReturns extends BaseReturns { }
		public static class GetTrocaDevolucaoReturns extends BaseReturns { public Double pCredito; public Integer pTrocaPDVTipo; public TJSONArray pPedidos; }
		public static class EnviarRegistroReturns extends BaseReturns { public Integer pIDNovo; }
		public static class UpdateReturns extends BaseReturns { }
		public static class EstoqueAjusteReturns extends BaseReturns { }
		public static class UpdateAgendaReturns extends BaseReturns { }
		public static class GerarLinkReturns extends BaseReturns { public String pLink; }
		public static class CnsPedidoChaveAcessoReturns extends BaseReturns { public Integer pPedidoId; }
		public static class GetStatusNotaFiscalReturns extends BaseReturns { public Integer pNotaId; public String pAviso; }
		public static class getNotaFiscalXMLReturns extends BaseReturns { public Integer pNotaId; public String pXMLFile; }
		public static class CnsPedidoSeparacaoReturns extends BaseReturns { public TJSONArray pResult; }
		public static class RetornaSeparacaoReturns extends BaseReturns { public TJSONArray pResult; }
		public static class CnsPedidoConferenciaReturns extends BaseReturns { public TJSONArray pResult; }
		public static class RetornaConferenciaReturns extends BaseReturns { public TJSONArray pResult; }
		public static class CnsPedidoConferenciaEntregaReturns extends BaseReturns { public TJSONArray pResult; }
		public static class RetornaConferenciaEntregaReturns extends BaseReturns { public TJSONArray pResult; }
		public static class CnsPedidoControleEntregaReturns extends BaseReturns { public TJSONArray pResult; }
		public static class GerarPedidoEntregaReturns extends BaseReturns { public Integer pPedidoId; }
		public static class GerarPedidoEnvioReturns extends BaseReturns { public Integer pPedidoId; }
		public static class GerarPedidoEnvioTranspReturns extends BaseReturns { public Integer pPedidoId; }
		public static class VerificarEntregaReturns extends BaseReturns { public TJSONArray pResult; }
		public static class VerificarEntregaArrayReturns extends BaseReturns { public TJSONArray pResult; }
		public static class GetImpressorasReturns extends BaseReturns { public TJSONObject pImpressoras; }
		public static class ImprimirReturns extends BaseReturns { }
		public static class ImprimirListaReturns extends BaseReturns { }
		public static class ImprimirTextoByLayoutIdReturns extends BaseReturns { public TJSONObject pText; }
		public static class CompartilharListaReturns extends BaseReturns { public TJSONObject pText; }
		public static class ImprimirCaixaMovimentoReturns extends BaseReturns { }
		public static class ImprimirCaixaFechamentoReturns extends BaseReturns { }
		public static class RetornaDadosEntregasReturns extends BaseReturns { public TJSONArray pRegistros; }
	}
}
