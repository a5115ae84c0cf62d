/*
 * Client-registration tab that edits the identity fields of a client record it shares with its
 * host activity. When the activity is created, it takes the record and its database helper from
 * the activity through ClientesCadastroListener. It then finds the widgets and gives the spinners
 * their adapters, binds each widget two-way to a record property, applies the stored enabled flag,
 * and registers change callbacks on the record. A change of CNPJ/CPF starts a lookup for another
 * record with the same number, which is either refused or offered for loading. A change of person
 * type turns the ICMS-taxpayer spinner on or off.
 */
package br.com.syrotix.futuravendasexternas.Fragment.Cadastro;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import bindroid.BindingMode;
import bindroid.ui.EditTextTextPropertyString;
import bindroid.ui.SpinnerPositionPropertyInteger;
import bindroid.ui.UiBinder;
import bindroid.utils.Property;

import br.com.syrotix.futuravendasexternas.Interface.ClientesCadastroListener;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Cadastro.ClientesCadastroView;
import br.com.syrotix.lib.tipo.TiposCadastro;

import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.dialog.SubMenuDialog;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.CnpfCpfEditText;

import melbeTec.bd.cadastro.CadastroDB;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.model.geral.Cadastro;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;

public class ClientesCadastroCadastroFrag extends Fragment implements View.OnClickListener
{
    //Componentes
    private Spinner spContribuinte;
    private Spinner spStatus;
    private Spinner spPessoaTipo;
    private Spinner spRegTrib;
    private CnpfCpfEditText edCNPJ;
    private EditText edRGIE;
    private EditText edRazaoSocial;
    private EditText edFantasia;
    private EditText edEmail;
    private EditText edObservacao;

    /**
     * The record and its helper both come from the host activity in startObjects and stay null
     * until then.
     */
    private CadastroDB cadastroDB;
    private Cadastro cadastro;
    /**
     * The flag is kept so that a setEnabled call made before the view exists still takes effect
     * when startObjects runs.
     */
    private boolean enabled;

    /**
     * The guard and the matched record id for the duplicate CNPJ/CPF check. The id is kept in a
     * field because the confirm button reads it later, after the dialog returns.
     */
    private boolean cnpjCpfOnChangeControle = false;
    private Integer cnpjCpfOnChangeclienteID = null;

