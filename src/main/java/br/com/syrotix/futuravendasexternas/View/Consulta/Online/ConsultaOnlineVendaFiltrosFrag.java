/*
 * Shows the filters of an online sales query (company, customer, seller, type, origin and period)
 * and keeps them bound to a controller taken from the host activity. When the activity is created
 * it obtains the controller, fills the three spinners and enables or disables the company and
 * seller lookups, binds every view to a controller property, and then applies the default company
 * and seller. Tapping a lookup starts a search through ConsultaView with this fragment as the
 * receiver; OnResult then writes the chosen code into the controller according to which lookup id
 * it receives. Failures are logged and shown as error messages rather than thrown.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import bindroid.BindingMode;
import bindroid.ui.AutofitTextViewTextPropertyInteger;
import bindroid.ui.SpinnerPositionPropertyInteger;
import bindroid.ui.UiBinder;
import bindroid.utils.Property;

import br.com.syrotix.futuravendasexternas.Interface.ConsultaOnlineVendasListener;
import br.com.syrotix.futuravendasexternas.R;

import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.consulta.online.br.ConsultaOnLineBase;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.Getlookup;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.view.ConsultaView;

public class ConsultaOnlineVendaFiltrosFrag extends Fragment implements View.OnClickListener,DinamicaConsultaView.DinamicaConsultaResult
{
	/**
	 * Null until onActivityCreated succeeds; all later methods read and write the filters through
	 * it.
	 */
	private ConsultaOnlineVendasControle mCnsControle;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflating with a null root means the layout's root layout parameters are not applied
		// from a parent.
		return inflater.inflate(R.layout.consulta_online_venda_frag, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);		
		try
		{			 
			// The host activity must implement ConsultaOnlineVendasListener; otherwise the
			// exception below is caught and shown, and no components are initialised.
			if(getActivity() instanceof ConsultaOnlineVendasListener)
			{
				mCnsControle = ((ConsultaOnlineVendasListener)getActivity()).getControle(); 
			}
			else
			{
				throw new Exception("Interface ConsultaOnlineVendasListener n\u00e3o implementada!");
			}
			// Adapters are installed before binding so spinner positions refer to populated lists,
			// and defaults come after binding so values set on the controller reach the bound
			// views.
			iniciaComponentes();
			DataBinding();	
			setConsultaDefault();
		}
		catch (Exception e) 
		{
			Log.e(getClass().getSimpleName().toString(), "onActivityCreated", e);
			MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
		}
	}
	
	private void setConsultaDefault()
	{
		try
		{
			mCnsControle.setEmpresaInteger(Parametros.getInstace().getEmpresaInteger());
			// With any seller visibility control in place, the seller filter starts as the current
			// user's employee.
			if(Parametros.getInstace().getVendedorVisualizaClientes() != ParametrosTipos.VisualizacaoVendedorTipo.SEM_CONTROLE)
			{
				mCnsControle.setVendedorInteger(ControleAcesso.getInstance().getUser_current().getFk_funcionario());
			}
			//Se o vendedor nao tem permissao ele nao pode alterar o vendedor para visualizar	
			if(!ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorClientes))
			{
				// Without the permission the seller is forced to the current user and the seller
				// field cannot be edited.
				mCnsControle.setVendedorInteger(ControleAcesso.getInstance().getUser_current().getFk_funcionario());
				((Getlookup)getView().findViewById(R.id.ConsultaOnlineVenda_lkpVendedor)).getEditText().setEnabled(false);
			}
		}
		catch (Exception e)
		{
			// Errors here are only logged at debug level; no message is shown and the defaults may
			// be partly applied.
			Log.d( "ConsultaOnlineVendaFrag", "setConsultaDefault");
		}
	}
	private void DataBinding()
	{
		// All bindings are made while the controller is in the LOADING state, and it is set back
		// to BROWSING afterwards.
		mCnsControle.setState(ConsultaOnLineBase.ConsultaOnlineState.LOADING);
		
		// Each lookup gets two bindings: its integer code both ways, updated on focus, and its
		// display name one way from the matching "Fantasia" property; the quoted names must match
		// the controller's property names.
		UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup)getView().findViewById(R.id.ConsultaOnlineVenda_lkpEmpresa),Property.OnBlinding.FOCUS),mCnsControle, "EmpresaInteger", BindingMode.TWO_WAY);
		UiBinder.bind(getActivity(), R.id.ConsultaOnlineVenda_lkpEmpresa,"AutoFitTextViewText", mCnsControle, "EmpresaFantasia", BindingMode.ONE_WAY);
		
		UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup)getView().findViewById(R.id.ConsultaOnlineVenda_lkpCliente),Property.OnBlinding.FOCUS),mCnsControle, "ClienteInteger", BindingMode.TWO_WAY);
		UiBinder.bind(getActivity(), R.id.ConsultaOnlineVenda_lkpCliente,"AutoFitTextViewText", mCnsControle, "ClienteFantasia", BindingMode.ONE_WAY);
		
		UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup)getView().findViewById(R.id.ConsultaOnlineVenda_lkpVendedor),Property.OnBlinding.FOCUS),mCnsControle, "VendedorInteger", BindingMode.TWO_WAY);
		UiBinder.bind(getActivity(), R.id.ConsultaOnlineVenda_lkpVendedor,"AutoFitTextViewText", mCnsControle, "VendedorFantasia", BindingMode.ONE_WAY);	
		
		// Spinner positions are bound as integers, so a position maps to the enum constant at that
		// index in the adapter order set in iniciaComponentes.
		UiBinder.bind(new SpinnerPositionPropertyInteger((Spinner)getView().findViewById(R.id.ConsultaOnlineVenda_spTipo)),mCnsControle, "TipoInteger", BindingMode.TWO_WAY);
		UiBinder.bind(new SpinnerPositionPropertyInteger((Spinner)getView().findViewById(R.id.ConsultaOnlineVenda_spOrigem)),mCnsControle, "OrigemInteger", BindingMode.TWO_WAY);
		UiBinder.bind(new SpinnerPositionPropertyInteger((Spinner)getView().findViewById(R.id.ConsultaOnlineVenda_spPeriodo)),mCnsControle, "PeriodoInteger", BindingMode.TWO_WAY);
		
		mCnsControle.setState(ConsultaOnLineBase.ConsultaOnlineState.BROWSING);
	}
	private void iniciaComponentes() 
	{
		// Adapters list enum values() in declaration order, making each spinner position equal to
		// the constant's ordinal.
		ArrayAdapter<ConsultaOnlineVendasControle.ConsultaTipo> adapterTipo = new ArrayAdapter<ConsultaOnlineVendasControle.ConsultaTipo>(getActivity(), android.R.layout.simple_spinner_item, ConsultaOnlineVendasControle.ConsultaTipo.values());
		adapterTipo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		((Spinner)getView().findViewById(R.id.ConsultaOnlineVenda_spTipo)).setAdapter(adapterTipo);
		
		ArrayAdapter<ConsultaOnlineVendasControle.OrigemTipo> adapterOrigem = new ArrayAdapter<ConsultaOnlineVendasControle.OrigemTipo>(getActivity(), android.R.layout.simple_spinner_item, ConsultaOnlineVendasControle.OrigemTipo.values());
		adapterOrigem.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		((Spinner)getView().findViewById(R.id.ConsultaOnlineVenda_spOrigem)).setAdapter(adapterOrigem);
		
		ArrayAdapter<ConsultaOnlineVendasControle.PeriodoTipo> adapterPeriodo = new ArrayAdapter<ConsultaOnlineVendasControle.PeriodoTipo>(getActivity(), android.R.layout.simple_spinner_item, ConsultaOnlineVendasControle.PeriodoTipo.values());
		adapterPeriodo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		((Spinner)getView().findViewById(R.id.ConsultaOnlineVenda_spPeriodo)).setAdapter(adapterPeriodo);
		
		//Vendedor
		boolean enable = Parametros.getInstace().getVendedorVisualizaClientes() == ParametrosTipos.VisualizacaoVendedorTipo.SEM_CONTROLE
						|| ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorClientes);
				
		FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.ConsultaOnlineVenda_lkpVendedor),enable);
		
		//Empresa
		enable =  Parametros.getInstace().getMultiEmpresa() || Parametros.getInstace().getEmpresaInteger() == null;
		FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.ConsultaOnlineVenda_lkpEmpresa),enable);
		
		//Clicks
		
		getView().findViewById(R.id.ConsultaOnlineVenda_lkpEmpresa).setOnClickListener(this);
		getView().findViewById(R.id.ConsultaOnlineVenda_lkpCliente).setOnClickListener(this);
		getView().findViewById(R.id.ConsultaOnlineVenda_lkpVendedor).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.ConsultaOnlineVenda_lkpCliente:
			// The selection does not come back here; it arrives later through OnResult.
			ConsultaView.ConsultaCliente(v, getActivity(), this);
			break;
		case R.id.ConsultaOnlineVenda_lkpEmpresa:
			ConsultaView.ConsultaEmpresa(v, getActivity(), this);
			break;
		case R.id.ConsultaOnlineVenda_lkpVendedor:
			ConsultaView.ConsultaVendedor(v, getActivity(), this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * requestCode is matched against the lookup view ids; a result that is not an Integer, or a
	 * null requestCode when it is unboxed for the switch, throws and is reported as a query error.
	 */
	@Override
	public void OnResult(Object pResult,Integer requestCode) 
	{
		try 
		{
			switch (requestCode) 
			{
			case R.id.ConsultaOnlineVenda_lkpEmpresa:
				mCnsControle.setEmpresaInteger((Integer)pResult);
				
				((Getlookup)getView().findViewById(R.id.ConsultaOnlineVenda_lkpEmpresa)).getEditText().requestFocus();
				break;
			case R.id.ConsultaOnlineVenda_lkpCliente:
				mCnsControle.setClienteInteger((Integer)pResult);
				
				((Getlookup)getView().findViewById(R.id.ConsultaOnlineVenda_lkpCliente)).getEditText().requestFocus();
				break;
			case R.id.ConsultaOnlineVenda_lkpVendedor:
				mCnsControle.setVendedorInteger((Integer)pResult);
				
				((Getlookup)getView().findViewById(R.id.ConsultaOnlineVenda_lkpVendedor)).getEditText().requestFocus();
				break;
			}
		}
		catch (Exception e) 
		{
			MensagemView.show(getActivity(), FuncoesUteis.formatErro(R.string.erro_ao_consultar,e), MensagemView.MensageTipo.ERRO);		
		}
	}
	
	
}
