/*
 * Edits one delivery address of a customer record inside a form fragment, binding the layout's
 * widgets to a CadastroEndereco that the host activity supplies. onCreateView inflates the layout,
 * and onActivityCreated then fetches both records from the host, hooks the record's CEP-change
 * callback, finds the widgets, binds them and applies the stored enabled flag, in that order. A
 * CEP change on the record runs a web lookup that fills the address. The lookup buttons open
 * ConsultaView searches whose answers return through OnResult, keyed by the clicked view's id. The
 * call buttons ask for CALL_PHONE through SysPermicao, whose results arrive via
 * onRequestPermissionsResult.
 */
package br.com.syrotix.futuravendasexternas.Fragment.Cadastro;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
import bindroid.ui.AutofitTextViewTextPropertyInteger;
import bindroid.ui.EditTextTextPropertyInteger;
import bindroid.ui.EditTextTextPropertyString;
import bindroid.ui.SpinnerPositionPropertyInteger;
import bindroid.ui.UiBinder;
import bindroid.utils.Property;

import br.com.syrotix.futuravendasexternas.Interface.ClientesCadastroEnderecoEntregaListener;
import br.com.syrotix.futuravendasexternas.R;

import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.sys.permissao.SysPermissaoControle;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.CelularEditText;
import futura.android.util.br.customizacoes.CepEditText;
import futura.android.util.br.customizacoes.Getlookup;
import futura.android.util.br.customizacoes.PhoneEditText;

import melbeTec.geral.WebServiceCEP;
import melbeTec.model.geral.Cadastro;
import melbeTec.model.geral.CadastroEndereco;
import melbeTec.view.ConsultaView;

public class ClientesCadastroEnderecoEntregaCadastroFrag extends Fragment implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult {
    private EditText edDescricao, edEndTipo, edEndLogradouro, edEndBairro, edEndContato, edEndCompl;
    private EditText edEndNumero;
    private Getlookup edEndPais, edEndCidade;
    private Spinner spEndUf, spEndOperadoraCel, spEndOperadoraOutros;
    private CepEditText edEndCEP;
    private PhoneEditText edEndFone;
    private CelularEditText edEndCel, edEndFoneOutro, edEndWhatsapp;
    private CadastroEndereco cadastroEndereco;
    private Cadastro cadastro;
    /**
     * Tracks the pending permission request started in telefonar; onRequestPermissionsResult must
     * forward results here or the OnSucesso/OnErro callbacks never run.
     */
    private SysPermissaoControle SysPermicao = new SysPermissaoControle();
    /**
     * Remembers the last setEnabled value so that a call made before the view exists still takes
     * effect when onActivityCreated reaches setEnabled(enabled).
     */
    private boolean enabled;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_clientes_cadastro_endereco_view, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any failure in setup, including a host that lacks the listener interface, is logged and
        // shown as an error message rather than crashing the activity.
        try {
            // The host activity is the sole source of both records, so it must implement
            // ClientesCadastroEnderecoEntregaListener; otherwise setup stops here with an error.
            if (!(getActivity() instanceof ClientesCadastroEnderecoEntregaListener))
                throw new Exception("Interface ClientesCadastroListener não implementada!");


            this.cadastro = ((ClientesCadastroEnderecoEntregaListener) getActivity()).getCadastro();
            this.cadastroEndereco = ((ClientesCadastroEnderecoEntregaListener) getActivity()).getCadastroEndereco();
            // With no address record, no CEP callback is registered and DataBinding returns at
            // once, so the widgets are found but stay unbound.
            if (this.cadastroEndereco != null) {
                this.cadastroEndereco.setOnChangeCEP(new CadastroEndereco.OnChangeCEP() {
                    @Override
                    public void onChange() {
                        Log.d("ClientesCadastroView", "OnChangeCEP");

                        // Each CEP change on the record, whether typed into the bound field or set
                        // in code, starts a web lookup that overwrites the address fields.
                        VerificaCEP();
                    }
                });
            }
            // Order matters: IniciaComponentes fills the widget fields that DataBinding passes to
            // the binders, and those fields are null until it runs.
            IniciaComponentes();
            DataBinding();
            setEnabled(enabled);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName().toString(), "onActivityCreated", e);
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Sends the record's CEP, passed through FuncoesUteis.SomenteNumeros, to WebServiceCEP;
     * results arrive asynchronously in one of the two callbacks below.
     */
    private void VerificaCEP() {
        WebServiceCEP.getInstance().executeCEP(getActivity(), FuncoesUteis.SomenteNumeros(cadastroEndereco.getCep()), new WebServiceCEP.ServiceCEPListener() {
            @Override
            public void onGetEndereco(WebServiceCEP.CepRetorno cepRetorno) {
                // Copies the service answer into the record field by field; since the fields are
                // bound two-way, the widgets show the new values.
                cadastroEndereco.setLogradouro(cepRetorno.getLogradouro());
                cadastroEndereco.setTipo(cepRetorno.getTipo());

                cadastroEndereco.setLogradouro(cepRetorno.getEndereco());
                cadastroEndereco.setBairro(cepRetorno.getBairro());


                cadastroEndereco.setCidade(cepRetorno.getCidade());
                cadastroEndereco.setUf(cepRetorno.getUF());
                // A CEP result always sets the country to BRASIL, both as text here and as the
                // lookup description below.
                cadastroEndereco.setPais("BRASIL");
                try {

                    // Resolving the IBGE municipality from the accent-stripped city name plus UF
                    // can throw; the error is shown, but the fields already set above stay as they
                    // are.
                    cadastroEndereco.setMunicipioIBGEDescricao(FuncoesUteis.removerAcentos(cepRetorno.getCidade()), cepRetorno.getUF());
                    cadastroEndereco.setPaisesDescricaoRetorno("BRASIL");
                } catch (Exception e) {

                    MensagemView.show(getActivity(), e.getMessage(), MensagemView.MensageTipo.ERRO);
                }
            }

            @Override
            public void onError(String message) {
                // Service failures only show the message; the record is left unchanged.
                MensagemView.show(getActivity(), message, MensagemView.MensageTipo.ERRO);
            }
        });
    }

