// Stands in for the bindroid data-binding library (EditText text as Integer).
package bindroid.ui;

import android.widget.EditText;

/** Empty text is null; text that is not an integer is reported as an error on the EditText. */
public class EditTextTextPropertyInteger extends EditTextProperty<Integer> {

    public EditTextTextPropertyInteger(EditText editText) {
        this(editText, null);
    }

    protected EditTextTextPropertyInteger(EditText editText, OnBlinding onBlinding) {
        super(editText, onBlinding, false);
    }

    @Override
    public Class<?> getTipo() {
        return Integer.class;
    }

    @Override
    protected Integer deTexto(String texto) {
        texto = texto.trim();
        return texto.isEmpty() ? null : Integer.valueOf(texto);
    }

    @Override
    protected String paraTexto(Integer valor) {
        return valor == null ? "" : valor.toString();
    }
}
