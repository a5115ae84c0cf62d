/*
 * Holds log and delivery lists as rows of string maps, with a getter and a saver for each list. It
 * also exposes the server query objects for both lists and a hook for running the server request
 * from the activity.
 */
package br.com.syrotix.futuravendasexternas.Interface;

import br.com.syrotix.futuravendasexternas.Control.Consulta.PedidoVendaEntregaConsultaServidor;
import br.com.syrotix.futuravendasexternas.Control.Consulta.PedidoVendaLogConsultaServidor;

import java.util.ArrayList;
import java.util.HashMap;

public interface IPedidoVendaLogs {
    ArrayList<HashMap<String, String>> getLog();

    ArrayList<HashMap<String, String>> getEntrega();

    void saveLog(ArrayList<HashMap<String, String>> list);

    void saveEntrega(ArrayList<HashMap<String, String>> list);

    PedidoVendaLogConsultaServidor getConsultaLog();

    PedidoVendaEntregaConsultaServidor getConsultaEntrega();

    void onActivityExecutarServidor();
}
