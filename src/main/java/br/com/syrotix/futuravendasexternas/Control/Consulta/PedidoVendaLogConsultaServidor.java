/*
 * Builds the server query for an order's status history: each PEDIDO_STATUS_LOG row of an order,
 * with the order id, the user's name and the situation description, newest entry first. The id
 * kept in a trackable field narrows the query through getFiltro, and limparFiltro clears it. The
 * file also declares two enums whose constants display as localized text, and the delivery query
 * uses the ordinals of one of them as its status numbers.
 */
package br.com.syrotix.futuravendasexternas.Control.Consulta;

import bindroid.trackable.TrackableField;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.BaseDadosUtil;
import futura.android.replicador.br.base.ReplicadorBaseCmd;

import melbeTec.replicador.consulta.BaseConsultaServidor;

public class PedidoVendaLogConsultaServidor extends BaseConsultaServidor {
    //region Variáveis
    private TrackableField<Integer> mId = new TrackableField<>(null);
    //endregion
    public PedidoVendaLogConsultaServidor() {
        // PED_ID is the alias given to Ped.ID. DATA_HORA, TIPO and STATUS have no alias of their
        // own in getSQL, so they must come through Log.*.
        addCampo("PED_ID", ReplicadorBaseCmd.FormatTipo.INTEGER);
        addCampo("NOME", ReplicadorBaseCmd.FormatTipo.STRING);
        addCampo("LKP_SITUACAO", ReplicadorBaseCmd.FormatTipo.STRING);
        addCampo("DATA_HORA", ReplicadorBaseCmd.FormatTipo.DATE_TIME);
        addCampo("TIPO", ReplicadorBaseCmd.FormatTipo.INTEGER);
        addCampo("STATUS", ReplicadorBaseCmd.FormatTipo.INTEGER);
    }

    @Override
    protected String getFiltro() {
        String lFiltro = "";
        if(getId() != null){
            lFiltro = BaseDadosUtil.SetFiltroInteger("ped.id", lFiltro, getId(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        }
        return lFiltro;
    }

    @Override
    protected String getOrdem() {
        return " Log.DATA_HORA desc ";
    }

    @Override
    protected String getGroupBy() {
        return null;
    }

    @Override
    protected String getHaving() {
        return null;
    }

    @Override
    protected String getSQL() {
        // Situation and user are left joins, so a log row with no situation or user still appears,
        // with null LKP_SITUACAO or NOME. The inner log join leaves out any order that has no log
        // rows.
        return    "select " +
                  " Ped.ID Ped_ID, " +
                  " Log.*, " +
                  " US.NOME, " +
                  " Sit.DESCRICAO LKP_SITUACAO " +
                  "from Pedido Ped " +
                  " inner join PEDIDO_STATUS_LOG Log on (Log.FK_PEDIDO = Ped.ID) " +
                  " left  join PEDIDO_SITUACAO   Sit on (Sit.ID        = Log.FK_PEDIDO_SITUACAO) " +
                  " left  join SYS_USUARIO  US on (US.ID = Log.FK_USUARIO) ";
    }

    @Override
    public void limparFiltro() {
        setId(null);
    }

    public Integer getId() {
        return mId.get();
    }

    public void setId(Integer id) {
        mId.set(id);
    }

    /**
     * The delivery query's CASE writes these ordinals as numbers: SEM_ENTREGA 0, PARCIAL 1,
     * LIBERADO 2, PENDENTE 3 and PARCIAL_PENDENTE 4. Adding or reordering constants therefore
     * changes what each returned number means.
     */
    public enum PedidoEntregaStatus {
        /*Sem Entrega*/
        SEM_ENTREGA(R.string.sem_entrega),
        /*Parcialmente Entregue*/
        PARCIAL(R.string.parcialmente_entregue),
        /*Entregue*/
        LIBERADO(R.string.entregue),
        /*Enviado*/
        PENDENTE(R.string.enviado),
        /*Parcialmente Enviado*/
        PARCIAL_PENDENTE(R.string.parcialmente_enviado);

        int mText;
        PedidoEntregaStatus(int pText) {
            mText = pText;
        }

        @Override
        public String toString() {
            // The text is looked up from the string resource on every call through
            // ApplicationContext.get(), so it follows the current locale and needs the application
            // context to be available.
            return ApplicationContext.get().getString(mText);
        }
    }

    public enum PedidoLogTipo{
        /*Pedido*/
        PEDIDO(R.string.Pedido),
        /*Entrega*/
        ENTREGA(R.string.Entrega),
        /*Situação*/
        SITUACAO(R.string.situacao_pedido),
        /*Processo Venda*/
        PROCESSO_VENDA(R.string.processo_pedido);


        int mText;
        PedidoLogTipo(int pText) {
            mText = pText;
        }

        @Override
        public String toString() {
            return ApplicationContext.get().getString(mText);
        }
    }
}
