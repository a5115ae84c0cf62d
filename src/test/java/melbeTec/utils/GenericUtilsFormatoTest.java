/*
 * Checks how GenericUtils formats money values and quantities under the pt-BR locale, with the
 * decimal places read from the Parametros singleton. The test changes those places, and restaurar
 * puts the captured originals back afterwards.
 */
package melbeTec.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import melbeTec.model.geral.Parametros;

/**
 * Values and quantities as the order, payment and catalogue screens show them: grouped, with the
 * decimals set in the parameters and the separators of the device language.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class GenericUtilsFormatoTest {

    /**
     * Read when the test instance is built, before the test body changes them, so restaurar has
     * the original values to restore.
     */
    private final Parametros mParametros = Parametros.getInstace();
    private final Integer mCasas = mParametros.getCasasDecimais();
    private final Integer mCasasQuantidade = mParametros.getCasasDecimaisQuantidade();

    @After
    public void restaurar() {
        // Parametros is shared across tests, so leaving 0 or 3 places here would change the
        // formatting other tests expect.
        mParametros.setCasasDecimais(mCasas);
        mParametros.setCasasDecimaisQuantidade(mCasasQuantidade);
    }

    @Test
    public void valorEQuantidadeSeguemAsCasasDecimaisDosParametros() {
        mParametros.setCasasDecimais(2);
        mParametros.setCasasDecimaisQuantidade(3);
        // With 2 places, 1234.5 gets a dot to group thousands and a comma before the decimals.
        assertEquals("1.234,50", GenericUtils.formatarValor(1234.5f));
        // Null is formatted as zero with the configured number of places.
        assertEquals("0,00", GenericUtils.formatarValor(null));
        // 1234567.125 at 2 places is expected as ,13, so a tie at the last digit rounds up.
        assertEquals("1.234.567,13", GenericUtils.formatarValor(1234567.125f));
        // Quantities use their own setting of 3 places, so 12.5 becomes 12,500.
        assertEquals("12,500", GenericUtils.formatarQuantidade(12.5f));

        mParametros.setCasasDecimais(0);
        // With zero places, 1234.6 rounds to 1235 and no decimal separator is shown.
        assertEquals("1.235", GenericUtils.formatarValor(1234.6f));
    }
}
