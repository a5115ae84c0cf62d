/*
 * Edits a Parametros object on a screen whose fragment reads it through the onGetParametros
 * callback. onCreate takes the object from saved state, else loads it from ParametrosDB, else
 * takes Parametros.getInstace(). On going back, voltar clears focus and runs three checks in
 * order: validar, the getUtilizaVendedorPorItem rule and the default-user rule. The first failure
 * shows an error and leaves the screen open. Only when all three pass is the object saved and the
 * screen finished.
 */
package br.com.syrotix.futuravendasexternas.View.Configuracoes;

import android.os.Bundle;

import br.com.syrotix.futuravendasexternas.Fragment.configuracoes.ConfiguracaoPadraoFrag;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;

import futura.android.application.br.ExceptionRes;
import futura.android.geral.Tipos;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.cadastro.ParametrosDB;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;

public class ConfiguracaoPadraoView  extends NavigationDrawerView implements ConfiguracaoPadraoFrag.Listener
{
	private static final String OBJECT_PARAMETROS = "object_parametros";

	protected Parametros mParametros;
	private Tipos.PedidoBaixaTipo mBaixaTipo;

	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

        if (hasSavedInstance())
        {
        	mParametros = (Parametros) this.popObject(OBJECT_PARAMETROS);
		}

		// Reached on a fresh start, or when saved state held nothing under the key; the database
		// copy wins, and getInstace() is used only when loading returns null.
		if(mParametros == null)
		{
			if((mParametros = ParametrosDB.getInstance().LoadParametros(this)) == null)
			{
				mParametros = Parametros.getInstace();
			}
		}

		// Captured only on a fresh start; after recreation it stays null.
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
			// A validation failure is shown and keeps the screen open with nothing saved.
			getParametros().validar();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			MensagemView.show(this, FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
			return;
		}

		// When getUtilizaVendedorPorItem is on, getUsuarioVendedor must be USUARIO; the rule is
		// thrown and caught as an ExceptionRes so its resource text reaches the user through the
		// same getExceptionMessage path as the other errors.
		if(getParametros().getUtilizaVendedorPorItem()
				&& getParametros().getUsuarioVendedor() != ParametrosTipos.UsuarioVendedorTipo.USUARIO)
		{
			try
			{
				throw new ExceptionRes(R.string.vendedor_por_item_deve_ser_usuario);
			}
			catch (Exception e2)
			{
				MensagemView.show(this, FuncoesUteis.getExceptionMessage(e2), MensagemView.MensageTipo.ERRO);
				return;
			}
		}

		// When getControla_usuario is off, getUsuarioPadrao must have a nonzero id; an id of 0 is
		// treated as no default user chosen.
		if(!getParametros().getControla_usuario() && getParametros().getUsuarioPadrao().getId().intValue() == 0)
		{
			try
			{
				throw new ExceptionRes(R.string.indique_usuario_padrao);
			}
			catch (Exception ex)
			{
				MensagemView.show(this, FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
				return;
			}
		}

		try
		{
			// Reached only after all three checks pass; a failed save shows its message and keeps
			// the screen open without finishing.
			ParametrosDB.getInstance().save(this, getParametros());
		}
		catch (Exception e)
		{
			MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
			return;
		}

		finish();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_configuracaopadrao_view;
	}

}
