/*
 * Lists the records of an online account query as cards in a RecyclerView and loads more records
 * as the user scrolls. Rows come from the controller's getRegistroTotais list. A null entry is
 * shown as a progress-bar row, and any other entry is a map of column values. When the last
 * visible row comes within visibleThreshold of the end, onLoadMore is called once and loading
 * stays set until setLoaded is called. Tapping a card opens an item-detail activity, using the
 * first column's value in the item query's where clause.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import android.content.Intent;
import android.graphics.Color;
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
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.consulta.online.br.ConsultaOnLineParametros;

import java.util.HashMap;

/**
 * Untyped adapter, so onBindViewHolder checks the holder's class to decide how to fill a row.
 */
public class ConsultaOnlineContaFlexAdapter extends RecyclerView.Adapter {
	public static final String LOG = "log_consulta_online";
	private final ConsultaOnlineContaFlexView mConsultaOnline;
	/**
	 * How close to the end a scroll must get to trigger a load. With 20 rows, the load fires once
	 * the last visible position reaches 19, since 20 <= 19 + 1.
	 */
	private int visibleThreshold = 1;
	private int lastVisibleItem;
	private int totalItemCount;
	/**
	 * Set after a load is triggered and cleared only by setLoaded, so each batch requests at most
	 * one load.
	 */
	private boolean loading;
	private OnLoaderMoreResult onLoadMoreListener;
	
