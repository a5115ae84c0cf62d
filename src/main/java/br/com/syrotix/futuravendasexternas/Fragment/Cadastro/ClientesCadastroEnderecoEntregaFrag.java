/*
 * Shows a client record's delivery addresses in a list and lets the user open, add or delete them.
 * When the host activity is created, the fragment fetches the shared record from the activity,
 * binds the list to it and builds a popup menu for the tapped item. The chosen option either
 * removes the address from the record or starts the address screen after handing it the record and
 * the selected address. setEnabled may be called before or after the view exists; the stored flag
 * is re-applied once the components are built.
 */
package br.com.syrotix.futuravendasexternas.Fragment.Cadastro;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import bindroid.BindingMode;
import bindroid.converters.ListViewSimpleAdapterConverter;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.Interface.ClientesCadastroListener;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Cadastro.ClientesCadastroEnderecoEntregaView;

import futura.android.dialog.SubMenuDialog;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Cadastro;
import melbeTec.model.geral.CadastroEndereco;

public class ClientesCadastroEnderecoEntregaFrag extends Fragment implements AdapterView.OnItemClickListener, SubMenuDialog.OnSubMenuClick, View.OnClickListener
{
	private Cadastro cadastro;
	private ListView listEnderecos;
	private SubMenuDialog subMenuDialog;
	private boolean enabled;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		return inflater.inflate(R.layout.fragment_clientes_cadastro_endereco_entrega_view, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		try
		{
			// The host activity must implement ClientesCadastroListener to supply the record;
			// otherwise the exception is logged and shown to the user as an error message.
			if (!(getActivity() instanceof ClientesCadastroListener))
				throw new Exception("Interface ClientesCadastroListener não implementada!");
			
			this.cadastro = ((ClientesCadastroListener) getActivity()).onGetCadastro();
			
			IniciaComponentes();
			// Re-applies a flag that setEnabled may have stored before the view existed, when it
			// could not yet touch the views.
			this.setEnabled(enabled);
		}
		catch (Exception e)
		{
			Log.e(getClass().getSimpleName().toString(), "onActivityCreated", e);
			MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
		}
	}
	
	private void IniciaComponentes()
	{
		listEnderecos = (ListView) getView().findViewById(R.id.ClientesCadastroEnderecoEntrega_listaEnderecos);
		listEnderecos.setOnItemClickListener(this);

		getView().findViewById(R.id.ClientesCadastroEnderecoEntrega_btnNovo).setOnClickListener(this);

		// One-way binding from the record's delivery-address items to the list adapter, mapping
		// the four keys, in order, to the four text views of each row layout.
		UiBinder.bind(getView(), R.id.ClientesCadastroEnderecoEntrega_listaEnderecos, "Adapter", cadastro, "EnderecoEntregaListItens", BindingMode.ONE_WAY,
				new ListViewSimpleAdapterConverter(getActivity(), R.layout.clientes_cadastro_endereco_entrega_itens, new String[] {"descricao", "endereco_completo", "bairro", "cidade" }, new int[] { R.id.ClientesCadastroEnderecoEntregaItens_tvDescricao,
						R.id.ClientesCadastroEnderecoEntregaItens_tvEnderecoCompleto, R.id.ClientesCadastroEnderecoEntregaItens_tvBairro, R.id.ClientesCadastroEnderecoEntregaItens_tvCidade }));

		subMenuDialog = new SubMenuDialog();
		subMenuDialog.setCancelar(true);
		// The delete and edit options take the flag as it stands now; later setEnabled calls
		// update them.
		subMenuDialog.setExcluir(enabled);
		subMenuDialog.setEditar(enabled);
		subMenuDialog.setVisualizar(true);
		subMenuDialog.setOnSubMenuClick(this);
	}

	public void setEnabled(boolean enable)
	{
		this.enabled = enable;

		if (subMenuDialog != null)
		{
			subMenuDialog.setExcluir(enable);
			subMenuDialog.setEditar(enable);
		}

		if (getView() != null)
		{
			// The list stays enabled even in read-only mode, so a tap still opens the menu with
			// its view option.
			getView().findViewById(R.id.ClientesCadastroEnderecoEntrega_listaEnderecos).setEnabled(true);
			getView().findViewById(R.id.ClientesCadastroEnderecoEntrega_btnNovo).setVisibility(enable ? View.VISIBLE : View.GONE);

			// Caso ficar apenas para visualizar os dados desabilita qualquer item que estiver com foco
			if (!enable && getActivity().getCurrentFocus() != null)
				getActivity().getCurrentFocus().clearFocus();
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long enderecoId)
	{
		// The item id is narrowed to int and travels through the menu back to SubMenuClick as the
		// address index.
		subMenuDialog.show(getActivity(), (int) enderecoId, SubMenuDialog.DialogDescricaoView.CLIENTE_ENTREGA);
	}

	@Override
	public void SubMenuClick(SubMenuDialog.SubMenuTipo tipo, long id)
	{
		// Cancel does nothing and delete is handled below; every other option opens the address
		// screen with its ordinal as the operation.
		if (tipo != SubMenuDialog.SubMenuTipo.CANCELAR && tipo != SubMenuDialog.SubMenuTipo.EXCLUIR)
		{
			Intent intent = new Intent(getActivity(), ClientesCadastroEnderecoEntregaView.class);
			intent.putExtra("operacao", tipo.ordinal());
			// Must run before startActivity so the new screen finds the record and address already
			// set.
			ClientesCadastroEnderecoEntregaView.Inicializar(cadastro, getCadastroEndereco(id));
			startActivity(intent);
		}
		
		if (tipo == SubMenuDialog.SubMenuTipo.EXCLUIR)
			cadastro.RemoveEnderecoEntrega((CadastroEndereco) cadastro.getEnderecoEntregaItens().get((int) id));
	}
	
	private CadastroEndereco getCadastroEndereco(long id) 
	{
		// -1 comes from the new-address button and means no existing address, so the screen gets
		// null.
		if (id == -1)
			return null;
		else
			return (CadastroEndereco) cadastro.getEnderecoEntregaItens().get((int) id);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.ClientesCadastroEnderecoEntrega_btnNovo)
			this.SubMenuClick(SubMenuDialog.SubMenuTipo.NOVO, -1);
	}
}
