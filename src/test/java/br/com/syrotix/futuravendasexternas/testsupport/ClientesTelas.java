package br.com.syrotix.futuravendasexternas.testsupport;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Connection;
import java.sql.ResultSet;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Cadastro.ClientesCadastroView;
import br.com.syrotix.futuravendasexternas.View.Cadastro.ClientesConsultaView;

/** What a user does on the client and online-query screens, for their tests. */
public final class ClientesTelas {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Fragment> T fragmento(FragmentActivity pTela, Class<T> pClasse) {
        for (Fragment f : pTela.getSupportFragmentManager().getFragments())
            if (pClasse.isInstance(f))
                return pClasse.cast(f);
        throw new AssertionError("no fragment " + pClasse.getSimpleName());
    }

    /** Types into a field and leaves it, as the user moving to the next field does. */
    public static void digitar(View pRaiz, int pId, String pTexto) {
        EditText vCampo = pRaiz.findViewById(pId);
        assertNotNull(vCampo);
        vCampo.requestFocus();
        vCampo.setText(pTexto);
        vCampo.clearFocus();
        idle();
    }

    public static String texto(View pRaiz, int pId) {
        return ((TextView) pRaiz.findViewById(pId)).getText().toString();
    }

    /** Taps an item of the screen's action bar (its own click listener runs, as on the device). */
    public static void menu(Activity pTela, int pItem) {
        ((Toolbar) pTela.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(pItem, 0);
        idle();
    }

    /** Picks a tab of a tabbed form, as the user does before typing in it. */
    public static void aba(Activity pTela, int pAba) {
        ((TabLayout) pTela.findViewById(R.id.ViewPagerPadraoCadastroView_tabLayout)).getTabAt(pAba).select();
        idle();
    }

    /** The text of the message dialog (MensagemView) on screen, or null. */
    public static String mensagem() {
        Dialog vDialogo = ShadowDialog.getLatestDialog();
        if (vDialogo == null || !vDialogo.isShowing())
            return null;
        TextView vTexto = vDialogo.findViewById(android.R.id.message);
        return vTexto == null ? null : vTexto.getText().toString();
    }

    /** The first text field of a dialog (an input box built in code has no id). */
    public static EditText campo(Dialog pDialogo) {
        EditText vCampo = campo(pDialogo.getWindow().getDecorView());
        assertNotNull(vCampo);
        return vCampo;
    }

    private static EditText campo(View pView) {
        if (pView instanceof EditText)
            return (EditText) pView;
        if (pView instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) pView).getChildCount(); i++) {
                EditText vCampo = campo(((android.view.ViewGroup) pView).getChildAt(i));
                if (vCampo != null)
                    return vCampo;
            }
        return null;
    }

    /** From the client list, the form of client pFantasia (the row's tap opens it to view). */
    public static ClientesCadastroView abrirCliente(String pFantasia) {
        ClientesConsultaView vLista = Robolectric.buildActivity(ClientesConsultaView.class,
                new Intent(RuntimeEnvironment.getApplication(), ClientesConsultaView.class)).setup().get();
        RecyclerView vLinhas = vLista.findViewById(R.id.ConsultaView_rvRegistros);
        for (int i = 0; i < vLinhas.getChildCount(); i++)
            if (pFantasia.equals(texto(vLinhas.getChildAt(i), R.id.ClienteConsulta_tvFantasia)))
                vLinhas.getChildAt(i).findViewById(R.id.lyClienteConsultaItemLayout).performClick();
        Intent vCliente = shadowOf(vLista).getNextStartedActivity();
        assertNotNull(pFantasia, vCliente);
        ClientesCadastroView vTela = Robolectric.buildActivity(ClientesCadastroView.class, vCliente).setup().get();
        idle();
        return vTela;
    }

    public static int linhas(Connection pBanco, String pSql) throws Exception {
        int vLinhas = 0;
        try (ResultSet r = pBanco.createStatement().executeQuery(pSql)) {
            while (r.next())
                vLinhas++;
        }
        return vLinhas;
    }
}
