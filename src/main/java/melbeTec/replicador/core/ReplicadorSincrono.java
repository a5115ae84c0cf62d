/*
 * Connects this client to a remote server and forwards each request to it, one call per method.
 * Nearly every method follows the same steps: check the shared connection with TestConexao, call
 * Conectar only if that check fails, then delegate to a RestMethods call or to an inherited
 * Execute, Pedido or get/set helper and return its result unchanged. TestConexao, Conectar and
 * Desconectar all act on the same inherited connection state, so a link opened by one call can
 * serve the next. In the guarded methods an error does not reach the caller. The catch
 * disconnects, records the message through SetErro and returns null, an empty string or 0, so
 * callers must check for those values and read the error status. BaixarPedido also sends
 * cash-register records after it downloads an order.
 */
package melbeTec.replicador.core;

import android.os.Handler;
import android.util.Log;

import br.com.syrotix.genericmodel.R;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy.TfOtr_ServerMethodsUnit;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.replicador.br.base.ReplicadorEnvio;
import futura.android.replicador.br.controle.ReplicadorStatus.ReplicadorStatusTipos;
import futura.android.util.br.FuncoesUteis;

import melbeTec.replicador.controle.ControleReplicacaoEnvioRegistro;

import java.util.ArrayList;
import java.util.Date;

/**
 * Declares no fields of its own, so connection, error and status state all come from inherited
 * members, and every method here works on that one shared session.
 */
public class ReplicadorSincrono extends ReplicadorEnvio
{

  /**
   * The Handler is only passed to the base constructor; nothing in this class uses it directly.
   */
  public ReplicadorSincrono(Handler updateStatus)
  {
    super(updateStatus);
  }

  /**
   * Unlike the other guarded entry points, this one skips TestConexao and always calls Conectar
   * before asking RestMethods.GetTokenConfig for the login's token settings. It returns null after
   * any failure, with the message already stored through SetErro.
   */
  @Override
  protected TfOtr_ServerMethodsUnit.GetTokenConfigReturns getTokenConfig(String pLogin)
  {
    try
    {
      // Conecta...
      if (!Conectar())
      {
        Desconectar();
        // This throw is caught by this method's own catch below, so a failed connect ends the same
        // way as a failed server call: disconnect, SetErro, then null.
        throw new ExceptionRes(R.string.impossivel_conectar);
      }

      return RestMethods.GetTokenConfig(pLogin);

    } catch (Exception e)
    {
      // Any exception drops the connection here, whether it came from the connect step or from the
      // remote call itself.
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      // Null is the only failure signal the caller gets; the text of the exception is available
      // only through the error status set just above.
      return null;
    }
  }

  //region Retorno/Exportação para app
  @Override
  protected TfOtr_ServerMethodsUnit.GetVersoesLancadasReturns GetVersoesLancadas()
  {
    // Asks the server for its list of released versions and returns the result object unchanged,
    // or null if the connection or the call failed.
    try
    {
      // Conectar runs only when TestConexao reports no usable connection; if both fail, the code
      // disconnects and throws. The same nested-if guard opens every method below except
      // EnviarRegistros and the private cash sync.
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return RestMethods.GetVersoesLancadas();
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }

  /**
   * Passes pUsuario and pSenha to the server's validation without a token. Whatever verdict the
   * returned object holds comes back unchanged; null means only that the connection or the call
   * failed.
   */
  @Override
  protected TfOtr_ServerMethodsUnit.ValidaSemTokenReturns ValidaSemToken(final String pUsuario, final String pSenha)
  {
    try
    {
      // Conecta...
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return RestMethods.ValidaSemToken(pUsuario, pSenha);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }

  /**
   * Sends pToken to RestMethods.ValidaToken and returns the server's result object unchanged; null
   * marks a connection or call failure.
   */
  @Override
  protected TfOtr_ServerMethodsUnit.ValidaTokenReturns ValidaToken(final String pToken)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return RestMethods.ValidaToken(pToken);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }

  /**
   * Asks the server to recover a token for pEmail. Any outcome the server reports is inside the
   * returned object, and null appears only after an exception.
   */
  @Override
  protected TfOtr_ServerMethodsUnit.RecuperarTokenReturns RecuperarToken(final String pEmail)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return RestMethods.RecuperarToken(pEmail);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }

