/*
 * Gives a component the ConsultaOnlineContasControle to use and a TiposComum.ContaOrigem value
 * from its host.
 */
package br.com.syrotix.futuravendasexternas.Interface;

import br.com.syrotix.futuravendasexternas.View.Consulta.Online.ConsultaOnlineContasControle;
import br.com.syrotix.lib.tipo.TiposComum;

public interface ConsultaOnlineContasListener {
    ConsultaOnlineContasControle getControle();

    TiposComum.ContaOrigem getContaOrigem();
}
