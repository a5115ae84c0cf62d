/*
 * Maps a row of produto_marca, holding its _id and descricao in tracked fields.
 */
package melbeTec.model.produto;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

@ORMTable(TableName="produto_marca")
public class ProdutoMarca extends BaseCadastro {
	
	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.INTEGER, FieldName = "_id", PrimaryKey=true)
	TrackableField<Integer> Id = new TrackableField<Integer>(0);

	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.STRING, FieldName = "descricao", Tamanho=50)
	TrackableField<String> Descricao = new TrackableField<String>("");


	public Integer getId() {
		return Id.get();
	}

	public void setId(Integer valor) {
		this.Id.set(valor);
	}
	
	public String getDescricao() {
		return Descricao.get();
	}

	public void setDescricao(String descricao) {
		Descricao.set(descricao);
	}

	/**
	 * Returns the description, so any text rendering of a brand shows its name.
	 */
	@Override
	public String toString() {
		return getDescricao();
	}
}
