/*
 * Builds the server query that lists products bought on sale orders (order type 0) over a recent
 * date window, priced from one chosen price table, for a catalog of items to offer in a sale.
 * Callers set the company, customer and price table through the setters, which load and check each
 * record, and add product types and product ids to include or exclude. getSQL puts the price table
 * id straight into the price join, so setTabelaInteger must run before the query text is built.
 * getFiltro then combines company, customer, date window, product types, excluded ids and active
 * status into one filter.
 */
package br.com.syrotix.futuravendasexternas.Control.Consulta;

import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.lib.tipo.TiposCadastro;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDadosUtil;
import futura.android.replicador.br.base.ReplicadorBaseCmd;
import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.CadastroLoockup;
import melbeTec.model.produto.Produto;
import melbeTec.model.produto.ProdutoLoockup;
import melbeTec.model.produto.TabelaPreco;
import melbeTec.replicador.consulta.BaseConsultaServidor;

import java.util.ArrayList;
import java.util.Calendar;

public class VendaCatalogoItensConsultaServidor extends BaseConsultaServidor {

    private TrackableField<CadastroLoockup> mEmpresa = new TrackableField<>(new CadastroLoockup());
    private TrackableField<CadastroLoockup> mCadastro = new TrackableField<>(new CadastroLoockup());
    private TrackableField<TabelaPreco> mTabela = new TrackableField<>(new TabelaPreco());

    private ArrayList<Integer> mProdutosIds = new ArrayList<>();
    private ArrayList<Integer> mProdutoTipos = new ArrayList<>();

    public VendaCatalogoItensConsultaServidor() {
        // Declares ID as an INTEGER field with the base query class.
        addCampo("ID", ReplicadorBaseCmd.FormatTipo.INTEGER);
    }

    @Override
    protected String getSQL() {
        return
            "SELECT  " +
            "PROD.ID," +
            "PROD.DESCRICAO," +
            "PROD.REFERENCIA," +
            "(SELECT FIRST 1 CODIGO_BARRA FROM PRODUTO_CODIGO_BARRA WHERE FK_PRODUTO = PROD.ID) CODIGO_BARRA," +
            "PP.VALOR," +
            "(PP.FK_TABELA_PRECO) TABELA_PRECO_ID " +
            "FROM PEDIDO P " +
            " INNER JOIN CADASTRO C ON (C.ID = P.FK_CADASTRO) " +
            " INNER JOIN CADASTRO E ON (E.ID = P.FK_EMPRESA) " +
            " INNER JOIN TIPO_PEDIDO TP ON (TP.ID = P.FK_TIPO_PEDIDO AND TP.TIPO = 0) " +
            "INNER JOIN PEDIDO_ITEM PITEM ON (P.ID = PITEM.FK_PEDIDO) " +
            "INNER JOIN PRODUTO PROD ON (PROD.ID = PITEM.FK_PRODUTO) " +
            "INNER JOIN PRODUTO_PRECO PP ON (PP.FK_PRODUTO = PROD.ID and PP.FK_TABELA_PRECO = " + getTabelaInteger() + ")";
    }

