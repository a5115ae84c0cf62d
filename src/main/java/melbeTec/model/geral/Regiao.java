/*
 * Maps the regiao table to an integer primary key and a description of up to 50 characters, both
 * held in TrackableField wrappers behind plain accessors.
 */
package melbeTec.model.geral;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMField.BaseDadosFieldTipo;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

@ORMTable(TableName = "regiao")
public class Regiao extends BaseCadastro {

	
	public Regiao() 
	{
		super();
	}

	/**
	 * The key defaults to 0, not null, so getId on a new instance returns 0 until setId changes
	 * it.
	 */
	@ORMField(FieldName = "_id", PrimaryKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
	private TrackableField<Integer> Id = new TrackableField<Integer>(0);

	@ORMField(FieldName = "descricao", Tamanho = 50, Tipo = BaseDadosFieldTipo.STRING)
    private TrackableField<String> Descricao = new TrackableField<String>(null);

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

	
}
