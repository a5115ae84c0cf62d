/*
 * Hosts a screen whose fragment reads Parametros through onGetParametros. The object is restored
 * from saved state, loaded from ParametrosDB, or taken from Parametros.getInstace(), in that
 * order. Going back only clears focus and finishes, so nothing is saved from this screen.
 */
package br.com.syrotix.futuravendasexternas.View.Configuracoes;

import android.os.Bundle;

import br.com.syrotix.futuravendasexternas.Fragment.configuracoes.ConfiguracaoFrag;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;

import futura.android.geral.Tipos;

import melbeTec.bd.cadastro.ParametrosDB;
import melbeTec.model.geral.Parametros;

public class ConfiguracaoView extends NavigationDrawerView implements ConfiguracaoFrag.Listener
{
	private static final String OBJECT_PARAMETROS = "object_parametros";

	protected Parametros mParametros;
	private Tipos.PedidoBaixaTipo mBaixaTipo;

	private Parametros vParametros;

	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);

        if (hasSavedInstance()) 
        {
        	mParametros = (Parametros) this.popObject(OBJECT_PARAMETROS);
		}
        
        // Only when saved state gave no object is the database consulted; a null load falls back
        // to getInstace().
        if(mParametros == null)
        {
        	if((mParametros = ParametrosDB.getInstance().LoadParametros(this)) == null)
        	{
        		mParametros = Parametros.getInstace();
        	}
        }

        if(!hasSavedInstance())
        {
			mBaixaTipo = mParametros.getTipoPedidoBaixa();
        }
    }

	@Override
	protected void onSaveObjects()
	{
		// Kept under the key onCreate pops, so a recreated screen keeps the edits.
		putObject(OBJECT_PARAMETROS, mParametros);
	}

    /** @see #mParametros */
	public Parametros getParametros()
	{
		return mParametros;
	}

    @Override
    public Parametros onGetParametros()
    {
        return getParametros();
    }

	@Override
	protected void voltar()
	{
		clearFocus();
		// No save happens here, unlike the screens whose voltar calls ParametrosDB.save.
		finish();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_configuracao_view;
	}

}
