/*
 * Exercises AparenciaView's theme picker on base TKTEMA, built from the ErpTestServer. The pager
 * must have one page per TemaTipo value; the test selects FUTURA_DARK and saves it through the
 * restart confirmation. It then checks the stored value in the parametros table and the restart
 * intent. It reloads the parameters as a restart would and checks the colorPrimary of a
 * ConfiguracaoView opened afterwards. titulosDasPrevias reads the pager's toolbars, and valor
 * reads a single value from the local database.
 */
package br.com.syrotix.futuravendasexternas.View.Aparencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.util.TypedValue;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.syrotix.futuravendasexternas.MainActivity;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Configuracoes.ConfiguracaoView;
import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ErpTestServer;

import futura.android.basedados.br.BaseDados;

import melbeTec.bd.cadastro.ParametrosDB;
import melbeTec.model.geral.ParametrosTipos;

/** A theme picked in the preview pager, saved with a restart, and the screens after it. */
@RunWith(RobolectricTestRunner.class)
public class AparenciaTemaTest {

    /**
     * Started in iniciar for each test and stopped in parar.
     */
    private ErpTestServer mServidor;

    @Before
    public void iniciar() throws Exception {
        mServidor = ErpTestServer.iniciar();
        BaseTeste.criar(mServidor, "TKTEMA");
    }

    @After
    public void parar() {
        mServidor.parar();
    }

    @Test
    public void temaEscolhidoSalvoEAplicadoDepoisDeReiniciar() {
        AparenciaView vTela = Robolectric.buildActivity(AparenciaView.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager vTemas = vTela.findViewById(R.id.AparenciaFrag_vpTema);
        // One page per theme enum value, so the page index used below is the enum's ordinal.
        assertEquals(ParametrosTipos.TemaTipo.values().length, vTemas.getAdapter().getCount());

        // The page index equals the ordinal; the idle lets the pager create and lay out the chosen
        // page.
        vTemas.setCurrentItem(ParametrosTipos.TemaTipo.FUTURA_DARK.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        // Only pages the pager has created as children are searched, so the dark theme's title is
        // found while its page is current.
        assertTrue(titulosDasPrevias(vTemas).contains(ParametrosTipos.TemaTipo.FUTURA_DARK.toString()));

        shadowOf(vTela).clickMenuItem(R.id.menu_cadastro_salvar);
        AlertDialog vConfirmacao = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(vTela.getString(R.string.reiniciar_aplicativo), shadowOf(vConfirmacao).getTitle().toString());
        // Confirming the restart dialog saves the theme and starts MainActivity.
        vConfirmacao.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent vReinicio = shadowOf(vTela).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), vReinicio.getComponent().getClassName());
        // The theme is stored as its ordinal, in text form, in parametros row 1.
        assertEquals(String.valueOf(ParametrosTipos.TemaTipo.FUTURA_DARK.ordinal()), valor("select tema from parametros where _id = 1"));

        // the restarted app loads its parameters and opens its screens
        ParametrosDB.getInstance().LoadParametros(RuntimeEnvironment.getApplication());
        // ConfiguracaoView is built only after the reload, so its theme comes from the saved
        // parameters; the ARGB value asserted is compared with the resolved colorPrimary.
        ConfiguracaoView vDepois = Robolectric.buildActivity(ConfiguracaoView.class).setup().get();
        TypedValue vCor = new TypedValue();
        // With resolveRefs true, references are followed, so vCor.data holds the final color
        // rather than a resource reference.
        vDepois.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, vCor, true);
        assertEquals("colorPrimary da tela aberta depois do reinício", 0xFF37474F, vCor.data);
        // a restart closes the screens open before it (they keep the old theme)
        assertTrue("reinício sem FLAG_ACTIVITY_CLEAR_TASK", (vReinicio.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** The names the preview pages show in their bars. */
    private static java.util.List<String> titulosDasPrevias(ViewPager pTemas) {
        java.util.List<String> vTitulos = new java.util.ArrayList<>();
        // Pages without a toolbar are skipped; String.valueOf turns a null title into "null".
        for (int i = 0; i < pTemas.getChildCount(); i++) {
            Toolbar vBarra = pTemas.getChildAt(i).findViewById(R.id.toolbar);
            if (vBarra != null)
                vTitulos.add(String.valueOf(vBarra.getTitle()));
        }
        return vTitulos;
    }

    private static String valor(String pSql) {
        // Column 0 is read straight after select, with no move of the cursor in this method; the
        // finally block closes the cursor even when the read throws.
        Cursor c = BaseDados.getInstance().select(pSql, null);
        try {
            return c.getString(0);
        } finally {
            c.close();
        }
    }
}
