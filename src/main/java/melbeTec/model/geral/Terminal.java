/*
 * Maps the terminal table: an id, a company key kept as a plain integer, and a terminal code.
 * Validar adds range checks on the code to the base validation and throws an ExceptionRes carrying
 * a string resource for the first rule that fails.
 */
package melbeTec.model.geral;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMField.BaseDadosFieldTipo;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

@ORMTable(TableName = "terminal")
public class Terminal extends BaseCadastro
{
	public Terminal() 
	{
		super();
	}
	
	@ORMField(FieldName = "_id", PrimaryKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
	private TrackableField<Integer> Id = new TrackableField<Integer>(null);

	@ORMField(FieldName = "fk_empresa", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
	private TrackableField<Integer> Fk_empresa = new TrackableField<Integer>(null);

	@ORMField(FieldName = "cod_terminal", Tipo = BaseDadosFieldTipo.INTEGER)
	private TrackableField<Integer> CodTerminal = new TrackableField<Integer>(null);

	public Integer getId() {
		return Id.get();
	}

	public void setId(Integer id) {
		Id.set(id);
	}

	public Integer getFk_empresaInteger() {
		return Fk_empresa.get();
	}

    public void setFk_empresaInteger(Integer value)
    {
        Fk_empresa.set(value);
    }


	public Integer getCodTerminal() {
		return CodTerminal.get();
	}

	public void setCodTerminal(Integer codTerminal) {
		CodTerminal.set(codTerminal);
	}

    /// Validações 
    @Override
    public void Validar() throws Exception {
        // The base checks run first, so their errors take precedence over the terminal code rules.
        super.Validar();
        // Accepted codes run from 1 to 999. Null or 0 fails here, and 1000 fails the next check.
        // The negative check comes last, so -5 passes the first two tests and gets only the
        // negative-number message.
        if (getCodTerminal()==null || getCodTerminal() == 0){
            throw new ExceptionRes(R.string.informe_codigo_terminal);
        }
        if (getCodTerminal() > 999) {
            throw new ExceptionRes(R.string.numero_terminal_max_digitos);
        }
        if (getCodTerminal() < 0) {
            throw new ExceptionRes(R.string.numero_terminal_menor_0);
        }

    }

	
	
	

}
