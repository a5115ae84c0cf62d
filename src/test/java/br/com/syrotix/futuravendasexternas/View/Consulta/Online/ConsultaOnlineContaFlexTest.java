/*
 * Checks the seller's Conta Flex statement: its balance, its pending balance and its paged list of
 * movements, newest first. iniciar seeds 49 extra movements and an open order through SQL handed
 * to the session. The test builds the screen from a plain intent and waits for the first 50 rows
 * with no loading entry. It then scrolls to the foot of the list to pull the 51st row.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DecimalFormat;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.testsupport.ClientesSessaoTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ClientesTelas;
import br.com.syrotix.lib.tipo.TiposComum;

/** The seller's Conta Flex statement (ConsultaOnlineContaFlexView). */
@RunWith(RobolectricTestRunner.class)
public class ConsultaOnlineContaFlexTest {

    private ClientesSessaoTeste mSessao;

    @Before
    public void iniciar() throws Exception {
        // besides the seed's movements of seller 2 (credit 150, debit 20): an open order of hers
        // with 12.50 of flex, still pending, and 49 older cancelled movements (valued 1 to 49,
        // oldest first), so the statement has a second page of 50
        mSessao = ClientesSessaoTeste.iniciar("TK330",
                "EXECUTE BLOCK AS DECLARE I INTEGER = 1; BEGIN WHILE (I <= 49) DO BEGIN INSERT INTO CONTA_FLEX (ID, FK_CADASTRO,"
                        + " OPERACAO, DATA_HORA, TIPO, VALOR, STATUS) VALUES (100 + :I, 2, 0,"
                        + " DATEADD(:I MINUTE TO TIMESTAMP '2024-01-01 10:00:00'), 0, :I, 1); I = I + 1; END END",
                "INSERT INTO PEDIDO (ID, FK_EMPRESA, FK_TIPO_PEDIDO, FK_CADASTRO, FK_VENDEDOR, NRO_PEDIDO, ORIGEM, STATUS, SITUACAO,"
                        + " DATA_EMISSAO, TOTAL_PRODUTO, TOTAL_PEDIDO, TOTAL_FLEX) VALUES (3, 1, 1, 11, 2, '3', 8, 1, 0, '2024-02-20', 40, 40, 12.5)");
    }

    @After
    public void parar() {
        mSessao.parar();
    }

    @Test
    public void extratoComSaldoESaldoPendente() throws Exception {
        ConsultaOnlineContaFlexView vTela = Robolectric.buildActivity(ConsultaOnlineContaFlexView.class,
                new Intent(RuntimeEnvironment.getApplication(), ConsultaOnlineContaFlexView.class)).setup().get();

        // Waits for the pending balance text and for a full first page with no null progress
        // entry, since both must be ready before asserting.
        ClientesSessaoTeste.aguardar(() -> !ClientesTelas.texto(vTela.getWindow().getDecorView(), R.id.ConsultaContaFlex_tvSaldoPendente).isEmpty()
                && vTela.getControle().getRegistroTotais().size() == 50 && !vTela.getControle().getRegistroTotais().contains(null));
        // The expected strings use the same pattern, so grouping and decimal separators follow the
        // JVM's default locale.
        DecimalFormat vMoeda = new DecimalFormat("#,##0.00");
        // Credit 150 minus debit 20 gives 130; the 49 extra movements leave the balance untouched.
        assertEquals(vMoeda.format(130), ClientesTelas.texto(vTela.getWindow().getDecorView(), R.id.ConsultaContaFlex_tvSaldo));
        // 12.50 comes from the open order's TOTAL_FLEX.
        assertEquals(vMoeda.format(12.5), ClientesTelas.texto(vTela.getWindow().getDecorView(), R.id.ConsultaContaFlex_tvSaldoPendente));

        RecyclerView vLinhas = vTela.findViewById(R.id.ConsultaContaFlex_vpPrincipal);
        // Without measure and layout the RecyclerView would have no child views to read.
        vLinhas.measure(0, 0);
        vLinhas.layout(0, 0, 480, 800);
        // newest first: the debit of 20, then the credit of 150
        assertEquals("20.00 " + TiposComum.OperacaoContaFlexTipo.DEBITO, linha(vLinhas, 0));
        assertEquals("150.00 " + TiposComum.OperacaoContaFlexTipo.CREDITO, linha(vLinhas, 1));

        // scrolled to the foot of the first page: the next page brings the oldest movement
        vLinhas.scrollToPosition(49);
        // Lays out again so the scroll to position 49 takes effect.
        vLinhas.measure(0, 0);
        vLinhas.layout(0, 0, 480, 800);
        ClientesSessaoTeste.aguardar(() -> vTela.getControle().getRegistroTotais().size() == 51 && !vTela.getControle().getRegistroTotais().contains(null));
        // Positions 2 to 49 hold the extras valued 49 down to 2, so index 50 is the oldest, valued
        // 1, read from the row map's cta.VALOR column.
        assertEquals("1.00", vTela.getControle().getRegistroTotais().get(50).get("cta.VALOR"));
    }

    /**
     * Joins the value and operation text of the row at pPosicao with a space, so one assertion
     * covers both.
     */
    private static String linha(RecyclerView pLinhas, int pPosicao) {
        return ClientesTelas.texto(pLinhas.getChildAt(pPosicao), R.id.ConsultaOnlineLayoutContaFlexItem_tvValor) + " "
                + ClientesTelas.texto(pLinhas.getChildAt(pPosicao), R.id.ConsultaOnlineLayoutContaFlexItem_tvOperacao);
    }
}
