/*
 * Checks the buttons on a client's summary tab. Each test opens a client screen through
 * `ClientesTelas`, takes the summary fragment's view, clicks one action and inspects the `Intent`
 * that was started, or the message shown instead. The session turns client approval on and marks
 * client 12 as rejected, and under this setup "CARLOS PEREIRA" shows the rejection panel. Calling
 * and WhatsApp first open a phone list, and `escolherTelefone` picks an entry from it. Permissions
 * and the installed WhatsApp package are arranged through Robolectric shadows before the click.
 */
package br.com.syrotix.futuravendasexternas.Fragment.Cadastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Cadastro.ClientesCadastroView;
import br.com.syrotix.futuravendasexternas.View.Dialog.DialogTelefones;
import br.com.syrotix.futuravendasexternas.View.Vendas.PedidoVendaView;
import br.com.syrotix.futuravendasexternas.testsupport.ClientesSessaoTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ClientesTelas;

import futura.android.dialog.SubMenuDialog;

/** The actions of a client's summary tab: the dialer, WhatsApp and the maps app are other apps. */
@RunWith(RobolectricTestRunner.class)
public class ClientesCadastroResumoTest {

    /**
     * Holds the server and state that `ClientesSessaoTeste.iniciar` set up. It is stopped after
     * each test.
     */
    private ClientesSessaoTeste mSessao;

    @Before
    public void iniciar() throws Exception {
        // client approval on, and client 12 rejected
        mSessao = ClientesSessaoTeste.iniciar("TK340", "UPDATE CONFIGURACAO_MOBILE SET UTILIZA_APROVACAO_CLIENTE = 1",
                "UPDATE CADASTRO SET STATUS_APROVACAO = 1 WHERE ID = 12");
    }

    @After
    public void parar() {
        mSessao.parar();
    }

    private static View resumo(ClientesCadastroView pTela) {
        return ClientesTelas.fragmento(pTela, ClientesCadastroResumoFrag.class).getView();
    }

    /** Picks number pPosicao of the phones dialog the action opened. */
    private static void escolherTelefone(int pPosicao) {
        // The cast holds only if the last dialog shown is the phone list that the action opened.
        DialogTelefones vTelefones = (DialogTelefones) ShadowDialog.getLatestDialog();
        ListView vLista = vTelefones.findViewById(R.id.TelefonesList);
        // Lays out the list's rows, so `getChildAt` returns a row view rather than null.
        shadowOf(vLista).populateItems();
        // The position is passed both as the item's position and as its id.
        vLista.performItemClick(vLista.getChildAt(pPosicao), pPosicao, pPosicao);
        ClientesTelas.idle();
    }

    @Test
    public void resumoMostraOsDadosDoCliente() {
        View vResumo = resumo(ClientesTelas.abrirCliente("MERCADO BOM PRECO"));
        assertNull(ClientesTelas.mensagem());
        assertEquals("MERCADO BOM PRECO", ClientesTelas.texto(vResumo, R.id.ClientesCadastroFrag_edFantasia));
        // The field's mask is stripped so that only the document digits are compared.
        assertEquals("45997418000153", ClientesTelas.texto(vResumo, R.id.ClientesCadastroFrag_edCnpjCPF).replaceAll("[^0-9]", ""));
        // The expected address starts with a space. The same string is expected in the maps query
        // at the end.
        assertEquals(" AV PAULISTA, 1000 - BELA VISTA, SAO PAULO - SP", ClientesTelas.texto(vResumo, R.id.ClientesCadastroFrag_edEndereco));
    }

    @Test
    public void ligarPedeAPermissaoEAbreODiscadorComOTelefoneEscolhido() {
        // The permission is denied first, so calling has to ask for it before dialing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        ClientesCadastroView vTela = ClientesTelas.abrirCliente("MERCADO BOM PRECO");
        resumo(vTela).findViewById(R.id.ClientesResumo_Ligar).performClick();
        ClientesTelas.idle();
        escolherTelefone(0);

        // the dialer waits for the permission the user grants
        ShadowActivity.PermissionsRequest vPedido = shadowOf(vTela).getLastRequestedPermission();
        // Robolectric records the permission request as a started activity. Taking it off the
        // queue here lets the next `getNextStartedActivity` return the dialer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(vTela).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The test delivers the answer itself, with the request code and permissions recorded
        // above.
        vTela.onRequestPermissionsResult(vPedido.requestCode, vPedido.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent vDiscador = shadowOf(vTela).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, vDiscador.getAction());
        // The dialer gets the first phone of the list as a `tel:` URI.
        assertEquals(Uri.parse("tel:1132221111"), vDiscador.getData());
    }

