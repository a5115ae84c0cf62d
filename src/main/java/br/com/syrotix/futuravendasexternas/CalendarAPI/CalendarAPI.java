/*
 * Copies the app's upcoming events into the device calendar of a chosen Google account and builds
 * a list of header and event rows for display. updateCalendar stores a listener and calls
 * syncCalendarAndEvents. That method asks CalendarAccountManager for an account, reads that
 * account's calendar row and passes the events to syncEvents. syncEvents refills the shared static
 * lists, writes each event into the calendar when a calendar was found, and then runs the stored
 * listener. Device events are matched back to app events by an id marker inside the event title,
 * which syncEvent and confirmEvent both rely on.
 */
package br.com.syrotix.futuravendasexternas.CalendarAPI;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import br.com.syrotix.futuravendasexternas.Control.Evento.Evento;
import br.com.syrotix.futuravendasexternas.Control.Evento.EventoDB;
import br.com.syrotix.futuravendasexternas.MainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTimeComparator;

public class CalendarAPI {
    public static class UserCalendar {
        /**
         * These static lists are shared by all callers. syncEvents clears and refills these same
         * objects rather than replacing them, so a reference taken from a getter sees later syncs.
         */
        private static ArrayList<EventoItem> mEventoItems = new ArrayList<>();
        private static ArrayList<Evento> mEventos = new ArrayList<>();

        public static ArrayList<EventoItem> getEventoItems() {
            return mEventoItems;
        }

        public static ArrayList<Evento> getEventos() {
            return mEventos;
        }

        private void setEvents(ArrayList<EventoItem> pEventoItems) {
            mEventoItems = pEventoItems;
        }

        /**
         * Row id of the account's calendar, set by syncCalendarAndEvents. It stays 0 until a
         * matching calendar row has been read, and every event insert and lookup filters on it.
         */
        private static long mCalendarID;

        public static long getCalendarID() {
            return mCalendarID;
        }

        private static void setCalendarID(long pCalendarID) {
            mCalendarID = pCalendarID;
        }

        private static String mDisplayName;

        public String getDisplayName() {
            return mDisplayName;
        }

        private static void setDisplayName(String pDisplayName) {
            mDisplayName = pDisplayName;
        }

        private static String mAccountName;

        public String getAccountName() {
            return mAccountName;
        }

        private static void setAccountName(String pAccountName) {
            mAccountName = pAccountName;
        }

        private static String mOwnerName;

        public String getOwnerName() {
            return mOwnerName;
        }

        private static void setOwnerName(String pOwnerName) {
            mOwnerName = pOwnerName;
        }

