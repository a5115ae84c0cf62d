/*
 * Shows one agenda event, loaded from the database by the id passed in the intent, with its client
 * on a map, and lets the user confirm or cancel it. Confirming and cancelling both send the new
 * status plus the device position through ControleReplicacaoAgendaUpdate, and only call
 * CalendarAPI after that replication reports success. The map drives the rest. onMapReady stores
 * the map, and the map-loaded callback binds the event fields to the views and turns on the
 * my-location layer. The first position fix then sets mLocalizacaoOK, which the confirm and cancel
 * paths check before reading the position.
 */
package br.com.syrotix.futuravendasexternas.View.Calendar;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;

import bindroid.BindingMode;
import bindroid.converters.ToStringConverter;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.CalendarAPI.CalendarAPI;
import br.com.syrotix.futuravendasexternas.Control.Consulta.ControleReplicacaoAgendaUpdate;
import br.com.syrotix.futuravendasexternas.Control.Evento.Evento;
import br.com.syrotix.futuravendasexternas.MapsAPI.GoogleMapsBaseActivity;
import br.com.syrotix.futuravendasexternas.MapsAPI.GoogleMapsUtils;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Cadastro.ClientesCadastroView;
import br.com.syrotix.futuravendasexternas.View.Vendas.PedidoVendaView;

import com.google.android.gms.maps.GoogleMap;

import futura.android.dialog.SubMenuDialog;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.geral.PedidoWTF;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.text.SimpleDateFormat;

public class CalendarDetailsActivity extends GoogleMapsBaseActivity {


    /**
     * Intent key for the event id; when the extra is missing it reads as 0.
     */
    public static final String EVENTO_ID_EXTRA = "evento_id_extra";
    /**
     * Null until onMapReady runs; the confirm and cancel paths read the device position from it.
     */
    private GoogleMap mMap;
    /**
     * Set only by the my-location listener and never reset, so once the first fix arrives, confirm
     * and cancel go straight to sending.
     */
    private boolean mLocalizacaoOK = false;
    private Evento mEvento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        GoogleMapsUtils.initGoogleMaps(this);

        // Any failure while loading the event shows the error and finishes the screen; the return
        // keeps the rest of onCreate from running on an event that did not load.
        try {
            int mEventoId = getIntent().getIntExtra(EVENTO_ID_EXTRA, 0);
            mEvento = new Evento();
            mEvento.LoadDB(mEventoId);
        } catch (Exception ex) {
            MensagemView.showErrorAndFinish(this, R.string.erro_carregar_evento);            return;
        }

        // An id of null or 0 gets the generic title instead of the event's own title.
        if (mEvento.getId()==null || mEvento.getId() == 0){
            setTitle(getString(R.string.compromisso));
        }else{
            setTitle(mEvento.getTitulo());
        }


        // The cancel row is hidden for any status other than PROGRAMADO; its click listener is
        // still attached below but cannot be reached while the row is hidden.
        if (mEvento.getStatus() != Evento.EventoStatus.PROGRAMADO) {
            LinearLayoutCompat l = findViewById(R.id.CalendarDetails_CancelEvent);
            l.setVisibility(View.GONE);
        }

        // Asks first; only the positive button runs cancelEvent, and the negative one does
        // nothing.
        findViewById(R.id.CalendarDetails_CancelEvent).setOnClickListener(
                v -> FuncoesUteis.Confirmacao(R.string.confirmacao, R.string.cancelar_evento_confirmacao,
                        CalendarDetailsActivity.this,
                        (dialog, which) -> cancelEvent(),
                        (dialog, which) -> {
                        }));


        // Opens the registration screen of this event's client.
        findViewById(R.id.CalendarDetails_ClienteLy).setOnClickListener(view -> {
            Intent i = new Intent(CalendarDetailsActivity.this, ClientesCadastroView.class);
            i.putExtra("cliente_id_open", mEvento.getClienteInteger());
            CalendarDetailsActivity.this.startActivity(i);
        });

