// Stands in for the bindroid data-binding library (Switch checked as Boolean).
package bindroid.ui;

import android.widget.Switch;

import bindroid.utils.Property;

public class SwitchCheckedPropertyBoolean extends Property<Boolean> {

    private final Switch mSwitch;

    public SwitchCheckedPropertyBoolean(Switch sw) {
        this.mSwitch = sw;
        sw.setOnCheckedChangeListener((botao, marcado) -> notificarAlteracao());
    }

    @Override
    public Class<?> getTipo() {
        return Boolean.class;
    }

    @Override
    public Boolean getValue() {
        return mSwitch.isChecked();
    }

    /** null unchecks. */
    @Override
    public void setValue(Boolean valor) {
        mSwitch.setChecked(valor != null && valor);
    }
}
