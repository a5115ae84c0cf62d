/*
 * Callbacks for a finished query and for list item clicks forwarded with AdapterView's click
 * arguments.
 */
package br.com.syrotix.futuravendasexternas.Interface;

import android.view.View;
import android.widget.AdapterView;

public interface ClientesConsultaListener {
    void onConsultaCompleta();

    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
