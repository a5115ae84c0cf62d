/*
 * Drives PedidoVendaView end to end on a local base opened by VendaTeste.abrirBase. Helpers open a
 * new order, pick the client, type items, feed barcodes through VendaBarcodeCaptureActivity and
 * save. Each step that changes the order waits in aguardarCalculo until the order's total
 * calculation ends. Tests then check totals, the rows saved in pedido and pedido_item, refusal
 * messages, the item and flex discount dialogs, the second typing model, the tracking refusal and
 * the draft kept by PedidoWTF. Money is compared with a 0.001 tolerance because totals are floats.
 */
package br.com.syrotix.futuravendasexternas.View.Vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.syrotix.futuravendasexternas.Fragment.Venda.PedidoVendaCadastroItensMod2Frag;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Barcode.VendaBarcodeCaptureActivity;
import br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView;
import br.com.syrotix.futuravendasexternas.testsupport.BaseLocalTeste;
import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;

import futura.android.basedados.br.BaseDados;
import futura.android.dialog.SubMenuDialog.SubMenuTipo;
import futura.android.util.br.customizacoes.Getlookup;

import melbeTec.geral.PedidoWTF;

/**
 * Order entry (PedidoVendaView with its header, items and other-info tabs): items by reference and
 * by the camera, a discount, the save and the order in the list; the refusals of the save; the
 * draft kept while typing.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidoVendaCadastroTest {

    private BaseDados mBd;

    @Before
    public void setUp() {
        mBd = VendaTeste.abrirBase();
    }

    private PedidoVendaView abrirNovo() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PedidoVendaView.class);
        // The operation travels as the SubMenuTipo ordinal; NOVO opens the screen for a new order.
        i.putExtra("operacao", SubMenuTipo.NOVO.ordinal());
        PedidoVendaView tela = Robolectric.buildActivity(PedidoVendaView.class, i).setup().get();
        VendaTeste.idle();
        return tela;
    }

    private void escolherCliente(PedidoVendaView tela) {
        Getlookup cliente = tela.findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupCadastro);
        EditText ed = cliente.getEditText();
        // The client id is typed while the field has focus and focus is then cleared, as when
        // leaving the field; idling afterwards lets the lookup fill the client.
        ed.requestFocus();
        ed.setText(String.valueOf(VendaTeste.CLIENTE));
        ed.clearFocus();
        VendaTeste.idle();
    }

    /** Reference, quantity and the record button of the items tab. */
    private void lancarItem(PedidoVendaView tela, String codigo, String quantidade) throws Exception {
        View itens = tela.getItensFrag().getView();
        VendaTeste.digitar(tela, itens, R.id.PedidoVendaCadastroItensFrag_edCodigoBarra, codigo);
        VendaTeste.digitar(tela, itens, R.id.PedidoVendaCadastroItensFrag_edQuantidade, quantidade);
        VendaTeste.clicar(itens, R.id.PedidoVendaCadastroItensFrag_btnGravarItem);
        // Recording an item starts the total's calculation. Waiting here keeps the next step from
        // seeing the old total.
        aguardarCalculo(tela);
    }

    /** The save of the action bar; a save asked during the total's calculation runs when it ends. */
    private void salvar(PedidoVendaView tela) throws Exception {
        VendaTeste.clicarMenu(tela, R.id.menu_cadastro_salvar);
        aguardarCalculo(tela);
    }

    /** The scanner button, a code read by the camera with its quantity, and the done button. */
    private void lerCodigoBarras(PedidoVendaView tela, String codigo, String quantidade) throws Exception {
        VendaTeste.clicar(tela.getItensFrag().getView(), R.id.PedidoVendaCadastroItensFrag_imgBtnScanner);
        // The scanner button only starts the camera activity. Its intent is captured and checked,
        // and the activity is built by hand.
        Intent leitor = VendaTeste.proxima(tela);
        assertEquals(VendaBarcodeCaptureActivity.class.getName(), leitor.getComponent().getClassName());
        VendaBarcodeCaptureActivity camera = Robolectric.buildActivity(VendaBarcodeCaptureActivity.class, leitor).setup().get();
        // Feeds a read code straight into the activity, since no camera runs. The quantity dialog
        // opened for it is then filled and confirmed.
        camera.onCodigoLido(codigo);
        VendaTeste.idle();

        ((EditText) VendaTeste.dialogo().findViewById(R.id.DialogCatalogoProduto_edQuantidade)).setText(quantidade);
        VendaTeste.botao(DialogInterface.BUTTON_POSITIVE);

        // The done button leaves the camera, and the order's calculation for the read item is
        // awaited.
        camera.findViewById(R.id.VendaBarcodeCaptureActivity_fabConcluido).performClick();
        VendaTeste.idle();
        aguardarCalculo(tela);
    }

    private void aguardarCalculo(PedidoVendaView tela) throws Exception {
        // Polls until the order reports that its calculation is no longer running.
        BaseTeste.aguardar(() -> !tela.getPedido().isCalculoRunning());
    }

    @Test
    public void pedidoComItemPorReferenciaEPorCameraEDescontoGravadoApareceNaLista() throws Exception {
        PedidoVendaView tela = abrirNovo();
        escolherCliente(tela);
        lancarItem(tela, VendaTeste.ARROZ_REF, "3");
        lerCodigoBarras(tela, VendaTeste.FEIJAO_CB, "2");
        // Waits once more so the barcode item's calculation has ended before the items are
        // counted.
        aguardarCalculo(tela);
        assertEquals(2, tela.getPedido().getPedidoItens().size());

        // Typing the percentage in the header tab makes the order recalculate its total.
        VendaTeste.digitar(tela, tela.findViewById(android.R.id.content), R.id.PedidoVendaCadastroGeralFrag_edDescontoPerc, "10");
        aguardarCalculo(tela);
        // 3 x 25,90 + 2 x 8,70 = 95,10, less 10%
        assertEquals(85.59f, tela.getPedido().getTotalPedido(), 0.001f);
        // The on-screen total must equal the model's, formatted the way VendaTeste.valor formats
        // money.
        assertEquals(VendaTeste.valor(85.59f), ((TextView) tela.findViewById(R.id.VendaCadastro_tvTotalPedido)).getText().toString());

        salvar(tela);
        // A successful save finishes the screen and leaves no draft behind.
        BaseTeste.aguardar(tela::isFinishing);
        assertFalse(PedidoWTF.existePedidoEmDigitacao());

        int id = tela.getPedido().getId();
        assertEquals(2, BaseLocalTeste.contar(mBd, "select count(*) from pedido_item where fk_pedido = ?", String.valueOf(id)));
        // contar returns the first column as an int, so here it reads the order's client id rather
        // than a count.
        assertEquals(VendaTeste.CLIENTE, BaseLocalTeste.contar(mBd, "select fk_cadastro from pedido where _id = ?", String.valueOf(id)));

        // back on the list, which opens on the saved order
        Intent volta = VendaTeste.proxima(tela);
        assertEquals(PedidoVendaConsultaView.class.getName(), volta.getComponent().getClassName());
        PedidoVendaConsultaView lista = Robolectric.buildActivity(PedidoVendaConsultaView.class, volta).setup().get();
        VendaTeste.idle();
        RecyclerView rv = lista.findViewById(R.id.PedidoVendaView_rvRegistros);
        // The RecyclerView has no rows until it is measured and laid out; a fixed 1080x1920 size
        // gives it room, so getChildAt(0) exists.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        assertEquals(1, rv.getAdapter().getItemCount());
        View linha = rv.getChildAt(0);
        assertEquals(String.valueOf(id), ((TextView) linha.findViewById(R.id.PedidoVenda_Pedido_tvID)).getText().toString());
        assertEquals("MERCADO BOM PRECO", ((TextView) linha.findViewById(R.id.PedidoVenda_Pedido_tvCliente)).getText().toString());
        // The list row shows the discounted total of 85,59 next to the order id and the client.
        assertTrue(((TextView) linha.findViewById(R.id.PedidoVenda_Pedido_tvValorTotal)).getText().toString().contains(VendaTeste.valor(85.59f)));
    }

    /** The camera left with back before anything is read: the order screen keeps no receiver waiting for it. */
    @Test
    public void leitorFechadoPeloVoltarNaoDeixaReceptor() throws Exception {
        PedidoVendaView tela = abrirNovo();
        escolherCliente(tela);
        VendaTeste.clicar(tela.getItensFrag().getView(), R.id.PedidoVendaCadastroItensFrag_imgBtnScanner);
        VendaBarcodeCaptureActivity camera = Robolectric.buildActivity(VendaBarcodeCaptureActivity.class, VendaTeste.proxima(tela)).setup().get();

        // Back before anything is read. The check is that no receiver for
        // venda_barcode_intent_filter remains registered in the application.
        camera.onBackPressed();
        VendaTeste.idle();

        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("venda_barcode_intent_filter")));
    }

    @Test
    public void pedidoSemClienteNaoGrava() throws Exception {
        PedidoVendaView tela = abrirNovo();
        lancarItem(tela, VendaTeste.ARROZ_REF, "1");

        // With no client chosen, the save is refused with digite_o_cliente, the screen stays open
        // and pedido stays empty.
        salvar(tela);

        assertEquals(tela.getString(R.string.digite_o_cliente), VendaTeste.mensagem());
        assertFalse(tela.isFinishing());
        assertEquals(0, BaseLocalTeste.contar(mBd, "select count(*) from pedido"));
    }

    @Test
    public void pedidoSemItensNaoGrava() throws Exception {
        PedidoVendaView tela = abrirNovo();
        escolherCliente(tela);

        // A client but no items: the save is refused with pedido_sem_itens and nothing is written.
        salvar(tela);

        assertEquals(tela.getString(R.string.pedido_sem_itens), VendaTeste.mensagem());
        assertEquals(0, BaseLocalTeste.contar(mBd, "select count(*) from pedido"));
    }

    /** An item's row, Edit: the item dialog takes a discount and the order's total follows. */
    @Test
    public void descontoNoDialogoDoItemRecalculaOPedido() throws Exception {
        PedidoVendaView tela = abrirNovo();
        escolherCliente(tela);
        lancarItem(tela, VendaTeste.ARROZ_REF, "2");
        // Two at 25,90 give 51,80 before any discount.
        assertEquals(51.80f, tela.getPedido().getTotalPedido(), 0.001f);

        ListView itens = tela.findViewById(R.id.PedidoVendaCadastroItensFrag_lsItens);
        // Clicking the first row opens a submenu; its edit entry opens the item dialog.
        itens.performItemClick(null, 0, 0);
        VendaTeste.idle();
        VendaTeste.escolher(tela.getString(R.string.coreb_submenu_editar));
        View dialogo = VendaTeste.dialogo().getWindow().getDecorView();
        VendaTeste.digitar(tela, dialogo, R.id.VendaCadastroItem_edDescontoPerc, "10");
        VendaTeste.clicar(dialogo, R.id.VendaCadastroItem_btnVoltar);
        aguardarCalculo(tela);

        // the item dialog is closed
        assertTrue(VendaTeste.dialogo() == null || VendaTeste.dialogo().findViewById(R.id.VendaCadastroItem_btnVoltar) == null);
        // 10% of 51,80 is 5,18 on item 1, since items are numbered from 1; the order's total falls
        // to 46,62.
        assertEquals(5.18f, tela.getPedido().getPedidoItem(1).getDescontoValor(), 0.001f);
        assertEquals(46.62f, tela.getPedido().getTotalPedido(), 0.001f);
    }

    /** Flex: the total discount given in its dialog shows as the header's percentage of the new order. */
    @Test
    public void descontoFlexTotalApareceNoPercentualDoPedidoNovo() throws Exception {
        // Turning flex on enables the header button that takes a total discount as a value.
        VendaTeste.parametro(mBd, "utiliza_sistema_flex", "S");
        PedidoVendaView tela = abrirNovo();
        escolherCliente(tela);
        lancarItem(tela, VendaTeste.ARROZ_REF, "2");

        VendaTeste.clicar(tela.findViewById(android.R.id.content), R.id.PedidoVendaCadastroGeralFrag_btnDescFlexTotal);
        View dialogo = VendaTeste.dialogo().getWindow().getDecorView();
        VendaTeste.digitar(tela, dialogo, R.id.VendaCadastroFlexDescontoTotal_edDesconto, "5.18");
        VendaTeste.clicar(dialogo, R.id.VendaCadastroFlexDescontoTotal_btnGravarItem);

        // 5,18 of 2 x 25,90
        assertEquals("10.00", ((TextView) tela.findViewById(R.id.PedidoVendaCadastroGeralFrag_edDescontoPerc)).getText().toString());

        // opened again and cancelled, the discount given stays
        VendaTeste.clicar(tela.findViewById(android.R.id.content), R.id.PedidoVendaCadastroGeralFrag_btnDescFlexTotal);
        VendaTeste.clicar(VendaTeste.dialogo().getWindow().getDecorView(), R.id.VendaCadastroFlexDescontoTotal_btnCancelarItem);
        // Cancelling the reopened dialog keeps the 5,18 already given.
        assertEquals(5.18f, tela.getPedido().getTotalDesconto(), 0.001f);
    }

    /** With the second typing model the factory gives the items tab with the second unit; items go in the same way. */
    @Test
    public void itemNaDigitacaoModelo2() throws Exception {
        // Parameter value 1 selects the second typing model, which gives the items tab as
        // PedidoVendaCadastroItensMod2Frag.
        VendaTeste.parametro(mBd, "venda_modelo_digitacao", 1);
        PedidoVendaView tela = abrirNovo();
        assertTrue(tela.getItensFrag() instanceof PedidoVendaCadastroItensMod2Frag);

        lancarItem(tela, VendaTeste.ARROZ_REF, "2");

        assertEquals(1, tela.getPedido().getPedidoItens().size());
        assertEquals(51.80f, tela.getPedido().getTotalPedido(), 0.001f);
        // Once an item goes in, the items card is shown.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.PedidoVendaCadastroItensFrag_cvItens).getVisibility());
    }

    /** Tracking is only for orders on the server: a new order is refused with the message. */
    @Test
    public void rastreamentoSoDePedidoEnviado() throws Exception {
        PedidoVendaView tela = abrirNovo();

        VendaTeste.clicar(tela.findViewById(android.R.id.content), R.id.PedidoVendaCadastroOutrasInfoFrag_BtnRastreamento);

        assertEquals(tela.getString(R.string.somente_pedidos_enviados_rastrear), VendaTeste.mensagem());
        // No screen is started for an order that was never sent.
        assertEquals(null, VendaTeste.proxima(tela));
    }

    /** The order typed on the screen is kept as a draft; the screen opened to continue it shows it again. */
    @Test
    public void pedidoEmDigitacaoVoltaNaTelaAoContinuar() throws Exception {
        PedidoVendaView tela = abrirNovo();
        escolherCliente(tela);
        lancarItem(tela, VendaTeste.ARROZ_REF, "3");
        // Typing one item already stores a draft.
        assertTrue(PedidoWTF.existePedidoEmDigitacao());

        Intent i = new Intent(RuntimeEnvironment.getApplication(), PedidoVendaView.class);
        // Opening with CONTINUAR_DIGITACAO_PEDIDO_EXTRA reloads the draft instead of starting an
        // empty order.
        i.putExtra(PedidoVendaView.CONTINUAR_DIGITACAO_PEDIDO_EXTRA, true);
        PedidoVendaView retomada = Robolectric.buildActivity(PedidoVendaView.class, i).setup().get();
        VendaTeste.idle();

        assertEquals(SubMenuTipo.NOVO, retomada.onGetOperacao());
        assertEquals(Integer.valueOf(VendaTeste.CLIENTE), retomada.getPedido().getCadastroInteger());
        assertEquals(1, retomada.getPedido().getPedidoItens().size());
        // 3 x 25,90 = 77,70: the draft's client, its one item and its total come back, and it
        // resumes as a new order.
        assertEquals(77.70f, retomada.getPedido().getTotalPedido(), 0.001f);
        assertEquals(View.VISIBLE, retomada.findViewById(R.id.PedidoVendaCadastroItensFrag_cvItens).getVisibility());

        // back and yes: the draft is dropped
        retomada.onBackPressed();
        // Back asks for confirmation; the positive answer drops the draft.
        VendaTeste.botao(DialogInterface.BUTTON_POSITIVE);
        assertFalse(PedidoWTF.existePedidoEmDigitacao());
    }
}
