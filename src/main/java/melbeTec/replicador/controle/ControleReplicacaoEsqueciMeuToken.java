package melbeTec.replicador.controle;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.MobileApp;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.util.br.FuncoesUteis;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

/**
 * Asks the maker's service to e-mail the release code of a CNPJ again. It logs in with the token
 * account; the server answers with the addresses it was sent to.
 */
public class ControleReplicacaoEsqueciMeuToken extends ControleReplicacao
{
	private String mCNPJ;
	private String mEmail;
	private String mEmailAlternativo;

	public ControleReplicacaoEsqueciMeuToken()
	{
		super();

		setMensagem(R.string.buscando_token);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.RECUPERAR_TOKEN);
		setConfig(createTokenConfig());
	}

	public String getCNPJ()
	{
		return mCNPJ;
	}

	public void setCNPJ(String aCNPJ)
	{
		mCNPJ = FuncoesUteis.SomenteNumeros(aCNPJ);
	}

	public String getEmail()
	{
		return mEmail;
	}

	public void setEmail(String aEmail)
	{
		mEmail = aEmail;
	}

	public String getEmailAlternativo()
	{
		return mEmailAlternativo;
	}

	public void setEmailAlternativo(String aEmailAlternativo)
	{
		mEmailAlternativo = aEmailAlternativo;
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
		lConfig.Preferencial = ReplicadorConfig.ServidorPreferencial.SOMENTE_REMOTO;
		lConfig.Notificacao = false;
		lConfig.TipoEnvio = ReplicadorConfig.ReplicadorTipo.SINCRONO;

		return lConfig;
	}
}