  /**
   * The inherited method this calls is AbrirPedido, not a method named ReceberPedido, and its
   * AbrirPedidoReturns object is passed back as is.
   */
  @Override
  protected TfOtr_ServerMethodsUnit.AbrirPedidoReturns ReceberPedido(final Integer pPedidoId)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return AbrirPedido(pPedidoId);
    } catch (Exception e)
    {
      Desconectar();

      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }

  protected String GerarLink(final Integer pPedidoId)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      TfOtr_ServerMethodsUnit.GerarLinkReturns link = RestMethods.GerarLink(pPedidoId);

      // When the server refuses (returnValue false), the error is built with formatDoisPontos from
      // the resource and the server's pErros text. The connection is kept open in this case, since
      // only the catch calls Desconectar.
      if (!link.returnValue)
        SetErro(0, FuncoesUteis.formatDoisPontos(R.string.erro_conectar_servidores, link.pErros), ReplicadorStatusTipos.ERRO);
      // pLink is returned even after a refusal was recorded above, so callers must read the error
      // status and not rely on the link value alone.
      return link.pLink;
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.erro_conectar_servidores, e), ReplicadorStatusTipos.ERRO);
    }
    // Reached only after an exception was caught; here the empty string, not null, tells the
    // caller the call failed.
    return "";
  }

  /**
   * Looks up the order id for an access key, using the same two failure paths as GerarLink: a
   * refusal stores pErros but still returns pPedidoId, and an exception returns 0.
   */
  protected Integer ConsultaPedidoChaveAcesso(final String pChaveAcesso)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      TfOtr_ServerMethodsUnit.CnsPedidoChaveAcessoReturns resposta = RestMethods.CnsPedidoChaveAcesso(pChaveAcesso);

      // Refusals are recorded without disconnecting, so the next call can reuse the open link.
      if (!resposta.returnValue)
        SetErro(0, FuncoesUteis.formatDoisPontos(R.string.erro_conectar_servidores, resposta.pErros), ReplicadorStatusTipos.ERRO);
      return resposta.pPedidoId;
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.erro_conectar_servidores, e), ReplicadorStatusTipos.ERRO);
    }
    // The value 0 is returned only when an exception was caught above; a server refusal returns
    // whatever pPedidoId holds.
    return 0;
  }

  /**
   * Sends the printer list in pImpressoras and receives delivery records in pRegistros, using the
   * same refusal-versus-exception split as GerarLink.
   */
  protected TJSONArray RetornaDadosEntregas(final TJSONArray pImpressoras)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      TfOtr_ServerMethodsUnit.RetornaDadosEntregasReturns resposta = RestMethods.RetornaDadosEntregas(pImpressoras);

      if (!resposta.returnValue)
        SetErro(0, FuncoesUteis.formatDoisPontos(R.string.erro_conectar_servidores, resposta.pErros), ReplicadorStatusTipos.ERRO);
      // After a refusal, pRegistros is still returned next to the stored error; only the exception
      // path below returns null.
      return resposta.pRegistros;
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.erro_conectar_servidores, e), ReplicadorStatusTipos.ERRO);
    }
    return null;
  }

  /**
   * Sends the queued records and their recalculation records in a single Execute call. This method
   * has no connection guard and no try block, so any connection check is up to Execute, and
   * anything Execute throws reaches the caller.
   */
  @Override
  protected void EnviarRegistros(ControleReplicacaoEnvioRegistro pRegistros)
  {
    // Both lists come from the same ControleReplicacaoEnvioRegistro, so they are sent together in
    // one pass.
    Execute(pRegistros.getRegistros(), pRegistros.getRegistrosRecalculo());
  }

  /**
   * Downloads an order and then sends the cash-register control records over the same connection.
   * The order JSON is returned even if that second step fails, because
   * ExecuteSincronizarControleCaixa handles its own errors.
   */
  @Override
  protected TJSONObject BaixarPedido(TJSONObject pRegistros)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          // Throws a DBXException built from the resource text, not an ExceptionRes, so the catch
          // below marks a connect failure as a DBX error as well.
          throw new DBXException(ApplicationContext.get().getString(R.string.impossivel_conectar));
        }

      // If this throws, the cash sync on the next line is skipped and the method returns null
      // through the catch.
      TJSONObject json = ExecuteBaixarPedido(pRegistros);
      // Runs only after the download has succeeded, on the connection the guard above has already
      // confirmed.
      ExecuteSincronizarControleCaixa();

      return json;
    } catch (Exception e)
    {
      // The SetErro call below also receives whether e is a DBXException. That is true for the
      // connect failure thrown above and for DBX errors from the download, and false for other
      // exceptions.
      Desconectar();

      // Erro DBX...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e),
        ReplicadorStatusTipos.ERRO,
        e instanceof DBXException);
      return null;
    }
  }

  /**
   * Builds a fresh ControleReplicacaoEnvioRegistro, fills it through buscaCaixas and sends it with
   * the same Execute that EnviarRegistros uses. It makes no connection check of its own and, being
   * private, is called only from BaixarPedido after that method's guard has passed.
   */
  private void ExecuteSincronizarControleCaixa()
  {
    try
    {
      // A new instance on each call, so no collected records from an earlier sync are resent here.
      ControleReplicacaoEnvioRegistro registros = new ControleReplicacaoEnvioRegistro();
      registros.buscaCaixas();
      Execute(registros.getRegistros(), registros.getRegistrosRecalculo());
    } catch (Exception e)
    {
      // Failures are only logged under the class's simple name and never passed to SetErro, so
      // they change neither the error status nor the value BaixarPedido returns.
      Log.e(getClass().getSimpleName(), "ExecuteSincronizarControleCaixa", e);
    }
  }

  /**
   * Uses the same DBX-flagged guard and catch as BaixarPedido but runs no cash sync; it returns
   * the server's JSON from ExecuteCancelarPedido, or null.
   */
  @Override
  protected TJSONObject CancelarPedido(TJSONObject pDadosCancelar)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new DBXException(ApplicationContext.get().getString(R.string.impossivel_conectar));
        }

      return ExecuteCancelarPedido(pDadosCancelar);
    } catch (Exception e)
    {
      Desconectar();

      // Erro DBX...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e),
        ReplicadorStatusTipos.ERRO,
        e instanceof DBXException);
      return null;
    }
  }

  /**
   * Fetches the NFe XML for pDadosNotaFiscal through ExecuteGetNfeXml, with the same DBX-flagged
   * error handling as CancelarPedido.
   */
  @Override
  protected TJSONObject GetNfeXml(TJSONObject pDadosNotaFiscal)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new DBXException(ApplicationContext.get().getString(R.string.impossivel_conectar));
        }

      return ExecuteGetNfeXml(pDadosNotaFiscal);
    } catch (Exception e)
    {
      Desconectar();

      // Erro DBX...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e),
        ReplicadorStatusTipos.ERRO,
        e instanceof DBXException);
      return null;
    }
  }

  /**
   * Returns the GetStatusNotaFiscalReturns object produced by ExecuteGerarNotaFiscal. Unlike the
   * DBX methods above, its failures use the three-argument SetErro and carry no DBX flag.
   */
  @Override
  protected TfOtr_ServerMethodsUnit.GetStatusNotaFiscalReturns GerarNotaFiscal(TJSONObject pDadosNotaFiscal)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return ExecuteGerarNotaFiscal(pDadosNotaFiscal);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }

  /**
   * Same flow as GerarNotaFiscal, delegating to ExecuteGerarNotaFiscalXML and returning its
   * getNotaFiscalXMLReturns object, or null.
   */
  @Override
  protected TfOtr_ServerMethodsUnit.getNotaFiscalXMLReturns GerarNotaFiscalXML(TJSONObject pDadosNotaFiscal)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return ExecuteGerarNotaFiscalXML(pDadosNotaFiscal);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }
  //endregion

  //region Separação
  @Override
  protected TfOtr_ServerMethodsUnit.CnsPedidoSeparacaoReturns CnsPedidoSeparacao(int pEmpresaId,
                                                                                 int pFilialId,
                                                                                 int pTipoPesquisa,
                                                                                 String pPesquisa,
                                                                                 String pSeparador,
                                                                                 String pVendedor,
                                                                                 int pComboFiltros,
                                                                                 Date pDataInicial,
                                                                                 Date pDataFinal,
                                                                                 int pPagina,
                                                                                 int pRegistros,
                                                                                 int pCampoOrdem,
                                                                                 int pOrdemCrescente)
  {
    // Passes all thirteen search, filter, date, paging and ordering arguments to PedidoSeparacao
    // in the same order, without checking any of them here; pDataInicial and pDataFinal are passed
    // on as Date objects.
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return PedidoSeparacao(pEmpresaId, pFilialId, pTipoPesquisa, pPesquisa, pSeparador, pVendedor, pComboFiltros,
        pDataInicial, pDataFinal, pPagina, pRegistros, pCampoOrdem, pOrdemCrescente);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }

  /**
   * Parameters arrive as pPedidoId, pFilialId, pEmpresaId and are passed to RetornaPedidoSeparacao
   * in that same order. The query methods instead start with pEmpresaId, so take care when wiring
   * calls between them.
   */
  @Override
  protected TfOtr_ServerMethodsUnit.RetornaSeparacaoReturns RetornaSeparacao(int pPedidoId,
                                                                             int pFilialId,
                                                                             int pEmpresaId)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return RetornaPedidoSeparacao(pPedidoId, pFilialId, pEmpresaId);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }
  //endregion

  //region Conferência
  @Override
  protected TfOtr_ServerMethodsUnit.CnsPedidoConferenciaReturns CnsPedidoConferencia(int pEmpresaId,
                                                                                     int pFilialId,
                                                                                     int pTipoPesquisa,
                                                                                     String pPesquisa,
                                                                                     int pComboFiltros,
                                                                                     Date pDataInicial,
                                                                                     Date pDataFinal,
                                                                                     int pPagina,
                                                                                     int pRegistros,
                                                                                     int pCampoOrdem,
                                                                                     int pOrdemCrescente)
  {
    // Matches the separation query without pSeparador and pVendedor: its eleven arguments go to
    // PedidoConferencia in the order received.
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return PedidoConferencia(pEmpresaId, pFilialId, pTipoPesquisa, pPesquisa, pComboFiltros, pDataInicial,
        pDataFinal, pPagina, pRegistros, pCampoOrdem, pOrdemCrescente);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }

  /**
   * Passes pPedidoId, pFilialId and pEmpresaId, in that order, to RetornaPedidoConferencia and
   * returns its result, or null after a failure.
   */
  @Override
  protected TfOtr_ServerMethodsUnit.RetornaConferenciaReturns RetornaConferencia(int pPedidoId,
                                                                                 int pFilialId,
                                                                                 int pEmpresaId)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return RetornaPedidoConferencia(pPedidoId, pFilialId, pEmpresaId);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }
  //endregion

  //region Consulta de entrega
  @Override
  protected TfOtr_ServerMethodsUnit.CnsPedidoConferenciaEntregaReturns CnsPedidoConferenciaEntrega(int pEmpresaId,
                                                                                                   int pFilialId,
                                                                                                   int pTipoPesquisa,
                                                                                                   String pPesquisa,
                                                                                                   int pComboFiltros,
                                                                                                   Date pDataInicial,
                                                                                                   Date pDataFinal,
                                                                                                   int pPagina,
                                                                                                   int pRegistros,
                                                                                                   int pCampoOrdem,
                                                                                                   int pOrdemCrescente)
  {
    // Takes the same eleven arguments as CnsPedidoConferencia but delegates to
    // PedidoConferenciaEntrega.
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return PedidoConferenciaEntrega(pEmpresaId, pFilialId, pTipoPesquisa, pPesquisa, pComboFiltros, pDataInicial,
        pDataFinal, pPagina, pRegistros, pCampoOrdem, pOrdemCrescente);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }

  /**
   * Adds pLoja and pOrderByTipoPesquisa to the eleven query arguments. The call goes to
   * PedidoRetiraLoja, whose name differs from this method's, while the return type stays
   * CnsPedidoControleEntregaReturns.
   */
  @Override
  protected TfOtr_ServerMethodsUnit.CnsPedidoControleEntregaReturns CnsPedidoControleEntrega(int pEmpresaId,
                                                                                             int pFilialId,
                                                                                             int pTipoPesquisa,
                                                                                             String pPesquisa,
                                                                                             int pComboFiltros,
                                                                                             Date pDataInicial,
                                                                                             Date pDataFinal,
                                                                                             int pPagina,
                                                                                             int pRegistros,
                                                                                             int pCampoOrdem,
                                                                                             int pOrdemCrescente,
                                                                                             boolean pLoja,
                                                                                             int pOrderByTipoPesquisa)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      // The argument order matches the parameter list exactly, with the two extra arguments at the
      // end.
      return PedidoRetiraLoja(pEmpresaId, pFilialId, pTipoPesquisa, pPesquisa, pComboFiltros, pDataInicial,
        pDataFinal, pPagina, pRegistros, pCampoOrdem, pOrdemCrescente, pLoja, pOrderByTipoPesquisa);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }
  //endregion

  //region Estoque
  @Override
  protected TfOtr_ServerMethodsUnit.GetEstoqueTodasEmpresasReturns EstoqueTodasEmpresas(int pProdutoId)
  {
    // Passes pProdutoId to the inherited lower-case getEstoqueTodasEmpresas; this method adds only
    // the connection guard and the null-on-failure handling.
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return getEstoqueTodasEmpresas(pProdutoId);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }
  //endregion

  //region Lotes
  @Override
  protected TfOtr_ServerMethodsUnit.GetNrosLoteReturns NrosLote(int pProdutoId, int pEmpresaId)
  {
    // Forwards pProdutoId and pEmpresaId, in that order, to the inherited getNrosLote.
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return getNrosLote(pProdutoId, pEmpresaId);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }

  /**
   * Passes the pLotes JSON to the inherited setNrosLote, which has a different name from this
   * override.
   */
  @Override
  protected TfOtr_ServerMethodsUnit.SetNrosLoteReturns SetLotes(TJSONObject pLotes)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      // The server's SetNrosLoteReturns object is returned unchanged; this method does not inspect
      // it for success.
      return setNrosLote(pLotes);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }
  //endregion

  //region Localização
  @Override
  protected TfOtr_ServerMethodsUnit.GetLocalizacaoReturns Localizacao(int pProdutoId, int pEmpresaId)
  {
    // Forwards pProdutoId and pEmpresaId to the inherited lower-case getLocalizacao and returns
    // its result, or null.
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return getLocalizacao(pProdutoId, pEmpresaId);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }

  /**
   * This override is SetLocalizacao with a capital S; the call inside goes to the inherited
   * lower-case setLocalizacao, which is a different method.
   */
  @Override
  protected TfOtr_ServerMethodsUnit.SetLocalizacaoReturns SetLocalizacao(TJSONObject pLocalizacao)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      // Case matters here: calling SetLocalizacao at this point would re-enter this same override
      // instead of reaching the server.
      return setLocalizacao(pLocalizacao);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }
  //endregion

  //region Entregas
  @Override
  protected TfOtr_ServerMethodsUnit.GerarPedidoEntregaReturns GerarPedidoEntrega(final int pEmpresaId,
                                                                                 final Date pDataPedido,
                                                                                 final String pCliente,
                                                                                 final int pVendedor,
                                                                                 final int pFilialId,
                                                                                 final String pObservacao,
                                                                                 final TJSONArray pItensPedido,
                                                                                 final String pNomeOperador,
                                                                                 final String pChaveNotaFiscal)
  {
    // Forwards the nine order fields, with pItensPedido in seventh place, to PedidoGerarEntrega in
    // the order received.
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return PedidoGerarEntrega(pEmpresaId, pDataPedido, pCliente, pVendedor, pFilialId, pObservacao, pItensPedido, pNomeOperador, pChaveNotaFiscal);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }

  /**
   * Here pItensPedido comes first, unlike in GerarPedidoEntrega. All six arguments, including
   * pFilialIdDestino last, go to PedidoGerarEnvio in that order.
   */
  @Override
  protected TfOtr_ServerMethodsUnit.GerarPedidoEnvioReturns GerarPedidoEnvio(TJSONArray pItensPedido, Date pDataPedido, String pObservacao, int pEmpresaId,
                                                                             int pFilialId, int pFilialIdDestino)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return PedidoGerarEnvio(pItensPedido, pDataPedido, pObservacao, pEmpresaId, pFilialId, pFilialIdDestino);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }

  /**
   * Sends only the item array to PedidoGerarEnvioTransp; the method name and the helper name
   * differ in word order.
   */
  @Override
  protected TfOtr_ServerMethodsUnit.GerarPedidoEnvioTranspReturns GerarPedidoTranspEnvio(TJSONArray pItensPedido)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return PedidoGerarEnvioTransp(pItensPedido);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }

  /**
   * Passes pPedidoId, pFilialId, pEmpresaId and pLoja to PedidoVerificarEntrega and returns its
   * result, or null after a failure.
   */
  @Override
  protected TfOtr_ServerMethodsUnit.VerificarEntregaReturns VerificarPedidoEntrega(int pPedidoId, int pFilialId, int pEmpresaId, boolean pLoja)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return PedidoVerificarEntrega(pPedidoId, pFilialId, pEmpresaId, pLoja);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }

  /**
   * The array version of VerificarPedidoEntrega: it sends pEntregas with pFilialId, pEmpresaId and
   * pEntregadorId to PedidoVerificarEntregaArray.
   */
  @Override
  protected TfOtr_ServerMethodsUnit.VerificarEntregaArrayReturns VerificarPedidoEntregaArray(TJSONArray pEntregas, int pFilialId, int pEmpresaId, int pEntregadorId)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return PedidoVerificarEntregaArray(pEntregas, pFilialId, pEmpresaId, pEntregadorId);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }

  /**
   * Fetches the delivery check for one order through RetornaPedidoConferenciaEntrega, using the
   * same argument order as RetornaConferencia.
   */
  @Override
  protected TfOtr_ServerMethodsUnit.RetornaConferenciaEntregaReturns RetornaConferenciaEntrega(int pPedidoId,
                                                                                               int pFilialId,
                                                                                               int pEmpresaId)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return RetornaPedidoConferenciaEntrega(pPedidoId, pFilialId, pEmpresaId);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }

  /**
   * Returns nothing, so the caller can tell success from failure only through the error status
   * that the catch sets with SetErro.
   */
  @Override
  protected void ReceberCaixa(Integer pCaixaId)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      ExecuteReceberCaixa(pCaixaId);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
    }
  }
  //endregion

  //region Trocas e devoluções
  @Override
  protected TfOtr_ServerMethodsUnit.GetTrocaDevolucaoReturns GetTrocaDevolucao(int pPedidoId)
  {
    // Fetches the exchange and return data for pPedidoId through ExecuteGetTrocaDevolucao; null
    // after any failure.
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return ExecuteGetTrocaDevolucao(pPedidoId);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }
  //endregion

  @Override
  protected TJSONArray RunGetRegistrosSQL(ArrayList<String> pSql)
  {
    // Runs the list of SQL statements through ExecuteGetRegistrosSQL and returns its TJSONArray
    // unchanged, or null after a failure.
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return ExecuteGetRegistrosSQL(pSql);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }

  @Override
  protected TJSONArray RunGetRegistros(String pSql)
  {
    // Single-statement version of RunGetRegistrosSQL; it passes pSql to ExecuteGetRegistros.
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      return ExecuteGetRegistros(pSql);
    } catch (Exception e)
    {
      Desconectar();

      // Erro geral...
      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }

  /**
   * Builds a list of printer names from the server's reply. For example, an "impressoras" array
   * with two objects gives a two-item list in array order, and an empty array gives an empty list,
   * not null.
   */
  @Override
  protected ArrayList<String> getImpressoras()
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      final TfOtr_ServerMethodsUnit.GetImpressorasReturns resultado = RestMethods.GetImpressoras();
      // A refusal returns null after recording pErros, but unlike an exception it leaves the
      // connection open.
      if (!resultado.returnValue)
      {
        SetErro(0, FuncoesUteis.formatDoisPontos(R.string.Erro, resultado.pErros), ReplicadorStatusTipos.ERRO);
        return null;
      }
      ArrayList<String> impressoras = new ArrayList<>();
      final TJSONArray jsonArray = resultado.pImpressoras.getJSONArray("impressoras");
      // Each element is read as an object and only its "impressora" string is kept, so index i of
      // the list matches element i of the server's array.
      for (int i = 0; i < jsonArray.size(); i++)
        impressoras.add(jsonArray.getJSONObject(i).getString("impressora"));
      return impressoras;
    } catch (Exception e)
    {
      Desconectar();

      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
      return null;
    }
  }

  /**
   * Asks the server to print the cash movement for pFilialId and pEmpresaId on pImpressora. The
   * result is visible only through SetErro, both when the server refuses and when an exception
   * occurs.
   */
  @Override
  protected void ImprimirCaixaMovimento(Integer pFilialId, Integer pEmpresaId, String pImpressora)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      final TfOtr_ServerMethodsUnit.ImprimirCaixaMovimentoReturns resultado = RestMethods.ImprimirCaixaMovimento(pFilialId, pEmpresaId, pImpressora);
      // A refusal is recorded with the server's pErros text and does not disconnect; only the
      // catch below calls Desconectar.
      if (!resultado.returnValue)
      {
        SetErro(0, FuncoesUteis.formatDoisPontos(R.string.Erro, resultado.pErros), ReplicadorStatusTipos.ERRO);
        return;
      }
    } catch (Exception e)
    {
      Desconectar();

      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
    }
  }

  /**
   * Same flow as ImprimirCaixaMovimento, but it calls RestMethods.ImprimirCaixaFechamento to print
   * the cash closing.
   */
  @Override
  protected void ImprimirCaixaFechamento(Integer pFilialId, Integer pEmpresaId, String pImpressora)
  {
    try
    {
      if (!TestConexao())
        if (!Conectar())
        {
          Desconectar();
          throw new ExceptionRes(R.string.impossivel_conectar);
        }

      final TfOtr_ServerMethodsUnit.ImprimirCaixaFechamentoReturns resultado = RestMethods.ImprimirCaixaFechamento(pFilialId, pEmpresaId, pImpressora);
      // On a refusal, the error is stored from pErros and the method returns without dropping the
      // connection.
      if (!resultado.returnValue)
      {
        SetErro(0, FuncoesUteis.formatDoisPontos(R.string.Erro, resultado.pErros), ReplicadorStatusTipos.ERRO);
        return;
      }
    } catch (Exception e)
    {
      Desconectar();

      SetErro(0, FuncoesUteis.formatErro(R.string.Erro, e), ReplicadorStatusTipos.ERRO);
    }
  }
}
