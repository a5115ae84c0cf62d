/*
 * Carries a fiscal note request. The constructor tags it with the GERAR_NOTA operation type.
 * Callers set the order, the model, the flags, the config and the CPF/CNPJ, and getJSONIn builds
 * the request from them. The note id and the notice are output only: setNotaID and setAviso store
 * them, and they are never sent.
 */
package melbeTec.replicador.controle;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import com.embarcadero.javaandroid.TJSONObject;

import futura.android.util.br.FuncoesUteis;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

/**
 * Has the server issue (or reprint) the fiscal note of one order. The answer brings the note id
 * and an optional notice.
 */
public class ControleReplicacaoGerarNota extends ControleReplicacao
{
	private Integer mPedidoID;
	private TiposComum.NotaFiscalModelo mModelo;
	private boolean mSomenteGerar = false;
	/**
	 * Both flags default to false and are always sent.
	 */
	private boolean mReimprimir = false;
	private int mConfigID;
	private String mCPFCNPJ;
	private int mNotaID;
	private String mAviso;

	public ControleReplicacaoGerarNota()
	{
		super();

		setMensagem(R.string.buscando_informacoes);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.GERAR_NOTA);
	}

	public Integer getPedidoID()
	{
		return mPedidoID;
	}

	/**
	 * Takes an int, so after this call getPedidoID never returns null; before it, the field is
	 * null.
	 */
	public void setPedidoID(int aPedidoID)
	{
		mPedidoID = aPedidoID;
	}

	public void setModelo(TiposComum.NotaFiscalModelo aModelo)
	{
		mModelo = aModelo;
	}

	public void setSomenteGerar(boolean aSomenteGerar)
	{
		mSomenteGerar = aSomenteGerar;
	}

	public boolean isReimprimir()
	{
		return mReimprimir;
	}

	public void setReimprimir(boolean aReimprimir)
	{
		mReimprimir = aReimprimir;
	}

	public void setConfigID(int aConfigID)
	{
		mConfigID = aConfigID;
	}

	public void setCPFCNPJ(String aCPFCNPJ)
	{
		mCPFCNPJ = aCPFCNPJ;
	}

	public int getNotaID()
	{
		return mNotaID;
	}

	public void setNotaID(int aNotaID)
	{
		mNotaID = aNotaID;
	}

	public String getAviso()
	{
		return mAviso;
	}

	public void setAviso(String aAviso)
	{
		mAviso = aAviso;
	}

	/**
	 * The model goes as its ordinal; a CPF/CNPJ goes digits only, or null when none was given.
	 */
	public TJSONObject getJSONIn()
	{
		TJSONObject lJSON = new TJSONObject();
		lJSON.addPairs("PEDIDO_ID", mPedidoID);
		// Unlike the CPF/CNPJ, an unset model is sent as -1, not null; a model at position 1 is
		// sent as 1.
		lJSON.addPairs("MODELO", mModelo == null ? -1 : mModelo.ordinal());
		lJSON.addPairs("SOMENTE_GERAR", mSomenteGerar);
		lJSON.addPairs("REIMPRIMIR", mReimprimir);
		// A primitive int, so a config that was never set is sent as 0.
		lJSON.addPairs("CONFIG_ID", mConfigID);
		lJSON.addPairs("CPF_CNPJ", mCPFCNPJ == null ? null : FuncoesUteis.SomenteNumeros(mCPFCNPJ));
		return lJSON;
	}
}
