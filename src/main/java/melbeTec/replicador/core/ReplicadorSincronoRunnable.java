/*
 * Runs one replication request at a time against the server on a background thread and writes the
 * answer back onto the request object. A caller takes the shared instance from getInstance, gives
 * it the request through setParametros while it is idle, then calls StartOnNewThead with the
 * handler that receives status messages. run posts a starting status and picks a private method by
 * the request type. Each of these casts controle to its concrete request class, calls the matching
 * server method inherited from ReplicadorSincrono and stores the result on that request. The
 * executando flag, kept under the instance lock, refuses new requests until run's finally block
 * clears it and posts the closing status.
 */
package melbeTec.replicador.core;

import android.os.Handler;
import android.util.Log;

import br.com.syrotix.futuravendasexternas.Application.Core.ControleReplicacaoAtualizacao;
import br.com.syrotix.futuravendasexternas.Application.Core.ControleReplicacaoCompartilhamentoLista;
import br.com.syrotix.futuravendasexternas.Control.Consulta.ControleReplicacaoAgendaUpdate;
import br.com.syrotix.futuravendasexternas.Control.Consulta.ControleReplicacaoImpressao;
import br.com.syrotix.futuravendasexternas.Control.Consulta.ControleReplicacaoImpressaoLista;
import br.com.syrotix.futuravendasexternas.Control.Consulta.ControleReplicacaoImpressaoTexto;
import br.com.syrotix.futuravendasexternas.Control.ControleReplicacaoConsultaEstoque;
import br.com.syrotix.futuravendasexternas.Control.ControleReplicacaoConsultaSaldoFlex;
import br.com.syrotix.futuravendasexternas.Control.Venda.ControleReplicacaoConsultaSaldoPendenteFlex;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.lib.tipo.TiposComum;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;
import com.embarcadero.javaandroid.TJSONPair;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.replicador.br.base.ReplicadorBaseCmd;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.replicador.br.controle.ReplicadorStatus;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Parametros;
import melbeTec.replicador.controle.ControleReplicacao;
import melbeTec.replicador.controle.ControleReplicacaoBaixarPedido;
import melbeTec.replicador.controle.ControleReplicacaoCnsFmt;
import melbeTec.replicador.controle.ControleReplicacaoEnvioRegistro;
import melbeTec.replicador.controle.ControleReplicacaoEsqueciMeuToken;
import melbeTec.replicador.controle.ControleReplicacaoGerarLink;
import melbeTec.replicador.controle.ControleReplicacaoGerarNota;
import melbeTec.replicador.controle.ControleReplicacaoGerarNotaXML;
import melbeTec.replicador.controle.ControleReplicacaoGetEstoqueTodasEmpresas;
import melbeTec.replicador.controle.ControleReplicacaoGetImpressoras;
import melbeTec.replicador.controle.ControleReplicacaoGetNfeXml;
import melbeTec.replicador.controle.ControleReplicacaoGetNrosLote;
import melbeTec.replicador.controle.ControleReplicacaoGetRegistros;
import melbeTec.replicador.controle.ControleReplicacaoGetRegistrosSQL;
import melbeTec.replicador.controle.ControleReplicacaoGetTrocaDevolucao;
import melbeTec.replicador.controle.ControleReplicacaoGetVersoesLancadas;
import melbeTec.replicador.controle.ControleReplicacaoImpressaoCaixaFechamento;
import melbeTec.replicador.controle.ControleReplicacaoImpressaoCaixaMovimento;
import melbeTec.replicador.controle.ControleReplicacaoPedido;
import melbeTec.replicador.controle.ControleReplicacaoSetLocalizacao;
import melbeTec.replicador.controle.ControleReplicacaoSetNrosLote;
import melbeTec.replicador.controle.ControleReplicacaoToken;
import melbeTec.replicador.controle.ControleReplicacaoValidaSemToken;
import melbeTec.replicador.controle.ControleReplicacaoValidaToken;

import java.util.ArrayList;
import java.util.HashMap;

public class ReplicadorSincronoRunnable  extends br.com.syrotix.futuravendasexternas.Application.Core.ReplicadorSincrono implements Runnable {

