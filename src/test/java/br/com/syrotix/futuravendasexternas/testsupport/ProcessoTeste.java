package br.com.syrotix.futuravendasexternas.testsupport;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Map;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import br.com.syrotix.futuravendasexternas.CalendarAPI.CalendarAPI;

import futura.android.basedados.br.BaseDados;
import futura.android.replicador.br.runnable.ReplicadorConsultaRunnable;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.model.geral.Parametros;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

/**
 * A new start of the app's process. Robolectric makes a new Application for each test but keeps
 * the classes, so what the app holds in static fields would pass from one test to the next: the
 * open bases (BaseDados), the logged-in user, the replicators and the appointments read.
 */
public final class ProcessoTeste {

    private ProcessoTeste() {
    }

    public static void novo() throws Exception {
        synchronized (BaseDados.class) {
            for (Object vCriador : ((Map<?, ?>) estatico(BaseDados.class, "sCriadores")).values())
                ((SQLiteOpenHelper) vCriador).close();
            ((Map<?, ?>) estatico(BaseDados.class, "sCriadores")).clear();
            ((Map<?, ?>) estatico(BaseDados.class, "sInstancias")).clear();
            zerar(BaseDados.class, "sAtual");
        }
        zerar(Parametros.class, "instance");
        zerar(ReplicadorSincronoRunnable.class, "Instance");
        zerar(ReplicadorConsultaRunnable.class, "Instance");
        ControleAcesso.getInstance().setOnLogin(null);
        ControleAcesso.getInstance().logout();
        CalendarAPI.UserCalendar.getEventos().clear();
        CalendarAPI.UserCalendar.getEventoItems().clear();
    }

    /**
     * Lets the work the app left in its threads end, running what it posts to the main thread, so
     * that none of it reaches the next test.
     */
    public static void concluir() throws InterruptedException {
        long vFim = System.currentTimeMillis() + 60000;
        for (int vParadas = 0; vParadas < 2 && System.currentTimeMillis() < vFim; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            vParadas = emExecucao("melbeTec.", "futura.", "br.com.syrotix.") ? 0 : vParadas + 1;
        }
    }

    /** Whether a thread other than the test's runs code of a class whose name starts with one of pClasses. */
    public static boolean emExecucao(String... pClasses) {
        for (Map.Entry<Thread, StackTraceElement[]> vPilha : Thread.getAllStackTraces().entrySet())
            for (StackTraceElement vPasso : vPilha.getValue())
                for (String vClasse : pClasses)
                    if (vPilha.getKey() != Thread.currentThread() && vPasso.getClassName().startsWith(vClasse))
                        return true;
        return false;
    }

    private static Object estatico(Class<?> pClasse, String pCampo) throws Exception {
        Field vCampo = pClasse.getDeclaredField(pCampo);
        vCampo.setAccessible(true);
        return vCampo.get(null);
    }

    private static void zerar(Class<?> pClasse, String pCampo) throws Exception {
        Field vCampo = pClasse.getDeclaredField(pCampo);
        vCampo.setAccessible(true);
        vCampo.set(null, null);
    }
}
