/*
 * Maps a pedido_item row into trackable fields for checking an order item, with product data read
 * from the ProdutoLoockup held in Produto. Setting a product id or a barcode id loads that product
 * through CarregarProduto; after a product-id load, the product's barcode id is passed back
 * through the barcode setter. A product id of 0 counts as no product, so the product getters
 * return null or 0 for it. Contagem carries no ORMField mapping and sits beside the mapped
 * Quantidade.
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
 * Classe modelo base para itens do pedido realizar a conferencia.
 */
@ORMTable(TableName = "pedido_item")
public class PedidoConferenciaItem extends BaseCadastro implements PedidoConferenciaItemInterface {

    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Id;

    @ORMField(FieldName = "fk_produto", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<ProdutoLoockup> Produto;

    @ORMField(FieldName = "fk_codigo_barra", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Fk_codigo_barra;

    @ORMField(FieldName = "quantidade", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    private TrackableField<Float> Quantidade;

    @ORMField(FieldName = "sequencia", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Sequencia;

    //IGNORADA
    private TrackableField<Float> Contagem;

    /**
     * Produto starts as an empty ProdutoLoockup rather than null, so every getter below can call
     * getId() on it without a null check; Fk_codigo_barra alone starts null.
     */
    public PedidoConferenciaItem()
    {
        this.Id = new TrackableField<>(0);
        this.Produto = new TrackableField<>(new ProdutoLoockup());
        this.Fk_codigo_barra = new TrackableField<>(null);
        this.Quantidade = new TrackableField<>(0f);
        this.Sequencia = new TrackableField<>(0);
        this.Contagem = new TrackableField<>(0f);
    }

    public Integer getId()
    {
        return (Integer)this.Id.get();
    }

    public void setId(Integer id)
    {
        this.Id.set(id);
    }

    @Override
    public float getQuantidade() {
        return (float)this.Quantidade.get();
    }

    @Override
    public int getPedidoItemId() {
        return getId();
    }

    public void setQuantidade(float qtd) throws Exception
    {
        this.Quantidade.set(qtd);
    }

    /**
     * The value comes from the loaded product, not from the Fk_codigo_barra field.
     */
    public Integer getFk_codigo_barraInteger()
    {
        return this.Produto.get().getCodigoBarraID();
    }

    public void setFk_codigo_barraInteger(Integer id) throws Exception
    {
        // Returns at once when the product already carries a non-null barcode id equal to id. This
        // is also what ends the self-call made after a BROWSING load.
        if ((this.getFk_codigo_barraInteger() != null) && (this.getFk_codigo_barraInteger().equals(id)))
            return;

        try
        {
            // Loads by barcode id, passed as the fifth argument, with the current state. A false
            // result means not found and becomes ExceptionRes.
            if (this.Produto.get().CarregarProduto(null, null, null,null,  id, this.getState()))
            {
                if (this.getState() == BaseCadastroState.BROWSING)
                    this.setFk_codigo_barraInteger(this.Produto.get().getCodigoBarraID());
            }else throw new ExceptionRes(R.string.produto_nao_encontrado);
        }
        catch (Exception ex)
        {
            // While LOADING, failures are swallowed so a row whose product is missing still loads.
            // In any other state they reach the caller.
            if (this.getState() != BaseCadastroState.LOADING)
                throw ex;
        }

    }

    public ProdutoLoockup getProduto()
    {
        // An id of 0 marks the empty placeholder, so callers get null instead of that object.
        return (this.Produto.get().getId() == 0  ? null : this.Produto.get());
    }

    @Override
    public int getProdutoInteger()
    {
        return (this.Produto.get().getId() == 0  ? 0 : this.Produto.get().getId());
    }

    public void setProdutoInteger(Integer id) throws Exception{
        // Only BROWSING loads a product; in every other state, LOADING included, the call returns
        // without changing anything.
        if (this.getState() != BaseCadastro.BaseCadastroState.BROWSING)
            return;

        try
        {
            // Example: with product 15 loaded, setProdutoInteger(15) returns here. With no product
            // loaded the id is 0, so an id of 0 is still looked up.
            if ((this.getProdutoInteger() != 0) && (this.getProdutoInteger() == id))
                return;

            if (!this.Produto.get().CarregarProduto(id,null,  null, null,null, this.getState()))
                throw new ExceptionRes(R.string.produto_nao_encontrado);
            // The loaded product's barcode id goes through setFk_codigo_barraInteger, which
            // returns early because the product already holds that same id.
            this.setFk_codigo_barraInteger(this.Produto.get().getCodigoBarraID());
        }
        catch (Exception ex) {
            if (this.getState() != BaseCadastro.BaseCadastroState.LOADING)
                throw ex;
        }
    }

    @Override
    public int getSequencia()
    {
        return this.Sequencia.get().intValue();
    }

    @Override
    public void setSequencia(int seq)
    {
        this.Sequencia.set(seq);
    }

    @Override
    public String getProdutoCodigoBarra()
    {
        return (this.Produto.get().getId() == 0 ? null : this.Produto.get().getCodigoBarra());
    }

    public String getProdutoCodigoReferencia()
    {
        return (this.Produto.get().getId() == 0 ? null : this.Produto.get().getReferencia());
    }

    @Override
    public String getProdutoDescricao()
    {
        return (this.Produto.get().getId() == 0 ? null : this.Produto.get().getDescricao());
    }

    @Override
    public float getContagem()
    {
        return  this.Contagem.get();
    }

    @Override
    public void setContagem(float contagem)
    {
        this.Contagem.set(contagem);
    }
}