    /**
     * Does nothing when cadastro or cadastroEndereco is null. Both records stay in LOADING while bindings attach, and
     * the finally block always returns them to BROWSING, even if a bind throws.
     */
    private void DataBinding() {
        if (cadastro == null || cadastroEndereco == null)
            return;
        cadastro.setState(BaseCadastro.BaseCadastroState.LOADING);
        this.cadastroEndereco.setState(BaseCadastro.BaseCadastroState.LOADING);
        try {
            UiBinder.bind(new EditTextTextPropertyString(edDescricao), cadastroEndereco, "Descricao", BindingMode.TWO_WAY);
            // The CEP binding is the only one built with Property.OnBlinding.FOCUS; every other
            // text binding uses the default.
            UiBinder.bind(new EditTextTextPropertyString(edEndCEP, Property.OnBlinding.FOCUS), cadastroEndereco, "Cep", BindingMode.TWO_WAY);
            UiBinder.bind(new EditTextTextPropertyString(edEndTipo), cadastroEndereco, "Tipo", BindingMode.TWO_WAY);
            UiBinder.bind(new EditTextTextPropertyString(edEndLogradouro), cadastroEndereco, "Logradouro", BindingMode.TWO_WAY);
            UiBinder.bind(new EditTextTextPropertyInteger(edEndNumero), cadastroEndereco, "Numero", BindingMode.TWO_WAY);
            UiBinder.bind(new EditTextTextPropertyString(edEndCompl), cadastroEndereco, "Complemento", BindingMode.TWO_WAY);
            UiBinder.bind(new EditTextTextPropertyString(edEndBairro), cadastroEndereco, "Bairro", BindingMode.TWO_WAY);

            // City and country each get two bindings: a one-way text binding, found by view id,
            // that shows the description, and a two-way integer binding that holds the selected
            // code.
            UiBinder.bind(getActivity(), R.id.ClientesCadastroEndereco_getLookupCidade, "AutoFitTextViewText", this.cadastroEndereco, "MunicipioIBGEDescricao", BindingMode.ONE_WAY);
            UiBinder.bind(new AutofitTextViewTextPropertyInteger(edEndCidade), cadastroEndereco, "MunicipioIBGEInteger", BindingMode.TWO_WAY);
            UiBinder.bind(getActivity(), R.id.ClientesCadastroEndereco_getLookupPais, "AutoFitTextViewText", this.cadastroEndereco, "PaisesDescricao", BindingMode.ONE_WAY);
            UiBinder.bind(new AutofitTextViewTextPropertyInteger(edEndPais), cadastroEndereco, "PaisesInteger", BindingMode.TWO_WAY);

            UiBinder.bind(new EditTextTextPropertyString(edEndContato), cadastroEndereco, "Contato", BindingMode.TWO_WAY);
            UiBinder.bind(new EditTextTextPropertyString(edEndFone), cadastroEndereco, "Fone", BindingMode.TWO_WAY);
            UiBinder.bind(new EditTextTextPropertyString(edEndFoneOutro), cadastroEndereco, "Fone_outro", BindingMode.TWO_WAY);
            UiBinder.bind(new EditTextTextPropertyString(edEndCel), cadastroEndereco, "Celular", BindingMode.TWO_WAY);
            // The three spinners bind integer properties to spinner positions, which follow the
            // values() order of the adapters set in IniciaComponentes.
            UiBinder.bind(new SpinnerPositionPropertyInteger(spEndUf), cadastroEndereco, "UfInteger", BindingMode.TWO_WAY);
            UiBinder.bind(new SpinnerPositionPropertyInteger(spEndOperadoraCel), cadastroEndereco, "Celular_operadoraInteger", BindingMode.TWO_WAY);
            UiBinder.bind(new SpinnerPositionPropertyInteger(spEndOperadoraOutros), cadastroEndereco, "Fone_outro_operadoraInteger", BindingMode.TWO_WAY);
            UiBinder.bind(new EditTextTextPropertyString(edEndWhatsapp), cadastroEndereco, "WhatsApp", BindingMode.TWO_WAY);
            // The observation field has no member variable; it is found and bound only here.
            UiBinder.bind(new EditTextTextPropertyString(((EditText) this.getView().findViewById(R.id.ClientesCadastroEndereco_edObservacao))), cadastroEndereco, "Observacao", BindingMode.TWO_WAY);


        } finally {
            // The records go back to BROWSING in reverse order of being set to LOADING.
            this.cadastroEndereco.setState(BaseCadastro.BaseCadastroState.BROWSING);
            cadastro.setState(BaseCadastro.BaseCadastroState.BROWSING);
        }
    }


