/*
 * Loads one product and its related records from the local database into a caller-supplied
 * Produto. The barcode and reference lookups first turn their key into a product id, then hand off
 * to LoadProduto. LoadProduto loads the main record and rejects missing or inactive products. It
 * then fills images, prices from active tables, barcodes, current discounts, box codes and
 * conversions by selecting child ids and loading each one with its own LoadDB. Throughout the
 * child loading the product is marked LOADING, and it is set back to BROWSING in the finally
 * block.
 */
package melbeTec.bd.produto;

import android.database.Cursor;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.util.br.Formatadores;

import melbeTec.config.promocao.PedidoDesconto;
import melbeTec.model.geral.Parametros;
import melbeTec.model.produto.Produto;
import melbeTec.model.produto.ProdutoCodigoBarra;
import melbeTec.model.produto.ProdutoCodigoCaixa;
import melbeTec.model.produto.ProdutoConversao;
import melbeTec.model.produto.ProdutoImagem;
import melbeTec.model.produto.ProdutoLoockup;
import melbeTec.model.produto.ProdutoPreco;
import melbeTec.model.produto.TabelaPreco;

import java.util.Calendar;

public class ProdutoDB
{
	/**
	 * Shared instance, created on the first getInstance call; the protected constructor routes
	 * callers through getInstance.
	 */
	protected static ProdutoDB instance = null;
	
	protected ProdutoDB()
	{
	}
	
	public static ProdutoDB getInstance()
	{
		if (instance == null)
			instance = new ProdutoDB();
		
		return instance;
	}

	public Boolean LoadProdutoCodigoBarra(String cod_barra, final Produto produto) throws Exception
	{
	    Integer produtoId;
		// Maps the barcode to fk_produto in produto_codigo_barra; a null or blank result is
		// reported as product not found before Integer.valueOf could fail on it.
		String ret = BaseDados.getInstance().getLoockup(cod_barra, "produto_codigo_barra", "codigo_barra", "fk_produto", "");

		if ((ret == null) || (ret.trim().equals("")))
			throw new ExceptionRes(R.string.produto_nao_encontrado);

		produtoId = Integer.valueOf(ret);
		return LoadProduto(produtoId, produto);
	}
	
	public Boolean LoadProdutoReferencia(String referencia, final Produto produto)
		throws Exception
	{
		Integer produtoId;
		// Same resolution as the barcode lookup, but it matches produto.referencia and returns the
		// product's own _id.
		String ret = BaseDados.getInstance().getLoockup(referencia, "produto", "referencia", "_id", "");

		if ((ret == null) || (ret.trim().equals("")))
			throw new ExceptionRes(R.string.produto_nao_encontrado);

		produtoId = Integer.valueOf(ret);
		return LoadProduto(produtoId, produto);
	}

