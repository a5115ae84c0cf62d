/*
 * Reads and writes one customer with its addresses and negativation history through the model
 * objects' own LoadDB and Save calls. getCadastro fills a CadastroVendasExternas from the
 * cadastro, cadastro_endereco and cadastro_negativacao tables. save writes the cadastro first and
 * then its addresses inside one transaction, since the addresses take the cadastro id.
 * getCadastroID finds a duplicate CNPJ/CPF, and loadClienteCadastroLoockup admits only active
 * customers into a lookup.
 */
package melbeTec.bd.cadastro;

import android.database.Cursor;

import br.com.syrotix.futuravendasexternas.Control.Cadastro.Cliente.CadastroVendasExternas;
import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCadastro;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.CadastroEndereco;
import melbeTec.model.geral.CadastroLoockup;
import melbeTec.model.geral.CadastroNegativacao;

/**
 * Leitura e gravação de um cliente com os seus endereços (fatura, cobrança e entrega) e o
 * histórico de negativação.
 */
public class CadastroDB {

    /**
     * Carrega o cadastro e os seus detalhes. Retorna false quando o id não existe.
     */
    public boolean getCadastro(Integer id, CadastroVendasExternas cadastro) throws Exception {
        // Cleared before the id check, so even a false result leaves no addresses from an earlier
        // load.
        cadastro.limpaEnderecos();
        if (id == null || !cadastro.LoadDB(id))
            return false;

        Cursor c = BaseDados.getInstance().select("select _id, tipo_endereco from cadastro_endereco where fk_cadastro = ? order by _id",
                new String[]{String.valueOf(id)});
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        int tipo = c.getInt(1);
                        // Fatura e cobrança são carregadas nos objetos que o cadastro já tem, aos quais a aba continua ligada.
                        CadastroEndereco endereco = tipo == CadastroEndereco.CadastroEnderecoTipo.FATURA.ordinal() ? cadastro.getEnderecoFatura()
                                : tipo == CadastroEndereco.CadastroEnderecoTipo.COBRANCA.ordinal() ? cadastro.getEnderecoCobranca() : new CadastroEndereco();
                        // A row that fails to load is skipped; continue in a do-while still
                        // reaches moveToNext. Billing or collection rows load into the same
                        // object, so with duplicates the highest _id wins. Rows of any other type
                        // that is not delivery load into a throwaway object and are dropped.
                        if (!endereco.LoadDB(c.getInt(0)))
                            continue;
                        if (tipo == CadastroEndereco.CadastroEnderecoTipo.ENTREGA.ordinal())
                            cadastro.AddEnderecoEntrega(endereco);
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }

        // Ordered by data_hora so the history is added oldest first; rows that fail to load are
        // left out.
        Cursor n = BaseDados.getInstance().select("select _id from cadastro_negativacao where fk_cadastro = ? order by data_hora",
                new String[]{String.valueOf(id)});
        if (n != null) {
            try {
                if (n.moveToFirst()) {
                    do {
                        CadastroNegativacao negativacao = new CadastroNegativacao();
                        if (negativacao.LoadDB(n.getInt(0)))
                            cadastro.AddNegativacao(negativacao);
                    } while (n.moveToNext());
                }
            } finally {
                n.close();
            }
        }
        return true;
    }

    /**
     * Id de outro cadastro com o mesmo CNPJ/CPF (comparando só os dígitos), ou null.
     */
    public Integer getCadastroID(String cnpjCpf, Integer idAtual) throws Exception {
        // Example: "12.345.678/0001-90" becomes 12345678000190, and the column loses '.', '-' and
        // '/' for the comparison. Input with no digits returns null without a query.
        String digitos = FuncoesUteis.SomenteNumeros(cnpjCpf == null ? "" : cnpjCpf);
        if (digitos.isEmpty())
            return null;
        // A null idAtual is sent as 0, so no existing cadastro is excluded for a new record; only
        // the first match is returned.
        Cursor c = BaseDados.getInstance().select(
                "select _id from cadastro where replace(replace(replace(cnpj_cpf, '.', ''), '-', ''), '/', '') = ? and _id <> ?",
                new String[]{digitos, String.valueOf(idAtual == null ? 0 : idAtual)});
        if (c == null)
            return null;
        try {
            return c.moveToFirst() ? c.getInt(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Carrega um cliente ativo no lookup; null ou 0 esvazia o lookup.
     */
    public void loadClienteCadastroLoockup(Integer id, CadastroLoockup cadastro) throws Exception {
        if (id == null || id == 0) {
            cadastro.LoadDB(0);
            return;
        }
        if (!cadastro.LoadDB(id))
            throw new ExceptionRes(R.string.cliente_nao_encontrado);
        // A record that loads but is not a customer or not ATIVO is emptied before throwing, so
        // the lookup never keeps a rejected record.
        if (!cadastro.getChk_cliente() || cadastro.getStatus() != TiposCadastro.CadastroStatus.ATIVO) {
            cadastro.LoadDB(0);
            throw new ExceptionRes(R.string.cliente_nao_encontrado);
        }
    }

    /**
     * Grava o cadastro, os endereços e apaga os endereços de entrega removidos, numa transação.
     */
    public void save(CadastroVendasExternas cadastro) throws Exception {
        // Runs before the transaction starts, so a validation error leaves nothing to roll back.
        cadastro.Validar();
        BaseDados bd = BaseDados.getInstance();
        bd.StartTransaction();
        try {
            cadastro.Save(false);
            // Read after Save so the addresses get whatever id the save left on the cadastro.
            Integer id = cadastro.getId();

            salvarEndereco(cadastro.getEnderecoFatura(), id);
            salvarEndereco(cadastro.getEnderecoCobranca(), id);
            for (CadastroEndereco endereco : cadastro.getEnderecoEntregaItens())
                salvarEndereco(endereco, id);
            // Entries with a null or 0 id were never stored and are skipped; a delete returning
            // the error code throws and rolls back everything, the cadastro included.
            for (CadastroEndereco endereco : cadastro.getEnderecoEntregaItensDeletado()) {
                if (endereco.getId() != null && endereco.getId() != 0) {
                    int r = bd.delete("cadastro_endereco", "_id = ?", new String[]{String.valueOf(endereco.getId())});
                    if (r == bd.getCodigoErro())
                        throw new Exception(bd.getUltimoErro().Menssage);
                }
            }
            // Cleared only after every delete succeeded, so a failed save keeps the list for
            // another attempt.
            cadastro.getEnderecoEntregaItensDeletado().clear();
            bd.CommitTransaction();
        } catch (Exception e) {
            bd.RollbackTransaction();
            throw e;
        }
    }

    private static void salvarEndereco(CadastroEndereco endereco, Integer cadastroId) throws Exception {
        // A missing address is skipped; otherwise its foreign key is set before Save so it points
        // at this cadastro.
        if (endereco == null)
            return;
        endereco.setFk_cadastroInteger(cadastroId);
        endereco.Save(false);
    }
}
