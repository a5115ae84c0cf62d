/*
 * Lets the user change a Parametros object through a fragment that fetches it via the Listener
 * callback onGetParametros. The object survives recreation through onSaveObjects/popObject;
 * otherwise it comes from ParametrosDB or, failing that, from Parametros.getInstace(). Going back
 * saves it directly. A successful save is followed by a reload and navigation to ConfiguracaoView.
 */
package br.com.syrotix.futuravendasexternas.View.Configuracoes;

import android.os.Bundle;

import br.com.syrotix.futuravendasexternas.Fragment.configuracoes.ConfiguracaoVendaFrag;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;

import futura.android.application.br.ApplicationContext;
import futura.android.geral.Tipos;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.cadastro.ParametrosDB;
import melbeTec.model.geral.Parametros;

public class ConfiguracaoVendaView extends NavigationDrawerView implements ConfiguracaoVendaFrag.Listener
{
	private static final String OBJECT_PARAMETROS = "object_parametros";

	protected Parametros mParametros;
	private Tipos.PedidoBaixaTipo mBaixaTipo;

	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);

        // Edits made before recreation come back from saved state and take precedence over the
        // stored copy.
        if (hasSavedInstance()) 
        {
        	mParametros = (Parametros) this.popObject(OBJECT_PARAMETROS);
		}
        
        if(mParametros == null)
        {
        	// The assignment inside the condition keeps the loaded object; only a null result
        	// falls through to getInstace().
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

		try
		{
			// No validation precedes the save here; a failing save reports its message and keeps
			// the screen open, skipping the reload and the navigation.
			ParametrosDB.getInstance().save(this, getParametros());
		}
		catch (Exception e)
		{
			MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
			return;
		}
		ParametrosDB.getInstance().LoadParametros(ApplicationContext.get());
		voltarActivity(ConfiguracaoView.class);
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_configuracaovenda_view;
	}

}
