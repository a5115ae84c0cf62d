/*
 * Maps rows of the paises table: a country's row id, numeric code and description, each held in a
 * TrackableField and exposed through plain getters and setters.
 */
package melbeTec.model.geral;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

/**
 * País do endereço (tabela paises, recebida do servidor).
 */
@ORMTable(TableName = "paises")
public class Paises extends BaseCadastro {

    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Id = new TrackableField<Integer>(0);

    /**
     * Starts as null, unlike the id, so a country that has not been loaded has no code rather than
     * code 0.
     */
    @ORMField(FieldName = "codigo", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Codigo = new TrackableField<Integer>(null);

    /**
     * The description starts as an empty string instead of null and is limited to 50 characters in
     * the column definition.
     */
    @ORMField(FieldName = "descricao", Tamanho = 50, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    private TrackableField<String> Descricao = new TrackableField<String>("");

    public Paises() {
        super();
    }

    public Integer getId() {
        return Id.get();
    }

    public void setId(Integer id) {
        Id.set(id);
    }

    public Integer getCodigo() {
        return Codigo.get();
    }

    public void setCodigo(Integer codigo) {
        Codigo.set(codigo);
    }

    public String getDescricao() {
        return Descricao.get();
    }

    public void setDescricao(String descricao) {
        Descricao.set(descricao);
    }
}
