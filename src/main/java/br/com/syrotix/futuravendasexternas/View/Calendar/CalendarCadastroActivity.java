/*
 * Creates a new calendar event (Evento) from a form and sends it out through replication. onCreate
 * must run init before dataBinding, because the bindings attach to the mEvento that init creates.
 * Start and end come from the launching intent, with the end one hour after the start, and can be
 * changed with a date picker followed by a time picker. The client is chosen through a lookup
 * whose result arrives in OnResult. Saving from the menu stores the event as programmed,
 * replicates it and closes the screen on success.
 */
package br.com.syrotix.futuravendasexternas.View.Calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import bindroid.BindingMode;
import bindroid.converters.ToStringConverter;
import bindroid.ui.AutofitTextViewTextPropertyInteger;
import bindroid.ui.EditTextTextPropertyString;
import bindroid.ui.GetLookupDateTextViewTextPropertyString;
import bindroid.ui.UiBinder;
import bindroid.utils.Property;

import melbeTec.replicador.controle.ControleReplicacaoEnvioRegistro;
import br.com.syrotix.futuravendasexternas.Control.Evento.Evento;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;

import futura.android.consulta.dinamica.br.DataConsultaView;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.consulta.dinamica.br.HoraConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.Formatadores;
import futura.android.util.br.customizacoes.Getlookup;
import futura.android.util.br.customizacoes.GetlookupDate;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.view.ConsultaView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

public class CalendarCadastroActivity extends NavigationDrawerView implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult {
    /**
     * Intent extra holding the default start as epoch milliseconds. A missing extra or 0 means no
     * default.
     */
    public static final String DEFAULT_DATE_EXTRA = "default_date";

    private Evento mEvento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
        initViews();
        dataBinding();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_calendar_cadastro;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cadastro, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the save item acts, but every menu item is reported as handled by returning true.
        int id = item.getItemId();

        if (id == R.id.menu_cadastro_salvar) {
            salvar();
        }

