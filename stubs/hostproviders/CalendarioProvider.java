// Stands in for the device's calendar provider (CalendarContract, authority com.android.calendar): calendars and events.
package hostproviders;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * content://com.android.calendar/calendars[/id] and /events[/id], with the columns of
 * CalendarContract the app uses (calendars: account_name, account_type, ownerAccount,
 * calendar_displayName; events: calendar_id, title, description, dtstart, dtend, eventTimezone);
 * other inserted columns are kept too. Nothing is there until inserted: a test adds the user's
 * calendar row before the app looks for it. Register it for CalendarContract.AUTHORITY.
 */
public class CalendarioProvider extends TabelasProvider {

	@Override
	protected void criar(SQLiteDatabase pBanco) {
		pBanco.execSQL("create table calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
				+ " ownerAccount TEXT, calendar_displayName TEXT, name TEXT)");
		pBanco.execSQL("create table events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
				+ " description TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT)");
	}

	@Override
	protected String getTabela(Uri pUri, long[] pId) {
		return getTabela(pUri, pId, "calendars", "events");
	}
}
