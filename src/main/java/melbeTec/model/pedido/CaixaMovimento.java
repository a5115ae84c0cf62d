/*
 * Records a manual cash movement (an entry or a withdrawal) against an open register and then
 * tries to send it to the server. The constructor loads the register and prepares a new CaixaItem
 * for it. The caller fills in that item and attaches an activity, then calls salvar. salvar
 * validates the item, saves it locally, and either reports an offline success or replicates the
 * register and reads back the id the server assigned. The network check, the replication call and
 * the error messages all use mActivity, which stays null until setActivity is called.
 */
package melbeTec.model.pedido;

import android.app.Activity;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCaixa;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.BaseDadosUtil;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.mensage.br.MensagemView;
import futura.android.replicador.br.controle.ReplicadorLogEnvio;
import futura.android.util.br.FuncoesUteis;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.model.geral.Caixa;
import melbeTec.model.geral.Parametros;
import melbeTec.replicador.controle.ControleReplicacaoEnvioRegistro;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.view.CaixaMovimentoActivity;

import java.util.ArrayList;

public class CaixaMovimento {

    private Caixa mCaixa;
    private CaixaItem mCaixaItem;
    /**
     * Id the server assigned to the saved item. It is set only in the replication success
     * callback, so it stays 0 after an offline save.
     */
    private int mNewCaixaItemId;
    private Activity mActivity;


    /**
     * A caixa_id of 0 means no register is open. That check runs before the register-control
     * parameter check, so it is the error reported first.
     */
    public CaixaMovimento(final int caixa_id) throws Exception {

        if (caixa_id == 0) {
            throw new ExceptionRes(R.string.nenhum_caixa_aberto);
        }

        if (!Parametros.getInstace().getControleCaixa()) {
            throw new ExceptionRes(R.string.controle_caixa_nao_configurado);
        }

        this.mCaixa = new Caixa();
        this.mCaixa.LoadDB(Integer.valueOf(caixa_id));

        setDadosCaixaItem();
    }

    /**
     * Builds a fresh item tied to this register and the current user, with type MOVIMENTO. The
     * listener re-checks the payment type whenever the direction or the payment type changes.
     * Because onChange cannot throw, failures are shown as an error message instead.
     */
    private void setDadosCaixaItem() throws Exception {

        this.mCaixaItem = new CaixaItem();
        this.mCaixaItem.Novo();
        this.mCaixaItem.setFk_caixaInteger(mCaixa.getId());
        this.mCaixaItem.setUsuarioInteger(ControleAcesso.getInstance().getUser_current().getId());
        this.mCaixaItem.setCaixaItemTipo(TiposComum.TipoCaixaItem.MOVIMENTO);

        this.mCaixaItem.addFieldOnChangeListener(new BaseCadastro.FieldOnChangeListener() {
            @Override
            public void onChange(String field, Object newValue) {
                try {
                    if (FuncoesUteis.stringIn(field, "entrada_saida", "fk_tipo_pagamento")) {
                        validarTipoPagamento();
                    }
                } catch (Exception e) {
                    MensagemView.show(mActivity, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                }
            }
        });
    }

    public void setActivity(CaixaMovimentoActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Runs the checks in order: timestamp, the item's own validation, value above zero, non-blank
     * history and, for SAIDA only, the available balance. The item is saved only after all of them
     * pass. The outcome is reported only through listener: onSucesso(false) at once when offline,
     * otherwise from the replication callbacks.
     */
    public void salvar(final SalvarListener listener) throws Exception {

        // salvar caixa_item
        this.mCaixaItem.setDataHora(FuncoesUteis.getCurrentDate());
        this.mCaixaItem.Validar();

        if (this.mCaixaItem.getValor() <= 0) {
            throw new ExceptionRes(R.string.valor_movimentacao_invalido);
        }

        if ((this.mCaixaItem.getHistorico() == null) || (this.mCaixaItem.getHistorico().trim().equals(""))) {
            throw new ExceptionRes(R.string.informe_historico);
        }

        if (this.mCaixaItem.getMovimentoTipo() == TiposCaixa.TipoMovimento.SAIDA) {
            validarValorDisponivel();
        }

        // Saving comes before the network check so that the movement is kept locally even when
        // there is no connection.
        this.mCaixaItem.Save();

        // verificar conexão rede
        if (!FuncoesUteis.isConnectedToNetWork(this.mActivity)) {
            listener.onSucesso(false);
            return;
        }

        // Replicates the records of this item's register. Even on OnSucesso, a result without a
        // caixa_item entry is turned into onErro.
        final ControleReplicacaoEnvioRegistro envio = new ControleReplicacaoEnvioRegistro();
        envio.buscaCaixa(this.mCaixaItem.getFk_caixaInteger());
        envio.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizadaExtended() {
            @Override
            public void OnSucesso() {
                try {
                    mNewCaixaItemId = getCaixaItemId(envio.getResultado());
                    listener.onSucesso(true);
                } catch (Exception e) {
                    listener.onErro(e);
                }
            }

            @Override
            public void OnErro(String ErroDescricao) {
                listener.onErro(new Exception(ErroDescricao));
            }

            @Override
            public void OnErroConexao() {
                listener.onErroConexao();
            }
        });
        envio.execute(this.mActivity);
    }

    /**
     * Returns the IDNew of the first log entry whose table name matches caixa_item, ignoring case.
     * A null list or a list with no such entry throws.
     */
    private int getCaixaItemId(final ArrayList<ReplicadorLogEnvio> result) throws Exception {

        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                final ReplicadorLogEnvio replic_result = result.get(i);
                if (replic_result.getTableName().equalsIgnoreCase("caixa_item")) {
                    return replic_result.getIDNew();
                }
            }
        }

