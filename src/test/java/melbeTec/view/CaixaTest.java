/*
 * Drives the cash register end to end against the server database reached through PedidoAcaoTeste.
 * A test first opens the register with abrirCaixaPeloMenuVendas, which answers the sales menu's
 * access dialog with a terminal code, and then reads the register id from ControleCaixa's config.
 * Movements are typed on CaixaMovimentoActivity through movimentar, and the closing runs on
 * CaixaFechamentoActivity. imprimirNoServidor answers the print question that follows a send. Each
 * result is then checked by SQL through t.valorServidor. The harness t is created before each test
 * with the cash-control parameters and stopped after it.
 */
package melbeTec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.syrotix.futuravendasexternas.Control.ControlActivityFuturaVendasExternas;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Consulta.PedidoAcaoTeste;
import br.com.syrotix.futuravendasexternas.View.Vendas.VendaTeste;
import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;

import futura.android.util.br.customizacoes.Getlookup;

import melbeTec.geral.ControleCaixa;
import melbeTec.utils.GenericUtils;

/**
 * The cash register (D5) against the ERP stand-in: opened by the sales menu's gate on a terminal,
 * a movement recorded on it, and its closing with the counted values and their differences, each
 * sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CaixaTest {

    /**
     * Holds the per-test harness; parametros, sql and valorServidor all go through it.
     */
    private PedidoAcaoTeste t;

    @Before
    public void iniciar() throws Exception {
        t = PedidoAcaoTeste.iniciar("TK750");
        // PDV settlement with cash control on one company
        t.parametros("pedido_baixa_utiliza", "S", "pedido_baixa_tipo", 2, "controle_caixa", "S", "multi_empresa", "N");
    }

    @After
    public void parar() {
        // Runs after every test, failed ones included, so the next test starts its own harness.
        t.parar();
    }

    /** The sales menu's gate answered with terminal code 7; true when access was granted. */
    private boolean abrirCaixaPeloMenuVendas() throws Exception {
        // A one-element array so the anonymous listener can write the answer; null means neither
        // callback has run yet, which is what aguardar waits on.
        final Boolean[] concedido = {null};
        // A plain host Activity for the access dialog.
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the menu_vendas item's access validation is run; the other menu items are skipped.
        for (ControlActivityFuturaVendasExternas.AppMenuItem item : ControlActivityFuturaVendasExternas.ITEMS)
            if (item.getMenuItemId() == R.id.menu_vendas)
                item.getValidacaoAcesso().onValidar(tela, new ControlActivityFuturaVendasExternas.ValidacaoAcessoListener() {
                    @Override
                    public void onAcessoConcedido() {
                        concedido[0] = true;
                    }

                    @Override
                    public void onAcessoNegado(Exception pException) {
                        concedido[0] = false;
                    }
                });
        // Lets the main looper run so the opening dialog is shown before it is looked up.
        VendaTeste.idle();
        AlertDialog abertura = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(abertura);
        // Terminal code 7; the opening test then expects COD_TERMINAL 7 on the register row.
        PedidoAcaoTeste.campo(abertura.getWindow().getDecorView()).setText("7");
        abertura.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The listener may be called after the click returns, so this polls until one of the
        // callbacks has set the flag.
        BaseTeste.aguardar(() -> concedido[0] != null);
        return concedido[0];
    }

    /** A movement typed on CaixaMovimentoActivity and confirmed; the screen. */
    private CaixaMovimentoActivity movimentar(int pCaixa, int pTipoMovimento, String pValor, String pHistorico) {
        // The register to move, passed to the screen as an extra.
        Intent intent = new Intent().putExtra(CaixaMovimentoActivity.CAIXA_ID_EXTRA_NAME, pCaixa);
        CaixaMovimentoActivity tela = Robolectric.buildActivity(CaixaMovimentoActivity.class, intent).setup().get();
        VendaTeste.idle();
        ((Spinner) tela.findViewById(R.id.CaixaMovimentoFrag_spTipoMovimento)).setSelection(pTipoMovimento);
        VendaTeste.idle();
        EditText tipoPagamento = ((Getlookup) tela.findViewById(R.id.CaixaMovimentoFrag_lkpTipoPagamento)).getEditText();
        // The payment code is typed between gaining and losing focus, as when a user leaves the
        // field. Code 1 is the one later checked as FK_TIPO_PAGAMENTO 1.
        tipoPagamento.requestFocus();
        tipoPagamento.setText("1");
        tipoPagamento.clearFocus();
        VendaTeste.digitar(tela, tela.getWindow().getDecorView(), R.id.CaixaMovimentoFrag_edValor, pValor);
        VendaTeste.digitar(tela, tela.getWindow().getDecorView(), R.id.CaixaMovimentoFrag_edHistorico, pHistorico);
        // Returns the screen so the caller can check isFinishing or read its strings.
        VendaTeste.clicar(tela.getWindow().getDecorView(), R.id.FragmentHost_btnConfirmar);
        return tela;
    }

    /** Answers the print question (after the send) with yes and picks the server printer. */
    private void imprimirNoServidor(String pImpressora) throws Exception {
        // The question appears only after the movement has been sent.
        BaseTeste.aguardar(() -> VendaTeste.mensagem() != null);
        VendaTeste.botao(DialogInterface.BUTTON_POSITIVE);
        // Waits for the printer list, then picks the printer by its name.
        PedidoAcaoTeste.aguardarEscolha();
        VendaTeste.escolher(pImpressora);
    }

    @Test
    public void menuVendasAbreOCaixaNoTerminalEEnviaAbertura() throws Exception {
        // No register is open before the gate runs.
        assertEquals(0, ControleCaixa.getConfig().getCaixaId());

        assertTrue(abrirCaixaPeloMenuVendas());

        int caixa = ControleCaixa.getConfig().getCaixaId();
        assertTrue(String.valueOf(caixa), caixa > 0);
        // Expects terminal 7, company 1 and opening user 1, read from the register row that has no
        // closing time yet.
        assertEquals("7 1 1", t.valorServidor("select T.COD_TERMINAL || ' ' || C.FK_EMPRESA || ' ' || C.FK_ABERTURA_USUARIO"
                + " from CAIXA C inner join TERMINAL T on (T.ID = C.FK_TERMINAL) where C.FECHAMENTO_DATA_HORA is null and C.ID = " + caixa));
    }

    @Test
    public void movimentoEnviadoEImpressoNoServidorESangriaAcimaDoSaldoRecusada() throws Exception {
        abrirCaixaPeloMenuVendas();
        int caixa = ControleCaixa.getConfig().getCaixaId();

        // the company prints movements with layout 2
        t.sql("update PARAMETROS_IMPRESSO set FK_SANGRIA_SUPRIMENTO_LAYOUT = 2 where FK_EMPRESA = 1");

        // Online, so the entry of 50 is sent at once and the print question follows.
        CaixaMovimentoActivity entrada = movimentar(caixa, 0, "50", "TROCO INICIAL");
        imprimirNoServidor("BALCAO");
        // The screen closes only after a printer has been chosen.
        BaseTeste.aguardar(entrada::isFinishing);
        String item = t.valorServidor("select ID from CAIXA_ITEM where HISTORICO = 'TROCO INICIAL' and FK_CAIXA = " + caixa);
        // Expects the value, ENTRADA_SAIDA, TIPO_PAGAMENTO, FK_TIPO_PAGAMENTO and FK_USUARIO of
        // the new item, in that order.
        assertEquals("50.00 0 1 1 1", t.valorServidor("select cast(VALOR as numeric(15,2)) || ' ' || ENTRADA_SAIDA || ' ' || TIPO_PAGAMENTO"
                + " || ' ' || FK_TIPO_PAGAMENTO || ' ' || FK_USUARIO from CAIXA_ITEM where ID = " + item));
        // The print row names the printer, the CAIXA_ITEM document with this item's id, and layout
        // 2 from the update above.
        assertEquals("BALCAO CAIXA_ITEM " + item + " 2", t.valorServidor("select IMPRESSORA || ' ' || DOCUMENTO || ' ' || FK_DOCUMENTO || ' ' || FK_LAYOUT"
                + " from IMPRESSAO"));

        // Withdrawing 80 with only 50 in the register is refused with a message.
        CaixaMovimentoActivity sangria = movimentar(caixa, 1, "80", "SANGRIA");
        assertEquals(sangria.getString(R.string.valor_sangria_maior_valor_em_caixa), VendaTeste.mensagem());
        // The refused withdrawal writes no row on the server.
        assertEquals("0", t.valorServidor("select count(*) from CAIXA_ITEM where HISTORICO = 'SANGRIA'"));
    }

    @Test
    public void fechamentoMostraADiferencaContadaEFechaEImprimeOCaixaNoServidor() throws Exception {
        abrirCaixaPeloMenuVendas();
        int caixa = ControleCaixa.getConfig().getCaixaId();
        // 50.00 put in cash while offline: kept on the device, sent with the closing
        ConnectivityManager rede = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be put back after the offline movement.
        NetworkInfo conectado = rede.getActiveNetworkInfo();
        // No active network makes the device behave as offline.
        shadowOf(rede).setActiveNetworkInfo(null);
        CaixaMovimentoActivity movimento = movimentar(caixa, 0, "50", "TROCO INICIAL");
        // Offline, the screen finishes at once with a toast and asks nothing about printing.
        assertTrue(movimento.isFinishing());
        assertEquals(movimento.getString(R.string.movimento_caixa_salvo_sem_envio), ShadowToast.getTextOfLatestToast());
        // Back online before the closing, so the closing and the kept movement can reach the
        // server.
        shadowOf(rede).setActiveNetworkInfo(conectado);

        Intent intent = new Intent().putExtra(CaixaFechamentoActivity.CAIXA_ID_EXTRA_NAME, caixa);
        CaixaFechamentoActivity tela = Robolectric.buildActivity(CaixaFechamentoActivity.class, intent).setup().get();
        VendaTeste.idle();
        // 45.00 counted in cash, nothing else
        RecyclerView contados = tela.findViewById(R.id.CaixaFechamentoFrag_rvItensConfirmacao);
        // The DINHEIRO row in the list of values to count.
        View dinheiro = VendaTeste.linha(contados, R.id.CaixaFechamentoItem_tvDescricao, "DINHEIRO");
        assertNotNull(dinheiro);
        dinheiro.findViewById(R.id.CaixaFechamentoItem_lyMain).performClick();
        VendaTeste.idle();
        PedidoAcaoTeste.campo(VendaTeste.dialogo().getWindow().getDecorView()).setText("45");
        VendaTeste.botao(DialogInterface.BUTTON_POSITIVE);
        // This first confirm turns the counted values into the result list.
        VendaTeste.clicar(tela.getWindow().getDecorView(), R.id.FragmentHost_btnConfirmar);

        // the result: 5.00 missing in cash
        RecyclerView resultado = tela.findViewById(R.id.CaixaFechamentoFrag_rvItensResultado);
        View diferenca = VendaTeste.linha(resultado, R.id.CaixaFechamentoResultadoItem_tvDescricao, "DINHEIRO");
        assertNotNull(diferenca);
        // The counted value is shown as 45.00.
        assertEquals("R$ " + GenericUtils.formatarValor(45f), ((TextView) diferenca.findViewById(R.id.CaixaFechamentoResultadoItem_tvValor)).getText().toString());
        // The difference is counted minus expected, 45 − 50 = −5, shown with the minus sign before
        // the currency symbol.
        assertEquals("-R$ " + GenericUtils.formatarValor(5f), ((TextView) diferenca.findViewById(R.id.CaixaFechamentoResultadoItem_tvDiferenca)).getText().toString());

        // This second confirm closes the register, and the positive button answers the
        // confirmation question.
        VendaTeste.clicar(tela.getWindow().getDecorView(), R.id.FragmentHost_btnConfirmar);
        VendaTeste.botao(DialogInterface.BUTTON_POSITIVE);
        // printed with the company's fixed model 1
        imprimirNoServidor("EXPEDICAO");
        BaseTeste.aguardar(tela::isFinishing);
        // The closing is printed as document CAIXA with the register id and layout 1.
        assertEquals("EXPEDICAO CAIXA " + caixa + " 1", t.valorServidor("select IMPRESSORA || ' ' || DOCUMENTO || ' ' || FK_DOCUMENTO || ' ' || FK_LAYOUT"
                + " from IMPRESSAO"));

        // the stand-in holds the closed register with the movement and the counted values
        assertEquals("1", t.valorServidor("select FK_FECHAMENTO_USUARIO from CAIXA where FECHAMENTO_DATA_HORA is not null and ID = " + caixa));
        // Both positive cash items of the register: the 50.00 movement, kept offline and sent with
        // the closing, and then the 45.00 counted value, in TIPO_PAGAMENTO order.
        assertEquals("50.00|45.00", t.valorServidor("select list(cast(VALOR as numeric(15,2)), '|') from (select VALOR from CAIXA_ITEM"
                + " where FK_TIPO_PAGAMENTO = 1 and VALOR > 0 and FK_CAIXA = " + caixa + " order by TIPO_PAGAMENTO)"));
        // After the closing, the config holds no open register again, as before the opening.
        assertEquals(0, ControleCaixa.getConfig().getCaixaId());
    }
}
