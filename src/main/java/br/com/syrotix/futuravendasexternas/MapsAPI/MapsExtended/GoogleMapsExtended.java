/*
 * Shows a Google map with a search box that suggests customers and cities from the local database,
 * and moves the map when a suggestion is picked. onCreate wires the search field. From three
 * characters on, SearhItemUtils.getItemsBySearch runs one SQL union over customers and
 * municipalities, and setAdapter attaches a fresh ItemsAdapter holding those rows as suggestions.
 * Pressing the keyboard's search action sends the typed text straight to searhCities. Tapping a
 * row hands either a customer's city to searhCities or a city and UF to moveToAddress; both use
 * mMap, which is set only in onMapReady. Failures during search and map moves are shown as long
 * toasts instead of being thrown.
 */
package br.com.syrotix.futuravendasexternas.MapsAPI.MapsExtended;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import br.com.syrotix.futuravendasexternas.MapsAPI.GoogleMapsBaseActivity;
import br.com.syrotix.futuravendasexternas.MapsAPI.GoogleMapsUtils;
import br.com.syrotix.futuravendasexternas.R;

import com.google.android.gms.maps.GoogleMap;

import futura.android.basedados.br.BaseDados;
import futura.android.util.br.FuncoesUteis;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class GoogleMapsExtended
        extends GoogleMapsBaseActivity {
    /**
     * Set only in onMapReady, so it is null until the map is ready; searhCities and moveToAddress
     * called before then throw a NullPointerException, which their catch shows as a toast.
     */
    private GoogleMap mMap;

    /**
     * Adapter most recently attached by setAdapter; getView and its click handler read rows
     * through this field rather than through the adapter instance they belong to.
     */
    private ItemsAdapter mAdapter;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GoogleMapsUtils.initGoogleMaps(this);

        ((AutoCompleteTextView) findViewById(R.id.MapsExtended_Search)).setMaxEms(9999999);

        ((EditText) findViewById(R.id.MapsExtended_Search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action is consumed; returning false for any other action leaves
                // that action to the field's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Searches with the raw typed text and does not go through the suggestion
                    // query.
                    searhCities(v.getText().toString());
                    return true;
                }

                return false;
            }
        });

        ((EditText) findViewById(R.id.MapsExtended_Search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Below three characters the previous suggestions stay as they are; from three
                    // on, every edit runs a database query and replaces the adapter, so typing
                    // "cam" and then "camp" queries twice.
                    if (s.length() >= 3)
                        setAdapter(SearhItemUtils.getItemsBySearch(s.toString()));
                } catch (Exception e) {
                    // Any failure in the query, SQL errors included, becomes a long toast, so the
                    // text watcher never throws.
                    Toast.makeText(GoogleMapsExtended.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds a new adapter for each result list instead of refilling the old one; mAdapter is
     * reassigned first, so getView reads the new rows.
     */
    private void setAdapter(ArrayList<SearchItem> items) {

        mAdapter = new ItemsAdapter(this, R.layout.dialog_cidade_item, items);
        ((AutoCompleteTextView) findViewById(R.id.MapsExtended_Search)).setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    public class ItemsAdapter
            extends ArrayAdapter<SearchItem> {
        private final String MY_DEBUG_TAG = "CustomerAdapter";
        /**
         * The same list that is passed to the superclass; the filter hands it back whole.
         */
        private ArrayList<SearchItem> items;
        private int viewResourceId;

        public ItemsAdapter(Context context, int viewResourceId, ArrayList<SearchItem> items) {
            super(context, viewResourceId, items);
            this.viewResourceId = viewResourceId;
            this.items = items;
        }

        /**
         * The query already matched the typed text, so every row is kept instead of being matched
         * again against its toString.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    results.values = items;
                    results.count = items.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    notifyDataSetChanged();
                }
            };
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            View v = view;

            // Reuses the recycled row when the list supplies one and inflates only when none is
            // given; inflating with a null parent means the layout_ attributes on the row's root
            // are not applied.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(viewResourceId, null);
            }

            final SearchItem item = mAdapter.getItem(position);

            // Both row types fill the same two text views and icon: a customer shows its name over
            // its city with a person icon, and a city shows its name over its UF with a place
            // icon.
            switch (item.getTipo()) {
                case CLIENTE:
                    ((AutofitTextView) v.findViewById(R.id.DialogCidadeItem_ClienteNome)).setText(mAdapter.getItem(position).getName());
                    ((TextView) v.findViewById(R.id.DialogCidadeItem_ClienteCidade)).setText(mAdapter.getItem(position).getCidade());
                    ((ImageView) v.findViewById(R.id.DialogCidadeItem_Tipo)).setImageDrawable(FuncoesUteis.getDrawable(GoogleMapsExtended.this, R.drawable.ic_person));
                    break;
                case CIDADE:
                    ((AutofitTextView) v.findViewById(R.id.DialogCidadeItem_ClienteNome)).setText(mAdapter.getItem(position).getCidade());
                    ((TextView) v.findViewById(R.id.DialogCidadeItem_ClienteCidade)).setText(mAdapter.getItem(position).getUF());
                    ((ImageView) v.findViewById(R.id.DialogCidadeItem_Tipo)).setImageDrawable(FuncoesUteis.getDrawable(GoogleMapsExtended.this, R.drawable.ic_place));
                    break;
            }

            // A new click listener is set on every bind, so a recycled view always acts on the
            // position it currently shows.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A customer row searches by the customer's city; a city row moves to an
                    // address built as city, " - ", UF, for example "Campinas - SP".
                    switch (mAdapter.getItem(position).getTipo()) {
                        case CLIENTE:
                            searhCities(mAdapter.getItem(position).getCidade());
                            break;
                        case CIDADE:
                            moveToAddress(mAdapter.getItem(position).getCidade() + " - " + mAdapter.getItem(position).getUF());
                            break;
                    }

                    // Hides the keyboard and drops focus from the search box after either action.
                    FuncoesUteis.fecharTeclado(GoogleMapsExtended.this, ((EditText) findViewById(R.id.MapsExtended_Search)));
                    ((EditText) findViewById(R.id.MapsExtended_Search)).clearFocus();
                }
            });

            return v;
        }
    }


    /**
     * One suggestion row as read from the query; for CIDADE rows the query returns an empty string
     * as the name, so only city and UF carry data.
     */
    public static class SearchItem {
        private SearchItemTipo mTipo;
        private String mName;
        private String mCidade;
        private String mUF;

        public SearchItem(SearchItemTipo pDTipo, String pDName, String pDCidade, String pDUF) {
            mTipo = pDTipo;
            mName = pDName;
            mCidade = pDCidade;
            mUF = pDUF;
        }

        public String getName() {
            return mName;
        }

        public void setName(String pDName) {
            mName = pDName;
        }

        public SearchItemTipo getTipo() {
            return mTipo;
        }

        public void setTipo(SearchItemTipo pDTipo) {
            mTipo = pDTipo;
        }

        public String getCidade() {
            return mCidade;
        }

        public void setCidade(String pDCidade) {
            mCidade = pDCidade;
        }

        public String getUF() {
            return mUF;
        }

        public void setUF(String pDUF) {
            mUF = pDUF;
        }
    }

    public static class SearhItemUtils {
        /**
         * getItemsBySearch fills in two placeholders. ?sac receives the lowercased text after
         * FuncoesUteis.getStrSemAcento, and ?ac receives the lowercased text as typed, each
         * wrapped in % so LIKE matches anywhere. A customer matches on fantasia or razao_social,
         * shows fantasia unless it is null, and is joined only to its address with tipo_endereco
         * 0. TIPO holds the enum ordinal, and order by 2,1 desc puts CLIENTE (0) before CIDADE
         * (1), with customer names descending. UNION also drops duplicate rows.
         */
        private static final String SELECT_UNION_CIDADE_CLIENTE = "" +
                "SELECT " +
                " coalesce(cad.FANTASIA, cad.razao_social) AS NOME, " +
                " (" + SearchItemTipo.CLIENTE.ordinal() + ") TIPO, (cend.cidade) CIDADE, (cend.uf) UF " +
                " from cadastro cad " +
                " inner join cadastro_endereco cend on (cend.fk_cadastro = cad._id and cend.tipo_endereco = 0)" +
                " where ((lower(cad.fantasia) like '?sac') or (lower(cad.razao_social) like '?sac') " +
                "or " +
                " (lower(cad.fantasia) like '?ac') or (lower(cad.razao_social) like '?ac')" +
                ")" +
                " union " +
                " select " +
                " ('')NOME, (" + SearchItemTipo.CIDADE.ordinal() + ") TIPO, (cidade.municipio) CIDADE , (cidade.uf) UF " +
                " from UF_MUNICIPIO_IBGE cidade " +
                " where ((lower(cidade.municipio) like '?sac') or (lower(cidade.municipio) like '?ac')) " +
                "order by 2,1 desc " +
                " ;";

        /**
         * Returns an empty list when select gives a null cursor; otherwise each row becomes a
         * SearchItem whose tipo is looked up by ordinal. Because the query embeds the same
         * ordinals, reordering SearchItemTipo changes which type sorts first while the mapping
         * stays consistent.
         */
        public static ArrayList<SearchItem> getItemsBySearch(String pDSearch)
                throws Exception {
            ArrayList<SearchItem> lDListSearchItem = new ArrayList<>();

            // single quotes are doubled so the search text stays inside the SQL literals
            Cursor lDCursor = BaseDados
                    .getInstance()
                    .select(SELECT_UNION_CIDADE_CLIENTE
                            .replace("?sac", "%" + FuncoesUteis.getStrSemAcento(pDSearch.toLowerCase()).replace("'", "''") + "%")
                            .replace("?ac", "%" + pDSearch.toLowerCase().replace("'", "''") + "%"), new String[0]);

            if (lDCursor != null) {
                // Reads the row the cursor is on before calling moveToNext, so the cursor must
                // already be on its first row when select returns it.
                do {
                    lDListSearchItem.add(new SearchItem(SearchItemTipo.values()[lDCursor.getInt(lDCursor.getColumnIndex("TIPO"))],
                            lDCursor.getString(lDCursor.getColumnIndex("NOME")),
                            lDCursor.getString(lDCursor.getColumnIndex("CIDADE")),
                            lDCursor.getString(lDCursor.getColumnIndex("UF"))));
                } while (lDCursor.moveToNext());
            }

            return lDListSearchItem;
        }
    }

    /**
     * The ordinals of these constants are written into the query's TIPO column and decoded with
     * values().
     */
    public enum SearchItemTipo {
        CLIENTE,
        CIDADE
    }

    private void searhCities(String pDAddress) {
        try {
            // Clears any my-location change listener on the map before searching, so a later
            // location update does not run it.
            mMap.setOnMyLocationChangeListener(null);
            GoogleMapsUtils.popCustomerMarkByCity(pDAddress);
        } catch (Exception e) {
            Toast.makeText(GoogleMapsExtended.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void moveToAddress(final String pDAddress) {
        try {
            // Same listener reset as in searhCities, done before GoogleMapsUtils.moveByAddress.
            mMap.setOnMyLocationChangeListener(null);
            GoogleMapsUtils.moveByAddress(pDAddress);
        } catch (Exception e) {
            Toast.makeText(GoogleMapsExtended.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_maps_extended;
    }


    @Override
    public GoogleMap getGoogleMaps() {
        // Returns null until onMapReady has stored the map.
        return mMap;
    }

    @Override
    public void onMapReady(final GoogleMap pDMap) {
        mMap = pDMap;

        final LocationManager lLocationManager =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Returns early only when both fine and coarse location are denied. If either is granted,
        // my-location is enabled and GoogleMapsUtils.forceRefresh runs. On the early return mMap
        // is already stored, so search still works without location.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        mMap.setMyLocationEnabled(true);
        GoogleMapsUtils.forceRefresh();
    }
}
