/*
 * Holds one product row mapped to the "produto" table through ORMField annotations, with every
 * value wrapped in a bindroid TrackableField so bound views can observe reads and writes.
 * Foreign-key columns hold related objects (subgroup, two units, brand, color, size,
 * specification); their accessors expose an id or label and treat a null object or id 0 as no
 * link. The matching Integer setters pass the currently held object and the id to
 * BaseCadastroUtil.LoadForeginKey. Enum columns are exposed both as enums and as ordinals.
 * Un-annotated list fields hold prices, images, barcodes, box codes, conversions and order
 * discounts, which are edited in place and read by index.
 */
package melbeTec.model.produto;

import android.content.Context;
import android.graphics.Bitmap;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.basedados.br.sistema.BaseCadastroUtil;

import melbeTec.config.promocao.PedidoDesconto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each ORMField below pairs a TrackableField with a column of this table: FieldName is the column,
 * Tipo the column type, Tamanho the length of string columns, and PrimaryKey or ForeignKey mark
 * key columns.
 */
@ORMTable(TableName = "produto")
public class Produto extends BaseCadastro {

    /**
     * Primary key column _id; the constructor starts it at 0, which getIdStr treats the same as
     * null.
     */
    @ORMField(FieldName = "_id",
            PrimaryKey = true,
            Tipo = ORMField.BaseDadosFieldTipo.INTEGER
    )
    TrackableField<Integer> Id;
    /**
     * The Integer accessors for Tipo use ordinal() and values()[i], so inserting or reordering
     * constants here changes which constant a given integer maps to; REVENDA is 0 and
     * REVENDA_VALE_PRESENTE is 17.
     */
    public enum ProdutoTipo{
        REVENDA,
        SERVICO,
        CONSUMO,
        MATERIA_PRIMA,
        EMBALAGEM,
        EM_PROCESSO,
        ACABADO,
        SUB_PRODUTO,
        INTERMEDIARIO,
        ATIVO_IMOBILIZADO,
        OUTROS_INSUMOS,
        DOCUMENTO_REGULAR,
        REVENDA_MEDICAMENTO,
        REVENDA_REFEICAO,
        REVENDA_GRADE,
        REFEICAO_INGREDIENTES,
        ACABADO_GRADE,
        REVENDA_VALE_PRESENTE
    }

    /**
     * Each constant carries an operator symbol that toString returns in place of the constant
     * name, so getFatorConversaoUnidade can put "*" or "/" between a unit and its factor.
     */
    public enum TipoFatorConversao{
        MULTIPLICACAO("*"),
        DIVISAO("/");

        private String mText;
        TipoFatorConversao(String text){
            this.mText = text;
        }

        @Override
        public String toString(){
            return mText;
        }
    }


    /**
     * Foreign-key columns hold the related object rather than its id; the id is read back through
     * getXxxInteger, which yields null when the object is null or its id is 0.
     */
    @ORMField(FieldName = "fk_produto_subgrupo",
            ForeignKey = true,
            Tipo = ORMField.BaseDadosFieldTipo.INTEGER
    )
    TrackableField<ProdutoSubGrupo> ProdutoSubGrupo;

   @ORMField(FieldName = "fk_produto_unidade",
            ForeignKey = true,
            Tipo = ORMField.BaseDadosFieldTipo.INTEGER
    )
    TrackableField<ProdutoUnidade> ProdutoUnidade;

    /**
     * Second unit of the product; whether it has a non-zero id decides if getFatorConversaoUnidade
     * appends the conversion operator and factor.
     */
    @ORMField(FieldName = "fk_produto_unidade_2",
            ForeignKey = true,
            Tipo = ORMField.BaseDadosFieldTipo.INTEGER
    )
    TrackableField<ProdutoUnidade> ProdutoUnidade2;

    @ORMField(FieldName = "fk_produto_marca",
            ForeignKey = true,
            Tipo = ORMField.BaseDadosFieldTipo.INTEGER
    )
    TrackableField<ProdutoMarca> ProdutoMarca;

    @ORMField(FieldName = "fk_produto_cor",
            ForeignKey = true,
            Tipo = ORMField.BaseDadosFieldTipo.INTEGER
    )
    TrackableField<ProdutoCor> ProdutoCor;

    @ORMField(FieldName = "fk_produto_tamanho",
            ForeignKey = true,
            Tipo = ORMField.BaseDadosFieldTipo.INTEGER
    )
    TrackableField<ProdutoTamanho> ProdutoTamanho;

