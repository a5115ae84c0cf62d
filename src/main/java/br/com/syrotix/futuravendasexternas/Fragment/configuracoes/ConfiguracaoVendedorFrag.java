/*
 * Shows the salesperson-visibility settings and binds two spinners two-way to properties of the
 * Parametros that the host activity supplies through Listener. onActivityCreated gets Parametros,
 * registers the listeners and loads the server instance for the device's configuration id. It then
 * sets the enabled state and focus before creating the bindings. HabilitaCampos toggles both
 * spinners together, and onDestroy removes both listener registrations.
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
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;

public class ConfiguracaoVendedorFrag extends Fragment implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult, Parametros.IOnChangeUsaConfiguracaoServidorListener, BaseCadastro.FieldOnChangeListener
{
    /**
     * O Activity Pai implementa essa interface para receber esses metodos
     */
    public interface Listener
    {
        /**
         * Must be implemented by the host activity; when it is not, onActivityCreated shows an
         * error instead of continuing.
         */
        Parametros onGetParametros();
    }

    /**
     * Null until the Listener check passes; onDestroy relies on that to skip unregistering.
     */
    private Parametros mParametros;
    private int mComponent;
    private Integer mCfgServidorIdOriginal;

    public ConfiguracaoVendedorFrag() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_configuracao_view_vendedor, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Any exception here is shown as an error message and stops the remaining setup steps,
        // including the bindings.
        try
        {
            if (!(getActivity() instanceof Listener))
                throw new Exception("Interface ConfiguracaoVendedorFrag.Listener não implementada.");
            mParametros = ((Listener)getActivity()).onGetParametros();
            // Read before the listeners are registered and before LoadDB, so it keeps the
            // configuration id the screen opened (or was made again) with.
            mCfgServidorIdOriginal = mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger();

            mParametros.setOnChangeConfiguracaoServidorListener(this);
            mParametros.getInstanceDispositivo().addFieldOnChangeListener(this);

            // Runs after both registrations and before iniciaComponentes, which reads
            // getUsaConfigServidor.
            mParametros.getInstanceServidor().LoadDB(mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger());

            iniciaComponentes();
            dataBinding();
        }
        catch (Exception ex)
        {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Todos os componentes da view serão iniciados nesse metodo.
     */
    private void iniciaComponentes()
    {
        // Both spinners are enabled only when getUsaConfigServidor returns false.
        HabilitaCampos(!mParametros.getUsaConfigServidor());

        // A missing extra gives 0, which skips focusing; any other value is looked up as a view id
        // in this fragment's layout.
        mComponent = getActivity().getIntent().getIntExtra("Component", 0);
        if (mComponent != 0)
            getView().findViewById(mComponent).requestFocus();
    }

    private void dataBinding()
    {
        mParametros.getInstanceDispositivo().getUsaConfigServidorTrackable().clearTrackers();

        Spinner spinner;
        ArrayAdapter adapter;

        spinner = (Spinner)getView().findViewById(R.id.ConfiguracaoFrag_spVendedorVisualiza);
        // Bound by position over values() in declaration order, so the stored integer is the index
        // of the chosen VisualizacaoVendedorTipo constant, e.g. 0 selects the first one.
        adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, ParametrosTipos.VisualizacaoVendedorTipo.values());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        UiBinder.bind(new SpinnerPositionPropertyInteger(spinner), mParametros, "VendedorVisualizaClientesInteger", BindingMode.TWO_WAY);

        spinner = (Spinner)getView().findViewById(R.id.ConfiguracaoFrag_spVendedorVisualizaVendas);
        adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, ParametrosTipos.VisualizacaoVendasVendedorTipo.values());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Looks the spinner up again rather than reusing the variable; it is the same view.
        UiBinder.bind(new SpinnerPositionPropertyInteger((Spinner)getView().findViewById(R.id.ConfiguracaoFrag_spVendedorVisualizaVendas)), mParametros, "VendedorVisualizaVendasInteger", BindingMode.TWO_WAY);
    }

    /**
     * Habilita ou desabilita os campos da view.
     * @param enabled
     */
    @Override
    public void HabilitaCampos(boolean enabled)
    {
        // Returns early when no view exists, since this override can be reached while the view is
        // absent.
        if (getView() == null)
            return;

        // Lists the same two spinners that dataBinding binds; a new bound control needs a line
        // here too.
        getView().findViewById(R.id.ConfiguracaoFrag_spVendedorVisualiza).setEnabled(enabled);
        getView().findViewById(R.id.ConfiguracaoFrag_spVendedorVisualizaVendas).setEnabled(enabled);
    }

    /**
     * Required by View.OnClickListener; clicks do nothing here.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Metodo chamado apos a abertura de alguma consulta dinâmica.
     * @param item
     * @param instanceRefID quando o 'DinamicaConsultaView' contem parametrizacao da consulta dinamica, o 'instanceRefID' contem o id da instancia.
     */
    @Override
    public void OnResult(Object item, Integer instanceRefID)
    {
    }

    /*
    *  Listener para saber quando um campo do cadastro mudou.
    */
    public void onChange(String fieldName, Object newValue)
    {

    }

    @Override
    public void onDestroy()
    {
        // Null when onActivityCreated failed before fetching Parametros, in which case there is
        // nothing to unregister.
        if (mParametros != null)
        {
            mParametros.getInstanceDispositivo().removeFieldOnChangeListener(this);
            mParametros.setOnChangeConfiguracaoServidorListener(null);
        }
        super.onDestroy();
    }
}
