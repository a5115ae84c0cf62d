package br.com.syrotix.futuravendasexternas.View.Consulta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.robolectric.Robolectric;

import br.com.syrotix.futuravendasexternas.Control.Venda.PedidoVendasExternas;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Vendas.VendaTeste;
import br.com.syrotix.futuravendasexternas.testsupport.BaseLocalTeste;
import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ErpTestServer;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.BaseDados;

import melbeTec.bd.cadastro.ParametrosDB;
import melbeTec.bd.pedido.BasePedidoTeste;
import melbeTec.bd.pedido.PedidoDB;

/**
 * A base imported from the ERP stand-in with the seller ANA logged in (VendaTeste), device settings
 * as the settings screens leave them, and the moves on the order list: an order typed on the device
 * and sent from its row, a row action picked.
 */
public final class PedidoAcaoTeste {

    public final ErpTestServer servidor;
    public final BaseDados bd;

    private PedidoAcaoTeste(ErpTestServer pServidor) {
        servidor = pServidor;
        bd = BaseDados.getInstance();
    }

    public static PedidoAcaoTeste iniciar(String pToken) throws Exception {
        ErpTestServer servidor = ErpTestServer.iniciar();
        BaseTeste.criar(servidor, pToken);
        VendaTeste.configurarImportada(BaseDados.getInstance());
        return new PedidoAcaoTeste(servidor);
    }

    /**
     * Stops the stand-in. The app keeps its parameters in a process-wide instance that the next
     * import validates against, so the settlement and cash settings are turned off first.
     */
    public void parar() {
        try {
            parametros("pedido_baixa_utiliza", "N", "controle_caixa", "N");
        } finally {
            servidor.parar();
        }
    }

    /** Device settings (parametros columns), without server configuration, then reloaded as the app does. */
    public void parametros(Object... pColunasValores) {
        ContentValues v = new ContentValues();
        v.put("usa_config_servidor", "N");
        for (int i = 0; i < pColunasValores.length; i += 2)
            v.put((String) pColunasValores[i], String.valueOf(pColunasValores[i + 1]));
        Boolean replicacao = bd.getReplicacao();
        bd.setReplicacao(false);
        assertEquals(1, bd.update("parametros", v, "_id = ?", new String[]{"1"}));
        bd.setReplicacao(replicacao);
        ParametrosDB.getInstance().LoadParametros(ApplicationContext.get());
    }

    public void sql(String pSql) throws Exception {
        try (Connection c = DriverManager.getConnection(servidor.getUrl(), "SYSDBA", servidor.getSenha());
             Statement s = c.createStatement()) {
            s.executeUpdate(pSql);
        }
    }

    /** First column of the first row on the stand-in's database; null when there is none. */
    public String valorServidor(String pSql) throws Exception {
        try (Connection c = DriverManager.getConnection(servidor.getUrl(), "SYSDBA", servidor.getSenha());
             Statement s = c.createStatement(); ResultSet r = s.executeQuery(pSql)) {
            return r.next() ? r.getString(1) : null;
        }
    }

    /**
     * An order of client 10 (2 x ARROZ 25.90, 3 x FEIJAO 8.70: 77.90) typed on the device, on payment
     * terms pFaturaPrazo when given, and sent to the stand-in from its row; its server id.
     */
    public int pedidoEnviado(Integer pFaturaPrazo) throws Exception {
        PedidoVendasExternas pedido = new PedidoVendasExternas();
        pedido.Novo();
        pedido.setCadastroInteger(VendaTeste.CLIENTE);
        if (pFaturaPrazo != null)
            pedido.setFaturaPrazoInteger(pFaturaPrazo);
        BasePedidoTeste.adicionar(pedido, VendaTeste.ARROZ, 2f);
        BasePedidoTeste.adicionar(pedido, VendaTeste.FEIJAO, 3f);
        PedidoDB.getInstance().Save(pedido);
        acao(abrirLista(), pedido.getId(), R.string.coreb_submenu_enviar_cloud);
        BaseTeste.aguardar(() -> BaseLocalTeste.contar(bd, "select count(*) from change") == 0);
        VendaTeste.idle();
        return Integer.parseInt(valorServidor("select max(ID) from PEDIDO where FK_CADASTRO = 10"));
    }

    public static PedidoVendaConsultaView abrirLista() {
        PedidoVendaConsultaView tela = Robolectric.buildActivity(PedidoVendaConsultaView.class).setup().get();
        VendaTeste.idle();
        return tela;
    }

    /** Taps the order's row and picks the action with text pAcao. */
    public static void acao(PedidoVendaConsultaView tela, int pPedido, int pAcao) {
        View linha = VendaTeste.linha(tela.findViewById(R.id.PedidoVendaView_rvRegistros), R.id.PedidoVenda_Pedido_tvID, String.valueOf(pPedido));
        assertNotNull("pedido " + pPedido + " na lista", linha);
        linha.findViewById(R.id.lyPedidoVendaItemLayout).performClick();
        VendaTeste.idle();
        VendaTeste.escolher(tela.getString(pAcao));
    }

    /** Waits for a dialog holding a list (a choice), or for a message. */
    public static void aguardarEscolha() throws Exception {
        BaseTeste.aguardar(() -> VendaTeste.dialogo() instanceof androidx.appcompat.app.AlertDialog
                && ((androidx.appcompat.app.AlertDialog) VendaTeste.dialogo()).getListView() != null || VendaTeste.mensagem() != null);
    }

    /** The first text field under pView (the field of a dialog built with setView). */
    public static EditText campo(View pView) {
        if (pView instanceof EditText)
            return (EditText) pView;
        if (pView instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
                EditText ed = campo(((ViewGroup) pView).getChildAt(i));
                if (ed != null)
                    return ed;
            }
        return null;
    }
}
