/*
 * Maps one cash-register session row: the company and terminal, who opened and who closed it, when
 * each happened, and its integration code. Each foreign key is a TrackableField holding an object
 * created empty in the constructor. The Integer setters load that object by id through LoadDB, and
 * the getters turn an id of 0 back into null. Lookup failures are logged and rethrown only outside
 * the LOADING state, so reading a row whose linked record is missing still succeeds. Only the
 * closing user and the closing time report their change through fieldOnChange.
 */
package melbeTec.model.geral;

import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.geral.Tipos;

import java.util.Date;

/**
 * Abertura e fechamento de um caixa (tabela caixa). As chaves estrangeiras seguram o objeto
 * carregado; um id 0 é lido como "sem valor".
 */
@ORMTable(TableName = "caixa")
public class Caixa extends BaseCadastro {

    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Id;

    /**
     * Stored as the ordinal of ChangeLogTipo; getLogTipoInteger and setLogTipoInteger convert
     * between the enum and that index.
     */
    @ORMField(FieldName = "log", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<Tipos.ChangeLogTipo> LogTipo;

    /**
     * Foreign keys hold the loaded object, not the id; the setters call LoadDB on the object
     * already in the field, so it is never swapped for another instance.
     */
    @ORMField(FieldName = "fk_empresa", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<CadastroLoockup> Empresa;

    @ORMField(FieldName = "fk_terminal", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Terminal> Terminal;

    @ORMField(FieldName = "fk_abertura_usuario", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Usuario> UsuarioAbertura;

    @ORMField(FieldName = "fk_fechamento_usuario", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Usuario> UsuarioFechamento;

    @ORMField(FieldName = "abertura_data_hora", Tipo = ORMField.BaseDadosFieldTipo.DATETIME)
    private TrackableField<Date> Data_hora_abertura;

    @ORMField(FieldName = "fechamento_data_hora", Tipo = ORMField.BaseDadosFieldTipo.DATETIME)
    private TrackableField<Date> Data_hora_fechamento;

    @ORMField(FieldName = "codigo_integracao", Tipo = ORMField.BaseDadosFieldTipo.STRING, Tamanho = 80, CodigoIntegracao = true)
    private TrackableField<String> Codigo_Integracao;

    public Caixa() {
        super();
        Id = new TrackableField<Integer>(0);
        // Alterações feitas no aparelho (o fechamento) entram no log de envio.
        LogTipo = new TrackableField<Tipos.ChangeLogTipo>(Tipos.ChangeLogTipo.LOGAR);
        // Linked records start as empty objects rather than null, so every setter can call LoadDB
        // on them right away.
        Empresa = new TrackableField<CadastroLoockup>(new CadastroLoockup());
        Terminal = new TrackableField<Terminal>(new Terminal());
        UsuarioAbertura = new TrackableField<Usuario>(new Usuario());
        UsuarioFechamento = new TrackableField<Usuario>(new Usuario());
        Data_hora_abertura = new TrackableField<Date>(null);
        Data_hora_fechamento = new TrackableField<Date>(null);
        Codigo_Integracao = new TrackableField<String>(null);
    }

    public Integer getId() {
        return Id.get();
    }

    public void setId(Integer id) {
        Id.set(id);
    }

    public Integer getLogTipoInteger() {
        return LogTipo.get().ordinal();
    }

    /**
     * The stored integer is used as an index into ChangeLogTipo.values(), so a value outside
     * 0..length-1 throws ArrayIndexOutOfBoundsException.
     */
    public void setLogTipoInteger(Integer logTipo) {
        LogTipo.set(Tipos.ChangeLogTipo.values()[logTipo]);
    }

    public Integer getEmpresaInteger() {
        // A missing object and an object with id 0 both come back as null, meaning no company.
        return (Empresa.get() != null && Empresa.get().getId() != 0) ? Empresa.get().getId() : null;
    }

    public void setEmpresaInteger(Integer empresa) throws Exception {
        try {
            // LoadDB returning false becomes an ExceptionRes. Both that and any exception LoadDB
            // throws are logged, then swallowed during LOADING and rethrown otherwise.
            if (!Empresa.get().LoadDB(empresa))
                throw new ExceptionRes(R.string.empresa_nao_encontrada);
        } catch (Exception ex) {
            Log.e("Caixa", "LoadEmpresa", ex);
            if (getState() != BaseCadastroState.LOADING)
                throw ex;
        }
    }

    public String getEmpresaFantasia() {
        return (Empresa.get() != null && Empresa.get().getId() != 0) ? Empresa.get().getFantasia() : null;
    }

    public Integer getTerminalInteger() {
        // Unlike the other foreign-key getters, this one also treats a null terminal id as empty.
        return (Terminal.get() != null && Terminal.get().getId() != null && Terminal.get().getId() != 0) ? Terminal.get().getId() : null;
    }

    public void setTerminalInteger(Integer terminal) throws Exception {
        // Loads the terminal without looking at LoadDB's result or at the state, so this setter
        // never raises a not-found error of its own.
        Terminal.get().LoadDB(terminal);
    }

    /**
     * Código do terminal que abriu o caixa (não o id da tabela terminal).
     */
    public Integer getCodTerminal() {
        // Checked through getTerminalInteger first, so a missing terminal gives null instead of
        // reading the code of an empty object.
        return getTerminalInteger() == null ? null : Terminal.get().getCodTerminal();
    }

    public Integer getUsuarioAberturaInteger() {
        return (UsuarioAbertura.get() != null && UsuarioAbertura.get().getId() != 0) ? UsuarioAbertura.get().getId() : null;
    }

    public void setUsuarioAberturaInteger(Integer usuario) throws Exception {
        setUsuario(UsuarioAbertura.get(), usuario);
    }

    public Integer getUsuarioFechamentoInteger() {
        return (UsuarioFechamento.get() != null && UsuarioFechamento.get().getId() != 0) ? UsuarioFechamento.get().getId() : null;
    }

    public void setUsuarioFechamentoInteger(Integer usuario) {
        try {
            // Checked failures are wrapped in IllegalStateException, so this setter declares no
            // checked exception.
            setUsuario(UsuarioFechamento.get(), usuario);
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
        // Reached only when loading succeeded or was tolerated during LOADING; the change is
        // reported with the id that was passed in.
        fieldOnChange("fk_fechamento_usuario", usuario);
    }

    public String getUsuarioFechamentoNome() {
        return getUsuarioFechamentoInteger() == null ? null : UsuarioFechamento.get().getNome();
    }

    /**
     * Shared by both user setters. It loads into the Usuario object passed in, so the caller's
     * field keeps the same instance and the error handling matches setEmpresaInteger.
     */
    private void setUsuario(Usuario usuario, Integer id) throws Exception {
        try {
            if (!usuario.LoadDB(id))
                throw new ExceptionRes(R.string.usuario_nao_encontrado);
        } catch (Exception ex) {
            Log.e("Caixa", "LoadUsuario", ex);
            if (getState() != BaseCadastroState.LOADING)
                throw ex;
        }
    }

    public Date getData_hora_abertura() {
        return Data_hora_abertura.get();
    }

    public void setData_hora_abertura(Date data) {
        Data_hora_abertura.set(data);
    }

    public Date getData_hora_fechamento() {
        return Data_hora_fechamento.get();
    }

    public void setData_hora_fechamento(Date data) {
        Data_hora_fechamento.set(data);
        // Closing the session is reported with the new date; the opening time is set without any
        // notification.
        fieldOnChange("fechamento_data_hora", data);
    }

    public String getCodigo_Integracao() {
        return Codigo_Integracao.get();
    }

    public void setCodigo_Integracao(String codigo) {
        Codigo_Integracao.set(codigo);
    }
}
