/*
 * Maps the regiao_entrega table: description, value, status and a company foreign key. The company
 * is held as a loaded CadastroLoockup object rather than a bare id. The Integer accessor pair
 * converts between the two forms: setting an id loads the record through LoadDB, and reading
 * returns the held object's id. Status is an enum that can also be read or written by ordinal. The
 * bairro list has no ORMField annotation and is held only in memory.
 */
package melbeTec.model.geral;

import android.util.Log;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMField.BaseDadosFieldTipo;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

import java.util.ArrayList;

@ORMTable(TableName = "regiao_entrega")
public class RegiaoEntrega extends BaseCadastro {

    /**
     * The integer accessors rely on this order, so ATIVO is 0 and INATIVO is 1.
     */
    public enum StatusTipo
    {
        ATIVO,INATIVO
    }

	public RegiaoEntrega() 
	{
		super();
	}

	@ORMField(FieldName = "_id", PrimaryKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
	private TrackableField<Integer> Id = new TrackableField<Integer>(0);

	@ORMField(FieldName = "descricao", Tamanho = 50, Tipo = BaseDadosFieldTipo.STRING)
    private TrackableField<String> Descricao = new TrackableField<String>(null);
	
	/**
	 * Starts with an empty CadastroLoockup rather than null.
	 */
	@ORMField(FieldName = "fk_empresa", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
	protected TrackableField<CadastroLoockup> Fk_empresa = new TrackableField<CadastroLoockup>(new CadastroLoockup());

	@ORMField(FieldName = "valor", Tipo = BaseDadosFieldTipo.FLOAT)
    private TrackableField<Float> Valor = new TrackableField<Float>(0f);

	@ORMField(FieldName = "status", Tipo = BaseDadosFieldTipo.ENUM)
    private TrackableField<StatusTipo> Status = new TrackableField<StatusTipo>(StatusTipo.ATIVO);

	/**
	 * The getter returns this same list by reference, so callers add or remove bairros directly on
	 * it.
	 */
	protected ArrayList<RegiaoEntregaBairro> ListRegiaoEntregaBairro = new ArrayList<RegiaoEntregaBairro>();

	public Integer getId() {
        return Id.get();
    }

	public void setId(Integer id) {
		Id.set(id);
	}

	public String getDescricao() {
        return Descricao.get();
	}

	public void setDescricao(String descricao) {
		Descricao.set(descricao);
	}

	public CadastroLoockup getFk_empresa() {
		return Fk_empresa.get();
	}

	public void setFk_empresa(CadastroLoockup fk_empresa) {
		Fk_empresa.set(fk_empresa);
	}

    /**
     * Loads the company by id. If LoadDB reports no record, or throws, the field becomes null and
     * the exception is logged, so later readers must handle a null company.
     */
    public void setFk_empresaInteger(Integer value) {
        try {
            CadastroLoockup cadastroLoockup = new CadastroLoockup();
            if (cadastroLoockup.LoadDB(value)) {
                Fk_empresa.set(cadastroLoockup);
            }
            else {
                Fk_empresa.set(null);
            }
        } catch (Exception ex) {
            Fk_empresa.set(null);
            Log.e("Cadastro", "Erro ao carregar empresa", ex);
        }
    }

    public Integer getFk_empresaInteger()
    {
        // Returns null when no company is held, for example after a failed load.
        if(Fk_empresa.get()!=null) {
            return Fk_empresa.get().getId();
        }
        return null;
    }

	public Float getValor() {
		return Valor.get();
	}

	public void setValor(Float valor) {
		Valor.set(valor);
	}

    public StatusTipo getStatusValor() {
        return Status.get();
    }

    public void setStatusValor(StatusTipo status) {
        Status.set(status);
    }
    
    /**
     * Requires a non-null status and returns 0 for ATIVO or 1 for INATIVO.
     */
    public Integer getStatusValorInteger() {
        return Status.get().ordinal();
    }
    
    /**
     * value indexes StatusTipo.values(), so only 0 and 1 are accepted; any other number, or null,
     * throws.
     */
    public void setStatusValorInteger(Integer value)
    {
        Status.set(StatusTipo.values()[value]);
    }
	public ArrayList<RegiaoEntregaBairro> getListRegiaoEntregaBairro() {
		return ListRegiaoEntregaBairro;
	}

}
