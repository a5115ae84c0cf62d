/*
 * Builds the query that BaseConsulta runs over pedido_desconto. getSQL gives the base select,
 * getFiltro composes a WHERE clause from BaseDadosUtil helpers according to the chosen discount
 * genre, and getOrdem picks the ordering. setGeneroDesconto must be called first, because both
 * getFiltro and getOrdem switch on the genre and it starts as null. The filter keeps active
 * discounts whose date window covers the current moment, and it narrows to one promotion when one
 * is loaded. Empresa and Promocao are lookups loaded by id that check the record and clear
 * themselves when it is rejected.
 */
package melbeTec.config.promocao.consulta;

import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCadastro;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDadosUtil;
import futura.android.basedados.br.sistema.BaseConsulta;

import melbeTec.config.promocao.PedidoDesconto;
import melbeTec.config.promocao.PedidoPromocao;
import melbeTec.model.geral.CadastroLoockup;
import melbeTec.model.geral.ParametrosTipos;

import java.util.Calendar;

public class PedidoDescontoConsultaDB extends BaseConsulta {

    protected TrackableField<CadastroLoockup> Empresa = new TrackableField<CadastroLoockup>(new CadastroLoockup());
    protected TrackableField<PedidoPromocao> Promocao = new TrackableField<PedidoPromocao>(new PedidoPromocao());
    /**
     * Stays null until setGeneroDesconto is called, and a switch on a null enum throws
     * NullPointerException.
     */
    private PedidoDescontoGenero GeneroDesconto = null;

    @Override
    public void limpaFiltro() {

    }

