/*
 * Maps a row of produto_tamanho, an id and a size text of up to 50 characters, to observable
 * fields. Any list or picker that renders it through toString shows the size text.
 */
package melbeTec.model.produto;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMField.BaseDadosFieldTipo;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

@SuppressWarnings("serial")
@ORMTable(TableName = "produto_tamanho")
public class ProdutoTamanho extends BaseCadastro {

	@ORMField(FieldName = "_id", PrimaryKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
	TrackableField<Integer> Id = new TrackableField<>(0);

	@ORMField(FieldName = "tamanho", Tamanho = 50, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> Tamanho = new TrackableField<>("");

	public ProdutoTamanho() {
	}

	public Integer getId() {
		return Id.get();
	}

	public void setId(Integer value) {
		Id.set(value);
	}

	public String getTamanho() {
		return Tamanho.get();
	}

	public void setTamanho(String value) {
		Tamanho.set(value);
	}

	/**
	 * Returns the raw size text, which is an empty string on a new object.
	 */
	@Override
	public String toString() {
		return getTamanho();
	}
}
