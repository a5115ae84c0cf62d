package melbeTec.dialog;

import android.app.Activity;

import br.com.syrotix.futuravendasexternas.View.Dialog.ConsultaCidadeDialog;

/**
 * The address search that ConsultaView.ConsultaCEP opens: ConsultaCidadeDialog, with its show and
 * its ConsultaEnderecoListener, under the name that ConsultaView calls.
 */
public class ConsultaEnderecoDialog extends ConsultaCidadeDialog {

    private ConsultaEnderecoDialog(Activity pActivity, ConsultaEnderecoListener pListener) {
        super(pActivity, pListener);
    }
}
