/*
 * Gives a component the ConsultaOnlineVendasControle instance held by its host.
 */
package br.com.syrotix.futuravendasexternas.Interface;

import br.com.syrotix.futuravendasexternas.View.Consulta.Online.ConsultaOnlineVendasControle;

public interface ConsultaOnlineVendasListener {
    ConsultaOnlineVendasControle getControle();
}
