/*
 * Extends the shared Cadastro record, mapped to the "cadastro" table, with an integer contato_id
 * column exposed through a getter and setter. It also holds an unannotated Sincronizado flag,
 * defaulting to false, with no accessors here.
 */
package br.com.syrotix.futuravendasexternas.Control.Cadastro.Cliente;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;

import melbeTec.model.geral.Cadastro;

@ORMTable(TableName = "cadastro")
public class CadastroVendasExternas extends Cadastro {

    @ORMField(FieldName = "contato_id", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<Integer> ContatoId = new TrackableField(0);
    TrackableField<Boolean> Sincronizado = new TrackableField<>(false);

    public Integer getContatoId() {
        return ContatoId.get();
    }

    public void setContatoId(Integer contato) {
        ContatoId.set(contato);
    }

}
