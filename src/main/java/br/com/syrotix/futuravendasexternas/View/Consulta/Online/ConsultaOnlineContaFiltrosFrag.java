/*
 * Filter screen for an online account query: it takes its controller and account origin from the
 * host activity, then binds spinners, lookups and date fields to that controller's filter
 * properties. iniciaComponentes sets the spinner adapters, visibility, enabled state and click
 * handlers. DataBinding then ties the views to the controller's properties by name, and
 * setConsultaDefault fills in the default company and seller. Lookup clicks open search dialogs
 * whose picks return through OnResult. Date clicks open a date picker whose callback writes the
 * chosen date straight to the controller.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import bindroid.BindingMode;
import bindroid.converters.ToStringConverter;
import bindroid.ui.AutofitTextViewTextPropertyInteger;
import bindroid.ui.GetLookupDateTextViewTextPropertyString;
import bindroid.ui.SpinnerPositionPropertyInteger;
import bindroid.ui.UiBinder;
import bindroid.utils.Property;

import br.com.syrotix.futuravendasexternas.Interface.ConsultaOnlineContasListener;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.application.br.ApplicationContext;
import futura.android.consulta.dinamica.br.DataConsultaView;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.consulta.online.br.ConsultaOnLineBase;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.Getlookup;
import futura.android.util.br.customizacoes.GetlookupDate;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.view.ConsultaView;

import java.text.DateFormat;
import java.util.Date;

/**
 * Fragment that acts as its own click listener and as the result receiver for the search dialogs
 * it opens.
 */
