/*
 * Maps one row of the produto_preco table to observable TrackableField values, which the ORM
 * annotations bind to column names and types. The price table is held as a whole TabelaPreco
 * object, not a bare id. Its id and description are read through getters that treat id 0 as no
 * table.
 */
package melbeTec.model.produto;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMField.BaseDadosFieldTipo;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.basedados.br.sistema.BaseCadastroUtil;

@SuppressWarnings("serial")
@ORMTable(TableName = "produto_preco")
public class ProdutoPreco extends BaseCadastro {

	@ORMField(FieldName = "_id", PrimaryKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
	TrackableField<Integer> Id = new TrackableField<>(0);

	@ORMField(FieldName = "fk_produto", Tipo = BaseDadosFieldTipo.INTEGER)
	TrackableField<Integer> Fk_Produto = new TrackableField<>(null);

	@ORMField(FieldName = "lucro", Tipo = BaseDadosFieldTipo.FLOAT)
	TrackableField<Float> Lucro = new TrackableField<>(0F);

	@ORMField(FieldName = "valor", Tipo = BaseDadosFieldTipo.FLOAT)
	TrackableField<Float> Valor = new TrackableField<>(0F);

	/**
	 * Marked ForeignKey, so the column stores the TabelaPreco id while the field holds a full
	 * object. It starts as a new TabelaPreco, whose id defaults to 0.
	 */
	@ORMField(FieldName = "fk_tabela_preco", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
	TrackableField<TabelaPreco> TabelaPreco = new TrackableField<>(new TabelaPreco());

	public ProdutoPreco() {
	}

	public Integer getId() {
		return Id.get();
	}

	public void setId(Integer value) {
		Id.set(value);
	}

	public Integer getFk_Produto() {
		return Fk_Produto.get();
	}

	public void setFk_Produto(Integer value) {
		Fk_Produto.set(value);
	}

	public Float getLucro() {
		return Lucro.get();
	}

	public void setLucro(Float value) {
		Lucro.set(value);
	}

	public Float getValor() {
		return Valor.get();
	}

	public void setValor(Float value) {
		Valor.set(value);
	}

	/**
	 * Returns null both when no TabelaPreco object is held and when it still has the unset id 0;
	 * otherwise it returns that object's id.
	 */
	public Integer getTabelaPrecoInteger() {
		if (TabelaPreco.get() == null || TabelaPreco.get().getId() == 0)
			return null;
		else
			return TabelaPreco.get().getId();
	}

	public String getTabelaPrecoDescricao() {
		if (TabelaPreco.get() == null || TabelaPreco.get().getId() == 0)
			return null;
		else
			return TabelaPreco.get().getDescricao();
	}

	/**
	 * Passes the currently held TabelaPreco instance and the new id to
	 * BaseCadastroUtil.LoadForeginKey. Any exception from it reaches the caller.
	 */
	public void setTabelaPrecoInteger(Integer value) throws Exception {
		BaseCadastroUtil.LoadForeginKey(this, TabelaPreco.get(), value);
	}
}
