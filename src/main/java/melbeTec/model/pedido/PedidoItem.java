package melbeTec.model.pedido;

import android.database.Cursor;
import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposPedido;
import br.com.syrotix.produtograde.IProdutoGradeListener;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

import melbeTec.model.geral.CadastroLoockup;
import melbeTec.model.geral.Parametros;
import melbeTec.model.produto.ProdutoConversao;
import melbeTec.model.produto.ProdutoLoockup;
import melbeTec.model.produto.TabelaPreco;

/**
 * Item do pedido (tabela pedido_item). O produto é carregado com o preço da tabela de preço do
 * item; quantidade, valor e descontos recalculam os totais do item e avisam o pedido dono
 * (setOnCalculo). Valores em dinheiro são arredondados em duas casas.
 */
@ORMTable(TableName = "pedido_item")
public class PedidoItem extends BaseCadastro {

    /**
     * Abre a pesquisa de produtos com o texto digitado quando ele não é um código conhecido.
     */
    public interface IProdutoPesquisaListener {
        void pesquisarProduto();
    }

    /**
     * Passado a BeforeAddItem; não tem membros.
     */
    public interface PedidoItemListener {
    }

    /**
     * Avisos da carga do produto digitado. Os "não encontrado" podem lançar a mensagem ao usuário.
     */
    public interface onNewProduto {
        void NovoProduto(PedidoItem pPedidoItem) throws Exception;

        void CodBarrasNaoEncontrado(String pCodBarras, PedidoItem pPedidoItem) throws Exception;

        void ReferenciaNaoEncontrada(String pReferencia, PedidoItem pPedidoItem) throws Exception;

        boolean BeforeAddItem(PedidoItem item, PedidoItemListener listener);
    }

    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Id;

