package br.com.syrotix.futuravendasexternas.testsupport;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Stands in for the map engine of Google Play services, which Robolectric does not hold: a GoogleMap
 * whose engine calls back "loaded", and whose my-location layer, once enabled, follows the GPS
 * provider of the LocationManager (Robolectric's location shadow: simulateLocation) and reports
 * each position to the map's listener and getMyLocation. Everything else the engine does (camera,
 * markers) answers nothing.
 */
public final class MapaTeste implements InvocationHandler {

    private final Context mContexto;
    private Object mOuvinteLocalizacao;
    private Location mLocalizacao;
    private LocationListener mGps;

    private MapaTeste(Context pContexto) {
        mContexto = pContexto;
    }

    /** Hands a map to pTela as getMapAsync does once the engine is up; returns it. */
    public static GoogleMap abrir(Context pContexto, OnMapReadyCallback pTela) {
        GoogleMap vMapa = new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(MapaTeste.class.getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class}, new MapaTeste(pContexto)));
        pTela.onMapReady(vMapa);
        return vMapa;
    }

    @Override
    public Object invoke(Object pProxy, Method pMetodo, Object[] pArgs) throws Throwable {
        switch (pMetodo.getName()) {
            case "setOnMapLoadedCallback":
                if (pArgs[0] != null) {
                    Object vCallback = pArgs[0];
                    new Handler(Looper.getMainLooper()).post(() -> chamar(vCallback, "onMapLoaded"));
                }
                return null;
            case "setOnMyLocationChangeListener":
                mOuvinteLocalizacao = pArgs[0];
                return null;
            case "setMyLocationEnabled":
                ativarLocalizacao((Boolean) pArgs[0]);
                return null;
            case "isMyLocationEnabled":
                return mGps != null;
            case "getMyLocation":
                return mLocalizacao;
            default:
                Class<?> vTipo = pMetodo.getReturnType();
                if (vTipo == boolean.class) return false;
                if (vTipo == int.class) return 0;
                if (vTipo == float.class) return 0f;
                return null;
        }
    }

    private void ativarLocalizacao(boolean pAtivar) {
        LocationManager vGerenciador = (LocationManager) mContexto.getSystemService(Context.LOCATION_SERVICE);
        if (pAtivar && mGps == null) {
            mGps = pLocalizacao -> {
                mLocalizacao = pLocalizacao;
                if (mOuvinteLocalizacao != null)
                    chamar(mOuvinteLocalizacao, null, ObjectWrapper.wrap(pLocalizacao));
            };
            vGerenciador.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mGps, Looper.getMainLooper());
        } else if (!pAtivar && mGps != null) {
            vGerenciador.removeUpdates(mGps);
            mGps = null;
        }
    }

    /** Calls the engine-side callback's method pNome (or its only method when null) with pArgs. */
    private static void chamar(Object pCallback, String pNome, Object... pArgs) {
        for (Class<?> vClasse = pCallback.getClass(); vClasse != null; vClasse = vClasse.getSuperclass())
            for (Class<?> vInterface : vClasse.getInterfaces())
                for (Method vMetodo : vInterface.getDeclaredMethods())
                    if (pNome == null ? vMetodo.getParameterCount() == pArgs.length && !vMetodo.getName().equals("asBinder")
                            : vMetodo.getName().equals(pNome)) {
                        try {
                            vMetodo.invoke(pCallback, pArgs);
                        } catch (ReflectiveOperationException e) {
                            throw new AssertionError(e);
                        }
                        return;
                    }
        throw new AssertionError("no callback method in " + pCallback.getClass());
    }
}
