/*
 * Carries the request and reply of a GET_NFE_XML operation: the caller sets the order id and XML
 * type, getJSONIn packs them into the JSON sent out, and once the reply object is stored with
 * setJSONOut, getNotaXml reads the XML text from it.
 */
package melbeTec.replicador.controle;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import com.embarcadero.javaandroid.TJSONObject;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

public class ControleReplicacaoGetNfeXml extends ControleReplicacao
{
	private int mPedidoId;
	private TiposComum.NfeXmlTipo mNfeXmlTipo;
	private TJSONObject mJSONOut;
	
	public ControleReplicacaoGetNfeXml()
	{
		super();
		setMensagem(R.string.buscando_informacoes);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.GET_NFE_XML);
	}
	
	public int getPedidoId()
	{
		return mPedidoId;
	}
	
	public void setPedidoId(int aPedidoId)
	{
		mPedidoId = aPedidoId;
	}
	
	public TiposComum.NfeXmlTipo getNfeXmlTipo()
	{
		return mNfeXmlTipo;
	}
	
	public void setNfeXmlTipo(TiposComum.NfeXmlTipo aNfeXmlTipo)
	{
		mNfeXmlTipo = aNfeXmlTipo;
	}
	
	public TJSONObject getJSONOut()
	{
		return mJSONOut;
	}

	public void setJSONOut(TJSONObject aJSONOut)
	{
		mJSONOut = aJSONOut;
	}
	
	/**
	 * Returns null when no reply has been stored yet or when the reply has no XML_ARQUIVO key.
	 */
	public String getNotaXml()
	{
		if (mJSONOut != null && mJSONOut.has("XML_ARQUIVO"))
		{
			return mJSONOut.getString("XML_ARQUIVO");
		}
		return null;
	}

	public TJSONObject getJSONIn()
	{
		TJSONObject lJSON = new TJSONObject();
		lJSON.addPairs("PEDIDO_ID", mPedidoId);
		// The type goes out as its enum ordinal, so reordering the NfeXmlTipo constants changes
		// the number sent; setNfeXmlTipo must be called first, or ordinal() on null throws
		// NullPointerException.
		lJSON.addPairs("NFE_XML_TIPO", mNfeXmlTipo.ordinal());
		return lJSON;
	}	
}
