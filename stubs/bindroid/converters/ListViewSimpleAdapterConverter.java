// Stands in for the bindroid data-binding library (list of maps to ListView adapter converter).
package bindroid.converters;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import bindroid.ValueConverter;

/**
 * A List of Maps to a SimpleAdapter: each row inflates layout and shows the value under from[i]
 * in the view to[i].
 */
public class ListViewSimpleAdapterConverter extends ValueConverter {

    private final Context mContext;
    private final int mLayout;
    private final String[] mDe;
    private final int[] mPara;

    public ListViewSimpleAdapterConverter(Context context, int layout, String[] de, int[] para) {
        this.mContext = context;
        this.mLayout = layout;
        this.mDe = de;
        this.mPara = para;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object paraAlvo(Object valor, Class<?> tipoAlvo) {
        List<? extends Map<String, ?>> linhas = valor == null ? new ArrayList<Map<String, ?>>() : (List<? extends Map<String, ?>>) valor;
        return new SimpleAdapter(mContext, linhas, mLayout, mDe, mPara);
    }
}
