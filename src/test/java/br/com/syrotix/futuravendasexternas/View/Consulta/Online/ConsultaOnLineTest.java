/*
 * Drives the client's online query screens under Robolectric and checks what they list and total
 * after each test inserts rows over JDBC. A test seeds rows through mSessao.conectar(). It then
 * opens a query, either from a button on the client's summary tab (abrirDoResumo) or from a
 * hand-built intent, and polls with ClientesSessaoTeste.aguardar until registros reports the
 * expected count. linhas forces a layout so rows exist as child views before their text is read.
 * Filters go through the menu's dialog, and the settled-accounts test ends by reading the e-mail
 * attachment the screen produces.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Scanner;

import br.com.syrotix.futuravendasexternas.Fragment.Cadastro.ClientesCadastroResumoFrag;
import br.com.syrotix.futuravendasexternas.Fragment.Cadastro.ConsultaOnLineItemView;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Cadastro.ClientesCadastroView;
import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ClientesSessaoTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ClientesTelas;
import br.com.syrotix.lib.tipo.TiposComum;
import futura.android.consulta.online.br.ConsultaOnLineParametros;

/** The online queries of a client (ConsultaOnLineView), opened from the client's summary tab. */
@RunWith(RobolectricTestRunner.class)
public class ConsultaOnLineTest {

    /**
     * Session created in iniciar and stopped in parar around every test; each insert and each
     * screen of a test works on its database.
     */
    private ClientesSessaoTeste mSessao;

    @Before
    public void iniciar() throws Exception {
        // The token TK320 picks the session; the tests' inserts add to its seed data, such as the
        // open installment PED1/1 of client 10, which the screens show under MERCADO BOM PRECO.
        mSessao = ClientesSessaoTeste.iniciar("TK320");
    }

    @After
    public void parar() throws Exception {
        mSessao.parar();
        BaseTeste.esquecerRaizesFileProvider();
    }

    /** The list, the row of client pFantasia, its form (summary tab), then the action pAcao. */
    private ConsultaOnLineView abrirDoResumo(String pFantasia, int pAcao) {
        // Opens the client's form by trade name, since the query buttons sit on its
        // ClientesCadastroResumoFrag.
        ClientesCadastroView vCliente = ClientesTelas.abrirCliente(pFantasia);
        ClientesTelas.fragmento(vCliente, ClientesCadastroResumoFrag.class).getView().findViewById(pAcao).performClick();
        // Robolectric does not launch a started activity, so the intent is taken from the shadow
        // and the screen is built from it with setup(); the screen thus receives exactly the
        // extras the summary button sent.
        Intent vConsulta = shadowOf(vCliente).getNextStartedActivity();
        assertEquals(ConsultaOnLineView.class.getName(), vConsulta.getComponent().getClassName());
        ConsultaOnLineView vTela = Robolectric.buildActivity(ConsultaOnLineView.class, vConsulta).setup().get();
        ClientesTelas.idle();
        return vTela;
    }

    private static RecyclerView linhas(ConsultaOnLineView pTela) {
        // Under Robolectric a RecyclerView has no child views until it is measured and laid out,
        // so getChildAt would return null; the fixed 480 by 800 box gives room for the rows the
        // tests read.
        RecyclerView vLinhas = pTela.findViewById(R.id.CnsOnline_RecyclerView);
        vLinhas.measure(0, 0);
        vLinhas.layout(0, 0, 480, 800);
        return vLinhas;
    }

    /**
     * Besides the seed's open installment of client 10 (PED1/1, 77.70): an account of two
     * installments, the first paid, the second paid in part.
     */
    private void inserirContaEmDuasParcelas() throws Exception {
        // Account 2 of client 10 totals 200, with 130 paid and a balance of 70: NF20/1 (100, paid
        // in full) and NF20/2 (100, 30 paid, 70 open), so the open list shows NF20/2 and the
        // settled list shows NF20/1.
        try (Connection vBanco = mSessao.conectar()) {
            vBanco.createStatement().executeUpdate("INSERT INTO CONTA (ID, FK_EMPRESA, FK_CADASTRO, DOCUMENTO, DATA_EMISSAO, ORIGEM,"
                    + " STATUS, VALOR_TOTAL, TOTAL_PAGO, SALDO) VALUES (2, 1, 10, 'NF20', '2024-03-01', 0, 0, 200, 130, 70)");
            vBanco.createStatement().executeUpdate("INSERT INTO CONTA_PARCELA (ID, FK_CONTA, DOCUMENTO, NRO_PARCELA, DATA_VENCIMENTO,"
                    + " VALOR_PARCELA, VALOR_PAGO) VALUES (2, 2, 'NF20/1', 1, '2024-03-31', 100, 100)");
            vBanco.createStatement().executeUpdate("INSERT INTO CONTA_PARCELA (ID, FK_CONTA, DOCUMENTO, NRO_PARCELA, DATA_VENCIMENTO,"
                    + " VALOR_PARCELA, VALOR_PAGO) VALUES (3, 2, 'NF20/2', 2, '2024-04-30', 100, 30)");
        }
    }

