/*
 * Maps the uf_municipio_ibge table to an integer key and a municipio column of up to 50
 * characters, which is exposed through the Descricao accessors.
 */
package melbeTec.model.geral;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMField.BaseDadosFieldTipo;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

	@ORMTable(TableName = "uf_municipio_ibge")
	public class UFMunicipioIBGE extends BaseCadastro
	{
		public UFMunicipioIBGE() {
			super();
		}
		
		@ORMField(FieldName = "_id", PrimaryKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
		private TrackableField<Integer> Id = new TrackableField<Integer>(0);

		/**
		 * The column name comes from FieldName, not from the Java field name, so Descricao reads
		 * and writes the municipio column.
		 */
		@ORMField(FieldName = "municipio", Tamanho = 50, Tipo = BaseDadosFieldTipo.STRING)
		private TrackableField<String> Descricao = new TrackableField<String>(null);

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
