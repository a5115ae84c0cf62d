/*
 * Saves four global discounts with start and end dates around today through PedidoDesconto.Save.
 * It then checks that the in-force query returns exactly those whose period includes today, with
 * the first and last days counted. It also checks that the start time survives a save and a load.
 */
package melbeTec.config.promocao.consulta;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.syrotix.futuravendasexternas.testsupport.BaseLocalTeste;

import melbeTec.config.promocao.PedidoDesconto;

import java.sql.Time;
import java.util.Set;
import java.util.TreeSet;
import java.util.Calendar;
import java.util.Date;

/**
 * Date columns are stored in the form BaseDadosUtil.SetFiltroData compares with: the discounts in
 * force today, by PedidoDescontoConsultaDB, include those starting or ending today.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidoDescontoVigenciaTest {

    @Test
    public void descontoVigenteIncluiOsDiasDeInicioEFim() throws Exception {
        // A fresh local base with one company, whose id each discount is saved under.
        BaseLocalTeste.criar("DESC", "LOJA");
        salvar(0, 0);      // only today
        salvar(-10, -1);   // ended yesterday
        salvar(1, 10);     // starts tomorrow
        salvar(-3, 3);

        PedidoDescontoConsultaDB vConsulta = new PedidoDescontoConsultaDB();
        vConsulta.setGeneroDesconto(PedidoDescontoConsultaDB.PedidoDescontoGenero.GLOBAL);
        Set<Integer> vVigentes = new TreeSet<>();
        Cursor c = vConsulta.Consulta();
        try {
            do {
                vVigentes.add(c.getInt(c.getColumnIndex("_id")));
            } while (c.moveToNext());
        } finally {
            c.close();
        }
        // Saved ids count down from -1, so -1 is the today-only discount and -4 runs from three
        // days ago to three days ahead; -2 and -3 are out of force.
        assertEquals("[-4, -1]", vVigentes.toString());

        PedidoDesconto vLido = new PedidoDesconto();
        vLido.LoadDB(-1);
        assertEquals(new Time(10, 30, 0), vLido.getHoraInicial());
    }

    private static void salvar(int pInicio, int pFim) throws Exception {
        PedidoDesconto vDesconto = new PedidoDesconto();
        vDesconto.setEmpresaInteger(BaseLocalTeste.EMPRESA_ID);
        vDesconto.setDataInicio(dia(pInicio));
        vDesconto.setDataFinal(dia(pFim));
        vDesconto.setHoraInicial(new Time(10, 30, 0));
        vDesconto.setAcimaXDesconto(5f);
        vDesconto.Save();
    }

    private static Date dia(int pDias) {
        Calendar vDia = Calendar.getInstance();
        // Shifts today by pDias days and keeps the current time of day.
        vDia.add(Calendar.DAY_OF_MONTH, pDias);
        return vDia.getTime();
    }
}
