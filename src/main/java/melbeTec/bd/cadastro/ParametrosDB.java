/*
 * Loads and saves the single row of system parameters, row id 1, through the shared Parametros
 * instance. After a successful load it also refreshes access control.
 */
package melbeTec.bd.cadastro;

import android.content.Context;
import android.util.Log;

import br.com.syrotix.genericmodel.R;

import futura.android.basedados.br.exception.FuturaException;
import futura.android.util.br.FuncoesUteis;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.model.geral.Parametros;

public class ParametrosDB {

    private static ParametrosDB instance;

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static ParametrosDB getInstance() {
        if (instance == null)
            instance = new ParametrosDB();
        return instance;
    }

    protected ParametrosDB() {
    }

    /**
     * Returns the shared Parametros only when row 1 loads. If LoadDB returns false or throws, the
     * result is null and any exception is logged. ControleAcesso is refreshed only after a
     * successful load.
     */
    public Parametros LoadParametros(Context context) {
        Parametros parametros = Parametros.getInstace();
        Parametros retorno = null;
        try {
            if (parametros.LoadDB(1)) {
                ControleAcesso.getInstance().AtualizarControleAcesso();
                retorno = parametros;
            }
        } catch (Exception ex) {
            retorno = null;
            Log.e("Parametros", "[Parametros listarParametros]: " + ex.getMessage(), ex);
        }

        return retorno;
    }

    /**
     * As a side effect this also reloads row 1 into the shared Parametros, but it does not refresh
     * ControleAcesso.
     */
    public boolean hasParametros() {
        Parametros parametros = Parametros.getInstace();
        try {
            return parametros.LoadDB(1);
        } catch (Exception ex) {
            Log.e("Parametros", "[Parametros listarParametros]: " + ex.getMessage(), ex);
            return false;
        }
    }

    public void save(Context context, Parametros parametros) throws FuturaException {
        try {
            // The id is forced to 1 so Save always targets the one parameters row. Any failure is
            // rethrown as FuturaException with the erro_salvar message.
            parametros.setId(1);
            parametros.Save();
        }catch (Exception ex){
            throw new FuturaException(FuncoesUteis.formatErro(R.string.erro_salvar, ex));
        }
    }

}
