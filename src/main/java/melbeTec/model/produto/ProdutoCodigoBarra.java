/*
 * Maps one barcode row for table produto_codigo_barra, holding its id, a barcode of up to 50
 * characters and the id of the product it belongs to. Each value sits in a TrackableField, and the
 * getters and setters read and write through get and set.
 */
package melbeTec.model.produto;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

@ORMTable(TableName = "produto_codigo_barra")
public class ProdutoCodigoBarra extends BaseCadastro {

    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<Integer> Id = new TrackableField<Integer>(0);

    @ORMField(FieldName = "codigo_barra", Tamanho = 50, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    TrackableField<String> CodigoBarra = new TrackableField<String>("");

    /**
     * Unlike Id, which starts at 0, the product link starts as null, so a new barcode reports no
     * product until setFk_Produto is called.
     */
    @ORMField(FieldName = "fk_produto", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<Integer> Fk_Produto = new TrackableField<Integer>(null);

    public ProdutoCodigoBarra() {
    }

    public Integer getId() {
        return Id.get();
    }

    public void setId(Integer id) {
        Id.set(id);
    }

    public String getCodigoBarra() {
        return CodigoBarra.get();
    }

    public void setCodigoBarra(String codigoBarra) {
        CodigoBarra.set(codigoBarra);
    }

    public Integer getFk_Produto() {
        return Fk_Produto.get();
    }

    public void setFk_Produto(Integer fk_produto) {
        Fk_Produto.set(fk_produto);
    }
}
