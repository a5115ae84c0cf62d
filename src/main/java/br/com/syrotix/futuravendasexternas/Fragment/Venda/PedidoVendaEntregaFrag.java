/*
 * Shows the deliveries of one sales order as a list of cards, where each row is a map from column
 * name to string value. In onActivityCreated the adapter is attached to the RecyclerView and the
 * host activity, used as IPedidoVendaLogs, supplies the first rows through getEntrega. Later,
 * atualizarFragment swaps in a new list and redraws. The adapter reads the fragment's
 * mConsultaResultado field directly, so whatever list that field holds is the one drawn.
 */
package br.com.syrotix.futuravendasexternas.Fragment.Venda;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.futuravendasexternas.Control.Consulta.PedidoVendaLogConsultaServidor;
import br.com.syrotix.futuravendasexternas.Interface.IPedidoVendaLogs;
import br.com.syrotix.futuravendasexternas.R;

import futura.android.util.br.Formatadores;

import java.util.ArrayList;
import java.util.HashMap;

public class PedidoVendaEntregaFrag extends Fragment {
    public static final String LOG_FRAG = "log_frag";

    private Integer mPedidoId;
    private boolean mPedidoIsEnviado;
    /**
     * Rows keyed by NRO_ENTREGA, STATUS, DATA_EMISSAO and TOTAL_PEDIDO; while null the list shows
     * zero rows.
     */
    private ArrayList<HashMap<String,String>> mConsultaResultado;

    private RecyclerView mRecyclerView;
    private IPedidoVendaLogs mPedidoVendaListener;
    private PedidoVendaEntregaArrayListAdapter mLogAdapter;

    public PedidoVendaEntregaFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pedido_log, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLogAdapter = new PedidoVendaEntregaArrayListAdapter();

        // Done here rather than in onCreate because getView only returns the layout after
        // onCreateView has run.
        mRecyclerView = getView().findViewById(R.id.PedidoLog_rvLogs);
        mRecyclerView.setLayoutManager( new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mLogAdapter);

        // The host activity must implement IPedidoVendaLogs, otherwise this cast throws
        // ClassCastException.
        mPedidoVendaListener = (IPedidoVendaLogs)getActivity();

        if (mPedidoVendaListener != null)
            mConsultaResultado = mPedidoVendaListener.getEntrega();

        // The adapter was assigned above, so this always runs and redraws from the rows just
        // fetched.
        if (mLogAdapter != null)
            mLogAdapter.notifyDataSetChanged();
    }

    public Integer getPedidoId() { return mPedidoId; }

    public void setPedidoId(Integer mPedidoId) {
        this.mPedidoId = mPedidoId;
    }

    public boolean isPedidoEnviado() { return mPedidoIsEnviado; }

    public void setIsPedidoEnviado(boolean mPedidoIsEnviado) { this.mPedidoIsEnviado = mPedidoIsEnviado; }

    /**
     * Before onActivityCreated the adapter is still null, so only the field is set, and
     * onActivityCreated then replaces it with getEntrega's result.
     */
    public void atualizarFragment(ArrayList<HashMap<String, String>> pConsultaResultado) {
        mConsultaResultado = pConsultaResultado;

        atualizarInformacoes();
    }

    private void atualizarInformacoes() {
        if (mLogAdapter != null)
            mLogAdapter.notifyDataSetChanged();
    }

    public class PedidoVendaEntregaArrayListAdapter extends RecyclerView.Adapter<ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pedido_venda_entrega_status_item, parent, false);

            ViewHolder vh = new ViewHolder((CardView)view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Position ranges over 0 to getItemCount minus one, so the list is non-null whenever
            // this runs.
            HashMap<String, String> hmConsultaResultado = mConsultaResultado.get(position);

            TextView tvSequencia = (TextView) holder.mCardView.findViewById(R.id.PedidoVendaEntrega_tvNroRastreamento);

            // A row without a delivery number shows the sem_numero_abreviado string instead of an
            // empty label.
            if (hmConsultaResultado.get("NRO_ENTREGA") == null)
                tvSequencia.setText(R.string.sem_numero_abreviado);
            else
                tvSequencia.setText(hmConsultaResultado.get("NRO_ENTREGA"));

            TextView tvStatus = (TextView) holder.mCardView.findViewById(R.id.PedidoVendaEntrega_tvStatus);
            // STATUS is parsed as an int and used as an ordinal index into PedidoEntregaStatus, so
            // "0" picks its first constant; a missing or non-numeric value throws
            // NumberFormatException and an index past the last constant throws
            // ArrayIndexOutOfBoundsException.
            PedidoVendaLogConsultaServidor.PedidoEntregaStatus pedidoStatus =
                    PedidoVendaLogConsultaServidor.PedidoEntregaStatus.values()[Integer.parseInt(hmConsultaResultado.get("STATUS"))];
            tvStatus.setText(pedidoStatus.toString());

            TextView tvDataHora = (TextView) holder.mCardView.findViewById(R.id.PedidoVendaEntrega_tvDataHora);
            // The stored emission date goes through the shared Formatadores instance before it is
            // shown.
            tvDataHora.setText(Formatadores.getInstance().formataDataSqliteStringToDate( hmConsultaResultado.get("DATA_EMISSAO")));

            TextView tvTotal = (TextView) holder.mCardView.findViewById(R.id.PedidoVendaEntrega_tvTotal);
            // The total is shown exactly as stored, with no number formatting.
            tvTotal.setText(hmConsultaResultado.get("TOTAL_PEDIDO"));
        }

        @Override
        public int getItemCount() {
            return (mConsultaResultado != null ? mConsultaResultado.size() : 0);
        }
    }

    /**
     * Keeps the inflated CardView so binding can look up the row's child views by id.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder{

        public CardView mCardView;

        public ViewHolder(CardView view) {
            super(view);
            mCardView	= view;
        }
    }


}
