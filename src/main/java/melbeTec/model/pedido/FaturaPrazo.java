package melbeTec.model.pedido;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

@ORMTable(TableName = "fatura_prazo")
public class FaturaPrazo extends BaseCadastro {

	/**
	 * The Integer accessors use ordinal positions, so reordering these constants changes what a
	 * given integer means.
	 */
	public static enum FaturaPrazoStatus{
		ATIVO,
		INATIVO
	}
	
	public static enum FaturaPrazoTipoConta{
		TODOS,
		PAGAR,
		RECEBER
	}
	
	@ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER) TrackableField<Integer> Id = new TrackableField<Integer>(Integer.valueOf(0));
	@ORMField(FieldName = "descricao", Tamanho = 50, Tipo = ORMField.BaseDadosFieldTipo.STRING) TrackableField<String> Descricao = new TrackableField<String>("");
	@ORMField(FieldName = "status", Tipo = ORMField.BaseDadosFieldTipo.ENUM) TrackableField<FaturaPrazoStatus> Status = new TrackableField<FaturaPrazoStatus>(FaturaPrazoStatus.ATIVO);
	@ORMField(FieldName = "tipo_conta", Tipo = ORMField.BaseDadosFieldTipo.ENUM) TrackableField<FaturaPrazoTipoConta> TipoConta = new TrackableField<FaturaPrazoTipoConta>(FaturaPrazoTipoConta.TODOS);
	@ORMField(FieldName = "valor_minimo", Tipo = ORMField.BaseDadosFieldTipo.FLOAT) TrackableField<Float> ValorMinimo = new TrackableField<Float>(Float.valueOf(0) );
	
	public Integer getId() {
		return Id.get();
	}
	public void setId(Integer id) {
		Id.set(id);
	}
	
	public String getDescricao() {
		return Descricao.get();
	}
	public void setDescricao(String descricao) {
		Descricao.set(descricao);
	}
	
	public FaturaPrazoStatus getStatus() {
		return Status.get();
	}
	public void setStatus(FaturaPrazoStatus status) {
		Status.set(status);
	}
	public Integer getStatusInteger(){
		return Status.get().ordinal();
	}
	/**
	 * Indexes values() directly: 0 gives ATIVO and 1 gives INATIVO. Any other number throws
	 * ArrayIndexOutOfBoundsException, and null fails on unboxing.
	 */
	public void setStatusInteger(Integer status){
		Status.set(FaturaPrazoStatus.values()[status]);
	}
	
	public float getValorMinimo() {
		return ValorMinimo.get();
	}
	public void setValorMinimo(float valor_minimo) {
		ValorMinimo.set(valor_minimo);
	}
	
	
	public FaturaPrazoTipoConta getTipoConta() {
		return TipoConta.get();
	}
	public void setTipoConta(FaturaPrazoTipoConta tipoConta) {
		TipoConta.set(tipoConta);
	}
	public Integer getTipoContaInteger(){
		return TipoConta.get().ordinal();
	}
	public void setTipoContaInteger(Integer tipoConta){
		TipoConta.set(FaturaPrazoTipoConta.values()[tipoConta]);
	}
}