	public ConsultaOnlineContaFlexAdapter(ConsultaOnlineContaFlexView pCnsOnLine, RecyclerView recyclerView) {
		mConsultaOnline = pCnsOnLine;
		
		// The scroll listener is added only for a LinearLayoutManager. With any other layout
		// manager, no automatic loading happens.
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					
					totalItemCount = linearLayoutManager.getItemCount();
					lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
					if (!loading
							&& totalItemCount <= (lastVisibleItem + visibleThreshold)) {
						// End has been reached
						if (onLoadMoreListener != null) {
							onLoadMoreListener.onLoadMore();
						}
						// Set even when no listener is registered, so later scrolls stay silent
						// until setLoaded.
						loading = true;
					}
				}
			});
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		if (viewType == ConsultaOnlineItemType.ITEM.ordinal()) {
			CardView v = (CardView) LayoutInflater.from(parent.getContext())
					.inflate(mConsultaOnline.getParametros().getLayoutListView(), parent, false);
			
			return new ViewHolder(v);
		} else {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.progressbar_item, parent, false);
			
			return new ProgressViewHolder(v);
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		// A null record marks a progress placeholder row; any other value is an item row.
		return (mConsultaOnline.getControle().getRegistroTotais().get(position) != null ? ConsultaOnlineItemType.ITEM : ConsultaOnlineItemType.PROGRESSBAR).ordinal();
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Log.e(LOG, "onBindViewHolder" + position);
		
		if (holder instanceof ViewHolder) {
			//noinspection unchecked
			final HashMap<String, String> registro = (HashMap<String, String>) mConsultaOnline.getControle().getRegistroTotais().get(position);
			ViewHolder mViewHolder = (ViewHolder) holder;
			
			((TextView) mViewHolder.mCardView.findViewById(R.id.ConsultaOnlineLayoutContaFlexItem_tvId)).setText(registro.get("cta.ID"));
			((TextView) mViewHolder.mCardView.findViewById(R.id.ConsultaOnlineLayoutContaFlexItem_tvOperacao)).setText(TiposComum.OperacaoContaFlexTipo.values()[Integer.valueOf(registro.get("cta.OPERACAO"))].toString());
			((TextView) mViewHolder.mCardView.findViewById(R.id.ConsultaOnlineLayoutContaFlexItem_tvTipo)).setText(TiposComum.ContaFlexTipo.values()[Integer.valueOf(registro.get("cta.TIPO"))].toString());
			((TextView) mViewHolder.mCardView.findViewById(R.id.ConsultaOnlineLayoutContaFlexItem_tvData)).setText(registro.get("cta.DATA_HORA"));
			((TextView) mViewHolder.mCardView.findViewById(R.id.ConsultaOnlineLayoutContaFlexItem_tvValor)).setText(registro.get("cta.VALOR"));
			
			// OPERACAO and STATUS must be numeric ordinals within their enum ranges. A non-numeric
			// value or an out-of-range index throws.
			TiposComum.OperacaoContaFlexTipo op = TiposComum.OperacaoContaFlexTipo.values()[Integer.valueOf(registro.get("cta.OPERACAO"))];
			TiposComum.ContaFlexStatus st = TiposComum.ContaFlexStatus.values()[Integer.valueOf(registro.get("cta.STATUS"))];
			
			// Active debits show red and active credits green, and inactive entries show gray.
			// Other combinations leave the status background unchanged.
			switch (st) {
				case ATIVO:
					switch (op) {
						case DEBITO:
							mViewHolder.mCardView.findViewById(R.id.ConsultaOnlineLayoutContaFlexItem_llStatus).setBackgroundColor(Color.parseColor("#ffcc0000"));
							break;
						case CREDITO:
							mViewHolder.mCardView.findViewById(R.id.ConsultaOnlineLayoutContaFlexItem_llStatus).setBackgroundColor(Color.parseColor("#00BB6A"));
							break;
					}
					break;
				case INATIVO:
					mViewHolder.mCardView.findViewById(R.id.ConsultaOnlineLayoutContaFlexItem_llStatus).setBackgroundColor(Color.parseColor("#535353"));
					break;
			}
			
			
			mViewHolder.mCardView.setClickable(true);
			
			mViewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Cards open details only when item query parameters are configured.
					if (mConsultaOnline.getParametros().getItem() != null) {
						Intent it = new Intent(mConsultaOnline, ConsultaOnLineItemView.class);
						// The value of the first configured column is substituted for every "?" in
						// the item where clause.
						String vlPesq = registro.get(mConsultaOnline.getParametros().getColunas()[0]);
						ConsultaOnLineParametros cfg = mConsultaOnline.getParametros().getItem();
						String vwhere = cfg.getWhere();
						
						try {
							// The shared item parameters are changed only long enough to be copied
							// into the bundle. The finally block restores the where clause with
							// its placeholder, so the next click can substitute again.
							cfg.setWhere(cfg.getWhere().replace("?", vlPesq));
							cfg.setPreConfig("item_");
							cfg.setCnsActivity(mConsultaOnline.getParametros().getCnsActivity());
							
							Bundle mBundle = new Bundle();
							cfg.PopulaBundle(mBundle);
							
							it.putExtras(mBundle);
							it.putExtra("consulta_cliente", ConsultaOnLineView.ConsultaOnlineTipo.ITEM);
							it.putExtra("recarregar_activity", true);
							
						} finally {
							cfg.setWhere(vwhere);
						}
						
						view.getContext().startActivity(it);
					}
				}
			});
		} else {
			((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
		}
	}
	
	/**
	 * Helper that copies one column of the record into the TextView with the given id.
	 */
	private void setField(ViewHolder pViewHolder, int pField, HashMap<String, String> pRegistro, String pColuna) {
		((TextView) pViewHolder.mCardView.findViewById(pField)).setText(pRegistro.get(pColuna));
		
	}
	
	@Override
	public int getItemCount() {
		// The count includes any null placeholder rows.
		return mConsultaOnline.getControle().getRegistroTotais().size();
	}
	
	/**
	 * Re-enables scroll-triggered loading after the previous batch arrives.
	 */
	public void setLoaded() {
		loading = false;
	}
	
	public void setOnLoadMoreListener(OnLoaderMoreResult onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}
	
	public enum ConsultaOnlineItemType {ITEM, PROGRESSBAR}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public CardView mCardView;
		
		public ViewHolder(CardView v) {
			super(v);
			
			mCardView = v;
		}
		
	}
	
	/**
	 * Row holding the indeterminate progress bar shown for null records.
	 */
	public class ProgressViewHolder extends RecyclerView.ViewHolder {
		public ProgressBar progressBar;
		
		public ProgressViewHolder(View v) {
			super(v);
			progressBar = v.findViewById(R.id.progressBar);
		}
	}
}
