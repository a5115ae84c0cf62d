/*
 * Holds the mobile configuration record stored in table configuracao_mobile, mapping each setting
 * to a column through ORMField annotations on fields inherited into the BaseCadastro persistence
 * flow. Every value lives in a TrackableField that the constructor creates with a default, and the
 * public accessors read or write through it. Enum settings also get Integer accessors that convert
 * with ordinal() and values()[n]. Foreign-key settings hold a loaded object and offer Integer and
 * description getters that report null when the object is null or its id is 0. Their setXInteger
 * methods load the referenced row in place with LoadDB, check it, and throw an ExceptionRes on
 * failure, except while getState() is LOADING, when the error is only logged.
 */
package melbeTec.model.geral;

import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCadastro;
import br.com.syrotix.lib.tipo.TiposPedido;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.geral.Tipos;
import futura.android.geral.Tipos.PedidoBaixaAutomaticaTipo;
import futura.android.geral.Tipos.PedidoBaixaTipo;

import melbeTec.bluetooth.layout.Layout;
import melbeTec.model.geral.ParametrosTipos.AprovacaoClientesTipo;
import melbeTec.model.geral.ParametrosTipos.CalculoEstoqueVendaTipo;
import melbeTec.model.geral.ParametrosTipos.ControlaUsuarioTipo;
import melbeTec.model.geral.ParametrosTipos.DescontoTipo;
import melbeTec.model.geral.ParametrosTipos.ModeloItensDigitacaoTipo;
import melbeTec.model.geral.ParametrosTipos.OrigemDadosTipo;
import melbeTec.model.geral.ParametrosTipos.PermiteMeiaCaixaTipo;
import melbeTec.model.geral.ParametrosTipos.PrecoCustoVendaTipo;
import melbeTec.model.geral.ParametrosTipos.ProdutoCodigoTipo;
import melbeTec.model.geral.ParametrosTipos.UsuarioVendedorTipo;
import melbeTec.model.geral.ParametrosTipos.VendaDescontoTipo;
import melbeTec.model.geral.ParametrosTipos.VisualizacaoVendasVendedorTipo;
import melbeTec.model.geral.ParametrosTipos.VisualizacaoVendedorTipo;
import melbeTec.model.pedido.PedidoItemTravaValorQtde;
import melbeTec.model.pedido.TipoPedido;
import melbeTec.model.produto.TabelaPreco;

/**
 * Every TrackableField below must be assigned in the constructor before any accessor runs, because
 * each getter and setter dereferences its field directly with get() or set().
 */
