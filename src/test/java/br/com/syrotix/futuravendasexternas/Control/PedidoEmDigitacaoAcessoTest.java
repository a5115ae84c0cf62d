/*
 * Checks the gate on the sales menu entry when an order has been left half typed. `setUp` opens
 * the test order base and a bare activity. `digitarPedido` types an order (client, 3 units of
 * product A, a discount of 2 and a note), which `PedidoWTF` then reports as in progress.
 * `abrirMenuVendas` finds the `menu_vendas` entry in `ITEMS` and runs its validation with a
 * listener that records a grant and fails the test on a denial. It then idles the main looper so
 * that any dialog or grant posted there has happened. In the three cases, nothing in progress
 * means the gate grants at once, "yes" reopens the order screen to resume the order, and "no"
 * discards the order and opens the order list.
 */
package br.com.syrotix.futuravendasexternas.Control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import br.com.syrotix.futuravendasexternas.Control.Venda.PedidoVendasExternas;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView;
import br.com.syrotix.futuravendasexternas.View.Vendas.PedidoVendaView;

import melbeTec.bd.pedido.BasePedidoTeste;
import melbeTec.geral.PedidoWTF;
import melbeTec.model.pedido.Pedido;
import melbeTec.model.pedido.PedidoItem;

/**
 * The sales menu's gate (VALIDACAO_ACESSO_PEDIDO) over an order left half typed: the order screen
 * keeps it through PedidoWTF, the gate offers to resume it or discard it, and a resumed order comes
 * back as it was left.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidoEmDigitacaoAcessoTest {

    private Activity mTela;
    /**
     * Written only by the listener's `onAcessoConcedido`. JUnit builds a new instance for each
     * test, so it starts false every time.
     */
    private final boolean[] mConcedido = {false};

    @Before
    public void setUp() {
        BasePedidoTeste.abrirBase(false);
        mTela = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** What PedidoVendaView does for a new order: a PedidoWTF-backed order typed by the user. */
    private PedidoVendasExternas digitarPedido() throws Exception {
        PedidoVendasExternas pedido = new PedidoVendasExternas(true, false);
        pedido.Novo();
        pedido.setCadastroInteger(BasePedidoTeste.CLIENTE);
        BasePedidoTeste.adicionar(pedido, BasePedidoTeste.PRODUTO_A, 3f);
        // Items are numbered from 1, so this is the item just added.
        pedido.getPedidoItem(1).setDescontoValor(2f);
        pedido.setObservacao("ENTREGAR CEDO");
        return pedido;
    }

    private void abrirMenuVendas() {
        // Only the entry whose id is `menu_vendas` is validated. Any other outcome of the gate
        // shows up as a dialog or a started activity, not through the listener.
        for (ControlActivityFuturaVendasExternas.AppMenuItem item : ControlActivityFuturaVendasExternas.ITEMS)
            if (item.getMenuItemId() == R.id.menu_vendas)
                item.getValidacaoAcesso().onValidar(mTela, new ControlActivityFuturaVendasExternas.ValidacaoAcessoListener() {
                    @Override
                    public void onAcessoConcedido() {
                        mConcedido[0] = true;
                    }

                    @Override
                    public void onAcessoNegado(Exception pException) {
                        // A denial is never expected here, so it fails the test with its cause
                        // attached.
                        throw new AssertionError(pException);
                    }
                });
        // The gate's dialog and the grant are posted to the main thread, so assertions made before
        // idling would see nothing.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void semPedidoEmDigitacaoAcessoLiberado() throws Exception {
        // an order screen opened and left without items keeps nothing
        PedidoVendasExternas vazio = new PedidoVendasExternas(true, false);
        vazio.Novo();
        vazio.setCadastroInteger(BasePedidoTeste.CLIENTE);
        // After `Novo` and a client but no items, nothing is reported as in progress, so the gate
        // has nothing to ask.
        assertFalse(PedidoWTF.existePedidoEmDigitacao());

        abrirMenuVendas();
        assertTrue(mConcedido[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void continuarAbreVendaQueRetomaOPedido() throws Exception {
        PedidoVendasExternas digitado = digitarPedido();
        assertTrue(PedidoWTF.existePedidoEmDigitacao());

        abrirMenuVendas();
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(pergunta);
        // The positive button resumes the order.
        pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Resuming does not grant access. The gate starts the order screen itself, with the
        // continue extra, instead of letting the menu go on.
        assertFalse(mConcedido[0]);
        Intent aberta = shadowOf(mTela).getNextStartedActivity();
        assertEquals(PedidoVendaView.class.getName(), aberta.getComponent().getClassName());
        assertTrue(aberta.hasExtra(PedidoVendaView.CONTINUAR_DIGITACAO_PEDIDO_EXTRA));

        // the order screen opened by the answer takes the order up where it was left
        PedidoVendaView tela = Robolectric.buildActivity(PedidoVendaView.class, aberta).setup().get();
        // Lets the screen finish the loading it posted before its order is read.
        ShadowLooper.idleMainLooper();
        Pedido retomado = tela.getPedido();
        assertEquals(Integer.valueOf(BasePedidoTeste.CLIENTE), retomado.getCadastroInteger());
        assertEquals(Integer.valueOf(BasePedidoTeste.EMPRESA), retomado.getEmpresaInteger());
        // The price table is not set by `digitarPedido` itself, yet it comes back, so the kept
        // order includes what `Novo` filled in.
        assertEquals(Integer.valueOf(BasePedidoTeste.TABELA_VAREJO), retomado.getTabelaPrecoInteger());
        assertEquals("ENTREGAR CEDO", retomado.getObservacao());
        assertEquals(1, retomado.getPedidoItens().size());
        PedidoItem item = retomado.getPedidoItem(1);
        assertEquals(Integer.valueOf(BasePedidoTeste.PRODUTO_A), item.getProdutoInteger());
        assertEquals(3f, item.getQuantidade(), 0.001f);
        assertEquals(2f, item.getDescontoValor(), 0.001f);
        // The total is compared with the one computed before the order was left, and the screen
        // shows it with two decimals and a dot.
        assertEquals(digitado.getTotalPedido(), retomado.getTotalPedido(), 0.001f);
        assertEquals("28.00", ((TextView) tela.findViewById(R.id.VendaCadastro_tvTotalPedido)).getText().toString());

        // typing goes on in the resumed order and is kept again
        item.setQuantidade(4f);
        // This order is built with the second flag true and no save call, yet it sees quantity 4.
        // So the edit to the resumed item reached the kept copy straight away.
        PedidoVendasExternas denovo = new PedidoVendasExternas(true, true);
        assertEquals(4f, denovo.getPedidoItem(1).getQuantidade(), 0.001f);
    }

    @Test
    public void descartarApagaOPedidoEAbreAConsulta() throws Exception {
        digitarPedido();

        abrirMenuVendas();
        // The negative button discards the kept order.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(PedidoWTF.existePedidoEmDigitacao());
        Intent aberta = shadowOf(mTela).getNextStartedActivity();
        assertEquals(PedidoVendaConsultaView.class.getName(), aberta.getComponent().getClassName());

        // asked again, the menu now opens straight away
        abrirMenuVendas();
        // With nothing left in progress, the gate now grants without asking.
        assertTrue(mConcedido[0]);
    }
}
