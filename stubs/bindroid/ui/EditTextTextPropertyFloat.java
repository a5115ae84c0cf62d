// Stands in for the bindroid data-binding library (EditText text as Float).
package bindroid.ui;

import android.widget.EditText;

import java.util.Locale;

/**
 * Shows the value with casasDecimais decimals and '.' as separator, no grouping; reads '.' or
 * ','. Empty text is 0, as the callers take it (their float setters, their checks of 0).
 */
public class EditTextTextPropertyFloat extends EditTextProperty<Float> {

    private final Integer mCasasDecimais;

    public EditTextTextPropertyFloat(EditText editText, Integer casasDecimais) {
        super(editText, null, false);
        this.mCasasDecimais = casasDecimais;
    }

    @Override
    public Class<?> getTipo() {
        return Float.class;
    }

    @Override
    protected Float deTexto(String texto) {
        texto = texto.trim().replace(',', '.');
        return texto.isEmpty() ? 0f : Float.valueOf(texto);
    }

    @Override
    protected String paraTexto(Float valor) {
        if (valor == null)
            return "";
        if (mCasasDecimais == null)
            return valor.toString();
        return String.format(Locale.US, "%." + mCasasDecimais + "f", valor);
    }
}
