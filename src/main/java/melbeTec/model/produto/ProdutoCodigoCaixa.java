/*
 * Maps one row of table produto_codigo_caixa, linking a product id to two ProdutoCodigoBarra
 * records (one for the box and one for the product), a ProdutoUnidade, an operation and a
 * conversion factor. Related records are held as objects rather than ids. Each one has an object
 * setter and an Integer setter that hands the raw key to BaseCadastroUtil.LoadForeginKey. Every
 * value sits in a TrackableField, so all reads and writes go through get and set.
 */
package melbeTec.model.produto;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.basedados.br.sistema.BaseCadastroUtil;

@ORMTable(TableName = "produto_codigo_caixa")
public class ProdutoCodigoCaixa extends BaseCadastro {

    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<Integer> Id = new TrackableField<Integer>(0);

    /**
     * The product link is built with no initial value, while Id starts at 0.
     */
    @ORMField(FieldName = "fk_produto", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<Integer> FkProduto = new TrackableField<Integer>();

    /**
     * Each foreign-key field starts with a fresh empty instance rather than null, so its getter
     * returns an object before any loading. The Integer setters pass that same held instance to
     * the loader.
     */
    @ORMField(FieldName = "fk_cod_bar_caixa", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<ProdutoCodigoBarra> CodigoBarraCaixa = new TrackableField<ProdutoCodigoBarra>(new ProdutoCodigoBarra());

    @ORMField(FieldName = "fk_cod_bar_produto", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<ProdutoCodigoBarra> CodigoBarraProduto = new TrackableField<ProdutoCodigoBarra>(new ProdutoCodigoBarra());

    @ORMField(FieldName = "fk_unidade_caixa", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<ProdutoUnidade> ProdutoUnidade = new TrackableField<ProdutoUnidade>(new ProdutoUnidade());

    @ORMField(FieldName = "operacao", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    TrackableField<Produto.TipoFatorConversao> Operacao = new TrackableField<Produto.TipoFatorConversao>(Produto.TipoFatorConversao.MULTIPLICACAO);

    @ORMField(FieldName = "fator_conversao", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    TrackableField<Float> FatorConversao = new TrackableField<Float>(0f);

    public ProdutoCodigoCaixa() {
    }

    public Integer getId() {
        return Id.get();
    }

    public void setId(Integer id) {
        Id.set(id);
    }

    public Integer getProduto() {
        return FkProduto.get();
    }

    public void setProduto(Integer produto) {
        FkProduto.set(produto);
    }

    public ProdutoCodigoBarra getCodigoBarraCaixa() {
        return CodigoBarraCaixa.get();
    }

    public void setCodigoBarraCaixa(ProdutoCodigoBarra barra) {
        CodigoBarraCaixa.set(barra);
    }

    /**
     * Does not replace CodigoBarraCaixa. It passes this entity, the barcode object currently held
     * and the raw key to LoadForeginKey, and any Exception from there propagates to the caller.
     */
    public void setCodigoBarraCaixaInteger(Integer codigoBarraCaixa) throws Exception {
        BaseCadastroUtil.LoadForeginKey(this, CodigoBarraCaixa.get(), codigoBarraCaixa);
    }

    public ProdutoCodigoBarra getCodigoBarraProduto() {
        return CodigoBarraProduto.get();
    }

    public void setCodigoBarraProduto(ProdutoCodigoBarra barra) {
        CodigoBarraProduto.set(barra);
    }

    public void setCodigoBarraProdutoInteger(Integer codigoBarraProduto) throws Exception {
        BaseCadastroUtil.LoadForeginKey(this, CodigoBarraProduto.get(), codigoBarraProduto);
    }

    public ProdutoUnidade getProdutoUnidade() {
        return ProdutoUnidade.get();
    }

    public void setProdutoUnidade(ProdutoUnidade unidade) {
        ProdutoUnidade.set(unidade);
    }

    public void setProdutoUnidadeInteger(Integer produtoUnidade) throws Exception {
        BaseCadastroUtil.LoadForeginKey(this, ProdutoUnidade.get(), produtoUnidade);
    }

    public Produto.TipoFatorConversao getOperacao() {
        return Operacao.get();
    }

    public void setOperacao(Produto.TipoFatorConversao operacao) {
        Operacao.set(operacao);
    }

    /**
     * Maps an ordinal to the enum, so 0 gives the first constant of TipoFatorConversao. A value
     * outside the constant range throws ArrayIndexOutOfBoundsException, and null throws
     * NullPointerException on unboxing. Unlike ProdutoConversao, nothing is recalculated here;
     * Operacao and FatorConversao change independently.
     */
    public void setOperacaoInteger(Integer operacao) {
        Operacao.set(Produto.TipoFatorConversao.values()[operacao]);
    }

    public Float getFatorConversao() {
        return FatorConversao.get();
    }

    public void setFatorConversao(Float fatorConversao) {
        FatorConversao.set(fatorConversao);
    }
}
