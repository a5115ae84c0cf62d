/*
 * Request for the COMPARTILHAR_LISTA replication, showing the PDF-generation progress text. It
 * carries which list and layout to use, and a callback that receives the local path of the
 * produced file.
 */
package br.com.syrotix.futuravendasexternas.Application.Core;

import br.com.syrotix.futuravendasexternas.R;

import melbeTec.replicador.controle.ControleReplicacao;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

public class ControleReplicacaoCompartilhamentoLista extends ControleReplicacao {

    public ControleReplicacaoCompartilhamentoLista(){
        super();
        setMensagem(R.string.gerando_pdf);
        setTipo(ReplicadorSincronoRunnable.OperacaoTipo.COMPARTILHAR_LISTA);
    }

    public Integer getListaId() {
        return ListaId;
    }

    public void setListaId(Integer listaId) {
        ListaId = listaId;
    }

    public Integer getLayoutID() {
        return LayoutID;
    }

    public void setLayoutID(Integer layoutID) {
        LayoutID = layoutID;
    }

    private Integer ListaId;
    private Integer LayoutID;

    private IOnDownloadCompleted mInterface;

    public IOnDownloadCompleted getInterface() {
        return mInterface;
    }

    /**
     * Called with the path where the generated file was stored locally.
     */
    public interface IOnDownloadCompleted{
        public void onSucess(String localArquivo);
    }

    public void setInterface(IOnDownloadCompleted anInterface) {
        mInterface = anInterface;
    }
}
