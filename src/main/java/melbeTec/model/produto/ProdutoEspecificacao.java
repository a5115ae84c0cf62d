/*
 * Maps one row of table produto_especificacao, holding an id and a description of up to 50
 * characters in TrackableFields. toString yields the description, so displays that rely on
 * toString show that text.
 */
package melbeTec.model.produto;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

@ORMTable(TableName = "produto_especificacao")
public class ProdutoEspecificacao extends BaseCadastro {

    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<Integer> Id = new TrackableField<Integer>(0);

    @ORMField(FieldName = "descricao", Tamanho = 50, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    TrackableField<String> Descricao = new TrackableField<String>("");

    public ProdutoEspecificacao() {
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

    /**
     * Returns the stored description unchanged, which is empty until setDescricao is called.
     */
    public String toString() {
        return getDescricao();
    }
}
