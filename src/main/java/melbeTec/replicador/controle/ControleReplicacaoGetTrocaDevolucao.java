/*
 * Parameters and result of a GET_TROCA_DEVOLUCAO operation. An order id, a credit amount and a
 * TrocaPDVTipo are set before the run, and the returned orders arrive as a JSON array through
 * setPedidos.
 */
package melbeTec.replicador.controle;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import com.embarcadero.javaandroid.TJSONArray;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

public class ControleReplicacaoGetTrocaDevolucao extends ControleReplicacao
{
	public ControleReplicacaoGetTrocaDevolucao()
	{
		super();
		
		setMensagem(R.string.buscando_registros);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.GET_TROCA_DEVOLUCAO);
	}
	
	private int mPedidoId;
	public int getPedidoId()
	{
		return mPedidoId;
	}

	public void setPedidoId(int aPedidoId)
	{
		mPedidoId = aPedidoId;
	}
	
	/**
	 * A float, so amounts carry float rounding; it is 0 when never set.
	 */
	private float mCredito;
	public float getCredito()
	{
		return mCredito;
	}

	public void setCredito(float aCredito)
	{
		mCredito = aCredito;
	}

	/**
	 * Null until setTrocaPDVTipo is called, and nothing here checks it.
	 */
	private TiposComum.TrocaPDVTipo mTrocaPDVTipo;
	public TiposComum.TrocaPDVTipo getTrocaPDVTipo()
	{
		return mTrocaPDVTipo;
	}

	public void setTrocaPDVTipo(TiposComum.TrocaPDVTipo aTrocaPDVTipo)
	{
		mTrocaPDVTipo = aTrocaPDVTipo;
	}

	private TJSONArray mPedidos;
	public TJSONArray getPedidos()
	{
		return mPedidos;
	}

	public void setPedidos(TJSONArray aPedidos)
	{
		mPedidos = aPedidos;
	}	
}