	public Boolean LoadProduto(Integer produtoId, final Produto produto) 
		throws Exception
	{
		// Clears these lists first so that reusing one Produto for another id does not keep the
		// previous product's images, prices and barcodes.
		produto.ClearProdutoCodigoBarra();
		produto.ClearProdutoImagem();
		produto.ClearProdutoPreco();

		// A failed load raises not-found with the id. An inactive product raises with both id and
		// description, so the message shows which product was refused.
		if(!produto.LoadDB(produtoId))
			throw new ExceptionRes(R.string.produto_nao_encontrado, new Object[] {"Id: " + produtoId});

		if(produto.getStatus() == ProdutoLoockup.ProdutoStatus.INATIVO)
			throw new ExceptionRes(R.string.produto_inativo, new Object[] {"Id: " + produtoId + "\nDescrição: " + produto.getDescricao()});

		BaseDados db = BaseDados.getInstance();
		Cursor c = null;

		try
		{
			// The finally block restores BROWSING even if a child LoadDB throws midway.
			produto.setState(BaseCadastro.BaseCadastroState.LOADING);
			
			// Ordered by data_hora descending, so images are added newest first.
			c = db.select("select _id from produto_imagem where fk_produto = ? order by data_hora desc", 
				new String[] {String.valueOf(produtoId)});

			if(c != null && c.moveToFirst())
				do
				{
					ProdutoImagem m = new ProdutoImagem();
					m.LoadDB(c.getInt(0));
			        produto.AddProdutoImagem(m);
				}
				while(c.moveToNext());

			// Each cursor is closed before c is reused; the finally block only closes whichever
			// cursor is still open.
			if (c != null) c.close();
			// The join keeps only prices whose table status equals the ATIVO ordinal, so prices
			// from inactive tables are skipped.
			c = db.select("select pp._id from produto_preco pp "
					 + "inner join tabela_preco tp on (tp._id = pp.fk_tabela_preco)"
					 + "where pp.fk_produto = ? "
					 + "and tp.status = " + TabelaPreco.TabelaPrecoStatus.ATIVO.ordinal(),
				new String[] {String.valueOf(produtoId)});

			if (c != null && c.moveToFirst())
				do
				{
					ProdutoPreco m = new ProdutoPreco();
					m.LoadDB(c.getInt(0));
			        produto.AddProdutoPreco(m);
				}
				while(c.moveToNext());

			if (c != null) c.close();
			// When the box-code parameter is off, only rows with cod_bar_caixa = 'N' are kept,
			// which excludes box barcodes from the product's barcode list.
			c = db.select("select _id from produto_codigo_barra where fk_produto = ? "
						+ (!Parametros.getInstace().getUtilizaProdutoCodigoCaixa() ? " and cod_bar_caixa = 'N'" : ""),
					new String[] { String.valueOf(produtoId) });

			if(c != null && c.moveToFirst())
				do
				{
					ProdutoCodigoBarra m = new ProdutoCodigoBarra();
					m.LoadDB(c.getInt(0));
					produto.AddProdutoCodigoBarra(m);
				}
				while(c.moveToNext());

			if (c != null) c.close();
			// Matches active discounts whose range contains today, or those with both dates null.
			// A row with only one date null does not match, because comparisons with null are not
			// true. Both date arguments are the same current date formatted for SQLite.
			c = db.select("select _id from pedido_desconto where "
				+ "fk_produto = ? and status = ? "
				+ "and ( (data_inicio <= ? and data_final >= ? ) "
				+ "or (data_inicio is null and data_final is null))",
				new String[] {String.valueOf(produtoId),
				String.valueOf(PedidoDesconto.PedidoDescontoStatus.Ativo.ordinal()),
				Formatadores.getInstance().formataDataSqlite(Calendar.getInstance().getTime()),
				Formatadores.getInstance().formataDataSqlite(Calendar.getInstance().getTime())});
		
			if (c != null && c.moveToFirst())
				do
				{
					PedidoDesconto m = new PedidoDesconto();
					m.LoadDB(c.getInt(0));
			        produto.AddPedidoDesconto(m);
				}
		        while(c.moveToNext());
			
			if (c != null) c.close();
			// Box codes are loaded without any parameter check, unlike the barcode query above.
			c = db.select("select _id from produto_codigo_caixa where fk_produto = ?",
						new String[] { String.valueOf(produtoId) });

			if (c != null && c.moveToFirst())
				do
				{
					ProdutoCodigoCaixa m = new ProdutoCodigoCaixa();
					m.LoadDB(c.getInt(0));
					produto.AddProdutoCodigoCaixa(m);
				}
				while(c.moveToNext());
			
			if (c != null) c.close();
			c = db.select("select _id from produto_conversao where fk_produto = ?",
					new String[] { String.valueOf(produtoId) });
			
			if (c != null && c.moveToFirst())
			{
				do
				{	
					ProdutoConversao produtoConversao = new ProdutoConversao();	
					produtoConversao.LoadDB(c.getInt(0));
					// Each conversion is given a back-reference to its owning product before being
					// added.
					produtoConversao.setProduto(produto);
					produto.addProdutoConversao(produtoConversao);				
				}
				while(c.moveToNext());
			}			
		}
		finally
		{
			produto.setState(BaseCadastro.BaseCadastroState.BROWSING);
			if (c != null) c.close();
		}

		// Failures surface as exceptions, so a normal return is always true.
		return true;
	}

}