    /**
     * Needs the inflated view, because every lookup goes through getView(); this fragment handles
     * the clicks of the CEP search, both lookups and the four call buttons in onClick.
     */
    private void IniciaComponentes() {

        getView().findViewById(R.id.ClientesCadastroEndereco_btnBuscaCep).setOnClickListener(this);
        getView().findViewById(R.id.ClientesCadastroEndereco_getLookupCidade).setOnClickListener(this);
        getView().findViewById(R.id.ClientesCadastroEndereco_getLookupPais).setOnClickListener(this);

        edDescricao = ((EditText) getView().findViewById(R.id.ClientesCadastroEndereco_edDescricao));
        edEndCEP = ((CepEditText) getView().findViewById(R.id.ClientesCadastroEndereco_edCEP));
        edEndTipo = ((EditText) getView().findViewById(R.id.ClientesCadastroEndereco_edEnderecoTipo));
        edEndLogradouro = ((EditText) getView().findViewById(R.id.ClientesCadastroEndereco_edEnderecoLogradouro));
        edEndNumero = ((EditText) getView().findViewById(R.id.ClientesCadastroEndereco_edEnderecoNumero));
        edEndBairro = ((EditText) getView().findViewById(R.id.ClientesCadastroEndereco_edEnderecoBairro));
        edEndCompl = ((EditText) getView().findViewById(R.id.ClientesCadastroEndereco_edEnderecoCmpl));
        spEndUf = ((Spinner) getView().findViewById(R.id.ClientesCadastroEndereco_spEnderecoUF));
        edEndCidade = ((Getlookup) getView().findViewById(R.id.ClientesCadastroEndereco_getLookupCidade));
        edEndPais = ((Getlookup) getView().findViewById(R.id.ClientesCadastroEndereco_getLookupPais));

        edEndContato = ((EditText) getView().findViewById(R.id.ClientesCadastroEndereco_edEnderecoContato));
        edEndFone = ((PhoneEditText) getView().findViewById(R.id.ClientesCadastroEndereco_edEnderecoFone));
        spEndOperadoraCel = ((Spinner) getView().findViewById(R.id.ClientesCadastroEndereco_spCelularOperadora));
        edEndCel = ((CelularEditText) getView().findViewById(R.id.ClientesCadastroEndereco_edEnderecoCelular));
        spEndOperadoraOutros = ((Spinner) getView().findViewById(R.id.ClientesCadastroEndereco_spFoneOutroOperadora));
        edEndFoneOutro = ((CelularEditText) getView().findViewById(R.id.ClientesCadastroEndereco_edEnderecoFoneOutro));
        edEndWhatsapp = ((CelularEditText) getView().findViewById(R.id.ClientesCadastroEndereco_edWhatsApp));

        // The description row is forced visible whatever its default in the layout.
        getView().findViewById(R.id.ClientesCadastroEndereco_lyDescricao).setVisibility(View.VISIBLE);


        getView().findViewById(R.id.ClientesCadastroEndereco_fabLigarFone).setOnClickListener(this);
        getView().findViewById(R.id.ClientesCadastroEndereco_fabLigarCelular).setOnClickListener(this);
        getView().findViewById(R.id.ClientesCadastroEndereco_fabLigarFoneOutro).setOnClickListener(this);
        getView().findViewById(R.id.ClientesCadastroEndereco_fabLigarWhatsApp).setOnClickListener(this);

        // Both operator spinners share one adapter over the same enum values, so the same position
        // means the same operator in either spinner.
        ArrayAdapter<CadastroEndereco.CadastroEnderecoFoneOperadora> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, CadastroEndereco.CadastroEnderecoFoneOperadora.values());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spEndOperadoraCel.setAdapter(adapter);
        spEndOperadoraOutros.setAdapter(adapter);


