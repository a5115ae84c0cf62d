/*
 * Selects the current user's upcoming appointments from the local agenda table: rows whose
 * technician is the logged-in user's employee and whose start_age is now or later, sorted by start
 * time. The filter is built fresh from the current user and the current time on every query, so
 * limpaFiltro has nothing to clear.
 */
package br.com.syrotix.futuravendasexternas.Control.Evento;

import futura.android.basedados.br.BaseDadosUtil;
import futura.android.basedados.br.sistema.BaseConsulta;

import melbeTec.controleacesso.ControleAcesso;

import java.util.Date;

public class EventoConsultaDB extends BaseConsulta {

    @Override
    protected String getSQL() {
        return "select * from agenda";
    }

    @Override
    protected String getFiltro() {
        String filtro = BaseDadosUtil.SetFiltroInteger(
                "fk_tecnico",
                "",
                ControleAcesso.getInstance().getUser_current().getFk_funcionario(),
                BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        return BaseDadosUtil.SetFiltroData("start_age", filtro, new Date(), BaseDadosUtil.FiltroDataTipo.MAIOR_OU_IGUAL);
    }

    @Override
    protected String getOrdem() {
        return "start_age";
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
    public void limpaFiltro() {

    }
}
