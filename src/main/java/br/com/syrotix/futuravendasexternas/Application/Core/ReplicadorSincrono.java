/*
 * Extends the base synchronous replicator with the server calls the sales app makes on demand:
 * opening records and orders, agenda updates, flex and stock balance queries, price and stock
 * adjustments, update checks, printing and list sharing. Most methods follow one pattern. They
 * reuse the connection when TestConexao succeeds and call Conectar only when it fails. On failure
 * they disconnect and throw a resource-backed error. Any exception disconnects, is usually
 * reported through SetErro with status ERRO, and makes the method return null or false. Before a
 * pedido row is sent, CasosEspeciaisEnvioBefore reads the server copy and throws if that order is
 * already closed.
 */
package br.com.syrotix.futuravendasexternas.Application.Core;

import android.content.ContentValues;
import android.os.Handler;

import br.com.syrotix.futuravendasexternas.Control.Venda.ControlePedidoVendaFechado;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.lib.tipo.TiposComum;
import br.com.syrotix.lib.tipo.TiposPedido;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.TJSONNumber;
import com.embarcadero.javaandroid.TJSONObject;
import com.embarcadero.javaandroid.TJSONString;

import futura.android.application.br.ExceptionRes;
import futura.android.application.br.MobileApp;
import futura.android.basedados.br.BaseDados;
import futura.android.replicador.br.base.ReplicadorEnvio;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.replicador.br.controle.ReplicadorStatus;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Parametros;
import melbeTec.replicador.controle.ControleReplicacaoEnvioRegistro;

public class ReplicadorSincrono extends melbeTec.replicador.core.ReplicadorSincrono {

	public ReplicadorSincrono(Handler pMensagem) {
		super(pMensagem);
	}

	
	/**
	 * Hands both the normal and the recalculation record lists to the base Execute in a single
	 * call.
	 */
	protected void EnviarRegistros(ControleReplicacaoEnvioRegistro pRegistro) {
		Execute(pRegistro.getRegistros(), pRegistro.getRegistrosRecalculo());
	}
	
