// Stands in for the bindroid data-binding library (base of the EditText text properties).
package bindroid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import bindroid.utils.Property;

/**
 * Text of an EditText as a T. Edits are reported on every change, or with OnBlinding.FOCUS only
 * when the EditText loses focus. Write-back errors go to EditText.setError.
 */
public abstract class EditTextProperty<T> extends Property<T> {

    protected final EditText mEditText;

    protected EditTextProperty(EditText editText, OnBlinding onBlinding, boolean sempreAtualizar) {
        super(onBlinding, sempreAtualizar);
        this.mEditText = editText;
        if (onBlinding == OnBlinding.FOCUS) {
            // Keeps a focus listener the view already had (e.g. set by a compound view).
            final View.OnFocusChangeListener anterior = editText.getOnFocusChangeListener();
            editText.setOnFocusChangeListener((v, hasFocus) -> {
                if (anterior != null)
                    anterior.onFocusChange(v, hasFocus);
                if (!hasFocus)
                    notificarAlteracao();
            });
        } else {
            editText.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override public void afterTextChanged(Editable s) { notificarAlteracao(); }
            });
        }
    }

    protected abstract T deTexto(String texto) throws Exception;

    protected abstract String paraTexto(T valor);

    @Override
    public T getValue() throws Exception {
        return deTexto(mEditText.getText().toString());
    }

    @Override
    public void setValue(T valor) {
        String texto = paraTexto(valor);
        // Rewriting the same text would move the cursor.
        if (!texto.equals(mEditText.getText().toString()))
            mEditText.setText(texto);
    }

    @Override
    public void setErro(String mensagem) {
        mEditText.setError(mensagem);
    }
}
