// Stands in for the bindroid data-binding library (entry point that creates bindings).
package bindroid.ui;

import android.app.Activity;
import android.view.View;

import bindroid.Binding;
import bindroid.BindingMode;
import bindroid.ValueConverter;
import bindroid.utils.Property;

/**
 * Binds a source bean property (by name, through the owner's getter/setter) to a view property:
 * either a Property object, or a view found by id under an Activity or View root and one of its
 * properties by name ("Text", "AutoFitTextViewText", "Adapter"...).
 */
public final class UiBinder {

    private UiBinder() {
    }

    public static Binding bind(Property<?> alvo, Object fonte, String propriedadeFonte, BindingMode modo) {
        return bind(alvo, fonte, propriedadeFonte, modo, null);
    }

    public static Binding bind(Property<?> alvo, Object fonte, String propriedadeFonte, BindingMode modo,
                               ValueConverter conversor) {
        return new Binding(alvo, fonte, propriedadeFonte, modo, conversor);
    }

    public static Binding bind(Activity raiz, int idView, String propriedadeView, Object fonte,
                               String propriedadeFonte, BindingMode modo) {
        return bind(raiz, idView, propriedadeView, fonte, propriedadeFonte, modo, null);
    }

    public static Binding bind(Activity raiz, int idView, String propriedadeView, Object fonte,
                               String propriedadeFonte, BindingMode modo, ValueConverter conversor) {
        return bind(raiz.findViewById(idView), idView, propriedadeView, fonte, propriedadeFonte, modo, conversor, raiz);
    }

    public static Binding bind(View raiz, int idView, String propriedadeView, Object fonte,
                               String propriedadeFonte, BindingMode modo) {
        return bind(raiz, idView, propriedadeView, fonte, propriedadeFonte, modo, null);
    }

    public static Binding bind(View raiz, int idView, String propriedadeView, Object fonte,
                               String propriedadeFonte, BindingMode modo, ValueConverter conversor) {
        return bind(raiz.findViewById(idView), idView, propriedadeView, fonte, propriedadeFonte, modo, conversor, raiz);
    }

    private static Binding bind(View view, int idView, String propriedadeView, Object fonte,
                                String propriedadeFonte, BindingMode modo, ValueConverter conversor, Object raiz) {
        if (view == null)
            throw new IllegalArgumentException("View " + idView + " não encontrada em " + raiz.getClass().getName());
        return bind(new ViewProperty(view, propriedadeView), fonte, propriedadeFonte, modo, conversor);
    }
}
