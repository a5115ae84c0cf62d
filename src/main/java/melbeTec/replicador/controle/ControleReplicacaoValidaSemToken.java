/*
 * Describes a VALIDAR_SEM_TOKEN operation that sends a CNPJ and a version and keeps the server
 * reply. It connects with the token login from ControleReplicacaoToken through its own config,
 * which the constructor builds.
 */
package melbeTec.replicador.controle;

import br.com.syrotix.genericmodel.R;

import com.embarcadero.javaandroid.DSProxy;

import futura.android.application.br.MobileApp;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.util.br.FuncoesUteis;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

public class ControleReplicacaoValidaSemToken extends ControleReplicacao
{
	public ControleReplicacaoValidaSemToken()
	{
		super();
		
		setMensagem(R.string.buscando_registros);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.VALIDAR_SEM_TOKEN);
		// Installs the token login, with the server IP and port MobileApp reports when the object
		// is built.
		setConfig(createTokenConfig());
	}
	
	private String mCNPJ;	
	public String getCNPJ()
	{
		return mCNPJ;
	}

	public void setCNPJ(String aCNPJ)
	{
		// The value passes through FuncoesUteis.SomenteNumeros before it is stored, so getCNPJ
		// returns that result and not the string given.
		mCNPJ = FuncoesUteis.SomenteNumeros(aCNPJ);
	}

	private String mVersao;
	public String getVersao()
	{
		return mVersao;
	}

	public void setVersao(String aVersao)
	{
		mVersao = aVersao;
	}

	/**
	 * Null until setRegistros stores the reply.
	 */
	private DSProxy.TfOtr_ServerMethodsUnit.ValidaSemTokenReturns mRegistros;
	public DSProxy.TfOtr_ServerMethodsUnit.ValidaSemTokenReturns getRegistros()
	{
		return mRegistros;
	}

	public void setRegistros(DSProxy.TfOtr_ServerMethodsUnit.ValidaSemTokenReturns aRegistros)
	{
		mRegistros = aRegistros;
	}

	// Configurações para validar o token: tem seu próprio usuário/senha/clienteId
	private ReplicadorConfig createTokenConfig()
	{
		ReplicadorConfig lConfig = new ReplicadorConfig();

		lConfig.IPDataCenter = MobileApp.getInstance().getServidorIP();
		lConfig.PortaDataCenter = MobileApp.getInstance().getServidorPort();

		lConfig.Usuario = ControleReplicacaoToken.TOKEN_USUARIO;
		lConfig.Senha = ControleReplicacaoToken.TOKEN_SENHA;
		lConfig.ClienteID = ControleReplicacaoToken.TOKEN_CLIENTE_ID;
		// Remote only and synchronous, with notification off, the same settings as the other token
		// operations.
		lConfig.Preferencial = ReplicadorConfig.ServidorPreferencial.SOMENTE_REMOTO;
		lConfig.Notificacao = false;
		lConfig.TipoEnvio = ReplicadorConfig.ReplicadorTipo.SINCRONO;

		return lConfig;
	}
	
}