    @ORMField(FieldName = "fk_pedido", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Fk_pedido;

    @ORMField(FieldName = "fk_produto", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<ProdutoLoockup> Produto;

    @ORMField(FieldName = "fk_codigo_barra", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Fk_codigo_barra;

    @ORMField(FieldName = "fk_tabela_preco", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<TabelaPreco> TabelaPreco;

    @ORMField(FieldName = "fk_vendedor", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<CadastroLoockup> Vendedor;

    @ORMField(FieldName = "sequencia", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Sequencia;

    @ORMField(FieldName = "observacao", Tamanho = 300, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    private TrackableField<String> Observacao;

    @ORMField(FieldName = "valor_unitario", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    private TrackableField<Float> UnitValor;

    @ORMField(FieldName = "quantidade", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    private TrackableField<Float> Quantidade;

    @ORMField(FieldName = "valor_desconto", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    private TrackableField<Float> DescontoValor;

    @ORMField(FieldName = "valor_acrescimo", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    private TrackableField<Float> AcrescimoValor;

    @ORMField(FieldName = "frete_valor", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    private TrackableField<Float> FreteValor;

    @ORMField(FieldName = "seguro_valor", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    private TrackableField<Float> SeguroValor;

    @ORMField(FieldName = "tipo_desconto", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<TiposPedido.PedDescontoTipo> TipoDesconto;

    /**
     * Diferença do item contra o preço de referência (sistema flex), gravada a cada recálculo.
     */
    @ORMField(FieldName = "valor_flex", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    private TrackableField<Float> ValorFlex;

    /**
     * Ordinal do ParametrosTipos.PedidoDescontoTipo aplicado automaticamente (fk_desc_auto).
     */
    @ORMField(FieldName = "desc_auto_tipo", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> DescAutoTipo;

    @ORMField(FieldName = "fk_desc_auto", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> DescAuto;

    @ORMField(FieldName = "codigo_integracao", Tamanho = 80, Tipo = ORMField.BaseDadosFieldTipo.STRING, CodigoIntegracao = true)
    private TrackableField<String> Codigo_Integracao;

    // Não gravados ------------------------------------------------------------------------------
    private TrackableField<Float> Estoque;
    private TrackableField<Float> ValorReferencia;
    /**
     * Percentual digitado; null quando o desconto foi dado em valor (o percentual é derivado).
     */
    private TrackableField<Float> DescontoPercentual;
    private TrackableField<Float> AcrescimoPercentual;
    /**
     * Quantidade da unidade do produto em uma unidade da conversão escolhida.
     */
    private TrackableField<Float> FatorConversao2;
    private TrackableField<String> ProdutoConversao;

    private boolean mTrocarQuantidade = true;
    private boolean mTrocarValor = true;

    private transient Pedido mOnCalculo;
    private transient onNewProduto mOnNewProduto;
    private transient IProdutoPesquisaListener mPesquisaProduto;
    private transient IProdutoGradeListener mProdutoGradeDialogListener;

    public PedidoItem() {
        super();
        Id = new TrackableField<Integer>(0);
        Fk_pedido = new TrackableField<Integer>(null);
        Produto = new TrackableField<ProdutoLoockup>(new ProdutoLoockup());
        Fk_codigo_barra = new TrackableField<Integer>(null);
        TabelaPreco = new TrackableField<TabelaPreco>(new TabelaPreco());
        Vendedor = new TrackableField<CadastroLoockup>(new CadastroLoockup());
        Sequencia = new TrackableField<Integer>(0);
        Observacao = new TrackableField<String>("");
        UnitValor = new TrackableField<Float>(0f);
        Quantidade = new TrackableField<Float>(0f);
        DescontoValor = new TrackableField<Float>(0f);
        AcrescimoValor = new TrackableField<Float>(0f);
        FreteValor = new TrackableField<Float>(0f);
        SeguroValor = new TrackableField<Float>(0f);
        TipoDesconto = new TrackableField<TiposPedido.PedDescontoTipo>(TiposPedido.PedDescontoTipo.PEDDESC_NORMAL);
        ValorFlex = new TrackableField<Float>(0f);
        DescAutoTipo = new TrackableField<Integer>(0);
        DescAuto = new TrackableField<Integer>(null);
        Codigo_Integracao = new TrackableField<String>(null);

        Estoque = new TrackableField<Float>(null);
        ValorReferencia = new TrackableField<Float>(null);
        DescontoPercentual = new TrackableField<Float>(null);
        AcrescimoPercentual = new TrackableField<Float>(null);
        FatorConversao2 = new TrackableField<Float>(1f);
        ProdutoConversao = new TrackableField<String>(null);
    }

    public static float arredondar(float valor) {
        return Math.round(valor * 100f) / 100f;
    }

    private static float valor(Float f) {
        return f == null ? 0f : f;
    }

    // Ouvintes --------------------------------------------------------------------------------

    public void setOnCalculo(Pedido pPedido) {
        mOnCalculo = pPedido;
    }

    public void setOnNewProduto(onNewProduto pOnNewProduto) {
        mOnNewProduto = pOnNewProduto;
    }

    onNewProduto getOnNewProduto() {
        return mOnNewProduto;
    }

    public void setpesquisaProduto(IProdutoPesquisaListener pListener) {
        mPesquisaProduto = pListener;
    }

    public void setProdutoGradeDialogListener(IProdutoGradeListener pListener) {
        mProdutoGradeDialogListener = pListener;
    }

    // Chaves ------------------------------------------------------------------------------------

    public Integer getId() {
        return Id.get();
    }

    public void setId(Integer id) {
        Id.set(id);
    }

    public Integer getFk_pedidoInteger() {
        return Fk_pedido.get();
    }

    public void setFk_pedidoInteger(Integer fkPedido) {
        Fk_pedido.set(fkPedido);
    }

    public Integer getSequencia() {
        return Sequencia.get();
    }

    public void setSequencia(Integer sequencia) {
        Sequencia.set(sequencia);
    }

    public String getObservacao() {
        return Observacao.get();
    }

    public void setObservacao(String observacao) {
        Observacao.set(observacao);
    }

    // Produto -----------------------------------------------------------------------------------

    /**
     * Null enquanto nenhum produto foi carregado (id 0).
     */
    public ProdutoLoockup getProduto() {
        return Produto.get().getId() == 0 ? null : Produto.get();
    }

    public Integer getProdutoInteger() {
        return Produto.get().getId() == 0 ? null : Produto.get().getId();
    }

    /**
     * Em LOADING só carrega o produto (o preço gravado fica). Fora dele, null ou 0 limpa o
     * produto; outro id carrega o produto com o preço da tabela do item e zera os descontos.
     */
    public void setProdutoInteger(Integer id) throws Exception {
        if (getState() == BaseCadastroState.LOADING) {
            // Produto sem código de barras não sai no CarregarProduto (que junta o código de
            // barras); então vem só a linha do produto.
            if (id != null && id != 0 && !Produto.get().CarregarProduto(id, null, null, null, null, BaseCadastroState.LOADING))
                Produto.get().LoadDB(id);
            return;
        }

        if (id == null || id == 0) {
            Produto.get().LoadDB(0);
            Fk_codigo_barra.set(null);
            fieldOnChange("fk_produto", null);
            return;
        }

        if (id.equals(getProdutoInteger()))
            return;

        if (!Produto.get().CarregarProduto(id, null, null, getTabelaPrecoInteger(), null, BaseCadastroState.BROWSING)) {
            Produto.get().LoadDB(0);
            throw new ExceptionRes(R.string.produto_nao_encontrado);
        }
        aposCarregarProduto(true);
    }

    public Integer getFk_codigo_barraInteger() {
        return Fk_codigo_barra.get();
    }

    /**
     * Lendo da base, o produto é relido com este código de barras (o texto do código mostrado é o
     * dele).
     */
    public void setFk_codigo_barraInteger(Integer id) throws Exception {
        Fk_codigo_barra.set(id);
        if (getState() == BaseCadastroState.LOADING && id != null && id != 0 && getProduto() != null)
            Produto.get().CarregarProduto(getProdutoInteger(), null, null, null, id, BaseCadastroState.LOADING);
    }

    public String getProdutoDescricao() {
        return getProduto() == null ? null : Produto.get().getDescricao();
    }

    public String getProdutoCodigoBarra() {
        return getProduto() == null ? null : Produto.get().getCodigoBarra();
    }

    public String getProdutoCodigoReferencia() {
        return getProduto() == null ? null : Produto.get().getReferencia();
    }

    public String getProdutoUnidade() {
        return getProduto() == null ? null : Produto.get().getProdutoUnidadeSigla();
    }

    /**
     * Carrega o produto pelo código de barras. pCarregarPreco false mantém o valor unitário atual.
     */
    public void setProdutoCodigoBarra(String codigoBarra, boolean pCarregarPreco) throws Exception {
        if (!carregar(null, codigoBarra, null)) {
            naoEncontrado(codigoBarra, false);
            return;
        }
        aposCarregarProduto(pCarregarPreco);
    }

    /**
     * Leitura da câmera. Retorna false quando o código não é de um produto e o diálogo de grade foi
     * aberto no lugar; sem grade, lança "produto não encontrado".
     */
    public boolean setCarregarProdutoByBarCode(String codigoBarra) throws Exception {
        if (carregar(null, codigoBarra, null)) {
            aposCarregarProduto(true);
            return true;
        }
        if (mProdutoGradeDialogListener != null && mProdutoGradeDialogListener.showDialogProdutoGrade(codigoBarra))
            return false;
        throw new ExceptionRes(R.string.produto_nao_encontrado);
    }

    /**
     * O código digitado é lido conforme o tipo de código dos parâmetros; os tipos combinados
     * tentam um código e depois o outro. Vazio não faz nada.
     */
    public void setCarregarProdutoByType(String value) throws Exception {
        if (value == null || value.trim().equals(""))
            return;
        value = value.trim();

        boolean referencia = false;
        boolean achou;
        switch (Parametros.getInstace().getProdutoCodigoTipos()) {
            case REFERENCIA:
                referencia = true;
                achou = carregar(null, null, value);
                break;
            case ID:
                Integer id;
                try {
                    id = Integer.valueOf(value);
                } catch (NumberFormatException e) {
                    throw new ExceptionRes(R.string.valor_maior_permitido_campos_id);
                }
                achou = carregar(id, null, null);
                break;
            case CODIGO_BARRA_REFERENCIA:
                achou = carregar(null, value, null) || carregar(null, null, value);
                break;
            case REFERENCIA_CODIGO_BARRA:
                referencia = true;
                achou = carregar(null, null, value) || carregar(null, value, null);
                break;
            default:
                achou = carregar(null, value, null);
                break;
        }

        if (achou)
            aposCarregarProduto(true);
        else
            naoEncontrado(value, referencia);
    }

    /**
     * O código mostrado no campo de digitação, conforme o tipo de código dos parâmetros.
     */
    public String getCarregarProdutoByType() {
        if (getProduto() == null)
            return "";
        switch (Parametros.getInstace().getProdutoCodigoTipos()) {
            case REFERENCIA:
            case REFERENCIA_CODIGO_BARRA:
                return getProdutoCodigoReferencia();
            case ID:
                return getProdutoInteger().toString();
            default:
                return getProdutoCodigoBarra();
        }
    }

    private boolean carregar(Integer id, String codigoBarra, String referencia) throws Exception {
        return Produto.get().CarregarProduto(id, codigoBarra, referencia, getTabelaPrecoInteger(), null, BaseCadastroState.BROWSING);
    }

    /**
     * Código desconhecido: a grade, a pesquisa de produtos ou o aviso do dono, nesta ordem; sem
     * nenhum deles, "produto não encontrado".
     */
    private void naoEncontrado(String codigo, boolean referencia) throws Exception {
        Produto.get().LoadDB(0);
        Fk_codigo_barra.set(null);

        if (mProdutoGradeDialogListener != null && mProdutoGradeDialogListener.showDialogProdutoGrade(codigo))
            return;
        if (mPesquisaProduto != null) {
            mPesquisaProduto.pesquisarProduto();
            return;
        }
        if (mOnNewProduto != null) {
            if (referencia)
                mOnNewProduto.ReferenciaNaoEncontrada(codigo, this);
            else
                mOnNewProduto.CodBarrasNaoEncontrado(codigo, this);
            return;
        }
        throw new ExceptionRes(R.string.produto_nao_encontrado);
    }

    /**
     * Depois de um produto novo: código de barras, preço da tabela (referência do flex), descontos
     * zerados, quantidade 1 quando vazia e a conversão padrão do produto.
     */
    private void aposCarregarProduto(boolean pCarregarPreco) throws Exception {
        ProdutoLoockup produto = Produto.get();
        Fk_codigo_barra.set(produto.getCodigoBarraID());
        ValorReferencia.set(produto.getValorVenda());
        if (pCarregarPreco)
            UnitValor.set(valor(produto.getValorVenda()));
        DescontoPercentual.set(null);
        DescontoValor.set(0f);
        AcrescimoPercentual.set(null);
        AcrescimoValor.set(0f);
        TipoDesconto.set(TiposPedido.PedDescontoTipo.PEDDESC_NORMAL);
        DescAutoTipo.set(0);
        DescAuto.set(null);
        if (valor(Quantidade.get()) == 0f)
            Quantidade.set(1f);
        FatorConversao2.set(fatorProduto(produto));
        ProdutoConversao.set(produto.getProdutoUnidade2Sigla());
        recalcular();
        fieldOnChange("fk_produto", produto.getId());
        if (mOnNewProduto != null)
            mOnNewProduto.NovoProduto(this);
    }

    private static float fatorProduto(ProdutoLoockup produto) {
        Float fator = produto.getFatorConvesaoSemCalculo() == null ? null : produto.getFatorConversao();
        return (fator == null || fator == 0f || fator.isInfinite() || fator.isNaN()) ? 1f : fator;
    }

    // Tabela de preço e vendedor ----------------------------------------------------------------

    public Integer getTabelaPrecoInteger() {
        return (TabelaPreco.get() != null && TabelaPreco.get().getId() != null && TabelaPreco.get().getId() != 0) ? TabelaPreco.get().getId() : null;
    }

    /**
     * Troca a tabela e, com um produto carregado fora de LOADING, busca de novo o preço do
     * produto nela. Uma tabela que não existe fica vazia (o erro só vai ao log).
     */
    public void setTabelaPrecoInteger(Integer id) {
        Integer atual = getTabelaPrecoInteger();
        if (atual == null ? id == null || id == 0 : atual.equals(id))
            return;
        try {
            if (!TabelaPreco.get().LoadDB(id == null ? 0 : id))
                TabelaPreco.get().LoadDB(0);
            if (getState() != BaseCadastroState.LOADING && getProduto() != null) {
                Float preco = getPrecoTabela(getProdutoInteger(), getTabelaPrecoInteger());
                ValorReferencia.set(preco);
                UnitValor.set(valor(preco));
                recalcular();
            }
        } catch (Exception e) {
            Log.e("PedidoItem", "LoadTabelaPreco", e);
        }
        fieldOnChange("fk_tabela_preco", getTabelaPrecoInteger());
    }

    public String getTabelaPrecoDescricao() {
        return getTabelaPrecoInteger() == null ? null : TabelaPreco.get().getDescricao();
    }

    public Integer getVendedorInteger() {
        return (Vendedor.get() != null && Vendedor.get().getId() != 0) ? Vendedor.get().getId() : null;
    }

    public void setVendedorInteger(Integer id) throws Exception {
        try {
            if (id == null || id == 0)
                Vendedor.get().LoadDB(0);
            else if (!Vendedor.get().LoadDB(id))
                throw new ExceptionRes(R.string.vendedor_nao_encontrado);
        } catch (Exception e) {
            Log.e("PedidoItem", "LoadVendedor", e);
            if (getState() != BaseCadastroState.LOADING)
                throw e;
        }
        fieldOnChange("fk_vendedor", getVendedorInteger());
    }

    /**
     * Preço do produto na tabela (ou na tabela padrão dos parâmetros quando não há tabela); null
     * quando o produto não tem preço nela.
     */
    static Float getPrecoTabela(Integer produto, Integer tabela) throws Exception {
        if (tabela == null)
            tabela = Parametros.getInstace().getTabelaPrecoPadraoInteger();
        if (produto == null || tabela == null)
            return null;
        Cursor c = BaseDados.getInstance().select("select valor from produto_preco where fk_produto = ? and fk_tabela_preco = ?",
                new String[]{String.valueOf(produto), String.valueOf(tabela)});
        if (c == null)
            return null;
        try {
            return c.moveToFirst() ? c.getFloat(0) : null;
        } finally {
            c.close();
        }
    }

    // Valores -----------------------------------------------------------------------------------

    public Float getQuantidade() {
        return Quantidade.get();
    }

    public void setQuantidade(Float quantidade) throws Exception {
        float q = valor(quantidade);
        if (q < 0)
            throw new ExceptionRes(R.string.pedido_item_quantidade_invalida);
        Quantidade.set(q);
        recalcular();
        fieldOnChange("quantidade", q);
    }

    public Float getUnitValor() {
        return UnitValor.get();
    }

    public void setUnitValor(Float unitValor) throws Exception {
        float v = valor(unitValor);
        if (v < 0)
            throw new ExceptionRes(R.string.pedido_item_valor_invalido);
        UnitValor.set(v);
        recalcular();
        fieldOnChange("valor_unitario", v);
    }

    /**
     * Quantidade vezes valor unitário. Gravar o total muda o valor unitário.
     */
    public float getTotalUnitBruto() {
        return arredondar(valor(Quantidade.get()) * valor(UnitValor.get()));
    }

    public void setTotalUnitBruto(Float total) throws Exception {
        float q = valor(Quantidade.get());
        if (q != 0)
            setUnitValor(valor(total) / q);
    }

    public float getDescontoValor() {
        return valor(DescontoValor.get());
    }

    public void setDescontoValor(float desconto) throws Exception {
        if (desconto < 0)
            throw new ExceptionRes(R.string.pedido_item_desconto_invalido);
        DescontoPercentual.set(null);
        DescontoValor.set(arredondar(desconto));
        recalcular();
        fieldOnChange("valor_desconto", getDescontoValor());
    }

    public float getDescontoPercentual() {
        if (DescontoPercentual.get() != null)
            return DescontoPercentual.get();
        float bruto = getTotalUnitBruto();
        return bruto == 0 ? 0f : getDescontoValor() * 100f / bruto;
    }

    /**
     * O percentual fica guardado, então o valor do desconto acompanha mudanças de quantidade e
     * preço.
     */
    public void setDescontoPercentual(float percentual) throws Exception {
        if (percentual < 0 || percentual > 100)
            throw new ExceptionRes(R.string.pedido_item_desconto_invalido);
        DescontoPercentual.set(percentual);
        recalcular();
        fieldOnChange("valor_desconto", getDescontoValor());
    }

    public float getAcrescimoValor() {
        return valor(AcrescimoValor.get());
    }

    public void setAcrescimoValor(float acrescimo) throws Exception {
        if (acrescimo < 0)
            throw new ExceptionRes(R.string.pedido_item_valor_invalido);
        AcrescimoPercentual.set(null);
        AcrescimoValor.set(arredondar(acrescimo));
        recalcular();
        fieldOnChange("valor_acrescimo", getAcrescimoValor());
    }

    public float getAcrescimoPercentual() {
        if (AcrescimoPercentual.get() != null)
            return AcrescimoPercentual.get();
        float bruto = getTotalUnitBruto();
        return bruto == 0 ? 0f : getAcrescimoValor() * 100f / bruto;
    }

    public void setAcrescimoPercentual(float percentual) throws Exception {
        if (percentual < 0)
            throw new ExceptionRes(R.string.pedido_item_valor_invalido);
        AcrescimoPercentual.set(percentual);
        recalcular();
        fieldOnChange("valor_acrescimo", getAcrescimoValor());
    }

    public float getFreteValor() {
        return valor(FreteValor.get());
    }

    public void setFreteValor(float frete) {
        FreteValor.set(arredondar(Math.max(frete, 0f)));
        recalcular();
        fieldOnChange("frete_valor", getFreteValor());
    }

    public float getSeguroValor() {
        return valor(SeguroValor.get());
    }

    public void setSeguroValor(float seguro) {
        SeguroValor.set(arredondar(Math.max(seguro, 0f)));
        recalcular();
        fieldOnChange("seguro_valor", getSeguroValor());
    }

    /**
     * Total bruto menos desconto mais acréscimo (frete e seguro ficam fora).
     */
    public float getTotalLiquido() {
        return arredondar(getTotalUnitBruto() - getDescontoValor() + getAcrescimoValor());
    }

    public TiposPedido.PedDescontoTipo getTipoDesconto() {
        return TipoDesconto.get();
    }

    public void setTipoDesconto(TiposPedido.PedDescontoTipo tipoDesconto) {
        TipoDesconto.set(tipoDesconto);
    }

    public Integer getTipoDescontoInteger() {
        return TipoDesconto.get().ordinal();
    }

    public void setTipoDescontoInteger(Integer tipoDesconto) {
        TipoDesconto.set(TiposPedido.PedDescontoTipo.values()[tipoDesconto]);
    }

    // Desconto automático (promoções) -----------------------------------------------------------

    public Integer getDescAutoTipo() {
        return DescAutoTipo.get();
    }

    public Integer getDescAuto() {
        return DescAuto.get();
    }

    /**
     * Marca (ou, com null, desmarca) o desconto de promoção aplicado ao item.
     */
    public void setDescontoAutomatico(Integer pedidoDescontoId, Integer tipoOrdinal) {
        DescAuto.set(pedidoDescontoId);
        DescAutoTipo.set(tipoOrdinal == null ? 0 : tipoOrdinal);
        // O pedido em digitação é regravado com a marca.
        if (mOnCalculo != null)
            mOnCalculo.itemAlterado(this);
    }

    // Flex --------------------------------------------------------------------------------------

    /**
     * Preço do produto na tabela do item. Itens lidos da base não o têm guardado; ele é buscado na
     * primeira leitura.
     */
    public Float getValorReferencia() {
        if (ValorReferencia.get() == null && getProduto() != null) {
            try {
                ValorReferencia.set(getPrecoTabela(getProdutoInteger(), getTabelaPrecoInteger()));
            } catch (Exception e) {
                Log.e("PedidoItem", "ValorReferencia", e);
            }
        }
        return ValorReferencia.get();
    }

    public void setValorReferencia(Float valorReferencia) {
        ValorReferencia.set(valorReferencia);
        recalcular();
    }

    public Float getValorTotalReferencia() {
        return arredondar(valor(getValorReferencia()) * valor(Quantidade.get()));
    }

    public void setValorTotalReferencia(Float total) {
        float q = valor(Quantidade.get());
        if (q != 0)
            setValorReferencia(valor(total) / q);
    }

    /**
     * Total líquido sem acréscimo menos o total de referência: positivo gera crédito flex,
     * negativo consome. Sem preço de referência é 0.
     */
    public Float getDiferencaFlex() {
        if (getValorReferencia() == null)
            return 0f;
        return arredondar(getTotalUnitBruto() - getDescontoValor() - getValorTotalReferencia());
    }

    /**
     * Quanto o preço líquido unitário está abaixo do preço de referência, em percentual. Acima da
     * referência o valor é negativo.
     */
    public float getPercentualDescontoFlex() {
        float referencia = valor(getValorReferencia());
        float q = valor(Quantidade.get());
        if (referencia == 0 || q == 0)
            return 0f;
        float liquidoUnitario = (getTotalUnitBruto() - getDescontoValor()) / q;
        return 100f - (liquidoUnitario * 100f / referencia);
    }

    public Float getValorFlex() {
        return ValorFlex.get();
    }

    // Segunda unidade ---------------------------------------------------------------------------

    public String getProdutoConversao() {
        return ProdutoConversao.get();
    }

    /**
     * 0 ou null volta à segunda unidade do cadastro do produto; outro id usa a conversão de
     * produto_conversao.
     */
    public void setProdutoConversao(Integer idConversao) throws Exception {
        if (getProduto() == null)
            throw new ExceptionRes(R.string.digite_o_produto);
        if (idConversao == null || idConversao == 0) {
            FatorConversao2.set(fatorProduto(Produto.get()));
            ProdutoConversao.set(Produto.get().getProdutoUnidade2Sigla());
        } else {
            ProdutoConversao conversao = new ProdutoConversao();
            if (!conversao.LoadDB(idConversao))
                throw new ExceptionRes(R.string.produto_nao_encontrado);
            float fator = valor(conversao.getFator());
            if (conversao.getOperacao() == melbeTec.model.produto.Produto.TipoFatorConversao.DIVISAO && fator != 0)
                fator = 1f / fator;
            FatorConversao2.set(fator == 0 ? 1f : fator);
            ProdutoConversao.set(conversao.getProdutoUnidade() == null ? null : conversao.getProdutoUnidade().getSigla());
        }
    }

    public Float getQuantidade2() {
        return valor(Quantidade.get()) / FatorConversao2.get();
    }

    public void setQuantidade2(Float quantidade2) throws Exception {
        setQuantidade(valor(quantidade2) * FatorConversao2.get());
    }

    public Float getValorUnit2() {
        return arredondar(valor(UnitValor.get()) * FatorConversao2.get());
    }

    public void setValorUnit2(Float valorUnit2) throws Exception {
        setUnitValor(valor(valorUnit2) / FatorConversao2.get());
    }

    // Outros ------------------------------------------------------------------------------------

    public Float getEstoque() {
        return Estoque.get();
    }

    public void setEstoque(Float estoque) {
        Estoque.set(estoque);
    }

    public void setTrocarQuantidade(boolean trocar) {
        mTrocarQuantidade = trocar;
    }

    public void setTrocarValor(boolean trocar) {
        mTrocarValor = trocar;
    }

    /**
     * Refaz o desconto/acréscimo guardado em percentual e a diferença flex, e avisa o pedido dono.
     */
    private void recalcular() {
        // Lendo da base os valores gravados valem como estão.
        if (getState() == BaseCadastroState.LOADING)
            return;
        float bruto = getTotalUnitBruto();
        if (DescontoPercentual.get() != null)
            DescontoValor.set(arredondar(bruto * DescontoPercentual.get() / 100f));
        if (AcrescimoPercentual.get() != null)
            AcrescimoValor.set(arredondar(bruto * AcrescimoPercentual.get() / 100f));
        ValorFlex.set(getDiferencaFlex());
        if (mOnCalculo != null)
            mOnCalculo.itemAlterado(this);
    }

    @Override
    public void Validar() throws Exception {
        super.Validar();
        if (getProduto() == null)
            throw new ExceptionRes(R.string.digite_o_produto);
        if (valor(Quantidade.get()) <= 0)
            throw new ExceptionRes(R.string.pedido_item_quantidade_invalida);
        if (valor(UnitValor.get()) < 0)
            throw new ExceptionRes(R.string.pedido_item_valor_invalido);
        if (getDescontoValor() > getTotalUnitBruto())
            throw new ExceptionRes(R.string.pedido_item_desconto_invalido);
        // A trava de quantidade/valor mínimo ou máximo recusou o último valor digitado.
        if (!mTrocarQuantidade || !mTrocarValor)
            throw new ExceptionRes(R.string.pedido_item_travado);
    }
}
