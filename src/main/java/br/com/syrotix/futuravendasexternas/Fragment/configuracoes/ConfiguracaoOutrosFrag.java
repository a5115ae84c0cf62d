/*
 * Settings screen for the two decimal-place counts, one for values and one for quantities. Each
 * EditText is bound in both directions to an integer property of the Parametros object taken from
 * the host activity. Setup checks the host's Listener, captures the device's configuration id,
 * registers listeners and loads the server instance, then prepares the views and bindings. Both
 * fields are disabled while the server configuration is in use.
 */
package br.com.syrotix.futuravendasexternas.Fragment.configuracoes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import bindroid.BindingMode;
import bindroid.ui.EditTextTextPropertyInteger;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Parametros;

public class ConfiguracaoOutrosFrag extends Fragment implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult, Parametros.IOnChangeUsaConfiguracaoServidorListener, BaseCadastro.FieldOnChangeListener {

    public interface Listener {
        Parametros onGetParametros();
    }

    /**
     * View id taken from the intent's Component extra; 0 means no focus request.
     */
    private int mComponent;
    private Parametros mParametros;
    private Integer mCfgServidorIdOriginal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_configuracao_view_outros, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {

            // Checked before the cast so a missing interface is shown as an error rather than a
            // ClassCastException.
            if (!(getActivity() instanceof Listener)) {
                throw new Exception("Interface ConfiguracaoOutrosFrag.Listener não implementada.");
            }

            mParametros = ((Listener) getActivity()).onGetParametros();
            mCfgServidorIdOriginal = mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger();
            mParametros.setOnChangeConfiguracaoServidorListener(this);
            mParametros.getInstanceDispositivo().addFieldOnChangeListener(this);
            // Loads the server settings for the device's current configuration id before the
            // fields are prepared.
            mParametros.getInstanceServidor().LoadDB(mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger());

            iniciaComponentes();

            dataBinding();
        }
        catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    @Override
    public void HabilitaCampos(boolean pbolHabilita) {
        // Returns without change when there is no view yet or the view has already been destroyed.
        if (getView() == null) {
            return;
        }
        getView().findViewById(R.id.ConfiguracaoFrag_edCasasDecimais).setEnabled(pbolHabilita);
        getView().findViewById(R.id.ConfiguracaoFrag_edCasasDecimaisQuantidade).setEnabled(pbolHabilita);
    }

    /**
     * The fields are editable only when the server configuration is off, then the view named by
     * the Component extra, which defaults to 0, is focused.
     */
    private void iniciaComponentes() {

        //Inicializa o comportamento dos objetos na tela
        HabilitaCampos(!mParametros.getUsaConfigServidor());

        //Foca o componente informado na intent
        mComponent = getActivity().getIntent().getIntExtra("Component", 0);

        // A non-zero id may name a view outside this layout, in which case findViewById returns null.
        View component = mComponent != 0 ? getView().findViewById(mComponent) : null;
        if(component != null){
            component.requestFocus();
        }
    }

    private void dataBinding() {

        // Clears the trackers on the device's server-configuration trackable before binding.
        mParametros.getInstanceDispositivo().getUsaConfigServidorTrackable().clearTrackers();


        // Keeps the field's text and the integer CasasDecimais property in sync in both
        // directions. The view must be an EditText or the cast fails.
        UiBinder.bind(new EditTextTextPropertyInteger((EditText) getView().findViewById(R.id.ConfiguracaoFrag_edCasasDecimais)), mParametros, "CasasDecimais", BindingMode.TWO_WAY);
        // Same two-way binding between the quantity field and CasasDecimaisQuantidade.
        UiBinder.bind(new EditTextTextPropertyInteger((EditText) getView().findViewById(R.id.ConfiguracaoFrag_edCasasDecimaisQuantidade)), mParametros, "CasasDecimaisQuantidade", BindingMode.TWO_WAY);

    }

    @Override
    public void onDestroy() {
        // Skipped when setup failed before mParametros was assigned; otherwise removes both
        // listeners added in onActivityCreated.
        if(mParametros != null){
            mParametros.getInstanceDispositivo().removeFieldOnChangeListener(this);
            mParametros.setOnChangeConfiguracaoServidorListener(null);
        }
        super.onDestroy();
    }

    /**
     * No view in this fragment registers this fragment for clicks.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void OnResult(Object pResult, Integer pId) {

    }

    /**
     * Registered on the device instance during setup, but it ignores every field change.
     */
    @Override
    public void onChange(String pFieldName, Object pFieldValue) {
    }

}
