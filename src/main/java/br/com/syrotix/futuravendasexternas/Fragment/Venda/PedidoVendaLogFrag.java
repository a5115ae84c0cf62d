/*
 * Shows the log history of a sales order as a list of cards, where each row's TIPO value decides
 * how its STATUS number becomes text. onActivityCreated attaches the adapter and asks the host
 * activity, used as IPedidoVendaLogs, for its cached log. If there is none, it asks the activity
 * to run the server query instead. atualizarFragment replaces the rows and redraws, and the
 * adapter always reads the fragment's current mConsultaResultado field.
 */
package br.com.syrotix.futuravendasexternas.Fragment.Venda;

import android.os.Bundle;
import android.util.Log;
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
import br.com.syrotix.lib.tipo.TiposComum;

import java.util.ArrayList;
import java.util.HashMap;

public class PedidoVendaLogFrag extends Fragment {
    public static final String LOG_FRAG = "log_frag";

    private boolean mPedidoIsEnviado;
    /**
     * Rows keyed by TIPO, STATUS, LKP_SITUACAO, DATA_HORA and NOME; null means no log yet and
     * gives zero rows.
     */
    private ArrayList<HashMap<String,String>> mConsultaResultado;

    private RecyclerView mRecyclerView;
    private IPedidoVendaLogs mPedidoVendaListener;
    private PedidoVendaLogArrayListAdapter mLogAdapter;

    public PedidoVendaLogFrag() {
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
        mLogAdapter = new PedidoVendaLogArrayListAdapter();

        mRecyclerView = getView().findViewById(R.id.PedidoLog_rvLogs);
        mRecyclerView.setLayoutManager( new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mLogAdapter);

        // The host activity must implement IPedidoVendaLogs or this cast throws; it also replaces
        // any listener given earlier through setPedidoVendaListener.
        mPedidoVendaListener = (IPedidoVendaLogs)getActivity();

        if (mPedidoVendaListener != null) {
            mConsultaResultado = mPedidoVendaListener.getLog();
            // With no cached log the list stays empty while the activity fetches from the server;
            // the rows then arrive through atualizarFragment.
            if (mConsultaResultado == null)
                mPedidoVendaListener.onActivityExecutarServidor();
        }

        if (mLogAdapter != null)
            mLogAdapter.notifyDataSetChanged();
    }

    public void setIsPedidoEnviado(boolean mPedidoIsEnviado) {
        this.mPedidoIsEnviado = mPedidoIsEnviado;

        setErroVisible(mPedidoIsEnviado);
    }

    private void setErroVisible(boolean pPedidoIsEnviado) {
    }

    /**
     * Called before onActivityCreated, this only stores the list, and onActivityCreated overwrites
     * it with getLog's result.
     */
    public void atualizarFragment(ArrayList<HashMap<String, String>> pConsultaResultado) {
        mConsultaResultado = pConsultaResultado;

        atualizarInformacoes();
    }

    private void atualizarInformacoes() {
        if (mLogAdapter != null)
            mLogAdapter.notifyDataSetChanged();
    }

    /**
     * Only takes effect until onActivityCreated, which reassigns the listener from the host
     * activity.
     */
    public void setPedidoVendaListener(IPedidoVendaLogs pPedidoVendaListener){
        mPedidoVendaListener = pPedidoVendaListener;
    }

    public class PedidoVendaLogArrayListAdapter extends RecyclerView.Adapter<ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pedido_venda_log_status_item, parent, false);

            ViewHolder vh = new ViewHolder((CardView)view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Log.d(LOG_FRAG,"onBindViewHolder");

            // Reached only for positions below getItemCount, so the list is non-null here.
            HashMap<String, String> hmConsultaResultado = mConsultaResultado.get(position);

            TextView tvStatus = (TextView) holder.mCardView.findViewById(R.id.PedidoVendaLog_tvStatus);
            tvStatus.setText(getStatus(hmConsultaResultado));

            TextView tvOrigem = (TextView) holder.mCardView.findViewById(R.id.PedidoVendaLog_tvOrigem);
            tvOrigem.setText(getOrigemTipo(hmConsultaResultado));

            TextView tvDataHora = (TextView) holder.mCardView.findViewById(R.id.PedidoVendaLog_tvDataHora);
            // The timestamp is shown as stored, without reformatting.
            tvDataHora.setText(hmConsultaResultado.get("DATA_HORA"));

            TextView tvUsuario = (TextView) holder.mCardView.findViewById(R.id.PedidoVendaLog_tvUsuario);
            tvUsuario.setText(hmConsultaResultado.get("NOME"));
        }

        /**
         * TIPO is an ordinal into PedidoLogTipo, and the matching enum turns STATUS into text. For
         * example, a row whose TIPO selects ENTREGA with STATUS "2" shows the third
         * PedidoEntregaStatus constant. STATUS is parsed before the switch, so even SITUACAO rows
         * need a numeric STATUS or NumberFormatException is thrown.
         */
        public String getStatus(HashMap<String, String> hmConsultaResultado) {
            PedidoVendaLogConsultaServidor.PedidoLogTipo pedidoTipo = PedidoVendaLogConsultaServidor.PedidoLogTipo.values()[Integer.parseInt(hmConsultaResultado.get("TIPO"))];
            int statusValue = Integer.parseInt(hmConsultaResultado.get("STATUS"));

            switch (pedidoTipo) {
                case PEDIDO:
                    return TiposComum.PedidoStatus.values()[statusValue].toString();

                case ENTREGA:
                    return PedidoVendaLogConsultaServidor.PedidoEntregaStatus.values()[statusValue].toString();

                case SITUACAO:
                    // Situation rows ignore the parsed status and show the lookup text the server
                    // sent.
                    return hmConsultaResultado.get("LKP_SITUACAO");
            }
            // Reached only for a PedidoLogTipo constant other than the three cases above.
            return null;
        }

        public String getOrigemTipo(HashMap<String, String> hmConsultaResultado) {
            // The origin label is simply the name given by the log type's toString.
            PedidoVendaLogConsultaServidor.PedidoLogTipo pedidoTipo = PedidoVendaLogConsultaServidor.PedidoLogTipo.values()[Integer.parseInt(hmConsultaResultado.get("TIPO"))];
            return pedidoTipo.toString();
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the adapter can be attached before any data
            // exists.
            return (mConsultaResultado != null ? mConsultaResultado.size() : 0);
        }
    }

    /**
     * Holds the inflated CardView so binding can find the row's text views by id.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder{

        public CardView mCardView;

        public ViewHolder(CardView view) {
            super(view);
            mCardView	= view;
        }
    }

}
