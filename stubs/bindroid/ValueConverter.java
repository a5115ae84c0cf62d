// Stands in for the bindroid data-binding library (value converter base).
package bindroid;

import java.math.BigDecimal;

/** Converts between the source property value and the view property value. */
public abstract class ValueConverter {

    /** Source value to the view's type. */
    public abstract Object paraAlvo(Object valor, Class<?> tipoAlvo);

    /** View value back to the source's type (TWO_WAY). */
    public Object paraFonte(Object valor, Class<?> tipoFonte) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " não converte de volta para a fonte.");
    }

    /** Adapts a value to tipo: numbers between number types, text, booleans, enums by ordinal; else unchanged. */
    protected static Object ajustarTipo(Object valor, Class<?> tipo) {
        if (valor == null || tipo == null)
            return valor;
        tipo = semPrimitivo(tipo);
        if (tipo.isInstance(valor))
            return valor;
        if (tipo == String.class || tipo == CharSequence.class)
            return valor.toString();
        if (valor instanceof Boolean && Number.class.isAssignableFrom(tipo))
            valor = ((Boolean) valor) ? 1 : 0;
        if (valor instanceof Enum && Number.class.isAssignableFrom(tipo))
            valor = ((Enum<?>) valor).ordinal();
        if (valor instanceof Number && tipo.isEnum())
            return tipo.getEnumConstants()[((Number) valor).intValue()];
        if (valor instanceof CharSequence && Number.class.isAssignableFrom(tipo)) {
            String texto = valor.toString().trim();
            if (texto.isEmpty())
                return null;
            valor = new BigDecimal(texto);
        }
        if (valor instanceof Number) {
            Number n = (Number) valor;
            if (tipo == Integer.class) return n.intValue();
            if (tipo == Long.class) return n.longValue();
            if (tipo == Float.class) return n.floatValue();
            if (tipo == Double.class) return n.doubleValue();
            if (tipo == Short.class) return n.shortValue();
            if (tipo == Byte.class) return n.byteValue();
            if (tipo == BigDecimal.class) return new BigDecimal(n.toString());
            if (tipo == Boolean.class) return n.intValue() != 0;
        }
        return valor;
    }

    private static Class<?> semPrimitivo(Class<?> tipo) {
        if (!tipo.isPrimitive()) return tipo;
        if (tipo == int.class) return Integer.class;
        if (tipo == long.class) return Long.class;
        if (tipo == float.class) return Float.class;
        if (tipo == double.class) return Double.class;
        if (tipo == boolean.class) return Boolean.class;
        if (tipo == short.class) return Short.class;
        if (tipo == byte.class) return Byte.class;
        if (tipo == char.class) return Character.class;
        return tipo;
    }
}
