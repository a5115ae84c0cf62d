/*
 * Parameter holder for a replication operation of type CONSULTAR_ESTOQUE. The constructor sets the
 * loading message and the operation type, Produto and Empresa are the inputs, and Estoque holds
 * the result.
 */
package br.com.syrotix.futuravendasexternas.Control;

import melbeTec.replicador.controle.ControleReplicacao;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import br.com.syrotix.futuravendasexternas.R;

///////////////////
// Propriedades Replicaçao
///////////////////
public class ControleReplicacaoConsultaEstoque extends ControleReplicacao {
    // Parâmetros nulluaveis de Entrada
    protected Integer Produto = null;
    protected Integer Empresa = null;
    // Parâmetros de Saida
    protected Float Estoque = null;

    public ControleReplicacaoConsultaEstoque() {
        super();

        setMensagem(R.string.buscando_registros);
        setTipo(ReplicadorSincronoRunnable.OperacaoTipo.CONSULTAR_ESTOQUE);
    }

    public Integer getProduto() {
        return Produto;
    }

    public void setProduto(Integer pProduto) {
        Produto = pProduto;
    }

    public Integer getEmpresa() {
        return Empresa;
    }

    public void setEmpresa(Integer pEmpresa) {
        Empresa = pEmpresa;
    }

    /**
     * A missing result reads as 0, so callers cannot tell an unset stock from a stock of zero.
     */
    public Float getEstoque() {
        return Estoque == null ? 0 : Estoque;
    }

    public void setEstoque(Float pEstoque) {
        Estoque = pEstoque;
    }
}
