/*
 * Describes a print request for a single order: the order number, the print type from
 * ReplicadorConfig, a printer name and a copy count. The constructor sets the IMPRIMIR operation
 * type and the imprimindo message resource on the inherited state. The remaining values come in
 * through plain setters, and none of them is checked here.
 */
package br.com.syrotix.futuravendasexternas.Control.Consulta;

import melbeTec.replicador.controle.ControleReplicacao;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import br.com.syrotix.futuravendasexternas.R;

import futura.android.replicador.br.controle.ReplicadorConfig;

public class ControleReplicacaoImpressao extends ControleReplicacao {
    private Integer Pedido;
    private ReplicadorConfig.ReplicadorTipoImpressao ImpressaoTipo;
    private String Impressora;
    /**
     * Defaults to one copy, so a caller that never calls setNroVias prints once. The setter stores
     * any Integer, including null or zero, unchanged.
     */
    private Integer mNroVias = 1;

    public ControleReplicacaoImpressao() {
        setMensagem(R.string.imprimindo);
        setTipo(ReplicadorSincronoRunnable.OperacaoTipo.IMPRIMIR);
    }

    public Integer getPedido() {
        return Pedido;
    }

    public void setPedido(Integer pedido) {
        this.Pedido = pedido;
    }

    public ReplicadorConfig.ReplicadorTipoImpressao getImpressaoTipo() {
        return ImpressaoTipo;
    }

    public void setImpressaoTipo(ReplicadorConfig.ReplicadorTipoImpressao impressao) {
        ImpressaoTipo = impressao;
    }

    public String getImpressora() {
        return Impressora;
    }

    public void setImpressora(String impressora) {
        Impressora = impressora;
    }

    public void setNroVias(final Integer nroVias) {
        mNroVias = nroVias;
    }

    public Integer getNroVias() {
        return mNroVias;
    }

}
