/*
 * Edits the order write-off settings kept in a shared Parametros object, which it gets from the
 * host activity. When the activity is created, the fragment registers for server-configuration and
 * device-field changes and loads the server settings for the device's configuration id. It then
 * sets which controls are enabled and binds switches, a spinner and a numeric field two-way to
 * Parametros properties. Which controls are enabled depends on two things: whether the server
 * configuration is in use, and the current write-off use flag and type. These are checked again
 * when those device fields change, and onDestroy removes both listeners.
 */
package br.com.syrotix.futuravendasexternas.Fragment.configuracoes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import bindroid.BindingMode;
import bindroid.ui.EditTextTextPropertyInteger;
import bindroid.ui.SpinnerPositionPropertyInteger;
import bindroid.ui.SwitchCheckedPropertyBoolean;
import bindroid.ui.SwitchCheckedPropertyInteger;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.geral.Tipos;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Parametros;

public class ConfiguracaoBaixaPedidoFrag extends Fragment implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult, Parametros.IOnChangeUsaConfiguracaoServidorListener, BaseCadastro.FieldOnChangeListener
{
    /**
     * Shared settings object from the host activity, and the target of every binding. It stays
     * null if setup fails before the assignment, which onDestroy checks for.
     */
    private Parametros mParametros;
    /**
     * Configuration id that the device instance held when the screen opened.
     */
    private Integer mCfgServidorIdOriginal;
    /**
     * View id taken from the "Component" intent extra; 0 means no view is to be focused.
     */
    private int mComponent;

