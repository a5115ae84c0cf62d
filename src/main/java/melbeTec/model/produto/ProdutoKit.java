/*
 * Maps one row of table produto_kit, describing a kit tied to a product id with a description and
 * a unit value, plus an in-memory list of ProdutoKitItem entries. The item list and
 * QuantidadeTotal carry no ORMField annotation. Items are added or cleared through the methods
 * here, and getQuantidadeTotal computes the total from the current list.
 */
package melbeTec.model.produto;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

import java.util.ArrayList;

@ORMTable(TableName = "produto_kit")
public class ProdutoKit extends BaseCadastro {

    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<Integer> Id = new TrackableField<Integer>(0);

    @ORMField(FieldName = "descricao", Tamanho = 200, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    TrackableField<String> Descricao = new TrackableField<String>("");

    @ORMField(FieldName = "fk_produto", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<Integer> FkProduto = new TrackableField<Integer>(null);

    @ORMField(FieldName = "valor_unitario", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    TrackableField<Float> ValorUnitario = new TrackableField<Float>(0.0f);

    /**
     * getProdutoKitItens returns this same list instance, so changes a caller makes to it are seen
     * by the kit.
     */
    protected ArrayList<ProdutoKitItem> ProdutoKitItens = new ArrayList<ProdutoKitItem>();
    protected Float QuantidadeTotal = 0.0f;

    public ProdutoKit() {
    }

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

    public Integer getFkProduto() {
        return FkProduto.get();
    }

    public void setFkProduto(Integer fkProduto) {
        FkProduto.set(fkProduto);
    }

    /**
     * Returns a primitive float, so the stored Float is unboxed on each read.
     */
    public float getValorUnitario() {
        return ValorUnitario.get();
    }

    public void setValorUnitario(float valorUnitario) {
        ValorUnitario.set(valorUnitario);
    }

    public ArrayList<ProdutoKitItem> getProdutoKitItens() {
        return ProdutoKitItens;
    }

    public void AddProdutoKitItens(ProdutoKitItem item) {
        ProdutoKitItens.add(item);
    }

    public void ClearProdutoKitItens() {
        ProdutoKitItens.clear();
    }

    public float getQuantidadeTotal() {
        // Sums item quantities on each call. For example, items of 2.0 and 1.5 give 3.5, and an
        // empty list gives 0.
        float qdtTotal = 0.0f;

        for (ProdutoKitItem item : ProdutoKitItens) {
            qdtTotal += item.getQuantidade();
        }

        return qdtTotal;
    }
}
