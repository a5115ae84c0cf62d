/*
 * Runs the settlement ("baixa") of a sales order as a chain of steps that can each end
 * asynchronously. execute checks configuration and permission, picks an ordered list of step
 * kinds, and executePedidoTasks wraps each kind in a PedidoTask linked to the next one. Every task
 * shares one ControleReplicacaoBaixarPedido, which collects the payment data, runs the settlement
 * and holds the reply that the last steps read. A task moves on only by calling runProximaTask,
 * from its own code, a replication callback or a dialog listener. Any failure goes to
 * Listener.onErro and stops the chain; after the last task, Listener.onSucesso gets the order id.
 */
package melbeTec.geral;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.util.Log;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCadastro;
import br.com.syrotix.lib.tipo.TiposComum;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;
import com.embarcadero.javaandroid.TJSONPair;
import com.embarcadero.javaandroid.TJSONString;
import com.embarcadero.javaandroid.TJSONValue;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.geral.Tipos;
import futura.android.mensage.br.MensagemView;
import futura.android.replicador.br.base.ReplicadorBaseCmd;
import futura.android.replicador.br.controle.ReplicadorLogEnvio;
import futura.android.util.br.Formatadores;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModuloAcesso;
import melbeTec.dialog.CobrancaTipoDialog;
import melbeTec.dialog.ContaCorrenteDialog;
import melbeTec.dialog.ContaDialog;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.pedido.PedidoLookup;
import melbeTec.parcelable.PagamentoParcelable;
import melbeTec.replicador.controle.ControleReplicacaoBaixarPedido;
import melbeTec.replicador.controle.ControleReplicacaoEnvioRegistro;
import melbeTec.replicador.controle.ControleReplicacaoPedido;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.valepresente.ValePresenteItemParcelable;
import melbeTec.valepresente.ValePresentePagamentoParcelable;
import melbeTec.view.PedidoVendaPagamentoView;

import java.util.ArrayList;

public class PedidoBaixa
{
    //////////////////////////////////////////////////////////////
    // Public Method
    //////////////////////////////////////////////////////////////

    public static void execute(final Activity activity, int pedidoID, ModuloAcesso moduloAcesso, final Listener listener) throws Exception
    {
        // The configuration is checked before any order data is read, so a missing user, a
        // disabled device setting, a denied permission or an incomplete cash-register setup throws
        // to the caller and no step starts.
        validarConfig(moduloAcesso);

        // A positive id refers to an order that can be reached by id. A zero or negative id is
        // loaded locally by loadPedido and is validated before it is sent.
        if(pedidoID > 0)
        {
            // Only the id is set here. The other order fields are filled when ATUALIZAR reloads
            // the order, and VALIDAR runs after that, so it checks the refreshed data.
            PedidoLookup pedidoLookup = new PedidoLookup();
            pedidoLookup.setId(pedidoID);
            // With pending local changes, ENVIAR runs first so the changes are replicated before
            // ATUALIZAR fetches the order. Without them, the chain starts at ATUALIZAR.
            if(isPedidoPendente((pedidoLookup)))
                executePedidoTasks(activity, pedidoLookup, listener, PedidoTaskTipo.ENVIAR, PedidoTaskTipo.ATUALIZAR, PedidoTaskTipo.VALIDAR, PedidoTaskTipo.BAIXAR, PedidoTaskTipo.EXIBIR_CONTAS, PedidoTaskTipo.EXIBIR_AVISO);
            else
                executePedidoTasks(activity, pedidoLookup, listener, PedidoTaskTipo.ATUALIZAR, PedidoTaskTipo.VALIDAR, PedidoTaskTipo.BAIXAR, PedidoTaskTipo.EXIBIR_CONTAS, PedidoTaskTipo.EXIBIR_AVISO);
        }
        else
        {
            // Here VALIDAR runs first, on the locally loaded order, so an order that is not open
            // or has a zero total fails before anything is sent.
            PedidoLookup pedidoLookup = PedidoLookup.loadPedido(pedidoID);
            executePedidoTasks(activity, pedidoLookup, listener, PedidoTaskTipo.VALIDAR, PedidoTaskTipo.ENVIAR, PedidoTaskTipo.ATUALIZAR, PedidoTaskTipo.BAIXAR, PedidoTaskTipo.EXIBIR_CONTAS, PedidoTaskTipo.EXIBIR_AVISO);

        }
    }

