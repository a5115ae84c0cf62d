/*
 * Runs the closing of one cash register (caixa), from checks through local save to sending it to
 * the server. The constructor rejects a zero id, a disabled cash-control parameter or a missing
 * permission. It then loads the Caixa and one Item per active sale payment type, checks who may
 * close, and stamps the closing user and time in memory. The caller edits the item values and
 * calls confirmar, which stores them as closing entries and reloads them with differences.
 * setActivity must come before finalizar, which asks the user to confirm, saves the Caixa,
 * replicates it when online and reports through a FinalizacaoListener.
 */
package melbeTec.model.pedido;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCaixa;
import br.com.syrotix.lib.tipo.TiposComum;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.BaseDadosUtil;
import futura.android.mensage.br.MensagemView;
import futura.android.replicador.br.base.ReplicadorBaseCmd;
import futura.android.util.br.FuncoesUteis;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.model.geral.Caixa;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.TipoPagamento;
import melbeTec.replicador.controle.ControleReplicacaoEnvioRegistro;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.view.CaixaFechamentoActivity;

import java.util.ArrayList;
import java.util.Objects;

public class CaixaFechamento {

    /**
     * onSucesso(false) means the Caixa was saved but not replicated because there was no network.
     * onSucesso(true) follows a successful replication. onErroConexao comes from the replication's
     * own connection failure. onErro wraps a replication message or any exception thrown while
     * saving or starting replication.
     */
    public static interface FinalizacaoListener {
        public void onSucesso(boolean pOnline);
        public void onErroConexao();
        public void onErro(Exception pErro);
    }

    /**
     * One entry per active payment type that sales use, carrying the id of its existing closing
     * entry or 0; the caller edits the values before confirmar.
     */
    private ArrayList<Item>				mItensConfirmacao;
    /**
     * Stays null until confirmar succeeds; after that it holds the same payment types with their
     * differences filled in.
     */
    private ArrayList<Item>				mItensResultado;
    private final Caixa 				mCaixa;
    private boolean						mConfirmado;
    /**
     * Null until setActivity is called; finalizar and showError dereference it.
     */
    private Activity                    mActivity;

    /**
     * Checks run in this order, so a zero id fails before the parameter or permission checks. Each
     * failure throws ExceptionRes with its own message.
     */
    public CaixaFechamento(int pIdCaixa) throws Exception {
        if (pIdCaixa == 0){
            throw new ExceptionRes(R.string.nenhum_caixa_aberto);
        }

        if (!Parametros.getInstace().getControleCaixa()){
            throw new ExceptionRes(R.string.controle_caixa_nao_configurado);
        }

        if (!ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_AbrirFecharCaixa)){
            throw new ExceptionRes(R.string.acesso_negado_fechar_caixa);
        }

        mCaixa = new Caixa();
        mCaixa.LoadDB(pIdCaixa);
        // The items are loaded before validar, so an operator rejection still costs one database
        // read of the items.
        mItensConfirmacao = loadItens();