public class ConsultaOnlineContaFiltrosFrag extends Fragment implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult {
	/**
	 * Controller supplied by the host activity; it holds every filter value the bindings read and
	 * write. It stays null until onActivityCreated succeeds.
	 */
	private ConsultaOnlineContasControle mCnsControle;
	/**
	 * Account origin from the host. RECEBER shows the seller lookup and makes the registration
	 * lookup search clients; any other origin searches suppliers.
	 */
	private TiposComum.ContaOrigem mContaOrigem;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Inflated with a null parent, so the layout's root layout parameters are not applied.
		View rootView = inflater.inflate(R.layout.consulta_online_conta_filtros_frag, null);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		try {
			// The host must implement ConsultaOnlineContasListener. If it does not, the exception
			// is caught below, shown as an error message, and nothing is bound.
			if (!(getActivity() instanceof ConsultaOnlineContasListener)) {
				throw new Exception("Interface ConsultaOnlineContasListener não implementada!");
			}
			
			mCnsControle = ((ConsultaOnlineContasListener) getActivity()).getControle();
			mContaOrigem = ((ConsultaOnlineContasListener) getActivity()).getContaOrigem();
			
			// Must run before DataBinding, because it gives the type spinner the adapter that the
			// position binding relies on. Defaults are applied only after the bindings exist.
			iniciaComponentes();
			DataBinding();
			
			setConsultaDefault();
			
		} catch (Exception e) {
			Log.e(getClass().getSimpleName().toString(), "onActivityCreated", e);
			MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
		}
	}
	
	/**
	 * Sets the company to the configured default. When seller visibility is controlled, it also
	 * sets the seller to the logged-in user's employee. A failure is only logged at debug level,
	 * so the company may be set while the seller is not.
	 */
	private void setConsultaDefault() {
		try {
			mCnsControle.setEmpresaInteger(Parametros.getInstace().getEmpresaInteger());
			if (Parametros.getInstace().getVendedorVisualizaClientes() != ParametrosTipos.VisualizacaoVendedorTipo.SEM_CONTROLE)
				mCnsControle.setVendedorInteger(ControleAcesso.getInstance().getUser_current().getFk_funcionario());
		} catch (Exception e) {
			Log.d(getClass().getSimpleName(), "setConsultaDefault");
		}
	}
	
	/**
	 * Brackets all bindings between LOADING and BROWSING. If any bind throws, the state stays
	 * LOADING and the exception reaches the catch in onActivityCreated.
	 */
	private void DataBinding() {
		mCnsControle.setState(ConsultaOnLineBase.ConsultaOnlineState.LOADING);
		
		// The spinner position is kept in TipoInteger; position n is the nth ConsultaTipo value.
		UiBinder.bind(new SpinnerPositionPropertyInteger((Spinner) getView().findViewById(R.id.ConsultaOnlineConta_spTipo)), mCnsControle, "TipoInteger", BindingMode.TWO_WAY);
		
		/** Empresa **/
		UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.ConsultaOnlineConta_lkpEmpresa), Property.OnBlinding.FOCUS), mCnsControle, "EmpresaInteger", BindingMode.TWO_WAY);
		// One-way binding that only displays the company's trade name next to the editable code.
		UiBinder.bind(getActivity(), R.id.ConsultaOnlineConta_lkpEmpresa, "AutoFitTextViewText", mCnsControle, "EmpresaFantasia", BindingMode.ONE_WAY);
		
		/** Cadastro **/
		UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.ConsultaOnlineConta_lkpCadastro), Property.OnBlinding.FOCUS), mCnsControle, "CadastroInteger", BindingMode.TWO_WAY);
		UiBinder.bind(getActivity(), R.id.ConsultaOnlineConta_lkpCadastro, "AutoFitTextViewText", mCnsControle, "CadastroFantasia", BindingMode.ONE_WAY);
		
		/** Vendedor **/
		UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.ConsultaOnlineConta_lkpVendedor), Property.OnBlinding.FOCUS), mCnsControle, "VendedorInteger", BindingMode.TWO_WAY);
		UiBinder.bind(getActivity(), R.id.ConsultaOnlineConta_lkpVendedor, "AutoFitTextViewText", mCnsControle, "VendedorFantasia", BindingMode.ONE_WAY);
		
		/** Lookups das Datas **/
		Spinner sp = (Spinner) getView().findViewById(R.id.ConsultaOnlineConta_spTipoData);
		// The spinner lists TipoData in declaration order, so position 0 is EMISSAO and 1 is
		// VENCIMENTO, and TipoDataInteger stores that position.
		ArrayAdapter<TipoData> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, TipoData.values());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
		
		UiBinder.bind(new SpinnerPositionPropertyInteger((Spinner) getView().findViewById(R.id.ConsultaOnlineConta_spTipoData)), mCnsControle, "TipoDataInteger", BindingMode.TWO_WAY);
		
		// Short date style in the app's locale, shared by both date fields.
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, FuncoesUteis.getLocale());
		
		// Bound one-way, so the fields only display the dates. Changes come from consultaData,
		// which calls the controller's setters.
		UiBinder.bind(new GetLookupDateTextViewTextPropertyString((GetlookupDate) getView().findViewById(R.id.ConsultaOnlineConta_lkpDtDataIni), Property.OnBlinding.FOCUS), mCnsControle, "DataIni", BindingMode.ONE_WAY, new ToStringConverter(dateFormat));
		UiBinder.bind(new GetLookupDateTextViewTextPropertyString((GetlookupDate) getView().findViewById(R.id.ConsultaOnlineConta_lkpDtDataFin), Property.OnBlinding.FOCUS), mCnsControle, "DataFim", BindingMode.ONE_WAY, new ToStringConverter(dateFormat));
		
		mCnsControle.setState(ConsultaOnLineBase.ConsultaOnlineState.BROWSING);
	}
	
	private void iniciaComponentes() {
		Spinner sp = (Spinner) getView().findViewById(R.id.ConsultaOnlineConta_spTipo);
		
		ArrayAdapter<ConsultaOnlineContasControle.ConsultaTipo> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, ConsultaOnlineContasControle.ConsultaTipo.values());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
		
		///Vendedor
		getView().findViewById(R.id.ConsultaOnlineConta_lkpVendedor).setVisibility(getContaOrigem() == TiposComum.ContaOrigem.RECEBER ? View.VISIBLE : View.GONE);
		
		// The seller can be changed when no seller visibility control is configured, or when the
		// user has the seller-clients permission.
		boolean modificaVendedor = (Parametros.getInstace().getVendedorVisualizaClientes() == ParametrosTipos.VisualizacaoVendedorTipo.SEM_CONTROLE)
				|| ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorClientes);
		FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.ConsultaOnlineConta_lkpVendedor), modificaVendedor);
		
		/// Empresa
		boolean bModificaEmpresa = Parametros.getInstace().getMultiEmpresa() || Parametros.getInstace().getEmpresaInteger() == null;
		FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.ConsultaOnlineConta_lkpEmpresa), bModificaEmpresa);
		
		// Lookups para consulta
		getView().findViewById(R.id.ConsultaOnlineConta_lkpEmpresa).setOnClickListener(this);
		getView().findViewById(R.id.ConsultaOnlineConta_lkpCadastro).setOnClickListener(this);
		getView().findViewById(R.id.ConsultaOnlineConta_lkpVendedor).setOnClickListener(this);
		
		/** Click nas datas **/
		getView().findViewById(R.id.ConsultaOnlineConta_lkpDtDataIni).setOnClickListener(this);
		getView().findViewById(R.id.ConsultaOnlineConta_lkpDtDataFin).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// Routes each lookup and date field to its search. Ids not listed here are ignored.
		switch (view.getId()) {
			case R.id.ConsultaOnlineConta_lkpCadastro:
				// Receivables search clients and every other origin searches suppliers. The result
				// returns to OnResult with this view's id.
				if (getContaOrigem() == TiposComum.ContaOrigem.RECEBER) {
					ConsultaView.ConsultaCliente(view, getActivity(), this);
				} else {
					ConsultaView.ConsultaFornecedor(view, getActivity(), this);
				}
				break;
			
			case R.id.ConsultaOnlineConta_lkpDtDataFin:
				consultaData(false);
				break;
			case R.id.ConsultaOnlineConta_lkpDtDataIni:
				consultaData(true);
				break;
			case R.id.ConsultaOnlineConta_lkpEmpresa:
				ConsultaView.ConsultaEmpresa(view, getActivity(), this);
				break;
			case R.id.ConsultaOnlineConta_lkpVendedor:
				ConsultaView.ConsultaVendedor(view, getActivity(), this);
				break;
		}
	}
	
	/**
	 * Opens a date picker preset to the current start or end date, or to today when that date is
	 * null. getYear counts from 1900, so 1900 is added. getMonth is zero-based and is passed
	 * unchanged.
	 */
	private void consultaData(final boolean pDataIni) {
		Date date = pDataIni ? mCnsControle.getDataIni() : mCnsControle.getDataFim();
		if (date == null)
			date = new Date(System.currentTimeMillis());
		
		// pDataIni is captured, so the picked date goes back to the same field that opened the
		// picker.
		DataConsultaView.onResultDate onResult = new DataConsultaView.onResultDate() {
			@Override
			public void OnSetDate(Date pDate) {
				if (pDataIni) {
					mCnsControle.setDataIni(pDate);
				} else {
					mCnsControle.setDataFim(pDate);
				}
			}
		};
		
		DataConsultaView cnsData = new DataConsultaView();
		cnsData.Show(getActivity(), date.getYear() + 1900, date.getMonth(), date.getDate(), onResult);
	}
	
	/**
	 * Receives the picked code from a search dialog. value must be an Integer: a failed cast is
	 * caught and shown as a query error. Unknown view ids are ignored.
	 */
	@Override
	public void OnResult(Object value, Integer viewId) {
		try {
			switch (viewId) {
				case R.id.ConsultaOnlineConta_lkpCadastro:
					// After storing the code, focus moves to the lookup's edit text.
					mCnsControle.setCadastroInteger((Integer) value);
					((Getlookup) getView().findViewById(R.id.ConsultaOnlineConta_lkpCadastro)).getEditText().requestFocus();
					break;
				case R.id.ConsultaOnlineConta_lkpEmpresa:
					mCnsControle.setEmpresaInteger((Integer) value);
					((Getlookup) getView().findViewById(R.id.ConsultaOnlineConta_lkpEmpresa)).getEditText().requestFocus();
					break;
				case R.id.ConsultaOnlineConta_lkpVendedor:
					mCnsControle.setVendedorInteger((Integer) value);
					((Getlookup) getView().findViewById(R.id.ConsultaOnlineConta_lkpVendedor)).getEditText().requestFocus();
					break;
			}
			
		} catch (Exception e) {
			MensagemView.show(getActivity(), FuncoesUteis.formatDoisPontos(R.string.erro_ao_consultar, FuncoesUteis.getExceptionMessage(e)), MensagemView.MensageTipo.ERRO);
		}
		
	}
	
	/**
	 * Date field used for filtering. Each constant holds a string resource id.
	 */
	public enum TipoData {
		EMISSAO(R.string.data_emissao),
		VENCIMENTO(R.string.data_vencimento);
		
		private int mValue;
		
		TipoData(int pValue) {
			mValue = pValue;
		}
		
		@NonNull
		@Override
		public String toString() {
			// The label is resolved from resources on every call, so the spinner shows the
			// translated text.
			return ApplicationContext.get().getString(mValue);
		}
	}
	
	public TiposComum.ContaOrigem getContaOrigem() {
		return this.mContaOrigem;
	}
}
