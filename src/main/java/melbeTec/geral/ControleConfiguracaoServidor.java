/*
 * Makes sure the device parameters hold a server configuration ID before the caller goes on,
 * picking it from the local configuracao_mobile table. The static execute builds an instance and
 * runs the private execute. That method locks screen orientation, then either succeeds at once or
 * counts the active configurations that match the system type. No match is an error, one match is
 * taken directly, and several are resolved by a token query with a default fallback. Every outcome
 * ends in onSucesso or onErro, and both unlock orientation first, so the lock is released on every
 * path, including exceptions caught by the static entry point.
 */
package melbeTec.geral;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.application.br.MobileApp;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.BaseDadosUtil;
import futura.android.geral.Tipos;

import melbeTec.model.geral.ParametrosDispositivo;
import melbeTec.utils.GenericUtils;

public class ControleConfiguracaoServidor {

    /**
     * Outcome callbacks; every notifier checks the listener for null, so a null listener only
     * skips the notification.
     */
    public interface Listener {
        void onSucesso();
        void onErro(Exception e);
        void onCancel();
    }

    private final Activity mActivity;
    private final ParametrosDispositivo mParametros;
    private final boolean mCancelar;
    private final Listener mListener;

    public static void execute(Activity pActivity, ParametrosDispositivo pParametros, boolean pCancelar, Listener pListener)
    {
        // Exceptions from the whole query flow are sent to the listener after the orientation
        // unlock, so they never reach the caller.
        try {
            ControleConfiguracaoServidor controle = new ControleConfiguracaoServidor(pActivity, pParametros, pCancelar, pListener);
            controle.execute();
        } catch (Exception e) {
            onErro(e, pActivity, pListener);
        }
    }

    public ControleConfiguracaoServidor(Activity pActivity, ParametrosDispositivo pParametros, boolean pCancelar, Listener pListener) {
        mActivity = pActivity;
        mParametros = pParametros;
        mCancelar = pCancelar;
        mListener = pListener;
    }

    private void execute() throws Exception
    {
        GenericUtils.lockOrientationChange(mActivity);
        // A lookup is needed only when the server-config feature is on and no ID is stored yet.
        // For example, a flag of true with a stored ID of 0 or null triggers it, while a stored ID
        // of 7 goes straight to success.
        boolean verificarConfig = (mParametros.getUsaConfigServidor()
                && (mParametros.getConfiguracaoMobileInteger() == null || mParametros.getConfiguracaoMobileInteger() == 0));

        if(verificarConfig)
        {
            final int configCount = getConfigServidorCount();
            // Branches on how many active configurations of this system's tipo exist: 0 reports
            // the localized error, 1 stores that row's _id, and 2 or more go to the token/default
            // query.
            if(configCount == 0) {
                onErro(new Exception(mActivity.getString(R.string.erro_config_vendas_externas)));
            } else if(configCount == 1) {
                onSetConfigServidorId(getConfigServidorId());
            }else
            {
                exibirConfiguracoes();
            }
        }else
        {
            onSucesso();
        }
    }

    private void onSetConfigServidorId(Integer pConfigServidorId) throws Exception {

        mParametros.setConfiguracaoMobileInteger(pConfigServidorId);
        onSucesso();

    }
    private void exibirConfiguracoes() throws Exception {

        // A TOKEN-type configuration whose token equals the database suffix is preferred; the
        // PADRAO-type query runs only when that select returns a null cursor.
        Cursor cursor = null;
        Log.d("EXCFG","Verificando com token");
        String selectTipoToken = "select _id, coalesce(descricao, \"CONFIGURACAO PADRAO\")descricao from configuracao_mobile where "+getFiltroConfigServidor()+" and " +
                "configuracao_tipo = " + Tipos.ConfiguracaoTipo.TOKEN.ordinal() + " and token = '" + BaseDados.getInstance().getDbConstante().getDbSufix()+ "'";

        cursor = BaseDados.getInstance().selectOrThrow(selectTipoToken, new String[0]);

        if(cursor == null) {
            Log.d("EXCFG","Verificando não tem token");
            String selectPadrao = "select _id, coalesce(descricao, \"CONFIGURACAO PADRAO\")descricao from configuracao_mobile where "+getFiltroConfigServidor()+" and " +
                    "configuracao_tipo = " + Tipos.ConfiguracaoTipo.PADRAO.ordinal();

            cursor = BaseDados.getInstance().selectOrThrow(selectPadrao, new String[0]);
        }

        Integer configId;
        try {
            // The _id is read from the cursor's current row, and the finally closes the cursor
            // even if the read throws. The ID is stored only after the cursor is closed.
            configId = cursor.getInt(cursor.getColumnIndex("_id"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        onSetConfigServidorId(configId);
    }

    private String getFiltroConfigServidor()
    {
        // The filter keeps active rows with tipo 1 for the external-sales system ID, or tipo 0
        // otherwise. The count, the single-ID lookup and both selects share it, so they all see
        // the same set of rows.
        String filtro = "";
        filtro = BaseDadosUtil.SetFiltroInteger("status", filtro, TiposComum.ConfiguracaoMobileStatus.ATIVO.ordinal(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        if(MobileApp.getInstance().getSistemaID() == MobileApp.FUTURA_VENDAS_EXTERNAS_ID.intValue())
        {
            filtro = BaseDadosUtil.SetFiltroInteger("tipo", filtro, 1, BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        }else
        {
            filtro = BaseDadosUtil.SetFiltroInteger("tipo", filtro, 0, BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        }
        return filtro;
    }
    private Integer getConfigServidorId() throws Exception {
        // Called only when the count is exactly 1, so the filter matches a single row; a null or
        // blank lookup result gives null.
        String result = BaseDados.getInstance().getLoockup("0", "configuracao_mobile", "\"0\"", "_id", getFiltroConfigServidor());
        if (result == null || result.trim().equals(""))
        {
            return null;
        }else
        {
            return Integer.valueOf(result);
        }
    }

    private int getConfigServidorCount() throws Exception {
        // A null or blank result counts as zero configurations and leads to the error branch; a
        // non-numeric result throws and is reported through the static entry point.
        String result = BaseDados.getInstance().getLoockup("0", "configuracao_mobile", "\"0\"", "count(_id)", getFiltroConfigServidor());
        if (result == null || result.trim().equals(""))
        {
            return 0;
        }else
        {
            return Integer.valueOf(result);
        }
    }

    private void onSucesso()
    {
        GenericUtils.unlockOrientationChange(mActivity);
        if(mListener != null)
        {
            mListener.onSucesso();
        }
    }

    private void onCancel()
    {
        GenericUtils.unlockOrientationChange(mActivity);
        if(mListener != null)
        {
            mListener.onCancel();
        }
    }

    private void onErro(Exception pException)
    {
        onErro(pException, mActivity, mListener);
    }

    /**
     * Static so the entry point can report a failure without relying on instance fields. It
     * releases the orientation lock and forwards the exception unchanged.
     */
    private static void onErro(Exception pException, Activity pActivity, Listener pListener)
    {
        GenericUtils.unlockOrientationChange(pActivity);
        if(pListener != null)
        {
            pListener.onErro(pException);
        }
    }

}
