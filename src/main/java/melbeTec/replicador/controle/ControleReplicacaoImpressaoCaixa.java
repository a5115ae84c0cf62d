/*
 * Holds the layout id and printer name for a print operation. Unlike its siblings, the constructor
 * sets only the message and no operation type.
 */
package melbeTec.replicador.controle;

import br.com.syrotix.genericmodel.R;

public class ControleReplicacaoImpressaoCaixa extends ControleReplicacao
{	
	public ControleReplicacaoImpressaoCaixa() 
	{
		super();
		setMensagem(R.string.imprimindo);
	}
	
	/**
	 * An Integer, so null can mean no layout chosen.
	 */
	private Integer mLayoutId;
	
	public Integer getLayoutId()
	{
		return mLayoutId;
	}

	public void setLayoutId(Integer aLayoutId)
	{
		mLayoutId = aLayoutId;
	}

	private String mImpressora;

	public String getImpressora()
	{
		return mImpressora;
	}

	public void setImpressora(String aImpressora)
	{
		mImpressora = aImpressora;
	}	
}
