/*
 * Maps the sys_usuario table of application users: name, senha, type, status and linked
 * funcionario. A second group of new_ columns holds the newer senha, its salt, its encryption kind
 * and a validation code. Values live in package-private TrackableField wrappers behind get/set
 * pairs, and the three enums also have ordinal-based Integer accessors. A full constructor fills
 * the basic columns in one call, and toString builds an id-plus-name label.
 */
package melbeTec.model.geral;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMField.BaseDadosFieldTipo;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.util.br.Criptografia.TipoCriptografiaLogin;

@ORMTable(TableName = "sys_usuario")
public class Usuario extends BaseCadastro
{
    /**
     * getTipoInteger and setTipoInteger use these ordinals, so USUARIO is 0 and ADMINISTRADOR is
     * 1.
     */
    public enum UsuarioTipo
    {
        USUARIO, ADMINISTRADOR
    }

    /**
     * The Integer status accessors map ATIVO to 0 and INATIVO to 1.
     */
    public enum UsuarioStatus
    {
        ATIVO, INATIVO
    }

    public Usuario()
    {
        super();
    }

    /**
     * The fields have no access modifier, so other classes in this package can reach the wrappers
     * directly without going through the accessors.
     */
    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    TrackableField<Integer> Id = new TrackableField<Integer>(0);
    /**
     * Unlike the foreign keys in the other entities here, this column is not flagged ForeignKey
     * and is stored as a plain integer.
     */
    @ORMField(FieldName = "fk_funcionario", Tipo = BaseDadosFieldTipo.INTEGER)
    TrackableField<Integer> Fk_funcionario = new TrackableField<Integer>(null);
    @ORMField(FieldName = "nome", Tamanho = 30, Tipo = BaseDadosFieldTipo.STRING)
    TrackableField<String> Nome = new TrackableField<String>(null);
    @ORMField(FieldName = "senha", Tamanho = 30, Tipo = BaseDadosFieldTipo.STRING)
    TrackableField<String> Senha = new TrackableField<String>(null);
    @ORMField(FieldName = "tipo", Tipo = BaseDadosFieldTipo.ENUM)
    TrackableField<UsuarioTipo> Tipo = new TrackableField<UsuarioTipo>(UsuarioTipo.USUARIO);
    @ORMField(FieldName = "status", Tipo = BaseDadosFieldTipo.ENUM)
    TrackableField<UsuarioStatus> Status = new TrackableField<UsuarioStatus>(UsuarioStatus.ATIVO);
    @ORMField(FieldName = "new_senha", Tamanho = 50, Tipo = BaseDadosFieldTipo.STRING)
    TrackableField<String> New_senha = new TrackableField<String>(null);
    /**
     * The salt column holds at most 9 characters. new_senha and both validation codes hold 50, and
     * the older senha holds 30.
     */
    @ORMField(FieldName = "new_salt", Tamanho = 9, Tipo = BaseDadosFieldTipo.STRING)
    TrackableField<String> New_salt = new TrackableField<String>(null);
    /**
     * Starts as null, so getNew_tipo_senhaInteger can only be used after a kind has been set.
     */
    @ORMField(FieldName = "new_tipo_senha", Tipo = BaseDadosFieldTipo.ENUM)
    TrackableField<TipoCriptografiaLogin> New_tipo_senha = new TrackableField<TipoCriptografiaLogin>(null);
    @ORMField(FieldName = "new_codigo_validacao", Tamanho = 50, Tipo = BaseDadosFieldTipo.STRING)
    TrackableField<String> New_codigo_validacao = new TrackableField<String>(null);
    @ORMField(FieldName = "codigo_validacao", Tamanho = 50, Tipo = BaseDadosFieldTipo.STRING)
    TrackableField<String> codigo_validacao = new TrackableField<String>(null);


    /**
     * No explicit super() call appears, but Java still runs the no-argument BaseCadastro
     * constructor implicitly. The new_ fields and codigo_validacao keep their null defaults.
     */
    public Usuario(Integer pId, Integer pFkFuncionario, String pNome, String pSenha, UsuarioTipo pUsuarioTipo, UsuarioStatus pUsuarioStatus)
    {
        Id.set(pId);
        Fk_funcionario.set(pFkFuncionario);
        Nome.set(pNome);
        Senha.set(pSenha);
        Tipo.set(pUsuarioTipo);
        Status.set(pUsuarioStatus);
    }


    public Integer getId()
    {
        return Id.get();
    }

    public void setId(Integer id)
    {
        Id.set(id);
    }
    public Integer getFk_funcionario()
    {
        return Fk_funcionario.get();
    }
    public void setFk_funcionario(Integer fk_funcionario) {
        Fk_funcionario.set(fk_funcionario);
    }

    public String getNome() {
        return Nome.get();
    }

    public void setNome(String nome) {
        Nome.set(nome);
    }

    public String getSenha() {
        return Senha.get();
    }

    public void setSenha(String senha) {
        Senha.set(senha);
    }
    public UsuarioTipo getTipo()
    {
        return Tipo.get();
    }
    public void setTipo(UsuarioTipo tipo)
    {
        Tipo.set(tipo);
    }

    public UsuarioStatus getStatus()
    {
        return Status.get();
    }

    public void setStatus(UsuarioStatus status)
    {
        Status.set(status);
    }

    /**
     * Requires a non-null type. Status and the encryption kind follow the same ordinal pattern
     * below.
     */
    public Integer getTipoInteger()
    {
        return Tipo.get().ordinal();
    }

    /**
     * value indexes UsuarioTipo.values(), so only 0 and 1 are valid.
     */
    public void setTipoInteger(Integer value)
    {
        Tipo.set(UsuarioTipo.values()[value]);
    }

    public Integer getStatusInteger()
    {
        return Status.get().ordinal();
    }

    public void setStatusInteger(Integer value)
    {
        Status.set(UsuarioStatus.values()[value]);
    }

    public String getNew_senha()
    {
        return New_senha.get();
    }

    public void setNew_senha(String new_senha)
    {
        New_senha.set(new_senha);
    }

    public String getNew_salt()
    {
        return New_salt.get();
    }

    public void setNew_salt(String new_salt)
    {
        New_salt.set(new_salt);
    }

    public TipoCriptografiaLogin getNew_tipo_senha()
    {
        return New_tipo_senha.get();
    }

    public void setNew_tipo_senha(TipoCriptografiaLogin new_senha_tipo)
    {
        New_tipo_senha.set(new_senha_tipo);
    }

    public Integer getNew_tipo_senhaInteger()
    {
        return New_tipo_senha.get().ordinal();
    }

    /**
     * The value must be a valid ordinal of TipoCriptografiaLogin, since it indexes that enum's
     * values().
     */
    public void setNew_tipo_senhaInteger(Integer value)
    {
        New_tipo_senha.set(TipoCriptografiaLogin.values()[value]);
    }

    public String getNew_codigo_validacao()
    {
        return New_codigo_validacao.get();
    }

    public void setNew_codigo_validacao(String new_codigo_validacao)
    {
        New_codigo_validacao.set(new_codigo_validacao);
    }

    public String getCodigo_validacao()
    {
        return codigo_validacao.get();
    }

    public void setCodigo_validacao(String codigo_validacao)
    {
        this.codigo_validacao.set(codigo_validacao);
    }

    /**
     * For id 7 and nome admin the result is "7 - admin". A null nome appears as "null".
     */
    @Override
    public String toString()
    {
        return getId() + " - " + getNome();
    }
}
