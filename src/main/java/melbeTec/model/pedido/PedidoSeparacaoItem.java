/*
 * Maps one row of pedido_separacao_item to an object whose fk_pedido_item column is held as a full
 * PedidoItem rather than a bare id, so the product data and sequence are read through that nested
 * item. Most getters that touch the item return null while the nested item's id is 0.
 * getPedidoItem, getPedidoItemInteger and getSequencia also call setLocalizacao, so reading them
 * can run database queries that fill the stock location. The location is derived in two steps: the
 * order's company, then the product's stock row for that company.
 */
package melbeTec.model.pedido;

import android.database.Cursor;
import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

@ORMTable(TableName = "pedido_separacao_item")
public class PedidoSeparacaoItem extends BaseCadastro {

    /**
     * A value of 0 is the unsaved default; only setId reports the change through fieldOnChange.
     */
    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    protected TrackableField<Integer> Id = new TrackableField<Integer>(0);

    @ORMField(FieldName = "fk_pedido_separacao", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    protected TrackableField<Integer> Fk_pedido_separacao = new TrackableField<Integer>(null);

    /**
     * Starts as an empty PedidoItem so the getters can call getId() on it without a null check; an
     * id of 0 on it means no item is loaded.
     */
    @ORMField(FieldName = "fk_pedido_item", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    protected TrackableField<melbeTec.model.pedido.PedidoItem> PedidoItem = new TrackableField<melbeTec.model.pedido.PedidoItem>(new melbeTec.model.pedido.PedidoItem());

    @ORMField(FieldName = "quantidade", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    protected TrackableField<Float> Quantidade = new TrackableField<Float>(0f);

    @ORMField(FieldName = "separado", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    protected TrackableField<Boolean> Separado = new TrackableField<Boolean>(false);

    /**
     * Has no ORMField annotation, unlike the mapped fields above; it is filled only by
     * setLocalizacao.
     */
    protected TrackableField<String> Localizacao = new TrackableField<String>("");


    public Integer getId() {
        return this.Id.get();
    }

    public void setId(Integer value) {

        this.Id.set(value);
        fieldOnChange("_id", this.Id.get());
    }

    public Integer getFk_pedido_separacaoInteger() {
        return this.Fk_pedido_separacao.get();
    }

    public void setFk_pedido_separacaoInteger(Integer value) {
        this.Fk_pedido_separacao.set(value);
    }

    /**
     * Returns null while no item is loaded; otherwise it fills the location first, so callers can
     * read getLocalizacao afterwards.
     */
    public melbeTec.model.pedido.PedidoItem getPedidoItem() {
        if (this.PedidoItem.get().getId() == 0)
            return null;
        setLocalizacao();
        return this.PedidoItem.get();
    }

    public Integer getPedidoItemInteger() {

        if (this.PedidoItem.get().getId() == 0)
            return null;

        setLocalizacao();

        return this.PedidoItem.get().getId();
    }

    /**
     * Loads the nested item by id; the nested object is replaced in place, not reassigned.
     */
    public void setPedidoItemInteger(Integer value) throws Exception {

        try {

            if (!this.PedidoItem.get().LoadDB(value))
                throw new ExceptionRes(R.string.pedido_nao_encontrado);

        } catch (Exception ex) {

            Log.e("PedidoSeparacaoItem", "LoadPedido", ex);

            // During LOADING a failed lookup is logged and swallowed, so a row with a missing item
            // still loads and falls through to the call at the end. Outside LOADING the change is
            // reported and the error rethrown, so fieldOnChange runs exactly once on every path.
            if (getState() != BaseCadastroState.LOADING) {

                fieldOnChange("fk_pedido_item", this.PedidoItem.get().getId());

                throw ex;
            }
        }

        fieldOnChange("fk_pedido_item", this.PedidoItem.get().getId());
    }

    public Float getQuantidade() {

        return this.Quantidade.get();
    }

    public Integer getSequencia() {

        if (this.PedidoItem.get().getId() == 0)
            return null;

        setLocalizacao();

        return this.PedidoItem.get().getSequencia();
    }

    /**
     * Does not call setLocalizacao, unlike getSequencia; getCodigoBarra and getProdutoReferencia
     * behave the same way.
     */
    public String getProdutoDescricao() {

        if (this.PedidoItem.get().getId() == 0)
            return null;

        return this.PedidoItem.get().getProdutoDescricao();
    }

    public String getCodigoBarra() {

        if (this.PedidoItem.get().getId() == 0)
            return null;

        return this.PedidoItem.get().getProdutoCodigoBarra();
    }

    public String getProdutoReferencia() {

        if (this.PedidoItem.get().getId() == 0)
            return null;

        return this.PedidoItem.get().getProdutoCodigoReferencia();
    }


    public Boolean getSeparado() {
        return this.Separado.get();
    }

    public void setSeparado(Boolean value) {
        this.Separado.set(value);
    }

    public void setQuantidade(Float value) {
        this.Quantidade.set(value);
    }

    public String getLocalizacao() {

        return this.Localizacao.get();
    }

    /**
     * Runs the lookup only while the location still holds its initial empty value and an item is
     * loaded, so after one successful fill later calls issue no queries.
     */
    public void setLocalizacao() {


        if (this.Localizacao.get() == "" &&
                this.PedidoItem.get().getId() != 0) {

                // Example: item with fk_pedido 12; pedido row 12 gives fk_empresa 3;
                // produto_estoque is then searched for the item's product id and company 3.
                int fk_pedido = PedidoItem.get().getFk_pedidoInteger();
            try {
                BaseDados db = BaseDados.getInstance();

                Cursor cursor = db.select("select fk_empresa from pedido where _id = ?", new String[]{String.valueOf(fk_pedido)});

                if (cursor != null && cursor.moveToFirst()) {

                    Integer fk_empresa = cursor.getInt(0);

                    // Only the first matching stock row is used; with no match the location stays
                    // empty and the next call queries again.
                    Cursor cursor_estoque = db.select("select local_estoque from produto_estoque where fk_produto = ?  and fk_empresa = ?", new String[]{String.valueOf(PedidoItem.get().getProduto().getId()), fk_empresa.toString()});

                    if (cursor_estoque != null && cursor_estoque.moveToFirst()) {
                        Localizacao.set(cursor_estoque.getString(0));
                    }
                    if (cursor_estoque != null)
                        cursor_estoque.close();
                }
                if (cursor != null)
                    cursor.close();
            }catch (Exception ex)
            {
                // Any failure is printed and swallowed, leaving the location unchanged, so getters
                // that call this never throw from the lookup.
                ex.printStackTrace();
            }

        }



    }
}