    /**
     * Reports whether local changes for the order are still waiting to be replicated. It queries
     * the change table with the order id, first against pk_value for rows of table pedido, then
     * against pk_master_value for rows of table pedido_item. Any non-null, non-empty result counts
     * as pending.
     */
    private static boolean isPedidoPendente(PedidoLookup pedidoLookup) throws Exception
    {
        //pedido
        String lookup = BaseDados.getInstance().getLoockup(String.valueOf(pedidoLookup.getId()),  "change", "pk_value", "_id", "table_name = 'pedido'");
        // A pending change on the order header is enough, so the item lookup is skipped.
        if(lookup != null && !lookup.equals(""))
            return true;

        //pedido item
        lookup = BaseDados.getInstance().getLoockup(String.valueOf(pedidoLookup.getId()),  "change", "pk_master_value", "_id", "table_name = 'pedido_item'");
        return (lookup != null && !lookup.equals(""));
    }

    /**
     * The step kinds a chain can hold. The order they run in comes only from the varargs order
     * given to executePedidoTasks.
     */
    private enum PedidoTaskTipo
    {
        VALIDAR, ENVIAR, ATUALIZAR,BAIXAR, EXIBIR_CONTAS, EXIBIR_AVISO
    }

    /**
     * Builds the task chain and starts it on the calling thread. The method returns once the first
     * task has run or has handed off to a callback or dialog; the result arrives later through the
     * listener.
     */
    private static void executePedidoTasks(
    final Activity activity, final PedidoLookup pedidoLookup, final Listener listener, PedidoTaskTipo... tipos)
    {
        ArrayList<PedidoTask> lsTasks = new ArrayList<>();

        // One settlement object is shared by every task. BAIXAR fills and runs it, and
        // EXIBIR_CONTAS and EXIBIR_AVISO read its JSON reply, so the tasks must share this
        // instance.
        final ControleReplicacaoBaixarPedido baixarPedido = new ControleReplicacaoBaixarPedido();
        baixarPedido.setUsuarioID(ControleAcesso.getInstance().getUser_current().getId());
        baixarPedido.setPedidoBaixaTipo(Parametros.getInstace().getTipoPedidoBaixa());
        baixarPedido.setNroCaixa(Parametros.getInstace().getPedidoBaixaNroCaixa());

        // For example, the kinds ATUALIZAR, VALIDAR and BAIXAR give three tasks in that same
        // order.
        for (int i = 0; i < tipos.length; i++)
            lsTasks.add(new PedidoTask(activity, baixarPedido, pedidoLookup, tipos[i], listener));

        // Each task is linked to the one after it. The last task keeps a null successor, and that
        // null is what makes runProximaTask report success.
        for (int i = 0; i < lsTasks.size(); i++)
        {
            if(i < lsTasks.size() -1)
                lsTasks.get(i).setProximaTask(lsTasks.get(i +1));
        }

        // Only the head is run here, and each later task is started by the one before it.
        lsTasks.get(0).run();
    }

    /**
     * Throws an ExceptionRes carrying a string resource for the first unmet requirement, in the
     * order the checks appear.
     */
    private static void validarConfig(ModuloAcesso moduloAcesso) throws Exception
    {
        Parametros parametros = Parametros.getInstace();
        ControleAcesso acesso = ControleAcesso.getInstance();

        // A null or zero user id means no current user is set up, and that id is later placed on
        // the settlement.
        if (acesso.getUser_current().getId() == null || acesso.getUser_current().getId() == 0)
            throw new ExceptionRes(R.string.usuario_padrao_nao_configurado);

        if (!parametros.getPedidoBaixaUtiliza())
            throw new ExceptionRes(R.string.baixa_pedido_dispositivo_nao_configurado);

        if (!acesso.permicao(moduloAcesso))
            throw new ExceptionRes(R.string.acesso_negado_baixa_pedido);

        // In plain PDV mode a register number is required. Zero is treated as not configured.
        if(parametros.getTipoPedidoBaixa() == Tipos.PedidoBaixaTipo.PDV && parametros.getPedidoBaixaNroCaixa() == 0)
            throw new ExceptionRes(R.string.baixa_pedido_nro_caixa_configuracoes);

        // Cash-control mode also requires a single company with a default company set and a cash
        // register whose id is not zero.
        if(parametros.getTipoPedidoBaixa() == Tipos.PedidoBaixaTipo.PDV_CONTROLE_CAIXA)
        {
            if(parametros.getMultiEmpresa())
                throw new ExceptionRes(R.string.baixa_pedido_controle_caixa_multi_empresa);

            if(parametros.getEmpresaInteger() == null)
                throw new ExceptionRes(R.string.baixa_pedido_controle_caixa_empresa_padrao);

            if(ControleCaixa.getConfig().getCaixaId() == 0)
                throw new ExceptionRes(R.string.baixa_pedido_sem_caixa_aberto);
        }
    }

