/*
 * The static execute stores the listener and starts the screen with the customer id; the fragment
 * supplies the checked group ids. onClick writes those ids in one transaction through
 * gravarGrupos, which takes each new _id from getProximoId. The listener is cleared before finish
 * and called after it, so a stored listener fires at most once.
 */
package melbeTec.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import br.com.syrotix.genericmodel.R;

import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.exception.FuturaException;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.fragment.ClienteGrupoVendaFrag;
import melbeTec.model.geral.ParametrosTipos;

import java.util.ArrayList;

/**
 * Escolha dos grupos de venda de um cliente (ClienteGrupoVendaFrag). Confirmar inclui o cliente
 * em cada grupo marcado (cadastro_grupo_venda_item, tipo CLIENTE), fecha a tela e avisa
 * IOnGrupoVenda.onFinish; voltar fecha sem gravar.
 */
public class ClienteGrupoVendaView extends BaseActivity implements View.OnClickListener {

    /**
     * Called after the groups are written and the screen has finished.
     */
    public interface IOnGrupoVenda {
        void onFinish();
    }

    /**
     * Customer id extra; onClick reads it with a default of 0.
     */
    private static final String CADASTRO_ID_EXTRA_NAME = "cadastro_id";

    /** O listener não viaja no intent; fica aqui até a tela confirmar. */
    private static IOnGrupoVenda sListener;

    /**
     * A later call overwrites sListener, so only the most recent caller is notified.
     */
    public static void execute(Activity pActivity, Integer pCadastroID, IOnGrupoVenda pListener) {
        sListener = pListener;
        Intent intent = new Intent(pActivity, ClienteGrupoVendaView.class);
        intent.putExtra(CADASTRO_ID_EXTRA_NAME, pCadastroID);
        pActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        setSupportActionBar(findViewById(R.id.FragmentHost_toolbar));
        setTitle(R.string.grupo_venda_cliente_titulo);

        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.FragmentHost_lyConteudo, new ClienteGrupoVendaFrag()).commit();

        findViewById(R.id.FragmentHost_btnConfirmar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.FragmentHost_btnConfirmar)
            return;

        ClienteGrupoVendaFrag frag = (ClienteGrupoVendaFrag) getSupportFragmentManager().findFragmentById(R.id.FragmentHost_lyConteudo);
        try {
            // If gravarGrupos throws, its transaction is already rolled back; the error is shown,
            // the screen stays open and sListener is kept.
            gravarGrupos(getIntent().getIntExtra(CADASTRO_ID_EXTRA_NAME, 0), frag.getGrupoVendaRetorno());
        } catch (Exception e) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
            return;
        }

        // Taken and cleared before finish, so a second click or a later screen cannot fire it
        // again.
        IOnGrupoVenda listener = sListener;
        sListener = null;
        finish();
        if (listener != null)
            listener.onFinish();
    }

    /**
     * Cada linha nova recebe o próximo id negativo da tabela (registro criado no aparelho).
     */
    private void gravarGrupos(int pCadastroID, ArrayList<Integer> pGrupos) throws Exception {
        BaseDados bd = BaseDados.getInstance();
        // All chosen groups are written or none: a failed insert rolls back the rows inserted
        // before it.
        bd.StartTransaction();
        try {
            for (Integer grupo : pGrupos) {
                ContentValues valores = new ContentValues();
                // The minimum is read inside the same transaction, so each insert sees the row
                // before it; with a minimum of -3, two groups get -4 and -5.
                valores.put("_id", getProximoId(bd));
                valores.put("fk_cadastro_grupo_venda", grupo);
                valores.put("fk_cadastro", pCadastroID);
                valores.put("tipo", ParametrosTipos.GrupoVendaTipo.CLIENTE.ordinal());
                // insert returns the error code on failure; the last error message is thrown, and
                // the catch below rolls back.
                if (bd.insert("cadastro_grupo_venda_item", valores) == bd.getCodigoErro())
                    throw new FuturaException(bd.getUltimoErro().Menssage);
            }
            bd.CommitTransaction();
        } catch (Exception e) {
            bd.RollbackTransaction();
            // Rethrown so onClick shows the message.
            throw e;
        }
    }

    private int getProximoId(BaseDados pBd) {
        int menor = 0;
        Cursor cursor = pBd.selectOrThrow("select min(_id) from cadastro_grupo_venda_item", null);
        if (cursor != null) {
            // An empty table gives a null minimum, and menor stays 0.
            if (!cursor.isNull(0))
                menor = cursor.getInt(0);
            cursor.close();
        }
        // Keeps the id negative and below every existing id: a minimum of 5 gives -1, -3 gives -4,
        // and an empty table gives -1.
        return Math.min(menor, 0) - 1;
    }
}
