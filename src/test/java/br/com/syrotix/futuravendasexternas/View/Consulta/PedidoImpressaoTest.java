package br.com.syrotix.futuravendasexternas.View.Consulta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Vendas.VendaTeste;
import br.com.syrotix.futuravendasexternas.testsupport.BaseLocalTeste;
import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;

/**
 * Printing from the order list's IMPRIMIR row action (D1, D2, D6): the order downloaded from the
 * ERP stand-in, the print dialog filled from the server's printers, and the document written to a
 * paired Bluetooth printer (the bytes its socket receives) or queued on a server printer.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidoImpressaoTest {

    private static final String IMPRESSORA = "MPT-II";

    private PedidoAcaoTeste t;
    private final ByteArrayOutputStream mImpresso = new ByteArrayOutputStream();
    private Thread mLeitor;

    @Before
    public void iniciar() throws Exception {
        t = PedidoAcaoTeste.iniciar("TK730");
        // layout 1: "PEDIDO" and the order number and client on the header, description and quantity per item
        BaseLocalTeste.inserir(t.bd, "layout", "_id", 1, "tipo", 1, "descricao", "PEDIDO BLUETOOTH");
        item(1, 0, 0, 1, 0, "PEDIDO", 7);
        item(2, 1, 0, 1, 8, "NRO_PEDIDO", 8);
        item(3, 1, 0, 2, 0, "CLIENTE_FANTASIA", 30);
        item(4, 1, 2, 1, 0, "PRODUTO_DESCRICAO", 20);
        item(5, 1, 2, 1, 21, "QUANTIDADE", 8);
        // local server preferred, Bluetooth printer MPT-II (generic driver), order layout 1
        t.parametros("servidor_preferencial", 0, "utiliza_impressora_bluetooth", "S", "impressora_bluetooth_nome", IMPRESSORA,
                "impressora_bluetooth_tipo", 0, "fk_layout_futura_mobile", 1);
    }

    @After
    public void parar() throws Exception {
        t.parar();
        if (mLeitor != null)
            mLeitor.join(10000);
    }

    /** A layout_item of layout 1 (tipocampo TEXTO 0 / CAMPO 1, secao CABECALHO 0 / ITENS 2, font S17CPP). */
    private void item(int pId, int pTipoCampo, int pSecao, int pLinha, int pColuna, String pCampo, int pTamanho) {
        BaseLocalTeste.inserir(t.bd, "layout_item", "_id", pId, "fk_layout", 1, "tipocampo", pTipoCampo, "secao", pSecao,
                "linha", pLinha, "coluna", pColuna, "campo", pCampo, "tamanho_maximo", pTamanho, "imprime", "S", "fonte", 3, "opcao", 0);
    }

    /** The printer MPT-II paired with the device; what reaches its socket is kept in mImpresso. */
    private void parearImpressora() throws Exception {
        BluetoothDevice impressora = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(impressora).setName(IMPRESSORA);
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adaptador).setEnabled(true);
        shadowOf(adaptador).setBondedDevices(Collections.singleton(impressora));
        BluetoothSocket socket = impressora.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        final InputStream recebido = shadowOf(socket).getOutputStreamSink();
        mLeitor = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                for (int n; (n = recebido.read(buffer)) != -1; )
                    synchronized (mImpresso) {
                        mImpresso.write(buffer, 0, n);
                    }
            } catch (Exception e) {
                // socket closed by the printer driver
            }
        });
        mLeitor.start();
    }

    /** The text that reached the printer (once the driver closed the socket), without ESC @ and GS ! n. */
    private String impresso() throws Exception {
        BaseTeste.aguardar(() -> !mLeitor.isAlive());
        synchronized (mImpresso) {
            return new String(mImpresso.toByteArray(), StandardCharsets.ISO_8859_1).replaceAll("\u001b@|\u001d!.", "");
        }
    }

    /** Waits for the print dialog (after the download, the local-server probe and the printer list). */
    private View dialogoImpressao() throws Exception {
        BaseTeste.aguardar(() -> {
            Dialog d = VendaTeste.dialogo();
            return d != null && d.findViewById(R.id.DialogPedidoImpressao_Ok) != null || VendaTeste.mensagem() != null;
        });
        assertNotNull("dialogo de impressao (" + VendaTeste.mensagem() + ")", VendaTeste.dialogo().findViewById(R.id.DialogPedidoImpressao_Ok));
        return VendaTeste.dialogo().getWindow().getDecorView();
    }

    @Test
    public void pedidoImpressoNaImpressoraBluetooth() throws Exception {
        int pedido = t.pedidoEnviado(null);
        parearImpressora();

        PedidoAcaoTeste.acao(PedidoAcaoTeste.abrirLista(), pedido, R.string.coreb_submenu_imprimir);
        View dialogo = dialogoImpressao();
        VendaTeste.clicar(dialogo, R.id.DialogPedidoImpressao_chkcardprintpedido);
        VendaTeste.clicar(dialogo, R.id.DialogPedidoImpressao_chkcardimpbluetooth);
        VendaTeste.clicar(dialogo, R.id.DialogPedidoImpressao_Ok);

        String impresso = impresso();
        assertTrue(impresso, impresso.contains("PEDIDO  " + pedido));
        assertTrue(impresso, impresso.matches("(?s).*MERCADO BOM PRECO.*ARROZ TIPO 1 5KG +2[.,]00.*FEIJAO CARIOCA 1KG +3[.,]00.*"));
    }

    @Test
    public void pedidoImpressoNaImpressoraDoServidor() throws Exception {
        int pedido = t.pedidoEnviado(null);

        PedidoAcaoTeste.acao(PedidoAcaoTeste.abrirLista(), pedido, R.string.coreb_submenu_imprimir);
        View dialogo = dialogoImpressao();
        VendaTeste.clicar(dialogo, R.id.DialogPedidoImpressao_chkcardprintpedido);
        VendaTeste.clicar(dialogo, R.id.DialogPedidoImpressao_chkcardimplaser);
        Spinner impressoras = dialogo.findViewById(R.id.DialogPedidoImpressao_spImpressora);
        assertEquals(2, impressoras.getCount());
        impressoras.setSelection(1);
        VendaTeste.idle();
        VendaTeste.clicar(dialogo, R.id.DialogPedidoImpressao_Ok);
        BaseTeste.aguardar(() -> {
            try {
                return t.valorServidor("select count(*) from IMPRESSAO").equals("1") || VendaTeste.mensagem() != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        assertEquals("EXPEDICAO PEDIDO " + pedido + " 0", t.valorServidor(
                "select IMPRESSORA || ' ' || DOCUMENTO || ' ' || FK_DOCUMENTO || ' ' || TIPO from IMPRESSAO"));
    }

    /**
     * An order of client 10 settled on the server today (2 x ARROZ at 25.90), listed from the
     * server and its print dialog opened from the row.
     */
    private View imprimirPedidoBaixadoNoServidor() throws Exception {
        t.sql("insert into PEDIDO (ID, FK_EMPRESA, FK_TIPO_PEDIDO, FK_CADASTRO, FK_VENDEDOR, FK_TABELA_PRECO, NRO_PEDIDO, ORIGEM, STATUS,"
                + " SITUACAO, DATA_EMISSAO, TOTAL_PRODUTO, TOTAL_PEDIDO) values (70, 1, 1, 10, 2, 1, '70', 8, 2, 0, current_date, 51.80, 51.80)");
        t.sql("insert into PEDIDO_ITEM (ID, FK_PEDIDO, FK_PRODUTO, FK_CODIGO_BARRA, FK_TABELA_PRECO, FK_VENDEDOR, SEQUENCIA, VALOR_UNITARIO,"
                + " QUANTIDADE) values (70, 70, 101, 1, 1, 2, 1, 25.90, 2)");
        PedidoVendaConsultaView tela = PedidoAcaoTeste.abrirLista();
        VendaTeste.clicarMenu(tela, R.id.menu_pedido_venda_filtros);
        View filtros = VendaTeste.dialogo().getWindow().getDecorView();
        VendaTeste.clicar(filtros, R.id.DialogPedidoVendaFiltros_ImgServidor);
        VendaTeste.clicar(filtros, R.id.DialogFiltros_btnFiltrar);
        BaseTeste.aguardar(() -> VendaTeste.linha(tela.findViewById(R.id.PedidoVendaView_rvRegistros), R.id.PedidoVenda_Pedido_tvID, "70") != null);
        PedidoAcaoTeste.acao(tela, 70, R.string.coreb_submenu_imprimir);
        return dialogoImpressao();
    }

    @Test
    public void nfceGeradaPeloServidorEImpressaNaImpressoraBluetooth() throws Exception {
        parearImpressora();
        View dialogo = imprimirPedidoBaixadoNoServidor();
        VendaTeste.clicar(dialogo, R.id.DialogPedidoImpressao_chkcardprintnfce);
        VendaTeste.clicar(dialogo, R.id.DialogPedidoImpressao_chkcardimpbluetooth);
        assertEquals(View.VISIBLE, dialogo.findViewById(R.id.DialogPedidoImpressao_spBobina).getVisibility());
        VendaTeste.clicar(dialogo, R.id.DialogPedidoImpressao_Ok);
        // the fiscal queue of the order's company, then the client's CNPJ as the app fills it in
        PedidoAcaoTeste.aguardarEscolha();
        VendaTeste.escolher("NFC-E LOJA");
        EditText documento = PedidoAcaoTeste.campo(VendaTeste.dialogo().getWindow().getDecorView());
        assertEquals("45997418000153", documento.getText().toString());
        VendaTeste.botao(DialogInterface.BUTTON_POSITIVE);

        String impresso = impresso();
        assertEquals("65 1 45997418000153 4", t.valorServidor("select N.MODELO || ' ' || N.NRO_NOTA || ' ' || N.CPF_CNPJ || ' ' || P.STATUS"
                + " from NOTA_FISCAL N inner join PEDIDO P on (P.ID = N.FK_PEDIDO) where N.FK_PEDIDO = 70"));
        String chave = t.valorServidor("select CHAVE_ACESSO from NOTA_FISCAL where FK_PEDIDO = 70");
        assertTrue(impresso, impresso.contains("DANFE NFC-e"));
        assertTrue(impresso, impresso.matches("(?s).*ARROZ TIPO 1 5KG.*Valor a pagar R\\$ +51[.,]80.*"));
        assertTrue(impresso, impresso.contains(chave.substring(0, 4) + " " + chave.substring(4, 8)));
        assertTrue(impresso, impresso.contains("CONSUMIDOR CNPJ: 45997418000153"));
    }

    @Test
    public void satEmBobinaEstreitaImpressoNaMptIII() throws Exception {
        t.parametros("impressora_bluetooth_tipo", 2);
        parearImpressora();
        View dialogo = imprimirPedidoBaixadoNoServidor();
        VendaTeste.clicar(dialogo, R.id.DialogPedidoImpressao_chkcardprintsat);
        VendaTeste.clicar(dialogo, R.id.DialogPedidoImpressao_chkcardimpbluetooth);
        ((Spinner) dialogo.findViewById(R.id.DialogPedidoImpressao_spBobina)).setSelection(1);
        VendaTeste.idle();
        VendaTeste.clicar(dialogo, R.id.DialogPedidoImpressao_Ok);
        PedidoAcaoTeste.aguardarEscolha();
        VendaTeste.escolher("NFC-E LOJA");
        // no CPF/CNPJ for this sale
        VendaTeste.botao(DialogInterface.BUTTON_NEGATIVE);

        String impresso = impresso();
        assertEquals("59 1 -", t.valorServidor("select MODELO || ' ' || NRO_NOTA || ' ' || coalesce(CPF_CNPJ, '-') from NOTA_FISCAL where FK_PEDIDO = 70"));
        assertTrue(impresso, impresso.contains("CUPOM FISCAL ELETRONICO - SAT"));
        assertTrue(impresso, impresso.contains("CONSUMIDOR NAO IDENTIFICADO"));
        // 32 columns
        assertTrue(impresso, impresso.matches("(?s).*\\nTOTAL R\\$ {19}51[.,]80.*"));
    }

    /** GENERIC_TWO (tipo 1): the barcode of the SAT key fails, but the rest of the extract prints, and its QR code. */
    @Test
    public void satNaGenericTwoImprimeOExtrato() throws Exception {
        t.parametros("impressora_bluetooth_tipo", 1);
        parearImpressora();
        View dialogo = imprimirPedidoBaixadoNoServidor();
        VendaTeste.clicar(dialogo, R.id.DialogPedidoImpressao_chkcardprintsat);
        VendaTeste.clicar(dialogo, R.id.DialogPedidoImpressao_chkcardimpbluetooth);
        VendaTeste.clicar(dialogo, R.id.DialogPedidoImpressao_Ok);
        PedidoAcaoTeste.aguardarEscolha();
        VendaTeste.escolher("NFC-E LOJA");
        VendaTeste.botao(DialogInterface.BUTTON_NEGATIVE);

        String impresso = impresso();
        assertTrue(impresso, impresso.matches("(?s).*CUPOM FISCAL ELETRONICO - SAT.*TOTAL R\\$ +51[.,]80.*"));
        assertTrue("QR code impresso apos os dados", impresso.matches("(?s).*\u001d\\(k.{2}1P0.+\u001d\\(k\u0003\u00001Q0.*"));
    }

    @Test
    public void nfceGeradaNoServidorComOCpfDoConsumidorMostraOAviso() throws Exception {
        View dialogo = imprimirPedidoBaixadoNoServidor();
        VendaTeste.clicar(dialogo, R.id.DialogPedidoImpressao_chkcardprintnfce);
        VendaTeste.clicar(dialogo, R.id.DialogPedidoImpressao_chkcardimpmini);
        VendaTeste.clicar(dialogo, R.id.DialogPedidoImpressao_Ok);
        PedidoAcaoTeste.aguardarEscolha();
        VendaTeste.escolher("NFC-E LOJA");
        // a consumer's CPF instead of the client's CNPJ: an invalid one keeps the question open
        EditText documento = PedidoAcaoTeste.campo(VendaTeste.dialogo().getWindow().getDecorView());
        documento.setText("123.456.789-00");
        VendaTeste.botao(DialogInterface.BUTTON_POSITIVE);
        assertTrue(VendaTeste.dialogo().isShowing());
        assertEquals(documento.getContext().getString(R.string.cnpj_cpf_invalido), String.valueOf(documento.getError()));
        documento.setText("529.982.247-25");
        VendaTeste.botao(DialogInterface.BUTTON_POSITIVE);
        BaseTeste.aguardar(() -> VendaTeste.mensagem() != null);

        String chave = t.valorServidor("select CHAVE_ACESSO from NOTA_FISCAL where MODELO = 65 and CPF_CNPJ = '52998224725' and FK_PEDIDO = 70");
        assertNotNull(chave);
        String aviso = VendaTeste.mensagem();
        assertTrue(aviso, aviso.startsWith(RuntimeEnvironment.getApplication().getString(R.string.nota_fiscal_gerada_sucesso)));
        assertTrue(aviso, aviso.contains(chave));
    }

    @Test
    public void impressoraBluetoothNaoPareadaAvisaOErro() throws Exception {
        int pedido = t.pedidoEnviado(null);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PedidoVendaConsultaView tela = PedidoAcaoTeste.abrirLista();

        PedidoAcaoTeste.acao(tela, pedido, R.string.coreb_submenu_imprimir);
        View dialogo = dialogoImpressao();
        VendaTeste.clicar(dialogo, R.id.DialogPedidoImpressao_chkcardprintpedido);
        VendaTeste.clicar(dialogo, R.id.DialogPedidoImpressao_chkcardimpbluetooth);
        VendaTeste.clicar(dialogo, R.id.DialogPedidoImpressao_Ok);
        BaseTeste.aguardar(() -> VendaTeste.mensagem() != null);

        assertEquals(tela.getString(R.string.erro_conectar_impressora_bluetooth), VendaTeste.mensagem());
    }
}
