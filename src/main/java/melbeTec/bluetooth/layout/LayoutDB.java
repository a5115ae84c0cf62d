/*
 * Loads a Layout together with its child rows from the local database, through one shared instance
 * created on first use.
 */
package melbeTec.bluetooth.layout;

import android.database.Cursor;

import futura.android.basedados.br.BaseDados;

import java.util.ArrayList;

public class LayoutDB 
{
	private static LayoutDB mInstance = null;
	
	public static LayoutDB getInstance()
	{
		if(mInstance == null)
			mInstance = new LayoutDB();
        return mInstance;
	}
	
	private LayoutDB()
	{
	}

	/**
	 * Clears the layout's lists and loads its header by id. Only if that succeeds does it add each
	 * printable item (imprime = 'S') in section, line, column order, then each order row by its
	 * ordem value, linking every child back to the layout. Any exception is printed and swallowed,
	 * so the layout may be left partly filled.
	 */
	public void loadLayout(Layout itemAtual, Integer i_Id)
	{
		itemAtual.clearDetails();
		
		try 
		{
			BaseDados base = BaseDados.getInstance();
			
			ArrayList<String> params = null;
			
			if(itemAtual.LoadDB(i_Id))
			{
				params = new ArrayList<String>();
		        params.add(i_Id.toString());
		        
		        Cursor cursor = base.select("select _id from layout_item where fk_layout = ? and imprime = 'S' order by secao, linha, coluna",params.toArray(new String[params.size()])); 
		        
		        if(cursor != null && cursor.moveToFirst())
		        {	
		        	do
		        	{
		        		// Each child loads its own row through a separate query on the id read
		        		// from the cursor.
		        		LayoutItem detalhe = new LayoutItem();
		        		detalhe.LoadDB(cursor.getInt(0));
		        		detalhe.setLayout(itemAtual);
		        		itemAtual.addLayoutItem(detalhe);
		        	}
		    		while (cursor.moveToNext());
		        	cursor.close();
		        }
		        
		        params = new ArrayList<String>();
		        params.add(i_Id.toString());
		        
		        cursor = base.select("select _id from layout_ordem where fk_layout = ? order by ordem ",params.toArray(new String[params.size()])); 
		        
		        if(cursor != null && cursor.moveToFirst())
		        {	
		        	do
		        	{
		        		LayoutOrdem ordem = new LayoutOrdem();
		        		ordem.LoadDB(cursor.getInt(0));
		        		ordem.setLayout(itemAtual);
		        		itemAtual.addLayoutOrdem(ordem);
		        	}
		    		while (cursor.moveToNext());
		        	cursor.close();
		        }
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
