/*
 * Lists sales groups as checkable cards and collects the ids of the checked ones, which the caller
 * reads through getGrupoVendaRetorno. The groups are loaded once in onActivityCreated. Users
 * without the VendedorClientes permission see only the groups where their employee id is linked as
 * seller, and others see every group. Selection lives in a separate id list, so recycled cards get
 * their check state back from it.
 */
package melbeTec.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.genericmodel.R;

import futura.android.basedados.br.BaseDados;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.CheckableCardView;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.model.geral.GrupoVendas;
import melbeTec.model.geral.ParametrosTipos;

import java.util.ArrayList;

public class ClienteGrupoVendaFrag extends Fragment implements View.OnClickListener {

	private ArrayList<GrupoVendas> mGrupodeVendas = new ArrayList<>();
	/**
	 * Ids of the selected groups in click order, without duplicates. getGrupoVendaRetorno hands
	 * out this same list object, so later clicks show up in it.
	 */
	private ArrayList<Integer> list = new ArrayList<>();
	private RecyclerView recyclerView = null;

	public interface Listener {
	}

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
		return pInflater.inflate(R.layout.fragment_grupo_venda, pContainer, false);
	}

	@Override
	public void onActivityCreated(Bundle pSavedInstanceState) {
		super.onActivityCreated(pSavedInstanceState);
		try {
			Cursor cursor;
			if (!ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorClientes)) {
				// Joins the group items and matches the current user's employee id and the ordinal
				// of the VENDEDOR link type, ordered by group id.
				cursor = BaseDados.getInstance().select("select  grup._id, grup.descricao from cadastro_grupo_venda grup inner join cadastro_grupo_venda_item grupi on (grupi.fk_cadastro_grupo_venda = grup._id) where grupi.fk_cadastro = ? and grupi.tipo = ? order by  grup._id; ", new String[]{String.valueOf(ControleAcesso.getInstance().getUser_current().getFk_funcionario()), String.valueOf(ParametrosTipos.GrupoVendaTipo.VENDEDOR.ordinal())});
			} else {
				// The unrestricted query has no ORDER BY.
				cursor = BaseDados.getInstance().select("select  grup._id, grup.descricao from cadastro_grupo_venda grup ", new String[]{});
			}

			if (cursor != null) {
				do {
					// Each row becomes a GrupoVendas, with the id from column 0 and the
					// description from column 1.
					GrupoVendas grupoVendas = new GrupoVendas();
					grupoVendas.setId(cursor.getInt(0));
					grupoVendas.setDescricao(cursor.getString(1));
					mGrupodeVendas.add(grupoVendas);
				} while (cursor.moveToNext());

				cursor.close();
			}

			// The adapter reads mGrupodeVendas directly, so the groups are loaded before the
			// adapter is attached.
			iniciarComponentes();
		} catch (Exception e) {
			MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
		}
	}

	private void iniciarComponentes() {
		recyclerView = (RecyclerView) getView().findViewById(R.id.GrupoVendaFrag_rvItens);
		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setFocusable(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(new ItemAdapter());
	}

	public ArrayList<Integer> getGrupoVendaRetorno() {
		return list;
	}

	@Override
	public void onClick(View view) {

	}

	public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

		public ItemAdapter() {
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup pParent, int pViewType) {
			CheckableCardView v = (CheckableCardView) LayoutInflater.from(pParent.getContext()).inflate(R.layout.grupo_venda_item, pParent, false);
			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(ViewHolder pHolder, int pPosition) {
			final GrupoVendas item = mGrupodeVendas.get(pPosition);
			CheckableCardView ll = (CheckableCardView) pHolder.mLinearLayout;
			((TextView) ll.findViewById(R.id.GrupoVendaItem_ID)).setText(item.getId().toString());
			((TextView) ll.findViewById(R.id.GrupoVendaItem_Descricao)).setText(item.getDescricao());
			// The check state comes from the id list, not from the card, so a recycled card does
			// not keep the previous item's state.
			ll.setChecked(list.contains(item.getId()));

			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Syncs the list with the card's checked state at click time. The id is parsed
					// back from the id text view, so the text "12" adds or removes Integer 12.
					// remove receives an Integer, so it removes by value, not by index.
					if (((CheckableCardView) view).isChecked()) {
						if (!list.contains(Integer.valueOf(String.valueOf(((TextView) view.findViewById(R.id.GrupoVendaItem_ID)).getText()))))
							list.add(Integer.valueOf(String.valueOf(((TextView) view.findViewById(R.id.GrupoVendaItem_ID)).getText())));
					} else {
						if (list.contains(Integer.valueOf(String.valueOf(((TextView) view.findViewById(R.id.GrupoVendaItem_ID)).getText()))))
							list.remove(Integer.valueOf(String.valueOf(((TextView) view.findViewById(R.id.GrupoVendaItem_ID)).getText())));
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return mGrupodeVendas.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			public CheckableCardView mLinearLayout;

			public ViewHolder(CheckableCardView pLinearLayout) {
				super(pLinearLayout);
				mLinearLayout = pLinearLayout;
			}
		}
	}
}