    @ORMField(FieldName = "fk_produto_especificacao",
            ForeignKey = true,
            Tipo = ORMField.BaseDadosFieldTipo.INTEGER
    )
    TrackableField<ProdutoEspecificacao> ProdutoEspecificacao;

    @ORMField(FieldName = "codigo_peso",
            Tipo = ORMField.BaseDadosFieldTipo.INTEGER
    )
    TrackableField<Integer> CodigoPeso;

    /**
     * Free-text reference, up to 50 characters, starting as null.
     */
    @ORMField(FieldName = "referencia",
            Tipo = ORMField.BaseDadosFieldTipo.STRING,
            Tamanho = 50

    )
    TrackableField<String> Referencia;

    @ORMField(FieldName = "descricao",
            Tipo = ORMField.BaseDadosFieldTipo.STRING,
            Tamanho = 80
    )
    TrackableField<String> Descricao;

    /**
     * Product kind stored with the ENUM column type; a new product starts as REVENDA.
     */
    @ORMField(FieldName = "tipo",
            Tipo = ORMField.BaseDadosFieldTipo.ENUM
    )

    TrackableField<ProdutoTipo> Tipo;

    /**
     * Status enum from ProdutoLoockup, starting as ATIVO and exchanged as an ordinal by
     * getStatusInteger and setStatusInteger.
     */
    @ORMField(FieldName = "status",
            Tipo = ORMField.BaseDadosFieldTipo.ENUM
    )
    TrackableField<ProdutoLoockup.ProdutoStatus> Status;

    @ORMField(FieldName = "observacao",
            Tipo = ORMField.BaseDadosFieldTipo.STRING,
            Tamanho = 1000
    )
    TrackableField<String> Observacao;

    @ORMField(FieldName = "estoque_maximo",
            Tipo = ORMField.BaseDadosFieldTipo.FLOAT
    )
    TrackableField<Float> EstoqueMaximo;

    /**
     * Java field FatorConvercao maps to column itens_caixa and starts at 1; it is separate from
     * FatorConvesaoSemCalculo, which maps to column fator_conversao.
     */
    @ORMField(FieldName = "itens_caixa",
            Tipo = ORMField.BaseDadosFieldTipo.FLOAT
    )
    TrackableField<Float> FatorConvercao;

    @ORMField(FieldName = "embalagem_quant_itens",
            Tipo = ORMField.BaseDadosFieldTipo.FLOAT
    )
    TrackableField<Float> EmbalagemQtdeItens;

    @ORMField(FieldName = "data_cadastro",
            Tipo = ORMField.BaseDadosFieldTipo.DATE
    )
    TrackableField<Date> DataCadastro;

    @ORMField(FieldName = "desconto_maximo",
            Tipo = ORMField.BaseDadosFieldTipo.FLOAT
    )
    TrackableField<Float> DescontoMaximo;

    @ORMField(FieldName = "peso_bruto",
            Tipo = ORMField.BaseDadosFieldTipo.FLOAT
    )
    TrackableField<Float> PesoBruto;

    @ORMField(FieldName = "peso_liquido",
            Tipo = ORMField.BaseDadosFieldTipo.FLOAT
    )
    TrackableField<Float> PesoLiquido;

    @ORMField(FieldName = "custo",
            Tipo = ORMField.BaseDadosFieldTipo.FLOAT
    )
    TrackableField<Float> Custo;

    @ORMField(FieldName = "custo_medio",
            Tipo = ORMField.BaseDadosFieldTipo.FLOAT
    )
    TrackableField<Float> CustoMedio;

    @ORMField(FieldName="custo_dolar",
            Tipo =ORMField.BaseDadosFieldTipo.FLOAT
    )
    TrackableField<Float> CustoDolar;

    @ORMField(FieldName="cubagem",
            Tipo =ORMField.BaseDadosFieldTipo.FLOAT
    )
    TrackableField<Float> Cubagem;

    @ORMField(FieldName = "custo_ultimo",
            Tipo = ORMField.BaseDadosFieldTipo.FLOAT
    )
    TrackableField<Float> CustoUltimo;

    /**
     * Boolean flags stored with the SIMNAO_BOLLEAN column type; both start as false.
     */
    @ORMField(FieldName = "utiliza_balanca_peso",
            Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN
    )
    TrackableField<Boolean> UtilizaBalancaPeso;

