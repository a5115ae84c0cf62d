/*
 * Checks how PedidoDB writes and reads orders on a fresh base without flex. It covers a new order
 * saved with its items and pending-send records, an edit that drops an item and changes a
 * quantity, a save refused by the order's rules, and products found by scale bar codes under the
 * parameters' positions. Each test gets its own base from setUp, so row counts start at zero.
 * Totals are worked from the retail prices: 10 for product 10 and 5 for product 20.
 */
package melbeTec.bd.pedido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.syrotix.futuravendasexternas.Control.Venda.PedidoVendasExternas;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.BaseDados;

import melbeTec.bd.cadastro.ParametrosDB;
import melbeTec.model.pedido.Pedido;
import melbeTec.model.pedido.PedidoItem;

@RunWith(RobolectricTestRunner.class)
public class PedidoDBGravacaoTest {

    /**
     * The base opened for the current test, used for direct SQL checks.
     */
    private BaseDados mBd;

    @Before
    public void setUp() {
        mBd = BasePedidoTeste.abrirBase(false);
    }

    /**
     * 3 × 10 + 2 × 5 = 40 in products, minus 1 off item 2, plus 4 freight, gives 43.
     */
    private static PedidoVendasExternas novoPedido() throws Exception {
        PedidoVendasExternas pedido = new PedidoVendasExternas();
        pedido.Novo();
        pedido.setCadastroInteger(BasePedidoTeste.CLIENTE);
        BasePedidoTeste.adicionar(pedido, BasePedidoTeste.PRODUTO_A, 3);
        BasePedidoTeste.adicionar(pedido, BasePedidoTeste.PRODUTO_B, 2);
        pedido.getPedidoItem(2).setDescontoValor(1f);
        pedido.setTotalFrete(4f);
        return pedido;
    }

    private int contar(String pSql, String... pArgs) {
        Cursor c = mBd.select(pSql, pArgs);
        try {
            // Reads column 0 at once, relying on select to return a cursor already on its first
            // row; a null cursor counts as 0.
            return c == null ? 0 : c.getInt(0);
        } finally {
            if (c != null)
                c.close();
        }
    }

    /** A new order with the parameters' defaults is saved with its items and read back with its totals. */
    @Test
    public void pedidoGravadoVoltaComItensETotais() throws Exception {
        PedidoVendasExternas pedido = novoPedido();
        PedidoDB.getInstance().Save(pedido);

        int id = pedido.getId();
        assertTrue("pedido criado no aparelho tem id negativo", id < 0);
        assertEquals(2, contar("select count(*) from pedido_item where fk_pedido = ?", String.valueOf(id)));
        // Three change rows wait to be sent: the order's own row and those recorded with the order
        // as master.
        assertEquals("envio pendente", 3, contar("select count(*) from change where (table_name = 'pedido' and pk_value = ?) or pk_master_value = ?",
                String.valueOf(id), String.valueOf(id)));

        Pedido lido = new PedidoVendasExternas();
        // Reading back into a new instance shows that the parameters' company, order type, price
        // table and seller were stored with the order.
        PedidoDB.getInstance().getPedido(id, lido);
        assertEquals(Integer.valueOf(BasePedidoTeste.EMPRESA), lido.getEmpresaInteger());
        assertEquals(Integer.valueOf(BasePedidoTeste.CLIENTE), lido.getCadastroInteger());
        assertEquals(Integer.valueOf(BasePedidoTeste.TIPO_PEDIDO), lido.getTipoPedidoInteger());
        assertEquals(Integer.valueOf(BasePedidoTeste.TABELA_VAREJO), lido.getTabelaPrecoInteger());
        assertEquals(Integer.valueOf(BasePedidoTeste.VENDEDOR), lido.getVendedorInteger());
        assertEquals(2, lido.getPedidoItens().size());
        PedidoItem caneta = lido.getPedidoItem(1);
        assertEquals("CANETA", caneta.getProdutoDescricao());
        assertEquals(10f, caneta.getUnitValor(), 0.001f);
        assertEquals(3f, caneta.getQuantidade(), 0.001f);
        assertEquals(1f, lido.getPedidoItem(2).getDescontoValor(), 0.001f);
        assertEquals(40f, lido.getTotalProduto(), 0.001f);
        assertEquals(30f + 10f - 1f + 4f, lido.getTotalPedido(), 0.001f);
    }

