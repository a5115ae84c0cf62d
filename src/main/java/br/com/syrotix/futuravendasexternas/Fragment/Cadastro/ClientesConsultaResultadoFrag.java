/*
 * Runs a customer search and lists the matching rows. consultar closes the previous cursor and
 * passes the new result to setCnsCursor. On a non-empty result, setCnsCursor builds a
 * SimpleCursorAdapter over five columns and tells the host ClientesConsultaListener the search is
 * complete. Item clicks go straight to the activity, and the open cursor is closed in onDestroy.
 */
package br.com.syrotix.futuravendasexternas.Fragment.Cadastro;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.syrotix.futuravendasexternas.Interface.ClientesConsultaListener;
import br.com.syrotix.futuravendasexternas.R;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.ViewBinderZebrado;

import melbeTec.bd.cadastro.CadastroConsultaDB;
import melbeTec.bd.cadastro.ClienteConsultaDB;

public class ClientesConsultaResultadoFrag extends Fragment implements AdapterView.OnItemClickListener {

	// Variaveis Gerais
	private ListView listCliente;

	
	/**
	 * The cursor on screen; this fragment owns it and closes it on the next consultar or in
	 * onDestroy.
	 */
	private Cursor mCnsCursor = null;

	private SimpleCursorAdapter listAdapter = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		
		return inflater.inflate(R.layout.fragment_clientes_consulta_resultado_view, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		try {
			
			// Checked here because setCnsCursor and onItemClick cast the activity to this
			// interface without checking it.
			if(!(getActivity() instanceof ClientesConsultaListener))
			{
				// ERRO
				throw new Exception("Interface ClientesConsultaListener não implementada!");
			}
			
			IniciaComponentes();
			
		} catch (Exception ex) {

			Log.e(getClass().getSimpleName().toString(), "onActivityCreated", ex);
			MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
		}

	}

	private void IniciaComponentes() {
		
		listCliente = (ListView) getView().findViewById(R.id.ClientesConsultaResultadoFrag_listaClientes);
		listCliente.setOnItemClickListener(this);

	}

	public void consultar(ClienteConsultaDB consultaDB) throws Exception {
		
		// CLOSE PREVIOUS CURSOR
		if(mCnsCursor != null) {
			// Closed before the new query runs; the adapter can still refer to it until
			// setCnsCursor sets a new adapter or clears the old one.
			mCnsCursor.close();
		}
		
		// SET NEW CURSOR
		setCnsCursor(consultaDB.Consulta());
	}
	
	public void setCnsCursor (Cursor cnsCursor) {

		mCnsCursor = cnsCursor;

		// moveToFirst returns false on an empty result. Then the list adapter is emptied and a toast
		// is shown; onConsultaCompleta is not called. The empty cursor stays in mCnsCursor
		// and is closed by the next consultar.
		if (mCnsCursor != null && mCnsCursor.moveToFirst()) {

			// Each result gets a new adapter; the from columns map in order onto the five view
			// ids. SimpleCursorAdapter needs a column named _id, and the first entry also shows
			// it.
			listAdapter = new SimpleCursorAdapter(getActivity(),
					R.layout.lista_cadastro, mCnsCursor, new String[] {
							"_id",
							"cnpj_cpf", "razao_social", "cidade", "cadastroenvio" },
					new int[] { R.id.ListaCadastro_tvID,
							R.id.ListaCadastro_tvCpfCnpj,
							R.id.ListaCadastro_tvRazaoSocial,
							R.id.ListaCadastro_tvCidade,
							R.id.ListaCadastro_tvCadastroEnvio });
			
			// Sends the send-status column through the custom binder below.
			listAdapter.setViewBinder(getViewBinder());
			
			listCliente.setAdapter(listAdapter);

			((ClientesConsultaListener) getActivity()).onConsultaCompleta();

		} else {

			if (listAdapter != null) {
				listAdapter.swapCursor(null);
			}

			Toast.makeText(getActivity(), R.string.ConsultaSemResultado,
					Toast.LENGTH_LONG).show();

		}
	}


	@Override
	public void onDestroy() {
		if (mCnsCursor != null) {
			mCnsCursor.close();
			mCnsCursor = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		((ClientesConsultaListener)getActivity()).onItemClick(parent, view, position, id);
	}
	
	/**
	 * Only the send-status view is handled here: its int value is the ordinal of CadastroEnvio.
	 * DADOS_PENDENTE shows the upper-cased pending label, and ENVIADO hides the view. Visibility
	 * is set in both cases because list rows are reused, so a row hidden for a sent record must be
	 * shown again for a pending one. Returning true means the view was set here; false leaves
	 * other columns to ViewBinderZebrado.
	 */
	private SimpleCursorAdapter.ViewBinder getViewBinder() {
		return new ViewBinderZebrado() {
			@Override
			public boolean onSetZebrado(View view, Cursor cursor, int columnIndex) {
				
				
				if (view.getId() == R.id.ListaCadastro_tvCadastroEnvio) {
					
					switch (CadastroConsultaDB.CadastroEnvio.values()[cursor.getInt(columnIndex)]) {
					case DADOS_PENDENTE:
						view.setVisibility(View.VISIBLE);
						((TextView)view).setText(ClientesConsultaResultadoFrag.this.getString(R.string.dados_pendente_envio).toUpperCase());
						break;
					case ENVIADO:
						view.setVisibility(View.GONE);
						break;
					default:
						break;
					}
					
					return true;
				}

				return false;
			}
		};
	}
}