    @ORMField(FieldName = "site_utiliza",
            Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN
    )
    TrackableField<Boolean> SiteUtiliza;

    /**
     * Operator paired with FatorConvesaoSemCalculo; together they form the "*12.0" or "/12.0"
     * suffix built by getFatorConversaoUnidade.
     */
    @ORMField(FieldName = "fator_conversao_tipo",
            Tipo = ORMField.BaseDadosFieldTipo.ENUM
    )
    TrackableField<TipoFatorConversao> FatorConversaoTipo;

    @ORMField(FieldName = "fator_conversao",
            Tipo = ORMField.BaseDadosFieldTipo.FLOAT
    )
    TrackableField<Float> FatorConvesaoSemCalculo;

    @ORMField(FieldName = "valor_minimo_venda",
            Tipo = ORMField.BaseDadosFieldTipo.FLOAT
    )
    TrackableField<Float> ValorMinimoVenda;

    @ORMField(FieldName = "qtde_minima_venda",
            Tipo = ORMField.BaseDadosFieldTipo.FLOAT
    )
    TrackableField<Float> QuantidadeMinimaVenda;

    @ORMField(FieldName = "qtde_maxima_venda",
            Tipo = ORMField.BaseDadosFieldTipo.FLOAT
    )
    TrackableField<Float> QuantidadeMaximaVenda;

    @ORMField(FieldName = "desconto_flex_maximo",
            Tipo = ORMField.BaseDadosFieldTipo.FLOAT
    )
    TrackableField<Float> DescontoFlexMaximo;

    /**
     * These lists carry no ORMField annotation; each holds an ArrayList created in the
     * constructor, and the Add, Remove and Clear methods change that list in place rather than
     * calling set on the field.
     */
    TrackableField<ArrayList<ProdutoPreco>> ProdutoPrecos;
    TrackableField<ArrayList<ProdutoImagem>> ProdutoImagens;
    TrackableField<ArrayList<ProdutoCodigoBarra>> ProdutoCodigoBarras;
    TrackableField<ArrayList<PedidoDesconto>> PedidoDescontos;
    TrackableField<ArrayList<ProdutoCodigoCaixa>> ProdutoCodigoCaixas;
    TrackableField<ArrayList<ProdutoConversao>> ProdutoConversoes;




    /**
     * Gives every field a non-null TrackableField so no getter meets a null wrapper; foreign keys
     * start as freshly built related objects, so their accessors decide linkage by the related
     * object's id.
     */
    public Produto(){

        Id = new TrackableField<>(0);
        ProdutoSubGrupo = new TrackableField<>(new ProdutoSubGrupo());
        ProdutoUnidade = new TrackableField<>(new ProdutoUnidade());
        ProdutoUnidade2 = new TrackableField<>(new ProdutoUnidade());
        ProdutoMarca = new TrackableField<>(new ProdutoMarca());
        ProdutoCor = new TrackableField<>(new ProdutoCor());
        ProdutoTamanho = new TrackableField<>( new ProdutoTamanho());
        ProdutoEspecificacao = new TrackableField<>(new ProdutoEspecificacao());
        CodigoPeso = new TrackableField<>(0);
        // Text and date fields start as null, while numeric fields start at 0, apart from the two
        // conversion factors, which start at 1.
        Referencia = new TrackableField<>(null);
        Descricao = new TrackableField<>(null);
        Tipo = new TrackableField<>(ProdutoTipo.REVENDA);
        Status = new TrackableField<>(ProdutoLoockup.ProdutoStatus.ATIVO);
        Observacao = new TrackableField<>(null);
        EstoqueMaximo = new TrackableField<>(0f);
        FatorConvercao = new TrackableField<>(1f);
        EmbalagemQtdeItens = new TrackableField<>(0f);
        DataCadastro = new TrackableField<>(null);
        DescontoMaximo = new TrackableField<>(0f);
        PesoBruto = new TrackableField<>(0f);
        PesoLiquido = new TrackableField<>(0f);
        Custo = new TrackableField<>(0f);
        CustoMedio = new TrackableField<>(0f);
        CustoDolar = new TrackableField<>(0f);
        Cubagem = new TrackableField<>(0f);
        CustoUltimo = new TrackableField<>(0f);
        UtilizaBalancaPeso = new TrackableField<>(false);
        SiteUtiliza = new TrackableField<>(false);
        FatorConversaoTipo = new TrackableField<>(TipoFatorConversao.MULTIPLICACAO);
        // Starts at 1, which leaves a value unchanged under either the multiplication or the
        // division chosen by FatorConversaoTipo.
        FatorConvesaoSemCalculo = new TrackableField<>(1f);
        ValorMinimoVenda = new TrackableField<>(0f);
        QuantidadeMinimaVenda = new TrackableField<>(0f);
        QuantidadeMaximaVenda = new TrackableField<>(0f);
        DescontoFlexMaximo = new TrackableField<>(0f);
        ProdutoPrecos = new TrackableField<>( new ArrayList<ProdutoPreco>());
        ProdutoImagens = new TrackableField<>( new ArrayList<ProdutoImagem>());
        ProdutoCodigoBarras = new TrackableField<>(new ArrayList<ProdutoCodigoBarra>());
        PedidoDescontos = new TrackableField<>(new ArrayList<PedidoDesconto>());
        ProdutoCodigoCaixas = new TrackableField<>( new ArrayList<ProdutoCodigoCaixa>());
        ProdutoConversoes = new TrackableField<>( new ArrayList<ProdutoConversao>());
    }

