/*
 * Holds one party record from the "cadastro" table: a client, supplier, employee, seller, carrier
 * or company. Every column lives in a TrackableField, read and written through getter and setter
 * pairs. Setters ending in Integer take a related record's id, load it with LoadDB, and either
 * keep it or set it to null. They rethrow errors unless this record's state is LOADING. Validar
 * runs the checks, and most of them act only in BROWSING state. SetDefault fills a new record from
 * the Parametros and ControleAcesso singletons. Delivery addresses and negativation entries are
 * kept in lists, and each has a list-of-maps view that is rebuilt after every add or remove.
 */
package melbeTec.model.geral;

import android.text.TextUtils;
import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCadastro;
import br.com.syrotix.lib.tipo.TiposCadastro.CadastroContribuinteIcms;
import br.com.syrotix.lib.tipo.TiposCadastro.CadastroFisicoJuridico;
import br.com.syrotix.lib.tipo.TiposCadastro.CadastroRegimeTributacao;
import br.com.syrotix.lib.tipo.TiposCadastro.CadastroStatus;
import br.com.syrotix.lib.tipo.TiposCadastro.CadastroStatusAprovacao;
import br.com.syrotix.lib.tipo.TiposCadastro.CadastroTipoVendedor;
import br.com.syrotix.lib.tipo.TiposComum.CobrancaTipoPreferencial;
import br.com.syrotix.lib.tipo.TiposPedido.PedidoFretePorConta;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.BaseDadosUtil;
import futura.android.basedados.br.exception.FuturaException;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMField.BaseDadosFieldTipo;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.validador.CNPJValidator;
import futura.android.util.br.validador.CPFValidator;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.model.pedido.FaturaPrazo;
import melbeTec.model.produto.TabelaPreco;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Each ORMField-annotated field maps to one column of "cadastro". ForeignKey columns are stored as
 * integers but held in memory as the loaded related object.
 */
@ORMTable(TableName = "cadastro")
public class Cadastro extends BaseCadastro {

    /**
     * Starts at 0, and VerificaCnpjCpfExistente treats 0 as a record that has no stored row yet.
     */
    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    TrackableField<Integer> Id;