    /** Rows received so far, without the progress row of a page still coming. */
    private static int registros(ConsultaOnLineView pTela) {
        int vRegistros = 0;
        // Counts the non-null entries of getRegistroTotais, the rows the controller holds so far.
        for (Object vLinha : pTela.getControle().getRegistroTotais())
            if (vLinha != null)
                vRegistros++;
        // A null entry marks a page still loading; returning -1 then keeps every aguardar(... ==
        // n) waiting, so a count is never taken in the middle of a page.
        return pTela.getControle().getRegistroTotais().contains(null) ? -1 : vRegistros;
    }

    @Test
    public void ultimasVendasDoClientePaginadas() throws Exception {
        // 60 settled sales of client 10 in the last 60 days (the seed's are older), 1.00 to 60.00
        try (Connection vBanco = mSessao.conectar();
             PreparedStatement vPedido = vBanco.prepareStatement("INSERT INTO PEDIDO (ID, FK_EMPRESA, FK_TIPO_PEDIDO, FK_CADASTRO,"
                     + " FK_VENDEDOR, NRO_PEDIDO, ORIGEM, STATUS, SITUACAO, DATA_EMISSAO, DATA_HORA_FECHAMENTO, TOTAL_PRODUTO, TOTAL_PEDIDO)"
                     + " VALUES (?, 1, 1, 10, 2, ?, 8, 2, 0, ?, ?, ?, ?)")) {
            // Orders 101 to 160, each with NRO_PEDIDO equal to its id and a total of i, so the
            // totals add up to 1 + ... + 60 = 1830.
            for (int i = 1; i <= 60; i++) {
                vPedido.setInt(1, 100 + i);
                vPedido.setString(2, String.valueOf(100 + i));
                // i % 50 keeps every closing within the last 49 days: i = 50 closes today, which
                // makes 150 the newest, while i = 1 and i = 51 both close one day ago.
                LocalDateTime vFechamento = LocalDate.now().minusDays(i % 50).atTime(12, 0);
                vPedido.setDate(3, java.sql.Date.valueOf(vFechamento.toLocalDate()));
                vPedido.setTimestamp(4, Timestamp.valueOf(vFechamento));
                vPedido.setInt(5, i);
                vPedido.setInt(6, i);
                vPedido.executeUpdate();
            }
        }
        ConsultaOnLineView vTela = abrirDoResumo("MERCADO BOM PRECO", R.id.ClientesResumo_UltimasVendas);

        // The first page holds 50 of the 60 orders.
        ClientesSessaoTeste.aguardar(() -> registros(vTela) == 50);
        RecyclerView vLinhas = linhas(vTela);
        assertEquals("MERCADO BOM PRECO", ClientesTelas.texto(vLinhas.getChildAt(0), R.id.ConsultaOnlineLayoutVendas_tvCliente));
        assertEquals("150", ClientesTelas.texto(vLinhas.getChildAt(0), R.id.ConsultaOnlineLayoutVendas_tvNroPedido)); // newest first
        // The header already reads 1830.00 with only 50 rows loaded, so it totals all 60 orders
        // and not just the page.
        assertEquals("1830.00", ClientesTelas.texto(vTela.findViewById(R.id.CnsOnline_lyTotais), R.id.ConsultaOnlineLayoutVendasTotais_tvValorTotal));

        // scrolling to the end asks for the next page
        vLinhas.scrollToPosition(49);
        // Lays the list out again, because the scroll only takes effect on layout; that is where
        // the row at position 49 gets bound.
        linhas(vTela);
        // Once the 10 orders of the second page arrive there are 60 rows and no progress entry,
        // and the total is unchanged.
        ClientesSessaoTeste.aguardar(() -> registros(vTela) == 60);
        assertEquals("1830.00", ClientesTelas.texto(vTela.findViewById(R.id.CnsOnline_lyTotais), R.id.ConsultaOnlineLayoutVendasTotais_tvValorTotal));
    }

