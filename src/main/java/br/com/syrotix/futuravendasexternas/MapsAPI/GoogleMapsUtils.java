/*
 * Shows the device's position and nearby customers on a map hosted by one GoogleMapsBaseActivity,
 * which is kept in static fields together with the last coordinates, the last city and the marker
 * lists. A location fix is reverse-geocoded to a city. When the city changes, active customers in
 * that city are read from the local database, their addresses are geocoded in a background task,
 * and the markers are added on the UI thread. initGoogleMaps must run first, because most methods
 * use the stored activity. The inUpdate flag keeps a new reload from starting while a marker load
 * is running.
 */
package br.com.syrotix.futuravendasexternas.MapsAPI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import br.com.syrotix.futuravendasexternas.MapsAPI.MapsExtended.GoogleMapsExtended;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.lib.tipo.TiposCadastro;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.BaseDadosUtil;
import futura.android.util.br.FuncoesUteis;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.model.geral.CadastroLoockup;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("StaticFieldLeak")
public class GoogleMapsUtils {
    /**
     * Set at the end of markCustomer and refreshMarks(Location) even when geocoding threw, because
     * the catch only shows a toast and does not return.
     */
    public static Date mLastRefreshDate  = Calendar.getInstance().getTime();
    private static GoogleMapsBaseActivity mActivity;
    private static Marker mCustomerMarker;
    /**
     * Makes the camera centre on the device's position only on the first fix after each
     * initGoogleMaps.
     */
    private static boolean mIsCentered;
    /**
     * Both stay 0 until a location arrives; markCustomer treats mLatitude == 0 as meaning there is
     * no fix yet.
     */
    private static double mLatitude, mLongitude;
    /**
     * An empty value never equals a real sub-admin area, so the next refresh reloads markers;
     * forceRefresh relies on this.
     */
    private static String mLastCity = "";
    /**
     * True while a marker load runs. The setMapVisible runnables set it, and onPostExecute or a
     * background exception clears it. The background loop stops as soon as it reads false.
     */
    private static boolean inUpdate;

    /**
     * Pairs a customer's fantasia column with the one-line address text built in
     * getMarkerDataByCity.
     */
    private static class MarkerData  {
        private final String mDescription;
        private final String mAdress;

        public MarkerData(String description, String adress) {
            this.mDescription = description;
            this.mAdress = adress;
        }
    }

    /**
     * Filled by the background task and turned into map markers only in onPostExecute.
     */
    private static ArrayList<MarkerOptions> mMarkersOpts = new ArrayList<>();
    /**
     * Markers that are currently on the map, kept so that removeAllMarks can take them off again.
     */
    private static ArrayList<Marker> mMarkers = new ArrayList<>();

    /**
     * Does not clear markers or mLastCity, so a re-init in the same city reloads nothing unless
     * forceRefresh runs.
     */
    public static void initGoogleMaps(GoogleMapsBaseActivity activity) {
        inUpdate = false;
        mActivity = activity;
        mIsCentered = false;
        turnGPSOn();
        GoogleMapsFragment mapFragment = (GoogleMapsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.setMenuVisibility(true);
            mapFragment.getMapAsync(activity);
        }
    }

    public static void initGoogleMaps(GoogleMapsBaseActivity activity, boolean forceRefresh) {
        initGoogleMaps(activity);
        if(forceRefresh){
            forceRefresh();
        }
    }

    public static void ExpandMaps() {
        Intent intent = new Intent(mActivity, GoogleMapsExtended.class);
        mActivity.startActivity(intent);
    }

    /**
     * Geocodes the customer's billing address. If the device position is known, the camera frames
     * both points; otherwise it centres on the customer at zoom 10. Without a current user it
     * returns at once, and any failure (geocoder, map) becomes a toast.
     */
    public static void markCustomer(CadastroLoockup cliente) {
        if(ControleAcesso.getInstance().getUser_current()==null)return;
        Geocoder coder = new Geocoder(mActivity, Locale.getDefault());
        try {
            List<Address> addresses = coder.getFromLocationName(cliente.getEnderecoFatura().getEnderecoCompleto(), 1);
            if (addresses.size() > 0) {
                GoogleMap map = mActivity.getGoogleMaps();
                Address location = addresses.get(0);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(location.getLatitude(), addresses.get(0).getLongitude()));
                markerOptions.title(cliente.getRazao_social());
                mCustomerMarker = map.addMarker(markerOptions);
                if (mLatitude == 0) {
                    moveCamera(mCustomerMarker.getPosition().latitude, mCustomerMarker.getPosition().longitude);
                } else {
                    moveCamera(mCustomerMarker.getPosition().latitude, mCustomerMarker.getPosition().longitude, mLatitude, mLongitude);
                }
            }
        } catch (Exception e) {
            Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        mLastRefreshDate = Calendar.getInstance().getTime();
    }

    public static void deleteCustomerMark() {
        if (mCustomerMarker != null) {
            mCustomerMarker.remove();
        }
    }