    @ORMField(FieldName = "fk_vendedor", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    TrackableField<CadastroLoockup> Vendedor;

    @ORMField(FieldName = "fk_representante", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    TrackableField<CadastroLoockup> Representante;

    @ORMField(FieldName = "fk_tabela_preco", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    TrackableField<TabelaPreco> TabelaPreco;

    @ORMField(FieldName = "fk_empresa", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    TrackableField<CadastroLoockup> Empresa;

    @ORMField(FieldName = "fk_transportadora", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    TrackableField<CadastroLoockup> Transportadora;

    @ORMField(FieldName = "fk_regiao", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    TrackableField<Regiao> Regiao;

    @ORMField(FieldName = "fk_fatura_prazo", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    TrackableField<FaturaPrazo> FaturaPrazo;

    @ORMField(FieldName = "chk_contabilidade", Tipo = BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    TrackableField<Boolean> Chk_contabilidade;

    @ORMField(FieldName = "chk_cliente", Tipo = BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    TrackableField<Boolean> Chk_cliente;

    @ORMField(FieldName = "chk_funcionario", Tipo = BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    TrackableField<Boolean> Chk_funcionario;

    @ORMField(FieldName = "chk_fornecedor", Tipo = BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    TrackableField<Boolean> Chk_fornecedor;

    @ORMField(FieldName = "chk_transportadora", Tipo = BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    TrackableField<Boolean> Chk_transportadora;

    @ORMField(FieldName = "chk_empresa", Tipo = BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    TrackableField<Boolean> Chk_empresa;

    @ORMField(FieldName = "chk_vendedor", Tipo = BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    TrackableField<Boolean> Chk_vendedor;

    @ORMField(FieldName = "chk_ecommerce", Tipo = BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    TrackableField<Boolean> Chk_ecommerce;

    @ORMField(FieldName = "status", Tipo = BaseDadosFieldTipo.ENUM)
    TrackableField<CadastroStatus> Status;

    @ORMField(FieldName = "status_aprovacao", Tipo = BaseDadosFieldTipo.ENUM)
    TrackableField<CadastroStatusAprovacao> StatusAprovacao;

    @ORMField(FieldName = "fisica_juridica", Tamanho = 1, Tipo = BaseDadosFieldTipo.STRING)
    TrackableField<String> Fisica_juridica;

    @ORMField(FieldName = "contribuinte_icms", Tipo = BaseDadosFieldTipo.ENUM)
    TrackableField<CadastroContribuinteIcms> Contribuinte_icms;

    @ORMField(FieldName = "regime_apuracao_icms", Tipo = BaseDadosFieldTipo.ENUM)
    TrackableField<CadastroRegimeTributacao> Regime_apuracao_icms;

    @ORMField(FieldName = "cnpj_cpf", Tamanho = 18, Tipo = BaseDadosFieldTipo.STRING)
    TrackableField<String> Cnpj_cpf;

    @ORMField(FieldName = "inscricao_rg", Tamanho = 20, Tipo = BaseDadosFieldTipo.STRING)
    TrackableField<String> Inscricao_rg;

    @ORMField(FieldName = "inscricao_municipal", Tamanho = 15, Tipo = BaseDadosFieldTipo.STRING)
    TrackableField<String> Inscricao_municipal;

    @ORMField(FieldName = "inscricao_suframa", Tamanho = 15, Tipo = BaseDadosFieldTipo.STRING)
    TrackableField<String> Inscricao_suframa;

    @ORMField(FieldName = "fantasia", Tamanho = 80, Tipo = BaseDadosFieldTipo.STRING)
    TrackableField<String> Fantasia;

    @ORMField(FieldName = "razao_social", Tamanho = 80, Tipo = BaseDadosFieldTipo.STRING)
    TrackableField<String> Razao_social;

    @ORMField(FieldName = "e_mail", Tamanho = 50, Tipo = BaseDadosFieldTipo.STRING)
    TrackableField<String> E_mail;

    @ORMField(FieldName = "e_mail_alternativo", Tamanho = 50, Tipo = BaseDadosFieldTipo.STRING)
    TrackableField<String> E_mail_alternativo;

    @ORMField(FieldName = "observacao", Tamanho = 300, Tipo = BaseDadosFieldTipo.STRING)
    TrackableField<String> Observacao;

    @ORMField(FieldName = "observacao_aprovacao", Tamanho = 300, Tipo = BaseDadosFieldTipo.STRING)
    TrackableField<String> Observacao_aprovacao;

    @ORMField(FieldName = "data_hora_aprovacao", Tipo = BaseDadosFieldTipo.DATETIME)
    TrackableField<Date> Data_hora_aprovacao;

    @ORMField(FieldName = "fk_usuario_aprovacao", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    TrackableField<Usuario> Usuario_aprovacao;

    @ORMField(FieldName = "fk_usuario", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    TrackableField<Usuario> Usuario;

    @ORMField(FieldName = "site", Tamanho = 150, Tipo = BaseDadosFieldTipo.STRING)
    TrackableField<String> Site;

    @ORMField(FieldName = "tipo_vendedor", Tipo = BaseDadosFieldTipo.ENUM)
    TrackableField<CadastroTipoVendedor> Tipo_vendedor;

    @ORMField(FieldName = "frete_por_conta", Tipo = BaseDadosFieldTipo.ENUM)
    TrackableField<PedidoFretePorConta> Frete_por_conta;

    @ORMField(FieldName = "tipo_cobranca", Tipo = BaseDadosFieldTipo.ENUM)
    TrackableField<CobrancaTipoPreferencial> Tipo_cobranca;

    @ORMField(FieldName = "limite_venda_valor", Tipo = BaseDadosFieldTipo.FLOAT)
    TrackableField<Float> Limite_venda_valor;

    @ORMField(FieldName = "limite_desconto_percentual", Tipo = BaseDadosFieldTipo.FLOAT)
    TrackableField<Float> Limite_desconto_percentual;

    @ORMField(FieldName = "pedido_desconto", Tipo = BaseDadosFieldTipo.FLOAT)
    TrackableField<Float> Pedido_desconto;

    @ORMField(FieldName = "data_cadastro", Tipo = BaseDadosFieldTipo.DATETIME)
    TrackableField<Date> Data_cadastro;

    @ORMField(CodigoIntegracao = true, FieldName = "codigo_integracao", Tamanho = 80, Tipo = BaseDadosFieldTipo.STRING)
    TrackableField<String> Codigo_Integracao;

    @ORMField(FieldName = "desconto_flex_maximo", Tipo = BaseDadosFieldTipo.FLOAT)
    TrackableField<Float> DescontoFlexMaximo;

    /**
     * Display view of NegativacaoItens, one map per entry. setNegativacaoListItens rebuilds it as
     * a new list, so it must be rebuilt after NegativacaoItens changes.
     */
    private TrackableField<ArrayList<HashMap<String, String>>> NegativacaoListItens;
    private ArrayList<CadastroNegativacao> NegativacaoItens;

    /**
     * Display view of EnderecoEntregaItens with keys _id, descricao, endereco_completo, bairro and
     * cidade. It is rebuilt by setEnderecoEntregaListItens.
     */
    private TrackableField<ArrayList<HashMap<String, String>>> EnderecoEntregaListItens;
    private ArrayList<CadastroEndereco> EnderecoEntregaItens;
    /**
     * Collects addresses passed to RemoveEnderecoEntrega so callers can see which ones were
     * dropped. Only limpaEnderecos empties it.
     */
    private ArrayList<CadastroEndereco> EnderecoEntregaItensDeletado;

    /**
     * Called at the end of ValidaCnpj_cpf, and only when every check passed.
     */
    public static interface OnChangeCpfCnpj {
        public void onChange();
    }

    /**
     * Called at the end of every setFisica_juridica, after the contributor adjustment and the
     * CPF/CNPJ recheck.
     */
    public static interface OnChangeFisicaJuridica {
        public void onChange();
    }

    /**
     * Held as plain objects rather than TrackableFields, so replacing them through their setters
     * notifies no tracker.
     */
    CadastroEndereco EnderecoFatura;
    CadastroEndereco EnderecoCobranca;
    OnChangeCpfCnpj OnChange;
    OnChangeFisicaJuridica OnChangeFisJur;

    /**
     * When false, Validar skips both the CPF/CNPJ format check and the duplicate lookup, whatever
     * the Parametros setting is.
     */
    private Boolean mCNPJCPFValidate;

    /**
     * Sets defaults for a brand-new record: person type "F", status ATIVO, approval APROVADO,
     * non-contributor, INTERNO seller, sender-paid freight, zero limits and the current time for
     * both dates.
     */
    public Cadastro() {
        Id = new TrackableField<>(0);

        Vendedor = new TrackableField<CadastroLoockup>(null);
        Representante = new TrackableField<CadastroLoockup>(null);
        TabelaPreco = new TrackableField<melbeTec.model.produto.TabelaPreco>(null);
        Empresa = new TrackableField<CadastroLoockup>(null);
        Transportadora = new TrackableField<CadastroLoockup>(null);
        Regiao = new TrackableField<melbeTec.model.geral.Regiao>(null);
        FaturaPrazo = new TrackableField<melbeTec.model.pedido.FaturaPrazo>(null);
        Chk_contabilidade = new TrackableField<Boolean>(false);
        Chk_cliente = new TrackableField<Boolean>(false);
        Chk_funcionario = new TrackableField<Boolean>(false);
        Chk_fornecedor = new TrackableField<Boolean>(false);
        Chk_transportadora = new TrackableField<Boolean>(false);
        Chk_empresa = new TrackableField<Boolean>(false);
        Chk_vendedor = new TrackableField<Boolean>(false);
        Chk_ecommerce = new TrackableField<Boolean>(false);
        Status = new TrackableField<CadastroStatus>(TiposCadastro.CadastroStatus.ATIVO);
        StatusAprovacao = new TrackableField<>(CadastroStatusAprovacao.APROVADO);
        Fisica_juridica = new TrackableField<String>("F");
        Contribuinte_icms = new TrackableField<CadastroContribuinteIcms>(CadastroContribuinteIcms.NAO_CONTRIBUINTE_ICMS);
        Regime_apuracao_icms = new TrackableField<>(CadastroRegimeTributacao.NENHUM);
        Cnpj_cpf = new TrackableField<String>(null);
        Inscricao_rg = new TrackableField<String>(null);
        Inscricao_municipal = new TrackableField<String>(null);
        Inscricao_suframa = new TrackableField<String>(null);
        Fantasia = new TrackableField<String>(null);
        Razao_social = new TrackableField<String>(null);
        E_mail = new TrackableField<String>(null);
        E_mail_alternativo = new TrackableField<String>(null);
        Observacao = new TrackableField<String>(null);
        Observacao_aprovacao = new TrackableField<String>(null);
        Data_hora_aprovacao = new TrackableField<Date>(new Date());
        Usuario_aprovacao = new TrackableField<Usuario>(new Usuario());
        Usuario = new TrackableField<Usuario>(new Usuario());
        Site = new TrackableField<>(null);
        Tipo_vendedor = new TrackableField<CadastroTipoVendedor>(CadastroTipoVendedor.INTERNO);
        Frete_por_conta = new TrackableField<>(PedidoFretePorConta.EMITENTE);
        Tipo_cobranca = new TrackableField<CobrancaTipoPreferencial>(CobrancaTipoPreferencial.SEM_PREFERENCIA);
        Limite_venda_valor = new TrackableField<Float>(0f);
        Limite_desconto_percentual = new TrackableField<Float>(0f);
        Pedido_desconto = new TrackableField<Float>(0f);
        Data_cadastro = new TrackableField<Date>(new Date());
        Codigo_Integracao = new TrackableField<>(null);
        DescontoFlexMaximo = new TrackableField<Float>(0f);

        // Each list starts empty instead of null, so the add, remove and rebuild methods can run
        // on a fresh record.
        NegativacaoListItens = new TrackableField<ArrayList<HashMap<String, String>>>(new ArrayList<HashMap<String, String>>());
        NegativacaoItens = new ArrayList<CadastroNegativacao>();
        EnderecoEntregaListItens = new TrackableField<ArrayList<HashMap<String, String>>>(new ArrayList<HashMap<String, String>>());
        EnderecoEntregaItens = new ArrayList<CadastroEndereco>();
        EnderecoEntregaItensDeletado = new ArrayList<CadastroEndereco>();

        EnderecoFatura = null;
        EnderecoCobranca = null;
        OnChange = null;
        OnChangeFisJur = null;
        mCNPJCPFValidate = true;

        // Every record starts with one billing address and one collection address, each already
        // tagged with its type.
        EnderecoFatura = new CadastroEndereco();
        EnderecoFatura.setTipo_endereco(CadastroEndereco.CadastroEnderecoTipo.FATURA);

        EnderecoCobranca = new CadastroEndereco();
        EnderecoCobranca.setTipo_endereco(CadastroEndereco.CadastroEnderecoTipo.COBRANCA);
    }

    /**
     * Adds nothing to the base save and passes the transaction flag through unchanged.
     */
    @Override
    public void Save(boolean IniciaTransacao) throws Exception {
        super.Save(IniciaTransacao);
    }

    /**
     * The base checks run first. A base failure stops here before any check below runs.
     */
    @Override
    public void Validar() throws Exception {
        super.Validar();
        ValidaRazaoSocial(getRazao_social(), R.string.razao_social_vazio);
        // The CPF/CNPJ checks run only when this instance allows them and the global parameter
        // does not permit an empty CPF/CNPJ. The format check runs before the duplicate lookup, so
        // a malformed value is reported as invalid, not as duplicated.
        if (mCNPJCPFValidate && !(Parametros.getInstace().getCpfCnpjNulo())) {
            ValidaCnpj_cpf();
            VerificaCnpjCpfExistente();
        }
        // Email checks come last. An invalid primary email is reported before the alternate one is
        // looked at.
        VerificaContribuinte();
        ValidaEmail(getE_mail(), R.string.email_digitado_invalido);
        ValidaEmail(getE_mail_alternativo(), R.string.email_alternativo_digitado_invalido);
    }

    /**
     * Steps run in order and later steps overwrite earlier ones. The permission-based seller is
     * replaced by the locked defaults, and both can be replaced by the user's own seller or
     * representative.
     */
    @Override
    public void SetDefault() {
        super.SetDefault();
        setChk_cliente(true);
        setChk_ecommerce(false);
        setData_cadastro(new Date(System.currentTimeMillis()));
        setStatus(CadastroStatus.ATIVO);
        // A missing default company, or one with id 0, aborts with a RuntimeException before any
        // seller or price table is assigned. Only the four fields set above have changed at that
        // point.
        if (Parametros.getInstace().getEmpresa() == null
                || Parametros.getInstace().getEmpresa().getId() == 0)
            throw new RuntimeException(ApplicationContext.get().getString(R.string.empresa_padrao_nao_preenchida));
        setEmpresa(Parametros.getInstace().getEmpresa());
        setUsuario(ControleAcesso.getInstance().getUser_current());
        // With client approval enabled, new records start as PRE_CADASTRO. Otherwise they start as
        // APROVADO.
        if (Parametros.getInstace().getAprovacaoClientes() == ParametrosTipos.AprovacaoClientesTipo.SIM)
            setStatusAprovacao(CadastroStatusAprovacao.PRE_CADASTRO);
        else setStatusAprovacao(CadastroStatusAprovacao.APROVADO);

        // A user without the SysModulo_VendedorClientes permission gets their own employee id as
        // seller. A failure is printed and ignored, so SetDefault continues.
        if (!ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorClientes)) {
            try {
                setVendedorInteger(ControleAcesso.getInstance().getUser_current().getFk_funcionario());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When default data is locked, the parameter seller, external seller and default price
        // table are applied. Each step has its own try, so one failure does not stop the others.
        if (Parametros.getInstace().getBloquearDadosPadrao()) {
            try {
                setVendedorInteger(Parametros.getInstace().getVendedorInteger());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                setRepresentanteInteger(Parametros.getInstace().getVendedorExternoInteger());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                setTabelaPreco(Parametros.getInstace().getTabelaPrecoPadrao());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // In USUARIO mode the current user's employee record decides the slot. An EXTERNO employee
        // becomes the representative and an INTERNO one becomes the seller. Any other seller type,
        // or an employee id of 0, leaves both unchanged.
        switch (Parametros.getInstace().getUsuarioVendedor()) {
            case USUARIO: {
                Integer fkFunc = ControleAcesso.getInstance().getUser_current().getFk_funcionario();
                // An employee id of 0 means the user has no linked employee, so no lookup is
                // attempted.
                if (fkFunc != 0) {
                    CadastroLoockup usuarioVendedor = new CadastroLoockup();
                    try {
                        usuarioVendedor.LoadDB(fkFunc);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If LoadDB threw, the switch reads the seller type of an unloaded lookup
                    // object. The error was only printed.
                    switch (usuarioVendedor.getTipo_vendedor()){
                        case EXTERNO: {
                            try {
                                setRepresentanteInteger(fkFunc);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case INTERNO: {
                            try {
                                setVendedorInteger(fkFunc);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
                break;
            }
        }

    }

    /**
     * Clears both the current and the removed delivery address lists. It does not rebuild
     * EnderecoEntregaListItens, and it leaves the billing and collection addresses alone.
     */
    public void limpaEnderecos() {
        EnderecoEntregaItens.clear();
        EnderecoEntregaItensDeletado.clear();
    }

    public Integer getId() {
        return Id.get();
    }

    public void setId(Integer Value) {
        Id.set(Value);
    }

    public CadastroLoockup getVendedor() {
        return Vendedor.get();
    }

    public void setVendedor(CadastroLoockup Value) {
        Vendedor.set(Value);
    }

    /**
     * Returns the related id whenever a lookup is held, including an id of 0. It returns null only
     * when no lookup is set.
     */
    public Integer getVendedorInteger() {
        if (Vendedor.get() != null) {
            return Vendedor.get().getId();
        } else {
            return null;
        }
    }

    /**
     * Keeps the loaded record only if it is flagged as seller and employee, is ATIVO and is
     * INTERNO. For example, id 5 loading as an EXTERNO seller is cleared and
     * vendedor_nao_encontrado is raised. The check is skipped while the lookup itself is still
     * LOADING.
     */
    public void setVendedorInteger(Integer Value) throws Exception {
        try {
            CadastroLoockup vendedor = new CadastroLoockup();
            // LoadDB returning false means no row with that id exists, and that case takes the
            // same clear-and-throw path as a failed check.
            if (vendedor.LoadDB(Value)) {
                Vendedor.set(vendedor);
                if (!(Vendedor.get().getChk_vendedor() == true &&
                        Vendedor.get().getChk_funcionario() == true &&
                        Vendedor.get().getStatus() == TiposCadastro.CadastroStatus.ATIVO &&
                        Vendedor.get().getTipo_vendedor() == TiposCadastro.CadastroTipoVendedor.INTERNO)
                        && Vendedor.get().getState() != BaseCadastro.BaseCadastroState.LOADING) {
                    Vendedor.set(null);
                    throw new ExceptionRes(R.string.vendedor_nao_encontrado);
                }
            } else {
                Vendedor.set(null);
                throw new ExceptionRes(R.string.vendedor_nao_encontrado);
            }
        } catch (Exception e) {
            // Throws from inside the try land here as well. The field always ends up null on
            // failure, and the error goes back to the caller unless this record is being loaded,
            // when it is only logged.
            Vendedor.set(null);
            Log.e("Cadastro", "Erro ao carregar representante", e);
            if (getState() != BaseCadastroState.LOADING) {
                throw e;
            }

        }
    }

    public String getVendedorFantasia() {
        if ((Vendedor.get() != null) && (Vendedor.get().getId() != 0)) {
            return Vendedor.get().getFantasia();
        } else {
            return null;
        }
    }

    public CadastroLoockup getRepresentante() {
        return Representante.get();
    }

    public void setRepresentante(CadastroLoockup Value) {
        Representante.set(Value);
    }

    public Integer getRepresentanteInteger() {
        if (Representante.get() != null) {
            return Representante.get().getId();
        } else {
            return null;
        }
    }

    /**
     * Same flow as setVendedorInteger, but the loaded record must be EXTERNO instead of INTERNO.
     * The value is stored in Representante.
     */
    public void setRepresentanteInteger(Integer Value) throws Exception {
        try {
            CadastroLoockup Representante_lookup = new CadastroLoockup();

            if (Representante_lookup.LoadDB(Value)) {
                Representante.set(Representante_lookup);

                // The check is skipped while the lookup is still LOADING, so a partially loaded
                // representative is kept as it is.
                if (!(Representante.get().getChk_vendedor() == true &&
                        Representante.get().getChk_funcionario() == true &&
                        Representante.get().getStatus() == CadastroStatus.ATIVO &&
                        Representante.get().getTipo_vendedor() == CadastroTipoVendedor.EXTERNO)
                        && Representante.get().getState() != BaseCadastro.BaseCadastroState.LOADING) {
                    Representante.set(null);
                    throw new ExceptionRes(R.string.vendedor_nao_encontrado);
                }
            } else {
                Representante.set(null);
                throw new ExceptionRes(R.string.vendedor_nao_encontrado);
            }
        } catch (Exception e) {
            Representante.set(null);
            Log.e("Cadastro", "Erro ao carregar representante", e);
            if (getState() != BaseCadastroState.LOADING) {
                throw e;
            }
        }
    }

    public String getRepresentanteFantasia() {
        if ((Representante.get() != null) && (Representante.get().getId() != 0)) {
            return Representante.get().getFantasia();
        } else {
            return null;
        }
    }

    public CadastroLoockup getEmpresa() {
        return Empresa.get();
    }

    public void setEmpresa(CadastroLoockup Value) {
        Empresa.set(Value);
    }

    public Integer getEmpresaInteger() {
        if (Empresa.get() != null) {
            return Empresa.get().getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike the other id setters, an id that is not found just clears the company without
     * throwing. Only an exception from LoadDB reaches the catch.
     */
    public void setEmpresaInteger(Integer valor) throws Exception {
        try {
            CadastroLoockup Empresa_lookup = new CadastroLoockup();

            if (Empresa_lookup.LoadDB(valor)) {
                Empresa.set(Empresa_lookup);
            } else {
                Empresa.set(null);
            }
        } catch (Exception e) {
            Empresa.set(null);
            Log.e("Cadastro", "Erro ao carregar empresa", e);
            if (getState() != BaseCadastroState.LOADING) {
                throw e;
            }
        }
    }

    public CadastroLoockup getTransportadora() {
        return Transportadora.get();
    }

    public void setTransportadora(CadastroLoockup Value) {
        Transportadora.set(Value);
    }

    public Integer getTransportadoraInteger() {
        if (Transportadora.get() != null) {
            return Transportadora.get().getId();
        } else {
            return null;
        }
    }

    /**
     * A missing id raises transportadora_nao_encontrada. The catch clears the field and rethrows
     * unless this record is LOADING.
     */
    public void setTransportadoraInteger(Integer valor) throws Exception {
        try {
            CadastroLoockup Transportadora_lookup = new CadastroLoockup();
            if (Transportadora_lookup.LoadDB(valor)) {
                Transportadora.set(Transportadora_lookup);
            } else {
                throw new ExceptionRes(R.string.transportadora_nao_encontrada);
            }
        } catch (Exception e) {
            Transportadora.set(null);
            Log.e("Cadastro", "Erro ao carregar transportadora", e);
            if (getState() != BaseCadastroState.LOADING) {
                throw e;
            }
        }
    }

    public String getTransportadoraFantasia() {
        if ((Transportadora.get() != null) && (Transportadora.get().getId() != 0)) {
            return Transportadora.get().getFantasia();
        } else {
            return null;
        }
    }

    public TabelaPreco getTabelaPreco() {
        return TabelaPreco.get();
    }

    public void setTabelaPreco(TabelaPreco Value) {
        TabelaPreco.set(Value);
    }

    public Integer getTabelaPrecoInteger() {
        if (TabelaPreco.get() != null) {
            return TabelaPreco.get().getId();
        } else {
            return null;
        }

    }

    /**
     * The field name shadows the class name, so the new instance is built with the fully qualified
     * class name.
     */
    public void setTabelaPrecoInteger(Integer valor) throws Exception {
        try {
            melbeTec.model.produto.TabelaPreco TabelaPreco_obj = new melbeTec.model.produto.TabelaPreco();
            if (TabelaPreco_obj.LoadDB(valor)) {
                TabelaPreco.set(TabelaPreco_obj);
            } else {
                throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
            }
        } catch (Exception e) {
            TabelaPreco.set(null);
            Log.e("Cadastro", "Erro ao carregar tabela de preco", e);
            if (getState() != BaseCadastroState.LOADING) {
                throw e;
            }
        }
    }

    /**
     * Returns null for a table whose id is 0, otherwise its description.
     */
    public String getTabelaPrecoDescricao() {
        if (TabelaPreco.get().getId() != 0) {
            return TabelaPreco.get().getDescricao();
        } else {
            return null;
        }
    }

    /**
     * Returns null both when nothing is set and when the held record has id 0.
     */
    public Integer getFaturaPrazoInteger() {
        if ((FaturaPrazo.get() != null) && (FaturaPrazo.get().getId() != 0)) {
            return FaturaPrazo.get().getId();
        } else {
            return null;
        }
    }

    /**
     * An existing payment term with INATIVO status is rejected with the same message as a missing
     * id. Either way the field ends up null.
     */
    public void setFaturaPrazoInteger(Integer valor) throws Exception {
        try {
            melbeTec.model.pedido.FaturaPrazo FaturaPrazo_obj = new melbeTec.model.pedido.FaturaPrazo();
            if (FaturaPrazo_obj.LoadDB(valor)) {
                if (FaturaPrazo_obj.getStatus() != melbeTec.model.pedido.FaturaPrazo.FaturaPrazoStatus.INATIVO) {
                    FaturaPrazo.set(FaturaPrazo_obj);
                } else {
                    throw new ExceptionRes(R.string.forma_pagamento_nao_encontrada);
                }
            } else {
                throw new ExceptionRes(R.string.forma_pagamento_nao_encontrada);
            }
        } catch (Exception e) {
            FaturaPrazo.set(null);
            Log.e("Cadastro ", "Erro ao carregar a Forma de Pagamento", e);
            if (getState() != BaseCadastroState.LOADING) {
                throw e;
            }
        }
    }

    public String getFaturaPrazoDescricao() {
        if (FaturaPrazo.get() != null && FaturaPrazo.get().getId() != 0) {
            return FaturaPrazo.get().getDescricao();
        } else {
            return null;
        }
    }

    public Regiao getRegiao() {
        return Regiao.get();
    }

    public void setRegiao(Regiao Value) {
        Regiao.set(Value);
    }

    public Integer getRegiaoInteger() {
        if (Regiao.get() != null) {
            return Regiao.get().getId();
        } else {
            return null;
        }
    }

    /**
     * A missing id raises regiao_nao_encontrada. The catch clears the field and rethrows unless
     * this record is LOADING.
     */
    public void setRegiaoInteger(Integer valor) throws Exception {
        try {
            Regiao Regiao_obj = new Regiao();
            if (Regiao_obj.LoadDB(valor)) {
                Regiao.set(Regiao_obj);
            } else {
                throw new ExceptionRes(R.string.regiao_nao_encontrada);
            }
        } catch (Exception e) {
            Regiao.set(null);
            Log.e("Cadastro", "Erro ao carregar Regiao", e);
            if (getState() != BaseCadastroState.LOADING) {
                throw e;
            }
        }
    }

    public String getRegiaoDescricao() {
        if (Regiao.get().getId() != 0) {
            return Regiao.get().getDescricao();
        } else {
            return null;
        }
    }

    public Usuario getUsuario() {
        return Usuario.get();
    }

    public void setUsuario(Usuario Value) {
        Usuario.set(Value);
    }

    /**
     * Treats an id of 0 the same as no user and returns null.
     */
    public Integer getUsuarioInteger() {
        if ((Usuario.get() != null) && (Usuario.get().getId() != 0)) {
            return Usuario.get().getId();
        } else {
            return null;
        }
    }

    /**
     * A missing id raises usuario_nao_encontrado. The catch clears the field and rethrows unless
     * this record is LOADING.
     */
    public void setUsuarioInteger(Integer valor) throws Exception {
        try {
            Usuario Usuario_obj = new Usuario();
            if (Usuario_obj.LoadDB(valor)) {
                Usuario.set(Usuario_obj);
            } else {
                throw new ExceptionRes(R.string.usuario_nao_encontrado);
            }
        } catch (Exception e) {
            Usuario.set(null);
            Log.e("Cadastro", R.string.usuario_nao_carregado + "", e);
            if (getState() != BaseCadastroState.LOADING) {
                throw e;
            }
        }
    }

    public String getUsuario_Nome() {
        if (Usuario.get().getId() != 0) {
            return Usuario.get().getNome();
        } else {
            return null;
        }
    }

    /**
     * Builds the localized "rejected by" text with the user's name filled into reprovado_por_x. It
     * returns null when the user id is 0.
     */
    public String getUsuario_Reprovacao() {
        if (Usuario.get().getId() != 0) {
            return ApplicationContext.get().getString(R.string.reprovado_por_x, Usuario.get().getNome());
        } else {
            return null;
        }
    }

    public Usuario getUsuario_aprovacao() {
        return Usuario_aprovacao.get();
    }

    public void setUsuario_aprovacao(Usuario Value) {
        Usuario_aprovacao.set(Value);
    }

    /**
     * Returns null for both a missing approval user and the id-0 placeholder set by the
     * constructor.
     */
    public Integer getUsuario_aprovacaoInteger() {
        if (Usuario_aprovacao.get() != null) {
            if ((Usuario_aprovacao.get().getId() != 0)) {
                return Usuario_aprovacao.get().getId();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * A missing id raises usuario_aprovacao_nao_encontrado. The catch clears the field and
     * rethrows unless this record is LOADING.
     */
    public void setUsuario_aprovacaoInteger(Integer valor) throws Exception {
        try {
            Usuario usuario = new Usuario();
            boolean achou = usuario.LoadDB(valor);
            if (achou) {
                Usuario_aprovacao.set(usuario);
            } else {
                throw new ExceptionRes(R.string.usuario_aprovacao_nao_encontrado);
            }
        } catch (Exception e) {
            Usuario_aprovacao.set(null);
            Log.e("Cadastro", "Erro ao carregar o usuário da aprovação.", e);
            if (getState() != BaseCadastroState.LOADING) {
                throw e;
            }
        }
    }

    public String getUsuario_aprovacaoNome() {
        if (Usuario_aprovacao.get().getId() != 0) {
            return Usuario_aprovacao.get().getNome();
        } else {
            return null;
        }
    }

    public String getUsuario_aprovacaoReprovacao() {
        if (Usuario_aprovacao.get().getId() != 0) {
            return ApplicationContext.get().getString(R.string.reprovado_por_x, Usuario_aprovacao.get().getNome());
        } else {
            return null;
        }
    }

    public Boolean getChk_contabilidade() {
        return Chk_contabilidade.get();
    }

    public void setChk_contabilidade(Boolean Value) {
        Chk_contabilidade.set(Value);
    }

    public Boolean getChk_cliente() {
        return Chk_cliente.get();
    }

    public void setChk_cliente(Boolean Value) {
        Chk_cliente.set(Value);
    }

    public Boolean getChk_funcionario() {
        return Chk_funcionario.get();
    }

    public void setChk_funcionario(Boolean Value) {
        Chk_funcionario.set(Value);
    }

    public Boolean getChk_fornecedor() {
        return Chk_fornecedor.get();
    }

    public void setChk_fornecedor(Boolean Value) {
        Chk_fornecedor.set(Value);
    }

    public Boolean getChk_transportadora() {
        return Chk_transportadora.get();
    }

    public void setChk_transportadora(Boolean Value) {
        Chk_transportadora.set(Value);
    }

    public Boolean getChk_empresa() {
        return Chk_empresa.get();
    }

    public void setChk_empresa(Boolean Value) {
        Chk_empresa.set(Value);
    }

    public Boolean getChk_vendedor() {
        return Chk_vendedor.get();
    }

    public void setChk_vendedor(Boolean Value) {
        Chk_vendedor.set(Value);
    }

    public Boolean getChk_ecommerce() {
        return Chk_ecommerce.get();
    }

    public void setChk_ecommerce(Boolean Value) {
        Chk_ecommerce.set(Value);
    }

    public CadastroStatus getStatus() {
        return Status.get();
    }

    public void setStatus(CadastroStatus Value) {
        Status.set(Value);
    }

    /**
     * Stored as the enum ordinal, so reordering CadastroStatus constants changes how saved
     * integers are read.
     */
    public Integer getStatusInteger() {
        return Status.get().ordinal();
    }

    /**
     * Indexes values() directly. A value outside 0 to length-1 throws
     * ArrayIndexOutOfBoundsException, and null throws on unboxing.
     */
    public void setStatusInteger(Integer Value) {
        Status.set(CadastroStatus.values()[Value]);
    }

    public CadastroStatusAprovacao getStatusAprovacao() {
        return StatusAprovacao.get();
    }

    public void setStatusAprovacao(CadastroStatusAprovacao Value) {
        StatusAprovacao.set(Value);
    }

    /**
     * Ordinal-based like Status, so the stored integer depends on the constant order in
     * CadastroStatusAprovacao.
     */
    public Integer getStatusAprovacaoInteger() {
        return StatusAprovacao.get().ordinal();
    }

    public void setStatusAprovacaoInteger(Integer Value) {
        StatusAprovacao.set(CadastroStatusAprovacao.values()[Value]);
    }

    public String getFisica_juridica() {
        return Fisica_juridica.get();
    }

    /**
     * In BROWSING state, switching to a natural person forces non-contributor status. The CPF/CNPJ
     * is then rechecked against the new type, with errors only logged so the type change still
     * applies. The listener fires last.
     */
    public void setFisica_juridica(String Value) {
        Fisica_juridica.set(Value);
        if (getState() == BaseCadastroState.BROWSING) {
            if (getFisica_juridicaTipo() == CadastroFisicoJuridico.FISICO) {
                setContribuinte_icms(CadastroContribuinteIcms.NAO_CONTRIBUINTE_ICMS);
            }
        }
        // Validation errors are swallowed here because a type change may leave a valid document
        // temporarily mismatched. For example, a stored CNPJ just after switching to "F" would
        // otherwise make the setter throw.
        try {
            ValidaCnpj_cpf();
        } catch (Exception e) {
            Log.e("Cadastro", "[setFisica_juridica]", e);
        }
        if (OnChangeFisJur != null) {
            OnChangeFisJur.onChange();
        }
    }

    /**
     * Only "F", in either case, counts as a natural person. "J", an empty string or any other text
     * is treated as JURIDICO.
     */
    public CadastroFisicoJuridico getFisica_juridicaTipo() {
        if (Fisica_juridica.get().equalsIgnoreCase("F")) {
            return CadastroFisicoJuridico.FISICO;
        } else {
            return CadastroFisicoJuridico.JURIDICO;
        }
    }

    /**
     * Routes through setFisica_juridica, so the contributor adjustment, the CPF/CNPJ recheck and
     * the listener all run.
     */
    public void setFisica_juridicaTipo(CadastroFisicoJuridico Value) {
        switch (Value) {
            case FISICO:
                setFisica_juridica("F");
                break;
            case JURIDICO:
                setFisica_juridica("J");
                break;
        }
    }

    /**
     * Converts by ordinal of CadastroFisicoJuridico, then takes the full setter path. An
     * out-of-range index throws ArrayIndexOutOfBoundsException.
     */
    public void setFisica_juridicaInteger(Integer Value) {
        CadastroFisicoJuridico valor = CadastroFisicoJuridico.values()[Value];
        setFisica_juridicaTipo(valor);
    }

    /**
     * Derived from the stored letter, so any letter other than F maps to the JURIDICO ordinal.
     */
    public Integer getFisica_juridicaInteger() {
        return getFisica_juridicaTipo().ordinal();
    }

    public CadastroContribuinteIcms getContribuinte_icms() {
        return Contribuinte_icms.get();
    }

    public void setContribuinte_icms(CadastroContribuinteIcms Value) {
        Contribuinte_icms.set(Value);
    }

    /**
     * Index is the enum ordinal, while the Integer getter below returns the enum's own code. The
     * two are separate encodings of the same field.
     */
    public Integer getContribuinte_icmsIndex() {
        return Contribuinte_icms.get().ordinal();
    }

    public void setContribuinte_icmsIndex(Integer Value) {
        Contribuinte_icms.set(CadastroContribuinteIcms.values()[Value]);
    }

    /**
     * Returns getCodigo, the code carried by the constant, not its position in the enum.
     */
    public Integer getContribuinte_icmsInteger() {
        return Contribuinte_icms.get().getCodigo();
    }

    /**
     * Scans the constants for a matching code and stops at the first one found. An unknown code
     * falls back to NAO_CONTRIBUINTE_ICMS instead of failing.
     */
    public void setContribuinte_icmsInteger(Integer Value) {
        for (int i = 0; i < CadastroContribuinteIcms.values().length; i++) {
            if (Value.equals(CadastroContribuinteIcms.values()[i].getCodigo())) {
                Contribuinte_icms.set(CadastroContribuinteIcms.values()[i]);
                return;
            }
        }

        Contribuinte_icms.set(CadastroContribuinteIcms.NAO_CONTRIBUINTE_ICMS);
    }

    /**
     * Acts only in BROWSING state. It normalizes the state-registration field, then requires one
     * for legal-entity ICMS contributors.
     */
    public void VerificaContribuinte() throws Exception {
        if (getState() == BaseCadastroState.BROWSING) {

            // Trimmed, case-insensitive "ISENTO" is cleared to "". A legal-entity contributor with
            // ISENTO therefore fails the empty check below.
            if (getInscricao_rg() != null && getInscricao_rg().trim().equalsIgnoreCase("ISENTO")) {
                setInscricao_rg("");
            }

            // Natural persons are always forced to non-contributor here, whatever value was
            // chosen.
            if (getFisica_juridicaTipo() == CadastroFisicoJuridico.FISICO) {
                setContribuinte_icms(CadastroContribuinteIcms.NAO_CONTRIBUINTE_ICMS);
            } else {
                //Não deixa salvar o formulario caso seja contribuinte e o rg/ie esteja em branco
                if (getContribuinte_icms() == CadastroContribuinteIcms.CONTRIBUINTE_ICMS) {
                    //Verifica se o campo esta vazio
                    if (getInscricao_rg() == null || getInscricao_rg().trim().length() == 0) {
                        throw new FuturaException(R.string.infore_ie_rg);
                    }
                }
            }
        }
    }

    public String getCnpj_cpf() {
        return Cnpj_cpf.get();
    }

    /**
     * Does nothing outside BROWSING state. A null value is rejected outright. The unmasked value
     * must be 11 characters and pass the CPF check, or 14 characters and pass the CNPJ check. Its
     * length must then match the person type.
     */
    public void ValidaCnpj_cpf() throws Exception {
        if (getState() != BaseCadastroState.BROWSING)
            return;
        Log.d("[CADASTRO]", "Valida CNPJ/CPF");
        String digitado = getCnpj_cpf();

        if (digitado == null)
            throw new FuturaException(R.string.cnpj_cpf_invalido);

        // Trims both before and after mask removal, so surrounding spaces do not change the length
        // counted below.
        String valor = Formatadores.getInstance().removeMascara(digitado.trim()).trim();

        // Any length other than 11 or 14 fails with the generic message, for example a
        // 13-character value.
        switch (valor.length()) {
            case 11:
                if (!CPFValidator.getInstance().validaCpf(valor))
                    throw new FuturaException(R.string.cpf_invalido);
                break;
            case 14:
                if (!CNPJValidator.getInstance().validaCnpj(valor))
                    throw new FuturaException(R.string.cnpj_invalido);
                break;
            default:
                throw new FuturaException(R.string.cnpj_cpf_invalido);
        }

        // A well-formed document of the wrong kind still fails. A valid 11-character CPF on a "J"
        // record raises pessoa_juridia_cnpj_valido.
        if (getFisica_juridicaTipo() == CadastroFisicoJuridico.JURIDICO) {
            if (valor.length() != 14) {
                throw new FuturaException(R.string.pessoa_juridia_cnpj_valido);
            }
        } else {
            if (valor.length() != 11) {
                throw new FuturaException(R.string.pessoa_fisica_cpf_valido);
            }
        }

        // Reached only after every check passed, so listeners are told only about accepted values.
        if (OnChange != null)
            OnChange.onChange();
    }

    /**
     * Looks for another "cadastro" row with the same cnpj_cpf value. It compares the stored text
     * as is, so the same number saved with and without a mask is not matched.
     */
    private void VerificaCnpjCpfExistente() throws Exception {
        if (getState() != BaseCadastroState.BROWSING)
            return;
        String FiltroAdicional = "";

        // An existing record excludes its own _id from the search. Editing a record without
        // changing its document therefore does not count as a duplicate of itself.
        if (getId() != 0)
            FiltroAdicional = BaseDadosUtil.SetFiltroInteger("_id", "", getId(), BaseDadosUtil.FiltroIntegerTipo.DIFERENTE);

        // A non-null lookup result means some other row already holds this value, so saving is
        // refused.
        Object lookup = BaseDados.getInstance().getLoockup(getCnpj_cpf(), "cadastro",
                "cnpj_cpf", "_id", FiltroAdicional);
        if (lookup != null) {
            throw new ExceptionRes(R.string.cnpj_cpf_ja_cadastrado);
        }
    }

    /**
     * The value is stored before validation, so an invalid value stays in the field even though
     * the exception reaches the caller.
     */
    public void setCnpj_cpf(String Value) throws Exception {
        Cnpj_cpf.set(Value);
        ValidaCnpj_cpf();
    }

    public String getInscricao_rg() {
        return Inscricao_rg.get();
    }

    public void setInscricao_rg(String Value) {
        Inscricao_rg.set(Value);
    }

    public String getInscricao_municipal() {
        return Inscricao_municipal.get();
    }

    public void setInscricao_municipal(String Value) {
        Inscricao_municipal.set(Value);
    }

    public String getInscricao_suframa() {
        return Inscricao_suframa.get();
    }

    public void setInscricao_suframa(String Value) {
        Inscricao_suframa.set(Value);
    }

    public String getFantasia() {
        return Fantasia.get();
    }

    public void setFantasia(String Value) {
        Fantasia.set(Value);
    }

    public String getRazao_social() {
        return Razao_social.get();
    }

    /**
     * In BROWSING state an empty or blank trade name is filled from the legal name. A trade name
     * already typed is never overwritten.
     */
    public void setRazao_social(String Value) {
        Razao_social.set(Value);
        if (getState() != BaseCadastroState.BROWSING)
            return;
        String fantasia = getFantasia();
        if (fantasia == null || ((fantasia != null) && (fantasia.trim().equals("")))) {
            setFantasia(Value);
        }
    }

    public String getE_mail() {
        return E_mail.get();
    }

    public void setE_mail(String Value) {
        E_mail.set(Value);
    }

    /**
     * Null or empty text passes, so both email fields are optional. Non-empty text must satisfy
     * FuncoesUteis.emailValido, otherwise the given message id is raised.
     */
    private void ValidaEmail(String valor, int mensagem) throws Exception {

        if (getState() != BaseCadastroState.BROWSING)
            return;
        if (!TextUtils.isEmpty(valor)) {
            if (!FuncoesUteis.emailValido(valor)) {
                throw new ExceptionRes(mensagem);
            }
        }
    }

    /**
     * Rejects null, blank, or any value of length 2 or less. "AB" fails and "ABC" passes. The
     * length is measured before trimming, so " AB " with length 4 passes.
     */
    private void ValidaRazaoSocial(String valor, int mensagem) throws Exception {
        if (getState() != BaseCadastroState.BROWSING)
            return;
        if (valor == null || TextUtils.isEmpty(valor.trim()) || valor.length() <= 2) {
            throw new ExceptionRes(mensagem);
        }
    }

    public String getE_mail_alternativo() {
        return E_mail_alternativo.get();
    }

    public void setE_mail_alternativo(String Value) {
        E_mail_alternativo.set(Value);
    }

    public String getObservacao_aprovacao() {
        return Observacao_aprovacao.get();
    }

    public void setObservacao_aprovacao(String Value) {
        Observacao_aprovacao.set(Value);
    }

    public String getObservacao() {
        return Observacao.get();
    }

    public void setObservacao(String Value) {
        Observacao.set(Value);
    }

    public String getSite() {
        return Site.get();
    }

    public void setSite(String Value) {
        Site.set(Value);
    }

    public CadastroTipoVendedor getTipo_vendedor() {
        return Tipo_vendedor.get();
    }

    public void setTipo_vendedor(CadastroTipoVendedor Value) {
        Tipo_vendedor.set(Value);
    }

    /**
     * Ordinal-based, so the integer depends on the declaration order of CadastroTipoVendedor.
     */
    public Integer getTipo_vendedorInteger() {
        return Tipo_vendedor.get().ordinal();
    }

    public void setTipo_vendedorInteger(Integer Value) {
        Tipo_vendedor.set(CadastroTipoVendedor.values()[Value]);
    }

    public PedidoFretePorConta getFrete_por_conta() {
        return Frete_por_conta.get();
    }

    public void setFrete_por_conta(PedidoFretePorConta Value) {
        Frete_por_conta.set(Value);
    }

    public Integer getFrete_por_contaInteger() {
        return Frete_por_conta.get().ordinal();
    }

    public void setFrete_por_contaInteger(Integer Value) {
        Frete_por_conta.set(PedidoFretePorConta.values()[Value]);
    }

    public CobrancaTipoPreferencial getTipo_cobranca() {
        return Tipo_cobranca.get();
    }

    public void setTipo_cobranca(CobrancaTipoPreferencial Value) {
        Tipo_cobranca.set(Value);
    }

    /**
     * Uses the enum's own getValue code, not the ordinal, and is the only enum integer getter here
     * that returns null when the field is empty.
     */
    public Integer getTipo_cobrancaInteger() {
        if (Tipo_cobranca.get() == null)
            return null;
        return Tipo_cobranca.get().getValue();
    }

    /**
     * Every constant is scanned with no early exit. A code that matches nothing leaves the current
     * value unchanged.
     */
    public void setTipo_cobrancaInteger(Integer Value) {
        CobrancaTipoPreferencial[] t = CobrancaTipoPreferencial.values();
        for (CobrancaTipoPreferencial c : t) {
            if (c.getValue() == Value)
                Tipo_cobranca.set(c);
        }
    }

    public Float getLimite_venda_valor() {
        return Limite_venda_valor.get();
    }

    public void setLimite_venda_valor(Float Value) {
        Limite_venda_valor.set(Value);
    }

    public Float getLimite_desconto_percentual() {
        return Limite_desconto_percentual.get();
    }

    public void setLimite_desconto_percentual(Float Value) {
        Limite_desconto_percentual.set(Value);
    }

    public Float getPedido_desconto() {
        return Pedido_desconto.get();
    }

    public void setPedido_desconto(Float Value) {
        Pedido_desconto.set(Value);
    }

    public Float getDescontoFlexMaximo() {
        return DescontoFlexMaximo.get();
    }

    public void setDescontoFlexMaximo(Float Value) {
        DescontoFlexMaximo.set(Value);
    }

    public CadastroEndereco getEnderecoFatura() {
        return EnderecoFatura;
    }

    public void setEnderecoFatura(CadastroEndereco Value) {
        EnderecoFatura = Value;
    }

    public CadastroEndereco getEnderecoCobranca() {
        return EnderecoCobranca;
    }

    public void setEnderecoCobranca(CadastroEndereco Value) {
        EnderecoCobranca = Value;
    }

    public CadastroRegimeTributacao getRegime_apuracao_icms() {
        return Regime_apuracao_icms.get();
    }

    public void setRegime_apuracao_icms(CadastroRegimeTributacao Value) {
        Regime_apuracao_icms.set(Value);
    }

    public Integer getRegime_apuracao_icmsInteger() {
        return Regime_apuracao_icms.get().ordinal();
    }

    public void setRegime_apuracao_icmsInteger(Integer Value) {
        Regime_apuracao_icms.set(CadastroRegimeTributacao.values()[Value]);
    }

    public Date getData_cadastro() {
        return Data_cadastro.get();
    }

    public void setData_cadastro(Date Value) {
        Data_cadastro.set(Value);
    }

    public Date getData_hora_aprovacao() {
        return Data_hora_aprovacao.get();
    }

    public void setData_hora_aprovacao(Date Value) {
        Data_hora_aprovacao.set(Value);
    }

    public OnChangeCpfCnpj getOnChange() {
        return OnChange;
    }

    public void setOnChange(OnChangeCpfCnpj value) {
        OnChange = value;
    }

    public OnChangeFisicaJuridica getOnChangeFisicaJuridica() {
        return OnChangeFisJur;
    }

    public void setOnChangeFisicaJuridica(OnChangeFisicaJuridica value) {
        OnChangeFisJur = value;
    }

    public String getCodigo_Integracao() {
        return Codigo_Integracao.get();
    }

    public void setCodigo_Integracao(String Value) {
        Codigo_Integracao.set(Value);
    }


    /**
     * Rebuilds the whole view from NegativacaoItens and replaces it in one set. Each map holds
     * operacao, usuario, data_hora (date and time formatted by Formatadores) and
     * observacao_tablet.
     */
    public void setNegativacaoListItens() {
        ArrayList<HashMap<String, String>> item = new ArrayList<HashMap<String, String>>();
        CadastroNegativacao conta = null;
        HashMap<String, String> map = null;
        for (int i = 0; i < NegativacaoItens.size(); i++) {
            conta = NegativacaoItens.get(i);
            map = new HashMap<String, String>();
            map.put("operacao", conta.getOperacaoTipo().toString());
            map.put("usuario", conta.getUsuarioNome());
            map.put("data_hora", Formatadores.getInstance().formataDataHora(conta.getDataHora()));
            map.put("observacao_tablet", conta.getObservacaoTablet());
            item.add(map);
        }
        NegativacaoListItens.set(item);
    }

    public ArrayList<HashMap<String, String>> getNegativacaoListItens() {
        return NegativacaoListItens.get();
    }

    /**
     * The display list is rebuilt on every add and remove, so the lists stay in step as long as
     * changes go through these methods.
     */
    public void AddNegativacao(CadastroNegativacao negativacao) {
        NegativacaoItens.add(negativacao);
        setNegativacaoListItens();
    }

    public void RemoveNegativacao(CadastroNegativacao negativacao) {
        NegativacaoItens.remove(negativacao);
        setNegativacaoListItens();
    }

    /**
     * Builds one map per delivery address. For example, tipo "Rua", logradouro "Flores" and numero
     * "10" give endereco_completo "Rua Flores, 10".
     */
    public void setEnderecoEntregaListItens() {
        ArrayList<HashMap<String, String>> item = new ArrayList<HashMap<String, String>>();
        CadastroEndereco conta = null;
        HashMap<String, String> map = null;
        for (int i = 0; i < EnderecoEntregaItens.size(); i++) {
            conta = EnderecoEntregaItens.get(i);
            map = new HashMap<String, String>();
            // _id is the position in EnderecoEntregaItens, not the address's database id. It
            // shifts for later items when an earlier one is removed.
            map.put("_id", String.valueOf(i));
            map.put("descricao", conta.getDescricao());
            map.put("endereco_completo", conta.getTipo() + " " + conta.getLogradouro() + ", " + conta.getNumero());
            map.put("bairro", conta.getBairro());
            map.put("cidade", conta.getCidade());
            item.add(map);
        }
        EnderecoEntregaListItens.set(item);
    }

    public ArrayList<HashMap<String, String>> getEnderecoEntregaListItens() {
        return EnderecoEntregaListItens.get();
    }

    /**
     * Appends without checking for duplicates, then rebuilds the display view.
     */
    public void AddEnderecoEntrega(CadastroEndereco endereco) {
        EnderecoEntregaItens.add(endereco);
        setEnderecoEntregaListItens();
    }

    /**
     * Uses ArrayList.remove, which matches by equals. The address is added to the removed list
     * even when it was not found in the current list.
     */
    public void RemoveEnderecoEntrega(CadastroEndereco endereco) {
        EnderecoEntregaItens.remove(endereco);
        EnderecoEntregaItensDeletado.add(endereco);
        setEnderecoEntregaListItens();
    }

    /**
     * Matches by getId equality and returns the stored instance, not the argument. Returns null
     * when no address has that id.
     */
    public CadastroEndereco getEnderecoEntrega(CadastroEndereco endereco) {
        for (int i = 0; i < EnderecoEntregaItens.size(); i++) {
            if (EnderecoEntregaItens.get(i).getId().equals(endereco.getId()))
                return EnderecoEntregaItens.get(i);
        }
        return null;
    }

    /**
     * Returns the live list, so callers that change it directly bypass the rebuild of
     * EnderecoEntregaListItens.
     */
    public ArrayList<CadastroEndereco> getEnderecoEntregaItens() {
        return EnderecoEntregaItens;
    }

    public ArrayList<CadastroEndereco> getEnderecoEntregaItensDeletado() {
        return EnderecoEntregaItensDeletado;
    }

    public Boolean getCNPJCPFValidate() {
        return mCNPJCPFValidate;
    }


    /**
     * Applies only to Validar. setCnpj_cpf and setFisica_juridica still run ValidaCnpj_cpf when
     * this flag is false.
     */
    public void setCNPJCPFValidate(Boolean CNPJCPFValidate) {
        mCNPJCPFValidate = CNPJCPFValidate;
    }
}
