package melbeTec.model.geral;

/**
 * Grupo de vendas (cadastro_grupo_venda) como mostrado na escolha dos grupos do cliente.
 */
public class GrupoVendas {

    private Integer mId;
    private String mDescricao;

    public Integer getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getDescricao() {
        return mDescricao;
    }

    public void setDescricao(String descricao) {
        mDescricao = descricao;
    }
}
