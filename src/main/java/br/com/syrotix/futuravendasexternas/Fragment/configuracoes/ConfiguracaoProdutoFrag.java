/*
 * Shows and edits product settings held in the Parametros the host activity supplies: three
 * switches and six integer fields. Setup follows the same order as ConfiguracaoPadraoFrag: take
 * Parametros from the Listener, record the device's config id, register listeners, load the server
 * instance, set enabled state and focus, then bind. The click, lookup-result and field-change
 * callbacks are empty here, so toggling the server flag runs no server-config step from this
 * fragment.
 */
package br.com.syrotix.futuravendasexternas.Fragment.configuracoes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import bindroid.BindingMode;
import bindroid.ui.EditTextTextPropertyInteger;
import bindroid.ui.SwitchCheckedPropertyBoolean;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Parametros;

public class ConfiguracaoProdutoFrag extends Fragment implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult, Parametros.IOnChangeUsaConfiguracaoServidorListener, BaseCadastro.FieldOnChangeListener{

    /**
     * Shared with the host activity; null until onActivityCreated finds the Listener, which is why
     * onDestroy checks it.
     */
    private Parametros mParametros;
    private int mComponent;
    private Integer mCfgServidorIdOriginal;

    /**
     * The host activity must implement this to supply Parametros; otherwise setup stops with an
     * error message.
     */
    public interface Listener{
        Parametros onGetParametros();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_configuracao_view_produto, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            if (getActivity() instanceof Listener) {
                mParametros = ((Listener) getActivity()).onGetParametros();
                mCfgServidorIdOriginal = mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger();
                mParametros.setOnChangeConfiguracaoServidorListener(this);
                // onDestroy removes this registration along with the server-config listener.
                mParametros.getInstanceDispositivo().addFieldOnChangeListener(this);
                // Loads the server-side settings for the device's current config id before the
                // fields are enabled and bound.
                mParametros.getInstanceServidor().LoadDB(mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger());
                iniciaComponentes();
                dataBinding();
            } else
                throw new Exception("Interface ConfiguracaoProdutoFrag.Listener não implementada.");
        } catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    private void iniciaComponentes() {

        // Hands the two row layouts to FuncoesUteis.setOnClickSwitch; the cast requires each id to
        // be a ViewGroup.
        FuncoesUteis.setOnClickSwitch((ViewGroup) getView().findViewById(R.id.ConfiguracaoFrag_lyAgrupamentoProdutos));
        FuncoesUteis.setOnClickSwitch((ViewGroup) getView().findViewById(R.id.ConfiguracaoFrag_lyUtilizaProdutoCodigoCaixa));
        // Fields start editable only while the device's own settings are in use.
        HabilitaCampos(!mParametros.getUsaConfigServidor());
        // An id from the "Component" extra that is not in this layout makes findViewById return
        // null, so requestFocus throws and dataBinding never runs.
        mComponent = getActivity().getIntent().getIntExtra("Component", 0);
        if(mComponent != 0)
            getView().findViewById(mComponent).requestFocus();
    }

    private void dataBinding() {
        // Clears the trackers on the device's UsaConfigServidor trackable before the bindings
        // below are created.
        mParametros.getInstanceDispositivo().getUsaConfigServidorTrackable().clearTrackers();
        // The three switches bind two-way to Parametros booleans.
        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch)getView().findViewById(R.id.ConfiguracaoFrag_swAgrupamentoProduto)), mParametros, "AgrupamentoProduto", BindingMode.TWO_WAY);
        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch)getView().findViewById(R.id.ConfiguracaoFrag_swUtilizaProdutoCodigoCaixa)), mParametros, "UtilizaProdutoCodigoCaixa", BindingMode.TWO_WAY);
        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch)getView().findViewById(R.id.ConfiguracaoFrag_swCodigoFormatado)), mParametros, "UtilizaCbFormatado", BindingMode.TWO_WAY);
        // The six edit texts bind two-way as integers; EditTextTextPropertyInteger converts
        // between the text and the value.
        UiBinder.bind(new EditTextTextPropertyInteger((EditText)getView().findViewById(R.id.ConfiguracaoFrag_edValorInicio)), mParametros, "CbValorIni", BindingMode.TWO_WAY);
        UiBinder.bind(new EditTextTextPropertyInteger((EditText)getView().findViewById(R.id.ConfiguracaoFrag_edValorFinal)), mParametros, "CbValorFim", BindingMode.TWO_WAY);
        UiBinder.bind(new EditTextTextPropertyInteger((EditText)getView().findViewById(R.id.ConfiguracaoFrag_edPesoInicio)), mParametros, "CbPesoIni", BindingMode.TWO_WAY);
        UiBinder.bind(new EditTextTextPropertyInteger((EditText)getView().findViewById(R.id.ConfiguracaoFrag_edPesoFinal)), mParametros, "CbPesoFim", BindingMode.TWO_WAY);
        UiBinder.bind(new EditTextTextPropertyInteger((EditText)getView().findViewById(R.id.ConfiguracaoFrag_edCodigoInicio)), mParametros, "CbCodigoProdIni", BindingMode.TWO_WAY);
        UiBinder.bind(new EditTextTextPropertyInteger((EditText)getView().findViewById(R.id.ConfiguracaoFrag_edCodigoFinal)), mParametros, "CbCodigoProdFim", BindingMode.TWO_WAY);
    }

    /**
     * No view in this fragment is given this listener, so there is nothing to dispatch.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * This screen opens no queries, so there are no results to handle.
     */
    @Override
    public void OnResult(Object itemSelecionado, Integer idComponente) {}

    @Override
    public void HabilitaCampos(boolean editable) {
        // The listeners stay registered until onDestroy, which runs after the view is destroyed,
        // so a call without a view does nothing.
        if(getView() == null)
            return;

        // Toggles all nine bound controls, the three switches and the six edit texts.
        getView().findViewById(R.id.ConfiguracaoFrag_swAgrupamentoProduto).setEnabled(editable);
        getView().findViewById(R.id.ConfiguracaoFrag_swUtilizaProdutoCodigoCaixa).setEnabled(editable);
        getView().findViewById(R.id.ConfiguracaoFrag_swCodigoFormatado).setEnabled(editable);
        getView().findViewById(R.id.ConfiguracaoFrag_edCodigoInicio).setEnabled(editable);
        getView().findViewById(R.id.ConfiguracaoFrag_edCodigoFinal).setEnabled(editable);
        getView().findViewById(R.id.ConfiguracaoFrag_edValorInicio).setEnabled(editable);
        getView().findViewById(R.id.ConfiguracaoFrag_edValorFinal).setEnabled(editable);
        getView().findViewById(R.id.ConfiguracaoFrag_edPesoInicio).setEnabled(editable);
        getView().findViewById(R.id.ConfiguracaoFrag_edPesoFinal).setEnabled(editable);
    }

    /**
     * No device field change triggers any action here, including the server-config flag.
     */
    @Override
    public void onChange(String keyField, Object value) {}

    @Override
    public void onDestroy() {
        // mParametros is null when the Listener check failed, and in that case nothing was
        // registered.
        if(mParametros != null) {
            mParametros.getInstanceDispositivo().removeFieldOnChangeListener(this);
            mParametros.setOnChangeConfiguracaoServidorListener(null);
        }
        super.onDestroy();
    }
}
