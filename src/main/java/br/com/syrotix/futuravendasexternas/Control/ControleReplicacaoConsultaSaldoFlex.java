/*
 * Parameter holder for a replication operation of type CONSULTAR_SALDOFLEX. The constructor sets
 * the loading message and the operation type, VendedorID is the input, and SaldoFlex holds the
 * result.
 */
package br.com.syrotix.futuravendasexternas.Control;

import melbeTec.replicador.controle.ControleReplicacao;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import br.com.syrotix.futuravendasexternas.R;

///////////////////
// Propriedades Replicaçao
///////////////////
public class ControleReplicacaoConsultaSaldoFlex extends ControleReplicacao {
    // Parâmetros nulluaveis de Entrada
    protected Integer VendedorID = null;
    // Parâmetros de Saida
    protected Float SaldoFlex = null;

    public ControleReplicacaoConsultaSaldoFlex() {
        super();

        setMensagem(R.string.buscando_registros);
        setTipo(ReplicadorSincronoRunnable.OperacaoTipo.CONSULTAR_SALDOFLEX);
    }

    public Integer getVendedorID() {
        return VendedorID;
    }

    public void setVendedorID(Integer pVendedorID) {
        VendedorID = pVendedorID;
    }

    /**
     * An unset balance reads as 0, so a missing answer looks the same as a zero balance.
     */
    public Float getSaldoFlex() {
        return SaldoFlex == null ? 0 : SaldoFlex;
    }

    public void setSaldoFlex(Float pSaldoFlex) {
        SaldoFlex = pSaldoFlex;
    }
}
