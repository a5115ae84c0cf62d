/*
 * Shows a list of calendar events for one Evento.EventoStatus, using a RecyclerView with an
 * empty-state TextView as a fallback. Each time the fragment resumes, it asks its CalendarActivity
 * host to run tasks for its status. AtualizaRecycler takes a list of items, swaps in a fresh
 * adapter, and shows either the list or the empty view.
 */
package br.com.syrotix.futuravendasexternas.Fragment.Config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.futuravendasexternas.CalendarAPI.CalendarAPI;
import br.com.syrotix.futuravendasexternas.Control.Evento.Evento;
import br.com.syrotix.futuravendasexternas.Control.Evento.EventoAdapter;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Calendar.CalendarActivity;

import java.util.ArrayList;

public class CalendarCompromissoFrag extends Fragment {

    // Área de variaveis

    public Evento.EventoStatus mEventoStatus;

    /**
     * Assigned in onActivityCreated, so AtualizaRecycler may only be called after that point.
     */
    public RecyclerView mRecycler;

    public TextView mEmptyView;

    //**************************************************************************************************
    //region Construtores

    public CalendarCompromissoFrag() {
    }

    /**
     * mEventoStatus stays null when the no-argument constructor is used.
     */
    public CalendarCompromissoFrag(Evento.EventoStatus status) {
        this.mEventoStatus = status;
    }

    //endregion

    //**************************************************************************************************
    //region Eventos da activity
    @Override
    public void onResume() {
        // Runs on every resume, so the list is reloaded each time the fragment becomes visible
        // again.
        super.onResume();
        //atualizar a lista de compromissos
        if (((CalendarActivity) getActivity()) != null) {
            ((CalendarActivity) getActivity()).executeTasks(mEventoStatus);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_calendar_compromisso, null);
        return v;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecycler = (RecyclerView) this.getView().findViewById(R.id.CalendarActivity_RvEvents);
        mEmptyView = (TextView) this.getView().findViewById(R.id.empty_view);
        // A LinearLayoutManager lays the events out as a single vertical list.
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    //endregion

    //**************************************************************************************************
    //region Métodos e funções
    public void AtualizaRecycler(ArrayList<CalendarAPI.EventoItem> itens){

        // A new adapter is built for each call, so the passed list replaces whatever was shown
        // before.
        EventoAdapter eventosAdapter = new EventoAdapter(getActivity(), itens);
        mRecycler.setAdapter(eventosAdapter);

        // With zero items, the list is hidden and the empty message is shown; with any items, the
        // reverse.
        if (eventosAdapter.getItemCount() == 0) {
            mRecycler.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecycler.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }

        if (mRecycler.getAdapter() != null) {
            mRecycler.getAdapter().notifyDataSetChanged();
        }
    }
    //endregion
}
