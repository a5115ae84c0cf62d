/*
 * Holds the device's configuration as one ORM-mapped record in which every persisted column lives
 * in a TrackableField, so changes can be observed. Plain getters and setters read and write those
 * fields. The ...Integer variants convert enums to and from their ordinal, and convert foreign-key
 * objects to and from their id by loading the referenced row with LoadDB. Those loading setters
 * throw when a row is missing or unsuitable, except while the record is in the LOADING state,
 * where the error is only logged and the load goes on. SetDefault and the two SetDefaultLocal
 * presets fill groups of values, and Validar enforces the cross-field rules in a fixed order,
 * stopping at the first one that fails.
 */
package melbeTec.model.geral;

import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCadastro;
import br.com.syrotix.lib.tipo.TiposPedido;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.application.br.MobileApp;
import futura.android.basedados.br.exception.FuturaException;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.geral.Tipos;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bluetooth.BluetoothPrinterBuilder;
import melbeTec.bluetooth.layout.Layout;
import melbeTec.model.pedido.PedidoItemTravaValorQtde;
import melbeTec.model.pedido.TipoPedido;
import melbeTec.model.produto.TabelaPreco;

/**
 * Binds the class to the parametros table. Each annotated field below becomes the column named in
 * FieldName, whatever the Java field is called, and Tamanho gives the string column size. The base
 * class BaseCadastro supplies getState, fieldOnChange and the SetDefault and Validar hooks
 * overridden further down.
 */
@ORMTable(TableName = "parametros")
public class ParametrosDispositivo extends BaseCadastro {

    /**
     * The key starts at 1, so a freshly built instance already addresses row 1 before anything is
     * loaded into it.
     */
    @ORMField(FieldName = "_id", Tipo = ORMField.BaseDadosFieldTipo.INTEGER, PrimaryKey = true)
    private TrackableField<Integer> Id = new TrackableField<>(1);

    /**
     * Starts empty. SetDefault fills it from the application's configured server address, and
     * Validar rejects an empty value unless server configuration is in use.
     */
    @ORMField(FieldName = "servidor_ip", Tipo = ORMField.BaseDadosFieldTipo.STRING, Tamanho = 100)
    private TrackableField<String> Servidor_ip = new TrackableField<String>("");

    /**
     * The local address counterpart of Servidor_ip. Validar does not check it, so an empty value
     * is accepted.
     */
    @ORMField(FieldName = "servidor_iplocal", Tipo = ORMField.BaseDadosFieldTipo.STRING, Tamanho = 100)
    private TrackableField<String> Servidor_iplocal = new TrackableField<>("");

