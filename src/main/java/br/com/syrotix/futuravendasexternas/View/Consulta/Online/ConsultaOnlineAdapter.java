/*
 * Renders the rows held by the view's ControleBuscaOnline as cards, and null entries in that list
 * as progress rows. Data, layouts and column lists are read through the owning ConsultaOnLineView
 * on each call, so the adapter keeps no copy of the rows. A scroll listener calls the load-more
 * callback once the last row comes into view and then sets a loading flag, which only setLoaded
 * clears. Tapping a card opens a detail query for that row.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.futuravendasexternas.Fragment.Cadastro.ConsultaOnLineItemView;
import br.com.syrotix.futuravendasexternas.Interface.OnLoaderMoreResult;
import br.com.syrotix.futuravendasexternas.R;

import futura.android.consulta.online.br.ConsultaOnLineParametros;

import java.util.HashMap;

public class ConsultaOnlineAdapter extends RecyclerView.Adapter {

    private final ConsultaOnLineView mConsultaOnline;
    public static final String LOG = "log_consulta_online";
    /**
     * Rows beyond the last visible one that still count as the end; with 1, 20 rows trigger
     * loading once position 19 is visible (20 <= 19 + 1).
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    /**
     * True from a load-more request until the view calls setLoaded; blocks further requests
     * meanwhile.
     */
    private boolean loading;
    private OnLoaderMoreResult onLoadMoreListener;

    public ConsultaOnlineAdapter(ConsultaOnLineView pConsultaOnline, RecyclerView recyclerView) {
        this.mConsultaOnline = pConsultaOnline;
        // The listener is attached only for a LinearLayoutManager, so the layout manager must be
        // set on the RecyclerView before this constructor runs.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null)
                            onLoadMoreListener.onLoadMore();
                        // Set even when no listener is registered, so no further request fires
                        // until setLoaded.
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * The ordinals serve as view types: ITEM is 0 and PROGRESSBAR is 1.
     */
    public enum ConsultaOnlineItemType {ITEM, PROGRESSBAR}

    /****************************************************************************************************************
     * Implementar ViewHolder
     ****************************************************************************************************************/
    public class ViewHolder extends RecyclerView.ViewHolder {

        public CardView mCardView;

        public ViewHolder (CardView pvCardView) {
            super(pvCardView);
            this.mCardView = pvCardView;
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    /****************************************************************************************************************
     * Criação do ViewHolder
     ****************************************************************************************************************/
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Row cards use the layout named in the parameters, whose root must be a CardView for this
        // cast to succeed.
        if (viewType == ConsultaOnlineItemType.ITEM.ordinal()) {
            CardView v = (CardView) LayoutInflater.from(parent.getContext())
                    .inflate(this.mConsultaOnline.getParametros().getLayoutListView(), parent, false);

            vh = new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        Log.e(LOG, "getItemViewType p:" + position  + "viewType " + (this.mConsultaOnline.getControle().getRegistroTotais().get(position) != null ? ConsultaOnlineItemType.ITEM.ordinal() : ConsultaOnlineItemType.PROGRESSBAR.ordinal()));
        // A null entry in the result list is the progress row, and any other entry is a data row.
        return (this.mConsultaOnline.getControle().getRegistroTotais().get(position) != null ? ConsultaOnlineItemType.ITEM : ConsultaOnlineItemType.PROGRESSBAR).ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.e(LOG, "onBindViewHolder" + position);
        if (holder instanceof ViewHolder) {
            // Each column i is written to the text field whose id is at index i of the list-item
            // ids, so both arrays must line up.
            final HashMap<String, String> registro = (HashMap<String, String>) this.mConsultaOnline.getControle().getRegistroTotais().get(position);
            for (int i = 0; i < this.mConsultaOnline.getParametros().getColunas().length; i++) {
                setField((ViewHolder) holder, mConsultaOnline.getParametros().getLayoutListViewItem()[i], registro, mConsultaOnline.getParametros().getColunas()[i]);
            }

            ViewHolder lxHolder = (ViewHolder) holder;
            lxHolder.mCardView.setClickable(true);
            lxHolder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens ConsultaOnLineItemView as an ITEM query for the tapped row, carrying
                    // the item parameters with the row's first column in place of each "?", plus
                    // the calling screen name and a reload flag.
                    if (mConsultaOnline.getParametros().getItem() != null) {
                        Intent lxNewActivity = new Intent(mConsultaOnline, ConsultaOnLineItemView.class);

                        String lsValorChave = registro.get(mConsultaOnline.getParametros().getColunas()[0]);

                        ConsultaOnLineParametros lxParametros = mConsultaOnline.getParametros().getItem();

                        String lsWhere = lxParametros.getWhere();
                        try {
                            lxParametros.setWhere(lxParametros.getWhere().replace("?", lsValorChave));
                            lxParametros.setPreConfig("item_");
                            lxParametros.setCnsActivity(mConsultaOnline.getParametros().getCnsActivity());

                            Bundle bundle = new Bundle();
                            lxParametros.PopulaBundle(bundle);

                            lxNewActivity.putExtras(bundle);
                            lxNewActivity.putExtra(ConsultaOnLineView.CONSULTA_TIPO, ConsultaOnLineView.ConsultaOnlineTipo.ITEM);
                            lxNewActivity.putExtra(ConsultaOnLineView.RECARREGAR_ACTIVITY, true);
                        } finally {
                            // Puts the placeholder filter back, since the item parameters object
                            // is shared between taps.
                            lxParametros.setWhere(lsWhere);
                        }
                        View lxViewContext = v;
                        // Starts the activity from the tapped view's context.
                        lxViewContext.getContext().startActivity(lxNewActivity);
                    }
                }
            });
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /****************************************************************************************************************
     * Preenche os dados no ViewHolder
     ****************************************************************************************************************/
    private void setField (ViewHolder holder, int campo, HashMap<String, String> registro, String coluna) {
        // Looks up the text field inside this card and shows the column's value from the row.
        TextView lxText = (TextView) holder.mCardView.findViewById(campo);
        lxText.setText(registro.get(coluna));
    }

    /****************************************************************************************************************
     * Devolve a quantidade de itens para o RecyclerView
     ****************************************************************************************************************/
    @Override
    public int getItemCount() {
        // Counts every entry, the progress row included.
        return this.mConsultaOnline.getControle().getRegistroTotais().size();
    }

    /****************************************************************************************************************
     * Interface para tratar do LOAD
     ****************************************************************************************************************/
    public void setLoaded() {
        // Called by the view when a query ends, allowing the next load-more request.
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoaderMoreResult onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
