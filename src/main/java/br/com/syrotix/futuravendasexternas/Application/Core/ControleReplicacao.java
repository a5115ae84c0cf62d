package br.com.syrotix.futuravendasexternas.Application.Core;

import android.app.Activity;

import futura.android.application.br.ApplicationContext;
import futura.android.replicador.br.controle.ReplicadorConfig;

public class ControleReplicacao {
    public String getMensagem() {
        return Mensagem;
    }

    public void setMensagem(String mensagem) {
        Mensagem = mensagem;
    }

    public void setMensagem(int mensagem) {
        Mensagem = ApplicationContext.get().getString(mensagem);
    }

    private String Mensagem = null;

    public ReplicadorSincronoRunnable.OperacaoTipo getTipo() {
        return Tipo;
    }

    public void setTipo(ReplicadorSincronoRunnable.OperacaoTipo tipo) {
        Tipo = tipo;
    }

    private ReplicadorSincronoRunnable.OperacaoTipo Tipo = ReplicadorSincronoRunnable.OperacaoTipo.INATIVA;

    public melbeTec.replicador.core.ReplicadorSincronoRunnable.ReplicacaoFinalizada getOnFinalizada() {
        return OnFinalizada;
    }

    public void setOnFinalizada(melbeTec.replicador.core.ReplicadorSincronoRunnable.ReplicacaoFinalizada onFinalizada) {
        OnFinalizada = onFinalizada;
    }

    private melbeTec.replicador.core.ReplicadorSincronoRunnable.ReplicacaoFinalizada OnFinalizada = null;

    public ReplicadorConfig getConfig() {
        return mConfig;
    }

    public void setConfig(ReplicadorConfig config) {
        mConfig = config;
    }

    private ReplicadorConfig mConfig = null;

    public void execute(Activity pActivity) {
        ReplicadorSincronoDialogPadrao replicador = new ReplicadorSincronoDialogPadrao(pActivity);
        replicador.setPEnvio(this);
        replicador.Executar();
    }

}
