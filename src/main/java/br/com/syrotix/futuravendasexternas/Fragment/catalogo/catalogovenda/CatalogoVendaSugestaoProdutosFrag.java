/*
 * Reuses the product catalogue screen to show suggested products. atualizarConsultaSugestao takes
 * a server query result, passes its item ids to the hosting activity, which must implement
 * Listener, and then gives the product list a new adapter.
 */
package br.com.syrotix.futuravendasexternas.Fragment.catalogo.catalogovenda;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.futuravendasexternas.Control.Consulta.VendaCatalogoItensConsultaServidor;
import br.com.syrotix.futuravendasexternas.Fragment.catalogo.CatalogoProdutoFrag;
import br.com.syrotix.futuravendasexternas.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CatalogoVendaSugestaoProdutosFrag extends CatalogoProdutoFrag {
    private CatalogoAdapter mProdutoAdapter;
    private ArrayList<HashMap<String, String>> mResultadoConsulta;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_catalogo_produto, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Each result row's "ID" string becomes an Integer; for example, rows with "12" and "7" give
     * [12, 7]. A null result returns before anything else happens, and an ID that is not a number
     * throws and is rethrown as a RuntimeException.
     */
    public void atualizarConsultaSugestao(VendaCatalogoItensConsultaServidor consulta) {
        try {
            mResultadoConsulta = consulta.getResultado();
            if (mResultadoConsulta == null)
                return;

            ArrayList<Integer> itensConsulta = new ArrayList<>();

            for (int i = 0; i < mResultadoConsulta.size(); i++)
                itensConsulta.add(Integer.valueOf(mResultadoConsulta.get(i).get("ID")));

            // The activity gets the ids only while the fragment is attached.
            if (getActivity() != null)
                ((Listener) getActivity()).onConsultar(itensConsulta);

            // The list is cleared as soon as onConsultar returns, so a listener that keeps the ids
            // must copy them.
            itensConsulta.clear();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // With no view yet, the ids are still passed on, but the list is not rebuilt.
        if (getView() == null)
            return;

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.CatalogoProdutoFrag_rvProdutos);
        ((RecyclerView) getView().findViewById(R.id.CatalogoProdutoFrag_rvProdutos)).setLayoutManager(new LinearLayoutManager(getActivity()));
        // Removing the old adapter before setting a new one makes the list rebuild all its rows.
        recyclerView.setAdapter(null);
        recyclerView.setAdapter(mProdutoAdapter = new CatalogoAdapter());
        mProdutoAdapter.notifyDataSetChanged();
    }
}
