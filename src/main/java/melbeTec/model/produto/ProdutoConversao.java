/*
 * Maps one row of table produto_conversao, relating a ProdutoUnidade to a product's unit through
 * an operation and a factor. Fator is the entered value and FatorConversao is derived from it.
 * Each setter of Operacao or Fator recomputes it as Fator for MULTIPLICACAO and 1 / Fator
 * otherwise, while setFatorConversao writes it directly. The Produto given to setProduto is kept
 * only in memory and supplies the left-hand unit in getConversaoDireta.
 */
package melbeTec.model.produto;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.basedados.br.sistema.BaseCadastroUtil;

@ORMTable(TableName = "produto_conversao")
public class ProdutoConversao extends BaseCadastro {

    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<Integer> Id = new TrackableField<Integer>(0);

    @ORMField(FieldName = "fk_produto_unidade", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<ProdutoUnidade> ProdutoUnidade = new TrackableField<ProdutoUnidade>(new ProdutoUnidade());

    @ORMField(FieldName = "operacao", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    TrackableField<Produto.TipoFatorConversao> Operacao = new TrackableField<Produto.TipoFatorConversao>(Produto.TipoFatorConversao.MULTIPLICACAO);

    @ORMField(FieldName = "fator", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    TrackableField<Float> Fator = new TrackableField<Float>(0f);

    /**
     * Computed while the instance is built. At that point Operacao is still MULTIPLICACAO and
     * Fator is 0, so this starts at 0. Setting Operacao or Fator recomputes it.
     */
    @ORMField(FieldName = "fator_conversao", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    TrackableField<Float> FatorConversao = new TrackableField<Float>(Operacao.get() == Produto.TipoFatorConversao.MULTIPLICACAO ? Fator.get() : 1 / Fator.get());


    /**
     * Carries no ORMField annotation. Until setProduto runs this is a fresh Produto, so the unit
     * sigla comes from a default instance.
     */
    private Produto mProduto = new Produto();

    public ProdutoConversao() {
    }

    public Integer getId() {
        return Id.get();
    }

    public void setId(Integer id) {
        Id.set(id);
    }

    public ProdutoUnidade getProdutoUnidade() {
        return ProdutoUnidade.get();
    }

    public void setProdutoUnidade(ProdutoUnidade produtoUnidade) {
        ProdutoUnidade.set(produtoUnidade);
    }

    /**
     * Builds text such as "<product unit sigla> <operation> 12.0 = <unit sigla>" from mProduto,
     * Operacao, Fator and ProdutoUnidade. Fator is shown as entered, not the derived
     * FatorConversao.
     */
    public String getConversaoDireta() {
        return mProduto.getProdutoUnidadeSigla() + " " + Operacao.get().toString() + " " + Fator.get() + " = " + ProdutoUnidade.get().getSigla();
    }

    public void setProdutoUnidadeInteger(Integer produtoUnidade) throws Exception {
        BaseCadastroUtil.LoadForeginKey(this, ProdutoUnidade.get(), produtoUnidade);
    }

    public Integer getProdutoUnidadeInteger() {
        // Treats a missing unit and an id of 0 alike and returns null for both, so the default
        // unsaved unit reads as no selection.
        return ProdutoUnidade.get() != null && ProdutoUnidade.get().getId() != 0 ? ProdutoUnidade.get().getId() : null;
    }

    public Produto.TipoFatorConversao getOperacao() {
        return Operacao.get();
    }

    public void setOperacao(Produto.TipoFatorConversao operacao) {
        Operacao.set(operacao);
        FatorConversao.set(Operacao.get() == Produto.TipoFatorConversao.MULTIPLICACAO ? Fator.get() : 1 / Fator.get());
    }

    public void setOperacaoInteger(Integer operacao) {
        Operacao.set(Produto.TipoFatorConversao.values()[operacao]);
        FatorConversao.set(Operacao.get() == Produto.TipoFatorConversao.MULTIPLICACAO ? Fator.get() : 1 / Fator.get());
    }

    public Float getFator() {
        return Fator.get();
    }

    /**
     * Example: with an operation other than MULTIPLICACAO and a fator of 4, FatorConversao becomes
     * 0.25. With a fator of 0, float division yields Infinity.
     */
    public void setFator(Float fator) {
        Fator.set(fator);
        FatorConversao.set(Operacao.get() == Produto.TipoFatorConversao.MULTIPLICACAO ? Fator.get() : 1 / Fator.get());
    }

    public Float getFatorConversao() {
        return FatorConversao.get();
    }

    public void setFatorConversao(Float fatorConversao) {
        FatorConversao.set(fatorConversao);
    }

    public void setProduto(Produto produto) {
        this.mProduto = produto;
    }
}
