/*
 * Reads price tables from tabela_preco, turning each cursor row into a TabelaPreco through
 * ORMPopular. It offers a list of active tables or a single table by id. Any exception is logged
 * and swallowed, so callers receive an empty or partial list or null rather than an error.
 */
package melbeTec.bd.produto;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import futura.android.basedados.br.BaseDados;

import melbeTec.model.produto.TabelaPreco;

import java.util.ArrayList;
import java.util.List;

public class TabelaPrecoDB
{
	public TabelaPrecoDB()
	{
	}
	
	public List<TabelaPreco> getTabelaPrecos(Context context)
	{
		List<TabelaPreco> listaPreco = new ArrayList<TabelaPreco>();
		BaseDados db;
		TabelaPreco objeto = null;
		Cursor c = null;
		
		try
		{
			db = BaseDados.getInstance();
			// Only rows whose status equals the ATIVO ordinal are returned.
			c = db.select("tabela_preco", null, "status = ?", new String[] {String.valueOf(TabelaPreco.TabelaPrecoStatus.ATIVO.ordinal())}, null, null, null);

			if (c.moveToFirst())
			do
			{
				objeto = new TabelaPreco();
				db.ORMPopular(c, objeto);				
				listaPreco.add(objeto);
			}
			while(c.moveToNext());
			c.close();	
		}
		catch(Exception e)
		{
			Log.e("TabelaPrecoDB", "[getTabelaPrecos]: " + e.getMessage(), e);
		}
		
		// If the query fails partway, the rows gathered before the failure are still returned.
		return listaPreco;
	}
	
	public TabelaPreco getTabelaPreco(Context context, Integer codTabela)
	{
		BaseDados db;
		TabelaPreco objeto = null;
		Cursor c = null;
		
		try
		{
			db = BaseDados.getInstance();
			// Looks up by _id. If several rows came back, each would overwrite objeto and the last
			// one would be kept.
			c = db.select("tabela_preco tp ", null, "_id = ?", 
					new String[] {String.valueOf(codTabela)}, null, null, null);

			if (c.moveToFirst())
			do
			{
				objeto = new TabelaPreco();
				db.ORMPopular(c, objeto);				
			}
			while(c.moveToNext());
			c.close();
		}
		catch(Exception e)
		{
			Log.e("TabelaPrecoDB", "[getTabelaPreco]: " + e.getMessage(), e);
		}

		// Null when no row has this id or when the query threw.
		return objeto;
	}
}
