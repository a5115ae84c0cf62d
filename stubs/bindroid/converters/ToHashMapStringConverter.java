// Stands in for the bindroid data-binding library (map entry converter).
package bindroid.converters;

import java.util.Map;

import bindroid.ValueConverter;

/** Shows the entry of a Map source under one key. */
public class ToHashMapStringConverter extends ValueConverter {

    private final String mChave;

    public ToHashMapStringConverter(String chave) {
        this.mChave = chave;
    }

    @Override
    public Object paraAlvo(Object valor, Class<?> tipoAlvo) {
        return valor == null ? null : ((Map<?, ?>) valor).get(mChave);
    }
}
