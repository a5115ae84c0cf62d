package futura.android.sys.permissao;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks the user for runtime permissions. Permissions already granted answer OnSucesso at once; the
 * others are requested, and the screen passes onRequestPermissionsResult on to SetResult, which
 * answers OnSucesso only when every one was granted, OnErro otherwise.
 */
public class SysPermissaoControle {

    public static final int REQUEST_CODE_PERMISSAO = 5011;

    public interface OnPermissaoFinish {
        void OnSucesso();

        void OnErro();
    }

    /**
     * The pending request (Android asks one at a time): SetResult on any instance answers it, so a
     * screen that passes on its results also reaches a request made through another instance.
     */
    private static OnPermissaoFinish mListener;

    public void SolicitarPermissao(Activity pActivity, String pPermissao, OnPermissaoFinish pListener) {
        ArrayList<String> permissoes = new ArrayList<>();
        permissoes.add(pPermissao);
        SolicitarPermissao(pActivity, permissoes, pListener);
    }

    public void SolicitarPermissao(Activity pActivity, ArrayList<String> pPermissoes, OnPermissaoFinish pListener) {
        ArrayList<String> faltantes = new ArrayList<>();
        for (String permissao : pPermissoes) {
            if (ContextCompat.checkSelfPermission(pActivity, permissao) != PackageManager.PERMISSION_GRANTED)
                faltantes.add(permissao);
        }
        if (faltantes.isEmpty()) {
            pListener.OnSucesso();
            return;
        }
        mListener = pListener;
        ActivityCompat.requestPermissions(pActivity, faltantes.toArray(new String[0]), REQUEST_CODE_PERMISSAO);
    }

    public static void SetResult(int pRequestCode, String[] pPermissions, int[] pGrantResults) {
        if (pRequestCode != REQUEST_CODE_PERMISSAO || mListener == null)
            return;
        OnPermissaoFinish listener = mListener;
        mListener = null;
        boolean concedidas = pGrantResults.length > 0;
        for (int resultado : pGrantResults) {
            if (resultado != PackageManager.PERMISSION_GRANTED)
                concedidas = false;
        }
        if (concedidas)
            listener.OnSucesso();
        else
            listener.OnErro();
    }
}
