/*
 * Shows a cash-register closing for the record supplied by the host activity. The header fields
 * are bound one way to the register, and a list of payment-type items can be tapped to enter a
 * counted value in a dialog. exibirResultadoCaixa fills a second list of result items with their
 * differences and slides it in over the confirmation list. Both lists share one adapter class, and
 * the display mode picks the row layout through the view type.
 */
package melbeTec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bindroid.BindingMode;
import bindroid.converters.ToStringConverter;
import bindroid.ui.UiBinder;

import br.com.syrotix.genericmodel.R;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;

import melbeTec.dialog.replicacao.CaixaFechamentoItemDialog;
import melbeTec.model.pedido.CaixaFechamento;
import melbeTec.utils.GenericUtils;

import java.util.ArrayList;

public class CaixaFechamentoFrag extends Fragment {

	/**
	 * Supplied by the host in onActivityCreated. If the host returns null, no list or binding is
	 * set up, and the field stays null.
	 */
	private CaixaFechamento mCaixaFechamento;

	/**
	 * The host activity must implement this. Otherwise onActivityCreated shows an error message
	 * and builds nothing.
	 */
	public static interface Listener {
		CaixaFechamento onGetCaixaFechamento();
	}

	/**
	 * Each display mode carries its row layout. Its ordinal is used as the RecyclerView view type
	 * and turned back into the mode with values(), so both directions stay consistent if the
	 * constants are reordered.
	 */
	private enum TipoExibicao {
		CONFIRMACAO(R.layout.caixa_fechamento_item),
		RESULTADO(R.layout.caixa_fechamento_resultado_item);

		private final int mResId;

		TipoExibicao(int pResId) {
			mResId = pResId;
		}