    //////////////////////////////////////////////////////////////
    // PedidoTask
    //////////////////////////////////////////////////////////////
    private static class PedidoTask
    {
        private final Activity mActivity;
        private final ControleReplicacaoBaixarPedido mBaixarPedido;
        private final PedidoLookup mPedido;
        private final PedidoTaskTipo mTipo;
        private final Listener mListener;
        /**
         * Set once, after construction, by executePedidoTasks. It stays null for the last task of
         * the chain.
         */
        private PedidoTask mProximaTask;

        public PedidoTask(Activity activity, ControleReplicacaoBaixarPedido baixarPedido, PedidoLookup pedido, PedidoTaskTipo tipo, Listener listener)
        {
            mActivity = activity;
            mBaixarPedido = baixarPedido;
            mPedido = pedido;
            mTipo = tipo;
            mListener = listener;
        }

        public PedidoTask getProximaTask()
        {
            return mProximaTask;
        }

        public void setProximaTask(PedidoTask pedidoTask)
        {
            mProximaTask = pedidoTask;
        }

        //////////////////////////////////////////////////////////////
        // executar task
        //////////////////////////////////////////////////////////////
        private void run()
        {
            // Every exception thrown synchronously by a step is reported through the listener. It
            // is not rethrown to the task before it or to execute.
            try
            {
                switch (mTipo)
                {
                    case ENVIAR        : enviar()  ;            break;
                    case ATUALIZAR     : atualizar();           break;
                    case VALIDAR   : validar();                 break;
                    case BAIXAR    : baixar();                  break;
                    case EXIBIR_CONTAS  : exibirContas();       break;
                    case EXIBIR_AVISO   : exibirAvisos();       break;
                }
            }
            catch (Exception ex)
            {
                setErro(ex);
            }
        }

        /**
         * Final step. It continues at once unless the settlement reply holds an AVISO entry whose
         * value is a string. In that case the warning is shown, and the chain ends only after the
         * user presses OK.
         */
        private void exibirAvisos()
        {
            TJSONObject jsonOut = mBaixarPedido.getJSONOut();
            if(!jsonOut.has("AVISO"))
                runProximaTask();
            else
            {
                TJSONValue value = jsonOut.get("AVISO").value;

                // An AVISO value of any other JSON type is ignored and does not block the chain.
                if(value instanceof TJSONString)
                {
                    MensagemView.show(mActivity, value.toString(), MensagemView.MensageTipo.AVISO, new MensagemView.OnMensageClickOK()
                    {
                        @Override
                        public void OnClickOK()
                        {
                            runProximaTask();
                        }
                    });
                }
                else
                    runProximaTask();
            }
        }

