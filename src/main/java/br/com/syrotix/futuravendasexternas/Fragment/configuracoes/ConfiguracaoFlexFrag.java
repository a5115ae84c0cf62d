/*
 * Edits the flex pricing settings in the shared Parametros object from the host activity. These
 * are the use of the flex system, a default flex price table chosen through a Getlookup view, and
 * the flex discount limit type. Setup registers listeners, loads the server settings for the
 * device's configuration id, sets the enabled state, and then binds the controls. The price table
 * view has two bindings on one control: the table id, two-way with the FOCUS blinding option, and
 * its description, one-way for display.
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
import bindroid.ui.AutofitTextViewTextPropertyInteger;
import bindroid.ui.SpinnerPositionPropertyInteger;
import bindroid.ui.SwitchCheckedPropertyBoolean;
import bindroid.ui.UiBinder;
import bindroid.utils.Property;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.geral.Tipos;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.Getlookup;

import melbeTec.model.geral.Parametros;

public class ConfiguracaoFlexFrag extends Fragment implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult, Parametros.IOnChangeUsaConfiguracaoServidorListener, BaseCadastro.FieldOnChangeListener
{
    /**
     * Shared settings object from the host activity. It stays null if setup fails early, which
     * onDestroy checks for.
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
        return inflater.inflate(R.layout.fragment_configuracao_view_flex, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        try
        {
            // Every setup failure ends up in the catch below, which shows the message and skips
            // the remaining steps.
            if (!(getActivity() instanceof Listener))
                throw new Exception("Interface ConfiguracaoFlexFrag.Listener não implementada.");

            mParametros = ((Listener)getActivity()).onGetParametros();
            mCfgServidorIdOriginal = mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger();
            mParametros.setOnChangeConfiguracaoServidorListener(this);
            mParametros.getInstanceDispositivo().addFieldOnChangeListener(this);

            // Server settings for the device's current configuration id are loaded before any
            // enabled state is decided.
            mParametros.getInstanceServidor().LoadDB(mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger());

            iniciaComponentes();
            dataBinding();
        }
        catch (Exception e) { MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO); }
    }

    private void iniciaComponentes()
    {
        // Fields start editable only while the device's own settings are in use.
        HabilitaCampos(!mParametros.getUsaConfigServidor());

        // Focuses the control whose view id came in the "Component" extra, as sent by the search
        // screen; 0 means no control is to be focused.
        if ((mComponent = getActivity().getIntent().getIntExtra("Component", 0)) != 0)
            getView().findViewById(mComponent).requestFocus();
    }

    private void dataBinding()
    {
        // Clears the trackers on the server-configuration trackable before the bindings below are
        // created.
        mParametros.getInstanceDispositivo().getUsaConfigServidorTrackable().clearTrackers();

        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch)getView().findViewById(R.id.ConfiguracaoFrag_swUtilizaFlex)), mParametros, "UtilizaSistemaFlex", BindingMode.TWO_WAY);
        // Binds the selected table's integer id to the lookup view two-way, using the FOCUS
        // blinding option.
        UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup)getView().findViewById(R.id.ConfiguracaoFrag_BtnTabelaPrecoFlex), Property.OnBlinding.FOCUS), mParametros, "TabelaPrecoFlexPadraoInteger", BindingMode.TWO_WAY);
        // One-way binding of the table description into the same view's AutoFitTextViewText
        // property, so the display follows the id without writing text back.
        UiBinder.bind(getView(), R.id.ConfiguracaoFrag_BtnTabelaPrecoFlex, "AutoFitTextViewText", mParametros, "TabelaPrecoFlexPadraoDescricao", BindingMode.ONE_WAY);

        Spinner spinnerLimiteDesc = (Spinner)getView().findViewById(R.id.ConfiguracaoFrag_spLimiteDescFlex);
        ArrayAdapter<Tipos.TipoLimiteDescontoFlex> adapterLimiteDesc = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, Tipos.TipoLimiteDescontoFlex.values());
        adapterLimiteDesc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLimiteDesc.setAdapter(adapterLimiteDesc);
        // The bound position indexes Tipos.TipoLimiteDescontoFlex.values(), the same array given
        // to the adapter.
        UiBinder.bind(new SpinnerPositionPropertyInteger(spinnerLimiteDesc), mParametros, "LimiteDescontoFlexInteger", BindingMode.TWO_WAY);
    }

    @Override
    public void OnResult(Object value, Integer result)
    {
    }

    @Override
    public void onClick(View v)
    {
    }

    @Override
    public void onChange(String fieldName, Object newValue)
    {
    }

    /**
     * Turns all three flex controls on or off together through FuncoesUteis.SetEnableAllItens,
     * with no dependencies between fields.
     */
    @Override
    public void HabilitaCampos(boolean enable)
    {
        // Returns early when the view does not exist yet or is already gone.
        if (getView() == null) return;

        FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.ConfiguracaoFrag_swUtilizaFlex), enable);
        FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.ConfiguracaoFrag_BtnTabelaPrecoFlex), enable);
        FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.ConfiguracaoFrag_spLimiteDescFlex), enable);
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
