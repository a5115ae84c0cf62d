// Stands in for the bindroid data-binding library (one source-property to view-property link).
package bindroid;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

import bindroid.trackable.TrackableField;
import bindroid.utils.Property;

/**
 * Links a bean property of a source object ("Cep" = getCep/setCep) to a view Property. The
 * getter runs as a tracker, so any TrackableField it reads refreshes the view when set. TWO_WAY
 * also writes view edits back through the setter; a setter failure is shown on the view.
 */
public class Binding implements TrackableField.Tracker {

    private static Handler sHandlerPrincipal;

    private final Property<Object> mAlvo;
    private final BindingMode mModo;
    private final ValueConverter mConversor;

    private Object mFonte;
    private String mPropriedade;
    private Method mGetter;
    private Method mSetter;

    private Object mUltimoValorAlvo;
    private boolean mLendoFonte;
    private boolean mAtualizandoAlvo;
    private boolean mAtualizandoFonte;

    @SuppressWarnings("unchecked")
    public Binding(Property<?> alvo, Object fonte, String propriedade, BindingMode modo, ValueConverter conversor) {
        this.mAlvo = (Property<Object>) alvo;
        this.mModo = modo;
        this.mConversor = conversor;
        SetSourceProperty(fonte, propriedade);
        if (modo == BindingMode.TWO_WAY)
            alvo.setOnAlteracao(this::atualizarFonte);
    }

    /** Points the binding at another source object/property and shows its value at once. */
    public void SetSourceProperty(Object fonte, String propriedade) {
        Method getter = acharMetodo(fonte.getClass(), "get" + propriedade, null);
        if (getter == null)
            getter = acharMetodo(fonte.getClass(), "is" + propriedade, null);
        if (getter == null)
            throw new IllegalArgumentException(fonte.getClass().getName() + " não tem a propriedade " + propriedade);

        Method setter = null;
        if (mModo == BindingMode.TWO_WAY) {
            // a property without a setter is shown but not written back
            setter = acharMetodo(fonte.getClass(), "set" + propriedade, getter.getReturnType());
        }

        this.mFonte = fonte;
        this.mPropriedade = propriedade;
        this.mGetter = getter;
        this.mSetter = setter;
        // as the library does, a getter that fails (an unset field unboxed...) leaves the view as it is
        atualizarAlvo(false);
    }

    @Override
    public void onAlterado() {
        if (mAtualizandoFonte)
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            atualizarAlvo(false);
        } else {
            synchronized (Binding.class) {
                if (sHandlerPrincipal == null)
                    sHandlerPrincipal = new Handler(Looper.getMainLooper());
            }
            sHandlerPrincipal.post(() -> atualizarAlvo(false));
        }
    }

    /** Source to view. At bind time a failure is thrown; on later changes it is only logged. */
    private void atualizarAlvo(boolean lancarErro) {
        // A getter that sets a field it tracks would otherwise call back into this refresh.
        if (mLendoFonte)
            return;
        mLendoFonte = true;
        try {
            final Object fonte = mFonte;
            final Method getter = mGetter;
            Object valor = TrackableField.rastrear(this, () -> getter.invoke(fonte));
            if (mConversor != null)
                valor = mConversor.paraAlvo(valor, mAlvo.getTipo());
            valor = ValueConverter.ajustarTipo(valor, mAlvo.getTipo());

            mAtualizandoAlvo = true;
            try {
                mAlvo.setValue(valor);
            } finally {
                mAtualizandoAlvo = false;
            }
            mUltimoValorAlvo = lerAlvo();
        } catch (Exception e) {
            Throwable causa = e instanceof InvocationTargetException ? e.getCause() : e;
            if (lancarErro)
                throw new RuntimeException("Binding " + mPropriedade + ": " + mensagem(causa), causa);
            Log.e("Binding", "Erro ao atualizar a view de " + mPropriedade, causa);
        } finally {
            mLendoFonte = false;
        }
    }

    /** View to source (TWO_WAY), called by the Property when the user changes the view. */
    private void atualizarFonte() {
        if (mAtualizandoAlvo || mSetter == null)
            return;

        Object valor;
        try {
            valor = mAlvo.getValue();
        } catch (Exception e) {
            mAlvo.setErro(mensagem(e));
            return;
        }
        if (!mAlvo.isSempreAtualizar() && Objects.equals(valor, mUltimoValorAlvo))
            return;
        mUltimoValorAlvo = valor;

        Class<?> tipo = mSetter.getParameterTypes()[0];
        mAtualizandoFonte = true;
        try {
            Object valorFonte = mConversor != null ? mConversor.paraFonte(valor, tipo) : valor;
            mSetter.invoke(mFonte, ValueConverter.ajustarTipo(valorFonte, tipo));
        } catch (Exception e) {
            Throwable causa = e instanceof InvocationTargetException ? e.getCause() : e;
            Log.e("Binding", "Erro ao gravar " + mPropriedade, causa);
            mAlvo.setErro(mensagem(causa));
            return;
        } finally {
            mAtualizandoFonte = false;
        }

        // On every-change bindings the view keeps what is being typed; a focus binding shows
        // the value as the source now holds it.
        if (mAlvo.getOnBlinding() == Property.OnBlinding.FOCUS)
            atualizarAlvo(false);
    }

    private Object lerAlvo() {
        try {
            return mAlvo.getValue();
        } catch (Exception e) {
            return null;
        }
    }

    private static String mensagem(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    /**
     * Public method by name: without tipoPreferido a no-argument one (getter); with it a
     * one-argument one, preferring that parameter type (setter).
     */
    private static Method acharMetodo(Class<?> classe, String nome, Class<?> tipoPreferido) {
        Method achado = null;
        for (Method m : classe.getMethods()) {
            if (!m.getName().equals(nome) || m.isBridge())
                continue;
            int parametros = m.getParameterTypes().length;
            if (tipoPreferido == null && parametros == 0) {
                achado = m;
                break;
            }
            if (tipoPreferido != null && parametros == 1) {
                if (achado == null || m.getParameterTypes()[0] == tipoPreferido)
                    achado = m;
            }
        }
        if (achado != null)
            achado.setAccessible(true);
        return achado;
    }
}
