/*
 * Customizes the import screen in two ways. The image step runs only when the PRODUTO_IMAGEM table
 * is marked to be received; otherwise it goes straight to finishing. The data step downloads,
 * extracts and imports the tables in that order, and its cleanup runs whether or not those steps
 * succeed.
 */
package br.com.syrotix.futuravendasexternas.View.Token;

import android.util.Log;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.importardados.ImportarDados;
import melbeTec.view.ImportarDadosActivity;

public class ImportarDadosVendasActivity extends ImportarDadosActivity {

    @Override
    protected void confirmarImportarImagens() throws Exception {
        // When images are not received, finishing is called directly and no image flag is set.
        if(!FuncoesUteis.isTabelaReceber("PRODUTO_IMAGEM")) {
            onFinalizar(null);
            return;
        }
        mSavedInstance.mConfirmarImagens = true;
        try {
            executeImportarImagensOnline();
        } catch (Exception e) {
            // An online image failure is shown as an error, and pressing OK still finishes the
            // import.
            MensagemView.show(ImportarDadosVendasActivity.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO,
                new MensagemView.OnMensageClickOK(){
                 @Override
                 public void OnClickOK() {
                     onFinalizar(null);
                 }
             });
        }
    }

    @Override
    protected void executeDados() throws Exception {
        iniciar();
        try {
            baixarZip();
            extrairZip();

            // The started flag is set only after download and extraction succeed, so it covers the
            // table import and the completion steps.
            ImportarDados.setIniciado(true);
            importarTabelas();

            setDadosChange();
            onImportarDadosCompleted();
            ImportarDados.setIniciado(false);
        } finally {
            // This cleanup runs on success and on failure. If it throws, the error is logged and
            // rethrown, and Java then replaces any exception from the steps above.
            try {
                ImportarDados.setExecutou();
                limparArquivos();
                setFirebaseAnalyticsEnabled();
            } catch (Exception e) {
                Log.e(this.getClass().getSimpleName(), "executeDados", e);
                throw e;
            }
        }
    }
}