    @Test
    public void vendaAbreSeusItens() throws Exception {
        // Order 201 closes today at 09:30 with two items: sequence 1 (product 102, 4 x 8.70) and
        // sequence 2 (product 103, 1.255 x 6.15).
        try (Connection vBanco = mSessao.conectar();
             PreparedStatement vPedido = vBanco.prepareStatement("INSERT INTO PEDIDO (ID, FK_EMPRESA, FK_TIPO_PEDIDO, FK_CADASTRO,"
                     + " FK_VENDEDOR, NRO_PEDIDO, ORIGEM, STATUS, SITUACAO, DATA_EMISSAO, DATA_HORA_FECHAMENTO, TOTAL_PRODUTO, TOTAL_PEDIDO)"
                     + " VALUES (201, 1, 1, 10, 2, '201', 8, 2, 0, ?, ?, 60.60, 60.60)")) {
            vPedido.setDate(1, java.sql.Date.valueOf(LocalDate.now()));
            vPedido.setTimestamp(2, Timestamp.valueOf(LocalDate.now().atTime(9, 30)));
            vPedido.executeUpdate();
            vBanco.createStatement().executeUpdate("INSERT INTO PEDIDO_ITEM (ID, FK_PEDIDO, FK_PRODUTO, FK_TABELA_PRECO, SEQUENCIA,"
                    + " VALOR_UNITARIO, QUANTIDADE) VALUES (201, 201, 102, 1, 1, 8.70, 4)");
            vBanco.createStatement().executeUpdate("INSERT INTO PEDIDO_ITEM (ID, FK_PEDIDO, FK_PRODUTO, FK_TABELA_PRECO, SEQUENCIA,"
                    + " VALOR_UNITARIO, QUANTIDADE) VALUES (202, 201, 103, 1, 2, 6.15, 1.255)");
        }
        ConsultaOnLineView vVendas = abrirDoResumo("MERCADO BOM PRECO", R.id.ClientesResumo_UltimasVendas);
        ClientesSessaoTeste.aguardar(() -> registros(vVendas) == 1);
        // The only sale row is clicked, and the item screen it starts is intercepted the same way
        // as in abrirDoResumo.
        linhas(vVendas).getChildAt(0).performClick();

        Intent vItens = shadowOf(vVendas).getNextStartedActivity();
        assertEquals(ConsultaOnLineItemView.class.getName(), vItens.getComponent().getClassName());
        // ConsultaOnLineItemView is held as a ConsultaOnLineView, so registros and linhas work on
        // it unchanged.
        ConsultaOnLineView vTela = Robolectric.buildActivity(ConsultaOnLineItemView.class, vItens).setup().get();
        ClientesSessaoTeste.aguardar(() -> registros(vTela) == 2);
        RecyclerView vLinhas = linhas(vTela);
        assertEquals("FEIJAO CARIOCA 1KG", ClientesTelas.texto(vLinhas.getChildAt(0), R.id.ConsultaOnlineLayoutVendasItem_tvDescricao));
        assertEquals("REFRIGERANTE COLA 2L", ClientesTelas.texto(vLinhas.getChildAt(1), R.id.ConsultaOnlineLayoutVendasItem_tvDescricao));
        // quantities keep every decimal the server sent, and at least two
        assertEquals("4.00 1.255", ClientesTelas.texto(vLinhas.getChildAt(0), R.id.ConsultaOnlineLayoutVendasItem_tvQuantidade)
                + " " + ClientesTelas.texto(vLinhas.getChildAt(1), R.id.ConsultaOnlineLayoutVendasItem_tvQuantidade));
        // The item screen's header shows the order number, 201.
        assertEquals("201", ClientesTelas.texto(vTela.findViewById(R.id.CnsOnline_lyTotais), R.id.ConsultaOnlineLayoutVendasItemTotais_tvNroPedido));
    }

    @Test
    public void pendenciasFinanceirasDoCliente() throws Exception {
        inserirContaEmDuasParcelas();
        ConsultaOnLineView vTela = abrirDoResumo("MERCADO BOM PRECO", R.id.ClientesResumo_PendenciasFinanceiras);

        // Two open rows: the seed's PED1/1 and NF20/2; NF20/1 is paid in full and left out.
        ClientesSessaoTeste.aguardar(() -> registros(vTela) == 2);
        RecyclerView vLinhas = linhas(vTela);
        assertEquals("PED1/1 77.70", ClientesTelas.texto(vLinhas.getChildAt(0), R.id.ConsultaOnlineLayoutContasAbertas_tvDocumento)
                + " " + ClientesTelas.texto(vLinhas.getChildAt(0), R.id.ConsultaOnlineLayoutContasAbertas_tvTotalParcela));
        // NF20/2 shows its open part, 100 - 30 = 70.00.
        assertEquals("NF20/2 70.00", ClientesTelas.texto(vLinhas.getChildAt(1), R.id.ConsultaOnlineLayoutContasAbertas_tvDocumento)
                + " " + ClientesTelas.texto(vLinhas.getChildAt(1), R.id.ConsultaOnlineLayoutContasAbertas_tvTotalParcela));
        // The header adds the open parts: 77.70 + 70.00 = 147.70.
        assertEquals("147.70", ClientesTelas.texto(vTela.findViewById(R.id.CnsOnline_lyTotais), R.id.ConsultaOnlineLayoutContasTotais_tvValorTotal));
    }