    public ClientesCadastroCadastroFrag(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with a null parent, so its root is not given layout params from
        // the container.
        return inflater.inflate(R.layout.fragment_clientes_cadastro_cadastro_view, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Setup waits until this point because it reads both the host activity and the inflated
        // view.
        startObjects();
    }

    public void startObjects()
    {
        try
        {
            // If the host activity does not implement the listener, the exception is caught below
            // and shown, and no widgets are bound.
            if(!(getActivity() instanceof ClientesCadastroListener))
                throw new Exception("Interface ClientesCadastroListener não implementada!");

            cadastro =((ClientesCadastroListener) getActivity()).onGetCadastro();
            cadastroDB = ((ClientesCadastroListener) getActivity()).onGetCadastroDB();

            // The order matters: IniciaComponentes fills the widget fields that DataBinding and
            // setEnabled then use.
            IniciaComponentes();
            DataBinding();
            setEnabled(enabled);
            /*
            OnChange
             */
            cadastro.setOnChange(new Cadastro.OnChangeCpfCnpj()
            {
                @Override
                public void onChange()
                {
                    VerificaCnpjCPF();
                }
            });
            // Enables the ICMS-taxpayer spinner only for legal persons when the person type
            // changes.
            cadastro.setOnChangeFisicaJuridica(new Cadastro.OnChangeFisicaJuridica()
            {
                @Override
                public void onChange()
                {
                    // Viewing mode, and any record state other than BROWSING, leave the spinner as
                    // it is.
                    if(!(((ClientesCadastroView)getActivity()).getOperacao() == SubMenuDialog.SubMenuTipo.VISUALIZAR))
                    {
                        if(cadastro.getState() == BaseCadastro.BaseCadastroState.BROWSING)
                        {
                            if(cadastro.getFisica_juridicaTipo() == TiposCadastro.CadastroFisicoJuridico.JURIDICO)
                                spContribuinte.setEnabled(true);
                            else
                                spContribuinte.setEnabled(false);
                        }
                    }
                }
            });
        }
        catch (Exception e)
        {
            // Any setup failure is logged and shown to the user, and the remaining setup steps are
            // skipped.
            Log.e(this.getClass().getSimpleName().toString(), "onActivityCreated", e);
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    @Override
    public void onClick(View v)
    {
    }

    /**
     * In VISUALIZAR mode this does nothing. Otherwise it looks up another record with the same
     * number. A match owned by another seller is refused, the number is cleared and an error is
     * shown. Any other match asks the user whether to load that record, and declining clears the
     * number.
     */
    private void VerificaCnpjCPF()
    {
        if(!(((ClientesCadastroView)getActivity()).getOperacao() == SubMenuDialog.SubMenuTipo.VISUALIZAR))
        {
            // Blocks re-entry while a lookup or its confirmation dialog is pending. Both dialog
            // buttons, a lookup with no match and the error path clear it.
            if(!cnpjCpfOnChangeControle)
            {
                cnpjCpfOnChangeControle = true;
                try
                {
                    // The lookup receives the record's own id along with the number; a null result
                    // ends the check and releases the guard at once.
                    cnpjCpfOnChangeclienteID = cadastroDB.getCadastroID(cadastro.getCnpj_cpf(), cadastro.getId());
                    if(cnpjCpfOnChangeclienteID == null)
                        cnpjCpfOnChangeControle = false;
                    if(cnpjCpfOnChangeclienteID != null)
                    {
                        // This applies without the seller-clients permission, when seller
                        // visibility is controlled, and when the matching record's seller is set,
                        // not 0 and not the current user's employee. In that case the duplicate is
                        // refused instead of offered.
                        String vendedorExistente = BaseDados.getInstance().getLoockup(String.valueOf(cnpjCpfOnChangeclienteID), "cadastro", "_id", "fk_vendedor", null);
                        if(!ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorClientes) &&
                                Parametros.getInstace().getVendedorVisualizaClientes() != ParametrosTipos.VisualizacaoVendedorTipo.SEM_CONTROLE &&
                                vendedorExistente !=null && !vendedorExistente.equals("0") &&
                                !vendedorExistente.equals(String.valueOf(ControleAcesso.getInstance().getUser_current().getFk_funcionario())))
                        {

                            try
                            {
                                // Clearing the number is best-effort: a failure here is ignored,
                                // so the duplicate error below is still raised.
                                cadastro.setCnpj_cpf("");
                            }
                            catch (Exception e)
                            {
                            }
                            // The outer catch receives this exception, clears the guard and shows
                            // the message.
                            throw new Exception("Cnpj/CPF já existente. Porém é  de outro vendedor!");
                        }
                    }

                    // The typed number is added in parentheses after the question text.
                    if(cnpjCpfOnChangeclienteID != null)
                        FuncoesUteis.Confirmacao((String)getText(R.string.CNPJ_CPF_Existente), (String)getText(R.string.CNPJ_CPF_Existente_Pergunta) + '(' + cadastro.getCnpj_cpf() +')',
                                getActivity(),
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Confirming releases the guard and has the host activity
                                        // load the matched record by its id.
                                        cnpjCpfOnChangeControle = false;
                                        ((ClientesCadastroView)getActivity()).CarregaCadastro(cnpjCpfOnChangeclienteID);
                                    }
                                },
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Declining releases the guard and blanks the number in
                                        // the record, and the two-way binding passes that to the
                                        // field.
                                        cnpjCpfOnChangeControle = false;
                                        try
                                        {
                                            cadastro.setCnpj_cpf("");
                                        } catch (Exception e)
                                        {
                                            Log.e(ClientesCadastroView.class.getName(), e.getMessage(), e);
                                        }
                                    }
                                });
                }
                catch (Exception e)
                {
                    cnpjCpfOnChangeControle = false;
                    MensagemView.show(getActivity(), e.getMessage(), MensagemView.MensageTipo.ERRO);
                }
            }
        }
    }

    /**
     * Bindings find record properties by name strings, so each string must match a property the
     * record exposes.
     */
    private void DataBinding()
    {
        UiBinder.bind(new SpinnerPositionPropertyInteger(spContribuinte), cadastro, "Contribuinte_icmsIndex", BindingMode.TWO_WAY);
        UiBinder.bind(new SpinnerPositionPropertyInteger(spStatus), cadastro, "StatusInteger", BindingMode.TWO_WAY);
        UiBinder.bind(new SpinnerPositionPropertyInteger(spPessoaTipo), cadastro, "Fisica_juridicaInteger", BindingMode.TWO_WAY);
        // Only the CNPJ/CPF field is bound with the FOCUS option of Property.OnBlinding; the other
        // text fields use the default.
        UiBinder.bind(new EditTextTextPropertyString(edCNPJ, Property.OnBlinding.FOCUS), cadastro, "Cnpj_cpf", BindingMode.TWO_WAY);
        UiBinder.bind(new EditTextTextPropertyString(edRGIE), cadastro, "Inscricao_rg", BindingMode.TWO_WAY);
        UiBinder.bind(new SpinnerPositionPropertyInteger(spRegTrib), cadastro, "Regime_apuracao_icmsInteger", BindingMode.TWO_WAY);
        UiBinder.bind(new EditTextTextPropertyString(edRazaoSocial), cadastro, "Razao_social", BindingMode.TWO_WAY);
        UiBinder.bind(new EditTextTextPropertyString(edFantasia), cadastro, "Fantasia", BindingMode.TWO_WAY);
        UiBinder.bind(new EditTextTextPropertyString(edEmail), cadastro, "E_mail", BindingMode.TWO_WAY);
        UiBinder.bind(new EditTextTextPropertyString(edObservacao), cadastro, "Observacao", BindingMode.TWO_WAY);
    }

    /**
     * Each spinner's positions follow the order of its enum's values(), and the position bindings
     * store those positions as integers in the record.
     */
    private void IniciaComponentes()
    {
        spContribuinte = (Spinner) getView().findViewById(R.id.ClientesCadastroFrag_spContribuinte);
        spStatus = (Spinner) getView().findViewById(R.id.ClientesCadastroFrag_spStatus);
        spPessoaTipo = (Spinner) getView().findViewById(R.id.ClientesCadastroFrag_spTipo);
        spRegTrib = (Spinner) getView().findViewById(R.id.ClientesCadastroFrag_spTRegTrib);
        edCNPJ = (CnpfCpfEditText) getView().findViewById(R.id.ClientesCadastroFrag_edCnpjCPF);
        edRGIE = (EditText) getView().findViewById(R.id.ClientesCadastroFrag_edIERG);
        edRazaoSocial = (EditText) getView().findViewById(R.id.ClientesCadastroFrag_edRazaoSocial);
        edFantasia = (EditText) getView().findViewById(R.id.ClientesCadastroFrag_edFantasia);
        edEmail = (EditText) getView().findViewById(R.id.ClientesCadastroFrag_edEmail);
        edObservacao = (EditText) getView().findViewById(R.id.ClientesCadastroFrag_edObservacao);
        ArrayAdapter contribuinteAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, TiposCadastro.CadastroContribuinteIcms.values());
        contribuinteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spContribuinte.setAdapter(contribuinteAdapter);
        ArrayAdapter tipoAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, TiposCadastro.CadastroFisicoJuridico.values());
        tipoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPessoaTipo.setAdapter(tipoAdapter);
        ArrayAdapter statusAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, TiposCadastro.CadastroStatus.values());
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStatus.setAdapter(statusAdapter);
        spStatus.setEnabled(false);
        ArrayAdapter regTribadapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, TiposCadastro.CadastroRegimeTributacao.values());
        regTribadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spRegTrib.setAdapter(regTribadapter);
    }

    /**
     * The flag is stored first so it is kept until the view exists. Once the view exists, every
     * child is switched, and disabling also clears focus so that no field stays focused.
     */
    public void setEnabled(boolean enable)
    {
        enabled = enable;

        if(getView() != null)
        {
            FuncoesUteis.SetEnableAllItens(getView(), enabled);
            if(!enabled)
            {
                //Remove o foco
                if(getActivity().getCurrentFocus() != null)
                    getActivity().getCurrentFocus().clearFocus();
            }
        }
    }
}
