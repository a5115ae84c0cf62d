package br.com.syrotix.futuravendasexternas;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.futuravendasexternas.testsupport.AgendaTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ClientesTelas;
import br.com.syrotix.futuravendasexternas.testsupport.ErpTestServer;
import br.com.syrotix.futuravendasexternas.testsupport.InicioTeste;

import com.google.android.material.navigation.NavigationView;

import futura.android.basedados.br.BaseDados;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host: Firebird and the ERP stand-in, then the app under Robolectric from
 * its launcher (MainActivity), first with no base (release-code screen; the maker's release-code
 * service is out of reach), then with bases imported from the stand-in (login, the terminal-use
 * check's refusal, home, side menu, a menu screen and its filters, the order list, base switch).
 * Prints the texts of each screen and writes its picture to target/telas/. Not a test (surefire's
 * default names skip it):
 *   mvn -q test -Dtest=IniciarApp -DfailIfNoTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class IniciarApp {

    private static final File TELAS = new File("target/telas");
    private int mNumero;

    @Test
    public void iniciar() throws Exception {
        TELAS.mkdirs();
        ErpTestServer vServidor = ErpTestServer.iniciar();
        System.out.println("ERP stand-in em 127.0.0.1:" + vServidor.getPorta());
        try {
            // o aparelho: permissões dadas, conta Google da agenda escolhida
            InicioTeste.prepararAparelho();
            AgendaTeste.prepararDispositivo();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
            AgendaTeste.criarCalendario();
            AgendaTeste.contaEscolhida();

            // Sem base: o lançador abre a tela do código de liberação
            Activity vMain = Robolectric.buildActivity(MainActivity.class).setup().get();
            esperar(500);
            Activity vToken = abrirProxima(vMain);
            tela("codigo-liberacao", vToken);
            vToken.findViewById(R.id.Token_btnOk).performClick();
            esperar(200);
            tela("codigo-vazio", vToken);
            aberto().dismiss();
            ((EditText) vToken.findViewById(R.id.Token_edToken)).setText("TK999");
            vToken.findViewById(R.id.Token_btnOk).performClick();
            for (long vFim = System.currentTimeMillis() + 60000; naoDe(aberto()) == null && System.currentTimeMillis() < vFim; )
                esperar(100);
            tela("codigo-sem-servico", vToken);
            naoDe(aberto()).performClick();
            esperar(200);
            tela("codigo-recusado", vToken);
            aberto().dismiss();

            // Com a base importada do stand-in
            InicioTeste.prepararEmpresa(vServidor);
            InicioTeste.importar(vServidor, "TK200");
            MainActivity vInicio = Robolectric.buildActivity(MainActivity.class).setup().get();
            // o controle de uso do terminal já roda antes de o servidor pedir o login; sai da frente
            InicioTeste.controleTerminal(vInicio).dismiss();
            esperar(1000);
            Dialog vLogin = aberto();
            tela("login", vInicio);
            ((EditText) vLogin.findViewById(R.id.Login_txtNomeUsuario)).setText("ANA");
            ((EditText) vLogin.findViewById(R.id.Login_txtSenhaAcesso)).setText("1234");
            vLogin.findViewById(R.id.Login_btnConfirmar).performClick();
            InicioTeste.controleTerminal(vInicio);
            esperar(3000);
            // o que abrir sobre a tela inicial (aviso de versão nova, a recusa do controle de uso do
            // terminal, cujo serviço está fora de alcance...) é mostrado e recusado ou retirado
            for (Dialog vAviso = aberto(); vAviso != null; vAviso = aberto()) {
                tela(vAviso.findViewById(R.id.rv_terminais) != null ? "controle-terminal" : "aviso", vInicio);
                if (naoDe(vAviso) != null)
                    naoDe(vAviso).performClick();
                else
                    vAviso.dismiss();
                esperar(3000);
            }
            tela("inicio", vInicio);
            telaInteira("inicio-completa", vInicio.findViewById(R.id.scrollview));
            ((DrawerLayout) vInicio.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
            esperar(500);
            tela("menu-lateral", vInicio);
            vInicio.onNavigationItemSelected(((NavigationView) vInicio.findViewById(R.id.nav_view)).getMenu().findItem(R.id.menu_cliente));
            Activity vClientes = abrirProxima(vInicio);
            tela("clientes", vClientes);
            ClientesTelas.menu(vClientes, R.id.menu_clientes_filtros);
            tela("clientes-filtros", vClientes);
            aberto().dismiss();
            vInicio.onNavigationItemSelected(((NavigationView) vInicio.findViewById(R.id.nav_view)).getMenu().findItem(R.id.menu_vendas));
            tela("pedidos", abrirProxima(vInicio));

            // Uma segunda base, e a troca pelo menu lateral
            InicioTeste.importar(vServidor, "TK300");
            MainActivity vSegunda = Robolectric.buildActivity(MainActivity.class).setup().get();
            InicioTeste.controleTerminal(vSegunda).dismiss(); // a recusa, já mostrada, sai da frente
            esperar(1000);
            vSegunda.onNavigationItemSelected(((NavigationView) vSegunda.findViewById(R.id.nav_view)).getMenu().findItem(R.id.alternar_token));
            Activity vBases = abrirProxima(vSegunda);
            tela("bases", vBases);
            ((RecyclerView) vBases.findViewById(R.id.BaseSelector_rvBases)).findViewHolderForAdapterPosition(0).itemView.performClick();
            esperar(200);
            Activity vTrocada = abrirProxima(vBases);
            InicioTeste.controleTerminal((MainActivity) vTrocada).dismiss();
            System.out.println("base aberta: " + BaseDados.getInstance().getDbConstante().getDbSufix());
            tela("base-trocada", vTrocada);
        } finally {
            vServidor.parar();
        }
    }

    /** Starts the screen the current one asked for. */
    private Activity abrirProxima(Activity pAtual) throws Exception {
        Intent vIntent = shadowOf(pAtual).getNextStartedActivity();
        System.out.println("abre " + vIntent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> vClasse = (Class<? extends Activity>) Class.forName(vIntent.getComponent().getClassName());
        Activity vTela = Robolectric.buildActivity(vClasse, vIntent).setup().get();
        esperar(1000);
        return vTela;
    }

    /** The dialog showing over the screen, if any. */
    private static Dialog aberto() {
        Dialog vAberto = null;
        for (Dialog vDialogo : ShadowDialog.getShownDialogs())
            if (vDialogo.isShowing())
                vAberto = vDialogo;
        return vAberto;
    }

    /** The "no" button of a question, null when the dialog asks none. */
    private static View naoDe(Dialog pDialogo) {
        if (!(pDialogo instanceof AlertDialog))
            return null;
        View vNao = ((AlertDialog) pDialogo).getButton(DialogInterface.BUTTON_NEGATIVE);
        return vNao != null && vNao.getVisibility() == View.VISIBLE ? vNao : null;
    }

    /** Runs posted work while background threads finish. */
    private static void esperar(long pMs) throws InterruptedException {
        for (long vFim = System.currentTimeMillis() + pMs; System.currentTimeMillis() < vFim; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the screen's texts (and those of a dialog over it) and writes its picture. */
    private void tela(String pNome, Activity pTela) throws Exception {
        String vNome = String.format("%02d-%s", ++mNumero, pNome);
        System.out.println("==== " + vNome + " (" + pTela.getClass().getSimpleName() + ")");
        View vRaiz = pTela.getWindow().getDecorView();
        textos(vRaiz);
        Bitmap vImagem = desenhar(vRaiz);
        Dialog vDialogo = aberto();
        if (vDialogo != null && vDialogo.getWindow() != null) {
            System.out.println("  -- diálogo");
            View vJanela = vDialogo.getWindow().getDecorView();
            textos(vJanela);
            Bitmap vSobre = desenhar(vJanela);
            Canvas vCanvas = new Canvas(vImagem);
            vCanvas.drawColor(0x99000000);
            vCanvas.drawBitmap(vSobre, (vImagem.getWidth() - vSobre.getWidth()) / 2f,
                    Math.max(0, (vImagem.getHeight() - vSobre.getHeight()) / 2f), null);
        }
        gravar(vNome, vImagem);
    }

    /** The whole content of a scrolling screen. */
    private void telaInteira(String pNome, ViewGroup pRolagem) throws Exception {
        View vConteudo = pRolagem.getChildAt(0);
        gravar(String.format("%02d-%s", ++mNumero, pNome), desenhar(vConteudo));
    }

    private static void gravar(String pNome, Bitmap pImagem) throws Exception {
        try (FileOutputStream vSaida = new FileOutputStream(new File(TELAS, pNome + ".png"))) {
            pImagem.compress(Bitmap.CompressFormat.PNG, 100, vSaida);
        }
    }

    private static Bitmap desenhar(View pRaiz) {
        Bitmap vImagem = Bitmap.createBitmap(Math.max(1, pRaiz.getWidth()), Math.max(1, pRaiz.getHeight()), Bitmap.Config.ARGB_8888);
        vImagem.eraseColor(Color.WHITE);
        pRaiz.draw(new Canvas(vImagem));
        return vImagem;
    }

    private static void textos(View pView) {
        if (pView.getVisibility() != View.VISIBLE)
            return;
        if (pView instanceof TextView) {
            TextView vTexto = (TextView) pView;
            String vValor = vTexto.getText().toString().trim();
            if (vValor.isEmpty() && vTexto.getHint() != null)
                vValor = "[" + vTexto.getHint() + "]";
            if (!vValor.isEmpty())
                System.out.println("  " + vValor.replace("\n", " / "));
        }
        if (pView instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++)
                textos(((ViewGroup) pView).getChildAt(i));
    }
}
