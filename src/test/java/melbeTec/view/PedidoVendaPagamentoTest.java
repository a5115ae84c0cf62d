/*
 * Builds a local order for the standard client with 3 units of product A, saves it, and opens the
 * payment screen as a caller does. The screen is started through execute on a host Activity, then
 * built from the Intent that call started. PIX is passed as unsupported, so only three of the four
 * imported payment types get a row. pagar taps a row and types a value in its dialog, and
 * confirmar presses the confirm button. The result callback stores the payment in mResultado,
 * which stays null while the screen refuses to confirm. The tests then check the screen's texts
 * and the caixa_item rows in the local base.
 */
package melbeTec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.syrotix.futuravendasexternas.Control.Venda.PedidoVendasExternas;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Consulta.PedidoAcaoTeste;
import br.com.syrotix.futuravendasexternas.View.Vendas.VendaTeste;
import br.com.syrotix.futuravendasexternas.testsupport.BaseLocalTeste;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.basedados.br.BaseDados;

import melbeTec.bd.pedido.BasePedidoTeste;
import melbeTec.bd.pedido.PedidoDB;
import melbeTec.parcelable.PagamentoParcelable;
import melbeTec.utils.GenericUtils;

/**
 * The PDV payment screen (D4) on a device order of 30.00 (3 x CANETA): the payment types it
 * offers, change written as a cash outflow, and the values it refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidoVendaPagamentoTest {

    private BaseDados mBd;
    private int mPedido;
    private PagamentoParcelable mResultado;
    private PedidoVendaPagamentoView mTela;

    @Before
    public void iniciar() throws Exception {
        mBd = BasePedidoTeste.abrirBase(false);
        // payment types as imported: cash, credit card, invoice, PIX (not supported by the caller)
        BaseLocalTeste.inserir(mBd, "tipo_pagamento", "_id", 1, "descricao", "DINHEIRO", "tipo", 0, "venda_utiliza", "S", "venda_cadastra", "N", "status", 0);
        BaseLocalTeste.inserir(mBd, "tipo_pagamento", "_id", 2, "descricao", "CARTAO CREDITO", "tipo", 2, "venda_utiliza", "S", "venda_cadastra", "N", "status", 0);
        BaseLocalTeste.inserir(mBd, "tipo_pagamento", "_id", 3, "descricao", "FATURA", "tipo", 5, "venda_utiliza", "S", "venda_cadastra", "N", "status", 0);
        // A PIX type exists in the base but is excluded by the list given to execute.
        BaseLocalTeste.inserir(mBd, "tipo_pagamento", "_id", 4, "descricao", "PIX", "tipo", 13, "venda_utiliza", "S", "venda_cadastra", "N", "status", 0);
        PedidoVendasExternas pedido = new PedidoVendasExternas();
        pedido.Novo();
        pedido.setCadastroInteger(BasePedidoTeste.CLIENTE);
        BasePedidoTeste.adicionar(pedido, BasePedidoTeste.PRODUTO_A, 3f);
        PedidoDB.getInstance().Save(pedido);
        // The id is read after Save, then used to open the screen and filter caixa_item.
        mPedido = pedido.getId();

        Activity chamador = Robolectric.buildActivity(Activity.class).setup().get();
        // The types listed here are left off the screen, and the callback keeps only the payment.
        PedidoVendaPagamentoView.execute(chamador, mPedido, new ArrayList<>(Arrays.asList(TiposComum.TipoPgto.PIX)),
                (pagamento, vales, vale) -> mResultado = pagamento);
        // Robolectric does not launch the Intent that execute started, so the screen is built from
        // it here.
        mTela = Robolectric.buildActivity(PedidoVendaPagamentoView.class, shadowOf(chamador).getNextStartedActivity()).setup().get();
        VendaTeste.idle();
    }

    private RecyclerView formas() {
        return mTela.findViewById(R.id.PagamentoFrag_rvItens);
    }

    /** Taps the payment row pTipo and answers its value dialog with pValor. */
    private void pagar(String pTipo, String pValor) {
        // Finds the row whose description text matches the payment type.
        View linha = VendaTeste.linha(formas(), R.id.PagamentoItem_tvDescricao, pTipo);
        // The type is the failure message, so a missing row is named.
        assertNotNull(pTipo, linha);
        linha.performClick();
        VendaTeste.idle();
        PedidoAcaoTeste.campo(VendaTeste.dialogo().getWindow().getDecorView()).setText(pValor);
        VendaTeste.botao(DialogInterface.BUTTON_POSITIVE);
    }

    private String texto(int pId) {
        return ((TextView) mTela.findViewById(pId)).getText().toString();
    }

    private void confirmar() {
        VendaTeste.clicar(mTela.getWindow().getDecorView(), R.id.FragmentHost_btnConfirmar);
    }

    @Test
    public void dinheiroAcimaDoTotalGravaOTroco() {
        // Four types imported, minus PIX, leaves three rows.
        assertEquals(3, formas().getAdapter().getItemCount());
        assertNull(VendaTeste.linha(formas(), R.id.PagamentoItem_tvDescricao, "PIX"));
        assertEquals("R$ " + GenericUtils.formatarValor(30f), texto(R.id.PagamentoFrag_tvTotalPedido));

        // 50 paid on a 30.00 total leaves 20.00 of change and nothing remaining.
        pagar("DINHEIRO", "50");
        assertEquals("R$ " + GenericUtils.formatarValor(20f), texto(R.id.PagamentoFrag_tvTroco));
        assertEquals("R$ " + GenericUtils.formatarValor(0f), texto(R.id.PagamentoFrag_tvRestante));
        confirmar();

        assertTrue(mTela.isFinishing());
        assertNotNull(mResultado);
        // A cash payment that covers the total asks for no account to be created.
        assertFalse(mResultado.isGerarConta());
        // the payment in, the change out, both in cash and on the order
        assertEquals("0 50.00 PGTO. TABLET|1 20.00 TROCO TABLET", BaseLocalTeste.valor(mBd,
                "select group_concat(entrada_saida || ' ' || printf('%.2f', valor) || ' ' || historico, '|') from (select * from caixa_item"
                        + " where fk_pedido = ? and fk_tipo_pagamento = 1 and tipo_pagamento = 0 order by entrada_saida)", String.valueOf(mPedido)));
    }

    @Test
    public void cartaoNaoPassaDoTotal() {
        // A card cannot exceed the total because it gives no change, so the 50 is refused.
        pagar("CARTAO CREDITO", "50");

        assertEquals(mTela.getString(R.string.tipo_pagamento_sem_troco), VendaTeste.mensagem());
        // Nothing is counted as paid after the refusal.
        assertEquals("R$ " + GenericUtils.formatarValor(0f), texto(R.id.PagamentoFrag_tvTotalPago));
    }

    @Test
    public void pagamentoAbaixoDoTotalNaoConfirma() {
        // 10 of 30.00 leaves 20.00 unpaid, so confirming is refused.
        pagar("DINHEIRO", "10");
        confirmar();

        assertEquals(mTela.getString(R.string.valor_pago_informado_invalido), VendaTeste.mensagem());
        assertFalse(mTela.isFinishing());
        assertNull(mResultado);
        // A refused confirmation writes no cash item.
        assertEquals(0, BaseLocalTeste.contar(mBd, "select count(*) from caixa_item"));
    }
}
