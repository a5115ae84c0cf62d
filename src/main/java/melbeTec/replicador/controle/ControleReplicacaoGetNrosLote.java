/*
 * Holds the inputs and the result of a GET_NRO_LOTES operation. Product and order-item ids are set
 * before the run, and the returned JSON array is stored through setJSONArray for the caller to
 * read afterwards.
 */
package melbeTec.replicador.controle;

import br.com.syrotix.genericmodel.R;

import com.embarcadero.javaandroid.TJSONArray;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

public class ControleReplicacaoGetNrosLote extends ControleReplicacao
{
	int mFkProduto; // produto_id
	/**
	 * Both ids are package-private, so classes in this package can read them directly, and both
	 * stay 0 when never set.
	 */
	int mFkPedidoItem;
	
	public ControleReplicacaoGetNrosLote()
	{
		super();
		
		setMensagem(R.string.GetNroLotes);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.GET_NRO_LOTES);
	}

	/**
	 * Null until setJSONArray stores the reply.
	 */
	private TJSONArray mJSONArray;

	public int getFkProduto()
	{
		return mFkProduto;
	}

	public void setFkProduto(int aFkProduto)
	{
		mFkProduto = aFkProduto;
	}

	public int getFkPedidoItem()
	{
		return mFkPedidoItem;
	}

	public void setFkPedidoItem(int aFkPedidoItem)
	{
		mFkPedidoItem = aFkPedidoItem;
	}

	public TJSONArray getJSONArray()
	{
		return mJSONArray;
	}

	public void setJSONArray(TJSONArray aJSONArray)
	{ 
		mJSONArray = aJSONArray;
	}
}
