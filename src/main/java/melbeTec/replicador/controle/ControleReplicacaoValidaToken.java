/*
 * Describes a VALIDAR_TOKEN operation: the caller sets the token to check, and the server reply is
 * stored through setRegistros. It declares its own token constants with the same values as
 * ControleReplicacaoToken and builds its connection config from them in the constructor.
 */
package melbeTec.replicador.controle;

import br.com.syrotix.genericmodel.R;

import com.embarcadero.javaandroid.DSProxy;

import futura.android.application.br.MobileApp;
import futura.android.replicador.br.controle.ReplicadorConfig;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

public class ControleReplicacaoValidaToken extends ControleReplicacao
{
	// Configurações para validar o token: tem seu próprio usuário/senha/clienteId/porta
	public static final String TOKEN_USUARIO = "token";
	public static final String TOKEN_SENHA = "<TOKEN_SENHA>";
	public static final int TOKEN_CLIENTE_ID = 9999;
	public static final int TOKEN_PORTA = 8080;

	public ControleReplicacaoValidaToken()
	{
		super();
		
		setMensagem(R.string.buscando_token);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.VALIDAR_TOKEN);
		// Runs after setTipo, so the operation connects with the token login at the server IP and
		// port MobileApp reports when the object is built.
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
	private DSProxy.TfOtr_ServerMethodsUnit.ValidaTokenReturns mRegistros;
	public DSProxy.TfOtr_ServerMethodsUnit.ValidaTokenReturns getRegistros()
	{
		return mRegistros;
	}

	public void setRegistros(DSProxy.TfOtr_ServerMethodsUnit.ValidaTokenReturns aRegistros)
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
