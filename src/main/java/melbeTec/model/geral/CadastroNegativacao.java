/*
 * Maps one row of "cadastro_negativacao": the cadastro id it refers to, the user, the operation, a
 * timestamp and a tablet note. The user column stores an integer id, but the field holds a whole
 * Usuario object. setUsuarioInteger fills that object in place from the database and keeps a
 * failed lookup from aborting the load while the record is in the LOADING state. The operation is
 * stored as the ordinal of NegativacaoOperacaoTipo, whose toString shows an upper-cased string
 * resource.
 */
package melbeTec.model.geral;

import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

import java.util.Date;

@ORMTable(TableName = "cadastro_negativacao")
public class CadastroNegativacao extends BaseCadastro {
		
	@ORMField(FieldName = "_id", PrimaryKey = true, Tipo= ORMField.BaseDadosFieldTipo.INTEGER)
	TrackableField<Integer> Id;
	@ORMField(FieldName = "fk_cadastro", ForeignKey = true, Tipo= ORMField.BaseDadosFieldTipo.INTEGER)
	TrackableField<Integer> Fk_cadastro;
	/**
	 * The column is an integer id, but the field holds a Usuario object. The integer accessors
	 * convert between the two.
	 */
	@ORMField(FieldName = "fk_usuario", ForeignKey = true, Tipo= ORMField.BaseDadosFieldTipo.INTEGER)
	TrackableField<Usuario> Usuario;
	@ORMField(FieldName = "operacao", Tipo= ORMField.BaseDadosFieldTipo.ENUM)
	TrackableField<NegativacaoOperacaoTipo> OperacaoTipo;
	@ORMField(FieldName = "data_hora", Tipo= ORMField.BaseDadosFieldTipo.DATETIME)
	TrackableField<Date> DataHora;
	@ORMField(FieldName = "observacao_tablet", Tamanho=300, Tipo= ORMField.BaseDadosFieldTipo.STRING)
	TrackableField<String> ObservacaoTablet;

	// Constructor ----------------------------------------------------------------------------------------------->
	public CadastroNegativacao() {
		this.Id = new TrackableField<Integer>(0);		
		this.Fk_cadastro = new TrackableField<Integer>(null);
		// The user starts as an empty Usuario rather than null, so setUsuarioInteger can call
		// LoadDB on it directly.
		this.Usuario = new TrackableField<Usuario>(new Usuario());
		this.OperacaoTipo = new TrackableField<NegativacaoOperacaoTipo>(NegativacaoOperacaoTipo.NEGATIVACAO);
		this.DataHora = new TrackableField<Date>(null);
		// The note defaults to an empty string, while DataHora starts as null.
		this.ObservacaoTablet = new TrackableField<String>("");
	}
	
	// Propriedades ---------------------------------------------------------------------------------------------->
	public Integer getId() {
		return Id.get();
	}
	public void setId(Integer id) {
		Id.set(id);
	}
	public Integer getFk_cadastroInteger() {
		return Fk_cadastro.get();
	}
	public void setFk_cadastroInteger(Integer fk_cadastro) {
		Fk_cadastro.set(fk_cadastro);
	}
	public Integer getUsuarioInteger() {
        // A missing user or a user id of 0 both return null. The column therefore reads as having
        // no user rather than a zero id.
        if(Usuario.get() != null && Usuario.get().getId() != 0)
            return Usuario.get().getId();
        else
            return null;
	}
	/**
	 * LoadDB fills the existing Usuario. A false result becomes an ExceptionRes carrying the
	 * usuario_nao_encontrado message. Every failure is logged with the requested id, then rethrown
	 * unless the record is LOADING. During a load, a missing user leaves the record with an
	 * unloaded user instead of failing.
	 */
	public void setUsuarioInteger(Integer usuarioId) throws Exception {
		try	{
			if(!Usuario.get().LoadDB(usuarioId))
				throw new ExceptionRes(R.string.usuario_nao_encontrado);
		}
		catch (Exception ex) {
            Log.e("CadastroNegativacao", "LoadUsuario: " + usuarioId, ex);
            if(getState() != BaseCadastroState.LOADING)
                throw ex;
		}
	}
    public String getUsuarioNome() {
        // This uses the same rule as getUsuarioInteger: the name is returned only when a user with
        // a non-zero id is present.
        if(Usuario.get() != null && Usuario.get().getId() != 0)
            return Usuario.get().getNome();
        else
            return null;
    }
	public NegativacaoOperacaoTipo getOperacaoTipo() {
		return OperacaoTipo.get();
	}
	public void setOperacaoTipo(NegativacaoOperacaoTipo operacaoTipo) {
		OperacaoTipo.set(operacaoTipo);
	}
	public Integer getOperacaoTipoInteger() {
		// The values are NEGATIVACAO 0 and REATIVACAO 1. A null operation throws
		// NullPointerException.
		return OperacaoTipo.get().ordinal();
	}
	public void setOperacaoTipoInteger(Integer operacaoTipo) {
		// For example, 1 gives REATIVACAO, while 2 or a negative number throws
		// ArrayIndexOutOfBoundsException.
		OperacaoTipo.set(NegativacaoOperacaoTipo.values()[operacaoTipo]);
	}
	public Date getDataHora() {
		return DataHora.get();
	}
	public void setDataHora(Date make_date) {
		DataHora.set(make_date);
	}
	public String getObservacaoTablet() {
		return ObservacaoTablet.get();
	}
	public void setObservacaoTablet(String observacaoTablet) {
		ObservacaoTablet.set(observacaoTablet);
	}

    // Enums ----------------------------------------------------------------------------------------------------->
	public enum NegativacaoOperacaoTipo {
		NEGATIVACAO(R.string.negativacao),
		REATIVACAO(R.string.R_string_reativacao);
	
		final int mValue;
		private NegativacaoOperacaoTipo(int value) { mValue = value; }
		@Override
		public String toString() { return ApplicationContext.get().getString(mValue).toUpperCase(); }
	}
}