        /**
         * Checks the order's business state. It throws on the first rule that fails, so the chain
         * stops before the next task.
         */
        private void validar() throws Exception
        {
            if(mPedido.getStatus() != TiposComum.PedidoStatus.ABERTO)
                throw new ExceptionRes(R.string.baixa_pedido_status_aberto);

            // The total is compared as a float, so only an exact zero is rejected.
            if(mPedido.getTotalPedido().floatValue() == 0.0F)
                throw new ExceptionRes(R.string.baixa_pedido_total_zerado);

            // Server settlement needs a payment term on the order, and a term of zero counts as
            // missing.
            if(mPedido.getFaturaPrazo() == 0 && Parametros.getInstace().getTipoPedidoBaixa() == Tipos.PedidoBaixaTipo.FUTURA_SERVER)
                throw new ExceptionRes(R.string.baixa_pedido_forma_pagamento);

            String lookup = BaseDados.getInstance().getLoockup(mPedido.getCadastro().toString(), "cadastro", "_id", "status_aprovacao", "");
            // The stored approval status is used as an ordinal of CadastroStatusAprovacao. Because
            // of the && short-circuit, the lookup value is parsed only when client approval is set
            // to SIM.
            if (Parametros.getInstace().getAprovacaoClientes() == ParametrosTipos.AprovacaoClientesTipo.SIM && TiposCadastro.CadastroStatusAprovacao.values()[Integer.parseInt(lookup)] != TiposCadastro.CadastroStatusAprovacao.APROVADO)
                throw new ExceptionRes(R.string.baixa_pedido_cliente_nao_aprovado);

            // The next task starts before the listener is told of the validation. If that task
            // finishes synchronously, more of the chain may already have run before
            // afterValidarPedido is called.
            runProximaTask();

            afterValidarPedido();
        }

        /**
         * Replicates the order's pending records and then reloads the order under the id returned
         * for its pedido row. It continues only from the replication callback.
         */
        private void enviar()
        {
            final ControleReplicacaoEnvioRegistro envio = new ControleReplicacaoEnvioRegistro();
            envio.BuscaPedidos(mPedido.getId());
            envio.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
            {
                @Override
                public void OnSucesso()
                {
                    try
                    {
                        // An empty replication result is treated as a failure, because no returned
                        // id can be found to reload the order under.
                        if(envio.getResultado().size() > 0)
                        {
                            // The order is reloaded under the new id, so every later task and the
                            // final onSucesso use that id instead of the one the chain started
                            // with.
                            mPedido.LoadDB(getPedidoId());
                            runProximaTask();
                        }
                        else
                            throw new ExceptionRes(R.string.recalculo_atualizacao_pedido);
                    }
                    catch(Exception eX)
                    {
                        setErro(eX);
                    }
                }

                @Override
                public void OnErro(String error)
                {
                    setErro(error);
                }

                // Returns the IDNew of the first logged result whose table is pedido, ignoring
                // case. If no such entry exists, it throws and the failure goes to onErro.
                private int getPedidoId() throws Exception
                {
                    for(int i =0; i< envio.getResultado().size(); i++)
                    {
                        ReplicadorLogEnvio replicadorLogEnvio = (ReplicadorLogEnvio) envio.getResultado().get(i);
                        if(replicadorLogEnvio.getTableName().equalsIgnoreCase("pedido"))
                            return replicadorLogEnvio.getIDNew();
                    }
                    throw new ExceptionRes(R.string.erro_carregar_id_pedido);
                }
            });
            envio.execute(mActivity);
        }

