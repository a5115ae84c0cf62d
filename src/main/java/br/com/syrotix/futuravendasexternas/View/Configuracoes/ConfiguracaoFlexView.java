/*
 * Flex settings screen that supplies one Parametros object to its fragment through onGetParametros
 * and persists it when the user goes back. onCreate prefers the copy restored from saved state,
 * then the one loaded from ParametrosDB, then Parametros.getInstace(). onSaveObjects stores the
 * object under the same key. voltar clears focus, saves, calls LoadParametros with the application
 * context and returns to ConfiguracaoView.
 */
package br.com.syrotix.futuravendasexternas.View.Configuracoes;

import android.os.Bundle;

import br.com.syrotix.futuravendasexternas.Fragment.configuracoes.ConfiguracaoFlexFrag;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;

import futura.android.application.br.ApplicationContext;
import futura.android.geral.Tipos;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.cadastro.ParametrosDB;
import melbeTec.model.geral.Parametros;

public class ConfiguracaoFlexView extends NavigationDrawerView implements ConfiguracaoFlexFrag.Listener {

    private static final String OBJECT_PARAMETROS = "object_parametros";

    protected Parametros mParametros;
    private Tipos.PedidoBaixaTipo mBaixaTipo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_configuracaoflex_view;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasSavedInstance()) {
            mParametros = (Parametros) popObject(OBJECT_PARAMETROS);
        }
        // Covers both a first start and an empty restore, so the fragment always gets an object.
        if (mParametros == null) {
            mParametros = ParametrosDB.getInstance().LoadParametros(this);
            if (mParametros == null) {
                mParametros = Parametros.getInstace();
            }
        }
        if (!hasSavedInstance()) {
            mBaixaTipo = mParametros.getTipoPedidoBaixa();
        }
    }

    @Override
    protected void onSaveObjects() {
        // Kept under the key onCreate pops, so a recreated screen keeps the edits.
        putObject(OBJECT_PARAMETROS, mParametros);
    }

    public Parametros getParametros() {
        return mParametros;
    }

    @Override
    public Parametros onGetParametros() {
        return getParametros();
    }

    @Override
    protected void voltar() {
        clearFocus();
        try {
                ParametrosDB.getInstance().save(this,getParametros());
        } catch (Exception ex) {
            MensagemView.show(this,FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
            return;
        }
        // Only reached after the save succeeds; the returned object is not stored.
        ParametrosDB.getInstance().LoadParametros(ApplicationContext.get());
        voltarActivity(ConfiguracaoView.class);
    }

}
