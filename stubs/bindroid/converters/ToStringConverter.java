// Stands in for the bindroid data-binding library (value to text converter).
package bindroid.converters;

import java.text.Format;
import java.text.ParseException;

import bindroid.ValueConverter;

/**
 * Value to text, with the Format when given (DecimalFormat, DateFormat...), else toString;
 * null is "". Back to the source the text is parsed with the same Format.
 */
public class ToStringConverter extends ValueConverter {

    private final Format mFormato;

    public ToStringConverter() {
        this(null);
    }

    public ToStringConverter(Format formato) {
        this.mFormato = formato;
    }

    @Override
    public Object paraAlvo(Object valor, Class<?> tipoAlvo) {
        if (valor == null)
            return "";
        return mFormato != null ? mFormato.format(valor) : valor.toString();
    }

    @Override
    public Object paraFonte(Object valor, Class<?> tipoFonte) {
        if (valor == null || valor.toString().trim().isEmpty())
            return null;
        if (mFormato == null)
            return ajustarTipo(valor.toString(), tipoFonte);
        try {
            return ajustarTipo(mFormato.parseObject(valor.toString()), tipoFonte);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
