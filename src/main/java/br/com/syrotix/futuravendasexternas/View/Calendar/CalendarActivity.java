/*
 * Shows a month calendar above three tabs that list the events of the chosen day, split by status:
 * programmed, done and cancelled. Events are read from CalendarAPI.UserCalendar. The tab lists are
 * filled through each CalendarCompromissoFrag's AtualizaRecycler, and the month view gets a red
 * marker for each event that starts in the shown month. mCurrentDate is shared state: day clicks,
 * month scrolls and the date picker set it, the new-event button reads it, and it is saved and
 * restored with the three fragments. executeTasks reloads data through CalendarAPI.updateCalendar
 * and then resyncs one status.
 */
package br.com.syrotix.futuravendasexternas.View.Calendar;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.syrotix.futuravendasexternas.CalendarAPI.CalendarAPI;
import br.com.syrotix.futuravendasexternas.Control.Evento.Evento;
import br.com.syrotix.futuravendasexternas.Fragment.Config.CalendarCompromissoFrag;
import br.com.syrotix.futuravendasexternas.MainActivity;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.material.tabs.TabLayout;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.CustomViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarActivity extends NavigationDrawerView {
    private CustomViewPager mViewPager;


    TextView mDisplayDateDescription;
    TextView mDisplayDate;
    TextView mDisplayYear;

    /**
     * Day whose events are listed. It is null until a sync, a restore or getCurrentDate sets it,
     * and getCurrentDate falls back to now.
     */
    Date mCurrentDate;
    CompactCalendarView mCalendar;


    /**
     * Keys under which onSaveObjects stores the fragments and the date, and under which onCreate
     * reads them back.
     */
    private static final String FRAGMENT_PROGRAMADO = "fragment_programado_calendar";
    private static final String FRAGMENT_CANCELADO = "fragment_cancelado_calendar";
    private static final String FRAGMENT_REALIZADO = "fragment_realizado_calendar";

    private static final String OBJECT_CURRENT_DATE = "current_date_calendar";

    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * One fragment per status, matching the tab positions used by SectionsPagerAdapter.getItem and
     * onPageSelected.
     */
    private CalendarCompromissoFrag mProgramadoFrag;
    private CalendarCompromissoFrag mCanceladoFrag;
    private CalendarCompromissoFrag mRealizadoFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (CustomViewPager) findViewById(R.id.CalendarActivity_vpPrincipal);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.CalendarActivity_tabLayout);
        tabLayout.setupWithViewPager(mViewPager);

        // Keeps all three pages alive, so every fragment can be refreshed by syncEvents and
        // onPageSelected even when it is off screen.
        mViewPager.setOffscreenPageLimit(mSectionsPagerAdapter.getCount());

        mDisplayYear = findViewById(R.id.CalendarACtivity_Year);
        mDisplayDate = findViewById(R.id.CalendarACtivity_Date);
        mDisplayDateDescription = findViewById(R.id.CalendarACtivity_DateDescription);
        mCalendar = findViewById(R.id.CalendarActivity_calendar);
        mCalendar.setUseThreeLetterAbbreviation(true);

        // Restore path. The status is assigned again on each restored fragment so that it matches
        // the tab it is shown in.
        if (hasSavedInstance()) {
            mProgramadoFrag = (CalendarCompromissoFrag) popFragment(FRAGMENT_PROGRAMADO);
            mRealizadoFrag = (CalendarCompromissoFrag) popFragment(FRAGMENT_REALIZADO);
            mCanceladoFrag = (CalendarCompromissoFrag) popFragment(FRAGMENT_CANCELADO);

            mProgramadoFrag.mEventoStatus = Evento.EventoStatus.PROGRAMADO;
            mRealizadoFrag.mEventoStatus = Evento.EventoStatus.REALIZADO;
            mCanceladoFrag.mEventoStatus = Evento.EventoStatus.CANCELADO;

            mCurrentDate = (Date) popObject(OBJECT_CURRENT_DATE);
            mCalendar.setCurrentDate(mCurrentDate);
        }

        // When nothing was restored, each fragment is created with its status. The adapter reads
        // these fields when the pager asks for pages.
        if (mProgramadoFrag == null)
            mProgramadoFrag = new CalendarCompromissoFrag(Evento.EventoStatus.PROGRAMADO);

        if (mRealizadoFrag == null)
            mRealizadoFrag = new CalendarCompromissoFrag(Evento.EventoStatus.REALIZADO);

        if (mCanceladoFrag == null)
            mCanceladoFrag = new CalendarCompromissoFrag(Evento.EventoStatus.CANCELADO);

        findViewById(R.id.date_display).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeds the picker with the current day. The Calendar month is zero-based, as
                // DatePickerDialog expects.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mCurrentDate);
                DatePickerDialog datePickerDialog = new DatePickerDialog(CalendarActivity.this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // getInstance starts from now, so only the date parts change and the time
                        // of day stays at the current clock time.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        mCurrentDate = calendar.getTime();
                        mCalendar.setCurrentDate(mCurrentDate);
                        updateDateLabels(getCurrentDate());
                        syncCalendar();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            }
        });

        mCalendar.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // Jumps to the first tab (programmed) whenever a day is tapped.
                mViewPager.setCurrentItem(0);

                updateDateLabels(dateClicked);
                syncEvents(dateClicked);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // On a month change, labels and tab lists move to the first day of the new month,
                // and the month markers are rebuilt.
                updateDateLabels(firstDayOfNewMonth);
                syncEvents(firstDayOfNewMonth);
                syncEventsMonth(firstDayOfNewMonth);
            }
        });

        findViewById(R.id.CalendarActivity_fabNovo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CalendarActivity.this, CalendarCadastroActivity.class);

                // Builds the default start for a new event: the selected day with its time
                // cleared, then the current clock hour and minute added. For example, a selected
                // day at 09:10 with the clock at 14:35 gives that day at 14:35.
                Calendar calendar = GregorianCalendar.getInstance();
                calendar.setTime(mCurrentDate);

                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);


                int horaAtual = Calendar.getInstance().getTime().getHours();
                int minutoAtual = Calendar.getInstance().getTime().getMinutes();

                calendar.add(Calendar.HOUR_OF_DAY, horaAtual);
                calendar.add(Calendar.MINUTE, minutoAtual);

                // Sent as epoch milliseconds, which CalendarCadastroActivity reads as a long
                // extra.
                intent.putExtra(CalendarCadastroActivity.DEFAULT_DATE_EXTRA, calendar.getTime().getTime());

                abrirActivity(intent);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Refreshes only the tab that became visible. Its adapter is null until the
                // fragment has received a list, so that case is skipped.
                switch (position) {
                    case 0:
                        if (mProgramadoFrag.mRecycler.getAdapter() != null) {
                            mProgramadoFrag.mRecycler.getAdapter().notifyDataSetChanged();
                        }
                        break;

                    case 1:
                        if (mRealizadoFrag.mRecycler.getAdapter() != null) {
                            mRealizadoFrag.mRecycler.getAdapter().notifyDataSetChanged();
                        }
                        break;

                    case 2:
                        if (mCanceladoFrag.mRecycler.getAdapter() != null) {
                            mCanceladoFrag.mRecycler.getAdapter().notifyDataSetChanged();
                        }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.calendar_activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the month markers and redraws the labels for the current day. The markers come
        // back on the next syncEventsMonth.
        mCalendar.removeAllEvents();
        updateDateLabels(getCurrentDate());
    }

    @Override
    protected void onSaveObjects() {
        super.onSaveObjects();

        putObject(OBJECT_CURRENT_DATE, mCurrentDate);

        putFragment(FRAGMENT_PROGRAMADO, mProgramadoFrag);
        putFragment(FRAGMENT_CANCELADO, mCanceladoFrag);
        putFragment(FRAGMENT_REALIZADO, mRealizadoFrag);
    }

    /**
     * Rebuilds the month markers for the month containing date. The range runs from day 1 at
     * 00:00:00.000 to the last day at 23:59:59.999, and getActualMaximum gives 28 to 31 as the
     * month needs. Only EVENT items whose start falls inside this inclusive range get a red marker
     * at their start time.
     */
    private void syncEventsMonth(Date date) {
        Calendar dataInicio = Calendar.getInstance();
        Calendar dataFim = Calendar.getInstance();

        dataInicio.setTime(date);
        dataFim.setTime(date);

        mCalendar.removeAllEvents();

        dataInicio.set(Calendar.DAY_OF_MONTH, 1);
        dataFim.set(Calendar.DAY_OF_MONTH, dataFim.getActualMaximum(Calendar.DAY_OF_MONTH));

        dataInicio.set(Calendar.HOUR_OF_DAY, 0);
        dataInicio.set(Calendar.MINUTE, 0);
        dataInicio.set(Calendar.SECOND, 0);
        dataInicio.set(Calendar.MILLISECOND, 0);
        dataFim.set(Calendar.HOUR_OF_DAY, 23);
        dataFim.set(Calendar.MINUTE, 59);
        dataFim.set(Calendar.SECOND, 59);
        dataFim.set(Calendar.MILLISECOND, 999);

        for (CalendarAPI.EventoItem item : CalendarAPI.UserCalendar.getEventoItems()) {

            Evento evento = item.getEvento();

            if (item.getType() == CalendarAPI.EventoItemType.EVENT) {
                if (evento.getDataHoraIni().getTime() >= dataInicio.getTimeInMillis() && evento.getDataHoraIni().getTime() <= dataFim.getTimeInMillis()) {

                    com.github.sundeepk.compactcalendarview.domain.Event event = new com.github.sundeepk.compactcalendarview.domain.Event(ContextCompat.getColor(this, R.color.red),
                            evento.getDataHoraIni().getTime(),
                            "");

                    mCalendar.addEvent(event, false);
                }
            }
        }

        // One redraw after all markers are added.
        mCalendar.invalidate();
    }

    /**
     * Sets mCurrentDate to dateClicked, then filters the events of that day with the given status
     * and hands the list to the matching fragment. A status other than the three handled leaves
     * every list as it was.
     */
    public void syncEvents(Date dateClicked, Evento.EventoStatus status) {
        mCurrentDate = dateClicked;

        ArrayList<CalendarAPI.EventoItem> itens;

        if (status == Evento.EventoStatus.PROGRAMADO) {
            itens = getEvents(dateClicked, Evento.EventoStatus.PROGRAMADO);
            mProgramadoFrag.AtualizaRecycler(itens);
        } else if (status == Evento.EventoStatus.CANCELADO) {
            itens = getEvents(dateClicked, Evento.EventoStatus.CANCELADO);
            mCanceladoFrag.AtualizaRecycler(itens);
        } else if (status == Evento.EventoStatus.REALIZADO) {
            itens = getEvents(dateClicked, Evento.EventoStatus.REALIZADO);
            mRealizadoFrag.AtualizaRecycler(itens);
        }
    }

    public void syncEvents(Date dateClicked) {
        // Runs the per-status sync once for each value of Evento.EventoStatus.
        for (Evento.EventoStatus status : Evento.EventoStatus.values()) {
            syncEvents(dateClicked, status);
        }
    }

    /**
     * Returns a new list of EVENT items whose start is on the same day as date, per
     * FuncoesUteis.dateEquals, and whose status matches. The list is empty when nothing matches.
     */
    private ArrayList<CalendarAPI.EventoItem> getEvents(Date date, Evento.EventoStatus status) {
        ArrayList<CalendarAPI.EventoItem> itens = new ArrayList<>();
        for (CalendarAPI.EventoItem item : CalendarAPI.UserCalendar.getEventoItems()) {

            if (item.getType() == CalendarAPI.EventoItemType.EVENT && FuncoesUteis.dateEquals(date, item.getEvento().getDataHoraIni())
                    && item.getEvento().getStatus() == status) {


                itens.add(item);
            }
        }

        return itens;
    }

    public void updateDateLabels(Date date) {
        // The pattern yields three comma-separated parts, for example the weekday name, then "5
        // Mar", then the four-digit year. Index 0 goes to the description, 1 to the date and 2 to
        // the year, using the default locale.
        SimpleDateFormat format = new SimpleDateFormat("EEEE,d MMM,yyyy");

        String labels[] = format.format(date.getTime()).split(",");

        mDisplayDate.setText(labels[1]);
        mDisplayDateDescription.setText(labels[0]);
        mDisplayYear.setText(labels[2]);
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return mProgramadoFrag;
                case 1:
                    return mRealizadoFrag;

                case 2:
                    return mCanceladoFrag;
            }
            return null;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    // Tab titles are the status strings upper-cased with the app locale from
                    // FuncoesUteis.
                    return getString(R.string.programado).toUpperCase(FuncoesUteis.getLocale());
                case 1:
                    return getString(R.string.realizado).toUpperCase(FuncoesUteis.getLocale());
                case 2:
                    return getString(R.string.Cancelado).toUpperCase(FuncoesUteis.getLocale());
            }
            return null;
        }
    }

    /**
     * Asks CalendarAPI to reload the calendar, passing a callback that resyncs only the given
     * status once the update runs it. An exception thrown by the call itself is shown as an error
     * message.
     */
    public void executeTasks(Evento.EventoStatus EventoStatus) {
        try {
            CalendarAPI.updateCalendar(new MainActivity.OnTask() {
                @Override
                public void runNext() {
                    syncCalendar(EventoStatus);
                }
            }, this, true);
        } catch (Exception e) {
            MensagemView.show(this, e.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }

    public void syncCalendar() {
        for (Evento.EventoStatus status : Evento.EventoStatus.values()) {
            syncCalendar(status);
        }
    }

    /**
     * Refreshes the list for one status on the current day, then rebuilds the month markers for
     * that day's month.
     */
    public void syncCalendar(Evento.EventoStatus status) {
        syncEvents(getCurrentDate(), status);
        syncEventsMonth(getCurrentDate());
        mCalendar.invalidate();
    }

    /**
     * Lazily defaults to now, so callers always get a non-null date.
     */
    private Date getCurrentDate() {
        if (mCurrentDate == null)
            mCurrentDate = Calendar.getInstance().getTime();

        return mCurrentDate;
    }
}
