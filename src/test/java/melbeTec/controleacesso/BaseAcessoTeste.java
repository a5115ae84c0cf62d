package melbeTec.controleacesso;

import android.content.ContentValues;

import br.com.syrotix.futuravendasexternas.testsupport.ProcessoTeste;

import futura.android.application.br.MobileApp;
import futura.android.basedados.br.BaseDados;
import futura.android.util.br.Criptografia;

/**
 * Test data for the access tests: an open local base holding the rows the server import brings
 * (cadastro, sys_usuario, sys_modulo, sys_usuario_modulo), nobody logged in.
 */
public final class BaseAcessoTeste {

    public static final String SALT = "k3Y9";
    public static final String SENHA = "SEGREDO";
    public static final String CODIGO = "4321";

    private BaseAcessoTeste() {
    }

    public static BaseDados abrirBase() throws Exception {
        // parameters loaded by an earlier test (another base) are not this base's
        ProcessoTeste.novo();
        MobileApp.getInstance().createNewDb("acesso", null);
        return BaseDados.getInstance();
    }

    /** Nobody logged in and no login listener, as other tests expect. */
    public static void limpar() {
        ControleAcesso.getInstance().setOnLogin(null);
        ControleAcesso.getInstance().logout();
    }

    /** A client (chk_cliente) or employee row of cadastro. */
    public static void cadastro(int id, String razao, String fantasia, String cnpjCpf, boolean cliente, Integer fkVendedor) {
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("razao_social", razao);
        v.put("fantasia", fantasia);
        v.put("cnpj_cpf", cnpjCpf);
        v.put("status", 1);
        v.put("data_cadastro", "2024-01-02 08:00:00");
        v.put(cliente ? "chk_cliente" : "chk_funcionario", "S");
        if (fkVendedor != null)
            v.put("fk_vendedor", fkVendedor);
        inserir("cadastro", v);
    }

    /** An active user whose new password (SHA256 with salt) is SENHA and whose access code is CODIGO. */
    public static void usuario(int id, String nome, Integer fkFuncionario, int tipo) throws Exception {
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("fk_funcionario", fkFuncionario);
        v.put("nome", nome);
        v.put("tipo", tipo);
        v.put("status", 0);
        v.put("new_senha", Criptografia.criptografarSenha(SENHA, SALT));
        v.put("new_salt", SALT);
        v.put("new_tipo_senha", Criptografia.TipoCriptografiaLogin.SHA256.ordinal());
        v.put("new_codigo_validacao", Criptografia.criptografarSenha(CODIGO + id, "SALT_PLACEHOLDER"));
        inserir("sys_usuario", v);
    }

    /** The module and the user's permission in it (a ModuloAcessoPermicao ordinal). */
    public static void permissao(int id, int fkUsuario, String modulo, ModuloAcesso.ModuloAcessoPermicao permissao) {
        ContentValues m = new ContentValues();
        m.put("_id", id);
        m.put("descricao", modulo);
        m.put("modulo", modulo);
        inserir("sys_modulo", m);
        ContentValues um = new ContentValues();
        um.put("_id", id);
        um.put("fk_usuario", fkUsuario);
        um.put("fk_modulo", id);
        um.put("permissao", permissao.ordinal());
        inserir("sys_usuario_modulo", um);
    }

    private static void inserir(String tabela, ContentValues v) {
        if (BaseDados.getInstance().insert(tabela, v) != 1)
            throw new IllegalStateException(tabela + ": " + BaseDados.getInstance().getUltimoErro().Menssage);
    }
}
