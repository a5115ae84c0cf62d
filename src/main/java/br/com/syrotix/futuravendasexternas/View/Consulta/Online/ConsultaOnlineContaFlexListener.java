/*
 * Contract for hosts that expose the online search controller.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import futura.android.consulta.online.br.ControleBuscaOnline;

interface ConsultaOnlineContaFlexListener {
	
	ControleBuscaOnline getControle();
}