		public int getResId() {
			return mResId;
		}
	}

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
		return pInflater.inflate(R.layout.fragment_caixa_fechamento, pContainer, false);
	}

	@Override
	public void onActivityCreated(Bundle pSavedInstanceState) {
		super.onActivityCreated(pSavedInstanceState);
		try {
			if (!(getActivity() instanceof Listener))
				throw (new Exception("Interface CaixaFechamentoFrag.Listener não implementada."));
			mCaixaFechamento = ((Listener) getActivity()).onGetCaixaFechamento();
			if (mCaixaFechamento == null)
				return;
			// Components come before binding, but neither depends on the other. Both need
			// getView(), which exists once onCreateView has returned.
			iniciarComponentes();
			dataBinding();
		}
		catch (Exception e) {
			MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
		}
	}

	private void iniciarComponentes() {
		RecyclerView rvItensConfirmacao = (RecyclerView) getView().findViewById(R.id.CaixaFechamentoFrag_rvItensConfirmacao);
		setRecyclerViewLayoutManager(rvItensConfirmacao);
		rvItensConfirmacao.setAdapter(new CaixaItemAdapter(mCaixaFechamento.getItensConfirmacao(), TipoExibicao.CONFIRMACAO));
	}

	private void dataBinding() {
		// The opening timestamp, and the closing one below, are each bound twice to the same
		// property: once through the date formatter and once through the hour-minute formatter,
		// feeding separate text views.
		UiBinder.bind(getView(), R.id.CaixaFechamentoFrag_tvDtAbertura, "Text", mCaixaFechamento.getCaixa(), "Data_hora_abertura", BindingMode.ONE_WAY, new ToStringConverter(Formatadores.getInstance().formatadorData()));
		UiBinder.bind(getView(), R.id.CaixaFechamentoFrag_tvHoraAbertura, "Text", mCaixaFechamento.getCaixa(), "Data_hora_abertura", BindingMode.ONE_WAY, new ToStringConverter(Formatadores.getInstance().formatadorHoraMinuto()));
		UiBinder.bind(getView(), R.id.CaixaFechamentoFrag_tvDtFechamento, "Text", mCaixaFechamento.getCaixa(), "Data_hora_fechamento", BindingMode.ONE_WAY, new ToStringConverter(Formatadores.getInstance().formatadorData()));
		UiBinder.bind(getView(), R.id.CaixaFechamentoFrag_tvHoraFechamento, "Text", mCaixaFechamento.getCaixa(), "Data_hora_fechamento", BindingMode.ONE_WAY, new ToStringConverter(Formatadores.getInstance().formatadorHoraMinuto()));
		UiBinder.bind(getView(), R.id.CaixaFechamentoFrag_tvEmpresa, "Text", mCaixaFechamento.getCaixa(), "EmpresaFantasia", BindingMode.ONE_WAY);
		UiBinder.bind(getView(), R.id.CaixaFechamentoFrag_tvUsuario, "Text", mCaixaFechamento.getCaixa(), "UsuarioFechamentoNome", BindingMode.ONE_WAY);
		// ToStringConverter without a formatter turns the terminal code into plain text.
		UiBinder.bind(getView(), R.id.CaixaFechamentoFrag_tvCodTerminal, "Text", mCaixaFechamento.getCaixa(), "CodTerminal", BindingMode.ONE_WAY, new ToStringConverter());
	}

	/**
	 * Refreshes one row of the confirmation list. A call made before the view exists, or after it
	 * is destroyed, is ignored.
	 */
	public void notifyItemChanged(int pPosition) {
		if (getView() == null)
			return;
		((RecyclerView) getView().findViewById(R.id.CaixaFechamentoFrag_rvItensConfirmacao)).getAdapter().notifyItemChanged(pPosition);
	}


	/**
	 * A fresh result adapter is built on each call, so the list reflects the items as they are at
	 * that moment. Nothing happens if the view does not exist.
	 */
	public void exibirResultadoCaixa() {
		if (getView() == null)
			return;
		RecyclerView rvItensConfirmacao = (RecyclerView) getView().findViewById(R.id.CaixaFechamentoFrag_rvItensConfirmacao);
		RecyclerView rvItensResultado = (RecyclerView) getView().findViewById(R.id.CaixaFechamentoFrag_rvItensResultado);
		setRecyclerViewLayoutManager(rvItensResultado);
		rvItensResultado.setAdapter(new CaixaItemAdapter(mCaixaFechamento.getItensResultado(), TipoExibicao.RESULTADO));
		FuncoesUteis.slideViewFromRightToLeft(rvItensResultado, rvItensConfirmacao);
	}

	/**
	 * Phones get a single-column list and tablets get a two-column grid. The same choice applies
	 * to both lists.
	 */
	private void setRecyclerViewLayoutManager(RecyclerView pRecyclerView) {
		if (!FuncoesUteis.isDispositivoTablet(getActivity()))
			pRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		else
			pRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
	}

	/**
	 * The sign shown is the opposite of the value's sign. For example, 5.5 gives "-R$ " plus the
	 * formatted 5.5, -3 gives "+R$ " plus the formatted 3, and 0 gives no sign.
	 */
	private String formatarDiferenca(float pValor) {
		String val = (pValor > 0 ? "-" : "");
		if (pValor < 0) {
			pValor *= -1;
			val = "+";
		}
		return val + "R$ " + GenericUtils.formatarValor(pValor);
	}

	/**
	 * On confirmation the dialog's value is stored on the item. The row is then refreshed at the
	 * item's position, found by indexOf in the confirmation list.
	 */
	private void onItemClick(final CaixaFechamento.Item pItem) throws Exception {
		CaixaFechamentoItemDialog.show(getActivity(), pItem, new CaixaFechamentoItemDialog.Listener() {
			@Override
			public void onSetValor(float pValor) {
				pItem.setValor(pValor);
				notifyItemChanged(mCaixaFechamento.getItensConfirmacao().indexOf(pItem));
			}
		});
	}

	/**
	 * Every row of one adapter uses the same display mode, so each list holds a single kind of
	 * row.
	 */
	public class CaixaItemAdapter extends RecyclerView.Adapter<CaixaItemViewHolder> {

		final ArrayList<CaixaFechamento.Item> mItens;
		final TipoExibicao mTipoExibicao;

		public CaixaItemAdapter(ArrayList<CaixaFechamento.Item> pItens, TipoExibicao pTipoExibicao) {
			mItens = pItens;
			mTipoExibicao = pTipoExibicao;
		}

		@Override
		public CaixaItemViewHolder onCreateViewHolder(ViewGroup pParent, int pViewType) {
			// pViewType is the ordinal returned by getItemViewType. The layout root must be a
			// LinearLayout for the cast.
			TipoExibicao tipoExibicao = TipoExibicao.values()[pViewType];
			LinearLayout v = (LinearLayout) LayoutInflater.from(pParent.getContext()).inflate(tipoExibicao.getResId(), pParent, false);
			return new CaixaItemViewHolder(v, tipoExibicao);
		}

		@Override
		public void onBindViewHolder(CaixaItemViewHolder pHolder, int pPosition) {
			final CaixaFechamento.Item item = mItens.get(pPosition);
			TextView tvDescricao, tvValor;
			// Only confirmation rows get a click handler, which opens the value dialog. Errors
			// from the dialog are shown as messages, not thrown.
			if (pHolder.mTipoExibicao == TipoExibicao.CONFIRMACAO) {
				tvDescricao = (TextView) pHolder.mLinearLayout.findViewById(R.id.CaixaFechamentoItem_tvDescricao);
				tvValor = (TextView) pHolder.mLinearLayout.findViewById(R.id.CaixaFechamentoItem_tvValor);
				View lyMain = pHolder.mLinearLayout.findViewById(R.id.CaixaFechamentoItem_lyMain);
				lyMain.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							onItemClick(item);
						}
						catch (Exception e) {
							MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
						}
					}
				});
			}
			else {
				tvDescricao = (TextView) pHolder.mLinearLayout.findViewById(R.id.CaixaFechamentoResultadoItem_tvDescricao);
				tvValor = (TextView) pHolder.mLinearLayout.findViewById(R.id.CaixaFechamentoResultadoItem_tvValor);
				LinearLayout lyDiferenca = (LinearLayout) pHolder.mLinearLayout.findViewById(R.id.CaixaFechamentoResultadoItem_lyDiferenca);
				TextView tvDiferenca = (TextView) pHolder.mLinearLayout.findViewById(R.id.CaixaFechamentoResultadoItem_tvDiferenca);
				// A nonzero difference uses the highlight colour attribute and exactly zero uses
				// the primary colour. The comparison is an exact float compare.
				lyDiferenca.setBackgroundColor(FuncoesUteis.getColor(getActivity(), (item.getDiferenca() != 0 ? R.attr.pagamentoDiferencaColor : R.attr.colorPrimary)));
				tvDiferenca.setText(formatarDiferenca(item.getDiferenca()));
			}
			tvDescricao.setText(item.getTipoPagamento().getDescricao());
			tvValor.setText("R$ " + GenericUtils.formatarValor(Float.valueOf(item.getValor())));
		}

		@Override
		public int getItemCount() {
			return mItens.size();
		}

		@Override
		public int getItemViewType(int pPosition) {
			return mTipoExibicao.ordinal();
		}
	}

	/**
	 * The holder remembers the mode it was inflated for, so binding looks up view IDs that belong
	 * to that layout.
	 */
	public class CaixaItemViewHolder extends RecyclerView.ViewHolder {

		public final LinearLayout mLinearLayout;
		public final TipoExibicao mTipoExibicao;

		public CaixaItemViewHolder(LinearLayout pLinearLayout, TipoExibicao pTipoExibicao) {
			super(pLinearLayout);
			mLinearLayout = pLinearLayout;
			mTipoExibicao = pTipoExibicao;
		}
	}
}