    public Integer getId() {
        return Id.get();
    }

    /**
     * Returns the id as text, or "" when the id is null or 0; for example, id 15 gives "15" and a
     * new product gives "".
     */
    public String getIdStr() {
        if (Id.get() != null && Id.get() != 0)
            return String.valueOf(Id.get());
        else
            return "";
    }

    public void setId(Integer id) {
        this.Id.set(id);
    }

    /**
     * Returns the linked subgroup id, or null when no subgroup object is held or its id is 0, so
     * callers receive null instead of 0 for an unset link.
     */
    public Integer getProdutoSubGrupoInteger() {
        if (this.ProdutoSubGrupo.get() != null && this.ProdutoSubGrupo.get().getId() != 0) {
            return this.ProdutoSubGrupo.get().getId();
        } else {
            return null;
        }
    }

    public String getProdutoSubGrupoDescricao() {
        if (this.ProdutoSubGrupo.get() != null && this.ProdutoSubGrupo.get().getId() != 0) {
            return this.ProdutoSubGrupo.get().getDescricao();
        } else {
            return null;
        }
    }

    /**
     * Passes the subgroup object already held by the field together with the new id, so the field
     * keeps the same instance; any exception from the load is propagated to the caller.
     */
    public void setProdutoSubGrupoInteger(Integer integer) throws Exception {
        BaseCadastroUtil.LoadForeginKey(this, this.ProdutoSubGrupo.get(), integer);
    }

    public Integer getProdutoUnidadeInteger() {
        if (this.ProdutoUnidade.get() != null && this.ProdutoUnidade.get().getId() != 0) {
            return this.ProdutoUnidade.get().getId();
        } else {
            return null;
        }
    }

    public String getProdutoUnidadeSigla() {
        if (this.ProdutoUnidade.get() != null && this.ProdutoUnidade.get().getId() != 0) {
            return this.ProdutoUnidade.get().getSigla();
        } else {
            return null;
        }
    }

    /**
     * Gives the same result as getProdutoUnidadeSigla: the first unit's sigla, or null when no
     * first unit is linked.
     */
    public String getProdutoUnidadeSiglaFatorConversao(){
        if(this.ProdutoUnidade.get() != null && this.ProdutoUnidade.get().getId() != 0){
            return this.ProdutoUnidade.get().getSigla();
        }
        else {
            return null;
        }
    }

    public void setProdutoUnidadeInteger(Integer integer) throws Exception {
        BaseCadastroUtil.LoadForeginKey(this, this.ProdutoUnidade.get(), integer);
    }

    public Integer getProdutoUnidade2Integer() {
        if (this.ProdutoUnidade2.get() != null && this.ProdutoUnidade2.get().getId() != 0) {
            return this.ProdutoUnidade2.get().getId();
        } else {
            return null;
        }
    }

    public String getProdutoUnidade2Sigla(){
        if (this.ProdutoUnidade2.get() != null && this.ProdutoUnidade2.get().getId() != 0) {
            return this.ProdutoUnidade2.get().getSigla();
        } else {
            return null;
        }
    }

    public TipoFatorConversao getFatorConversaoTipo(){
        return this.FatorConversaoTipo.get();
    }