        /**
         * Fetches the current state of the order by id and reloads the shared PedidoLookup from
         * the id the fetch reports. A null or zero reported id stops the chain with
         * ErroAbrirPedido.
         */
        private void atualizar()
        {
            final ControleReplicacaoPedido receber = new ControleReplicacaoPedido();
            receber.setPedidoID(mPedido.getId());
            receber.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
            {
                @Override
                public void OnSucesso()
                {
                    try
                    {
                        if (receber.getPedidoID() != null && receber.getPedidoID() != 0)
                        {
                            mPedido.LoadDB(receber.getPedidoID());
                            // Next comes afterAtualizarPedido. As in validar, the following task
                            // is started before the listener callback runs.
                            runProximaTask();
                            afterAtualizarPedido();
                        }
                        else
                            throw new ExceptionRes(R.string.ErroAbrirPedido);
                    }
                    catch (Exception eX)
                    {
                        setErro(eX);
                    }
                }

                @Override
                public void OnErro(String error)
                {
                    setErro(error);
                }
            });
            receber.execute(mActivity);
        }

        /**
         * Chooses the payment flow from the configured settlement type. FUTURA_SERVER uses dialogs
         * for the charge type and the account, and all three PDV types use the payment screen. Any
         * other type throws.
         */
        private void baixar() throws Exception
        {
            switch (Parametros.getInstace().getTipoPedidoBaixa())
            {
                case FUTURA_SERVER: baixarFuturaServer(); break;
                case PDV:
                case PDV_CONTROLE_CAIXA:
                case PDV_CONTROLE_CAIXA_MULTIDIAS: baixarPDV(); break;
                default:
                    throw new ExceptionRes(R.string.tipo_baixa_nao_implementado);
            }
        }

        /**
         * Two dialogs in a row set the charge type and then the current account. The second one
         * needs the charge type just stored on the settlement. The settlement is executed only
         * after an account is picked, so if no account is chosen, the chain does not continue.
         */
        private void baixarFuturaServer()
        {
            CobrancaTipoDialog.show(mActivity, new CobrancaTipoDialog.Listener()
            {
                @Override
                public void onGetCobrancaTipo(TiposComum.CobrancaTipo cobrancaTipo)
                {
                    try
                    {
                        mBaixarPedido.setCobrancaTipo(cobrancaTipo);

                        ContaCorrenteDialog.show(mActivity, mPedido.getEmpresa(), mBaixarPedido.getCobrancaTipo(), new ContaCorrenteDialog.Listener()
                        {
                            public void onGetContaCorrente(int contaCorrenteID)
                            {
                                // In this flow an account is always generated, the client of the
                                // order is used as the account holder, and the order's own payment
                                // term is applied.
                                mBaixarPedido.setGerarConta(true);
                                mBaixarPedido.setContaCorrenteID(contaCorrenteID);
                                mBaixarPedido.setContaCadastroID(mPedido.getCadastro());
                                mBaixarPedido.setFaturaPrazoPedido(true);
                                executeBaixa();
                            }

                            public void onErro(Exception e)
                            {
                                setErro(e);
                            }
                        });
                    }
                    catch (Exception ex)
                    {
                        setErro(ex);
                    }
                }
            });
        }

        /**
         * Opens the payment screen for the order, leaving out the payment types the listener
         * returns. All settlement data is gathered in onSetPagamento, which the chain waits for.
         */
        private void baixarPDV()
        {
            PedidoVendaPagamentoView.execute(mActivity, mPedido.getId(), mListener.onGetTiposPagamentoNaoSuportados(), new PedidoVendaPagamentoView.PagamentoListener()
            {
                @Override
                public void onSetPagamento(PagamentoParcelable pagamentoParcelable, ArrayList<ValePresenteItemParcelable> valePresenteItensParcelable, ValePresentePagamentoParcelable valePresentePagamentoParcelable)
                {
                    try
                    {
                        // The cash items are read from the local caixa_item table, so the payment
                        // screen must already have stored rows for this order. If none exist, this
                        // throws pagamento_nao_informado_pedido.
                        mBaixarPedido.setCaixaItens(getRegistrosCaixaItem());
                        mBaixarPedido.setValePresenteItens(getRegistrosValePresenteItem(valePresenteItensParcelable));
                        mBaixarPedido.setValePresentePagamento(getRegistrosValePresentePagamento(valePresentePagamentoParcelable));

                        mBaixarPedido.setGerarConta(pagamentoParcelable.isGerarConta());
                        mBaixarPedido.setCobrancaTipo(pagamentoParcelable.getCobrancaTipo());
                        mBaixarPedido.setContaCorrenteID(pagamentoParcelable.getContaCorrenteID());
                        mBaixarPedido.setContaCadastroID(pagamentoParcelable.getContaCadastroID());
                        mBaixarPedido.setFaturaPrazoID(pagamentoParcelable.getFaturaPrazoID());
                        mBaixarPedido.setTrocaDevolucaoPedidoID(pagamentoParcelable.getTrocaDevolucaoPedidoID());
                        mBaixarPedido.setValorConta(pagamentoParcelable.getValorConta());

                        if(Parametros.getInstace().getTipoPedidoBaixa() == Tipos.PedidoBaixaTipo.PDV_CONTROLE_CAIXA || Parametros.getInstace().getTipoPedidoBaixa() == Tipos.PedidoBaixaTipo.PDV_CONTROLE_CAIXA_MULTIDIAS)
                        {
                            // A negative register id makes the code send the register opening
                            // first and then take the register and terminal ids from the
                            // configuration once that succeeds.
                            if(ControleCaixa.getConfig().getCaixaId() < 0)
                            {
                                ControleCaixa.executeEnvioCaixaAbertura(mActivity, new ControleCaixa.Listener()
                                {
                                    @Override
                                    public void onSucesso()
                                    {
                                        mBaixarPedido.setCaixaID(ControleCaixa.getConfig().getCaixaId());
                                        mBaixarPedido.setTerminalID(ControleCaixa.getConfig().getTerminalId());
                                        executeBaixa();
                                    }

                                    @Override
                                    public void onErro(Exception exception)
                                    {
                                        setErro(exception);
                                    }
                                });
                                // The return keeps executeBaixa from running twice: here, and
                                // again from the opening callback.
                                return;
                            }
                            else
                            {
                                mBaixarPedido.setCaixaID(ControleCaixa.getConfig().getCaixaId());
                                mBaixarPedido.setTerminalID(ControleCaixa.getConfig().getTerminalId());
                            }
                        }

                        executeBaixa();
                    }
                    catch (Exception e)
                    {
                        setErro(e);
                    }
                }
            });
        }

        /**
         * Runs the shared settlement for the current order id. Success continues the chain, so
         * EXIBIR_CONTAS and EXIBIR_AVISO can read its JSON reply. A replication error ends the
         * chain through onErro.
         */
        private void executeBaixa()
        {
            // The order id may have been replaced by ENVIAR or ATUALIZAR, so it is set here, just
            // before executing. This is also the id that the final onSucesso reports.
            mBaixarPedido.setPedidoID(mPedido.getId());
            mBaixarPedido.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
            {
                @Override
                public void OnSucesso()
                {
                    try
                    {
                        runProximaTask();
                    }
                    catch (Exception ex)
                    {
                        setErro(ex);
                    }
                }

                @Override
                public void OnErro(String error)
                {
                    setErro(error);
                }
            });
            mBaixarPedido.execute(mActivity);
        }

        /**
         * Builds the gift-voucher payment as a one-element array with the code in upper case and
         * the order reference. A null parcelable gives null, not an empty array.
         */
        private TJSONArray getRegistrosValePresentePagamento(ValePresentePagamentoParcelable valePresentePagamentoParcelable)
        {
            if(valePresentePagamentoParcelable == null)
                return null;

            TJSONArray ljSONArray = new TJSONArray();
            TJSONObject ljSONObject = new TJSONObject();
            ljSONObject.addPairs("codigo", valePresentePagamentoParcelable.getCodigo().toUpperCase());
            ljSONObject.addPairs("fk_ped_it_utilizacao", valePresentePagamentoParcelable.getPedidoId().intValue());
            ljSONArray.add(ljSONObject);

            return ljSONArray;
        }

        /**
         * Turns each caixa_item row of the order into a JSON record of that row, looked up by its
         * _id. A query with no rows, or a row that cannot be converted, throws
         * pagamento_nao_informado_pedido.
         */
        private TJSONArray getRegistrosCaixaItem() throws Exception
        {
            TJSONArray ljSONArray = new TJSONArray();
            String sql = "select _id from caixa_item where fk_pedido = ?";
            Cursor cursor = BaseDados.getInstance().select(sql, new String[] { String.valueOf(mPedido.getId()) });

            if(cursor == null || !cursor.moveToFirst())
                throw new ExceptionRes(R.string.pagamento_nao_informado_pedido);
            do
            {
                final String tableName = "caixa_item";
                final String idName = "_id";
                int idNameId = cursor.getInt(cursor.getColumnIndex(idName));
                TJSONObject jSONObject = ReplicadorBaseCmd.CursorToJSonObject(tableName,idName,String.valueOf(idNameId));

                if(jSONObject == null)
                {
                    throw new ExceptionRes(R.string.pagamento_nao_informado_pedido);
                }
                ljSONArray.add(jSONObject);
            }
            while(cursor.moveToNext());

            return ljSONArray;
        }

        /**
         * Builds one JSON object per gift voucher acquired in the order. An empty list gives an
         * empty array.
         */
        private TJSONArray getRegistrosValePresenteItem(ArrayList<ValePresenteItemParcelable> valePresentePedidoParcelableItens) throws Exception
        {
            TJSONArray ljSONArray = new TJSONArray();

            for (ValePresenteItemParcelable valePresenteItemParcelable : valePresentePedidoParcelableItens)
            {
                TJSONObject ljSONObject = new TJSONObject();
                ljSONObject.addPairs("fk_vale_presente",    valePresenteItemParcelable.getValePresenteId());
                ljSONObject.addPairs("codigo",              valePresenteItemParcelable.getCodigo().toUpperCase());
                ljSONObject.addPairs("valor",               valePresenteItemParcelable.getValor());
                // The expiry date is sent as the text produced by Formatadores, not as a raw date
                // value.
                ljSONObject.addPairs("data_validade",       Formatadores.getInstance().formataData(valePresenteItemParcelable.getDataValidade()));
                ljSONObject.addPairs("fk_ped_it_aquisicao",    valePresenteItemParcelable.getPedidoItemId().intValue());
                ljSONArray.add(ljSONObject);
            }

            return ljSONArray;
        }

        /**
         * Shows the generated account only when the settlement reply holds a non-empty CONTA array
         * and a non-empty CONTA_PARCELA array. Only the first CONTA object is shown, together with
         * all installments, and the chain continues when the dialog is dismissed.
         */
        private void exibirContas() throws Exception
        {
            TJSONObject jsonOut = mBaixarPedido.getJSONOut();
            TJSONPair pairConta        = jsonOut.get("CONTA");
            TJSONPair pairContaParcela = jsonOut.get("CONTA_PARCELA");
            // Both values are cast to TJSONArray, so these keys must hold arrays whenever they are
            // present.
            if(pairConta != null && ((TJSONArray)pairConta.value).size() > 0 && pairContaParcela != null && ((TJSONArray)pairContaParcela.value).size() > 0)
            {
                ContaDialog.show(mActivity, (TJSONObject) ((TJSONArray)jsonOut.get("CONTA").value).get(0), (TJSONArray)jsonOut.get("CONTA_PARCELA").value, new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface)
                    {
                        runProximaTask();
                    }
                });
            }
            else
                runProximaTask();
        }

        /**
         * Any exception thrown by the listener is only logged, so a failure in this callback
         * neither stops the chain nor reaches onErro.
         */
        private void afterAtualizarPedido()
        {
            try
            {
                mListener.afterAtualizarPedido();
            }
            catch (Exception ex)
            {
                Log.e("PedidoBaixa", "afterAtualizarPedido", ex);
            }
        }

        /**
         * Same handling as afterAtualizarPedido: listener exceptions are logged and dropped.
         */
        private void afterValidarPedido()
        {
            try
            {
                mListener.afterValidarPedido();
            }
            catch (Exception ex)
            {
                Log.e("PedidoBaixa", "afterValidarPedido", ex);
            }
        }

        /**
         * Turns a replication error message into an Exception, so the listener always gets an
         * Exception.
         */
        private void setErro(String error)
        {
            setErro(new Exception(error));
        }

        private void setErro(Exception eX)
        {
            mListener.onErro(eX);
        }

        /**
         * The single way a task hands off. It runs the next task, or at the end of the chain
         * reports the id held by the shared settlement, which is set in executeBaixa.
         */
        private void runProximaTask()
        {
            if(getProximaTask() != null)
                getProximaTask().run();
            else
                mListener.onSucesso(mBaixarPedido.getPedidoID());
        }
    }
    //////////////////////////////////////////////////////////////
    // Listener
    //////////////////////////////////////////////////////////////
    public interface Listener
    {
        /**
         * Called once, after the last task, with the order id used by the settlement. After an
         * error it is not called.
         */
        void onSucesso(int pedidoID);
        void onErro     (Exception eX);

        void afterValidarPedido();
        void afterAtualizarPedido();

        /**
         * Used only by the PDV flows, to decide which payment types the payment screen leaves out.
         */
        ArrayList<TiposComum.TipoPgto> onGetTiposPagamentoNaoSuportados();
    }

}
