/*
 * Carries the parameters of an agenda update request: an event id, longitude and latitude kept as
 * strings, and a status from Evento.EventoStatus. The constructor fixes the inherited message
 * resource and the UPDATE_AGENDA operation type. Callers then only fill the four fields through
 * the setters before handing the object on.
 */
package br.com.syrotix.futuravendasexternas.Control.Consulta;

import melbeTec.replicador.controle.ControleReplicacao;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import br.com.syrotix.futuravendasexternas.Control.Evento.Evento;
import br.com.syrotix.futuravendasexternas.R;

public class ControleReplicacaoAgendaUpdate extends ControleReplicacao {
    private int mEventId;
    private String mLongitude;
    private String mLatitude;
    /**
     * Null until setStatus is called. Nothing here gives it a default, and the coordinates are
     * stored as given, without parsing or range checks.
     */
    private Evento.EventoStatus mStatus;

    public ControleReplicacaoAgendaUpdate() {
        setMensagem(R.string.atualizando);
        setTipo(ReplicadorSincronoRunnable.OperacaoTipo.UPDATE_AGENDA);
    }

    public int getEventId() {
        return mEventId;
    }

    public void setEventId(final int eventId) {
        mEventId = eventId;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(final String longitude) {
        mLongitude = longitude;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(final String latitude) {
        mLatitude = latitude;
    }

    public Evento.EventoStatus getStatus() {
        return mStatus;
    }

    public void setStatus(final Evento.EventoStatus status) {
        mStatus = status;
    }

}
