/*
 * Builds the product search query for a local database: getSQL supplies the select with computed
 * price, unit, barcode and photo columns, getFiltro turns the current filter state into a where
 * clause through BaseDadosUtil helpers, and getOrdem, getLimit and getSkip give ordering and
 * paging. The filter state lives in Campo fields, each wrapping a trackable value with its
 * starting value and a flag for whether it is reported as an active filter. getFiltros collects
 * those reported values by reflection as Filtro objects, and removerFiltro takes one back out,
 * either removing a list element or resetting the field. Setters for size, colour, brand, subgroup
 * and promotion load the full record by id before storing it.
 */
package melbeTec.bd.produto;

import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.BaseDadosUtil;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.basedados.br.sistema.BaseConsulta;
import futura.android.util.br.FuncoesUteis;

import melbeTec.config.promocao.PedidoDesconto;
import melbeTec.config.promocao.PedidoPromocao;
import melbeTec.model.produto.Produto;
import melbeTec.model.produto.ProdutoCor;
import melbeTec.model.produto.ProdutoLoockup;
import melbeTec.model.produto.ProdutoMarca;
import melbeTec.model.produto.ProdutoSubGrupo;
import melbeTec.model.produto.ProdutoTamanho;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class ProdutoConsultaDB extends BaseConsulta {
    /**
     * Window, in days, for the lancamento filter: getFiltro passes it to
     * FuncoesUteis.getDateRetroativo and keeps products whose data_cadastro is on or after the
     * returned date.
     */
    private static final int LANCAMENTO_DIAS = 30;
    /**
     * Paging values read by getLimit and getSkip; both are 0 until setLimit and setSkip are
     * called.
     */
    private int limit, skip;

    private Campo<Integer> mId = new Campo<>(Integer.class, null);
    private Campo<String> mDescricao = new Campo<>(String.class, null);
    private Campo<ProdutoLoockup.ProdutoStatus> mStatus = new Campo<>(ProdutoLoockup.ProdutoStatus.class, null);
    private Campo<String> mCodigoBarra = new Campo<>(String.class, null);
    private Campo<Integer> mGrupoId = new Campo<>(Integer.class, null);
    /**
     * Fields built with exibir true are the ones getFiltros can report; these list fields start as
     * an empty list that addSubgrupoId, addPromocaoId and limpaFiltro change in place rather than
     * replace.
     */
    private Campo<ArrayList<ProdutoSubGrupo>> mSubGrupos = new Campo<>(ArrayList.class, new ArrayList<ProdutoSubGrupo>(), true);
    private Campo<ArrayList<PedidoPromocao>> mPromocoes = new Campo<>(ArrayList.class, new ArrayList<PedidoPromocao>(), true);
    private Campo<ProdutoTamanho> mTamanho = new Campo<>(ProdutoTamanho.class, null, true);
    private Campo<ProdutoCor> mCor = new Campo<>(ProdutoCor.class, null, true);
    private Campo<ProdutoMarca> mMarca = new Campo<>(ProdutoMarca.class, null, true);
    private Campo<Integer> mTabelaPrecoId = new Campo<>(Integer.class, null);
    private Campo<String> mUnidade1 = new Campo<>(String.class, null);
    private Campo<String> mUnidade2 = new Campo<>(String.class, null);
    private Campo<String> mPesquisa = new Campo<>(String.class, null, true);
    /**
     * Ordering starts as DESCRICAO, which limpaFiltro also restores; getOrdem needs it to be
     * non-null.
     */
    private Campo<ProdutoCnsOrdem> mOrdenacao = new Campo<>(ProdutoCnsOrdem.class, ProdutoCnsOrdem.DESCRICAO);
    private Campo<ArrayList<Integer>> mProdutoTipos = new Campo<>(ArrayList.class, new ArrayList<Integer>());
    private Campo<Integer> mPromocaoId = new Campo<>(Integer.class, null);
    /**
     * Only the two boolean fields carry a view id, read back through Campo.getId; every other
     * field reports 0.
     */
    private Campo<Boolean> mLancamento = new Campo<>(Boolean.class, false, true, R.id.filtroProduto_lancamento);
    private Campo<Boolean> mSomenteComPreco = new Campo<>(Boolean.class, false);
    private Campo<Boolean> mOutrasPromocoes = new Campo<>(Boolean.class, false, true, R.id.filtroproduto_outraspromocoes);
    private Campo<Boolean> mCatalogo = new Campo<>(Boolean.class, false);

    /**
     * Plain lists outside the Campo scheme, so getFiltros never reports them; they only restrict
     * the query by product id at the end of getFiltro.
     */
    private ArrayList<Integer> mProdutosIds = new ArrayList<>(), mProdutosNotIn = new ArrayList<>();

    /**
     * Highlight categories, each holding a string resource for its label and drawable resources
     * for a list icon and a chip icon.
     */
    public enum CatalogoDestaque {
        LANCAMENTOS(R.string.lancamentos, R.drawable.ic_lancamento_lista, R.drawable.ic_lancamento_chip),
        PROMOCOES(R.string.Promocoes, R.drawable.ic_lancamento_lista, R.drawable.ic_lancamento_chip);

        private final int mDescricao, mListIconId, mChipIconId;

        CatalogoDestaque(final int description, final int listIconId, final int chipIconId) {
            this.mDescricao = description;
            this.mListIconId = listIconId;
            this.mChipIconId = chipIconId;
        }
        public String getDescricao() {

            // Resolved on every call through ApplicationContext, so the label comes from the
            // resources in use at that moment.
            return ApplicationContext.get().getString(this.mDescricao);
        }
        public int getListIconId() {return this.mListIconId;}
        public int getChipIconId() {
            return this.mChipIconId;
        }
    }

    /**
     * A filter value that remembers its starting value for limpar, a class object that getFiltro
     * uses to choose how emptiness is judged, whether it is reported by getFiltros, and an
     * optional view id.
     */
    public static class Campo<T> extends TrackableField<T> {
        private final Object mTypeClass;
        private final T mValorInicial;
        private final boolean mExibir;
        private final int mId;

        /**
         * Shorter constructors default exibir to false and the id to 0, so fields built this way
         * never appear in getFiltros.
         */
        private Campo(Object typeClass, T valorInicial) {
            this(typeClass, valorInicial, false);
        }

        private Campo(Object typeClass, T valorInicial, boolean exibir) {
            this(typeClass, valorInicial, exibir, 0);
        }

        private Campo(Object typeClass, T valorInicial, boolean exibir, int id) {
            super(valorInicial);
            this.mTypeClass = typeClass;
            this.mExibir = exibir;
            this.mValorInicial = valorInicial;
            this.mId = id;
        }

        /**
         * Restores the value given at construction; removerFiltro uses this for single-valued
         * fields, e.g. mLancamento goes back to false and mPesquisa back to null.
         */
        public void limpar() {
            this.set(this.mValorInicial);
        }

        public int getId() {
            return this.mId;
        }

        /**
         * Returns null when the field is not reported or holds null, one Filtro for a single
         * value, or an ArrayList of Filtro for a list. A value counts as empty and yields null
         * when it is false, 0, blank after trim, or an empty list; e.g. mPesquisa holding "  "
         * gives null, while "abc" gives one Filtro.
         */
        public Object getFiltro() {
            Object ret = null;

            if (this.mExibir && this.get() != null) {
                // The stored class object, not the runtime value, picks the branch, so each
                // field's typeClass must match what it holds or the casts below fail.
                if (this.mTypeClass.equals(Boolean.class)) {
                    Boolean valor = (Boolean) this.get();
                    if (valor) {
                        ret = new Filtro(this, valor);
                    }
                } else if (this.mTypeClass.equals(Integer.class)) {
                    Integer valor = (Integer) this.get();
                    if (valor != 0) {
                        ret = new Filtro(this, valor);
                    }
                } else if (this.mTypeClass.equals(String.class)) {
                    String valor = (String) this.get();
                    if (!valor.trim().equals("")) {
                        ret = new Filtro(this, valor);
                    }
                } else if (this.mTypeClass.getClass().getSuperclass().equals(Enum.class)) {
                    if ((Boolean) this.get()) {
                        ret = new Filtro(this, this.mTypeClass);
                    }
                } else if (this.mTypeClass.equals(ArrayList.class)) {
                    ArrayList value = (ArrayList) this.get();
                    if (!value.isEmpty()) {
                        ret = this.createFiltroArray(this, value);
                    }
                } else {
                    // Record fields such as mTamanho, mCor and mMarca reach this branch and become
                    // one Filtro holding the loaded record.
                    ret = new Filtro(this, this.get());
                }
            }

            return ret;
        }

        /**
         * One Filtro per element, each pointing at the same Campo, so removerFiltro can later drop
         * just that element by its value.
         */
        private Object createFiltroArray(Campo<T> campo, ArrayList<Object> objectArray) {
            ArrayList<Filtro> ret = new ArrayList<>();

            for (int i = 0; i < objectArray.size(); i++) {
                ret.add(new Filtro(campo, objectArray.get(i)));
            }

            return ret;
        }
    }

    // Filtro
    public static class Filtro {
        /**
         * The source field is kept so removerFiltro can tell which Campo to change when this
         * filter is removed.
         */
        private final Campo mCampo;
        private final Object mValor;

        protected Filtro(Campo campo, Object valor) {
            this.mCampo = campo;
            this.mValor = valor;
        }

        public Campo getCampo() {
            return this.mCampo;
        }

        public Object getValor() {
            return this.mValor;
        }
    }

    // Ordem
    public enum ProdutoCnsOrdem {
        /**
         * getOrdem maps each constant to an order-by expression; getOrdenacaoInteger and
         * setOrdenacaoInteger use the ordinal, so reordering constants changes what stored
         * integers mean.
         */
        DESCRICAO(R.string.Descricao),
        ID(R.string.ID),
        REFERENCIA(R.string.Referencia),
        MENOR_PRECO(R.string.MenorPreco),
        MAIOR_PRECO(R.string.MaiorPreco);

        private int mValue;

        ProdutoCnsOrdem(int res) {
            this.mValue = res;
        }

        /**
         * Returns the localized label, so showing a constant as text shows the resource string
         * rather than the constant name.
         */
        @Override
        public String toString() {
            return ApplicationContext.get().getString(this.mValue);
        }
    }

    /**
     * Accumulates the where clause in ret, each set filter passing the current text to a
     * BaseDadosUtil helper that returns the extended text; an empty string means no condition.
     * Null and empty values are skipped, so a freshly built object yields an empty clause: no list
     * is filled and both promotion flags are off.
     */
    protected String getFiltro() {
        String ret = "";
        if (getId() != null)
            ret = BaseDadosUtil.SetFiltroInteger("p._id", ret, getId(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        // Description is trimmed and upper-cased with the app locale before the contains match,
        // e.g. " cafe" becomes "CAFE".
        if ((getDescricao() != null) && (!getDescricao().equalsIgnoreCase("")))
            ret = BaseDadosUtil.SetFiltroString("p.descricao", ret, getDescricao().trim().toUpperCase(FuncoesUteis.getLocale()), BaseDadosUtil.FiltroStringTipo.CONTENDO);
        // Status is compared by ordinal through getStatusInteger; this null check keeps that call
        // from running on a null status.
        if (getStatus() != null)
            ret = BaseDadosUtil.SetFiltroInteger("p.status", ret, getStatusInteger(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        if ((getCodigoBarra() != null) && (!getCodigoBarra().equalsIgnoreCase("")))
            ret = BaseDadosUtil.SetFiltroString("codigo_barra", ret, getCodigoBarra(), BaseDadosUtil.FiltroStringTipo.IGUAL);
        // produto has no group column here, so the group is looked up through the product's
        // subgroup in a correlated subselect.
        if (getGrupoId() != null)
            ret = BaseDadosUtil.SetFiltroInteger("(select subgr.fk_produto_grupo from produto_subgrupo subgr where subgr._id = p.fk_produto_subgrupo)", ret, getGrupoId(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        // getSubGrupoIds is only called when the list is non-empty, so the IN test never gets an
        // empty array.
        if (!getSubGrupos().isEmpty())
            ret = BaseDadosUtil.SetFiltroIntegerIn("p.fk_produto_subgrupo", ret, getSubGrupoIds());
        if (getTamanhoId() != null)
            ret = BaseDadosUtil.SetFiltroInteger("p.fk_produto_tamanho", ret, getTamanhoId(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        if (getCorId() != null)
            ret = BaseDadosUtil.SetFiltroInteger("p.fk_produto_cor", ret, getCorId(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        // getMarca returns the brand id, not the loaded record.
        if (getMarca() != null)
            ret = BaseDadosUtil.SetFiltroInteger("p.fk_produto_marca", ret, getMarca(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        // The search text is matched against description, reference and any barcode row of the
        // product, and the three conditions are wrapped in one parenthesised group so they join
        // the rest of the clause as a single term.
        if ((getPesquisa() != null) && (!getPesquisa().equalsIgnoreCase(""))) {
            String pesquisa = getPesquisa().trim().toUpperCase(FuncoesUteis.getLocale());
            // aspas simples duplicadas para uso seguro dentro do literal SQL
            String pesquisaSql = pesquisa.replace("'", "''");

            String filtroPesquisa = BaseDadosUtil.SetFiltroString("p.descricao", "", pesquisa, BaseDadosUtil.FiltroStringTipo.CONTENDO, true);
            filtroPesquisa = BaseDadosUtil.SetFiltroString("p.referencia", filtroPesquisa, pesquisa, BaseDadosUtil.FiltroStringTipo.CONTENDO, true);
            // This condition is written by hand, hence pesquisaSql here while the helper calls
            // above get the plain text; e.g. D'AGUA is written as D''AGUA inside the '%...%'
            // pattern.
            filtroPesquisa = BaseDadosUtil.SetFiltro("exists(select pcb._id from produto_codigo_barra pcb where pcb.fk_produto = p._id and pcb.codigo_barra like '%" + pesquisaSql + "%' limit 1)", filtroPesquisa, true);
            ret = BaseDadosUtil.SetFiltro("(" + filtroPesquisa + ")", ret);
        }
        // Tipo values are the ordinals stored by addProdutoTipo; copyOf turns the Object[] from
        // toArray into the Integer[] the helper takes.
        if (!getProdutoTipos().isEmpty())
            ret = BaseDadosUtil.SetFiltroIntegerIn("p.tipo", ret, Arrays.copyOf(getProdutoTipos().toArray(), getProdutoTipos().toArray().length, Integer[].class));
        if (!getSubGrupos().isEmpty())
            ret = BaseDadosUtil.SetFiltroIntegerIn("p.fk_produto_subgrupo", ret, getSubGrupoIds());
        if (isLancamento()) {
            Date data = FuncoesUteis.getDateRetroativo(LANCAMENTO_DIAS);
            ret = BaseDadosUtil.SetFiltroData("p.data_cadastro", ret, data, BaseDadosUtil.FiltroDataTipo.MAIOR_OU_IGUAL);
        }
        // valor is the computed price column from getSQL; with no tabela de preço that column is
        // the literal 0, so this filter then leaves no rows.
        if (getSomenteComPreco()) {
            ret = BaseDadosUtil.SetFiltro("valor > 0", ret);
        }
        // With chosen promotions and outras both on, one EXISTS over pedido_desconto is built,
        // combining the chosen promotion ids with the test for discounts that have no promotion,
        // an existing row, Ativo status and dates either around now or both null.
        if (!getPromocoes().isEmpty() && isOutrasPromocoes()) {
            // Parentheses are opened inside column arguments here and closed by appended strings
            // below, so any edit must keep the open and close counts matched across the whole
            // block.
            String filtroPromocoes = BaseDadosUtil.SetFiltroIntegerIn("(pDesc.fk_pedido_promocao", "", getPromocoesIds());
            String filtroDesc = BaseDadosUtil.SetFiltroData("((pDesc.data_inicio", "", Calendar.getInstance().getTime(), BaseDadosUtil.FiltroDataTipo.MENOR_OU_IGUAL);
            filtroDesc = BaseDadosUtil.SetFiltroData("pDesc.data_final", filtroDesc, Calendar.getInstance().getTime(), BaseDadosUtil.FiltroDataTipo.MAIOR_OU_IGUAL) + ")";
            filtroDesc = BaseDadosUtil.SetFiltro("(pDesc.data_inicio is null) and (pDesc.data_final is null))", filtroDesc, true);
            // Status is compared with the ordinal of PedidoDescontoStatus.Ativo, so that enum's
            // order must match the stored values.
            filtroDesc = BaseDadosUtil.SetFiltroInteger("pdesc.status", filtroDesc, PedidoDesconto.PedidoDescontoStatus.Ativo.ordinal(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
            filtroPromocoes = BaseDadosUtil.SetFiltroIntegerIn("pDesc.fk_pedido_promocao", filtroPromocoes, getPromocoesIds());
            filtroPromocoes = BaseDadosUtil.SetFiltro(" ((pDesc.fk_pedido_promocao is null) and (pdesc._id is not null) and " + filtroDesc + " ))", filtroPromocoes, true);

            if (!filtroPromocoes.equals("")) {
                // This correlation ties the subquery to the outer product row; without it the
                // EXISTS would test the whole table.
                filtroPromocoes = BaseDadosUtil.SetFiltro(" pdesc.fk_produto = p._id ", filtroPromocoes);
                filtroPromocoes = " (EXISTS(select pdesc._id from pedido_desconto pdesc where " + filtroPromocoes + ")) ";
                ret = BaseDadosUtil.SetFiltro(filtroPromocoes, ret);
            }
        } else {
            // Otherwise each part is optional: promotions alone give a plain id IN test, outras
            // alone gives the no-promotion discount test, and with neither promocao stays empty
            // and no EXISTS is added.
            String promocao = "";
            if (!getPromocoes().isEmpty())
                promocao = BaseDadosUtil.SetFiltroIntegerIn("pDesc.fk_pedido_promocao", promocao, getPromocoesIds());

            if (isOutrasPromocoes()) {
                String str = " ((pDesc.fk_pedido_promocao is null) and (pdesc._id is not null) and ";
                String str2 = BaseDadosUtil.SetFiltroData("((pDesc.data_inicio", "", Calendar.getInstance().getTime(), BaseDadosUtil.FiltroDataTipo.MENOR_OU_IGUAL);
                str2 = BaseDadosUtil.SetFiltroData("pDesc.data_final", str2, Calendar.getInstance().getTime(), BaseDadosUtil.FiltroDataTipo.MAIOR_OU_IGUAL) + ")";
                str2 = BaseDadosUtil.SetFiltro("(pdesc.data_inicio is null) and (pdesc.data_final is null))", str2, true);
                str2 = BaseDadosUtil.SetFiltroInteger("pdesc.status", str2, PedidoDesconto.PedidoDescontoStatus.Ativo.ordinal(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);

                promocao = BaseDadosUtil.SetFiltro(str + str2 + " )", promocao);
            }

            if (!promocao.equals("")) {
                promocao = BaseDadosUtil.SetFiltro(" pdesc.fk_produto = p._id ", promocao);
                promocao = " (EXISTS(select pdesc._id from pedido_desconto pdesc where " + promocao + ")) ";

                ret = BaseDadosUtil.SetFiltro(promocao, ret);
            }
        }

        // An id list restricts results to those products, and mProdutosNotIn excludes the ids it
        // holds.
        if (!mProdutosIds.isEmpty())
            ret = BaseDadosUtil.SetFiltroIntegerIn("p._id", ret, mProdutosIds.toArray(new Integer[0]));

        if (!mProdutosNotIn.isEmpty())
            ret = BaseDadosUtil.SetFiltroIntegerNotIn("p._id", ret, mProdutosNotIn.toArray(new Integer[0]));


        return ret;
    }

    /**
     * Maps the loaded subgroup records to their ids in list order; an empty list gives a
     * zero-length array.
     */
    private Integer[] getSubGrupoIds() {
        ArrayList<ProdutoSubGrupo> subGrupos = getSubGrupos();
        ArrayList<Integer> subGrupoIds = new ArrayList<>();

        for (int i = 0; i < subGrupos.size(); i++) {
            subGrupoIds.add(subGrupos.get(i).getId());
        }

        return Arrays.copyOf(subGrupoIds.toArray(), subGrupoIds.toArray().length, Integer[].class);
    }

    /**
     * Same mapping for the loaded promotions, used only when that list is non-empty.
     */
    private Integer[] getPromocoesIds() {
        ArrayList<PedidoPromocao> promocoes = getPromocoes();
        ArrayList<Integer> promocoesIds = new ArrayList<>();

        for (int i = 0; i < promocoes.size(); i++) {
            promocoesIds.add(promocoes.get(i).getId());
        }

        return Arrays.copyOf(promocoesIds.toArray(), promocoesIds.toArray().length, Integer[].class);
    }

    /**
     * Price orders use the valor alias produced by getSQL, ascending for MENOR_PRECO and with desc
     * for MAIOR_PRECO. A null ordering makes the switch throw NullPointerException.
     */
    protected String getOrdem() {
        String ret = null;
        switch (getOrdenacao()) {
            case DESCRICAO:
                ret = "p.descricao";
                break;
            case ID:
                ret = "p._id";
                break;
            case REFERENCIA:
                ret = "p.referencia";
                break;
            case MENOR_PRECO:
                ret = "valor";
                break;
            case MAIOR_PRECO:
                ret = "valor desc";
                break;
        }
        return ret;

    }

    /**
     * No grouping is needed: the select reads only produto p with scalar subselects, so there is
     * one row per product.
     */
    protected String getGroupBy() {
        return null;
    }

    protected String getHaving() {
        return null;
    }
    protected String getSQL() {
        // itens_caixa is fator_conversao when fator_conversao_tipo is 0 and its reciprocal
        // otherwise, e.g. a factor of 4 with any other tipo gives 0.25; the double precision cast
        // keeps that division from being integer.
        String colunas = " select " +
                "   p._id, " +
                "   p.referencia, " +
                "   p.descricao, " +
                "   p.status, " +
                "   p.fator_conversao, " +
                "   ((case when p.fator_conversao_tipo = 0 " +
                "      then p.fator_conversao " +
                "      else cast ( (1 / cast(fator_conversao as double precision) ) as double precision ) " +
                "  end)) itens_caixa, " +
                "   (";
        // The price comes from produto_preco for the selected tabela, or 0 when none is set or no
        // price row exists; the Integer id is concatenated into the text.
        String valor = colunas + (getTabelaPrecoId() != null ? "coalesce((select pp.valor from produto_preco pp where pp.fk_produto = p._id and pp.fk_tabela_preco = " + getTabelaPrecoId() + " limit 1), 0)" : "0") +
                ")valor,";
        // Each extra column is a subselect with limit 1, so a missing unit, barcode or image gives
        // null rather than dropping the product; codigo_barra takes a row with cod_bar_caixa 'N'
        // and both photos the image marked principal 'S'.
        String sql = valor +
                "   (select u1.sigla from produto_unidade u1 where u1._id = p.fk_produto_unidade  limit 1 )unidade1, " +
                "   (select u2.sigla from produto_unidade u2 where u2._id = p.fk_produto_unidade_2  limit 1 )unidade2, " +
                "   (select pr.codigo_barra from  produto_codigo_barra pr where pr.fk_produto = p._id and pr.cod_bar_caixa = 'N' limit 1 )codigo_barra ," +
                "   (select i.foto from produto_imagem i where (i.fk_produto = p._id and i.principal = 'S') limit 1)foto, " +
                "   (select i.foto_low from produto_imagem i where (i.fk_produto = p._id and i.principal = 'S') limit 1)foto_low " +
                " from produto p ";
        return sql;
    }

    protected int getLimit() {
        return this.limit;
    }

    protected int getSkip() {
        return this.skip;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    /**
     * Resets the filters; setSubgrupoId(null) empties the subgroup list and then loads nothing,
     * because loadCadastro returns null for a null id. Campo lists are cleared in place,
     * mProdutosIds is replaced with a new list, and mProdutosNotIn is left as it is.
     */
    public void limpaFiltro() {
        setId(null);
        setDescricao(null);
        setStatus(null);
        setCodigoBarra(null);
        setGrupoId(null);
        setSubgrupoId(null);
        setTamanhoId(null);
        setCorId(null);
        setMarca(null);
        setTabelaPrecoId(null);
        setLancamento(false);
        setPesquisa(null);
        setPromocaoId(null);
        getProdutoTipos().clear();
        getPromocoes().clear();
        setOutrasPromocoes(false);
        setCatalogo(false);
        setSomenteComPreco(false);
        setProdutosIds(new ArrayList<Integer>());
        setOrdenacao(ProdutoCnsOrdem.DESCRICAO);
    }



    public Integer getId() {
        return (Integer) this.mId.get();
    }

    private boolean isCatalogo() {
        return (Boolean) this.mCatalogo.get();
    }

    public void setCatalogo(Boolean catalogo) { this.mCatalogo.set(catalogo);}

    /**
     * Unboxes the stored Boolean, which starts as false; setOutrasPromocoes(null) would make this
     * throw.
     */
    private boolean isOutrasPromocoes() {
        return mOutrasPromocoes.get();
    }

    public void setOutrasPromocoes(Boolean outrasPromocoes) {
        this.mOutrasPromocoes.set(outrasPromocoes);
    }

    public void setId(Integer id) {
        this.mId.set(id);
    }

    public String getDescricao() {
        return this.mDescricao.get();
    }

    public void setDescricao(String descricao) {
        this.mDescricao.set(descricao);
    }

    public ProdutoLoockup.ProdutoStatus getStatus() {
        return (ProdutoLoockup.ProdutoStatus) this.mStatus.get();
    }

    public void setStatus(ProdutoLoockup.ProdutoStatus status) {
        this.mStatus.set(status);
    }

    /**
     * Precondition: a status is set, otherwise ordinal() is called on null.
     */
    public Integer getStatusInteger() {
        return ((ProdutoLoockup.ProdutoStatus) this.mStatus.get()).ordinal();
    }

    /**
     * Takes an ordinal; a value outside the range of ProdutoStatus.values() throws
     * ArrayIndexOutOfBoundsException and null throws on unboxing.
     */
    public void setStatusInteger(Integer statusInt) {
        this.mStatus.set(ProdutoLoockup.ProdutoStatus.values()[statusInt]);
    }

    public String getCodigoBarra() {
        return this.mCodigoBarra.get();
    }

    public void setCodigoBarra(String codigo) {
        this.mCodigoBarra.set(codigo);
    }

    public String getUnidade1() {
        return this.mUnidade1.get();
    }

    public void setUnidade1(String unidade) {
        this.mUnidade1.set(unidade);
    }

    public String getUnidade2() {
        return this.mUnidade2.get();
    }

    public void setUnidade2(String unidade) {
        this.mUnidade2.set(unidade);
    }

    public Integer getGrupoId() {
        return this.mGrupoId.get();
    }

    public void setGrupoId(Integer grupoId) {
        this.mGrupoId.set(grupoId);
    }

    /**
     * Loads a record of the given type by id: null is read as 0, and 0 returns null without
     * touching the database. For any other id a new instance is created and its LoadDB decides; a
     * false result or any exception, which is logged, also gives null.
     */
    private BaseCadastro loadCadastro(Class<? extends BaseCadastro> typeClass, Integer id) {
        try {
            if (id == null) id = 0;

            if (id != 0) {
                BaseCadastro ret = typeClass.newInstance();

                return !ret.LoadDB(id) ? null : ret;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "loadCadastro", e);
        }

        return null;
    }

    public ArrayList<ProdutoSubGrupo> getSubGrupos() {
        return this.mSubGrupos.get();
    }

    /**
     * Adds the loaded subgroup unless the id loads nothing or an equal record is already listed,
     * so repeating an id keeps one entry.
     */
    public void addSubgrupoId(Integer subgrupoId) {
        ProdutoSubGrupo subGrupo = (ProdutoSubGrupo) loadCadastro(ProdutoSubGrupo.class, subgrupoId);

        if ((subGrupo != null) &&  (!this.mSubGrupos.get().contains(subGrupo))){
            this.mSubGrupos.get().add(subGrupo);
        }
    }

    public ArrayList<PedidoPromocao> getPromocoes() {
        return this.mPromocoes.get();
    }

    /**
     * Returns true only when a new promotion was appended; null, 0, an id that does not load, or a
     * duplicate gives false.
     */
    public boolean addPromocaoId(Integer promocaoId) {
        PedidoPromocao promocao = (PedidoPromocao) loadCadastro(PedidoPromocao.class, promocaoId);

        if ((promocao != null) && (!this.mPromocoes.get().contains(promocao))) {
            this.mPromocoes.get().add(promocao);

            return true;
        }

        return false;
    }

    /**
     * Size, colour and brand store the loaded record, so these getters give its id, or null when
     * nothing loaded.
     */
    public Integer getTamanhoId() {
        return this.mTamanho.get() == null ? null : this.mTamanho.get().getId();
    }

    public void setTamanhoId(Integer tamanhoId) {
        // An id that fails to load stores null, clearing the size filter rather than keeping the
        // previous one.
        this.mTamanho.set((ProdutoTamanho) loadCadastro(ProdutoTamanho.class, tamanhoId));
    }

    public Integer getCorId() {
        return this.mCor.get() == null ? null : this.mCor.get().getId();
    }

    public void setCorId(Integer corId) { this.mCor.set((ProdutoCor) loadCadastro(ProdutoCor.class, corId)); }

    public Integer getMarca() {
        return this.mMarca.get() == null ? null : this.mMarca.get().getId();
    }

    public void setMarca(Integer marcaId) {
        this.mMarca.set((ProdutoMarca) loadCadastro(ProdutoMarca.class, marcaId));
    }

    public Integer getTabelaPrecoId() {
        return this.mTabelaPrecoId.get();
    }

    /**
     * Looks up the description of the selected tabela de preço. When the id is set but no tabela
     * is found, the id is cleared as a side effect, so getSQL then prices every product at 0.
     */
    public String getTabelaPrecoDescricao() {
        if (this.mTabelaPrecoId.get() != null && this.mTabelaPrecoId.get() != 0) {
            TabelaPrecoDB tabelaPreco = new TabelaPrecoDB();

            if ((tabelaPreco.getTabelaPreco(null, this.mTabelaPrecoId.get()))!= null) {
                return (tabelaPreco.getTabelaPreco(null, this.mTabelaPrecoId.get())).getDescricao();
            } else {
                this.mTabelaPrecoId.set(null);
                return null;
            }
        } else {
            return null;
        }
    }

    public void setTabelaPrecoId(Integer id) {
        this.mTabelaPrecoId.set(id);
    }

    public boolean isLancamento() {
        return this.mLancamento.get();
    }

    public void setLancamento(boolean lancamento) {
        this.mLancamento.set(lancamento);
    }

    public boolean getSomenteComPreco() {
        return this.mSomenteComPreco.get();
    }

    public void setSomenteComPreco(boolean somenteComPreco) {
        this.mSomenteComPreco.set(somenteComPreco);
    }

    private ArrayList<Integer> getProdutoTipos() {
        return this.mProdutoTipos.get();
    }

    public void addProdutoTipo(Produto.ProdutoTipo tipo) {
        // Stores the ordinal that getFiltro matches against p.tipo; there is no duplicate check,
        // so adding a tipo twice lists it twice in the IN test.
        this.mProdutoTipos.get().add(tipo.ordinal());
    }

    public String getPesquisa() {
        return this.mPesquisa.get();
    }

    public void setPesquisa(String str) {
        this.mPesquisa.set(str);
    }

    public ProdutoCnsOrdem getOrdenacao() {
        return this.mOrdenacao.get();
    }

    public void setOrdenacao(ProdutoCnsOrdem ordenacao) {
        this.mOrdenacao.set(ordenacao);
    }

    public Integer getOrdenacaoInteger() {
        return this.mOrdenacao.get().ordinal();
    }

    /**
     * Takes an ordinal of ProdutoCnsOrdem; an out-of-range id throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setOrdenacaoInteger(Integer id) {
        this.mOrdenacao.set(ProdutoCnsOrdem.values()[id]);
    }

    public Integer getSubgrupoId() {
        return 0;
    }

    /**
     * Replaces the selection with at most one subgroup: the list is emptied first, then the id is
     * loaded, and an id of null or 0 leaves it empty.
     */
    public void setSubgrupoId(Integer subgrupoId) {
        this.mSubGrupos.get().clear();
        addSubgrupoId(subgrupoId);
    }

    /**
     * Walks this object's declared fields by reflection, keeps values whose class is exactly
     * Campo, and flattens each non-null getFiltro result, a list contributing one Filtro per
     * element. The order follows getDeclaredFields, which Java does not guarantee. Reflection
     * failures are rethrown unchecked.
     */
    public ArrayList<Filtro> getFiltros() {
        try {
            ArrayList<Filtro> ret = new ArrayList<>();

            Field[] fields = this.getClass().getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Object value = fields[i].get(this);

                if ((value != null) && (value.getClass().equals(Campo.class))) {
                    Campo campo = (Campo) value;
                    Object ret_aux = campo.getFiltro();

                    if (ret_aux != null) {
                        if (ret_aux instanceof ArrayList) {
                            ArrayList<Filtro> array = (ArrayList<Filtro>) ret_aux;
                            for (int j = 0; j < array.size(); j++) {
                                ret.add(array.get(j));
                            }
                        } else {
                            ret.add((Filtro) ret_aux);
                        }
                    }
                }
            }

            return ret;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Integer getPromocaoId() {
        // Treats 0 the same as unset, returning null for both.
        return (this.mPromocaoId.get() != null) && (!this.mPromocaoId.get().equals(0)) ? this.mPromocaoId.get() : null;
    }

    public void setPromocaoId(Integer promocaoId) { this.mPromocaoId.set(promocaoId);;}

    /**
     * For a list field that still reports filters, removes the first element equal to the Filtro's
     * value and stops; for any other field, including a list that is already empty, resets the
     * field to its starting value.
     */
    public void removerFiltro(Filtro filtro) {
        try {
            Campo campo = filtro.getCampo();

            if (campo.getFiltro() instanceof  ArrayList) {
                ArrayList filtros = (ArrayList) campo.get();

                for (int i = 0; i < filtros.size(); i++) {
                    if (filtros.get(i).equals(filtro.getValor())) {
                        filtros.remove(filtros.get(i));

                        break;
                    }
                }

            } else {
                campo.limpar();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void setProdutosIds(ArrayList<Integer> produtosIds) {
        // Keeps the caller's list itself, not a copy, so later changes to that list change the id
        // filter.
        this.mProdutosIds = produtosIds;
    }
    public void setProdutosNotIn(ArrayList<Integer> produtosNotIn) { this.mProdutosNotIn = produtosNotIn;}
}
