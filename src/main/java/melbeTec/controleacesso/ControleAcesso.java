package melbeTec.controleacesso;

import android.database.Cursor;
import android.util.Log;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.BaseDados;
import futura.android.util.br.Criptografia;

import melbeTec.bd.cadastro.UsuarioDB;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.Usuario;

/**
 * Usuário corrente do aparelho e suas permissões, pelas tabelas locais sys_usuario, sys_modulo e
 * sys_usuario_modulo (recebidas do servidor). Sem controle de usuário nos parâmetros, o usuário
 * corrente é o usuário padrão dos parâmetros; com controle, é o que fez login.
 */
public class ControleAcesso {

    public enum LoginAutenticacao {
        OK,
        LOGIN_INVALIDO,
        SEM_PERMICAO,
        SEM_FUNCIONARIO
    }

    public interface OnLoginListener {
        void Onlogin(Usuario usuario);
    }

    /**
     * Permissão de um usuário num módulo; sys_usuario_modulo.permissao guarda o ordinal de
     * ModuloAcesso.ModuloAcessoPermicao.
     */
    private static final String SQL_PERMISSAO =
            "select um.permissao from sys_usuario_modulo um " +
            "inner join sys_modulo m on (m._id = um.fk_modulo) " +
            "where um.fk_usuario = ? and m.modulo = ?";

    private static ControleAcesso sInstance;

    private Usuario user_current;
    private boolean controla_user;
    /** true quando user_current veio de um login, e não do usuário padrão dos parâmetros */
    private boolean mLogado;
    private OnLoginListener mOnLogin;

    public static synchronized ControleAcesso getInstance() {
        if (sInstance == null)
            sInstance = new ControleAcesso();
        return sInstance;
    }

    protected ControleAcesso() {
    }

    public Usuario getUser_current() {
        return user_current;
    }

    public boolean isControla_user() {
        return controla_user;
    }

    public void setOnLogin(OnLoginListener pOnLogin) {
        mOnLogin = pOnLogin;
    }

    /**
     * Relê dos parâmetros (já carregados) se há controle de usuário. Sem controle, o usuário padrão
     * passa a ser o corrente; com controle, só um usuário que fez login continua corrente.
     */
    public void AtualizarControleAcesso() {
        Parametros parametros = Parametros.getInstace();
        controla_user = Boolean.TRUE.equals(parametros.getControla_usuario());

        if (!controla_user) {
            user_current = parametros.getUsuarioPadrao();
            mLogado = false;
        } else if (!mLogado) {
            user_current = null;
        }
    }

    /**
     * Login por nome e senha (o chamador já os passa sem espaços e em maiúsculas).
     */
    public LoginAutenticacao login(String pUsuario, String pSenha, ModuloAcesso pModulo) {
        Usuario usuario = new UsuarioDB().getUsuario(ApplicationContext.get(), pUsuario);

        if (usuario == null || !isSenhaValida(usuario, pSenha))
            return LoginAutenticacao.LOGIN_INVALIDO;

        return efetuarLogin(usuario, pModulo);
    }

    /**
     * Login pelo código de acesso do usuário.
     */
    public LoginAutenticacao login(String pCodigoAcesso, ModuloAcesso pModulo) {
        Usuario usuario = new UsuarioDB().getUsuarioByCodigoAcesso(ApplicationContext.get(), pCodigoAcesso);

        if (usuario == null)
            return LoginAutenticacao.LOGIN_INVALIDO;

        return efetuarLogin(usuario, pModulo);
    }

    /**
     * Login de um usuário já autenticado de outra forma (pela digital): só o nome é conferido, e
     * as regras de módulo e funcionário valem como no login com senha.
     */
    public LoginAutenticacao loginSemValidacao(String pUsuario, ModuloAcesso pModulo) {
        Usuario usuario = new UsuarioDB().getUsuario(ApplicationContext.get(), pUsuario);

        if (usuario == null)
            return LoginAutenticacao.LOGIN_INVALIDO;

        return efetuarLogin(usuario, pModulo);
    }

    public void logout() {
        user_current = null;
        mLogado = false;
    }

    public boolean permicao(ModuloAcesso pModulo) {
        return permicao(user_current, pModulo);
    }

    /**
     * Sem módulo não há o que restringir. Sem usuário (ou com o usuário vazio, id 0) nada é
     * permitido. Administrador pode tudo; os demais só o que sys_usuario_modulo libera (SIM).
     */
    public boolean permicao(Usuario pUsuario, ModuloAcesso pModulo) {
        if (pModulo == null)
            return true;

        if (pUsuario == null || pUsuario.getId() == null || pUsuario.getId() == 0)
            return false;

        if (pUsuario.getTipo() == Usuario.UsuarioTipo.ADMINISTRADOR)
            return true;

        Cursor cursor = BaseDados.getInstance().select(SQL_PERMISSAO,
                new String[]{String.valueOf(pUsuario.getId()), pModulo.getModulo()});
        if (cursor == null)
            return false;

        try {
            return !cursor.isNull(0) && cursor.getInt(0) == ModuloAcesso.ModuloAcessoPermicao.SIM.ordinal();
        } finally {
            cursor.close();
        }
    }

    private LoginAutenticacao efetuarLogin(Usuario pUsuario, ModuloAcesso pModulo) {
        if (!permicao(pUsuario, pModulo))
            return LoginAutenticacao.SEM_PERMICAO;

        if (pUsuario.getFk_funcionario() == null || pUsuario.getFk_funcionario() == 0)
            return LoginAutenticacao.SEM_FUNCIONARIO;

        user_current = pUsuario;
        mLogado = true;

        if (mOnLogin != null)
            mOnLogin.Onlogin(pUsuario);

        return LoginAutenticacao.OK;
    }

    /**
     * A senha nova (new_senha) vale quando existe: em SHA256 é o hash da senha digitada com o salt
     * do usuário, em NENHUMA é a própria senha. Sem senha nova, vale a senha antiga (senha).
     */
    private boolean isSenhaValida(Usuario pUsuario, String pSenha) {
        try {
            if (pUsuario.getNew_senha() != null && pUsuario.getNew_tipo_senha() != null) {
                if (pUsuario.getNew_tipo_senha() == Criptografia.TipoCriptografiaLogin.SHA256) {
                    String salt = pUsuario.getNew_salt() == null ? "" : pUsuario.getNew_salt();
                    return pUsuario.getNew_senha().equalsIgnoreCase(Criptografia.criptografarSenha(pSenha, salt));
                }
                return pUsuario.getNew_senha().equalsIgnoreCase(pSenha);
            }

            return pUsuario.getSenha() != null && pUsuario.getSenha().equalsIgnoreCase(pSenha);
        } catch (Exception e) {
            Log.e("ControleAcesso", "[isSenhaValida]: " + e.getMessage(), e);
            return false;
        }
    }
}