    /**
     * Busy flag. StartOnNewThead sets it before the thread starts and run's finally clears it;
     * access goes through the synchronized getter and setter.
     */
    protected boolean executando = false;
    /**
     * The pending or running request. setParametros sets it and the end of each run clears it, so
     * a request runs at most once.
     */
    protected ControleReplicacao controle = null;
    /** The last run used the request's own account (token), not the base's server. */
    private boolean ConfigPropria = false;
    /**
     * Shared replicator returned by getInstance; it is replaced only when it is idle and bound to
     * another base.
     */
    protected static ReplicadorSincronoRunnable Instance;

    /**
     * Callback for the end of a request: OnSucesso, or OnErro with a message text.
     */
    public interface ReplicacaoFinalizada {
        void OnSucesso();
        void OnErro(String Mensagem);

    }

    /** Also told apart when the failure was a lost connection (the request may be kept for later). */
    public interface ReplicacaoFinalizadaExtended extends ReplicacaoFinalizada {
        void OnErroConexao();
    }

    /**
     * Only some of these values are handled in run. INATIVA, RECEBER_FICHA, AJUSTAR_ESTOQUE,
     * AJUSTAR_PRECO and ENVIAR_FOTOS run nothing there, but they still emit the start and finish
     * status messages. The constants after CONSULTAR_SALDOPENDENTEFLEX are the shared-library
     * requests (melbeTec.replicador.controle).
     */
    public enum OperacaoTipo { INATIVA, ENVIAR, CONSULTA_FORMATADA , RECEBER_FICHA,
        RECEBER_PEDIDO,AJUSTAR_ESTOQUE,CONSULTAR_ESTOQUE,COMPARTILHAR_LISTA,AJUSTAR_PRECO,
        ATUALIZACAO,IMPRIMIR,ENVIAR_FOTOS,IMPRIMIR_TEXTO,IMPRIMIR_LISTA,UPDATE_AGENDA,CONSULTAR_SALDOFLEX,CONSULTAR_SALDOPENDENTEFLEX,
        CONSULTA_FORMATADA_JSON, GET_CONFIG_TOKEN, VALIDAR_TOKEN, VALIDAR_SEM_TOKEN, GET_VERSOES_LANCADAS, RECUPERAR_TOKEN,
        GET_REGISTROS, GET_REGISTROS_SQL, GET_NFE_XML, GET_NRO_LOTES, SET_NRO_LOTES, SET_LOCALIZACAO, GET_TROCA_DEVOLUCAO,
        GET_IMPRESSORAS, GERAR_LINK, GERAR_NOTA, GERAR_NOTA_XML, BAIXAR_PEDIDO, GET_ESTOQUE_TODAS_EMPRESAS,
        IMPRIMIR_CAIXA_MOVIMENTO, IMPRIMIR_CAIXA_FECHAMENTO }


    /**
     * getInstance passes a null handler; StartOnNewThead sets the real one before each run.
     */
    protected ReplicadorSincronoRunnable(Handler pHandlerMenssage) {
        super(pHandlerMenssage);
    }


    /** The app's base when this replicator was made: bd is a connection of its own to it. */
    private final BaseDados mBase = getBaseAtual();

    /**
     * Synchronized on the class, so two threads can't both build a new instance. If the base
     * changes while a send is running, the running instance is still returned until it finishes.
     */
    public static synchronized ReplicadorSincronoRunnable getInstance()
    {
        // After a change of base (changeDB) an idle replicator gives way to one on the new base.
        if (Instance == null || (Instance.mBase != getBaseAtual() && !Instance.isExecutando()))
            Instance = new ReplicadorSincronoRunnable(null);

        return Instance;
    }

    /** Null while no base is open (release code screen). */
    private static BaseDados getBaseAtual()
    {
        try {
            return BaseDados.getInstance();
        } catch (IllegalStateException e) {
            return null;
        }
    }