    /** Editing a saved order: a removed item is deleted, a changed quantity updates the totals. */
    @Test
    public void edicaoApagaItemRemovidoERefazTotais() throws Exception {
        PedidoVendasExternas pedido = novoPedido();
        PedidoDB.getInstance().Save(pedido);
        int id = pedido.getId();

        Pedido editado = new PedidoVendasExternas();
        PedidoDB.getInstance().getPedido(id, editado);
        // Removing item 2 takes its discount of 1 with it; 5 units of product 10 make 50, plus 4
        // freight, giving 54.
        editado.RemoveItem(editado.getPedidoItem(2));
        editado.getPedidoItem(1).setQuantidade(5f);
        PedidoDB.getInstance().Save(editado);

        Pedido lido = new PedidoVendasExternas();
        PedidoDB.getInstance().getPedido(id, lido);
        assertEquals(1, lido.getPedidoItens().size());
        assertNull(lido.getPedidoItem(2));
        assertEquals(1, contar("select count(*) from pedido_item where fk_pedido = ?", String.valueOf(id)));
        assertEquals(50f + 4f, lido.getTotalPedido(), 0.001f);
    }

    /** An order that fails its rules is not written at all. */
    @Test
    public void pedidoSemClienteNaoGrava() throws Exception {
        PedidoVendasExternas pedido = novoPedido();
        // Without a client the order fails its rules; the counts below prove nothing reached
        // either table.
        pedido.setCadastroInteger(null);
        try {
            PedidoDB.getInstance().Save(pedido);
            throw new AssertionError("gravou sem cliente");
        } catch (Exception e) {
            assertEquals(futura.android.application.br.ApplicationContext.get().getString(br.com.syrotix.genericmodel.R.string.digite_o_cliente), e.getMessage());
        }
        assertEquals(0, contar("select count(*) from pedido"));
        assertEquals(0, contar("select count(*) from pedido_item"));
    }

    /**
     * A scale bar code, positions counted from 1: the product's scale code in 2-7 and the weight
     * (three decimals) or the value (two decimals, divided by the price) in 8-12.
     */
    @Test
    public void itemPorCodigoDeBalancaLeOPesoOuOValorNasPosicoes() throws Exception {
        ContentValues v = new ContentValues();
        v.put("codigo_peso", 10);
        // Gives product 10 the scale code 10, which the bar code carries in positions 2-7.
        mBd.update("produto", v, "_id = ?", new String[]{String.valueOf(BasePedidoTeste.PRODUTO_A)});

        // Weight in positions 8-12 with three decimals: 12345 reads as 12.345. A 0-0 range leaves
        // the value part unused.
        balanca(8, 12, 0, 0);
        assertEquals(12.345f, pesoLido("2000010123459"), 0.0001f);

        // 123,45 at 10,00 the kilo
        balanca(0, 0, 8, 12);
        // Value in positions 8-12 with two decimals reads as 123.45; divided by product 10's price
        // of 10, it gives the same 12.345.
        assertEquals(12.345f, pesoLido("2000010123459"), 0.0001f);
    }

    private void balanca(int pPesoIni, int pPesoFim, int pValorIni, int pValorFim) {
        ContentValues v = new ContentValues();
        v.put("utiliza_cb_formatado", "S");
        v.put("cb_codigoprod_ini", 2);
        v.put("cb_codigoprod_fim", 7);
        v.put("cb_peso_ini", pPesoIni);
        v.put("cb_peso_fim", pPesoFim);
        v.put("cb_valor_ini", pValorIni);
        v.put("cb_valor_fim", pValorFim);
        // Code positions are fixed at 2-7 and formatted bar codes are turned on. The update only
        // changes the table, so the parameters are loaded again for it to take effect.
        mBd.update("parametros", v, "_id = ?", new String[]{"1"});
        ParametrosDB.getInstance().LoadParametros(ApplicationContext.get());
    }

    /** An item by its bar code, as the catalogue sale adds it; the product's scale weight. */
    private static float pesoLido(String pCodigoBarra) throws Exception {
        PedidoItem item = new PedidoItem();
        item.Novo();
        // The bar code must resolve to product 10 through its scale code, not through the
        // product's own registered bar code.
        item.setProdutoCodigoBarra(pCodigoBarra, true);
        assertEquals(BasePedidoTeste.PRODUTO_A, item.getProdutoInteger().intValue());
        return item.getProduto().getPesoBalanca();
    }
}
