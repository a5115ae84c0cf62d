/*
 * The activity holds one CaixaFechamento, which it shares with the fragment through
 * onGetCaixaFechamento and keeps across recreation with putObject and popObject. Confirm clicks
 * branch on isConfirmado: while it is false, the click runs confirmar and shows the result; once
 * it is true, the click runs finalizar with a listener that reports the outcome.
 * mReexibirResultado carries the confirmed state from onCreate to onStart, so a rebuilt screen
 * shows the result again.
 */
package melbeTec.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import br.com.syrotix.genericmodel.R;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.fragment.CaixaFechamentoFrag;
import melbeTec.geral.ImpressaoMovimentoCaixa;
import melbeTec.model.pedido.CaixaFechamento;

/**
 * Fechamento do caixa do extra CAIXA_ID_EXTRA_NAME, pelo CaixaFechamentoFrag, em dois passos:
 * Confirmar grava os valores contados e mostra o resultado (diferenças); Confirmar de novo fecha
 * o caixa (com confirmação) e o envia ao servidor quando há rede, onde pode ser impresso, e a tela
 * fecha.
 */
public class CaixaFechamentoActivity extends BaseActivity implements CaixaFechamentoFrag.Listener, View.OnClickListener {

    /**
     * Intent extra holding the cash register id; it is read with a default of 0 when absent.
     */
    public static final String CAIXA_ID_EXTRA_NAME = "caixa_id";
    /**
     * Key under which the closing object is stored with putObject and read back with popObject.
     */
    private static final String OBJECT_CAIXA_FECHAMENTO = "caixa_fechamento";

    private CaixaFechamento mCaixaFechamento;
    /**
     * Set only when a restored closing was already confirmed; onStart reads it once and clears it.
     */
    private boolean mReexibirResultado = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        setSupportActionBar(findViewById(R.id.FragmentHost_toolbar));
        setTitle(R.string.fechamento_caixa);

        if (hasSavedInstance()) {
            mCaixaFechamento = (CaixaFechamento) popObject(OBJECT_CAIXA_FECHAMENTO);
            mReexibirResultado = mCaixaFechamento != null && mCaixaFechamento.isConfirmado();
        }

        if (mCaixaFechamento == null) {
            try {
                // If building the closing throws, the error is shown and the screen finishes; the
                // return skips the lines below, which would otherwise dereference a null
                // mCaixaFechamento.
                mCaixaFechamento = new CaixaFechamento(getIntent().getIntExtra(CAIXA_ID_EXTRA_NAME, 0));
            } catch (Exception e) {
                MensagemView.showErrorAndFinish(this, e);
                return;
            }
        }
        // Runs for both restored and new objects, binding the closing to the current activity
        // instance.
        mCaixaFechamento.setActivity(this);

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and replacing it would discard that restored fragment.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.FragmentHost_lyConteudo, new CaixaFechamentoFrag()).commit();

        findViewById(R.id.FragmentHost_btnConfirmar).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recriada depois do primeiro passo, a tela volta mostrando o resultado.
        if (mReexibirResultado) {
            mReexibirResultado = false;
            getFragment().exibirResultadoCaixa();
        }
    }

    @Override
    protected void onSaveObjects() {
        putObject(OBJECT_CAIXA_FECHAMENTO, mCaixaFechamento);
    }

    @Override
    public CaixaFechamento onGetCaixaFechamento() {
        return mCaixaFechamento;
    }

    private CaixaFechamentoFrag getFragment() {
        // The cast assumes the container holds the CaixaFechamentoFrag added in onCreate.
        return (CaixaFechamentoFrag) getSupportFragmentManager().findFragmentById(R.id.FragmentHost_lyConteudo);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.FragmentHost_btnConfirmar)
            return;

        if (!mCaixaFechamento.isConfirmado()) {
            try {
                // If confirmar or the display throws, the message is shown and the click ends
                // here, so the next Confirm checks isConfirmado again.
                mCaixaFechamento.confirmar();
                getFragment().exibirResultadoCaixa();
            } catch (Exception e) {
                MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
            }
            return;
        }

        // Second step: the closing has been confirmed, so this click closes the cash register.
        mCaixaFechamento.finalizar(new CaixaFechamento.FinalizacaoListener() {
            @Override
            public void onSucesso(boolean pOnline) {
                Toast.makeText(CaixaFechamentoActivity.this,
                        pOnline ? R.string.caixa_fechado : R.string.caixa_fechado_sem_envio, Toast.LENGTH_LONG).show();
                // When sent, imprimir runs the print flow and finishes the screen itself; when not
                // sent, the screen finishes here.
                if (pOnline)
                    CaixaMovimentoActivity.imprimir(CaixaFechamentoActivity.this, mCaixaFechamento.getCaixa().getId(),
                            ImpressaoMovimentoCaixa.ImpressaoTipo.FECHAMENTO);
                else
                    finish();
            }

            @Override
            public void onErroConexao() {
                // O fechamento já está gravado no aparelho; só o envio falhou.
                onSucesso(false);
            }

            @Override
            public void onErro(Exception pErro) {
                // On error the screen stays open, so Confirm can be pressed again.
                MensagemView.show(CaixaFechamentoActivity.this, FuncoesUteis.getExceptionMessage(pErro), MensagemView.MensageTipo.ERRO);
            }
        });
    }
}
