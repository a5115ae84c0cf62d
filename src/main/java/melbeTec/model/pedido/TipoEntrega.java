/*
 * Maps a row of sys_controle_entrega_tipo: an id, a delivery-type enum stored as its ordinal, and
 * a description of up to 50 characters. New instances start with id 0, type NENHUM and an empty
 * description.
 */
package melbeTec.model.pedido;

import bindroid.trackable.TrackableField;

import br.com.syrotix.lib.tipo.TiposPedido;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

@ORMTable(TableName = "sys_controle_entrega_tipo")
public class TipoEntrega extends BaseCadastro {

    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<Integer> Id = new TrackableField<Integer>(0);

    @ORMField(FieldName = "tipo", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    TrackableField<TiposPedido.TipoEntregaTipo> Tipo = new TrackableField<TiposPedido.TipoEntregaTipo>(TiposPedido.TipoEntregaTipo.NENHUM);

    @ORMField(FieldName = "descricao", Tamanho = 50, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    TrackableField<String> Descricao = new TrackableField<String>("");

    public Integer getId() {
        return this.Id.get();
    }

    public void setId(Integer value) {
        this.Id.set(value);
    }

    public TiposPedido.TipoEntregaTipo getTipo() {
        return this.Tipo.get();
    }

    public void setTipo(TiposPedido.TipoEntregaTipo value) {
        this.Tipo.set(value);
    }

    /**
     * Reads the ordinal stored in the tipo column; reordering TipoEntregaTipo constants would
     * change what saved rows mean.
     */
    public Integer getTipoInteger() {
        return this.Tipo.get().ordinal();
    }

    /**
     * Indexes values() directly, so an out-of-range number throws ArrayIndexOutOfBoundsException
     * and null fails on unboxing.
     */
    public void setTipoInteger(Integer value) {
        this.Tipo.set(TiposPedido.TipoEntregaTipo.values()[value]);
    }

    public String getDescricao() {
        return this.Descricao.get();
    }

    public void setDescricao(String value) {
        this.Descricao.set(value);
    }
}
