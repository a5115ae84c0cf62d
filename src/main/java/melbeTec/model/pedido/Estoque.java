/*
 * Holds the lookup state of a stock query: company, price table, current product, and the
 * displayed unit value, stock and location, each kept in a TrackableField. The constructor loads
 * the default company and price table from Parametros. Products are loaded by id, barcode or
 * reference, and setCarregarProdutoByType chooses among these by the configured code type. Each
 * load uses the current price table id and notifies onLoadProdutoListener on success. On failure
 * the product is reset to id 0, except that barcode and reference misses are handed to the grade
 * dialog listener when one is set. Product getters return null while the product id is 0.
 */
package melbeTec.model.pedido;

import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCadastro;
import br.com.syrotix.produtograde.IProdutoGradeListener;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.sistema.BaseCadastro;

import melbeTec.model.geral.CadastroLoockup;
import melbeTec.model.geral.Parametros;
import melbeTec.model.produto.ProdutoLoockup;
import melbeTec.model.produto.TabelaPreco;
import melbeTec.model.produto.TabelaPreco.TabelaPrecoStatus;

public class Estoque {
	
	protected TrackableField<CadastroLoockup> Empresa = new TrackableField<CadastroLoockup>(new CadastroLoockup());
	protected TrackableField<TabelaPreco> TabelaPreco = new TrackableField<TabelaPreco>(new TabelaPreco());
	protected TrackableField<ProdutoLoockup> Produto = new TrackableField<ProdutoLoockup>(new ProdutoLoockup());
	protected TrackableField<Float> UnitValor = new TrackableField<Float>(Float.valueOf(0) );
	/**
	 * Starts as null, unlike UnitValor, which starts at 0.
	 */
	protected TrackableField<Float> Estoque = new TrackableField<Float>(null);
	protected TrackableField<String> LocalEstoque = new TrackableField<String>("");

	protected IProdutoGradeListener mProdutoGradeDialogListener;
	
	protected OnLoadProdutoListener onLoadProdutoListener = null;
	
	/**
	 * Failures are only logged, so the object is always created. If the company fails to load, the
	 * exception skips the price table load as well.
	 */
	public Estoque(){
		
		try{
			
			setEmpresaInteger(Parametros.getInstace().getEmpresaInteger());
			setTabelaPrecoInteger(Parametros.getInstace().getTabelaPrecoPadraoInteger());
			
		}catch(Exception ex){
			Log.e("[Estoque]", "[Constructor]", ex);
		}
		
	}
	
	public void setOnLoadProdutoListener(OnLoadProdutoListener l){
		onLoadProdutoListener = l;
	}
	
	/**
	 * Clears by requesting product id -1. When that load fails, setProdutoInteger resets the
	 * product to id 0 and rethrows. Only on that path are the unit value, stock and location
	 * zeroed here.
	 */
	public void LimparEstoque(){
		
		try {
			setProdutoInteger(-1);
		} catch (Exception e) {
			Log.e("[Estoque]", "[LimparEstoque]",e);
			
			setUnitValor(0F);
			setEstoque(0F);
			setLocalEstoque("");

		}
	}	
	
	public void setProdutoGradeDialogListener(IProdutoGradeListener listener){
		mProdutoGradeDialogListener = listener;
	}
	
	public String getProdutoString() {
		
		if(Produto.get().getId() == 0)
			return null;
		
		return Produto.get().getId().toString();
	}
	/**
	 * An empty string is ignored. Non-numeric or null input fails, is logged and is rethrown.
	 */
	public void setProdutoString(String produtoString) throws Exception{
		
		try{
			if(produtoString.equals(""))
				return;
			
			setProdutoInteger(Integer.valueOf(produtoString));			
			
		}catch(Exception ex){
			Log.e("PedidoItem", "LoadProduto", ex);
			throw ex;			
		}
	}
	