	/**
	 * Never throws. On any failure it disconnects, reports through SetErro and returns null, so
	 * callers must treat null as failure and read the details from the posted status.
	 */
	protected DSProxy.TfOtr_ServerMethodsUnit.AbrirFichaDadosPadraoReturns ReceberFicha(Integer pFichaID, Integer pTipoID, Integer PessoaID
			, Integer pUsuarioID, Integer pEmpresaID, Integer pTipoPedidoID, String pCodigoBarra) {
		try {
			if (TestConexao() || Conectar()) {
				return AbrirNroFicha(pFichaID, pTipoID, PessoaID, pUsuarioID, pEmpresaID, pTipoPedidoID, pCodigoBarra);
			} else {
				Desconectar();
				// This exception is caught by the catch below, which reports its message, so the
				// caller only sees null.
				throw new ExceptionRes(R.string.impossivel_conectar);
			}
		} catch (Exception e) {
			Desconectar();
			SetErro(0, e.getMessage(), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
		}
		return null;
	}
	
	protected DSProxy.TfOtr_ServerMethodsUnit.AbrirPedidoReturns ReceberPedido(Integer pPedidoID) {
		try {
			if (TestConexao() || Conectar()) {
				return AbrirPedido(pPedidoID);				
			} else {
				Desconectar();
				throw new ExceptionRes(R.string.impossivel_conectar);
			}
		} catch (Exception e) {
			Desconectar();
			SetErro(0, e.getMessage(), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
		}
		return null;
	}
	
	protected DSProxy.TfOtr_ServerMethodsUnit.UpdateAgendaReturns UpdateAgenda(int pAgendaID, String pObservacaoPalm, String pObservacao, int pStatus) {
		try {
			if (TestConexao() || Conectar()) {
				return ExecuteUpdateAgenda(pAgendaID, pObservacaoPalm, pObservacao, pStatus);
			} else {
				Desconectar();
				throw new ExceptionRes(R.string.impossivel_conectar);
			}
		} catch (Exception e) {
			Desconectar();
			SetErro(0, e.getMessage(), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
		}
		return null;
	}

	/**
	 * Failures here are silent: no SetErro is called, so null means no connection, no row or an
	 * exception alike. The product id is concatenated into the SQL text, so a null id becomes the
	 * literal text null.
	 */
	protected Float ConsultarSaldoPendenteFlex(Integer vProdutoID) {
		try {
			if (TestConexao() || Conectar()) {
					TJSONObject tJson = ReceberGetItem("select (saldo)SALDO_PENDENTE_FLEX " + 
				       "from SP_GET_SALDO_PENDENTE_FLEX(" + vProdutoID + ");");				
				if (tJson == null) return null;
				// The JSON double is narrowed to float, so a balance of 12.5 comes back as 12.5f.
				return new Double(tJson.getDouble("SALDO_PENDENTE_FLEX")).floatValue();
			} else {
				Desconectar();
				return null;
			}
		} catch (Exception e) {
			Desconectar();
		}
		return null;
	}

	/**
	 * Same flow as the pending flex query, reading SALDO_FLEX instead, with the same silent null
	 * on failure.
	 */
	protected Float ConsultarSaldoFlex(Integer vProdutoID) {
		try {
			if (TestConexao() || Conectar()) {
				TJSONObject tJson = ReceberGetItem("select (saldo)SALDO_FLEX " +
						"from SP_GET_SALDO_FLEX(" + vProdutoID + ");");
				if (tJson == null) return null;
				return new Double(tJson.getDouble("SALDO_FLEX")).floatValue();
			} else {
				Desconectar();
				return null;
			}
		} catch (Exception e) {
			Desconectar();
		}
		return null;
	}

	/**
	 * Unlike the flex queries, every failure is reported. A missing row reports
	 * erro_calcular_estoque without disconnecting, and an exception disconnects and reports the
	 * same message with its cause.
	 */
	protected Float ConsultarEstoque(Integer vProdutoID, Integer vTipoPedidoID) {
		try {
			if (!(TestConexao() || Conectar())) {
				Desconectar();
				throw new ExceptionRes(R.string.impossivel_conectar);
            }

            // The balance depends on both the product and the order type passed to the stored
            // procedure.
            TJSONObject tJson = ReceberGetItem("select saldo " +
                    "from SP_GET_PRODUTO_SALDO(" + vProdutoID + "," + vTipoPedidoID + ");");

			if (tJson == null) {
                SetErro(0, R.string.erro_calcular_estoque, ReplicadorStatus.ReplicadorStatusTipos.ERRO);
                return null;
            }
			
			return new Double(tJson.getDouble("SALDO")).floatValue();
		} catch (Exception e) {
			Desconectar(); 
			SetErro(0, FuncoesUteis.formatErro(R.string.erro_calcular_estoque, e), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
		}
		return null;
	}	
	
	/**
	 * Updates the server first and touches the local produto_preco row only after the server
	 * reports success, so a rejected change never reaches the local copy. A null price or cost
	 * throws at floatValue and ends as false with the error reported.
	 */
	protected boolean AjustarProdutoPreco(Integer vProdutoID, Float pVenda, Float pCusto){
		try {
			if (!(TestConexao() || Conectar())) {
				Desconectar();
				throw new ExceptionRes(R.string.impossivel_conectar);
			}
			
			TJSONObject vRegistro = new TJSONObject();
			vRegistro.addPairs(new String("valor"),new TJSONNumber(pVenda.floatValue()));
			vRegistro.addPairs(new String("lucro"),new TJSONNumber(pCusto.floatValue()));
			DSProxy.TfOtr_ServerMethodsUnit.UpdateReturns Return = RestMethods.Update("PRODUTO_PRECO", "ID", vProdutoID.toString(), vRegistro);

			if (!Return.returnValue){
				SetErro(0,FuncoesUteis.formatDoisPontos(R.string.erro_ajustar_valor_venda,Return.pErros), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
				return false;
			}
			ContentValues vCv = new ContentValues();
			vCv.put("valor", pVenda);
			vCv.put("lucro", pCusto);
			// The local row is matched by _id against the server ID value. If no local row exists,
			// zero rows change and the method still returns true.
			bd.update("produto_preco", vCv, "_id = ?", new String[] { vProdutoID.toString()});
				return true;
		} catch (Exception e) {
			Desconectar();
			SetErro(0, FuncoesUteis.formatErro(R.string.erro_ajustar_valor_venda, e), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			return false;
		}
	}	
	
	/**
	 * Adjusts stock on the server only; no local table is written. A null quantity throws on
	 * unboxing, is reported, and returns false.
	 */
	protected boolean AjustarEstoque(Integer vProdutoID, Integer vTipoPedido, Integer vEmpresa, Float vQuantidade){
		try {
			if (!(TestConexao() || Conectar())) {
				Desconectar();
				throw new ExceptionRes(R.string.impossivel_conectar);
			}			
			
			DSProxy.TfOtr_ServerMethodsUnit.EstoqueAjusteReturns Return = RestMethods.EstoqueAjuste(vProdutoID, vTipoPedido, vEmpresa, vQuantidade.floatValue());

			if (!Return.returnValue){
				SetErro(0,FuncoesUteis.formatDoisPontos(R.string.erro_calcular_estoque, Return.pErros), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
				return false;
			}
			return true;
		} catch (Exception e) {
			Desconectar();
			SetErro(0, FuncoesUteis.formatErro(R.string.erro_calcular_estoque, e), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			return false;
		}
	}	

	/**
	 * Sends the system id and whether this is a development build. It returns the whole result
	 * only when returnValue is true, otherwise null.
	 */
	protected DSProxy.TfOtr_ServerMethodsUnit.AtualizacaoAutomaticaReturns getAtualizacao(){
		try {
			if (!(TestConexao() || Conectar())) {
				Desconectar();
				throw new ExceptionRes(R.string.impossivel_conectar);
            }

			DSProxy.TfOtr_ServerMethodsUnit.AtualizacaoAutomaticaReturns Return = RestMethods.AtualizacaoAutomatica(MobileApp.getInstance().getSistemaID(), FuncoesUteis.isVersaoDesenvolvimento());
			if (!Return.returnValue){
				SetErro(0, R.string.erro_conectar_servidores, ReplicadorStatus.ReplicadorStatusTipos.ERRO);
                return null;
            }
			return Return;
		} catch (Exception e) {
			Desconectar();
			SetErro(0, e.getMessage(), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			return null;
		}
	}

	protected void Imprimir(Integer vPedidoID, ReplicadorConfig.ReplicadorTipoImpressao vTipo, String vImpressora, Integer vNrVias){
		try {
			if (!(TestConexao() || Conectar())) {
				Desconectar();
				throw new ExceptionRes(R.string.impossivel_conectar);
            }

			TJSONObject vRegistro = new TJSONObject();
			vRegistro.addPairs(new String("pPedidoID"),new TJSONNumber(vPedidoID.intValue()));
			vRegistro.addPairs(new String("pTipo"),new TJSONNumber(vTipo.ordinal()));
			vRegistro.addPairs(new String("pImpressora"),new TJSONString(vImpressora));
			vRegistro.addPairs(new String("pNroVias"),new TJSONNumber(vNrVias != null && vNrVias > 1 ? vNrVias.intValue() : 1));

			// The print type travels as the enum ordinal, so reordering ReplicadorTipoImpressao
			// changes what the server receives.
			DSProxy.TfOtr_ServerMethodsUnit.ImprimirReturns Return = RestMethods.Imprimir(vPedidoID,vImpressora,vTipo.ordinal());
			
			if (!Return.returnValue)
				SetErro(0, FuncoesUteis.formatDoisPontos(R.string.erro_conectar_servidores,Return.pErros), ReplicadorStatus.ReplicadorStatusTipos.ERRO);

		} catch (Exception e) {
			Desconectar();
			SetErro(0, FuncoesUteis.formatErro(R.string.erro_conectar_servidores, e), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
		}
	}

	/**
	 * The copy count is passed to the server unchanged, including null or zero.
	 */
	protected void ImprimirLista(Integer pListaId, ReplicadorConfig.ReplicadorTipoImpressao pTipo, String pImpressora, Integer pNroVias) {
        try {
            if (!(TestConexao() || Conectar())) {
                Desconectar();
                throw new ExceptionRes(R.string.impossivel_conectar);
            }

            DSProxy.TfOtr_ServerMethodsUnit.ImprimirListaReturns Return = RestMethods.ImprimirLista(pListaId, pImpressora, pTipo.ordinal(),  pNroVias);

            if (!Return.returnValue)
                SetErro(0, FuncoesUteis.formatDoisPontos(R.string.erro_conectar_servidores, Return.pErros), ReplicadorStatus.ReplicadorStatusTipos.ERRO);

        } catch (Exception e) {
            Desconectar();
            SetErro(0, FuncoesUteis.formatErro(R.string.erro_conectar_servidores, e), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
        }
	}

	/**
	 * Returns pText even when returnValue is false, after reporting the error, so a non-null
	 * result does not by itself mean success.
	 */
	protected TJSONObject ImprimirText(Integer vLayOutID, Integer vPedidoID){
		try {
			if (!(TestConexao() || Conectar())) {
				Desconectar();
				throw new ExceptionRes(R.string.impossivel_conectar);
            }

			DSProxy.TfOtr_ServerMethodsUnit.ImprimirTextoByLayoutIdReturns Return = RestMethods.ImprimirTextoByLayoutId(vLayOutID,vPedidoID);

			if (!Return.returnValue)
				SetErro(0,FuncoesUteis.formatDoisPontos(R.string.erro_conectar_servidores,Return.pErros), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			
			return Return.pText;

		} catch (Exception e) {
			Desconectar();
			SetErro(0, FuncoesUteis.formatErro(R.string.erro_conectar_servidores, e), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
		}
		return null;
	}

	/**
	 * Like ImprimirText, it returns pText even after a reported server failure.
	 */
	protected TJSONObject CompartilharListaRepl(Integer pListaId, Integer pNroVias) {
		try {
			if (!(TestConexao() || Conectar())) {
				Desconectar();
				throw new ExceptionRes(R.string.impossivel_conectar);
			}

			DSProxy.TfOtr_ServerMethodsUnit.CompartilharListaReturns Return = RestMethods.CompartilharListaEscolar(pListaId);

			if (!Return.returnValue)
				SetErro(0, FuncoesUteis.formatDoisPontos(R.string.erro_conectar_servidores, Return.pErros), ReplicadorStatus.ReplicadorStatusTipos.ERRO);

			return Return.pText;
		} catch (Exception e) {
			Desconectar();
			SetErro(0, FuncoesUteis.formatErro(R.string.erro_conectar_servidores, e), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			return null;
		}
	}

	/**
	 * The blank CPF/CNPJ setting is refreshed before the base call so its current value is in
	 * place during it. The extra check then runs only for the pedido table (trimmed, any case)
	 * with a positive entity id. A non-numeric id throws NumberFormatException out of this method.
	 */
	@Override
	protected void CasosEspeciaisEnvioBefore(Integer vMobileID, String pTabela, String pEmpresaID, String vEntidadeID, String pCampo1, String pCampo2, String pTexto) throws Exception {
		mCnpjCpfEmBranco = (Parametros.getInstace().getCpfCnpjNulo());
		super.CasosEspeciaisEnvioBefore(vMobileID,pTabela,pEmpresaID, vEntidadeID,pCampo1,pCampo2, pTexto);
		if (pTabela.trim().equalsIgnoreCase("pedido")){
			if (vEntidadeID != null && Integer.valueOf(vEntidadeID) > 0){
				VerificaPedidoEmAberto(pEmpresaID, vEntidadeID);
			}			
		}
	}

	/**
	 * A failed server read throws with the server's error text, and an empty result throws
	 * pedido_nao_encontrado. Any status other than DIGITACAO or ABERTO counts as closed unless the
	 * conference case applies. In that case the order id is reported as the key with
	 * PEDIDO_NRO_FICHA_FECHADO before the exception is thrown.
	 */
	protected void VerificaPedidoEmAberto(String pEmpresa, String vPedidoID) throws Exception {
		 DSProxy.TfOtr_ServerMethodsUnit.GetRegistrosReturns Return = GetRegistros("pedido",pEmpresa,vPedidoID);
		
		if (!Return.returnValue)
			throw new Exception(Return.pErros);

		if (Return.pResult.size() == 0L)
			throw new ExceptionRes(R.string.pedido_nao_encontrado);
		
		TJSONObject tJson = (TJSONObject) Return.pResult.get(0);
		// The boxed status is unboxed for the != comparisons below, so they compare numbers, not
		// references.
		Integer vStatus = tJson.getInt("STATUS");
		if((vStatus != TiposComum.PedidoStatus.DIGITACAO.ordinal() && vStatus != TiposComum.PedidoStatus.ABERTO.ordinal())
                && !isPedidoConferencia(vPedidoID, tJson)){
			SetErro(Integer.parseInt(vPedidoID), "Pedido Fechado", ReplicadorStatus.ReplicadorStatusTipos.PEDIDO_NRO_FICHA_FECHADO);
			throw new Exception(ControlePedidoVendaFechado.getMensagem());
		}
	}

	/**
	 * Returns true only when the server still has the order as NAO_CONFERIDO while the local row
	 * is CONFERIDO. With no local situacao it returns false. Both values index
	 * PedidoSituacao.values() by ordinal, so an unknown number throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private boolean isPedidoConferencia(String pPedidoId, TJSONObject pRegPedido) throws Exception {
		String vRegSituacao = BaseDados.getInstance().getLoockup(pPedidoId, "pedido", "_id", "situacao",null);
		boolean vBolean = false;
		if (vRegSituacao == null)
			return vBolean;
		TiposPedido.PedidoSituacao vSitServidor = TiposPedido.PedidoSituacao.values()[pRegPedido.getInt("SITUACAO")];
		TiposPedido.PedidoSituacao vSitLocal = TiposPedido.PedidoSituacao.values()[Integer.valueOf(vRegSituacao)];
		if (vSitServidor == TiposPedido.PedidoSituacao.NAO_CONFERIDO && vSitLocal == TiposPedido.PedidoSituacao.CONFERIDO)
			vBolean = true;
		return vBolean;
	}
}
