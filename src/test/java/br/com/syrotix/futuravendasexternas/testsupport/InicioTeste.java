package br.com.syrotix.futuravendasexternas.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import futura.android.util.br.Formatadores;

import org.robolectric.RuntimeEnvironment;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Date;

import melbeTec.controleterminal.ControleUsoTerminal;
import melbeTec.controleterminal.ui.TerminalControleDialogFragment;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosDispositivo;

/**
 * The company the home is shown for, as its ERP server holds it before the release code is
 * granted, and the base imported from it as the grant leaves it.
 */
public final class InicioTeste {

    private InicioTeste() {
    }

    /**
     * On the stand-in: the mobile settings control users (ordinal SIM of ControlaUsuarioTipo) and
     * approve clients (SIM of AprovacaoClientesTipo); client 10 was approved today and client 11
     * waits for approval (ordinals of CadastroStatusAprovacao); ANA (user 1, employee 2)
     * has an appointment tomorrow at client 10; BRUNO (user 2) may use the app and the clients, not
     * the sales (ordinals of ModuloAcessoPermicao).
     */
    public static void prepararEmpresa(ErpTestServer pServidor) throws Exception {
        try (Connection vCon = DriverManager.getConnection(pServidor.getUrl(), "SYSDBA", pServidor.getSenha());
             Statement vSql = vCon.createStatement()) {
            vSql.executeUpdate("update CONFIGURACAO_MOBILE set UTILIZA_APROVACAO_CLIENTE = 1");
            vSql.executeUpdate("update CADASTRO set STATUS_APROVACAO = 0, DATA_HORA_APROVACAO = current_timestamp where ID = 10");
            vSql.executeUpdate("update CADASTRO set STATUS_APROVACAO = 2 where ID = 11");
            vSql.executeUpdate("insert into AGENDA (ID, FK_TECNICO, FK_EMPRESA, FK_CADASTRO, FK_USUARIO, CAPTION, START_AGE, FINISH, STATE,"
                    + " LOCATION) values (1, 2, 1, 10, 1, 'VISITA MERCADO BOM PRECO', dateadd(1 day to current_timestamp),"
                    + " dateadd(25 hour to current_timestamp), 0, 'RUA VERGUEIRO, 55')");
            String[][] vPermissoes = {{"FuturaMobile.apk", "0"}, {"GFuturaMobileCliente", "0"}, {"GFuturaMobileVenda", "1"}};
            try (PreparedStatement vModulo = vCon.prepareStatement("insert into SYS_MODULO (ID, DESCRICAO, MODULO) values (?, ?, ?)");
                 PreparedStatement vPermissao = vCon.prepareStatement(
                         "insert into SYS_USUARIO_MODULO (ID, FK_USUARIO, FK_MODULO, PERMISSAO) values (?, 2, ?, ?)")) {
                for (int i = 0; i < vPermissoes.length; i++) {
                    vModulo.setInt(1, 900 + i);
                    vModulo.setString(2, vPermissoes[i][0]);
                    vModulo.setString(3, vPermissoes[i][0]);
                    vModulo.executeUpdate();
                    vPermissao.setInt(1, 900 + i);
                    vPermissao.setInt(2, 900 + i);
                    vPermissao.setInt(3, Integer.parseInt(vPermissoes[i][1]));
                    vPermissao.executeUpdate();
                }
            }
        }
    }

    /** The device's own id (Settings.Secure.ANDROID_ID), which every device has and Robolectric leaves empty. */
    public static void prepararAparelho() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    /** The weekly check for a new version already done today (what ControleReplicacaoAtualizacao keeps). */
    public static void atualizacaoVerificadaHoje() {
        RuntimeEnvironment.getApplication().getSharedPreferences("futura_mobile", Context.MODE_PRIVATE).edit()
                .putString("data_verificacao", Formatadores.getInstance().formataData(new Date())).commit();
    }

    /**
     * Base pToken imported from the stand-in and made current, with what the grant of this company
     * says (USA_CONFIG_SERVIDOR "S": its settings come from the server) written as the import does.
     */
    public static void importar(ErpTestServer pServidor, String pToken) throws Exception {
        BaseTeste.criar(pServidor, pToken);
        ParametrosDispositivo vParametros = Parametros.getInstace().getInstanceDispositivo();
        vParametros.setUsaConfigServidor(true);
        vParametros.Save(false);
        Parametros.getInstace().LoadDB(1);
    }

    /**
     * The terminal control dialog that the terminal-use check opens over pTela (its service is out
     * of reach here: a refusal), once no thread of the check is still asking.
     */
    public static DialogFragment controleTerminal(FragmentActivity pTela) throws InterruptedException {
        for (long vFim = System.currentTimeMillis() + 60000; ; Thread.sleep(20)) {
            boolean vPerguntando = ProcessoTeste.emExecucao(ControleUsoTerminal.class.getName());
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment vFragmento : pTela.getSupportFragmentManager().getFragments())
                if (vFragmento instanceof TerminalControleDialogFragment && !vPerguntando)
                    return (DialogFragment) vFragmento;
            assertTrue("controle de terminal não aberto", System.currentTimeMillis() < vFim);
        }
    }
}