    /**
     * Zero here means "not set". Validar throws informe_porta_servidor when the port is still 0,
     * and SetDefault copies the application's configured port into it.
     */
    @ORMField(FieldName = "servidor_porta", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Servidor_porta = new TrackableField<>(0);

    /**
     * The local port counterpart. Nothing in Validar checks it, so 0 passes.
     */
    @ORMField(FieldName = "servidor_portalocal", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Servidor_portalocal = new TrackableField<>(0);

    @ORMField(FieldName = "servidor_user", Tipo = ORMField.BaseDadosFieldTipo.STRING, Tamanho = 100)
    private TrackableField<String> Servidor_user = new TrackableField<>("");

    @ORMField(FieldName = "servidor_password", Tipo = ORMField.BaseDadosFieldTipo.STRING, Tamanho = 100)
    private TrackableField<String> Servidor_password = new TrackableField<>("");

    /**
     * Defaults to REMOTO at construction. SetDefault switches it to LOCAL, and both
     * SetDefaultLocal presets switch it to SOMENTE_LOCAL, so the value a record ends with depends
     * on which preset ran last.
     */
    @ORMField(FieldName = "servidor_preferencial", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<ReplicadorConfig.ServidorPreferencial> Servidor_Preferencial = new TrackableField<ReplicadorConfig.ServidorPreferencial>(ReplicadorConfig.ServidorPreferencial.REMOTO);

    @ORMField(FieldName = "servidor_id_cliente", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Servidor_Id_Cliente = new TrackableField<>(0);

    @ORMField(FieldName = "build", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Build = new TrackableField<>(0);

    /**
     * The column name carries a suffix that the field and its accessors lack. Persistence goes by
     * the FieldName string, so renaming the field does not touch the stored data.
     */
    @ORMField(FieldName = "atualizacao_endereco_esp", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Atualizacao_Endereco = new TrackableField<>(0);

    @ORMField(FieldName = "venda_modelo_digitacao", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<ParametrosTipos.ModeloItensDigitacaoTipo> VendaModeloDigitacao = new TrackableField<ParametrosTipos.ModeloItensDigitacaoTipo>(ParametrosTipos.ModeloItensDigitacaoTipo.DIGITACAO_MOD1);

    /**
     * When this flag is true on the shared Parametros instance, Validar returns before any local
     * rule runs. Its setter also reports the change through fieldOnChange under the column name
     * usa_config_servidor.
     */
    @ORMField(FieldName = "usa_config_servidor", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> UsaConfigServidor = new TrackableField<>(false);

    /**
     * Foreign-key fields start with an empty object rather than null, so the ...Integer setters
     * can call LoadDB on them directly. Only setVendedorInteger copes with the object having been
     * replaced by null.
     */
    @ORMField(FieldName = "fk_tabela_preco", Tipo = ORMField.BaseDadosFieldTipo.INTEGER, ForeignKey = true)
    private TrackableField<TabelaPreco> TabelaPrecoPadrao = new TrackableField<>(new TabelaPreco());

    /**
     * The default user. Validar needs it when user control is on, and it reads the user's
     * fk_funcionario for the seller-visibility check.
     */
    @ORMField(FieldName = "fk_usuario", Tipo = ORMField.BaseDadosFieldTipo.INTEGER, ForeignKey = true)
    private TrackableField<Usuario> UsuarioPadrao = new TrackableField<Usuario>(new Usuario());

    /**
     * Loaded by setLayoutCompInteger, which checks only that the row exists, not the layout type.
     */
    @ORMField(FieldName = "fk_mini_impressora_layout", Tipo = ORMField.BaseDadosFieldTipo.INTEGER, ForeignKey = true)
    private TrackableField<Layout> LayoutComp = new TrackableField<Layout>(new Layout());

    /**
     * Empresa, Cliente, Vendedor and VendedorExterno share the CadastroLoockup type. Which role a
     * record may fill is enforced only by their setters, through chk_empresa, chk_cliente or
     * chk_vendedor, the ATIVO status and, for the two sellers, the seller type.
     */
    @ORMField(FieldName = "fk_empresa", Tipo = ORMField.BaseDadosFieldTipo.INTEGER, ForeignKey = true)
    private TrackableField<CadastroLoockup> Empresa = new TrackableField<CadastroLoockup>(new CadastroLoockup());

    @ORMField(FieldName = "fk_cliente", Tipo = ORMField.BaseDadosFieldTipo.INTEGER, ForeignKey = true)
    private TrackableField<CadastroLoockup> Cliente = new TrackableField<CadastroLoockup>(new CadastroLoockup());

    @ORMField(FieldName = "fk_vendedor", Tipo = ORMField.BaseDadosFieldTipo.INTEGER, ForeignKey = true)
    private TrackableField<CadastroLoockup> Vendedor = new TrackableField<CadastroLoockup>(new CadastroLoockup());

    @ORMField(FieldName = "fk_vendedor_externo", Tipo = ORMField.BaseDadosFieldTipo.INTEGER, ForeignKey = true)
    private TrackableField<CadastroLoockup> VendedorExterno = new TrackableField<CadastroLoockup>(new CadastroLoockup());

    /**
     * This field has the same name as the TipoPedido class. Inside this class a bare TipoPedido in
     * an expression resolves to the field, so static members of the class must be reached through
     * melbeTec.model.pedido.TipoPedido.
     */
    @ORMField(FieldName = "fk_tipo_pedido_venda", Tipo = ORMField.BaseDadosFieldTipo.INTEGER, ForeignKey = true)
    private TrackableField<TipoPedido> TipoPedido = new TrackableField<TipoPedido>(new TipoPedido());

    /**
     * Loaded by setConfiguracaoMobileInteger without any existence check, so an unknown id raises
     * no error of its own.
     */
    @ORMField(FieldName = "fk_configuracao_mobile", Tipo = ORMField.BaseDadosFieldTipo.INTEGER, ForeignKey = true)
    private TrackableField<ConfiguracaoMobileLookup> ConfiguracaoMobile = new TrackableField<ConfiguracaoMobileLookup>(new ConfiguracaoMobileLookup());

    /**
     * Defaults to true. When it is false, Validar requires a company. The PDV_CONTROLE_CAIXA
     * write-off type requires it to be false.
     */
    @ORMField(FieldName = "multi_empresa", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> MultiEmpresa = new TrackableField<Boolean>(true);

    /**
     * Stored as a three-way enum, but getControla_usuario collapses it to a Boolean. Both SIM and
     * SIM_SEM_VALIDACAO count as true.
     */
    @ORMField(FieldName = "controla_usuario", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<ParametrosTipos.ControlaUsuarioTipo> Controla_usuario = new TrackableField<ParametrosTipos.ControlaUsuarioTipo>(ParametrosTipos.ControlaUsuarioTipo.NAO);

    @ORMField(FieldName = "receber_imagens", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> Receber_imagens = new TrackableField<Boolean>(false);

    @ORMField(FieldName = "reautenticar_usuario", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> Reautenticar_usuario = new TrackableField<Boolean>(false);

    /**
     * Any value other than SEM_CONTROLE, here or in VendedorVisualizaVendas, makes Validar run the
     * seller-consistency check.
     */
    @ORMField(FieldName = "vendedor_visualiza_cliente", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<ParametrosTipos.VisualizacaoVendedorTipo> VendedorVisualizaClientes = new TrackableField<ParametrosTipos.VisualizacaoVendedorTipo>(ParametrosTipos.VisualizacaoVendedorTipo.SEM_CONTROLE);

    /**
     * CLIENTE_GRUPO_VENDAS cannot be combined with UtilizaVendedorPorItem. Validar reads both from
     * the shared Parametros instance.
     */
    @ORMField(FieldName = "vendedor_visualiza_venda", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<ParametrosTipos.VisualizacaoVendasVendedorTipo> VendedorVisualizaVendas = new TrackableField<ParametrosTipos.VisualizacaoVendasVendedorTipo>(ParametrosTipos.VisualizacaoVendasVendedorTipo.SEM_CONTROLE);

    @ORMField(FieldName = "venda_digita_valor", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> VendaValorDigita = new TrackableField<Boolean>(false);

    @ORMField(FieldName = "venda_digita_quantidade", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> VendaQuantidadeDigita = new TrackableField<Boolean>(false);

    @ORMField(FieldName = "conferencia_digita_quantidade", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> ConferenciaQuantidadeDigita = new TrackableField<Boolean>(false);

    /**
     * Sets how many zeros follow the decimal point in getCasasDecimaisMask. Validar requires at
     * least 2, which matches this initial value and the value SetDefault writes.
     */
    @ORMField(FieldName = "casas_decimais", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> CasasDecimais = new TrackableField<Integer>(2);

    /**
     * Feeds getCasasDecimaisQuantidadeMask the same way as CasasDecimais. Unlike CasasDecimais, no
     * minimum is enforced, so 0 gives a mask without a decimal point.
     */
    @ORMField(FieldName = "casas_decimais_quantidade", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> CasasDecimaisQuantidade = new TrackableField<Integer>(2);

    @ORMField(FieldName = "produto_digitacao_tipo", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<ParametrosTipos.DispositivoTipo> ProdutoDigitacaoTipos = new TrackableField<ParametrosTipos.DispositivoTipo>(ParametrosTipos.DispositivoTipo.TABLET_CELULAR);

    @ORMField(FieldName = "produto_codigo_tipo", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<ParametrosTipos.ProdutoCodigoTipo> ProdutoCodigoTipos = new TrackableField<ParametrosTipos.ProdutoCodigoTipo>(ParametrosTipos.ProdutoCodigoTipo.CODIGO_BARRA);

    /**
     * The stored choice is returned by getOrientacao only on tablets; other devices always get
     * VERTICAL from that getter.
     */
    @ORMField(FieldName = "orientacao", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<FuncoesUteis.DisplayOrientacao> Orientacao = new TrackableField<FuncoesUteis.DisplayOrientacao>(FuncoesUteis.DisplayOrientacao.AUTOMATICO);

    @ORMField(FieldName = "notificacao_sem_rede", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> NotificacaoSemRede = new TrackableField<Boolean>(false);

    @ORMField(FieldName = "calculo_estoque_venda", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<ParametrosTipos.CalculoEstoqueVendaTipo> CalculoEstoqueVenda = new TrackableField<ParametrosTipos.CalculoEstoqueVendaTipo>(ParametrosTipos.CalculoEstoqueVendaTipo.NAO_VALIDA);

    @ORMField(FieldName = "bloquear_dados_padrao", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> BloquearDadosPadrao = new TrackableField<Boolean>(false);

    @ORMField(FieldName = "origem_dados", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<ParametrosTipos.OrigemDadosTipo> OrigemDados = new TrackableField<ParametrosTipos.OrigemDadosTipo>(ParametrosTipos.OrigemDadosTipo.PARAMETROS);

    @ORMField(FieldName = "utiliza_aprovacao_cliente", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<ParametrosTipos.AprovacaoClientesTipo> AprovacaoClientes = new TrackableField<ParametrosTipos.AprovacaoClientesTipo>(ParametrosTipos.AprovacaoClientesTipo.NAO);

    /**
     * Chooses the branch of Validar's seller check. CLIENTES_PARAMETROS needs a seller set in
     * these parameters, and any other value compares the default user's employee id against the
     * seller ids.
     */
    @ORMField(FieldName = "usuario_vendedor", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<ParametrosTipos.UsuarioVendedorTipo> UsuarioVendedor = new TrackableField<ParametrosTipos.UsuarioVendedorTipo>(ParametrosTipos.UsuarioVendedorTipo.CLIENTES_PARAMETROS);

    @ORMField(FieldName = "tema", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<ParametrosTipos.TemaTipo> Tema = new TrackableField<ParametrosTipos.TemaTipo>(ParametrosTipos.TemaTipo.FUTURA_BLUE);

    @ORMField(FieldName = "desconto", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<ParametrosTipos.DescontoTipo> Desconto = new TrackableField<ParametrosTipos.DescontoTipo>(ParametrosTipos.DescontoTipo.NAO);

    @ORMField(FieldName = "preco_custo_venda", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<ParametrosTipos.PrecoCustoVendaTipo> PrecoCustoVenda = new TrackableField<ParametrosTipos.PrecoCustoVendaTipo>(ParametrosTipos.PrecoCustoVendaTipo.TODOS);

    @ORMField(FieldName = "tipo_venda_desconto", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<ParametrosTipos.VendaDescontoTipo> TipoVendaDesconto = new TrackableField<ParametrosTipos.VendaDescontoTipo>(ParametrosTipos.VendaDescontoTipo.Nenhum);

    @ORMField(FieldName = "agrupamento_produto", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> AgrupamentoProduto = new TrackableField<Boolean>(false);

    /**
     * This flag, TipoPedidoBaixa and TipoPedidoBaixaAutomatica report changes through
     * fieldOnChange in their setters. Validar reads the flag and the type from the shared
     * Parametros instance.
     */
    @ORMField(FieldName = "pedido_baixa_utiliza", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> PedidoBaixaUtiliza = new TrackableField<Boolean>(false);

    @ORMField(FieldName = "pedido_baixa_tipo", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<Tipos.PedidoBaixaTipo> TipoPedidoBaixa = new TrackableField<Tipos.PedidoBaixaTipo>(Tipos.PedidoBaixaTipo.FUTURA_SERVER);

    @ORMField(FieldName = "pedido_baixa_automatica", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<Tipos.PedidoBaixaAutomaticaTipo> TipoPedidoBaixaAutomatica = new TrackableField<Tipos.PedidoBaixaAutomaticaTipo>(Tipos.PedidoBaixaAutomaticaTipo.NAO);

    /**
     * Must be greater than 0 when the write-off type is PDV, or Validar throws
     * baixa_pedido_indique_nro_caixa_valido.
     */
    @ORMField(FieldName = "pedido_baixa_nro_caixa", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> PedidoBaixaNroCaixa = new TrackableField<Integer>(0);

    /**
     * With PDV_CONTROLE_CAIXA write-off and user control off, Validar rejects this flag being
     * true.
     */
    @ORMField(FieldName = "controle_troca_operador", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> ControleTrocaOperador = new TrackableField<Boolean>(false);

    @ORMField(FieldName = "controle_caixa", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> ControleCaixa = new TrackableField<Boolean>(false);

    /**
     * Starts true, unlike most boolean flags here. Its setter is one of the few that report the
     * change through fieldOnChange.
     */
    @ORMField(FieldName = "utiliza_vendedor_externo", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> UtilizaVendedorExterno = new TrackableField<Boolean>(true);

    /**
     * Stored in the vendedor_modulo_utiliza column although the field is named
     * UtilizaVendedorPorItem.
     */
    @ORMField(FieldName = "vendedor_modulo_utiliza", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> UtilizaVendedorPorItem = new TrackableField<Boolean>(false);

    @ORMField(FieldName = "utiliza_cb_formatado", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> UtilizaCbFormatado = new TrackableField<Boolean>(false);

    /**
     * CbValorIni/Fim, CbPesoIni/Fim and CbCodigoProdIni/Fim are start and end pairs that default
     * to 0. Their setters store any Integer without checking that a start is at most its end.
     */
    @ORMField(FieldName = "cb_valor_ini", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> CbValorIni = new TrackableField<Integer>(0);

    @ORMField(FieldName = "cb_valor_fim", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> CbValorFim = new TrackableField<Integer>(0);

    @ORMField(FieldName = "cb_peso_ini", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> CbPesoIni = new TrackableField<Integer>(0);

    @ORMField(FieldName = "cb_peso_fim", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> CbPesoFim = new TrackableField<Integer>(0);

    @ORMField(FieldName = "cb_codigoprod_ini", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> CbCodigoProdIni = new TrackableField<Integer>(0);

    @ORMField(FieldName = "cb_codigoprod_fim", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> CbCodigoProdFim = new TrackableField<Integer>(0);

    /**
     * Persisted in the balanco_ajuste_auto column. Only the FieldName decides the stored column,
     * so the field name and the column name differ here.
     */
    @ORMField(FieldName = "balanco_ajuste_auto", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> AvisaItemRepetidoBalanco = new TrackableField<Boolean>(false);

    @ORMField(FieldName = "avisa_item_repetido_venda", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> AvisaItemRepetidoVenda = new TrackableField<Boolean>(false);

    @ORMField(FieldName = "imprime_doc_auxiliar", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> ImprimeDocAuxiliar = new TrackableField<Boolean>(false);

    @ORMField(FieldName = "utiliza_codigo_caixa", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> UtilizaProdutoCodigoCaixa = new TrackableField<Boolean>(false);

    /**
     * The three lock settings below default to NAO, and each has an ordinal-based ...Integer
     * setter that follows the same range rule as the other enum fields.
     */
    @ORMField(FieldName = "trava_qtde_minima_venda", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<PedidoItemTravaValorQtde.TravaQuantidadeMinimaVendaTipo> TravaQtdMinimaVenda = new TrackableField<PedidoItemTravaValorQtde.TravaQuantidadeMinimaVendaTipo>(PedidoItemTravaValorQtde.TravaQuantidadeMinimaVendaTipo.NAO);

    @ORMField(FieldName = "trava_qtde_maxima_venda", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<PedidoItemTravaValorQtde.TravaQuantidadeMaximaVendaTipo> TravaQtdMaximaVenda = new TrackableField<PedidoItemTravaValorQtde.TravaQuantidadeMaximaVendaTipo>(PedidoItemTravaValorQtde.TravaQuantidadeMaximaVendaTipo.NAO);

    @ORMField(FieldName = "trava_valor_minimo_venda", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<PedidoItemTravaValorQtde.TravaValorMinimoVendaTipo> TravaValorMinimoVenda = new TrackableField<PedidoItemTravaValorQtde.TravaValorMinimoVendaTipo>(PedidoItemTravaValorQtde.TravaValorMinimoVendaTipo.NAO);

    @ORMField(FieldName = "permite_meia_caixa", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<ParametrosTipos.PermiteMeiaCaixaTipo> PermiteMeiaCaixa = new TrackableField<ParametrosTipos.PermiteMeiaCaixaTipo>(ParametrosTipos.PermiteMeiaCaixaTipo.SIM);

    @ORMField(FieldName = "tipo_lista_padrao", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<Tipos.TipoLista> TipoListaPadrao = new TrackableField<Tipos.TipoLista>(Tipos.TipoLista.LISTA_ESCOLAR);

    @ORMField(FieldName = "ordem_lista", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<Tipos.OrdemLista> OrdemListaPadrao = new TrackableField<Tipos.OrdemLista>(Tipos.OrdemLista.ALFABETICA);

    @ORMField(FieldName = "utiliza_impressora_bluetooth", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> UtilizaImpressoraBluetooth = new TrackableField<Boolean>(false);

    @ORMField(FieldName = "impressora_bluetooth_tipo", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<BluetoothPrinterBuilder.BluetoothPrinterType> ImpressoraBluetoothTipo = new TrackableField<BluetoothPrinterBuilder.BluetoothPrinterType>(BluetoothPrinterBuilder.BluetoothPrinterType.GENERIC_TEXT);

    @ORMField(FieldName = "impressora_bluetooth_nome", Tipo = ORMField.BaseDadosFieldTipo.STRING, Tamanho = 100)
    private TrackableField<String> ImpressoraBluetoothNome = new TrackableField<String>("");

    /**
     * All three layout references below are loaded by id. The lista escolar and movimentação caixa
     * setters also require a matching Layout.LayoutTipo, while this one accepts any type.
     */
    @ORMField(FieldName = "fk_layout_futura_mobile", Tipo = ORMField.BaseDadosFieldTipo.INTEGER, ForeignKey = true)
    private TrackableField<Layout> LayoutFuturaMobile = new TrackableField<Layout>(new Layout());

    @ORMField(FieldName = "fk_layout_lista_escolar", Tipo = ORMField.BaseDadosFieldTipo.INTEGER, ForeignKey = true)
    private TrackableField<Layout> LayoutListaEscolar = new TrackableField<Layout>(new Layout());

    @ORMField(FieldName = "fk_layout_movimentacao_caixa_mobile", Tipo = ORMField.BaseDadosFieldTipo.INTEGER, ForeignKey = true)
    private TrackableField<Layout> LayoutMovimentacaoCaixa = new TrackableField<Layout>(new Layout());

    /**
     * Set to true by SetDefaultLocalGourmet, and left unchanged by every other preset.
     */
    @ORMField(FieldName = "cpf_cnpj_nulo", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> CpfCnpjNulo = new TrackableField<Boolean>(false);

    @ORMField(FieldName = "valida_vendedor", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> ValidaVendedor = new TrackableField<Boolean>(false);

    @ORMField(FieldName = "valida_vendedor_externo", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> ValidaVendedorExterno = new TrackableField<Boolean>(false);

    @ORMField(FieldName = "tipo_leitor_codigo_barras", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<Tipos.TipoLeitorCodigoBarras> TipoLeitorCodigoBarras = new TrackableField<Tipos.TipoLeitorCodigoBarras>(Tipos.TipoLeitorCodigoBarras.GOOGLE);

    /**
     * Loaded by setTabelaPrecoFlexInteger with the same load-or-reset flow as the default price
     * table.
     */
    @ORMField(FieldName = "fk_tabela_preco_flex", Tipo = ORMField.BaseDadosFieldTipo.INTEGER, ForeignKey = true)
    private TrackableField<TabelaPreco> TabelaPrecoFlex = new TrackableField<TabelaPreco>(new TabelaPreco());

    @ORMField(FieldName = "utiliza_sistema_flex", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> UtilizaSistemaFlex = new TrackableField<Boolean>(false);

    @ORMField(FieldName = "limite_desconto_flex", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<Tipos.TipoLimiteDescontoFlex> LimiteDescontoFlex = new TrackableField<Tipos.TipoLimiteDescontoFlex>(Tipos.TipoLimiteDescontoFlex.LDESC_NENHUM);

    @ORMField(FieldName = "tipo_desconto_flex", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<Tipos.TipoDescontoFlex> TipoDescontoFlex = new TrackableField<Tipos.TipoDescontoFlex>(Tipos.TipoDescontoFlex.DESCFLEX_VENDEDOORINTERNO);

    @ORMField(FieldName = "controla_processo_venda", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<Tipos.ControlaProcessoVenda> ControlaProcessoVenda = new TrackableField<Tipos.ControlaProcessoVenda>(Tipos.ControlaProcessoVenda.NAO);

    @ORMField(FieldName = "lancar_itens_kit", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<Tipos.LancaItensKit> LancaItensKit = new TrackableField<Tipos.LancaItensKit>(Tipos.LancaItensKit.NAO);

    /**
     * The local authentication fields are stored as given. Nothing in this class reads them during
     * validation.
     */
    @ORMField(FieldName = "utiliza_autenticacao_local", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> UtilizaAutenticacaoLocal = new TrackableField<Boolean>(false);

    @ORMField(FieldName = "autenticacao_local_usuario", Tipo = ORMField.BaseDadosFieldTipo.STRING, Tamanho = 100)
    private TrackableField<String> AutenticacaoLocalUsuario = new TrackableField<String>("");

    @ORMField(FieldName = "autenticacao_local_senha", Tipo = ORMField.BaseDadosFieldTipo.STRING, Tamanho = 100)
    private TrackableField<String> AutenticacaoLocalSenha = new TrackableField<String>("");

    public Tipos.ControlaProcessoVenda getControlaProcessoVenda() {
        return ControlaProcessoVenda.get();
    }

    public void setControlaProcessoVenda(Tipos.ControlaProcessoVenda Opcao) {
        ControlaProcessoVenda.set(Opcao);
    }


    public Tipos.LancaItensKit getLancaItensKit() {
        return LancaItensKit.get();
    }

    public void setLancaItensKit(Tipos.LancaItensKit Opcao) {
        LancaItensKit.set(Opcao);
    }

    public Boolean getUtilizaCbFormatado() {
        return UtilizaCbFormatado.get();
    }

    public void setUtilizaCbFormatado(Boolean valor) {
        UtilizaCbFormatado.set(valor);
    }

    public Integer getCbValorIni() {
        return CbValorIni.get();
    }

    public void setCbValorIni(Integer valor) {
        CbValorIni.set(valor);
    }

    public Integer getCbValorFim() {
        return CbValorFim.get();
    }

    public void setCbValorFim(Integer valor) {
        CbValorFim.set(valor);
    }

    public Integer getCbPesoIni() {
        return CbPesoIni.get();
    }

    public void setCbPesoIni(Integer valor) {
        CbPesoIni.set(valor);
    }

    public Integer getCbPesoFim() {
        return CbPesoFim.get();
    }

    public void setCbPesoFim(Integer valor) {
        CbPesoFim.set(valor);
    }

    public Integer getCbCodigoProdIni() {
        return CbCodigoProdIni.get();
    }

    public void setCbCodigoProdIni(Integer valor) {
        CbCodigoProdIni.set(valor);
    }

    public Integer getCbCodigoProdFim() {
        return CbCodigoProdFim.get();
    }

    public void setCbCodigoProdFim(Integer valor) {
        CbCodigoProdFim.set(valor);
    }

    public Boolean getAvisaItemRepetidoBalanco() {
        return AvisaItemRepetidoBalanco.get();
    }

    public void setAvisaItemRepetidoBalanco(Boolean valor) {
        AvisaItemRepetidoBalanco.set(valor);
    }

    public Boolean getAvisaItemRepetidoVenda() {
        return AvisaItemRepetidoVenda.get();
    }

    public void setAvisaItemRepetidoVenda(Boolean valor) {
        AvisaItemRepetidoVenda.set(valor);
    }

    public Boolean getImprimeDocAuxiliar() {
        return ImprimeDocAuxiliar.get();
    }

    public void setImprimeDocAuxiliar(Boolean valor) {
        ImprimeDocAuxiliar.set(valor);
    }

    /**
     * Returns the key as held in memory, which is 1 until something else is set or loaded.
     */
    public Integer getId() {
        return Id.get();
    }

    public void setId(Integer newId) {
        Id.set(newId);
    }

    public String getServidor_iplocal() {
        return Servidor_iplocal.get();
    }

    public void setServidor_iplocal(String servidor_iplocal) {
        this.Servidor_iplocal.set(servidor_iplocal);
    }

    public Boolean getUtilizaVendedorExterno() {
        return UtilizaVendedorExterno.get();
    }

    /**
     * Stores the value first, then hands the column name and the argument to fieldOnChange. The
     * string must match this field's FieldName, or the notification names a column that does not
     * exist.
     */
    public void setUtilizaVendedorExterno(Boolean utiliza_vendedor_externo) {
        this.UtilizaVendedorExterno.set(utiliza_vendedor_externo);
        fieldOnChange("utiliza_vendedor_externo", utiliza_vendedor_externo);
    }

    public void setEnvio_sincrono(Boolean envio_sincrono) {
    }

    public Boolean getEnvio_sincrono() {
        return true;
    }

    public Boolean getReceber_imagens() {
        return Receber_imagens.get();
    }

    public void setReceber_imagens(Boolean receber_imagens) {
        this.Receber_imagens.set(receber_imagens);
    }

    public Boolean getReautenticar_usuario() {
        return Reautenticar_usuario.get();
    }

    public void setReautenticar_usuario(Boolean reautenticar_usuario) {
        this.Reautenticar_usuario.set(reautenticar_usuario);
    }

    public ParametrosTipos.VisualizacaoVendedorTipo getVendedorVisualizaClientes() {
        return VendedorVisualizaClientes.get();
    }

    public void setVendedorVisualizaClientes(ParametrosTipos.VisualizacaoVendedorTipo vendedor_visualiza_clientes) {
        this.VendedorVisualizaClientes.set(vendedor_visualiza_clientes);
    }

    /**
     * Returns the enum's declaration position, for example 2 for the third declared constant.
     * Every ...Integer accessor therefore depends on constant order, and reordering an enum
     * changes what each stored integer means.
     */
    public Integer getVendedorVisualizaClientesInteger() {
        return VendedorVisualizaClientes.get().ordinal();
    }

    /**
     * Indexes values() directly. A null valor throws NullPointerException on unboxing, and a value
     * outside 0..length-1 throws ArrayIndexOutOfBoundsException; no enum ...Integer setter in this
     * class catches either.
     */
    public void setVendedorVisualizaClientesInteger(Integer valor) {
        this.VendedorVisualizaClientes.set(ParametrosTipos.VisualizacaoVendedorTipo.values()[valor]);
    }

    public ParametrosTipos.VisualizacaoVendasVendedorTipo getVendedorVisualizaVendas() {
        return VendedorVisualizaVendas.get();
    }

    public void setVendedorVisualizaVendas(ParametrosTipos.VisualizacaoVendasVendedorTipo vendedor_visualiza_vendas) {
        this.VendedorVisualizaVendas.set(vendedor_visualiza_vendas);
    }

    public Integer getVendedorVisualizaVendasInteger() {
        return VendedorVisualizaVendas.get().ordinal();
    }

    public void setVendedorVisualizaVendasInteger(Integer valor) {
        this.VendedorVisualizaVendas.set(ParametrosTipos.VisualizacaoVendasVendedorTipo.values()[valor]);
    }

    public String getServidor_ip() {
        return Servidor_ip.get();
    }

    public void setServidor_ip(String servidor_ip) {
        this.Servidor_ip.set(servidor_ip);
    }

    public Integer getServidor_porta() {
        return Servidor_porta.get();
    }

    public void setServidor_porta(Integer servidor_porta) {
        this.Servidor_porta.set(servidor_porta);
    }

    public Integer getServidor_portalocal() {
        return Servidor_portalocal.get();
    }

    public void setServidor_portalocal(Integer servidor_portalocal) {
        this.Servidor_portalocal.set(servidor_portalocal);
    }

    public String getServidor_user() {
        return Servidor_user.get();
    }

    /**
     * Declares throws Exception, so every caller must catch or declare it, although the assignment
     * itself raises nothing checked.
     */
    public void setServidor_user(String servidor_user) throws Exception {
        Servidor_user.set(servidor_user);
    }

    public String getServidor_password() {
        return Servidor_password.get();
    }

    public void setServidor_password(String servidor_password) {
        Servidor_password.set(servidor_password);
    }

    public ReplicadorConfig.ServidorPreferencial getServidor_Preferencial() {
        return Servidor_Preferencial.get();
    }

    public void setServidor_Preferencial(ReplicadorConfig.ServidorPreferencial servidor_Preferencial) {
        this.Servidor_Preferencial.set(servidor_Preferencial);
    }

    /**
     * Ordinal of the preferred server. It follows the same declaration-order rule as the other
     * enum integers.
     */
    public Integer getServidor_PreferencialInteger() {
        return Servidor_Preferencial.get().ordinal();
    }

    /**
     * Same unchecked values()[valor] lookup; an out-of-range index propagates to the caller.
     */
    public void setServidor_PreferencialInteger(Integer valor) {
        this.Servidor_Preferencial.set(ReplicadorConfig.ServidorPreferencial.values()[valor]);
    }

    public Integer getServidor_Id_Cliente() {
        return Servidor_Id_Cliente.get();
    }

    public void setServidor_Id_Cliente(Integer servidor_Id_Cliente) {
        this.Servidor_Id_Cliente.set(servidor_Id_Cliente);
    }

    public Integer getAtualizacao_Endereco() {
        return Atualizacao_Endereco.get();
    }

    public void setAtualizacao_Endereco(Integer atualizacao_Endereco) {
        this.Atualizacao_Endereco.set(atualizacao_Endereco);
    }

    public Integer getBuild() {
        return Build.get();
    }

    public void setBuild(Integer build) {
        this.Build.set(build);
    }

    /**
     * Hands out the TrackableField itself instead of its value. Callers can then observe later
     * changes, and a set made through this reference skips the fieldOnChange call that
     * setUsaConfigServidor makes.
     */
    public TrackableField<Boolean> getUsaConfigServidorTrackable() {
        return UsaConfigServidor;
    }

    public Boolean getUsaConfigServidor() {
        return UsaConfigServidor.get();
    }

    /**
     * Reads the value back out of the field before reporting it. fieldOnChange therefore receives
     * exactly what the TrackableField now holds.
     */
    public void setUsaConfigServidor(Boolean usaConfig) {
        UsaConfigServidor.set(usaConfig);
        fieldOnChange("usa_config_servidor", UsaConfigServidor.get());
    }

    public TabelaPreco getTabelaPrecoPadrao() {
        return TabelaPrecoPadrao.get();
    }

    public void setTabelaPrecoPadrao(TabelaPreco tabelaPreco) {
        this.TabelaPrecoPadrao.set(tabelaPreco);
    }

    /**
     * Maps both "no object" and "object with id 0" to null. The Validar checks compare against
     * null, so an unloaded table counts as missing: id 0 gives null, and id 4 gives 4.
     */
    public Integer getTabelaPrecoPadraoInteger() {
        return (TabelaPrecoPadrao.get() != null && TabelaPrecoPadrao.get().getId() != 0 ? TabelaPrecoPadrao.get().getId() : null);
    }

    /**
     * Loads the referenced row into the existing price-table object. If LoadDB returns false, the
     * object is reloaded with 0 and ExceptionRes is thrown. The catch logs every exception,
     * whether that one or one from LoadDB itself, and rethrows it unless this record is LOADING.
     * So while a stored record is being read, a missing table leaves an id-0 object instead of
     * aborting the load. For example, valor 9 with no such row gives a reset and a rethrow outside
     * loading, but only a log line during loading.
     */
    public void setTabelaPrecoPadraoInteger(Integer valor) throws Exception {
        try {
            if (!this.TabelaPrecoPadrao.get().LoadDB(valor)) {
                this.TabelaPrecoPadrao.get().LoadDB(0);
                throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
            }
        } catch (Exception e) {
            Log.e("Parametros", "LoadTabelaPreco", e);
            // The LOADING test is what separates reading a stored record, which should tolerate
            // stale references, from a user edit, which must report them.
            if (this.getState() != BaseCadastroState.LOADING) {
                throw e;
            }
        }
    }

    public Boolean getUtilizaSistemaFlex() {
        return UtilizaSistemaFlex.get();
    }

    public void setUtilizaSistemaFlex(Boolean utilizaSistemaFlex) {
        this.UtilizaSistemaFlex.set(utilizaSistemaFlex);
    }

    public Tipos.TipoDescontoFlex getTipoDescontoFlex() {
        return TipoDescontoFlex.get();
    }

    public void setTipoDescontoFlex(Tipos.TipoDescontoFlex tipoDescontoFlex) {
        this.TipoDescontoFlex.set(tipoDescontoFlex);
    }

    public TabelaPreco getTabelaPrecoFlex() {
        return TabelaPrecoFlex.get();
    }

    public void setTabelaPrecoFlex(TabelaPreco tabelaPreco) {
        this.TabelaPrecoFlex.set(tabelaPreco);
    }

    public Tipos.TipoLimiteDescontoFlex getLimiteDescontoFlex() {
        return LimiteDescontoFlex.get();
    }

    /**
     * Unlike most enum fields, this one has no ...Integer setter here; only the getter converts to
     * the ordinal.
     */
    public Integer getLimiteDescontoFlexInteger() {
        return LimiteDescontoFlex.get().ordinal();
    }

    public void setLimiteDescontoFlex(Tipos.TipoLimiteDescontoFlex limiteDescontoFlex) {

        this.LimiteDescontoFlex.set(limiteDescontoFlex);
    }

    /**
     * Same null-for-missing rule as getTabelaPrecoPadraoInteger, applied to the flex table.
     */
    public Integer getTabelaPrecoFlexInteger() {
        return (TabelaPrecoFlex.get() != null && TabelaPrecoFlex.get().getId() != 0 ? TabelaPrecoFlex.get().getId() : null);
    }

    /**
     * Follows the load, reset to 0, throw, log and rethrow-unless-LOADING sequence of
     * setTabelaPrecoPadraoInteger, and logs under the same tag.
     */
    public void setTabelaPrecoFlexInteger(Integer valor) throws Exception {
        try {
            if (!this.TabelaPrecoFlex.get().LoadDB(valor)) {
                this.TabelaPrecoFlex.get().LoadDB(0);  // Carrega com valor padrão
                throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
            }
        } catch (Exception e) {
            Log.e("Parametros", "LoadTabelaPreco", e);
            if (this.getState() != BaseCadastroState.LOADING) {
                throw e;
            }
        }
    }

    public ParametrosTipos.VendaDescontoTipo getTipoVendaDesconto() {
        return TipoVendaDesconto.get();
    }

    public void setTipoVendaDesconto(ParametrosTipos.VendaDescontoTipo tipoVendaDesconto) {
        this.TipoVendaDesconto.set(tipoVendaDesconto);
    }

    /**
     * Ordinal of the sale-discount type. Its meaning depends on the declaration order of
     * VendaDescontoTipo.
     */
    public Integer getTipoVendaDescontoInteger() {
        return TipoVendaDesconto.get().ordinal();
    }

    public void setTipoVendaDescontoInteger(Integer valor) {
        this.TipoVendaDesconto.set(ParametrosTipos.VendaDescontoTipo.values()[valor]);
    }

    /**
     * Gives null rather than an empty description when no table is loaded, so a display can tell
     * "none" apart from a blank description.
     */
    public String getTabelaPrecoPadraoDescricao() {
        return TabelaPrecoPadrao.get() != null && TabelaPrecoPadrao.get().getId() != 0 ? TabelaPrecoPadrao.get().getDescricao() : null;
    }

    public Usuario getUsuarioPadrao() {
        return UsuarioPadrao.get();
    }

    public void setUsuarioPadrao(Usuario usuarioPadrao) {
        this.UsuarioPadrao.set(usuarioPadrao);
    }

    /**
     * Maps SIM and SIM_SEM_VALIDACAO to true and every other constant, NAO included, to false.
     * Validar and the PDV write-off rule rely on this collapsed view.
     */
    public Boolean getControla_usuario() {
        return Controla_usuario.get() == ParametrosTipos.ControlaUsuarioTipo.SIM
                || Controla_usuario.get() == ParametrosTipos.ControlaUsuarioTipo.SIM_SEM_VALIDACAO;
    }

    public void setControla_usuario(ParametrosTipos.ControlaUsuarioTipo controla_usuario) {
        this.Controla_usuario.set(controla_usuario);
    }

    /**
     * Returns the raw ordinal, not the collapsed Boolean, so SIM and SIM_SEM_VALIDACAO give
     * different numbers here while getControla_usuario treats them alike.
     */
    public Integer getControla_usuarioInteger() {
        return Controla_usuario.get().ordinal();
    }

    public void setControla_usuarioInteger(Integer valor) {
        this.Controla_usuario.set(ParametrosTipos.ControlaUsuarioTipo.values()[valor]);
    }

    /**
     * Null when there is no default user or its id is 0. Validar uses that null to reject user
     * control without a default user.
     */
    public Integer getUsuarioPadraoInteger() {
        return UsuarioPadrao.get() != null && UsuarioPadrao.get().getId() != 0 ? UsuarioPadrao.get().getId() : null;
    }

    /**
     * Same load-or-reset flow as the price-table setters. It throws usuario_nao_encontrado outside
     * LOADING when the user row is absent.
     */
    public void setUsuarioPadraoInteger(Integer valor) throws Exception {
        try {
            if (!this.UsuarioPadrao.get().LoadDB(valor)) {
                this.UsuarioPadrao.get().LoadDB(0);
                throw new ExceptionRes(R.string.usuario_nao_encontrado);
            }
        } catch (Exception e) {
            Log.e("Parametros", "UsuarioPadrao", e);
            if (this.getState() != BaseCadastroState.LOADING) {
                throw e;
            }
        }
    }

    public String getUsuarioPadraoDescricao() {
        return UsuarioPadrao.get() != null && UsuarioPadrao.get().getId() != 0 ? UsuarioPadrao.get().getNome() : null;
    }

    public Layout getLayoutComp() {
        return LayoutComp.get();
    }

    /**
     * Null unless a layout with a nonzero id is loaded, so callers can test for "no companion
     * layout" with a single null check.
     */
    public Integer getLayoutCompInteger() {
        return LayoutComp.get() != null && LayoutComp.get().getId() != 0 ? LayoutComp.get().getId() : null;
    }

    public void setLayoutComp(Layout layoutComp) {
        this.LayoutComp.set(layoutComp);
    }

    /**
     * Loads the layout by id, reloads 0 and throws layout_nao_encontrado when it is absent, and
     * swallows the error during LOADING. Any layout type is accepted.
     */
    public void setLayoutCompInteger(Integer valor) throws Exception {
        try {
            if (!this.LayoutComp.get().LoadDB(valor)) {
                this.LayoutComp.get().LoadDB(0);
                throw new ExceptionRes(R.string.layout_nao_encontrado);
            }
        } catch (Exception e) {
            Log.e("Parametros", "Layout Comp", e);
            if (this.getState() != BaseCadastroState.LOADING) {
                throw e;
            }
        }
    }

    public String getLayoutCompDescricao() {
        return LayoutComp.get() != null && LayoutComp.get().getId() != 0 ? LayoutComp.get().getDescricao() : null;
    }

    public CadastroLoockup getEmpresa() {
        return Empresa.get();
    }

    /**
     * Returns null for a missing company. With MultiEmpresa false, Validar treats that as an
     * error.
     */
    public Integer getEmpresaInteger() {
        return Empresa.get() != null && Empresa.get().getId() != 0 ? Empresa.get().getId() : null;
    }

    /**
     * Runs two stages. If the row is absent, ExceptionRes is thrown without first reloading 0. If
     * it exists but is not flagged as a company or is not ATIVO, the object is reset to 0 and the
     * error thrown, but that second stage is skipped while LOADING. For example, id 3 with an
     * inactive status is rejected on edit, yet stays as id 3 when a stored record is read.
     */
    public void setEmpresaInteger(Integer valor) throws Exception {
        try {
            if (!Empresa.get().LoadDB(valor)) {
                throw new ExceptionRes(R.string.empresa_nao_encontrada);
            }
            if ((!Empresa.get().getChk_empresa() || Empresa.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO) && this.getState() != BaseCadastroState.LOADING) {
                Empresa.get().LoadDB(0);
                throw new ExceptionRes(R.string.empresa_nao_encontrada);
            }
        } catch (Exception e) {
            Log.e("Parametros", "LoadEmpresa", e);
            if (this.getState() != BaseCadastroState.LOADING)
                throw e;
        }
    }

    public String getEmpresaFantasia() {
        return Empresa.get() != null && Empresa.get().getId() != 0 ? Empresa.get().getFantasia() : null;
    }

    public CadastroLoockup getCliente() {
        return Cliente.get();
    }

    /**
     * Null for no client or id 0, matching the other lookup getters.
     */
    public Integer getClienteInteger() {
        return Cliente.get() != null && Cliente.get().getId() != 0 ? Cliente.get().getId() : null;
    }

    /**
     * Mirrors setEmpresaInteger with chk_cliente in place of chk_empresa. The existence failure
     * does not reload 0, while the role or status failure does, and only outside LOADING.
     */
    public void setClienteInteger(Integer valor) throws Exception {
        try {
            if (!Cliente.get().LoadDB(valor))
                throw new ExceptionRes(R.string.cliente_nao_encontrado);
            if ((!Cliente.get().getChk_cliente() || Cliente.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO) && this.getState() != BaseCadastroState.LOADING) {
                Cliente.get().LoadDB(0);
                throw new ExceptionRes(R.string.cliente_nao_encontrado);
            }
        } catch (Exception e) {
            Log.e("Parametros", "LoadCadastro", e);
            if (this.getState() != BaseCadastroState.LOADING)
                throw e;
        }
    }

    public String getClienteFantasia() {
        return Cliente.get() != null && Cliente.get().getId() != 0 ? Cliente.get().getFantasia() : null;
    }

    public CadastroLoockup getVendedor() {
        return Vendedor.get();
    }

    public CadastroLoockup getVendedorExterno() {
        return VendedorExterno.get();
    }

    /**
     * Also returns null after setVendedorInteger(null), because the field itself then holds null.
     */
    public Integer getVendedorInteger() {
        return Vendedor.get() != null && Vendedor.get().getId() != 0 ? Vendedor.get().getId() : null;
    }

    /**
     * A null valor replaces the seller object with null instead of loading id 0. getVendedor can
     * then return null, and a later non-null call builds a new empty object before loading.
     * Acceptance needs chk_vendedor, ATIVO status and seller type INTERNO; failing any of these
     * outside LOADING resets to 0 and throws vendedor_nao_encontrado.
     */
    public void setVendedorInteger(Integer valor) throws Exception {
        if (valor == null) {
            this.Vendedor.set(null);
            return;
        }
        try {
            // Needed because the null branch above may have cleared the field, and LoadDB cannot
            // be called on a null object.
            if (Vendedor.get() == null)
                this.Vendedor.set(new CadastroLoockup());
            if (!Vendedor.get().LoadDB(valor))
                throw new ExceptionRes(R.string.vendedor_nao_encontrado);
            if ((!Vendedor.get().getChk_vendedor() || Vendedor.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO || Vendedor.get().getTipo_vendedor() != TiposCadastro.CadastroTipoVendedor.INTERNO) && this.getState() != BaseCadastroState.LOADING) {
                Vendedor.get().LoadDB(0);
                throw new ExceptionRes(R.string.vendedor_nao_encontrado);
            }
        } catch (Exception e) {
            Log.e("Parametros", "LoadVendedor", e);
            if (this.getState() != BaseCadastroState.LOADING)
                throw e;
        }
    }

    public String getVendedorFantasia() {
        return Vendedor.get() != null && Vendedor.get().getId() != 0 ? Vendedor.get().getFantasia() : null;
    }

    public Integer getVendedorExternoInteger() {
        return VendedorExterno.get() != null && VendedorExterno.get().getId() != 0 ? VendedorExterno.get().getId() : null;
    }

    /**
     * Applies the same checks as setVendedorInteger but requires seller type EXTERNO. It has no
     * null branch, so valor goes straight to LoadDB on the existing object.
     */
    public void setVendedorExternoInteger(Integer valor) throws Exception {
        try {
            if (!VendedorExterno.get().LoadDB(valor))
                throw new ExceptionRes(R.string.vendedor_nao_encontrado);
            if ((!VendedorExterno.get().getChk_vendedor() || VendedorExterno.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO || VendedorExterno.get().getTipo_vendedor() != TiposCadastro.CadastroTipoVendedor.EXTERNO) && this.getState() != BaseCadastroState.LOADING) {
                VendedorExterno.get().LoadDB(0);
                throw new ExceptionRes(R.string.vendedor_nao_encontrado);
            }
        } catch (Exception e) {
            Log.e("Pedido", "LoadVendedorExterno", e);
            if (this.getState() != BaseCadastroState.LOADING) {
                throw e;
            }
        }
    }

    public String getVendedorExternoFantasia() {
        return VendedorExterno.get() != null && VendedorExterno.get().getId() != 0 ? VendedorExterno.get().getFantasia() : null;
    }

    public TipoPedido getTipoPedido() {
        return TipoPedido.get();
    }

    public Integer getTipoPedidoInteger() {
        return TipoPedido.get() != null && TipoPedido.get().getId() != 0 ? TipoPedido.get().getId() : null;
    }

    /**
     * Accepts only order types VENDA or ORCAMENTO_VENDA. Any other type found outside LOADING is
     * reset to 0 and reported as tipo_pedido_nao_encontrado, the same message as a missing row.
     * During LOADING both checks are skipped or swallowed.
     */
    public void setTipoPedidoInteger(Integer valor) throws Exception {
        try {
            if (!TipoPedido.get().LoadDB(valor))
                throw new ExceptionRes(R.string.tipo_pedido_nao_encontrado);
            // Inside this class TipoPedido in an expression is the field, so this getTipo call
            // reads the loaded order type object, not the class.
            if ((TipoPedido.get().getTipo() != TiposPedido.TipoPedidoTipo.VENDA && TipoPedido.get().getTipo() != TiposPedido.TipoPedidoTipo.ORCAMENTO_VENDA) && this.getState() != BaseCadastroState.LOADING) {
                TipoPedido.get().LoadDB(0);
                throw new ExceptionRes(R.string.tipo_pedido_nao_encontrado);
            }
        } catch (Exception e) {
            Log.e("Parametros", "Tipo Pedido", e);
            if (this.getState() != BaseCadastroState.LOADING) {
                throw e;
            }
        }
    }

    public String getTipoPedidoDescricao() {
        return TipoPedido.get() != null && TipoPedido.get().getId() != 0 ? TipoPedido.get().getDescricao() : null;
    }

    public Integer getConfiguracaoMobileInteger() {
        return ConfiguracaoMobile.get() != null && ConfiguracaoMobile.get().getId() != 0 ? ConfiguracaoMobile.get().getId() : null;
    }

    /**
     * Ignores the boolean LoadDB returns, so an unknown id produces no error. Only an exception
     * thrown by LoadDB is logged, and it is rethrown outside LOADING.
     */
    public void setConfiguracaoMobileInteger(Integer valor) throws Exception {
        try {
            ConfiguracaoMobile.get().LoadDB(valor);
        } catch (Exception e) {
            Log.e("Parametros", "ConfiguracaoMobile", e);
            if (this.getState() != BaseCadastroState.LOADING) {
                throw e;
            }
        }
    }

    /**
     * Null unless a configuration with a nonzero id is loaded.
     */
    public String getConfiguracaoMobileDescricao() {
        return ConfiguracaoMobile.get() != null && ConfiguracaoMobile.get().getId() != 0 ? ConfiguracaoMobile.get().getDescricao() : null;
    }

    public Boolean getMultiEmpresa() {
        return MultiEmpresa.get();
    }

    public void setMultiEmpresa(Boolean multi_empresa) {
        this.MultiEmpresa.set(multi_empresa);
    }

    public Boolean getVendaValorDigita() {
        return VendaValorDigita.get();
    }

    public void setVendaValorDigita(Boolean venda_valor_digita) {
        this.VendaValorDigita.set(venda_valor_digita);
    }

    public Boolean getVendaQuantidadeDigita() {
        return VendaQuantidadeDigita.get();
    }

    public void setVendaQuantidadeDigita(Boolean venda_quantidade_digita) {
        this.VendaQuantidadeDigita.set(venda_quantidade_digita);
    }

    public Boolean getConferenciaQuantidadeDigita() {
        return ConferenciaQuantidadeDigita.get();
    }

    public void setConferenciaQuantidadeDigita(Boolean conferenciaQuantidadeDigita) {
        ConferenciaQuantidadeDigita.set(conferenciaQuantidadeDigita);
    }

    public Integer getCasasDecimais() {
        return CasasDecimais.get();
    }

    public void setCasasDecimais(Integer casas_decinais) {
        CasasDecimais.set(casas_decinais);
    }

    /**
     * Builds a grouping pattern from the decimal count. For 2 it gives "#,##0.00", for 3
     * "#,##0.000", and for 0 or any negative count it stays "#,##0", because both the dot and the
     * loop need a positive count.
     */
    public String getCasasDecimaisMask() {
        String mascara = "#,##0";

        if (getCasasDecimais() > 0) {
            mascara += ".";
        }

        for (int x = 0; x < getCasasDecimais(); x++) {
            mascara += "0";
        }

        return mascara;
    }

    public Integer getCasasDecimaisQuantidade() {
        return CasasDecimaisQuantidade.get();
    }

    public void setCasasDecimaisQuantidade(Integer casas_decinais) {
        this.CasasDecimaisQuantidade.set(casas_decinais);
    }

    /**
     * Same construction as getCasasDecimaisMask, driven by the quantity decimals. With 1 the
     * result is "#,##0.0".
     */
    public String getCasasDecimaisQuantidadeMask() {
        String mascara = "#,##0";

        if (getCasasDecimaisQuantidade() > 0) {
            mascara += ".";
        }

        for (int x = 0; x < getCasasDecimaisQuantidade(); x++) {
            mascara += "0";
        }

        return mascara;
    }

    public ParametrosTipos.DispositivoTipo getProdutoDigitacaoTipos() {
        return ProdutoDigitacaoTipos.get();
    }

    public void setProdutoDigitacaoTipos(ParametrosTipos.DispositivoTipo produto_digitacao_tipos) {
        this.ProdutoDigitacaoTipos.set(produto_digitacao_tipos);
    }

    public Integer getProdutoDigitacaoTiposInteger() {
        return ProdutoDigitacaoTipos.get().ordinal();
    }

    public void setProdutoDigitacaoTiposInteger(Integer valor) {
        this.ProdutoDigitacaoTipos.set(ParametrosTipos.DispositivoTipo.values()[valor]);
    }

    public ParametrosTipos.ProdutoCodigoTipo getProdutoCodigoTipos() {
        return ProdutoCodigoTipos.get();
    }

    public void setProdutoCodigoTipos(ParametrosTipos.ProdutoCodigoTipo produto_codigo_tipos) {
        this.ProdutoCodigoTipos.set(produto_codigo_tipos);
    }

    public Integer getProdutoCodigoTiposInteger() {
        return ProdutoCodigoTipos.get().ordinal();
    }

    public void setProdutoCodigoTiposInteger(Integer valor) {
        this.ProdutoCodigoTipos.set(ParametrosTipos.ProdutoCodigoTipo.values()[valor]);
    }

    /**
     * Returns the stored orientation only when the application context reports a tablet. Every
     * other device gets VERTICAL whatever was saved, including AUTOMATICO.
     */
    public FuncoesUteis.DisplayOrientacao getOrientacao() {
        if (FuncoesUteis.isDispositivoTablet(ApplicationContext.get()))
            return Orientacao.get();
        else
            return FuncoesUteis.DisplayOrientacao.VERTICAL;
    }

    public void setOrientacao(FuncoesUteis.DisplayOrientacao orientacao) {
        this.Orientacao.set(orientacao);
    }

    /**
     * Uses the stored value directly and bypasses the non-tablet override in getOrientacao, so it
     * can report a non-vertical ordinal on a phone.
     */
    public Integer getOrientacaoInteger() {
        return Orientacao.get().ordinal();
    }

    public void setOrientacaoInteger(Integer valor) {
        this.Orientacao.set(FuncoesUteis.DisplayOrientacao.values()[valor]);
    }

    public Boolean getNotificacaoSemRede() {
        return NotificacaoSemRede.get();
    }

    public void setNotificacaoSemRede(Boolean notificacao_sem_rede) {
        this.NotificacaoSemRede.set(notificacao_sem_rede);
    }

    public ParametrosTipos.CalculoEstoqueVendaTipo getCalculoEstoqueVenda() {
        return CalculoEstoqueVenda.get();
    }

    public void setCalculoEstoqueVenda(ParametrosTipos.CalculoEstoqueVendaTipo calculo_estoque_venda) {
        this.CalculoEstoqueVenda.set(calculo_estoque_venda);
    }

    public Integer getCalculoEstoqueVendaInteger() {
        return CalculoEstoqueVenda.get().ordinal();
    }

    public void setCalculoEstoqueVendaInteger(Integer valor) {
        this.CalculoEstoqueVenda.set(ParametrosTipos.CalculoEstoqueVendaTipo.values()[valor]);
    }

    public Boolean getBloquearDadosPadrao() {
        return BloquearDadosPadrao.get();
    }

    public void setBloquearDadosPadrao(Boolean bloquearDadosPadrao) {
        this.BloquearDadosPadrao.set(bloquearDadosPadrao);
    }

    public ParametrosTipos.OrigemDadosTipo getOrigemDados() {
        return OrigemDados.get();
    }

    public void setOrigemDados(ParametrosTipos.OrigemDadosTipo origemDados) {
        this.OrigemDados.set(origemDados);
    }

    public Integer getOrigemDadosInteger() {
        return OrigemDados.get().ordinal();
    }

    public void setOrigemDadosInteger(Integer valor) {
        this.OrigemDados.set(ParametrosTipos.OrigemDadosTipo.values()[valor]);
    }

    public ParametrosTipos.UsuarioVendedorTipo getUsuarioVendedor() {
        return UsuarioVendedor.get();
    }

    public void setUsuarioVendedor(ParametrosTipos.UsuarioVendedorTipo usuarioVendedor) {
        this.UsuarioVendedor.set(usuarioVendedor);
    }

    public Integer getUsuarioVendedorInteger() {
        return UsuarioVendedor.get().ordinal();
    }

    public void setUsuarioVendedorInteger(Integer valor) {
        this.UsuarioVendedor.set(ParametrosTipos.UsuarioVendedorTipo.values()[valor]);
    }

    public ParametrosTipos.TemaTipo getTema() {
        return Tema.get();
    }

    public void setTema(ParametrosTipos.TemaTipo tema) {
        this.Tema.set(tema);
    }

    public Integer getTemaInteger() {
        return Tema.get().ordinal();
    }

    public void setTemaInteger(Integer valor) {
        this.Tema.set(ParametrosTipos.TemaTipo.values()[valor]);
    }

    public ParametrosTipos.DescontoTipo getDesconto() {
        return Desconto.get();
    }

    public void setDesconto(ParametrosTipos.DescontoTipo desconto) {
        this.Desconto.set(desconto);
    }

    /**
     * Ordinal of the discount mode. Reordering DescontoTipo would shift every stored integer.
     */
    public Integer getDescontoInteger() {
        return Desconto.get().ordinal();
    }

    public void setDescontoInteger(Integer valor) {
        this.Desconto.set(ParametrosTipos.DescontoTipo.values()[valor]);
    }

    public ParametrosTipos.PrecoCustoVendaTipo getPrecoCustoVenda() {
        return PrecoCustoVenda.get();
    }

    public void setPrecoCustoVenda(ParametrosTipos.PrecoCustoVendaTipo precoCustoVenda) {
        this.PrecoCustoVenda.set(precoCustoVenda);
    }

    public Integer getPrecoCustoVendaInteger() {
        return PrecoCustoVenda.get().ordinal();
    }

    public void setPrecoCustoVendaInteger(Integer valor) {
        this.PrecoCustoVenda.set(ParametrosTipos.PrecoCustoVendaTipo.values()[valor]);
    }

    /**
     * Ordinal conversion for the sales-process setting. Its setter below indexes values() with no
     * bounds check.
     */
    public Integer getControlaProcessoVendaInteger() {
        return ControlaProcessoVenda.get().ordinal();
    }

    public void setControlaProcessoVendaInteger(Integer valor) {
        this.ControlaProcessoVenda.set(Tipos.ControlaProcessoVenda.values()[valor]);
    }


    public Integer getLancaItensKitInteger() {
        return LancaItensKit.get().ordinal();
    }

    public void setLancaItensKitInteger(Integer valor) {
        this.LancaItensKit.set(Tipos.LancaItensKit.values()[valor]);
    }

    public Boolean getAgrupamentoProduto() {
        return AgrupamentoProduto.get();
    }

    public void setAgrupamentoProduto(Boolean agrupamentoProduto) {
        this.AgrupamentoProduto.set(agrupamentoProduto);
    }

    public Boolean getPedidoBaixaUtiliza() {
        return PedidoBaixaUtiliza.get();
    }

    /**
     * Reports the new flag through fieldOnChange under pedido_baixa_utiliza, so dependent state in
     * the base class can react when write-off is switched on or off.
     */
    public void setPedidoBaixaUtiliza(Boolean pedidoBaixaUtiliza) {
        this.PedidoBaixaUtiliza.set(pedidoBaixaUtiliza);
        fieldOnChange("pedido_baixa_utiliza", PedidoBaixaUtiliza.get());
    }

    public Tipos.PedidoBaixaTipo getTipoPedidoBaixa() {
        return TipoPedidoBaixa.get();
    }

    /**
     * Both this setter and setTipoPedidoBaixaInteger report under the same column name, so the
     * change is reported whichever path sets it.
     */
    public void setTipoPedidoBaixa(Tipos.PedidoBaixaTipo tipoPedidoBaixa) {
        this.TipoPedidoBaixa.set(tipoPedidoBaixa);
        fieldOnChange("pedido_baixa_tipo", TipoPedidoBaixa.get());
    }

    public Integer getTipoPedidoBaixaInteger() {
        return TipoPedidoBaixa.get().ordinal();
    }

    /**
     * Converts the ordinal first, with the usual out-of-range exception, then notifies, so a bad
     * index raises before fieldOnChange is reached.
     */
    public void setTipoPedidoBaixaInteger(Integer valor) {
        this.TipoPedidoBaixa.set(Tipos.PedidoBaixaTipo.values()[valor]);
        fieldOnChange("pedido_baixa_tipo", TipoPedidoBaixa.get());
    }

    public Tipos.PedidoBaixaAutomaticaTipo getTipoPedidoBaixaAutomatica() {
        return TipoPedidoBaixaAutomatica.get();
    }

    /**
     * Like the write-off type, both forms of this setter notify under pedido_baixa_automatica.
     */
    public void setTipoPedidoBaixaAutomatica(Tipos.PedidoBaixaAutomaticaTipo tipoPedidoBaixaAutomatica) {
        this.TipoPedidoBaixaAutomatica.set(tipoPedidoBaixaAutomatica);
        fieldOnChange("pedido_baixa_automatica", TipoPedidoBaixaAutomatica.get());
    }

    public Integer getTipoPedidoBaixaAutomaticaInteger() {
        return TipoPedidoBaixaAutomatica.get().ordinal();
    }

    public void setTipoPedidoBaixaAutomaticaInteger(Integer valor) {
        this.TipoPedidoBaixaAutomatica.set(Tipos.PedidoBaixaAutomaticaTipo.values()[valor]);
        fieldOnChange("pedido_baixa_automatica", TipoPedidoBaixaAutomatica.get());
    }

    public Integer getPedidoBaixaNroCaixa() {
        return PedidoBaixaNroCaixa.get();
    }

    public void setPedidoBaixaNroCaixa(Integer pedidoBaixaNroCaixa) {
        PedidoBaixaNroCaixa.set(pedidoBaixaNroCaixa);
    }

    public Boolean getControleTrocaOperador() {
        return ControleTrocaOperador.get();
    }

    public void setControleTrocaOperador(Boolean controleTrocaOperador) {
        ControleTrocaOperador.set(controleTrocaOperador);
    }

    public Boolean getUtilizaProdutoCodigoCaixa() {
        return UtilizaProdutoCodigoCaixa.get();
    }

    public void setUtilizaProdutoCodigoCaixa(Boolean utilizaProdutoCodigoCaixa) {
        this.UtilizaProdutoCodigoCaixa.set(utilizaProdutoCodigoCaixa);
    }

    public Boolean getControleCaixa() {
        return ControleCaixa.get();
    }

    public void setControleCaixa(Boolean controleCaixa) {
        ControleCaixa.set(controleCaixa);
    }

    @Override
    public void SetDefault() {
        // Runs the base defaults first so the assignments below win over them. Several values
        // differ from the field initializers: images are received, the preferred server becomes
        // LOCAL rather than REMOTO, and address and port come from the running application. Fields
        // not named here keep whatever they already hold.
        super.SetDefault();

        setCasasDecimais(2);
        setReceber_imagens(true);
        // Pulls the server address from the application singleton, so SetDefault needs MobileApp
        // to be initialised before it is called.
        setServidor_ip(MobileApp.getInstance().getServidorIP());
        setServidor_porta(MobileApp.getInstance().getServidorPort());
        setOrientacao(FuncoesUteis.DisplayOrientacao.AUTOMATICO);
        setServidor_Preferencial(ReplicadorConfig.ServidorPreferencial.LOCAL);
        setCalculoEstoqueVenda(ParametrosTipos.CalculoEstoqueVendaTipo.NAO_VALIDA);
        setBloquearDadosPadrao(false);
        setOrigemDados(ParametrosTipos.OrigemDadosTipo.PARAMETROS);
        setPrecoCustoVenda(ParametrosTipos.PrecoCustoVendaTipo.TODOS);
        setVendedorVisualizaClientes(ParametrosTipos.VisualizacaoVendedorTipo.SEM_CONTROLE);
        setVendedorVisualizaVendas(ParametrosTipos.VisualizacaoVendasVendedorTipo.SEM_CONTROLE);
        setMultiEmpresa(true);
    }

    /**
     * Does not call SetDefault or super. It changes only these four values and layers them over
     * whatever state the object already has, for example SOMENTE_LOCAL as the preferred server and
     * an allowed empty CPF/CNPJ.
     */
    public void SetDefaultLocalGourmet() {
        this.setReceber_imagens(true);
        this.setServidor_Preferencial(ReplicadorConfig.ServidorPreferencial.SOMENTE_LOCAL);
        this.setOrientacao(FuncoesUteis.DisplayOrientacao.VERTICAL);
        this.setCpfCnpjNulo(true);
    }

    /**
     * Turns user control on with SIM. Validar will then reject the record until a default user is
     * set.
     */
    public void SetDefaultLocalCarrinho() {
        this.setServidor_Preferencial(ReplicadorConfig.ServidorPreferencial.SOMENTE_LOCAL);
        this.setOrientacao(FuncoesUteis.DisplayOrientacao.VERTICAL);
        this.setControla_usuario(ParametrosTipos.ControlaUsuarioTipo.SIM);
    }

    @Override
    public void Validar() throws Exception {
        // The base validation runs before any rule here, and a failure in it stops everything that
        // follows.
        super.Validar();
        // Com a configuração vinda do servidor, as validações locais não se aplicam
        if (Parametros.getInstace().getUsaConfigServidor()) {
            return;
        }

        // With MultiEmpresa false and no loaded company, for example id null or id 0, validation
        // fails with multi_empresa_validacao.
        if (!getMultiEmpresa() && getEmpresaInteger() == null) {
            throw new FuturaException(R.string.multi_empresa_validacao);
        }

        // The toString call on the stored String adds nothing, but a null value would throw
        // NullPointerException here rather than the resource error.
        if (getServidor_ip().toString().equals("")) {
            throw new FuturaException(R.string.informe_ip_servidor);
        }

        // Locked defaults need a price table, an order type and at least one seller, internal or
        // external; each missing one gets its own message.
        if (getBloquearDadosPadrao()) {
            if (getTabelaPrecoPadraoInteger() == null) {
                throw new FuturaException(R.string.tabela_preco_padrao_nao_informada);
            }

            if (getTipoPedidoInteger() == null) {
                throw new FuturaException(R.string.tipo_pedido_padrao_nao_informado);
            }

            if (getVendedorInteger() == null && getVendedorExternoInteger() == null) {
                throw new FuturaException(R.string.vendedor_padrao_nao_informado);
            }
        }

        // A port of 0, the initial value, fails with informe_porta_servidor.
        if (getServidor_porta() == 0) {
            throw new FuturaException(R.string.informe_porta_servidor);
        }

        // Uses the collapsed Boolean, so both SIM and SIM_SEM_VALIDACAO require a default user
        // with a nonzero id.
        if (getControla_usuario() && getUsuarioPadraoInteger() == null) {
            throw new FuturaException(R.string.habilitar_controle_usuario_sem_replicar);
        }

        // A value of 1 or 0 fails; 2, the initial and SetDefault value, passes.
        if (getCasasDecimais() < 2) {
            throw new FuturaException(R.string.casa_decimal_maior_igual_dois);
        }

        // Tests this object's own UsaConfigServidor flag, while the early return above tested the
        // flag on the shared Parametros instance, so the two can differ.
        if (!getUsaConfigServidor()
                && (getVendedorVisualizaClientes() != ParametrosTipos.VisualizacaoVendedorTipo.SEM_CONTROLE
                || getVendedorVisualizaVendas() != ParametrosTipos.VisualizacaoVendasVendedorTipo.SEM_CONTROLE)) {
            int idFuncionario, idVendedor, idVendedorExterno;

            // In this mode the parameters must name a seller. Null ids become 0, and only 0 for
            // both internal and external fails.
            if (getUsuarioVendedor() == ParametrosTipos.UsuarioVendedorTipo.CLIENTES_PARAMETROS) {
                idVendedor = getVendedorInteger() == null ? 0 : getVendedorInteger();
                idVendedorExterno = getVendedorExternoInteger() == null ? 0 : getVendedorExternoInteger();

                if (idVendedor == 0 && idVendedorExterno == 0) {
                    throw new ExceptionRes(R.string.vendedor_padrao_nao_informado);
                }
            } else {
                // Runs only when user control is off. With it on, this branch checks nothing.
                if (!getControla_usuario()) {
                    // A missing employee link becomes 0. With no sellers set, 0 then equals 0 and
                    // the check passes.
                    idFuncionario = getUsuarioPadrao().getFk_funcionario() == null ? 0 : getUsuarioPadrao().getFk_funcionario();
                    idVendedor = getVendedorInteger() == null ? 0 : getVendedorInteger();
                    idVendedorExterno = getVendedorExternoInteger() == null ? 0 : getVendedorExternoInteger();

                    // Example: employee 7 with internal seller 7 passes. Employee 7 with internal
                    // seller 5 and no external seller, so 7 against 5 and 0, throws
                    // habilitar_vendedor_visualiza_seus_clientes_vendedor_igual_usuario.
                    if (idFuncionario != idVendedor && idFuncionario != idVendedorExterno) {
                        throw new ExceptionRes(R.string.habilitar_vendedor_visualiza_seus_clientes_vendedor_igual_usuario);
                    }
                }
            }
        }

        // Reads both settings from the shared Parametros instance, not from this object, so edits
        // not yet applied there do not affect this rule.
        if (Parametros.getInstace().getVendedorVisualizaVendas() == ParametrosTipos.VisualizacaoVendasVendedorTipo.CLIENTE_GRUPO_VENDAS
                && Parametros.getInstace().getUtilizaVendedorPorItem()) {
            throw new ExceptionRes(R.string.vendedor_visualiza_vendas_grupo_venda);
        }

        // The write-off flag and type come from the shared Parametros instance. The caixa number,
        // MultiEmpresa, user control and ControleTrocaOperador come from this object.
        if (Parametros.getInstace().getPedidoBaixaUtiliza()) {
            Tipos.PedidoBaixaTipo pedidoBaixaTipo = Parametros.getInstace().getTipoPedidoBaixa();

            // The PDV type needs a positive caixa number, so 0, the initial value, or any negative
            // number fails.
            if (pedidoBaixaTipo == Tipos.PedidoBaixaTipo.PDV)
                if (getPedidoBaixaNroCaixa() <= 0)
                    throw new ExceptionRes(R.string.baixa_pedido_indique_nro_caixa_valido);

            // PDV_CONTROLE_CAIXA needs single-company mode. When user control is off, it also
            // rejects ControleTrocaOperador being on.
            if (pedidoBaixaTipo == Tipos.PedidoBaixaTipo.PDV_CONTROLE_CAIXA) {
                if (getMultiEmpresa())
                    throw new ExceptionRes(R.string.baixa_pdv_controle_caixa_multi_empresa);

                if (!getControla_usuario() && getControleTrocaOperador())
                    throw new ExceptionRes(R.string.baixa_pdv_controle_caixa_controle_usuario);
            }
        }
    }

    public PedidoItemTravaValorQtde.TravaQuantidadeMinimaVendaTipo getTravaQtdMinimaVenda() {
        return TravaQtdMinimaVenda.get();
    }

    /**
     * Ordinal of the minimum-quantity lock. It is paired with setTravaQtdMinimaVendaInteger
     * further down, which indexes values() without a bounds check.
     */
    public Integer getTravaQtdMinimaVendaInteger() {
        return TravaQtdMinimaVenda.get().ordinal();
    }

    public PedidoItemTravaValorQtde.TravaQuantidadeMaximaVendaTipo getTravaQtdMaximaVenda() {
        return TravaQtdMaximaVenda.get();
    }

    public Integer getTravaQtdMaximaVendaInteger() {
        return TravaQtdMaximaVenda.get().ordinal();
    }

    public Integer getTravaValorMinimoVendaInteger() {
        return TravaValorMinimoVenda.get().ordinal();
    }

    public void setTravaQtdMinimaVenda(PedidoItemTravaValorQtde.TravaQuantidadeMinimaVendaTipo travaQtdMinimaVenda) {
        TravaQtdMinimaVenda.set(travaQtdMinimaVenda);
    }

    public void setTravaQtdMaximaVenda(PedidoItemTravaValorQtde.TravaQuantidadeMaximaVendaTipo travaQtdMaximaVenda) {
        TravaQtdMaximaVenda.set(travaQtdMaximaVenda);
    }

    public PedidoItemTravaValorQtde.TravaValorMinimoVendaTipo getTravaValorMinimoVenda() {
        return TravaValorMinimoVenda.get();
    }

    public Tipos.TipoLista getTipoListaPadrao() {
        return TipoListaPadrao.get();
    }

    /**
     * Ordinal of the default list type. The initial value is LISTA_ESCOLAR.
     */
    public Integer getTipoListaPadraoInteger() {
        return TipoListaPadrao.get().ordinal();
    }

    public void setTipoListaPadrao(Tipos.TipoLista tipoListaPadrao) {
        TipoListaPadrao.set(tipoListaPadrao);
    }

    public void setTipoListaPadraoInteger(Integer valor) {
        TipoListaPadrao.set(Tipos.TipoLista.values()[valor]);
    }

    public Tipos.OrdemLista getOrdemListaPadrao() {
        return OrdemListaPadrao.get();
    }

    public Integer getOrdemListaPadraoInteger() {
        return OrdemListaPadrao.get().ordinal();
    }

    public void setOrdemListaPadrao(Tipos.OrdemLista ordemListaPadrao) {
        OrdemListaPadrao.set(ordemListaPadrao);
    }

    public void setOrdemListaPadraoInteger(Integer valor) {
        OrdemListaPadrao.set(Tipos.OrdemLista.values()[valor]);
    }

    public ParametrosTipos.PermiteMeiaCaixaTipo getPermiteMeiaCaixa() {
        return PermiteMeiaCaixa.get();
    }

    /**
     * Ordinal of the half-box setting, which starts as SIM.
     */
    public Integer getPermiteMeiaCaixaInteger() {
        return PermiteMeiaCaixa.get().ordinal();
    }

    public void setPermiteMeiaCaixa(ParametrosTipos.PermiteMeiaCaixaTipo permiteMeiaCaixa) {
        PermiteMeiaCaixa.set(permiteMeiaCaixa);
    }

    public void setPermiteMeiaCaixaInteger(Integer valor) {
        PermiteMeiaCaixa.set(ParametrosTipos.PermiteMeiaCaixaTipo.values()[valor]);
    }

    public ParametrosTipos.AprovacaoClientesTipo getAprovacaoClientes() {
        return AprovacaoClientes.get();
    }

    /**
     * Ordinal of the client-approval mode. setAprovacaoClientesInteger reverses it by index.
     */
    public Integer getAprovacaoClientesInteger() {
        return AprovacaoClientes.get().ordinal();
    }

    public void setAprovacaoClientes(ParametrosTipos.AprovacaoClientesTipo aprovacaoClientes) {
        AprovacaoClientes.set(aprovacaoClientes);
    }

    public void setAprovacaoClientesInteger(Integer valor) {
        AprovacaoClientes.set(ParametrosTipos.AprovacaoClientesTipo.values()[valor]);
    }

    public Boolean getUtilizaImpressoraBluetooth() {
        return UtilizaImpressoraBluetooth.get();
    }

    public void setUtilizaImpressoraBluetooth(Boolean utilizaImpressoraBluetooth) {
        UtilizaImpressoraBluetooth.set(utilizaImpressoraBluetooth);
    }

    public BluetoothPrinterBuilder.BluetoothPrinterType getImpressoraBluetoothTipo() {
        return ImpressoraBluetoothTipo.get();
    }

    /**
     * Ordinal of the printer type, which starts as GENERIC_TEXT. Reordering BluetoothPrinterType
     * changes what a stored integer selects.
     */
    public Integer getImpressoraBluetoothTipoInteger() {
        return ImpressoraBluetoothTipo.get().ordinal();
    }

    /**
     * Converts an ordinal back to a printer type. An index past the last constant throws
     * ArrayIndexOutOfBoundsException to the caller.
     */
    public void setImpressoraBluetoothTipoInteger(Integer valor) {
        ImpressoraBluetoothTipo.set(BluetoothPrinterBuilder.BluetoothPrinterType.values()[valor]);
    }

    public void setImpressoraBluetoothTipo(BluetoothPrinterBuilder.BluetoothPrinterType impressoraBluetoothTipo) {
        ImpressoraBluetoothTipo.set(impressoraBluetoothTipo);
    }

    public String getImpressoraBluetoothNome() {
        return ImpressoraBluetoothNome.get();
    }

    /**
     * Stores the name as given. The column is declared with size 100, but nothing here checks
     * length or emptiness.
     */
    public void setImpressoraBluetoothNome(String impressoraBluetoothNome) {
        ImpressoraBluetoothNome.set(impressoraBluetoothNome);
    }

    public void setTravaValorMinimoVenda(PedidoItemTravaValorQtde.TravaValorMinimoVendaTipo travaValorMinimoVenda) {
        TravaValorMinimoVenda.set(travaValorMinimoVenda);
    }

    /**
     * The three lock ...Integer setters below share the same unchecked values()[valor] lookup.
     */
    public void setTravaValorMinimoVendaInteger(Integer valor) {
        TravaValorMinimoVenda.set(PedidoItemTravaValorQtde.TravaValorMinimoVendaTipo.values()[valor]);
    }

    public void setTravaQtdMinimaVendaInteger(Integer valor) {
        TravaQtdMinimaVenda.set(PedidoItemTravaValorQtde.TravaQuantidadeMinimaVendaTipo.values()[valor]);
    }

    public void setTravaQtdMaximaVendaInteger(Integer valor) {
        TravaQtdMaximaVenda.set(PedidoItemTravaValorQtde.TravaQuantidadeMaximaVendaTipo.values()[valor]);
    }

    public void setVendedorExterno(CadastroLoockup vendedorExterno) {
        this.VendedorExterno.set(vendedorExterno);
    }

    public Layout getLayoutFuturaMobile() {
        return LayoutFuturaMobile.get();
    }

    public Integer getLayoutFuturaMobileInteger() {
        // Null when the layout object is absent or still at id 0.
        return LayoutFuturaMobile.get() != null && LayoutFuturaMobile.get().getId() != 0 ? LayoutFuturaMobile.get().getId() : null;
    }

    public void setLayoutFuturaMobile(Layout layout) {
        this.LayoutFuturaMobile.set(layout);
    }

    /**
     * Load, reset to 0 and throw when the row is absent; any layout type is accepted. Errors are
     * swallowed only while LOADING.
     */
    public void setLayoutFuturaMobileInteger(Integer valor) throws Exception {
        try {
            if (!this.LayoutFuturaMobile.get().LoadDB(valor)) {
                this.LayoutFuturaMobile.get().LoadDB(0);
                throw new ExceptionRes(R.string.layout_nao_encontrado);
            }
        } catch (Exception e) {
            Log.e("Parametros", "Layout", e);
            if (this.getState() != BaseCadastroState.LOADING) {
                throw e;
            }
        }
    }

    public Boolean getCpfCnpjNulo() {
        return CpfCnpjNulo.get();
    }

    public void setCpfCnpjNulo(Boolean cpfCnpjNulo) {
        CpfCnpjNulo.set(cpfCnpjNulo);
    }

    public Boolean getValidaVendedor() {
        return ValidaVendedor.get();
    }

    public Boolean getValidaVendedorExterno() {
        return ValidaVendedorExterno.get();
    }

    public void setValidaVendedor(Boolean validaVendedor) {
        ValidaVendedor.set(validaVendedor);
    }

    public void setValidaVendedorExterno(Boolean validaVendedorExterno) {
        ValidaVendedorExterno.set(validaVendedorExterno);
    }

    public Layout getLayoutListaEscolar() {
        return LayoutListaEscolar.get();
    }

    public Integer getLayoutListaEscolarInteger() {
        return LayoutListaEscolar.get() != null && LayoutListaEscolar.get().getId() != 0 ? LayoutListaEscolar.get().getId() : null;
    }

    public void setLayoutListaEscolar(Layout layoutListaEscolar) {
        this.LayoutListaEscolar.set(layoutListaEscolar);
    }

    /**
     * A missing row resets to 0 and throws. A row of the wrong LayoutTipo is also reset to 0, but
     * silently without an exception, so the caller sees success while getLayoutListaEscolarInteger
     * returns null.
     */
    public void setLayoutListaEscolarInteger(Integer valor) throws Exception {
        try {
            if (!this.LayoutListaEscolar.get().LoadDB(valor)) {
                this.LayoutListaEscolar.get().LoadDB(0);
                throw new ExceptionRes(R.string.layout_lista_escolar_nao_encontrado);
            } else if (this.LayoutListaEscolar.get().getTipo() != Layout.LayoutTipo.LISTA_ESCOLAR)
                this.LayoutListaEscolar.get().LoadDB(0);

        } catch (Exception e) {
            Log.e("Parametros", "Layout de lista escolar", e);
            if (this.getState() != BaseCadastroState.LOADING) {
                throw e;
            }
        }
    }

    public Layout getLayoutMovimentacaoCaixa() {
        return LayoutMovimentacaoCaixa.get();
    }

    public Integer getLayoutMovimentacaoCaixaInteger() {
        return LayoutMovimentacaoCaixa.get() != null && LayoutMovimentacaoCaixa.get().getId() != 0 ? LayoutMovimentacaoCaixa.get().getId() : null;
    }

    public void setLayoutMovimentacaoCaixa(Layout layoutMovimentacaoCaixa) {
        this.LayoutMovimentacaoCaixa.set(layoutMovimentacaoCaixa);
    }

    /**
     * Same as setLayoutListaEscolarInteger but requires MOVIMENTACAO_CAIXA_MOBILE. A layout of
     * another type is quietly replaced by the id-0 object without an error.
     */
    public void setLayoutMovimentacaoCaixaInteger(Integer valor) throws Exception {
        try {
            if (!this.LayoutMovimentacaoCaixa.get().LoadDB(valor)) {
                this.LayoutMovimentacaoCaixa.get().LoadDB(0);
                throw new ExceptionRes(R.string.layout_movimentacao_caixa_nao_encontrado);
            } else if (this.LayoutMovimentacaoCaixa.get().getTipo() != Layout.LayoutTipo.MOVIMENTACAO_CAIXA_MOBILE)
                this.LayoutMovimentacaoCaixa.get().LoadDB(0);

        } catch (Exception e) {
            Log.e("Parametros", "Layout de movimentacao caixa", e);
            if (this.getState() != BaseCadastroState.LOADING) {
                throw e;
            }
        }
    }

    public void setVendaModeloDigitacao(ParametrosTipos.ModeloItensDigitacaoTipo vendaModeloDigitacao) {
        this.VendaModeloDigitacao.set(vendaModeloDigitacao);
    }

    /**
     * Ordinal of the item-entry model, which starts as DIGITACAO_MOD1.
     */
    public Integer getVendaModeloDigitacaoInteger() {
        return this.VendaModeloDigitacao.get().ordinal();
    }

    public void setVendaModeloDigitacaoInteger(Integer valor) {
        this.VendaModeloDigitacao.set(ParametrosTipos.ModeloItensDigitacaoTipo.values()[valor]);
    }

    public ParametrosTipos.ModeloItensDigitacaoTipo getVendaModeloDigitacao() {
        return this.VendaModeloDigitacao.get();
    }

    public Boolean getUtilizaVendedorPorItem() {
        return UtilizaVendedorPorItem.get();
    }

    public void setUtilizaVendedorPorItem(Boolean utilizaVendedorPorItem) {
        UtilizaVendedorPorItem.set(utilizaVendedorPorItem);
    }

    public Tipos.TipoLeitorCodigoBarras getTipoLeitorCodigoBarras() {
        return TipoLeitorCodigoBarras.get();
    }

    public void setTipoLeitorCodigoBarras(Tipos.TipoLeitorCodigoBarras tipoLeitorCodigoBarras) {
        TipoLeitorCodigoBarras.set(tipoLeitorCodigoBarras);
    }

    /**
     * Ordinal of the barcode reader type, which starts as GOOGLE. Its setter indexes values()
     * directly.
     */
    public Integer getTipoLeitorCodigoBarrasInteger() {
        return TipoLeitorCodigoBarras.get().ordinal();
    }

    public void setTipoLeitorCodigoBarrasInteger(Integer valor) {
        TipoLeitorCodigoBarras.set(Tipos.TipoLeitorCodigoBarras.values()[valor]);
    }

    public Boolean getUtilizaAutenticacaoLocal() {
        return UtilizaAutenticacaoLocal.get();
    }

    public void setUtilizaAutenticacaoLocal(Boolean utilizaAutenticacaoLocal) {
        UtilizaAutenticacaoLocal.set(utilizaAutenticacaoLocal);
    }

    public String getAutenticacaoLocalUsuario() {
        return AutenticacaoLocalUsuario.get();
    }

    public void setAutenticacaoLocalUsuario(String autenticacaoLocalUsuario) {
        AutenticacaoLocalUsuario.set(autenticacaoLocalUsuario);
    }

    public String getAutenticacaoLocalSenha() {
        return AutenticacaoLocalSenha.get();
    }

    public void setAutenticacaoLocalSenha(String autenticacaoLocalSenha) {
        AutenticacaoLocalSenha.set(autenticacaoLocalSenha);
    }

}