    /**
     * Uses the request's own config when it brings one (the token account), otherwise reloads the
     * parameters from `bd` on every start; always forces the synchronous send type, whatever the
     * stored setting says. Any failure is logged and rethrown to the caller.
     */
    protected void Configurar() throws Exception
    {
        try {
            // A token validation request that carries its own config uses it; a plain send without
            // one reads the parameters stored in bd.
            ReplicadorConfig vConfig = (controle != null && controle.getConfig() != null) ? controle.getConfig() : ReplicadorConfig.getConfigParametros(bd);
            vConfig.TipoEnvio = ReplicadorConfig.ReplicadorTipo.SINCRONO;
            this.setRestConfig(vConfig);
        }
        catch(Exception e)
        {
            Log.e(this.getClass().getSimpleName(), "Configurar", e);
            throw e;
        }
    }

    /**
     * Configurar runs before the busy check, so a configuration error reaches even a caller that
     * would be refused. The lock shared with setParametros and run's finally makes the check and
     * the flag change one step.
     */
    public synchronized void StartOnNewThead( Handler pMensage) throws Exception
    {
        Configurar();

        if (this.executando) throw new ExceptionRes(R.string.replicador_ocupado);

        HandlerMenssage = pMensage;
        // Busy from the start: a request made before the thread runs is refused by setParametros.
        this.setExecutando(true);
        // The thread runs this object's run. This method returns right after start: results arrive
        // on the request and statuses through the handler.
        Thread vThread = new Thread(this);
        vThread.setPriority(Thread.NORM_PRIORITY);
        vThread.start();
    }

