/*
 * Maps one row of the caixa_item table through ORM annotations, with each column held in a
 * TrackableField. A row records a cash movement: its caixa, order, user, card, payment type, item
 * kind, entry or exit, time, operation number, history text, value and integration code. Integer
 * getters for foreign keys turn 0 and null into null. Enum fields also have ordinal-based integer
 * accessors. The user and payment-type setters load the related record from the database and
 * tolerate failures only while the record is in the LOADING state. A static lookup returns the id
 * of the cash payment type.
 */
package melbeTec.model.pedido;

import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCaixa;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.geral.Tipos;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.TipoPagamento;
import melbeTec.model.geral.Usuario;

import java.util.Date;

@ORMTable(TableName = "caixa_item")
public class CaixaItem extends BaseCadastro {

	public final static String							HISTORICO_TROCO_INICIAL = "TROCO INICIAL";

	/**
	 * Starts at 0 until a row is loaded or saved.
	 */
	@ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER) 
	private TrackableField<Integer>				 		Id;

	@ORMField(FieldName = "log", Tipo = ORMField.BaseDadosFieldTipo.ENUM) 
	private TrackableField<Tipos.ChangeLogTipo>		 	LogTipo;

	@ORMField(FieldName = "fk_caixa", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER) 
	private TrackableField<Integer>				 		Fk_caixa;

	@ORMField(FieldName = "fk_pedido", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER) 
	private TrackableField<Integer>				 	    Fk_pedido;

	/**
	 * Holds a whole Usuario object rather than an integer. setUsuarioInteger fills it by loading
	 * from the database, and getUsuarioInteger reports its id.
	 */
	@ORMField(FieldName = "fk_usuario", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER) 
	private TrackableField<Usuario>				 		Usuario;

	@ORMField(FieldName = "fk_cartao", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER) 
	private TrackableField<Integer>				 	    Fk_cartao;
	
	/**
	 * Holds a whole TipoPagamento loaded by setTipoPagamentoInteger; getTipoPagamentoInteger
	 * exposes its id.
	 */
	@ORMField(FieldName = "fk_tipo_pagamento", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
	private TrackableField<TipoPagamento>		 		TipoPagamento;

	/**
	 * Despite the column name, this stores the item kind (TipoCaixaItem), not a payment type.
	 * CaixaFechamento filters on it to find closing entries.
	 */
	@ORMField(FieldName = "tipo_pagamento", Tipo = ORMField.BaseDadosFieldTipo.ENUM) 
	private TrackableField<TiposComum.TipoCaixaItem>	CaixaItemTipo;
	
	@ORMField(FieldName = "entrada_saida", Tipo = ORMField.BaseDadosFieldTipo.ENUM) 
	private TrackableField<TiposCaixa.TipoMovimento>	MovimentoTipo;

	@ORMField(FieldName = "data_hora", Tipo = ORMField.BaseDadosFieldTipo.DATETIME) 
	private TrackableField<Date>				        DataHora;

	@ORMField(FieldName = "nro_operacao", Tipo = ORMField.BaseDadosFieldTipo.INTEGER) 
	private TrackableField<Integer>				        NroOperacao;
	
	@ORMField(FieldName = "historico", Tipo = ORMField.BaseDadosFieldTipo.STRING, Tamanho = 50) 
	private TrackableField<String>				 		Historico;
	
	@ORMField(FieldName = "valor", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
	private TrackableField<Float>				 		Valor;
	
	@ORMField(FieldName = "codigo_integracao", Tipo = ORMField.BaseDadosFieldTipo.STRING, Tamanho = 80, CodigoIntegracao = true)
	private TrackableField<String>		 				Codigo_Integracao;

	/**
	 * Foreign keys start as null; Usuario and TipoPagamento start as empty objects that their
	 * setters fill in place. CaixaItemTipo and MovimentoTipo stay null until SetDefault or a
	 * setter runs. Their integer getters call ordinal(), so they need a value first.
	 */
	public CaixaItem(){
		super();
		Id						   = new TrackableField<Integer>(0);
		LogTipo                    = new TrackableField<Tipos.ChangeLogTipo>(Tipos.ChangeLogTipo.LOGAR);
		Fk_caixa                   = new TrackableField<Integer>(null);
		Fk_pedido			       = new TrackableField<Integer>(null);
		Usuario                    = new TrackableField<Usuario>(new Usuario());
		Fk_cartao                  = new TrackableField<Integer>(null);
		TipoPagamento			   = new TrackableField<TipoPagamento>(new TipoPagamento());
		CaixaItemTipo 			   = new TrackableField<TiposComum.TipoCaixaItem>(null);
		MovimentoTipo // controla se é entrada ou saida do caixa
								   = new TrackableField<TiposCaixa.TipoMovimento>(null);
		DataHora				   = new TrackableField<Date>(null);
		NroOperacao				   = new TrackableField<Integer>(0);
		Historico				   = new TrackableField<String>(null);
		Valor					   = new TrackableField<Float>(0.0f);
		Codigo_Integracao		   = new TrackableField<String>(null);
	}

	@Override
	public void SetDefault() {
		super.SetDefault();
		
		setDataHora(FuncoesUteis.getCurrentDate());
		setCaixaItemTipo(TiposComum.TipoCaixaItem.MOVIMENTO);
		setMovimentoTipo(TiposCaixa.TipoMovimento.ENTRADA);
	}

	@Override
	public void Validar() throws Exception {
		
		// This check runs before the base validation, so a missing payment type is reported first.
		if (getTipoPagamentoInteger() == null){
			throw new ExceptionRes(R.string.informe_tipo_pagamento);
		}

		super.Validar();
	}

	public Integer getId() {
		return Id.get();
	}
	public void setId(Integer pId){
		this.Id.set(pId);;
	}

	public Tipos.ChangeLogTipo getLogTipo() {
		return LogTipo.get();
	}
	public void setLogTipo(Tipos.ChangeLogTipo pLogTipo){
		this.LogTipo.set(pLogTipo);
	}
	public Integer getLogTipoInteger() {
		return this.LogTipo.get().ordinal();
	}
	public void setLogTipoInteger(Integer pLogTipo){
		// The integer is used as an index into values(): an out-of-range number throws
		// ArrayIndexOutOfBoundsException and null fails on unboxing.
		this.LogTipo.set(Tipos.ChangeLogTipo.values()[pLogTipo]);
	}

	public Integer getFk_caixaInteger() {
		// Returns null for both 0 and null, so an unset key reads as null; for example, Fk_caixa 0
		// gives null.
		return ((Fk_caixa.get() != null) && (Fk_caixa.get() != 0)) ? Fk_caixa.get() : null;
	}
	public void setFk_caixaInteger(Integer pFk_caixa){
		this.Fk_caixa.set(pFk_caixa);
	}

	public Integer getFk_pedidoInteger() {
		return ((Fk_pedido.get() != null) && (Fk_pedido.get() != 0)) ? Fk_pedido.get() : null;
	}
	public void setFk_pedidoInteger(Integer pFk_pedido){
		this.Fk_pedido.set(pFk_pedido);
	}

	public Integer getUsuarioInteger() {
		return ((Usuario.get() != null) && (Usuario.get().getId() != 0)) ? Usuario.get().getId() : null;
	}
	/**
	 * If the user is not found, or the load throws, the error is logged. It is rethrown unless the
	 * record is LOADING, so a row being read with an unknown user still loads. Unlike the
	 * payment-type setter, this one does not call fieldOnChange.
	 */
	public void setUsuarioInteger(Integer pUsuario) throws Exception {
		try {
			if (!Usuario.get().LoadDB(pUsuario)){
				throw new ExceptionRes(R.string.usuario_nao_encontrado);
			}	
		}catch (Exception pErro){
			Log.e("CaixaItem", "LoadUsuario", pErro);
			
			if (getState() != BaseCadastro.BaseCadastroState.LOADING){
				throw pErro;
			}
		}
	}
	public String getUsuarioNome() {
		return ((Usuario.get() != null) && (Usuario.get().getId() != 0)) ? Usuario.get().getNome() : null;
	}

	public Integer getFk_cartaoInteger() {
		return ((Fk_cartao.get() != null) && (Fk_cartao.get() != 0)) ? Fk_cartao.get() : null;
	}
	public void setFk_cartaoInteger(Integer pFk_cartao){
		this.Fk_cartao.set(pFk_cartao);
	}
	
	public Integer getTipoPagamentoInteger() {
		return ((TipoPagamento.get() != null) && (TipoPagamento.get().getId() != null) && (TipoPagamento.get().getId() != 0)) ? TipoPagamento.get().getId() : null;
	}
	/**
	 * Null reloads the held object with id 0 and returns without change notification. A found id
	 * triggers fieldOnChange for fk_tipo_pagamento. An unknown id throws, and failures are
	 * swallowed only while the record is LOADING, after being logged.
	 */
	public void setTipoPagamentoInteger(Integer pTipoPagamento) throws Exception {
		try {
			if (pTipoPagamento == null){
				TipoPagamento.get().LoadDB(0);
				return;

			}else if (!TipoPagamento.get().LoadDB(pTipoPagamento)){
				throw new ExceptionRes(R.string.tipo_pagamento_nao_encontrado);
			}
			
			fieldOnChange("fk_tipo_pagamento", TipoPagamento.get());
		}catch (Exception pErro){
			Log.e("CaixaItem", "LoadTipoPagamento", pErro);
			
			if (getState() != BaseCadastro.BaseCadastroState.LOADING){
				throw pErro;
			}
		}
	}
	public String getTipoPagamentoDescricao() {
		return ((TipoPagamento.get() != null) && (TipoPagamento.get().getId() != null) && (TipoPagamento.get().getId() != 0)) ? TipoPagamento.get().getDescricao() : null;
	}
	public TipoPagamento getTipoPagamento() {
		return TipoPagamento.get();
	}

	public TiposComum.TipoCaixaItem getCaixaItemTipo() {
		return CaixaItemTipo.get();
	}
	public void setCaixaItemTipo(TiposComum.TipoCaixaItem pCaixaItemTipo){
		this.CaixaItemTipo.set(pCaixaItemTipo);
	}
	public Integer getCaixaItemTipoInteger() {
		return this.CaixaItemTipo.get().ordinal();
	}
	public void setCaixaItemTipoInteger(Integer pCaixaItemTipo){
		this.CaixaItemTipo.set(TiposComum.TipoCaixaItem.values()[pCaixaItemTipo]);
	}

	public TiposCaixa.TipoMovimento getMovimentoTipo() {
		return MovimentoTipo.get();
	}
	public void setMovimentoTipo(TiposCaixa.TipoMovimento pMovimentoTipo){
		this.MovimentoTipo.set(pMovimentoTipo);
		// Notifies with the column name after the new value is stored; the ordinal setter below
		// does the same.
		fieldOnChange("entrada_saida", this.MovimentoTipo.get());
	}
	public Integer getMovimentoTipoInteger() {
		return this.MovimentoTipo.get().ordinal();
	}
	public void setMovimentoTipoInteger(Integer pMovimentoTipo){
		this.MovimentoTipo.set(TiposCaixa.TipoMovimento.values()[pMovimentoTipo]);
		fieldOnChange("entrada_saida", this.MovimentoTipo.get());
	}

	public Date getDataHora() {
		return DataHora.get();
	}
	public void setDataHora(Date pDataHora){
		this.DataHora.set(pDataHora);
	}

	public Integer getNroOperacao() {
		return NroOperacao.get();
	}
	public void setNroOperacao(Integer pNroOperacao){
		this.NroOperacao.set(pNroOperacao);
	}

	public String getHistorico() {
		return Historico.get();
	}
	public void setHistorico(String historico) {
		this.Historico.set(historico);
	}
	
	public Float getValor() {
		return Valor.get();
	}
	public void setValor(Float pValor) throws Exception{
		this.Valor.set(pValor);
	}
	
	public String getCodigo_Integracao() {
		return Codigo_Integracao.get();
	}
	public void setCodigo_Integracao(String pCodigo_Integracao) {
		this.Codigo_Integracao.set(pCodigo_Integracao);
	}

	/**
	 * Passes the DINHEIRO ordinal, the table, the columns tipo and _id, and a filter requiring
	 * sale use 'S' and ATIVO status. The class is fully qualified because the field named
	 * TipoPagamento would otherwise obscure the type name. A null or blank result throws. A
	 * non-numeric one makes Integer.valueOf throw NumberFormatException.
	 */
	public static Integer getTipoPagamentoDinheiro() throws Exception{
		String lTipoPagamento = BaseDados.getInstance().getLoockup(String.valueOf(TiposComum.TipoPgto.DINHEIRO.ordinal()), "tipo_pagamento", "tipo", "_id", "venda_utiliza = 'S' and status = " + String.valueOf(melbeTec.model.geral.TipoPagamento.TipoPagamentoStatus.ATIVO.ordinal()));
		
		if ((lTipoPagamento == null) || (lTipoPagamento.trim().equals(""))){
			throw new ExceptionRes(R.string.troco_inicial_dinheiro_nao_encontrado);
		}else{
			return Integer.valueOf(lTipoPagamento);
		}
	}
}
