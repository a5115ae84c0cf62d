package br.com.syrotix.futuravendasexternas.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import hostproviders.CalendarioProvider;
import hostproviders.ContatosProvider;

/**
 * The device around the agenda: the calendar and contacts providers (stand-ins registered for their
 * authorities), the permissions the app asks at start, and the Google account with its calendar
 * as the user leaves them after choosing it once (CalendarAccountManager's preference).
 */
public final class AgendaTeste {

    public static final String CONTA = "ana.vendas@gmail.com";

    /** Registers both providers and grants the app's calendar, contacts and location permissions. */
    public static void prepararDispositivo() {
        Robolectric.setupContentProvider(CalendarioProvider.class, CalendarContract.AUTHORITY);
        Robolectric.setupContentProvider(ContatosProvider.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
    }

    /** The account's own calendar on the device; returns its id. */
    public static long criarCalendario() {
        ContentValues vValores = new ContentValues();
        vValores.put(CalendarContract.Calendars.ACCOUNT_NAME, CONTA);
        vValores.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        vValores.put(CalendarContract.Calendars.OWNER_ACCOUNT, CONTA);
        vValores.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CONTA);
        return Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(CalendarContract.Calendars.CONTENT_URI, vValores).getLastPathSegment());
    }

    /** The account chosen before (what the chooser's answer leaves in the preferences). */
    public static void contaEscolhida() {
        RuntimeEnvironment.getApplication().getSharedPreferences("CalendarAccountManager", Context.MODE_PRIVATE)
                .edit().putString("account_name", CONTA).commit();
    }
}
