/*
 * Maps the regiao_entrega_bairro table: a bairro name, a status that reuses
 * RegiaoEntrega.StatusTipo, and the parent delivery region. The parent is held as a full
 * RegiaoEntrega object. Setting it by id loads that region through LoadDB, and reading it by id
 * returns the loaded region's key.
 */
package melbeTec.model.geral;

import android.util.Log;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMField.BaseDadosFieldTipo;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

@ORMTable(TableName = "regiao_entrega_bairro")
public class RegiaoEntregaBairro extends BaseCadastro {

	public RegiaoEntregaBairro() 
	{
		super();
	}

	@ORMField(FieldName = "_id", PrimaryKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
	private TrackableField<Integer> Id = new TrackableField<Integer>(0);

	@ORMField(FieldName = "bairro", Tamanho = 50, Tipo = BaseDadosFieldTipo.STRING)
	private TrackableField<String> bairro = new TrackableField<String>(null);
	
	@ORMField(FieldName = "fk_regiao_entrega", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
	protected TrackableField<RegiaoEntrega> Fk_regiao_entrega = new TrackableField<RegiaoEntrega>(new RegiaoEntrega());
	
	/**
	 * Uses the enum from RegiaoEntrega, defaulting to ATIVO.
	 */
	@ORMField(FieldName = "status", Tipo = BaseDadosFieldTipo.ENUM)
    private TrackableField<RegiaoEntrega.StatusTipo> Status = new TrackableField<RegiaoEntrega.StatusTipo>(RegiaoEntrega.StatusTipo.ATIVO);

	public Integer getId() {
        return Id.get();
    }

	public void setId(Integer id) {
		Id.set(id);
	}

	public String getBairro() {
        return bairro.get();
	}

	public void setBairro(String bairro) {
		this.bairro.set(bairro);
	}
	
	public RegiaoEntrega getFk_regiao_entrega() {
		return Fk_regiao_entrega.get();
	}

	public void setFk_regiao_entrega(RegiaoEntrega fk_regiao_entrega) {
		Fk_regiao_entrega.set(fk_regiao_entrega);
	}

    public Integer getFk_regiao_entregaInteger() {
        // Returns null only after the parent has been cleared, either by
        // setFk_regiao_entrega(null) or by a failed load.
        if (Fk_regiao_entrega.get() != null) {
            return Fk_regiao_entrega.get().getId();
        }
        return null;
    }

    /**
     * A successful load replaces the current parent with the loaded region. A load miss or an
     * exception leaves the parent null, and an exception is also logged under the tag
     * RegiaoEntrega.
     */
    public void setFk_regiao_entregaInteger(Integer value)
    {
        try
        {
            RegiaoEntrega regiaoEntrega = new RegiaoEntrega();

            if (regiaoEntrega.LoadDB(value))
            {
                Fk_regiao_entrega.set(regiaoEntrega);
            }
            else
            {
                Fk_regiao_entrega.set(null);
            }
        }
        catch (Exception ex)
        {
            Fk_regiao_entrega.set(null);
            Log.e("RegiaoEntrega", "Erro ao carregar RegiaoEntrega", ex);
        }
    }
    
    public RegiaoEntrega.StatusTipo getStatus() {
        return Status.get();
    }

    public void setStatus(RegiaoEntrega.StatusTipo status) {
        Status.set(status);
    }


}