        return true;

    }

    /**
     * Builds a fresh Evento. With a start time from the intent, the start is that instant and the
     * end is one hour later, for example 14:35 and 15:35. Without the extra, the dates are left as
     * Evento.Novo sets them. Failures are shown as an error message.
     */
    private void init() {
        try {
            mEvento = new Evento();
            mEvento.Novo();

            Intent intent = getIntent();

            Date dataInicial = null;

            long data = intent.getLongExtra(DEFAULT_DATE_EXTRA, 0);

            if (data != 0) {
                dataInicial = new Date(data);
            }

            if (dataInicial != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dataInicial);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                mEvento.setDataHoraIni(dataInicial);
                mEvento.setDataHoraFim(calendar.getTime());
            }
        } catch (Exception e) {
            MensagemView.show(this, e.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * The client and both date lookups all route their clicks to onClick.
     */
    private void initViews() {
        findViewById(R.id.CalendarCadastroActivity_lkpCliente).setOnClickListener(this);
        findViewById(R.id.CalendarCadastroActivity_lkpDateInicio).setOnClickListener(this);
        findViewById(R.id.CalendarCadastroActivity_lkpDateAte).setOnClickListener(this);
    }

    /**
     * Binds client id, description and location two-way, and shows the client's fantasy name
     * one-way in the client lookup. The dates are bound one-way with the date-time formatter, so
     * picker results reach the views only through the Evento setters.
     */
    private void dataBinding() {

        SimpleDateFormat format = Formatadores.getInstance().formatadorDataHora();

        UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup) findViewById(R.id.CalendarCadastroActivity_lkpCliente), Property.OnBlinding.FOCUS),
                mEvento, "ClienteInteger", BindingMode.TWO_WAY);

        UiBinder.bind(this,
                R.id.CalendarCadastroActivity_lkpCliente,
                "AutoFitTextViewText",
                mEvento, "ClienteFantasia", BindingMode.ONE_WAY);

        UiBinder.bind(new EditTextTextPropertyString((EditText) findViewById(R.id.CalendarCadastroActivity_edDescricao), Property.OnBlinding.FOCUS),
                mEvento,
                "Descricao", BindingMode.TWO_WAY);

        UiBinder.bind(new EditTextTextPropertyString((EditText) findViewById(R.id.CalendarCadastroActivity_edLocal), Property.OnBlinding.FOCUS),
                mEvento,
                "Localizacao", BindingMode.TWO_WAY);

        UiBinder.bind(new GetLookupDateTextViewTextPropertyString((GetlookupDate) findViewById(R.id.CalendarCadastroActivity_lkpDateInicio), Property.OnBlinding.FOCUS),
                mEvento, "DataHoraIni", BindingMode.ONE_WAY,
                new ToStringConverter(format));

        UiBinder.bind(new GetLookupDateTextViewTextPropertyString((GetlookupDate) findViewById(R.id.CalendarCadastroActivity_lkpDateAte), Property.OnBlinding.FOCUS),
                mEvento, "DataHoraFim", BindingMode.ONE_WAY,
                new ToStringConverter(format));
    }

    /**
     * Focus is cleared first, since the two-way bindings were made with Property.OnBlinding.FOCUS.
     * The status is always set to programmed before Save, and replication starts only after Save
     * succeeds.
     */
    private void salvar() {
        try {
            clearFocus();
            mEvento.setStatus(Evento.EventoStatus.PROGRAMADO);
            mEvento.Save();

            enviarRegistro();
        } catch (Exception e) {
            MensagemView.show(this, e.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }

    private void enviarRegistro() {
        // Looks the record up by the id of the event just saved, so it must run after Save. On
        // success the screen closes; on error the message is shown and the form stays open.
        ControleReplicacaoEnvioRegistro registro = new ControleReplicacaoEnvioRegistro();
        registro.buscaEvento(mEvento.getId());
        registro.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                voltar();
            }

            @Override
            public void OnErro(String message) {
                MensagemView.show(CalendarCadastroActivity.this, message, MensagemView.MensageTipo.ERRO);
            }
        });

        registro.execute(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: the client lookup opens the client search, and the two date
        // lookups edit the start or the end.
        switch (view.getId()) {
            case R.id.CalendarCadastroActivity_lkpCliente:
                ConsultaView.ConsultaCliente(view, this, this);
                break;

            case R.id.CalendarCadastroActivity_lkpDateInicio:
                setData(true);
                break;

            case R.id.CalendarCadastroActivity_lkpDateAte:
                setData(false);
                break;
        }
    }

    /**
     * Two-step edit of the start or the end. The picked day first replaces the date and keeps the
     * old hour and minute, and it is stored at once. A time picker seeded with the old time then
     * sets the hour and minute. For example, a start of 09:30 moved to day N becomes day N 09:30,
     * and choosing 14:00 gives day N 14:00. If onSetHora never fires, the new day keeps the old
     * time.
     */
    private void setData(boolean pDataIni) {
        final Date date = pDataIni ? mEvento.getDataHoraIni() : mEvento.getDataHoraFim();

        // java.util.Date years count from 1900, hence the +1900. The month is passed zero-based as
        // getMonth returns it.
        new DataConsultaView().Show(this, date.getYear() + 1900, date.getMonth(), date.getDate(), new DataConsultaView.onResultDate() {
            @Override
            public void OnSetDate(Date selectedDate) {
                DateTime base = new DateTime(date);
                Date newDate = new DateTime(selectedDate).withHourOfDay(base.getHourOfDay()).withMinuteOfHour(base.getMinuteOfHour()).toDate();

                if (pDataIni)
                    mEvento.setDataHoraIni(newDate);
                else
                    mEvento.setDataHoraFim(newDate);

                new HoraConsultaView().Show(CalendarCadastroActivity.this, base.getHourOfDay(), base.getMinuteOfHour(), new HoraConsultaView.OnResultHora() {
                    @Override
                    public void onSetHora(int hora, int minuto) {
                        DateTime newDateTime = new DateTime(newDate);
                        Date data = newDateTime.withHourOfDay(hora).withMinuteOfHour(minuto).toDate();

                        if (pDataIni)
                            mEvento.setDataHoraIni(data);
                        else
                            mEvento.setDataHoraFim(data);
                    }
                });
            }
        });
    }

    @Override
    public void OnResult(Object result, Integer LookupId) {
        try {
            if (LookupId == R.id.CalendarCadastroActivity_lkpCliente) {
                mEvento.setClienteInteger((Integer) result);
                Getlookup lookup = findViewById(R.id.CalendarCadastroActivity_lkpCliente);
                lookup.getEditText().requestFocus();
            }
        } catch (Exception e) {
            MensagemView.show(this, e.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }
}
