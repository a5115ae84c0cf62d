package melbeTec.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import br.com.syrotix.genericmodel.R;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.fragment.CaixaMovimentoFrag;
import melbeTec.geral.ImpressaoMovimentoCaixa;
import melbeTec.model.pedido.CaixaMovimento;

/**
 * Lançamento de um movimento (entrada ou retirada) no caixa do extra CAIXA_ID_EXTRA_NAME, pelo
 * CaixaMovimentoFrag. Confirmar grava o movimento e o envia ao servidor quando há rede; enviado, pode
 * ser impresso no servidor; gravado, a tela fecha.
 */
public class CaixaMovimentoActivity extends BaseActivity implements CaixaMovimentoFrag.Listener, View.OnClickListener {

    public static final String CAIXA_ID_EXTRA_NAME = "caixa_id";
    private static final String OBJECT_CAIXA_MOVIMENTO = "caixa_movimento";

    private CaixaMovimento mCaixaMovimento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        setSupportActionBar(findViewById(R.id.FragmentHost_toolbar));
        setTitle(R.string.movimento_caixa);

        if (hasSavedInstance())
            mCaixaMovimento = (CaixaMovimento) popObject(OBJECT_CAIXA_MOVIMENTO);

        if (mCaixaMovimento == null) {
            try {
                mCaixaMovimento = new CaixaMovimento(getIntent().getIntExtra(CAIXA_ID_EXTRA_NAME, 0));
            } catch (Exception e) {
                MensagemView.showErrorAndFinish(this, e);
                return;
            }
        }
        mCaixaMovimento.setActivity(this);

        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.FragmentHost_lyConteudo, new CaixaMovimentoFrag()).commit();

        findViewById(R.id.FragmentHost_btnConfirmar).setOnClickListener(this);
    }

    @Override
    protected void onSaveObjects() {
        putObject(OBJECT_CAIXA_MOVIMENTO, mCaixaMovimento);
    }

    @Override
    public CaixaMovimento onGetCaixaMovimento() {
        return mCaixaMovimento;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.FragmentHost_btnConfirmar)
            return;

        // Fecha a edição em curso, para o valor digitado chegar ao movimento.
        clearFocus();
        try {
            mCaixaMovimento.salvar(new CaixaMovimento.SalvarListener() {
                @Override
                public void onSucesso(boolean isOnLine) {
                    Toast.makeText(CaixaMovimentoActivity.this,
                            isOnLine ? R.string.movimento_caixa_salvo : R.string.movimento_caixa_salvo_sem_envio, Toast.LENGTH_LONG).show();
                    if (isOnLine)
                        imprimir(CaixaMovimentoActivity.this, mCaixaMovimento.getNewCaixaItemId(), ImpressaoMovimentoCaixa.ImpressaoTipo.MOVIMENTACAO);
                    else
                        finish();
                }

                @Override
                public void onErroConexao() {
                    // O movimento já está gravado no aparelho; só o envio falhou.
                    onSucesso(false);
                }

                @Override
                public void onErro(Exception e) {
                    MensagemView.show(CaixaMovimentoActivity.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                }
            });
        } catch (Exception e) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Enviado, o registro (movimento ou fechamento) pode ser impresso numa impressora do servidor
     * (ImpressaoMovimentoCaixa pergunta, quando a empresa tem modelo ou layout para ele); depois a
     * tela pActivity fecha.
     */
    static void imprimir(final Activity pActivity, int pId, ImpressaoMovimentoCaixa.ImpressaoTipo pTipo) {
        ImpressaoMovimentoCaixa.execute(pActivity, pId, pTipo, new ImpressaoMovimentoCaixa.Listener() {
            @Override
            public void onSucesso() {
                pActivity.finish();
            }

            @Override
            public void onErro(Exception pE) {
                MensagemView.show(pActivity, FuncoesUteis.getExceptionMessage(pE), MensagemView.MensageTipo.ERRO,
                        new MensagemView.OnMensageClickOK() {
                            @Override
                            public void OnClickOK() {
                                pActivity.finish();
                            }
                        });
            }
        });
    }
}
