package br.com.syrotix.futuravendasexternas.Fragment.Config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import br.com.syrotix.futuravendasexternas.R;

/**
 * Esta classe é utilizada para mostrar a visualização do tema.
 */
public class TemaPreviewFrag extends Fragment {

    //region Definição das variaveis

    private static final String TITULO = "titulo";
    private static final String TEMA_ID = "tema_id";

    private String mTitulo;
    private int mTemaId;

    //endregion

    //region Eventos da activity

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The theme id must be restored before inflating, because the wrapper is built from it.
        if (savedInstanceState != null) {
            mTemaId = savedInstanceState.getInt(TEMA_ID);
            mTitulo = savedInstanceState.getString(TITULO);
        }

        // Obtendo a referencia do context wrapper e criando a view
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), mTemaId);
        // Inflating through the wrapper resolves the layout's attributes against the previewed
        // theme instead of the activity's own.
        LayoutInflater tmpInflater = LayoutInflater.from(wrapper);

        // attachToRoot is false because the pager adds the returned view itself.
        return tmpInflater.inflate(R.layout.activity_main_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Altera o nome do tema na view
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(mTitulo);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            mTitulo = savedInstanceState.getString(TITULO);
        }
    }

    /**
     * Both values are saved because the setters run only on new instances; after recreation the
     * Bundle is their only source.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(TITULO, this.mTitulo);
        outState.putInt(TEMA_ID, this.mTemaId);
        super.onSaveInstanceState(outState);
    }

    //endregion

    //region Métodos e funções

    public void setTitulo(String titulo) {
        mTitulo = titulo;
    }

    /**
     * Takes effect only if set before the view is created; a later change does not restyle an
     * existing view.
     */
    public void setTemaId(int temaId) {
        mTemaId = temaId;
    }

    //endregion
}
