/*
 * Shows a list of calendar entries in a RecyclerView, where each entry is either a header for
 * today, a header for a later day, or an event card. getItemViewType returns the entry type's
 * ordinal, and onCreateViewHolder turns that number back into the type to pick the layout.
 * onBindViewHolder fills in the date or the event times and title. Tapping an event card opens the
 * details activity and passes the event id.
 */
package br.com.syrotix.futuravendasexternas.Control.Evento;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.futuravendasexternas.CalendarAPI.CalendarAPI;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Calendar.CalendarDetailsActivity;

import futura.android.util.br.Formatadores;

import java.util.ArrayList;

public class EventoAdapter extends RecyclerView.Adapter<EventoAdapter.ViewHolder> {

    private Activity mActivity;
    ArrayList<CalendarAPI.EventoItem> mEvents;
    private Class<? extends CalendarDetailsActivity> mCalendarDetailsActivityClass = CalendarDetailsActivity.class;

    /**
     * Uses the list returned by CalendarAPI.UserCalendar.getEventoItems().
     */
    public EventoAdapter(Activity activity) {
        this.mActivity = activity;
        mEvents = CalendarAPI.UserCalendar.getEventoItems();
    }

    public EventoAdapter(Activity activity, ArrayList<CalendarAPI.EventoItem> eventos) {
        this.mActivity = activity;
        this.mEvents = eventos;
    }

    /**
     * Lets callers open a subclass of CalendarDetailsActivity; it affects only clicks made after
     * the call, since the listener reads the field when tapped.
     */
    public void setCalendarDetailsActivityClass(Class<? extends CalendarDetailsActivity> homeActivityClass) {
        mCalendarDetailsActivityClass = homeActivityClass;
    }

    /**
     * viewType is the ordinal set in getItemViewType, so both methods must use the same
     * EventoItemType order; a type without a case here causes a RuntimeException.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        switch (CalendarAPI.EventoItemType.values()[viewType]) {
            case TODAY:
                LinearLayout cardHoje = (LinearLayout) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.agenda_item_hoje, parent, false);
                return new ViewHolder(cardHoje);

            case NEXT_DAY:
                LinearLayout cardProximoDia = (LinearLayout) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.agenda_item_proximos_dias, parent, false);
                return new ViewHolder(cardProximoDia);

            case EVENT:
                LinearLayout cardEvento = (LinearLayout) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.agenda_item, parent, false);
                return new ViewHolder(cardEvento);

            default:
                throw new RuntimeException("EventoItemType não implementado.");
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mCardView;
        public ViewHolder(LinearLayout v) {
            super(v);
            mCardView = v;
        }
    }

    /**
     * The case must match the layout inflated for this view type, because each findViewById looks
     * only in that layout. A click listener is set only on event cards, and RecyclerView reuses
     * holders only within the same view type, so header holders never carry one.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CalendarAPI.EventoItem item = mEvents.get(position);

        switch (item.getType()){
            case NEXT_DAY:
                ((TextView)holder.mCardView.findViewById(R.id.Agenda_DataProximos)).setText(
                        Formatadores.getInstance().formataData(item.getDate()));
                break;

            case TODAY:
                ((TextView)holder.mCardView.findViewById(R.id.Agenda_DataHoje)).setText(
                        Formatadores.getInstance().formataData(item.getDate()));
                break;


            case EVENT:
                final Evento evento = item.getEvento();
                ((TextView)holder.mCardView.findViewById(R.id.AgendaItem_DataHora)).setText(
                        Formatadores.getInstance().formataHoraMinuto(evento.getDataHoraIni()) +
                                " - " +
                        Formatadores.getInstance().formataHoraMinuto(evento.getDataHoraFim()));
                ((TextView)holder.mCardView.findViewById(R.id.AgendaItem_Title)).setText(evento.getTitulo());
                holder.mCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, mCalendarDetailsActivityClass);
                        Bundle bundle = new Bundle();
                        // The details activity reads the id under the key evento_id_extra, so both
                        // sides must use the same key.
                        bundle.putInt("evento_id_extra", evento.getId());
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mEvents.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mEvents.get(position).getType().ordinal();
    }
}
