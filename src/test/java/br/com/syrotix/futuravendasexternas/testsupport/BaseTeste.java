package br.com.syrotix.futuravendasexternas.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import br.com.syrotix.futuravendasexternas.Application.FuturaVendasExternas;
import br.com.syrotix.futuravendasexternas.View.Token.ImportarDadosVendas;
import br.com.syrotix.futuravendasexternas.View.Token.ImportarDadosVendasActivity;

import futura.android.application.br.MobileApp;
import futura.android.replicador.br.controle.ReplicadorService;
import futura.android.util.br.FuncoesUteis;

import melbeTec.importardados.ImportarDados;
import melbeTec.importardados.ImportarDadosConfig;
import melbeTec.model.geral.Parametros;

/**
 * The state after a granted release code: TokenActivity's path from createNewDb on, with the
 * config the grant would give pointing at the stand-in (127.0.0.1:porta), imported through
 * ImportarDadosVendas, then added and made the current base.
 */
public final class BaseTeste {

    /** Imports base pToken from pServidor and switches the app to it; throws the import's error. */
    public static void criar(ErpTestServer pServidor, String pToken) throws Exception {
        MobileApp.getInstance().createNewDb(pToken, null);
        final String[] vResultado = new String[1];
        Activity vChamador = Robolectric.buildActivity(Activity.class).setup().get();
        ImportarDadosVendas.executeVendas(vChamador, config(pServidor, pToken), new ImportarDados.ImportarDadosListener() {
            @Override public void onSucesso() { vResultado[0] = ""; }
            @Override public void onErro(String pErro) { vResultado[0] = pErro; }
        });
        Intent vTela = shadowOf(vChamador).getNextStartedActivity();
        Robolectric.buildActivity(ImportarDadosVendasActivity.class, vTela).setup();
        aguardar(() -> vResultado[0] != null);
        if (!vResultado[0].isEmpty())
            throw new AssertionError("importacao: " + vResultado[0]);
        // TokenActivity's onSucesso, then what the restarted app does with the last base
        FuncoesUteis.setBooleanSharedPreferences("token_" + pToken, true);
        ((FuturaVendasExternas) MobileApp.getInstance()).addBase(pToken);
        // the app binds ReplicadorService in changeDB: Robolectric hands it this one (created, not started)
        Application vApp = RuntimeEnvironment.getApplication();
        shadowOf(vApp).setComponentNameAndServiceForBindService(new ComponentName(vApp, ReplicadorService.class),
                Robolectric.buildService(ReplicadorService.class).create().get().onBind(null));
        MobileApp.getInstance().changeDB(pToken);
        Parametros.getInstace().LoadDB(1);
    }

    /** Forgets FileProvider's roots, which it keeps in a static map, while each test has its own data folder. */
    public static void esquecerRaizesFileProvider() throws Exception {
        Field vCache = FileProvider.class.getDeclaredField("sCache");
        vCache.setAccessible(true);
        ((Map<?, ?>) vCache.get(null)).clear();
    }

    /** Runs the main looper until pCondicao holds (work of background threads), at most 2 minutes. */
    public static void aguardar(BooleanSupplier pCondicao) throws InterruptedException {
        for (long vFim = System.currentTimeMillis() + 120000; !pCondicao.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > vFim)
                throw new AssertionError("tempo esgotado");
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What getImportarDadosConfig builds from a GetTokenConfig row naming the stand-in. */
    public static ImportarDadosConfig config(ErpTestServer pServidor, String pToken) {
        ImportarDadosConfig vConfig = new ImportarDadosConfig();
        vConfig.setClienteId(1);
        vConfig.setUsuario("vendas");
        vConfig.setSenha("1234");
        vConfig.getTokenConfig().setToken(pToken);
        vConfig.getTokenConfig().setIpRemoto("127.0.0.1");
        vConfig.getTokenConfig().setIpLocal("127.0.0.1");
        vConfig.getTokenConfig().setPortaRemoto(pServidor.getPorta());
        vConfig.getTokenConfig().setPortaLocal(pServidor.getPorta());
        vConfig.getTokenConfig().setUsuario("vendas");
        vConfig.getTokenConfig().setSenha("1234");
        vConfig.getTokenConfig().setIdCliente(1);
        vConfig.setOrigem(ImportarDadosConfig.Origem.TOKEN_DADOS);
        vConfig.setSistema(ImportarDadosConfig.Sistema.FUTURA_VENDAS_EXTERNAS);
        return vConfig;
    }
}
