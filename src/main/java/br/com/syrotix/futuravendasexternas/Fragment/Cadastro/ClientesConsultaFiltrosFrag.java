/*
 * Holds the three customer-search filter fields and copies their values into a ClienteConsultaDB
 * on request. filtrar reads the EditText fields found in onActivityCreated, so it must not be
 * called before that. Name and CNPJ/CPF are trimmed and set first, the document is validated next,
 * and the city is set last.
 */
package br.com.syrotix.futuravendasexternas.Fragment.Cadastro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.validador.CNPJCPFValidator;

import melbeTec.bd.cadastro.ClienteConsultaDB;

public class ClientesConsultaFiltrosFrag extends Fragment {
	
	private EditText txtFantasia;
	private EditText txtCNPJ_CPF;
	private EditText txtCidade;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		
		return inflater.inflate(R.layout.fragment_clientes_consulta_filtros_view, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		IniciaComponentes();
	}
	
	private void IniciaComponentes() {
		
		txtFantasia = (EditText) getView().findViewById(R.id.ClientesConsultaFiltrosFrag_edNomeRazaoSocial);
		txtCNPJ_CPF = (EditText) getView().findViewById(R.id.ClientesConsultaFiltrosFrag_edCpfCnpj);
		txtCidade   = (EditText) getView().findViewById(R.id.ClientesConsultaFiltrosFrag_edCidade);
		
	}
	
	/**
	 * The CNPJ/CPF is checked only when CampoSemMascaraValido accepts the raw text. An invalid
	 * number, or any exception from either check, marks the field with cnpj_cpf_invalido, focuses
	 * it and returns early. Because nothing is returned, the caller cannot tell this happened: the
	 * rejected value is already on consultaDB and the city keeps whatever it held before.
	 */
	public void filtrar(ClienteConsultaDB consultaDB) {
		
		// RAZAO
		consultaDB.setFantasiaRazao(txtFantasia.getText().toString().trim());
		
		// CNPJ
		consultaDB.setCNPJ_CPF(txtCNPJ_CPF.getText().toString().trim());
		
		try {
		    if(Formatadores.getInstance().CampoSemMascaraValido(txtCNPJ_CPF.getText().toString()) && !CNPJCPFValidator.getInstance().validaCnpjCpf(txtCNPJ_CPF.getText().toString().trim())){
		      throw new Exception();
		    }
		} catch (Exception e) {
		    FuncoesUteis.setTextViewError(txtCNPJ_CPF, R.string.cnpj_cpf_invalido);
		    txtCNPJ_CPF.requestFocus();
		            return;
		}
		
		// CIDADE
		consultaDB.setCidade(txtCidade.getText().toString().trim());
	}
	
}
