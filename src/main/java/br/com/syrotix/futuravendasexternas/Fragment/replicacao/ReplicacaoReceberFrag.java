/*
 * Shows the replication service's receive status history as rows of date-time, status and message.
 * The list is found in onActivityCreated, which then loads it. atualizarDados rebuilds the adapter
 * from mInterface.getReceberStatus() on every call. It does nothing without an activity, without
 * an interface set through setInterface, or before the list is found.
 */
package br.com.syrotix.futuravendasexternas.Fragment.replicacao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.replicador.br.controle.ReplicadorServiceInterface;
import futura.android.replicador.br.controle.ReplicadorStatus;

import java.util.ArrayList;
import java.util.HashMap;

public class ReplicacaoReceberFrag extends Fragment {

    private ReplicadorServiceInterface mInterface;
    private ListView mListRecebimento;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_replicacao_receber_view, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IniciaComponentes();
        atualizarDados();
    }

    private void IniciaComponentes() {
        mListRecebimento = (ListView)getView().findViewById(R.id.ReplicacaoReceberFrag_lsRecebimento);
    }

    public void setInterface(ReplicadorServiceInterface replicadorServiceInterface) {
        mInterface = replicadorServiceInterface;
    }

    public void atualizarDados() {
        if (getActivity() == null || mInterface == null) {
            return;
        }

        if (mListRecebimento != null) {
            // status
            ArrayList<HashMap<String, String>> lista = ReplicadorStatus.getLista(mInterface.getReceberStatus());
            // Each map's "DataHora", "Status" and "Mensagem" values fill the matching three text
            // views of a replicacao_item row. A fresh adapter replaces the old one on every
            // refresh.
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), lista, R.layout.replicacao_item, new String[]{"DataHora", "Status", "Mensagem"}, new int[]{R.id.ReplicacaoItem_tvDataHora, R.id.ReplicacaoItem_tvStatus, R.id.ReplicacaoItem_tvMensagem});
            mListRecebimento.setAdapter(adapter);
        }
    }

}
