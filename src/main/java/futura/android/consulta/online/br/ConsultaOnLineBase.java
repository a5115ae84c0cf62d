package futura.android.consulta.online.br;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Controller of an online query's filters: beforeGerar turns the filters into the query's
 * ConsultaOnLineParametros, and gerar marks them with the screen that asked for them. The state
 * is LOADING while the filter screen binds its views (the setters then only log bad values) and
 * BROWSING otherwise.
 */
public abstract class ConsultaOnLineBase {

    public enum ConsultaOnlineState {
        BROWSING,
        LOADING
    }

    private ConsultaOnlineState mState = ConsultaOnlineState.BROWSING;

    public abstract ConsultaOnLineParametros beforeGerar() throws Exception;

    /**
     * pCnsActivity is the class name of the screen the query belongs to.
     */
    public ConsultaOnLineParametros gerar(String pCnsActivity) throws Exception {
        ConsultaOnLineParametros parametros = beforeGerar();
        parametros.setCnsActivity(pCnsActivity);
        return parametros;
    }

    /**
     * Puts the parameters, marked with pActivity, into the extras of pIntent.
     */
    public void gerar(Intent pIntent, Class<? extends Activity> pActivity) throws Exception {
        Bundle bundle = new Bundle();
        gerar(pActivity.getName()).PopulaBundle(bundle);
        pIntent.putExtras(bundle);
    }

    public ConsultaOnlineState getState() {
        return mState;
    }

    public void setState(ConsultaOnlineState state) {
        mState = state;
    }
}
