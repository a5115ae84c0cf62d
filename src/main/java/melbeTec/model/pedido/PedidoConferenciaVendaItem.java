/*
 * Maps a pedido_conferencia_item row that links a conferência record and a product to an expected
 * quantity, a checked quantity and a volume sequence. Product details come from the ProdutoLoockup
 * in Produto, which starts empty. An id of 0 stands for no product, so the product getters return
 * null or 0 for it. setProdutoInteger is the only method that loads a product, and setId is the
 * only setter that also calls fieldOnChange.
 */
package melbeTec.model.pedido;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

import melbeTec.model.produto.ProdutoLoockup;

/**
 * Descrição:
 * Classe modelo base common para itens do pedido de venda para realizar a conferencia.
 */


@ORMTable(TableName = "pedido_conferencia_item")
public class PedidoConferenciaVendaItem extends BaseCadastro {

    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    protected TrackableField<Integer> Id;

    @ORMField(FieldName = "fk_pedido_conferencia", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    protected TrackableField<Integer> Fk_pedido_conferencia;

    @ORMField(FieldName="fk_produto", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    protected TrackableField<ProdutoLoockup> Produto;

    @ORMField(FieldName = "quantidade", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    protected TrackableField<Float> Quantidade;

    @ORMField(FieldName = "quantidade_conf", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    protected TrackableField<Float> QuantidadeConferida;


    @ORMField(FieldName = "sequencia_volume", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    protected TrackableField<Integer> SequenciaVolume;


    /**
     * Fk_pedido_conferencia starts null, the counts start at 0, and Produto starts as an empty
     * lookup so the product getters never meet a null holder.
     */
    public PedidoConferenciaVendaItem()
    {
        this.Id = new TrackableField<>(0);
        this.Fk_pedido_conferencia = new TrackableField<>(null);
        this.Produto = new TrackableField<>(new ProdutoLoockup());
        this.Quantidade = new TrackableField<>(0f);
        this.QuantidadeConferida = new TrackableField<>(0f);
        this.SequenciaVolume = new TrackableField<>(0);
    }

    public Integer getId()
    {
        return (Integer)this.Id.get();
    }

    public void setId(Integer id)
    {
        this.Id.set(id);
        // fieldOnChange receives the value read back from the field, keyed by the column name _id.
        this.fieldOnChange("_id", this.Id.get());
    }

    public Integer getFk_pedido_conferenciaInteger()
    {
        return (Integer)this.Fk_pedido_conferencia.get();
    }

    public void setFk_pedido_conferenciaInteger(Integer id)
    {
        this.Fk_pedido_conferencia.set(id);
    }

    public Integer getSequenciaVolume()
    {
        return (Integer)this.SequenciaVolume.get();
    }

    public void setSequenciaVolume(Integer sequenciaVolume)
    {
        this.SequenciaVolume.set(sequenciaVolume);
    }

    public Float getQuantidade() {
        return (Float)this.Quantidade.get();
    }

    /**
     * The parameter is a boxed Float, so callers may pass null here, unlike the primitive float
     * setters in PedidoConferenciaItem.
     */
    public void setQuantidade(Float quantidade) {
        this.Quantidade.set(quantidade);
    }

    public Float getQuantidadeConferida() {
        return (Float)this.QuantidadeConferida.get();
    }

    public void setQuantidadeConferida(Float quantidadeConferida) {
        this.QuantidadeConferida.set(quantidadeConferida);
    }

    public ProdutoLoockup getProduto()
    {
        // Returns null, not the empty lookup, when no product is loaded (id 0).
        return (this.Produto.get().getId() == 0  ? null : this.Produto.get());
    }

    public String getProdutoDescricao()
    {
        return (this.Produto.get().getId() == 0 ? null : this.Produto.get().getDescricao());
    }

    public String getProdutoCodigoBarra()
    {
        return (this.Produto.get().getId() == 0 ? null : this.Produto.get().getCodigoBarra());
    }

    public int getProdutoInteger()
    {
        // Both branches give the lookup's id, since the first branch applies only when that id is
        // already 0.
        return (this.Produto.get().getId() == 0  ? 0 : this.Produto.get().getId());
    }

    /**
     * Only BROWSING and LOADING load a product; other states return at once. Unlike PedidoConferenciaItem, no
     * barcode is set after the load. Outside LOADING, a product that is not found throws
     * ExceptionRes.
     */
    public void setProdutoInteger(Integer id) throws Exception
    {
        if ((this.getState() != BaseCadastro.BaseCadastroState.BROWSING)
                && (this.getState() != BaseCadastro.BaseCadastroState.LOADING))
            return;

        try
        {
            // Example: with product 7 loaded, id 7 returns here. An id of 0 never short-circuits,
            // because the current id must be non-zero.
            if ((this.getProdutoInteger() != 0) && (this.getProdutoInteger() == id))
                return;

            // This CarregarProduto call takes seven arguments, with the product id first and the
            // current state last. False means the product was not found.
            if (!this.Produto.get().CarregarProduto(id,null,  null,null, null, null, this.getState()))
                throw new ExceptionRes(R.string.produto_nao_encontrado);
        }
        catch (Exception ex) {
            // In LOADING the not-found error is dropped so loading the row carries on. In BROWSING
            // it is rethrown to the caller.
            if (this.getState() != BaseCadastro.BaseCadastroState.LOADING)
                throw ex;
        }
    }

    public String getProdutoCodigoReferencia()
    {
        return (this.Produto.get().getId() == 0 ? null : this.Produto.get().getReferencia());
    }

}
