/*
 * Screen that holds the sales query options in a ConsultaOnlineVendasControle, exposed to
 * listeners through getControle, and launches the results screen from a floating button. The
 * controller is stored with putObject when objects are saved and is taken back with popObject on
 * recreation. When the screen is started with extras, it sets the client, a 60-day period and the
 * current company, then runs the query at once.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import br.com.syrotix.futuravendasexternas.Interface.ConsultaOnlineVendasListener;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import futura.android.mensage.br.MensagemView;

import melbeTec.model.geral.Parametros;

public class ConsultaOnlineVendasView extends NavigationDrawerView implements ConsultaOnlineVendasListener {
    /**
     * Read as an int client id; Bundle.getInt returns 0 when extras exist but this key is absent.
     */
    public static final String CONSULTA_ONLINE_CLIENTE_ID = "consulta_online_cliente_id";
    public static final String CONSULTA_ONLINE_PERIODO_OPTION = "consulta_online_periodo_option";

    private FloatingActionButton btnConsultar;

    private ConsultaOnlineVendasControle cnsControle = new ConsultaOnlineVendasControle();

    private static final String OBJECT_CONTROLE = "object_controle";

    @Override
    public int getLayoutId() {
        return R.layout.activity_consulta_online_vendas_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (hasSavedInstance()){
            // The restored controller may be null, and then a fresh one replaces it below.
            cnsControle = (ConsultaOnlineVendasControle)popObject(OBJECT_CONTROLE);
        }

        if (cnsControle == null) cnsControle = new ConsultaOnlineVendasControle();

        btnConsultar = (FloatingActionButton) findViewById(R.id.ConsultaOnlineVendasView_fabPesquisar);
        btnConsultar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consultar();
            }
        });

        if (cnsControle == null) cnsControle = new ConsultaOnlineVendasControle();

        if (getIntent().getExtras() != null){
            try {
                // A failure while setting these fields is only printed, and the screen stays open
                // without querying.
                cnsControle.setClienteInteger(getIntent().getExtras().getInt(CONSULTA_ONLINE_CLIENTE_ID));
                cnsControle.setPeriodo(ConsultaOnlineVendasControle.PeriodoTipo.DIAS_60);
                cnsControle.setEmpresaInteger(Parametros.getInstace().getEmpresaInteger());
                consultar();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSaveObjects() {
        putObject(OBJECT_CONTROLE, cnsControle);
    }

    private void consultar(){
        if (getCurrentFocus() != null) getCurrentFocus().clearFocus();

        Intent it = new Intent(this, ConsultaOnLineView.class);
        // NEW_TASK with CLEAR_TASK discards the current task, this screen included, so the results
        // screen becomes the task's root.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try{
            // gerar fills the intent from the controller and receives this class; if it throws, no
            // activity starts and the exception message is shown as an error.
            cnsControle.gerar(it, getClass());
            startActivity(it);
        } catch (Exception ex){
            Log.e("CnsOnlineVendasView", "consultar", ex);
            MensagemView.show(this, ex.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public ConsultaOnlineVendasControle getControle() {
        return cnsControle;
    }
}
