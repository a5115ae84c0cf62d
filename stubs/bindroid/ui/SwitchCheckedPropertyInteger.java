// Stands in for the bindroid data-binding library (Switch checked as Integer 1/0).
package bindroid.ui;

import android.widget.Switch;

import bindroid.utils.Property;

/** Checked is 1, unchecked 0; any value other than null and 0 checks. */
public class SwitchCheckedPropertyInteger extends Property<Integer> {

    private final Switch mSwitch;

    public SwitchCheckedPropertyInteger(Switch sw) {
        this.mSwitch = sw;
        sw.setOnCheckedChangeListener((botao, marcado) -> notificarAlteracao());
    }

    @Override
    public Class<?> getTipo() {
        return Integer.class;
    }

    @Override
    public Integer getValue() {
        return mSwitch.isChecked() ? 1 : 0;
    }

    @Override
    public void setValue(Integer valor) {
        mSwitch.setChecked(valor != null && valor != 0);
    }
}
