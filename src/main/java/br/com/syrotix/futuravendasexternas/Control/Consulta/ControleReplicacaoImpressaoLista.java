/*
 * Describes a print request for a whole list, identified by ListaId, rather than for one order. It
 * has the same shape as the single-order print request: print type, printer name and copy count,
 * each set by a plain setter. The constructor fixes the IMPRIMIR_LISTA operation type and the
 * imprimindo message resource.
 */
package br.com.syrotix.futuravendasexternas.Control.Consulta;

import melbeTec.replicador.controle.ControleReplicacao;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import br.com.syrotix.futuravendasexternas.R;

import futura.android.replicador.br.controle.ReplicadorConfig;

public class ControleReplicacaoImpressaoLista extends ControleReplicacao {
    private Integer ListaId;
    private ReplicadorConfig.ReplicadorTipoImpressao ImpressaoTipo;
    private String Impressora;
    /**
     * Starts at one copy, so a caller that never calls setNroVias gets a single copy. The setter
     * stores any value, null or zero included, without checking it.
     */
    private Integer mNroVias = 1;

    public ControleReplicacaoImpressaoLista() {
        setMensagem(R.string.imprimindo);
        setTipo(ReplicadorSincronoRunnable.OperacaoTipo.IMPRIMIR_LISTA);
    }

    public Integer getListaId() {
        return ListaId;
    }

    public void setListaId(Integer listaId) {
        ListaId = listaId;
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