    @Test
    public void whatsAppAbreAConversaComOCelular() {
        PackageInfo vWhatsApp = new PackageInfo();
        vWhatsApp.packageName = "com.whatsapp";
        // Registering the `com.whatsapp` package makes the app look installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(vWhatsApp);
        ClientesCadastroView vTela = ClientesTelas.abrirCliente("CARLOS PEREIRA");
        resumo(vTela).findViewById(R.id.ClientesResumo_WhatsApp).performClick();
        ClientesTelas.idle();
        escolherTelefone(0);

        Intent vConversa = shadowOf(vTela).getNextStartedActivity();
        assertEquals("com.whatsapp", vConversa.getComponent().getPackageName());
        // The chosen mobile number is passed in the `jid` extra, in the form shown.
        assertEquals("5511999998888@s.whatsapp.net", vConversa.getStringExtra("jid"));
    }

    @Test
    public void whatsAppSemOAplicativoAvisa() {
        ClientesCadastroView vTela = ClientesTelas.abrirCliente("CARLOS PEREIRA");
        // No phone is picked here: when the app is missing, the action stops with a message before
        // the phone list.
        resumo(vTela).findViewById(R.id.ClientesResumo_WhatsApp).performClick();
        ClientesTelas.idle();

        assertEquals(vTela.getString(R.string.app_whatsapp_nao_instalado), ClientesTelas.mensagem());
        assertNull(shadowOf(vTela).getNextStartedActivity());
    }

    @Test
    public void novaVendaAbreOPedidoDoCliente() {
        ClientesCadastroView vTela = ClientesTelas.abrirCliente("MERCADO BOM PRECO");
        resumo(vTela).findViewById(R.id.ClientesResumo_NovaVenda).performClick();

        Intent vVenda = shadowOf(vTela).getNextStartedActivity();
        assertEquals(PedidoVendaView.class.getName(), vVenda.getComponent().getClassName());
        // 10 is the id of "MERCADO BOM PRECO". The operation is sent as the ordinal of
        // `SubMenuTipo.NOVO`, so changing the enum's order changes this extra.
        assertEquals(10, vVenda.getIntExtra("nova_venda_cliente_id", 0));
        assertEquals(SubMenuDialog.SubMenuTipo.NOVO.ordinal(), vVenda.getIntExtra("operacao", -1));
    }

    @Test
    public void novaVendaRecusadaParaClienteReprovado() {
        ClientesCadastroView vTela = ClientesTelas.abrirCliente("CARLOS PEREIRA");
        assertEquals(View.VISIBLE, resumo(vTela).findViewById(R.id.ClientesCadastroFrag_lyReprovacao).getVisibility());
        resumo(vTela).findViewById(R.id.ClientesResumo_NovaVenda).performClick();

        // A rejected client gets a toast and no order screen.
        assertNull(shadowOf(vTela).getNextStartedActivity());
        assertEquals(vTela.getString(R.string.acesso_negado_venda_cliente_reprovado), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void comoChegarAbreOMapaNoEnderecoDeFatura() {
        ClientesCadastroView vTela = ClientesTelas.abrirCliente("MERCADO BOM PRECO");
        resumo(vTela).findViewById(R.id.ClientesResumo_ComoChegar).performClick();

        Intent vMapa = shadowOf(vTela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, vMapa.getAction());
        assertEquals("geo", vMapa.getData().getScheme());
        // The address is taken from after `?q=` in the `geo:` URI, decoded, and must equal the
        // summary's address, leading space included.
        String vEndereco = vMapa.getData().getEncodedSchemeSpecificPart();
        assertEquals(" AV PAULISTA, 1000 - BELA VISTA, SAO PAULO - SP", Uri.decode(vEndereco.substring(vEndereco.indexOf("?q=") + 3)));
    }
}