    public void setFatorConversaoTipo(TipoFatorConversao vTipoFatorConversao){
        this.FatorConversaoTipo.set(vTipoFatorConversao);
    }

    /**
     * Returns the operator's position: MULTIPLICACAO gives 0 and DIVISAO gives 1.
     */
    public Integer getFatorConversaoTipoInteger(){
        return this.FatorConversaoTipo.get().ordinal();
    }

    /**
     * Maps an ordinal back to the enum through values(); 0 selects MULTIPLICACAO, 1 selects
     * DIVISAO, and any other value throws ArrayIndexOutOfBoundsException.
     */
    public void setFatorConversaoTipoInteger(Integer tipoFatorConversao){
        FatorConversaoTipo.set(TipoFatorConversao.values()[tipoFatorConversao]);
    }

    public Float getFatorConvesaoSemCalculo() { return this.FatorConvesaoSemCalculo.get(); }

    public void setFatorConvesaoSemCalculo(Float vFatorConversao){
        this.FatorConvesaoSemCalculo.set(vFatorConversao);
    }

    /**
     * Builds "sigla", plus "operator + factor" when a second unit is linked; for example, first
     * unit "CX", a linked second unit, DIVISAO and factor 12 give "CX/12.0", and with no second
     * unit the result is "CX". When no first unit is linked, Java string concatenation places the
     * text "null" at the start.
     */
    public String getFatorConversaoUnidade(){
        return getProdutoUnidadeSigla()+ (getProdutoUnidade2Integer() != null ? getFatorConversaoTipo().toString()+getFatorConvesaoSemCalculo().toString():"");
    }

    public void setProdutoUnidade2Integer(Integer integer) throws Exception {
        BaseCadastroUtil.LoadForeginKey(this, this.ProdutoUnidade2.get(), integer);
    }

    public Integer getProdutoMarcaInteger() {
        if (this.ProdutoMarca.get() != null && this.ProdutoMarca.get().getId() != 0) {
            return this.ProdutoMarca.get().getId();
        } else {
            return null;
        }
    }

    public String getProdutoMarcaDescricao() {
        if (this.ProdutoMarca.get() != null && this.ProdutoMarca.get().getId() != 0) {
            return this.ProdutoMarca.get().getDescricao();
        } else {
            return null;
        }
    }

    public void setProdutoMarcaInteger(Integer integer) throws Exception {
        BaseCadastroUtil.LoadForeginKey(this, this.ProdutoMarca.get(), integer);
    }

    public Integer getProdutoCorInteger() {
        if (this.ProdutoCor.get() != null && this.ProdutoCor.get().getId() != 0) {
            return this.ProdutoCor.get().getId();
        } else {
            return null;
        }
    }

    public String getProdutoCorDescricao() {
        if (this.ProdutoCor.get() != null && this.ProdutoCor.get().getId() != 0) {
            return this.ProdutoCor.get().getDescricao();
        } else {
            return null;
        }
    }

    public void setProdutoCorInteger(Integer integer) throws Exception {
        BaseCadastroUtil.LoadForeginKey(this, this.ProdutoCor.get(), integer);
    }

    public Integer getProdutoTamanhoInteger() {
        if (this.ProdutoTamanho.get() != null && this.ProdutoTamanho.get().getId() != 0) {
            return this.ProdutoTamanho.get().getId();
        } else {
            return null;
        }
    }

    /**
     * Uses the size object's getTamanho value as the description, unlike the other foreign keys,
     * which use getDescricao.
     */
    public String getProdutoTamanhoDescricao() {
        if (this.ProdutoTamanho.get() != null && this.ProdutoTamanho.get().getId() != 0) {
            return this.ProdutoTamanho.get().getTamanho();
        } else {
            return null;
        }
    }

    public void setProdutoTamanhoInteger(Integer integer) throws Exception {
        BaseCadastroUtil.LoadForeginKey(this, this.ProdutoTamanho.get(), integer);
    }

    public Integer getProdutoEspecificacaoInteger() {
        if (this.ProdutoEspecificacao.get() != null && this.ProdutoEspecificacao.get().getId() != 0) {
            return this.ProdutoEspecificacao.get().getId();
        } else {
            return null;
        }
    }

    public String getProdutoEspecificacaoDescricao() {
        if (this.ProdutoEspecificacao.get() != null && this.ProdutoEspecificacao.get().getId() != 0) {
            return this.ProdutoEspecificacao.get().getDescricao();
        } else {
            return null;
        }
    }

