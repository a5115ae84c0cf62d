/*
 * Shows the client's negativation history as a read-only list, taking the record from the host
 * activity just like the address fragment. On activity creation it binds the record's
 * NegativacaoListItens ONE_WAY to the list view's adapter, then applies the stored enabled flag.
 */
package br.com.syrotix.futuravendasexternas.Fragment.Cadastro;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import bindroid.BindingMode;
import bindroid.converters.ListViewSimpleAdapterConverter;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.Interface.ClientesCadastroListener;
import br.com.syrotix.futuravendasexternas.R;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Cadastro;

public class ClientesCadastroNegativacaoFrag extends Fragment {
    /**
     * Kept so a state set before the view exists is applied in onActivityCreated.
     */
    private boolean enabled;
    private Cadastro cadastro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_clientes_cadastro_negativacao_view, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Without the host interface, the thrown exception is logged and shown, and no list is
            // bound.
            if (getActivity() instanceof ClientesCadastroListener) {
                cadastro = ((ClientesCadastroListener) getActivity()).onGetCadastro();
                DataBinding();
                setEnabled(enabled);
            } else {
                throw new Exception("Interface ClientesCadastroListener não implementada!");
            }
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName().toString(), "onActivityCreated", ex);
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
        }
    }

    private void DataBinding() {
        // A null record from the host leaves the list unbound.
        if (cadastro == null)
            return;

        // The converter builds one row per item from the layout of the negativation rows and
        // places the operacao, usuario, data_hora and observacao_tablet values into the four text
        // views in that order. Because the binding is ONE_WAY, the list refreshes from the model
        // and never writes back to it.
        UiBinder.bind(getActivity(), R.id.ClientesCadastro_lsNegativacao, "Adapter", cadastro, "NegativacaoListItens", BindingMode.ONE_WAY,
                new ListViewSimpleAdapterConverter(getActivity(), R.layout.clientes_cadastro_negativacao_itens,
                        new String[]{"operacao", "usuario", "data_hora", "observacao_tablet"},
                        new int[]{R.id.ClientesCadastroNegativacaoItens_tvOperacao,
                                R.id.ClientesCadastroNegativacaoItens_tvUsuario,
                                R.id.ClientesCadastroNegativacaoItens_tvDataHora,
                                R.id.ClientesCadastroNegativacaoItens_tvObservacao}));

    }

    /**
     * With no view yet, only the flag is stored. Otherwise every item is enabled or disabled, and
     * focus is cleared when disabling.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (getView() != null) {
            FuncoesUteis.SetEnableAllItens(getView(), enabled);
            if (!enabled && getActivity().getCurrentFocus() != null)
                getActivity().getCurrentFocus().clearFocus();
        }
    }
}