        throw new ExceptionRes(R.string.erro_retorno_id_movimentacao);
    }

    /**
     * Computes the register's balance for this item's payment type: rows marked ENTRADA count as
     * positive and all other rows as negative. For example, entries of 100 and 30 and a withdrawal
     * of 50 give 80, so a new withdrawal of 90 is rejected. An empty or null sum is treated as no
     * balance at all.
     */
    private void validarValorDisponivel() throws Exception {

        final String valor = "sum(case when (entrada_saida = " + TiposCaixa.TipoMovimento.ENTRADA.ordinal()
                + ")                 then (valor)                 else ((valor) * (-1))            end)valor";

        String filtro = "";
        filtro = BaseDadosUtil.SetFiltroInteger("tipo_pagamento", filtro, Integer.valueOf(TiposComum.TipoCaixaItem.FECHAMENTO.ordinal()), BaseDadosUtil.FiltroIntegerTipo.DIFERENTE);
        filtro = BaseDadosUtil.SetFiltroInteger("fk_tipo_pagamento", filtro, this.mCaixaItem.getTipoPagamentoInteger(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        filtro = BaseDadosUtil.SetFiltroInteger("_id", filtro, Integer.valueOf(0), BaseDadosUtil.FiltroIntegerTipo.MAIOR);

        final String sum = BaseDados.getInstance().getLoockup(String.valueOf(this.mCaixa.getId()), "caixa_item", "fk_caixa", valor, filtro);
        if ((sum == null) || (sum.equals(""))) {
            throw new ExceptionRes(R.string.valor_sangria_maior_valor_em_caixa);
        }

        final float total = Float.valueOf(sum);
        if (this.mCaixaItem.getValor() > total) {
            throw new ExceptionRes(R.string.valor_sangria_maior_valor_em_caixa);
        }
    }

    /**
     * With no payment type chosen there is nothing to check. An entry must be cash. A withdrawal
     * may be cash, credit card, debit card or cheques. On a mismatch, the payment type is cleared
     * before the error is thrown.
     */
    private void validarTipoPagamento() throws Exception {

        // regras de validação necessário
        if (this.mCaixaItem.getTipoPagamentoInteger() == null) {
            return;
        }

        final TiposCaixa.TipoMovimento tipoMovimento = this.mCaixaItem.getMovimentoTipo();
        final TiposComum.TipoPgto tipoPgto = this.mCaixaItem.getTipoPagamento().getTipo();

        if (((tipoMovimento == TiposCaixa.TipoMovimento.ENTRADA) && (tipoPgto != TiposComum.TipoPgto.DINHEIRO))
                || ((tipoMovimento == TiposCaixa.TipoMovimento.SAIDA) && (!FuncoesUteis.integerIn(tipoPgto.ordinal(),
                        TiposComum.TipoPgto.DINHEIRO.ordinal(), TiposComum.TipoPgto.CARTAOCREDITO.ordinal(),
                        TiposComum.TipoPgto.CARTAODEBITO.ordinal(), TiposComum.TipoPgto.CHEQUES.ordinal())))) {
            this.mCaixaItem.setTipoPagamentoInteger(null);
            throw new ExceptionRes(R.string.tipo_pagamento_invalido);
        }
    }

    public Caixa getCaixa() {
        return mCaixa;
    }

    public CaixaItem getCaixaItem() {
        return mCaixaItem;
    }

    public int getNewCaixaItemId() {
        return mNewCaixaItemId;
    }

    /**
     * onSucesso receives false when the item was saved only locally. onErroConexao forwards a
     * replication connection failure. onErro carries every other failure, including a missing
     * returned id.
     */
    public interface SalvarListener {

        void onSucesso(boolean isOnLine);

        void onErroConexao();

        void onErro(final Exception e);
    }
}
