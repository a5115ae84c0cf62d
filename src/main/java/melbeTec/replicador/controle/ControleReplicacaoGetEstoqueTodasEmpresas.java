/*
 * Holds the product id for the request and receives the stock rows in a TJSONArray; the
 * constructor tags it with the GET_ESTOQUE_TODAS_EMPRESAS operation type.
 */
package melbeTec.replicador.controle;

import br.com.syrotix.genericmodel.R;

import com.embarcadero.javaandroid.TJSONArray;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

/**
 * Stock of one product in every company: rows EMPRESA, QUANTIDADE.
 */
public class ControleReplicacaoGetEstoqueTodasEmpresas extends ControleReplicacao
{
	private Integer mProdutoId;
	/**
	 * Starts empty, so getJSONArray returns an empty array, not null, until setJSONArray replaces
	 * it.
	 */
	private TJSONArray mJSONArray = new TJSONArray();

	public ControleReplicacaoGetEstoqueTodasEmpresas()
	{
		super();

		setMensagem(R.string.buscando_registros);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.GET_ESTOQUE_TODAS_EMPRESAS);
	}

	public Integer getProdutoId()
	{
		return mProdutoId;
	}

	public void setProdutoId(Integer aProdutoId)
	{
		mProdutoId = aProdutoId;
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
