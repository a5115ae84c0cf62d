/*
 * Maps a produto_grade_item row linking a product to a product grade. It also keeps a price table
 * id that is used when the product is loaded. setProdutoInteger loads the full product into the
 * held ProdutoLoockup and then reports the fk_produto and fk_codigo_barra changes. During a
 * LOADING state a failed load is only logged; in any other state it is reported and rethrown.
 */
package br.com.syrotix.futuravendasexternas.Control.Cadastro.Produtograde;

import android.util.Log;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

import melbeTec.model.produto.ProdutoLoockup;

@ORMTable(TableName = "produto_grade_item")
public class ProdutoGradeItem extends BaseCadastro {

    /**
     * Not mapped to a column. ProdutoGradeDB sets it before LoadDB, and it is passed to
     * CarregarProduto.
     */
    private Integer mTabelaPrecoInteger;

    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Id = new TrackableField(0);

    @ORMField(FieldName = "fk_produto", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<ProdutoLoockup> Produto = new TrackableField(new ProdutoLoockup());

    @ORMField(FieldName = "fk_produto_grade", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<ProdutoGrade> ProdutoGrade = new TrackableField(new ProdutoGrade());

    public ProdutoLoockup getProduto() {
        return Produto.get();
    }
    public void setProduto(ProdutoLoockup produto) {
        Produto.set(produto);
    }

    public ProdutoGrade getProdutoGrade() {
        return ProdutoGrade.get();
    }
    public void setProdutoGrade(ProdutoGrade produto) {
        ProdutoGrade.set(produto);
    }

    public Integer getId() {
        return Id.get();
    }
    public void setId(Integer id) {
        Id.set(id);
    }

    /**
     * An id of 0 counts as "no product" and returns null, the same as a missing object.
     */
    public Integer getProdutoInteger() {
        if ((Produto.get() != null) && (Produto.get().getId() != 0))
            return Produto.get().getId();
        else
            return null;
    }
    public void setProdutoInteger(Integer id) throws Exception {
        try {
            // If the requested id is already loaded, the method returns early, skipping the reload
            // and the change notifications.
            if (this.getProdutoInteger() != null && this.getProdutoInteger().equals(id))
                return;

            // Passes the item's own state through, so the product load knows whether the item
            // itself is loading.
            if (!Produto.get().CarregarProduto(id, null, null, mTabelaPrecoInteger, null, this.getState())){
                throw new Exception("Produto não Encontrado!");
            }
        } catch (Exception err) {
            Log.e("PedidoItem", "LoadProduto", err);
            // Outside LOADING, the current product and barcode ids are reported before the error
            // is rethrown. During LOADING the exception is dropped and control falls through to
            // the same notifications below.
            if (this.getState() != BaseCadastroState.LOADING) {
                fieldOnChange("fk_produto", Produto.get().getId());
                fieldOnChange("fk_codigo_barra", Produto.get().getCodigoBarraID());
                throw err;
            }
        }
        fieldOnChange("fk_produto", Produto.get().getId());
        fieldOnChange("fk_codigo_barra", Produto.get().getCodigoBarraID());
    }

    /**
     * Like getProdutoInteger, a grade id of 0 is treated as absent and gives null.
     */
    public Integer getProdutoGradeInteger() {
        if ((ProdutoGrade.get() != null) && (ProdutoGrade.get().getId() != 0))
            return ProdutoGrade.get().getId();
        else
            return null;
    }

    public void setTabelaPreco(Integer tabelaPreco) {
        this.mTabelaPrecoInteger = tabelaPreco;
    }

}