    @Test
    public void parcelaDeContaAPagarSomaATaxaComoALista() throws Exception {
        // a payable (origin 1): 100, fee 3, 50 paid; the open-accounts list counts 100 + 3 - 50
        try (Connection vBanco = mSessao.conectar()) {
            // Account 3 has ORIGEM 1, a total of 103 (100 plus a fee of 3), 50 paid and a balance
            // of 53.
            vBanco.createStatement().executeUpdate("INSERT INTO CONTA (ID, FK_EMPRESA, FK_CADASTRO, DOCUMENTO, DATA_EMISSAO, ORIGEM,"
                    + " STATUS, VALOR_TOTAL, TOTAL_PAGO, SALDO) VALUES (3, 1, 10, 'NF30', '2024-03-01', 1, 0, 103, 50, 53)");
            vBanco.createStatement().executeUpdate("INSERT INTO CONTA_PARCELA (ID, FK_CONTA, DOCUMENTO, NRO_PARCELA, DATA_VENCIMENTO,"
                    + " VALOR_PARCELA, TAXA_FINANCEIRA, VALOR_PAGO) VALUES (4, 3, 'NF30/1', 1, '2024-03-31', 100, 3, 50)");
        }
        // the account's installments, opened as the list's row opens them
        ConsultaOnLineParametros vItem = new ConsultaOnlineContasAbertas(TiposComum.ContaOrigem.PAGAR).getItem();
        // Every "?" in the where clause becomes the account id 3, the value a row of the list
        // would supply.
        vItem.setWhere(vItem.getWhere().replace("?", "3"));
        vItem.setPreConfig("item_");
        // PopulaBundle copies the parameters into the extras; the intent also carries
        // CONSULTA_TIPO ITEM alongside them.
        Bundle vDados = new Bundle();
        vItem.PopulaBundle(vDados);
        Intent vItens = new Intent(RuntimeEnvironment.getApplication(), ConsultaOnLineItemView.class).putExtras(vDados)
                .putExtra(ConsultaOnLineView.CONSULTA_TIPO, ConsultaOnLineView.ConsultaOnlineTipo.ITEM);
        ConsultaOnLineView vTela = Robolectric.buildActivity(ConsultaOnLineItemView.class, vItens).setup().get();

        ClientesSessaoTeste.aguardar(() -> registros(vTela) == 1);
        // 100 + 3 - 50 = 53.00, the same balance the open-accounts list counts for this
        // installment.
        assertEquals("53.00", ClientesTelas.texto(linhas(vTela).getChildAt(0), R.id.ConsultaOnlineLayoutContasAbertasItem_tvSaldo));
    }

