/*
 * Abstract navigation-drawer activity that takes Google Maps readiness callbacks and requires
 * subclasses to expose their GoogleMap instance.
 */
package br.com.syrotix.futuravendasexternas.MapsAPI;

import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public abstract class GoogleMapsBaseActivity extends NavigationDrawerView implements OnMapReadyCallback {
    public abstract GoogleMap getGoogleMaps();
}