    @Override
    protected String getFiltro() {
        // Each BaseDadosUtil call below takes the clause built so far and returns it with one more
        // condition.
        String where = "";
        switch(GeneroDesconto){
            // Keeps discounts with no dates, or whose data_inicio is at or before now and
            // data_final at or after now. The literal fragments carry unmatched parentheses that
            // balance only together, so changing one fragment means adjusting the others. GLOBAL
            // then keeps only product-less rows of the AcimaXDescontoY and AcimaXtrocaTabela
            // types.
            case GLOBAL:
                where = BaseDadosUtil.SetFiltro("(data_inicio is null) and (data_final is null))",
                        BaseDadosUtil.SetFiltroData("data_final", BaseDadosUtil.SetFiltroData("((data_inicio", "", Calendar.getInstance().getTime(), BaseDadosUtil.FiltroDataTipo.MENOR_OU_IGUAL)
                                , Calendar.getInstance().getTime(), BaseDadosUtil.FiltroDataTipo.MAIOR_OU_IGUAL) + ")", true);
                where = BaseDadosUtil.SetFiltro("fk_produto is null",BaseDadosUtil.SetFiltroIntegerIn("tipo",where,new Integer[]{ParametrosTipos.PedidoDescontoTipo.AcimaXDescontoY.ordinal(),
                        ParametrosTipos.PedidoDescontoTipo.AcimaXtrocaTabela.ordinal()}));
                break;
            // Uses the same date window, with no product, restricted to the three table-swap types
            // based on quantity, variety or value.
            case GLOBAL_VARIEDADE:
                where = BaseDadosUtil.SetFiltro("(data_inicio is null) and (data_final is null))",
                        BaseDadosUtil.SetFiltroData("data_final", BaseDadosUtil.SetFiltroData("((data_inicio", "", Calendar.getInstance().getTime(), BaseDadosUtil.FiltroDataTipo.MENOR_OU_IGUAL)
                                , Calendar.getInstance().getTime(), BaseDadosUtil.FiltroDataTipo.MAIOR_OU_IGUAL) + ")", true);
                where = BaseDadosUtil.SetFiltro("fk_produto is null",BaseDadosUtil.SetFiltroIntegerIn("tipo",where,new Integer[]{ParametrosTipos.PedidoDescontoTipo.XQtdProdutosTrocaTabela.ordinal(),
                        ParametrosTipos.PedidoDescontoTipo.VariedadeProdutosXTrocaTabela.ordinal(),ParametrosTipos.PedidoDescontoTipo.XValorTrocaTabela.ordinal()}));
                break;
            // Uses the same date window, but only rows tied to a product, and excludes
            // PercentualDescontoEcommerce.
            case PRODUTO:
                where = BaseDadosUtil.SetFiltroIntegerNotIn("tipo",BaseDadosUtil.SetFiltro("fk_produto is not null",
                        BaseDadosUtil.SetFiltro("(data_inicio is null) and (data_final is null))",
                                BaseDadosUtil.SetFiltroData("data_final", BaseDadosUtil.SetFiltroData("((data_inicio", "", Calendar.getInstance().getTime(), BaseDadosUtil.FiltroDataTipo.MENOR_OU_IGUAL)
                                        , Calendar.getInstance().getTime(), BaseDadosUtil.FiltroDataTipo.MAIOR_OU_IGUAL) + ")", true)),
                        new Integer[]{ParametrosTipos.PedidoDescontoTipo.PercentualDescontoEcommerce.ordinal()});
                break;
            // Uses the same date window, keeping product-less rows of the single MultiProduto
            // type.
            case MULTIPRODUTO:
                where = BaseDadosUtil.SetFiltro("fk_produto is null",
                        BaseDadosUtil.SetFiltroIntegerIn("tipo",
                                BaseDadosUtil.SetFiltro("(data_inicio is null) and (data_final is null))",
                                    BaseDadosUtil.SetFiltroData("data_final", BaseDadosUtil.SetFiltroData("((data_inicio", "", Calendar.getInstance().getTime(), BaseDadosUtil.FiltroDataTipo.MENOR_OU_IGUAL)
                                        , Calendar.getInstance().getTime(), BaseDadosUtil.FiltroDataTipo.MAIOR_OU_IGUAL) + ")", true),
                        new Integer[]{ParametrosTipos.PedidoDescontoTipo.MultiProduto_DescontoXAcimaDeYProdutos.ordinal()}));
                break;
        }

        where = BaseDadosUtil.SetFiltroInteger("status", where, PedidoDesconto.PedidoDescontoStatus.Ativo.ordinal(),BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        // Status is always limited to active discounts. The promotion condition is added only when
        // the lookup holds a non-zero id.
        if (getPromocaoInteger() != null)
            where = BaseDadosUtil.SetFiltroInteger("fk_pedido_promocao", where, Promocao.get().getId(),BaseDadosUtil.FiltroIntegerTipo.IGUAL);

        return where;
    }

    @Override
    protected String getGroupBy() {
        return null;
    }

    @Override
    protected String getHaving() {
        return null;
    }

    /**
     * GLOBAL_VARIEDADE sorts by type, then variety quantity. PRODUTO puts the largest table-swap
     * and above-X quantities first within each type. Other genres get an empty string rather than
     * null.
     */
    @Override
    protected String getOrdem() {
        switch(GeneroDesconto){
            case GLOBAL_VARIEDADE:
                return " tipo, quantidade_variedade";
            case PRODUTO:
                return " tipo, trtb_quantidade desc, acimax_quantidade desc ";
            default:
                return "";
        }
    }

    @Override
    protected String getSQL() {
        // Returns whole rows. Conditions and ordering come from the other overrides.
        return "select * from pedido_desconto ";
    }

    //#region Getter Setters
    //#region Empresa
    public Integer getEmpresaInteger() {

        // An id of 0 in the lookup is reported as no company.
        if ((Empresa.get() == null) || (Empresa.get().getId() == 0))
            return null;
        return Empresa.get().getId();
    }

    public CadastroLoockup getEmpresa() {
        return Empresa.get();
    }

    /**
     * Null or 0 clears the lookup. A non-zero id must exist, have chk_empresa set and be ATIVO, or
     * the call throws.
     */
    public void setEmpresaInteger(Integer value) throws Exception {
        try {
            if ((value != null) && (value != 0)) {
                if (!Empresa.get().LoadDB(value))
                    throw new ExceptionRes(R.string.empresa_nao_encontrada);
                if (!Empresa.get().getChk_empresa() || Empresa.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO) {
                        // Clears the lookup before throwing so it never holds a rejected company.
                        Empresa.get().LoadDB(0);
                        throw new ExceptionRes(R.string.empresa_nao_encontrada);
                }
            } else
                Empresa.get().LoadDB(0);
        } catch (Exception e) {
            Log.e("[DescontoConsultaDB]", "[LoadEmpresa]", e);
            // Only a requested non-zero id rethrows, so failures while clearing are just logged.
            if ((value != null) && (value != 0))
                throw e;
        }
    }
    //#endregion

    //#region Promocao
    public Integer getPromocaoInteger() {

        if ((Promocao.get() == null) || (Promocao.get().getId() == 0))
            return null;
        return Promocao.get().getId();
    }

    public PedidoPromocao getPromocao() {
        return Promocao.get();
    }

    /**
     * For example, setPromocaoInteger(7) where promotion 7 is Inativo runs LoadDB(0) and throws.
     * getPromocaoInteger then returns null, and getFiltro drops the fk_pedido_promocao condition.
     */
    public void setPromocaoInteger(Integer value) throws Exception {
        try {
            if ((value != null) && (value != 0)) {
                if (!Promocao.get().LoadDB(value))
                    throw new ExceptionRes(R.string.promocao_nao_encontrada);
                if (Promocao.get().getStatus() != PedidoPromocao.PedidoPromocaoStatus.Ativo) {
                    Promocao.get().LoadDB(0);
                    throw new ExceptionRes(R.string.promocao_nao_encontrada);
                }
            } else
                Promocao.get().LoadDB(0);
        } catch (Exception e) {
            Log.e("[DescontoConsultaDB]", "[LoadPromocao]", e);
            if ((value != null) && (value != 0))
                throw e;
        }
    }
    //#endregion

    public void setGeneroDesconto(PedidoDescontoGenero generoDesconto) {
        // Must be set before the query builds its filter or order.
        GeneroDesconto = generoDesconto;
    }

    //#endregion

    public enum PedidoDescontoGenero {
        /**
         * Selects which discount types and product condition getFiltro admits, and which ordering
         * getOrdem uses.
         */
        GLOBAL_VARIEDADE,
        GLOBAL,
        PRODUTO,
        MULTIPRODUTO
    }
}
