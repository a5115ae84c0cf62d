// Stands in for the bindroid data-binding library (view property picked by name).
package bindroid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import bindroid.utils.Property;

/**
 * Property of a view named as a bean property: "Text" = TextView.getText/setText, "Adapter" =
 * setAdapter, "AutoFitTextViewText" = setAutoFitTextViewText... A value no setter takes is given
 * as text to a text setter. Text views report text changes (for TWO_WAY).
 */
class ViewProperty extends Property<Object> {

    private final View mView;
    private final String mNome;
    private final Method mGetter;
    private final List<Method> mSetters = new ArrayList<>();

    ViewProperty(View view, String nome) {
        this.mView = view;
        this.mNome = nome;
        Method getter = null;
        for (Method m : view.getClass().getMethods()) {
            if (m.isBridge())
                continue;
            int parametros = m.getParameterTypes().length;
            if (parametros == 1 && m.getName().equals("set" + nome))
                mSetters.add(m);
            else if (parametros == 0 && getter == null && (m.getName().equals("get" + nome) || m.getName().equals("is" + nome)))
                getter = m;
        }
        if (mSetters.isEmpty())
            throw new IllegalArgumentException(view.getClass().getName() + " não tem a propriedade " + nome);
        this.mGetter = getter;

        if (view instanceof TextView && nome.equals("Text")) {
            ((TextView) view).addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override public void afterTextChanged(Editable s) { notificarAlteracao(); }
            });
        }
    }

    @Override
    public Class<?> getTipo() {
        return Object.class;
    }

    @Override
    public Object getValue() throws Exception {
        if (mGetter == null)
            return null;
        Object valor = mGetter.invoke(mView);
        // TextView.getText gives a live Editable/Spanned; compare and write back plain text.
        return valor instanceof CharSequence ? valor.toString() : valor;
    }

    @Override
    public void setValue(Object valor) {
        try {
            // Primitive setters (setText(int) takes a resource id) only take their own type.
            for (Method m : mSetters) {
                Class<?> tipo = m.getParameterTypes()[0];
                if (!tipo.isPrimitive() && (valor == null || tipo.isInstance(valor))) {
                    m.invoke(mView, valor);
                    return;
                }
            }
            for (Method m : mSetters) {
                Class<?> tipo = m.getParameterTypes()[0];
                if (tipo == CharSequence.class || tipo == String.class) {
                    m.invoke(mView, String.valueOf(valor));
                    return;
                }
            }
            mSetters.get(0).invoke(mView, valor);
        } catch (Exception e) {
            throw new IllegalStateException("set" + mNome + " em " + mView.getClass().getName(), e);
        }
    }

    @Override
    public void setErro(String mensagem) {
        if (mView instanceof TextView)
            ((TextView) mView).setError(mensagem);
    }
}