        validar();
        // Only the in-memory Caixa changes here; the closing user and time reach the database when
        // finalizar calls mCaixa.Save().
        setDadosCaixa();
    }

    private void validar() throws Exception {
        // Throws only when all three hold: another user opened the caixa, operator-change control
        // is on, and the current user lacks the close-for-other-user permission. Objects.equals
        // treats a null opener id as different from the current id.
        if (!Objects.equals(mCaixa.getUsuarioAberturaInteger(), ControleAcesso.getInstance().getUser_current().getId()) &&
            Parametros.getInstace().getControleTrocaOperador() &&
            !ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_FecharCaixaOutroUsuario)){
            throw new ExceptionRes(R.string.acesso_negado_fechar_caixa_outro_operador);
        }
    }

    private void setDadosCaixa(){
        mCaixa.setUsuarioFechamentoInteger(ControleAcesso.getInstance().getUser_current().getId());
        mCaixa.setData_hora_fechamento(FuncoesUteis.getCurrentDate());
    }

    private ArrayList<Item> loadItens() throws Exception {
        return loadItens(false);
    }

    /**
     * The join filter built below goes into the LEFT JOIN's ON clause, not the WHERE clause. It
     * limits which caixa_item rows attach, so every active sale payment type still yields a row. A
     * type with no closing entry gets a null id_caixa_item, which Android's cursor getInt reads as
     * 0.
     */
    private ArrayList<Item> loadItens(boolean pCalculaDiferenca) throws Exception {
        ArrayList<Item> 							lItens = new ArrayList<Item>();

        String 										lFiltroMovimento;
        String 										lFiltro;

        // The join matches the payment type and this caixa's id.
        lFiltroMovimento = BaseDadosUtil.SetFiltroInteger("cxitem.fk_caixa",
                       					  BaseDadosUtil.SetFiltro("pag._id = cxitem.fk_tipo_pagamento", ""),
                                          mCaixa.getId(),
                                          BaseDadosUtil.FiltroIntegerTipo.IGUAL);

        // Further limits the join to closing-kind entries. tipo_pagamento here is the item-kind
        // column of caixa_item, not a payment type id.
        lFiltroMovimento = BaseDadosUtil.SetFiltroInteger("cxitem.tipo_pagamento",
                					   lFiltroMovimento,
                					   TiposComum.TipoCaixaItem.FECHAMENTO.ordinal(),
                					   BaseDadosUtil.FiltroIntegerTipo.IGUAL);

        // WHERE filter: the payment type must be used in sales ('S') and have ATIVO status.
        lFiltro = BaseDadosUtil.SetFiltroInteger("pag.status", BaseDadosUtil.SetFiltroString("pag.venda_utiliza", "", "S", BaseDadosUtil.FiltroStringTipo.IGUAL), TipoPagamento.TipoPagamentoStatus.ATIVO.ordinal(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);

        // diferenca: entradas menos saídas do caixa por tipo de pagamento (somente quando solicitado)
        lFiltro = "select (cxitem._id)id_caixa_item," +
                  "     cxitem.valor," +
                  "     (pag._id)id_tipo_pagamento," +
                  "     (" + (pCalculaDiferenca ?
                  "select sum(case when ((cxitem2.entrada_saida = " + TiposCaixa.TipoMovimento.ENTRADA.ordinal() + ") " +
                  "               and (cxitem2.tipo_pagamento <> " + TiposComum.TipoCaixaItem.FECHAMENTO.ordinal() + ")) " +
                  "        then (cxitem2.valor) " +
                  "        else ((cxitem2.valor) * (-1)) end)diferenca from caixa_item cxitem2 where cxitem2.fk_caixa = cxitem.fk_caixa " +
                  "  and cxitem2.fk_tipo_pagamento = cxitem.fk_tipo_pagamento" : "0") + ")diferenca from tipo_pagamento pag left join caixa_item cxitem on (" + lFiltroMovimento + ") where " + lFiltro +
                  " order by pag.tipo, pag.descricao";

        // The difference subquery sums every entry of the same caixa and payment type. ENTRADA
        // entries that are not closing entries add; all others subtract, the closing entry
        // included. Example: 100 in, 30 out and a closing of 70 give 100 - 30 - 70 = 0. Without
        // pCalculaDiferenca the column is the constant 0. Rows come out ordered by pag.tipo, then
        // pag.descricao.
        Cursor lCursor = BaseDados.getInstance().selectOrThrow(lFiltro, new String[0]);

        try {

        // An empty result returns an empty list.
        if ((lCursor != null) && (lCursor.moveToFirst())){
            do {
                Item 				lItem 			= new Item();
                TipoPagamento		lTipoPagamento 	= new TipoPagamento();

                lItem.setCaixaItemId(lCursor.getInt(lCursor.getColumnIndex("id_caixa_item")));
                lItem.setValor(lCursor.getFloat(lCursor.getColumnIndex("valor")));
                lItem.setTipoPagamento(lTipoPagamento);
                // Each row runs a separate query to load its TipoPagamento.
                lTipoPagamento.LoadDB(lCursor.getInt(lCursor.getColumnIndex("id_tipo_pagamento")));
                lItem.setDiferenca(lCursor.getFloat(lCursor.getColumnIndex("diferenca")));
                lItens.add(lItem);
            }while (lCursor.moveToNext());
        }
        } finally {
            // Runs even when a TipoPagamento load throws, so the cursor is not left open.
            if (lCursor != null){
                lCursor.close();
            }
        }

        return lItens;
    }

    public ArrayList<Item> getItensConfirmacao() {
        return mItensConfirmacao;
    }

    public ArrayList<Item> getItensResultado(){
        return mItensResultado;
    }

    public Caixa getCaixa(){
        return mCaixa;
    }

    /**
     * The save must come first: the reload then sees the newly inserted closing rows, and the
     * differences reflect the entered values. If saveConfirmacao throws, mItensResultado and the
     * confirmed flag stay unchanged.
     */
    public void confirmar() throws Exception {
        saveConfirmacao();
        mItensResultado = loadItens(true);
        setConfirmado(true);
    }

    /**
     * The warning line is added only when operator-change control is off and the caixa was opened
     * today. Nothing is saved unless the user confirms; the negative button has no listener. With
     * no network the listener gets onSucesso(false) and replication is skipped. Otherwise
     * replication runs asynchronously and its outcome is forwarded.
     */
    public void finalizar(final FinalizacaoListener pListener) {
        String lMensagem = (!Parametros.getInstace().getControleTrocaOperador() && caixaAbertoHoje() ? mActivity.getString(R.string.fechamento_caixa_operacao_hoje_aviso) + "\n" : "") +
                            mActivity.getString(R.string.fechamento_caixa_confirmacao);

        FuncoesUteis.Confirmacao(R.string.fechamento_caixa, lMensagem, mActivity, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {

                try {
                    // Saving before the network check keeps the closing stored locally whether or
                    // not it can be sent.
                    mCaixa.Save();

                    if (!FuncoesUteis.isConnectedToNetWork(mActivity)){
                        if (pListener != null){
                            pListener.onSucesso(false);
                        }
                        return;
                    }

                    ControleReplicacaoEnvioRegistro 	lReplicacao = new ControleReplicacaoEnvioRegistro();
                    
                    lReplicacao.buscaCaixa(mCaixa.getId());

                    // The callback is set before execute so no outcome can fire unhandled.
                    lReplicacao.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizadaExtended() {

                        @Override
                        public void OnSucesso() {
                            if (pListener != null){
                                pListener.onSucesso(true);
                            }
                        }

                        @Override
                        public void OnErro(String pMensagem) {
                            if (pListener != null){
                                pListener.onErro(new Exception(pMensagem));
                            }
                        }

                        @Override
                        public void OnErroConexao() {
                            if (pListener != null){
                                pListener.onErroConexao();
                            }
                        }
                    });

                    lReplicacao.execute(mActivity);
                }catch (Exception pErro){
                    if (pListener != null){
                        pListener.onErro(new Exception(pErro));
                    }
                }
            }
        }, null);
    }

    private void showError(final String pError){
        // Posts to the UI thread, so callers may be on any thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MensagemView.show(mActivity, pError, MensagemView.MensageTipo.ERRO);
            }
        });
    }

    /**
     * Used only by finalizar to add the warning text.
     */
    private boolean caixaAbertoHoje(){
        return FuncoesUteis.dateEquals(FuncoesUteis.getCurrentDate(), mCaixa.getData_hora_abertura());
    }

    /**
     * Builds one JSON object per closing entry of this caixa. It throws the same message when
     * there are no closing rows or when a row cannot be converted.
     */
    private TJSONArray getRegistrosCaixaItem() throws Exception {
        TJSONArray 									lPedidoRegistros;
        Cursor					 					lCursor;

        lPedidoRegistros = new TJSONArray();

        lCursor = BaseDados.getInstance().select("select _id from caixa_item where fk_caixa = ? and tipo_pagamento = ?",
                                                 new String[]{String.valueOf(mCaixa.getId()), String.valueOf(TiposComum.TipoCaixaItem.FECHAMENTO.ordinal())});

        if ((lCursor == null) || (!lCursor.moveToFirst())){
            throw new ExceptionRes(R.string.fechamento_nao_informado_caixa);
        }

        do {
            TJSONObject lJsonPedido = ReplicadorBaseCmd.CursorToJSonObject("caixa_item", "_id", String.valueOf(lCursor.getInt(lCursor.getColumnIndex("_id"))));

            if (lJsonPedido == null){
                throw new ExceptionRes(R.string.fechamento_nao_informado_caixa);
            }

            lPedidoRegistros.add(lJsonPedido);
        }while (lCursor.moveToNext());

        return lPedidoRegistros;
    }

    /**
     * Runs all writes in one transaction: any failure rolls back every item and rethrows, so
     * either all closing entries are stored or none are.
     */
    private void saveConfirmacao() throws Exception {
        BaseDados 				lBase = BaseDados.getInstance();
        
        lBase.StartTransaction();
        
        try {
            for (int lI = 0; lI < mItensConfirmacao.size(); lI++){
                Item 		lItem 		= mItensConfirmacao.get(lI);
                CaixaItem 	lCaixaItem 	= new CaixaItem();

                // An id of 0 means the payment type has no closing entry yet. A new one is created
                // as a FECHAMENTO entry for this caixa, the current user and the item's payment
                // type; otherwise the existing row is loaded.
                if (lItem.getCaixaItemId() == 0){
                    lCaixaItem.Novo();
                    lCaixaItem.setFk_caixaInteger(mCaixa.getId());
                    lCaixaItem.setUsuarioInteger(ControleAcesso.getInstance().getUser_current().getId());
                    lCaixaItem.setCaixaItemTipo(TiposComum.TipoCaixaItem.FECHAMENTO);
                    // Stored as ENTRADA, yet the difference query still subtracts it because it
                    // checks the item kind FECHAMENTO first.
                    lCaixaItem.setMovimentoTipo(TiposCaixa.TipoMovimento.ENTRADA);
                    lCaixaItem.setTipoPagamentoInteger(lItem.getTipoPagamento().getId());
                }else{
                    lCaixaItem.LoadDB(lItem.getCaixaItemId());
                }

                // The value is set on new and existing entries alike, so a re-confirmation
                // overwrites earlier amounts.
                lCaixaItem.setValor(lItem.getValor());
                lCaixaItem.Save();
            }
            
            lBase.CommitTransaction();
        }catch (Exception pErro){
            lBase.RollbackTransaction();
            throw pErro;
        }
    }

    public boolean isConfirmado() {
        return mConfirmado;
    }

    private void setConfirmado(boolean pConfirmado) {
        this.mConfirmado = pConfirmado;
    }

    public void setActivity(CaixaFechamentoActivity activity) {
        this.mActivity = activity;
    }

    /**
     * mCaixaItemId 0 means no closing entry exists. mDiferenca is 0 unless the item came from the
     * reload in confirmar.
     */
    public static class Item {

        private int mCaixaItemId;
        private float mValor;
        private float mDiferenca;
        private TipoPagamento mTipoPagamento;

        public int getCaixaItemId() {
            return mCaixaItemId;
        }

        public void setCaixaItemId(int pCaixaItemId) {
            this.mCaixaItemId = pCaixaItemId;
        }

        public float getValor() {
            return mValor;
        }

        public void setValor(float pValor) {
            this.mValor = pValor;
        }

        public float getDiferenca() {
            return mDiferenca;
        }

        public void setDiferenca(float pDiferenca) {
            this.mDiferenca = pDiferenca;
        }

        public TipoPagamento getTipoPagamento() {
            return mTipoPagamento;
        }

        public void setTipoPagamento(TipoPagamento pTipoPagamento) {
            this.mTipoPagamento = pTipoPagamento;
        }
    }
}
