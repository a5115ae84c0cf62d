/*
 * Starts the sales data import in its own activity and reports the result back through a listener.
 * executeVendas registers a broadcast receiver on the calling activity, resets a flag in that
 * activity's intent, and then launches ImportarDadosVendasActivity with the config as an extra.
 * When the import broadcast arrives, the receiver reports the result at most once. It calls onErro
 * with the error text or onSucesso. The flag kept in the caller's intent is what stops a second
 * report.
 */
package br.com.syrotix.futuravendasexternas.View.Token;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import br.com.syrotix.futuravendasexternas.R;

import melbeTec.importardados.ImportarDados;
import melbeTec.importardados.ImportarDadosConfig;

public class ImportarDadosVendas extends ImportarDados {

    public static void executeVendas(final Activity pActivity, final ImportarDadosConfig pConfig,final ImportarDados.ImportarDadosListener pListener) throws Exception {
        try {
            BroadcastReceiver vReceiver= new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Unregistering first makes the receiver fire once, so a later import
                    // broadcast does not reach a stale listener.
                    pActivity.unregisterReceiver(this);
                    if (intent != null) {
                        // The flag in the caller's intent guards against reporting twice for one
                        // run.
                        if (!pActivity.getIntent().getBooleanExtra("importar_dados_extra_executou", false)) {
                            pActivity.getIntent().putExtra("importar_dados_extra_executou", true);
                            if (intent.hasExtra("importar_dados_extra_erro")) {
                                // The generic import error text inside the message is replaced
                                // with the sales-specific wording before it reaches the listener.
                                pListener.onErro(getMensagemErro(intent.getStringExtra("importar_dados_extra_erro"),pConfig).replace(pActivity.getString(R.string.erro_importar_dados),pActivity.getString(R.string.erro_importar_dados_vendas_externas)));
                            } else {
                                pListener.onSucesso();
                            }
                        }
                    }
                }
            };

            // The flag is reset before the receiver is registered, so a flag left true by an
            // earlier run cannot suppress this run's result.
            pActivity.getIntent().putExtra("importar_dados_extra_executou", false);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                pActivity.registerReceiver(vReceiver, new IntentFilter("importar_dados_intent_filter"));
            } else {
                // From API 33 the receiver is registered as not exported, so broadcasts sent from
                // outside the app do not reach it.
                pActivity.registerReceiver(vReceiver, new IntentFilter("importar_dados_intent_filter"), Context.RECEIVER_NOT_EXPORTED);
            }
            Intent vIntent = new Intent(pActivity, ImportarDadosVendasActivity.class);
            vIntent.putExtra("importar_dados_config_parcelabe", pConfig);
            pActivity.startActivity(vIntent);
        }catch (Exception e){
            throw new Exception(getMensagemErro(e.getMessage(),pConfig));
        }
    }

    /**
     * Returns the message unchanged. Both the receiver's error path and the catch in executeVendas
     * pass their text through here.
     */
    protected static String getMensagemErro(String pMessage, ImportarDadosConfig pConfig) {

        return pMessage;
    }

}
