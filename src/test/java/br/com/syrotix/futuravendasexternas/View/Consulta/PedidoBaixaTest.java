/*
 * Settles orders through the list's BAIXAR action against a test ERP server. PedidoAcaoTeste sets
 * device parameters, sends an order worth 77.90 and reads the server's tables. Each test sets
 * parameters, sends the order, opens the list and picks the action. Two tests then drive the
 * payment screen built from the intercepted intent and check CAIXA_ITEM, CONTA and CONTA_PARCELA
 * on the server; the third expects a refusal message, and pagar answers one payment row's value
 * dialog.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Vendas.VendaTeste;
import br.com.syrotix.futuravendasexternas.testsupport.BaseLocalTeste;
import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;

import melbeTec.utils.GenericUtils;
import melbeTec.view.PedidoVendaPagamentoView;

/**
 * Settling an order from the list's BAIXAR row action (D3, D4): the PDV path through the payment
 * screen, the ERP stand-in settling it and creating the receivable the app then shows, and the
 * cash-register rule that refuses it.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidoBaixaTest {

    /**
     * Created fresh for each test; its parar turns the settlement and cash settings off before it
     * stops the server.
     */
    private PedidoAcaoTeste t;

    @Before
    public void iniciar() throws Exception {
        t = PedidoAcaoTeste.iniciar("TK740");
    }

    @After
    public void parar() {
        t.parar();
    }

    /** Taps the payment row pTipo and answers its value dialog with pValor, checking the value it suggests. */
    private void pagar(RecyclerView pLista, String pTipo, String pSugerido, String pValor) {
        // Finds the payment row by its description text.
        View linha = VendaTeste.linha(pLista, R.id.PagamentoItem_tvDescricao, pTipo);
        assertNotNull(pTipo, linha);
        linha.performClick();
        VendaTeste.idle();
        // The value field is found by walking the dialog's decor view, because the dialog is built
        // with setView; it must start at pSugerido, the amount still unpaid.
        EditText valor = PedidoAcaoTeste.campo(VendaTeste.dialogo().getWindow().getDecorView());
        assertEquals(pSugerido, valor.getText().toString());
        valor.setText(pValor);
        VendaTeste.botao(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void pedidoBaixadoComDinheiroEFaturaGeraAContaNoServidor() throws Exception {
        // PDV settlement on register 1; the order on terms 30/60 days
        t.parametros("servidor_preferencial", 0, "pedido_baixa_utiliza", "S", "pedido_baixa_tipo", 1, "pedido_baixa_nro_caixa", 1);
        // Payment terms 3 (30/60 days); the server id of the sent order comes back.
        int pedido = t.pedidoEnviado(3);
        PedidoVendaConsultaView lista = PedidoAcaoTeste.abrirLista();

        PedidoAcaoTeste.acao(lista, pedido, R.string.coreb_submenu_baixar);
        // Waits for either the payment screen's intent or a message; if no intent came, the
        // message becomes the failure text.
        BaseTeste.aguardar(() -> shadowOf(lista).peekNextStartedActivity() != null || VendaTeste.mensagem() != null);
        Intent abrir = VendaTeste.proxima(lista);
        assertNotNull(VendaTeste.mensagem(), abrir);
        PedidoVendaPagamentoView pagamento = Robolectric.buildActivity(PedidoVendaPagamentoView.class, abrir).setup().get();
        VendaTeste.idle();

        // 77.90: 20.00 in cash, the rest (suggested) on the invoice
        RecyclerView formas = pagamento.findViewById(R.id.PagamentoFrag_rvItens);
        // 2 x 25.90 + 3 x 8.70 = 77.90; after 20.00 in cash, the invoice row suggests 77.90 -
        // 20.00 = 57.90.
        pagar(formas, "DINHEIRO", "77.90", "20.00");
        pagar(formas, "FATURA", "57.90", "57.90");
        assertEquals("R$ " + GenericUtils.formatarValor(77.90f), ((TextView) pagamento.findViewById(R.id.PagamentoFrag_tvTotalPago)).getText().toString());
        VendaTeste.clicar(pagamento.getWindow().getDecorView(), R.id.FragmentHost_btnConfirmar);
        // After confirming, the charge type is picked, and a second list is awaited before "BANCO"
        // is chosen from it.
        VendaTeste.escolher(pagamento.getString(R.string.cobranca_tipo_carteira));
        PedidoAcaoTeste.aguardarEscolha();
        VendaTeste.escolher("BANCO");
        assertTrue(pagamento.isFinishing());
        BaseTeste.aguardar(() -> VendaTeste.mensagem() != null);

        // the stand-in settled the order with both payments and holds the receivable of the invoice part
        assertEquals("2", t.valorServidor("select STATUS from PEDIDO where ID = " + pedido));
        // Two CAIXA_ITEM rows: 20.00 + 57.90 = 77.90.
        assertEquals("2 77.90", t.valorServidor("select count(*) || ' ' || cast(sum(VALOR) as numeric(15,2)) from CAIXA_ITEM where FK_PEDIDO = " + pedido));
        assertEquals("10 2 3 57.90", t.valorServidor("select FK_CADASTRO || ' ' || FK_CONTA_CORRENTE || ' ' || FK_FATURA_PRAZO || ' ' || VALOR_TOTAL"
                + " from CONTA where FK_PEDIDO = " + pedido));
        // 57.90 splits into two installments of 28.95, due 30 and 60 days from today; list(...,
        // '|') joins them in installment order.
        assertEquals("1 28.95 30|2 28.95 60", t.valorServidor("select list(P.NRO_PARCELA || ' ' || P.VALOR_PARCELA || ' '"
                + " || (P.DATA_VENCIMENTO - current_date), '|') from (select * from CONTA_PARCELA order by NRO_PARCELA) P"
                + " inner join CONTA C on (C.ID = P.FK_CONTA) where C.FK_PEDIDO = " + pedido));
        // The local base holds both cash rows as well.
        assertEquals(2, BaseLocalTeste.contar(t.bd, "select count(*) from caixa_item where fk_pedido = ?", String.valueOf(pedido)));

        // which the app shows, and then offers to print the order
        String conta = VendaTeste.mensagem();
        String documento = t.valorServidor("select DOCUMENTO from CONTA where FK_PEDIDO = " + pedido);
        assertTrue(conta, conta.contains(documento));
        // (?s) lets . cross line breaks, and [.,] accepts either decimal separator.
        assertTrue(conta, conta.matches("(?s).*57[.,]90.*1 - .* - R\\$ 28[.,]95.*2 - .* - R\\$ 28[.,]95.*"));
        VendaTeste.botao(DialogInterface.BUTTON_POSITIVE);
        // Confirming the message leads on to the print dialog, which the test waits for.
        BaseTeste.aguardar(() -> VendaTeste.dialogo() != null && VendaTeste.dialogo().findViewById(R.id.DialogPedidoImpressao_Ok) != null);
    }

    @Test
    public void pedidoPagoComCreditoDeTrocaECartaoDoServidor() throws Exception {
        t.parametros("servidor_preferencial", 0, "pedido_baixa_utiliza", "S", "pedido_baixa_tipo", 1, "pedido_baixa_nro_caixa", 1);
        // the credit card asks for the card; exchange credit is a payment type of this device
        BaseLocalTeste.inserir(t.bd, "tipo_pagamento", "_id", 4, "descricao", "TROCA", "tipo", 7, "venda_utiliza", "S", "venda_cadastra", "N", "status", 0);
        t.bd.setReplicacao(false);
        t.bd.execRawSQL("update tipo_pagamento set venda_cadastra = 'S' where _id = 2");
        t.bd.setReplicacao(true);
        int pedido = t.pedidoEnviado(null);
        PedidoVendaConsultaView lista = PedidoAcaoTeste.abrirLista();
        PedidoAcaoTeste.acao(lista, pedido, R.string.coreb_submenu_baixar);
        BaseTeste.aguardar(() -> shadowOf(lista).peekNextStartedActivity() != null || VendaTeste.mensagem() != null);
        PedidoVendaPagamentoView pagamento = Robolectric.buildActivity(PedidoVendaPagamentoView.class, VendaTeste.proxima(lista)).setup().get();
        VendaTeste.idle();
        RecyclerView formas = pagamento.findViewById(R.id.PagamentoFrag_rvItens);

        // the client's settled return (order 2, 25.90) as credit, the rest on the VISA card
        VendaTeste.linha(formas, R.id.PagamentoItem_tvDescricao, "TROCA").performClick();
        PedidoAcaoTeste.aguardarEscolha();
        // The return is chosen by its formatted text, with order 2 and 25.90.
        VendaTeste.escolher(pagamento.getString(R.string.pedido_troca_devolucao_item, "2", "25.90"));
        // 77.90 - 25.90 = 52.00 is left for the card.
        pagar(formas, "CARTAO CREDITO", "52.00", "52.00");
        PedidoAcaoTeste.aguardarEscolha();
        VendaTeste.escolher("VISA CREDITO");
        VendaTeste.clicar(pagamento.getWindow().getDecorView(), R.id.FragmentHost_btnConfirmar);
        BaseTeste.aguardar(() -> VendaTeste.dialogo() != null && VendaTeste.dialogo().findViewById(R.id.DialogPedidoImpressao_Ok) != null
                || VendaTeste.mensagem() != null);

        // The order is at STATUS 2 and linked to return order 2.
        assertEquals("2 2", t.valorServidor("select STATUS || ' ' || FK_PEDIDO_TROCA_DEVOLUCAO from PEDIDO where ID = " + pedido));
        // Ordered by VALOR: type 4 for 25.90 with no card, then type 2 for 52.00 on card 1.
        assertEquals("4 25.90 -|2 52.00 1", t.valorServidor("select list(FK_TIPO_PAGAMENTO || ' ' || cast(VALOR as numeric(15,2)) || ' '"
                + " || coalesce(FK_CARTAO, '-'), '|') from (select * from CAIXA_ITEM where FK_PEDIDO = " + pedido + " order by VALOR)"));
        // There is no receivable, because no part of the order went on an invoice.
        assertNull(t.valorServidor("select ID from CONTA where FK_PEDIDO = " + pedido));
    }

    @Test
    public void baixaComControleDeCaixaRecusadaSemCaixaAberto() throws Exception {
        // Cash control is on and multi_empresa is off, and no register is ever opened.
        t.parametros("pedido_baixa_utiliza", "S", "pedido_baixa_tipo", 2, "controle_caixa", "S", "multi_empresa", "N");
        int pedido = t.pedidoEnviado(null);
        PedidoVendaConsultaView lista = PedidoAcaoTeste.abrirLista();

        PedidoAcaoTeste.acao(lista, pedido, R.string.coreb_submenu_baixar);

        // The action stops at this message: no payment screen starts, and the server order keeps
        // STATUS 1, where the settled orders reached 2.
        assertEquals(lista.getString(R.string.baixa_pedido_sem_caixa_aberto), VendaTeste.mensagem());
        assertNull(shadowOf(lista).peekNextStartedActivity());
        assertEquals("1", t.valorServidor("select STATUS from PEDIDO where ID = " + pedido));
    }
}
