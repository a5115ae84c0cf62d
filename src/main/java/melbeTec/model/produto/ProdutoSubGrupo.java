/*
 * Maps a row of produto_subgrupo, an id and a description of up to 50 characters, to observable
 * fields, and compares instances by database id.
 */
package melbeTec.model.produto;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMField.BaseDadosFieldTipo;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

@SuppressWarnings("serial")
@ORMTable(TableName = "produto_subgrupo")
public class ProdutoSubGrupo extends BaseCadastro {

	@ORMField(FieldName = "_id", PrimaryKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
	TrackableField<Integer> Id = new TrackableField<>(0);

	@ORMField(FieldName = "descricao", Tamanho = 50, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> Descricao = new TrackableField<>("");

	public ProdutoSubGrupo() {
	}

	public Integer getId() {
		return Id.get();
	}

	public void setId(Integer value) {
		Id.set(value);
	}

	public String getDescricao() {
		return Descricao.get();
	}

	public void setDescricao(String value) {
		Descricao.set(value);
	}

	@Override
	public String toString() {
		return getDescricao();
	}

	/**
	 * Two distinct instances are equal only when both ids are non-null, non-zero and the same, so
	 * unsaved objects never match another instance. For example ids 5 and 5 are equal, while 0 and
	 * 0 are not, even with the same description.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if ((getId() == null || getId() == 0) || !(o instanceof ProdutoSubGrupo))
			return false;
		ProdutoSubGrupo c = (ProdutoSubGrupo) o;
		if (c.getId() == null || c.getId() == 0)
			return false;
		return getId().intValue() == c.getId().intValue();
	}
}
