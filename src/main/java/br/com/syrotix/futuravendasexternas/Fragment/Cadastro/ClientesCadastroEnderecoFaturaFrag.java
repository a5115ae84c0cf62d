/*
 * Shows and edits the billing address and phone contacts of the client record that the host
 * activity supplies. On activity creation it takes the record from the host, looks up the views,
 * fills the spinners, binds each widget to the billing address and then applies the stored enabled
 * flag; this order matters because binding reads the view fields. A change of CEP in the model
 * triggers a web-service lookup that fills the rest of the address. Lookups for CEP, city and
 * country report back through OnResult, keyed by the id of the view that started them. Call
 * buttons dial the stored numbers once the phone permission is granted.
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

import br.com.syrotix.futuravendasexternas.Interface.ClientesCadastroListener;
import br.com.syrotix.futuravendasexternas.R;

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

public class ClientesCadastroEnderecoFaturaFrag extends Fragment implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult {
    /**
     * Remembered so a setEnabled call made before the view exists is still applied when
     * onActivityCreated runs.
     */
    private boolean enabled;
    private EditText edEndCompl;
    private EditText edEndTipo;
    private EditText edEndLogradouro;
    private EditText edEndNumero;
    private EditText edEndBairro;
    /**
     * Owned by the host activity and shared with the other client form fragments; every binding
     * here targets its billing address.
     */
    private Cadastro cadastro;
    private CepEditText edEndCEP;
    private Spinner spEndUf;
    private Getlookup edEndCidade;
    private Getlookup edEndPais;
    private EditText edEndContato;
    private PhoneEditText edEndFone;
    private Spinner spEndOperadoraCel;
    private Spinner spEndOperadoraOutros;
    private CelularEditText edEndCel;
    private CelularEditText edEndFoneOutro;
    private CelularEditText edEndWhatsapp;
    /**
     * Keeps the pending permission callback until onRequestPermissionsResult hands it the system's
     * answer.
     */
    private SysPermissaoControle SysPermicao = new SysPermissaoControle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_clientes_cadastro_endereco_view, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The host must implement ClientesCadastroListener; otherwise the thrown exception is
            // logged and shown as an error, and no view is bound.
            if (getActivity() instanceof ClientesCadastroListener) {
                cadastro = ((ClientesCadastroListener) getActivity()).onGetCadastro();
                IniciaComponentes();
                DataBinding();

                // Reapplies a state that may have been set before the view was created.
                setEnabled(enabled);

                // Fires when the model's CEP changes, for example after the CEP field pushes its
                // text on a focus change, so the address is filled without pressing the search
                // button.
                cadastro.getEnderecoFatura().setOnChangeCEP(new CadastroEndereco.OnChangeCEP() {
                    @Override
                    public void onChange() {
                        Log.d("ClientesCadastroView","OnChangeCEP");
                        VerificaCEP();
                    }
                });
            } else {
                throw new Exception("Interface ClientesCadastroListener não implementada!");
            }
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName().toString(), "onActivityCreated", ex);
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
        }
    }

    private void VerificaCEP() {
        // Only the digits of the CEP are sent, so a masked value with separators still reaches the
        // service as a plain number.
        WebServiceCEP.getInstance().executeCEP(getActivity(), FuncoesUteis.SomenteNumeros(cadastro.getEnderecoFatura().getCep()), new WebServiceCEP.ServiceCEPListener() {
            @Override
            public void onGetEndereco(WebServiceCEP.CepRetorno result) {
                cadastro.getEnderecoFatura().setLogradouro(result.getLogradouro());
                cadastro.getEnderecoFatura().setTipo(result.getTipo());
                cadastro.getEnderecoFatura().setLogradouro(result.getEndereco());
                cadastro.getEnderecoFatura().setBairro(result.getBairro());
                cadastro.getEnderecoFatura().setCidade(result.getCidade());
                cadastro.getEnderecoFatura().setUf(result.getUF());
                // The service only covers Brazilian postal codes, so the country is fixed to
                // "BRASIL".
                cadastro.getEnderecoFatura().setPais("BRASIL");
                try {
                    // Accents are stripped from the city name before it is combined with the UF to
                    // set the IBGE municipality; a failure here is shown as an error, but the
                    // fields already set are kept.
                    cadastro.getEnderecoFatura().setMunicipioIBGEDescricao(FuncoesUteis.removerAcentos(result.getCidade()), result.getUF());
                    cadastro.getEnderecoFatura().setPaisesDescricaoRetorno("BRASIL");
                } catch (Exception ex) {
                    MensagemView.show(getActivity(), ex.getMessage(), MensagemView.MensageTipo.ERRO);
                }
            }

            @Override
            public void onError(String error) {
                MensagemView.show(getActivity(), error, MensagemView.MensageTipo.ERRO);
            }
        });
    }

    /**
     * Most bindings are TWO_WAY, so typing updates the billing address and model changes refresh
     * the widgets.
     */
    private void DataBinding() {
        // FOCUS makes the CEP field push its text to the model when focus changes rather than on
        // every keystroke, which keeps partial CEPs away from the change listener and its lookup.
        UiBinder.bind(new EditTextTextPropertyString(edEndCEP, Property.OnBlinding.FOCUS), cadastro.getEnderecoFatura(), "Cep", BindingMode.TWO_WAY);
        UiBinder.bind(new EditTextTextPropertyString(edEndTipo), cadastro.getEnderecoFatura(), "Tipo", BindingMode.TWO_WAY);
        UiBinder.bind(new EditTextTextPropertyString(edEndLogradouro), cadastro.getEnderecoFatura(), "Logradouro", BindingMode.TWO_WAY);
        UiBinder.bind(new EditTextTextPropertyInteger(edEndNumero), cadastro.getEnderecoFatura(), "Numero", BindingMode.TWO_WAY);
        UiBinder.bind(new EditTextTextPropertyString(edEndCompl), cadastro.getEnderecoFatura(), "Complemento", BindingMode.TWO_WAY);
        UiBinder.bind(new EditTextTextPropertyString(edEndBairro), cadastro.getEnderecoFatura(), "Bairro", BindingMode.TWO_WAY);

        // For city and country, the text shown on the lookup is a ONE_WAY view of the description,
        // while the selected code is bound TWO_WAY through the integer property below it.
        UiBinder.bind(getActivity(), R.id.ClientesCadastroEndereco_getLookupCidade, "AutoFitTextViewText", cadastro.getEnderecoFatura(), "MunicipioIBGEDescricao", BindingMode.ONE_WAY);
        UiBinder.bind(new AutofitTextViewTextPropertyInteger(edEndCidade), cadastro.getEnderecoFatura(), "MunicipioIBGEInteger", BindingMode.TWO_WAY);

        UiBinder.bind(getActivity(), R.id.ClientesCadastroEndereco_getLookupPais, "AutoFitTextViewText", cadastro.getEnderecoFatura(), "PaisesDescricao", BindingMode.ONE_WAY);
        UiBinder.bind(new AutofitTextViewTextPropertyInteger(edEndPais), cadastro.getEnderecoFatura(), "PaisesInteger", BindingMode.TWO_WAY);

        UiBinder.bind(new EditTextTextPropertyString(edEndContato), cadastro.getEnderecoFatura(), "Contato", BindingMode.TWO_WAY);
        UiBinder.bind(new EditTextTextPropertyString(edEndFone), cadastro.getEnderecoFatura(), "Fone", BindingMode.TWO_WAY);
        UiBinder.bind(new EditTextTextPropertyString(edEndFoneOutro), cadastro.getEnderecoFatura(), "Fone_outro", BindingMode.TWO_WAY);
        UiBinder.bind(new EditTextTextPropertyString(edEndCel), cadastro.getEnderecoFatura(), "Celular", BindingMode.TWO_WAY);

        // Spinner positions are bound to integer properties of the model; the adapters attached in
        // IniciaComponentes supply the items those positions refer to.
        UiBinder.bind(new SpinnerPositionPropertyInteger(spEndUf), cadastro.getEnderecoFatura(), "UfInteger", BindingMode.TWO_WAY);
        UiBinder.bind(new SpinnerPositionPropertyInteger(spEndOperadoraCel), cadastro.getEnderecoFatura(), "Celular_operadoraInteger", BindingMode.TWO_WAY);
        UiBinder.bind(new SpinnerPositionPropertyInteger(spEndOperadoraOutros), cadastro.getEnderecoFatura(), "Fone_outro_operadoraInteger", BindingMode.TWO_WAY);

        UiBinder.bind(new EditTextTextPropertyString(edEndWhatsapp), cadastro.getEnderecoFatura(), "WhatsApp", BindingMode.TWO_WAY);

        // The observation field is looked up here instead of being kept in a field, because it is
        // only used for this binding.
        UiBinder.bind(new EditTextTextPropertyString((EditText) getView().findViewById(R.id.ClientesCadastroEndereco_edObservacao)), cadastro.getEnderecoFatura(), "Observacao", BindingMode.TWO_WAY);
    }


    /**
     * Must run before DataBinding, which reads the view fields assigned here; it also sets this
     * fragment as the click handler for the search, lookup and call buttons.
     */
    private void IniciaComponentes() {
        getView().findViewById(R.id.ClientesCadastroEndereco_btnBuscaCep).setOnClickListener(this);
        getView().findViewById(R.id.ClientesCadastroEndereco_getLookupCidade).setOnClickListener(this);
        getView().findViewById(R.id.ClientesCadastroEndereco_getLookupPais).setOnClickListener(this);


        edEndCEP = (CepEditText) getView().findViewById(R.id.ClientesCadastroEndereco_edCEP);
        edEndTipo = (EditText) getView().findViewById(R.id.ClientesCadastroEndereco_edEnderecoTipo);
        edEndLogradouro = (EditText) getView().findViewById(R.id.ClientesCadastroEndereco_edEnderecoLogradouro);
        edEndNumero = (EditText) getView().findViewById(R.id.ClientesCadastroEndereco_edEnderecoNumero);
        edEndBairro = (EditText) getView().findViewById(R.id.ClientesCadastroEndereco_edEnderecoBairro);
        edEndCompl = (EditText) getView().findViewById(R.id.ClientesCadastroEndereco_edEnderecoCmpl);

        spEndUf = (Spinner) getView().findViewById(R.id.ClientesCadastroEndereco_spEnderecoUF);
        edEndCidade = (Getlookup) getView().findViewById(R.id.ClientesCadastroEndereco_getLookupCidade);
        edEndPais = (Getlookup) getView().findViewById(R.id.ClientesCadastroEndereco_getLookupPais);
        edEndContato = (EditText) getView().findViewById(R.id.ClientesCadastroEndereco_edEnderecoContato);
        edEndFone = (PhoneEditText) getView().findViewById(R.id.ClientesCadastroEndereco_edEnderecoFone);
        spEndOperadoraCel = (Spinner) getView().findViewById(R.id.ClientesCadastroEndereco_spCelularOperadora);
        edEndCel = (CelularEditText) getView().findViewById(R.id.ClientesCadastroEndereco_edEnderecoCelular);
        spEndOperadoraOutros = (Spinner) getView().findViewById(R.id.ClientesCadastroEndereco_spFoneOutroOperadora);
        edEndFoneOutro = (CelularEditText) getView().findViewById(R.id.ClientesCadastroEndereco_edEnderecoFoneOutro);
        edEndWhatsapp = (CelularEditText) getView().findViewById(R.id.ClientesCadastroEndereco_edWhatsApp);

        getView().findViewById(R.id.ClientesCadastroEndereco_fabLigarFone).setOnClickListener(this);
        getView().findViewById(R.id.ClientesCadastroEndereco_fabLigarCelular).setOnClickListener(this);
        getView().findViewById(R.id.ClientesCadastroEndereco_fabLigarFoneOutro).setOnClickListener(this);
        getView().findViewById(R.id.ClientesCadastroEndereco_fabLigarWhatsApp).setOnClickListener(this);

        //popula o spinner
        ArrayAdapter<CadastroEndereco.CadastroEnderecoFoneOperadora> SpinnerArrayAdapterOperadora = new ArrayAdapter<CadastroEndereco.CadastroEnderecoFoneOperadora>(getActivity(), android.R.layout.simple_spinner_item, CadastroEndereco.CadastroEnderecoFoneOperadora.values());
        SpinnerArrayAdapterOperadora.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spEndOperadoraCel.setAdapter(SpinnerArrayAdapterOperadora);
        spEndOperadoraOutros.setAdapter(SpinnerArrayAdapterOperadora);

        ArrayAdapter<CadastroEndereco.CadastroEnderecoUF> SpinnerArrayAdapter = new ArrayAdapter<CadastroEndereco.CadastroEnderecoUF>(getActivity(), android.R.layout.simple_spinner_item, CadastroEndereco.CadastroEnderecoUF.values());
        SpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spEndUf.setAdapter(SpinnerArrayAdapter);
    }


    /**
     * The flag is always stored; the widgets change only when the view exists.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (getView() != null) {
            // Turns off every item in the view, and when disabling, clears focus so no field keeps
            // editing.
            FuncoesUteis.SetEnableAllItens(getView(), enabled);
            if (!enabled && getActivity().getCurrentFocus() != null)
                getActivity().getCurrentFocus().clearFocus();

            // The four call buttons are switched back on whatever the flag, so numbers can be
            // dialled even when the form is read-only.
            getView().findViewById(R.id.ClientesCadastroEndereco_fabLigarFone).setEnabled(true);
            getView().findViewById(R.id.ClientesCadastroEndereco_fabLigarCelular).setEnabled(true);
            getView().findViewById(R.id.ClientesCadastroEndereco_fabLigarFoneOutro).setEnabled(true);
            getView().findViewById(R.id.ClientesCadastroEndereco_fabLigarWhatsApp).setEnabled(true);
        }
    }



    @Override
    public void onClick(View v) {
        // Focus is dropped first, so the field being edited loses focus before the action reads
        // the model.
        clearFocus();
        switch (v.getId()) {
            // Endereço
            case R.id.ClientesCadastroEndereco_btnBuscaCep:
                // Each lookup passes this fragment as the result receiver, and the result comes
                // back in OnResult with the same view id as its tag.
                ConsultaView.ConsultaCEP(v, getActivity(), this);
                break;
            case R.id.ClientesCadastroEndereco_getLookupCidade:
                // The city search is filtered by the UF currently held in the billing address.
                ConsultaView.ConsultaCidade(v, getActivity(), cadastro.getEnderecoFatura().getUf(), this);
                break;
            case R.id.ClientesCadastroEndereco_getLookupPais:
                ConsultaView.ConsultaPaises(v, getActivity(), this);
                break;
            case R.id.ClientesCadastroEndereco_fabLigarFone:
                // Dials only when the stored number is not null and getNumber of the trimmed text
                // is not empty; for "   " the trimmed text is "", so nothing happens. The other
                // call buttons use the same check.
                if ((cadastro.getEnderecoFatura().getFone() != null) && (!FuncoesUteis.getNumber(cadastro.getEnderecoFatura().getFone().trim()).equalsIgnoreCase("")))
                    telefonar(FuncoesUteis.getNumber(cadastro.getEnderecoFatura().getFone().trim()));
                break;
            case R.id.ClientesCadastroEndereco_fabLigarCelular:
                if ((cadastro.getEnderecoFatura().getCelular() != null)  && (!FuncoesUteis.getNumber(cadastro.getEnderecoFatura().getCelular().trim()).equalsIgnoreCase("")))
                    telefonar(FuncoesUteis.getNumber(cadastro.getEnderecoFatura().getCelular().trim()));
                break;
            case R.id.ClientesCadastroEndereco_fabLigarFoneOutro:
                if ((cadastro.getEnderecoFatura().getFone_outro() != null) && (!FuncoesUteis.getNumber(cadastro.getEnderecoFatura().getFone_outro().trim()).equalsIgnoreCase("")))
                    telefonar(FuncoesUteis.getNumber(cadastro.getEnderecoFatura().getFone_outro().trim()));
                break;
            case R.id.ClientesCadastroEndereco_fabLigarWhatsApp:
                if ((cadastro.getEnderecoFatura().getWhatsApp() != null) && (!FuncoesUteis.getNumber(cadastro.getEnderecoFatura().getWhatsApp().trim()).equalsIgnoreCase("")))
                    telefonar(FuncoesUteis.getNumber(cadastro.getEnderecoFatura().getWhatsApp().trim()));
                break;
        }
    }

    /**
     * Asks for CALL_PHONE through SysPermicao; the answer arrives later through
     * onRequestPermissionsResult, which triggers OnSucesso or OnErro.
     */
    public void telefonar(final String pFone) {
        SysPermicao.SolicitarPermissao(this.getActivity(), Manifest.permission.CALL_PHONE, new SysPermissaoControle.OnPermissaoFinish() {
            @Override
            public void OnSucesso() {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in and leaves the call
                    // to the user; a device with no dialer raises ActivityNotFoundException, which
                    // is shown as an error.
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    i.setData(Uri.parse("tel:" + pFone));
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    MensagemView.show(ClientesCadastroEnderecoFaturaFrag.this.getActivity(), ex.getMessage(), MensagemView.MensageTipo.ERRO);
                }
            }

            @Override
            public void OnErro() {
                // A refused permission leaves the number unused and shows the phone-permission
                // error text.
                MensagemView.show(ClientesCadastroEnderecoFaturaFrag.this.getActivity(), getString(R.string.ErroPermissoesTelefone), MensagemView.MensageTipo.ERRO);
            }
        });
    }

    /**
     * getCurrentFocus can be null when no view has focus, so it is checked before clearing.
     */
    private void clearFocus() {
        if (getActivity().getCurrentFocus() != null)
            getActivity().getCurrentFocus().clearFocus();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so the permission control can match the request and run the callback that
        // telefonar registered.
        SysPermicao.SetResult(requestCode, permissions, grantResults);
    }

    @Override
    public void OnResult(Object result, Integer TagRequest) {
        try {
            // TagRequest is the id of the view that started the lookup in onClick, and the cast of
            // result follows from that id. A wrong type raises an exception, which is shown as a
            // message.
            switch (TagRequest) {
                case R.id.ClientesCadastroEndereco_btnBuscaCep:
                    inserirEndereco((WebServiceCEP.CepRetorno) result);
                    break;
                case R.id.ClientesCadastroEndereco_getLookupCidade:
                    // Setting the IBGE code updates the municipality description, which is then
                    // copied into Cidade so the text field and the code agree.
                    cadastro.getEnderecoFatura().setMunicipioIBGEInteger((Integer) result);
                    cadastro.getEnderecoFatura().setCidade(cadastro.getEnderecoFatura().getMunicipioIBGEDescricao());
                    ((Getlookup) getView().findViewById(TagRequest)).getEditText().requestFocus();
                    break;
                case R.id.ClientesCadastroEndereco_getLookupPais:
                    cadastro.getEnderecoFatura().setPaisesInteger((Integer) result);
                    // Same as the city case: the country code is set, then its description is
                    // copied into Pais.
                    cadastro.getEnderecoFatura().setPais(cadastro.getEnderecoFatura().getPaisesDescricao());
                    ((Getlookup) getView().findViewById(TagRequest)).getEditText().requestFocus();
                    break;
            }
        } catch (Exception ex) {
            MensagemView.show(getActivity(), ex.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Fills the billing address from a CEP chosen in the search dialog. It does the same work as
     * VerificaCEP's success path but also stores the CEP returned by the search.
     */
    private void inserirEndereco(WebServiceCEP.CepRetorno Endereço) {
        cadastro.getEnderecoFatura().setCep(Endereço.getCEP());
        cadastro.getEnderecoFatura().setLogradouro(Endereço.getLogradouro());
        cadastro.getEnderecoFatura().setTipo(Endereço.getTipo());
        cadastro.getEnderecoFatura().setLogradouro(Endereço.getEndereco());
        cadastro.getEnderecoFatura().setBairro(Endereço.getBairro());
        cadastro.getEnderecoFatura().setCidade(Endereço.getCidade());
        cadastro.getEnderecoFatura().setUf(Endereço.getUF());
        cadastro.getEnderecoFatura().setPais("BRASIL");

        try {
            cadastro.getEnderecoFatura().setMunicipioIBGEDescricao(FuncoesUteis.removerAcentos(Endereço.getCidade()), Endereço.getUF());
            cadastro.getEnderecoFatura().setPaisesDescricaoRetorno("BRASIL");
        } catch (Exception ex) {
            MensagemView.show(getActivity(), ex.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }
}