        // Any exception from the client and address chain or the maps call ends as a toast; the +
        // "" turns a null message into the text "null" instead of passing null.
        findViewById(R.id.CalendarDetails_ComoChegar).setOnClickListener(v -> {
            try {
                GoogleMapsUtils.comoChegar(CalendarDetailsActivity.this, mEvento.getCliente().getEnderecoFatura().getEnderecoCompleto());    //Botao para traçar como chegar
            } catch (Exception ex) {
                Toast.makeText(CalendarDetailsActivity.this, ex.getMessage() + "", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Called only from the map-loaded callback, so these views stay unfilled until the map has
     * loaded; every binding is one-way, from the event to the view.
     */
    private void dataBinding() {
        UiBinder.bind(this, R.id.CalendarDetails_ClientName, "Text", mEvento, "ClienteFantasia", BindingMode.ONE_WAY);
        UiBinder.bind(this, R.id.CalendarDetails_Obs, "Text", mEvento, "Descricao", BindingMode.ONE_WAY);
        UiBinder.bind(this, R.id.CalendarDetails_Title, "Text", mEvento, "Titulo", BindingMode.ONE_WAY);

        // With an English locale, a start of 14:30 on Monday 3 March shows as "Mon, 3 Mar  14:30",
        // keeping the two spaces from the pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM  HH:mm", FuncoesUteis.getLocale());
        UiBinder.bind(this, R.id.CalendarDetails_StartDate, "Text", mEvento, "DataHoraIni", BindingMode.ONE_WAY, new ToStringConverter(dateFormat));
        UiBinder.bind(this, R.id.CalendarDetails_EndDate, "Text", mEvento, "DataHoraFim", BindingMode.ONE_WAY, new ToStringConverter(dateFormat));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The confirm menu appears only for PROGRAMADO events; for any other status the menu stays
        // empty, matching the hidden cancel row.
        if (mEvento.getStatus() == Evento.EventoStatus.PROGRAMADO) {
            getMenuInflater().inflate(R.menu.menu_calendar_details, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the confirm item is handled here, and every item still goes on to the base handler.
        if (id == R.id.menu_calendar_confirmar) {
            confirmEvent();
        }

        return super.onOptionsItemSelected(item);
    }

    private void confirmEvent() {
        // With no position fix yet, the dialog offers to try again. The positive button calls
        // confirmEvent again, which re-checks the flag, so the dialog repeats until a fix has
        // arrived or the user declines.
        if (!mLocalizacaoOK) {
            FuncoesUteis.Confirmacao(R.string.Erro, R.string.coletar_localizacao_novamente_confirmacao, this,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            confirmEvent();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

        } else {
            confirEventLocal();
        }
    }

    /**
     * Sends REALIZADO for this event with the current map position. Only after the replication
     * reports success does it mark the event through CalendarAPI with the "[EVENTO REALIZADO] "
     * prefix and offer a new sale; an exception there is shown as an error message.
     */
    private void confirEventLocal() {

        ControleReplicacaoAgendaUpdate crAgenda = new ControleReplicacaoAgendaUpdate();
        crAgenda.setOnFinalizada(
                new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
                    @Override
                    public void OnSucesso() {
                        try {
                            CalendarAPI.confirmEvent(CalendarDetailsActivity.this, mEvento, "[EVENTO REALIZADO] ");
                            showOptions();
                        } catch (Exception ex) {
                            MensagemView.show(CalendarDetailsActivity.this, ex.getMessage(), MensagemView.MensageTipo.ERRO);                        }
                    }

                    @Override
                    public void OnErro(String titulo) {
                    }
                });
        crAgenda.setEventId(mEvento.getId());
        // The position is read at the moment of sending; String.valueOf turns a latitude of -23.5
        // into "-23.5".
        crAgenda.setLatitude(String.valueOf(mMap.getMyLocation().getLatitude()));
        crAgenda.setLongitude(String.valueOf(mMap.getMyLocation().getLongitude()));
        crAgenda.setStatus(Evento.EventoStatus.REALIZADO);
        crAgenda.execute(this);
    }

    /**
     * The positive answer opens a new sale and finishes this screen, even when abrirNovaVenda only
     * showed its toast; the negative answer goes back through voltar.
     */
    private void showOptions() {
        FuncoesUteis.Confirmacao(R.string.confirmacao, R.string.inicar_nova_venda_cliente_confirmacao, this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        abrirNovaVenda();
                        finish();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        voltar();
                    }
                });
    }

    private void abrirNovaVenda() {

        // Only one order may be in progress at a time; when one exists, the user is told so and no
        // sale screen opens.
        if (!PedidoWTF.existePedidoEmDigitacao()) {
            Intent i = new Intent(this, PedidoVendaView.class);
            i.putExtra("nova_venda_cliente_id", mEvento.getClienteInteger());
            i.putExtra("evento_id", mEvento.getId());
            // The operation travels as the enum ordinal, so reordering SubMenuTipo changes the
            // number the sale screen receives.
            i.putExtra("operacao", SubMenuDialog.SubMenuTipo.NOVO.ordinal());
            startActivity(i);
        } else {// existe um pedido em edição anterior
            Toast.makeText(CalendarDetailsActivity.this, R.string.pedido_edicao_existente, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Mirrors the confirm flow but sends CANCELADO. Like confirming, it waits for mLocalizacaoOK
     * before reading the position.
     */
    private void cancelEvent() {
        // The positive button re-enters cancelEvent to re-check the flag; the return stops the
        // position from being read before a fix exists.
        if (!mLocalizacaoOK) {
            FuncoesUteis.Confirmacao(R.string.Erro, R.string.coletar_localizacao_novamente_confirmacao, this,
                    (dialog, which) -> {
                        dialog.dismiss();
                        cancelEvent();
                    },
                    (dialog, which) -> dialog.dismiss());
            return;
        }

        // Unlike confirming, success goes straight back through voltar instead of offering a new
        // sale.
        ControleReplicacaoAgendaUpdate crAgenda = new ControleReplicacaoAgendaUpdate();
        crAgenda.setOnFinalizada(
                new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
                    @Override
                    public void OnSucesso() {
                        try {
                            // Uses the same CalendarAPI call as confirming, told apart only by the
                            // "[EVENTO CANCELADO] " prefix.
                            CalendarAPI.confirmEvent(CalendarDetailsActivity.this, mEvento, "[EVENTO CANCELADO] ");
                            voltar();
                        } catch (Exception ex) {
                            MensagemView.show(CalendarDetailsActivity.this, ex.getMessage(), MensagemView.MensageTipo.ERRO);                        }
                    }

                    @Override
                    public void OnErro(String titulo) {
                    }
                });
        crAgenda.setEventId(mEvento.getId());
        crAgenda.setLatitude(String.valueOf(mMap.getMyLocation().getLatitude()));
        crAgenda.setLongitude(String.valueOf(mMap.getMyLocation().getLongitude()));
        crAgenda.setStatus(Evento.EventoStatus.CANCELADO);
        crAgenda.execute(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.calendar_details_activity;
    }

    @Override
    public GoogleMap getGoogleMaps() {
        // Returns null until onMapReady has run.
        return mMap;
    }

    @Override
    protected void onDestroy() {
        // Removes the customer marker before the base class tears down.
        GoogleMapsUtils.deleteCustomerMark();
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Setup is skipped when no event object exists.
        if (mEvento != null) {
            // Waits for the map to finish loading before binding the views and placing markers.
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {

                    dataBinding();
                    // Without either location permission, the map gets no my-location layer and no
                    // customer marker. mLocalizacaoOK then stays false, so
                    // confirming keeps asking.
                    if (ActivityCompat.checkSelfPermission(CalendarDetailsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(CalendarDetailsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mMap.setMyLocationEnabled(true);
                    mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                        @Override
                        public void onMyLocationChange(Location location) {
                            // The first fix unlocks confirm and cancel; later fixes set the flag
                            // again with no further effect.
                            mLocalizacaoOK = true;
                        }
                    });
                    // Existing markers are cleared before this event's client is marked, so a
                    // repeated load does not stack markers.
                    GoogleMapsUtils.deleteCustomerMark();
                    GoogleMapsUtils.removeAllMarks();
                    GoogleMapsUtils.markCustomer(mEvento.getCliente());
                }
            });
        }

    }
}
