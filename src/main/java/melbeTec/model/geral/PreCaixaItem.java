/*
 * Maps each row of the pre_caixa_item table onto TrackableField wrappers, which are read and
 * written through get/set pairs. The ORMField annotations give each column's name, type and
 * length, and mark the primary key, the foreign keys and the integration code. The order and
 * payment-type keys are kept as plain integers, so no related record is loaded from the database.
 */
package melbeTec.model.geral;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMField.BaseDadosFieldTipo;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

@ORMTable(TableName = "pre_caixa_item")
public class PreCaixaItem extends BaseCadastro
{
	public PreCaixaItem() {
		super();
	}
	
	/**
	 * The key starts as null and stays null until setId assigns it.
	 */
	@ORMField(FieldName = "_id", PrimaryKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
	private TrackableField<Integer> Id = new TrackableField<Integer>(null);

	@ORMField(FieldName = "fk_pedido", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
	private TrackableField<Integer> Fk_pedido = new TrackableField<Integer>(null);
	
	@ORMField(FieldName = "fk_tipo_pagamento", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
	private TrackableField<Integer> Fk_tipo_pagamento = new TrackableField<Integer>(null);

	@ORMField(FieldName = "codigo_transferencia", Tamanho = 80, Tipo = BaseDadosFieldTipo.STRING)
	private TrackableField<String> Codigo_Transferencia = new TrackableField<String>(null);

	/**
	 * This is the only column in the table flagged CodigoIntegracao. It and codigo_transferencia
	 * each allow up to 80 characters.
	 */
	@ORMField(FieldName = "codigo_integracao", Tamanho = 80, Tipo = BaseDadosFieldTipo.STRING, CodigoIntegracao = true)
	private TrackableField<String> Codigo_Integracao = new TrackableField<String>(null);

    public Integer getId() {
        return Id.get();
    }

	public void setId(Integer id) {
		Id.set(id);
	}

	/**
	 * Returns the stored key as it is. Unlike the object-backed foreign keys of RegiaoEntrega, no
	 * lookup happens here.
	 */
	public Integer getFk_pedidoInteger() {
		return Fk_pedido.get();
	}

    public void setFk_pedidoInteger(Integer value)
    {
        Fk_pedido.set(value);
    }

    public Integer getFk_tipo_pagamentoInteger() {
        return Fk_tipo_pagamento.get();
    }

    public void setFk_tipo_pagamentoInteger(Integer value)
    {
        Fk_tipo_pagamento.set(value);
    }

	public String getCodigo_Integracao() {
		return Codigo_Integracao.get();
	}

	public void setCodigo_Integracao(String codigo_Integracao) {
		Codigo_Integracao.set(codigo_Integracao);
	}

	public String getCodigo_Transferencia() {
		return Codigo_Transferencia.get();
	}

	public void setCodigo_Transferencia(String codigo_Transferencia) {
		Codigo_Transferencia.set(codigo_Transferencia);
	}
	
}
