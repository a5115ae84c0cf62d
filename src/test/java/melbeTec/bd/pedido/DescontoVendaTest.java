/*
 * Exercises the sale discount rules on a base built by BasePedidoTeste. Typed discounts are
 * checked by ValidaDesconto against the seller's flex limit or the product's maximum. Promotions
 * in pedido_desconto are applied to items by the order's calculation and removed once they no
 * longer hold. Orders are built as the screen builds them, adding one item at a time and waiting
 * for the background calculation after each; promotion rows are written straight into
 * pedido_desconto. Expected values come from the base's prices: 10 retail and 8 wholesale for
 * product 10, and 5 and 4 for product 20.
 */
package melbeTec.bd.pedido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import br.com.syrotix.futuravendasexternas.Control.Venda.PedidoVendasExternas;
import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.BaseDados;

import melbeTec.geral.ValidaDesconto;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.pedido.Pedido;
import melbeTec.model.pedido.PedidoItem;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The discount rules of a sale: the limits ValidaDesconto puts on typed discounts (the flex
 * dialogs and the order's own rules on save) and the promotions of pedido_desconto that the
 * order's calculation applies to its items and takes back.
 */
@RunWith(RobolectricTestRunner.class)
public class DescontoVendaTest {

    /**
     * Values of pedido_desconto.status are stored as text; these tests treat "0" as active and "1"
     * as inactive.
     */
    private static final String ATIVO = "0", INATIVO = "1";

    private static PedidoItem item(Pedido pPedido, int pProduto, float pQuantidade) throws Exception {
        PedidoItem item = new PedidoItem();
        item.Novo();
        // The item takes the order's price table before its product and quantity are set, then it
        // is added and the test waits, so the asserts see it after the order's calculation.
        item.setTabelaPrecoInteger(pPedido.getTabelaPrecoInteger());
        item.setProdutoInteger(pProduto);
        item.setQuantidade(pQuantidade);
        pPedido.AddItem(item);
        esperarCalculo(pPedido);
        return item;
    }

    private static PedidoVendasExternas pedido() throws Exception {
        PedidoVendasExternas pedido = new PedidoVendasExternas();
        pedido.Novo();
        pedido.setCadastroInteger(BasePedidoTeste.CLIENTE);
        return pedido;
    }

    /** AddItem recalculates on its own thread; the screen waits for onCalculoFinished. */
    private static void esperarCalculo(Pedido pPedido) throws InterruptedException {
        // Polls every 10 ms while the calculation runs and gives up silently after 10 seconds; a
        // timeout is not a failure here, because the later asserts catch it.
        for (long fim = System.currentTimeMillis() + 10000; pPedido.isCalculoRunning() && System.currentTimeMillis() < fim; )
            Thread.sleep(10);
        // Runs the tasks still pending on Robolectric's main looper, so any work the calculation
        // left there is done before the test reads the order.
        ShadowLooper.idleMainLooper();
    }

    private static String mensagem(int pId) {
        return ApplicationContext.get().getString(pId);
    }

    private static void promocao(int pId, ParametrosTipos.PedidoDescontoTipo pTipo, Integer pProduto, String pStatus, Object... pCampos) {
        // Lays the row out as name/value pairs for BasePedidoTeste.linha: four fixed pairs filling
        // eight slots, then the caller's extra pairs. A null pProduto is written as SQL NULL, as
        // the order-wide table swap uses.
        Object[] linha = new Object[8 + pCampos.length];
        Object[] base = {"_id", pId, "tipo", pTipo.ordinal(), "fk_produto", pProduto, "status", pStatus};
        System.arraycopy(base, 0, linha, 0, 8);
        System.arraycopy(pCampos, 0, linha, 8, pCampos.length);
        BasePedidoTeste.linha("pedido_desconto", linha);
    }

    // Limits ----------------------------------------------------------------------------------

    /** Flex, limit by seller (5%): the order's 5% of 95.10 as it rounds it (4.76) is saved, a cent more is refused with its message. */
    @Test
    public void descontoDoPedidoDentroDoLimiteGravaAcimaRecusa() throws Exception {
        BaseDados bd = BasePedidoTeste.abrirBase(true);
        // Lowers the seller's flex limit from the base's 10% to 5%, so the order's own discount is
        // bound by 5%.
        bd.execRawSQL("update cadastro set desconto_flex_maximo = 5 where _id = " + BasePedidoTeste.VENDEDOR);
        PedidoVendasExternas pedido = pedido();
        // 9.51 units at 10 make 95.10; 5% of that is 4.755, which the order keeps as 4.76.
        item(pedido, BasePedidoTeste.PRODUTO_A, 9.51f);
        pedido.setTotalDescontoPercentual(5f);
        PedidoDB.getInstance().Save(pedido);

        // 4.77 is about 5.016% of 95.10, one cent over the limit, so this save must throw.
        pedido.setTotalDesconto(4.77f);
        try {
            PedidoDB.getInstance().Save(pedido);
            fail("desconto acima de 5% gravado");
        } catch (Exception e) {
            assertEquals(mensagem(R.string.desconto_acima_permitido), e.getMessage());
        }
        // The row still holds the first save: 95.10 - 4.76 = 90.34, so the refused save changed
        // nothing.
        Cursor c = bd.select("select total_desconto, total_pedido from pedido where _id = ?", new String[]{String.valueOf(pedido.getId())});
        assertEquals(4.76f, c.getFloat(0), 0.001f);
        assertEquals(90.34f, c.getFloat(1), 0.001f);
        c.close();

        // the flex total dialog applies the same rule before closing
        try {
            ValidaDesconto.validarDesconto(pedido, pedido.getTotalDesconto());
            fail();
        } catch (Exception e) {
            assertEquals(mensagem(R.string.desconto_acima_permitido), e.getMessage());
        }
    }

    /** Flex item discount (unit flex dialog): the seller's 10% holds; more than the item's total is invalid. */
    @Test
    public void descontoFlexDoItemRespeitaOVendedor() throws Exception {
        BasePedidoTeste.abrirBase(true);
        // Two units of product 10 at 10 give an item total of 20 for the limits below.
        PedidoItem item = item(pedido(), BasePedidoTeste.PRODUTO_A, 2);

        // 10% equals the seller's flex limit in the base, so no exception is thrown.
        item.setDescontoPercentual(10f);
        ValidaDesconto.validarValoreDescontoFlexItem(item);

        item.setDescontoPercentual(12f);
        try {
            ValidaDesconto.validarValoreDescontoFlexItem(item);
            fail("12% aceito");
        } catch (Exception e) {
            assertEquals(mensagem(R.string.desconto_acima_permitido), e.getMessage());
        }

        // 25 exceeds the item's total of 20, which raises a different error from going over the
        // limit.
        item.setDescontoValor(25f);
        try {
            ValidaDesconto.validarValoreDescontoFlexItem(item);
            fail("desconto maior que o item aceito");
        } catch (Exception e) {
            assertEquals(mensagem(R.string.pedido_item_desconto_invalido), e.getMessage());
        }
    }

    /** Without flex the item discount of the catalogue sale is bound by the product's maximum (15%). */
    @Test
    public void descontoDoItemSemFlexRespeitaOProduto() throws Exception {
        BasePedidoTeste.abrirBase(false);
        PedidoItem item = item(pedido(), BasePedidoTeste.PRODUTO_A, 2);

        // 15% is exactly the product's desconto_maximo and passes; 16% is one point over.
        item.setDescontoPercentual(15f);
        ValidaDesconto.validarDescontoItem(item);

        item.setDescontoPercentual(16f);
        try {
            ValidaDesconto.validarDescontoItem(item);
            fail("16% aceito");
        } catch (Exception e) {
            assertEquals(mensagem(R.string.desconto_acima_permitido), e.getMessage());
        }
    }

    // Promotions --------------------------------------------------------------------------------

    /** "Above X units, Y% off" comes in when the quantity reaches X, is saved with the item, and goes away below it. */
    @Test
    public void promocaoAplicadaAoItemEDesfeitaQuandoNaoValeMais() throws Exception {
        BaseDados bd = BasePedidoTeste.abrirBase(false);
        // Promotion 7 gives 20% off product 20 when more than 5 units are bought.
        promocao(7, ParametrosTipos.PedidoDescontoTipo.AcimaXDescontoY, BasePedidoTeste.PRODUTO_B, ATIVO,
                "acimax_quantidade", 5, "acimax_desconto", 20f);
        PedidoVendasExternas pedido = pedido();
        // Two units are below the threshold, so no discount comes in.
        PedidoItem item = item(pedido, BasePedidoTeste.PRODUTO_B, 2);
        assertEquals(0f, item.getDescontoValor(), 0.001f);

        item.setQuantidade(6f);
        // 6 × 5 = 30 and 20% of that is 6, leaving 24; the item records promotion 7 as the source
        // of its discount.
        pedido.executeCalculo(false);
        assertEquals(6f, item.getDescontoValor(), 0.001f);
        assertEquals(Integer.valueOf(7), item.getDescAuto());
        assertEquals(24f, pedido.getTotalPedido(), 0.001f);

        PedidoDB.getInstance().Save(pedido);
        // Reads the item row straight from the table to prove the promotion is stored in the base,
        // not only held in memory.
        Cursor c = bd.select("select valor_desconto, fk_desc_auto, desc_auto_tipo from pedido_item where fk_pedido = ?",
                new String[]{String.valueOf(pedido.getId())});
        assertEquals(6f, c.getFloat(0), 0.001f);
        assertEquals(7, c.getInt(1));
        assertEquals(ParametrosTipos.PedidoDescontoTipo.AcimaXDescontoY.ordinal(), c.getInt(2));
        c.close();

        Pedido lido = new PedidoVendasExternas();
        PedidoDB.getInstance().getPedido(pedido.getId(), lido);
        // Item numbers start at 1. Dropping to 3 units falls under the threshold, so the discount
        // and its promotion id are cleared and the total becomes 3 × 5 = 15.
        lido.getPedidoItem(1).setQuantidade(3f);
        lido.executeCalculo(false);
        assertEquals(0f, lido.getPedidoItem(1).getDescontoValor(), 0.001f);
        assertNull(lido.getPedidoItem(1).getDescAuto());
        assertEquals(15f, lido.getTotalPedido(), 0.001f);
    }

    /** An order left half typed with a promotion keeps it as a promotion: resumed, it is still taken back. */
    @Test
    public void promocaoDoPedidoEmDigitacaoContinuaDesfeitaAoRetomar() throws Exception {
        BasePedidoTeste.abrirBase(false);
        promocao(7, ParametrosTipos.PedidoDescontoTipo.AcimaXDescontoY, BasePedidoTeste.PRODUTO_B, ATIVO,
                "acimax_quantidade", 5, "acimax_desconto", 20f);
        PedidoVendasExternas digitado = new PedidoVendasExternas(true, false);
        digitado.Novo();
        digitado.setCadastroInteger(BasePedidoTeste.CLIENTE);
        // 6 units of product 20 reach the promotion: 20% of 30 is 6.
        item(digitado, BasePedidoTeste.PRODUTO_B, 6);
        assertEquals(6f, digitado.getPedidoItem(1).getDescontoValor(), 0.001f);

        // A second instance, built with its second flag set, finds the item typed above still
        // marked with promotion 7. Cut to 3 units, the promotion is removed and the total falls to
        // 15.
        PedidoVendasExternas retomado = new PedidoVendasExternas(true, true);
        PedidoItem item = retomado.getPedidoItem(1);
        assertEquals(Integer.valueOf(7), item.getDescAuto());
        item.setQuantidade(3f);
        retomado.executeCalculo(false);
        assertEquals(0f, item.getDescontoValor(), 0.001f);
        assertEquals(15f, retomado.getTotalPedido(), 0.001f);
    }

    /** A promotion trading the price table for the whole order's quantity changes the prices both ways. */
    @Test
    public void trocaDeTabelaPelaQuantidadeDoPedido() throws Exception {
        BasePedidoTeste.abrirBase(false);
        // Promotion 8 has no product: once the order's total quantity reaches 10, retail (table 1)
        // prices switch to wholesale (table 2).
        promocao(8, ParametrosTipos.PedidoDescontoTipo.AcimaXtrocaTabela, null, ATIVO, "trtb_quantidade", 10f,
                "trtb_fk_tabela_origem", BasePedidoTeste.TABELA_VAREJO, "trtb_fk_tabela_destino", BasePedidoTeste.TABELA_ATACADO);
        PedidoVendasExternas pedido = pedido();
        PedidoItem caneta = item(pedido, BasePedidoTeste.PRODUTO_A, 4);
        PedidoItem caderno = item(pedido, BasePedidoTeste.PRODUTO_B, 6);
        // 4 + 6 = 10 units, so both items are at wholesale: 4 × 8 + 6 × 4 = 56.
        assertEquals(8f, caneta.getUnitValor(), 0.001f);
        assertEquals(4f, caderno.getUnitValor(), 0.001f);
        assertEquals(56f, pedido.getTotalPedido(), 0.001f);

        // At 9 units the swap no longer holds and prices return to retail: 4 × 10 + 5 × 5 = 65,
        // with no promotion left on the product 10 item.
        caderno.setQuantidade(5f);
        pedido.executeCalculo(false);
        assertEquals(10f, caneta.getUnitValor(), 0.001f);
        assertEquals(5f, caderno.getUnitValor(), 0.001f);
        assertNull(caneta.getDescAuto());
        assertEquals(65f, pedido.getTotalPedido(), 0.001f);
    }

    /** Inactive, expired or other companies' promotions do nothing and the user's own discount stays; a current one applies. */
    @Test
    public void promocaoForaDeVigenciaNaoSeAplica() throws Exception {
        BasePedidoTeste.abrirBase(false);
        // Dates are written as year, month and day text with backslash separators, the same form
        // as the data_cadastro values in BasePedidoTeste.
        SimpleDateFormat formato = new SimpleDateFormat("yyyy\\MM\\dd");
        String hoje = formato.format(new Date());
        String ontem = formato.format(new Date(System.currentTimeMillis() - 86400000L));
        String mesPassado = formato.format(new Date(System.currentTimeMillis() - 30 * 86400000L));
        // Promotions 1 to 3 on product 10 each fail one condition: the first is inactive, the
        // second ended yesterday, and the third belongs to company 9 rather than the order's
        // company 1.
        promocao(1, ParametrosTipos.PedidoDescontoTipo.PercentualDesconto, BasePedidoTeste.PRODUTO_A, INATIVO, "produto_desconto", 10f);
        promocao(2, ParametrosTipos.PedidoDescontoTipo.PercentualDesconto, BasePedidoTeste.PRODUTO_A, ATIVO, "produto_desconto", 10f,
                "data_inicio", mesPassado, "data_final", ontem);
        BasePedidoTeste.linha("cadastro", "_id", 9, "fantasia", "FILIAL", "chk_empresa", "S", "status", 1, "data_cadastro", "2024\\01\\01");
        promocao(3, ParametrosTipos.PedidoDescontoTipo.PercentualDesconto, BasePedidoTeste.PRODUTO_A, ATIVO, "produto_desconto", 10f,
                "fk_empresa", 9);
        // Promotion 4 runs through today for company 1 and takes 0.5 off product 20.
        promocao(4, ParametrosTipos.PedidoDescontoTipo.ValorDesconto, BasePedidoTeste.PRODUTO_B, ATIVO, "produto_desconto", 0.5f,
                "data_inicio", mesPassado, "data_final", hoje, "fk_empresa", BasePedidoTeste.EMPRESA);
        PedidoVendasExternas pedido = pedido();
        PedidoItem caneta = item(pedido, BasePedidoTeste.PRODUTO_A, 2);
        caneta.setDescontoValor(1f);
        PedidoItem caderno = item(pedido, BasePedidoTeste.PRODUTO_B, 2);
        pedido.executeCalculo(false);
        // Product 10 keeps its typed 1 and has no promotion id. Product 20 gets 2 × 0.5 = 1 from
        // promotion 4, so a promotion ending today still applies.
        assertEquals(1f, caneta.getDescontoValor(), 0.001f);
        assertNull(caneta.getDescAuto());
        assertEquals(1f, caderno.getDescontoValor(), 0.001f);
        assertEquals(Integer.valueOf(4), caderno.getDescAuto());
    }
}
