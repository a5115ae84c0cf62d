/*
 * Shows and edits the seller, representative, price table, payment term, carrier and region of a
 * customer record that the host activity supplies through ClientesCadastroListener. Once the
 * activity exists, the fragment takes the shared Cadastro and binds each lookup twice: its integer
 * id two-way, and its text one-way from the matching description. It then wires click handlers and
 * applies the stored enabled state. A click starts a ConsultaView search with this fragment as the
 * result callback, and OnResult writes the chosen id into the Cadastro. setEnabled may be called
 * before the view exists, because it keeps the flag and onActivityCreated applies it again later.
 */
package br.com.syrotix.futuravendasexternas.Fragment.Cadastro;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import bindroid.BindingMode;
import bindroid.ui.AutofitTextViewTextPropertyInteger;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.Interface.ClientesCadastroListener;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.lib.tipo.TiposCadastro;

import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.Getlookup;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.model.geral.Cadastro;
import melbeTec.model.geral.CadastroLoockup;
import melbeTec.model.geral.Parametros;
import melbeTec.view.ConsultaView;

public class ClientesCadastroOutrasInfoFrag extends Fragment implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult {
	
	private Cadastro cadastro;
	/**
	 * Last value passed to setEnabled, kept so that a call made before the view exists still takes
	 * effect in onActivityCreated; it defaults to false, so the screen starts disabled unless
	 * setEnabled(true) was called first.
	 */
	private boolean enabled;
	