        // The UF spinner lists CadastroEnderecoUF.values() in declaration order; UfInteger stores
        // a position in that order.
        ArrayAdapter<CadastroEndereco.CadastroEnderecoUF> adapter2 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, CadastroEndereco.CadastroEnderecoUF.values());
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spEndUf.setAdapter(adapter2);


    }


    /**
     * Stores the flag first and returns when there is no view yet, so the value is applied later
     * by onActivityCreated.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (getView() == null)
            return;

        // Turns every item in the view on or off, including the call buttons, which are switched
        // back on below.
        FuncoesUteis.SetEnableAllItens(getView(), enabled);

        // When the form turns read-only, the focused widget is cleared so it no longer holds
        // focus.
        if (!enabled && getActivity().getCurrentFocus() != null)
            getActivity().getCurrentFocus().clearFocus();

        // Call buttons stay usable even when the form is read-only
        getView().findViewById(R.id.ClientesCadastroEndereco_fabLigarFone).setEnabled(true);
        getView().findViewById(R.id.ClientesCadastroEndereco_fabLigarCelular).setEnabled(true);
        getView().findViewById(R.id.ClientesCadastroEndereco_fabLigarFoneOutro).setEnabled(true);
        getView().findViewById(R.id.ClientesCadastroEndereco_fabLigarWhatsApp).setEnabled(true);

    }


    @Override
    public void onClick(View v) {
        clearFocus();

        // Dispatches on the id of the clicked view; each id matches a listener registered in
        // IniciaComponentes.
        switch (v.getId()) {
            case R.id.ClientesCadastroEndereco_fabLigarFone:
                // Dials only when the number is non-null and FuncoesUteis.getNumber on the trimmed
                // text is not empty; otherwise the tap does nothing. The three call cases below
                // follow the same pattern.
                if (cadastroEndereco.getFone() != null && !FuncoesUteis.getNumber(cadastroEndereco.getFone().trim()).equalsIgnoreCase("")) {
                    telefonar(FuncoesUteis.getNumber(cadastroEndereco.getFone().trim()));
                }
                break;
            case R.id.ClientesCadastroEndereco_fabLigarCelular:
                if (cadastroEndereco.getCelular() != null && !FuncoesUteis.getNumber(cadastroEndereco.getCelular().trim()).equalsIgnoreCase("")) {
                    telefonar(FuncoesUteis.getNumber(cadastroEndereco.getCelular().trim()));
                }
                break;
            case R.id.ClientesCadastroEndereco_fabLigarFoneOutro:

                if (cadastroEndereco.getFone_outro() != null && !FuncoesUteis.getNumber(cadastroEndereco.getFone_outro().trim()).equalsIgnoreCase("")) {
                    telefonar(FuncoesUteis.getNumber(cadastroEndereco.getFone_outro().trim()));
                }
                break;
            case R.id.ClientesCadastroEndereco_fabLigarWhatsApp:

                if (cadastroEndereco.getWhatsApp() != null && !FuncoesUteis.getNumber(cadastroEndereco.getWhatsApp().trim()).equalsIgnoreCase("")) {
                    telefonar(FuncoesUteis.getNumber(cadastroEndereco.getWhatsApp().trim()));
                }
                break;
            case R.id.ClientesCadastroEndereco_btnBuscaCep:
                // The search answer returns through OnResult with this button's id and a
                // WebServiceCEP.CepRetorno as the value.
                ConsultaView.ConsultaCEP(v, getActivity(), this);

                break;
            case R.id.ClientesCadastroEndereco_getLookupCidade: {
                // The city search is given the record's current UF; the chosen code returns
                // through OnResult as an Integer.
                ConsultaView.ConsultaCidade(v, getActivity(), this.cadastroEndereco.getUf(), this);
            }
            break;
            case R.id.ClientesCadastroEndereco_getLookupPais: {
                // The country search answer also returns as an Integer code under the lookup's id.
                ConsultaView.ConsultaPaises(v, getActivity(), this);
            }
            break;
        }
    }

    /**
     * Asks for CALL_PHONE, then opens the dialer with ACTION_DIAL, which pre-fills the number
     * without placing the call; for example, pFone "11987654321" becomes the URI
     * "tel:11987654321".
     */
    public void telefonar(final String pFone) {
        SysPermicao.SolicitarPermissao(getActivity(), Manifest.permission.CALL_PHONE, new SysPermissaoControle.OnPermissaoFinish() {
            @Override
            public void OnSucesso() {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + pFone));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {

                    // Shown when no installed activity can handle the dial intent.
                    MensagemView.show(getActivity(), e.getMessage(), MensagemView.MensageTipo.ERRO);
                }
            }

            @Override
            public void OnErro() {
                // Reached when the permission is refused; no dialer is opened.
                MensagemView.show(getActivity(), getString(R.string.ErroPermissoesTelefone), MensagemView.MensageTipo.ERRO);
            }
        });

    }

    private void clearFocus() {
        if (getActivity().getCurrentFocus() != null)
            getActivity().getCurrentFocus().clearFocus();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Hands the system's permission answer to SysPermicao so that the callbacks registered in
        // telefonar can fire.
        SysPermicao.SetResult(requestCode, permissions, grantResults);


    }

    @Override
    public void OnResult(Object retorno, Integer Id) {
        try {
            switch (Id) {
                case R.id.ClientesCadastroEndereco_getLookupCidade: {
                    this.cadastroEndereco.setMunicipioIBGEInteger((Integer) retorno);
                    // After setting the code, the record's own description for that code is copied
                    // into Cidade, so the text field and the lookup agree.
                    this.cadastroEndereco.setCidade(this.cadastroEndereco.getMunicipioIBGEDescricao());
                    ((Getlookup) this.getView().findViewById(Id)).getEditText().requestFocus();
                }
                break;
                case R.id.ClientesCadastroEndereco_getLookupPais: {
                    this.cadastroEndereco.setPaisesInteger((Integer) retorno);
                    // Same pattern for the country: the code first, then Pais from the resolved
                    // description.
                    this.cadastroEndereco.setPais(this.cadastroEndereco.getPaisesDescricao());
                    ((Getlookup) this.getView().findViewById(Id)).getEditText().requestFocus();
                }
                break;
                case R.id.ClientesCadastroEndereco_btnBuscaCep:
                    // The CEP search result is applied the same way as the automatic lookup in
                    // VerificaCEP.
                    inserirEndereco((WebServiceCEP.CepRetorno) retorno);
                    break;
            }
        } catch (Exception e) {
            MensagemView.show(getActivity(), e.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Fills the record from a chosen CEP result like onGetEndereco in VerificaCEP, but also copies
     * the CEP itself from the result.
     */
    private void inserirEndereco(WebServiceCEP.CepRetorno pCepRetorno) {

        cadastroEndereco.setCep(pCepRetorno.getCEP());
        cadastroEndereco.setLogradouro(pCepRetorno.getLogradouro());
        cadastroEndereco.setTipo(pCepRetorno.getTipo());

        cadastroEndereco.setLogradouro(pCepRetorno.getEndereco());
        cadastroEndereco.setBairro(pCepRetorno.getBairro());


        cadastroEndereco.setCidade(pCepRetorno.getCidade());
        cadastroEndereco.setUf(pCepRetorno.getUF());
        cadastroEndereco.setPais("BRASIL");
        try {

            // If the IBGE municipality cannot be resolved, the error is shown and the fields set
            // above are kept.
            cadastroEndereco.setMunicipioIBGEDescricao(FuncoesUteis.removerAcentos(pCepRetorno.getCidade()), pCepRetorno.getUF());
            cadastroEndereco.setPaisesDescricaoRetorno("BRASIL");
        } catch (Exception e) {

            MensagemView.show(getActivity(), e.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }


}
