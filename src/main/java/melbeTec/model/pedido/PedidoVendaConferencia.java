/*
 * Maps a row of pedido_conferencia, a count check of a sales order, holding the order and user as
 * loaded objects rather than bare ids. Callers fill an in-memory list of
 * PedidoConferenciaVendaItem with AddItem and clear it with CleanItem. Validar then runs the base
 * validation and rejects the check if any item's counted quantity differs from its expected
 * quantity. The order-derived getters return null while no order is loaded (id 0), which keeps the
 * rest of the class from dereferencing an empty order. A confirmation callback can be attached for
 * callers that handle a failed count.
 */
package melbeTec.model.pedido;

import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

import melbeTec.model.geral.Usuario;

import java.util.ArrayList;
import java.util.Date;

@ORMTable(TableName = "pedido_conferencia")
public class PedidoVendaConferencia extends BaseCadastro {

    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Id = new TrackableField<Integer>(0);

    @ORMField(FieldName = "fk_pedido", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    protected TrackableField<Pedido> Pedido = new TrackableField<Pedido>(new Pedido());

    /**
     * Both start and end default to the construction time, so an unsaved check has equal start and
     * end until set.
     */
    @ORMField(FieldName = "data_hora_inicio", Tipo = ORMField.BaseDadosFieldTipo.DATETIME)
    private TrackableField<Date> DataHoraInicio = new TrackableField<Date>(new Date());

    @ORMField(FieldName = "fk_usuario", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    protected TrackableField<Usuario> Usuario = new TrackableField<Usuario>(new Usuario());

    @ORMField(FieldName = "data_hora_fim", Tipo = ORMField.BaseDadosFieldTipo.DATETIME)
    private TrackableField<Date> DataHoraFim = new TrackableField<Date>(new Date());

    /**
     * New checks start as INICIADO; the column stores the ordinal, see getStatusInteger.
     */
    @ORMField(FieldName = "status", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    protected TrackableField<TiposComum.PedidoConferenciaVendaStatus> Status = new TrackableField<TiposComum.PedidoConferenciaVendaStatus>(TiposComum.PedidoConferenciaVendaStatus.INICIADO);

    @ORMField(FieldName = "especie", Tamanho = 15, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    protected TrackableField<String> Especie = new TrackableField<String>("");

    @ORMField(FieldName = "quantidade_volume", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    protected TrackableField<Integer> QuantidadeVolume = new TrackableField<Integer>(0);

    /**
     * Has no ORMField annotation; it lives only in memory, and getPedidoConferenciaItens returns
     * this same list, so changes through it affect validation.
     */
    protected ArrayList<PedidoConferenciaVendaItem> PedidoConferenciaItens = new ArrayList<>();

    /**
     * This class only stores and returns the callback; the interface is declared at the end of the
     * class.
     */
    private OnConfirmacaoContagemInvalida mConfirmacaoContagemInvalida;

    public ArrayList<PedidoConferenciaVendaItem> getPedidoConferenciaItens() {
        return PedidoConferenciaItens;
    }

    public OnConfirmacaoContagemInvalida getConfirmacaoContagemInvalida(){
        return mConfirmacaoContagemInvalida;
    }

    public void setConfirmacaoContagemInvalida(OnConfirmacaoContagemInvalida confirmacao){
        mConfirmacaoContagemInvalida = confirmacao;
    }

    public void CleanItem() {
        PedidoConferenciaItens.clear();
    }

    public void AddItem(PedidoConferenciaVendaItem item) {
        PedidoConferenciaItens.add(item);
    }

    public Integer getId() {
        return this.Id.get();
    }

    public void setId(Integer value) {

        this.Id.set(value);
    }

    public String getEspecie() {
        return this.Especie.get();
    }

    public void setEspecie(String value) {

        this.Especie.set(value);
    }

    public Integer getQuantidadeVolume() {
        return this.QuantidadeVolume.get();
    }

    public void setQuantidadeVolume(Integer value) {

        this.QuantidadeVolume.set(value);
    }

    /**
     * Treats a null order and an order with id 0 alike as no order; the other Pedido getters below
     * use the same guard.
     */
    public Integer getPedidoInteger() {
        if (this.Pedido.get() == null || this.Pedido.get().getId() == 0)
            return null;
        else
            return this.Pedido.get().getId();
    }

    public Integer getPedidoEmpresaInteger() {
        if (this.Pedido.get() == null || this.Pedido.get().getId() == 0)
            return null;
        else
            return this.Pedido.get().getEmpresaInteger();
    }

    public Integer getPedidoClienteInteger() {
        if (this.Pedido.get() == null || this.Pedido.get().getId() == 0)
            return null;
        else
            return this.Pedido.get().getCadastroInteger();
    }

    public TiposComum.PedidoStatus getPedidoStatus() {
        if (this.Pedido.get() == null || this.Pedido.get().getId() == 0)
            return null;
        else
            return this.Pedido.get().getStatus();
    }


    /**
     * Returns the enum ordinal, so the stored number changes if the PedidoStatus constants are
     * reordered.
     */
    public Integer getPedidoStatusInteger() {
        if (this.Pedido.get() == null || this.Pedido.get().getId() == 0)
            return null;
        else
            return this.Pedido.get().getStatus().ordinal();
    }

    public String getPedidoEmpresa() {
        if (this.Pedido.get() == null || this.Pedido.get().getId() == 0)
            return null;
        else
            return this.Pedido.get().getEmpresaFantasia();
    }

    public String getPedidoCliente() {
        if (this.Pedido.get() == null || this.Pedido.get().getId() == 0)
            return null;
        else
            return this.Pedido.get().getCadastroFantasia();
    }

    public String getPedidoNroPedido() {
        if (this.Pedido.get() == null || this.Pedido.get().getId() == 0)
            return null;
        else
            return this.Pedido.get().getNroPedido();
    }

    /**
     * On a failed load outside LOADING the change is reported and the error rethrown; during
     * LOADING it is only logged, then reported at the end.
     */
    public void setPedidoInteger(Integer value) throws Exception {

        try {
            if (!this.Pedido.get().LoadDB(value))
                throw new ExceptionRes(R.string.pedido_nao_encontrado);

        } catch (Exception ex) {

            Log.e("PedidoSeparacao", "LoadPedido", ex);

            if (getState() != BaseCadastroState.LOADING) {

                fieldOnChange("fk_pedido", this.Pedido.get().getId());

                throw ex;
            }
        }

        fieldOnChange("fk_pedido", this.Pedido.get().getId());
    }

    public Date getDataHoraInicio() {
        return this.DataHoraInicio.get();
    }

    public void setDataHoraInicio(Date value) {
        this.DataHoraInicio.set(value);
    }


    public Date getDataHoraFim() {
        return this.DataHoraFim.get();
    }

    public void setDataHoraFim(Date value) {
        this.DataHoraFim.set(value);
    }


    public Integer getUsuarioInteger() {
        if (this.Usuario.get() == null || this.Usuario.get().getId() == 0)
            return null;
        else
            return this.Usuario.get().getId();
    }


    /**
     * Same load pattern as setPedidoInteger: fieldOnChange("fk_usuario") runs once on every path,
     * and a missing user aborts only outside LOADING.
     */
    public void setUsuarioInteger(Integer value) throws Exception {

        try {
            if (!this.Usuario.get().LoadDB(value))
                throw new ExceptionRes(R.string.usuario_nao_encontrado);

        } catch (Exception ex) {

            Log.e("PedidoConferencia", "LoadUsuario", ex);

            if (getState() != BaseCadastroState.LOADING) {

                fieldOnChange("fk_usuario", this.Usuario.get().getId());

                throw ex;
            }
        }

        fieldOnChange("fk_usuario", this.Usuario.get().getId());
    }

    public String getUsuarioNome() {
        if (this.Usuario.get() == null || this.Usuario.get().getId() == 0)
            return null;
        else
            return this.Usuario.get().getNome();
    }

    public TiposComum.PedidoConferenciaVendaStatus getStatus() {
        return this.Status.get();
    }

    public void setStatus(TiposComum.PedidoConferenciaVendaStatus value) {
        this.Status.set(value);
    }

    /**
     * Paired with setStatusInteger: the status is persisted as its ordinal, e.g. INICIADO
     * round-trips as its position in values().
     */
    public Integer getStatusInteger() {
        return this.Status.get().ordinal();
    }

    /**
     * A value outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException, and null
     * fails on unboxing.
     */
    public void setStatusInteger(Integer value) {
        this.Status.set(TiposComum.PedidoConferenciaVendaStatus.values()[value]);
    }

    public int getItemCount() {
        return this.PedidoConferenciaItens.size();
    }

    public PedidoConferenciaVendaItem getItem(int index) {
        return this.PedidoConferenciaItens.get(index);
    }

    public int indexOfItem(PedidoConferenciaVendaItem item) {
        return this.PedidoConferenciaItens.indexOf(item);
    }

    /**
     * Base validation runs first, so its errors are reported before any count mismatch.
     */
    public void Validar() throws Exception {
        super.Validar();
        validarContagem();
    }

    /**
     * Stops at the first item whose counted quantity is not equal to its expected quantity; an
     * empty list always passes.
     */
    private void validarContagem() throws Exception{
        for (int i = 0; i < PedidoConferenciaItens.size(); i++) {
            if (!PedidoConferenciaItens.get(i).getQuantidadeConferida().equals(PedidoConferenciaItens.get(i).getQuantidade())) {
                throw new ExceptionRes(R.string.produtos_contagem_invalida);
            }
        }
    }

    /**
     * Callback pair for accepting or rejecting a check whose count failed validation.
     */
    public interface OnConfirmacaoContagemInvalida{
        void OnCofirmar();
        void OnRejeitar();
    }
}
