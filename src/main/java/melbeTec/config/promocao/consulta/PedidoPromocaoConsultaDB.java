/*
 * Builds the query over pedido_promocao that lists active promotions whose date window covers the
 * current moment. Two filter parameters narrow it: the Empresa lookup and the Id field. A zero or
 * null value leaves a parameter out of the WHERE clause. limpaFiltro resets only the company.
 */
package melbeTec.config.promocao.consulta;

import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCadastro;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDadosUtil;
import futura.android.basedados.br.sistema.BaseConsulta;

import melbeTec.config.promocao.PedidoPromocao;
import melbeTec.model.geral.CadastroLoockup;

import java.util.Calendar;

public class PedidoPromocaoConsultaDB extends BaseConsulta {

    protected TrackableField<CadastroLoockup> Empresa = new TrackableField<CadastroLoockup>(new CadastroLoockup());
    /**
     * Holds 0 when no specific promotion is wanted, and getId maps 0 or null to null.
     */
    protected TrackableField<Integer> Id = new TrackableField<Integer>(0);

    //#region Getter Setters

    //#region Empresa
    public Integer getEmpresaInteger() {

        if ((Empresa.get() == null) || (Empresa.get().getId() == 0))
            return null;
        return Empresa.get().getId();
    }

    /**
     * Null or 0 clears the lookup. A non-zero id must exist, have chk_empresa set and be ATIVO, or
     * the lookup is cleared and the error is rethrown.
     */
    public void setEmpresaInteger(Integer value) throws Exception {
        try {
            if ((value != null) && (value != 0)) {
                if (!Empresa.get().LoadDB(value))
                    throw new ExceptionRes(R.string.empresa_nao_encontrada);
                if (!Empresa.get().getChk_empresa() || Empresa.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO) {
                        Empresa.get().LoadDB(0);
                        throw new ExceptionRes(R.string.empresa_nao_encontrada);
                }
            } else
                Empresa.get().LoadDB(0);
        } catch (Exception e) {
            Log.e("[PedidoConsultaDB]", "[LoadEmpresa]", e);
            if ((value != null) && (value != 0))
                throw e;
        }

    }
    //#endregion

    public Integer getId() {
        if ((Id.get() == null) || Id.get().equals(0))
            return null;
        return Id.get();
    }

    public void setId(Integer id) {
        this.Id.set(id);
    }

    //#endregion

    @Override
    protected String getFiltro() {
        // Combines the Ativo ordinal with a window where both dates are null, or data_inicial is
        // at or before now and data_final at or after now. The unmatched parentheses in the
        // fragments balance only together.
        String where = BaseDadosUtil.SetFiltroInteger("status",
                BaseDadosUtil.SetFiltro("(data_inicial is null) and (data_final is null))",
                        BaseDadosUtil.SetFiltroData("data_final", BaseDadosUtil.SetFiltroData("((data_inicial", null, Calendar.getInstance().getTime(), BaseDadosUtil.FiltroDataTipo.MENOR_OU_IGUAL)
                                , Calendar.getInstance().getTime(), BaseDadosUtil.FiltroDataTipo.MAIOR_OU_IGUAL) + ")", true),
                PedidoPromocao.PedidoPromocaoStatus.Ativo.ordinal(),BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        // Adds a company condition only when a non-zero company is loaded.
        if (getEmpresaInteger() != null)
            where = BaseDadosUtil.SetFiltroInteger("fk_empresa", where, getEmpresaInteger(),BaseDadosUtil.FiltroIntegerTipo.IGUAL);

        // Adds an id condition only for a non-zero id.
        if (getId() != null)
            where = BaseDadosUtil.SetFiltroInteger("_id", where, getId(),BaseDadosUtil.FiltroIntegerTipo.IGUAL);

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

    @Override
    protected String getOrdem() {
        // Results are sorted by id first, so the dates only break ties between equal ids.
        return " _id, data_inicial, data_final ";
    }

    @Override
    protected String getSQL() {
        return " Select * from pedido_promocao ";
    }

    @Override
    public void limpaFiltro() {
        // Clears only the company, so an Id set earlier still narrows the next query.
        try {
            setEmpresaInteger(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