    public void setProdutoEspecificacaoInteger(Integer integer) throws Exception {
        BaseCadastroUtil.LoadForeginKey(this, this.ProdutoEspecificacao.get(), integer);
    }

    public Integer getCodigoPeso() {
        return this.CodigoPeso.get();
    }

    public void setCodigoPeso(Integer codigoPeso) {
        this.CodigoPeso.set(codigoPeso);
    }

    public String getReferencia() {
        return this.Referencia.get();
    }

    public void setReferencia(String referencia) {
        this.Referencia.set(referencia);
    }

    public String getDescricao() {
        return this.Descricao.get();
    }

    public void setDescricao(String descricao) {
        this.Descricao.set(descricao);
    }

    public ProdutoTipo getTipo(){
        return this.Tipo.get();
    }

    public void setTipo(ProdutoTipo tipo)
    {
        this.Tipo.set(tipo);
    }

    /**
     * Returns the ordinal of the current product kind; for example, SERVICO gives 1.
     */
    public Integer getTipoInteger(){
        return Tipo.get().ordinal();
    }

    /**
     * Looks the kind up by position in values(); an integer outside 0 to 17 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setTipoInteger(Integer tipoInteger){
        Tipo.set(ProdutoTipo.values()[tipoInteger]);
    }

    public ProdutoLoockup.ProdutoStatus getStatus() {
        return this.Status.get();
    }

    public void setStatus(ProdutoLoockup.ProdutoStatus status) {
        Status.set(status);
    }

    /**
     * Returns the current status as its ordinal within ProdutoLoockup.ProdutoStatus.
     */
    public Integer getStatusInteger(){
        return Status.get().ordinal();
    }

    /**
     * Converts an ordinal back to a status through values(), so the integer must be a valid
     * position in that enum.
     */
    public void setStatusInteger(Integer StatusInteger){
        Status.set(ProdutoLoockup.ProdutoStatus.values()[StatusInteger]);
    }

    public String getObservacao() {
        return this.Observacao.get();
    }

    public void setObservacao(String observacao) {
        this.Observacao.set(observacao);
    }

    public Float getEstoqueMaximo() {
        return this.EstoqueMaximo.get();
    }

    public void setEstoqueMaximo(Float estoqueMaximo) {
        this.EstoqueMaximo.set(estoqueMaximo);
    }

    public Float getFatorConvercao() {
        return this.FatorConvercao.get();
    }

    public void setFatorConvercao(Float fatorConvercao) {
        this.FatorConvercao.set(fatorConvercao);
    }

    public Float getEmbalagemQtdeItens() {
        return this.EmbalagemQtdeItens.get();
    }

    public void setEmbalagemQtdeItens(Float embalagemQtdeItens) {
        this.EmbalagemQtdeItens.set(embalagemQtdeItens);
    }

    public Date getDataCadastro() {
        return this.DataCadastro.get();
    }

    public void setDataCadastro(Date dataCadastro) {
        this.DataCadastro.set(dataCadastro);
    }

    public Float getDescontoMaximo() {
        return this.DescontoMaximo.get();
    }

    public void setDescontoMaximo(Float descontoMaximo) {
        this.DescontoMaximo.set(descontoMaximo);
    }

    public Float getPesoBruto() {
        return this.PesoBruto.get();
    }

    public void setPesoBruto(Float pesoBruto) {
        this.PesoBruto.set(pesoBruto);
    }

    /**
     * Returns the TrackableField wrapper itself rather than its Float, so callers read the weight
     * with get() and can also track the field.
     */
    public TrackableField<Float> getPesoLiquido() {
        return this.PesoLiquido;
    }

    public void setPesoLiquido(Float pesoLiquido) {
        this.PesoLiquido.set(pesoLiquido);
    }

    public Float getCusto() {
        return this.Custo.get();
    }

    public void setCusto(Float custo) {
        this.Custo.set(custo);
    }

    public Float getCustoMedio() {
        return this.CustoMedio.get();
    }

    public void setCustoMedio(Float custoMedio) {
        this.CustoMedio.set(custoMedio);
    }

    public Float getCustoDolar(){ return this.CustoDolar.get();}

    public void setCustoDolar(Float custoDolar) {this.CustoDolar.set(custoDolar);}

    public Float getCubagem(){return this.Cubagem.get();}

    public void setCubagem(Float cubagem){this.Cubagem.set(cubagem);}

