package melbeTec.replicador.controle;

import futura.android.util.br.FuncoesUteis;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

/**
 * Asks the maker's service to e-mail the release code of a CNPJ again. It logs in with the token
 * account of ControleReplicacaoToken; the server answers with the addresses it was sent to.
 */
public class ControleReplicacaoEsqueciMeuToken extends ControleReplicacaoToken
{
	private String mCNPJ;
	private String mEmail;
	private String mEmailAlternativo;

	public ControleReplicacaoEsqueciMeuToken()
	{
		super();

		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.RECUPERAR_TOKEN);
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
}
