/*
 * Maps one row of "cadastro_veiculo": a vehicle tied to a cadastro id through fk_cadastro, with
 * plate, model, description and status, each held in a TrackableField. A new object has id 0 and
 * ATIVO status, and every other field is null. Status can be set either as a VeiculoStatus value
 * or as its ordinal Integer.
 */
package melbeTec.model.geral;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

@ORMTable(TableName = "cadastro_veiculo")
public class CadastroVeiculo extends BaseCadastro {
	
	@ORMField(FieldName = "_id", PrimaryKey = true, Tipo= ORMField.BaseDadosFieldTipo.INTEGER)
	TrackableField<Integer> Id;
	@ORMField(FieldName = "fk_cadastro", ForeignKey = true, Tipo= ORMField.BaseDadosFieldTipo.INTEGER)
	TrackableField<Integer> Fk_cadastro;
	/**
	 * The plate column is limited to 8 characters. Model allows 40 and description 80.
	 */
	@ORMField(FieldName = "placa", Tamanho=8, Tipo= ORMField.BaseDadosFieldTipo.STRING)
	TrackableField<String> Placa;
	@ORMField(FieldName = "modelo", Tamanho=40, Tipo= ORMField.BaseDadosFieldTipo.STRING)
	TrackableField<String> Modelo;
	@ORMField(FieldName = "descricao", Tamanho=80, Tipo= ORMField.BaseDadosFieldTipo.STRING)
	TrackableField<String> Descricao;
	/**
	 * The status is stored as the enum's ordinal, so the order of VeiculoStatus defines the stored
	 * numbers.
	 */
	@ORMField(FieldName = "status", Tipo= ORMField.BaseDadosFieldTipo.ENUM)
	private TrackableField<VeiculoStatus> Status;
	
	// Constructor ----------------------------------------------------------------------------------------------->
	public CadastroVeiculo() {
        this.Id = new TrackableField<Integer>(0);		
		this.Fk_cadastro = new TrackableField<Integer>(null);
		this.Placa = new TrackableField<String>(null);
		this.Modelo = new TrackableField<String>(null);
		this.Descricao = new TrackableField<String>(null);
        // A new vehicle starts as ATIVO.
        this.Status = new TrackableField<VeiculoStatus>(VeiculoStatus.ATIVO);
	}

    // Enum ------------------------------------------------------------------------------------------------------>
    public enum VeiculoStatus {
        /**
         * ATIVO is ordinal 0 and INATIVO is ordinal 1. setStatusInteger depends on this order.
         */
        ATIVO,
        INATIVO
    }
	
	// Propriedades ---------------------------------------------------------------------------------------------->
    public VeiculoStatus getStatus() {
        return Status.get();
    }
    public void setStatus(VeiculoStatus status) {
        Status.set(status);
    }
    public void setStatusInteger(Integer tipo) {
        // For example, 1 gives INATIVO. Any other index besides 0 or 1 throws
        // ArrayIndexOutOfBoundsException, and null throws NullPointerException on unboxing.
        Status.set(VeiculoStatus.values()[tipo]);
    }
	public Integer getId() {
		return Id.get();
	}
	public void setId(Integer id) {
		Id.set(id);
	}
	public Integer getFk_cadastroInteger() {
		return Fk_cadastro.get();
	}
	public void setFk_cadastroInteger(Integer fk_cadastro) {
		Fk_cadastro.set(fk_cadastro);
	}
	public String getDescricao() {
		return Descricao.get();
	}
	public void setDescricao(String descricao) {
		Descricao.set(descricao);
	}
	public String getPlaca() {
		return Placa.get();
	}
	public void setPlaca(String placa) {
		Placa.set(placa);
	}
	public String getModelo() {
		return Modelo.get();
	}
	public void setModelo(String modelo) {
		Modelo.set(modelo);
	}
}
