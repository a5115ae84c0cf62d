/*
 * Reads only the id and description columns of configuracao_mobile, for places that need to show
 * or pick a configuration without mapping the whole row. Both fields start non-null (0 and an
 * empty string) until a row is loaded.
 */
package melbeTec.model.geral;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

/**
 * Só o id e a descrição de uma configuração mobile do servidor (a tabela inteira é mapeada por
 * ParametrosServidor).
 */
@ORMTable(TableName = "configuracao_mobile")
public class ConfiguracaoMobileLookup extends BaseCadastro {

    /**
     * Starts at 0, the value the other models read as no record.
     */
    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Id = new TrackableField<Integer>(0);

    /**
     * Column limited to 80 characters in the mapping.
     */
    @ORMField(FieldName = "descricao", Tamanho = 80, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    private TrackableField<String> Descricao = new TrackableField<String>("");

    public ConfiguracaoMobileLookup() {
        super();
    }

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
}
