/*
 * Describes a GET_VERSOES_LANCADAS operation that connects with its own settings: the constructor
 * installs a config built from the token login constants of ControleReplicacaoToken. The server's
 * reply object is kept through setRegistros for the caller to read.
 */
package melbeTec.replicador.controle;

import br.com.syrotix.genericmodel.R;

import com.embarcadero.javaandroid.DSProxy;

import futura.android.application.br.MobileApp;
import futura.android.replicador.br.controle.ReplicadorConfig;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

public class ControleReplicacaoGetVersoesLancadas extends ControleReplicacao
{
	public ControleReplicacaoGetVersoesLancadas()
	{
		super();
		
		setMensagem(R.string.buscando_registros);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.GET_VERSOES_LANCADAS);
		// Runs after super(), so this config is the one the instance keeps; the server IP and port
		// are copied from MobileApp here, so a later change there does not reach this instance.
		setConfig(createTokenConfig());
	}
	
	private DSProxy.TfOtr_ServerMethodsUnit.GetVersoesLancadasReturns mRegistros;
	public DSProxy.TfOtr_ServerMethodsUnit.GetVersoesLancadasReturns getRegistros()
	{
		return mRegistros;
	}

	public void setRegistros(DSProxy.TfOtr_ServerMethodsUnit.GetVersoesLancadasReturns aRegistros)
	{
		mRegistros = aRegistros;
	}

	// Configurações do token: tem seu próprio usuário/senha/clienteId
	private ReplicadorConfig createTokenConfig()
	{
		ReplicadorConfig lConfig = new ReplicadorConfig();
		
		lConfig.IPDataCenter = MobileApp.getInstance().getServidorIP();
    	lConfig.PortaDataCenter = MobileApp.getInstance().getServidorPort();

		lConfig.Usuario = ControleReplicacaoToken.TOKEN_USUARIO;
		lConfig.Senha = ControleReplicacaoToken.TOKEN_SENHA;
		lConfig.ClienteID = ControleReplicacaoToken.TOKEN_CLIENTE_ID;
		// Remote only, synchronous and without notification, the same settings the token
		// operations use.
		lConfig.Preferencial = ReplicadorConfig.ServidorPreferencial.SOMENTE_REMOTO;
		lConfig.Notificacao = false;
		lConfig.TipoEnvio = ReplicadorConfig.ReplicadorTipo.SINCRONO;
		
		return lConfig;
	}	
}
