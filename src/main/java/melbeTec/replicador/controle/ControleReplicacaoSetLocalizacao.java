/*
 * Sends a storage location for one product in one company as a SET_LOCALIZACAO operation. The
 * setters fill three fields, and getJsonIn packs them into the JSON object sent to the server.
 */
package melbeTec.replicador.controle;

import br.com.syrotix.genericmodel.R;

import com.embarcadero.javaandroid.TJSONObject;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

public class ControleReplicacaoSetLocalizacao extends ControleReplicacao
{
	int mFkEmpresa;
	int mFkProduto; 
	String localizacao;

	public ControleReplicacaoSetLocalizacao()
	{
        super();

        setMensagem(R.string.SetLocalizacao);
        setTipo(ReplicadorSincronoRunnable.OperacaoTipo.SET_LOCALIZACAO);
    }

	public int getFkProduto()
	{
		return mFkProduto;
	}

	public void setFkProduto(int aFkProduto)
	{
		mFkProduto = aFkProduto;
	}

	public int getmFkEmpresa()
	{
		return mFkEmpresa;
	}

	public void setmFkEmpresa(int mFkEmpresa)
	{
		this.mFkEmpresa = mFkEmpresa;
	}

	public String getLocalizacao()
	{
		return localizacao;
	}

	public void setLocalizacao(String localizacao)
	{
		this.localizacao = localizacao;
	}

	/**
	 * Builds a new object on each call from the current field values; ids that were never set go
	 * out as 0.
	 */
	public TJSONObject getJsonIn()
	{
		TJSONObject lJSONObject = new TJSONObject();

		lJSONObject.addPairs("PRODUTO_ID",mFkProduto);
		lJSONObject.addPairs("EMPRESA_ID",mFkEmpresa);
		lJSONObject.addPairs("LOCALIZACAO",localizacao);

		return lJSONObject;
	}
}
