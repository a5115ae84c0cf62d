/*
 * Holds the request and the result of a replication query for a seller's pending flex balance. The
 * constructor sets the progress message and the CONSULTAR_SALDOPENDENTEFLEX operation type. The
 * caller sets the seller id before the query runs, and the result is stored through
 * setSaldoPendenteFlex.
 */
package br.com.syrotix.futuravendasexternas.Control.Venda;

import melbeTec.replicador.controle.ControleReplicacao;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import br.com.syrotix.futuravendasexternas.R;

public class ControleReplicacaoConsultaSaldoPendenteFlex extends ControleReplicacao
{
    protected Integer VendedorID;
    protected Float SaldoPendenteFlex;

    public ControleReplicacaoConsultaSaldoPendenteFlex()
    {
        VendedorID = null;
        SaldoPendenteFlex = null;

        setMensagem(R.string.buscando_registros);
        setTipo(ReplicadorSincronoRunnable.OperacaoTipo.CONSULTAR_SALDOPENDENTEFLEX);
    }

    public Integer getVendedorID()
    {
        return VendedorID;
    }

    public void setVendedorID(Integer vendedorID)
    {
        VendedorID = vendedorID;
    }

    public Float getSaldoPendenteFlex()
    {
        // A balance that was never set reads as 0 instead of null.
        if(SaldoPendenteFlex == null)
            return 0f;
        return SaldoPendenteFlex;
    }

    public void setSaldoPendenteFlex(Float saldoPendenteFlex)
    {
        SaldoPendenteFlex = saldoPendenteFlex;
    }
}
