package br.com.syrotix.futuravendasexternas.Application.Core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Configuracoes.ConfiguracaoView;
import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ErpTestServer;

/**
 * From the drawer's "atualizar": the stand-in's newest build against the app's version code;
 * a newer one is downloaded from its link and handed to the package installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AtualizacaoAplicativoTest {

    private static final byte[] APK = "PK\u0003\u0004 build 5 da aplicacao".getBytes();

    private ErpTestServer mServidor;
    private HttpServer mDownload;

    @Before
    public void iniciar() throws Exception {
        mServidor = ErpTestServer.iniciar();
        BaseTeste.criar(mServidor, "TKATU");
        // where the company publishes its builds
        mDownload = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mDownload.createContext("/atualizacao/", troca -> {
            troca.sendResponseHeaders(200, APK.length);
            try (OutputStream vSaida = troca.getResponseBody()) {
                vSaida.write(APK);
            }
        });
        mDownload.start();
        try (Connection vCon = DriverManager.getConnection(mServidor.getUrl(), "SYSDBA", mServidor.getSenha());
             PreparedStatement vSql = vCon.prepareStatement("insert into SISTEMA_VERSAO (ID, SISTEMA_ID, BUILD, LINK, DESENVOLVIMENTO)"
                     + " values (2, 6501, 5, ?, 'N')")) {
            vSql.setString(1, "http://127.0.0.1:" + mDownload.getAddress().getPort() + "/atualizacao/vendas_externas_5.apk");
            vSql.executeUpdate();
        }
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
    }

    @After
    public void parar() throws Exception {
        mDownload.stop(0);
        mServidor.parar();
        BaseTeste.esquecerRaizesFileProvider();
    }

    @Test
    public void versaoNovaBaixadaEEntregueAoInstalador() throws Exception {
        ConfiguracaoView vTela = telaComVersao(3);
        atualizar(vTela);
        AlertDialog vConfirmacao = dialogo();
        assertEquals(vTela.getString(R.string.atualizacao_sistema), String.valueOf(shadowOf(vConfirmacao).getTitle()));
        vConfirmacao.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent[] vAberta = new Intent[1];
        BaseTeste.aguardar(() -> (vAberta[0] = shadowOf(vTela).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, vAberta[0].getAction());
        Intent vInstalar = vAberta[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, vInstalar.getAction());
        assertEquals("application/vnd.android.package-archive", vInstalar.getType());
        assertTrue((vInstalar.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri vApk = vInstalar.getData();
        assertEquals("content", vApk.getScheme());
        assertEquals(vTela.getPackageName() + ".provider", vApk.getAuthority());
        // the provider's "files" path: the copy under the app's files/futura
        assertEquals("/files/futura/atualizacao_5.apk", vApk.getPath());
        assertArrayEquals(APK, Files.readAllBytes(new File(vTela.getFilesDir(), "futura/atualizacao_5.apk").toPath()));
    }

    @Test
    public void versaoAtualNaoOfereceAtualizacao() throws Exception {
        ConfiguracaoView vTela = telaComVersao(5);
        atualizar(vTela);
        BaseTeste.aguardar(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        TextView vAviso = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(vTela.getString(R.string.versao_atual_mais_recente), vAviso.getText().toString());
        assertNull(shadowOf(vTela).getNextStartedActivity());
    }

    /** A drawer screen of the app installed with version code pVersao. */
    private static ConfiguracaoView telaComVersao(int pVersao) {
        Application vApp = RuntimeEnvironment.getApplication();
        shadowOf(vApp.getPackageManager()).getInternalMutablePackageInfo(vApp.getPackageName()).versionCode = pVersao;
        return Robolectric.buildActivity(ConfiguracaoView.class).setup().get();
    }

    private static void atualizar(ConfiguracaoView pTela) {
        NavigationView vMenu = pTela.findViewById(R.id.nav_view);
        pTela.onNavigationItemSelected(vMenu.getMenu().findItem(R.id.atualizar));
    }

    /** Waits for the replication's progress to end in the question that follows it. */
    private static AlertDialog dialogo() throws InterruptedException {
        BaseTeste.aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
