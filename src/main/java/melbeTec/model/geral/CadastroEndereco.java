/*
 * Models one address row of table cadastro_endereco, each column held in a TrackableField that the
 * constructor fills with a default and plain getters and setters read and write. The "Integer"
 * accessors turn enum fields into ordinals and back, and turn stored ids into loaded Paises or
 * UFMunicipioIBGE objects, clearing the reference and rethrowing on failure except while the state
 * is LOADING. setCep can fire an OnChangeCEP listener for new records, and Validar checks delivery
 * addresses only in BROWSING state before filling WhatsApp from the phone fields.
 */
package melbeTec.model.geral;

import android.database.Cursor;
import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMField.BaseDadosFieldTipo;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.util.br.FuncoesUteis;

/**
 * The ORMTable name and each field's ORMField annotation tie the Java fields to columns; FieldName
 * is the column name and Tamanho the declared length for STRING columns.
 */
@ORMTable(TableName = "cadastro_endereco")
public class CadastroEndereco extends BaseCadastro {


	/**
	 * Order matters: the Integer accessors for Tipo_endereco store and rebuild the value by
	 * ordinal, so FATURA is 0 and ENTREGA is 2, and moving a constant would remap existing stored
	 * integers.
	 */
	public enum CadastroEnderecoTipo {
		FATURA, COBRANCA, ENTREGA, EMPREGO, PRESTACAO_SERVICO
	}

	/**
	 * Uf itself stores the constant name as a string; only getUfInteger and setUfInteger use these
	 * positions, for example SP is index 24 and EX is 27.
	 */
	public enum CadastroEnderecoUF {
		AC, AL, AP, AM, BA, CE, DF, ES, GO, MA, MT, MS, MG, PA, PB, PR, PE, PI, RJ, RN, RS, RO, RR, SC, SP, SE, TO, EX
	}

	/**
	 * Both operator fields keep their value by ordinal through the Integer accessors, with OUTRO
	 * at 0 as the constructor default.
	 */
	public enum CadastroEnderecoFoneOperadora {
		OUTRO, VIVO, CLARO, TIM, OI, NEXTEL
	}

	/**
	 * Callback run by setCep; see the conditions there.
	 */
	public interface OnChangeCEP {
		void onChange();
	}

