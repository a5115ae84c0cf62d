/*
 * Query controller whose beforeGerar creates, by reflection, a new
 * ConsultaOnlineContaFlexSintetico as the query parameters.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import futura.android.consulta.online.br.ConsultaOnLineBase;
import futura.android.consulta.online.br.ConsultaOnLineParametros;

public class ConsultaOnlineContaFlexControle extends ConsultaOnLineBase {
	
	@Override
	public ConsultaOnLineParametros beforeGerar() throws Exception {
		return ConsultaOnlineContaFlexSintetico.class.newInstance();
	}
}