        private static void syncCalendarAndEvents(final Activity pActivity, final List<Evento> pEventos, boolean forceRequest) {

            // The listener may run at once when an account name is already stored, or later once
            // the account chooser returns.
            CalendarAccountManager.requestAccount(pActivity, forceRequest, new CalendarAccountManager.Listener() {
                @Override
                public void onGetAccount(String account) {
                    // With no account (the chooser was canceled now or before), the method stops
                    // here, so neither the lists nor the listener are updated.
                    if (account == null) {
                        return;
                    }

                    ContentResolver contentResolver = pActivity.getContentResolver();
                    // Selects calendar rows whose account name and owner both equal the chosen
                    // account and whose account type is the Google type.
                    Cursor cursor = contentResolver.query(
                            CalendarContract.Calendars.CONTENT_URI,
                            EVENT_PROJECTION,
                            "((" + CalendarContract.Calendars.ACCOUNT_NAME + " = ?) AND (" + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?) AND (" + CalendarContract.Calendars.OWNER_ACCOUNT + " = ?))",
                            new String[]{account, CalendarAccountManager.ACCOUNT_TYPE, account},
                            null
                    );
                    boolean found = false;
                    if (cursor != null) {
                        try {
                            // When several rows match, each one overwrites the static fields in
                            // turn, so the last row read decides the calendar id.
                            while (cursor.moveToNext()) {
                                long calID;
                                String displayName;
                                String accountName;
                                String ownerName;

                                // Get the field values
                                calID = cursor.getLong(PROJECTION_ID_INDEX);
                                displayName = cursor.getString(PROJECTION_DISPLAY_NAME_INDEX);
                                accountName = cursor.getString(PROJECTION_ACCOUNT_NAME_INDEX);
                                ownerName = cursor.getString(PROJECTION_OWNER_ACCOUNT_INDEX);

                                UserCalendar.setCalendarID(calID);
                                UserCalendar.setDisplayName(displayName);
                                UserCalendar.setAccountName(accountName);
                                UserCalendar.setOwnerName(ownerName);
                                found = true;
                            }
                        }
                        finally {
                            cursor.close();
                        }
                    }

                    // Events are written to the device calendar only when a calendar row matched
                    // the chosen account; the lists and the listener are updated either way.
                    UserCalendar.syncEvents(pActivity, pEventos, found);
                }
            });
        }

        /**
         * Takes the first pQuantidade events of the last sync, clamped to the range 0..size, and
         * then keeps only the PROGRAMADO ones, so fewer events than asked may come back. Example:
         * pQuantidade 5 with 3 stored events uses subList(0, 3). A negative count gives an empty
         * list and therefore no TODAY header.
         */
        public static ArrayList<EventoItem> getProximmosEventos(int pQuantidade) {
            return sortList(mEventos.subList(0, Math.max(0, Math.min(pQuantidade, mEventos.size()))), Evento.EventoStatus.PROGRAMADO);
        }

        private static void syncEvents(Context pContext, List<Evento> pEventos, boolean pGravarCalendario) {
            // The events are copied first, so getEventos reflects this sync even when no calendar
            // was found.
            mEventos.clear();
            mEventos.addAll(pEventos);

            for(Evento evento : pEventos) {
                if (pGravarCalendario)
                    syncEvent(pContext, evento);
            }

            mEventoItems.clear();
            mEventoItems.addAll(sortList(pEventos, null));

            sortList(pEventos, null);

            if(mListener != null) {
                mListener.runNext();
            }
        }

        /**
         * Turns a list of events ordered by start into display rows. It adds one TODAY header
         * whenever the input is non-empty, then puts a NEXT_DAY header before each kept event
         * whose start date differs from the previous kept event's date. ultimaData starts at the
         * current time, so events dated today sit under TODAY alone. Example, with today the 10th:
         * events on the 10th at 9:00 and 14:00 and on the 11th at 8:00 give TODAY, EVENT, EVENT,
         * NEXT_DAY(11th), EVENT.
         */
        private static ArrayList<EventoItem> sortList(List<Evento> pEventos, Evento.EventoStatus pEventoStatus) {
            ArrayList<EventoItem> eventoItems = new ArrayList<>();
            Date ultimaData = new Date();

            eventoItems.clear();
            // The TODAY header depends on the unfiltered input, so it appears even when the status
            // filter drops every event.
            if (!pEventos.isEmpty()) {
                eventoItems.add(new EventoItem(EventoItemType.TODAY, new Date()));
            }

            for(Evento ev : pEventos) {
                if(pEventoStatus != null && ev.getStatus() != pEventoStatus) {
                    continue;
                }

                // The date-only comparison ignores the time of day, so two events on the same date
                // at different hours share one header. Only neighbouring events are compared, so
                // the grouping relies on the input being sorted.
                if(DateTimeComparator.getDateOnlyInstance().compare(ultimaData, ev.getDataHoraIni()) != 0) {
                    eventoItems.add(new EventoItem(EventoItemType.NEXT_DAY, ev.getDataHoraIni()));
                }

                eventoItems.add(new EventoItem(EventoItemType.EVENT, ev));
                ultimaData = ev.getDataHoraIni();
            }

            return eventoItems;
        }

        /**
         * Inserts or updates one app event in the chosen calendar. Start and end go in as epoch
         * milliseconds, and the default time zone id is supplied because the calendar provider
         * requires an event time zone on insert.
         */
        private static void syncEvent(Context pContext, Evento pEvento) {
            ContentValues values = new ContentValues();
            long eventID = getCalendarEventIdByEvento(pContext, pEvento);

            values.put(CalendarContract.Events.DTSTART, pEvento.getDataHoraIni().getTime());
            values.put(CalendarContract.Events.DTEND, pEvento.getDataHoraFim().getTime());
            values.put(CalendarContract.Events.TITLE, pEvento.getTitulo());
            values.put(CalendarContract.Events.DESCRIPTION, pEvento.getDescricao());
            values.put(CalendarContract.Events.CALENDAR_ID, getCalendarID());
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            // 0 is the not-found result of getCalendarEventIdByEvento, so a new device event is
            // inserted. Otherwise the existing row is updated through its id URI.
            if(eventID == 0) {
                pContext.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            } else {
                Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
                pContext.getContentResolver().update(updateUri, values, null, null);
            }
        }

        /**
         * Reverse lookup. It finds the device event with the given id in the chosen calendar and
         * loads the app event whose id is parsed from that event's title. It returns null when no
         * row yields an id.
         */
        private static Evento getEventoByCalendarEventId(Context pContext, long pEventoCalId) throws Exception {
            String projection[] = {
                    CalendarContract.Events._ID,
                    CalendarContract.Events.TITLE
            };
            String calCol  = CalendarContract.Events.CALENDAR_ID + " = ? AND " + CalendarContract.Events._ID + " = ?" ;
            String calArg[] = {Long.toString(getCalendarID()), Long.toString(pEventoCalId)};
            Cursor cur = pContext.getContentResolver().query(CalendarContract.Events.CONTENT_URI ,projection, calCol , calArg, null);
            if(cur != null) {
                try {
                    while (cur.moveToNext()) {
                        String evTitulo = cur.getString(cur.getColumnIndex(CalendarContract.Events.TITLE));

                        // The event id is embedded in the title as "[ID:<id>]]"
                        Integer evId = 0;
                        try {
                            // Example: the title "Visita [ID:42]]" gives the text between "[ID:"
                            // and "]]", which is "42", so evId is 42. A missing marker,
                            // non-numeric text or a null title throws and is swallowed, which
                            // leaves evId at 0 so the row is skipped.
                            evId= Integer.valueOf(evTitulo.substring(evTitulo.indexOf("[ID:") + 4, evTitulo.indexOf("]]")));
                        }
                        catch (Exception e) {}

                        if (evId != 0) {
                            return EventoDB.getEvento(evId);
                        }
                    }
                }
                finally {
                    cur.close();
                }
            }

            return null;
        }

        /**
         * Scans every event of the chosen calendar and returns the _ID of the first one whose
         * title marker parses to the same id as pEvento. Rows whose title cannot be parsed or
         * compared are skipped, and 0 means no match.
         */
        private static long getCalendarEventIdByEvento(Context pContext, Evento pEvento) {
            String projection[] = {
                    CalendarContract.Events._ID,
                    CalendarContract.Events.TITLE
            };
            String calCol  = CalendarContract.Events.CALENDAR_ID + " = ?" ;
            String calArg[] = {Long.toString(getCalendarID())};
            Cursor cur = pContext.getContentResolver().query(CalendarContract.Events.CONTENT_URI ,projection, calCol , calArg, null);
            if(cur != null) {
                try {
                    while (cur.moveToNext()) {
                        long evId = cur.getLong(cur.getColumnIndex(CalendarContract.Events._ID));
                        String evTitulo = cur.getString(cur.getColumnIndex(CalendarContract.Events.TITLE));

                        try {
                            Integer id = Integer.valueOf(evTitulo.substring(evTitulo.indexOf("[ID:") + 4, evTitulo.indexOf("]]")));
                            if (id.intValue() == pEvento.getId().intValue()) {
                                return evId;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                finally {
                    cur.close();
                }
            }

            return 0;
        }
    }

    /**
     * One row of the display list. EVENT rows carry an Evento and no date, while TODAY and
     * NEXT_DAY header rows carry a date and no event. The constructors are private, so only
     * sortList in this class builds these rows.
     */
    public static class EventoItem {
        private final EventoItemType mType;
        private final Evento mEvento;
        private final Date mDate;

        private EventoItem(EventoItemType pType, Evento pEvento) {
            mType = pType;
            mEvento = pEvento;
            mDate = null;
        }

        private EventoItem(EventoItemType pType, Date pDate) {
            mType = pType;
            mDate = pDate;
            mEvento = null;
        }

        public EventoItemType getType() {
            return mType;
        }

        public Evento getEvento() {
            return mEvento;
        }

        public Date getDate() {
            return mDate;
        }
    }

    public enum EventoItemType {
        TODAY,
        NEXT_DAY,
        EVENT
    }

    // Projection array. Creating indices for this array instead of doing
    // dynamic lookups improves performance.
    private static final String[] EVENT_PROJECTION = new String[] {
            CalendarContract.Calendars._ID, // 0
            CalendarContract.Calendars.ACCOUNT_NAME,  // 1
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, // 2
            CalendarContract.Calendars.OWNER_ACCOUNT // 3
    };
    // The indices for the projection array above.
    private static final int PROJECTION_ID_INDEX = 0;
    private static final int PROJECTION_ACCOUNT_NAME_INDEX = 1;
    private static final int PROJECTION_DISPLAY_NAME_INDEX = 2;
    private static final int PROJECTION_OWNER_ACCOUNT_INDEX = 3;

    /**
     * This field is static, so only the most recent caller of updateCalendar is notified.
     * syncEvents runs it after each sync.
     */
    private static MainActivity.OnTask mListener;

    /**
     * The events come from EventoDB.getProximosEventos. The sync may finish after this method
     * returns when the account chooser has to be shown.
     */
    public static void updateCalendar(MainActivity.OnTask pListener, Activity pActivity, boolean forceRequest) throws Exception {
        mListener = pListener;

        UserCalendar.syncCalendarAndEvents(pActivity, EventoDB.getProximosEventos(), forceRequest);
    }

    /**
     * Prefixes pTag to the device event's title once, and the contains check keeps repeated
     * confirmations from stacking the tag. Example: the tag "OK - " on "Visita" gives "OK -
     * Visita". The check reads pEvento's own title, not the title stored in the device calendar.
     */
    public static void confirmEvent(Context pContext, Evento pEvento, String pTag) throws Exception {
        if(!pEvento.getTitulo().contains(pTag)) {
            ContentResolver cr = pContext.getContentResolver();
            ContentValues values = new ContentValues();
            Uri updateUri = null;

            long eventCalendarId = UserCalendar.getCalendarEventIdByEvento(pContext, pEvento);
            updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventCalendarId);

            values.put(CalendarContract.Events.TITLE, pTag + pEvento.getTitulo());

            cr.update(updateUri, values, null, null);
        }
    }
}
