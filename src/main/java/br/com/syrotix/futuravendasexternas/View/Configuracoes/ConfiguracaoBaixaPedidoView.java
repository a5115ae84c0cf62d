/*
 * Settings screen for order write-off options that hands one Parametros object to its fragment
 * through onGetParametros and saves it on back. onCreate takes the object restored from saved
 * state; otherwise it loads the object from ParametrosDB, and otherwise it falls back to
 * Parametros.getInstace(). onSaveObjects stores the object under the same key. voltar clears
 * focus, saves, calls LoadParametros again with the application context and returns to
 * ConfiguracaoView.
 */
package br.com.syrotix.futuravendasexternas.View.Configuracoes;

import android.os.Bundle;

import br.com.syrotix.futuravendasexternas.Fragment.configuracoes.ConfiguracaoBaixaPedidoFrag;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;

import futura.android.application.br.ApplicationContext;
import futura.android.geral.Tipos;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.cadastro.ParametrosDB;
import melbeTec.model.geral.Parametros;

public class ConfiguracaoBaixaPedidoView extends NavigationDrawerView implements ConfiguracaoBaixaPedidoFrag.Listener {

    private static final String OBJECT_PARAMETROS = "object_parametros";

    protected Parametros mParametros;
    private Tipos.PedidoBaixaTipo mBaixaTipo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_configuracaobaixapedido_view;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasSavedInstance()) {
            mParametros = (Parametros) popObject(OBJECT_PARAMETROS);
        }
        // Also covers a restore that yielded nothing, so the fragment never receives null.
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
        // The reload runs only after a successful save; its result is not kept here.
        ParametrosDB.getInstance().LoadParametros(ApplicationContext.get());
        voltarActivity(ConfiguracaoView.class);
    }

}
