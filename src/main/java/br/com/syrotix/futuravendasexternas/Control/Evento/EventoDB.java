/*
 * Loads the upcoming appointments as full Evento objects. It runs EventoConsultaDB and then loads
 * each row again by its _id.
 */
package br.com.syrotix.futuravendasexternas.Control.Evento;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class EventoDB {

    public static List<Evento> getProximosEventos() throws Exception {
        EventoConsultaDB eventoConsulta = new EventoConsultaDB();
        List<Evento> lista = new ArrayList<>();
        Cursor cursor = eventoConsulta.Consulta();
        if (cursor != null) {
            try {
                // The do-while reads the current row before moving on, so it needs Consulta to
                // return the cursor already on its first row; the finally block closes the cursor
                // even if loading an event throws.
                do {
                    lista.add(getEvento(cursor.getInt(cursor.getColumnIndex("_id"))));
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        }
        return lista;
    }

    /**
     * Builds a fresh Evento and fills it from the stored row with the given id through LoadDB.
     */
    public static Evento getEvento(int evendoId) throws Exception {
        Evento evento = new Evento();
        evento.LoadDB(evendoId);
        return evento;
    }
}
