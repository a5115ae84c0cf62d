/*
 * Maps a row of produto_unidade to observable fields: an id, a description of up to 50 characters
 * and an abbreviation of up to 6.
 */
package melbeTec.model.produto;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMField.BaseDadosFieldTipo;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

@SuppressWarnings("serial")
@ORMTable (TableName="produto_unidade")
public class ProdutoUnidade extends BaseCadastro {
	
	@ORMField(FieldName = "_id", PrimaryKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
	TrackableField<Integer> Id = new TrackableField<>(0);

	@ORMField(FieldName = "descricao", Tamanho = 50, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> Descricao = new TrackableField<>("");

	// The length of 6 is declared only to the ORM; setSigla stores whatever string it is given.
	@ORMField(FieldName = "sigla", Tamanho = 6, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> Sigla = new TrackableField<>("");

	public ProdutoUnidade() {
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

	public String getSigla() {
		return Sigla.get();
	}

	public void setSigla(String value) {
		Sigla.set(value);
	}

	// Renders the description, not the abbreviation, so a new object shows as an empty string.
	@Override
	public String toString() {
		return getDescricao();
	}
}
