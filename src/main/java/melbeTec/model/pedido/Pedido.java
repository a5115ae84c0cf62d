/*
 * Models a sales order and its items and keeps the header totals in step with them. Each
 * linked-record setter loads the record by id through LoadDB. Outside LOADING it also checks that
 * the record is of the right kind and active, then reports the result through fieldOnChange and
 * notifies any registered listener. Calcular sums the items into the totals, and SetListItens
 * rebuilds the rows of the item list. executeCalculo reapplies automatic discounts and then runs
 * both of those on one shared single-thread executor, wrapping the work in OnCalculoListener
 * calls. Items receive a back-reference through setOnCalculo, so a change in an item comes back
 * through itemAlterado.
 */
package melbeTec.model.pedido;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCadastro;
import br.com.syrotix.lib.tipo.TiposComum;
import br.com.syrotix.lib.tipo.TiposPedido;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.util.br.FuncoesUteis;

import melbeTec.config.promocao.PedidoDescontoVendaDB;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.geral.PedidoWTF;
import melbeTec.model.geral.CadastroLoockup;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.produto.TabelaPreco;
import melbeTec.utils.GenericUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Pedido de venda (tabela pedido) com os seus itens. Os cadastros ligados (empresa, cliente,
 * vendedores, transportadora, tipo de pedido, forma de pagamento e tabela de preço) seguram o
 * objeto carregado e são validados só fora de LOADING. Os totais vêm dos itens (Calcular); o
 * desconto, acréscimo, frete e seguro do pedido são valores do cabeçalho somados a eles.
 */
@ORMTable(TableName = "pedido")
public class Pedido extends BaseCadastro {

    // Interfaces ------------------------------------------------------------------------------

    /**
     * Resposta a uma pergunta feita pelo pedido: allow segue com a operação, deny desiste dela.
     */
    public interface DecisionHandler {
        void allow();

        void deny();
    }

    /**
     * Fired by aposTrocarCadastro after a customer change and its defaults, including when the
     * customer ends up empty.
     */
    public interface OnPedidoCadastroChange {
        void onChangeCadastro();
    }

    /**
     * Fired only when the price-table id really changes outside LOADING; the listener decides
     * whether to call aplicarTabelaDesconto.
     */
    public interface OnPedidoTabelaPrecoChange {
        void onTabelaPrecoChange();
    }

    /**
     * Fired after a company change that did not throw, and never during LOADING.
     */
    public interface OnPedidoEmpresaChange {
        void onEmpresaChange();
    }

    /**
     * Receives plain messages, such as the list of products that have no price in a newly chosen
     * table.
     */
    public interface PedidoAviso {
        void onAviso(String pMensagem);
    }

    /**
     * The order does not wait for an answer; the handler's allow or deny carries on with the
     * operation whenever the user answers.
     */
    public interface PedidoConfirmacao {
        void onConfirmacao(String pMensagem, DecisionHandler pHandler);
    }

    /**
     * Called only when the repeated-item warning parameter is on and the product is already in the
     * order; allow adds the item and deny drops it.
     */
    public interface PedidoItemRepetidoListener {
        void adicionar(PedidoItem pItem, DecisionHandler pHandler);
    }

    /**
     * Receives the refusal message from PedidoItemTravaValorQtde when AddItem rejects an item.
     */
    public interface PedidoItemTravaListener {
        void onError(String pMensagem);
    }

    /**
     * Início e fim do cálculo do total (executeCalculo); pError é null quando deu certo.
     */
    public interface OnCalculoListener {
        void onCalculoStarted();

        void onCalculoFinished(String pError);
    }

    // Campos gravados -------------------------------------------------------------------------

    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Id;

