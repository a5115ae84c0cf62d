/*
 * Robolectric tests that drive the order list screen against a local ErpTestServer and check both
 * sides: the device tables (pedido, change) through mBd and the server tables through
 * valorServidor. Each test starts the server and base "TK710" in iniciar and stops it in parar.
 * Orders are seeded on the device with pedidoNoAparelho or on the server with sql. Each test then
 * opens PedidoVendaConsultaView, taps a row and picks an action through acao. enviar adds a wait
 * until the local change table is empty, which is how a test knows a send has finished before it
 * queries the server.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.syrotix.futuravendasexternas.Control.Venda.PedidoVendasExternas;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Vendas.ErpSql;
import br.com.syrotix.futuravendasexternas.View.Vendas.PedidoVendaView;
import br.com.syrotix.futuravendasexternas.View.Vendas.VendaTeste;
import br.com.syrotix.futuravendasexternas.testsupport.BaseLocalTeste;
import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ErpTestServer;

import futura.android.basedados.br.BaseDados;
import futura.android.dialog.SubMenuDialog.SubMenuTipo;

import melbeTec.bd.pedido.BasePedidoTeste;
import melbeTec.bd.pedido.PedidoDB;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

/**
 * The order list against the ERP stand-in: the row actions that send a device order (and drop it
 * when the server says it is closed), recalculate it on the server, and download a server order to view it.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidoVendaConsultaServidorTest {

    /**
     * Created fresh in iniciar and stopped in parar; sql and valorServidor both run their
     * statements through it.
     */
    private ErpTestServer mServidor;
    /**
     * Local database singleton, read only after BaseTeste.criar has set up the base; used to count
     * pending change rows and to set parameters.
     */
    private BaseDados mBd;

    @Before
    public void iniciar() throws Exception {
        // The server is started first because BaseTeste.criar receives it.
        mServidor = ErpTestServer.iniciar();
        BaseTeste.criar(mServidor, "TK710");
        mBd = BaseDados.getInstance();
        VendaTeste.configurarImportada(mBd);
    }

    @After
    public void parar() {
        // Stops the server started in iniciar, so no server instance is left over when the next
        // test starts.
        mServidor.parar();
    }

    private void sql(String pSql) throws Exception {
        ErpSql.executar(mServidor, pSql);
    }

    private String valorServidor(String pSql) throws Exception {
        return ErpSql.valor(mServidor, pSql);
    }

    private PedidoVendaConsultaView abrirLista() {
        // setup() takes the activity through create, start and resume; idle then runs the posted
        // work that fills the list, so callers can look up rows right away.
        PedidoVendaConsultaView tela = Robolectric.buildActivity(PedidoVendaConsultaView.class).setup().get();
        VendaTeste.idle();
        return tela;
    }

    /** Taps the order's row and picks the action. */
    private void acao(PedidoVendaConsultaView tela, int pPedido, SubMenuTipo pAcao) {
        // linha matches on the row's ID text; a null result means the order is not in the list,
        // and the assertion message names the missing id.
        View linha = VendaTeste.linha(tela.findViewById(R.id.PedidoVendaView_rvRegistros), R.id.PedidoVenda_Pedido_tvID, String.valueOf(pPedido));
        assertNotNull("pedido " + pPedido + " na lista", linha);
        // The tap opens the action submenu; idle lets it appear before escolher picks the entry by
        // its localized label.
        linha.findViewById(R.id.lyPedidoVendaItemLayout).performClick();
        VendaTeste.idle();
        VendaTeste.escolher(tela.getString(acaoTexto(pAcao)));
    }

    /** Picks a sending action on the order's row and waits until the device has nothing left to send. */
    private void enviar(PedidoVendaConsultaView tela, int pPedido, SubMenuTipo pAcao) throws Exception {
        acao(tela, pPedido, pAcao);
        // Pending replication records live in change, so an empty table means the send has
        // finished. A send that fails may leave rows behind, which is why the closed-order test
        // calls acao directly instead.
        BaseTeste.aguardar(() -> BaseLocalTeste.contar(mBd, "select count(*) from change") == 0);
        VendaTeste.idle();
    }

    /**
     * Covers only the three actions these tests use; any other value throws
     * IllegalArgumentException with its name, so a new action needs its own case here.
     */
    private static int acaoTexto(SubMenuTipo pAcao) {
        switch (pAcao) {
            case VISUALIZAR: return R.string.coreb_submenu_visualizar;
            case ENVIAR_CLOUD: return R.string.coreb_submenu_enviar_cloud;
            case RECALCULAR: return R.string.coreb_submenu_recalcular;
            default: throw new IllegalArgumentException(pAcao.name());
        }
    }

    /** An order typed on the device (client 10, 2 x product 101), saved as the order screen saves it. */
    private int pedidoNoAparelho() throws Exception {
        // Novo prepares a new order before the client is set; adicionar puts in 2 of product 101,
        // and Save assigns the id that getId returns. Server queries later look for this order by
        // TOTAL_PEDIDO 51.80.
        PedidoVendasExternas pedido = new PedidoVendasExternas();
        pedido.Novo();
        pedido.setCadastroInteger(10);
        BasePedidoTeste.adicionar(pedido, 101, 2f);
        PedidoDB.getInstance().Save(pedido);
        return pedido.getId();
    }

    @Test
    public void semControleDeVendasQuemNaoTemAPermissaoVeOsPedidosDosOutros() throws Exception {
        int local = pedidoNoAparelho(); // ANA's (seller 2)
        // BRUNO (employee 3) lacks the seller-sales permission; sales visibility is SEM_CONTROLE, the default
        assertEquals(ControleAcesso.LoginAutenticacao.OK, ControleAcesso.getInstance().login("BRUNO", "1234", null));

        // The list is opened after BRUNO's login, so the row for ANA's order must still be visible
        // to him.
        assertNotNull(VendaTeste.linha(abrirLista().findViewById(R.id.PedidoVendaView_rvRegistros), R.id.PedidoVenda_Pedido_tvID, String.valueOf(local)));
    }

    @Test
    public void pedidoEnviadoEDepoisFechadoNoServidorSaiDoAparelho() throws Exception {
        int local = pedidoNoAparelho();
        PedidoVendaConsultaView tela = abrirLista();

        enviar(tela, local, SubMenuTipo.ENVIAR_CLOUD);
        // max(ID) takes the newest matching server order; the next check shows that the local
        // pedido row now carries this server id as its _id.
        String servidor = valorServidor("select max(ID) from PEDIDO where FK_CADASTRO = 10 and TOTAL_PEDIDO = 51.80");
        assertNotNull("pedido no servidor", servidor);
        assertEquals(1, BaseLocalTeste.contar(mBd, "select count(*) from pedido where _id = ?", servidor));

        // closed on the server, changed again on the device, sent again
        sql("update PEDIDO set STATUS = 2 where ID = " + servidor);
        // The order is reloaded by the server id because that is its local key after the send;
        // saving it again records a new change, so the second send has something to push.
        PedidoVendasExternas pedido = new PedidoVendasExternas();
        PedidoDB.getInstance().getPedido(Integer.valueOf(servidor), pedido);
        pedido.setObservacao("ENTREGAR CEDO");
        PedidoDB.getInstance().Save(pedido);
        tela = abrirLista();
        acao(tela, Integer.parseInt(servidor), SubMenuTipo.ENVIAR_CLOUD);
        // the send fails: the replication asks to try again, no hands the error to the list
        BaseTeste.aguardar(() -> VendaTeste.mensagem() != null);
        assertTrue(VendaTeste.mensagem(), VendaTeste.mensagem().contains(tela.getString(R.string.tentar_novamente_confirmacao)));
        VendaTeste.botao(DialogInterface.BUTTON_NEGATIVE);

        // After the retry is declined, the error reaches the list. The local order and its pending
        // changes are removed, and the server keeps its old OBSERVACAO.
        assertTrue(VendaTeste.mensagem(), VendaTeste.mensagem().contains(tela.getString(R.string.ERRO_PEDIDO_FECHADO)));
        assertEquals(0, BaseLocalTeste.contar(mBd, "select count(*) from pedido where _id = ?", servidor));
        assertEquals(0, BaseLocalTeste.contar(mBd, "select count(*) from change"));
        assertNotEquals("ENTREGAR CEDO", valorServidor("select OBSERVACAO from PEDIDO where ID = " + servidor));
    }

    @Test
    public void pedidoEnviadoMostraONumeroDoServidorQueORecalculoMantemComOsTotais() throws Exception {
        // Flex is turned on before the discount is saved, so the 3.80 discount is charged to the
        // seller's flex balance.
        VendaTeste.parametro(mBd, "utiliza_sistema_flex", "S");
        int local = pedidoNoAparelho();
        PedidoVendasExternas pedido = new PedidoVendasExternas();
        PedidoDB.getInstance().getPedido(local, pedido);
        pedido.setTotalDesconto(3.80f);
        PedidoDB.getInstance().Save(pedido);
        PedidoVendaConsultaView tela = abrirLista();

        enviar(tela, local, SubMenuTipo.ENVIAR_CLOUD);
        String servidor = valorServidor("select max(ID) from PEDIDO where FK_CADASTRO = 10");
        String numero = valorServidor("select NRO_PEDIDO from PEDIDO where ID = " + servidor);
        assertFalse(numero.isEmpty());
        View linha = VendaTeste.linha(tela.findViewById(R.id.PedidoVendaView_rvRegistros), R.id.PedidoVenda_Pedido_tvID, servidor);
        assertEquals(numero, ((TextView) linha.findViewById(R.id.PedidoVenda_Pedido_tvNroPedido)).getText().toString());

        // Joins the order's TOTAL_FLEX with the seller's pending balance. Both stay at -3.80 after
        // RECALCULAR, so the recalculation does not charge the flex twice. The totals check
        // follows from this: 51.80 - 3.80 = 48.00.
        String flex = "select P.TOTAL_FLEX || ' ' || S.SALDO from PEDIDO P, SP_GET_SALDO_PENDENTE_FLEX(P.FK_VENDEDOR) S where P.ID = " + servidor;
        assertEquals("-3.80 -3.80", valorServidor(flex));
        enviar(tela, Integer.parseInt(servidor), SubMenuTipo.RECALCULAR);
        assertEquals("-3.80 -3.80", valorServidor(flex));
        assertEquals(numero + " 3.80 0.00 48.00", valorServidor("select NRO_PEDIDO || ' ' || TOTAL_DESCONTO || ' ' || TOTAL_ACRESCIMO"
                + " || ' ' || TOTAL_PEDIDO from PEDIDO where ID = " + servidor));
    }

    @Test
    public void doisPedidosNovosEnviadosUmAposOOutroChegamAoServidor() throws Exception {
        // Each order is created only after the previous send has emptied change, so the two sends
        // never overlap; the server must then hold two matching orders.
        for (int i = 0; i < 2; i++) {
            int local = pedidoNoAparelho();
            enviar(abrirLista(), local, SubMenuTipo.ENVIAR_CLOUD);
        }
        assertEquals("2", valorServidor("select count(*) from PEDIDO where FK_CADASTRO = 10 and TOTAL_PEDIDO = 51.80"));
    }

    @Test
    public void atualizarComDoisPedidosNaoEnviadosEnviaCadaUmInteiro() throws Exception {
        int a = pedidoNoAparelho(), b = pedidoNoAparelho();
        PedidoVendaConsultaView tela = abrirLista();
        RecyclerView rv = tela.findViewById(R.id.PedidoVendaView_rvRegistros);
        // primeiro is whichever of a and b comes first among the RecyclerView's children, which is
        // the order the first send is expected to push.
        int primeiro = rv.indexOfChild(VendaTeste.linha(rv, R.id.PedidoVenda_Pedido_tvID, String.valueOf(a)))
                < rv.indexOfChild(VendaTeste.linha(rv, R.id.PedidoVenda_Pedido_tvID, String.valueOf(b))) ? a : b;

        // At most four presses, stopping early once change is empty. A press made while a send is
        // still running is answered with replicador_ocupado, and that message is dismissed before
        // waiting.
        for (int i = 0; i < 4 && BaseLocalTeste.contar(mBd, "select count(*) from change") > 0; i++) {
            VendaTeste.clicarMenu(tela, R.id.menu_pedido_venda_limpar);
            // a send asked while one runs is refused by the replicator's busy check
            if (VendaTeste.mensagem() != null) {
                assertTrue(VendaTeste.mensagem(), VendaTeste.mensagem().contains(tela.getString(R.string.replicador_ocupado)));
                VendaTeste.botao(DialogInterface.BUTTON_POSITIVE);
            }
            // Waits until the replicator has stopped and no ProgressDialog is showing; idle inside
            // the loop pumps the main looper so the progress dialog can close.
            BaseTeste.aguardar(() -> {
                boolean livre = !ReplicadorSincronoRunnable.getInstance().isExecutando();
                VendaTeste.idle();
                for (Dialog d : ShadowDialog.getShownDialogs())
                    if (d instanceof ProgressDialog && d.isShowing()) return false;
                return livre;
            });
            assertNull(VendaTeste.mensagem(), VendaTeste.mensagem());
            // the send running keeps its records: the first press sends the list's first order
            if (i == 0)
                assertEquals(0, BaseLocalTeste.contar(mBd, "select count(*) from change where table_name = 'pedido' and pk_value = ?", String.valueOf(primeiro)));
        }
        // If four presses were not enough to send both orders, records stay pending and this check
        // fails.
        assertEquals(0, BaseLocalTeste.contar(mBd, "select count(*) from change"));
        // each order whole on the server: its number, its item, its totals
        assertEquals("2", valorServidor("select count(*) from PEDIDO P where P.FK_CADASTRO = 10 and P.NRO_PEDIDO <> ''"
                + " and P.TOTAL_PRODUTO = 51.80 and P.TOTAL_PEDIDO = 51.80 and (select count(*) from PEDIDO_ITEM I"
                + " where I.FK_PEDIDO = P.ID and I.FK_PRODUTO = 101 and I.QUANTIDADE = 2 and I.VALOR_UNITARIO = 25.90) = 1"));
    }

    @Test
    public void pedidoDoServidorBaixadoEAbertoParaVisualizar() throws Exception {
        // Server-only order 50 for client 11 with status 1; its single item, 3 x 8.70 = 26.10,
        // matches TOTAL_PRODUTO and TOTAL_PEDIDO.
        sql("insert into PEDIDO (ID, FK_EMPRESA, FK_TIPO_PEDIDO, FK_CADASTRO, FK_VENDEDOR, FK_TABELA_PRECO, NRO_PEDIDO, ORIGEM, STATUS,"
                + " SITUACAO, DATA_EMISSAO, TOTAL_PRODUTO, TOTAL_PEDIDO) values (50, 1, 1, 11, 2, 1, '50', 8, 1, 0, current_date, 26.10, 26.10)");
        sql("insert into PEDIDO_ITEM (ID, FK_PEDIDO, FK_PRODUTO, FK_CODIGO_BARRA, FK_TABELA_PRECO, FK_VENDEDOR, SEQUENCIA, VALOR_UNITARIO,"
                + " QUANTIDADE) values (50, 50, 102, 2, 1, 2, 1, 8.70, 3)");
        PedidoVendaConsultaView tela = abrirLista();

        // the filters: origin server, filter
        VendaTeste.clicarMenu(tela, R.id.menu_pedido_venda_filtros);
        View filtros = VendaTeste.dialogo().getWindow().getDecorView();
        // Switches the list's origin to the server; the rows load in the background, so the test
        // waits for row 50 before acting on it.
        VendaTeste.clicar(filtros, R.id.DialogPedidoVendaFiltros_ImgServidor);
        VendaTeste.clicar(filtros, R.id.DialogFiltros_btnFiltrar);
        RecyclerView rv = tela.findViewById(R.id.PedidoVendaView_rvRegistros);
        BaseTeste.aguardar(() -> VendaTeste.linha(rv, R.id.PedidoVenda_Pedido_tvID, "50") != null);

        acao(tela, 50, SubMenuTipo.VISUALIZAR);
        // VISUALIZAR first downloads the order and only then starts the next activity, so the test
        // waits for that start request.
        BaseTeste.aguardar(() -> org.robolectric.Shadows.shadowOf(tela).peekNextStartedActivity() != null);
        Intent abrir = VendaTeste.proxima(tela);
        assertEquals(PedidoVendaView.class.getName(), abrir.getComponent().getClassName());
        // The order screen is built from the captured intent, so the checks below see the order
        // exactly as the list handed it over.
        PedidoVendaView venda = Robolectric.buildActivity(PedidoVendaView.class, abrir).setup().get();
        VendaTeste.idle();

        assertEquals(SubMenuTipo.VISUALIZAR, venda.onGetOperacao());
        assertEquals(Integer.valueOf(50), venda.getPedido().getId());
        assertEquals(Integer.valueOf(11), venda.getPedido().getCadastroInteger());
        assertEquals(1, venda.getPedido().getPedidoItens().size());
        assertEquals(Integer.valueOf(102), venda.getPedido().getPedidoItem(1).getProdutoInteger());
        assertEquals(26.10f, venda.getPedido().getTotalPedido(), 0.001f);
        // View mode: barcode entry is disabled and the toolbar has no save item.
        assertFalse(venda.findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra).isEnabled());
        assertNull(((androidx.appcompat.widget.Toolbar) venda.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_cadastro_salvar));
        // downloaded with the server's dates in the local form: the device list's date filter keeps it
        assertNotNull(VendaTeste.linha(abrirLista().findViewById(R.id.PedidoVendaView_rvRegistros), R.id.PedidoVenda_Pedido_tvID, "50"));
    }
}
