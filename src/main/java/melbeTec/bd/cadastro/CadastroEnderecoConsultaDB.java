/*
 * Builds the query for a person's address records from cadastro_endereco. BaseConsulta takes the
 * select, filter, grouping and ordering parts from the overrides below. Callers set the client id
 * and the address type before running the query, and limpaFiltro clears both so a reused instance
 * starts unfiltered.
 */
package melbeTec.bd.cadastro;

import futura.android.basedados.br.BaseDadosUtil;
import futura.android.basedados.br.sistema.BaseConsulta;

import melbeTec.model.geral.CadastroEndereco;

public class CadastroEnderecoConsultaDB extends BaseConsulta {
    private CadastroEndereco.CadastroEnderecoTipo mEnderecoTipo;
    private Integer mClienteID;

    @Override
    protected String getSQL() {
        // endereco_completo joins tipo, logradouro and numero, and coalesce turns each null part
        // into an empty string so it does not null the whole text; tipo 'Rua', logradouro 'A' and
        // numero null give 'Rua A, '.
        return "select cend.*, " +
                "(coalesce(cend.tipo, '') || ' ' || coalesce(cend.logradouro, '') || ', ' || coalesce(cend.numero, ''))endereco_completo " +
                "from cadastro_endereco cend";
    }

    @Override
    protected String getFiltro() {
        // Starts empty and passes the text built so far into SetFiltroInteger for each criterion
        // that is set; with neither criterion set, the empty string is returned.
        String result = "";
        if (getClienteID() != null) {
            result = BaseDadosUtil.SetFiltroInteger("cend.fk_cadastro",
                    result,
                    getClienteID(),
                    BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        }

        if (getEnderecoTipo() != null) {

            // Matches on the enum ordinal, so the values stored in tipo_endereco depend on the
            // declaration order of CadastroEnderecoTipo.
            result = BaseDadosUtil.SetFiltroInteger("cend.tipo_endereco",
                    result,
                    getEnderecoTipo().ordinal(),
                    BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        }

        return result;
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
    public void limpaFiltro() {
        this.mClienteID = null;
        this.mEnderecoTipo = null;
    }

    @Override
    protected String getOrdem() {
        return null;
    }

    public Integer getClienteID() {
        return mClienteID;
    }

    public void setClienteID(Integer clienteID) {
        this.mClienteID = clienteID;
    }

    public CadastroEndereco.CadastroEnderecoTipo getEnderecoTipo() {
        return mEnderecoTipo;
    }

    public void setEnderecoTipo(CadastroEndereco.CadastroEnderecoTipo enderecoTipo) {
        this.mEnderecoTipo = enderecoTipo;
    }
}
