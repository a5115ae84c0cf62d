/*
 * Checks which agenda events `EventoDB.getProximosEventos` returns, and which change-log rows
 * saving them leaves behind. The setup builds a local base with two technicians (7 and 8), a
 * client (20) and two users, where UM points to technician 7 and DOIS to technician 8. Each test
 * logs in with `loginSemValidacao` and saves events through `salvar`, which relies on `Novo` to
 * take the company and technician from the logged user. The login is undone after each test so it
 * does not carry over. Four events are saved, but only two are expected in the list, while all
 * four appear in the change log.
 */
package br.com.syrotix.futuravendasexternas.Control.Evento;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.syrotix.futuravendasexternas.testsupport.BaseLocalTeste;

import futura.android.basedados.br.BaseDados;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.model.geral.Parametros;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The agenda's next events (EventoDB.getProximosEventos over EventoConsultaDB), as saved by Evento. */
@RunWith(RobolectricTestRunner.class)
public class EventoConsultaTest {

    private BaseDados mBd;

    @Before
    public void criarBase() throws Exception {
        mBd = BaseLocalTeste.criar("AGE", "LOJA");
        BaseLocalTeste.inserir(mBd, "cadastro", "_id", 7, "fantasia", "TECNICO UM", "chk_funcionario", "S", "status", 1, "data_cadastro", "2024\\01\\02 08:00:00");
        BaseLocalTeste.inserir(mBd, "cadastro", "_id", 8, "fantasia", "TECNICO DOIS", "chk_funcionario", "S", "status", 1, "data_cadastro", "2024\\01\\02 08:00:00");
        BaseLocalTeste.inserir(mBd, "cadastro", "_id", 20, "fantasia", "CLIENTE", "chk_cliente", "S", "status", 1, "data_cadastro", "2024\\01\\02 08:00:00");
        // These `fk_funcionario` links are how a logged user becomes an event's technician: DOIS
        // points to 8 and UM to 7.
        BaseLocalTeste.inserir(mBd, "sys_usuario", "_id", 3, "fk_funcionario", 8, "nome", "DOIS", "status", 0);
        BaseLocalTeste.inserir(mBd, "sys_usuario", "_id", 4, "fk_funcionario", 7, "nome", "UM", "status", 0);
        // The company set here matches the base's `EMPRESA_ID`, and `Novo` reads it from these
        // parameters.
        Parametros.getInstace().setEmpresaInteger(BaseLocalTeste.EMPRESA_ID);
    }

    @After
    public void sair() {
        ControleAcesso.getInstance().logout();
    }

    @Test
    public void proximosEventosSaoOsDoTecnicoDeHojeEmDiante() throws Exception {
        ControleAcesso.getInstance().loginSemValidacao("DOIS", null);
        // This event is saved under DOIS, so it belongs to technician 8 and must not appear in
        // UM's list.
        salvar("DO OUTRO TECNICO", 1, 9);
        ControleAcesso.getInstance().loginSemValidacao("UM", null);
        salvar("AMANHA", 1, 9);
        // With `pDias` -1 the event starts yesterday, so it is left out. "HOJE CEDO" starts at
        // 00:00:01 today, before the current time, yet it is listed: the cut is the start of
        // today, not now.
        salvar("ONTEM", -1, 9);
        salvar("HOJE CEDO", 0, 0);

        List<String> vProximos = new ArrayList<>();
        for (Evento vEvento : EventoDB.getProximosEventos())
            vProximos.add(vEvento.getDescricao() + " " + vEvento.getTecnicoFantasia() + " " + vEvento.getClienteFantasia());
        // "HOJE CEDO" is saved after "AMANHA" but comes first, so the list is ordered by start
        // time. The count below is 4 because every saved event is logged, including the two that
        // the list leaves out.
        assertEquals("[HOJE CEDO TECNICO UM CLIENTE, AMANHA TECNICO UM CLIENTE]", vProximos.toString());
        // saved on the device: negative ids, logged for sending
        assertEquals(4, BaseLocalTeste.contar(mBd, "select count(*) from change where table_name = 'agenda' and type_operation = 'I' and pk_value < 0"));
    }

    /** An event as the agenda screen makes it: Novo (empresa and tecnico of the user), then the form. */
    private static void salvar(String pDescricao, int pDias, int pHora) throws Exception {
        Calendar vInicio = Calendar.getInstance();
        // The day offset is applied before the hour is set. For example, `pDias` 1 and `pHora` 9
        // gives tomorrow at 09:00:01, with the current milliseconds kept.
        vInicio.add(Calendar.DAY_OF_MONTH, pDias);
        vInicio.set(Calendar.HOUR_OF_DAY, pHora);
        vInicio.set(Calendar.MINUTE, 0);
        vInicio.set(Calendar.SECOND, 1);
        Evento vEvento = new Evento();
        // `Novo` runs before the setters: it fills in the company and technician, which this
        // method never sets itself.
        vEvento.Novo();
        vEvento.setClienteInteger(20);
        vEvento.setDescricao(pDescricao);
        vEvento.setDataHoraIni(vInicio.getTime());
        // The event ends one hour after it starts (3600000 ms).
        vEvento.setDataHoraFim(new Date(vInicio.getTimeInMillis() + 3600000));
        vEvento.Save();
    }
}
