/*
 * Shows and edits the default company, order type and price table, plus two switches, all held in
 * the Parametros the host activity supplies, and reacts when the server-configuration flag
 * changes. onActivityCreated records the device's current config id, registers the fragment for
 * field changes, loads the server instance, sets enabled state and focus, then binds the views.
 * Lookup clicks open ConsultaView queries whose picks come back through OnResult and are written
 * into Parametros. A change to the usa_config_servidor field reaches onChange and runs
 * onSetUsaConfigServidor, and onDestroy unregisters both listeners.
 */
package br.com.syrotix.futuravendasexternas.Fragment.configuracoes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import bindroid.BindingMode;
import bindroid.ui.AutofitTextViewTextPropertyInteger;
import bindroid.ui.SwitchCheckedPropertyBoolean;
import bindroid.ui.UiBinder;
import bindroid.utils.Property;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.Getlookup;

import melbeTec.geral.ControleConfiguracaoServidor;
import melbeTec.model.geral.Parametros;
import melbeTec.view.ConsultaView;

public class ConfiguracaoPadraoFrag extends Fragment implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult, Parametros.IOnChangeUsaConfiguracaoServidorListener, BaseCadastro.FieldOnChangeListener {

    /**
     * Shared with the host activity, which supplies it. It stays null until onActivityCreated
     * finds the Listener, which is why onDestroy checks it.
     */
    protected Parametros mParametros;
    /**
     * Resource id from the Intent extra "Component", 0 when the extra is absent; a non-zero id
     * gets focus when the screen starts.
     */
    private int mComponent;
    private Integer mCfgServidorIdOriginal;