    /**
     * When location cannot be obtained, the user is only shown the settings prompt; initialisation
     * goes on either way.
     */
    private static void turnGPSOn (){
        GPSTracker mGPS = new GPSTracker(mActivity);
        if (!mGPS.canGetLocation()) {
            mGPS.showSettingsAlert();
        }
    }

    /**
     * Reuses the stored coordinates, so before the first fix it reverse-geocodes 0,0.
     */
    private static void refreshMarks () {
        if (inUpdate) return;
        refreshMarks(null);
    }
    /**
     * With a non-null location, stores it and centres once. Even with null, it reverse-geocodes
     * the stored coordinates and reloads only when the city differs from mLastCity. Example: the
     * first fix in city A reloads, because "" differs from A; later fixes in A do nothing.
     */
    public static void refreshMarks (Location location) {
        if(ControleAcesso.getInstance().getUser_current()==null)return;
        if (location != null) {
            mLongitude = location.getLongitude();
            mLatitude = location.getLatitude();
            if (!mIsCentered){
                mIsCentered = true;
                moveCamera(mLatitude, mLongitude);
            }
        }
        Geocoder gcd = new Geocoder(mActivity, Locale.getDefault());
        try {
            List<Address> addresses = gcd.getFromLocation(mLatitude, mLongitude, 1);
            if (!inUpdate && addresses.size() > 0 && addresses.get(0).getSubAdminArea() != null
                    && !mLastCity.equals(addresses.get(0).getSubAdminArea())) {
                mLastCity = addresses.get(0).getSubAdminArea();
                // Apostrophes are stripped here before the name goes into the SQL filter.
                popCustomerMarkByCity(addresses.get(0).getSubAdminArea().replace("'", ""));
            }
        } catch (Exception e) {
            Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        mLastRefreshDate = Calendar.getInstance().getTime();
    }

    /**
     * Clearing mLastCity makes the city comparison pass even if the device has not moved.
     */
    public static void forceRefresh(){
        mLastCity = "";
        refreshMarks();
    }

    /**
     * Posted with runOnUiThread, so it is safe to call from any thread; on the UI thread it runs
     * at once. The hide branch sets inUpdate before the progress_bar check. The show branch sets
     * it only when that view exists.
     */
    private static void setMapVisible(boolean isVisible) {
        if (isVisible) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mActivity.findViewById(R.id.progress_bar) == null)return;
                    inUpdate = true;
                    mActivity.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                    mActivity.findViewById(R.id.linear_map).setVisibility(View.VISIBLE);
                }
            });
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inUpdate = true;
                    if(mActivity.findViewById(R.id.progress_bar) == null)return;
                    mActivity.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
                    mActivity.findViewById(R.id.linear_map).setVisibility(View.GONE);
                }
            });
        }
    }
    /**
     * The database query runs on the calling thread. Only geocoding runs in the background.
     * onPreExecute runs on the UI thread, so setMapVisible(false) sets inUpdate immediately,
     * before doInBackground checks it.
     */
    public static void popCustomerMarkByCity(String cidade) throws Exception {
        removeAllMarks();
        final List<MarkerData> markerDataList = getMarkerDataByCity(cidade);
        new AsyncTask<Void, Object, Exception>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setMapVisible(false);
            }

            @Override
            protected Exception doInBackground(Void... voids) {
                try {
                    // If inUpdate is cleared mid-loop, the task returns null. onPostExecute then
                    // sees inUpdate false and adds none of the collected options.
                    for (MarkerData markerData : markerDataList) {
                        if(inUpdate)
                            refreshMarkByAddres(markerData.mDescription, markerData.mAdress);
                        else
                            return null;
                    }
                }catch (Exception e){
                    // Clearing the flag here and returning the exception lets onPostExecute report
                    // it instead of the task failing.
                    inUpdate = false;
                    return e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Exception o) {
                super.onPostExecute(o);
                // On error the map is shown again and the message is toasted. inUpdate is reset
                // after setMapVisible so that the success branch below is skipped.
                if (o != null) {
                    setMapVisible(true);
                    inUpdate = false;
                    Toast.makeText(mActivity, o.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Map markers are only added here on the UI thread. The camera centres on the
                // first geocoded customer.
                if(inUpdate){
                    setMapVisible(true);
                    for (int i = 0; i < mMarkersOpts.size(); i ++) {
                        mMarkers.add(mActivity.getGoogleMaps().addMarker(mMarkersOpts.get(i)));
                    }
                    if(mMarkersOpts.size()>0)
                        moveCamera(mMarkersOpts.get(0).getPosition().latitude, mMarkersOpts.get(0).getPosition().longitude);
                    inUpdate = false;
                }
            }
        }.execute();
    }

    /**
     * Restricts rows to the current user's customers when the visibility parameter is not
     * SEM_CONTROLE and the user lacks the SysModulo_VendedorClientes permission. With no current
     * user, no filter is added.
     */
    private static List<MarkerData> getMarkerDataByCity(String cidade) throws Exception {
        String appendFiltroResponsavel = "";
        if(ControleAcesso.getInstance().getUser_current() == null){
            appendFiltroResponsavel = "";
        } else {
            if (Parametros.getInstace().getVendedorVisualizaClientes() != ParametrosTipos.VisualizacaoVendedorTipo.SEM_CONTROLE
                    && !ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorClientes)) {
                Integer mCurUserFKCadastro = ControleAcesso.getInstance().getUser_current().getFk_funcionario();
                // Example: fk_funcionario 7 gives " and ( (cad.fk_vendedor = 7) or
                // (cad.fk_representante = 7) ) ".
                appendFiltroResponsavel = " and ( (cad.fk_vendedor = " + mCurUserFKCadastro + ")"
                        + " or (cad.fk_representante = " + mCurUserFKCadastro + ") ) ";
            }
        }

        // single quotes are doubled so the city name stays inside the SQL literal
        String sql = "select cad.fantasia, (coalesce(cend.tipo, '') || ' ' || coalesce(cend.logradouro, '') || ', ' || coalesce(cend.numero, '') || ' - ' || coalesce(cend.bairro, '') || ', ' || coalesce(cend.cidade, '') || ' - ' || coalesce(cend.uf, '')) as endereco from "
                + "cadastro cad inner join cadastro_endereco cend " +
                "on (cend.fk_cadastro = cad._id and cend.tipo_endereco = 0 and CHK_CLIENTE = 'S') " +
                "where " + BaseDadosUtil.getCampoSemAcento("lower(cend.cidade)") + " like "
                + "'%" + FuncoesUteis.getStrSemAcento(cidade).toLowerCase().replace("'", "''") + "%'" +
                " and cad.status =" + TiposCadastro.CadastroStatus.ATIVO.ordinal()
                + appendFiltroResponsavel;
        List<MarkerData> markerDataList = new ArrayList<>();
        // A null cursor or no rows yields an empty list, so popCustomerMarkByCity just shows the
        // map with no markers.
        Cursor c = BaseDados.getInstance().selectOrThrow(sql, new String[0]);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    markerDataList.add(new MarkerData(c.getString(0), c.getString(1)));
                } while (c.moveToNext());
            }
            c.close();
        }
        return markerDataList;
    }

    private static void moveCamera(double latitude, double longitude) {
        // Zoom 10 is used for every single-point camera move in this class.
        moveCamera(latitude, longitude, 10);
    }

    private static void moveCamera(double latitude, double longitude, float zoom) {
        mActivity.getGoogleMaps().moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(latitude, longitude), zoom));
    }

    private static void moveCamera(double latitude, double longitude, double latitude2, double longitude2) {
        // 64 dp is converted to pixels so that both points keep the same on-screen margin at any
        // screen density.
        int padding = (int) FuncoesUteis.convertDpToPixel(64, mActivity);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(new LatLng(latitude, longitude));
        builder.include(new LatLng(latitude2, longitude2));
        mActivity.getGoogleMaps().moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
    }

    /**
     * The options list is cleared too, so stale positions are not re-added by the next
     * onPostExecute.
     */
    public static void removeAllMarks () {
        for(Marker marker : mMarkers)
            marker.remove();
        mMarkers.clear();
        mMarkersOpts.clear();
    }

    /**
     * Does nothing for a null address or no geocoder match; geocoder exceptions reach the caller.
     */
    public static void moveByAddress(String location) throws Exception {
        if (location == null)return;
        Geocoder coder = new Geocoder(mActivity, Locale.getDefault());
        List<Address> addresses = coder.getFromLocationName(location, 1);
        if (addresses.size() > 0) {
            double pLatitude = addresses.get(0).getLatitude();
            double pLongitude= addresses.get(0).getLongitude();
            LatLng markPosition = new LatLng(pLatitude, pLongitude);
            moveCamera(markPosition.latitude, markPosition.longitude);
        }
    }

    /**
     * Runs on the background thread and only adds options; nothing touches the map here. A null
     * description means that no marker is made for a found address.
     */
    private static void refreshMarkByAddres(String description, String location) throws Exception {
        if (location == null)return;
        Geocoder coder = new Geocoder(mActivity, Locale.getDefault());
        List<Address> addresses = coder.getFromLocationName(location, 1);
        if (addresses.size() > 0) {
            double pLatitude = addresses.get(0).getLatitude();
            double pLongitude = addresses.get(0).getLongitude();
            LatLng markPosition = new LatLng(pLatitude, pLongitude);
            if(description != null) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(markPosition).title(description);
                if (!mMarkersOpts.contains(markerOptions))
                    mMarkersOpts.add(markerOptions);
            }
        }
    }

    /**
     * Does nothing if the map fragment is not in the activity's layout.
     */
    public static void setListener(GoogleMapsFragment.OnTouchListener listener) {
        GoogleMapsFragment mapFragment = (GoogleMapsFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.setListener(listener);
        }
    }

    /**
     * Example: stored -23.5, -46.6 and "Rua A 1" give "geo:-23.5,-46.6?q=Rua%20A%201". Before any
     * fix, the geo part is 0.0,0.0.
     */
    public static void comoChegar(Context context, String encodedLocation) {
        Uri gmmIntentUri = Uri.parse("geo:" +  mLatitude + "," + mLongitude + "?q=" + Uri.encode(encodedLocation));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        context.startActivity(mapIntent);
    }
}
