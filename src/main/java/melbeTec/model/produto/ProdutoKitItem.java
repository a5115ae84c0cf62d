/*
 * Maps one row of table produto_kit_item, holding one component of a kit: the kit id, the
 * component product id, the quantity, the unit value and the loss percentage. Both links are plain
 * Integer ids that start as null, while the numeric values start at 0. The getters and setters use
 * primitive float, so the stored Float values are unboxed and boxed.
 */
package melbeTec.model.produto;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

@ORMTable(TableName = "produto_kit_item")
public class ProdutoKitItem extends BaseCadastro {
    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<Integer> Id = new TrackableField<Integer>(0);

    /**
     * Links back to ProdutoKit by id. ProdutoKit.getQuantidadeTotal adds up getQuantidade across
     * the items in its own list.
     */
    @ORMField(FieldName = "fk_produto_kit", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<Integer> FkProdutoKit = new TrackableField<Integer>(null);

    @ORMField(FieldName = "fk_produto", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<Integer> FkProduto = new TrackableField<Integer>(null);

    @ORMField(FieldName = "quantidade", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    TrackableField<Float> Quantidade = new TrackableField<Float>(0.0f);

    @ORMField(FieldName = "valor_unitario", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    TrackableField<Float> ValorUnitario = new TrackableField<Float>(0.0f);

    /**
     * Stored and returned as given; nothing here applies it to the quantity or the value.
     */
    @ORMField(FieldName = "percentual_perda", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    TrackableField<Float> PercentualPerda = new TrackableField<Float>(0.0f);

    public ProdutoKitItem() {
    }

    public Integer getId() {
        return Id.get();
    }

    public void setId(Integer id) {
        Id.set(id);
    }

    public Integer getFkProdutoKit() {
        return FkProdutoKit.get();
    }

    public void setFkProdutoKit(Integer fkProdutoKit) {
        FkProdutoKit.set(fkProdutoKit);
    }

    public Integer getFkProduto() {
        return FkProduto.get();
    }

    public void setFkProduto(Integer fkProduto) {
        FkProduto.set(fkProduto);
    }

    public float getValorUnitario() {
        return ValorUnitario.get();
    }

    public void setValorUnitario(float valorUnitario) {
        ValorUnitario.set(valorUnitario);
    }

    /**
     * This is the value ProdutoKit sums, so a kit holding items of 2 and 3 reports 5.
     */
    public float getQuantidade() {
        return Quantidade.get();
    }

    public void setQuantidade(float quantidade) {
        Quantidade.set(quantidade);
    }

    public float getPercentualPerda() {
        return PercentualPerda.get();
    }

    public void setPercentualPerda(float percentualPerda) {
        PercentualPerda.set(percentualPerda);
    }
}
