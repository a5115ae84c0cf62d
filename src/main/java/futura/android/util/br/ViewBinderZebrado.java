package futura.android.util.br;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;

import futura.android.br.R;

/**
 * Paints list rows in alternating ("zebra") colours by cursor position and leaves the value
 * binding to onSetZebrado: returning false there lets the adapter bind the value itself.
 */
public abstract class ViewBinderZebrado implements SimpleCursorAdapter.ViewBinder {

    public abstract boolean onSetZebrado(View view, Cursor cursor, int columnIndex);

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        View linha = view.getParent() instanceof View ? (View) view.getParent() : view;
        linha.setBackgroundColor(FuncoesUteis.getColor(view.getContext(),
                cursor.getPosition() % 2 == 0 ? R.color.corea_zebrado_par : R.color.corea_zebrado_impar));
        return onSetZebrado(view, cursor, columnIndex);
    }
}
