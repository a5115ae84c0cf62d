package futura.android.geral;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import futura.android.util.br.FuncoesUteis;

import java.io.File;

/**
 * An e-mail handed to the user's mail app (ACTION_SEND chooser) with a subject and one attached file.
 */
public class Email {

    private String mAssunto;
    private String mAnexo;

    public void setAssunto(String pAssunto) {
        mAssunto = pAssunto;
    }

    public void setAnexo(String pAnexo) {
        mAnexo = pAnexo;
    }

    /**
     * Up to API 23 the file is attached by its path; later versions get a copy under
     * files/futura/, shared through the app's FileProvider (authority "<package>.provider").
     */
    public void enviar(Activity pActivity) throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, mAssunto);
        if (mAnexo != null) {
            File arquivo = new File(mAnexo);
            Uri uri;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                uri = Uri.fromFile(arquivo);
            } else {
                File copia = new File(new File(pActivity.getFilesDir(), "futura"), arquivo.getName());
                copia.getParentFile().mkdirs();
                FuncoesUteis.copiarArquivo(arquivo, copia);
                uri = FileProvider.getUriForFile(pActivity, pActivity.getPackageName() + ".provider", copia);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        pActivity.startActivity(Intent.createChooser(intent, mAssunto));
    }
}
