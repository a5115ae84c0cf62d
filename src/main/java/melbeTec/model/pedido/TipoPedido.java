/*
 * Maps a row of tipo_pedido: an id, an order-type enum stored as its ordinal, a description of up
 * to 50 characters and a note of up to 300 characters from observacao_pedido_tablet. New instances
 * default to id 0, type VENDA and empty text.
 */
package melbeTec.model.pedido;

import bindroid.trackable.TrackableField;

import br.com.syrotix.lib.tipo.TiposPedido;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

@ORMTable(TableName = "tipo_pedido")
public class TipoPedido extends BaseCadastro {

    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<Integer> Id = new TrackableField<Integer>(0);

    /**
     * VENDA is the default type until the row is loaded or setTipo is called.
     */
    @ORMField(FieldName = "tipo", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    TrackableField<TiposPedido.TipoPedidoTipo> Tipo = new TrackableField<TiposPedido.TipoPedidoTipo>(TiposPedido.TipoPedidoTipo.VENDA);

    @ORMField(FieldName = "descricao", Tamanho = 50, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    TrackableField<String> Descricao = new TrackableField<String>("");

    /**
     * Maps observacao_pedido_tablet, read and written through getObservacaoTablet and
     * setObservacaoTablet.
     */
    @ORMField(FieldName = "observacao_pedido_tablet", Tamanho = 300, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    TrackableField<String> ObservacaoTablet = new TrackableField<String>("");

    public Integer getId() {
        return Id.get();
    }

    public void setId(Integer value) {
        Id.set(value);
    }

    public TiposPedido.TipoPedidoTipo getTipo() {
        return this.Tipo.get();
    }

    public void setTipo(TiposPedido.TipoPedidoTipo value) {
        this.Tipo.set(value);
    }

    /**
     * Returns the ordinal as the persisted value; the ordinal pairs with setTipoInteger, so the
     * enum order must stay fixed for stored rows.
     */
    public Integer getTipoInteger() {
        return this.Tipo.get().ordinal();
    }

    /**
     * Indexes values() directly, so an out-of-range number throws ArrayIndexOutOfBoundsException
     * and null fails on unboxing.
     */
    public void setTipoInteger(Integer value) {
        this.Tipo.set(TiposPedido.TipoPedidoTipo.values()[value]);
    }

    public String getDescricao() {
        return this.Descricao.get();
    }

    public void setDescricao(String value) {
        this.Descricao.set(value);
    }

    public String getObservacaoTablet() {
        return ObservacaoTablet.get();
    }

    public void setObservacaoTablet(String value) {
        this.ObservacaoTablet.set(value);
    }
}
