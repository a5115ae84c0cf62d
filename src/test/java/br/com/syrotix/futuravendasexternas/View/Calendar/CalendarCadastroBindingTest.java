/*
 * Builds the appointment form from an intent with a preset start time and checks, on a local base
 * holding client 10, how the form's bindings show dates and resolve the client lookup. The end
 * field shows one hour after the start. The client's name appears only after focus moves to the
 * description, and a code with no client leaves an error on the code field.
 */
package br.com.syrotix.futuravendasexternas.View.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.GregorianCalendar;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.testsupport.BaseLocalTeste;
import futura.android.basedados.br.BaseDados;
import futura.android.util.br.customizacoes.Getlookup;
import futura.android.util.br.customizacoes.GetlookupDate;

/**
 * The appointment form's bindings: the event's dates shown through a converter, and the client
 * code typed in its lookup reaching the event only when the field loses focus (FOCUS), after
 * which the client's name shows beside it; a code that is no client is marked on the field.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarCadastroBindingTest {

    @Before
    public void base() {
        // A local base with a single client, id 10, whose fantasia is the name the lookup is
        // expected to show.
        BaseDados vBd = BaseLocalTeste.criar("TKCAL", "LOJA MODELO");
        BaseLocalTeste.inserir(vBd, "cadastro", "_id", 10, "fantasia", "MERCADO BOM PRECO", "razao_social", "MERCADO",
                "chk_cliente", "S", "status", 1, "data_cadastro", "2024\\01\\05 09:00:00");
    }

    @Test
    public void datasAparecemEClienteChegaAoEventoAoSairDoCampo() {
        // GregorianCalendar months start at zero, so 2 is the third month, and the fields below
        // show it as 03 in day/month/year order.
        long vInicio = new GregorianCalendar(2025, 2, 10, 14, 35, 0).getTimeInMillis();
        Intent vIntent = new Intent(RuntimeEnvironment.getApplication(), CalendarCadastroActivity.class)
                .putExtra(CalendarCadastroActivity.DEFAULT_DATE_EXTRA, vInicio);
        CalendarCadastroActivity vTela = Robolectric.buildActivity(CalendarCadastroActivity.class, vIntent).setup().get();
        // Idles so the form's posted binding work fills the date fields before they are read.
        ShadowLooper.idleMainLooper();

        assertEquals("10/03/2025 14:35:00", ((GetlookupDate) vTela.findViewById(R.id.CalendarCadastroActivity_lkpDateInicio)).getEditTextText());
        // The end is one hour after the start, so 14:35 becomes 15:35 on the same day.
        assertEquals("10/03/2025 15:35:00", ((GetlookupDate) vTela.findViewById(R.id.CalendarCadastroActivity_lkpDateAte)).getEditTextText());

        Getlookup vCliente = vTela.findViewById(R.id.CalendarCadastroActivity_lkpCliente);
        EditText vDescricao = vTela.findViewById(R.id.CalendarCadastroActivity_edDescricao);
        EditText vCodigo = vCliente.getEditText();

        vCodigo.requestFocus();
        vCodigo.setText("10");
        // While the code field keeps focus, nothing has been resolved yet, so the name beside it
        // is still empty.
        assertEquals("", vCliente.getAutoFitTextViewText());
        vDescricao.requestFocus();
        assertEquals("MERCADO BOM PRECO", vCliente.getAutoFitTextViewText());
        assertNull(vCodigo.getError());

        vCodigo.requestFocus();
        // Code 99 has no client row, so leaving the field sets an error on the code field.
        vCodigo.setText("99");
        vDescricao.requestFocus();
        assertNotNull(vCodigo.getError());
    }
}