    /**
     * Each SetFilter call takes the filter built so far and returns it with one more condition, so
     * the order here only affects the text, not the result. Company and customer are added only
     * when set, so with neither set, orders from every company and customer in the date window are
     * searched.
     */
    @Override
    protected String getFiltro() {
        String filtro = "";
        if(getEmpresaInteger() != null)
            filtro = BaseDadosUtil.SetFiltroInteger("p.fk_empresa", filtro, getEmpresaInteger(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        if(getCadastroInteger() != null)
            filtro = BaseDadosUtil.SetFiltroInteger("p.fk_cadastro", filtro, getCadastroInteger(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);

        // The window runs from the date returned by getDateRetroativo(180) up to today, both
        // written in the Delphi date format the server query expects.
        filtro = BaseDadosUtil.SetFiltro(
                "p.data_emissao between '" + Formatadores.getInstance().formataDataDelphi(FuncoesUteis.getDateRetroativo(180)) + "'" +
                " and '" + Formatadores.getInstance().formataDataDelphi(Calendar.getInstance().getTime()) + "'", filtro);
        filtro = BaseDadosUtil.SetFiltroIntegerIn("prod.tipo", filtro, mProdutoTipos.toArray(new Integer[0]));
        // Ids passed to addIdProduto are left out with NOT IN, so products already chosen do not
        // come back.
        filtro = BaseDadosUtil.SetFiltroIntegerNotIn("pitem.fk_produto", filtro, mProdutosIds.toArray(new Integer[0]));
        filtro = BaseDadosUtil.SetFiltroInteger("prod.status", filtro, ProdutoLoockup.ProdutoStatus.ATIVO.ordinal(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        return filtro;
    }

    @Override
    protected String getHaving() {
        return null;
    }

    /**
     * Groups by all six selected columns, so a product on several orders in the window appears
     * once per distinct description, reference, barcode and price, not once per order line; for
     * example, product 10 on three orders at the same price gives one row.
     */
    @Override
    protected String getGroupBy() {
        return "1,2,3,4,5,6";
    }

    @Override
    protected String getOrdem() {
        return null;
    }

    /**
     * Clears only company and customer; the price table, product types and excluded ids stay as
     * they were.
     */
    @Override
    public void limparFiltro() {
        try {
            setEmpresaInteger(null);
            setCadastroInteger(null);
        } catch (Exception E) {
            throw new RuntimeException(FuncoesUteis.formatDoisPontos(R.string.erro_limpar_filtro, E.getMessage()));
        }
    }

    /**
     * An id of 0 means no company is loaded, so it is reported as null and getFiltro skips the
     * company condition.
     */
    public Integer getEmpresaInteger() {
        if (mEmpresa.get() != null && mEmpresa.get().getId() != 0)
            return mEmpresa.get().getId();
        else
            return null;
    }


    /**
     * A nonzero id must load and must be an active record marked as a company; otherwise the
     * lookup is reset to id 0 before the error is thrown, so a rejected id never stays selected.
     * Null or 0 clears the selection, and an error while clearing with 0 is only logged.
     */
    public void setEmpresaInteger(Integer empresa) throws Exception {
        try {
            if (empresa != null && empresa != 0) {
                if (!mEmpresa.get().LoadDB(empresa))
                    throw new ExceptionRes(R.string.empresa_nao_encontrada);
                if (!mEmpresa.get().getChk_empresa() || mEmpresa.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO) {
                    mEmpresa.get().LoadDB(0);
                    throw new ExceptionRes(R.string.empresa_nao_encontrada);
                }
            } else {
                mEmpresa.get().LoadDB(0);
            }
        } catch (Exception erro) {
            Log.e(getClass().getSimpleName(), "[LoadEmpresa]", erro);
            if (empresa != 0)
                throw erro;
        }
    }


    public Integer getTabelaInteger() {
        if (mTabela.get() != null && mTabela.get().getId() != 0)
            return mTabela.get().getId();
        else
            return null;
    }

    /**
     * Same rules as the company setter, but a price table only needs to exist and be ATIVO, and
     * the two failures give different messages (not found vs inactive).
     */
    public void setTabelaInteger(Integer tabelaPreco) throws Exception {
        try {
            if (tabelaPreco != null && tabelaPreco != 0) {
                if(!mTabela.get().LoadDB(tabelaPreco))
                    throw new ExceptionRes(R.string.tabela_nao_encontrada);
                if(mTabela.get().getStatus() != TabelaPreco.TabelaPrecoStatus.ATIVO){
                    mTabela.get().LoadDB(0);
                    throw new ExceptionRes(R.string.tabela_inativa);
                }
            }else{
                mTabela.get().LoadDB(0);
            }
        }catch(Exception erro){
            Log.e(getClass().getSimpleName(), "[Loadtabela]", erro);
            if (tabelaPreco != 0)
                throw erro;
        }
    }

    public String getEmpresaFantasia() {
        if (mEmpresa.get() != null && mEmpresa.get().getId() != 0)
            return mEmpresa.get().getFantasia();
        else
            return null;
    }

    public Integer getCadastroInteger() {
        if (mCadastro.get() != null && mCadastro.get().getId() != 0)
            return mCadastro.get().getId();
        else
            return null;
    }

    /**
     * Stores the enum ordinal, so the ProdutoTipo order must match the numbers kept in the
     * prod.tipo column.
     */
    public void addProdutoTipo(Produto.ProdutoTipo tipoProduto) {
        mProdutoTipos.add(tipoProduto.ordinal());
    }

    /**
     * A nonzero id must load and be an active record marked as a customer; a rejected id resets
     * the lookup to 0 before throwing.
     */
    public void setCadastroInteger(Integer cliente) throws Exception {
        try {
            if (cliente != null && cliente != 0) {
                if (!mCadastro.get().LoadDB(cliente))
                        throw new ExceptionRes(R.string.cliente_nao_encontrado);
                if (!mCadastro.get().getChk_cliente() || mCadastro.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO) {
                    mCadastro.get().LoadDB(0);
                    throw new ExceptionRes(R.string.cliente_nao_encontrado);
                }
            }else{
                mCadastro.get().LoadDB(0);
            }
        } catch(Exception erro) {
            Log.e(getClass().getSimpleName(), "[LoadCadastro]" + cliente, erro);
            if (cliente != 0)
               throw erro;
        }
    }

    public String getCadastroFantasia() {
        if (mCadastro.get() != null && mCadastro.get().getId() != 0)
            return mCadastro.get().getFantasia();
        else
            return null;
    }

    /**
     * Duplicates are kept; they only repeat a value inside the NOT IN list.
     */
    public void addIdProduto(Integer id)
    {
        mProdutosIds.add(id);
    }

    /**
     * Returns the live list itself, so changes a caller makes to it show up in the next getFiltro.
     */
    public ArrayList<Integer> getProdutosIds(){

        return mProdutosIds;
    }
}
