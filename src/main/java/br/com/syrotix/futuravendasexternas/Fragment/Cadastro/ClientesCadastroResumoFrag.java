/*
 * Shows a read-only summary of a client record owned by the hosting activity, and turns its action
 * buttons into phone calls, WhatsApp chats, route directions, sales screens, server order lookups
 * and an address-book sync. When the activity is created, the fragment takes the shared Cadastro
 * model and its database helper from the host through ClientesCadastroListener. It binds the text
 * views one-way to that model and registers a CPF/CNPJ change hook that looks for another client
 * with the same document. Every click goes through onClick, which dispatches by view id to helpers
 * that launch intents, background tasks or server queries. The host is also cast to
 * ClientesCadastroView in several places, and the stored enabled flag lets setEnabled take effect
 * once the view exists.
 */
package br.com.syrotix.futuravendasexternas.Fragment.Cadastro;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import bindroid.BindingMode;
import bindroid.converters.ToStringConverter;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.Application.Utils.FuturaVendasUtils;
import br.com.syrotix.futuravendasexternas.Control.Cadastro.Cliente.CadastroVendasExternas;
import br.com.syrotix.futuravendasexternas.Interface.ClientesCadastroListener;
import br.com.syrotix.futuravendasexternas.MapsAPI.GoogleMapsUtils;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Cadastro.ClientesCadastroView;
import br.com.syrotix.futuravendasexternas.View.Consulta.Online.ConsultaOnLineView;
import br.com.syrotix.futuravendasexternas.View.Consulta.Online.ConsultaOnlineVendasControle;
import br.com.syrotix.futuravendasexternas.View.Dialog.DialogTelefones;
import br.com.syrotix.futuravendasexternas.View.Vendas.PedidoVendaView;
import br.com.syrotix.lib.tipo.TiposCadastro;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.dialog.SubMenuDialog;
import futura.android.geral.Tipos;
import futura.android.mensage.br.MensagemView;
import futura.android.replicador.br.base.ReplicadorBaseCmd;
import futura.android.sys.permissao.SysPermissaoControle;
import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.cadastro.CadastroDB;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.geral.PedidoWTF;
import melbeTec.model.geral.Cadastro;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.replicador.consulta.BaseConsultaServidor;
import melbeTec.replicador.controle.ControleReplicacaoPedido;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.utils.CustomAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class ClientesCadastroResumoFrag extends Fragment implements View.OnClickListener {

    /**
     * Client model shared with the host activity. Bindings, checks and intents all read from it,
     * and changes made here (clearing the CPF/CNPJ, storing the contact id) go straight into the
     * activity's record.
     */
    private CadastroVendasExternas cadastro;
    /**
     * Database helper supplied by the host. It is used only to look up the id of a client that
     * already has the current CPF/CNPJ.
     */
    private CadastroDB cadastroDB;

    /**
     * Last requested enabled state. It is kept so onActivityCreated can apply it when setEnabled
     * ran before the view existed.
     */
    private boolean enabled;
    private TextView edCNPJ;
    private TextView edFantasia;
    private TextView edObservacao;

    private boolean cnpjCpfOnChangeControle = false;
    /**
     * Id of the matching client found by the last duplicate check. The confirmation button reads
     * it later to load that client into the activity.
     */
    private Integer cnpjCpfOnChangeclienteID = null;

    /**
     * Permission helper. It requests CALL_PHONE before the dialer is opened.
     */
    private SysPermissaoControle SysPermicao = new SysPermissaoControle();

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent view. The returned view becomes getView(), which every later
        // lookup by id depends on.
        return inflater.inflate(R.layout.fragment_clientes_cadastro_resumo_view, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The host must implement ClientesCadastroListener. Otherwise the exception below
            // lands in the catch, an error message is shown, and the fragment is left without
            // bindings or listeners.
            if (getActivity() instanceof ClientesCadastroListener) {
                cadastro = ((ClientesCadastroListener) getActivity()).onGetCadastro();
                cadastroDB = ((ClientesCadastroListener) getActivity()).onGetCadastroDB();
            } else {
                throw new Exception("Interface ClientesCadastroListener não implementada!");
            }
            // Order matters: both steps find views through getView(), which exists only after
            // onCreateView, and they read cadastro, which was fetched just above.
            IniciaComponentes();
            DataBinding();
            // Re-applies the stored flag. If setEnabled was called while getView() was null, it
            // only recorded the value, so the views are toggled here.
            setEnabled(enabled);
            // From now on, each change of the model's CPF/CNPJ runs the duplicate check.
            cadastro.setOnChange(new Cadastro.OnChangeCpfCnpj() {
                @Override
                public void onChange() {
                    VerificaCnpjCPF();
                }
            });
            // The rejection panel is visible only when client approval is on and this client's
            // status is REPROVADO. Every other combination hides it.
            if (Parametros.getInstace().getAprovacaoClientes() == ParametrosTipos.AprovacaoClientesTipo.SIM) {
                if (cadastro.getStatusAprovacao() == TiposCadastro.CadastroStatusAprovacao.REPROVADO) {
                    getView().findViewById(R.id.ClientesCadastroFrag_lyReprovacao).setVisibility(android.view.View.VISIBLE);
                } else {
                    getView().findViewById(R.id.ClientesCadastroFrag_lyReprovacao).setVisibility(android.view.View.GONE);
                }
            } else {
                getView().findViewById(R.id.ClientesCadastroFrag_lyReprovacao).setVisibility(android.view.View.GONE);
            }
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName().toString(), "onActivityCreated", ex);
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Checks whether another client already uses the current CPF/CNPJ. With no match, it releases
     * the flag and ends. A match held by another seller is refused: the field is cleared and an
     * error is shown. Any other match opens a prompt that offers to load the existing client. The
     * check is skipped when the host is only viewing the record.
     */
    private void VerificaCnpjCPF() {
        if (((ClientesCadastroView) getActivity()).getOperacao() == SubMenuDialog.SubMenuTipo.VISUALIZAR) {
            return;
        }
        // The flag stops a second check from starting while one is running or its confirmation
        // prompt is still open. The prompt buttons, a lookup with no match and the error path
        // clear it again.
        if (cnpjCpfOnChangeControle) {
            return;
        } else {
            cnpjCpfOnChangeControle = true;
        }
        try {
            // The lookup gets the document together with the current client's id. A null result
            // means no match, so the flag is released at once because no prompt will open.
            cnpjCpfOnChangeclienteID = cadastroDB.getCadastroID(cadastro.getCnpj_cpf(), cadastro.getId());
            if (cnpjCpfOnChangeclienteID == null) {
                cnpjCpfOnChangeControle = false;
            }

            if (cnpjCpfOnChangeclienteID != null) {
                // The match is blocked only when all of these hold: the user lacks the
                // seller-clients module permission, seller visibility is controlled, the matching
                // client has a seller other than zero, and that seller is not the logged-in user's
                // employee.
                String vendedorExistente = BaseDados.getInstance().getLoockup(String.valueOf(cnpjCpfOnChangeclienteID), "cadastro", "_id", "fk_vendedor", null);
                // Example: a user without the module permission, with visibility controlled, finds
                // a match whose fk_vendedor is "7" while the user's employee id is 3. All five
                // conditions hold, so the match is refused. With fk_vendedor "0" or "3", the flow
                // goes on to the confirmation prompt.
                if ((!ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorClientes))
                        && (Parametros.getInstace().getVendedorVisualizaClientes() != ParametrosTipos.VisualizacaoVendedorTipo.SEM_CONTROLE)
                        && (vendedorExistente != null)
                        && (!vendedorExistente.equals("0"))
                        && (!vendedorExistente.equals(String.valueOf(ControleAcesso.getInstance().getUser_current().getFk_funcionario())))) {
                    try {
                        // The flag is still set at this point, so if clearing the field fires the
                        // change hook, that nested call returns at once. A failure while clearing
                        // is ignored so the duplicate message below is still shown.
                        cadastro.setCnpj_cpf("");
                    } catch (Exception ex) {
                    }
                    // Caught at the end of the method, which releases the flag and shows this text
                    // as an error.
                    throw new Exception("Cnpj/CPF já existente. Porém é  de outro vendedor!");
                }
            }

            if (cnpjCpfOnChangeclienteID != null) {
                // The flag stays set while this prompt is open, so further document changes do not
                // stack more prompts.
                FuncoesUteis.Confirmacao(
                        (String) getText(R.string.CNPJ_CPF_Existente),
                        (String) getText(R.string.CNPJ_CPF_Existente_Pergunta) +
                                "(" + cadastro.getCnpj_cpf() + ")",
                        getActivity(),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Confirm: replaces the record in the host activity with the
                                // existing client whose id was stored by the lookup.
                                cnpjCpfOnChangeControle = false;
                                ((ClientesCadastroView) getActivity()).CarregaCadastro(cnpjCpfOnChangeclienteID);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Decline: the flag is released before the field is cleared, so
                                // the user can type another document.
                                cnpjCpfOnChangeControle = false;
                                try {
                                    cadastro.setCnpj_cpf("");
                                } catch (Exception e) {
                                    Log.e(ClientesCadastroView.class.getName(), e.getMessage(), e);
                                }
                            }
                        }
                );
            }
        } catch (Exception e) {
            // Every failure releases the flag, including lookup errors and the other-seller
            // refusal, so the next change is checked again.
            cnpjCpfOnChangeControle = false;
            MensagemView.show(getActivity(), e.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * One-way bindings copy model values into the views found through the activity by id. Nothing
     * typed into these views is written back to cadastro.
     */
    private void DataBinding() {
        UiBinder.bind(getActivity(), R.id.ClientesCadastroFrag_edCnpjCPF, "Text", cadastro, "Cnpj_cpf", BindingMode.ONE_WAY);
        UiBinder.bind(getActivity(), R.id.ClientesCadastroFrag_edFantasia, "Text", cadastro, "Fantasia", BindingMode.ONE_WAY);
        UiBinder.bind(getActivity(), R.id.ClientesCadastroFrag_edObservacao, "Text", cadastro, "Observacao", BindingMode.ONE_WAY);
        // Binds to the billing-address object that the model returns at this moment.
        UiBinder.bind(getActivity(), R.id.ClientesCadastroFrag_edEndereco, "Text", cadastro.getEnderecoFatura(), "EnderecoCompleto", BindingMode.ONE_WAY);

        UiBinder.bind(getActivity(), R.id.ClientesCadastroFrag_edReprovacaoUsuario, "Text", cadastro, "Usuario_aprovacaoReprovacao", BindingMode.ONE_WAY);
        // Formats the approval timestamp with the app's shared date-time formatter before it is
        // shown.
        UiBinder.bind(getActivity(), R.id.ClientesCadastroFrag_edReprovacaoDataHora, "Text", cadastro, "Data_hora_aprovacao", BindingMode.ONE_WAY,
                new ToStringConverter(Formatadores.getInstance().formatadorDataHora()));

    }

    /**
     * Routes all nine action buttons to onClick. The sync label then shows whether the client
     * already has a device contact, where a contact id greater than zero counts as synced.
     */
    private void IniciaComponentes() {
        this.getView().findViewById(R.id.ClientesResumo_ComoChegar).setOnClickListener(this);
        this.getView().findViewById(R.id.ClientesResumo_NovaVenda).setOnClickListener(this);
        this.getView().findViewById(R.id.ClientesResumo_WhatsApp).setOnClickListener(this);
        this.getView().findViewById(R.id.ClientesResumo_Sincronizar).setOnClickListener(this);
        this.getView().findViewById(R.id.ClientesResumo_Editar).setOnClickListener(this);
        this.getView().findViewById(R.id.ClientesResumo_UltimasVendas).setOnClickListener(this);
        this.getView().findViewById(R.id.ClientesResumo_Ligar).setOnClickListener(this);
        this.getView().findViewById(R.id.ClientesResumo_UltimaVenda).setOnClickListener(this);
        this.getView().findViewById(R.id.ClientesResumo_PendenciasFinanceiras).setOnClickListener(this);

        if (cadastro.getContatoId() > 0) {
            ((TextView) getView().findViewById(R.id.ClientesResumo_SincronizarTxt)).setText(R.string.sincronizado);
        } else {
            ((TextView) getView().findViewById(R.id.ClientesResumo_SincronizarTxt)).setText(R.string.sinc_contato);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids that are not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.ClientesResumo_Ligar:
                try {
                    selectPhone(false);
                } catch (Exception ex) {
                    MensagemView.show(getActivity(), ex.getMessage(), MensagemView.MensageTipo.ERRO);
                }
                break;
            case R.id.ClientesResumo_UltimaVenda:
                // Server query for this client's most recent order where the logged-in user is the
                // seller or the external seller. FIRST 1 with ID DESC returns at most one row.
                final BaseConsultaServidor vBaseConsultaServidor = new BaseConsultaServidor() {

                    @Override
                    protected String getFiltro() {
                        // The filter is built by string concatenation from the employee id and the
                        // client id.
                        return " ( FK_VENDEDOR = " + ControleAcesso.getInstance().getUser_current().getFk_funcionario() + " OR FK_VENDEDOR_EXTERNO = " + ControleAcesso.getInstance().getUser_current().getFk_funcionario() + " ) and fk_cadastro = " + cadastro.getId();
                    }

                    @Override
                    protected String getOrdem() {
                        return " ID DESC ";
                    }

                    @Override
                    protected String getSQL() {
                        // The columns are registered before the SQL is returned, so each result
                        // row is a map with the keys "ID" and "STATUS" that OnSucesso reads.
                        addCampo("ID", ReplicadorBaseCmd.FormatTipo.INTEGER);
                        addCampo("STATUS", ReplicadorBaseCmd.FormatTipo.INTEGER);
                        return " SELECT FIRST 1 ID as ID, STATUS FROM PEDIDO  ";
                    }

                    @Override
                    protected String getGroupBy() {
                        return null;
                    }

                    @Override
                    protected String getHaving() {
                        return null;
                    }

                    @Override
                    public void limparFiltro() {

                    }
                };


                vBaseConsultaServidor.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
                    @Override
                    public void OnSucesso() {
                        ArrayList<HashMap<String, String>> r = vBaseConsultaServidor.getResultado();
                        // With no order on the server, the user is asked whether to start a new
                        // sale. The decline button does nothing.
                        if (r.size() == 0) {
                            FuncoesUteis.Confirmacao(R.string.nenhuma_venda_encontrada, R.string.iniciar_venda_confirmacao, getActivity(),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            abrirNovaVenda();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                        }
                                    }
                            );
                        } else if (r.get(0) != null) {
                            // A status equal to ABERTO's ordinal opens the order for editing, and
                            // any other status opens it read-only. Editing is then checked against
                            // the server-order edit permission in carregarPedidoServidor.
                            carregarPedidoServidor(
                                (Integer.valueOf(r.get(0).get("STATUS")) == TiposComum.PedidoStatus.ABERTO.ordinal())?SubMenuDialog.SubMenuTipo.EDITAR:SubMenuDialog.SubMenuTipo.VISUALIZAR
                                    , Integer.valueOf(r.get(0).get("ID"))
                            );
                        }
                    }

                    @Override
                    public void OnErro(String MMsg) {
                        MensagemView.show(getActivity(), MMsg, MensagemView.MensageTipo.ERRO);
                    }
                });
                // The activity is attached before consultar runs, and the callbacks above report
                // back to it.
                vBaseConsultaServidor.setActivity(getActivity());
                vBaseConsultaServidor.consultar();
                break;
            case R.id.ClientesResumo_UltimasVendas:
                // Only saved clients (id greater than 0) open the sales history. For a new record
                // the click is ignored without a message.
                if (cadastro.getId() > 0) {
                    abrirUltimasVendas();
                }
                break;
            case R.id.ClientesResumo_WhatsApp:
                try {
                    // Stops with a localized error when the WhatsApp package is missing, before
                    // any number is collected.
                    if (!FuturaVendasUtils.isPackageInstalled("com.whatsapp", getActivity().getPackageManager())) {
                        throw new ExceptionRes(R.string.app_whatsapp_nao_instalado);
                    }
                    selectPhone(true);
                } catch (Exception ex) {
                    MensagemView.show(getActivity(), ex.getMessage(), MensagemView.MensageTipo.ERRO);
                }
                break;
            case R.id.ClientesResumo_ComoChegar:
                try {
                    // Opens directions to the full billing address. Errors appear as a short toast
                    // rather than a dialog.
                    GoogleMapsUtils.comoChegar(getActivity(), cadastro.getEnderecoFatura().getEnderecoCompleto());
                } catch (Exception ex) {
                    android.widget.Toast.makeText(getActivity(), "" + ex.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ClientesResumo_Editar:
                // The client id is placed in the host's intent so the reload in edit mode targets
                // this record. The options menu is rebuilt, and the operation is set before
                // carregarOperacao reads it.
                getActivity().getIntent().putExtra("id", cadastro.getId());
                getActivity().invalidateOptionsMenu();
                ((ClientesCadastroView) getActivity()).setOperacao(SubMenuDialog.SubMenuTipo.EDITAR);
                ((ClientesCadastroView) getActivity()).carregarOperacao();
                break;
            case R.id.ClientesResumo_NovaVenda:
                abrirNovaVenda();
                break;
            case R.id.ClientesResumo_Sincronizar:
                syncContact();
                break;
            case R.id.ClientesResumo_PendenciasFinanceiras:
                if (cadastro.getId() > 0) {
                    abrirPendenciasFinanceiras();
                }
                break;
        }
    }

    /**
     * Downloads order pId from the server through a synchronous replication, then opens it in
     * PedidoVendaView. The edit permission is checked before any replication starts, so a denied
     * edit never reaches the server.
     */
    private void carregarPedidoServidor(final SubMenuDialog.SubMenuTipo pTipo, long pId) {
        try {
            if ((pTipo == SubMenuDialog.SubMenuTipo.EDITAR)
                    && (!ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_EditarPedidoServidor))) {
                throw new ExceptionRes(R.string.permissao_negada_editar_pedido_servidor);
            }
            final ControleReplicacaoPedido mControleReplicacaoPedido = new ControleReplicacaoPedido();
            mControleReplicacaoPedido.setTipo(ReplicadorSincronoRunnable.OperacaoTipo.RECEBER_PEDIDO);
            // The order id arrives as a long and is narrowed to int for the replication
            // controller.
            mControleReplicacaoPedido.setPedidoID((int) pId);
            mControleReplicacaoPedido.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
                @Override
                public void OnSucesso() {
                    // A null or zero order id after replication is treated as a failed download
                    // and shows the generic open-order error.
                    if ((mControleReplicacaoPedido.getPedidoID() != null) && (mControleReplicacaoPedido.getPedidoID() != 0)) {
                        try {
                            // Only VISUALIZAR and EDITAR open the order; any other operation type
                            // does nothing.
                            switch (pTipo) {
                                case VISUALIZAR:
                                case EDITAR:

                                    // With sales-process control on, editing is refused once the
                                    // downloaded order has moved past the initial process step.
                                    // Viewing is still allowed.
                                    if ((pTipo == SubMenuDialog.SubMenuTipo.EDITAR)
                                        && (Parametros.getInstace().getControlaProcessoVenda() == Tipos.ControlaProcessoVenda.SIM)
                                        && (mControleReplicacaoPedido.getProcessoAtual() != TiposComum.ProcessoPedidoStatus.PROCESSO_INICIAL)) {
                                        throw new ExceptionRes(R.string.Erro_processo_venda_atual);
                                    }
                                    Intent iVenda = new Intent(getActivity(), PedidoVendaView.class);
                                    iVenda.putExtra("id", mControleReplicacaoPedido.getPedidoID());
                                    iVenda.putExtra("operacao", pTipo.ordinal());
                                    // Tells the sales screen that this order came from the server,
                                    // together with the id returned by the replication.
                                    iVenda.putExtra("abrir_pedido_servidor", true);
                                    startActivity(iVenda);

                                    break;
                            }
                        } catch (Exception ex) {
                            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
                        }
                    } else {
                        MensagemView.show(getActivity(), R.string.erro_ao_abrir_pedido, MensagemView.MensageTipo.ERRO);
                    }
                }

                @Override
                public void OnErro(String pMsg) {
                    MensagemView.show(getActivity(), pMsg, MensagemView.MensageTipo.ERRO);
                }

            });
            // Starts the replication. Its outcome comes back only through the callbacks registered
            // above.
            mControleReplicacaoPedido.execute(getActivity());
        } catch (Exception ex) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Keeps the phone menu free of duplicates by exact string match. "(11) 9876-5432" and
     * "1198765432" would both be listed.
     */
    private void arrayAddIfNotContains(final ArrayList<String> pArray, final String pValor) {
        if (!pArray.contains(pValor)) {
            pArray.add(pValor);
        }
    }

    /**
     * Gathers candidate numbers from the billing address, the collection address and then each
     * delivery address, reading fone, fone_outro, celular and whatsApp in that order. For calls,
     * any number that is not empty after filtering counts. For WhatsApp, a number needs at least
     * 11 digits and must either belong to a device contact that has a WhatsApp raw contact, or
     * match no device contact at all.
     */
    public void selectPhone(final boolean pWhatsApp) throws Exception {
        final DialogTelefones telDialog;
        ArrayList<String> aMenu = new ArrayList<>();

        if (isCelphone(cadastro.getEnderecoFatura().getFone(), pWhatsApp)) {
            if (pWhatsApp) {
                if (hasWhatsAppByNumber(cadastro.getEnderecoFatura().getFone())) {
                    arrayAddIfNotContains(aMenu, cadastro.getEnderecoFatura().getFone());
                } else if (getContactIdByNumber(cadastro.getEnderecoFatura().getFone()).equals("")) {
                    arrayAddIfNotContains(aMenu, cadastro.getEnderecoFatura().getFone());
                }
            } else {
                arrayAddIfNotContains(aMenu, cadastro.getEnderecoFatura().getFone());
            }
        }
        if (isCelphone(cadastro.getEnderecoFatura().getFone_outro(), pWhatsApp)) {
            if (pWhatsApp) {
                if (hasWhatsAppByNumber(cadastro.getEnderecoFatura().getFone_outro())) {
                    arrayAddIfNotContains(aMenu, cadastro.getEnderecoFatura().getFone_outro());
                } else if (getContactIdByNumber(cadastro.getEnderecoFatura().getFone_outro()).equals("")) {
                    arrayAddIfNotContains(aMenu, cadastro.getEnderecoFatura().getFone_outro());
                }
            } else {
                arrayAddIfNotContains(aMenu, cadastro.getEnderecoFatura().getFone_outro());
            }
        }
        if (isCelphone(cadastro.getEnderecoFatura().getCelular(), pWhatsApp)) {
            if (pWhatsApp) {
                if (hasWhatsAppByNumber(cadastro.getEnderecoFatura().getCelular())) {
                    arrayAddIfNotContains(aMenu, cadastro.getEnderecoFatura().getCelular());
                } else if (getContactIdByNumber(cadastro.getEnderecoFatura().getCelular()).equals("")) {
                    arrayAddIfNotContains(aMenu, cadastro.getEnderecoFatura().getCelular());
                }
            } else {
                arrayAddIfNotContains(aMenu, cadastro.getEnderecoFatura().getCelular());
            }
        }
        if (isCelphone(cadastro.getEnderecoFatura().getWhatsApp(), pWhatsApp)) {
            if (pWhatsApp) {
                if (hasWhatsAppByNumber(cadastro.getEnderecoFatura().getWhatsApp())) {
                    arrayAddIfNotContains(aMenu, cadastro.getEnderecoFatura().getWhatsApp());
                } else if (getContactIdByNumber(cadastro.getEnderecoFatura().getWhatsApp()).equals("")) {
                    arrayAddIfNotContains(aMenu, cadastro.getEnderecoFatura().getWhatsApp());
                }
            } else {
                arrayAddIfNotContains(aMenu, cadastro.getEnderecoFatura().getWhatsApp());
            }
        }

        if (isCelphone(cadastro.getEnderecoCobranca().getFone(), pWhatsApp)) {
            if (pWhatsApp) {
                if (hasWhatsAppByNumber(cadastro.getEnderecoCobranca().getFone())) {
                    arrayAddIfNotContains(aMenu, cadastro.getEnderecoCobranca().getFone());
                } else if (getContactIdByNumber(cadastro.getEnderecoCobranca().getFone()).equals("")) {
                    arrayAddIfNotContains(aMenu, cadastro.getEnderecoCobranca().getFone());
                }
            } else {
                arrayAddIfNotContains(aMenu, cadastro.getEnderecoCobranca().getFone());
            }
        }
        if (isCelphone(cadastro.getEnderecoCobranca().getFone_outro(), pWhatsApp)) {
            if (pWhatsApp) {
                if (hasWhatsAppByNumber(cadastro.getEnderecoCobranca().getFone_outro())) {
                    arrayAddIfNotContains(aMenu, cadastro.getEnderecoCobranca().getFone_outro());
                } else if (getContactIdByNumber(cadastro.getEnderecoCobranca().getFone_outro()).equals("")) {
                    arrayAddIfNotContains(aMenu, cadastro.getEnderecoCobranca().getFone_outro());
                }
            } else {
                arrayAddIfNotContains(aMenu, cadastro.getEnderecoCobranca().getFone_outro());
            }
        }
        if (isCelphone(cadastro.getEnderecoCobranca().getCelular(), pWhatsApp)) {
            if (pWhatsApp) {
                if (hasWhatsAppByNumber(cadastro.getEnderecoCobranca().getCelular())) {
                    arrayAddIfNotContains(aMenu, cadastro.getEnderecoCobranca().getCelular());
                } else if (getContactIdByNumber(cadastro.getEnderecoCobranca().getCelular()).equals("")) {
                    arrayAddIfNotContains(aMenu, cadastro.getEnderecoCobranca().getCelular());
                }
            } else {
                arrayAddIfNotContains(aMenu, cadastro.getEnderecoCobranca().getCelular());
            }
        }
        if (isCelphone(cadastro.getEnderecoCobranca().getWhatsApp(), pWhatsApp)) {
            if (pWhatsApp) {
                if (hasWhatsAppByNumber(cadastro.getEnderecoCobranca().getWhatsApp())) {
                    arrayAddIfNotContains(aMenu, cadastro.getEnderecoCobranca().getWhatsApp());
                } else if (getContactIdByNumber(cadastro.getEnderecoCobranca().getWhatsApp()).equals("")) {
                    arrayAddIfNotContains(aMenu, cadastro.getEnderecoCobranca().getWhatsApp());
                }
            } else {
                arrayAddIfNotContains(aMenu, cadastro.getEnderecoCobranca().getWhatsApp());
            }
        }

        // Delivery addresses use the same four-field rule, applied once per address.
        for (int i = 0; i < cadastro.getEnderecoEntregaItens().size(); i++) {
            if (isCelphone(cadastro.getEnderecoEntregaItens().get(i).getFone(), pWhatsApp)) {
                if (pWhatsApp) {
                    if (hasWhatsAppByNumber(cadastro.getEnderecoEntregaItens().get(i).getFone())) {
                        arrayAddIfNotContains(aMenu, cadastro.getEnderecoEntregaItens().get(i).getFone());
                    } else if (getContactIdByNumber(cadastro.getEnderecoEntregaItens().get(i).getFone()).equals("")) {
                        arrayAddIfNotContains(aMenu, cadastro.getEnderecoEntregaItens().get(i).getFone());
                    }
                } else {
                    arrayAddIfNotContains(aMenu, cadastro.getEnderecoEntregaItens().get(i).getFone());
                }
            }
            if (isCelphone(cadastro.getEnderecoEntregaItens().get(i).getFone_outro(), pWhatsApp)) {
                if (pWhatsApp) {
                    if (hasWhatsAppByNumber(cadastro.getEnderecoEntregaItens().get(i).getFone_outro())) {
                        arrayAddIfNotContains(aMenu, cadastro.getEnderecoEntregaItens().get(i).getFone_outro());
                    } else if (getContactIdByNumber(cadastro.getEnderecoEntregaItens().get(i).getFone_outro()).equals("")) {
                        arrayAddIfNotContains(aMenu, cadastro.getEnderecoEntregaItens().get(i).getFone_outro());
                    }
                } else {
                    arrayAddIfNotContains(aMenu, cadastro.getEnderecoEntregaItens().get(i).getFone_outro());
                }
            }
            if (isCelphone(cadastro.getEnderecoEntregaItens().get(i).getCelular(), pWhatsApp)) {
                if (pWhatsApp) {
                    if (hasWhatsAppByNumber(cadastro.getEnderecoEntregaItens().get(i).getCelular())) {
                        arrayAddIfNotContains(aMenu, cadastro.getEnderecoEntregaItens().get(i).getCelular());
                    } else if (getContactIdByNumber(cadastro.getEnderecoEntregaItens().get(i).getCelular()).equals("")) {
                        arrayAddIfNotContains(aMenu, cadastro.getEnderecoEntregaItens().get(i).getCelular());
                    }
                } else {
                    arrayAddIfNotContains(aMenu, cadastro.getEnderecoEntregaItens().get(i).getCelular());
                }
            }
            if (isCelphone(cadastro.getEnderecoEntregaItens().get(i).getWhatsApp(), pWhatsApp)) {
                if (pWhatsApp) {
                    if (hasWhatsAppByNumber(cadastro.getEnderecoEntregaItens().get(i).getWhatsApp())) {
                        arrayAddIfNotContains(aMenu, cadastro.getEnderecoEntregaItens().get(i).getWhatsApp());
                    } else if (getContactIdByNumber(cadastro.getEnderecoEntregaItens().get(i).getWhatsApp()).equals("")) {
                        arrayAddIfNotContains(aMenu, cadastro.getEnderecoEntregaItens().get(i).getWhatsApp());
                    }
                } else {
                    arrayAddIfNotContains(aMenu, cadastro.getEnderecoEntregaItens().get(i).getWhatsApp());
                }
            }
        }
        // With no candidates, the same warning is shown in both modes and no dialog opens.
        if (aMenu.size() == 0) {
            MensagemView.show(getActivity(), R.string.numero_whatsapp_nao_identificado, MensagemView.MensageTipo.AVISO);
            return;
        }
        telDialog = new DialogTelefones(getActivity());
        for (int i = 0; i < aMenu.size(); i++) {
            // The second argument marks numbers confirmed to have WhatsApp. In call mode it is
            // false for every number.
            telDialog.addWhats(aMenu.get(i), (pWhatsApp) && (hasWhatsAppByNumber(aMenu.get(i))));
        }
        telDialog.setListener(new DialogTelefones.OnSelectNumber() {
            @Override
            public void onSelect(HashMap<String, Object> pItem) {
                // A tagged entry or WhatsApp mode opens a chat with "55" put in front of the
                // stored number. Otherwise the dialer opens with the number as stored.
                if (pItem.get("whatsapp") != null) {
                    openWhatsApp("55" + pItem.get("telefone"));
                } else if (pWhatsApp) {
                    openWhatsApp("55" + pItem.get("telefone"));
                } else {
                    telefonar("" + pItem.get("telefone"));
                }
                // The dialog closes after the chosen action has been launched.
                telDialog.dismiss();
            }
        });

        telDialog.show();
    }

    /**
     * Requests CALL_PHONE, then opens the dialer with the number filled in through ACTION_DIAL,
     * which leaves placing the call to the user. A denied permission shows the phone-permission
     * error.
     */
    public void telefonar(final String pFone) {
        SysPermicao.SolicitarPermissao(getActivity(), Manifest.permission.CALL_PHONE, new SysPermissaoControle.OnPermissaoFinish() {
            @Override
            public void OnSucesso() {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + pFone));
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    MensagemView.show(getActivity(), ex.getMessage(), MensagemView.MensageTipo.ERRO);
                }
            }

            @Override
            public void OnErro() {
                MensagemView.show(getActivity(), getString(R.string.ErroPermissoesTelefone), MensagemView.MensageTipo.ERRO);
            }
        });
    }

    /**
     * Looks for a raw contact of type com.whatsapp that belongs to the given contact id. Returns
     * that raw contact's _ID, or null when there is none or the cursor is null.
     */
    public String hasWhatsapp(String user) {
        String where = ContactsContract.RawContacts.CONTACT_ID + " = ? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + " IN (?)";
        String[] params = new String[]{user, "com.whatsapp"};
        String res = null;
        String[] CONTACT_PROJECTION = new String[]{ContactsContract.RawContacts.Data._ID};
        Cursor listRawContactsCursor = getActivity().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, CONTACT_PROJECTION, where, params, null);
        if (listRawContactsCursor != null) {
            // Only the first matching row is read. The cursor is closed whether or not a row was
            // found.
            if (listRawContactsCursor.moveToNext()) {
                res = listRawContactsCursor.getString(0);
            }
            listRawContactsCursor.close();
        }
        return res;
    }

    /**
     * Looks up device contacts whose phone matches the URI-encoded number. When several contacts
     * match, the last row's _ID wins, and the result is "" when nothing matches or the query
     * returns null.
     */
    public String getContactIdByNumber(String number) {
        String res = "";
        Cursor phones = getActivity().getContentResolver()
                .query(
                        Uri.withAppendedPath(
                                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                Uri.encode(number)), new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                                ContactsContract.Contacts._ID}, null, null, null);
        if (phones != null) {
            while (phones.moveToNext()) {
                // The display name is read but not kept.
                phones.getString(phones.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                res = phones.getString(phones.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            }
            phones.close();
        }
        return res;
    }

    public boolean hasWhatsAppByNumber(String number) {
        // Chains the two lookups: from number to contact id, then from contact id to a WhatsApp
        // raw contact.
        return hasWhatsapp(getContactIdByNumber(number)) != null;
    }

    /**
     * Null becomes "" before FuncoesUteis.SomenteNumeros filters the text. In call mode any
     * non-empty result qualifies. In WhatsApp mode the result needs at least 11 characters:
     * "11987654321" passes, while "1133334444" (10) is rejected for WhatsApp but still allowed for
     * calls.
     */
    public boolean isCelphone(String pFone, final boolean pWhatsApp) {
        pFone = FuncoesUteis.SomenteNumeros((pFone == null) ? "" : pFone);
        if (pWhatsApp) {
            return (pFone.equals("")) || (pFone.length() < 11) ? false : true;
        } else {
            return !pFone.equals("");
        }
    }

    /**
     * Creates one device contact for this client, running in the background while a "syncing"
     * progress message is shown. A contact id greater than zero means it was already done, so a
     * second tap only shows a warning.
     */
    private void syncContact() {
        if (cadastro.getContatoId() > 0) {
            MensagemView.show(getActivity(), R.string.contato_ja_sincronizado, MensagemView.MensageTipo.AVISO);
            return;
        }
        try {
            CustomAsyncTask.execute(getActivity(), R.string.Sincronizando, new CustomAsyncTask.CustomAsyncTaskListener() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void doInBackground() throws Exception {
                    FuturaVendasUtils.Contacts contacts = new FuturaVendasUtils.Contacts();

                    contacts.setClientId(cadastro.getId());
                    // The id is appended to the name, as in "Loja X - ID:42", so clients with the
                    // same trade name stay apart.
                    contacts.setDisplayName(cadastro.getFantasia() + " - ID:" + cadastro.getId());
                    contacts.setEmail(cadastro.getE_mail());
                    // The company label comes from the first client flagged chk_empresa = 'S',
                    // followed by the database suffix. The cursor is closed in finally even if
                    // reading fails.
                    Cursor vEmpresa = BaseDados.getInstance().select("select fantasia from cadastro where chk_empresa = 'S' LIMIT 1;", new String[0]);
                    try {
                        contacts.setCompany(vEmpresa.getString(0) + " - " + BaseDados.getInstance().getDbConstante().getDbSufix());
                    } finally {
                        vEmpresa.close();
                    }
                    // Only the billing phone and mobile are written to the contact; other
                    // addresses are not used here.
                    contacts.setWorkNumber(cadastro.getEnderecoFatura().getFone());
                    contacts.setMobileNumber(cadastro.getEnderecoFatura().getCelular());

                    // The id returned by addContact is stored on the shared model. A positive
                    // value marks the client as synced.
                    cadastro.setContatoId(FuturaVendasUtils.addContact(contacts));
                }

                @Override
                public void onPostExecute() throws Exception {
                    // The label is refreshed on the UI thread from the contact id saved in the
                    // background step.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cadastro.getContatoId() > 0) {
                                ((TextView) getView().findViewById(R.id.ClientesResumo_SincronizarTxt)).setText(R.string.sincronizado);
                            } else {
                                ((TextView) getView().findViewById(R.id.ClientesResumo_SincronizarTxt)).setText(R.string.sinc_contato);
                            }
                        }
                    });
                }

                @Override
                public void onErro(Exception Error) {
                    // Background failures show the exception's message as an error.
                    MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(Error), MensagemView.MensageTipo.ERRO);
                }

                @Override
                public void onSucesso() {

                }
            });
        } catch (Exception ex) {
            MensagemView.show(getActivity(), ex.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }

    private void openWhatsApp(String jid) {
        try {
            jid = jid.replace(" ", "").replace("+", "");
            if (jid.length() < 11) {
                return;
            }
            Intent sendIntent = new Intent("android.intent.action.MAIN");
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(jid) + "@s.whatsapp.net");

            getActivity().startActivity(sendIntent);
        } catch (Exception ex) {
            // Any failure to start the chat, such as the activity not being found, appears as a
            // short toast.
            android.widget.Toast.makeText(getActivity(), "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refuses a new sale while another order is still being typed, or when approval is on and this
     * client is rejected. Otherwise it opens the sales screen in NOVO mode with this client's id.
     */
    private void abrirNovaVenda() {
        if (PedidoWTF.existePedidoEmDigitacao()) {
            android.widget.Toast.makeText(getActivity(), R.string.pedido_edicao_existente, android.widget.Toast.LENGTH_LONG).show();
        } else if ((Parametros.getInstace().getAprovacaoClientes() == ParametrosTipos.AprovacaoClientesTipo.SIM)
                && (cadastro.getStatusAprovacao() == TiposCadastro.CadastroStatusAprovacao.REPROVADO)) {
            android.widget.Toast.makeText(getActivity(), R.string.acesso_negado_venda_cliente_reprovado, android.widget.Toast.LENGTH_LONG).show();
        } else {
            Intent iVenda = new Intent(getActivity(), PedidoVendaView.class);
            iVenda.putExtra("nova_venda_cliente_id", cadastro.getId());
            iVenda.putExtra("operacao", SubMenuDialog.SubMenuTipo.NOVO.ordinal());
            startActivity(iVenda);
        }
    }

    /**
     * Opens the online query screen on the sales view for this client, passing the calling
     * activity's class name and the client id under "consulta_tipo". The period is fixed to
     * DIAS_60.
     */
    private void abrirUltimasVendas() {
        Intent iConsultaOnlineVendas = new Intent(getActivity(), ConsultaOnLineView.class);
        iConsultaOnlineVendas.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            Calendar mCalendar = Calendar.getInstance();
            long DataMaxima;
            java.util.Date _DataInicial;
            mCalendar.add(Calendar.MONTH, -6);
            DataMaxima = (mCalendar.getTimeInMillis());
            _DataInicial = mCalendar.getTime();

            // The query type, caller name and period are passed as extras.
            iConsultaOnlineVendas.putExtra("consulta_cliente", ConsultaOnLineView.ConsultaOnlineTipo.VENDAS);
            iConsultaOnlineVendas.putExtra("consulta_activity", getActivity().getClass().getName());
            iConsultaOnlineVendas.putExtra("consulta_tipo", cadastro.getId());
            iConsultaOnlineVendas.putExtra("consulta_data", ConsultaOnlineVendasControle.PeriodoTipo.DIAS_60);
            startActivity(iConsultaOnlineVendas);
        } catch (Exception ex) {
            Log.e("CnsOnlineVendasView", "consultar", ex);
            MensagemView.show(getActivity(), ex.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Same launch as the sales history, but it opens accounts receivable and passes no period.
     */
    private void abrirPendenciasFinanceiras() {
        Intent iConsultaOnlineVendas = new Intent(getActivity(), ConsultaOnLineView.class);
        iConsultaOnlineVendas.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            iConsultaOnlineVendas.putExtra("consulta_cliente", ConsultaOnLineView.ConsultaOnlineTipo.CONTAS_RECEBER);
            iConsultaOnlineVendas.putExtra("consulta_activity", getActivity().getClass().getName());
            iConsultaOnlineVendas.putExtra("consulta_tipo", cadastro.getId());
            startActivity(iConsultaOnlineVendas);
        } catch (Exception ex) {
            Log.e("CnsOnlineVendasView", "consultar", ex);
            MensagemView.show(getActivity(), ex.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Stores the flag and, once the view exists, enables or disables every child view, clearing
     * focus when disabling. The action bar is then switched back on unconditionally, so the
     * actions stay usable even on a locked record.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Before the view exists, only the flag is stored. onActivityCreated calls this method
        // again to apply it.
        if (getView() != null) {
            FuncoesUteis.SetEnableAllItens(getView(), enabled);
            if (!enabled) {
                if (getActivity().getCurrentFocus() != null) {
                    getActivity().getCurrentFocus().clearFocus();
                }
            }
            // This must run after the blanket toggle above, or disabling the form would also lock
            // the action buttons.
            FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.ClientesResumo_LyAcoes), true);
            // New sales only for a saved client
            getView().findViewById(R.id.ClientesResumo_NovaVenda).setEnabled(cadastro.getId() > 0);
        }
    }
}
