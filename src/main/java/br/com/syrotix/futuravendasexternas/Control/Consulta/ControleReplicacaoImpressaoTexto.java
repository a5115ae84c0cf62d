/*
 * Describes a text print request for an order number and a layout id, run under the IMPRIMIR_TEXTO
 * operation type with the gerando_pdf message resource. A caller may attach an
 * IOnDownloadCompleted callback. This class only stores and returns that callback, so whatever
 * runs the operation must fetch it through getInterface.
 */
package br.com.syrotix.futuravendasexternas.Control.Consulta;

import melbeTec.replicador.controle.ControleReplicacao;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import br.com.syrotix.futuravendasexternas.R;

public class ControleReplicacaoImpressaoTexto extends ControleReplicacao {
    private Integer Pedido;
    private Integer LayoutID;

    private IOnDownloadCompleted mInterface;

    public IOnDownloadCompleted getInterface() {
        return mInterface;
    }

    public void setInterface(IOnDownloadCompleted anInterface) {
        mInterface = anInterface;
    }

    public ControleReplicacaoImpressaoTexto() {
        setMensagem(R.string.gerando_pdf);
        setTipo(ReplicadorSincronoRunnable.OperacaoTipo.IMPRIMIR_TEXTO);
    }

    public Integer getPedido() {
        return Pedido;
    }

    public void setPedido(Integer pedido) {
        this.Pedido = pedido;
    }

    public Integer getLayoutID() {
        return LayoutID;
    }

    public void setLayoutID(Integer layoutID) {
        this.LayoutID = layoutID;
    }

    /**
     * Single callback that receives a String named file once the operation reports success.
     */
    public interface IOnDownloadCompleted {
        void onSucess(final String file);
    }
}