	/**
	 * Primary key; the constructor starts it at 0, and setCep treats 0 as a record not yet saved.
	 */
	@SuppressWarnings("unused")
	@ORMField(FieldName = "_id", PrimaryKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
	TrackableField<Integer> Id;
	/**
	 * Foreign key to the owning record; starts null until a caller sets it.
	 */
	@SuppressWarnings("unused")
	@ORMField(FieldName = "fk_cadastro", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
	TrackableField<Integer> Fk_cadastro;
	@SuppressWarnings("unused")
	@ORMField(FieldName = "descricao", Tamanho = 80, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> Descricao;
	/**
	 * Only the ENTREGA value makes Validar demand a description and a CEP.
	 */
	@SuppressWarnings("unused")
	@ORMField(FieldName = "tipo_endereco", Tipo = BaseDadosFieldTipo.ENUM)
	TrackableField<CadastroEnderecoTipo> Tipo_endereco;
	/**
	 * setCep passes values through FuncoesUteis.SomenteNumeros before storing, and only an
	 * 8-character result can trigger the listener.
	 */
	@SuppressWarnings("unused")
	@ORMField(FieldName = "cep", Tamanho = 8, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> Cep;
	/**
	 * A free text type prefix, distinct from Tipo_endereco; getEnderecoCompleto places it before
	 * Logradouro.
	 */
	@SuppressWarnings("unused")
	@ORMField(FieldName = "tipo", Tamanho = 25, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> Tipo;
	@SuppressWarnings("unused")
	@ORMField(FieldName = "logradouro", Tamanho = 70, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> Logradouro;
	@SuppressWarnings("unused")
	@ORMField(FieldName = "numero", Tipo = BaseDadosFieldTipo.INTEGER)
	TrackableField<Integer> Numero;
	@SuppressWarnings("unused")
	@ORMField(FieldName = "complemento", Tamanho = 30, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> Complemento;
	@SuppressWarnings("unused")
	@ORMField(FieldName = "bairro", Tamanho = 50, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> Bairro;
	@SuppressWarnings("unused")
	@ORMField(FieldName = "cidade", Tamanho = 50, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> Cidade;
	@SuppressWarnings("unused")
	@ORMField(FieldName = "uf", Tamanho = 2, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> Uf;
	@SuppressWarnings("unused")
	@ORMField(FieldName = "pais", Tamanho = 25, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> Pais;
	@SuppressWarnings("unused")
	@ORMField(FieldName = "fone", Tamanho = 15, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> Fone;
	@SuppressWarnings("unused")
	@ORMField(FieldName = "fax", Tamanho = 15, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> Fax;
	@SuppressWarnings("unused")
	@ORMField(FieldName = "celular", Tamanho = 15, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> Celular;
	@SuppressWarnings("unused")
	@ORMField(FieldName = "celular_operadora", Tipo = BaseDadosFieldTipo.ENUM)
	TrackableField<CadastroEnderecoFoneOperadora> Celular_operadora;
	@SuppressWarnings("unused")
	@ORMField(FieldName = "ramal", Tipo = BaseDadosFieldTipo.INTEGER)
	TrackableField<Integer> Ramal;
	@SuppressWarnings("unused")
	@ORMField(FieldName = "contato", Tamanho = 30, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> Contato;
	@SuppressWarnings("unused")
	@ORMField(FieldName = "observacao", Tamanho = 300, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> Observacao;
	@SuppressWarnings("unused")
	@ORMField(FieldName = "fone_outro", Tamanho = 15, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> Fone_outro;
	@SuppressWarnings("unused")
	@ORMField(FieldName = "fone_outro_operadora", Tipo = BaseDadosFieldTipo.ENUM)
	TrackableField<CadastroEnderecoFoneOperadora> Fone_outro_operadora;
	@SuppressWarnings("unused")
	@ORMField(FieldName = "contato_email", Tamanho = 100, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> Contato_email;
	@SuppressWarnings("unused")
	@ORMField(FieldName = "nextel", Tamanho = 15, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> Nextel;
	/**
	 * Marked with CodigoIntegracao in its ORMField and, unlike the other strings, starts as null
	 * rather than "".
	 */
	@SuppressWarnings("unused")
	@ORMField(FieldName = "codigo_integracao", Tamanho = 80, Tipo = BaseDadosFieldTipo.STRING, CodigoIntegracao = true)
	TrackableField<String> Codigo_Integracao;
	/**
	 * getTaxaEntrega maps a null here to 0, so callers never receive null from it.
	 */
	@SuppressWarnings("unused")
	@ORMField(FieldName = "taxa_entrega", Tipo = BaseDadosFieldTipo.FLOAT)
	TrackableField<Float> TaxaEntrega;
	/**
	 * The column holds an integer key while the field holds the loaded object;
	 * getMunicipioIBGEInteger and setMunicipioIBGEInteger convert between the two.
	 */
	@SuppressWarnings("unused")
	@ORMField(FieldName = "fk_uf_municipio_ibge", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
	TrackableField<UFMunicipioIBGE> MunicipioIBGE;
	/**
	 * Same key-versus-object pairing as MunicipioIBGE, bridged by getPaisesInteger and
	 * setPaisesInteger.
	 */
	@SuppressWarnings("unused")
	@ORMField(FieldName = "fk_paises", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
	TrackableField<Paises> Paises;
	@SuppressWarnings("unused")
	@ORMField(FieldName = "whatsapp", Tamanho = 15, Tipo = BaseDadosFieldTipo.STRING)
	TrackableField<String> WhatsApp;
	/**
	 * Not an ORM column; with the default null, setCep never calls out.
	 */
	private OnChangeCEP onChangeCEP = null;

	/**
	 * Most string fields start as "" so code such as getLogradouro().trim() in setCep works on a
	 * fresh object; Fk_cadastro, Codigo_Integracao, MunicipioIBGE and Paises start null.
	 */
	public CadastroEndereco() {
		super();
		Id = new TrackableField<Integer>(0);
		Fk_cadastro = new TrackableField<Integer>(null);
		Descricao = new TrackableField<String>("");
		Tipo_endereco = new TrackableField<CadastroEnderecoTipo>(CadastroEnderecoTipo.FATURA);
		Cep = new TrackableField<String>("");
		Tipo = new TrackableField<String>("");
		Logradouro = new TrackableField<String>("");
		Numero = new TrackableField<Integer>(0);
		Complemento = new TrackableField<String>("");
		Bairro = new TrackableField<String>("");
		Cidade = new TrackableField<String>("");
		Uf = new TrackableField<String>("");
		Pais = new TrackableField<String>("");
		Fone = new TrackableField<String>("");
		Fax = new TrackableField<String>("");
		Celular = new TrackableField<String>("");
		Celular_operadora = new TrackableField<CadastroEndereco.CadastroEnderecoFoneOperadora>(CadastroEnderecoFoneOperadora.OUTRO);
		Ramal = new TrackableField<Integer>(0);
		Contato = new TrackableField<String>("");
		Observacao = new TrackableField<String>("");
		Fone_outro = new TrackableField<String>("");
		Fone_outro_operadora = new TrackableField<CadastroEnderecoFoneOperadora>(CadastroEnderecoFoneOperadora.OUTRO);
		Contato_email = new TrackableField<String>("");
		Nextel = new TrackableField<String>("");
		Codigo_Integracao = new TrackableField<String>(null);
		TaxaEntrega = new TrackableField<Float>(0.f);
		MunicipioIBGE = new TrackableField<UFMunicipioIBGE>(null);
		Paises = new TrackableField<Paises>(null);
		WhatsApp = new TrackableField<String>("");
	}

	/**
	 * Returning 0.f for null lets callers unbox the result or do arithmetic with it directly.
	 */
	public Float getTaxaEntrega() {
		if (TaxaEntrega.get() == null) {
			return 0.f;
		}
		return TaxaEntrega.get();
	}

	public void setTaxaEntrega(Float TaxaEntrega) {
		this.TaxaEntrega.set(TaxaEntrega);
	}

	/**
	 * Plain flags, not persisted, that let a caller switch off the ENTREGA required-field checks
	 * in Validar; both default to true.
	 */
	private boolean mValidarDescricao = true;
	private boolean mValidarCEP = true;

	public boolean isValidarDescricao() {
		return mValidarDescricao;
	}

	public void setValidarDescricao(boolean validarDescricao) {
		mValidarDescricao = validarDescricao;
	}

	public boolean isValidarCEP() {
		return mValidarCEP;
	}

	public void setValidarCEP(boolean validarCEP) {
		mValidarCEP = validarCEP;
	}

	@Override
	public void Validar() throws Exception {

		// Outside BROWSING state the method returns at once, so neither the required checks nor
		// the WhatsApp fill run.
		if (getState() != BaseCadastroState.BROWSING) {
			return;
		}

		// Whitespace-only text counts as empty; the description is checked first, so with both
		// blank the error raised is preencha_descricao.
		if (getTipo_endereco() == CadastroEnderecoTipo.ENTREGA) {
			if (isValidarDescricao() && (getDescricao() == null || getDescricao().trim().equals(""))) {
				throw new ExceptionRes(R.string.preencha_descricao);
			}

			if (isValidarCEP() && (getCep() == null || getCep().trim().equals(""))) {
				throw new ExceptionRes(R.string.preencha_cep);
			}
		}

		// Se o WhatsApp não estiver preenchido, pega o fone celular, e se não tiver, o fone outro
		copiarCelularToWhatsApp();
	}

	// *********************************************************************
	// *** BEGIN PROPERTYS *************************************************

	public Integer getId() {
		return Id.get();
	}

	public void setId(Integer pId) {
		Id.set(pId);
	}

	public Integer getFk_cadastroInteger() {
		return Fk_cadastro.get();
	}

	public void setFk_cadastroInteger(Integer pFk_cadastro_endereco) {
		Fk_cadastro.set(pFk_cadastro_endereco);
	}

	public String getDescricao() {
		return Descricao.get();
	}

	public void setDescricao(String pDescricao) {
		Descricao.set(pDescricao);
	}

	public CadastroEnderecoTipo getTipo_endereco() {
		return Tipo_endereco.get();
	}

	public void setTipo_endereco(CadastroEnderecoTipo pTipo_endereco) {
		Tipo_endereco.set(pTipo_endereco);
	}

	/**
	 * Needs a non-null Tipo_endereco, since it calls ordinal on the value; FATURA gives 0.
	 */
	public Integer getTipo_enderecoInteger() {
		return Tipo_endereco.get().ordinal();
	}

	/**
	 * The argument must be 0 to 4 to index values(); 2 sets ENTREGA, and a value outside that
	 * range throws.
	 */
	public void setTipo_enderecoInteger(Integer pTipo_endereco) {
		Tipo_endereco.set(CadastroEnderecoTipo.values()[pTipo_endereco]);
	}

	public String getCep() {
		return Cep.get();
	}

	public Paises getPaises() {
		return Paises.get();
	}

	public void setPaises(Paises paises) {
		Paises.set(paises);
	}

	/**
	 * Returns the id of the loaded country, or null when no country object is set.
	 */
	public Integer getPaisesInteger() {
		if (Paises.get() != null) {
			return Paises.get().getId();
		} else {
			return null;
		}
	}

	/**
	 * Loads a fresh Paises by id; a false LoadDB becomes pais_nao_encontrado. Any failure clears
	 * the reference and logs it, and the exception is rethrown unless the state is LOADING, where
	 * a missing country leaves Paises null instead of stopping the load.
	 */
	public void setPaisesInteger(Integer pais) throws Exception {
		try {
			Paises paises = new Paises();
			if (!paises.LoadDB(pais)) {
				throw new ExceptionRes(R.string.pais_nao_encontrado);
			}
			Paises.set(paises);
		} catch (Exception ex) {
			Paises.set(null);
			Log.e("Cadastro", "Erro ao carregar Paises", ex);
			if (getState() != BaseCadastroState.LOADING) {
				throw ex;
			}
		}
	}

	/**
	 * Also returns null for a country object whose id is 0, not just for a null reference.
	 */
	public String getPaisesDescricao() {
		if (Paises.get() != null && Paises.get().getId() != 0) {
			return Paises.get().getDescricao();
		} else {
			return null;
		}
	}

	/**
	 * Finds a country by its descricao, loads the first row returned, and follows the same clear,
	 * log and rethrow-unless-LOADING rule as setPaisesInteger.
	 */
	public void setPaisesDescricaoRetorno(String pais) throws Exception {
		Cursor curDest = null;
		try {
			Paises dest = new Paises();
			curDest = BaseDados.getInstance().select("select _id from paises where descricao = ?" + "order by _id", new String[] { pais });
			// With duplicate descriptions the query's order by _id makes the lowest id win; an
			// empty result is treated as not found.
			if (curDest != null && curDest.moveToFirst()) {
				if (!dest.LoadDB(curDest.getInt(0))) {
					throw new ExceptionRes(R.string.pais_nao_encontrado);
				}
			} else {
				throw new ExceptionRes(R.string.pais_nao_encontrado);
			}

			// The reference is replaced only after a successful load, so a failed lookup never
			// leaves a half-loaded object here.
			Paises.set(dest);

		} catch (Exception ex) {
			Paises.set(null);
			Log.e("Cadastro", "Erro ao carregar País", ex);
			if (getState() != BaseCadastroState.LOADING) {
				throw ex;
			}
		} finally {
			if (curDest != null) {
				// Closing in finally releases the cursor on both the success and the error paths.
				curDest.close();
			}
		}
	}

	public UFMunicipioIBGE getMunicipioIBGE() {
		return MunicipioIBGE.get();
	}

	public void setMunicipioIBGE(UFMunicipioIBGE municipio) {
		MunicipioIBGE.set(municipio);
	}

	public Integer getMunicipioIBGEInteger() {
		if (MunicipioIBGE.get() != null) {
			return MunicipioIBGE.get().getId();
		} else {
			return null;
		}
	}

	/**
	 * Mirrors setPaisesInteger for municipalities: load by id, municipio_nao_encontrado when
	 * LoadDB fails, and on any error clear, log and rethrow unless LOADING.
	 */
	public void setMunicipioIBGEInteger(Integer municipio) throws Exception {

		try {
			UFMunicipioIBGE mun = new UFMunicipioIBGE();
			if (!mun.LoadDB(municipio)) {
				throw new ExceptionRes(R.string.municipio_nao_encontrado);
			}
			MunicipioIBGE.set(mun);
		} catch (Exception ex) {
			MunicipioIBGE.set(null);
			Log.e("Cadastro", "Erro ao carregar Município", ex);
			if (getState() != BaseCadastroState.LOADING) {
				throw ex;
			}
		}
	}

	/**
	 * Both the municipality name and the uf must match; with several matching rows the lowest _id
	 * is loaded, and no row counts as not found.
	 */
	public void setMunicipioIBGEDescricao(String municipio, String uf) throws Exception {

		Cursor curDest = null;
		try {
			UFMunicipioIBGE mun = new UFMunicipioIBGE();
			curDest = BaseDados.getInstance().select("select _id from uf_municipio_ibge where municipio = ? and uf = ? " + "order by _id", new String[] { municipio, uf });
			if (curDest != null && curDest.moveToFirst()) {
				if (!mun.LoadDB(curDest.getInt(0))) {
					throw new ExceptionRes(R.string.municipio_nao_encontrado);
				}
			} else {
				throw new ExceptionRes(R.string.municipio_nao_encontrado);
			}
			MunicipioIBGE.set(mun);
		} catch (Exception ex) {
			MunicipioIBGE.set(null);
			Log.e("Cadastro", "Erro ao carregar Município", ex);
			if (getState() != BaseCadastroState.LOADING) {
				throw ex;
			}
		} finally {
			if (curDest != null) {
				curDest.close();
			}
		}
	}

	/**
	 * Returns null both when nothing is set and when the loaded municipality has id 0.
	 */
	public String getMunicipioIBGEDescricao() {
		if (MunicipioIBGE.get() != null && MunicipioIBGE.get().getId() != 0) {
			return MunicipioIBGE.get().getDescricao();
		} else {
			return null;
		}
	}

	public void setCep(String pCep) {
		if (pCep != null) {
			pCep = FuncoesUteis.SomenteNumeros(pCep);
		}
		Cep.set(pCep);

		// Com CEP de 8 dígitos num cadastro novo ainda sem logradouro, executa o evento se houver
		if (pCep != null && pCep.trim().length() == 8 && getState() == BaseCadastroState.BROWSING && getId() == 0 && getLogradouro().trim().equals("") && getOnChangeCEP() != null) {
			// Runs synchronously after Cep.set, so the listener sees the new value through getCep.
			// For example, "12345678" on a record with id 0 and blank logradouro fires it, but
			// once logradouro is filled or the record has an id it stops firing. getLogradouro
			// must not be null here, since it is trimmed before the listener check.
			getOnChangeCEP().onChange();
		}
	}

	public String getTipo() {
		return Tipo.get();
	}

	public void setTipo(String pTipo) {
		Tipo.set(pTipo);
	}

	public String getLogradouro() {
		return Logradouro.get();
	}

	public void setLogradouro(String pLogradouro) {
		Logradouro.set(pLogradouro);
	}

	public Integer getNumero() {
		return Numero.get();
	}

	public void setNumero(Integer pNumero) {
		Numero.set(pNumero);
	}

	public String getComplemento() {
		return Complemento.get();
	}

	public void setComplemento(String pComplemento) {
		Complemento.set(pComplemento);
	}

	public String getBairro() {
		return Bairro.get();
	}

	public void setBairro(String pBairro) {
		Bairro.set(pBairro);
	}

	public String getCidade() {
		return Cidade.get();
	}

	public void setCidade(String pCidade) {
		Cidade.set(pCidade);
	}

	public String getUf() {
		return Uf.get();
	}

	public void setUf(String pUf) {
		Uf.set(pUf);
	}

	/**
	 * Scans the enum in order, comparing names without case, so "sp" or "SP" returns 24; an
	 * unknown value or a null Uf returns null.
	 */
	public Integer getUfInteger() {
		for (int i = 0; i < CadastroEnderecoUF.values().length; i++) {
			if (CadastroEnderecoUF.values()[i].toString().equalsIgnoreCase(Uf.get())) {
				return i;
			}
		}
		return null;
	}

	public void setUfInteger(Integer pUf) {
		// Stores the constant name, so 24 stores "SP"; an index outside 0 to 27 throws.
		Uf.set(CadastroEnderecoUF.values()[pUf].toString());
	}

	public String getPais() {
		return Pais.get();
	}

	public void setPais(String pPais) {
		Pais.set(pPais);
	}

	public String getFone() {
		return Fone.get();
	}

	public void setFone(String pFone) {
		Fone.set(pFone);
	}

	public String getFax() {
		return Fax.get();
	}

	public void setFax(String pFax) {
		Fax.set(pFax);
	}

	public String getCelular() {
		return Celular.get();
	}

	public void setCelular(String pCelular) {
		Celular.set(pCelular);
	}

	public CadastroEnderecoFoneOperadora getCelular_operadora() {
		return Celular_operadora.get();
	}

	public void setCelular_operadora(CadastroEnderecoFoneOperadora pCelular_operadora) {
		Celular_operadora.set(pCelular_operadora);
	}

	public Integer getCelular_operadoraInteger() {
		// Needs a non-null operator value; VIVO gives 1.
		return Celular_operadora.get().ordinal();
	}

	public void setCelular_operadoraInteger(Integer pCelular_operadora) {
		// The argument must be 0 to 5; 5 sets NEXTEL.
		Celular_operadora.set(CadastroEnderecoFoneOperadora.values()[pCelular_operadora]);
	}

	public Integer getRamal() {
		return Ramal.get();
	}

	public void setRamal(Integer pRamal) {
		Ramal.set(pRamal);
	}

	public String getContato() {
		return Contato.get();
	}

	public void setContato(String pContato) {
		Contato.set(pContato);
	}

	public String getObservacao() {
		return Observacao.get();
	}

	public void setObservacao(String pObservacao) {
		Observacao.set(pObservacao);
	}

	public String getWhatsApp() {
		return WhatsApp.get();
	}

	public void setWhatsApp(String pWhatsApp) {
		WhatsApp.set(pWhatsApp);
	}

	public String getFone_outro() {
		return Fone_outro.get();
	}

	public void setFone_outro(String pFone_outro) {
		Fone_outro.set(pFone_outro);
	}

	public CadastroEnderecoFoneOperadora getFone_outro_operadora() {
		return Fone_outro_operadora.get();
	}

	public void setFone_outro_operadora(CadastroEnderecoFoneOperadora pFone_outro_operadora) {
		Fone_outro_operadora.set(pFone_outro_operadora);
	}

	public Integer getFone_outro_operadoraInteger() {
		// Same ordinal rule as the celular operator: needs a non-null value.
		return Fone_outro_operadora.get().ordinal();
	}

	public void setFone_outro_operadoraInteger(Integer pFone_outro_operadora) {
		// The argument must be 0 to 5 to index the enum values.
		Fone_outro_operadora.set(CadastroEnderecoFoneOperadora.values()[pFone_outro_operadora]);
	}

	public String getContato_email() {
		return Contato_email.get();
	}

	public void setContato_email(String pContato_email) {
		Contato_email.set(pContato_email);
	}

	public String getNextel() {
		return Nextel.get();
	}

	public void setNextel(String pNextel) {
		Nextel.set(pNextel);
	}

	public OnChangeCEP getOnChangeCEP() {
		return onChangeCEP;
	}

	public void setOnChangeCEP(OnChangeCEP onChangeCEP) {
		this.onChangeCEP = onChangeCEP;
	}

	public String getCodigo_Integracao() {
		return Codigo_Integracao.get();
	}

	public void setCodigo_Integracao(String pCodigo_Integracao) {
		Codigo_Integracao.set(pCodigo_Integracao);
	}

	// *** END PROPERTYS *************************************************
	// *********************************************************************

	// *********************************************************************
	// *** BEGIN FUNCTIONS ************************************************

	public String getEnderecoCompleto() {
		// Fixed layout "Tipo Logradouro, Numero - Bairro, Cidade - Uf", with each part passed
		// through FuncoesUteis.coalesce; a null Numero becomes "" before that call, so it is never
		// turned into the text "null".
		return FuncoesUteis.coalesce(Tipo.get()) + " " + FuncoesUteis.coalesce(Logradouro.get()) + ", " + FuncoesUteis.coalesce(Numero.get() == null ? "" : String.valueOf(Numero.get())) + " - " + FuncoesUteis.coalesce(Bairro.get()) + ", " + FuncoesUteis.coalesce(Cidade.get()) + " - " + FuncoesUteis.coalesce(Uf.get());
	}

	/**
	 * Acts only when WhatsApp is null or has no digits after SomenteNumeros, so a filled WhatsApp
	 * is never overwritten. It then copies Celular if that has digits, otherwise Fone_outro, which
	 * may itself be blank or null. Validar calls it, and callers may also call it directly.
	 */
	public void copiarCelularToWhatsApp() {
		String whatsapp = getWhatsApp();
		if (whatsapp == null || FuncoesUteis.SomenteNumeros(whatsapp.trim()).equals("")) {
			String celular = getCelular();

			if (celular != null && !FuncoesUteis.SomenteNumeros(celular.trim()).equals("")) {
				// Copia o celular para o whatsapp
				setWhatsApp(celular);
			} else {
				// Copia o fone do outro para o whatsapp
				setWhatsApp(getFone_outro());
			}
		}
	}

	// *** END FUNCTIONS **************************************************
	// *********************************************************************
}