    public Float getCustoUltimo() {
        return this.CustoUltimo.get();
    }

    public void setCustoUltimo(Float custoUltimo) {
        this.CustoUltimo.set(custoUltimo);
    }

    public Boolean getUtilizaBalancaPeso() {
        return this.UtilizaBalancaPeso.get();
    }

    public void setUtilizaBalancaPeso(Boolean utilizaBalancaPeso) {
        this.UtilizaBalancaPeso.set(utilizaBalancaPeso);
    }

    public Boolean getSiteUtiliza() {
        return this.SiteUtiliza.get();
    }

    public void setSiteUtiliza(Boolean siteUtiliza) {
        this.SiteUtiliza.set(siteUtiliza);
    }

    public void AddProdutoImagem(ProdutoImagem imagem) {
        this.ProdutoImagens.get().add(imagem);
    }

    public void RemoveProdutoImagem(ProdutoImagem imagem){ this.ProdutoImagens.get().remove(imagem);}

    public void ClearProdutoImagem() {
        this.ProdutoImagens.get().clear();
    }

    public int getProdutoImagensCount() {
        return this.ProdutoImagens.get().size();
    }

    public ProdutoImagem getProdutoImagem(int i) {
        return this.ProdutoImagens.get().get(i);
    }

    /**
     * Collects the decoded bitmap of each image and skips images whose getFotoBitmap is null, so
     * the result can be shorter than getProdutoImagensCount and its indices need not match
     * getProdutoImagem.
     */
    public List<Bitmap> getProdutoImagens() {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (ProdutoImagem pi : this.ProdutoImagens.get()) {
            Bitmap b = pi.getFotoBitmap();
            if (b != null) {
                bitmaps.add(b);
            }
        }
        return bitmaps;
    }

    /**
     * Returns the list held by the field, not a copy, so changes made through it change this
     * product's images.
     */
    public ArrayList<ProdutoImagem> getProdutoImagensList() {
        return this.ProdutoImagens.get();
    }

    public void AddProdutoPreco(ProdutoPreco preco) {
        this.ProdutoPrecos.get().add(preco);
    }

    public void RemoveProdutoPreco(ProdutoPreco preco){ this.ProdutoPrecos.get().remove(preco);}

    public void ClearProdutoPreco() {
        this.ProdutoPrecos.get().clear();
    }

    /**
     * Gives the same count as getProdutoPrecoCount; both read the size of the price list.
     */
    public Integer CountProdutoPreco() {
        return this.ProdutoPrecos.get().size();
    }

    /**
     * Indexes straight into the price list; an index outside 0 to size minus 1 throws
     * IndexOutOfBoundsException.
     */
    public ProdutoPreco getProdutoPreco(Integer indice){
        return this.ProdutoPrecos.get().get(indice);
    }

    public Integer getProdutoPrecoCount() {
        return this.ProdutoPrecos.get().size();
    }

    public void AddProdutoCodigoBarra(ProdutoCodigoBarra codigoBarra) {
        this.ProdutoCodigoBarras.get().add(codigoBarra);
        // Adding to the list does not go through set, so the field's trackers are notified
        // explicitly for views bound to the barcode list to refresh.
        this.ProdutoCodigoBarras.updateTrackers();
    }

    public void AddPedidoDesconto(PedidoDesconto pedidoDesconto){ this.PedidoDescontos.get().add(pedidoDesconto);}

    public void AddProdutoCodigoCaixa(ProdutoCodigoCaixa codigoCaixa){this.ProdutoCodigoCaixas.get().add(codigoCaixa);}

    public ArrayList<ProdutoCodigoCaixa> getProdutoCodigoCaixas(){ return this.ProdutoCodigoCaixas.get();}

    public void addProdutoConversao(ProdutoConversao produtoConversao){ this.ProdutoConversoes.get().add(produtoConversao);}

    public ArrayList<ProdutoConversao> getProdutoConversoes(){ return this.ProdutoConversoes.get();}

    /**
     * Compares the code, ignoring case, against every box barcode without stopping early, and
     * returns true if any of them matches; an empty box-code list gives false, and a null code
     * throws NullPointerException once the list has an entry.
     */
    public Boolean isCodigoCaixas(String codigo){
        Boolean isCodigoCaixas = false;
        for(ProdutoCodigoCaixa produtoCodigoCaixa : ProdutoCodigoCaixas.get()){
            if(codigo.equalsIgnoreCase(produtoCodigoCaixa.getCodigoBarraCaixa().getCodigoBarra())){
                isCodigoCaixas = true;
            }
        }
        return  isCodigoCaixas;
    }

