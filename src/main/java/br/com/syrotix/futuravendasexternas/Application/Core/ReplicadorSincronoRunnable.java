package br.com.syrotix.futuravendasexternas.Application.Core;

import android.os.Handler;
import android.util.Log;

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
import com.embarcadero.javaandroid.TJSONObject;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.replicador.br.controle.ReplicadorStatus;
import futura.android.util.br.FuncoesUteis;

/**
 * Single shared replicator that runs one server operation at a time on a worker thread. The
 * `controle` set through setParametros picks which operation runs.
 */
public class ReplicadorSincronoRunnable  extends ReplicadorSincrono implements Runnable {

    protected boolean executando = false;
    protected ControleReplicacao controle = null;
    /**
     * Created lazily by getInstance with no handler. StartOnNewThead supplies the handler for each
     * run.
     */
    protected static ReplicadorSincronoRunnable Instance;

    public interface ReplicacaoFinalizada {
        void OnSucesso();
        void OnErro(String Mensagem);

    }

    /**
     * Only some of these values are handled in run. INATIVA, CONSULTA_FORMATADA, RECEBER_FICHA,
     * AJUSTAR_ESTOQUE, AJUSTAR_PRECO and ENVIAR_FOTOS run nothing there, but they still emit the
     * start and finish status messages.
     */
    public enum OperacaoTipo { INATIVA, ENVIAR, CONSULTA_FORMATADA , RECEBER_FICHA,
        RECEBER_PEDIDO,AJUSTAR_ESTOQUE,CONSULTAR_ESTOQUE,COMPARTILHAR_LISTA,AJUSTAR_PRECO,
        ATUALIZACAO,IMPRIMIR,ENVIAR_FOTOS,IMPRIMIR_TEXTO,IMPRIMIR_LISTA,UPDATE_AGENDA,CONSULTAR_SALDOFLEX,CONSULTAR_SALDOPENDENTEFLEX }


    protected ReplicadorSincronoRunnable(Handler pHandlerMenssage) {
        super(pHandlerMenssage);
    }


    public static ReplicadorSincronoRunnable getInstance()
    {
        if (Instance == null)
            Instance = new ReplicadorSincronoRunnable(null);

        return Instance;
    }

