/*
 * Builds the customer search query for the base consultation class. getSQL lists each cadastro
 * with its billing-address city and a pending/sent flag. getFiltro turns whichever criteria fields
 * are filled into a condition, and getOrdem picks the sort column and an optional row limit. The
 * setters only store values, so the SQL reflects the fields at the moment the base class calls
 * these hooks. limpaFiltro restores the criteria defaults but leaves the limit and the approval
 * ordering as they are.
 */
package melbeTec.bd.cadastro;

import br.com.syrotix.lib.tipo.TiposCadastro;

import futura.android.basedados.br.BaseDadosUtil;
import futura.android.basedados.br.sistema.BaseConsulta;

import melbeTec.model.geral.CadastroEndereco;

/**
 * Consulta de cadastros (alias c) com o endereço de fatura (alias cend). Cada critério só entra
 * quando está preenchido; os de endereço só com FiltrarEndereco ligado.
 */
public class CadastroConsultaDB extends BaseConsulta {

    /**
     * Situação de envio do cadastro ao servidor (coluna cadastroenvio).
     */
    public enum CadastroEnvio {
        /**
         * The ordinals, 0 and 1, are written straight into the SQL, so reordering these constants
         * changes the values read from cadastroenvio.
         */
        DADOS_PENDENTE,
        ENVIADO
    }

    /**
     * The chosen sort column; getOrdem ignores it while approval ordering is on.
     */
    public enum CadastroOrdem {
        RAZAO_SOCIAL,
        FANTASIA
    }

    /**
     * Kept non-null by its setter; one value is matched against fantasia, razão social and
     * CNPJ/CPF together.
     */
    private String mSearchFiltroView = "";
    private String mFantasiaRazao;
    private String mCNPJ_CPF;
    private String mCidade;
    private String mFaixaCep;
    private Integer mRegiao;
    private Integer mVendedor;
    /**
     * Defaults to ATIVO, so only active records appear unless another status is set; setting null
     * drops the status criterion entirely.
     */
    private TiposCadastro.CadastroStatus mStatus = TiposCadastro.CadastroStatus.ATIVO;
    private TiposCadastro.CadastroStatusAprovacao mStatusAprovacao;
    private CadastroOrdem mOrdenacao = CadastroOrdem.RAZAO_SOCIAL;
    private boolean mFiltrarEndereco = false;
    private boolean mOrderByAprovacao = false;
    private int mLimitValue = 0;

    public CadastroConsultaDB() {
        super();
    }

    @Override
    protected String getSQL() {
        // The left join keeps cadastros that have no billing address, with null city columns, and
        // the billing type is matched by its enum ordinal. A row is flagged pending when its id is
        // negative or the change table has a row for the cadastro itself (pk_value) or for one of
        // its addresses (pk_master_value).
        return "select c._id, c.fantasia, c.razao_social, c.cnpj_cpf, c.status, c.status_aprovacao, c.data_hora_aprovacao,"
                + " cend.cidade, (cend.cidade || ' - ' || cend.uf) cidade_estado,"
                + " (case when (c._id < 0)"
                + "   or exists(select ch._id from change ch where (ch.table_name = 'cadastro' and ch.pk_value = c._id)"
                + "             or (ch.table_name = 'cadastro_endereco' and ch.pk_master_value = c._id))"
                + "  then " + CadastroEnvio.DADOS_PENDENTE.ordinal() + " else " + CadastroEnvio.ENVIADO.ordinal() + " end) cadastroenvio"
                + " from cadastro c"
                + " left join cadastro_endereco cend on (cend.fk_cadastro = c._id and cend.tipo_endereco = "
                + CadastroEndereco.CadastroEnderecoTipo.FATURA.ordinal() + ")";
    }

