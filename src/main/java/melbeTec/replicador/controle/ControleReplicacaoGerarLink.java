/*
 * Holds the order id set with SetPedidoID and the link string read back later; the constructor
 * tags it with the GERAR_LINK operation type.
 */
package melbeTec.replicador.controle;

import br.com.syrotix.genericmodel.R;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

/**
 * Asks the server for the tracking link of one order.
 */
public class ControleReplicacaoGerarLink extends ControleReplicacao
{
	private Integer mPedidoID;
	/**
	 * Stays null until setLink is called.
	 */
	private String mLink;

	public ControleReplicacaoGerarLink()
	{
		super();

		setMensagem(R.string.buscando_informacoes);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.GERAR_LINK);
	}

	public Integer getPedidoID()
	{
		return mPedidoID;
	}

	public void SetPedidoID(Integer aPedidoID)
	{
		mPedidoID = aPedidoID;
	}

	public String getLink()
	{
		return mLink;
	}

	public void setLink(String aLink)
	{
		mLink = aLink;
	}
}
