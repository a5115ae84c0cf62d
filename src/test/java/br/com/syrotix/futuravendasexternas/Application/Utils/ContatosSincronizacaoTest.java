/*
 * Checks the side menu's contact sync on a fresh base with three clients, of which 20 and 22 have
 * a contato_id and 21 has none. After the menu item is tapped and the main looper idled, the
 * device's contacts are read back through the contacts provider as one line per raw contact: name,
 * then each data value with its type. The clients' contato_id must then hold the device contact
 * ids, and a second tap must leave the contact list unchanged.
 */
package br.com.syrotix.futuravendasexternas.Application.Utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Calendar.CalendarCadastroActivity;
import br.com.syrotix.futuravendasexternas.testsupport.AgendaTeste;
import br.com.syrotix.futuravendasexternas.testsupport.BaseLocalTeste;

import futura.android.basedados.br.BaseDados;

/**
 * The side menu's "sync contacts" (FuturaVendasUtils.syncContacts): the clients that have a
 * contact (contato_id) written into the device contacts with their main address's phones, e-mail
 * and the company, and the client marked with the device contact's id.
 */
@RunWith(RobolectricTestRunner.class)
public class ContatosSincronizacaoTest {

    /**
     * The local base that holds the clients and gives the company suffix.
     */
    private BaseDados mBd;

    @Before
    public void iniciar() {
        AgendaTeste.prepararDispositivo();
        // a fresh process: no device contact known yet
        FuturaVendasUtils.mContacts = new ArrayList<>();
        mBd = BaseLocalTeste.criar("TKCTT", "LOJA MODELO");
        // Client 21 has a null contato_id, so it must not become a device contact.
        cliente(20, "MERCADO BOM PRECO", "compras@bompreco.example", 1, "1132221111", "11988887777");
        cliente(21, "PADARIA SAO JORGE", null, null, "1135556666", null);
        cliente(22, "CARLOS PEREIRA", null, 1, "1136667777", null);
    }

    @Test
    public void clientesComContatoGravadosNosContatosUmaVezSo() {
        CalendarCadastroActivity vTela = Robolectric.buildActivity(CalendarCadastroActivity.class).setup().get();
        sincronizarContatos(vTela);
        // The company entry is the base's company name with the base suffix.
        String vEmpresa = "LOJA MODELO - " + mBd.getDbConstante().getDbSufix();
        List<String> vEsperado = new ArrayList<>();
        // Types in the expected text: phone 2 mobile and 3 work, e-mail 2 work, organization 1
        // work; the cell phone is written before the landline.
        vEsperado.add("MERCADO BOM PRECO - ID:20 | 11988887777 2 | 1132221111 3 | compras@bompreco.example 2 | " + vEmpresa + " 1");
        vEsperado.add("CARLOS PEREIRA - ID:22 | 1136667777 3 | " + vEmpresa + " 1");
        // Only clients 20 and 22 appear, in the order written.
        assertEquals(vEsperado, contatos());
        // each client keeps its device contact's id
        assertEquals(contatoId("MERCADO BOM PRECO - ID:20") + " " + contatoId("CARLOS PEREIRA - ID:22"),
                BaseLocalTeste.valor(mBd, "select group_concat(contato_id, ' ') from (select contato_id from cadastro where _id in (20, 22) order by _id)"));

        // tapped again: a client whose work phone is already in the contacts is not written again
        sincronizarContatos(vTela);
        // Still the same two contacts, with no entry added twice.
        assertEquals(vEsperado, contatos());
    }

    // ------------------------------------------------------------------------------------------

    private static void sincronizarContatos(CalendarCadastroActivity pTela) {
        NavigationView vMenu = pTela.findViewById(R.id.nav_view);
        pTela.onNavigationItemSelected(vMenu.getMenu().findItem(R.id.sincronizar_contatos));
        // Runs what the tap posted to the main thread, so the contacts are written before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A client as received, with its main address (tipo_endereco 0). */
    private void cliente(int pId, String pFantasia, String pEmail, Integer pContato, String pFone, String pCelular) {
        // A null pEmail or pContato is stored as null in the row.
        BaseLocalTeste.inserir(mBd, "cadastro", "_id", pId, "fantasia", pFantasia, "razao_social", pFantasia, "chk_cliente", "S",
                "status", 1, "e_mail", pEmail, "contato_id", pContato, "data_cadastro", "2024\\01\\05 09:00:00");
        // The address gets the client's own id; tipo_endereco 0 marks it as the main address.
        BaseLocalTeste.inserir(mBd, "cadastro_endereco", "_id", pId, "fk_cadastro", pId, "tipo_endereco", 0, "fone", pFone,
                "celular", pCelular);
    }

    /** Each device contact: its name, then its other data (value and type) in the order written. */
    private static List<String> contatos() {
        // Rows come ordered by raw contact, then by data id, so each contact's data stays together
        // in insertion order.
        List<String> vContatos = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.MIMETYPE, "data1", "data2"},
                null, null, ContactsContract.Data.RAW_CONTACT_ID + ", " + ContactsContract.Data._ID)) {
            // Null until the first row, so an empty provider gives an empty list.
            StringBuilder vContato = null;
            long vAtual = -1;
            while (c.moveToNext()) {
                // A new raw contact id closes the previous contact's line.
                if (c.getLong(0) != vAtual) {
                    if (vContato != null)
                        vContatos.add(vContato.toString());
                    vAtual = c.getLong(0);
                    vContato = new StringBuilder();
                }
                // The name goes in front whatever its position among the rows; other data is
                // appended as " | value type".
                if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(c.getString(1)))
                    vContato.insert(0, c.getString(2));
                else
                    vContato.append(" | ").append(c.getString(2)).append(' ').append(c.getString(3));
            }
            // The last contact has no following id to close it.
            if (vContato != null)
                vContatos.add(vContato.toString());
        }
        return vContatos;
    }

    /**
     * The id of the first contact with that display name, or null if there is none.
     */
    private static String contatoId(String pNome) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID}, ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[]{pNome}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
