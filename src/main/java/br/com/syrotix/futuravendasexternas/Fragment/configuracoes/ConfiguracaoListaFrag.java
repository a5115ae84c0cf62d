/*
 * Settings screen for the default list type and list order. Its two spinners are bound in both
 * directions to integer properties of the Parametros object the host activity provides. Setup
 * follows a fixed order: check the host's Listener, capture the device's configuration id,
 * register listeners, load the server instance, prepare the views, then bind. Both spinners are
 * disabled while the server configuration is in use, and the view named by the intent's Component
 * extra receives focus.
 */
package br.com.syrotix.futuravendasexternas.Fragment.configuracoes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import bindroid.BindingMode;
import bindroid.ui.SpinnerPositionPropertyInteger;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.geral.Tipos;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Parametros;

public class ConfiguracaoListaFrag extends Fragment implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult, Parametros.IOnChangeUsaConfiguracaoServidorListener, BaseCadastro.FieldOnChangeListener {

    public interface Listener {
        Parametros onGetParametros();
    }

    /**
     * View id read from the launching intent's Component extra. A value of 0 means no view should
     * be focused.
     */
    private int mComponent;
    private Parametros mParametros;
    private Integer mCfgServidorIdOriginal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_configuracao_view_lista, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {

            // Checked before the cast so a host without the interface produces a shown error
            // instead of a ClassCastException.
            if (!(getActivity() instanceof Listener)) {
                throw new Exception("Interface ConfiguracaoListaFrag.Listener não implementada.");
            }

            mParametros = ((Listener) getActivity()).onGetParametros();
            mCfgServidorIdOriginal = mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger();
            mParametros.setOnChangeConfiguracaoServidorListener(this);
            mParametros.getInstanceDispositivo().addFieldOnChangeListener(this);
            // Loads the server settings for the device's current configuration id before the views
            // are prepared and bound.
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
        // getView() is null before onCreateView and after the view is destroyed. In that case
        // nothing is enabled or disabled.
        if (getView() == null) {
            return;
        }
        getView().findViewById(R.id.ConfiguracaoFrag_spTipoListaPadrao).setEnabled(pbolHabilita);
        getView().findViewById(R.id.ConfiguracaoFrag_spOrdemLista).setEnabled(pbolHabilita);
    }

    /**
     * The spinners are enabled only when the server configuration is off. The Component extra
     * defaults to 0 when the intent does not carry it.
     */
    private void iniciaComponentes() {

        //Inicializa o comportamento dos objetos na tela
        HabilitaCampos(!mParametros.getUsaConfigServidor());

        //Foca o componente informado na intent
        mComponent = getActivity().getIntent().getIntExtra("Component", 0);

        // A non-zero id may belong to another layout, in which case findViewById returns null.
        if(mComponent != 0 && getView().findViewById(mComponent) != null){
            getView().findViewById(mComponent).requestFocus();
        }
    }

    private void dataBinding() {

        // Removes any trackers registered on the device's server-configuration trackable before
        // the bindings are made.
        mParametros.getInstanceDispositivo().getUsaConfigServidorTrackable().clearTrackers();

        Spinner spinnerTipoLista = (Spinner) getView().findViewById(R.id.ConfiguracaoFrag_spTipoListaPadrao);
        // The adapter lists the TipoLista constants in declaration order, so a spinner position is
        // the constant's ordinal.
        ArrayAdapter<Tipos.TipoLista> adapterTipoLista = new ArrayAdapter<Tipos.TipoLista>(getActivity(), android.R.layout.simple_spinner_item, Tipos.TipoLista.values());
        adapterTipoLista.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spinnerTipoLista.setAdapter(adapterTipoLista);
        // Binds the selected position to TipoListaPadraoInteger in both directions. For example,
        // picking the second entry stores 1, and a stored 0 selects the first constant. The
        // adapter is set before binding so every position has an item.
        UiBinder.bind(new SpinnerPositionPropertyInteger(spinnerTipoLista), mParametros, "TipoListaPadraoInteger", BindingMode.TWO_WAY);

        Spinner spinnerOrdemLista = (Spinner) getView().findViewById(R.id.ConfiguracaoFrag_spOrdemLista);
        ArrayAdapter<Tipos.OrdemLista> adapterOrdemLista = new ArrayAdapter<Tipos.OrdemLista>(getActivity(), android.R.layout.simple_spinner_item, Tipos.OrdemLista.values());
        adapterOrdemLista.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spinnerOrdemLista.setAdapter(adapterOrdemLista);
        // Same two-way position binding for OrdemListaPadraoInteger, using the OrdemLista
        // constants in declaration order.
        UiBinder.bind(new SpinnerPositionPropertyInteger(spinnerOrdemLista), mParametros, "OrdemListaPadraoInteger", BindingMode.TWO_WAY);

    }

    @Override
    public void onDestroy() {
        // mParametros is null if setup failed before it was assigned, and then there are no
        // listeners to remove.
        if(mParametros != null){
            mParametros.getInstanceDispositivo().removeFieldOnChangeListener(this);
            mParametros.setOnChangeConfiguracaoServidorListener(null);
        }

        super.onDestroy();
    }

    /**
     * No view in this fragment registers it as a click listener.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void OnResult(Object pResult, Integer pId) {

    }

    /**
     * Registered on the device instance during setup, but it does not react to any field change.
     */
    @Override
    public void onChange(String pFieldName, Object pFieldValue) {
    }

}
