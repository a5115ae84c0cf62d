/*
 * Edits customer settings in the shared Parametros object from the host activity: the CpfCnpjNulo
 * switch and the customer approval type spinner. On activity creation it registers listeners,
 * loads the server settings for the device's configuration id, sets the enabled state, and then
 * binds both controls two-way. iniciaComponentes enables both controls only when the server
 * configuration is not in use, and HabilitaCampos applies the same flag when it is called later.
 */
package br.com.syrotix.futuravendasexternas.Fragment.configuracoes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import bindroid.BindingMode;
import bindroid.ui.SpinnerPositionPropertyInteger;
import bindroid.ui.SwitchCheckedPropertyBoolean;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;

public class ConfiguracaoClienteFrag extends Fragment implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult, Parametros.IOnChangeUsaConfiguracaoServidorListener, BaseCadastro.FieldOnChangeListener
{
    /**
     * Shared settings object from the host activity. It stays null if setup fails before the
     * assignment, which onDestroy checks for.
     */
    private Parametros mParametros;
    private Integer mCfgServidorIdOriginal;
    private int mComponent;

    /**
     * The host activity must implement this to provide the Parametros instance; otherwise setup
     * stops with an error message.
     */
    public interface Listener
    {
        Parametros onGetParametros();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_configuracao_view_cliente, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        try
        {
            // Any exception in setup, including this one, is shown as an error and skips the rest
            // of the steps.
            if (!(getActivity() instanceof Listener))
                throw new Exception("Interface ConfiguracaoClienteFrag.Listener não implementada.");

            mParametros = ((Listener)getActivity()).onGetParametros();
            mCfgServidorIdOriginal = mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger();
            mParametros.setOnChangeConfiguracaoServidorListener(this);
            mParametros.getInstanceDispositivo().addFieldOnChangeListener(this);

            // Loads the server-side settings for the device's current configuration id before the
            // enabled state is computed.
            mParametros.getInstanceServidor().LoadDB(mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger());

            iniciaComponentes();
            dataBinding();
        }
        catch (Exception e) { MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO); }
    }

    private void iniciaComponentes()
    {
        HabilitaCampos(!mParametros.getUsaConfigServidor());

        // Focuses the view whose id came in the "Component" extra; 0 means no view is to be
        // focused.
        if ((mComponent = getActivity().getIntent().getIntExtra("Component", 0)) != 0)
            getView().findViewById(mComponent).requestFocus();
    }

    private void dataBinding()
    {
        // Clears the trackers on the server-configuration trackable before the bindings below are
        // created.
        mParametros.getInstanceDispositivo().getUsaConfigServidorTrackable().clearTrackers();

        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch)getView().findViewById(R.id.ConfiguracaoFrag_swPermiteCPFCNPJNulo)), mParametros, "CpfCnpjNulo", BindingMode.TWO_WAY);

        Spinner spinnerTipos = (Spinner)getView().findViewById(R.id.ConfiguracaoFrag_spAprovacaoClientes);
        ArrayAdapter<ParametrosTipos.AprovacaoClientesTipo> adapterTipos = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, ParametrosTipos.AprovacaoClientesTipo.values());
        adapterTipos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTipos.setAdapter(adapterTipos);
        // Looks up the same spinner again by its id. The bound position indexes
        // ParametrosTipos.AprovacaoClientesTipo.values(), the array the adapter was built from.
        UiBinder.bind(new SpinnerPositionPropertyInteger((Spinner)getView().findViewById(R.id.ConfiguracaoFrag_spAprovacaoClientes)), mParametros, "AprovacaoClientesInteger", BindingMode.TWO_WAY);
    }

    @Override
    public void OnResult(Object value, Integer result)
    {
    }

    @Override
    public void onClick(View v)
    {
    }

    /**
     * Registered as a device field listener but reacts to no field; neither control here depends
     * on another field.
     */
    @Override
    public void onChange(String fieldName, Object newValue)
    {
    }

    @Override
    public void HabilitaCampos(boolean enable)
    {
        // Returns early if the view does not exist yet or has been destroyed.
        if (getView() == null) return;

        getView().findViewById(R.id.ConfiguracaoFrag_swPermiteCPFCNPJNulo).setEnabled(enable);
        getView().findViewById(R.id.ConfiguracaoFrag_spAprovacaoClientes).setEnabled(enable);
    }

    @Override
    public void onDestroy()
    {
        // Removes the listeners only if setup got as far as obtaining Parametros.
        if (mParametros != null)
        {
            mParametros.getInstanceDispositivo().removeFieldOnChangeListener(this);
            mParametros.setOnChangeConfiguracaoServidorListener(null);
        }
        super.onDestroy();
    }
}