	private String CONSULTA_ONLINE_CLIENTE_ID = "id_cliente";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Inflated with a null parent, so the layout root gets no layout parameters from the
		// container.
		return inflater.inflate(R.layout.fragment_clientes_cadastro_outrasinfo_view, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		try {
			
			// The activity must implement ClientesCadastroListener; otherwise the exception is
			// caught below and shown as an error, and nothing is bound or wired.
			if(!(getActivity() instanceof ClientesCadastroListener))
			{
				// ERRO
				throw new Exception("Interface ClientesCadastroListener não implementada!");
			}
			
			// Every binding and every OnResult write goes to the object returned here, so it is
			// fetched before DataBinding runs.
			cadastro = ((ClientesCadastroListener)getActivity()).onGetCadastro();
			
			DataBinding();
				
			IniciaComponentes();
	        
			// Applies the flag from any earlier setEnabled call, now that getView is no longer
			// null.
			setEnabled(enabled);
	        
		} catch (Exception ex) {

			Log.e(getClass().getSimpleName().toString(), "onActivityCreated", ex);
			MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
		}
	}
	
	
	/**
	 * Each Getlookup gets two bindings: its integer property two-way with the Cadastro's
	 * ...Integer property, and its AutoFitTextViewText one-way from the matching description or
	 * fantasia property. An exception, such as a failed cast or a missing view id, stops the
	 * binding at that step and is only printed, so the lookups after it stay unbound.
	 */
	private void DataBinding() {
		
		try {
			
			UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup)getView().findViewById(R.id.ClientesCadastroOutrasInfo_getLookupVendedorInterno)), cadastro, "VendedorInteger", BindingMode.TWO_WAY);
			UiBinder.bind(getActivity(), R.id.ClientesCadastroOutrasInfo_getLookupVendedorInterno, "AutoFitTextViewText", cadastro,
					"VendedorFantasia", BindingMode.ONE_WAY);
			
			UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup)getView().findViewById(R.id.ClientesCadastroOutrasInfo_getLookupVendedorExterno)), cadastro, "RepresentanteInteger", BindingMode.TWO_WAY);
			UiBinder.bind(getActivity(), R.id.ClientesCadastroOutrasInfo_getLookupVendedorExterno, "AutoFitTextViewText", cadastro,
					"RepresentanteFantasia", BindingMode.ONE_WAY);

			// For price table, payment term, carrier and region the description binding is
			// registered before the id binding, which is the reverse of the order used for the two
			// seller lookups.
			UiBinder.bind(getActivity(), R.id.ClientesCadastroOutrasInfo_getLookupTabelaDePreco, "AutoFitTextViewText", cadastro,
					"TabelaPrecoDescricao", BindingMode.ONE_WAY);
			
			UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup)getView().findViewById(R.id.ClientesCadastroOutrasInfo_getLookupTabelaDePreco)), cadastro, "TabelaPrecoInteger", BindingMode.TWO_WAY);
			
			UiBinder.bind(getActivity(), R.id.ClientesCadastroOutrasInfo_getLookupFaturaPrazo, "AutoFitTextViewText", cadastro,
					"FaturaPrazoDescricao", BindingMode.ONE_WAY);
			
			UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup)getView().findViewById(R.id.ClientesCadastroOutrasInfo_getLookupFaturaPrazo)), cadastro, "FaturaPrazoInteger", BindingMode.TWO_WAY);

			UiBinder.bind(getActivity(), R.id.ClientesCadastroOutrasInfo_getLookupTransportadora, "AutoFitTextViewText",
					cadastro, "TransportadoraFantasia", BindingMode.ONE_WAY);
			
			UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup)getView().findViewById(R.id.ClientesCadastroOutrasInfo_getLookupTransportadora)), cadastro, "TransportadoraInteger", BindingMode.TWO_WAY);
			
			UiBinder.bind(getActivity(), R.id.ClientesCadastroOutrasInfo_getLookupRegiao, "AutoFitTextViewText",
					cadastro, "RegiaoDescricao", BindingMode.ONE_WAY);
			
			UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup)getView().findViewById(R.id.ClientesCadastroOutrasInfo_getLookupRegiao)), cadastro, "RegiaoInteger", BindingMode.TWO_WAY);
			
		} catch (Exception e) {

			e.printStackTrace();
			
		}
		
	}
	
	/**
	 * Only four lookups get this fragment as their click listener; the two seller lookups are not
	 * wired here, so their cases in onClick are not reached through this method.
	 */
	private void IniciaComponentes() {
		
		if(getView() == null) {
			return;
		}
		
		getView().findViewById(R.id.ClientesCadastroOutrasInfo_getLookupTransportadora).setOnClickListener(this);
		getView().findViewById(R.id.ClientesCadastroOutrasInfo_getLookupRegiao).setOnClickListener(this);
		getView().findViewById(R.id.ClientesCadastroOutrasInfo_getLookupTabelaDePreco).setOnClickListener(this);
		getView().findViewById(R.id.ClientesCadastroOutrasInfo_getLookupFaturaPrazo).setOnClickListener(this);
		
	}
	
	/**
	 * First enables or disables the whole view, then applies locks that override it. When
	 * BloquearDadosPadrao is set, price table, payment term and both seller lookups stay disabled
	 * even when enabled is true. Both seller containers are disabled in every branch below,
	 * whatever enabled is. Which of the two is visible depends on the logged-in user's linked
	 * employee.
	 */
	public void setEnabled(boolean enabled) {
		
		this.enabled = enabled;
		
		if(getView() == null) {
			return;
		}
		
		FuncoesUteis.SetEnableAllItens(getView(), enabled);
		
		// Runs after the global SetEnableAllItens call, so these locks win over enabled == true.
		if(Parametros.getInstace().getBloquearDadosPadrao()) {
			
			((Getlookup)getView().findViewById(R.id.ClientesCadastroOutrasInfo_getLookupTabelaDePreco)).setEnabled(false);
			((Getlookup)getView().findViewById(R.id.ClientesCadastroOutrasInfo_getLookupFaturaPrazo)).setEnabled(false);
			((Getlookup)getView().findViewById(R.id.ClientesCadastroOutrasInfo_getLookupVendedorInterno)).setEnabled(false);
			((Getlookup)getView().findViewById(R.id.ClientesCadastroOutrasInfo_getLookupVendedorExterno)).setEnabled(false);
			
			FuncoesUteis.SetEnableAllItens((View)getView().findViewById(R.id.ClientesCadastroOutrasInfo_lyGetlookupVendedorInterno), false);
			FuncoesUteis.SetEnableAllItens((View)getView().findViewById(R.id.ClientesCadastroOutrasInfo_lyGetlookupVendedorExterno), false);
			
		}
		
		// A value of 0 means the logged-in user has no linked employee, which leads to the else
		// branch.
		Integer id_funcionario_usuario = ControleAcesso.getInstance().getUser_current().getFk_funcionario();
		
		// USUÁRIO LOGADO FOI CADASTRADO COMO FUNCIONARIO
		if(id_funcionario_usuario != 0)
		{
		
			CadastroLoockup vendedor = new CadastroLoockup();
			
			try {
				// A failure here is only printed; the switch below still runs on the object as it
				// stands.
				vendedor.LoadDB(id_funcionario_usuario);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// An EXTERNO seller sees only the external-seller container and any other type sees
			// only the internal one. For example, a user whose employee is EXTERNO gets the
			// representative lookup shown but locked.
			switch (vendedor.getTipo_vendedor()) {
				
				case EXTERNO:
					
					((View)getView().findViewById(R.id.ClientesCadastroOutrasInfo_lyGetlookupVendedorExterno)).setVisibility(View.VISIBLE);
					((View)getView().findViewById(R.id.ClientesCadastroOutrasInfo_lyGetlookupVendedorInterno)).setVisibility(View.GONE);
					
					((View)getView().findViewById(R.id.ClientesCadastroOutrasInfo_lyGetlookupVendedorExterno)).setEnabled(false);
					((View)getView().findViewById(R.id.ClientesCadastroOutrasInfo_lyGetlookupVendedorInterno)).setEnabled(false);
					
					// Disables every child as well, because setEnabled on the container alone does
					// not reach the lookups inside it.
					FuncoesUteis.SetEnableAllItens((View)getView().findViewById(R.id.ClientesCadastroOutrasInfo_lyGetlookupVendedorInterno), false);
					FuncoesUteis.SetEnableAllItens((View)getView().findViewById(R.id.ClientesCadastroOutrasInfo_lyGetlookupVendedorExterno), false);
										
					break;
	
				default:
					
					((View)getView().findViewById(R.id.ClientesCadastroOutrasInfo_lyGetlookupVendedorExterno)).setVisibility(View.GONE);
					((View)getView().findViewById(R.id.ClientesCadastroOutrasInfo_lyGetlookupVendedorInterno)).setVisibility(View.VISIBLE);
					
					((View)getView().findViewById(R.id.ClientesCadastroOutrasInfo_lyGetlookupVendedorExterno)).setEnabled(false);
					((View)getView().findViewById(R.id.ClientesCadastroOutrasInfo_lyGetlookupVendedorInterno)).setEnabled(false);
					
					FuncoesUteis.SetEnableAllItens((View)getView().findViewById(R.id.ClientesCadastroOutrasInfo_lyGetlookupVendedorInterno), false);
					FuncoesUteis.SetEnableAllItens((View)getView().findViewById(R.id.ClientesCadastroOutrasInfo_lyGetlookupVendedorExterno), false);
					
					break;
	
			}
		
		}
		else
		{
			
			((View)getView().findViewById(R.id.ClientesCadastroOutrasInfo_lyGetlookupVendedorExterno)).setVisibility(View.GONE);
			((View)getView().findViewById(R.id.ClientesCadastroOutrasInfo_lyGetlookupVendedorInterno)).setVisibility(View.VISIBLE);
			
			((View)getView().findViewById(R.id.ClientesCadastroOutrasInfo_lyGetlookupVendedorExterno)).setEnabled(false);
			((View)getView().findViewById(R.id.ClientesCadastroOutrasInfo_lyGetlookupVendedorInterno)).setEnabled(false);
			
			// With no linked employee the internal-seller container is shown, locked the same way
			// as in the default case.
			FuncoesUteis.SetEnableAllItens((View)getView().findViewById(R.id.ClientesCadastroOutrasInfo_lyGetlookupVendedorInterno), false);
			FuncoesUteis.SetEnableAllItens((View)getView().findViewById(R.id.ClientesCadastroOutrasInfo_lyGetlookupVendedorExterno), false);
		
		}
		
		/*
		 * RETIRA O FOCO DA TELA QUANDO A EDICAO DOS DADOS E DESABILITADA
		 */
		if(!enabled && getActivity().getCurrentFocus() != null) {
			// When editing is turned off, the view that has focus, if any, loses it so no field
			// stays active.
			getActivity().getCurrentFocus().clearFocus();
		}
		
		// With default data locked, the carrier lookup is the first field here that can still be
		// edited, so it takes focus when editing is on.
		if(Parametros.getInstace().getBloquearDadosPadrao() && enabled) {
			((Getlookup)getView().findViewById(R.id.ClientesCadastroOutrasInfo_getLookupTransportadora)).requestFocus();
		}
		
	}

	@Override
	public void onClick(View v) {
		
		// Each case starts a ConsultaView search and passes the clicked view and this fragment as
		// DinamicaConsultaResult. OnResult later gets an id that it matches against these same
		// view ids.
		switch (v.getId()) {
		
			case R.id.ClientesCadastroOutrasInfo_getLookupTabelaDePreco:
				ConsultaView.TabelaPreco(v, getActivity(), this);
				break;
				
			case R.id.ClientesCadastroOutrasInfo_getLookupFaturaPrazo:
				ConsultaView.FaturaPrazo(v, getActivity(), this);
				break;
				
			case R.id.ClientesCadastroOutrasInfo_getLookupTransportadora:
				ConsultaView.ConsultaTransportadora(v, getActivity(), this);
				break;
				
			case R.id.ClientesCadastroOutrasInfo_getLookupRegiao:
				ConsultaView.ConsultaRegiao(v, getActivity(), this);
				break;
				
			case R.id.ClientesCadastroOutrasInfo_getLookupVendedorExterno:
				// The seller type tells the search which list to offer: EXTERNO for the
				// representative lookup, INTERNO for the internal seller.
				ConsultaView.ConsultaVendedor(v, getActivity(), TiposCadastro.CadastroTipoVendedor.EXTERNO, this);
				break;
				
			case R.id.ClientesCadastroOutrasInfo_getLookupVendedorInterno:
				ConsultaView.ConsultaVendedor(v, getActivity(), TiposCadastro.CadastroTipoVendedor.INTERNO, this);
				break;
				
			default:
				break;
		}

	}

	@Override
	public void OnResult(Object obj, Integer id) {
		
		try {
	
			// id names the lookup that started the search, and obj is cast to Integer, so a result
			// of another type throws and is shown as an error below. After the switch, focus moves
			// to the lookup's edit text for any id, including ones the switch ignores.
			switch (id) {				
			
				case R.id.ClientesCadastroOutrasInfo_getLookupTabelaDePreco:
					cadastro.setTabelaPrecoInteger((Integer)obj);
					break;
					
				case R.id.ClientesCadastroOutrasInfo_getLookupFaturaPrazo:
					cadastro.setFaturaPrazoInteger((Integer)obj);
					break;
					
				case R.id.ClientesCadastroOutrasInfo_getLookupTransportadora:
					cadastro.setTransportadoraInteger((Integer)obj);
					break;
					
				case R.id.ClientesCadastroOutrasInfo_getLookupRegiao:
					cadastro.setRegiaoInteger((Integer)obj);
					break;
					
				case R.id.ClientesCadastroOutrasInfo_getLookupVendedorExterno:
					cadastro.setRepresentanteInteger((Integer)obj);
					break;
					
				case R.id.ClientesCadastroOutrasInfo_getLookupVendedorInterno:
					cadastro.setVendedorInteger((Integer)obj);
					break;
					
				default:
					break;
			}
			
			// COLOCAR FOCO EM CIMA DO CAMPO
			((Getlookup)getView().findViewById(id)).getEditText().requestFocus();
			
		} catch (Exception e) {

			// Unlike onActivityCreated, the error is only shown and not logged.
			MensagemView.show(getActivity(), e.getMessage(), MensagemView.MensageTipo.ERRO);
		}
		
	}

}
