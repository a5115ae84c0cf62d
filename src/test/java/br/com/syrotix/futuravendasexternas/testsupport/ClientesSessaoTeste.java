package br.com.syrotix.futuravendasexternas.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.concurrent.Callable;

import br.com.syrotix.futuravendasexternas.controller.acess.FuturaVendasExternasModulos;

import cepserver.CepServer;
import futura.android.util.br.FuncoesUteis;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.geral.ControleConfiguracaoServidor;
import melbeTec.geral.WebServiceCEP;
import melbeTec.model.geral.Parametros;

/**
 * The state of a logged-in seller for the client and online-query screens: a base imported from the
 * ERP stand-in (BaseTeste), user ANA (seller 2, administrator) logged in, and optionally the CEP
 * stand-in on a free port with the app's setting pointing at it.
 */
public final class ClientesSessaoTeste {

    private final ErpTestServer mServidor;
    private CepServer mCep;

    private ClientesSessaoTeste(ErpTestServer pServidor) {
        mServidor = pServidor;
    }

    /** pDados: SQL run on the stand-in before the import (data a test needs besides the seed). */
    public static ClientesSessaoTeste iniciar(String pToken, String... pDados) throws Exception {
        ClientesSessaoTeste vSessao = new ClientesSessaoTeste(ErpTestServer.iniciar());
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
            try (Connection vBanco = vSessao.conectar()) {
                for (String vSql : pDados)
                    vBanco.createStatement().executeUpdate(vSql);
            }
            BaseTeste.criar(vSessao.mServidor, pToken);
            usarConfiguracaoDoServidor();
            ControleAcesso.getInstance().AtualizarControleAcesso();
            ControleAcesso.LoginAutenticacao vLogin = ControleAcesso.getInstance().login("ANA", "1234",
                    FuturaVendasExternasModulos.SysModulo_FuturaMobile);
            if (vLogin != ControleAcesso.LoginAutenticacao.OK)
                throw new AssertionError("login: " + vLogin);
        } catch (Exception | Error e) {
            vSessao.parar();
            throw e;
        }
        return vSessao;
    }

    /**
     * What the settings screen does when the seller turns on the server's configuration: the
     * stand-in's single mobile configuration (company 1, price table 1, flex...) becomes the
     * device's.
     */
    public static void usarConfiguracaoDoServidor() throws Exception {
        final Exception[] vErro = new Exception[1];
        final boolean[] vFim = new boolean[1];
        Parametros.getInstace().setUsaConfigServidor(true);
        Activity vTela = Robolectric.buildActivity(Activity.class).setup().get();
        ControleConfiguracaoServidor.execute(vTela, Parametros.getInstace().getInstanceDispositivo(), true,
                new ControleConfiguracaoServidor.Listener() {
                    @Override public void onSucesso() { vFim[0] = true; }
                    @Override public void onErro(Exception e) { vErro[0] = e; vFim[0] = true; }
                    @Override public void onCancel() { vFim[0] = true; }
                });
        aguardar(() -> vFim[0]);
        if (vErro[0] != null)
            throw vErro[0];
        Parametros.getInstace().Save();
        Parametros.getInstace().LoadDB(1);
    }

    /** Starts the CEP stand-in and points WebServiceCEP's setting at it. */
    public void iniciarCep() throws Exception {
        mCep = new CepServer("127.0.0.1", 0, "stubs/cepserver/ceps.csv");
        mCep.start();
        FuncoesUteis.setStringSharedPreferences(WebServiceCEP.PREF_URL, "http://127.0.0.1:" + mCep.getPorta());
    }

    public ErpTestServer getServidor() {
        return mServidor;
    }

    /** A JDBC connection to the stand-in's database. */
    public Connection conectar() throws Exception {
        return DriverManager.getConnection(mServidor.getUrl(), "SYSDBA", mServidor.getSenha());
    }

    public void parar() {
        ControleAcesso.getInstance().logout();
        if (mCep != null)
            mCep.stop();
        mServidor.parar();
    }

    /** Runs the main looper until pCondicao holds (background threads post their results there). */
    public static void aguardar(Callable<Boolean> pCondicao) throws Exception {
        for (long vFim = System.currentTimeMillis() + 60000; System.currentTimeMillis() < vFim; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pCondicao.call())
                return;
        }
        throw new AssertionError("timeout waiting for the condition");
    }
}
