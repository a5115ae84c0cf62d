/*
 * Describes a GET_CONFIG_TOKEN operation that talks to the server with a fixed token login rather
 * than the app's own. The constructor builds a ReplicadorConfig from the constants declared here,
 * and the token and server reply are kept in fields set from outside. The constants are public, so
 * the other token-based operations read their user, password and client id from this class.
 */
package melbeTec.replicador.controle;

import br.com.syrotix.genericmodel.R;

import com.embarcadero.javaandroid.DSProxy;

import futura.android.application.br.MobileApp;
import futura.android.replicador.br.controle.ReplicadorConfig;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

public class ControleReplicacaoToken extends ControleReplicacao
{
	// Configurações para validar o token: tem seu próprio usuário/senha/clienteId/porta
	public static final String TOKEN_USUARIO = "token";
	public static final String TOKEN_SENHA = "<TOKEN_SENHA>";
	public static final int TOKEN_CLIENTE_ID = 9999;
	public static final int TOKEN_PORTA = 8080;

	public ControleReplicacaoToken()
	{
		super();
		
		setMensagem(R.string.buscando_token);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.GET_CONFIG_TOKEN);
		// The config is built once per instance: IP and port come from MobileApp at this moment,
		// while user, password and client id come from the constants above.
		setConfig(createTokenConfig());
	}
	
	private String mToken;	
	public String getToken()
	{
		return mToken;
	}

	public void setToken(String aToken)
	{
		mToken = aToken;
	}

	/**
	 * Null until setRegistros stores the server reply.
	 */
	private DSProxy.TfOtr_ServerMethodsUnit.GetTokenConfigReturns mRegistros;
	public DSProxy.TfOtr_ServerMethodsUnit.GetTokenConfigReturns getRegistros()
	{
		return mRegistros;
	}

	public void setRegistros(DSProxy.TfOtr_ServerMethodsUnit.GetTokenConfigReturns aRegistros)
	{
		mRegistros = aRegistros;
	}	

	// Configurações para validar o token: tem seu próprio usuário/senha/clienteId
	private ReplicadorConfig createTokenConfig()
	{
		ReplicadorConfig lConfig = new ReplicadorConfig();
		
		lConfig.IPDataCenter = MobileApp.getInstance().getServidorIP();
    	lConfig.PortaDataCenter = MobileApp.getInstance().getServidorPort();

		lConfig.Usuario = TOKEN_USUARIO;
		lConfig.Senha = TOKEN_SENHA;
		lConfig.ClienteID = TOKEN_CLIENTE_ID;
		// Remote only and synchronous, with notification off.
		lConfig.Preferencial = ReplicadorConfig.ServidorPreferencial.SOMENTE_REMOTO;
		lConfig.Notificacao = false;
		lConfig.TipoEnvio = ReplicadorConfig.ReplicadorTipo.SINCRONO;
		
		return lConfig;
	}	
}
