/*
 * Sets up the appearance settings screen. Once the host activity exists, it gets the shared
 * Parametros object from the host through Listener, builds one preview page per TemaTipo in a
 * ViewPager, and binds two spinners two-way to properties of that Parametros. The setup runs in a
 * fixed order: Parametros first, then the theme pages, then the bindings, because the bindings
 * write straight into the Parametros object. If the host does not implement Listener, an error
 * message is shown and none of the setup runs.
 */
package br.com.syrotix.futuravendasexternas.Fragment.Config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bindroid.BindingMode;
import bindroid.ui.SpinnerPositionPropertyInteger;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.geral.Tipos;
import futura.android.mensage.br.MensagemView;

import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;

import java.util.ArrayList;

/**
 * Tela de configuração da aparência do sistema.
 */
public class AparenciaFrag extends Fragment {

    // Área de variaveis
    private Parametros mParametros;
    /**
     * Set only by criarTemaFragments, so getThemeId needs onActivityCreated to have finished with
     * a Listener host first.
     */
    private ViewPager mViewPager;
    /**
     * Holds one preview fragment per TemaTipo, in values() order, so page index i is theme
     * values()[i].
     */
    private ArrayList<TemaPreviewFrag> mTemaFragments;

    //**************************************************************************************************
    //region Eventos da activity

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_aparencia_view, container, false);
    }

    @Override public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Testando a implementação da interface
        if (!(getActivity() instanceof Listener)) {
            // The Parametros object can only come from the host activity, so a host without
            // Listener leaves the screen unconfigured.
            MensagemView.show(getActivity(), "Interface AparenciaFrag.Listener não implementada.",
                    MensagemView.MensageTipo.ERRO);
            return;
        }
        // Obtendo os parametros
        mParametros = ((Listener) getActivity()).onGetParametros();
        iniciarComponentes();
        // Needs the view inflated by onCreateView, because it looks up the ViewPager through
        // getView().
        criarTemaFragments();
        // Runs after mParametros is assigned, because UiBinder reads and writes that object.
        dataBinding();
    }

    //endregion

    //**************************************************************************************************
    //region Métodos e funções

    public int getThemeId() {
        // The page index doubles as the theme index, since pages follow TemaTipo.values() order;
        // for example, the second page gives 1.
        return mViewPager.getCurrentItem();
    }

    //endregion

    //**************************************************************************************************
    //region Métodos e funções privadas

    private void dataBinding() {

        //region Spinner de edição de pedido

        Spinner dispositivoTipo = (Spinner) getView().findViewById(
                R.id.AparenciaFrag_spDdispositivoTipo);
        // Spinner position i maps to DispositivoTipo.values()[i], because the adapter is filled
        // straight from values().
        ArrayAdapter<ParametrosTipos.DispositivoTipo> adapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item, ParametrosTipos.DispositivoTipo.values());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dispositivoTipo.setAdapter(adapter);
        // TWO_WAY keeps the selected position and the ProdutoDigitacaoTiposInteger property in
        // sync in both directions, so picking an item updates Parametros right away.
        UiBinder.bind(
                new SpinnerPositionPropertyInteger(dispositivoTipo),
                mParametros,
                "ProdutoDigitacaoTiposInteger",
                BindingMode.TWO_WAY
        );

        //endregion

        //region Spinner de tipo de código de barras

        Spinner leitorTipo = (Spinner) getView().findViewById(R.id.AparenciaFrag_spTipoLeitor);
        // Same pattern as the spinner above: position i corresponds to
        // TipoLeitorCodigoBarras.values()[i].
        ArrayAdapter<Tipos.TipoLeitorCodigoBarras> spTipoLeitorCodigoBarras =
                new ArrayAdapter<>(
                        getActivity(),
                        android.R.layout.simple_spinner_item,
                        Tipos.TipoLeitorCodigoBarras.values());
        spTipoLeitorCodigoBarras
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        leitorTipo.setAdapter(spTipoLeitorCodigoBarras);
        // Keeps the reader spinner position in sync with TipoLeitorCodigoBarrasInteger in both
        // directions.
        UiBinder.bind(
                new SpinnerPositionPropertyInteger(leitorTipo),
                mParametros,
                "TipoLeitorCodigoBarrasInteger",
                BindingMode.TWO_WAY);

        //endregion
    }

    /**
     * Each page gets the theme's style resource and its toString() as the toolbar title, both set
     * before the adapter hands the page out.
     */
    private void criarTemaFragments() {
        mTemaFragments = new ArrayList<>();
        ParametrosTipos.TemaTipo[] temas = ParametrosTipos.TemaTipo.values();
        for (ParametrosTipos.TemaTipo tema : temas) {
            TemaPreviewFrag frag = new TemaPreviewFrag();
            frag.setTemaId(tema.getResId());
            frag.setTitulo(tema.toString());
            mTemaFragments.add(frag);
        }
        // Adaptador do ViewPager
        PagerAdapter adapter = new PagerAdapter(getActivity().getSupportFragmentManager());
        // The adapter is attached only after mTemaFragments is filled, because getCount and
        // getItem read that list.
        mViewPager = (ViewPager) getView().findViewById(R.id.AparenciaFrag_vpTema);
        mViewPager.setAdapter(adapter);
    }

    private void iniciarComponentes() {

    }

    //endregion

    //**************************************************************************************************
    //region Classes internas

    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public Fragment getItem(int position) {
            // Hands back the prebuilt instances from the list instead of creating a new fragment
            // per call.
            return mTemaFragments.get(position);
        }

        @Override public int getCount() {
            return mTemaFragments.size();
        }
    }

    //endregion

    //**************************************************************************************************
    //region Interfaces

    public interface Listener {
        /**
         * Called once in onActivityCreated; the returned object becomes the target of every
         * spinner binding.
         */
        Parametros onGetParametros();
    }

    //endregion
}
