/*
 * Maps one row of the "cadastro" table to an object whose annotated columns each live in a
 * TrackableField, with getter and setter pairs that read and write through get() and set(). The
 * constructor gives every column a default: id 0, ATIVO, APROVADO, all seven flags false, "F",
 * INTERNO, zero discounts, and null text and foreign keys. It also creates a billing address
 * tagged FATURA, which is held outside the annotated columns. Enum columns can be read and written
 * either as enum values or as ordinal Integers. The one-letter Fisica_juridica string also has a
 * typed CadastroFisicoJuridico view that translates in both directions.
 */
package melbeTec.model.geral;

import bindroid.trackable.TrackableField;

import br.com.syrotix.lib.tipo.TiposCadastro;
import br.com.syrotix.lib.tipo.TiposCadastro.CadastroFisicoJuridico;
import br.com.syrotix.lib.tipo.TiposCadastro.CadastroStatus;
import br.com.syrotix.lib.tipo.TiposCadastro.CadastroStatusAprovacao;
import br.com.syrotix.lib.tipo.TiposCadastro.CadastroTipoVendedor;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

@ORMTable(TableName = "cadastro")
public class CadastroLoockup extends BaseCadastro {
	/**
	 * The ORMField annotations give each column's name, storage type and, for strings, the maximum
	 * size. Id is the primary key.
	 */
	@ORMField(FieldName = "_id", PrimaryKey = true, Tipo= ORMField.BaseDadosFieldTipo.INTEGER)
   	TrackableField<Integer> Id;
	@ORMField(FieldName = "fantasia", Tamanho=80, Tipo= ORMField.BaseDadosFieldTipo.STRING)
	TrackableField<String> Fantasia;
	@ORMField(FieldName = "razao_social", Tamanho=80, Tipo= ORMField.BaseDadosFieldTipo.STRING)
   	TrackableField<String> Razao_social;
	@ORMField(FieldName = "cnpj_cpf", Tamanho=18, Tipo= ORMField.BaseDadosFieldTipo.STRING)
	TrackableField<String> Cnpj_cpf;
	@ORMField(FieldName = "status", Tipo= ORMField.BaseDadosFieldTipo.ENUM)
	TrackableField<TiposCadastro.CadastroStatus> Status;
	@ORMField(FieldName = "status_aprovacao", Tipo= ORMField.BaseDadosFieldTipo.ENUM)
	TrackableField<TiposCadastro.CadastroStatusAprovacao> StatusAprovacao;
	@ORMField(FieldName = "chk_contabilidade", Tipo= ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
	TrackableField<Boolean> Chk_contabilidade;
	@ORMField(FieldName = "chk_cliente", Tipo= ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
	TrackableField<Boolean> Chk_cliente;
	@ORMField(FieldName = "chk_funcionario", Tipo= ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
	TrackableField<Boolean> Chk_funcionario;
	@ORMField(FieldName = "chk_fornecedor", Tipo= ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
	TrackableField<Boolean> Chk_fornecedor;
	@ORMField(FieldName = "chk_transportadora", Tipo= ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
	TrackableField<Boolean> Chk_transportadora;
	@ORMField(FieldName = "chk_empresa", Tipo= ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
	TrackableField<Boolean> Chk_empresa;
	@ORMField(FieldName = "chk_vendedor", Tipo= ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
	TrackableField<Boolean> Chk_vendedor;
	/**
	 * Stored as a single character. The typed accessors further down only ever write "F" or "J".
	 */
	@ORMField(FieldName = "fisica_juridica", Tamanho=1, Tipo= ORMField.BaseDadosFieldTipo.STRING)
	TrackableField<String> Fisica_juridica;
	@ORMField(FieldName = "tipo_vendedor", Tipo= ORMField.BaseDadosFieldTipo.ENUM)
	TrackableField<TiposCadastro.CadastroTipoVendedor> Tipo_vendedor;
	@ORMField(FieldName = "observacao", Tamanho=300, Tipo= ORMField.BaseDadosFieldTipo.STRING)
	TrackableField<String> Observacao;
	/**
	 * The fk_ columns are held as raw Integer ids, not loaded objects, so reading them never
	 * touches the database.
	 */
	@ORMField(FieldName = "fk_vendedor", Tipo= ORMField.BaseDadosFieldTipo.INTEGER)
	TrackableField<Integer> Vendedor;
	@ORMField(FieldName = "fk_representante", Tipo= ORMField.BaseDadosFieldTipo.INTEGER)
	TrackableField<Integer> Representante;
	@ORMField(FieldName = "fk_tabela_preco", Tipo= ORMField.BaseDadosFieldTipo.INTEGER)
	TrackableField<Integer> TabelaPreco;
	@ORMField(FieldName = "fk_transportadora", Tipo= ORMField.BaseDadosFieldTipo.INTEGER)
	TrackableField<Integer> Transportadora;
	@ORMField(FieldName = "fk_fatura_prazo", Tipo= ORMField.BaseDadosFieldTipo.INTEGER)
	TrackableField<Integer> FaturaPrazo;
    /**
     * This column and Pedido_desconto are the only FLOAT columns. Both default to 0.0f rather than
     * null, so their getters return 0 on a fresh object.
     */
    @ORMField(FieldName = "desconto_flex_maximo", Tipo= ORMField.BaseDadosFieldTipo.FLOAT)
    TrackableField<Float> DescontoFlexMaximo;
	@ORMField(FieldName = "pedido_desconto", Tipo= ORMField.BaseDadosFieldTipo.FLOAT)
	TrackableField<Float> Pedido_desconto;
	/**
	 * This is a plain reference with no ORMField annotation and no TrackableField wrapper.
	 * setEnderecoFatura therefore replaces the object instead of changing a tracked value.
	 */
	CadastroEndereco EnderecoFatura;
	
	public CadastroLoockup() {
		// One local value, false, seeds all seven flag fields, so a new record starts with every
		// flag unchecked.
		Boolean marcado = false;
        Id = new TrackableField<Integer>(0);
		Fantasia = new TrackableField<String>(null);
		Razao_social = new TrackableField<String>(null);
		Cnpj_cpf = new TrackableField<String>(null);
		Status = new TrackableField<CadastroStatus>(CadastroStatus.ATIVO);
		StatusAprovacao = new TrackableField<CadastroStatusAprovacao>(CadastroStatusAprovacao.APROVADO);
		Chk_contabilidade = new TrackableField<Boolean>(marcado);
		Chk_cliente = new TrackableField<Boolean>(marcado);
		Chk_funcionario = new TrackableField<Boolean>(marcado);
		Chk_fornecedor = new TrackableField<Boolean>(marcado);
		Chk_transportadora = new TrackableField<Boolean>(marcado);
		Chk_empresa = new TrackableField<Boolean>(marcado);
		Chk_vendedor = new TrackableField<Boolean>(marcado);
		Fisica_juridica = new TrackableField<>("F");
		Tipo_vendedor = new TrackableField<>(CadastroTipoVendedor.INTERNO);
		Observacao = new TrackableField<String>(null);
		// The foreign keys start as null rather than 0, so getVendedor and the similar getters
		// return null until an id is assigned.
		Vendedor = new TrackableField<>(null);
		Representante = new TrackableField<>(null);
		TabelaPreco = new TrackableField<>(null);
		Transportadora = new TrackableField<>(null);
		FaturaPrazo = new TrackableField<>(null);
		DescontoFlexMaximo = new TrackableField<>(0.0f);
		Pedido_desconto = new TrackableField<>(0.0f);
		this.EnderecoFatura = null;
		// The address is tagged FATURA at construction, so getEnderecoFatura returns a typed,
		// non-null address on any newly built object.
		EnderecoFatura = new CadastroEndereco();
		EnderecoFatura.setTipo_endereco(CadastroEndereco.CadastroEnderecoTipo.FATURA);
	}
	
	public Integer getId() {
		return Id.get();
	}
	public void setId(Integer id) {
		Id.set(id);
	}
	public String getFantasia() {
		return Fantasia.get();
	}
	
	public String getObservacao() {
		return Observacao.get();
	}
	public void setObservacao(String observacao) {
		Observacao.set(observacao);
	}
	
	public void setFantasia(String fantasia) {
		Fantasia.set(fantasia);
	}
	public String getRazao_social() {
		return Razao_social.get();
	}
	public void setRazao_social(String razao_social) {
		Razao_social.set(razao_social);
	}
	public Boolean getChk_contabilidade() {
		return Chk_contabilidade.get();
	}
	public void setChk_contabilidade(Boolean chk_contabilidade) {
		Chk_contabilidade.set(chk_contabilidade);
	}
	public Boolean getChk_cliente() {
		return Chk_cliente.get();
	}
	public void setChk_cliente(Boolean chk_cliente) {
		Chk_cliente.set(chk_cliente);
	}
	public Boolean getChk_funcionario() {
		return Chk_funcionario.get();
	}
	public void setChk_funcionario(Boolean chk_funcionario) {
		Chk_funcionario.set(chk_funcionario);
	}
	public CadastroEndereco getEnderecoFatura() {
		return EnderecoFatura;
	}
	/**
	 * There is no null check here, so passing null makes getEnderecoFatura return null afterwards.
	 */
	public void setEnderecoFatura(CadastroEndereco enderecoFatura) {
		EnderecoFatura = enderecoFatura;
	}
	public String getCnpj_cpf() {
		return Cnpj_cpf.get();
	}
	
	public void setCnpj_cpf(String cnpj_cpf) {
		Cnpj_cpf.set(cnpj_cpf);
	}
	
	public Boolean getChk_fornecedor() {
		return Chk_fornecedor.get();
	}

	public void setChk_fornecedor(Boolean chk_fornecedor) {
		Chk_fornecedor.set(chk_fornecedor);
	}

	public Boolean getChk_transportadora() {
		return Chk_transportadora.get();
	}

	public void setChk_transportadora(Boolean chk_transportadora) {
		Chk_transportadora.set(chk_transportadora);
	}

	public Boolean getChk_empresa() {
		return Chk_empresa.get();
	}

	public void setChk_empresa(Boolean chk_empresa) {
		Chk_empresa.set(chk_empresa);
	}
	
	public Boolean getChk_vendedor() {
		return Chk_vendedor.get();
	}

	public void setChk_vendedor(Boolean chk_vendedor) {
		Chk_vendedor.set(chk_vendedor);
	}

	public CadastroStatus getStatus() {
		return Status.get();
	}
	public void setStatus(CadastroStatus status) {
		Status.set(status);
	}
	/**
	 * The result is the constant's position in CadastroStatus, so reordering that enum changes the
	 * numbers produced. If the status is null, the call throws NullPointerException.
	 */
	public Integer getStatusInteger() {
		return Status.get().ordinal();
	}
	/**
	 * This is the inverse of getStatusInteger: the number indexes values(). An index outside the
	 * enum throws ArrayIndexOutOfBoundsException, and a null argument throws NullPointerException
	 * on unboxing.
	 */
	public void setStatusInteger(Integer status) {
		Status.set(CadastroStatus.values()[status]);
	}
	public CadastroStatusAprovacao getStatusAprovacao() {
		return StatusAprovacao.get();
	}
	public void setStatusAprovacao(CadastroStatusAprovacao status_aprovacao) {
		StatusAprovacao.set(status_aprovacao);
	}
	/**
	 * This returns the ordinal of CadastroStatusAprovacao and depends on that enum's declaration
	 * order. A null value throws NullPointerException.
	 */
	public Integer getStatusAprovacaoInteger() {
		return StatusAprovacao.get().ordinal();
	}
	/**
	 * The number indexes CadastroStatusAprovacao.values(). Out-of-range or null input throws
	 * instead of being ignored.
	 */
	public void setStatusAprovacaoInteger(Integer status_aprovacao) {
		StatusAprovacao.set(CadastroStatusAprovacao.values()[status_aprovacao]);
	}

	public Integer getVendedor() {
		return Vendedor.get();
	}

	public void setVendedor(Integer vendedor) {
		Vendedor.set(vendedor);
	}

	public Integer getTransportadora() {
		return Transportadora.get();
	}

	public void setTransportadora(Integer transportadora) {
		Transportadora.set(transportadora);
	}

	public Integer getRepresentante() {
		return Representante.get();
	}

	public void setRepresentante(Integer representante) {
		Representante.set(representante);
	}

	public Integer getTabelaPreco() {
		return TabelaPreco.get();
	}

	public void setTabelaPreco(Integer tabela_preco) {
		TabelaPreco.set(tabela_preco);
	}

	public Integer getFaturaPrazo() {
		return FaturaPrazo.get();
	}

	public void setFaturaPrazo(Integer fatura_prazo) {
		FaturaPrazo.set(fatura_prazo);
	}

	public String getFisica_juridica() {
		return Fisica_juridica.get();
	}
	public void setFisica_juridica(String fisica_juridica) {
		Fisica_juridica.set(fisica_juridica);
	}
	/**
	 * Only "F" or "f" gives FISICO. Any other text, such as "J", "X" or "", gives JURIDICO, and a
	 * null value throws NullPointerException.
	 */
	public CadastroFisicoJuridico getFisica_juridicaTipo() {
		return Fisica_juridica.get().equalsIgnoreCase("F") ? CadastroFisicoJuridico.FISICO : CadastroFisicoJuridico.JURIDICO;
	}
	/**
	 * FISICO writes "F" and JURIDICO writes "J", so a value set here reads back unchanged through
	 * getFisica_juridicaTipo. A null argument makes the switch throw NullPointerException.
	 */
	public void setFisica_juridicaTipo(CadastroFisicoJuridico fisica_juridica) {
		switch (fisica_juridica) {
			case FISICO:
				setFisica_juridica("F"); 
				break;
			case JURIDICO:
				setFisica_juridica("J"); 
				break;
		}
	}
	public CadastroTipoVendedor getTipo_vendedor() {
		return Tipo_vendedor.get();
	}
	public void setTipo_vendedor(CadastroTipoVendedor tipo_vendedor) {
		Tipo_vendedor.set(tipo_vendedor);
	}
	/**
	 * This is the ordinal of CadastroTipoVendedor, and the default INTERNO gives its position in
	 * that enum. A null value throws NullPointerException.
	 */
	public Integer getTipo_vendedorInteger() {
		return Tipo_vendedor.get().ordinal();
	}
	/**
	 * The number indexes CadastroTipoVendedor.values(). An out-of-range index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setTipo_vendedorInteger(Integer tipo_vendedor) {
		Tipo_vendedor.set(CadastroTipoVendedor.values()[tipo_vendedor]);
	}

    public Float getDescontoFlexMaximo() {
        return DescontoFlexMaximo.get();
    }

    public void setDescontoFlexMaximo(Float descontoFlexMaximo) {
        this.DescontoFlexMaximo.set(descontoFlexMaximo);
    }

	/**
	 * Pedido_desconto is its own column, separate from DescontoFlexMaximo, even though the
	 * setter's parameter shares that name.
	 */
	public Float getPedido_desconto() {
		return Pedido_desconto.get();
	}

	public void setPedido_desconto(Float descontoFlexMaximo) {
		this.Pedido_desconto.set(descontoFlexMaximo);
	}

}
