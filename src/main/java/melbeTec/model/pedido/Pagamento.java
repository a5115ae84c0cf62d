/*
 * Models the payment step of one order. The constructor loads the order and creates one
 * zero-valued PagamentoItem for each active payment type marked for sales, leaving out the
 * unsupported types passed in, and then computes the totals. Every PagamentoItem.setValor call
 * re-runs calcular, so TotalPago and Troco follow each amount the user enters. save first
 * validates that the payment covers the order and that at most one account-generating method
 * carries a value. In a single transaction it then replaces this order's negative-id cash rows
 * with one ENTRADA row per positive payment and a SAIDA row for the change.
 */
package melbeTec.model.pedido;

import android.database.Cursor;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCaixa;
import br.com.syrotix.lib.tipo.TiposComum;

import com.embarcadero.javaandroid.TJSONArray;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.BaseDadosUtil;
import futura.android.geral.Tipos;
import futura.android.util.br.FuncoesUteis;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.geral.ControleCaixa;
import melbeTec.model.geral.CadastroLoockup;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.TipoPagamento;
import melbeTec.utils.GenericUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Pagamento {

    /**
     * Kept in TrackableFields so bound views can observe them; calcular rewrites both after every
     * value change, and public setters can also overwrite them.
     */
    private TrackableField<Float> TotalPago = new TrackableField<Float>(0f);
    private TrackableField<Float> Troco = new TrackableField<Float>(0f);
    private PedidoLookup mPedido;
    private ArrayList<PagamentoItem> mItens;
    private int mTrocaDevolucaoPedidoID;
    /**
     * Types excluded from the TIPO_PAGAMENTO query in getSqlTipoPagamento.
     */
    private ArrayList<TiposComum.TipoPgto> mTiposNaoSuportados;
    private CadastroCrediario mCadastroCrediario;
    private TJSONArray mPedidosTrocaDevolucao;

    private int mClienteConsumidorID;

    /**
     * mItens must exist before load adds rows to it, and load must run before calcular so the
     * totals reflect the loaded items.
     */
    public Pagamento(int pedidoID, ArrayList<TiposComum.TipoPgto> tiposNaoSuportados) throws Exception {
        mPedido = PedidoLookup.loadPedido(pedidoID);
        mItens = new ArrayList<PagamentoItem>();
        mTiposNaoSuportados = tiposNaoSuportados;

        load();
        calcular();
    }

    public String getTotalPedidoFormatado() {
        return "R$ " + GenericUtils.formatarValor(getTotalPedido());
    }

    public String getRestante() {
        // Clamped at zero, so overpayment is never negative here; for example, a total of 100 and
        // 120 paid shows R$ 0 remaining, and the 20 appears as Troco instead.
        float restante = getTotalPedido() - getTotalPago() < 0 ? 0 : getTotalPedido() - getTotalPago();
        return "R$ " + GenericUtils.formatarValor(restante);
    }

    public float getRestanteFloat() {
        return getTotalPedido() - getTotalPago() < 0 ? 0 : getTotalPedido() - getTotalPago();
    }

    /**
     * Every total, remaining and change computation in this class goes through this value rather
     * than the order's raw total.
     */
    public Float getTotalPedido() {
        return GenericUtils.formatarValorCasasDecimais(mPedido.getTotalPedido());
    }

    public String getTotalPagoFormatado() {
        return "R$ " + GenericUtils.formatarValor(getTotalPago());
    }

    /**
     * Counts items holding this same TipoPagamento instance by reference; duplicates share it
     * because duplicarFormaPagamento copies the reference. An original plus one duplicate gives 2,
     * so removal is allowed, while a lone line gives 1, so it is refused.
     */
    public boolean canRemove(TipoPagamento pgto) {
        int total_pgto = 0;

        for (int i = 0; i < mItens.size(); i++)
            if (mItens.get(i).getTipoPagamento() == pgto)
                total_pgto++;

        return (total_pgto > 1) ? true : false;
    }

    public Float getTotalPago() {
        return TotalPago.get();
    }

    public void setTotalPago(Float fTotalPago) {
        TotalPago.set(fTotalPago);
    }

    public String getTrocoFormatado() {
        return "R$ " + GenericUtils.formatarValor(getTroco());
    }

    public Float getTroco() {
        return Troco.get();
    }

    public void setTroco(Float fTroco) {
        Troco.set(fTroco);
    }

    public void addPagamento(PagamentoItem item) {
        mItens.add(item);
    }

    /**
     * Orders lines by type integer and then by type id, so a duplicate sorts next to its original;
     * always returns true.
     */
    public boolean ordenarPagamentos() {
        Collections.sort(mItens, new Comparator<PagamentoItem>() {
            @Override
            public int compare(PagamentoItem lhs, PagamentoItem rhs) {
                int valorLhs = lhs.getTipoPagamento().getTipoInteger();
                int valorRhs = rhs.getTipoPagamento().getTipoInteger();

                if (valorLhs != valorRhs)
                    return valorLhs - valorRhs;
                else
                    return (lhs.getTipoPagamento().getId() - rhs.getTipoPagamento().getId());
            }
        });

        return true;
    }

    /**
     * The copy keeps the card and type, starts at zero and is flagged as duplicated. setValor(0f)
     * runs calcular before the item is in the list, which leaves the totals as they were because
     * the value is zero.
     */
    public PagamentoItem duplicarFormaPagamento(PagamentoItem pgto){
        PagamentoItem item = new PagamentoItem();
        item.setCartaoId(pgto.getCartaoId());
        item.setTipoPagamento(pgto.getTipoPagamento());
        item.setValor(0f);
        item.setPagamentoDuplicado(true);
        addPagamento(item);

        ordenarPagamentos();

        return item;
    }

    public int getPagamentoItemCount() {
        return mItens.size();
    }

    public PagamentoItem getPagamentoItem(int index) {
        return mItens.get(index);
    }

    /**
     * Returns the internal list itself, so changes made through it affect this payment without
     * triggering calcular.
     */
    public ArrayList<PagamentoItem> getPagamentoItens() {
        return mItens;
    }

    public int indexOf(PagamentoItem object) {
        return mItens.indexOf(object);
    }

    /**
     * Totals are recomputed only when the item was actually in the list.
     */
    public boolean removePagamento(PagamentoItem pgto) {
        boolean removido = mItens.remove(pgto);

        if (removido)
            calcular();

        return removido;
    }

    public PedidoLookup getPedido() {
        return mPedido;
    }

    /**
     * Replaces :FILTRO with nested filters built by BaseDadosUtil from VENDA_UTILIZA equal to S,
     * STATUS equal to the ATIVO ordinal, and TIPO not in mTiposNaoSuportados.
     */
    private String getSqlTipoPagamento() {
        String sSQL = SQL_TIPO_PAGAMENTO;

        sSQL = sSQL.replaceAll(":FILTRO", BaseDadosUtil.SetFiltroEnumNotIn("TIPO",
                BaseDadosUtil.SetFiltroInteger("STATUS", BaseDadosUtil.SetFiltroString("VENDA_UTILIZA", "", "S", BaseDadosUtil.FiltroStringTipo.IGUAL),
                        melbeTec.model.geral.TipoPagamento.TipoPagamentoStatus.ATIVO.ordinal(),
                        BaseDadosUtil.FiltroIntegerTipo.IGUAL), mTiposNaoSuportados));

        return sSQL;
    }

    /**
     * GROUP BY 2 groups on DESCRICAO, giving one row per description, and rows come back ordered
     * by TIPO.
     */
    static final String SQL_TIPO_PAGAMENTO = "SELECT " +
            "     (_ID)_ID, " +
            "     (DESCRICAO)DESCRICAO, " +
            "     (VENDA_CADASTRA)VENDA_CADASTRA, " +
            "     (TIPO)TIPO" +
            " FROM TIPO_PAGAMENTO" +
            " WHERE :FILTRO GROUP BY 2 ORDER BY TIPO";


    /**
     * Fails when the query returns no rows. Each remaining row becomes a zero-valued item whose
     * TipoPagamento is loaded by _ID.
     */
    private void load() throws Exception {
        Cursor c = BaseDados.getInstance().select(getSqlTipoPagamento(), new String[]{});

        try {
            if (c == null || !c.moveToFirst())
                throw new ExceptionRes(R.string.tipo_pagamento_nao_configurado);

            do {
                // ignora tipos que nao existem no enum TipoPgto
                if (c.getInt(c.getColumnIndex("TIPO")) > TiposComum.TipoPgto.values().length - 1)
                    continue;

                PagamentoItem pgto = new PagamentoItem();
                pgto.setTipoPagamento(melbeTec.model.geral.TipoPagamento.loadTipoPagamento(c.getInt(c.getColumnIndex("_ID"))));
                addPagamento(pgto);

            } while (c.moveToNext());
        } finally {
            if (c != null)
                c.close();
        }

    }

    /**
     * Sums the item values as BigDecimal and rounds to the configured decimal places HALF_UP.
     * Change is paid minus total, floored at zero. For example, with 2 decimals, items 60 and 50
     * against a total of 100 give TotalPago 110 and Troco 10.
     */
    private void calcular() {
        float fTotalPedido = getTotalPedido();

        BigDecimal totalPago = new BigDecimal(0);
        for (int i = 0; i < mItens.size(); i++)
            totalPago = totalPago.add(new BigDecimal(mItens.get(i).getValor()));

        totalPago = totalPago.setScale(Parametros.getInstace().getCasasDecimais(), RoundingMode.HALF_UP);

        float fTotalPago = totalPago.floatValue();
        float fTroco = fTotalPago - fTotalPedido;

        if (fTroco < 0)
            fTroco = 0;

        setTotalPago(fTotalPago);
        setTroco(fTroco);
    }

    public void setTrocaDevolucaoPedidoID(int trocaDevolucaoPedidoID) {
        mTrocaDevolucaoPedidoID = trocaDevolucaoPedidoID;
    }

    public int getTrocaDevolucaoPedidoID() {
        return mTrocaDevolucaoPedidoID;
    }

    /**
     * validar runs before the transaction starts, so a validation failure leaves the database
     * untouched. Any failure inside the transaction rolls everything back and rethrows the
     * original exception.
     */
    public void save() throws Exception {
        validar();

        BaseDados db = BaseDados.getInstance();

        db.StartTransaction();
        try {
            // Deletes this order's caixa_item rows with a negative _id inside the same
            // transaction, so a failure later restores them.
            excluirCaixaItem(db);

            for (int i = 0; i < mItens.size(); i++) {
                CaixaItem caixaItem = null;
                PagamentoItem pgto = mItens.get(i);

                // Zero-valued lines, such as untouched or freshly duplicated ones, write no cash
                // entry.
                if (pgto.getValor() > 0) {
                    caixaItem = createCaixaItem();
                    caixaItem.setValor(pgto.getValor());
                    caixaItem.setMovimentoTipo(TiposCaixa.TipoMovimento.ENTRADA);
                    caixaItem.setTipoPagamentoInteger(pgto.getTipoPagamento().getId());
                    caixaItem.setHistorico("PGTO. TABLET");
                    // A card id of 0 is stored as null.
                    caixaItem.setFk_cartaoInteger(pgto.getCartaoId() != 0 ? pgto.getCartaoId() : null);
                    caixaItem.Save();
                }
            }

            // The change is written as an outflow under the cash type; for example, 120 paid on a
            // 100 order writes 120 in and 20 out.
            if (getTroco() > 0) {
                CaixaItem caixaItem = createCaixaItem();
                caixaItem.setValor(getTroco());
                caixaItem.setMovimentoTipo(TiposCaixa.TipoMovimento.SAIDA);
                caixaItem.setTipoPagamentoInteger(getTipoPagamentoDinheiroId());
                caixaItem.setHistorico("TROCO TABLET");
                caixaItem.Save();
            }

            db.CommitTransaction();
        } catch (Exception e) {
            db.RollbackTransaction();
            throw e;
        }

    }

    /**
     * Takes the first item of type DINHEIRO whatever its value. It throws when no cash type was
     * loaded, for instance when DINHEIRO is among the unsupported types.
     */
    private Integer getTipoPagamentoDinheiroId() throws Exception {
        for (int i = 0; i < mItens.size(); i++) {
            PagamentoItem pgto = mItens.get(i);
            if (pgto.getTipoPagamento().getTipo() == TiposComum.TipoPgto.DINHEIRO)
                return pgto.getTipoPagamento().getId();
        }

        throw new ExceptionRes(R.string.troco_inicial_dinheiro_nao_encontrado);
    }

    /**
     * A cash register id is required only in the two PDV cash-control modes, and 0 there means no
     * open register, so it throws. Every entry is tied to the order, the current user, type VENDA
     * and the current date.
     */
    private CaixaItem createCaixaItem() throws Exception {
        CaixaItem caixaItem = new CaixaItem();

        if (Parametros.getInstace().getTipoPedidoBaixa() == Tipos.PedidoBaixaTipo.PDV_CONTROLE_CAIXA ||
                Parametros.getInstace().getTipoPedidoBaixa() == Tipos.PedidoBaixaTipo.PDV_CONTROLE_CAIXA_MULTIDIAS) {
            int caixaId = ControleCaixa.getConfig().getCaixaId();

            if (caixaId == 0) {
                throw new ExceptionRes(R.string.nenhum_caixa_aberto_efetuar_baixa_pedido);
            }

            caixaItem.setFk_caixaInteger(caixaId);
        }

        caixaItem.setFk_pedidoInteger(mPedido.getId());
        caixaItem.setUsuarioInteger(ControleAcesso.getInstance().getUser_current().getId());
        caixaItem.setCaixaItemTipo(TiposComum.TipoCaixaItem.VENDA);
        caixaItem.setDataHora(FuncoesUteis.getCurrentDate());

        return caixaItem;
    }

    /**
     * The delete result is compared with the database's error code, and the database's last error
     * message is rethrown on failure.
     */
    private void excluirCaixaItem(BaseDados db) throws Exception {
        int ret = db.delete("caixa_item", "_id < 0 and fk_pedido = ?", new String[]{String.valueOf(mPedido.getId())});

        if (ret == db.getCodigoErro())
            throw new Exception(FuncoesUteis.formatDoisPontos(R.string.erro_ao_deletar, db.getUltimoErro().Menssage));
    }

    /**
     * Rejects payments below the order total; overpayment is allowed and becomes change.
     */
    public void validar() throws Exception {
        if (getTotalPago() < getTotalPedido())
            throw new ExceptionRes(R.string.valor_pago_informado_invalido);

        validarGerarConta();
    }

    private void validarGerarConta() throws Exception {
        validarGerarContaQuantidade();
        validarItem(getPagamentoItemGerarConta());
    }

    /**
     * The first positive account-generating line sets the flag, and a second one throws.
     * Zero-valued lines of such types are ignored.
     */
    private void validarGerarContaQuantidade() throws Exception {
        boolean multiviaGerarContaPreenchida = false;

        for (int i = 0; i < mItens.size(); i++) {
            PagamentoItem pgto = mItens.get(i);

            if (pgto.getTipoPagamento().getTipo().isGeraContaPDV() && pgto.getValor() > 0) {
                if (multiviaGerarContaPreenchida) {
                    throw new ExceptionRes(R.string.indicar_maximo_uma_forma_pagamento_conta_receber);
                }

                multiviaGerarContaPreenchida = true;
            }
        }
    }

    public void limparValores() {
        for (int i = 0; i < mItens.size(); i++) {
            PagamentoItem pgto = mItens.get(i);
            pgto.setValor(0f);
        }
    }

    /**
     * Returns the first positive account-generating line or null. After
     * validarGerarContaQuantidade passes there is at most one.
     */
    public PagamentoItem getPagamentoItemGerarConta() {
        for (int i = 0; i < mItens.size(); i++) {
            PagamentoItem pgto = mItens.get(i);

            if (pgto.getValor() > 0 && pgto.getTipoPagamento().getTipo().isGeraContaPDV())
                return pgto;
        }

        return null;
    }

    /**
     * Returns the first positive TROCADEVOLUCAO line, or null if there is none.
     */
    public PagamentoItem getPagamentoItemTrocaDevolucao() {
        for (int i = 0; i < mItens.size(); i++) {
            PagamentoItem pgto = mItens.get(i);

            if (pgto.getValor() > 0 && pgto.getTipoPagamento().getTipo() == TiposComum.TipoPgto.TROCADEVOLUCAO)
                return pgto;
        }

        return null;
    }

    /**
     * A null item, or any type other than FATURA, VENDAFUNC or CONVENIO, passes without checks.
     */
    public void validarItem(PagamentoItem pagamento) throws Exception {
        if (pagamento == null)
            return;

        switch (pagamento.getTipoPagamento().getTipo()) {
            case FATURA:
                validarFatura();
                break;
            case VENDAFUNC:
                validarVendaFuncionario();
                break;
            case CONVENIO:
                validarConvenio();
                break;
        }
    }

    /**
     * Compares the order's client with mClienteConsumidorID, which stays 0 unless
     * setClienteConsumidorID was called.
     */
    private void validarFatura() throws Exception {
        if (getPedido().getCadastro() == getClienteConsumidorID())
            throw new ExceptionRes(R.string.erro_tipo_pagamento_fatura_consumidor);
    }

    /**
     * Reloads the client record from the database on each call and requires its employee flag.
     */
    private void validarVendaFuncionario() throws Exception {
        CadastroLoockup cadastro = new CadastroLoockup();
        cadastro.LoadDB(mPedido.getCadastro());

        if (!cadastro.getChk_funcionario())
            throw new ExceptionRes(R.string.validacao_tipo_pagamento_venda_funcionario);

    }

    /**
     * Fails when no crediario was set, it is not an agreement, or its employer id is 0; a
     * dismissed client fails afterwards.
     */
    private void validarConvenio() throws Exception {
        CadastroCrediario crediario = getCadastroCrediario();

        if (crediario == null || !crediario.isConvenio() || crediario.getEmpregoID() == 0)
            throw new ExceptionRes(R.string.cliente_sem_empresa_conveniada);

        if (crediario.isDemitido())
            throw new ExceptionRes(R.string.cliente_demitido);
    }

    /**
     * Non-static so setValor can call the enclosing calcular. The private constructor limits
     * creation to Pagamento.
     */
    public class PagamentoItem {
        private melbeTec.model.geral.TipoPagamento mTipoPagamento;
        private float mValor;
        private int mCartaoId;
        /**
         * Set only by duplicarFormaPagamento; Pagamento itself never reads it.
         */
        private boolean mPagamentoDuplicadoTemporario;

        private PagamentoItem() {
        }

        public void setPagamentoDuplicado(boolean pagamentoDuplicado) {
            mPagamentoDuplicadoTemporario = pagamentoDuplicado;
        }

        public boolean isPagamentoDuplicadoTemporario() {
            return mPagamentoDuplicadoTemporario;
        }

        public melbeTec.model.geral.TipoPagamento getTipoPagamento() {
            return mTipoPagamento;
        }

        public void setTipoPagamento(melbeTec.model.geral.TipoPagamento tipoPagamento) {
            mTipoPagamento = tipoPagamento;
        }

        public float getValor() {
            return mValor;
        }

        /**
         * Each assignment recomputes the enclosing payment's TotalPago and Troco.
         */
        public void setValor(float valor) {
            mValor = valor;

            calcular();
        }

        public int getCartaoId() {
            return mCartaoId;
        }

        public void setCartaoId(int cartaoId) {
            mCartaoId = cartaoId;
        }
    }

    public void setClienteConsumidorID(int clienteConsumidorId) {
        mClienteConsumidorID = clienteConsumidorId;
    }

    public int getClienteConsumidorID() {
        return mClienteConsumidorID;
    }

    public void setCadastroCrediario(CadastroCrediario crediario) {
        mCadastroCrediario = crediario;
    }

    public CadastroCrediario getCadastroCrediario() {
        return mCadastroCrediario;
    }

    /**
     * Filled through setters by the caller and read only by validarConvenio.
     */
    public static class CadastroCrediario {
        private boolean mDemitido;
        private int mEmpregoID;
        private boolean mConvenio;

        public boolean isDemitido() {
            return mDemitido;
        }

        public void setDemitido(boolean demitido) {
            mDemitido = demitido;
        }

        public boolean isConvenio() {
            return mConvenio;
        }

        public void setConvenio(boolean convenio) {
            mConvenio = convenio;
        }

        public int getEmpregoID() {
            return mEmpregoID;
        }

        public void setEmpregoID(int empregoID) {
            mEmpregoID = empregoID;
        }
    }

    /**
     * Only stored here and handed back by getPedidosTrocaDevolucao.
     */
    public void setPedidosTrocaDevolucao(TJSONArray pedidos) {
        mPedidosTrocaDevolucao = pedidos;
    }

    public String getImposto() {
        return mPedido.getImpostFormatado();
    }

    public String getTotalDescontoFormatado() {
        return "R$ " + GenericUtils.formatarValor(mPedido.getTotalDesconto());
    }

    public String getTotalAcrescimoFormatado(){
        return "R$ " + GenericUtils.formatarValor(mPedido.getTotalAcrescimo());
    }

    public TJSONArray getPedidosTrocaDevolucao() {
        return mPedidosTrocaDevolucao;
    }
}