	/**
	 * Empty input is ignored. In ID mode, any text that does not parse as an int, including a
	 * number too large for one, becomes the ID-limit error. The two combined modes try one code
	 * first and fall back to the other.
	 */
	public void setCarregarProdutoByType(String value) throws Exception{
		
		if(value.equals(""))
			return;
		
		switch (Parametros.getInstace().getProdutoCodigoTipos()) {
		case CODIGO_BARRA:
			setProdutoCodigoBarra(value);
			break;
		case REFERENCIA:
			setProdutoCodigoReferencia(value);
			break;
		case ID:
			Integer id = 0;
			try {
				id = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ExceptionRes(R.string.valor_maior_permitido_campos_id);
			}
			setProdutoInteger(id);
			break;
		case CODIGO_BARRA_REFERENCIA:
			setProdutoCodigoBarraReferencia(value);
			break;
		case REFERENCIA_CODIGO_BARRA:
			setProdutoReferenciaCodigoBarra(value);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * The combined modes return the first code of their pair, not necessarily the one that
	 * actually matched.
	 */
	public String getCarregarProdutoByType(){
		
		switch (Parametros.getInstace().getProdutoCodigoTipos()) {
		
		case CODIGO_BARRA:
			return getProdutoCodigoBarra();
		case REFERENCIA:
			return getProdutoCodigoReferencia();
		case ID:
			return getProdutoString();
		case CODIGO_BARRA_REFERENCIA:
			return getProdutoCodigoBarra();
		case REFERENCIA_CODIGO_BARRA:
			return getProdutoCodigoReferencia();
		}
		
		return null;
	}
	
	/**
	 * Falls back to barcode on any exception from the reference lookup. When a grade dialog
	 * listener accepts the reference, no exception escapes, so the barcode lookup is never tried.
	 */
	private void setProdutoReferenciaCodigoBarra(String value) throws Exception {
		
		try {
			setProdutoCodigoReferencia(value);
		} catch (Exception ex) {
			setProdutoCodigoBarra(value);
		}

	}
	/**
	 * Mirror of the method above: tries the barcode first and falls back to the reference.
	 */
	private void setProdutoCodigoBarraReferencia(String value) throws Exception {
		
		try {
			setProdutoCodigoBarra(value);
		} catch (Exception ex) {
			setProdutoCodigoReferencia(value);
		}
		
	}	
	
	public ProdutoLoockup getProdutoLoockup() {
		return Produto.get();
	}	

	public Integer getEmpresaInteger() {
		if(Empresa.get() == null)
			return null;
		if(Empresa.get().getId() == 0)
			return null;
		
		return Empresa.get().getId();
	}
	/**
	 * The company must load, be flagged as a company and have ATIVO status. A record that loads
	 * but fails the flag or status check is reset to id 0 before the error is thrown.
	 */
	public void setEmpresaInteger(Integer id) throws Exception {
		
		try{
			if(!Empresa.get().LoadDB(id))
				throw new ExceptionRes(R.string.empresa_nao_encontrada);
			
			if((!Empresa.get().getChk_empresa()) ||
			   (Empresa.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO)){
			   			   
				Empresa.get().LoadDB(0);
				throw new ExceptionRes(R.string.empresa_nao_encontrada);
			}
			
		}catch(Exception e){
			Log.e("Pedido", "LoadEmpresa", e);
			throw e;
		}
		
	}
	
	public String getEmpresaFantasia() {
		if(Empresa.get() == null)
			return null;
		if(Empresa.get().getId() == 0)
			return null;
		return Empresa.get().getFantasia();		
	}
	
	public Integer getTabelaPrecoInteger() {
		
		if(TabelaPreco.get().getId() != 0)
			return TabelaPreco.get().getId();
		else			
			return null;
	}
	/**
	 * An INATIVO table is reset to id 0 and rejected, just like a table that is not found.
	 */
	public void setTabelaPrecoInteger(Integer id) throws Exception {
				
		try{
			
			if(!TabelaPreco.get().LoadDB(id))
				throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
			
			if(TabelaPreco.get().getStatus() == TabelaPrecoStatus.INATIVO){
				TabelaPreco.get().LoadDB(0);
				throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
			}
			
		}catch(Exception e){
			Log.e("Pedido", "LoadTabelaPreco", e);
			throw e;
		}
		
	}
	
	public String getTabelaPrecoDescricao() {
		
		if(TabelaPreco.get().getId() != 0)
			return TabelaPreco.get().getDescricao();
		else
			return null;
		
	}	
	
	public Integer getProdutoInteger(){		
		
		if(Produto.get().getId() == 0)
			return null;
		
		return Produto.get().getId();
	}		
	public String getProdutoDescricao() {
		
		if(Produto.get().getId() == 0)
			return null;
		
		return Produto.get().getDescricao();
	}	
	public String getProdutoCodigoBarra() {
		
		if(Produto.get().getId() == 0)
			return null;
		
		return Produto.get().getCodigoBarra();
	}
	public String getProdutoCodigoReferencia() {
		
		if(Produto.get().getId() == 0)
			return null;
		
		return Produto.get().getReferencia();
	}	
	/**
	 * Asking for the id already loaded returns early, with no reload and no listener call. A null
	 * id with a product loaded does not match, so a load is attempted. Any failure resets the
	 * product to id 0 and rethrows.
	 */
	public void setProdutoInteger(Integer id) throws Exception{

		try{
			if(getProdutoInteger() != null){
				
				if(getProdutoInteger().equals(id))
					return;
			}
					
			if(!Produto.get().CarregarProduto(id, null, null,TabelaPreco.get().getId(), null, BaseCadastro.BaseCadastroState.BROWSING))
				throw new ExceptionRes(R.string.produto_nao_encontrado);					
			
			if(onLoadProdutoListener != null)
				onLoadProdutoListener.onLoadProduto(Produto.get());
						
		}catch(Exception e){
			
			Produto.get().LoadDB(0);

			Log.e("PedidoItem", "LoadProduto", e);
			throw e;
		}
		
	}	
	/**
	 * A code equal to the current one, ignoring case, is skipped. A blank code is skipped only
	 * when no product is loaded. On failure without a grade listener, the product is reset to id 0
	 * and the error is rethrown. With a grade listener, the product is left as it was and the code
	 * is passed to showDialogProdutoGrade; the error is rethrown only if that returns false.
	 */
	public void setProdutoCodigoBarra(String produtoCodigoBarra) throws Exception{

		try{
			if(getProdutoCodigoBarra() != null)
				if(getProdutoCodigoBarra().equalsIgnoreCase(produtoCodigoBarra))
					return;
			
			if(getProdutoCodigoBarra() == null)
				if(produtoCodigoBarra.trim().equalsIgnoreCase(""))
					return;
			
			if(!Produto.get().CarregarProduto(null, produtoCodigoBarra, null,TabelaPreco.get().getId(), null, BaseCadastro.BaseCadastroState.BROWSING))
				throw new ExceptionRes(R.string.produto_nao_encontrado);					
			
			if(onLoadProdutoListener != null)
				onLoadProdutoListener.onLoadProduto(Produto.get());
						
		}catch(Exception e){
			
			if(mProdutoGradeDialogListener == null){
				
				Produto.get().LoadDB(0);
				Log.e("PedidoItem", "LoadProduto", e);
				throw e;
			}else{				

				Log.e("PedidoItem", "LoadProduto", e);
				if(mProdutoGradeDialogListener != null)
					if(!mProdutoGradeDialogListener.showDialogProdutoGrade(produtoCodigoBarra))
						throw e;
			}
		}
		
	}
	/**
	 * Same flow as setProdutoCodigoBarra, but matching on the reference code.
	 */
	public void setProdutoCodigoReferencia(String produtoCodigoReferencia) throws Exception {

		try{
			
			if(getProdutoCodigoReferencia() != null)
				if(getProdutoCodigoReferencia().equalsIgnoreCase(produtoCodigoReferencia))
					return;
			
			if(getProdutoCodigoReferencia() == null)
				if(produtoCodigoReferencia.trim().equalsIgnoreCase(""))
					return;
			
			if(!Produto.get().CarregarProduto(null, null, produtoCodigoReferencia,TabelaPreco.get().getId(), null, BaseCadastro.BaseCadastroState.BROWSING))
				throw new ExceptionRes(R.string.produto_nao_encontrado);
			
			if(onLoadProdutoListener != null)
				onLoadProdutoListener.onLoadProduto(Produto.get());
			
		}catch(Exception e){
			
			if(mProdutoGradeDialogListener == null){
				
				Produto.get().LoadDB(0);
				Log.e("PedidoItem", "LoadProduto", e);
				throw e;
			}else{			
			
				Log.e("PedidoItem", "LoadProduto", e);
				if(mProdutoGradeDialogListener != null)
					if(!mProdutoGradeDialogListener.showDialogProdutoGrade(produtoCodigoReferencia))
						throw e;
			}
		}
		
	}
		
	public Float getUnitValor() {
		return UnitValor.get();
	}
	public void setUnitValor(Float unitValor) {
		UnitValor.set(unitValor);
	}
	
	public Float getEstoque() {
		return Estoque.get();
	}
	public void setEstoque(Float estoque) {
		Estoque.set(estoque);
	}
	
	public String getLocalEstoque() {
		return LocalEstoque.get();
	}
	public void setLocalEstoque(String localEstoque) {
		LocalEstoque.set(localEstoque);
	}
	
	
	/**
	 * Unlike the other product getters, these three read straight from the product without the
	 * id-0 check.
	 */
	public Integer getProdutoPrecoID() {
		return Produto.get().getProdutoPrecoID();
	}
	
	public Float getProdutoPrecoLucro() {
		return Produto.get().getProdutoPrecoLucro();
	}
	
	public Float getProdutoCusto(){
		return Produto.get().getCusto();
	}
	
	/**
	 * Called after each successful product load by id, barcode or reference, with the product that
	 * was loaded.
	 */
	public static interface OnLoadProdutoListener{
		public abstract void onLoadProduto(ProdutoLoockup produto);
	}
	
}