    @Test
    public void filtroDasVendasPeloPeriodo() throws Exception {
        // sales of client 10 closed 3, 20 and 40 days ago
        try (Connection vBanco = mSessao.conectar();
             PreparedStatement vPedido = vBanco.prepareStatement("INSERT INTO PEDIDO (ID, FK_EMPRESA, FK_TIPO_PEDIDO, FK_CADASTRO,"
                     + " FK_VENDEDOR, NRO_PEDIDO, ORIGEM, STATUS, SITUACAO, DATA_EMISSAO, DATA_HORA_FECHAMENTO, TOTAL_PRODUTO, TOTAL_PEDIDO)"
                     + " VALUES (?, 1, 1, 10, 2, ?, 8, 2, 0, ?, ?, 10, 10)")) {
            // Orders 303, 320 and 340 (id and number are 300 plus the days ago), each totalling
            // 10.
            for (int vDias : new int[]{3, 20, 40}) {
                vPedido.setInt(1, 300 + vDias);
                vPedido.setString(2, String.valueOf(300 + vDias));
                vPedido.setDate(3, java.sql.Date.valueOf(LocalDate.now().minusDays(vDias)));
                vPedido.setTimestamp(4, Timestamp.valueOf(LocalDate.now().minusDays(vDias).atTime(10, 0)));
                vPedido.executeUpdate();
            }
        }
        ConsultaOnLineView vTela = abrirDoResumo("MERCADO BOM PRECO", R.id.ClientesResumo_UltimasVendas);
        // With no filter yet, all three are listed.
        ClientesSessaoTeste.aguardar(() -> registros(vTela) == 3);

        ClientesTelas.menu(vTela, R.id.menu_consulta_filtro);
        android.app.Dialog vFiltros = ShadowDialog.getLatestDialog();
        // The filter dialog names the client; the period spinner is set by the PeriodoTipo
        // ordinal, so its entries must follow that enum's order.
        assertEquals("MERCADO BOM PRECO", ClientesTelas.texto(vFiltros.getWindow().getDecorView(), R.id.DialogConsultaOnlineVenda_tvCliente));
        ((Spinner) vFiltros.findViewById(R.id.DialogConsultaOnlineVenda_spPeriodo)).setSelection(ConsultaOnlineVendasControle.PeriodoTipo.DIAS_07.ordinal());
        vFiltros.findViewById(R.id.DialogFiltros_btnFiltrar).performClick();
        ClientesTelas.idle();

        // Only order 303, closed 3 days ago, falls within 7 days.
        ClientesSessaoTeste.aguardar(() -> registros(vTela) == 1);
        assertEquals("303", ClientesTelas.texto(linhas(vTela).getChildAt(0), R.id.ConsultaOnlineLayoutVendas_tvNroPedido));
    }

    @Test
    public void filtroDasContasLiquidadas() throws Exception {
        // Starts from the same two open rows as pendenciasFinanceirasDoCliente.
        inserirContaEmDuasParcelas();
        ConsultaOnLineView vTela = abrirDoResumo("MERCADO BOM PRECO", R.id.ClientesResumo_PendenciasFinanceiras);
        ClientesSessaoTeste.aguardar(() -> registros(vTela) == 2);

        ClientesTelas.menu(vTela, R.id.menu_consulta_filtro);
        android.app.Dialog vFiltros = ShadowDialog.getLatestDialog();
        ((Spinner) vFiltros.findViewById(R.id.DialogConsultaOnlineContas_spTipo)).setSelection(ConsultaOnlineContasControle.ConsultaTipo.LIQUIDADAS.ordinal());
        vFiltros.findViewById(R.id.DialogFiltros_btnFiltrar).performClick();
        ClientesTelas.idle();

        // NF20/1 is the only installment paid in full; NF20/2, with 30 of 100 paid, stays out.
        ClientesSessaoTeste.aguardar(() -> registros(vTela) == 1);
        assertEquals("NF20/1", ClientesTelas.texto(linhas(vTela).getChildAt(0), R.id.ConsultaOnlineLayoutContasLiquidadas_tvDocumento));
        assertEquals("100.00", ClientesTelas.texto(linhas(vTela).getChildAt(0), R.id.ConsultaOnlineLayoutContasLiquidadas_tvValorPago));
        // the header total follows the settled query's own total column
        ClientesSessaoTeste.aguardar(() -> !ClientesTelas.texto(vTela.findViewById(R.id.CnsOnline_lyTotais), R.id.ConsultaOnlineLayoutContasTotais_tvValorTotal).isEmpty());
        // The total can be filled after the rows, which is why the test waits for non-empty text
        // first; 100.00 is the amount paid on NF20/1.
        assertEquals("100.00", ClientesTelas.texto(vTela.findViewById(R.id.CnsOnline_lyTotais), R.id.ConsultaOnlineLayoutContasTotais_tvValorTotal));

        // the e-mail holds the settled query's rows and total
        ClientesTelas.menu(vTela, R.id.menu_consulta_email_send);
        // The menu starts a chooser, so the send intent travels in its EXTRA_INTENT, and that
        // intent's EXTRA_STREAM is the attachment's content Uri.
        Intent vEmail = shadowOf(vTela).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The "\\A" delimiter makes next() return the whole stream as one string; that HTML is
        // also the assertion message, so a failure prints it.
        try (Scanner vAnexo = new Scanner(vTela.getContentResolver().openInputStream(vEmail.getParcelableExtra(Intent.EXTRA_STREAM))).useDelimiter("\\A")) {
            String vHtml = vAnexo.next();
            assertTrue(vHtml, vHtml.contains("NF20/1") && vHtml.contains("100.00"));
        }
    }
}
