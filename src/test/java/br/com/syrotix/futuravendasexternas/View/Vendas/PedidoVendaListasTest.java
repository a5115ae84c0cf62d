/*
 * Checks that both product lists reached from the order's list button put their products into the
 * order. Setup imports a base from an ErpTestServer and configures it. The tipo_lista_padrao
 * parameter picks the screen that opens: 1 gives the sales list, 0 the school list. Each list
 * screen is built by hand from the intent the order screen started. tocar waits for a row with a
 * given id and clicks it, and quantidade finds a product's quantity among the order's items. The
 * back-button tests check that no receiver for lista_venda_intent_filter is left in the
 * application.
 */
package br.com.syrotix.futuravendasexternas.View.Vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.ListaEscolar.ListaEscolarView;
import br.com.syrotix.futuravendasexternas.View.ListaVenda.ListaDeVendasView;
import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ErpTestServer;

import futura.android.basedados.br.BaseDados;
import futura.android.dialog.SubMenuDialog.SubMenuTipo;

import melbeTec.model.pedido.Pedido;

/**
 * The list button of the order's other-info tab: the sales list (ListaDeVendasView) and the school
 * list (ListaEscolarView) read from the stand-in hand their products back to the order.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidoVendaListasTest {

    private ErpTestServer mServidor;
    private BaseDados mBd;

    @Before
    public void iniciar() throws Exception {
        mServidor = ErpTestServer.iniciar();
        BaseTeste.criar(mServidor, "TK720");
        mBd = BaseDados.getInstance();
        VendaTeste.configurarImportada(mBd);
    }

    @After
    public void parar() {
        mServidor.parar();
    }

    private PedidoVendaView abrirNovo() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PedidoVendaView.class);
        i.putExtra("operacao", SubMenuTipo.NOVO.ordinal());
        PedidoVendaView tela = Robolectric.buildActivity(PedidoVendaView.class, i).setup().get();
        VendaTeste.idle();
        return tela;
    }

    /** The list button; the list screen it opens. */
    private Intent abrirLista(PedidoVendaView tela, Class<?> pTela) {
        // The list button is on the other-info tab. The started intent is captured and its target
        // class checked before the caller builds the screen.
        VendaTeste.clicar(tela.findViewById(android.R.id.content), R.id.PedidoVendaCadastroOutrasInfoFrag_BtnLista);
        Intent lista = VendaTeste.proxima(tela);
        assertEquals(pTela.getName(), lista.getComponent().getClassName());
        return lista;
    }

    private static void tocar(RecyclerView rv, int idTexto, String pId) throws Exception {
        // Rows are loaded from the server asynchronously, so the row is awaited before it is
        // clicked.
        BaseTeste.aguardar(() -> VendaTeste.linha(rv, idTexto, pId) != null);
        VendaTeste.linha(rv, idTexto, pId).performClick();
        VendaTeste.idle();
    }

    private static float quantidade(Pedido pedido, int produto) {
        // Items are numbered from 1 to size, so the loop bound is inclusive; a product not in the
        // order gives 0.
        for (int i = 1; i <= pedido.getPedidoItens().size(); i++)
            if (pedido.getPedidoItem(i).getProdutoInteger() == produto)
                return pedido.getPedidoItem(i).getQuantidade();
        return 0;
    }

    @Test
    public void listaDeVendasLancaOsProdutosComODescontoDaLista() throws Exception {
        // Value 1 makes the list button open ListaDeVendasView.
        VendaTeste.parametro(mBd, "tipo_lista_padrao", 1);
        PedidoVendaView tela = abrirNovo();
        ListaDeVendasView lista = Robolectric.buildActivity(ListaDeVendasView.class, abrirLista(tela, ListaDeVendasView.class)).setup().get();

        // list 1 of the stand-in: 4 x 104 (9,00) and 1 x 105 (12,58), 5% off the list
        tocar(lista.findViewById(R.id.ListaDeVendas_rvListas), R.id.ListaDeVendas_tvId, "1");
        // Confirm is pressed only after list 1's two products are shown.
        BaseTeste.aguardar(() -> ((RecyclerView) lista.findViewById(R.id.ListaDeVendas_rvProdutos)).getAdapter().getItemCount() == 2);
        lista.findViewById(R.id.ListaDeVendas_fabConfirmar).performClick();
        // The products reach the order screen asynchronously. Waiting for both items and for the
        // calculation's end avoids reading a partial total.
        BaseTeste.aguardar(() -> tela.getPedido().getPedidoItens().size() == 2 && !tela.getPedido().isCalculoRunning());

        assertEquals(4f, quantidade(tela.getPedido(), 104), 0.001f);
        assertEquals(1f, quantidade(tela.getPedido(), 105), 0.001f);
        // 36,00 + 12,58 = 48,58, less the list's 5%
        assertEquals(46.15f, tela.getPedido().getTotalPedido(), 0.001f);
    }

    /** The sales list left with back, nothing confirmed: the order screen keeps no receiver waiting for it. */
    @Test
    public void listaDeVendasFechadaPeloVoltarNaoDeixaReceptor() throws Exception {
        VendaTeste.parametro(mBd, "tipo_lista_padrao", 1);
        PedidoVendaView tela = abrirNovo();
        ListaDeVendasView lista = Robolectric.buildActivity(ListaDeVendasView.class, abrirLista(tela, ListaDeVendasView.class)).setup().get();
        BaseTeste.aguardar(() -> VendaTeste.linha(lista.findViewById(R.id.ListaDeVendas_rvListas), R.id.ListaDeVendas_tvId, "1") != null);

        lista.onBackPressed();
        VendaTeste.idle();

        // No receiver for lista_venda_intent_filter may remain once the sales list is closed.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("lista_venda_intent_filter")));
    }

    @Test
    public void listaEscolarDaEscolaLancaOsProdutos() throws Exception {
        // Adds school list 2 on the server, tied to school 1, with products 104 (quantity 2) and
        // 105 (quantity 3), both without discount.
        ErpSql.executar(mServidor,
                "insert into PRODUTO_LISTA (ID, FK_EMPRESA, FK_TABELA_PRECO, DESCRICAO, TIPO, DATA_HORA, STATUS, DESCONTO_PERCENTUAL, ANO,"
                        + " FK_SERIE, FK_CADASTRO_ESCOLA) values (2, 1, 1, 'MATERIAL 1 ANO', 1, current_timestamp, 0, 0, 2024, 1, 1)",
                "insert into PRODUTO_LISTA_ITEM (ID, FK_PRODUTO_LISTA, FK_PRODUTO, FK_PRODUTO_COD_BARRA, QUANTIDADE, PERCENTUAL_DESCONTO,"
                        + " SEQUENCIA) values (3, 2, 104, 4, 2, 0, 1)",
                "insert into PRODUTO_LISTA_ITEM (ID, FK_PRODUTO_LISTA, FK_PRODUTO, FK_PRODUTO_COD_BARRA, QUANTIDADE, PERCENTUAL_DESCONTO,"
                        + " SEQUENCIA) values (4, 2, 105, 5, 3, 0, 2)");
        // Value 0 makes the list button open ListaEscolarView.
        VendaTeste.parametro(mBd, "tipo_lista_padrao", 0);
        PedidoVendaView tela = abrirNovo();
        ListaEscolarView lista = Robolectric.buildActivity(ListaEscolarView.class, abrirLista(tela, ListaEscolarView.class)).setup().get();

        // First school 1, then its list 2; the view entry of the submenu then loads that list's
        // products.
        tocar(lista.findViewById(R.id.ListaEscolar_rvEscolas), R.id.ListaEscolar_tvId, "1");
        tocar(lista.findViewById(R.id.ListaEscolar_rvListas), R.id.ListaEscolarLista_tvId, "2");
        VendaTeste.escolher(lista.getString(R.string.coreb_submenu_visualizar));
        BaseTeste.aguardar(() -> ((RecyclerView) lista.findViewById(R.id.ListaEscolar_rvProdutos)).getAdapter().getItemCount() == 2);
        View confirmar = lista.findViewById(R.id.ListaEscolar_fabConfirmar);
        // The confirm button is visible once the products are shown.
        assertEquals(View.VISIBLE, confirmar.getVisibility());
        confirmar.performClick();
        BaseTeste.aguardar(() -> tela.getPedido().getPedidoItens().size() == 2 && !tela.getPedido().isCalculoRunning());

        assertEquals(2f, quantidade(tela.getPedido(), 104), 0.001f);
        assertEquals(3f, quantidade(tela.getPedido(), 105), 0.001f);
        // 2 x 9,00 + 3 x 12,58
        assertEquals(55.74f, tela.getPedido().getTotalPedido(), 0.001f);
        // Products handed back from a list also show the items card.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.PedidoVendaCadastroItensFrag_cvItens).getVisibility());
    }

    /** The school list left with back, nothing confirmed: the order screen keeps no receiver waiting for it. */
    @Test
    public void listaEscolarFechadaPeloVoltarNaoDeixaReceptor() throws Exception {
        VendaTeste.parametro(mBd, "tipo_lista_padrao", 0);
        PedidoVendaView tela = abrirNovo();
        ListaEscolarView escolar = Robolectric.buildActivity(ListaEscolarView.class, abrirLista(tela, ListaEscolarView.class)).setup().get();
        // The schools are awaited so the screen has finished loading before back is pressed.
        BaseTeste.aguardar(() -> VendaTeste.linha(escolar.findViewById(R.id.ListaEscolar_rvEscolas), R.id.ListaEscolar_tvId, "1") != null);

        escolar.onBackPressed();
        VendaTeste.idle();

        // The school list is checked against the same lista_venda_intent_filter action as the
        // sales list.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("lista_venda_intent_filter")));
    }
}
