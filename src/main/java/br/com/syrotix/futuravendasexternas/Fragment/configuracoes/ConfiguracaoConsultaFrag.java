/*
 * Provides a search screen over the setting entries listed in ConfiguracaoInfo.PARAMETROS_TYPES.
 * Each change to the search box rebuilds mLista with the entries whose title or subtitle contains
 * the typed text, ignoring case, and then refreshes the RecyclerView, whose adapter reads that
 * same list. Tapping a result finds the entry again by its title and subtitle and opens the
 * activity class returned by its type's getFragment(). It passes the entry's component id as the
 * "Component" extra, which the configuration fragments use to focus that control.
 */
package br.com.syrotix.futuravendasexternas.Fragment.configuracoes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.controle.ConfiguracaoInfo;

import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;

import melbeTec.model.geral.Parametros;

import java.util.ArrayList;

public class ConfiguracaoConsultaFrag extends Fragment implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult, Parametros.IOnChangeUsaConfiguracaoServidorListener, BaseCadastro.FieldOnChangeListener
{
    /**
     * Empty; no host callbacks are needed here.
     */
    public interface Listener
    {

    }

    /**
     * Current search results, rebuilt by the text watcher and read by RegistrosAdapter. It is null
     * until onActivityCreated runs.
     */
    private ArrayList<ConfiguracaoInfo.ParametrosEntry> mLista;

    private static class RegistrosViewHolder extends RecyclerView.ViewHolder
    {
        private RegistrosViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_configuracao_view_consulta, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        mLista = new ArrayList<>();
        RecyclerView mList = (RecyclerView)getView().findViewById(R.id.ConfiguracaoConsultaFrag_rvItens);
        // The list does not scroll on its own inside its parent and does not take focus, so the
        // search box keeps it.
        mList.setHasFixedSize(true);
        mList.setNestedScrollingEnabled(false);
        mList.setFocusable(false);
        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mList.setLayoutManager(mLayoutManager);
        // create an adapter
        mList.setAdapter(new RegistrosAdapter());

        TextView edPesquisa = (TextView)getView().findViewById(R.id.ConfiguracaoFrag_edPesquisa);
        edPesquisa.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // The list is rebuilt from scratch on every edit, so removing characters widens
                // the results again.
                mLista.clear();

                for (ConfiguracaoInfo.ParametrosType parametrosType : ConfiguracaoInfo.PARAMETROS_TYPES)
                {
                    for (ConfiguracaoInfo.ParametrosEntry entry : parametrosType.mEntries)
                    {
                        // Empty search text matches nothing, so clearing the box empties the list.
                        // For example, "Caixa" matches an entry whose title or subtitle contains
                        // "caixa" in any case.
                        if (!((TextView)getView().findViewById(R.id.ConfiguracaoFrag_edPesquisa)).getText().toString().isEmpty() &&
                                (entry.getTitulo().toLowerCase().contains(((TextView)getView().findViewById(R.id.ConfiguracaoFrag_edPesquisa)).getText().toString().toLowerCase()) |
                                 entry.getSubTitulo().toLowerCase().contains(((TextView)getView().findViewById(R.id.ConfiguracaoFrag_edPesquisa)).getText().toString().toLowerCase())))
                            mLista.add(entry);
                    }
                }

                RecyclerView rvTipos = (RecyclerView)getView().findViewById(R.id.ConfiguracaoConsultaFrag_rvItens);
                // The adapter reads mLista directly, so a full refresh is needed after it is
                // rebuilt in place.
                rvTipos.getAdapter().notifyDataSetChanged();
            }
        });
        // Keeps the search box focusable after the list was made non-focusable.
        edPesquisa.setFocusable(true);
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
     * Nothing here is bound to settings, so the server-configuration state does not affect this
     * screen.
     */
    @Override
    public void HabilitaCampos(boolean enable)
    {
    }


    private class RegistrosAdapter extends RecyclerView.Adapter<RegistrosViewHolder>
    {
        @Override
        public RegistrosViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Uses the activity's layout inflater service to create each row from
            // item_consulta_configuracao.
            return new RegistrosViewHolder(((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_consulta_configuracao, parent, false));
        }

        @Override
        public void onBindViewHolder(RegistrosViewHolder holder, int position)
        {
            // Position is an index into the current mLista, whose size getItemCount reports.
            ConfiguracaoInfo.ParametrosEntry entry = mLista.get(position);

            TextView tvTitulo = holder.itemView.findViewById(R.id.ConfigConsultaItem_tvTitulo);
            tvTitulo.setText(entry.getTitulo());

            TextView tvSubTitulo = holder.itemView.findViewById(R.id.ConfigConsultaItem_tvSubtitulo);
            tvSubTitulo.setText(entry.getSubTitulo());

            // The click handler reads the shown title and subtitle back from the row and not from
            // the bound entry, so it looks the entry up by text again.
            holder.itemView.findViewById(R.id.ConfItem_lyContent).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    for (ConfiguracaoInfo.ParametrosType parametrosType : ConfiguracaoInfo.PARAMETROS_TYPES)
                    {
                        for (ConfiguracaoInfo.ParametrosEntry entry : parametrosType.mEntries)
                        {
                            // Both title and subtitle have to match exactly, and together they
                            // identify which type's activity to open.
                            if (((TextView)v.findViewById(R.id.ConfigConsultaItem_tvTitulo)).getText().equals(entry.getTitulo()) &&
                                    ((TextView)v.findViewById(R.id.ConfigConsultaItem_tvSubtitulo)).getText().equals(entry.getSubTitulo()))
                            {
                                // The type's getFragment() value is used as the activity class for
                                // the Intent, and the entry's component id tells that screen which
                                // control to focus.
                                Intent mIntent = new Intent(getActivity(), parametrosType.getFragment());
                                mIntent.putExtra("Component", entry.getComponent());
                                startActivity(mIntent);
                                break;
                            }
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount()
        {
            // Returns 0 while mLista is still null, before onActivityCreated has created it.
            return mLista != null ? mLista.size() : 0;
        }
    }
}