    @Override
    protected String getFiltro() {
        // Starts empty; each block below adds its criterion only when its field is filled.
        String filtro = "";
        if (mStatus != null)
            filtro = BaseDadosUtil.SetFiltroInteger("c.status", filtro, mStatus.ordinal(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        if (preenchido(mSearchFiltroView)) {
            String busca = mSearchFiltroView.trim();
            // The three column tests are built on their own from an empty string and then passed
            // to SetFiltro with the filter so far, so they join the other criteria as one unit.
            // Names are upper-cased on both sides so case does not matter, while CNPJ/CPF is
            // matched with the trimmed text as typed.
            filtro = BaseDadosUtil.SetFiltro(
                    BaseDadosUtil.SetFiltroString("c.cnpj_cpf",
                            BaseDadosUtil.SetFiltroString("upper(c.razao_social)",
                                    BaseDadosUtil.SetFiltroString("upper(c.fantasia)", "", busca.toUpperCase(), BaseDadosUtil.FiltroStringTipo.CONTENDO),
                                    busca.toUpperCase(), BaseDadosUtil.FiltroStringTipo.CONTENDO, true),
                            busca, BaseDadosUtil.FiltroStringTipo.CONTENDO, true),
                    filtro);
        }
        if (preenchido(mFantasiaRazao)) {
            String nome = mFantasiaRazao.trim().toUpperCase();
            filtro = BaseDadosUtil.SetFiltro(
                    BaseDadosUtil.SetFiltroString("upper(c.razao_social)",
                            BaseDadosUtil.SetFiltroString("upper(c.fantasia)", "", nome, BaseDadosUtil.FiltroStringTipo.CONTENDO),
                            nome, BaseDadosUtil.FiltroStringTipo.CONTENDO, true),
                    filtro);
        }
        // Prefix match against the column as stored, punctuation included.
        if (preenchido(mCNPJ_CPF))
            filtro = BaseDadosUtil.SetFiltroString("c.cnpj_cpf", filtro, mCNPJ_CPF.trim(), BaseDadosUtil.FiltroStringTipo.COMECANDO);
        // Null and 0 both mean no region filter.
        if (mRegiao != null && mRegiao != 0)
            filtro = BaseDadosUtil.SetFiltroInteger("c.fk_regiao", filtro, mRegiao, BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        // The same id is tested against both c.fk_vendedor and c.fk_representante, grouped as one
        // unit like the text search.
        if (mVendedor != null && mVendedor != 0)
            filtro = BaseDadosUtil.SetFiltro(
                    BaseDadosUtil.SetFiltroInteger("c.fk_representante",
                            BaseDadosUtil.SetFiltroInteger("c.fk_vendedor", "", mVendedor, BaseDadosUtil.FiltroIntegerTipo.IGUAL),
                            mVendedor, BaseDadosUtil.FiltroIntegerTipo.IGUAL, true),
                    filtro);
        // City and CEP tests use the cend alias and run only with address filtering on; otherwise
        // mCidade and mFaixaCep are ignored even when set.
        if (mFiltrarEndereco) {
            if (preenchido(mCidade))
                filtro = BaseDadosUtil.SetFiltroString("upper(cend.cidade)", filtro, mCidade.trim().toUpperCase(), BaseDadosUtil.FiltroStringTipo.CONTENDO);
            filtro = getFiltroFaixaCep(filtro);
        }
        return filtro;
    }

    /**
     * "inicial, final" filtra o CEP (só dígitos) entre os dois; um só valor filtra o CEP igual.
     */
    private String getFiltroFaixaCep(String filtro) {
        if (!preenchido(mFaixaCep))
            return filtro;
        // Example: "01000-000, 05999-999" gives inicial 01000000 and fim 05999999, while
        // "12345-678" alone gives 12345678 for both, an exact match. Text after a second comma is
        // ignored.
        String[] faixa = mFaixaCep.split(",");
        String inicial = faixa[0].replaceAll("[^0-9]", "");
        String fim = faixa.length > 1 ? faixa[1].replaceAll("[^0-9]", "") : inicial;
        // A side with no digits, such as "abc", leaves the filter unchanged.
        if (inicial.isEmpty() || fim.isEmpty())
            return filtro;
        // The bounds are digit strings, so between compares text; '-' and '.' are removed from the
        // column so it matches that form.
        return BaseDadosUtil.SetFiltro("(replace(replace(cend.cep, '-', ''), '.', '') between '" + inicial + "' and '" + fim + "')", filtro);
    }

    /**
     * Whitespace-only text counts as empty, so a blank field adds no criterion.
     */
    private static boolean preenchido(String texto) {
        return texto != null && !texto.trim().isEmpty();
    }

    @Override
    protected String getGroupBy() {
        // This query uses no grouping and no having clause.
        return null;
    }

    @Override
    protected String getHaving() {
        return null;
    }

    /**
     * Com OrderByAprovacao, os aprovados mais recentes primeiro. LimitValue maior que 0 limita a
     * quantidade de linhas.
     */
    @Override
    protected String getOrdem() {
        String ordem;
        // Approval ordering takes precedence over mOrdenacao and puts the newest approvals first.
        if (mOrderByAprovacao)
            ordem = "c.data_hora_aprovacao desc";
        else if (mOrdenacao == CadastroOrdem.FANTASIA)
            ordem = "c.fantasia";
        else
            ordem = "c.razao_social";
        // The limit is appended to the order text, e.g. a limit of 50 by razão social yields
        // "c.razao_social limit 50".
        if (mLimitValue > 0)
            ordem += " limit " + mLimitValue;
        return ordem;
    }

    @Override
    public void limpaFiltro() {
        mSearchFiltroView = "";
        mFantasiaRazao = null;
        mCNPJ_CPF = null;
        mCidade = null;
        mFaixaCep = null;
        mRegiao = null;
        mVendedor = null;
        mStatus = TiposCadastro.CadastroStatus.ATIVO;
        mStatusAprovacao = null;
        mOrdenacao = CadastroOrdem.RAZAO_SOCIAL;
        mFiltrarEndereco = false;
    }

    public String getSearchFiltroView() {
        return mSearchFiltroView;
    }

    public void setSearchFiltroView(String searchFiltroView) {
        // Null is stored as empty text, so the getter never returns null.
        mSearchFiltroView = searchFiltroView == null ? "" : searchFiltroView;
    }

    public void setFantasiaRazao(String fantasiaRazao) {
        mFantasiaRazao = fantasiaRazao;
    }

    public void setCNPJ_CPF(String cnpjCpf) {
        mCNPJ_CPF = cnpjCpf;
    }

    public String getCidade() {
        return mCidade;
    }

    public void setCidade(String cidade) {
        mCidade = cidade;
    }

    public String getFaixaCep() {
        return mFaixaCep;
    }

    public void setFaixaCep(String faixaCep) {
        mFaixaCep = faixaCep;
    }

    public Integer getRegiao() {
        return mRegiao;
    }

    public void setRegiao(Integer regiao) {
        mRegiao = regiao;
    }

    public Integer getVendedor() {
        return mVendedor;
    }

    public void setVendedor(Integer vendedor) {
        mVendedor = vendedor;
    }

    public TiposCadastro.CadastroStatus getStatus() {
        return mStatus;
    }

    public void setStatus(TiposCadastro.CadastroStatus status) {
        mStatus = status;
    }

    public TiposCadastro.CadastroStatusAprovacao getStatusAprovacao() {
        return mStatusAprovacao;
    }

    public void setStatusAprovacao(TiposCadastro.CadastroStatusAprovacao statusAprovacao) {
        mStatusAprovacao = statusAprovacao;
    }

    public CadastroOrdem getOrdenacao() {
        return mOrdenacao;
    }

    public void setOrdenacao(CadastroOrdem ordenacao) {
        mOrdenacao = ordenacao;
    }

    public boolean getFiltrarEndereco() {
        return mFiltrarEndereco;
    }

    public void setFiltrarEndereco(boolean filtrarEndereco) {
        mFiltrarEndereco = filtrarEndereco;
    }

    public void setLimitValue(int limitValue) {
        mLimitValue = limitValue;
    }

    public void setOrderByAprovacao(boolean orderByAprovacao) {
        mOrderByAprovacao = orderByAprovacao;
    }
}
