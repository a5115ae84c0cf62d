/*
 * Client settings screen that shares a single Parametros object with its fragment through
 * onGetParametros and writes it back on back navigation. The object comes from saved state if
 * present, else from ParametrosDB, else from Parametros.getInstace(), and onSaveObjects keeps it
 * under the key onCreate reads. voltar clears focus, saves, calls LoadParametros with the
 * application context and only then returns to ConfiguracaoView.
 */
package br.com.syrotix.futuravendasexternas.View.Configuracoes;

import android.os.Bundle;

import br.com.syrotix.futuravendasexternas.Fragment.configuracoes.ConfiguracaoClienteFrag;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;

import futura.android.application.br.ApplicationContext;
import futura.android.geral.Tipos;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.cadastro.ParametrosDB;
import melbeTec.model.geral.Parametros;

public class ConfiguracaoClienteView extends NavigationDrawerView implements ConfiguracaoClienteFrag.Listener {

    private static final String OBJECT_PARAMETROS = "object_parametros";

    protected Parametros mParametros;
    private Tipos.PedidoBaixaTipo mBaixaTipo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_configuracaocliente_view;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasSavedInstance()) {
            mParametros = (Parametros) popObject(OBJECT_PARAMETROS);
        }
        // Reached both on a first start and when the restore returned nothing, so mParametros is
        // never null afterwards.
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
    public Parametros onGetParametros(){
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
        // Runs only after a successful save; the loaded object is discarded.
        ParametrosDB.getInstance().LoadParametros(ApplicationContext.get());
        voltarActivity(ConfiguracaoView.class);
    }

}
