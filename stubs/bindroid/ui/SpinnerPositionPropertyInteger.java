// Stands in for the bindroid data-binding library (Spinner selected position as Integer).
package bindroid.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import bindroid.utils.Property;

/** The selected position; null when nothing is selected. A null value leaves the selection. */
public class SpinnerPositionPropertyInteger extends Property<Integer> {

    protected final Spinner mSpinner;

    public SpinnerPositionPropertyInteger(Spinner spinner) {
        this.mSpinner = spinner;
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { notificarAlteracao(); }
            @Override public void onNothingSelected(AdapterView<?> parent) { notificarAlteracao(); }
        });
    }

    @Override
    public Class<?> getTipo() {
        return Integer.class;
    }

    @Override
    public Integer getValue() {
        int posicao = mSpinner.getSelectedItemPosition();
        return posicao == AdapterView.INVALID_POSITION ? null : posicao;
    }

    @Override
    public void setValue(Integer valor) {
        if (valor != null)
            mSpinner.setSelection(valor);
    }
}
