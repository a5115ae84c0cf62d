/*
 * Maps a row of tabela_preco to observable fields: an id, a description of up to 20 characters and
 * an ATIVO or INATIVO status stored as an enum column. Status can also be read or set as its
 * ordinal, which the three-argument constructor uses.
 */
package melbeTec.model.produto;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMField.BaseDadosFieldTipo;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

@SuppressWarnings("serial")
@ORMTable(TableName = "tabela_preco")
public class TabelaPreco extends BaseCadastro {

	public enum TabelaPrecoStatus {
		ATIVO, INATIVO
	}

	@ORMField(FieldName = "_id", PrimaryKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
	private TrackableField<Integer> Id = new TrackableField<>(0);

	@ORMField(FieldName = "descricao", Tamanho = 20, Tipo = BaseDadosFieldTipo.STRING)
	private TrackableField<String> Descricao = new TrackableField<>(null);

	@ORMField(FieldName = "status", Tipo = BaseDadosFieldTipo.ENUM)
	private TrackableField<TabelaPrecoStatus> Status = new TrackableField<>(TabelaPrecoStatus.ATIVO);

	public TabelaPreco() {
	}

	/**
	 * Builds a table from raw column values. Status is an ordinal, so 0 gives ATIVO and 1 gives
	 * INATIVO.
	 */
	public TabelaPreco(Integer id, String descricao, Integer status) {
		setId(id);
		setDescricao(descricao);
		setStatusInteger(status);
	}

	public TabelaPrecoStatus getStatus() {
		return Status.get();
	}

	public void setStatus(TabelaPrecoStatus value) {
		Status.set(value);
	}

	/**
	 * Indexes TabelaPrecoStatus.values() by the ordinal, so only 0 and 1 map to a status.
	 */
	public void setStatusInteger(Integer value) {
		Status.set(TabelaPrecoStatus.values()[value]);
	}

	public Integer getStatusInteger() {
		return Status.get().ordinal();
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

	/**
	 * Formats as id, dash, description, e.g. 3 - Varejo. A new object gives 0 - null, since the
	 * description starts as null.
	 */
	@Override
	public String toString() {
		return String.valueOf(Id.get()) + " - " + Descricao.get();
	}
}
