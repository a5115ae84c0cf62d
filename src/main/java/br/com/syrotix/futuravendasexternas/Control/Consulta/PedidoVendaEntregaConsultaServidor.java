/*
 * Builds the server query that returns one order, or all orders, with a delivery status computed
 * for each delivery number. getSQL joins each order to its items, deliveries, customer, company,
 * seller and invoices, and a CASE expression derives STATUS from sums of item and delivery
 * quantities. getGroupBy groups by every plain column, so the MAX columns collapse the joined
 * rows. getFiltro narrows the query to the id held in a trackable field, limparFiltro clears that
 * id, and consultar switches the request to formatted JSON before each run.
 */
package br.com.syrotix.futuravendasexternas.Control.Consulta;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.BaseDadosUtil;
import futura.android.replicador.br.base.ReplicadorBaseCmd;

import melbeTec.replicador.consulta.BaseConsultaServidor;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

/**
 * The CASE writes the ordinals of PedidoEntregaStatus as plain numbers. Example: an order with 10
 * items fully covered by deliveries with STATUS 1 fails the PARCIAL_PENDENTE branch (its status 1
 * sum is 10, not 0), fails PENDENTE (no status 0 sum, so the difference is null) and fails PARCIAL
 * (10 minus 10 is not above 0). It then matches 10 minus 10 equal to 0 and returns LIBERADO, which
 * is 2.
 */
public class PedidoVendaEntregaConsultaServidor extends BaseConsultaServidor {
    //region Variáveis
    private TrackableField<Integer> mId = new TrackableField<>(null);
    //endregion

    public PedidoVendaEntregaConsultaServidor() {
        // These six names match aliases in getSQL; no other selected column is registered in this
        // constructor.
        addCampo("ID", ReplicadorBaseCmd.FormatTipo.INTEGER);
        addCampo("NRO_PEDIDO", ReplicadorBaseCmd.FormatTipo.STRING);
        addCampo("DATA_EMISSAO", ReplicadorBaseCmd.FormatTipo.DATE);
        addCampo("STATUS", ReplicadorBaseCmd.FormatTipo.INTEGER);
        addCampo("TOTAL_PEDIDO", ReplicadorBaseCmd.FormatTipo.FLOAT);
        addCampo("NRO_ENTREGA", ReplicadorBaseCmd.FormatTipo.STRING);
    }

    @Override
    public void consultar() {
        // The type is set on the inherited mConsulta before the base class runs the query, so it
        // is in place for every run.
        mConsulta.setTipo(ReplicadorSincronoRunnable.OperacaoTipo.CONSULTA_FORMATADA_JSON);
        super.consultar();
    }

