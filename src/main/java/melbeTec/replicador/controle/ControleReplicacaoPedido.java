/*
 * Parameters for a RECEBER_PEDIDO operation: the order id and the current process status, both
 * null until set.
 */
package melbeTec.replicador.controle;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

public class ControleReplicacaoPedido extends ControleReplicacao 
{
	/**
	 * Protected rather than private, so subclasses can use these fields directly; both are
	 * reference types, so null marks an unset value.
	 */
	protected Integer PedidoID = null;
	protected TiposComum.ProcessoPedidoStatus ProcessoAtual = null;

	public ControleReplicacaoPedido()
	{
		super();
		
		setMensagem(R.string.buscando_registros);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.RECEBER_PEDIDO);
	}
	
	public Integer getPedidoID()
	{
		return PedidoID;
	}

	public void setPedidoID(Integer aPedidoID)
	{
		PedidoID = aPedidoID;
	}

	public void setProcessoAtual(TiposComum.ProcessoPedidoStatus processoAtual)
	{
		ProcessoAtual = processoAtual;
	}

	public TiposComum.ProcessoPedidoStatus getProcessoAtual()
	{
		return ProcessoAtual;
	}	
}
