/*
 * Form for recording a cash movement on the register item supplied by the host activity. The
 * register's company, terminal and user are shown one way. Payment type, value, history and
 * movement type are bound two way to the item. Tapping the payment-type lookup opens a search
 * whose filter depends on the current movement type. The chosen id comes back through OnResult and
 * is written to the item, which the binding then shows.
 */
package melbeTec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import bindroid.BindingMode;
import bindroid.converters.ToStringConverter;
import bindroid.ui.AutofitTextViewTextPropertyInteger;
import bindroid.ui.EditTextTextPropertyFloat;
import bindroid.ui.EditTextTextPropertyString;
import bindroid.ui.SpinnerPositionPropertyInteger;
import bindroid.ui.UiBinder;
import bindroid.utils.Property;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCaixa;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.basedados.br.BaseDadosUtil;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.Getlookup;

import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.TipoPagamento;
import melbeTec.model.pedido.CaixaMovimento;
import melbeTec.view.ConsultaView;

import java.util.ArrayList;
import java.util.Arrays;

public class CaixaMovimentoFrag extends Fragment implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult {

	/**
	 * Supplied by the host. When it is null, onActivityCreated returns before any listener or
	 * binding is set.
	 */
	private CaixaMovimento mCaixaMovimento;

	public static interface Listener {
		CaixaMovimento onGetCaixaMovimento();
	}

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
		return pInflater.inflate(R.layout.fragment_caixa_movimento, pContainer, false);
	}

	@Override
	public void onActivityCreated(Bundle pSavedInstanceState) {
		super.onActivityCreated(pSavedInstanceState);
		try {
			if (!(getActivity() instanceof Listener))
				throw (new Exception("Interface CaixaMovimentoFrag.Listener não implementada."));
			mCaixaMovimento = ((Listener) getActivity()).onGetCaixaMovimento();
			if (mCaixaMovimento == null)
				return;
			iniciarComponentes();
			dataBinding();
			// Removes any error indicator on the lookup's text field, so the form starts without
			// one.
			clearError();
		}
		catch (Exception e) {
			MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
		}
	}

	private void clearError() {
		((Getlookup) getView().findViewById(R.id.CaixaMovimentoFrag_lkpTipoPagamento)).getEditText().setError(null);
	}

	private void iniciarComponentes() {
		getView().findViewById(R.id.CaixaMovimentoFrag_lkpTipoPagamento).setOnClickListener(this);
	}

	private void dataBinding() {
		UiBinder.bind(getView(), R.id.CaixaMovimentoFrag_tvEmpresa, "Text", mCaixaMovimento.getCaixa(), "EmpresaFantasia", BindingMode.ONE_WAY);
		UiBinder.bind(getView(), R.id.CaixaMovimentoFrag_tvCodTerminal, "Text", mCaixaMovimento.getCaixa(), "CodTerminal", BindingMode.ONE_WAY, new ToStringConverter());
		UiBinder.bind(getView(), R.id.CaixaMovimentoFrag_tvUsuario, "Text", mCaixaMovimento.getCaixaItem(), "UsuarioNome", BindingMode.ONE_WAY);
		// The lookup is bound twice. Its integer text is bound two way to TipoPagamentoInteger and
		// written back on focus. Its description comes one way from TipoPagamentoDescricao. The
		// description binding searches from the activity, not from the fragment view.
		UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.CaixaMovimentoFrag_lkpTipoPagamento), Property.OnBlinding.FOCUS), mCaixaMovimento.getCaixaItem(), "TipoPagamentoInteger", BindingMode.TWO_WAY);
		UiBinder.bind(getActivity(), R.id.CaixaMovimentoFrag_lkpTipoPagamento, "AutoFitTextViewText", mCaixaMovimento.getCaixaItem(), "TipoPagamentoDescricao", BindingMode.ONE_WAY);
		// The number of decimal places for the value field comes from the global parameters.
		UiBinder.bind(new EditTextTextPropertyFloat((EditText) getView().findViewById(R.id.CaixaMovimentoFrag_edValor), Parametros.getInstace().getCasasDecimais().intValue()), mCaixaMovimento.getCaixaItem(), "Valor", BindingMode.TWO_WAY);
		UiBinder.bind(new EditTextTextPropertyString((EditText) getView().findViewById(R.id.CaixaMovimentoFrag_edHistorico), Property.OnBlinding.FOCUS), mCaixaMovimento.getCaixaItem(), "Historico", BindingMode.TWO_WAY);
		// The spinner lists every TipoMovimento constant in declaration order. Because of that,
		// the spinner position bound to MovimentoTipoInteger equals the constant's ordinal.
		ArrayAdapter<TiposCaixa.TipoMovimento> adapter = new ArrayAdapter<TiposCaixa.TipoMovimento>(getActivity(), android.R.layout.simple_spinner_item, TiposCaixa.TipoMovimento.values());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spMovimento = (Spinner) getView().findViewById(R.id.CaixaMovimentoFrag_spTipoMovimento);
		spMovimento.setAdapter(adapter);
		UiBinder.bind(new SpinnerPositionPropertyInteger(spMovimento), mCaixaMovimento.getCaixaItem(), "MovimentoTipoInteger", BindingMode.TWO_WAY);
	}

	/**
	 * Each SetFiltro call takes the previous filter string and returns it extended, starting from
	 * "". Payment types must be usable in sales ("S") and active. An ENTRADA movement allows only
	 * cash, while any other movement allows cash, credit card, debit card or cheques.
	 */
	private String getFiltroTipoPagamento() throws Exception {
		String filtro = BaseDadosUtil.SetFiltroString("VENDA_UTILIZA", "", "S", BaseDadosUtil.FiltroStringTipo.IGUAL);
		filtro = BaseDadosUtil.SetFiltroInteger("STATUS", filtro, TipoPagamento.TipoPagamentoStatus.ATIVO.ordinal(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
		// The movement type is read when the lookup is clicked, so changing the spinner first
		// changes which payment types are offered.
		if (mCaixaMovimento.getCaixaItem().getMovimentoTipo() == TiposCaixa.TipoMovimento.ENTRADA)
			filtro = BaseDadosUtil.SetFiltroInteger("TIPO", filtro, TiposComum.TipoPgto.DINHEIRO.ordinal(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
		else
			filtro = BaseDadosUtil.SetFiltroEnumIn("TIPO", filtro, new ArrayList<TiposComum.TipoPgto>(Arrays.asList(TiposComum.TipoPgto.DINHEIRO, TiposComum.TipoPgto.CARTAOCREDITO, TiposComum.TipoPgto.CARTAODEBITO, TiposComum.TipoPgto.CHEQUES)));
		return filtro;
	}

	@Override
	public void onClick(View v) {
		try {
			// The search receives this fragment as its result receiver, and the clicked view's id
			// comes back as pId in OnResult.
			if (v.getId() == R.id.CaixaMovimentoFrag_lkpTipoPagamento)
				ConsultaView.TipoPagamento(v, getActivity(), this, getFiltroTipoPagamento());
		}
		catch (Exception e) {
			MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
		}
	}

	@Override
	public void OnResult(Object pValorRetorno, Integer pId) {
		try {
			// The returned value is expected to be the payment-type id as an Integer. Setting it
			// on the item updates the lookup through the two-way binding.
			if (pId == R.id.CaixaMovimentoFrag_lkpTipoPagamento)
				mCaixaMovimento.getCaixaItem().setTipoPagamentoInteger((Integer) pValorRetorno);
		}
		catch (Exception e) {
			MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
		}
	}
}