    /**
     * The host activity must implement this to hand over the Parametros instance; otherwise setup
     * stops with an error message.
     */
    public interface Listener
    {
        Parametros onGetParametros();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_configuracao_view_baixapedido, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        try
        {
            // Any failure here, including this one, goes to the catch below, which shows the error
            // and skips the remaining setup steps.
            if (!(getActivity() instanceof Listener))
                throw new Exception("Interface ConfiguracaoBaixaPedidoFrag.Listener não implementada.");

            mParametros = ((Listener)getActivity()).onGetParametros();
            mCfgServidorIdOriginal = mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger();
            // Listeners are registered before loading and binding, so changes made by the bindings
            // are reported back to onChange.
            mParametros.setOnChangeConfiguracaoServidorListener(this);
            mParametros.getInstanceDispositivo().addFieldOnChangeListener(this);

            // Loads the server-side settings for the configuration id the device currently points
            // to, before enabled states are computed from them.
            mParametros.getInstanceServidor().LoadDB(mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger());

            iniciaComponentes();
            dataBinding();
        }
        catch (Exception e) { MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO); }
    }

    private void iniciaComponentes()
    {
        HabilitaCampos(!mParametros.getUsaConfigServidor());

        // Assigns and tests in one step. A caller such as the search screen can pass a view id so
        // that this screen opens with that control focused.
        if ((mComponent = getActivity().getIntent().getIntExtra("Component", 0)) != 0)
            getView().findViewById(mComponent).requestFocus();
    }

    private void dataBinding()
    {
        // Clears the trackers on the device's server-configuration trackable before the new
        // bindings are created.
        mParametros.getInstanceDispositivo().getUsaConfigServidorTrackable().clearTrackers();

        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch)getView().findViewById(R.id.ConfiguracaoFrag_swTrocaOperador)), mParametros, "ControleTrocaOperador", BindingMode.TWO_WAY);
        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch)getView().findViewById(R.id.ConfiguracaoFrag_swControlaCaixa)), mParametros, "ControleCaixa", BindingMode.TWO_WAY);

        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch)getView().findViewById(R.id.ConfiguracaoFrag_swPedidoBaixaUtiliza)), mParametros, "PedidoBaixaUtiliza", BindingMode.TWO_WAY);
        // An integer property shown as a switch, through SwitchCheckedPropertyInteger instead of
        // the boolean variant.
        UiBinder.bind(new SwitchCheckedPropertyInteger((Switch)getView().findViewById(R.id.ConfiguracaoFrag_swPedidoBaixaAutomatica)), mParametros, "TipoPedidoBaixaAutomaticaInteger", BindingMode.TWO_WAY);

        Spinner spinnerPedidoBaixa = getView().findViewById(R.id.ConfiguracaoFrag_spPedidoBaixaTipo);
        ArrayAdapter<Tipos.PedidoBaixaTipo> adapterPedidoBaixa = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, Tipos.PedidoBaixaTipo.values());
        adapterPedidoBaixa.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spinnerPedidoBaixa.setAdapter(adapterPedidoBaixa);
        // Spinner position is an index into Tipos.PedidoBaixaTipo.values(), the same array the
        // adapter was built from, so its order has to match the integer values the property
        // expects.
        UiBinder.bind(new SpinnerPositionPropertyInteger(spinnerPedidoBaixa), mParametros, "TipoPedidoBaixaInteger", BindingMode.TWO_WAY);

        UiBinder.bind(new EditTextTextPropertyInteger((EditText)getView().findViewById(R.id.ConfiguracaoFrag_edPedidoBaixaNroCaixa)), mParametros, "PedidoBaixaNroCaixa", BindingMode.TWO_WAY);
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
     * Reacts only to the device fields for write-off use and write-off type, since those drive
     * which dependent controls are enabled.
     */
    @Override
    public void onChange(String fieldName, Object newValue)
    {
        if (FuncoesUteis.stringIn(fieldName, "pedido_baixa_utiliza", "pedido_baixa_tipo"))
            setCamposBaixaPedidoEnabled();
    }

    /**
     * Listener method that receives the server-configuration state; iniciaComponentes passes true
     * when the device's own settings are in use.
     */
    @Override
    public void HabilitaCampos(boolean enable)
    {
        // The callback can arrive before the view exists or after it is gone; in that case nothing
        // is changed.
        if (getView() == null) return;

        getView().findViewById(R.id.ConfiguracaoFrag_swPedidoBaixaUtiliza).setEnabled(enable);
        getView().findViewById(R.id.ConfiguracaoFrag_swPedidoBaixaAutomatica).setEnabled(enable);
        getView().findViewById(R.id.ConfiguracaoFrag_swTrocaOperador).setEnabled(enable);
        getView().findViewById(R.id.ConfiguracaoFrag_swControlaCaixa).setEnabled(enable);
        getView().findViewById(R.id.ConfiguracaoFrag_spPedidoBaixaTipo).setEnabled(enable);

        // Runs after the blanket enable, so the dependent controls get their finer state on top of
        // it.
        setCamposBaixaPedidoEnabled();
    }

    /**
     * Enables controls from the current settings. For example, with server configuration off,
     * write-off in use and type PDV_CONTROLE_CAIXA, all four switches and the spinner are on and
     * the box number field is off. With type PDV, the automatic switch, spinner and box number
     * field are on, and the two cash-control switches are off.
     */
    private void setCamposBaixaPedidoEnabled()
    {
        getView().findViewById(R.id.ConfiguracaoFrag_swPedidoBaixaAutomatica).setEnabled(!mParametros.getUsaConfigServidor() && mParametros.getPedidoBaixaUtiliza());
        getView().findViewById(R.id.ConfiguracaoFrag_spPedidoBaixaTipo).setEnabled(!mParametros.getUsaConfigServidor() && mParametros.getPedidoBaixaUtiliza());

        getView().findViewById(R.id.ConfiguracaoFrag_swTrocaOperador).setEnabled(!mParametros.getUsaConfigServidor() && mParametros.getPedidoBaixaUtiliza() && mParametros.getTipoPedidoBaixa() == Tipos.PedidoBaixaTipo.PDV_CONTROLE_CAIXA);
        getView().findViewById(R.id.ConfiguracaoFrag_swControlaCaixa).setEnabled(!mParametros.getUsaConfigServidor() && mParametros.getPedidoBaixaUtiliza() && mParametros.getTipoPedidoBaixa() == Tipos.PedidoBaixaTipo.PDV_CONTROLE_CAIXA);

        // This one depends only on write-off use and type PDV and does not read the
        // server-configuration flag.
        getView().findViewById(R.id.ConfiguracaoFrag_edPedidoBaixaNroCaixa).setEnabled(mParametros.getPedidoBaixaUtiliza() && mParametros.getTipoPedidoBaixa() == Tipos.PedidoBaixaTipo.PDV);
    }

    @Override
    public void onDestroy()
    {
        // Skips cleanup when setup never obtained Parametros, so there is nothing registered to
        // remove.
        if (mParametros != null)
        {
            mParametros.getInstanceDispositivo().removeFieldOnChangeListener(this);
            mParametros.setOnChangeConfiguracaoServidorListener(null);
        }
        super.onDestroy();
    }
}