    @Override
    public void run()
    {
        try
        {
            try
            {
                // Posted first, even when no request was set.
                SetErro(0 , R.string.inicializando_conectando_servidores , ReplicadorStatus.ReplicadorStatusTipos.INICIANDO);

                // Without a request, run only posts the starting and finishing statuses.
                if (controle != null) {

                    // A connection made with another account is not reused.
                    boolean vConfigPropria = controle.getConfig() != null;
                    // Say the last run used a token config and this one uses the base's.
                    // ConfigPropria is true, so the old connection is dropped before the switch.
                    // Two base runs in a row keep the connection.
                    if (vConfigPropria || ConfigPropria) Desconectar();
                    ConfigPropria = vConfigPropria;

                    // Types without a case here, such as INATIVA or ENVIAR_FOTOS, match nothing
                    // and run no request.
                    switch (controle.getTipo()) {

                        case ENVIAR: Enviar();  break;
                        case RECEBER_PEDIDO: ReceberPedido();  break;
                        case CONSULTAR_ESTOQUE:  ConsultaEstoque(); break;
                        case ATUALIZACAO:  Atualizacao(); break;
                        case IMPRIMIR:  Imprimir(); break;
                        case IMPRIMIR_TEXTO:  ImprimirTexto(); break;
                        case IMPRIMIR_LISTA: ImprimirLista(); break;
                        case COMPARTILHAR_LISTA: CompartilharLista(); break;
                        case UPDATE_AGENDA: updateAgenda(); break;
                        case CONSULTAR_SALDOFLEX: ConsultarSaldoFlex(); break;
                        case CONSULTAR_SALDOPENDENTEFLEX: ConsultarSaldoPendenteFlex(); break;

                        case CONSULTA_FORMATADA:
                        case CONSULTA_FORMATADA_JSON: ConsultaFormatada(); break;
                        case GET_CONFIG_TOKEN: GetConfigToken(); break;
                        case VALIDAR_TOKEN: ValidarToken(); break;
                        case VALIDAR_SEM_TOKEN: ValidarSemToken(); break;
                        // This result comes straight from the base method and is stored on the
                        // request here, as is the one for GET_IMPRESSORAS.
                        case GET_VERSOES_LANCADAS: ((ControleReplicacaoGetVersoesLancadas) controle).setRegistros(GetVersoesLancadas()); break;
                        case RECUPERAR_TOKEN: RecuperarToken(); break;
                        case GET_REGISTROS: GetRegistros(); break;
                        case GET_REGISTROS_SQL: GetRegistrosSQL(); break;
                        case GET_NFE_XML: GetNfeXml(); break;
                        case GET_NRO_LOTES: GetNrosLote(); break;
                        case SET_NRO_LOTES: SetNrosLote(); break;
                        case SET_LOCALIZACAO: SetLocalizacao(); break;
                        case GET_TROCA_DEVOLUCAO: GetTrocaDevolucao(); break;
                        case GET_IMPRESSORAS: ((ControleReplicacaoGetImpressoras) controle).setImpressoras(getImpressoras()); break;
                        case GERAR_LINK: GerarLink(); break;
                        case GERAR_NOTA: GerarNota(); break;
                        case GERAR_NOTA_XML: GerarNotaXML(); break;
                        case BAIXAR_PEDIDO: BaixarPedido(); break;
                        case GET_ESTOQUE_TODAS_EMPRESAS: GetEstoqueTodasEmpresas(); break;
                        case IMPRIMIR_CAIXA_MOVIMENTO: ImprimirCaixaMovimento(); break;
                        case IMPRIMIR_CAIXA_FECHAMENTO: ImprimirCaixaFechamento(); break;

                    }
                }
            }
            catch (Exception e)
            {
                // Any exception from the request becomes an ERRO status carrying its message
                // ("null" when it has none), then goes on to the outer catch.
                SetErro(0, FuncoesUteis.formatDoisPontos(R.string.Erro, String.valueOf(e.getMessage())), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
                throw e;
            }
            finally
            {
                // Cleared while still busy. If it were cleared after the flag, a request that
                // setParametros accepted in between would be wiped.
                controle = null;
                // Free and reporting its end in one step: a start waits for both, so it can't take
                // this run's handler before the end is posted to it.
                synchronized (this) {
                    this.setExecutando(false);
                    setCancelar(false);
                    SetErro(0 , R.string.finalizando_desconectando_servidores , ReplicadorStatus.ReplicadorStatusTipos.FINALIZANDO);
                }
                Log.d(this.getClass().getSimpleName(), "Finalizando");
            }
        }
        catch (Exception e)
        {
            // The exception is only logged and the thread ends. The caller has already been told
            // of the failure by the ERRO status.
            Log.e(this.getClass().getSimpleName(), "Run", e);
        }
    }

    private void CompartilharLista() {
        ControleReplicacaoCompartilhamentoLista c = (ControleReplicacaoCompartilhamentoLista) controle;
        // The answer holds an "Arquivo" object whose "bytes" value is the PDF in base64. It is
        // written to a file, and the path is handed to the request's interface.
        TJSONObject resultJson = (TJSONObject) CompartilharListaRepl(c.getListaId(), c.getLayoutID()).get("Arquivo").value;
        String base64 = resultJson.get("bytes").value.toString();

        // The file name is the Pedido string, an underscore and the list ID, formatted in the
        // app's locale; list 15 gives "<Pedido text>_15.pdf".
        String fileName = String.format(FuncoesUteis.getLocale(), "%s_%d.pdf", ApplicationContext.get().getString(R.string.Pedido), c.getListaId());

        String filePath = FuncoesUteis.base64toFile(fileName, base64);

        c.getInterface().onSucess(filePath);
    }

    private void updateAgenda() {
        ControleReplicacaoAgendaUpdate c = (ControleReplicacaoAgendaUpdate) controle;

        // The status is sent as its enum ordinal, so reordering that enum changes what the server
        // receives.
        UpdateAgenda(c.getEventId(), c.getLatitude(), c.getLongitude(), c.getStatus().ordinal());

    }

    private void ImprimirTexto() {
        ControleReplicacaoImpressaoTexto c = (ControleReplicacaoImpressaoTexto) controle;
        TJSONObject resultJson = (TJSONObject) ImprimirText(c.getPedido(), c.getLayoutID()).get("Arquivo").value;
        String base64 = resultJson.get("bytes").value.toString();

        // Order 123 is saved as PEDIDO_123.pdf.
        String filePath = FuncoesUteis.base64toFile("PEDIDO_" + c.getPedido() + ".pdf", base64);

                c.getInterface().onSucess(filePath);

    }

    private void  Imprimir()
    {
        ControleReplicacaoImpressao c = (ControleReplicacaoImpressao) controle;

        // Only sends the print job; nothing is written back on the request.
        Imprimir(c.getPedido() , c.getImpressaoTipo() , c.getImpressora(), c.getNroVias());
    }

    private void  ImprimirLista()
    {
        ControleReplicacaoImpressaoLista c = (ControleReplicacaoImpressaoLista) controle;

        ImprimirLista(c.getListaId() , c.getImpressaoTipo() , c.getImpressora() , c.getNroVias());
    }

    private void ConsultarFornecedorPrincipal()
    {
    }

    private void ConsultaEstoque()
    {
        ControleReplicacaoConsultaEstoque c = (ControleReplicacaoConsultaEstoque) controle;
        // The stock answer is stored on the request for the caller to read once the run has
        // finished.
        c.setEstoque(ConsultarEstoque(c.getEmpresa(), c.getProduto()));
    }

    private void ConsultarSaldoPendenteFlex()
    {
        ControleReplicacaoConsultaSaldoPendenteFlex c = (ControleReplicacaoConsultaSaldoPendenteFlex)controle;
        c.setSaldoPendenteFlex(ConsultarSaldoPendenteFlex(c.getVendedorID()));
    }

    private void ConsultarSaldoFlex()
    {
        ControleReplicacaoConsultaSaldoFlex c = (ControleReplicacaoConsultaSaldoFlex)controle;
        c.setSaldoFlex(ConsultarSaldoFlex(c.getVendedorID()));
    }

    protected void Enviar()
    {
        ControleReplicacaoEnvioRegistro c = (ControleReplicacaoEnvioRegistro) controle;

        // EnviarRegistros sends the request's records. Its log, LogEnvio, is then copied to the
        // request under the instance lock.
        EnviarRegistros(c);

        Log.d("futura_", "");

        synchronized (this)
        {
            c.setResultado(LogEnvio);
        }
    }

    private void ReceberPedido() throws Exception {

        ControleReplicacaoPedido c = (ControleReplicacaoPedido) controle;

        Integer vPedidoID = c.getPedidoID();
        // The request's ID is null during the server call and restored after it. If the call
        // throws, the ID stays null.
        c.setPedidoID(null);
        DSProxy.TfOtr_ServerMethodsUnit.AbrirPedidoReturns response = ReceberPedido(vPedidoID);
        c.setPedidoID(vPedidoID);

        // PROCESSO_ATUAL is an ordinal: 2 picks the third ProcessoPedidoStatus constant. A value
        // past the end throws and ends as an ERRO status.
        int vInt = response.pPedido.getInt("PROCESSO_ATUAL");
        TiposComum.ProcessoPedidoStatus vProcessoAtual = TiposComum.ProcessoPedidoStatus.values() [vInt];

        c.setProcessoAtual(vProcessoAtual);
    }

    protected void UpdateAgenda()
    {

    }

    protected void Atualizacao()
    {
        DSProxy.TfOtr_ServerMethodsUnit.AtualizacaoAutomaticaReturns vResult = getAtualizacao();

        synchronized (this)
        {
            // A null answer leaves the request's update unset.
            if (vResult != null)
                ((ControleReplicacaoAtualizacao)controle).setAtualizacao(vResult);
        }
    }

    // ---- shared-library requests (melbeTec.replicador.controle)

    /**
     * False (after an ERRO status) when the call failed or the server answered returnValue false.
     */
    private boolean isRetornoOk(DSProxy.TfOtr_ServerMethodsUnit.BaseReturns pRetorno)
    {
        // A null return gives false, and no status is posted here.
        if (pRetorno == null) return false;
        if (!pRetorno.returnValue)
            SetErro(0, FuncoesUteis.formatDoisPontos(R.string.Erro, pRetorno.pErros), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
        return pRetorno.returnValue;
    }

    /**
     * One map per row, keyed by the requested field names; each value formatted by the type at the
     * same position. A field the row lacks comes out as "".
     */
    private void ConsultaFormatada()
    {
        ControleReplicacaoCnsFmt c = (ControleReplicacaoCnsFmt) controle;
        TJSONArray vRegistros = RunGetRegistros(c.getSQL());
        // A null answer leaves the request's result unset.
        if (vRegistros == null) return;

        ArrayList<HashMap<String, String>> vResultado = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < vRegistros.size(); i++)
        {
            TJSONObject vRegistro = vRegistros.getJSONObject(i);
            HashMap<String, String> vLinha = new HashMap<String, String>();
            for (int j = 0; j < c.getCampos().size(); j++)
            {
                String vCampo = c.getCampos().get(j);
                String vValor = "";
                // Names match ignoring case, and when several pairs match, the last one wins.
                // Fields [NOME, CIDADE] on the row {nome: X} give {NOME: X formatted by the first
                // type, CIDADE: ""}.
                for (TJSONPair vPar : vRegistro.values())
                    if (vPar.name.equalsIgnoreCase(vCampo))
                        vValor = ReplicadorBaseCmd.getValorFormatado(vPar.value, c.getTipos().get(j));
                vLinha.put(vCampo, vValor);
            }
            vResultado.add(vLinha);
        }
        c.setResultado(vResultado);
    }

    private void GetConfigToken()
    {
        ControleReplicacaoToken c = (ControleReplicacaoToken) controle;
        // Stores the server's answer for the token on the request.
        c.setRegistros(getTokenConfig(c.getToken()));
    }

    private void ValidarToken()
    {
        ControleReplicacaoValidaToken c = (ControleReplicacaoValidaToken) controle;
        // Stores the server's answer for the token on the request.
        c.setRegistros(ValidaToken(c.getToken()));
    }

    private void ValidarSemToken()
    {
        ControleReplicacaoValidaSemToken c = (ControleReplicacaoValidaSemToken) controle;
        // Stores the server's answer for the CNPJ and version on the request.
        c.setRegistros(ValidaSemToken(c.getCNPJ(), c.getVersao()));
    }

    private void RecuperarToken()
    {
        ControleReplicacaoEsqueciMeuToken c = (ControleReplicacaoEsqueciMeuToken) controle;
        DSProxy.TfOtr_ServerMethodsUnit.RecuperarTokenReturns vRetorno = RecuperarToken(c.getCNPJ());
        // The e-mail addresses are stored only when the server answered true.
        if (isRetornoOk(vRetorno))
        {
            c.setEmail(vRetorno.pEmail);
            c.setEmailAlternativo(vRetorno.pEmailAlternativo);
        }
    }

    private void GetRegistros()
    {
        ControleReplicacaoGetRegistros c = (ControleReplicacaoGetRegistros) controle;
        c.setResult(RunGetRegistros(c.getSQL()));
    }

    private void GetRegistrosSQL()
    {
        ControleReplicacaoGetRegistrosSQL c = (ControleReplicacaoGetRegistrosSQL) controle;
        c.setResult(RunGetRegistrosSQL(c.getSQLs()));
    }

    private void GetNfeXml()
    {
        ControleReplicacaoGetNfeXml c = (ControleReplicacaoGetNfeXml) controle;
        c.setJSONOut(GetNfeXml(c.getJSONIn()));
    }

    /** The request names no company: the device's company is used. */
    private void GetNrosLote()
    {
        ControleReplicacaoGetNrosLote c = (ControleReplicacaoGetNrosLote) controle;
        // A null company is sent as 0.
        Integer vEmpresa = Parametros.getInstace().getEmpresaInteger();
        DSProxy.TfOtr_ServerMethodsUnit.GetNrosLoteReturns vRetorno = NrosLote(c.getFkProduto(), vEmpresa == null ? 0 : vEmpresa);
        if (isRetornoOk(vRetorno))
            c.setJSONArray(vRetorno.pResult);
    }

    private void SetNrosLote()
    {
        ControleReplicacaoSetNrosLote c = (ControleReplicacaoSetNrosLote) controle;
        // The outcome shows only as a status: an ERRO status on a false answer. Nothing is stored
        // on the request.
        isRetornoOk(SetLotes(c.getJsonLotes()));
    }

    private void SetLocalizacao()
    {
        ControleReplicacaoSetLocalizacao c = (ControleReplicacaoSetLocalizacao) controle;
        // As with SetNrosLote, the outcome shows only as a status.
        isRetornoOk(SetLocalizacao(c.getJsonIn()));
    }

    private void GetTrocaDevolucao()
    {
        ControleReplicacaoGetTrocaDevolucao c = (ControleReplicacaoGetTrocaDevolucao) controle;
        DSProxy.TfOtr_ServerMethodsUnit.GetTrocaDevolucaoReturns vRetorno = GetTrocaDevolucao(c.getPedidoId());
        if (isRetornoOk(vRetorno))
        {
            // A missing credit becomes 0 and a missing trade type stays null. A present type is an
            // ordinal into TrocaPDVTipo.
            c.setCredito(vRetorno.pCredito == null ? 0 : vRetorno.pCredito.floatValue());
            c.setTrocaPDVTipo(vRetorno.pTrocaPDVTipo == null ? null : TiposComum.TrocaPDVTipo.values()[vRetorno.pTrocaPDVTipo]);
            c.setPedidos(vRetorno.pPedidos);
        }
    }

    private void GerarLink()
    {
        ControleReplicacaoGerarLink c = (ControleReplicacaoGerarLink) controle;
        // The generated link for the order is stored on the request.
        c.setLink(GerarLink(c.getPedidoID()));
    }

    private void GerarNota()
    {
        ControleReplicacaoGerarNota c = (ControleReplicacaoGerarNota) controle;
        DSProxy.TfOtr_ServerMethodsUnit.GetStatusNotaFiscalReturns vRetorno = GerarNotaFiscal(c.getJSONIn());
        if (isRetornoOk(vRetorno))
        {
            // A missing note ID is stored as 0.
            c.setNotaID(vRetorno.pNotaId == null ? 0 : vRetorno.pNotaId);
            c.setAviso(vRetorno.pAviso);
        }
    }

    private void GerarNotaXML()
    {
        ControleReplicacaoGerarNotaXML c = (ControleReplicacaoGerarNotaXML) controle;
        DSProxy.TfOtr_ServerMethodsUnit.getNotaFiscalXMLReturns vRetorno = GerarNotaFiscalXML(c.getJSONIn());
        if (isRetornoOk(vRetorno))
        {
            // A missing note ID is stored as 0, and the XML file is stored as the server returned
            // it.
            c.setNotaID(vRetorno.pNotaId == null ? 0 : vRetorno.pNotaId);
            c.setXMLFile(vRetorno.pXMLFile);
        }
    }

    private void BaixarPedido()
    {
        ControleReplicacaoBaixarPedido c = (ControleReplicacaoBaixarPedido) controle;
        // The server's JSON answer is stored on the request.
        c.setJSONOut(BaixarPedido(c.getJSONIn()));
    }

    private void GetEstoqueTodasEmpresas()
    {
        ControleReplicacaoGetEstoqueTodasEmpresas c = (ControleReplicacaoGetEstoqueTodasEmpresas) controle;
        DSProxy.TfOtr_ServerMethodsUnit.GetEstoqueTodasEmpresasReturns vRetorno = EstoqueTodasEmpresas(c.getProdutoId());
        // The stock list is stored only when the server answered true.
        if (isRetornoOk(vRetorno))
            c.setJSONArray(vRetorno.pResult);
    }

    private void ImprimirCaixaMovimento()
    {
        ControleReplicacaoImpressaoCaixaMovimento c = (ControleReplicacaoImpressaoCaixaMovimento) controle;
        // Prints the cash movement on the chosen printer; nothing is stored on the request.
        ImprimirCaixaMovimento(c.getCaixaItemId(), c.getLayoutId(), c.getImpressora());
    }

    private void ImprimirCaixaFechamento()
    {
        ControleReplicacaoImpressaoCaixaFechamento c = (ControleReplicacaoImpressaoCaixaFechamento) controle;
        // Prints the cash closing on the chosen printer; nothing is stored on the request.
        ImprimirCaixaFechamento(c.getCaixaId(), c.getLayoutId(), c.getImpressora());
    }

    /**
     * Synchronized with setExecutando, so every thread reads the latest value.
     */
    public synchronized boolean isExecutando()
    {
        return executando;
    }

    public synchronized void setExecutando(boolean pExecutando)
    {
        executando = pExecutando;
    }

    /**
     * Refused with replicador_ocupado while a run is active. Otherwise it replaces any request set
     * earlier but not yet started.
     */
    public synchronized void setParametros(ControleReplicacao pControle) throws Exception
    {
        if (executando) throw new ExceptionRes(R.string.replicador_ocupado);

        controle = pControle;
    }


}
