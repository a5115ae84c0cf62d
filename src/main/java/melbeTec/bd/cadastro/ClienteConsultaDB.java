/*
 * Narrows the inherited customer query to rows with chk_cliente = 'S', then adds conditions that
 * depend on the search fields and on the global Parametros settings. A phone condition is added
 * only when address filtering is on. Approval status is filtered only when customer approval is
 * enabled. Users without the SysModulo_VendedorClientes permission see only customers linked to
 * them as seller or representative, or only customers that share a sales group with them. Each
 * condition is appended to the same filter string through BaseDadosUtil.
 */
package melbeTec.bd.cadastro;

import futura.android.basedados.br.BaseDadosUtil;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;

public class ClienteConsultaDB extends CadastroConsultaDB {
    private String mFone;

    public void setFone(String mFone) {
        this.mFone = mFone;
    }

    @Override
    protected String getFiltro() {
        String filtro = BaseDadosUtil.SetFiltro("chk_cliente ='S' ", super.getFiltro());

        // The phone condition is added only when getFiltrarEndereco() is true and setFone was
        // given a non-null value.
        if (getFiltrarEndereco()) {
            if (mFone != null) {
                String novaString = formatarTelefone(mFone);
                // escapa aspas simples para uso seguro no literal SQL
                novaString = novaString.replace("'", "''");
                // SQLite substr is 1-based, so each phone column is searched from its fifth
                // character for up to 20 characters. A match in any one of the four columns keeps
                // the row.
                filtro = BaseDadosUtil.SetFiltro("    ((substr(cend.fone      , 5, 20) like '%" + novaString + "%')  " +
                        "or  (substr(cend.fax       , 5, 20) like '%" + novaString + "%')  " +
                        "or  (substr(cend.celular   , 5, 20) like '%" + novaString + "%')  " +
                        "or  (substr(cend.fone_outro, 5, 20) like '%" + novaString + "%'))" +
                        "", filtro);
            }
        }

        if (Parametros.getInstace().getAprovacaoClientes() == ParametrosTipos.AprovacaoClientesTipo.SIM) {
            if (getStatusAprovacao() != null) {
                // Approval status is compared by its enum ordinal.
                filtro = BaseDadosUtil.SetFiltroInteger("c.status_aprovacao",
                        filtro,
                        getStatusAprovacao().ordinal(),
                        BaseDadosUtil.FiltroIntegerTipo.IGUAL);
            }
        }
        if (Parametros.getInstace().getVendedorVisualizaClientes() == ParametrosTipos.VisualizacaoVendedorTipo.VENDEDOR) {
            if (!ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorClientes)) {
                // Builds a separate condition on fk_vendedor and then fk_representante, each
                // compared to the current user's fk_funcionario, and joins it to the filter built
                // so far.
                filtro = BaseDadosUtil.SetFiltro(
                        BaseDadosUtil.SetFiltroInteger("fk_representante",
                                BaseDadosUtil.SetFiltroInteger("fk_vendedor", "",
                                        ControleAcesso.getInstance().getUser_current().getFk_funcionario(),
                                        BaseDadosUtil.FiltroIntegerTipo.IGUAL,
                                        true),
                                ControleAcesso.getInstance().getUser_current().getFk_funcionario(),
                                BaseDadosUtil.FiltroIntegerTipo.IGUAL,
                                true)
                        , filtro);
            }
        } else if (Parametros.getInstace().getVendedorVisualizaClientes() == ParametrosTipos.VisualizacaoVendedorTipo.GRUPO_VENDAS) {
            if (!ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorClientes)) {
                // Keeps customer c only if it is a CLIENTE item of some sales group that also
                // holds a VENDEDOR item whose fk_cadastro is the current user's fk_funcionario.
                // Both item types are compared by enum ordinal.
                filtro = BaseDadosUtil.SetFiltro("exists(" +
                                "select grvenit._id from cadastro_grupo_venda_item grvenit " +
                                "where grvenit.fk_cadastro = c._id " +
                                "and grvenit.tipo= " + String.valueOf(ParametrosTipos.GrupoVendaTipo.CLIENTE.ordinal()) +
                                " and grvenit.fk_cadastro_grupo_venda in " +
                                "(select distinct grvenit2.fk_cadastro_grupo_venda from cadastro_grupo_venda_item grvenit2 " +
                                "where grvenit2.tipo=" + String.valueOf(ParametrosTipos.GrupoVendaTipo.VENDEDOR.ordinal()) +
                                " and grvenit2.fk_cadastro=" + ControleAcesso.getInstance().getUser_current().getFk_funcionario() + ")" +
                                ")"
                        , filtro);
            }
        }
        return filtro;
    }

    /**
     * Trims the text and inserts a hyphen after the fourth character, so ' 12345678' becomes
     * '1234-5678'. Text of four characters or fewer comes back only trimmed.
     */
    private String formatarTelefone(String novaString) {
        novaString = novaString.trim();
        if (novaString.length() > 4)
            novaString = novaString.substring(0, 4) + "-" + novaString.substring(4, novaString.length());

        return novaString;
    }
}