    /**
     * Each linked record keeps one object for the life of the order; the setters reload it in
     * place with LoadDB instead of replacing it.
     */
    @ORMField(FieldName = "fk_empresa", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<CadastroLoockup> Empresa;

    @ORMField(FieldName = "fk_tipo_pedido", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<TipoPedido> TipoPedido;

    /**
     * Protected, unlike the other links, so subclasses can read the customer directly.
     */
    @ORMField(FieldName = "fk_cadastro", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    protected TrackableField<CadastroLoockup> Cadastro;

    @ORMField(FieldName = "fk_vendedor", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<CadastroLoockup> Vendedor;

    @ORMField(FieldName = "fk_vendedor_externo", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<CadastroLoockup> VendedorExterno;

    @ORMField(FieldName = "fk_transportadora", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<CadastroLoockup> Transportadora;

    /**
     * Plain ids rather than loaded objects. SetDefault fills this one and Save fills the last
     * editor, each from the current user.
     */
    @ORMField(FieldName = "fk_usuario_ped", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> UsuarioPed;

    @ORMField(FieldName = "fk_ultimo_usuario_edicao", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> UltimoUsuarioEdicao;

    @ORMField(FieldName = "fk_fatura_prazo", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<FaturaPrazo> FaturaPrazo;

    @ORMField(FieldName = "fk_tabela_preco", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<TabelaPreco> TabelaPreco;

    @ORMField(FieldName = "nro_pedido", Tamanho = 20, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    private TrackableField<String> NroPedido;

    @ORMField(FieldName = "seu_nro_pedido", Tamanho = 20, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    private TrackableField<String> SeuNroPedido;

    @ORMField(FieldName = "origem", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<TiposPedido.PedidoOrigem> Origem;

    @ORMField(FieldName = "status", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<TiposComum.PedidoStatus> Status;

    @ORMField(FieldName = "frete_por_conta", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<TiposPedido.PedidoFretePorConta> FretePorConta;

    @ORMField(FieldName = "finalidade_nfe", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<TiposPedido.PedidoFinalidadeNfe> FinalidadeNFE;

    @ORMField(FieldName = "observacao", Tamanho = 500, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    private TrackableField<String> Observacao;

    @ORMField(FieldName = "contato", Tamanho = 100, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    private TrackableField<String> Contato;

    @ORMField(FieldName = "data_emissao", Tipo = ORMField.BaseDadosFieldTipo.DATE)
    private TrackableField<Date> DataEmissao;

    @ORMField(FieldName = "data_previsao", Tipo = ORMField.BaseDadosFieldTipo.DATE)
    private TrackableField<Date> DataPrevisao;

    /**
     * Gross sum of the items (getTotalUnitBruto), before any discount; written only by Calcular.
     */
    @ORMField(FieldName = "total_produto", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    private TrackableField<Float> TotalProduto;

    @ORMField(FieldName = "total_desconto", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    private TrackableField<Float> TotalDesconto;

    @ORMField(FieldName = "total_acrescimo", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    private TrackableField<Float> TotalAcrescimo;

    /**
     * Amount payable, recomputed by Calcular from the items and the header values.
     */
    @ORMField(FieldName = "total_pedido", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    private TrackableField<Float> TotalPedido;

    /**
     * Nothing in this class sets the three tax totals; Calcular only adds whatever values they
     * already hold.
     */
    @ORMField(FieldName = "total_ipi", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    private TrackableField<Float> TotalIpi;

    @ORMField(FieldName = "total_subs_trib_valor", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    private TrackableField<Float> TotalStValor;

    @ORMField(FieldName = "total_fcp_st_valor", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    private TrackableField<Float> TotalFCPSTValor;

    @ORMField(FieldName = "total_frete", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    private TrackableField<Float> TotalFrete;

    @ORMField(FieldName = "total_seguro", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    private TrackableField<Float> TotalSeguro;

    /**
     * Flex balance, set to 0 by Calcular whenever the flex system is off.
     */
    @ORMField(FieldName = "total_flex", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    private TrackableField<Float> TotalFlex;

    @ORMField(FieldName = "link_acompanhamento", Tamanho = 100, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    private TrackableField<String> LinkAcompanhamento;

    /**
     * Quantidade de itens gravados com o pedido (o servidor confere se recebeu todos).
     */
    @ORMField(FieldName = "controle_itens", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> ControleItens;

    // Não gravados ------------------------------------------------------------------------------

    private final ArrayList<PedidoItem> mPedidoItens = new ArrayList<>();
    /**
     * Items removed after they had an id; they stay here until the next save so their rows can be
     * dealt with. incluirItem takes an item back out if it is added again.
     */
    private final ArrayList<PedidoItem> mPedidoItensDeletados = new ArrayList<>();
    /**
     * Linhas da lista de itens (chaves sequencia, descricao, valorunit, quantidade).
     */
    private TrackableField<ArrayList<HashMap<String, String>>> ListItens;

    /**
     * Grava o pedido em digitação a cada alteração (ver PedidoWTF).
     */
    protected boolean mSaveOnChange = false;
    /**
     * Marked transient, like the listeners below, so default Java serialization leaves it out.
     */
    protected transient PedidoWTF mPedidoWTF;

    /**
     * When false, AddItem skips the quantity and value travas entirely.
     */
    private boolean mValidarQuantidade = true;
    /**
     * Number of calculations started but not yet finished. executeCalculo can queue several, so
     * this is a count rather than a flag.
     */
    private final AtomicInteger mCalculos = new AtomicInteger(0);

    /**
     * The listeners are transient, so an order rebuilt through serialization has none until they
     * are set again.
     */
    private transient OnCalculoListener mOnCalculoListener;
    private transient OnPedidoTabelaPrecoChange mOnTabelaPrecoChange;
    private transient OnPedidoEmpresaChange mOnEmpresaChange;
    private transient OnPedidoCadastroChange mOnPedidoCadastroChange;
    private transient PedidoAviso mPedidoAviso;
    private transient PedidoConfirmacao mPedidoConfirmacao;
    private transient PedidoItemRepetidoListener mPedidoItemRepetidoListener;
    private transient PedidoItemTravaListener mTravaListener;

    /**
     * Um cálculo por vez, fora da thread principal.
     */
    private static final ExecutorService sCalculo = Executors.newSingleThreadExecutor();

    /**
     * Every linked record starts as an empty object instead of null, so each setter can call
     * LoadDB straight away.
     */
    public Pedido() {
        super();
        Id = new TrackableField<Integer>(0);
        Empresa = new TrackableField<CadastroLoockup>(new CadastroLoockup());
        TipoPedido = new TrackableField<TipoPedido>(new TipoPedido());
        Cadastro = new TrackableField<CadastroLoockup>(new CadastroLoockup());
        Vendedor = new TrackableField<CadastroLoockup>(new CadastroLoockup());
        VendedorExterno = new TrackableField<CadastroLoockup>(new CadastroLoockup());
        Transportadora = new TrackableField<CadastroLoockup>(new CadastroLoockup());
        UsuarioPed = new TrackableField<Integer>(null);
        UltimoUsuarioEdicao = new TrackableField<Integer>(null);
        FaturaPrazo = new TrackableField<FaturaPrazo>(new FaturaPrazo());
        TabelaPreco = new TrackableField<TabelaPreco>(new TabelaPreco());
        // O número do pedido é dado pelo servidor; até lá fica vazio.
        NroPedido = new TrackableField<String>("");
        SeuNroPedido = new TrackableField<String>("");
        Origem = new TrackableField<TiposPedido.PedidoOrigem>(TiposPedido.PedidoOrigem.VENDAS_EXTERNAS);
        // Um pedido gravado no aparelho fica em aberto (editável e pronto para a baixa).
        Status = new TrackableField<TiposComum.PedidoStatus>(TiposComum.PedidoStatus.ABERTO);
        FretePorConta = new TrackableField<TiposPedido.PedidoFretePorConta>(TiposPedido.PedidoFretePorConta.EMITENTE);
        FinalidadeNFE = new TrackableField<TiposPedido.PedidoFinalidadeNfe>(TiposPedido.PedidoFinalidadeNfe.NORMAL);
        Observacao = new TrackableField<String>("");
        Contato = new TrackableField<String>("");
        DataEmissao = new TrackableField<Date>(FuncoesUteis.getCurrentDate());
        DataPrevisao = new TrackableField<Date>(FuncoesUteis.getCurrentDate());
        TotalProduto = new TrackableField<Float>(0f);
        TotalDesconto = new TrackableField<Float>(0f);
        TotalAcrescimo = new TrackableField<Float>(0f);
        TotalPedido = new TrackableField<Float>(0f);
        TotalIpi = new TrackableField<Float>(0f);
        TotalStValor = new TrackableField<Float>(0f);
        TotalFCPSTValor = new TrackableField<Float>(0f);
        TotalFrete = new TrackableField<Float>(0f);
        TotalSeguro = new TrackableField<Float>(0f);
        TotalFlex = new TrackableField<Float>(0f);
        LinkAcompanhamento = new TrackableField<String>(null);
        // Starts at -1, which no real item count can take, until setControleItens is called.
        ControleItens = new TrackableField<Integer>(-1);
        // Starts as an empty list, so getListItens returns a list even before SetListItens runs.
        ListItens = new TrackableField<ArrayList<HashMap<String, String>>>(new ArrayList<HashMap<String, String>>());
    }

    private static float valor(Float f) {
        // Treats a null total or item value as 0 in sums and in formatting.
        return f == null ? 0f : f;
    }

    /**
     * Id de um cadastro ligado; 0 ou null é "sem valor".
     */
    private static Integer id(CadastroLoockup c) {
        // Shared by the CadastroLoockup getters: a null object, a null id and an id of 0 all mean
        // no link.
        return (c == null || c.getId() == null || c.getId() == 0) ? null : c.getId();
    }

    private boolean carregando() {
        // LOADING is the state while the order is read back from the database; most checks,
        // recalculations and listener calls are skipped then.
        return getState() == BaseCadastroState.LOADING;
    }

    // Ouvintes --------------------------------------------------------------------------------

    public void setOnCalculoListener(OnCalculoListener l) {
        mOnCalculoListener = l;
    }

    public void setOnTabelaPrecoChange(OnPedidoTabelaPrecoChange l) {
        mOnTabelaPrecoChange = l;
    }

    public void setOnEmpresaChange(OnPedidoEmpresaChange l) {
        mOnEmpresaChange = l;
    }

    public void setOnPedidoCadastroChangeListener(OnPedidoCadastroChange l) {
        mOnPedidoCadastroChange = l;
    }

    public void setPedidoAviso(PedidoAviso l) {
        mPedidoAviso = l;
    }

    public void setPedidoConfirmacao(PedidoConfirmacao l) {
        mPedidoConfirmacao = l;
    }

    public void setPedidoItemRepetidoListener(PedidoItemRepetidoListener l) {
        mPedidoItemRepetidoListener = l;
    }

    public void setTravaListener(PedidoItemTravaListener l) {
        mTravaListener = l;
    }

    /**
     * false deixa AddItem aceitar itens sem passar pelas travas de quantidade e valor.
     */
    public void setValidarQuantidade(boolean validar) {
        mValidarQuantidade = validar;
    }

    // Novo --------------------------------------------------------------------------------------

    /**
     * Valores de um pedido novo: os padrões dos parâmetros (empresa, cliente, tipo de pedido,
     * tabela de preço, vendedores), o usuário atual e a data de hoje. Um padrão inválido só vai
     * ao log.
     */
    @Override
    public void SetDefault() {
        // Parent defaults first, then this order's. Each linked default runs in its own try, so
        // one invalid parameter does not stop the rest.
        super.SetDefault();
        Parametros p = Parametros.getInstace();
        setId(0);
        NroPedido.set("");
        Status.set(TiposComum.PedidoStatus.ABERTO);
        Origem.set(TiposPedido.PedidoOrigem.VENDAS_EXTERNAS);
        DataEmissao.set(FuncoesUteis.getCurrentDate());
        DataPrevisao.set(FuncoesUteis.getCurrentDate());
        // The ordering user is recorded only when someone is logged in; otherwise it keeps its
        // previous value.
        if (ControleAcesso.getInstance().getUser_current() != null)
            UsuarioPed.set(ControleAcesso.getInstance().getUser_current().getId());
        try {
            setEmpresaInteger(p.getEmpresaInteger());
        } catch (Exception e) {
            Log.e("Pedido", "SetDefault", e);
        }
        try {
            setTipoPedidoInteger(p.getTipoPedidoInteger());
        } catch (Exception e) {
            Log.e("Pedido", "SetDefault", e);
        }
        try {
            // With flex on and a flex default table set, that table is used; otherwise the normal
            // default is. Example: flex on, flex default 7 and normal default 3 give 7; flex on
            // with no flex default gives 3.
            setTabelaPrecoInteger(p.getUtilizaSistemaFlex() && p.getTabelaPrecoFlexPadraoInteger() != null
                    ? p.getTabelaPrecoFlexPadraoInteger() : p.getTabelaPrecoPadraoInteger());
        } catch (Exception e) {
            Log.e("Pedido", "SetDefault", e);
        }
        try {
            // A default customer brings its own salespeople through aposTrocarCadastro, so the
            // parameter salespeople are set here only when there is no default customer.
            if (p.getClienteInteger() != null)
                setCadastroInteger(p.getClienteInteger());
            else
                setVendedorDefault();
        } catch (Exception e) {
            Log.e("Pedido", "SetDefault", e);
        }
    }

    // Id, número, status ----------------------------------------------------------------------

    public Integer getId() {
        return Id.get();
    }

    public void setId(Integer id) {
        Id.set(id);
    }

    public String getNroPedido() {
        return NroPedido.get();
    }

    public String getSeuNroPedido() {
        return SeuNroPedido.get();
    }

    public void setSeuNroPedido(String seuNroPedido) {
        SeuNroPedido.set(seuNroPedido);
        // Reports the column name and new value after a user edit; Id, status and origin change
        // without this call.
        fieldOnChange("seu_nro_pedido", seuNroPedido);
    }

    public TiposComum.PedidoStatus getStatus() {
        return Status.get();
    }

    public Integer getStatusInteger() {
        return Status.get().ordinal();
    }

    public void setStatusInteger(Integer status) {
        // The integer is an index into PedidoStatus.values(), so an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        Status.set(TiposComum.PedidoStatus.values()[status]);
    }

    public Integer getOrigemInteger() {
        return Origem.get() == null ? null : Origem.get().ordinal();
    }

    public void setOrigemInteger(Integer origem) {
        // Null is kept as null instead of being used as an index.
        Origem.set(origem == null ? null : TiposPedido.PedidoOrigem.values()[origem]);
    }

    /**
     * Enviado quando o pedido e os itens já têm id do servidor e não há alteração pendente no
     * log de envio.
     */
    public boolean isEnviado() {
        // Sent means the order has a positive id, every item has a positive id, and the change
        // table has no row for the order or for any item whose master key is this order. Example:
        // order 12 whose items all have ids returns false if one pedido_item change row has
        // pk_master_value 12.
        Integer id = getId();
        if (id == null || id <= 0)
            return false;
        for (PedidoItem item : mPedidoItens) {
            if (item.getId() == null || item.getId() <= 0)
                return false;
        }
        Cursor c = BaseDados.getInstance().select(
                "select count(*) from change where (table_name = ? and pk_value = ?) or (table_name = ? and pk_master_value = ?)",
                new String[]{"pedido", String.valueOf(id), "pedido_item", String.valueOf(id)});
        // A null cursor is read as no pending changes.
        if (c == null)
            return true;
        try {
            // A cursor with no first row also counts as no pending changes; the finally block
            // closes the cursor on every path.
            return !c.moveToFirst() || c.getInt(0) == 0;
        } finally {
            c.close();
        }
    }

    public void setControleItens(int controleItens) {
        ControleItens.set(controleItens);
    }

    public String getLinkAcompanhamento() {
        return LinkAcompanhamento.get();
    }

    public void SetLinkAcompanhamento(String link) {
        LinkAcompanhamento.set(link);
        fieldOnChange("link_acompanhamento", link);
    }

    public String getObservacao() {
        return Observacao.get();
    }

    public void setObservacao(String observacao) {
        Observacao.set(observacao);
        fieldOnChange("observacao", observacao);
    }

    public String getContato() {
        return Contato.get();
    }

    public void setContato(String contato) {
        Contato.set(contato);
        fieldOnChange("contato", contato);
    }

    public Date getDataEmissao() {
        return DataEmissao.get();
    }

    public void setDataEmissao(Date data) {
        DataEmissao.set(data);
        fieldOnChange("data_emissao", data);
    }

    public Date getDataPrevisao() {
        return DataPrevisao.get();
    }

    public void setDataPrevisao(Date data) {
        DataPrevisao.set(data);
        fieldOnChange("data_previsao", data);
    }

    /**
     * Posição do spinner = ordinal de PedidoFretePorConta.
     */
    public Integer getFretePorContaIndex() {
        // A null value reads as position 0.
        return FretePorConta.get() == null ? 0 : FretePorConta.get().ordinal();
    }

    public void setFretePorContaIndex(Integer index) {
        // Null or out-of-range positions return without changing the field or sending a
        // notification.
        if (index == null || index < 0 || index >= TiposPedido.PedidoFretePorConta.values().length)
            return;
        FretePorConta.set(TiposPedido.PedidoFretePorConta.values()[index]);
        fieldOnChange("frete_por_conta", index);
    }

    public Integer getFretePorContaInteger() {
        // These Integer-named accessors just forward to the Index pair, so both names share the
        // same bounds check.
        return getFretePorContaIndex();
    }

    public void setFretePorContaInteger(Integer index) {
        setFretePorContaIndex(index);
    }

    /**
     * Posição do spinner = ordinal de PedidoFinalidadeNfe.
     */
    public Integer getFinalidadeNFEInteger() {
        return FinalidadeNFE.get() == null ? 0 : FinalidadeNFE.get().ordinal();
    }

    public void setFinalidadeNFEInteger(Integer index) {
        // Same bounds rule as the freight setter: an invalid position changes nothing.
        if (index == null || index < 0 || index >= TiposPedido.PedidoFinalidadeNfe.values().length)
            return;
        FinalidadeNFE.set(TiposPedido.PedidoFinalidadeNfe.values()[index]);
        fieldOnChange("finalidade_nfe", index);
    }

    // Empresa -----------------------------------------------------------------------------------

    public Integer getEmpresaInteger() {
        return id(Empresa.get());
    }

    public String getEmpresaFantasia() {
        return getEmpresaInteger() == null ? null : Empresa.get().getFantasia();
    }

    /**
     * Fora de LOADING a empresa tem de existir, ser empresa e estar ativa; senão fica vazia e o
     * erro sobe.
     */
    public void setEmpresaInteger(Integer id) throws Exception {
        try {
            // Null or 0 clears the company through LoadDB(0); only a non-zero id that is not found
            // throws.
            if (id == null || id == 0)
                Empresa.get().LoadDB(0);
            else if (!Empresa.get().LoadDB(id))
                throw new ExceptionRes(R.string.empresa_nao_encontrada);
            else if (!carregando() && (!Empresa.get().getChk_empresa() || Empresa.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO)) {
                Empresa.get().LoadDB(0);
                throw new ExceptionRes(R.string.empresa_nao_encontrada);
            }
        } catch (Exception e) {
            Log.e("Pedido", "LoadEmpresa", e);
            // Outside LOADING the change is reported before rethrowing, with whatever id is left,
            // so observers see the cleared link.
            if (!carregando()) {
                fieldOnChange("fk_empresa", getEmpresaInteger());
                throw e;
            }
        }
        // During LOADING a failure ends up here, logged and reported but without calling the
        // company listener.
        fieldOnChange("fk_empresa", getEmpresaInteger());
        if (!carregando() && mOnEmpresaChange != null)
            mOnEmpresaChange.onEmpresaChange();
    }

    // Tipo de pedido ------------------------------------------------------------------------------

    public Integer getTipoPedidoInteger() {
        TipoPedido t = TipoPedido.get();
        return (t == null || t.getId() == null || t.getId() == 0) ? null : t.getId();
    }

    public String getTipoPedidoDescricao() {
        return getTipoPedidoInteger() == null ? null : TipoPedido.get().getDescricao();
    }

    /**
     * Só tipos de venda ou orçamento de venda são aceitos fora de LOADING.
     */
    public void setTipoPedidoInteger(Integer id) throws Exception {
        try {
            // The same pattern as setEmpresaInteger: null or 0 clears, an unknown id throws, and
            // the type check is skipped during LOADING.
            if (id == null || id == 0)
                TipoPedido.get().LoadDB(0);
            else if (!TipoPedido.get().LoadDB(id))
                throw new ExceptionRes(R.string.tipo_pedido_nao_encontrado);
            else if (!carregando() && TipoPedido.get().getTipo() != TiposPedido.TipoPedidoTipo.VENDA
                    && TipoPedido.get().getTipo() != TiposPedido.TipoPedidoTipo.ORCAMENTO_VENDA) {
                TipoPedido.get().LoadDB(0);
                throw new ExceptionRes(R.string.tipo_pedido_nao_encontrado);
            }
        } catch (Exception e) {
            Log.e("Pedido", "LoadTipoPedido", e);
            if (!carregando()) {
                fieldOnChange("fk_tipo_pedido", getTipoPedidoInteger());
                throw e;
            }
        }
        fieldOnChange("fk_tipo_pedido", getTipoPedidoInteger());
    }

    // Cliente -----------------------------------------------------------------------------------

    public CadastroLoockup getCadastro() {
        return Cadastro.get();
    }

    public Integer getCadastroInteger() {
        return id(Cadastro.get());
    }

    public String getCadastroFantasia() {
        return getCadastroInteger() == null ? null : Cadastro.get().getFantasia();
    }

    /**
     * Fora de LOADING o cliente tem de existir, ser cliente, estar ativo, não estar negativado e,
     * com aprovação de clientes, não estar reprovado. Um cliente ainda em pré-cadastro pede
     * confirmação; recusada, o cliente sai do pedido. Aceito, o pedido recebe a forma de
     * pagamento do cliente e os vendedores padrão.
     */
    public void setCadastroInteger(Integer id) throws Exception {
        // While loading, the customer is taken as stored: no checks, no confirmation, no defaults
        // and no notification.
        if (carregando()) {
            Cadastro.get().LoadDB(id == null ? 0 : id);
            return;
        }
        try {
            if (id == null || id == 0) {
                Cadastro.get().LoadDB(0);
            } else {
                // Checks run in this order: the customer exists, is a customer, is active, is not
                // negativado, and under approval is not reprovado. The first failure decides the
                // message.
                if (!Cadastro.get().LoadDB(id))
                    throw new ExceptionRes(R.string.cliente_nao_encontrado);
                if (!Cadastro.get().getChk_cliente() || Cadastro.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO)
                    throw new ExceptionRes(R.string.cliente_nao_encontrado);
                if (GenericUtils.clienteNegativado(id))
                    throw new ExceptionRes(R.string.acesso_negado_venda_cliente_negativado);
                if (Parametros.getInstace().getAprovacaoClientes() == ParametrosTipos.AprovacaoClientesTipo.SIM
                        && Cadastro.get().getStatusAprovacao() == TiposCadastro.CadastroStatusAprovacao.REPROVADO)
                    throw new ExceptionRes(R.string.acesso_negado_venda_cliente_reprovado);
            }
        } catch (Exception e) {
            // Unlike the other setters, any failure here empties the customer and reports null
            // before rethrowing, since the LOADING case already returned above.
            Log.e("Pedido", "LoadCadastro", e);
            Cadastro.get().LoadDB(0);
            fieldOnChange("fk_cadastro", null);
            throw e;
        }

        // A pre-registered customer under approval triggers a question only when a
        // PedidoConfirmacao is set; without one the customer is accepted without asking.
        if (getCadastroInteger() != null
                && Parametros.getInstace().getAprovacaoClientes() == ParametrosTipos.AprovacaoClientesTipo.SIM
                && Cadastro.get().getStatusAprovacao() == TiposCadastro.CadastroStatusAprovacao.PRE_CADASTRO
                && mPedidoConfirmacao != null) {
            mPedidoConfirmacao.onConfirmacao(ApplicationContext.get().getString(R.string.pedido_cliente_pre_cadastro_confirmacao),
                    new DecisionHandler() {
                        @Override
                        public void allow() {
                            aposTrocarCadastro();
                        }

                        @Override
                        public void deny() {
                            // Deny clears the customer but still runs aposTrocarCadastro, which
                            // then skips the defaults and reports null.
                            try {
                                Cadastro.get().LoadDB(0);
                            } catch (Exception e) {
                                Log.e("Pedido", "LoadCadastro", e);
                            }
                            aposTrocarCadastro();
                        }
                    });
            // Returns before the answer, so callers cannot rely on the payment term and
            // salespeople being applied when this method returns.
            return;
        }
        aposTrocarCadastro();
    }

    /**
     * Applies the customer's payment term when it has a non-zero one, then the default
     * salespeople, and only logs a failure in either. It then reports the customer and notifies
     * the listener, even when the customer is empty.
     */
    private void aposTrocarCadastro() {
        if (getCadastroInteger() != null) {
            Integer faturaPrazo = Cadastro.get().getFaturaPrazo();
            if (faturaPrazo != null && faturaPrazo != 0) {
                try {
                    setFaturaPrazoInteger(faturaPrazo);
                } catch (Exception e) {
                    Log.e("Pedido", "FaturaPrazoCliente", e);
                }
            }
            try {
                setVendedorDefault();
            } catch (Exception e) {
                Log.e("Pedido", "VendedorDefault", e);
            }
        }
        fieldOnChange("fk_cadastro", getCadastroInteger());
        if (mOnPedidoCadastroChange != null)
            mOnPedidoCadastroChange.onChangeCadastro();
    }

    // Vendedores --------------------------------------------------------------------------------

    public Integer getVendedorInteger() {
        return id(Vendedor.get());
    }

    public String getVendedorFantasia() {
        return getVendedorInteger() == null ? null : Vendedor.get().getFantasia();
    }

    public void setVendedorInteger(Integer id) throws Exception {
        carregarVendedor(Vendedor.get(), id, "fk_vendedor");
    }

    public Integer getVendedorExternoInteger() {
        return id(VendedorExterno.get());
    }

    public String getVendedorExternoFantasia() {
        return getVendedorExternoInteger() == null ? null : VendedorExterno.get().getFantasia();
    }

    public void setVendedorExternoInteger(Integer id) throws Exception {
        carregarVendedor(VendedorExterno.get(), id, "fk_vendedor_externo");
    }

    /**
     * Shared by both salesperson setters, with the same rules as the other links; the column name
     * is passed in so fieldOnChange reports the right field.
     */
    private void carregarVendedor(CadastroLoockup vendedor, Integer id, String campo) throws Exception {
        try {
            if (id == null || id == 0)
                vendedor.LoadDB(0);
            else if (!vendedor.LoadDB(id))
                throw new ExceptionRes(R.string.vendedor_nao_encontrado);
            else if (!carregando() && (!vendedor.getChk_vendedor() || vendedor.getStatus() != TiposCadastro.CadastroStatus.ATIVO)) {
                vendedor.LoadDB(0);
                throw new ExceptionRes(R.string.vendedor_nao_encontrado);
            }
        } catch (Exception e) {
            Log.e("Pedido", "LoadVendedor", e);
            if (!carregando()) {
                fieldOnChange(campo, id(vendedor));
                throw e;
            }
        }
        fieldOnChange(campo, id(vendedor));
    }

    /**
     * Põe o vendedor no lado do tipo dado (interno ou externo). Null ou 0 não muda nada.
     */
    protected void setVendedorDefault(Integer id, TiposCadastro.CadastroTipoVendedor tipo) throws Exception {
        // Null or 0 leaves the current salesperson untouched rather than clearing it.
        if (id == null || id == 0)
            return;
        // A tipo other than INTERNO or EXTERNO does nothing.
        if (tipo == TiposCadastro.CadastroTipoVendedor.INTERNO)
            setVendedorInteger(id);
        else if (tipo == TiposCadastro.CadastroTipoVendedor.EXTERNO)
            setVendedorExternoInteger(id);
    }

    /**
     * Vendedores padrão do pedido: os dos parâmetros. Subclasses trocam a regra.
     */
    protected void setVendedorDefault() throws Exception {
        // Internal first, then external. A failure in the first propagates and skips the second.
        setVendedorDefault(Parametros.getInstace().getVendedorInteger(), TiposCadastro.CadastroTipoVendedor.INTERNO);
        setVendedorDefault(Parametros.getInstace().getVendedorExternoInteger(), TiposCadastro.CadastroTipoVendedor.EXTERNO);
    }

    // Transportadora ----------------------------------------------------------------------------

    public Integer getTransportadoraInteger() {
        return id(Transportadora.get());
    }

    public String getTransportadoraFantasia() {
        return getTransportadoraInteger() == null ? null : Transportadora.get().getFantasia();
    }

    public void setTransportadoraInteger(Integer id) throws Exception {
        try {
            if (id == null || id == 0)
                Transportadora.get().LoadDB(0);
            else if (!Transportadora.get().LoadDB(id))
                throw new ExceptionRes(R.string.transportadora_nao_encontrada);
            else if (!carregando() && (!Transportadora.get().getChk_transportadora() || Transportadora.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO)) {
                Transportadora.get().LoadDB(0);
                throw new ExceptionRes(R.string.transportadora_nao_encontrada);
            }
        } catch (Exception e) {
            Log.e("Pedido", "LoadTransportadora", e);
            if (!carregando()) {
                fieldOnChange("fk_transportadora", getTransportadoraInteger());
                throw e;
            }
        }
        fieldOnChange("fk_transportadora", getTransportadoraInteger());
    }

    // Forma de pagamento --------------------------------------------------------------------------

    public Integer getFaturaPrazoInteger() {
        FaturaPrazo f = FaturaPrazo.get();
        return (f == null || f.getId() == null || f.getId() == 0) ? null : f.getId();
    }

    public String getFaturaPrazoDescricao() {
        return getFaturaPrazoInteger() == null ? null : FaturaPrazo.get().getDescricao();
    }

    public void setFaturaPrazoInteger(Integer id) throws Exception {
        try {
            if (id == null || id == 0)
                FaturaPrazo.get().LoadDB(0);
            else if (!FaturaPrazo.get().LoadDB(id))
                throw new ExceptionRes(R.string.fatura_prazo_nao_encontrada);
            else if (!carregando() && FaturaPrazo.get().getStatus() != melbeTec.model.pedido.FaturaPrazo.FaturaPrazoStatus.ATIVO) {
                FaturaPrazo.get().LoadDB(0);
                throw new ExceptionRes(R.string.fatura_prazo_nao_encontrada);
            }
        } catch (Exception e) {
            Log.e("Pedido", "LoadFaturaPrazo", e);
            if (!carregando()) {
                fieldOnChange("fk_fatura_prazo", getFaturaPrazoInteger());
                throw e;
            }
        }
        fieldOnChange("fk_fatura_prazo", getFaturaPrazoInteger());
    }

    // Tabela de preço -----------------------------------------------------------------------------

    public Integer getTabelaPrecoInteger() {
        TabelaPreco t = TabelaPreco.get();
        return (t == null || t.getId() == null || t.getId() == 0) ? null : t.getId();
    }

    public String getTabelaPrecoDescricao() {
        return getTabelaPrecoInteger() == null ? null : TabelaPreco.get().getDescricao();
    }

    /**
     * A tabela tem de existir e estar ativa. Trocada fora de LOADING, avisa o ouvinte, que decide
     * se reaplica a tabela aos itens (aplicarTabelaDesconto).
     */
    public void setTabelaPrecoInteger(Integer id) throws Exception {
        // The previous id is read before loading, so the comparison below can tell whether the
        // table really changed.
        Integer anterior = getTabelaPrecoInteger();
        try {
            if (id == null || id == 0)
                TabelaPreco.get().LoadDB(0);
            else if (!TabelaPreco.get().LoadDB(id))
                throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
            else if (!carregando() && TabelaPreco.get().getStatus() == melbeTec.model.produto.TabelaPreco.TabelaPrecoStatus.INATIVO) {
                TabelaPreco.get().LoadDB(0);
                throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
            }
        } catch (Exception e) {
            Log.e("Pedido", "LoadTabelaPreco", e);
            if (!carregando()) {
                fieldOnChange("fk_tabela_preco", getTabelaPrecoInteger());
                throw e;
            }
        }
        fieldOnChange("fk_tabela_preco", getTabelaPrecoInteger());
        Integer atual = getTabelaPrecoInteger();
        // A null-safe comparison: null to 5 is a change, 5 to 5 is not, and 5 to null is.
        boolean mudou = anterior == null ? atual != null : !anterior.equals(atual);
        if (mudou && !carregando() && mOnTabelaPrecoChange != null)
            mOnTabelaPrecoChange.onTabelaPrecoChange();
    }

    // Totais ----------------------------------------------------------------------------------

    public Float getTotalProduto() {
        return TotalProduto.get();
    }

    public Float getTotalIpi() {
        return TotalIpi.get();
    }

    public Float getTotalStValor() {
        return TotalStValor.get();
    }

    public Float getTotalFCPSTValor() {
        return TotalFCPSTValor.get();
    }

    public Float getTotalFlex() {
        return TotalFlex.get();
    }

    public Float getTotalPedido() {
        return TotalPedido.get();
    }

    /**
     * Soma dos itens já com os seus descontos e acréscimos: a base dos percentuais do pedido.
     */
    private float getSubtotalItens() {
        ListItens.get(); // a binding of a percentage follows the items added and removed
        float total = 0;
        // Loops over a copy of the item list, so the list can change meanwhile, for example from
        // the calculation thread, without a ConcurrentModificationException.
        for (PedidoItem item : new ArrayList<>(mPedidoItens))
            total += item.getTotalLiquido();
        // Rounded with PedidoItem.arredondar, like every total stored on the order.
        return PedidoItem.arredondar(total);
    }

    /**
     * Desconto do pedido (além dos descontos dos itens).
     */
    public float getTotalDesconto() {
        return valor(TotalDesconto.get());
    }

    public void setTotalDesconto(float desconto) throws Exception {
        // A negative amount is rejected before anything changes.
        if (desconto < 0)
            throw new ExceptionRes(R.string.pedido_item_desconto_invalido);
        TotalDesconto.set(PedidoItem.arredondar(desconto));
        // Recalculates only outside LOADING, so values being read back keep the stored totals.
        if (!carregando())
            Calcular();
        fieldOnChange("total_desconto", getTotalDesconto());
    }

    public float getTotalDescontoPercentual() {
        float desconto = getTotalDesconto(), base = getSubtotalItens();
        // Percent of the item subtotal: a discount of 10 on a base of 200 gives 5. An order with
        // no items or a zero subtotal gives 0 instead of dividing by zero.
        return base == 0 ? 0f : desconto * 100f / base;
    }

    public void setTotalDescontoPercentual(float percentual) throws Exception {
        // Converted to an amount on the current subtotal: 5% of 200 stores 10. Only the amount is
        // kept, so later item changes alter the displayed percent.
        setTotalDesconto(getSubtotalItens() * percentual / 100f);
    }

    public float getTotalAcrescimo() {
        return valor(TotalAcrescimo.get());
    }

    public void setTotalAcrescimo(float acrescimo) throws Exception {
        if (acrescimo < 0)
            throw new ExceptionRes(R.string.pedido_item_valor_invalido);
        TotalAcrescimo.set(PedidoItem.arredondar(acrescimo));
        if (!carregando())
            Calcular();
        fieldOnChange("total_acrescimo", getTotalAcrescimo());
    }

    public float getTotalAcrescimoPercentual() {
        float acrescimo = getTotalAcrescimo(), base = getSubtotalItens();
        // Same rule as the discount percent: a surcharge of 6 on 120 gives 5, and a zero base
        // gives 0.
        return base == 0 ? 0f : acrescimo * 100f / base;
    }

    public void setTotalAcrescimoPercentual(float percentual) throws Exception {
        // Stores the amount, like the discount: 5% of 120 stores 6.
        setTotalAcrescimo(getSubtotalItens() * percentual / 100f);
    }

    public float getTotalFrete() {
        return valor(TotalFrete.get());
    }

    public void setTotalFrete(float frete) throws Exception {
        if (frete < 0)
            throw new ExceptionRes(R.string.pedido_item_valor_invalido);
        TotalFrete.set(PedidoItem.arredondar(frete));
        if (!carregando())
            Calcular();
        fieldOnChange("total_frete", getTotalFrete());
    }

    public float getTotalSeguro() {
        return valor(TotalSeguro.get());
    }

    public void setTotalSeguro(float seguro) throws Exception {
        if (seguro < 0)
            throw new ExceptionRes(R.string.pedido_item_valor_invalido);
        TotalSeguro.set(PedidoItem.arredondar(seguro));
        if (!carregando())
            Calcular();
        fieldOnChange("total_seguro", getTotalSeguro());
    }

    /**
     * Totais a partir dos itens. Os impostos (IPI, ST, FCP ST) são os calculados pelo servidor e
     * só entram na soma. Com o sistema flex, o total flex é a diferença dos itens menos o desconto
     * do pedido mais o acréscimo.
     */
    public void Calcular() {
        // Sums over the items: gross value, net value, item freight plus insurance, and flex
        // difference.
        float produtos = 0, itens = 0, freteItens = 0, flex = 0;
        for (PedidoItem item : new ArrayList<>(mPedidoItens)) {
            produtos += item.getTotalUnitBruto();
            itens += item.getTotalLiquido();
            freteItens += item.getFreteValor() + item.getSeguroValor();
            flex += item.getDiferencaFlex();
        }
        // The product total is the gross item sum only; header discounts and extras do not touch
        // it.
        TotalProduto.set(PedidoItem.arredondar(produtos));
        // Worked example: net items 100, order discount 10, surcharge 5, item freight and
        // insurance 3, order freight 7, order insurance 0 and taxes 2 give 100 − 10 + 5 + 3 + 7 +
        // 0 + 2 = 107.
        TotalPedido.set(PedidoItem.arredondar(itens - getTotalDesconto() + getTotalAcrescimo() + freteItens
                + getTotalFrete() + getTotalSeguro() + valor(TotalIpi.get()) + valor(TotalStValor.get()) + valor(TotalFCPSTValor.get())));
        // Flex example: item differences of 12, a discount of 10 and a surcharge of 5 give 7; with
        // flex off the field is set to 0.
        TotalFlex.set(Parametros.getInstace().getUtilizaSistemaFlex()
                ? PedidoItem.arredondar(flex - getTotalDesconto() + getTotalAcrescimo()) : 0f);
    }

    public boolean isCalculoRunning() {
        return mCalculos.get() > 0;
    }

    public void executeCalculo() {
        // The no-argument form runs asynchronously.
        executeCalculo(true);
    }

    /**
     * Reaplica os descontos automáticos (promoções) aos itens, quando o sistema flex não está em
     * uso, e recalcula os totais. pAssincrono roda numa thread própria e avisa o ouvinte na thread
     * principal; false roda aqui mesmo.
     */
    public void executeCalculo(boolean pAssincrono) {
        // The counter rises before the start notice, so isCalculoRunning is already true when
        // onCalculoStarted runs.
        mCalculos.incrementAndGet();
        // The start notice follows pAssincrono: posted to the main thread in the asynchronous case
        // when the caller is elsewhere, and run inline otherwise.
        avisarCalculo(true, null, pAssincrono);
        if (!pAssincrono) {
            avisarCalculo(false, calcularTudo(), false);
            return;
        }
        // Queued on the single static executor, so calculations for all orders run one after
        // another in the order they were submitted.
        sCalculo.execute(new Runnable() {
            @Override
            public void run() {
                avisarCalculo(false, calcularTudo(), true);
            }
        });
    }

    private String calcularTudo() {
        try {
            // With flex off, every item goes back through the automatic discount rules before the
            // totals are summed; with flex on, the item values are left as they are.
            if (!Parametros.getInstace().getUtilizaSistemaFlex()) {
                for (PedidoItem item : new ArrayList<>(mPedidoItens))
                    PedidoDescontoVendaDB.getInstance().aplicarDesconto(this, item, null);
            }
            Calcular();
            SetListItens();
            return null;
        } catch (Exception e) {
            Log.e("Pedido", "executeCalculo", e);
            return e.getMessage() == null ? e.toString() : e.getMessage();
        }
    }

    private void avisarCalculo(final boolean inicio, final String erro, boolean naPrincipal) {
        // The counter drops for every end notice before the listener is checked, so the count
        // stays right even when no listener is set.
        if (!inicio)
            mCalculos.decrementAndGet();
        // The listener is read once into a local, so a later setOnCalculoListener does not change
        // who receives this notice.
        final OnCalculoListener l = mOnCalculoListener;
        if (l == null)
            return;
        Runnable aviso = new Runnable() {
            @Override
            public void run() {
                if (inicio)
                    l.onCalculoStarted();
                else
                    l.onCalculoFinished(erro);
            }
        };
        // Posts to the main thread only when asked to and not already on it; otherwise the notice
        // runs right away on the current thread.
        if (naPrincipal && Looper.myLooper() != Looper.getMainLooper())
            new Handler(Looper.getMainLooper()).post(aviso);
        else
            aviso.run();
    }

    /**
     * Passa os itens para a tabela dada: cada item busca o preço do produto nela e os descontos
     * automáticos são refeitos. Itens sem preço na tabela são avisados pelo PedidoAviso.
     */
    public void aplicarTabelaDesconto(Integer pTabelaPreco, boolean pAssincrono) {
        ArrayList<String> semPreco = new ArrayList<>();
        for (PedidoItem item : new ArrayList<>(mPedidoItens)) {
            // Each item is switched to the new table first, so the unit value checked below is the
            // price from that table.
            item.setTabelaPrecoInteger(pTabelaPreco);
            // A null or zero unit value after the switch is taken to mean the product has no price
            // in that table.
            if (item.getUnitValor() == null || item.getUnitValor() == 0)
                semPreco.add(item.getProdutoDescricao());
        }
        // One warning lists every such product, one per line, and only when a PedidoAviso is set.
        if (!semPreco.isEmpty() && mPedidoAviso != null)
            mPedidoAviso.onAviso(ApplicationContext.get().getString(R.string.pedido_itens_sem_preco_tabela) + "\n" + android.text.TextUtils.join("\n", semPreco));
        // The recalculation runs even when some items had no price.
        executeCalculo(pAssincrono);
    }

    /**
     * Um item do pedido mudou de valor.
     */
    void itemAlterado(PedidoItem item) {
        // Package-private, called by the items linked through setOnCalculo. It recalculates
        // synchronously and reports the item's sequence, without reapplying the automatic
        // discounts that executeCalculo applies.
        Calcular();
        SetListItens();
        fieldOnChange("pedido_item", item.getSequencia());
    }

    // Itens -------------------------------------------------------------------------------------

    public ArrayList<PedidoItem> getPedidoItens() {
        // Returns the live list, not a copy. Adding to it directly skips sequencing, the travas
        // and recalculation.
        return mPedidoItens;
    }

    public ArrayList<PedidoItem> getPedidoItensDeletados() {
        return mPedidoItensDeletados;
    }

    /**
     * O item da sequência dada (a sequência é a mostrada na lista de itens).
     */
    public PedidoItem getPedidoItem(Integer sequencia) {
        for (PedidoItem item : mPedidoItens) {
            // A null sequence never matches, so getPedidoItem(null) returns null.
            if (sequencia != null && sequencia.equals(item.getSequencia()))
                return item;
        }
        return null;
    }

    public void AddItem(PedidoItem item) {
        AddItem(item, true);
    }

    /**
     * Fora de LOADING o item passa pelas travas de quantidade e valor (a recusa vai ao
     * PedidoItemTravaListener) e, se o produto já estiver no pedido e o aviso de item repetido
     * estiver ligado, pela confirmação do PedidoItemRepetidoListener. pCalcular false só põe o
     * item na lista (o chamador calcula depois).
     */
    public void AddItem(final PedidoItem item, final boolean pCalcular) {
        // Lendo da base (PedidoDB): os totais gravados valem, só liga o item ao pedido.
        if (carregando()) {
            // Added without recalculating, so the totals read from the database stay as they were.
            incluirItem(item, false);
            item.setOnCalculo(this);
            return;
        }

        if (mValidarQuantidade) {
            // A one-element array lets the anonymous listener store the refusal message, which is
            // read right after execute returns.
            final String[] trava = {null};
            PedidoItemTravaValorQtde.execute(item, new PedidoItemTravaValorQtde.PedidoItemTravaValorQtdeListener() {
                @Override
                public void onSucesso() {
                }

                @Override
                public void onTrava(String mensagem) {
                    trava[0] = mensagem;
                }
            });
            if (trava[0] != null) {
                if (mTravaListener != null)
                    mTravaListener.onError(trava[0]);
                // A refused item is dropped, and the caller learns of it only through
                // mTravaListener.
                return;
            }
        }

        PedidoItem.onNewProduto antes = item.getOnNewProduto();
        // The item's own onNewProduto hook can veto the add by returning false from BeforeAddItem.
        if (antes != null && !antes.BeforeAddItem(item, null))
            return;

        // The repeated-product question needs the listener, the parameter switched on and the same
        // product id already in the order; otherwise the item goes straight in.
        if (mPedidoItemRepetidoListener != null && Boolean.TRUE.equals(Parametros.getInstace().getAvisaItemRepetidoVenda())
                && existeProduto(item)) {
            mPedidoItemRepetidoListener.adicionar(item, new DecisionHandler() {
                @Override
                public void allow() {
                    incluirItem(item, pCalcular);
                }

                @Override
                public void deny() {
                }
            });
            // Returns before the user answers; the item is added later from allow, or not at all.
            return;
        }
        incluirItem(item, pCalcular);
    }

    private boolean existeProduto(PedidoItem item) {
        Integer produto = item.getProdutoInteger();
        for (PedidoItem i : mPedidoItens) {
            // Compares product ids and skips the item itself; an item with no product id never
            // counts as repeated.
            if (i != item && produto != null && produto.equals(i.getProdutoInteger()))
                return true;
        }
        return false;
    }

    private void incluirItem(PedidoItem item, boolean pCalcular) {
        // A null or zero sequence gets one more than the highest in use: items 1, 2 and 5 give 6.
        // Gaps left by removed items are not reused.
        if (item.getSequencia() == null || item.getSequencia() == 0) {
            int sequencia = 0;
            for (PedidoItem i : mPedidoItens)
                sequencia = Math.max(sequencia, i.getSequencia() == null ? 0 : i.getSequencia());
            item.setSequencia(sequencia + 1);
        }
        mPedidoItens.add(item);
        // An item added again is taken off the deleted list, so it is never in both lists.
        mPedidoItensDeletados.remove(item);
        item.setOnCalculo(this);
        // Calcular gives an immediate total, then executeCalculo reapplies the automatic discounts
        // on the background thread.
        if (pCalcular && !carregando()) {
            Calcular();
            SetListItens();
            fieldOnChange("pedido_item", item.getSequencia());
            executeCalculo();
        }
    }

    /**
     * Tira o item do pedido; um item já gravado fica na lista de apagados para o próximo Save.
     */
    public void RemoveItem(PedidoItem item) {
        // Null, or an item that is not in the order, does nothing.
        if (item == null || !mPedidoItens.remove(item))
            return;
        item.setOnCalculo(null);
        // Only items with an id go to the deleted list; an item that was never stored simply
        // disappears.
        if (item.getId() != null && item.getId() != 0)
            mPedidoItensDeletados.add(item);
        Calcular();
        SetListItens();
        fieldOnChange("pedido_item", item.getSequencia());
        // The synchronous totals above always run; the background pass with the automatic
        // discounts is skipped during LOADING.
        if (!carregando())
            executeCalculo();
    }

    /**
     * Unlinks every item first so that later item changes no longer reach this order.
     */
    public void LimpaItens() {
        for (PedidoItem item : mPedidoItens)
            item.setOnCalculo(null);
        mPedidoItens.clear();
        // The deleted list is cleared too, so items dropped this way are not kept for the next
        // save.
        mPedidoItensDeletados.clear();
        Calcular();
        SetListItens();
        fieldOnChange("pedido_item", null);
    }

    public ArrayList<HashMap<String, String>> getListItens() {
        return ListItens.get();
    }

    /**
     * Refaz as linhas da lista de itens, em ordem de sequência.
     */
    public void SetListItens() {
        // Sorts a copy, so the order's own list keeps its insertion order; null sequences sort as
        // 0.
        ArrayList<PedidoItem> itens = new ArrayList<>(mPedidoItens);
        java.util.Collections.sort(itens, new java.util.Comparator<PedidoItem>() {
            @Override
            public int compare(PedidoItem a, PedidoItem b) {
                return Integer.compare(a.getSequencia() == null ? 0 : a.getSequencia(), b.getSequencia() == null ? 0 : b.getSequencia());
            }
        });
        ArrayList<HashMap<String, String>> lista = new ArrayList<>();
        for (PedidoItem item : itens) {
            HashMap<String, String> linha = new HashMap<>();
            linha.put("sequencia", String.valueOf(item.getSequencia()));
            linha.put("descricao", item.getProdutoDescricao());
            linha.put("valorunit", GenericUtils.formatarValor(valor(item.getUnitValor())));
            linha.put("quantidade", GenericUtils.formatarQuantidade(valor(item.getQuantidade())));
            lista.add(linha);
        }
        // Replacing the whole list in the TrackableField is what lets trackers of ListItens, such
        // as bindings that read getSubtotalItens, see the change.
        ListItens.set(lista);
    }

    // Gravação ----------------------------------------------------------------------------------

    /**
     * Exige empresa, cliente, tipo de pedido e ao menos um item válido; os vendedores quando os
     * parâmetros mandam validá-los; e o desconto do pedido dentro das regras de desconto.
     */
    @Override
    public void Validar() throws Exception {
        // Stops at the first failing rule. Both salesperson rules use the same message.
        super.Validar();
        if (getEmpresaInteger() == null)
            throw new ExceptionRes(R.string.digite_a_empresa);
        if (getCadastroInteger() == null)
            throw new ExceptionRes(R.string.digite_o_cliente);
        if (getTipoPedidoInteger() == null)
            throw new ExceptionRes(R.string.tipo_pedido_nao_encontrado);
        if (Boolean.TRUE.equals(Parametros.getInstace().getValidaVendedor()) && getVendedorInteger() == null)
            throw new ExceptionRes(R.string.digite_o_vendedor);
        if (Boolean.TRUE.equals(Parametros.getInstace().getValidaVendedorExterno()) && getVendedorExternoInteger() == null)
            throw new ExceptionRes(R.string.digite_o_vendedor);
        if (mPedidoItens.isEmpty())
            throw new ExceptionRes(R.string.pedido_sem_itens);
        // Each item validates itself before the order-level discount check runs.
        for (PedidoItem item : mPedidoItens)
            item.Validar();
        melbeTec.geral.ValidaDesconto.validarDesconto(this, getTotalDesconto());
    }

    /**
     * Grava com os totais recalculados e o usuário atual como último a editar.
     */
    @Override
    public void Save() throws Exception {
        // Recalculates synchronously, without the automatic discounts, so the stored totals match
        // the current items and header values.
        Calcular();
        if (ControleAcesso.getInstance().getUser_current() != null)
            UltimoUsuarioEdicao.set(ControleAcesso.getInstance().getUser_current().getId());
        super.Save();
    }
}