@ORMTable(TableName = "configuracao_mobile")
public class ParametrosServidor extends BaseCadastro {
    /**
     * Primary key of the configuration row; the constructor starts it at 1.
     */
    @ORMField(FieldName = "_id", ForeignKey = false, PrimaryKey = true, Tamanho = 0, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Id;
    public Integer getId() {
        return Id.get();
    }
    public void setId(Integer Id) {
        this.Id.set(Id);
    }

    //region Tabela Preco Padrão

    @ORMField(FieldName = "fk_tabela_preco", Tipo = ORMField.BaseDadosFieldTipo.INTEGER, ForeignKey = true, PrimaryKey = false, Tamanho = 0)
    private TrackableField<TabelaPreco> TabelaPrecoPadrao;

    /**
     * Returns the held TabelaPreco object itself, which the constructor creates empty, so this is
     * not null unless a caller stored null through setTabelaPrecoPadrao.
     */
    public TabelaPreco getTabelaPrecoPadrao() {
        return TabelaPrecoPadrao.get();
    }

    /**
     * Replaces the held object. setTabelaPrecoPadraoInteger loads into whatever object is held
     * here, so after passing null that method fails with a NullPointerException, which its catch
     * block rethrows unless the state is LOADING.
     */
    public void setTabelaPrecoPadrao(TabelaPreco TabelaPrecoPadrao) {
        this.TabelaPrecoPadrao.set(TabelaPrecoPadrao);
    }
    /**
     * Maps both a missing object and id 0 to null, so callers see "no table" as null rather than
     * 0; for example, a table loaded with id 5 returns 5, while one reset to id 0 returns null.
     */
    public Integer getTabelaPrecoPadraoInteger() {
        if (TabelaPrecoPadrao.get() == null || TabelaPrecoPadrao.get().getId() == 0)
            return null;
        return TabelaPrecoPadrao.get().getId();
    }
    /**
     * Loads the referenced price table into the existing TabelaPreco instance instead of creating
     * a new one, so anyone who already holds getTabelaPrecoPadrao() sees the change. Example: Id 7
     * with no matching row makes LoadDB(7) return false, the object is reloaded with 0, and an
     * ExceptionRes for tabela_preco_nao_encontrada is thrown, logged under tag Parametros, and
     * rethrown unless the state is LOADING.
     */
    public void setTabelaPrecoPadraoInteger(Integer Id) throws Exception {
        try {
            if (!TabelaPrecoPadrao.get().LoadDB(Id)) {
                // The reset aims at id 0, the value that the Integer and description getters treat
                // as no table, before the error is raised.
                TabelaPrecoPadrao.get().LoadDB(0);
                throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
            }
        } catch (Exception e) {
            Log.e("Parametros", "LoadTabelaPreco", e);
            // While the record itself is being loaded, a reference that no longer resolves must
            // not stop the load, so the exception is swallowed after logging and the object stays
            // as LoadDB left it.
            if (getState() == BaseCadastroState.LOADING) {
                //Nao mostra Erro
            } else {
                throw e;
            }
        }
    }
    /**
     * Returns null under the same null-or-id-0 rule as getTabelaPrecoPadraoInteger, otherwise the
     * description of the loaded table.
     */
    public String getTabelaPrecoPadraoDescricao() {
        if (TabelaPrecoPadrao.get() == null || TabelaPrecoPadrao.get().getId() == 0)
            return null;
        return TabelaPrecoPadrao.get().getDescricao();
    }
    //endregion

    @ORMField(FieldName = "usa_config_servidor", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> UsaConfigServidor;



    //region Empresa
    @ORMField(FieldName = "fk_empresa", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<CadastroLoockup> Empresa;

    /**
     * Returns the held company lookup object, created empty by the constructor.
     */
    public CadastroLoockup getEmpresa() {
        return Empresa.get();
    }
    /**
     * Returns null when there is no object or its id is 0, otherwise the loaded company id.
     */
    public Integer getEmpresaInteger() {
        if (Empresa.get() == null || Empresa.get().getId() == 0)
            return null;
        return Empresa.get().getId();
    }
    /**
     * Applies two checks in order: the row must load, and outside LOADING it must be flagged as a
     * company (getChk_empresa) with status ATIVO. A failed load throws without resetting the
     * object, while a failed flag or status check first reloads with 0. Example: id 3 exists but
     * is inactive; when not LOADING the object is reset and empresa_nao_encontrada is thrown, and
     * while LOADING the check is skipped and company 3 is kept.
     */
    public void setEmpresaInteger(Integer Id) throws Exception {
        try {
            if (!Empresa.get().LoadDB(Id))
                throw new ExceptionRes(R.string.empresa_nao_encontrada);

            // The LOADING test sits inside this condition, so a stored company that is no longer
            // flagged or active still loads with the record; only interactive changes are held to
            // the rule.
            if (!(Empresa.get().getChk_empresa() && Empresa.get().getStatus() == TiposCadastro.CadastroStatus.ATIVO) && getState() != BaseCadastroState.LOADING) {
                Empresa.get().LoadDB(0);
                throw new ExceptionRes(R.string.empresa_nao_encontrada);
            }

        } catch (Exception e) {
            // The log tag LoadEmpresa separates these failures from the client and price table
            // ones, which share the Parametros tag.
            Log.e("Parametros", "LoadEmpresa", e);
            if (getState() == BaseCadastroState.LOADING) {
                //Nao mostra Erro
            } else {
                throw e;
            }
        }

    }
    /**
     * Returns the company's fantasia text, or null under the same null-or-id-0 rule as
     * getEmpresaInteger.
     */
    public String getEmpresaFantasia() {
        if (Empresa.get() == null || Empresa.get().getId() == 0)
            return null;
        return Empresa.get().getFantasia();
    }
    //endregion

    @ORMField(FieldName = "reautenticar_usuario", ForeignKey = false, PrimaryKey = false, Tamanho = 0, Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> Reautenticar_usuario;

    /**
     * Plain flag for the reautenticar_usuario column; the constructor default is false.
     */
    public Boolean getReautenticar_usuario() {
        return Reautenticar_usuario.get();
    }

    public void setReautenticar_usuario(Boolean Reautenticar_usuario) {
        this.Reautenticar_usuario.set(Reautenticar_usuario);
    }

    /**
     * Enum setting stored with Tipo ENUM; the constructor default is SEM_CONTROLE.
     */
    @ORMField(FieldName = "vendedor_visualiza_cliente", ForeignKey = false, PrimaryKey = false, Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<VisualizacaoVendedorTipo> VendedorVisualizaClientes;
    public VisualizacaoVendedorTipo getVendedorVisualizaClientes() {
        return VendedorVisualizaClientes.get();
    }
    public void setVendedorVisualizaClientes(VisualizacaoVendedorTipo Vendedor) {
        this.VendedorVisualizaClientes.set(Vendedor);
    }
    /**
     * Converts the enum to its ordinal; a null stored through the enum setter makes this throw a
     * NullPointerException.
     */
    public Integer getVendedorVisualizaClientesInteger() {
        return this.VendedorVisualizaClientes.get().ordinal();
    }
    /**
     * Selects the constant at position n of values(), so inserting or reordering constants in
     * VisualizacaoVendedorTipo changes which setting an integer means. A value outside
     * 0..values().length-1 throws ArrayIndexOutOfBoundsException, and a null Integer throws
     * NullPointerException when it is unboxed.
     */
    public void setVendedorVisualizaClientesInteger(Integer Vendedor) {
        this.VendedorVisualizaClientes.set(VisualizacaoVendedorTipo.values()[Vendedor]);
    }
    /**
     * Integer overload of setVendedorVisualizaClientes with the same values()[n] mapping as
     * setVendedorVisualizaClientesInteger; Java picks it for an Integer argument and the other
     * overload for a VisualizacaoVendedorTipo.
     */
    public void setVendedorVisualizaClientes(Integer Vendedor) {
        this.VendedorVisualizaClientes.set(VisualizacaoVendedorTipo.values()[Vendedor]);
    }

    /**
     * Enum setting with the constructor default SEM_CONTROLE, converted to and from integers by
     * ordinal like the client visibility setting above.
     */
    @ORMField(FieldName = "vendedor_visualiza_venda", ForeignKey = false, PrimaryKey = false, Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<VisualizacaoVendasVendedorTipo> VendedorVisualizaVendas;
    public VisualizacaoVendasVendedorTipo getVendedorVisualizaVendas() {
        return VendedorVisualizaVendas.get();
    }
    public void setVendedorVisualizaVendas(VisualizacaoVendasVendedorTipo Vendas) {
        this.VendedorVisualizaVendas.set(Vendas);
    }
    /**
     * Returns the ordinal and throws a NullPointerException if the field holds null.
     */
    public Integer getVendedorVisualizaVendasInteger() {
        return this.VendedorVisualizaVendas.get().ordinal();
    }
    /**
     * Maps through values()[n]; out-of-range or null input fails as in
     * setVendedorVisualizaClientesInteger.
     */
    public void setVendedorVisualizaVendasInteger(Integer Vendas) {
        this.VendedorVisualizaVendas.set(VisualizacaoVendasVendedorTipo.values()[Vendas]);
    }

    //region Cliente

    @ORMField(FieldName = "fk_cliente", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<CadastroLoockup> Cliente;

    /**
     * Returns the held client lookup object, created empty by the constructor.
     */
    public CadastroLoockup getCliente() {
        return Cliente.get();
    }
    /**
     * Returns null when there is no object or its id is 0, otherwise the loaded client id.
     */
    public Integer getClienteInteger() {
        if (Cliente.get() == null || Cliente.get().getId() == 0)
            return null;
        return Cliente.get().getId();
    }
    /**
     * Loads the client in place and rejects it with cliente_nao_encontrado; failures are logged
     * under LoadCadastro and rethrown unless the state is LOADING.
     */
    public void setClienteInteger(Integer Id) throws Exception {
        try {
            // A failed load throws here without the LoadDB(0) reset that the flag and status check
            // performs.
            if (!Cliente.get().LoadDB(Id))
                throw new ExceptionRes(R.string.cliente_nao_encontrado);

            // Like the company check, this skip reads the LOADING state of this object. The client
            // must be flagged as a client and be ATIVO; a rejected one is reset with LoadDB(0)
            // before throwing.
            if (!(Cliente.get().getChk_cliente() && Cliente.get().getStatus() == TiposCadastro.CadastroStatus.ATIVO) && getState() != BaseCadastroState.LOADING) {
                Cliente.get().LoadDB(0);
                throw new ExceptionRes(R.string.cliente_nao_encontrado);
            }

        } catch (Exception e) {
            Log.e("Parametros", "LoadCadastro", e);
            if (getState() == BaseCadastroState.LOADING) {
                //Nao mostra Erro
            } else {
                throw e;
            }
        }
    }
    /**
     * Returns the client's fantasia text, or null under the same null-or-id-0 rule as
     * getClienteInteger.
     */
    public String getClienteFantasia() {
        if (Cliente.get() == null || Cliente.get().getId() == 0)
            return null;
        return Cliente.get().getFantasia();
    }
    //endregion

    //region Pedido

    @ORMField(FieldName = "fk_tipo_pedido_venda", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<TipoPedido> TipoPedido;

    /**
     * Returns the held default order type object, created empty by the constructor.
     */
    public TipoPedido getTipoPedido() {
        return TipoPedido.get();
    }
    /**
     * Returns null when there is no object or its id is 0, otherwise the order type id.
     */
    public Integer getTipoPedidoInteger() {
        if (TipoPedido.get() == null || TipoPedido.get().getId() == 0)
            return null;
        return TipoPedido.get().getId();
    }

    /**
     * Loads the order type in place and raises tipo_pedido_nao_encontrado both when no row matches
     * and when the type is rejected; failures are logged under the text Tipo Pedido and rethrown
     * unless the state is LOADING.
     */
    public void setTipoPedidoInteger(Integer Id) throws Exception {
        try {
            // A missing row throws at once without resetting the object; only the type check below
            // reloads with 0.
            if (!TipoPedido.get().LoadDB(Id))
                throw new ExceptionRes(R.string.tipo_pedido_nao_encontrado);

            // Only order types VENDA and ORCAMENTO_VENDA are accepted as the default order type.
            // Any other type is reset with LoadDB(0) and reported as not found, unless this object
            // is LOADING.
            if (!((TipoPedido.get().getTipo() == TiposPedido.TipoPedidoTipo.VENDA) || TipoPedido.get().getTipo() == TiposPedido.TipoPedidoTipo.ORCAMENTO_VENDA) && getState() != BaseCadastroState.LOADING) {
                TipoPedido.get().LoadDB(0);
                throw new ExceptionRes(R.string.tipo_pedido_nao_encontrado);
            }


        } catch (Exception e) {
            Log.e("Parametros", "Tipo Pedido", e);
            if (getState() == BaseCadastroState.LOADING) {
                //Nao mostra Erro
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns the order type description, or null under the same null-or-id-0 rule as
     * getTipoPedidoInteger.
     */
    public String getTipoPedidoDescricao() {
        if (TipoPedido.get() == null || TipoPedido.get().getId() == 0)
            return null;
        return TipoPedido.get().getDescricao();
    }
    //endregion

    public Boolean getEnvio_sincrono() {
        // Not backed by a TrackableField or ORM column, so every call returns true regardless of
        // any stored data.
        return true;
    }

    /**
     * Accepts the argument and stores nothing, so getEnvio_sincrono keeps returning true after any
     * call.
     */
    public void setEnvio_sincrono(Boolean Envio) {
    }

    /**
     * Plain flag for the multi_empresa column; the constructor default is false.
     */
    @ORMField(FieldName = "multi_empresa", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> MultiEmpresa;
    public Boolean getMultiEmpresa() {
        return this.MultiEmpresa.get();
    }
    public void setMultiEmpresa(Boolean MultiEmpresa) {
        this.MultiEmpresa.set(MultiEmpresa);
    }

    /**
     * Stores the full ControlaUsuarioTipo enum; the getter below collapses it to a Boolean while
     * the Integer accessors keep every constant distinct.
     */
    @ORMField(FieldName = "controla_usuario", ForeignKey = false, PrimaryKey = false, Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<ControlaUsuarioTipo> Controla_usuario;

    /**
     * True for SIM and for SIM_SEM_VALIDACAO, false for NAO and for any other constant. Callers
     * that must tell the two SIM variants apart need the Integer getter, since this result loses
     * that difference.
     */
    public Boolean getControla_usuario() {
        return Controla_usuario.get() == ControlaUsuarioTipo.SIM || Controla_usuario.get() == ControlaUsuarioTipo.SIM_SEM_VALIDACAO;
    }

    public void setControla_usuario(ControlaUsuarioTipo Controla_usuario) {
        this.Controla_usuario.set(Controla_usuario);
    }

    /**
     * Returns the ordinal of the raw enum, so unlike getControla_usuario it distinguishes SIM from
     * SIM_SEM_VALIDACAO; a null field throws a NullPointerException.
     */
    public Integer getControla_usuarioInteger() {
        return Controla_usuario.get().ordinal();
    }

    /**
     * Maps through values()[n]; the integer must be a valid position in ControlaUsuarioTipo and
     * not null.
     */
    public void setControla_usuarioInteger(Integer Controla_usuario) {
        this.Controla_usuario.set(ControlaUsuarioTipo.values()[Controla_usuario]);
    }

    /**
     * Enum setting for how sale items are typed; the constructor default is DIGITACAO_MOD1.
     */
    @ORMField(FieldName = "venda_modelo_digitacao", ForeignKey = false, PrimaryKey = false, Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<ModeloItensDigitacaoTipo> VendaModeloDigitacao;
    public void setVendaModeloDigitacao(ModeloItensDigitacaoTipo VendaModeloDigitacao) {
        this.VendaModeloDigitacao.set(VendaModeloDigitacao);
    }

    /**
     * Returns the ordinal of the held constant; fails with NullPointerException if null was
     * stored.
     */
    public Integer getVendaModeloDigitacaoInteger() {
        return VendaModeloDigitacao.get().ordinal();
    }

    /**
     * Maps through values()[n], so the integer must be a valid position in
     * ModeloItensDigitacaoTipo.
     */
    public void setVendaModeloDigitacaoInteger(Integer VendaModeloDigitacao) {
        this.VendaModeloDigitacao.set(ModeloItensDigitacaoTipo.values()[VendaModeloDigitacao]);
    }

    public ModeloItensDigitacaoTipo getVendaModeloDigitacao() {
        return VendaModeloDigitacao.get();
    }

    /**
     * Plain flag for the venda_digita_valor column; the constructor default is false.
     */
    @ORMField(FieldName = "venda_digita_valor", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> VendaValorDigita;
    public Boolean getVendaValorDigita() {
        return VendaValorDigita.get();
    }
    public void setVendaValorDigita(Boolean VendaValorDigita) {
        this.VendaValorDigita.set(VendaValorDigita);
    }

    /**
     * Plain flag for the venda_digita_quantidade column; the constructor default is false.
     */
    @ORMField(FieldName = "venda_digita_quantidade", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> VendaQuantidadeDigita;
    public Boolean getVendaQuantidadeDigita() {
        return VendaQuantidadeDigita.get();
    }
    public void setVendaQuantidadeDigita(Boolean Venda) {
        this.VendaQuantidadeDigita.set(Venda);
    }

    /**
     * Plain flag for the conferencia_digita_quantidade column; the constructor default is false.
     */
    @ORMField(FieldName = "conferencia_digita_quantidade", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> ConferenciaQuantidadeDigita;
    public Boolean getConferenciaQuantidadeDigita() {
        return ConferenciaQuantidadeDigita.get();
    }
    public void setConferenciaQuantidadeDigita(Boolean Conferencia) {
        this.ConferenciaQuantidadeDigita.set(Conferencia);
    }

    /**
     * Number of decimal places for values, default 2; getCasasDecimaisMask builds its pattern from
     * it.
     */
    @ORMField(FieldName = "casas_decimais", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> CasasDecimais;
    public Integer getCasasDecimais() {
        return CasasDecimais.get();
    }
    public void setCasasDecimais(Integer CasasDecimais) {
        this.CasasDecimais.set(CasasDecimais);
    }

    /**
     * Builds a format pattern with one 0 per decimal place after a fixed integer part with
     * grouping. Example: 2 gives "#,##0." followed by "00", that is "#,##0.00"; 0 gives "#,##0"
     * with no point. A negative count also gives "#,##0" because the loop never runs.
     */
    public String getCasasDecimaisMask() {
        String mask;
        // The point is added only when at least one decimal place follows, so a zero count does
        // not leave a trailing separator; a null count throws a NullPointerException when it is
        // unboxed.
        if (getCasasDecimais() > 0)
            mask = "#,##0.";
        else
            mask = "#,##0";
        // getCasasDecimais() is re-read on each pass, so the loop appends exactly that many zeros
        // after the point.
        for (int i = 0; i < getCasasDecimais(); i++) {
            mask = mask + "0";
        }
        return mask;
    }

    /**
     * Number of decimal places for quantities, default 2, read by getCasasDecimaisQuantidadeMask.
     */
    @ORMField(FieldName = "casas_decimais_quantidade", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> CasasDecimaisQuantidade;
    public Integer getCasasDecimaisQuantidade() {
        return CasasDecimaisQuantidade.get();
    }
    public void setCasasDecimaisQuantidade(Integer CasasDecimaisQuantidade) {
        this.CasasDecimaisQuantidade.set(CasasDecimaisQuantidade);
    }

    /**
     * Same construction as getCasasDecimaisMask, driven by the quantity count; for example 3 gives
     * "#,##0.000" and 0 gives "#,##0".
     */
    public String getCasasDecimaisQuantidadeMask() {
        String mask;
        if (getCasasDecimaisQuantidade() > 0)
            mask = "#,##0.";
        else
            mask = "#,##0";
        for (int i = 0; i < getCasasDecimaisQuantidade(); i++) {
            mask = mask + "0";
        }
        return mask;
    }

    /**
     * Plain flag for the notificacao_sem_rede column; the constructor default is false.
     */
    @ORMField(FieldName = "notificacao_sem_rede", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> NotificacaoSemRede;
    public Boolean getNotificacaoSemRede() {
        return NotificacaoSemRede.get();
    }
    public void setNotificacaoSemRede(Boolean Notifica) {
        this.NotificacaoSemRede.set(Notifica);
    }

    /**
     * Stock calculation setting for sales; the constructor default is NAO_VALIDA.
     */
    @ORMField(FieldName = "calculo_estoque_venda", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<CalculoEstoqueVendaTipo> CalculoEstoqueVenda;
    public CalculoEstoqueVendaTipo getCalculoEstoqueVenda() {
        return CalculoEstoqueVenda.get();
    }
    public void setCalculoEstoqueVenda(CalculoEstoqueVendaTipo Calculo) {
        this.CalculoEstoqueVenda.set(Calculo);
    }
    /**
     * Returns the ordinal, throwing a NullPointerException if the field holds null.
     */
    public Integer getCalculoEstoqueVendaInteger() {
        return this.CalculoEstoqueVenda.get().ordinal();
    }
    /**
     * Maps through values()[n], so the integer must be a valid position in
     * CalculoEstoqueVendaTipo.
     */
    public void setCalculoEstoqueVendaInteger(Integer Calculo) {
        this.CalculoEstoqueVenda.set(CalculoEstoqueVendaTipo.values()[Calculo]);
    }

    /**
     * Plain flag for the bloquear_dados_padrao column; the constructor default is false.
     */
    @ORMField(FieldName = "bloquear_dados_padrao", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> BloquearDadosPadrao;
    public Boolean getBloquearDadosPadrao() {
        return BloquearDadosPadrao.get();
    }
    public void setBloquearDadosPadrao(Boolean Bloquear) {
        this.BloquearDadosPadrao.set(Bloquear);
    }

    /**
     * Data origin setting; the constructor default is PARAMETROS.
     */
    @ORMField(FieldName = "origem_dados", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<OrigemDadosTipo> OrigemDados;
    public OrigemDadosTipo getOrigemDados() {
        return OrigemDados.get();
    }
    public void setOrigemDados(OrigemDadosTipo Tipo) {
        this.OrigemDados.set(Tipo);
    }
    /**
     * Returns the ordinal of the held OrigemDadosTipo constant.
     */
    public Integer getOrigemDadosInteger() {
        return this.OrigemDados.get().ordinal();
    }
    /**
     * Maps through values()[n]; reordering OrigemDadosTipo constants changes what each integer
     * selects.
     */
    public void setOrigemDadosInteger(Integer Tipo) {
        this.OrigemDados.set(OrigemDadosTipo.values()[Tipo]);
    }

    /**
     * Client approval setting stored in utiliza_aprovacao_cliente; the constructor default is NAO.
     */
    @ORMField(FieldName = "utiliza_aprovacao_cliente", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<AprovacaoClientesTipo> AprovacaoClientes;
    public AprovacaoClientesTipo getAprovacaoClientes() {
        return AprovacaoClientes.get();
    }
    public void setAprovacaoClientes(AprovacaoClientesTipo Aprovacao) {
        this.AprovacaoClientes.set(Aprovacao);
    }
    /**
     * Returns the ordinal of the held AprovacaoClientesTipo constant.
     */
    public Integer getAprovacaoClientesInteger() {
        return this.AprovacaoClientes.get().ordinal();
    }
    /**
     * Maps through values()[n]; out-of-range or null input throws.
     */
    public void setAprovacaoClientesInteger(Integer Aprovacao) {
        this.AprovacaoClientes.set(AprovacaoClientesTipo.values()[Aprovacao]);
    }

    /**
     * User and seller setting; the constructor default is CLIENTES_PARAMETROS.
     */
    @ORMField(FieldName = "usuario_vendedor", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<UsuarioVendedorTipo> UsuarioVendedor;
    public UsuarioVendedorTipo getUsuarioVendedor() {
        return UsuarioVendedor.get();
    }
    public void setUsuarioVendedor(UsuarioVendedorTipo Usuario) {
        this.UsuarioVendedor.set(Usuario);
    }
    /**
     * Returns the ordinal of the held UsuarioVendedorTipo constant.
     */
    public Integer getUsuarioVendedorInteger() {
        return this.UsuarioVendedor.get().ordinal();
    }
    /**
     * Maps through values()[n], so the integer must be a valid UsuarioVendedorTipo position.
     */
    public void setUsuarioVendedorInteger(Integer Usuario) {
        this.UsuarioVendedor.set(UsuarioVendedorTipo.values()[Usuario]);
    }

    /**
     * Discount setting; the constructor default is NAO.
     */
    @ORMField(FieldName = "desconto", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<DescontoTipo> Desconto;
    public DescontoTipo getDesconto() {
        return Desconto.get();
    }
    public void setDesconto(DescontoTipo Desconto) {
        this.Desconto.set(Desconto);
    }
    /**
     * Returns the ordinal of the held DescontoTipo constant.
     */
    public Integer getDescontoInteger() {
        return this.Desconto.get().ordinal();
    }
    /**
     * Maps through values()[n]; out-of-range or null input throws.
     */
    public void setDescontoInteger(Integer Desconto) {
        this.Desconto.set(DescontoTipo.values()[Desconto]);
    }

    /**
     * Product code setting stored in produto_codigo_tipo; the constructor default is CODIGO_BARRA.
     */
    @ORMField(FieldName = "produto_codigo_tipo", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<ProdutoCodigoTipo> ProdutoCodigoTipos;
    public ProdutoCodigoTipo getProdutoCodigoTipos() {
        return ProdutoCodigoTipos.get();
    }
    public void setProdutoCodigoTipos(ProdutoCodigoTipo Codigo) {
        this.ProdutoCodigoTipos.set(Codigo);
    }
    /**
     * Returns the ordinal of the held ProdutoCodigoTipo constant.
     */
    public Integer getProdutoCodigoTiposInteger() {
        return this.ProdutoCodigoTipos.get().ordinal();
    }
    /**
     * Maps through values()[n], so the integer must be a valid ProdutoCodigoTipo position.
     */
    public void setProdutoCodigoTiposInteger(Integer Codigo) {
        this.ProdutoCodigoTipos.set(ProdutoCodigoTipo.values()[Codigo]);
    }

    @ORMField(FieldName = "preco_custo_venda", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<PrecoCustoVendaTipo> PrecoCustoVenda;
    public PrecoCustoVendaTipo getPrecoCustoVenda() {
        return PrecoCustoVenda.get();
    }
    public void setPrecoCustoVenda(PrecoCustoVendaTipo Custo) {
        this.PrecoCustoVenda.set(Custo);
    }
    /**
     * Returns the ordinal of the held PrecoCustoVendaTipo constant.
     */
    public Integer getPrecoCustoVendaInteger() {
        return this.PrecoCustoVenda.get().ordinal();
    }
    /**
     * Maps through values()[n]; out-of-range or null input throws.
     */
    public void setPrecoCustoVendaInteger(Integer Custo) {
        this.PrecoCustoVenda.set(PrecoCustoVendaTipo.values()[Custo]);
    }

    /**
     * Plain flag for the agrupamento_produto column; the constructor default is false.
     */
    @ORMField(FieldName = "agrupamento_produto", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> AgrupamentoProduto;
    public Boolean getAgrupamentoProduto() {
        return AgrupamentoProduto.get();
    }
    public void setAgrupamentoProduto(Boolean Agrupamento) {
        this.AgrupamentoProduto.set(Agrupamento);
    }

    /**
     * Sale discount setting stored in tipo_venda_desconto; the constructor default is Nenhum.
     */
    @ORMField(FieldName = "tipo_venda_desconto", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<VendaDescontoTipo> TipoVendaDesconto;
    public VendaDescontoTipo getTipoVendaDesconto() {
        return TipoVendaDesconto.get();
    }
    public void setTipoVendaDesconto(VendaDescontoTipo VendaDesconto) {
        this.TipoVendaDesconto.set(VendaDesconto);
    }
    /**
     * Returns the ordinal of the held VendaDescontoTipo constant.
     */
    public Integer getTipoVendaDescontoInteger() {
        return this.TipoVendaDesconto.get().ordinal();
    }
    /**
     * Maps through values()[n], so the integer must be a valid VendaDescontoTipo position.
     */
    public void setTipoVendaDescontoInteger(Integer VendaDesconto) {
        this.TipoVendaDesconto.set(VendaDescontoTipo.values()[VendaDesconto]);
    }

    /**
     * Plain flag for the pedido_baixa_utiliza column; the constructor default is false.
     */
    @ORMField(FieldName = "pedido_baixa_utiliza", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> PedidoBaixaUtiliza;
    public Boolean getPedidoBaixaUtiliza() {
        return PedidoBaixaUtiliza.get();
    }
    public void setPedidoBaixaUtiliza(Boolean PedidoBaixa) {
        this.PedidoBaixaUtiliza.set(PedidoBaixa);
    }

    /**
     * Enum for pedido_baixa_tipo, using PedidoBaixaTipo from the Tipos class; its default is set
     * in the constructor.
     */
    @ORMField(FieldName = "pedido_baixa_tipo", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<PedidoBaixaTipo> TipoPedidoBaixa;
    public PedidoBaixaTipo getTipoPedidoBaixa () {
        return TipoPedidoBaixa.get();
    }
    public void setTipoPedidoBaixa(PedidoBaixaTipo Baixa) {
        this.TipoPedidoBaixa.set(Baixa);
    }
    /**
     * Returns the ordinal of the held PedidoBaixaTipo constant.
     */
    public Integer getTipoPedidoBaixaInteger() {
        return this.TipoPedidoBaixa.get().ordinal();
    }
    /**
     * Maps through values()[n]; out-of-range or null input throws.
     */
    public void setTipoPedidoBaixaInteger(Integer Baixa) {
        this.TipoPedidoBaixa.set(PedidoBaixaTipo.values()[Baixa]);
    }

    /**
     * Automatic baixa setting; the constructor default is NAO. Both of its setters report changes
     * through fieldOnChange, which no other setter in this class calls.
     */
    @ORMField(FieldName = "pedido_baixa_automatica", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<PedidoBaixaAutomaticaTipo> TipoPedidoBaixaAutomatica;
    public PedidoBaixaAutomaticaTipo getTipoPedidoBaixaAutomatica() {
        return TipoPedidoBaixaAutomatica.get();
    }
    /**
     * Stores the value and then calls fieldOnChange with the column name and the stored value, so
     * whatever BaseCadastro does on field changes runs for this setting.
     */
    public void setTipoPedidoBaixaAutomatica(PedidoBaixaAutomaticaTipo Baixa) {
        this.TipoPedidoBaixaAutomatica.set(Baixa);
        fieldOnChange("pedido_baixa_automatica", TipoPedidoBaixaAutomatica.get());
    }
    public Integer getTipoPedidoBaixaAutomaticaInteger() {
        return this.TipoPedidoBaixaAutomatica.get().ordinal();
    }
    /**
     * Maps through values()[n] and then reports the change the same way as the enum setter, so
     * both entry points notify.
     */
    public void setTipoPedidoBaixaAutomaticaInteger(Integer Baixa) {
        this.TipoPedidoBaixaAutomatica.set(PedidoBaixaAutomaticaTipo.values()[Baixa]);
        fieldOnChange("pedido_baixa_automatica", TipoPedidoBaixaAutomatica.get());
    }

    /**
     * Plain flag for the controle_troca_operador column; the constructor default is false.
     */
    @ORMField(FieldName = "controle_troca_operador", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> ControleTrocaOperador;
    public Boolean getControleTrocaOperador() {
        return ControleTrocaOperador.get();
    }
    public void setControleTrocaOperador(Boolean ControleTroca) {
        this.ControleTrocaOperador.set(ControleTroca);
    }

    /**
     * Plain flag for the controle_caixa column; the constructor default is false.
     */
    @ORMField(FieldName = "controle_caixa", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> ControleCaixa;
    public Boolean getControleCaixa() {
        return ControleCaixa.get();
    }
    public void setControleCaixa(Boolean Caixa) {
        this.ControleCaixa.set(Caixa);
    }

    /**
     * Flag stored in column balanco_ajuste_auto; the constructor default is false.
     */
    @ORMField(FieldName = "balanco_ajuste_auto", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> AvisaItemRepetidoBalanco;
    public Boolean getAvisaItemRepetidoBalanco() {
        return AvisaItemRepetidoBalanco.get();
    }
    public void setAvisaItemRepetidoBalanco(Boolean Item) {
        this.AvisaItemRepetidoBalanco.set(Item);
    }

    /**
     * Plain flag for the avisa_item_repetido_venda column; the constructor default is false.
     */
    @ORMField(FieldName = "avisa_item_repetido_venda", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> AvisaItemRepetidoVenda;
    public Boolean getAvisaItemRepetidoVenda() {
        return AvisaItemRepetidoVenda.get();
    }
    public void setAvisaItemRepetidoVenda(Boolean Item) {
        this.AvisaItemRepetidoVenda.set(Item);
    }

    //region Imprime Doc Auxiliar
    @ORMField(FieldName = "imprime_doc_auxiliar", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> ImprimeDocAuxiliar;
    /**
     * Returns the imprime_doc_auxiliar flag, default false.
     */
    public Boolean getImprimeDocAuxiliar() {
        return ImprimeDocAuxiliar.get();
    }
    public void setImprimeDocAuxiliar(Boolean Imprime) {
        this.ImprimeDocAuxiliar.set(Imprime);
    }
    //endregion

    //region Utiliza Vendedor Externo
    @ORMField(FieldName = "utiliza_vendedor_externo", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> UtilizaVendedorExterno;
    /**
     * Returns the utiliza_vendedor_externo flag, which the constructor sets to true, unlike most
     * flags here.
     */
    public Boolean getUtilizaVendedorExterno() {
        return UtilizaVendedorExterno.get();
    }
    public void setUtilizaVendedorExterno(Boolean Utiliza) {
        this.UtilizaVendedorExterno.set(Utiliza);
    }
    //endregion

    //region Layout Comp
    @ORMField(FieldName = "fk_mini_impressora_layout", Tipo = ORMField.BaseDadosFieldTipo.INTEGER, ForeignKey = true, PrimaryKey = false, Tamanho = 0)
    private TrackableField<Layout> LayoutComp;

    /**
     * Returns the held Layout object, created empty by the constructor.
     */
    public Layout getLayoutComp() {
        return LayoutComp.get();
    }
    /**
     * Returns null when there is no layout or its id is 0, otherwise the layout id.
     */
    public Integer getLayoutCompInteger() {
        if (LayoutComp.get() == null || LayoutComp.get().getId() == 0)
            return null;
        return LayoutComp.get().getId();
    }
    /**
     * Replaces the held object; setLayoutCompInteger loads into whatever is held here, so a null
     * stored here makes that method fail.
     */
    public void setLayoutComp(Layout Layout) {
        this.LayoutComp.set(Layout);
    }
    /**
     * Loads the layout in place; a missing row is reset with LoadDB(0) and reported as
     * layout_nao_encontrado, logged as Layout Comp, and rethrown unless the state is LOADING. No
     * further check is made on the loaded layout.
     */
    public void setLayoutCompInteger(Integer Id) throws Exception {
        try {
            if (!LayoutComp.get().LoadDB(Id)) {
                LayoutComp.get().LoadDB(0);
                throw new ExceptionRes(R.string.layout_nao_encontrado);
            }
        } catch (Exception e) {
            Log.e("Parametros", "Layout Comp", e);
            if (getState() == BaseCadastroState.LOADING) {
                //Nao mostra Erro
            } else {
                throw e;
            }
        }
    }
    /**
     * Returns the layout description, or null under the same null-or-id-0 rule as
     * getLayoutCompInteger.
     */
    public String getLayoutCompDescricao() {
        if (LayoutComp.get() == null || LayoutComp.get().getId() == 0)
            return null;
        return LayoutComp.get().getDescricao();
    }
    //endregion

    //region Tabela Preco Flex
    @ORMField(FieldName = "fk_tabela_preco_flex", Tipo = ORMField.BaseDadosFieldTipo.INTEGER, ForeignKey = true, PrimaryKey = false, Tamanho = 0)
    private TrackableField<TabelaPreco> TabelaPrecoFlex;

    /**
     * Returns the held flex price table object, a separate TabelaPreco instance from the default
     * table.
     */
    public TabelaPreco getTabelaPrecoFlex() {
        return TabelaPrecoFlex.get();
    }

    /**
     * Replaces the held object; setTabelaPrecoFlexInteger loads into it, so it should not be null.
     */
    public void setTabelaPrecoFlex(TabelaPreco TabelaPrecoFlex) {
        this.TabelaPrecoFlex.set(TabelaPrecoFlex);
    }
    /**
     * Returns null when there is no flex table or its id is 0, otherwise its id.
     */
    public Integer getTabelaPrecoFlexInteger() {
        if (TabelaPrecoFlex.get() == null || TabelaPrecoFlex.get().getId() == 0)
            return null;
        return TabelaPrecoFlex.get().getId();
    }
    /**
     * Follows the same load, reset and LOADING rule as setTabelaPrecoPadraoInteger and uses the
     * same log tag and message, so a log entry alone does not show which of the two tables failed.
     */
    public void setTabelaPrecoFlexInteger(Integer Id) throws Exception {
        try {
            if (!TabelaPrecoFlex.get().LoadDB(Id)) {
                TabelaPrecoFlex.get().LoadDB(0);
                throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
            }
        } catch (Exception e) {
            Log.e("Parametros", "LoadTabelaPreco", e);
            if (getState() == BaseCadastroState.LOADING) {
                //Nao mostra Erro
            } else {
                throw e;
            }
        }
    }
    //endregion

    //region Sistema Flex
    @ORMField(FieldName = "utiliza_sistema_flex", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> UtilizaSistemaFlex;
    /**
     * Plain flag for the utiliza_sistema_flex column; the constructor default is false.
     */
    public Boolean getUtilizaSistemaFlex() {
        return UtilizaSistemaFlex.get();
    }
    public void setUtilizaSistemaFlex(Boolean utiliza) {
        this.UtilizaSistemaFlex.set(utiliza);
    }

    /**
     * Flex discount limit setting; the constructor default is LDESC_NENHUM.
     */
    @ORMField(FieldName = "limite_desconto_flex", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<Tipos.TipoLimiteDescontoFlex> LimiteDescontoFlex;
    public Tipos.TipoLimiteDescontoFlex getLimiteDescontoFlex() {
        return this.LimiteDescontoFlex.get();
    }
    public void setLimiteDescontoFlex(Tipos.TipoLimiteDescontoFlex limite) {
        this.LimiteDescontoFlex.set(limite);
    }
    /**
     * Returns the ordinal of the held TipoLimiteDescontoFlex constant.
     */
    public Integer getLimiteDescontoFlexInteger() {
        return this.LimiteDescontoFlex.get().ordinal();
    }
    /**
     * Maps through values()[n]; out-of-range or null input throws.
     */
    public void setLimiteDescontoFlexInteger(Integer limite) {
        this.LimiteDescontoFlex.set(Tipos.TipoLimiteDescontoFlex.values()[limite]);
    }

    /**
     * Flex discount kind; the constructor default is DESCFLEX_VENDEDOORINTERNO.
     */
    @ORMField(FieldName = "tipo_desconto_flex", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<Tipos.TipoDescontoFlex> TipoDescontoFlex;
    public Tipos.TipoDescontoFlex getTipoDescontoFlex() {
        return this.TipoDescontoFlex.get();
    }
    public void setTipoDescontoFlex(Tipos.TipoDescontoFlex tipo) {
        this.TipoDescontoFlex.set(tipo);
    }
    /**
     * Returns the ordinal of the held TipoDescontoFlex constant.
     */
    public Integer getTipoDescontoFlexInteger() {
        return this.TipoDescontoFlex.get().ordinal();
    }
    /**
     * Maps through values()[n], so the integer must be a valid TipoDescontoFlex position.
     */
    public void setTipoDescontoFlexInteger(Integer tipo) {
        this.TipoDescontoFlex.set(Tipos.TipoDescontoFlex.values()[tipo]);
    }

    //endregion

    //region Codigo de barras formatado
    @ORMField(FieldName = "utiliza_cb_formatado", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> UtilizaCbFormatado;
    /**
     * Flag for utiliza_cb_formatado, default false; the six Ini and Fim integers that follow form
     * pairs stored alongside it.
     */
    public Boolean getUtilizaCbFormatado() {
        return UtilizaCbFormatado.get();
    }
    public void setUtilizaCbFormatado(Boolean utiliza) {
        this.UtilizaCbFormatado.set(utiliza);
    }

    /**
     * Start and end integers for the cb_valor, cb_peso and cb_codigoprod columns all default to 0,
     * and this class stores each one as given without checking it against its partner.
     */
    @ORMField(FieldName = "cb_valor_ini", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> CbValorIni;
    public Integer getCbValorIni() {
        return CbValorIni.get();
    }
    public void setCbValorIni(Integer valor) {
        this.CbValorIni.set(valor);
    }

    @ORMField(FieldName = "cb_valor_fim", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> CbValorFim;
    public Integer getCbValorFim() {
        return CbValorFim.get();
    }
    public void setCbValorFim(Integer valor) {
        this.CbValorFim.set(valor);
    }

    @ORMField(FieldName = "cb_peso_ini", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> CbPesoIni;
    public Integer getCbPesoIni() {
        return CbPesoIni.get();
    }
    public void setCbPesoIni(Integer valor) {
        this.CbPesoIni.set(valor);
    }

    @ORMField(FieldName = "cb_peso_fim", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> CbPesoFim;
    public Integer getCbPesoFim() {
        return CbPesoFim.get();
    }
    public void setCbPesoFim(Integer valor) {
        this.CbPesoFim.set(valor);
    }

    @ORMField(FieldName = "cb_codigoprod_ini", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> CbCodigoProdIni;
    public Integer getCbCodigoProdIni() {
        return CbCodigoProdIni.get();
    }
    public void setCbCodigoProdIni(Integer valor) {
        this.CbCodigoProdIni.set(valor);
    }

    @ORMField(FieldName = "cb_codigoprod_fim", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> CbCodigoProdFim;
    public Integer getCbCodigoProdFim() {
        return CbCodigoProdFim.get();
    }
    public void setCbCodigoProdFim(Integer valor) {
        this.CbCodigoProdFim.set(valor);
    }
    //endregion
    //region Pedido Item Produto Caixa

    @ORMField(FieldName = "utiliza_codigo_caixa", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> UtilizaProdutoCodigoCaixa;
    /**
     * Returns the utiliza_codigo_caixa flag, default false.
     */
    public Boolean getUtilizaProdutoCodigoCaixa() {
        return UtilizaProdutoCodigoCaixa.get();
    }
    public void setUtilizaProdutoCodigoCaixa(Boolean valor) {
        this.UtilizaProdutoCodigoCaixa.set(valor);
    }
    //endregion
    //region Trava Venda Pedido Item
    @ORMField(FieldName = "trava_qtde_minima_venda", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<PedidoItemTravaValorQtde.TravaQuantidadeMinimaVendaTipo> TravaQtdMinimaVenda;
    /**
     * Returns the minimum quantity lock constant, default NAO.
     */
    public PedidoItemTravaValorQtde.TravaQuantidadeMinimaVendaTipo getTravaQtdMinimaVenda() {
        return TravaQtdMinimaVenda.get();
    }
    public void setTravaQtdMinimaVenda(PedidoItemTravaValorQtde.TravaQuantidadeMinimaVendaTipo TravaQtdMinima) {
        this.TravaQtdMinimaVenda.set(TravaQtdMinima);
    }
    /**
     * Maps through values()[n] of TravaQuantidadeMinimaVendaTipo; out-of-range or null input
     * throws.
     */
    public void setTravaQtdMinimaVendaInteger (Integer TravaQtdMinima) {
        this.TravaQtdMinimaVenda.set(PedidoItemTravaValorQtde.TravaQuantidadeMinimaVendaTipo.values()[TravaQtdMinima]);
    }
    /**
     * Returns the ordinal of the held constant, throwing if null was stored.
     */
    public Integer getTravaQtdMinimaVendaInteger () {
        return TravaQtdMinimaVenda.get().ordinal();
    }

    @ORMField(FieldName = "trava_qtde_maxima_venda", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<PedidoItemTravaValorQtde.TravaQuantidadeMaximaVendaTipo> TravaQtdMaximaVenda;
    /**
     * Returns the maximum quantity lock constant, default NAO.
     */
    public PedidoItemTravaValorQtde.TravaQuantidadeMaximaVendaTipo getTravaQtdMaximaVenda() {
        return TravaQtdMaximaVenda.get();
    }
    public void setTravaQtdMaximaVenda(PedidoItemTravaValorQtde.TravaQuantidadeMaximaVendaTipo TravaQtdMaxima) {
        this.TravaQtdMaximaVenda.set(TravaQtdMaxima);
    }
    /**
     * Maps through values()[n] of TravaQuantidadeMaximaVendaTipo; out-of-range or null input
     * throws.
     */
    public void setTravaQtdMaximaVendaInteger(Integer TravaQtdMaxima) {
        this.TravaQtdMaximaVenda.set(PedidoItemTravaValorQtde.TravaQuantidadeMaximaVendaTipo.values()[TravaQtdMaxima]);
    }
    /**
     * Returns the ordinal of the held constant.
     */
    public Integer getTravaQtdMaximaVendaInteger () {
        return TravaQtdMaximaVenda.get().ordinal();
    }

    @ORMField(FieldName = "trava_valor_minimo_venda", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<PedidoItemTravaValorQtde.TravaValorMinimoVendaTipo> TravaValorMinimoVenda;
    /**
     * Returns the minimum value lock constant, default NAO.
     */
    public PedidoItemTravaValorQtde.TravaValorMinimoVendaTipo getTravaValorMinimoVenda() {
        return TravaValorMinimoVenda.get();
    }
    public void setTravaValorMinimoVenda(PedidoItemTravaValorQtde.TravaValorMinimoVendaTipo TravaValorMinimo) {
        this.TravaValorMinimoVenda.set(TravaValorMinimo);
    }
    /**
     * Maps through values()[n] of TravaValorMinimoVendaTipo; out-of-range or null input throws.
     */
    public void setTravaValorMinimoVendaInteger(Integer TravaValorMinimo) {
        this.TravaValorMinimoVenda.set(PedidoItemTravaValorQtde.TravaValorMinimoVendaTipo.values()[TravaValorMinimo]);
    }
    /**
     * Returns the ordinal of the held constant.
     */
    public Integer getTravaValorMinimoVendaInteger () {
        return TravaValorMinimoVenda.get().ordinal();
    }
    //endregion
    //region Permite Meia Caixa
    @ORMField(FieldName = "permite_meia_caixa", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<PermiteMeiaCaixaTipo> PermiteMeiaCaixa;
    /**
     * Returns the half-box setting, which the constructor sets to SIM.
     */
    public PermiteMeiaCaixaTipo getPermiteMeiaCaixa() {
        return PermiteMeiaCaixa.get();
    }
    /**
     * Returns the ordinal of the held PermiteMeiaCaixaTipo constant.
     */
    public Integer getPermiteMeiaCaixaInteger() {
        return PermiteMeiaCaixa.get().ordinal();
    }
    public void setPermiteMeiaCaixa(PermiteMeiaCaixaTipo PermiteMeiaCaixa) {
        this.PermiteMeiaCaixa.set(PermiteMeiaCaixa);
    }
    /**
     * Maps through values()[n]; the integer must be a valid PermiteMeiaCaixaTipo position.
     */
    public void setPermiteMeiaCaixaInteger(Integer PermiteMeiaCaixa) {
        this.PermiteMeiaCaixa.set(PermiteMeiaCaixaTipo.values()[PermiteMeiaCaixa]);
    }

    //endregion

    //region Tipo da Lista Padrao
    @ORMField(FieldName = "tipo_lista_padrao", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<Tipos.TipoLista> TipoListaPadrao;

    /**
     * Returns the default list type, which the constructor sets to LISTA_ESCOLAR.
     */
    public Tipos.TipoLista getTipoListaPadrao() {
        return TipoListaPadrao.get();
    }

    /**
     * Returns the ordinal of the held TipoLista constant.
     */
    public Integer getTipoListaPadraoInteger() {
        return TipoListaPadrao.get().ordinal();
    }

    public void setTipoListaPadrao(Tipos.TipoLista TipoLista) {
        this.TipoListaPadrao.set(TipoLista);
    }

    /**
     * Maps through values()[n]; out-of-range or null input throws.
     */
    public void setTipoListaPadraoInteger(Integer TipoLista) {
        this.TipoListaPadrao.set(Tipos.TipoLista.values()[TipoLista]);
    }


    /**
     * Default list order, stored in column ordem_lista; the constructor sets ALFABETICA.
     */
    @ORMField(FieldName = "ordem_lista", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<Tipos.OrdemLista> OrdemListaPadrao;

    public Tipos.OrdemLista getOrdemListaPadrao() {
        return OrdemListaPadrao.get();
    }

    /**
     * Returns the ordinal of the held OrdemLista constant.
     */
    public Integer getOrdemListaPadraoInteger() {
        return OrdemListaPadrao.get().ordinal();
    }

    public void setOrdemListaPadrao(Tipos.OrdemLista OrdemListaPadrao) {
        this.OrdemListaPadrao.set(OrdemListaPadrao);
    }

    /**
     * Maps through values()[n], so the integer must be a valid OrdemLista position.
     */
    public void setOrdemListaPadraoInteger(Integer OrdemListaPadrao) {
        this.OrdemListaPadrao.set(Tipos.OrdemLista.values()[OrdemListaPadrao]);
    }

    //endregion

    //region Vendedor Valida

    @ORMField(FieldName = "cpf_cnpj_nulo", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> CpfCnpjNulo;
    /**
     * Returns the cpf_cnpj_nulo flag, default false.
     */
    public Boolean getCpfCnpjNulo() {
        return CpfCnpjNulo.get();
    }
    public void setCpfCnpjNulo(Boolean CpfnNulo) {
        this.CpfCnpjNulo.set(CpfnNulo);
    }

    /**
     * Seller validation flag, default false; its setter appears further down next to the external
     * one.
     */
    @ORMField(FieldName = "valida_vendedor", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> ValidaVendedor;
    public Boolean getValidaVendedor() {
        return this.ValidaVendedor.get();
    }

    /**
     * External seller validation flag, default false.
     */
    @ORMField(FieldName = "valida_vendedor_externo", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> ValidaVendedorExterno;
    public Boolean getValidaVendedorExterno() {
        return this.ValidaVendedorExterno.get();
    }

    public void setValidaVendedor(Boolean valor) {
        this.ValidaVendedor.set(valor);
    }

    public void setValidaVendedorExterno(Boolean valor) {
        this.ValidaVendedorExterno.set(valor);
    }

    /**
     * Flag stored in column vendedor_modulo_utiliza; the constructor default is false.
     */
    @ORMField(FieldName = "vendedor_modulo_utiliza", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> UtilizaVendedorPorItem;
    public Boolean getUtilizaVendedorPorItem() {
        return this.UtilizaVendedorPorItem.get();
    }
    public void setUtilizaVendedorPorItem(Boolean valor) {
        this.UtilizaVendedorPorItem.set(valor);
    }
    //endregion

    //region Utiliza Autenticacao Local
    @ORMField(FieldName = "utiliza_autenticacao_local", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> UtilizaAutenticacaoLocal;
    /**
     * Returns the utiliza_autenticacao_local flag, default false.
     */
    public Boolean getUtilizaAutenticacaoLocal() {
        return UtilizaAutenticacaoLocal.get();
    }
    public void setUtilizaAutenticacaoLocal(Boolean utiliza) {
        this.UtilizaAutenticacaoLocal.set(utiliza);
    }

    /**
     * Kept as a plain String in the TrackableField and a STRING column declared with Tamanho 100;
     * nothing in this class checks the length.
     */
    @ORMField(FieldName = "autenticacao_local_usuario", Tipo = ORMField.BaseDadosFieldTipo.STRING, Tamanho = 100)
    private TrackableField<String> AutenticacaoLocalUsuario;
    public String getAutenticacaoLocalUsuario() {
        return AutenticacaoLocalUsuario.get();
    }
    public void setAutenticacaoLocalUsuario(String usuario) {
        this.AutenticacaoLocalUsuario.set(usuario);
    }

    /**
     * Stored as a plain String the same way as the user name, with no transformation in these
     * accessors.
     */
    @ORMField(FieldName = "autenticacao_local_senha", Tipo = ORMField.BaseDadosFieldTipo.STRING, Tamanho = 100)
    private TrackableField<String> AutenticacaoLocalSenha;
    public String getAutenticacaoLocalSenha() {
        return AutenticacaoLocalSenha.get();
    }
    public void setAutenticacaoLocalSenha(String senha) {
        this.AutenticacaoLocalSenha.set(senha);
    }

    //endregion

    @ORMField(FieldName = "controla_processo_venda", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<Tipos.ControlaProcessoVenda> ControlaProcessoVenda;
    /**
     * Returns the sale process control constant, default NAO.
     */
    public Tipos.ControlaProcessoVenda getControlaProcessoVenda() {
        return this.ControlaProcessoVenda.get();
    }
    public void setControlaProcessoVenda(Tipos.ControlaProcessoVenda valor) {
        this.ControlaProcessoVenda.set(valor);
    }
    /**
     * Returns the ordinal of the held ControlaProcessoVenda constant.
     */
    public Integer getControlaProcessoVendaInteger() {
        return this.ControlaProcessoVenda.get().ordinal();
    }
    /**
     * Maps through values()[n]; out-of-range or null input throws.
     */
    public void setControlaProcessoVendaInteger(Integer valor) {
        this.ControlaProcessoVenda.set(Tipos.ControlaProcessoVenda.values()[valor]);
    }

    //region Lanca Itens Kit
    @ORMField(FieldName = "lancar_itens_kit", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<Tipos.LancaItensKit> LancaItensKit;
    /**
     * Returns the kit items setting, default NAO.
     */
    public Tipos.LancaItensKit getLancaItensKit() {
        return this.LancaItensKit.get();
    }
    public void setLancaItensKit(Tipos.LancaItensKit valor) {
        this.LancaItensKit.set(valor);
    }
    /**
     * Returns the ordinal of the held LancaItensKit constant.
     */
    public Integer getLancaItensKitInteger() {
        return this.LancaItensKit.get().ordinal();
    }
    /**
     * Maps through values()[n], so the integer must be a valid LancaItensKit position.
     */
    public void setLancaItensKitInteger(Integer valor) {
        this.LancaItensKit.set(Tipos.LancaItensKit.values()[valor]);
    }

    //endregion


    public ParametrosServidor() {
        // Creates every TrackableField with its default, which the accessors rely on; the id
        // starts at 1.
        Id = new TrackableField<>(1);
        // Foreign-key settings start with fresh empty objects because their setXInteger methods
        // call LoadDB on the held instance rather than creating one.
        TabelaPrecoPadrao = new TrackableField<>(new TabelaPreco());
        UsaConfigServidor = new TrackableField<>(false);
        Empresa = new TrackableField<>(new CadastroLoockup());
        Reautenticar_usuario = new TrackableField<>(false);
        VendedorVisualizaClientes = new TrackableField<>(VisualizacaoVendedorTipo.SEM_CONTROLE);
        VendedorVisualizaVendas = new TrackableField<>(VisualizacaoVendasVendedorTipo.SEM_CONTROLE);
        Cliente = new TrackableField<>(new CadastroLoockup());
        TipoPedido = new TrackableField<>(new TipoPedido());
        MultiEmpresa = new TrackableField<>(false);
        Controla_usuario = new TrackableField<>(ControlaUsuarioTipo.NAO);
        VendaModeloDigitacao = new TrackableField<>(ModeloItensDigitacaoTipo.DIGITACAO_MOD1);
        VendaValorDigita = new TrackableField<>(false);
        VendaQuantidadeDigita = new TrackableField<>(false);
        ConferenciaQuantidadeDigita = new TrackableField<>(false);
        // Both decimal counts start at 2, so both masks start as "#,##0.00".
        CasasDecimais = new TrackableField<>(2);
        CasasDecimaisQuantidade = new TrackableField<>(2);
        NotificacaoSemRede = new TrackableField<>(false);
        CalculoEstoqueVenda = new TrackableField<>(CalculoEstoqueVendaTipo.NAO_VALIDA);
        BloquearDadosPadrao = new TrackableField<>(false);
        OrigemDados = new TrackableField<>(OrigemDadosTipo.PARAMETROS);
        AprovacaoClientes = new TrackableField<>(AprovacaoClientesTipo.NAO);
        UsuarioVendedor = new TrackableField<>(UsuarioVendedorTipo.CLIENTES_PARAMETROS);
        Desconto = new TrackableField<>(DescontoTipo.NAO);
        ProdutoCodigoTipos = new TrackableField<>(ProdutoCodigoTipo.CODIGO_BARRA);
        PrecoCustoVenda = new TrackableField<>(PrecoCustoVendaTipo.TODOS);
        AgrupamentoProduto = new TrackableField<>(false);
        TipoVendaDesconto = new TrackableField<>(VendaDescontoTipo.Nenhum);
        PedidoBaixaUtiliza = new TrackableField<>(false);
        TipoPedidoBaixa = new TrackableField<>(PedidoBaixaTipo.FUTURA_SERVER);
        TipoPedidoBaixaAutomatica = new TrackableField<>(PedidoBaixaAutomaticaTipo.NAO);
        ControleTrocaOperador = new TrackableField<>(false);
        ControleCaixa = new TrackableField<>(false);
        AvisaItemRepetidoBalanco = new TrackableField<>(false);
        AvisaItemRepetidoVenda = new TrackableField<>(false);
        ImprimeDocAuxiliar = new TrackableField<>(false);
        // The external seller flag starts true, while the other Boolean settings initialised here
        // start false.
        UtilizaVendedorExterno = new TrackableField<>(true);
        LayoutComp = new TrackableField<>(new Layout());
        TabelaPrecoFlex = new TrackableField<>(new TabelaPreco());
        UtilizaSistemaFlex = new TrackableField<>(false);
        LimiteDescontoFlex = new TrackableField<>(Tipos.TipoLimiteDescontoFlex.LDESC_NENHUM);
        TipoDescontoFlex = new TrackableField<>(Tipos.TipoDescontoFlex.DESCFLEX_VENDEDOORINTERNO);
        UtilizaCbFormatado = new TrackableField<>(false);
        // All six Ini and Fim integers start at 0.
        CbValorIni = new TrackableField<>(0);
        CbValorFim = new TrackableField<>(0);
        CbPesoIni = new TrackableField<>(0);
        CbPesoFim = new TrackableField<>(0);
        CbCodigoProdIni = new TrackableField<>(0);
        CbCodigoProdFim = new TrackableField<>(0);
        UtilizaProdutoCodigoCaixa = new TrackableField<>(false);
        TravaQtdMinimaVenda = new TrackableField<>(PedidoItemTravaValorQtde.TravaQuantidadeMinimaVendaTipo.NAO);
        TravaQtdMaximaVenda = new TrackableField<>(PedidoItemTravaValorQtde.TravaQuantidadeMaximaVendaTipo.NAO);
        TravaValorMinimoVenda = new TrackableField<>(PedidoItemTravaValorQtde.TravaValorMinimoVendaTipo.NAO);
        PermiteMeiaCaixa = new TrackableField<>(PermiteMeiaCaixaTipo.SIM);
        TipoListaPadrao = new TrackableField<>(Tipos.TipoLista.LISTA_ESCOLAR);
        OrdemListaPadrao = new TrackableField<>(Tipos.OrdemLista.ALFABETICA);
        CpfCnpjNulo = new TrackableField<>(false);
        ValidaVendedor = new TrackableField<>(false);
        ValidaVendedorExterno = new TrackableField<>(false);
        UtilizaVendedorPorItem = new TrackableField<>(false);
        UtilizaAutenticacaoLocal = new TrackableField<>(false);
        AutenticacaoLocalUsuario = new TrackableField<>("");
        AutenticacaoLocalSenha = new TrackableField<>("");
        ControlaProcessoVenda = new TrackableField<>(Tipos.ControlaProcessoVenda.NAO);
        // Last assignment; any field added to the class also needs an assignment here, or its
        // accessors will throw a NullPointerException.
        LancaItensKit = new TrackableField<>(Tipos.LancaItensKit.NAO);
    }
}