    public void ClearPedidoDesconto(){this.PedidoDescontos.get().clear();}

    public Integer getCountPedidoDesconto() { return this.PedidoDescontos.get().size();}

    public PedidoDesconto getPedidoDesconto(Integer indice){ return this.PedidoDescontos.get().get(indice);}

    /**
     * Reads the discount at the index, then picks a string resource by discount type and fills it
     * with that type's values from the application Context; a type not listed here returns null.
     */
    public String getPedidoDescontoFormatado(Integer indice){
        Context context = ApplicationContext.get();
        PedidoDesconto pedidoDesconto = getPedidoDesconto(indice);
        switch (pedidoDesconto.getTipo()){
            case LeveXPagueY:
                // For the take-X-pay-Y type, the quantity taken and the quantity paid fill the
                // placeholders of the resource text.
                return context.getString(R.string.desconto_formatado_leve_x_pague_y,pedidoDesconto.getLeveXQuantLeve(),pedidoDesconto.getLeveXQuantPague());
            case AcimaXDescontoY:
                return context.getString(R.string.desconto_formatado_acima_x_desconto_y,pedidoDesconto.getAcimaXQuantidade(),pedidoDesconto.getAcimaXDesconto());
            case AcimaXtrocaTabela:
                // For the price-table switch type, the text receives the threshold quantity and
                // the descriptions of the origin and destination price tables.
                return context.getString(R.string.desconto_formatado_acima_x_troca_tabela,pedidoDesconto.getTrocaTabelaQuantidade(),pedidoDesconto.getTrocaTabelaTabelaPrecoOrigem().getDescricao(),pedidoDesconto.getTrocaTabelaTabelaPrecoDestino().getDescricao());
            case PercentualDesconto:
                // Percentage and value discounts both format getProdutoDesconto and differ only in
                // the resource text used.
                return context.getString(R.string.desconto_formatado_percuentual_desconto,pedidoDesconto.getProdutoDesconto());
            case ValorDesconto:
                return context.getString(R.string.desconto_formatado_valor_desconto,pedidoDesconto.getProdutoDesconto());
            default:
                return null;
        }
    }

    public void RemoveProdutoCodigoBarra(ProdutoCodigoBarra codigoBarra) {
        this.ProdutoCodigoBarras.get().remove(codigoBarra);
    }

    public void ClearProdutoCodigoBarra() {
        this.ProdutoCodigoBarras.get().clear();
    }

    public Integer CountProdutoCodigoBarras() {
        return this.ProdutoCodigoBarras.get().size();
    }

    /**
     * Returns the barcode at the index; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public ProdutoCodigoBarra getProdutoCodigoBarras(Integer indice) {
        return this.ProdutoCodigoBarras.get().get(indice);
    }

    public ProdutoConversao getProdutoConversao(Integer indice) {return this.ProdutoConversoes.get().get(indice);}

    /**
     * Returns the code of the first barcode entry; with no barcodes, get(0) throws
     * IndexOutOfBoundsException.
     */
    public String getFirstProdutoCodigoBarras(){ return this.ProdutoCodigoBarras.get().get(0).getCodigoBarra();}

    public Float getValorMinimoVenda() {
        return ValorMinimoVenda.get();
    }

    public void setValorMinimoVenda(Float valorMinimoVenda) {
        ValorMinimoVenda.set(valorMinimoVenda);
    }

    public Float getQuantidadeMinimaVenda() {
        return QuantidadeMinimaVenda.get();
    }

    public void setQuantidadeMinimaVenda(Float quantidadeMinimaVenda) {
        QuantidadeMinimaVenda.set(quantidadeMinimaVenda);
    }

    public Float getQuantidadeMaximaVenda() {
        return QuantidadeMaximaVenda.get();
    }

    public void setQuantidadeMaximaVenda(Float quantidadeMaximaVenda) {
        QuantidadeMaximaVenda.set(quantidadeMaximaVenda);
    }

    public Float getDescontoFlexMaximo() {
        return DescontoFlexMaximo.get();
    }

    public void setDescontoFlexMaximo(Float descontoFlexMaximo) {
        DescontoFlexMaximo.set(descontoFlexMaximo);
    }

}
