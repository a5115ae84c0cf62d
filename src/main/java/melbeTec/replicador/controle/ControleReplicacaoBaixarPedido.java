/*
 * Carries the request for settling one order. The constructor tags it with the BAIXAR_PEDIDO
 * operation type of the inherited ControleReplicacao. Callers fill in the inputs through the
 * setters, and getJSONIn packs them into one TJSONObject under fixed keys. The numeric values pass
 * through numero, so an unset Integer, enum or Number becomes a null pair instead of failing. The
 * answer object is held in mJSONOut and can be replaced with setJSONOut.
 */
package melbeTec.replicador.controle;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONNumber;
import com.embarcadero.javaandroid.TJSONObject;

import futura.android.geral.Tipos;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

/**
 * Settles (baixa) one order on the server: payment, receivables and cash items. The server's
 * answer (AVISO, CONTA, CONTA_PARCELA) is kept in getJSONOut.
 */
public class ControleReplicacaoBaixarPedido extends ControleReplicacao
{
	private Integer mUsuarioID;
	private Tipos.PedidoBaixaTipo mPedidoBaixaTipo;
	private Integer mNroCaixa;
	private Integer mPedidoID;
	private TiposComum.CobrancaTipo mCobrancaTipo;
	/**
	 * Both flags are primitive booleans, default to false and are always sent as true or false,
	 * never as null.
	 */
	private boolean mGerarConta = false;
	private Integer mContaCorrenteID;
	private Integer mContaCadastroID;
	private boolean mFaturaPrazoPedido = false;
	private Integer mFaturaPrazoID;
	private Integer mTrocaDevolucaoPedidoID;
	/**
	 * Declared as Number, so a boxed float or any other numeric type can be passed in; numero
	 * wraps it in a TJSONNumber.
	 */
	private Number mValorConta;
	private Integer mCaixaID;
	private Integer mTerminalID;
	/**
	 * The three arrays go to addPairs directly, not through numero.
	 */
	private TJSONArray mCaixaItens;
	private TJSONArray mValePresenteItens;
	private TJSONArray mValePresentePagamento;
	/**
	 * Starts as an empty TJSONObject, so getJSONOut does not return null before any setJSONOut.
	 */
	private TJSONObject mJSONOut = new TJSONObject();

	public ControleReplicacaoBaixarPedido()
	{
		super();

		setMensagem(R.string.buscando_informacoes);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.BAIXAR_PEDIDO);
	}

	public void setUsuarioID(Integer aUsuarioID) { mUsuarioID = aUsuarioID; }

	public void setPedidoBaixaTipo(Tipos.PedidoBaixaTipo aPedidoBaixaTipo) { mPedidoBaixaTipo = aPedidoBaixaTipo; }

	public void setNroCaixa(Integer aNroCaixa) { mNroCaixa = aNroCaixa; }

	/**
	 * Unboxes the Integer field into an int, so this throws NullPointerException if setPedidoID
	 * was never called or was given null.
	 */
	public int getPedidoID() { return mPedidoID; }

	public void setPedidoID(Integer aPedidoID) { mPedidoID = aPedidoID; }

	public TiposComum.CobrancaTipo getCobrancaTipo() { return mCobrancaTipo; }

	public void setCobrancaTipo(TiposComum.CobrancaTipo aCobrancaTipo) { mCobrancaTipo = aCobrancaTipo; }

	public void setGerarConta(boolean aGerarConta) { mGerarConta = aGerarConta; }

	public void setContaCorrenteID(Integer aContaCorrenteID) { mContaCorrenteID = aContaCorrenteID; }

	public void setContaCadastroID(Integer aContaCadastroID) { mContaCadastroID = aContaCadastroID; }

	public void setFaturaPrazoPedido(boolean aFaturaPrazoPedido) { mFaturaPrazoPedido = aFaturaPrazoPedido; }

	public void setFaturaPrazoID(Integer aFaturaPrazoID) { mFaturaPrazoID = aFaturaPrazoID; }

	public void setTrocaDevolucaoPedidoID(Integer aTrocaDevolucaoPedidoID) { mTrocaDevolucaoPedidoID = aTrocaDevolucaoPedidoID; }

	public void setValorConta(Number aValorConta) { mValorConta = aValorConta; }

	public void setCaixaID(Integer aCaixaID) { mCaixaID = aCaixaID; }

	public void setTerminalID(Integer aTerminalID) { mTerminalID = aTerminalID; }

	public void setCaixaItens(TJSONArray aCaixaItens) { mCaixaItens = aCaixaItens; }

	public void setValePresenteItens(TJSONArray aValePresenteItens) { mValePresenteItens = aValePresenteItens; }

	public void setValePresentePagamento(TJSONArray aValePresentePagamento) { mValePresentePagamento = aValePresentePagamento; }

	public TJSONObject getJSONOut() { return mJSONOut; }

	public void setJSONOut(TJSONObject aJSONOut) { mJSONOut = aJSONOut; }

	/**
	 * Enums go as ordinals; an unset value goes as null.
	 */
	public TJSONObject getJSONIn()
	{
		TJSONObject lJSON = new TJSONObject();
		lJSON.addPairs("PEDIDO_ID", numero(mPedidoID));
		lJSON.addPairs("USUARIO_ID", numero(mUsuarioID));
		// The ordinal depends on where the constant sits in Tipos.PedidoBaixaTipo; for example,
		// the constant at position 1 is sent as TJSONNumber(1).
		lJSON.addPairs("PEDIDO_BAIXA_TIPO", numero(mPedidoBaixaTipo == null ? null : mPedidoBaixaTipo.ordinal()));
		lJSON.addPairs("NRO_CAIXA", numero(mNroCaixa));
		lJSON.addPairs("COBRANCA_TIPO", numero(mCobrancaTipo == null ? null : mCobrancaTipo.ordinal()));
		// Booleans are added as they are, without numero.
		lJSON.addPairs("GERAR_CONTA", mGerarConta);
		lJSON.addPairs("CONTA_CORRENTE_ID", numero(mContaCorrenteID));
		lJSON.addPairs("CONTA_CADASTRO_ID", numero(mContaCadastroID));
		lJSON.addPairs("FATURA_PRAZO_PEDIDO", mFaturaPrazoPedido);
		lJSON.addPairs("FATURA_PRAZO_ID", numero(mFaturaPrazoID));
		lJSON.addPairs("TROCA_DEVOLUCAO_PEDIDO_ID", numero(mTrocaDevolucaoPedidoID));
		lJSON.addPairs("VALOR_CONTA", numero(mValorConta));
		lJSON.addPairs("CAIXA_ID", numero(mCaixaID));
		lJSON.addPairs("TERMINAL_ID", numero(mTerminalID));
		lJSON.addPairs("CAIXA_ITEM", mCaixaItens);
		lJSON.addPairs("VALE_PRESENTE_ITEM", mValePresenteItens);
		lJSON.addPairs("VALE_PRESENTE_PAGAMENTO", mValePresentePagamento);
		return lJSON;
	}

	/**
	 * Maps null to null and any other number to a TJSONNumber; for example, a null mCaixaID gives
	 * a null CAIXA_ID pair, and 5 gives TJSONNumber(5).
	 */
	private static TJSONNumber numero(Number aValor)
	{
		return aValor == null ? null : new TJSONNumber(aValor);
	}
}