    /**
     * Reloads the parameters from `bd` on every start and always forces the synchronous send type,
     * whatever the stored setting says. Any failure is logged and rethrown to the caller.
     */
    protected void Configurar() throws Exception
    {
        try {
            ReplicadorConfig vConfig = ReplicadorConfig.getConfigParametros(bd);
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
     * Configuration runs on the caller's thread before the busy check. A busy replicator therefore
     * still gets reconfigured, but it throws before its handler is replaced or a thread is
     * started.
     */
    public void StartOnNewThead( Handler pMensage) throws Exception
    {
        Configurar();

        if (this.executando) throw new ExceptionRes(R.string.replicador_ocupado);

        HandlerMenssage = pMensage;
        Thread vThread = new Thread(this);
        vThread.setPriority(Thread.NORM_PRIORITY);
        vThread.start();
    }

    @Override
    public void run()
    {
        // A second call while an operation is running returns without touching `controle` or the
        // status.
        if (executando) return;

        try
        {
            try
            {
                SetErro(0 , R.string.inicializando_conectando_servidores , ReplicadorStatus.ReplicadorStatusTipos.INICIANDO);

                this.setExecutando(true);

                // With no parameters set, only the start and finish status messages are sent.
                if (controle != null) {

                    // Each handler casts `controle` to its own subclass. A mismatched type throws
                    // ClassCastException, which the outer catch logs.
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

                    }
                }
            }
            finally
            {
                // The finally block always runs, even when the operation fails. Clearing
                // `controle` means each setParametros call is used by at most one run, and the
                // next caller must set parameters again.
                controle = null;
                this.setExecutando(false);
                setCancelar(false);
                SetErro(0 , R.string.finalizando_desconectando_servidores , ReplicadorStatus.ReplicadorStatusTipos.FINALIZANDO);
                Log.d(this.getClass().getSimpleName(), "Finalizando");
            }
        }
        catch (Exception e)
        {
            // Exceptions are logged and swallowed here. Callers only learn the outcome through the
            // status handler or the fields written back into their control object.
            Log.e(this.getClass().getSimpleName(), "Run", e);
        }
    }

    private void CompartilharLista() {
        ControleReplicacaoCompartilhamentoLista c = (ControleReplicacaoCompartilhamentoLista) controle;
        // The server returns the PDF as base64 text under "Arquivo" then "bytes". It is written to
        // a file named from the localized R.string.Pedido text plus the list id, for example
        // "<Pedido>_42.pdf" for list 42.
        TJSONObject resultJson = (TJSONObject) CompartilharListaRepl(c.getListaId(), c.getLayoutID()).get("Arquivo").value;
        String base64 = resultJson.get("bytes").value.toString();

        String fileName = String.format(FuncoesUteis.getLocale(), "%s_%d.pdf", ApplicationContext.get().getString(R.string.Pedido), c.getListaId());

        String filePath = FuncoesUteis.base64toFile(fileName, base64);

        c.getInterface().onSucess(filePath);
    }

    private void updateAgenda() {
        ControleReplicacaoAgendaUpdate c = (ControleReplicacaoAgendaUpdate) controle;

        // The status is sent as its enum ordinal, so reordering that enum changes the values the
        // server receives.
        UpdateAgenda(c.getEventId(), c.getLatitude(), c.getLongitude(), c.getStatus().ordinal());

    }

    private void ImprimirTexto() {
        ControleReplicacaoImpressaoTexto c = (ControleReplicacaoImpressaoTexto) controle;
        TJSONObject resultJson = (TJSONObject) ImprimirText(c.getPedido(), c.getLayoutID()).get("Arquivo").value;
        String base64 = resultJson.get("bytes").value.toString();

        // For pedido 42 this writes "PEDIDO_42.pdf". The success callback receives the path of the
        // written file.
        String filePath = FuncoesUteis.base64toFile("PEDIDO_" + c.getPedido() + ".pdf", base64);

                c.getInterface().onSucess(filePath);

    }

    private void  Imprimir()
    {
        ControleReplicacaoImpressao c = (ControleReplicacaoImpressao) controle;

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

        EnviarRegistros(c);

        Log.d("futura_", "");

        // Uses the same monitor as the synchronized accessors, so readers holding that lock see
        // the result and the log together.
        synchronized (this)
        {
            c.setResultado(LogEnvio);
        }
    }

    private void ReceberPedido() throws Exception {

        ControleReplicacaoPedido c = (ControleReplicacaoPedido) controle;

        Integer vPedidoID = c.getPedidoID();
        // The id is cleared only while the server call runs and is put back afterwards. If the
        // call throws, the id is left null.
        c.setPedidoID(null);
        DSProxy.TfOtr_ServerMethodsUnit.AbrirPedidoReturns response = ReceberPedido(vPedidoID);
        c.setPedidoID(vPedidoID);

        int vInt = response.pPedido.getInt("PROCESSO_ATUAL");
        // PROCESSO_ATUAL is read as an ordinal of ProcessoPedidoStatus: 0 is the first constant. A
        // value outside the enum's range throws ArrayIndexOutOfBoundsException.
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
            // A null result leaves the control object unchanged.
            if (vResult != null)
                ((ControleReplicacaoAtualizacao)controle).setAtualizacao(vResult);
        }
    }

    public synchronized boolean isExecutando()
    {
        return executando;
    }

    public synchronized void setExecutando(boolean pExecutando)
    {
        executando = pExecutando;
    }

    public synchronized void setParametros(ControleReplicacao pControle) throws Exception
    {
        // Parameters cannot be swapped while an operation is running.
        if (executando) throw new ExceptionRes(R.string.replicador_ocupado);

        controle = pControle;
    }


}