    @Override
    protected String getFiltro() {
        String lFiltro = "";
        if (getId() != null) {
            // With no id the filter stays empty, and every order that survives the joins is
            // returned.
            lFiltro = BaseDadosUtil.SetFiltroInteger(" Ped.id ", lFiltro, getId(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        }

        return lFiltro;
    }

    @Override
    protected String getOrdem() {
        // Highest order id first.
        return " ped.id desc ";
    }

    @Override
    protected String getGroupBy() {
        // The positions refer to the select list. Positions 1 to 4 are ID, DATA_EMISSAO,
        // NRO_PEDIDO and LKP_CLIENTE; 6 to 12 are company, seller, order status, SEU_NRO_PEDIDO,
        // TOTAL_PEDIDO, FK_CADASTRO and FK_EMPRESA; 13 is nro_entrega. Position 5, the CASE
        // status, is left out because it is built only from subqueries on PED.ID, and positions 14
        // to 17 are MAX aggregates. Adding or moving a select column means renumbering this list.
        return " 1,2,3,4,6,7,8,9,10,11,12,13 ";

    }

    @Override
    protected String getHaving() {
        return null;
    }

    @Override
    public void limparFiltro() {
        // Only the id is held here, so clearing it widens the next query to all orders.
        setId(null);
    }


    public Integer getId() {
        return mId.get();
    }

    public void setId(Integer id) {
        mId.set(id);
    }

    /**
     * Rows come from PEDIDO inner-joined to its items and left-joined to their deliveries. An
     * order without items is never listed, and an order whose deliveries carry two envio numbers
     * yields two rows after grouping, one per nro_entrega. Customer and company joins are inner,
     * while seller and invoice joins are left, so those columns may be null. MAX(nf.NRO_NOTA)
     * keeps the highest note number when several invoices point to the same order.
     */
    @Override
    protected String getSQL() {
        // Let Q be the summed item quantity of the order, counted only while the order's status is
        // 2 or 4; Q is compared with delivered sums split by delivery STATUS 0 and 1, and the
        // first matching branch wins. When no delivery is counted, Q minus NULL is null, giving
        // SEM_ENTREGA. Q minus the status 0 sum above zero with no status 1 gives
        // PARCIAL_PENDENTE. Q minus the status 0 sum equal to zero gives PENDENTE. Q minus the
        // status 1 sum above zero with no status 0 gives PARCIAL. Q minus the status 1 sum equal
        // to zero gives LIBERADO. Anything else is PARCIAL.
        return " select distinct Ped.ID,  " +
                "                ped.DATA_EMISSAO, " +
                "                Ped.NRO_PEDIDO, " +
                "                (cad.RAZAO_SOCIAL)LKP_CLIENTE, " +
                "                CASE " +
                "                when   " +
                "                      (Coalesce( " +
                "                          (coalesce( " +
                "                            (Select Sum(COALESCE(PedIt2.quantidade,0)) from pedido_item PedIt2 " +
                "                                     inner join PEDIDO PedOr2 on ((PedOr2.id  = pedit2.fk_pedido) and (PedOr2.status in (2,4))) " +
                "                                     Where PedOr2.id = PED.ID),0) " +
                "                          - " +
                "                          (coalesce( " +
                "                            (Select Sum(COALESCE(PedEnt.quantidade,0)) from pedido_entrega PedEnt " +
                "                                     inner join pedido_item PedItEnt on (PedEnt.fk_pedido_item = peditent.id) " +
                "                                     inner join PEDIDO PedOr on ((PedOr.id  = peditent.fk_pedido) and (PedOr.status in (2,4))) " +
                "                                     Where PedOr.id = PED.ID),NULL) " +
                "                          ) " +
                "                         ),NULL) " +
                "                       IS NULL " +
                "                       )  " +
                "                THEN  " + PedidoVendaLogConsultaServidor.PedidoEntregaStatus.SEM_ENTREGA.ordinal() +
                "                WHEN ((Coalesce( " +
                "                          (coalesce( " +
                "                            (Select Sum(COALESCE(PedIt2.quantidade,0)) from pedido_item PedIt2 " +
                "                                     inner join PEDIDO PedOr2 on ((PedOr2.id  = pedit2.fk_pedido) and (PedOr2.status in (2,4))) " +
                "                                     Where PedOr2.id = PED.ID),0) " +
                "                          - " +
                "                          (coalesce( " +
                "                            (Select Sum(COALESCE(PedEnt.quantidade,0)) from pedido_entrega PedEnt " +
                "                                     inner join pedido_item PedItEnt on (PedEnt.fk_pedido_item = peditent.id) " +
                "                                     inner join PEDIDO PedOr on ((PedOr.id  = peditent.fk_pedido) and (PedOr.status in (2,4))) " +
                "                                     Where PedOr.id = PED.ID and PedEnt.STATUS = 0 ),0) " +
                "                          ) " +
                "                       ),NULL) " +
                "                       > 0 " +
                "                       )  " +
                "                           and " +
                "                       (Coalesce( " +
                "                          ( " +
                "                          (coalesce( " +
                "                            (Select Sum(COALESCE(PedEnt.quantidade,0)) from pedido_entrega PedEnt " +
                "                                     inner join pedido_item PedItEnt on (PedEnt.fk_pedido_item = peditent.id) " +
                "                                     inner join PEDIDO PedOr on ((PedOr.id  = peditent.fk_pedido) and (PedOr.status in (2,4))) " +
                "                                     Where PedOr.id = PED.ID and PedEnt.STATUS = 1),0) " +
                "                          ) " +
                "                       ),0) " +
                "                       = 0 " +
                "                       )  " +
                "                 ) " +
                "                THEN " + PedidoVendaLogConsultaServidor.PedidoEntregaStatus.PARCIAL_PENDENTE.ordinal() +
                "                WHEN (Coalesce( " +
                "                          (coalesce( " +
                "                            (Select Sum(COALESCE(PedIt2.quantidade,0)) from pedido_item PedIt2 " +
                "                                     inner join PEDIDO PedOr2 on ((PedOr2.id  = pedit2.fk_pedido) and (PedOr2.status in (2,4))) " +
                "                                     Where PedOr2.id = PED.ID),0) " +
                "                          - " +
                "                          (coalesce( " +
                "                            (Select Sum(COALESCE(PedEnt.quantidade,0)) from pedido_entrega PedEnt " +
                "                                     inner join pedido_item PedItEnt on (PedEnt.fk_pedido_item = peditent.id) " +
                "                                     inner join PEDIDO PedOr on ((PedOr.id  = peditent.fk_pedido) and (PedOr.status in (2,4))) " +
                "                                     Where PedOr.id = PED.ID and PedEnt.STATUS =  0),NULL) " +
                "                          ) " +
                "                       ),NULL) " +
                "                       = 0 " +
                "                       )  " +
                "                THEN " + PedidoVendaLogConsultaServidor.PedidoEntregaStatus.PENDENTE.ordinal() +
                "                WHEN ((Coalesce( " +
                "                          (coalesce( " +
                "                            (Select Sum(COALESCE(PedIt2.quantidade,0)) from pedido_item PedIt2 " +
                "                                     inner join PEDIDO PedOr2 on ((PedOr2.id  = pedit2.fk_pedido) and (PedOr2.status in (2,4))) " +
                "                                     Where PedOr2.id = PED.ID),0) " +
                "                          - " +
                "                          (coalesce( " +
                "                            (Select Sum(COALESCE(PedEnt.quantidade,0)) from pedido_entrega PedEnt " +
                "                                     inner join pedido_item PedItEnt on (PedEnt.fk_pedido_item = peditent.id) " +
                "                                     inner join PEDIDO PedOr on ((PedOr.id  = peditent.fk_pedido) and (PedOr.status in (2,4))) " +
                "                                     Where PedOr.id = PED.ID and PedEnt.STATUS = 1 ),0) " +
                "                          ) " +
                "                       ),NULL) " +
                "                       > 0 " +
                "                       )  " +
                "                           and " +
                "                       (Coalesce( " +
                "                          (coalesce( " +
                "                            (Select Sum(COALESCE(PedEnt.quantidade,0)) from pedido_entrega PedEnt " +
                "                                     inner join pedido_item PedItEnt on (PedEnt.fk_pedido_item = peditent.id) " +
                "                                     inner join PEDIDO PedOr on ((PedOr.id  = peditent.fk_pedido) and (PedOr.status in (2,4))) " +
                "                                     Where PedOr.id = PED.ID and PedEnt.STATUS = 0),0) " +
                "                       ),0) " +
                "                       = 0 " +
                "                       )  " +
                "                 ) " +
                "                THEN " + PedidoVendaLogConsultaServidor.PedidoEntregaStatus.PARCIAL.ordinal() +
                "                WHEN (Coalesce( " +
                "                          (coalesce( " +
                "                            (Select Sum(COALESCE(PedIt2.quantidade,0)) from pedido_item PedIt2 " +
                "                                     inner join PEDIDO PedOr2 on ((PedOr2.id  = pedit2.fk_pedido) and (PedOr2.status in (2,4))) " +
                "                                     Where PedOr2.id = PED.ID),0) " +
                "                          - " +
                "                          (coalesce( " +
                "                            (Select Sum(COALESCE(PedEnt.quantidade,0)) from pedido_entrega PedEnt " +
                "                                     inner join pedido_item PedItEnt on (PedEnt.fk_pedido_item = peditent.id) " +
                "                                     inner join PEDIDO PedOr on ((PedOr.id  = peditent.fk_pedido) and (PedOr.status in (2,4))) " +
                "                                     Where PedOr.id = PED.ID and PedEnt.STATUS = 1),NULL) " +
                "                          ) " +
                "                       ),NULL) " +
                "                       = 0 " +
                "                       )  " +
                "                THEN " + PedidoVendaLogConsultaServidor.PedidoEntregaStatus.LIBERADO.ordinal() +
                "                ELSE " + PedidoVendaLogConsultaServidor.PedidoEntregaStatus.PARCIAL.ordinal() +
                "                END AS STATUS, " +
                "                (Emp.RAZAO_SOCIAL) LKP_EMPRESA, " +
                "                (ven.RAZAO_SOCIAL) LKP_VENDEDOR, " +
                "                (ped.STATUS) STATUS_PEDIDO, " +
                "                ped.SEU_NRO_PEDIDO, " +
                "                ped.TOTAL_PEDIDO, " +
                "                (ped.FK_CADASTRO)FK_CADASTRO, " +
                "                ped.FK_EMPRESA, " +
                "                pedent.nro_envio as nro_entrega, " +
                "                max(pedent.ID)pedent_id, " +
                "                Max(nf.NRO_NOTA)NRO_NOTA, " +
                "                Max(ped.fk_transportadora)fk_transportadora, " +
                "                Max(ped.fk_cadastro_endereco)fk_cadastro_endereco from Pedido ped left " +
                " join TIPO_PEDIDO tpped on (tpped.id = ped.fk_tipo_pedido) " +
                " inner join pedido_item pedit on (ped.id = pedit.fk_pedido) " +
                " left  join pedido_entrega pedent on (pedit.id = pedent.fk_pedido_item) " +
                " inner join cadastro cad on (cad.id = ped.fk_cadastro) " +
                " inner join cadastro Emp on (Emp.id = ped.fk_Empresa) " +
                " left  join cadastro Ven on (Ven.id = ped.fk_Vendedor) " +
                " left  join nota_fiscal nf on (nf.fk_pedido = ped.id)";
    }
}