    /**
     * The host activity must implement this; otherwise onActivityCreated shows an error and no
     * field gets bound.
     */
    public interface Listener {
        Parametros onGetParametros();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_configuracao_view_padroes, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (getActivity() instanceof Listener) {
                mParametros = ((Listener) getActivity()).onGetParametros();
                // The id present when the screen opened or was made again may be null.
                // onSetUsaConfigServidor uses it to decide whether turning the flag off should
                // clear the id.
                mCfgServidorIdOriginal = mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger();
                mParametros.setOnChangeConfiguracaoServidorListener(this);
                // Device field changes now arrive in onChange; onDestroy removes this
                // registration.
                mParametros.getInstanceDispositivo().addFieldOnChangeListener(this);
                // Loads the server-side settings for the device's current config id before the
                // fields are enabled and bound.
                mParametros.getInstanceServidor().LoadDB(mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger());
                // iniciaComponentes runs before dataBinding, so enabled state and initial focus
                // are set before any value is bound.
                iniciaComponentes();
                dataBinding();
            } else
                throw new Exception("Interface ConfiguracaoPadraoFrag.Listener não implementada.");
        } catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Flag off: the config id is cleared only if there was none when the screen opened or was
     * made again; an existing id is kept. Flag on: ControleConfiguracaoServidor runs. Success
     * reloads the server instance with the device's current id, and cancel or error sets the flag
     * back to false.
     */
    private void onSetUsaConfigServidor() {
        try {
            if (!mParametros.getUsaConfigServidor()) {
                if(mCfgServidorIdOriginal == null) {
                    mParametros.getInstanceDispositivo().setConfiguracaoMobileInteger(null);
                }
                return;
            }
            // The callbacks below run once ControleConfiguracaoServidor finishes with the device
            // instance it was given.
            ControleConfiguracaoServidor.execute(getActivity(), mParametros.getInstanceDispositivo(), true, new ControleConfiguracaoServidor.Listener() {
                @Override
                public void onSucesso() {
                    try {
                        // Reads the id again rather than reusing the one read at startup, so the
                        // reload follows whatever the device instance holds after success.
                        mParametros.getInstanceServidor().LoadDB(mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger());
                    } catch (Exception e) {
                        MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                    }
                }

                @Override
                public void onCancel() {
                    mParametros.setUsaConfigServidor(false);
                }

                @Override
                public void onErro(Exception e) {
                    mParametros.setUsaConfigServidor(false);
                    MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                }
            });
        } catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    private void iniciaComponentes() {
        // Only the three lookups get click handling here; the switches are driven by their
        // bindings.
        getView().findViewById(R.id.ConfiguracaoFrag_lkpEmpresa).setOnClickListener(this);
        getView().findViewById(R.id.ConfiguracaoFrag_lkpTipoPedido).setOnClickListener(this);
        getView().findViewById(R.id.ConfiguracaoFrag_lkpTabelaPreco).setOnClickListener(this);
        // Fields start editable only while the device's own settings are in use.
        HabilitaCampos(!mParametros.getUsaConfigServidor());
        // A non-zero id that is not in this layout makes findViewById return null, so requestFocus
        // throws and onActivityCreated shows the error without running dataBinding.
        mComponent = getActivity().getIntent().getIntExtra("Component", 0);
        if (mComponent != 0)
            getView().findViewById(mComponent).requestFocus();
    }

    private void dataBinding() {
        // Clears the trackers on the device's UsaConfigServidor trackable before the bindings
        // below are created.
        mParametros.getInstanceDispositivo().getUsaConfigServidorTrackable().clearTrackers();
        // Each lookup gets two bindings: its integer id two-way with the FOCUS blinding mode, and
        // its description one-way into the lookup's displayed text.
        UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.ConfiguracaoFrag_lkpEmpresa), Property.OnBlinding.FOCUS), mParametros, "EmpresaInteger", BindingMode.TWO_WAY);
        UiBinder.bind(getView(), R.id.ConfiguracaoFrag_lkpEmpresa, "AutoFitTextViewText", mParametros, "EmpresaFantasia", BindingMode.ONE_WAY);
        UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.ConfiguracaoFrag_lkpTipoPedido), Property.OnBlinding.FOCUS), mParametros, "TipoPedidoInteger", BindingMode.TWO_WAY);
        UiBinder.bind(getView(), R.id.ConfiguracaoFrag_lkpTipoPedido, "AutoFitTextViewText", mParametros, "TipoPedidoDescricao", BindingMode.ONE_WAY);
        UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.ConfiguracaoFrag_lkpTabelaPreco), Property.OnBlinding.FOCUS), mParametros, "TabelaPrecoPadraoInteger", BindingMode.TWO_WAY);
        UiBinder.bind(getView(), R.id.ConfiguracaoFrag_lkpTabelaPreco, "AutoFitTextViewText", mParametros, "TabelaPrecoPadraoDescricao", BindingMode.ONE_WAY);
        // The switches bind two-way straight to Parametros booleans.
        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch) getView().findViewById(R.id.ConfiguracaoFrag_swBloquearDadosPadrao)), mParametros, "BloquearDadosPadrao", BindingMode.TWO_WAY);
        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch) getView().findViewById(R.id.ConfiguracaoFrag_swMultiEmpresa)), mParametros, "MultiEmpresa", BindingMode.TWO_WAY);
    }

    @Override
    public void onClick(View v) {
        // Each lookup opens its own query and passes the clicked view and this fragment, so the
        // pick returns through OnResult; other ids are ignored.
        switch (v.getId()) {
            case R.id.ConfiguracaoFrag_lkpEmpresa:
                ConsultaView.ConsultaEmpresa(v, getActivity(), this);
                break;
            case R.id.ConfiguracaoFrag_lkpTipoPedido:
                ConsultaView.TipoPedidoVenda(v, getActivity(), this);
                break;
            case R.id.ConfiguracaoFrag_lkpTabelaPreco:
                ConsultaView.TabelaPreco(v, getActivity(), this);
                break;
        }
    }

    @Override
    public void OnResult(Object itemSelecionado, Integer idComponente) {
        try {
            // idComponente names the lookup that opened the query. A null value throws on unboxing
            // and is reported by the catch, and an unknown id changes nothing.
            switch (idComponente) {
                case R.id.ConfiguracaoFrag_lkpEmpresa:
                    // The selection must be an Integer id; any other type fails the cast and ends
                    // in the error message.
                    mParametros.setEmpresaInteger((Integer) itemSelecionado);
                    ((Getlookup) getView().findViewById(R.id.ConfiguracaoFrag_lkpEmpresa)).getEditText().requestFocus();
                    break;
                case R.id.ConfiguracaoFrag_lkpTipoPedido:
                    mParametros.setTipoPedidoInteger((Integer) itemSelecionado);
                    ((Getlookup) getView().findViewById(R.id.ConfiguracaoFrag_lkpTipoPedido)).getEditText().requestFocus();
                    break;
                case R.id.ConfiguracaoFrag_lkpTabelaPreco:
                    mParametros.setTabelaPrecoPadraoInteger((Integer) itemSelecionado);
                    ((Getlookup) getView().findViewById(R.id.ConfiguracaoFrag_lkpTabelaPreco)).getEditText().requestFocus();
                    break;
            }
        } catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    @Override
    public void HabilitaCampos(boolean editable) {
        // The listeners stay registered until onDestroy, which runs after the view is destroyed,
        // so a call without a view does nothing.
        if (getView() == null)
            return;
        // Lookups are toggled through FuncoesUteis.SetEnableAllItens and the switches directly
        // with setEnabled.
        FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.ConfiguracaoFrag_lkpEmpresa), editable);
        FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.ConfiguracaoFrag_lkpTipoPedido), editable);
        FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.ConfiguracaoFrag_lkpTabelaPreco), editable);
        getView().findViewById(R.id.ConfiguracaoFrag_swMultiEmpresa).setEnabled(editable);
        getView().findViewById(R.id.ConfiguracaoFrag_swBloquearDadosPadrao).setEnabled(editable);
    }

    @Override
    public void onChange(String keyField, Object value) {
        // The match ignores case, and every other field change is ignored.
        if (keyField.equalsIgnoreCase("usa_config_servidor")) {
            onSetUsaConfigServidor();
        }
    }

    @Override
    public void onDestroy() {
        // mParametros is null when the Listener check failed, and in that case nothing was
        // registered.
        if (mParametros != null) {
            mParametros.getInstanceDispositivo().removeFieldOnChangeListener(this);
            mParametros.setOnChangeConfiguracaoServidorListener(null);
        }
        super.onDestroy();
    }
}
