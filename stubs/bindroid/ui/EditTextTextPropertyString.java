// Stands in for the bindroid data-binding library (EditText text as String).
package bindroid.ui;

import android.widget.EditText;

public class EditTextTextPropertyString extends EditTextProperty<String> {

    public EditTextTextPropertyString(EditText editText) {
        this(editText, null, false);
    }

    public EditTextTextPropertyString(EditText editText, OnBlinding onBlinding) {
        this(editText, onBlinding, false);
    }

    /** sempreAtualizar: writes back on every focus loss, even when the text did not change. */
    public EditTextTextPropertyString(EditText editText, OnBlinding onBlinding, boolean sempreAtualizar) {
        super(editText, onBlinding, sempreAtualizar);
    }

    @Override
    public Class<?> getTipo() {
        return String.class;
    }

    @Override
    protected String deTexto(String texto) {
        return texto;
    }

    @Override
    protected String paraTexto(String valor) {
        return valor == null ? "" : valor;
    }
}
