/*
 * Lists the rows of the local "change" table, showing each row's operation type, primary key value
 * and table name, and shows a dimmed empty-state label instead when there are none.
 * onActivityCreated finds the ListView and then loads it. atualizarDados can be called again later
 * to reload, but it does nothing until setInterface has supplied a service interface, or while
 * there is no activity or list. Each reload opens a new cursor and closes the one behind the
 * previous adapter. onDestroyView closes the last cursor and clears the list reference, so later
 * reloads are skipped.
 */
package br.com.syrotix.futuravendasexternas.Fragment.replicacao;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.basedados.br.BaseDados;
import futura.android.replicador.br.controle.ReplicadorServiceInterface;

public class ReplicacaoOutrasAguardandoEnvioInfoFrag extends Fragment {

    /**
     * Set only through setInterface. atualizarDados returns early while it is null, and this
     * fragment uses it for nothing else.
     */
    private ReplicadorServiceInterface mInterface;
    private ListView mListAguardandoEnvio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_replicacao_outrasinfo_view, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list must be found first, because atualizarDados skips loading while
        // mListAguardandoEnvio is null.
        IniciaComponentes();
        atualizarDados();
    }

    private void IniciaComponentes() {
        ReplicacaoOutrasAguardandoEnvioInfoFrag v = this;
        mListAguardandoEnvio = v.getView().findViewById(R.id.ReplicacaoOutrasInfoFrag_lsAguardandoEnvio);
    }

    /**
     * Called only after an adapter is set. With a count above zero the list is shown and the label
     * hidden; with zero it is the reverse.
     */
    private void verificarInformacoesAguardandoEnvio() {
        if (getView() == null) {
            return;
        }
        ReplicacaoOutrasAguardandoEnvioInfoFrag v = this;
        final TextView textView = v.getView().findViewById(R.id.ReplicacaoItem_tvSemInforacaoAguardandoEnvio);
        textView.setAlpha(0.5f);

        if (mListAguardandoEnvio.getAdapter().getCount() > 0) {
            v.getView().findViewById(R.id.ReplicacaoItem_tvSemInforacaoAguardandoEnvio).setVisibility(View.GONE);
            mListAguardandoEnvio.setVisibility(View.VISIBLE);
        } else {
            v.getView().findViewById(R.id.ReplicacaoItem_tvSemInforacaoAguardandoEnvio).setVisibility(View.VISIBLE);
            mListAguardandoEnvio.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // changeCursor(null) closes the adapter's cursor so it is not left open after the view
        // goes away.
        if (mListAguardandoEnvio != null && mListAguardandoEnvio.getAdapter() instanceof SimpleCursorAdapter) {
            ((SimpleCursorAdapter) mListAguardandoEnvio.getAdapter()).changeCursor(null);
        }
        mListAguardandoEnvio = null;
        super.onDestroyView();
    }

    public void setInterface(ReplicadorServiceInterface mInterface) {
        this.mInterface = mInterface;
    }

    public void atualizarDados() {
        if (getActivity() == null || mInterface == null) {
            return;
        }

        if (mListAguardandoEnvio != null) {
            try {
                // No selection, arguments or ordering are given, so every row of "change" is read.
                // "_id" is selected because CursorAdapter needs that column.
                Cursor cursor = BaseDados.getInstance().select(
                        "change",
                        new String[]{ "_id", "type_operation", "pk_value", "table_name" },
                        null,
                        null,
                        null,
                        null,
                        null);
                SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(),
                        R.layout.dinamica_consulta_linha_padrao_tres_item,
                        cursor,
                        new String[] { "type_operation", "pk_value", "table_name" },
                        new int[] { R.id.LinhaPadraoTres_tvID, R.id.LinhaPadraoTres_tvDescricao, R.id.LinhaPadraoTres_tvDescricaoAlternativa });
                // The previous adapter's cursor is closed before the new adapter replaces it, so
                // repeated reloads don't pile up open cursors.
                if (mListAguardandoEnvio.getAdapter() instanceof SimpleCursorAdapter) {
                    ((SimpleCursorAdapter) mListAguardandoEnvio.getAdapter()).changeCursor(null);
                }
                mListAguardandoEnvio.setAdapter(adapter);
            }
            catch (Exception ex) {
                // On failure the list keeps its previous adapter, or has none on the first load,
                // which the null check below handles.
                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            if (mListAguardandoEnvio.getAdapter() != null) {
                verificarInformacoesAguardandoEnvio();
            }
        }
    }

}
