/*
 * Defines the local SQLite schema of a sales app and the steps that bring older databases up to
 * date. A large static array of create-table, trigger and index statements builds a fresh
 * database. getScriptsUpdate maps each schema version from 2 to 30 onto the ordered statements
 * that carry that version's changes. The tables that isTabelasLog accepts have a log column, and
 * their triggers copy each insert, update and delete of rows with log = 1 into the change table;
 * getMestreDetalhe pairs those logged parents with their logged children. TabelasAReceber and
 * TabelasAImportar name two sets of reference tables, and getBdNome joins a fixed prefix with a
 * per-instance suffix to name the database.
 */
package br.com.syrotix.futuravendasexternas.Database;

import futura.android.basedados.br.createdb.BaseDadosConstantes;

import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.produto.ProdutoLoockup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements BaseDadosConstantes as a holder of constants and lists: apart from the suffix, no
 * method reads or writes instance state. Each getter that returns a list or map builds it fresh,
 * except getCriacaoTabelas, which returns the shared static array. A schema change here touches
 * three places together so that a fresh install and an upgraded one end with the same columns: the
 * statement in CREATE_TABLE for new databases, a new numbered entry in getScriptsUpdate for
 * existing ones, and DATABASE_VERSION.
 */
public class DataBaseFuturaVendasExterna implements BaseDadosConstantes
{
    /**
     * Handed out by getErroComando as the error marker for command results; being negative, it can
     * never equal a row count, which is zero or more.
     */
    public static final int COMMAND_ERROR = -1;

    /**
     * Schema version reported by getBdVersao. It equals the highest key, 30, in the map built by
     * getScriptsUpdate, whose keys run from 2 to 30 with no gaps. Raising it without adding a
     * matching script list, or adding a list without raising it, puts the two out of step.
     */
    private static final int DATABASE_VERSION = 30;
    /**
     * Prefix of the database name, which getBdNome reads at call time. Because it is static and
     * not final, any assignment to it changes the name for every instance at once. Two instances
     * with suffixes "A" and "B" yield FuturaVendasExternas_A and FuturaVendasExternas_B.
     */
    public  static       String BASE_NAME = "FuturaVendasExternas_";
    /**
     * Per-instance suffix, written only by setBdSufix and read by getBdNome and getDbSufix. It
     * starts as null, so until setBdSufix runs, getDbSufix returns null.
     */
    private              String mSufix;


    /**
     * Copy step of the version 7 rebuild. It moves every row from cadastro_old into the newly
     * created cadastro and names each column on both sides, so the copy does not depend on column
     * order, which differs once ALTER TABLE ADD has appended columns. contato_id exists in the new
     * table but appears in neither list, so it is null on every copied row. The select reads
     * fk_usuario, which version 3 adds to older tables. The upper-case names in the select match
     * the lower-case columns because SQLite compares identifiers regardless of case.
     */
    public static final String UPDATE_7_IMPORTAR_CADASTRO =
            "insert into cadastro( _id, log, fk_vendedor, fk_representante, fk_tabela_preco, fk_empresa, fk_transportadora," +
                    " fk_regiao, fk_fatura_prazo, chk_contabilidade, chk_cliente, chk_funcionario," +
                    " chk_fornecedor, chk_transportadora, chk_empresa, chk_vendedor, chk_ecommerce," +
                    " fisica_juridica, contribuinte_icms, regime_apuracao_icms, cnpj_cpf, inscricao_rg," +
                    " inscricao_municipal, inscricao_suframa, razao_social, fantasia, e_mail, e_mail_alternativo," +
                    " observacao, status, status_aprovacao, data_hora_aprovacao, observacao_aprovacao," +
                    " fk_usuario_aprovacao, fk_usuario, tipo_vendedor, tipo_cobranca, frete_por_conta," +
                    " limite_venda_valor, limite_desconto_percentual, pedido_desconto, site, data_cadastro," +
                    " codigo_integracao) select" +
                    " _id, log, fk_vendedor, fk_representante, fk_tabela_preco, fk_empresa, fk_transportadora," +
                    " fk_regiao, fk_fatura_prazo, chk_contabilidade, chk_cliente, chk_funcionario," +
                    " chk_fornecedor, chk_transportadora, chk_empresa, chk_vendedor, chk_ecommerce," +
                    " fisica_juridica, contribuinte_icms, regime_apuracao_icms, cnpj_cpf, inscricao_rg," +
                    " inscricao_municipal, inscricao_suframa, razao_social, fantasia, e_mail, e_mail_alternativo," +
                    " observacao, status, status_aprovacao, DATA_HORA_APROVACAO, OBSERVACAO_APROVACAO," +
                    " FK_USUARIO_APROVACAO, fk_usuario, tipo_vendedor, tipo_cobranca, frete_por_conta," +
                    " limite_venda_valor, limite_desconto_percentual, pedido_desconto, site, data_cadastro," +
                    " codigo_integracao from cadastro_old;";

    /**
     * Table definition used by the version 7 rebuild. It matches the cadastro statement in
     * CREATE_TABLE except that it lacks desconto_flex_maximo, which the version 11 script adds
     * afterwards, so those two scripts have to keep that order. The tabs inside the literal are
     * plain whitespace to SQLite. fk_cadastro_5 names no delete action, so with foreign keys
     * enforced a regiao row still referenced by cadastro cannot be deleted. Deleting a referenced
     * tabela_preco or fatura_prazo row instead sets the reference to null.
     */
    public static final String UPDATE_7_CREATE_TABLE_CADASTRO =
            "	create table cadastro(" +
                    "  _id						integer not null," +
                    "  log  						integer not null default 0," +
                    "  fk_vendedor 				integer," +
                    "  fk_representante 			integer," +
                    "  fk_tabela_preco 			integer," +
                    "  fk_empresa 				integer," +
                    "  fk_transportadora			integer," +
                    "  fk_regiao        			integer," +
                    "  fk_fatura_prazo 		    integer," +
                    "  chk_contabilidade 			char(1) default 'N'  not null," +
                    "  chk_cliente 				char(1) default 'N'  not null," +
                    "  chk_funcionario 			char(1) default 'N'  not null," +
                    "  chk_fornecedor 			char(1) default 'N'  not null," +
                    "  chk_transportadora 		char(1) default 'N'  not null," +
                    "  chk_empresa 				char(1) default 'N'  not null," +
                    "  chk_vendedor 				char(1) default 'N'  not null," +
                    "  chk_ecommerce				char(1) default 'N'  not null," +
                    "  fisica_juridica 			char(1) default 'J'  not null," +
                    "  contribuinte_icms 			smallint," +
                    "  regime_apuracao_icms 		smallint," +
                    "  cnpj_cpf 					varchar(18)," +
                    "  inscricao_rg 				varchar(20)," +
                    "  inscricao_municipal 		varchar(15)," +
                    "  inscricao_suframa 			varchar(15)," +
                    "  razao_social 				varchar(80)," +
                    "  fantasia 					varchar(80)," +
                    "  e_mail 					varchar(50)," +
                    "  e_mail_alternativo 		varchar(50)," +
                    "  observacao 				varchar(300)," +
                    "  status 					smallint," +
                    "  status_aprovacao           smallint," +
                    "  data_hora_aprovacao        timestamp," +
                    "  observacao_aprovacao       varchar(300)," +
                    "  fk_usuario_aprovacao       integer," +
                    "  fk_usuario                 integer," +
                    "  tipo_vendedor 				smallint," +
                    "  tipo_cobranca 				smallint," +
                    "  frete_por_conta 			smallint," +
                    "  limite_venda_valor 		numeric(15,2) default 0 not null," +
                    "  limite_desconto_percentual numeric(15,5) default 0 not null," +
                    "  pedido_desconto 			numeric(15,4) default 0 not null," +
                    "  site 						varchar(150)," +
                    "  data_cadastro 				timestamp not null," +
                    "  contato_id                 integer," +
                    "  codigo_integracao varchar(80) default null," +
                    "  constraint pk_cadastro primary key (_id)," +

                    "	constraint fk_cadastro_4   foreign key (fk_tabela_preco)  references tabela_preco (_id) on update cascade on delete set null," +
                    "	constraint fk_cadastro_5   foreign key (fk_regiao)        references regiao       (_id) on update cascade, " +
                    "constraint fk_cadastro_6   foreign key (fk_fatura_prazo)  references fatura_prazo (_id) on update cascade on delete set null" +
                    ");";


    /**
     * Shared by CREATE_TABLE and the version 7 rebuild, so fresh and upgraded databases get the
     * identical trigger. After an insert with log = 1, it writes the row's _id into pk_value and
     * 'I' into type_operation, and leaves pk_master_value null because cadastro has no master.
     * Passing null for change._id lets SQLite choose the key, since an integer primary key column
     * receives a fresh rowid when given null. Rows inserted with the default log of 0 leave no
     * trace in change.
     */
    public static final String UPDATE_7_TRIGGER_CADASTRO_AI =
            "CREATE TRIGGER cadastro_ai" +
                    "			after insert on cadastro" +
                    "			for each row when (new.log = 1)" +
                    "			begin" +
                    "			insert into change" +
                    "			       		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                    "			       values" +
                    "			            (null, 'cadastro','_id',new._id,'I', null);" +
                    "			end;";
    /**
     * Update counterpart of cadastro_ai, writing type 'U'. The condition tests new.log, the value
     * after the update, so an update that sets log from 0 to 1 is itself logged, while one that
     * sets it to 0 is not. The version 7 script sets log = 1 on every row before creating this
     * trigger, so that mass update adds no 'U' rows.
     */
    public static final String UPDATE_7_TRIGGER_CADASTRO_AU =
            "CREATE TRIGGER cadastro_au" +
                    "			after update on cadastro" +
                    "			for each row when (new.log = 1)" +
                    "			begin  " +
                    "			insert into change" +
                    "			   		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                    "			       values" +
                    "			            (null, 'cadastro','_id',new._id,'U', null);" +
                    "			end;";
    /**
     * Delete counterpart, writing type 'D'. A deleted row has no new values, so both the condition
     * and pk_value read from old, and the row's last log value decides whether the deletion is
     * recorded.
     */
    public static final String UPDATE_7_TRIGGER_CADASTRO_AD =
            "CREATE TRIGGER cadastro_ad" +
                    "			after delete on cadastro" +
                    "			for each row when (old.log = 1)" +
                    "			begin" +
                    "			   insert into change" +
                    "			        	  (_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                    "			         values" +
                    "			              (null, 'cadastro','_id',old._id,'D', null);" +
                    "			end;";


    /**
     * Full creation script for a fresh database, returned unchanged by getCriacaoTabelas; each
     * element is a single statement. Order matters where SQLite checks it: every trigger comes
     * after its table, since CREATE TRIGGER fails on a table that does not exist yet, and change
     * comes first so the logging triggers have a target. The PRODUTO and PRODUTO_GRADE triggers
     * and the parametros.desconto default embed enum ordinals as literal numbers when the class
     * loads. Reordering those enums therefore changes what new databases store, while databases
     * already created keep the old numbers.
     */
    private static final String[] CREATE_TABLE =
            {
                    "	create table change" +
                            "	(" +
                            "	  _id integer not null ," +
                            "	  table_name varchar(100)," +
                            "	  pk_field   varchar(100)," +
                            "	  pk_value   varchar(100)," +
                            "	  pk_master_value varchar(100)," +
                            "	  type_operation char(1)," +
                            "	  constraint pk_sys_usuario primary key (_id)" +
                            "	);",


                    " 	create table sys_usuario" +
                            "	( " +
                            "	  _id integer not null," +
                            "      fk_funcionario integer," +
                            "	  nome varchar(30)," +
                            "	  senha varchar(30)," +
                            "	  tipo integer," +
                            "	  status smallint," +

                            "      new_senha varchar(50)," +
                            "      new_salt varchar(9)," +
                            "      new_tipo_senha integer," +
                            "	  new_codigo_validacao varchar(50)," +

                            "       codigo_validacao varchar(50)," +
                            "	  constraint pk_sys_usuario primary key (_id)," +
                            "	  constraint ind_sys_usuario_2 unique (nome)," +
                            "	  constraint fk_sys_usuario foreign key (fk_funcionario) references cadastro(_id) on update cascade on delete set null" +
                            "	);",

                    "		create table sys_modulo" +
                            "		(" +
                            "		  _id integer not null," +
                            "		  descricao varchar(80) not null," +
                            "		  modulo varchar(50)," +
                            "		  web_modulo varchar(50)," +
                            "		  tipo smallint," +
                            "		  grupo smallint," +
                            "		  subgrupo smallint," +
                            "		  constraint pk_sys_modulo primary key (_id)" +
                            "		);",

                    " create table sys_usuario_modulo" +
                            "		(" +
                            "		  _id integer not null," +
                            "		  fk_usuario integer not null," +
                            "		  fk_modulo integer not null," +
                            "		  permissao smallint," +
                            "		  constraint pk_sys_usuario_modulo   primary key (_id)," +
                            "		  constraint fk_sys_usuario_modulo_1 foreign key (fk_usuario) references sys_usuario (_id) on update cascade on delete cascade," +
                            "		  constraint fk_sys_usuario_modulo_2 foreign key (fk_modulo) references sys_modulo (_id) on update cascade on delete cascade" +
                            "		);",

                    "create table layout (" +
                            "                                _id                      integer not null," +
                            "       tipo                     smallint," +
                            "               descricao                varchar(50)," +
                            "            quant_linhas             integer," +
                            "                quant_colunas            integer," +
                            "                quant_lpp                smallint," +
                            "               fonte                    smallint," +
                            "               largura                  numeric(15,2)," +
                            "               comprimento              numeric(15,2)," +
                            "         ordem                    smallint," +
                            "               constraint pk_layout primary key (_id)" +
                            "      );" +
                            "                                               ",


                    "create table layout_ordem (" +
                            "          _id        integer not null," +
                            "      fk_layout  integer," +
                            "               secao      smallint," +
                            "              ordem      smallint," +
                            "            constraint pk_layout_ordem   primary key (_id)," +
                            "        constraint fk_layout_ordem_1 foreign key (fk_layout) references layout (_id) on update cascade on delete cascade" +
                            ");",


                    "create table layout_item (" +
                            "                               _id                    integer not null," +
                            "                    fk_layout              integer," +
                            "                             tipocampo              smallint," +
                            "                            secao                  smallint," +
                            "                            linha                  integer," +
                            "                             coluna                 integer," +
                            "                             descricao              varchar(50)," +
                            "                         campo                  varchar(200)," +
                            "                        tamanho_maximo         integer," +
                            "                             imprime                char(1) default 'N' not null ," +
                            "       fonte                  smallint," +
                            "                            opcao                  smallint," +
                            "                            constraint pk_layout_item   primary key (_id)," +
                            "        constraint fk_layout_ordem_1 foreign key (fk_layout) references layout (_id) on update cascade on delete cascade);" +
                            "                                                          ",


                    "		create table tabela_preco" +
                            "		(" +
                            "		  _id integer not null," +
                            "		  descricao varchar(20)," +
                            "		  status integer," +
                            "		  constraint pk_tabela_preco primary key (_id)" +
                            "		);",

                    "		create table produto_cor" +
                            "		(" +
                            "		  _id integer not null," +
                            "		  codigo varchar(15)," +
                            "		  descricao varchar(20)," +
                            "		  constraint pk_produto_cor primary key (_id)" +
                            "		);",

                    "		create table produto_especificacao" +
                            "		(" +
                            "		  _id integer not null," +
                            "		  descricao varchar(50)," +
                            "		  constraint pk_produto_especificacao primary key (_id)" +
                            "		);",

                    "		create table produto_unidade" +
                            "		(" +
                            "		  _id integer not null," +
                            "		  descricao varchar(25)," +
                            "		  sigla varchar(6)," +
                            "		  utiliza_balanca char(1) default 'N'  not null," +
                            "		  constraint pk_produto_unidade primary key (_id)" +
                            "		);",

                    "		create table produto_marca" +
                            "		(" +
                            "		  _id integer not null," +
                            "		  descricao varchar(50)," +
                            "		  codigo integer," +
                            "		  constraint pk_produto_marca primary key (_id)" +
                            "		);",


                    "		create table produto_grupo" +
                            "		(" +
                            "		  _id integer not null," +
                            "		  descricao varchar(30)," +
                            "		  foto varchar(100)," +
                            "		  constraint pk_produto_grupo primary key (_id)" +
                            "		);",


                    "		create table produto_subgrupo" +
                            "		(" +
                            "		  _id integer not null," +
                            "		  fk_produto_grupo integer," +
                            "		  descricao varchar(30)," +
                            "		  foto varchar(100)," +
                            "		  constraint pk_produto_subgrupo  primary key (_id)," +
                            "		  constraint fk_produto_subgrupo1 foreign key (fk_produto_grupo) references produto_grupo (_id) on update cascade on delete cascade" +
                            "		  " +
                            "		);",

                    "		create table produto_tamanho" +
                            "		(" +
                            "		  _id integer not null," +
                            "		  tamanho varchar(15)," +
                            "		  constraint pk_produto_tamanho primary key (_id)" +
                            "		);",

                    "		create table produto" +
                            "		(" +
                            "		  _id integer not null," +
                            "		  fk_produto_subgrupo integer," +
                            "		  fk_produto_unidade integer," +
                            "		  fk_produto_unidade_2 integer," +
                            "		  fk_produto_marca integer," +
                            "		  fk_produto_cor integer," +
                            "		  fk_produto_tamanho integer," +
                            "		  fk_produto_especificacao integer," +
                            "		  codigo_peso integer," +
                            "		  referencia varchar(50)," +
                            "		  descricao varchar(80)," +
                            "        valor_minimo_venda numeric(15,5) default 0 not null," +
                            "        qtde_minima_venda numeric(15,3) default 0 not null," +
                            "        qtde_maxima_venda numeric(15,3) default 0 not null," +
                            "		  tipo smallint," +
                            "		  status integer," +
                            "	      status_mobile smallint default 0," +
                            "		  observacao varchar(1000)," +
                            "		  estoque_maximo numeric(15,3)	 default 0	 not null," +
                            "		  itens_caixa numeric(18,5)," +
                            "       embalagem_quant_itens numeric(15,3)," +
                            "		  data_cadastro date," +
                            "		  fator_conversao_tipo smallint," +
                            "	       fator_conversao numeric(18, 5) default 0   not null," +
                            "		  desconto_maximo  numeric(15,5) default 0	 not null," +
                            "		  peso_bruto numeric(15,3)	 default 0	 not null," +
                            "		  peso_liquido numeric(15,3)	 default 0	 not null," +
                            "		  custo numeric(15,5) default 0	 not null," +
                            "		  custo_medio numeric(15,5)	 default 0	 not null," +
                            "		  custo_dolar numeric(15,5)	 default 0	 not null," +
                            "		  cubagem numeric(15,3)	 default 0	 not null," +
                            "		  custo_ultimo numeric(15,5)	 default 0	 not null," +
                            "		  utiliza_balanca_peso char(1) default 'N' not null," +
                            "		  site_utiliza char(1) default 'N' not null," +
                            "		  desconto_flex_maximo  numeric(15,5) default 0	 not null," +
                            "		  constraint pk_produto    primary key (_id)," +
                            "		  constraint unq_produto_1 unique (codigo_peso)," +
                            "		  constraint unq_produto_2 unique (referencia)," +
                            "		  constraint fk_produto_1  foreign key (fk_produto_subgrupo)      references produto_subgrupo " +
                            "		(_id) on update cascade on delete set null," +
                            "		  constraint fk_produto_2  foreign key (fk_produto_unidade)       references produto_unidade" +
                            "		(_id) on update cascade on delete set null," +
                            "		  constraint fk_produto_3  foreign key (fk_produto_unidade_2) " +
                            "		 references produto_unidade " +
                            "		(_id) on update cascade on delete set null," +
                            "		  constraint fk_produto_4  foreign key (fk_produto_marca) " +
                            "	     references produto_marca " +
                            "			(_id) on update cascade on delete set null," +
                            "		  constraint fk_produto_5  foreign key (fk_produto_cor) " +
                            "	     references produto_cor " +
                            "			(_id) on update cascade on delete set null," +
                            "		  constraint fk_produto_6  foreign key (fk_produto_tamanho)       references produto_tamanho " +
                            "		(_id) on update cascade on delete set null," +
                            "		  constraint fk_produto_7  foreign key (fk_produto_especificacao) references produto_especificacao " +
                            "	(_id) on update cascade on delete set null" +
                            "		);",

                    "	CREATE TRIGGER PRODUTO_AU" +
                            "	AFTER UPDATE ON PRODUTO" +
                            "	BEGIN" +
                            "	update produto" +
                            "	set status = (case WHEN ((new.status = " + ProdutoLoockup.ProdutoStatus.INATIVO.ordinal() + ") and (new.status_mobile = " + ProdutoLoockup.ProdutoStatus.ATIVO.ordinal() + "))" +
                            "	then " + ProdutoLoockup.ProdutoStatus.INATIVO.ordinal() +
                            "	else new.status_mobile" +
                            "	end)" +
                            "	where _id = new._id;" +
                            "	end",


                    "	CREATE TRIGGER PRODUTO_AI" +
                            "	AFTER INSERT ON PRODUTO" +
                            "	BEGIN" +
                            "	update produto" +
                            "	set status = (case WHEN ((status = " + ProdutoLoockup.ProdutoStatus.INATIVO.ordinal() + ") and (new.status_mobile = " + ProdutoLoockup.ProdutoStatus.ATIVO.ordinal() + "))" +
                            "	then " + ProdutoLoockup.ProdutoStatus.INATIVO.ordinal() +
                            "	else new.status_mobile" +
                            "	end)" +
                            "	where _id = new._id;" +
                            "	end",


                    "		create table produto_codigo_barra" +
                            "		(" +
                            "		  _id integer not null," +
                            "		  fk_produto integer not null," +
                            "		  codigo_barra varchar(50) not null," +
                            "          cod_bar_caixa char(1) default 'N' not null," +
                            "		  constraint pk_produto_codigo_barra primary key (_id)," +
                            "		  constraint unq_produto_codigo_barra_1 unique   (codigo_barra)," +
                            "		  constraint fk_produto_codigo_barra_1  foreign key (fk_produto) references produto (_id) on update cascade on delete cascade" +
                            "		);",


                    "		create table produto_preco" +
                            "		(" +
                            "		  _id integer not null," +
                            "		  fk_produto integer not null," +
                            "		  fk_tabela_preco integer not null," +
                            "		  lucro  numeric(15,5)	 default 0	 not null," +
                            "		  valor  numeric(15,5)	 default 0	 not null," +
                            "		  constraint pk_produto_preco 	primary key (_id)," +
                            "		  constraint fk_produto_preco_1 foreign key (fk_produto) references produto (_id) on update cascade on delete cascade," +
                            "		  constraint fk_produto_preco_2 foreign key (fk_tabela_preco) references tabela_preco (_id) on update cascade on delete cascade" +
                            "		);",

                    "		create table produto_imagem" +
                            "		(  " +
                            "		_id 		integer not null," +
                            "         log integer not null default 0,  " +
                            "		fk_produto 	integer," +
                            "		   	" +
                            "		foto 	    varchar(300)," +
                            "	   	" +
                            "		foto_low 	    varchar(300)," +
                            "	   	" +
                            "		data_hora 	datetime," +
                            "		   	" +
                            "		principal 	char(1) default 'N'  not null," +
                            "         	" +
                            "		constraint pk_produto_imagem primary key (_id)," +
                            "  	" +
                            "		constraint fk_produto_imagem foreign key (fk_produto) references produto (_id) on update cascade on delete cascade" +
                            "		);",

                    "create table regiao (" +
                            "   _id integer not null," +
                            "   descricao varchar(50)," +
                            "   constraint pk_regiao primary key (_id) );",

                    "\tcreate table cadastro(" +
                            "  _id\t\t\t\t\t\tinteger not null," +
                            "  log  \t\t\t\t\t\tinteger not null default 0," +
                            "  fk_vendedor \t\t\t\tinteger," +
                            "  fk_representante \t\t\tinteger," +
                            "  fk_tabela_preco \t\t\tinteger," +
                            "  fk_empresa \t\t\t\tinteger," +
                            "  fk_transportadora\t\t\tinteger," +
                            "  fk_regiao        \t\t\tinteger," +
                            "  fk_fatura_prazo \t\t    integer," +
                            "  chk_contabilidade \t\t\tchar(1) default 'N'  not null," +
                            "  chk_cliente \t\t\t\tchar(1) default 'N'  not null," +
                            "  chk_funcionario \t\t\tchar(1) default 'N'  not null," +
                            "  chk_fornecedor \t\t\tchar(1) default 'N'  not null," +
                            "  chk_transportadora \t\tchar(1) default 'N'  not null," +
                            "  chk_empresa \t\t\t\tchar(1) default 'N'  not null," +
                            "  chk_vendedor \t\t\t\tchar(1) default 'N'  not null," +
                            "  chk_ecommerce\t\t\t\tchar(1) default 'N'  not null," +
                            "  fisica_juridica \t\t\tchar(1) default 'J'  not null," +
                            "  contribuinte_icms \t\t\tsmallint," +
                            "  regime_apuracao_icms \t\tsmallint," +
                            "  cnpj_cpf \t\t\t\t\tvarchar(18)," +
                            "  inscricao_rg \t\t\t\tvarchar(20)," +
                            "  inscricao_municipal \t\tvarchar(15)," +
                            "  inscricao_suframa \t\t\tvarchar(15)," +
                            "  razao_social \t\t\t\tvarchar(80)," +
                            "  fantasia \t\t\t\t\tvarchar(80)," +
                            "  e_mail \t\t\t\t\tvarchar(50)," +
                            "  e_mail_alternativo \t\tvarchar(50)," +
                            "  observacao \t\t\t\tvarchar(300)," +
                            "  status \t\t\t\t\tsmallint," +
                            "  status_aprovacao         \tsmallint," +
                            "  data_hora_aprovacao        timestamp," +
                            "  observacao_aprovacao       varchar(300)," +
                            "  fk_usuario_aprovacao       integer," +
                            "  fk_usuario                 integer," +
                            "  tipo_vendedor \t\t\t\tsmallint," +
                            "  tipo_cobranca \t\t\t\tsmallint," +
                            "  frete_por_conta \t\t\tsmallint," +
                            "  limite_venda_valor \t\tnumeric(15,2) default 0 not null," +
                            "  limite_desconto_percentual numeric(15,5) default 0 not null," +
                            "  pedido_desconto \t\t\tnumeric(15,4) default 0 not null," +
                            "  site \t\t\t\t\t\tvarchar(150)," +
                            "  data_cadastro \t\t\t\ttimestamp not null," +
                            "  contato_id                 integer," +
                            "  codigo_integracao varchar(80) default null," +
                            "  desconto_flex_maximo  numeric(15,5) default 0," +
                            "  constraint pk_cadastro primary key (_id)," +
                            "\tconstraint fk_cadastro_4   foreign key (fk_tabela_preco)  references tabela_preco (_id) on update cascade on delete set null," +
                            "\tconstraint fk_cadastro_5   foreign key (fk_regiao)        references regiao       (_id) on update cascade, " +
                            "constraint fk_cadastro_6   foreign key (fk_fatura_prazo)  references fatura_prazo (_id) on update cascade on delete set null" +
                            ");",

                    UPDATE_7_TRIGGER_CADASTRO_AI,
                    UPDATE_7_TRIGGER_CADASTRO_AU,
                    UPDATE_7_TRIGGER_CADASTRO_AD,

                    "create table cadastro_endereco(" +
                            "  _id integer not null," +
                            "  log integer not null default 0," +
                            "  fk_cadastro integer," +
                            "  descricao varchar(80)," +
                            "  tipo_endereco smallint," +
                            "  cep varchar(8)," +
                            "  tipo varchar(25)," +
                            "  logradouro varchar(70)," +
                            "  numero integer," +
                            "  complemento varchar(30)," +
                            "  bairro varchar(50)," +
                            "  cidade varchar(50)," +
                            "  uf varchar(2)," +
                            "  pais varchar(25)," +
                            "  fone varchar(15)," +
                            "  fax varchar(15)," +
                            "  celular varchar(15)," +
                            "  taxa_entrega numeric(15,3) default 0 not null," +
                            "  ramal smallint," +
                            "  contato varchar(30)," +
                            "  observacao varchar(300)," +
                            "  fone_outro varchar(15)," +
                            "  contato_email varchar(100)," +
                            "  nextel varchar(20)," +
                            "  celular_operadora integer," +
                            "  fone_outro_operadora integer," +
                            "  codigo_integracao varchar(80) default null," +
                            "  fk_uf_municipio_ibge integer," +
                            "  fk_paises integer," +
                            "  whatsapp varchar(15)," +
                            "  constraint pk_cadastro_endereco primary key (_id)," +
                            "  constraint fk_cadastro_endereco_1 foreign key (fk_cadastro) references cadastro (_id) on update cascade on delete cascade" +
                            ");",


                    "			CREATE TRIGGER cadastro_endereco_ai" +
                            "			after insert on cadastro_endereco" +
                            "			for each row when (new.log = 1)" +
                            "			begin" +
                            "			insert into change" +
                            "			       		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value  )" +
                            "			       values" +
                            "			            (null, 'cadastro_endereco','_id',new._id,'I', new.fk_cadastro);" +
                            "			end;",

                    "			CREATE TRIGGER cadastro_endereco_au" +
                            "			after update on cadastro_endereco" +
                            "			for each row when (new.log = 1)" +
                            "			begin  " +
                            "			insert into change" +
                            "			   		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value  )" +
                            "			       values" +
                            "			            (null, 'cadastro_endereco','_id',new._id,'U', new.fk_cadastro);" +
                            "			end;",

                    "			CREATE TRIGGER cadastro_endereco_ad" +
                            "			after delete on cadastro_endereco" +
                            "			for each row when (old.log = 1)" +
                            "			begin" +
                            "			   insert into change" +
                            "			        	(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value  )" +
                            "			         values" +
                            "			            (null, 'cadastro_endereco','_id',old._id,'D', old.fk_cadastro);" +
                            "			end;",


                    "create table tipo_pedido(" +
                            "  _id integer not null," +
                            "  tipo integer," +
                            "  descricao varchar(50)," +
                            "  observacao_pedido_tablet varchar(300)," +
                            "  gera_estoque char(1) default 'N'  not null," +
                            "  constraint pk_tipo_pedido primary key (_id));",


                    "create table fatura_prazo" +
                            "		(" +
                            "		 _id integer not null," +
                            "		 descricao varchar(30)," +
                            "		 tipo integer," +
                            "		 status smallint," +
                            "		 tipo_conta smallint," +
                            "	      valor_minimo numeric(15,5)   default 0   not null," +
                            "		 constraint pk_fatura_prazo primary key (_id)" +
                            "		);",


                    "create table uf_municipio_ibge (" +
                            "    _id                integer not null ," +
                            "    uf                char(2)," +
                            "    codigo_uf         integer," +
                            "    municipio         varchar(50)," +
                            "    codigo_municipio  integer);",

                    "create table pedido_promocao (" +
                            "	" +
                            "			" +
                            "			_id integer," +
                            "		" +
                            "		" +
                            "			descricao varchar(80)," +
                            "		" +
                            "		" +
                            "			data_cadastro date," +
                            "		" +
                            "		" +
                            "			fk_empresa integer," +
                            "		" +
                            "		" +
                            "			fk_usuario integer," +
                            "		" +
                            "		" +
                            "			status smallint default 0," +
                            "		" +
                            "		" +
                            "			data_inicial date," +
                            "		" +
                            "		" +
                            "			data_final   date," +
                            "		" +
                            "		" +
                            "			foto_low varchar(100)," +
                            "		" +
                            "		" +
                            "			foto varchar(100)," +
                            "		" +
                            "		" +
                            "			foto_extensao  varchar(5)," +
                            "		" +
                            "		" +
                            "			constraint pk_pedido_promocao primary key (_id)," +
                            "										" +
                            "			constraint fk_pedido_promocao_1 foreign key (fk_empresa) references cadastro (_id) on update cascade on delete cascade," +
                            "			constraint fk_pedido_promocao_2 foreign key (fk_usuario) references sys_usuario (_id) on update cascade on delete cascade);" +
                            "		",


                    "create table pedido_desconto(" +

                            "  _id integer not null," +

                            "                         tipo smallint default 0," +

                            "                      fk_empresa integer," +

                            "                           fk_pedido_promocao integer," +

                            "  	       fk_tabela_preco_variedade integer," +

                            "  	       fk_tabela_origem_variedade integer," +

                            "           " +
                            "  	       fk_tabela_orgm_xvalor integer," +

                            "  	           fk_tabela_dstn_xvalor integer," +

                            "  	           fk_tabela_preco_desconto integer," +

                            "                      quantidade_variedade integer default 0," +

                            "                         data_inicio date," +

                            "                         data_final date," +

                            "                      levex_quant_leve integer default 0," +

                            "                      levex_quant_pague integer default 0," +

                            "                     acimax_quantidade integer default 0," +

                            "                          acimax_desconto numeric(15,5) default 0," +

                            "         trtb_fk_tabela_origem integer," +

                            "               trtb_fk_tabela_destino integer," +

                            "          trtb_quantidade numeric(15,5) default 0," +

                            "                           fk_produto integer," +

                            "                           status smallint default 0," +

                            "                   ecommerce_desconto numeric(15,5) default 0," +

                            "     produto_desconto numeric(15,5) default 0," +

                            "       valor_xvalor numeric(15,5) default 0," +

                            "        hora_inicial time," +

                            "                            hora_final time," +

                            "         utiliza_semanal char(1) default 'N',          " +
                            "chk_domingo char(1) default 'N'," +

                            "             chk_segunda char(1) default 'N',              " +
                            "chk_terca char(1) default 'N'," +

                            "               chk_quarta char(1) default 'N',               " +
                            "chk_quinta char(1) default 'N'," +

                            "               chk_sexta char(1) default 'N',                " +
                            "chk_sabado char(1) default 'N',          " +
                            "     multi_quantidade numeric(15,5) default 0, " +
                            "    multi_desconto_variavel numeric(15,5) default 0," +

                            "  uuid varchar(80)," +

                            "                             constraint pk_pedido_desconto primary key (_id)," +

                            "                constraint fk_pedido_desconto_1  foreign key (fk_empresa) references cadastro (_id) on update cascade," +

                            "                 " +
                            "    constraint fk_pedido_desconto_4  foreign key (trtb_fk_tabela_origem) references tabela_preco (_id) on update cascade," +

                            " " +
                            "    constraint fk_pedido_desconto_5  foreign key (trtb_fk_tabela_destino) references tabela_preco (_id) on update cascade,\t" +
                            "     constraint fk_pedido_desconto_6  foreign key (fk_produto) references produto (_id) on update cascade, " +
                            "                         " +
                            "        constraint fk_pedido_desconto_8  foreign key (fk_pedido_promocao) references pedido_promocao (_id) on update cascade on delete cascade, " +
                            "        " +
                            "constraint fk_pedido_desconto_9  foreign key (fk_tabela_preco_variedade) references tabela_preco (_id) on update cascade,    " +
                            "constraint fk_pedido_desconto_10 foreign key (fk_tabela_origem_variedade) references tabela_preco (_id) on update cascade,   " +
                            "constraint fk_pedido_desconto_11 foreign key (fk_tabela_orgm_xvalor) references tabela_preco (_id) on update cascade, " +

                            " " +
                            "constraint fk_pedido_desconto_12 foreign key (fk_tabela_dstn_xvalor) references tabela_preco (_id) on update cascade,   " +

                            "   constraint fk_pedido_desconto_13 foreign key (fk_tabela_preco_desconto) references tabela_preco (_id) on update cascade);",


                    "create table pedido(" +
                            "  _id 					integer not null," +
                            "  log 					integer not null default 0," +
                            "  fk_empresa 		 	integer ," +
                            "  fk_tipo_pedido 		integer ," +
                            "  fk_cadastro 		 	integer ," +
                            "  fk_vendedor 		 	integer ," +
                            "  fk_vendedor_externo	integer ," +
                            "  fk_transportadora  	integer ," +
                            "  fk_usuario_ped 		integer ," +
                            "  fk_ultimo_usuario_edicao   integer ," +
                            "  fk_cadastro_endereco	    integer ," +
                            "  fk_fatura_prazo 		    integer ," +
                            "  fk_tabela_preco            integer ," +

                            "  nro_ficha 				varchar(12)," +
                            "  nro_pedido 		 	varchar(20) not null," +
                            "  seu_nro_pedido 		varchar(20)," +
                            "  origem 				smallint," +
                            "  status 		 		smallint," +
                            "  situacao     	        smallint," +
                            "  frete_por_conta 		smallint," +
                            "  finalidade_nfe 		smallint," +
                            "  gourmet_tipo 	        smallint," +
                            "  pedido_baixa_tipo 	    smallint," +
                            "	 baixa_mobile    		char(1) default 'N' not null," +
                            "  pedido_nro_vias integer ," +
                            "  observacao 			varchar(500)," +
                            "  data_emissao 			date," +
                            "  data_previsao 		 	date," +
                            "  data_saida_entrada 	date," +
                            "  data_cancelamento 				datetime," +
                            "  fk_usuario_ped_cancelamento 	integer," +
                            "  motivo_cancelamento 			varchar(300)," +
                            " " +
                            "  processo_atual integer default 0 not null," +
                            "  processo_status integer default 1 not null," +
                            "  total_produto 		 	numeric(15,2) default 0 not null," +
                            "  total_desconto 		 	numeric(15,2) default 0 not null," +
                            "  total_acrescimo 		 	numeric(15,2) default 0 not null," +
                            "  total_pedido 		 	numeric(15,2) default 0 not null," +
                            "  total_ipi 				numeric(15,2) default 0 not null," +
                            "  total_subs_trib_base  	numeric(15,2) default 0 not null," +
                            "  total_subs_trib_valor 	numeric(15,2) default 0 not null," +
                            "  total_comissao 		numeric(15,2) default 0 not null," +
                            "  total_frete 			numeric(15,2) default 0 not null," +
                            "  dispesas_diversas 		numeric(15,2) default 0 not null," +
                            "  total_icms 			numeric(15,2) default 0 not null," +
                            "  total_seguro 			numeric(15,2) default 0 not null," +
                            "  total_fcp_base 		numeric(15,2) default 0 not null," +
                            "  total_fcp_valor 		numeric(15,2) default 0 not null," +
                            "  total_fcp_st_base 		numeric(15,2) default 0 not null," +
                            "  total_fcp_st_valor 	numeric(15,2) default 0 not null," +


                            "  codigo_integracao      varchar(80) default null," +
                            "  contato				varchar(100)," +

                            "		  total_flex  numeric(15,2) default 0	 not null," +
                            "  prioridade_entrega  smallint," +
                            "  quantidade_volume   integer," +
                            "  especie             varchar(15)," +
                            "  total_peso_bruto    numeric(15,3) default 0 not null," +
                            "  total_peso_liquido  numeric(15,5) default 0 not null," +
                            "  fk_sys_controle_entrega_tipo	   integer ," +
                            "  link_acompanhamento varchar(100)," +
                            " entrega_status smallint," +
                            "  controle_itens integer default -1 not null," +

                            "  constraint pk_pedido primary key (_id)," +

                            "  constraint fk_pedido_1 foreign key (fk_empresa) references cadastro (_id) on update cascade on delete set null," +
                            "  constraint fk_pedido_2 foreign key (fk_tipo_pedido) references tipo_pedido (_id) on update cascade on delete set null," +
                            "  constraint fk_pedido_3 foreign key (fk_cadastro) references cadastro (_id) on update cascade on delete set null," +
                            "  constraint fk_pedido_4 foreign key (fk_vendedor) references cadastro (_id) on update cascade on delete set null," +
                            "  constraint fk_pedido_5 foreign key (fk_vendedor_externo) references cadastro (_id) on update cascade on delete set null," +
                            "  constraint fk_pedido_6 foreign key (fk_usuario_ped) references sys_usuario (_id) on update cascade on delete set null," +
                            "  constraint fk_pedido_7 foreign key (fk_cadastro_endereco) references cadastro_endereco (_id) on update cascade on delete set null," +
                            "  constraint fk_pedido_8 foreign key (fk_fatura_prazo) references fatura_prazo (_id) on update cascade on delete set null," +
                            "  constraint fk_pedido_9 foreign key (fk_tabela_preco) references tabela_preco (_id) on update cascade on delete set null," +
                            "  constraint fk_pedido_10 foreign key (fk_transportadora) references cadastro (_id) on update cascade on delete set null" +
                            "  constraint fk_pedido_11 foreign key (fk_sys_controle_entrega_tipo) references sys_controle_entrega_tipo (_id) on update cascade on delete set null" +
                            ");",

                    "			CREATE TRIGGER pedido_ai" +
                            "			after insert on pedido" +
                            "			for each row when (new.log = 1)" +
                            "			begin" +
                            "			insert into change" +
                            "			       		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value  )" +
                            "			       values" +
                            "			            (null, 'pedido','_id',new._id,'I', null);" +
                            "			end;",

                    "			CREATE TRIGGER pedido_au" +
                            "			after update on pedido" +
                            "			for each row when (new.log = 1)" +
                            "			begin  " +
                            "			insert into change" +
                            "			   		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value  )" +
                            "			       values" +
                            "			            (null, 'pedido','_id',new._id,'U', null);" +
                            "			end;",

                    "			CREATE TRIGGER pedido_ad" +
                            "			after delete on pedido" +
                            "			for each row when (old.log = 1)" +
                            "			begin" +
                            "			   insert into change" +
                            "			        	(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value  )" +
                            "			         values" +
                            "			            (null, 'pedido','_id',old._id,'D', null);" +
                            "			end;",


                    "create table pedido_item (" +
                            "  _id						integer not null," +
                            "  log 						integer not null default 0," +
                            "  fk_pedido 				integer not null," +
                            "  fk_produto 				integer not null," +
                            "  fk_codigo_barra			integer," +
                            "  fk_tabela_preco 			integer," +
                            "  fk_vendedor 				integer," +
                            "  sequencia 				integer," +
                            "  observacao         		varchar(300)," +
                            "  valor_unitario 			numeric(15,5) default 0 not null," +
                            "  quantidade 				numeric(15,3) default 0 not null," +
                            "  valor_desconto 			numeric(15,2) default 0 not null," +
                            "  valor_acrescimo 			numeric(15,2) default 0 not null," +
                            "  valor_ipi 				numeric(15,2) default 0 not null," +
                            "  percentual_ipi 			numeric(15,2) default 0 not null," +
                            "  iva_percentual 			numeric(15,2) default 0 not null," +
                            "  subs_trib_base 			numeric(15,2) default 0 not null," +
                            "  subs_trib_valor 			numeric(15,2) default 0 not null," +
                            "  valor_comissao 			numeric(15,2) default 0 not null," +
                            "  percentual_comissao 		numeric(15,2) default 0 not null," +
                            "  percentual_icms			numeric(15,2) default 0 not null," +
                            "  valor_icms 				numeric(15,2) default 0 not null," +
                            "  frete_valor 				numeric(15,2) default 0 not null," +
                            "  seguro_valor 			numeric(15,2) default 0 not null," +
                            "  fcp_base 				numeric(15,2) default 0 not null," +
                            "  fcp_aliquota 			numeric(15,2) default 0 not null," +
                            "  fcp_valor 				numeric(15,2) default 0 not null," +
                            "  fcp_st_base 				numeric(15,2) default 0 not null," +
                            "  fcp_st_aliquota 			numeric(15,2) default 0 not null," +
                            "  fcp_st_valor 			numeric(15,2) default 0 not null," +
                            "  codigo_integracao varchar(80) default null," +
                            " " +
                            "  tipo_desconto smallint default 0," +
                            "  valor_flex  numeric(15,2) default 0	 not null," +
                            "  desc_auto_tipo smallint default 0," +
                            "  fk_desc_auto 	integer," +
                            "  quantidade_conf_entrega 			numeric(15,3) default 0 not null," +
                            "  constraint pk_pedido_item primary key (_id)," +
                            "  constraint fk_pedido_item_1 foreign key (fk_pedido) references pedido (_id) on update cascade on delete cascade," +
                            "  constraint fk_pedido_item_2 foreign key (fk_produto) references produto (_id) on update cascade on delete set null," +
                            "  constraint fk_pedido_item_3 foreign key (fk_codigo_barra) references produto_codigo_barra (_id) on update cascade on delete set null," +
                            "  constraint fk_pedido_item_4 foreign key (fk_tabela_preco) references tabela_preco (_id) on update cascade on delete set null," +
                            "  constraint fk_pedido_item_5 foreign key (fk_vendedor) references cadastro (_id) on update cascade on delete set null," +
                            "  constraint fk_pedido_item_6 foreign key (fk_desc_auto) references pedido_desconto (_id) on update cascade on delete set null" +
                            ");",


                    "create table produto_conversao(" +

                            "   _id integer not null," +
                            "   fk_produto integer," +
                            "   fk_produto_unidade integer," +
                            "   operacao smallint," +
                            "   fator smallint numeric(15,5) default 0 not null," +
                            "   fator_conversao numeric(15,5) default 0 not null," +

                            "  uuid varchar(80)," +

                            "constraint pk_produto_conversao primary key (_id)," +
                            "constraint fk_produto_conversao_1 foreign key (fk_produto) references produto (_id) on update cascade on delete cascade," +
                            "constraint fk_produto_conversao_2 foreign key (fk_produto_unidade) references produto_unidade (_id) on update cascade on delete cascade" +
                            ");",


                    "			CREATE TRIGGER pedido_item_ai" +
                            "			after insert on pedido_item" +
                            "			for each row when (new.log = 1)" +
                            "			begin" +
                            "			insert into change" +
                            "			       		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			       values" +
                            "			            (null, 'pedido_item','_id',new._id,'I', new.fk_pedido);" +
                            "			end;",

                    "			CREATE TRIGGER pedido_item_au" +
                            "			after update on pedido_item" +
                            "			for each row when (new.log = 1)" +
                            "			begin  " +
                            "			insert into change" +
                            "			   		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			       values" +
                            "			            (null, 'pedido_item','_id',new._id,'U', new.fk_pedido);" +
                            "			end;",

                    "			CREATE TRIGGER pedido_item_ad" +
                            "			after delete on pedido_item" +
                            "			for each row when (old.log = 1)" +
                            "			begin" +
                            "			   insert into change" +
                            "			        	(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			         values" +
                            "			            (null, 'pedido_item','_id',old._id,'D', old.fk_pedido);" +
                            "			end;",


                    "create table produto_codigo_caixa (" +
                            "     _id                 integer  not null ," +
                            "                                                                                                               fk_produto          integer ," +
                            "                                                                                                                         fk_cod_bar_caixa    integer," +
                            "                                                                                                                          fk_cod_bar_produto  integer," +
                            "                                                                                                                          fk_unidade_caixa    integer," +
                            "                                                                                                                          operacao            smallint default 0," +
                            "                                                                                                        fator_conversao     numeric(15,3)	 default 0	 not null," +
                            "                                                                                        constraint pk_produto_codigo_caixa    primary key (_id)," +
                            "                                                                                              constraint unq_produto_un_1 unique (fk_cod_bar_caixa)," +
                            "                                                                                                constraint fk_prod_cod_cx_1  foreign key (fk_produto)     			references produto 										(_id) on update cascade on delete set null," +

                            "   constraint fk_prod_cod_cx_2  foreign key (fk_cod_bar_caixa)       	references produto_codigo_barra		(_id) on update cascade on delete set null," +

                            "   constraint fk_prod_cod_cx_3  foreign key (fk_cod_bar_produto) 	  	references produto_codigo_barra 	(_id) on update cascade on delete set null," +

                            "   constraint fk_prod_cod_cx_4  foreign key (fk_unidade_caixa) 	    references produto_unidade 			(_id) on update cascade on delete set null); " +
                            "",

                    "create table configuracao_mobile(" +
                            "_id                        integer not null," +
                            "fk_tabela_preco            integer," +
                            "fk_tipo_pedido_venda       integer," +
                            "fk_empresa                 integer," +
                            "fk_cliente                 integer," +
                            "fk_vendedor                integer," +
                            "fk_vendedor_externo        integer," +
                            "fk_mini_impressora_layout  integer," +

                            "descricao                  varchar(80)," +
                            "status                     smallint default 0 not null, " +

                            " multi_empresa              char(1) default 'S' not null, " +
                            " utiliza_autenticacao_local  char(1) default 'N' not null, " +
                            " autenticacao_local_usuario  varchar(100), " +
                            " autenticacao_local_senha    varchar(100)," +

                            "vendedor_modulo_utiliza        char(1) default 'N' not null," +
                            "token  varchar(12)," +
                            "configuracao_tipo smallint default 0 not null," +
                            "controla_usuario  varchar(1), " +
                            " reautenticar_usuario       char(1) default 'N'  not null, " +
                            " receber_imagens  varchar(1)," +
                            "venda_digita_quantidade  varchar(1)," +
                            "venda_digita_valor varchar(1)," +
                            "conferencia_digita_quantidade char(1) default 'N' not null," +
                            "funcionario_vendedor  varchar(1)," +
                            "notificacao_sem_rede    varchar(1)," +
                            "bloquear_dados_padrao    varchar(1)," +
                            "casas_decimais   integer," +
                            "casas_decimais_quantidade  integer," +
                            "origem_dados            smallint," +
                            "calculo_estoque_venda   smallint, " +
                            "tipo       smallint default 0 not null," +
                            "usuario_vendedor    smallint," +
                            "desconto                 smallint," +
                            "utiliza_codigo_caixa        char(1) default 'N' not null," +
                            "cpf_cnpj_nulo        char(1) default 'N' not null," +
                            "valida_vendedor        char(1) default 'N' not null," +
                            "avisa_item_repetido_venda char(1) default 'N' not null, " +
                            "imprime_doc_auxiliar char(1) default 'N',  " +

                            " utiliza_cb_formatado 	char(1) default 'N'  not null, " +
                            " cb_valor_ini        	integer, " +
                            " cb_valor_fim        	integer, " +
                            " cb_peso_ini         	integer, " +
                            "venda_modelo_digitacao      smallint default 0 not null, " +
                            " cb_peso_fim   			integer, " +
                            " cb_codigoprod_ini		integer, " +
                            " cb_codigoprod_fim 		integer," +
                            "tipo_venda_desconto smallint default 0," +
                            "agrupamento_produto char(1) default 'N'," +
                            "vendedor_visualiza_cliente smallint default 0 ," +
                            "vendedor_visualiza_venda smallint default 0," +
                            "balanco_ajuste_auto         char(1) default 'N'  not null, " +
                            "produto_codigo_tipo smallint," +
                            "preco_custo_venda smallint," +
                            "pedido_baixa_utiliza char(1) default 'N' not null," +
                            "pedido_baixa_tipo smallint," +
                            "pedido_baixa_automatica smallint not null default 0," +
                            "controle_troca_operador char(1) default 'N' not null," +
                            "utiliza_vendedor_externo char(1) default 'N' not null, " +
                            "trava_valor_minimo_venda  integer not null default 0, " +
                            "trava_qtde_minima_venda   integer not null default 0, " +
                            "trava_qtde_maxima_venda   integer not null default 0, " +
                            "permite_meia_caixa        integer not null default 0, " +
                            "utiliza_aprovacao_cliente integer not null default 0, " +
                            "controle_caixa char(1) default 'N' not null, " +
                            "tipo_lista_padrao smallint not null default 0, " +
                            "ordem_lista smallint not null default 0, " +
                            "utiliza_sistema_flex char(1) default 'N', " +
                            "fk_tabela_preco_flex integer, " +
                            "limite_desconto_flex smallint default 0, " +
                            "tipo_desconto_flex smallint default 0, " +
                            "permite_desconto_normal_flex char(1) default 'N', " +
                            "controla_processo_venda smallint default 0, " +
                            " lancar_itens_kit smallint default 0, " +
                            "constraint pk_configuracao_mobile primary key (_id)," +
                            "constraint fk_configuracao_mobile_1 foreign key(fk_tabela_preco) references tabela_preco(_id) on delete set null on update cascade," +
                            "constraint fk_configuracao_mobile_2 foreign key(fk_tipo_pedido_venda) references tipo_pedido(_id) on delete set null on update cascade," +
                            "constraint fk_configuracao_mobile_3 foreign key(fk_empresa) references cadastro(_id) on delete set null on update cascade," +
                            "constraint fk_configuracao_mobile_4 foreign key(fk_cliente) references cadastro(_id) on delete set null on update cascade," +
                            "constraint fk_configuracao_mobile_5 foreign key(fk_vendedor) references cadastro(_id) on delete set null on update cascade," +
                            "constraint fk_configuracao_mobile_6 foreign key(fk_vendedor_externo) references cadastro(_id) on delete set null on update cascade," +
                            "constraint fk_configuracao_mobile_7 foreign key(fk_tabela_preco_flex) references tabela_preco(_id) on delete set null on update cascade," +
                            "constraint fk_configuracao_mobile_8 foreign key(fk_mini_impressora_layout) references layout(_id) on delete set null on update cascade" +
                            ");",


                    "		create table parametros( " +
                            "				_id                         integer         not null, " +
                            "				servidor_ip                 varchar(100)    not null default  '127.0.0.1', " +
                            "				servidor_iplocal            varchar(100)    not null default  '127.0.0.1', " +
                            "				servidor_porta              integer         not null default  8080, " +
                            "				servidor_portalocal         integer         not null default  8080, " +
                            "				servidor_user			    varchar(100),			 " +
                            "				servidor_password	        varchar(100),			 " +
                            "				servidor_preferencial  	    integer		   not null default  0, " +
                            "				servidor_id_cliente 	    integer,					 " +

                            "				fk_tabela_preco		        integer, " +
                            "				 				fk_usuario			    integer,					 " +
                            "				fk_tipo_pedido_venda        integer, " +
                            "				 				fk_empresa			    integer,					 " +
                            "				fk_cliente			        integer,					 " +
                            "				fk_vendedor			        integer,					 " +
                            "				fk_vendedor_externo		    integer,					 " +
                            "				fk_configuracao_mobile		integer,					 " +
                            "				fk_mini_impressora_layout   integer,					 " +

                            "              utiliza_codigo_caixa        char(1) default 'N' not null," +
                            "             venda_modelo_digitacao      smallint default 0 not null," +
                            "             utiliza_autenticacao_local  char(1) default 'N' not null," +
                            "             autenticacao_local_usuario  varchar(100)," +
                            "             autenticacao_local_senha  varchar(100)," +
                            "             cpf_cnpj_nulo               char(1) default 'N' not null," +
                            "             valida_vendedor             char(1) default 'N' not null," +
                            "             avisa_item_repetido_venda   char(1) default 'N' not null," +
                            "             imprime_doc_auxiliar char(1) default 'N'," +

                            "             multi_empresa         		char(1) default 'N'  not null ,				" +
                            "				controla_usuario			    char(1) default 'N'  not null ," +
                            "            reautenticar_usuario        char(1) default 'N'  not null ," +
                            "				envio_sincrono			    char(1) default 'N'  not null ," +
                            "            vendedor_modulo_utiliza     char(1) default 'N' not null," +
                            "				receber_imagens			    char(1) default 'N'  not null ," +
                            "				venda_digita_quantidade	    char(1) default 'N'  not null ," +
                            "				venda_digita_valor		    char(1) default 'N'  not null ," +

                            "            balanco_ajuste_auto         char(1) default 'N'  not null, " +
                            "            utiliza_cb_formatado 	char(1) default 'N'  not null," +
                            "            utiliza_vendedor_externo char(1) default 'N' not null," +
                            "            cb_valor_ini        	integer," +
                            "            cb_valor_fim        	integer," +
                            "            cb_peso_ini         	integer," +
                            "            cb_peso_fim   			integer," +
                            "            cb_codigoprod_ini		integer," +
                            "            cb_codigoprod_fim 		integer," +
                            "            impressora_bluetooth_tipo integer  default 0  not null," +
                            "            utiliza_impressora_bluetooth char(1) default 'N' not null," +
                            "            impressora_bluetooth_nome varchar(100)," +

                            "            fk_layout_futura_mobile integer , " +
                            "            fk_layout_lista_escolar integer , " +
                            "            fk_layout_movimentacao_caixa_mobile integer , " +

                            "            trava_valor_minimo_venda    integer not null default 0," +
                            "            trava_qtde_minima_venda     integer not null default 0," +
                            "            trava_qtde_maxima_venda     integer not null default 0," +
                            "            permite_meia_caixa          integer not null default 0," +
                            "            utiliza_aprovacao_cliente   integer not null default 0," +


                            "				conferencia_digita_quantidade char(1) default 'N'  not null ," +

                            "            mostrar_imagem_cardapio char(1) default 'S' not null, " +
                            "				funcionario_vendedor	    char(1) default 'N'  not null ," +
                            "				notificacao_sem_rede  	    char(1) default 'N'  not null ," +
                            "				bloquear_dados_padrao  	    char(1) default 'N'  not null , " +

                            "			vendedor_visualiza_cliente smallint default 0 ," +

                            "				vendedor_visualiza_venda   smallint default 0 ," +

                            "				pedido_baixa_utiliza        char(1) default 'N'  not null ," +

                            "            usa_config_servidor         char(1) default 'N'  not null ," +

                            "            controle_troca_operador     char(1) default 'N'  not null ," +

                            "            controle_caixa              char(1) default 'N'  not null ," +
                            "				casas_decimais			    integer," +
                            "				casas_decimais_quantidade   integer," +
                            "				pedido_baixa_nro_caixa	    integer," +
                            "				produto_digitacao_tipo	    integer," +
                            "				produto_codigo_tipo		    integer," +

                            "				origem_dados         	    integer," +
                            "				orientacao				    integer," +
                            "				calculo_estoque_venda	    integer," +
                            "				build 					    integer, " +
                            "			usuario_vendedor 		    smallint," +

                            "				tipo_venda_desconto         smallint default 0," +

                            "				agrupamento_produto         char(1) default 'N'," +

                            "				tema                 	    integer		   not null default  0," +
                            "            tipo_leitor_codigo_barras   integer        not null default 0," +
                            "				desconto              	    integer		   not null default  " + ParametrosTipos.DescontoTipo.NAO.ordinal() + "," +
                            "            preco_custo_venda           smallint," +

                            "            pedido_baixa_tipo           smallint," +
                            "            pedido_baixa_automatica     smallint not null default 0," +

                            "            tipo_lista_padrao           smallint not null default 0," +
                            "            ordem_lista                 smallint not null default 0," +
                            "            atualizacao_endereco_esp integer not null default   0," +

                            "            utiliza_sistema_flex char(1) default 'N', " +
                            "            fk_tabela_preco_flex integer, " +
                            "            limite_desconto_flex smallint default 0, " +
                            "            tipo_desconto_flex smallint default 0, " +
                            "            permite_desconto_normal_flex char(1) default 'N', " +
                            "            controla_processo_venda smallint default 0, " +
                            "            lancar_itens_kit smallint default 0, " +

                            "				constraint pk_parametros primary key(_id)," +
                            "				constraint fk_parametros_1 foreign key(fk_tabela_preco) references tabela_preco(_id) on delete set null on update cascade," +
                            "				constraint fk_parametros_2 foreign key(fk_usuario) references sys_usuario(_id) on delete set null on update cascade," +
                            "				constraint fk_parametros_3 foreign key(fk_tipo_pedido_venda) references tipo_pedido(_id) on delete set null on update cascade," +
                            "				constraint fk_parametros_4 foreign key(fk_empresa) references cadastro(_id) on delete set null on update cascade," +
                            "				constraint fk_parametros_5 foreign key(fk_cliente) references cadastro(_id) on delete set null on update cascade," +
                            "				constraint fk_parametros_6 foreign key(fk_vendedor) references cadastro(_id) on delete set null on update cascade," +
                            "				constraint fk_parametros_7 foreign key(fk_vendedor_externo) references cadastro(_id) on delete set null on update cascade," +
                            "				constraint fk_parametros_8 foreign key(fk_configuracao_mobile) references configuracao_mobile(_id) on delete set null on update cascade," +
                            "            constraint fk_parametros_9 foreign key (fk_layout_futura_mobile) references layout (_id) on delete cascade on update cascade," +
                            "            constraint fk_parametros_10 foreign key (fk_layout_lista_escolar) references layout (_id) on delete cascade on update cascade" +
                            "            constraint fk_parametros_11 foreign key(fk_tabela_preco_flex) references tabela_preco(_id) on delete set null on update cascade," +
                            "            constraint fk_parametros_12 foreign key(fk_mini_impressora_layout) references layout(_id) on delete set null on update cascade," +
                            "            constraint fk_parametros_13 foreign key(fk_layout_movimentacao_caixa_mobile) references layout(_id) on delete set null on update cascade" +
                            "				);",

                    "create table controle_replicacao (" +
                            "  _id integer	 not null	," +
                            "   origem 			 varchar(2)	," +
                            "   origem_imagem   	 varchar(2)	," +
                            "   inc_ultimo  		 integer," +
                            "    tt_table_name 		 varchar(50)," +
                            "   tt_id		  		 integer," +
                            "	  	 constraint ind_controle_replicacao unique (origem)," +
                            "	 constraint ind_controle_replicacao_img unique (origem_imagem)," +
                            "  constraint pk_controle_replicacao primary key (_id) );",


                    "create table produto_lista (" +
                            "  _id				integer not null," +
                            "  log 				integer not null default 0," +
                            "  codigo_integracao  varchar(80) default null," +
                            "  fk_usuario         integer," +
                            "  fk_empresa         integer," +
                            "  fk_tabela_preco    integer," +
                            "  descricao          varchar," +
                            "  tipo               smallint," +
                            "  data_hora          timestamp," +
                            "  status  			integer not null default 0," +
                            "  desconto_percentual  numeric(15,5) not null default 0," +
                            "  constraint pk_produto_lista primary key (_id)," +
                            " constraint fk_produto_lista_1 foreign key(fk_usuario) references sys_usuario(_id) on delete set null on update cascade" +
                            " constraint fk_produto_lista_2 foreign key(fk_empresa) references cadastro(_id) on delete set null on update cascade" +
                            ");",


                    "			CREATE TRIGGER produto_lista_ai" +
                            "			after insert on produto_lista" +
                            "			for each row when (new.log = 1)" +
                            "			begin" +
                            "			insert into change" +
                            "			       		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			       values" +
                            "			            (null, 'produto_lista','_id',new._id,'I', null);" +
                            "			end;",

                    "			CREATE TRIGGER produto_lista_au" +
                            "			after update on produto_lista" +
                            "			for each row when (new.log = 1)" +
                            "			begin  " +
                            "			insert into change" +
                            "			   		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			       values" +
                            "			            (null, 'produto_lista','_id',new._id,'U', null);" +
                            "			end;",


                    "			CREATE TRIGGER produto_lista_ad" +
                            "			after delete on produto_lista" +
                            "			for each row when (old.log = 1)" +
                            "			begin" +
                            "			   insert into change" +
                            "			        	(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			         values" +
                            "			            (null, 'produto_lista','_id',old._id,'D', null);" +
                            "			end;",

                    "create table produto_lista_item (" +
                            "  _id				integer not null," +
                            "  log 				integer not null default 0," +
                            "  codigo_integracao  varchar(80) default null," +
                            "  fk_produto_lista       integer," +
                            "  fk_produto             integer," +
                            "  fk_produto_cod_barra   integer," +
                            "  quantidade             numeric(15,5) not null default 0," +
                            "  constraint pk_produto_lista_item primary key (_id)," +
                            " constraint fk_pk_produto_lista_item_1 foreign key(fk_produto_lista) references produto_lista(_id) on delete cascade on update cascade," +
                            " constraint fk_pk_produto_lista_item_2 foreign key(fk_produto) references produto(_id) on delete set null on update cascade," +
                            " constraint fk_pk_produto_lista_item_3 foreign key(fk_produto_cod_barra) references produto_codigo_barra(_id) on delete set null on update cascade" +
                            ");",


                    "			CREATE TRIGGER produto_lista_item_ai" +
                            "			after insert on produto_lista_item" +
                            "			for each row when (new.log = 1)" +
                            "			begin" +
                            "			insert into change" +
                            "			       		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			       values" +
                            "			            (null, 'produto_lista_item','_id',new._id,'I', new.fk_produto_lista);" +
                            "			end;",

                    "			CREATE TRIGGER produto_lista_item_au" +
                            "			after update on produto_lista_item" +
                            "			for each row when (new.log = 1)" +
                            "			begin  " +
                            "			insert into change" +
                            "			   		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			       values" +
                            "			            (null, 'produto_lista_item','_id',new._id,'U', new.fk_produto_lista);" +
                            "			end;",

                    "			CREATE TRIGGER produto_lista_item_ad" +
                            "			after delete on produto_lista_item" +
                            "			for each row when (old.log = 1)" +
                            "			begin" +
                            "			   insert into change" +
                            "			        	(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			         values" +
                            "			            (null, 'produto_lista_item','_id',old._id,'D', old.fk_produto_lista);" +
                            "			end;",


                    "			create table reposicao (" +
                            "  _id               integer not null," +
                            "  log 			   integer not null default 0," +
                            "  fk_solicitador    integer," +
                            "  fk_repositor      integer," +
                            "  fk_empresa        integer," +
                            "  data_hora         timestamp," +
                            "  status            smallint," +
                            "  codigo_integracao varchar(80) default null," +
                            "  constraint pk_reposicao   primary key(_id)," +

                            "  constraint fk_reposicao_1 foreign key(fk_solicitador) references sys_usuario (_id) on delete set null on update cascade," +
                            "  constraint fk_reposicao_2 foreign key(fk_repositor)   references sys_usuario (_id) on delete set null on update cascade," +
                            "  constraint fk_reposicao_3 foreign key(fk_empresa)     references cadastro    (_id) on delete set null on update cascade" +

                            ");",


                    "			CREATE TRIGGER reposicao_ai" +
                            "			after insert on reposicao" +
                            "			for each row when (new.log = 1)" +
                            "			begin" +
                            "			insert into change" +
                            "			       		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			       values" +
                            "			            (null, 'reposicao','_id',new._id,'I', null);" +
                            "			end;",

                    "			CREATE TRIGGER reposicao_au" +
                            "			after update on reposicao" +
                            "			for each row when (new.log = 1)" +
                            "			begin" +
                            "			insert into change" +
                            "			       		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			       values" +
                            "			            (null, 'reposicao','_id',new._id,'U', null);" +
                            "			end;",


                    "			CREATE TRIGGER reposicao_ad" +
                            "			after delete on reposicao" +
                            "			for each row when (old.log = 1)" +
                            "			begin" +
                            "			insert into change" +
                            "			       		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			       values" +
                            "			            (null, 'reposicao','_id',old._id,'D', null);" +
                            "			end;",


                    "           create table reposicao_item (" +
                            "  _id               integer not null," +
                            "  log 			   integer not null default 0," +
                            "  fk_reposicao      integer not null," +
                            "  fk_produto        integer not null," +
                            "  fk_codigo_barra   integer," +
                            "  quantidade        numeric(15,3) default 0 not null," +
                            "  codigo_integracao varchar(80)," +
                            "  constraint pk_reposicao_item   primary key(_id)," +

                            "  constraint fk_reposicao_item_1 foreign key(fk_reposicao) references reposicao(_id) on update cascade on delete cascade," +
                            "  constraint fk_reposicao_item_2 foreign key(fk_produto)   references produto  (_id) on update cascade on delete set null" +
                            ");",

                    "			CREATE TRIGGER reposicao_item_ai" +
                            "			after insert on reposicao_item" +
                            "			for each row when (new.log = 1)" +
                            "			begin" +
                            "			insert into change" +
                            "			       		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			       values" +
                            "			            (null, 'reposicao_item','_id',new._id,'I', new.fk_reposicao);" +
                            "			end;",

                    "			CREATE TRIGGER reposicao_item_au" +
                            "			after update on reposicao_item" +
                            "			for each row when (new.log = 1)" +
                            "			begin  " +
                            "			insert into change" +
                            "			   		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			       values" +
                            "			            (null, 'reposicao_item','_id',new._id,'U', new.fk_reposicao);" +
                            "			end;",

                    "			CREATE TRIGGER reposicao_item_ad" +
                            "			after delete on reposicao_item" +
                            "			for each row when (old.log = 1)" +
                            "			begin" +
                            "			   insert into change" +
                            "			        	(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			         values" +
                            "			            (null, 'reposicao_item','_id',old._id,'D', old.fk_reposicao);" +
                            "			end;",


                    " create table produto_kit(" +
                            "     _id             integer not null," +
                            "     log 			integer not null default 0," +
                            "     descricao       varchar(150)," +
                            "     fk_produto      integer," +
                            "     valor_unitario  numeric(15,5)	 default 0," +
                            "     constraint pk_produto_kit primary key (_id)," +
                            "     constraint fk_produto_kit foreign key (fk_produto) references produto (_id) on update cascade );",


                    " create table produto_kit_item  (" +
                            "     _id              integer not null," +
                            "     log 			 integer not null default 0," +
                            "     fk_produto_kit   integer," +
                            "     fk_produto       integer," +
                            "     quantidade       numeric(15,3)   default 0," +
                            "     valor_unitario   numeric(15,5)   default 0   not null," +
                            "     percentual_perda numeric(15,5)   default 0   not null," +
                            "constraint pk_produto_kit_item primary key (_id)," +
                            "constraint fk_produto_kit_item_1  foreign key (fk_produto_kit) references produto_kit (_id) on update cascade on delete cascade," +
                            "constraint fk_produto_kit_item_2  foreign key (fk_produto) references produto (_id) on update cascade);",


                    "create table cadastro_negativacao" +
                            " (" +
                            "    _id                integer not null," +
                            "    fk_cadastro        integer," +
                            "    fk_usuario         integer," +
                            "    operacao           smallint," +
                            "    data_hora          timestamp," +
                            "    observacao_tablet  varchar(300)," +
                            "    constraint pk_cadastro_negativacao primary key (_id)," +
                            "    constraint fk_cadastro_negativacao_1 foreign key (fk_cadastro) references cadastro    (_id) on delete cascade on update cascade," +
                            "    constraint fk_cadastro_negativacao_2 foreign key (fk_usuario)  references sys_usuario (_id));",


                    "create table vale_presente ( _id integer not null, descricao varchar(80),   fk_produto integer, " +
                            " constraint pk_vale_presente primary key (_id), constraint fk_produto_1 foreign key (fk_produto) references produto(_id) on update cascade on delete set null);",


                    "CREATE INDEX IND_PRODUTO_PRECO_1 ON PRODUTO_PRECO (FK_PRODUTO);" +
                            "",

                    "CREATE INDEX IND_CHANGE_1 ON CHANGE (PK_MASTER_VALUE);" +
                            "",

                    "CREATE INDEX IND_SYS_USUARIO_1 ON SYS_USUARIO (FK_FUNCIONARIO);" +
                            "",

                    "CREATE INDEX IND_SYS_USUARIO_MODULO_1 ON SYS_USUARIO_MODULO (FK_USUARIO);" +
                            "",

                    "CREATE INDEX IND_SYS_USUARIO_MODULO_2 ON SYS_USUARIO_MODULO (FK_MODULO);" +
                            "",

                    "CREATE INDEX IND_PRODUTO_CODIGO_BARRA_1 ON PRODUTO_CODIGO_BARRA (FK_PRODUTO);" +
                            "",

                    "CREATE INDEX IND_PRODUTO_IMAGEM_1 ON PRODUTO_IMAGEM (FK_PRODUTO);" +
                            "",

                    "CREATE INDEX IND_CADASTRO_ENDERECO_1 ON CADASTRO_ENDERECO (FK_CADASTRO);" +
                            "",

                    "CREATE INDEX IND_PEDIDO_ITEM_1 ON PEDIDO_ITEM (FK_PEDIDO);" +
                            "",

                    "CREATE INDEX IND_PRODUTO_LISTA_ITEM_1 ON PRODUTO_LISTA_ITEM (FK_PRODUTO_LISTA);" +
                            "",

                    "CREATE INDEX IND_REPOSICAO_ITEM_1 ON REPOSICAO_ITEM (FK_REPOSICAO);" +
                            "",

                    "CREATE INDEX IND_CADASTRO_NEGATIVACAO_1 ON CADASTRO_NEGATIVACAO (FK_CADASTRO);" +
                            "",

                    "CREATE INDEX IND_CADASTRO_1 ON CADASTRO (FANTASIA);",

                    "CREATE INDEX IND_CADASTRO_2 ON CADASTRO (RAZAO_SOCIAL);",

                    "		create table sys_controle_entrega_tipo" +
                            "		(" +
                            "		  _id integer not null," +
                            "		  descricao varchar(80)," +
                            "		  tipo smallint default 0," +
                            "		  constraint pk_sys_controle_entrega_tipo primary key (_id)" +
                            "		);",

                    "create table tipo_pagamento (" +
                            "_id integer not null," +
                            "venda_utiliza char(1) default 'N' not null," +
                            "venda_cadastra char(1) default 'N' not null," +
                            "descricao varchar(20)," +
                            "tipo smallint," +
                            "status smallint," +
                            "constraint pk_tipo_pagamento primary key (_id));",
                    "create table terminal (" +
                            "  _id integer not null," +
                            "  log integer not null default 0," +
                            "  cod_terminal integer," +
                            "  fk_empresa integer," +
                            "  constraint pk_terminal primary key (_id)," +
                            "  constraint fk_terminal_1 foreign key (fk_empresa) references cadastro (_id) on update cascade on delete set null);",

                    "			CREATE TRIGGER terminal_ai" +
                            "			after insert on terminal" +
                            "			for each row when (new.log = 1)" +
                            "			begin" +
                            "			insert into change" +
                            "			       		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			       values" +
                            "			            (null, 'terminal','_id',new._id,'I', null);" +
                            "			end;",

                    "			CREATE TRIGGER terminal_au" +
                            "			after update on terminal" +
                            "			for each row when (new.log = 1)" +
                            "			begin  " +
                            "			insert into change" +
                            "			   		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			       values" +
                            "			            (null, 'terminal','_id',new._id,'U', null);" +
                            "			end;",

                    "			CREATE TRIGGER terminal_ad" +
                            "			after delete on terminal" +
                            "			for each row when (old.log = 1)" +
                            "			begin" +
                            "			   insert into change" +
                            "			        	(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			         values" +
                            "			            (null, 'terminal','_id',old._id,'D', null);" +
                            "			end;",
                    "create table caixa (" +
                            "  _id integer not null," +
                            "  log integer not null default 0," +
                            "  fk_empresa integer," +
                            "  fk_terminal integer," +
                            "  fk_abertura_usuario integer," +
                            "  fk_fechamento_usuario integer," +
                            "  abertura_data_hora timestamp," +
                            "  fechamento_data_hora timestamp," +
                            "  codigo_integracao varchar(80) default null," +
                            "  constraint pk_caixa primary key (_id)," +
                            "  constraint fk_caixa_1  foreign key (fk_empresa) references cadastro (_id) on update cascade," +
                            "  constraint fk_caixa_2  foreign key (fk_abertura_usuario) references sys_usuario (_id)," +
                            "  constraint fk_caixa_3  foreign key (fk_fechamento_usuario) references sys_usuario (_id)," +
                            "  constraint fk_caixa_4  foreign key (fk_terminal) references terminal (_id));",

                    "			CREATE TRIGGER caixa_ai" +
                            "			after insert on caixa" +
                            "			for each row when (new.log = 1)" +
                            "			begin" +
                            "			insert into change" +
                            "			       		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			       values" +
                            "			            (null, 'caixa','_id',new._id,'I', null);" +
                            "			end;",

                    "			CREATE TRIGGER caixa_au" +
                            "			after update on caixa" +
                            "			for each row when (new.log = 1)" +
                            "			begin  " +
                            "			insert into change" +
                            "			   		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			       values" +
                            "			            (null, 'caixa','_id',new._id,'U', null);" +
                            "			end;",

                    "			CREATE TRIGGER caixa_ad" +
                            "			after delete on caixa" +
                            "			for each row when (old.log = 1)" +
                            "			begin" +
                            "			   insert into change" +
                            "			        	(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			         values" +
                            "			            (null, 'caixa','_id',old._id,'D', null);" +
                            "			end;",
                    "create table caixa_item (" +
                            "  _id integer not null," +
                            "  log integer not null default 0," +
                            "  fk_caixa integer," +
                            "  fk_usuario integer," +
                            "  tipo_pagamento smallint," +
                            "  entrada_saida smallint," +
                            "  fk_tipo_pagamento integer," +
                            "  fk_pedido integer," +
                            "  fk_cartao integer," +
                            "  valor numeric(15, 5) default 0 not null," +
                            "  historico varchar(50)," +
                            "  data_hora datetime," +
                            "  nro_operacao integer," +
                            "  codigo_integracao varchar(80) default null," +
                            "  constraint pk_caixa_item primary key (_id)," +
                            "  constraint fk_caixa_item_1 foreign key (fk_caixa) references caixa (_id) on update cascade on delete cascade," +
                            "  constraint fk_caixa_item_2 foreign key (fk_usuario) references sys_usuario (_id) on update cascade on delete set null," +
                            "  constraint fk_caixa_item_3 foreign key (fk_tipo_pagamento) references tipo_pagamento (_id) on update cascade on delete set null," +
                            "  constraint fk_caixa_item_4 foreign key (fk_pedido) references pedido (_id) on update cascade on delete set null" +
                            ");",

                    "			CREATE TRIGGER caixa_item_ai" +
                            "			after insert on caixa_item" +
                            "			for each row when (new.log = 1)" +
                            "			begin" +
                            "			insert into change" +
                            "			       		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			       values" +
                            "			            (null, 'caixa_item','_id',new._id,'I', new.fk_caixa);" +
                            "			end;",

                    "			CREATE TRIGGER caixa_item_au" +
                            "			after update on caixa_item" +
                            "			for each row when (new.log = 1)" +
                            "			begin  " +
                            "			insert into change" +
                            "			   		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			       values" +
                            "			            (null, 'caixa_item','_id',new._id,'U', new.fk_caixa);" +
                            "			end;",

                    "			CREATE TRIGGER caixa_item_ad" +
                            "			after delete on caixa_item" +
                            "			for each row when (old.log = 1)" +
                            "			begin" +
                            "			   insert into change" +
                            "			        	(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			         values" +
                            "			            (null, 'caixa_item','_id',old._id,'D', old.fk_caixa);" +
                            "			end;",

                    "			CREATE TRIGGER produto_imagem_ai" +
                            "			after insert on produto_imagem" +
                            "			for each row when (new.log = 1)" +
                            "			begin" +
                            "			insert into change" +
                            "			       		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value  )" +
                            "			       values" +
                            "			            (null, 'produto_imagem','_id',new._id,'I', new.fk_produto);" +
                            "			end;",

                    "			CREATE TRIGGER produto_imagem_au" +
                            "			after update on produto_imagem" +
                            "			for each row when (new.log = 1)" +
                            "			begin  " +
                            "			insert into change" +
                            "			   		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value  )" +
                            "			       values" +
                            "			            (null, 'produto_imagem','_id',new._id,'U', new.fk_produto);" +
                            "			end;",

                    "			CREATE TRIGGER produto_imagem_ad" +
                            "			after delete on produto_imagem" +
                            "			for each row when (old.log = 1)" +
                            "			begin" +
                            "			   insert into change" +
                            "			        	(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value  )" +
                            "			         values" +
                            "			            (null, 'produto_imagem','_id',old._id,'D', old.fk_produto);" +
                            "			end;",


                    "		create table produto_grade" +
                            "		(  " +
                            "		_id 		        integer not null,    " +
                            "		    fk_produto_subgrupo integer,              " +
                            "		descricao 	        varchar(80),          " +
                            "		referencia 	        varchar(15),          " +
                            "		tipo 	            smallint,             " +
                            "		status 	            smallint,                    " +
                            "          status_mobile       smallint default 0, " +
                            "		    guarnicoes integer,         " +
                            "    porcao_por_pessoa integer,         " +
                            "    tempo_preparo time,         " +
                            "    valor_nutricional  numeric(15,3)  default 0  not null,         " +
                            "    tipo_refeicao smallint," +
                            "		    descricao_prato varchar(300)," +
                            "		    nome_prato varchar(300)," +
                            "    exportar_garcom_digital char(1) default 'N' not null,  " +
                            "		constraint pk_produto_grade_grade primary key (_id)," +
                            "		    constraint fk_produto_grade_1     foreign key (fk_produto_subgrupo) references produto_subgrupo (_id) on update cascade on delete set null" +
                            "		);",


                    "	CREATE TRIGGER PRODUTO_GRADE_AU" +
                            "	AFTER UPDATE ON PRODUTO_GRADE" +
                            "	BEGIN" +
                            "	update produto_grade" +
                            "	set status = (case WHEN ((new.status = " + ProdutoLoockup.ProdutoStatus.INATIVO.ordinal() + ") and (new.status_mobile = " + ProdutoLoockup.ProdutoStatus.ATIVO.ordinal() + "))" +
                            "	then " + ProdutoLoockup.ProdutoStatus.INATIVO.ordinal() +
                            "	else new.status_mobile" +
                            "	end)" +
                            "	where _id = new._id;" +
                            "	end",


                    "	CREATE TRIGGER PRODUTO_GRADE_AI" +
                            "	AFTER INSERT ON PRODUTO_GRADE" +
                            "	BEGIN" +
                            "	update produto_grade" +
                            "	set status = (case WHEN ((status = " + ProdutoLoockup.ProdutoStatus.INATIVO.ordinal() + ") and (new.status_mobile = " + ProdutoLoockup.ProdutoStatus.ATIVO.ordinal() + "))" +
                            "	then " + ProdutoLoockup.ProdutoStatus.INATIVO.ordinal() +
                            "	else new.status_mobile" +
                            "	end)" +
                            "	where _id = new._id;" +
                            "	end",

                    "		create table produto_grade_item" +
                            "		(  " +
                            "		_id 		                integer not null,         " +
                            "		fk_produto                  integer,         " +
                            "		fk_produto_grade            integer,         " +
                            "		fk_produto_tamanho          integer,         " +
                            "		fk_produto_cor              integer,         " +
                            "		fk_produto_especificacao    integer,  " +
                            "		constraint pk_produto_grade_item primary key (_id),  " +
                            "		constraint fk_produto_grade_item_1 foreign key (fk_produto)               references produto (_id) on update cascade on delete cascade,  " +
                            "		constraint fk_produto_grade_item_2 foreign key (fk_produto_grade)         references produto_grade (_id) on update cascade on delete cascade,  " +
                            "		constraint fk_produto_grade_item_3 foreign key (fk_produto_tamanho)       references produto_tamanho (_id) on update cascade on delete cascade,  " +
                            "		constraint fk_produto_grade_item_4 foreign key (fk_produto_cor)           references produto_cor (_id) on update cascade on delete cascade,  " +
                            "		constraint fk_produto_grade_item_5 foreign key (fk_produto_especificacao) references produto_especificacao (_id) on update cascade on delete cascade" +
                            "		);",


                    "		create table cadastro_grupo_venda" +
                            "		(" +
                            "		        _id integer not null," +
                            "		        descricao varchar(80)," +
                            "		        codigo_integracao varchar(80)," +
                            "		        constraint pk_cadastro_grupo_venda primary key (_id)" +
                            "		);",


                    "		create table cadastro_grupo_venda_item" +
                            "		(" +
                            "		        _id integer not null," +
                            "		        fk_cadastro_grupo_venda integer," +
                            "		        fk_cadastro integer," +
                            "		        tipo smallint default 0," +
                            "		       codigo_integracao varchar(80)," +
                            "		        log integer not null default 0," +
                            "		constraint cadastro_grupo_venda_item primary key (_id)," +
                            "		constraint fk_cadastro_grupo_venda_item_1 foreign key (fk_cadastro) references cadastro (_id)on update cascade on delete cascade," +
                            "		constraint fk_cadastro_grupo_venda_item_2 foreign key (fk_cadastro_grupo_venda) references cadastro_grupo_venda (_id) on update cascade on delete cascade);",


                    "			CREATE TRIGGER cadastro_grupo_venda_item_ai" +
                            "			after insert on cadastro_grupo_venda_item" +
                            "			for each row when (new.log = 1)" +
                            "			begin" +
                            "			insert into change" +
                            "			       		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value  )" +
                            "			       values" +
                            "			            (null, 'cadastro_grupo_venda_item','_id',new._id,'I', new.fk_cadastro_grupo_venda);" +
                            "			end;",


                    "			CREATE TRIGGER cadastro_grupo_venda_item_au" +
                            "			after update on cadastro_grupo_venda_item" +
                            "			for each row when (new.log = 1)" +
                            "			begin  " +
                            "			insert into change" +
                            "			   		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value  )" +
                            "			       values" +
                            "			            (null, 'cadastro_grupo_venda_item','_id',new._id,'U', new.fk_cadastro_grupo_venda);" +
                            "			end;",


                    "			CREATE TRIGGER cadastro_grupo_venda_item_ad" +
                            "			after delete on cadastro_grupo_venda_item" +
                            "			for each row when (old.log = 1)" +
                            "			begin" +
                            "			   insert into change" +
                            "			        	(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value  )" +
                            "			         values" +
                            "			            (null, 'cadastro_grupo_venda_item','_id',old._id,'D', old.fk_cadastro_grupo_venda);" +
                            "			end;",


                    "			create table paises" +
                            "			(" +
                            "			        _id integer not null," +
                            "			        codigo integer," +
                            "			        descricao varchar(50)," +
                            "			        constraint pk_paises primary key (_id)" +
                            "			);",

                    "create table agenda (" +
                            "  _id integer not null," +
                            "  log integer not null default 0," +
                            "  fk_tecnico integer," +
                            "  fk_empresa integer," +
                            "  fk_cadastro integer," +
                            "  fk_usuario integer," +
                            "  fk_pedido integer," +
                            "  caption varchar(255)," +
                            "  start_age timestamp," +
                            "  finish timestamp," +
                            "  state integer," +
                            "  location varchar(255)," +
                            "  observacao varchar(255)," +
                            "  codigo_integracao varchar(80) default null," +
                            "  constraint pk_agenda primary key (_id)," +
                            "  constraint fk_agenda_1 foreign key (fk_tecnico) references cadastro (_id) on update cascade on delete cascade," +
                            "  constraint fk_agenda_2 foreign key (fk_empresa) references cadastro (_id) on update cascade on delete cascade," +
                            "  constraint fk_agenda_3 foreign key (fk_cadastro) references cadastro (_id) on update cascade on delete cascade," +
                            "  constraint fk_agenda_4 foreign key (fk_usuario) references sys_usuario (_id) on update cascade on delete cascade," +
                            "  constraint fk_agenda_5 foreign key (fk_pedido) references pedido (_id) on update cascade on delete cascade );",

                    "CREATE TRIGGER agenda_ai" +
                            "			after insert on  agenda" +
                            "			for each row when (new.log = 1)" +
                            "			begin" +
                            "			insert into change" +
                            "			       		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			       values" +
                            "			            (null, 'agenda','_id',new._id,'I', new.fk_pedido);" +
                            "			end;",

                    "CREATE TRIGGER agenda_au" +
                            "			after update on  agenda" +
                            "			for each row when (new.log = 1)" +
                            "			begin  " +
                            "			insert into change" +
                            "			   		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			       values" +
                            "			            (null, 'agenda','_id',new._id,'U', new.fk_pedido);" +
                            "			end;",

                    "CREATE TRIGGER agenda_ad" +
                            "			after delete on  agenda" +
                            "			for each row when (old.log = 1)" +
                            "			begin" +
                            "			   insert into change" +
                            "			        	  (_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                            "			         values" +
                            "			              (null, 'agenda','_id',old._id,'D', old.fk_pedido);" +
                            "			end;",
            };

    /**
     * Builds the database name from the static prefix and this instance's suffix; suffix "3", for
     * instance, gives FuturaVendasExternas_3. The name is recomputed on every call, so reassigning
     * either part changes what later calls return.
     */
    @Override
    public String getBdNome()
    {
        // With a null suffix the result ends in the four letters null, because Java string
        // concatenation renders a null reference that way.
        return BASE_NAME + mSufix;
    }

    /**
     * Stores the suffix exactly as given, with no trimming or null check. A later call replaces
     * the previous suffix, and getBdNome then reports a different name.
     */
    @Override
    public void setBdSufix(String sufix)
    {
        mSufix = sufix;
    }

    /**
     * Returns the suffix as last stored, or null if setBdSufix has never been called on this
     * instance.
     */
    @Override
    public String getDbSufix()
    {
        return mSufix;
    }

    /**
     * Returns the shared static array itself, not a copy, so every instance and every call receive
     * the same object. A caller that writes into an element changes the script that all later
     * callers receive.
     */
    @Override
    public String[] getCriacaoTabelas()
    {
        return CREATE_TABLE;
    }

    /**
     * Supplies no drop statements: the result is an empty array allocated on each call, so a loop
     * over it does nothing.
     */
    @Override
    public String[] getDeleteTabelas()
    {
        return new String[0];
    }

    /**
     * Lists, in lower case, the tables named for receiving. Checked name by name, it holds the
     * same tables as TabelasAImportar plus produto_imagem and vale_presente, in a different order.
     * Of the fourteen tables isTabelasLog accepts, only cadastro, cadastro_endereco,
     * produto_imagem, agenda and cadastro_grupo_venda_item appear here. pedido, pedido_item,
     * terminal, and the produto_lista, reposicao and caixa tables with their items do not; neither
     * do parametros, change or controle_replicacao.
     */
    @Override
    public String[] TabelasAReceber()
    {
        // A new array is built on each call, so changing the result does not affect later calls.
        // configuracao_mobile comes first although it references tabela_preco, tipo_pedido,
        // cadastro and layout, which come later. This list therefore does not put referenced
        // tables first the way TabelasAImportar does.
        String[] Tabelas =
                {
                        "configuracao_mobile",
                        "sys_usuario",
                        "sys_modulo",
                        "sys_usuario_modulo",
                        "fatura_prazo",
                        "tipo_pedido",
                        "uf_municipio_ibge",
                        "paises",
                        "cadastro",
                        "cadastro_endereco",
                        "tabela_preco",

                        "produto_tamanho",
                        "produto_cor",
                        "produto_especificacao",
                        "produto_unidade",
                        "produto_marca",
                        "produto_grupo",
                        "produto_subgrupo",
                        "produto",
                        "produto_codigo_barra",
                        "produto_preco",
                        "cadastro_negativacao",
                        "regiao",
                        "pedido_promocao",
                        "pedido_desconto",
                        "produto_imagem",
                        "tipo_pagamento",
                        "vale_presente",

                        "produto_grade",
                        "produto_grade_item",

                        "produto_codigo_caixa",
                        "layout",
                        "layout_ordem",
                        "layout_item",
                        "produto_conversao",
                        "cadastro_grupo_venda",
                        "cadastro_grupo_venda_item",
                        "agenda",
                        "sys_controle_entrega_tipo",
                        "produto_kit",
                        "produto_kit_item",

                };
        return Tabelas;
    }

    /**
     * Lists the reference tables in an order where each table follows the listed tables its
     * foreign keys point to. LAYOUT comes before LAYOUT_ORDEM and LAYOUT_ITEM; REGIAO,
     * TABELA_PRECO and FATURA_PRAZO come before CADASTRO; PRODUTO_GRUPO comes before
     * PRODUTO_SUBGRUPO, which comes before PRODUTO; PRODUTO_KIT comes before PRODUTO_KIT_ITEM.
     * When rows are inserted in this order with foreign keys enforced, no child row arrives before
     * its parent. AGENDA also references PEDIDO, which is not in the list.
     */
    @Override
    public String[] TabelasAImportar()
    {
        // The upper-case names refer to the same tables as the lower-case names elsewhere in this
        // class, because SQLite matches table names regardless of case. A fresh array is created
        // per call.
        String[] Tabelas =
                {
                        "LAYOUT",
                        "LAYOUT_ORDEM",
                        "LAYOUT_ITEM",
                        "REGIAO",
                        "TABELA_PRECO",
                        "UF_MUNICIPIO_IBGE",
                        "PAISES",
                        "FATURA_PRAZO",
                        "CADASTRO",
                        "CADASTRO_ENDERECO",

                        "SYS_USUARIO",

                        "SYS_MODULO",
                        "SYS_USUARIO_MODULO",
                        "TIPO_PEDIDO",

                        "PRODUTO_TAMANHO",
                        "PRODUTO_COR",
                        "PRODUTO_ESPECIFICACAO",
                        "PRODUTO_UNIDADE",
                        "PRODUTO_MARCA",
                        "PRODUTO_GRUPO",
                        "PRODUTO_SUBGRUPO",
                        "PRODUTO",
                        "PRODUTO_CODIGO_BARRA",
                        "PRODUTO_PRECO",

                        "CADASTRO_NEGATIVACAO",
                        "PEDIDO_PROMOCAO",
                        "PEDIDO_DESCONTO",
                        "TIPO_PAGAMENTO",

                        "CONFIGURACAO_MOBILE",
                        "CADASTRO_GRUPO_VENDA",
                        "CADASTRO_GRUPO_VENDA_ITEM",
                        "AGENDA",

                        "PRODUTO_GRADE",
                        "PRODUTO_GRADE_ITEM",
                        "PRODUTO_CODIGO_CAIXA",
                        "PRODUTO_CONVERSAO",
                        "SYS_CONTROLE_ENTREGA_TIPO",
                        "PRODUTO_KIT",
                        "PRODUTO_KIT_ITEM",
                };
        return Tabelas;
    }

    /**
     * Answers whether a table is change-logged by comparing the name, ignoring case, against
     * exactly the fourteen tables whose triggers write into change. "PEDIDO_ITEM" and
     * "pedido_item" both give true, while "produto" gives false. Each of these tables has a log
     * column defaulting to 0, so a true answer marks a table where log has to be 1 for changes to
     * reach change.
     */
    @Override
    public boolean isTabelasLog(String sTabelaAtual)
    {
        // Starts false and only ever flips to true, so once a match is found, later entries cannot
        // undo it.
        boolean retorno = false;
        // This list matches the tables that carry insert, update and delete triggers into change,
        // one entry per table with no duplicates. A table that gains such triggers but has no
        // entry here is reported as unlogged.
        String sTabelasLogs[] = {"cadastro",
                "cadastro_endereco",
                "pedido",
                "pedido_item",
                "produto_lista",
                "produto_lista_item",
                "reposicao",
                "reposicao_item",

                "terminal",
                "caixa",
                "caixa_item",
                "produto_imagem",
                "agenda",
                "cadastro_grupo_venda_item",

        };
        // Walks every entry without stopping at a hit; since the result can only go from false to
        // true, the answer is the same either way.
        for (int i = 0; i < sTabelasLogs.length; i++)
        {
            // equalsIgnoreCase is called on the list entry with the argument as its parameter, so
            // a null argument simply compares unequal and the method returns false instead of
            // throwing.
            if (sTabelasLogs[i].equalsIgnoreCase(sTabelaAtual))
            {
                retorno = true;
            }
        }
        return retorno;
    }

    /**
     * Reports DATABASE_VERSION, the top key of getScriptsUpdate, so the version 30 script is the
     * last one with a matching number.
     */
    @Override
    public int getBdVersao()
    {
        return DATABASE_VERSION;
    }

    /**
     * Exposes COMMAND_ERROR, -1, through the interface, so code that holds only the interface type
     * can recognise the error value.
     */
    @Override
    public int getErroComando()
    {
        return COMMAND_ERROR;
    }

    /**
     * Maps each logged master table to its logged detail tables. In every pair, the detail's
     * triggers store the master's key in change.pk_master_value, the column that IND_CHANGE_1
     * indexes. produto_imagem and cadastro_grupo_venda_item also fill pk_master_value, with
     * fk_produto and fk_cadastro_grupo_venda, but their parents have no key in this map. The keys
     * are lower case, so HashMap lookups need that exact spelling.
     */
    @Override
    public HashMap<String, ArrayList<String>> getMestreDetalhe()
    {
        // A new map is built on every call, so each caller gets its own map and lists to change
        // without affecting others.
        HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
        // detalhes is reassigned to a new ArrayList before each master. Clearing and refilling a
        // single list would leave every key pointing at the same list, and so at the last set of
        // details.
        ArrayList<String> detalhes = new ArrayList<String>();
        // pedido_item stores fk_pedido as its master value. Its foreign key to pedido cascades on
        // delete, so with enforcement on, removing a pedido also removes its items.
        detalhes.add("pedido_item");
        // agenda is a second detail of pedido, with its triggers also storing fk_pedido as master.
        // That column is nullable, so an agenda change can be logged with no master value at all.
        detalhes.add("agenda");
        map.put("pedido", detalhes);

        detalhes = new ArrayList<String>();
        // cadastro_endereco stores fk_cadastro as master, and its foreign key to cadastro cascades
        // on delete and update.
        detalhes.add("cadastro_endereco");
        map.put("cadastro", detalhes);

        detalhes = new ArrayList<String>();
        // produto_lista_item stores fk_produto_lista as master, and its reference to produto_lista
        // cascades on delete.
        detalhes.add("produto_lista_item");
        map.put("produto_lista", detalhes);

        detalhes = new ArrayList<String>();
        // reposicao_item stores fk_reposicao as master, and its reference to reposicao cascades on
        // delete.
        detalhes.add("reposicao_item");
        map.put("reposicao", detalhes);

        detalhes = new ArrayList<String>();
        // caixa_item stores fk_caixa as master, and its reference to caixa cascades on delete.
        detalhes.add("caixa_item");
        map.put("caixa", detalhes);

        return map;
    }

    /**
     * Returns, keyed by schema version, the ordered statements that carry that version's changes.
     * Key 7, for example, holds the cadastro rebuild, and key 30 holds the agenda migration. Keys
     * run from 2 to 30 with no gaps, and there is no key 1. The map is rebuilt on each call.
     * Because a HashMap keeps no key order, applying several versions in sequence means looking
     * each number up in turn rather than iterating the entries.
     */
    @Override
    public HashMap<Integer, ArrayList<String>> getScriptsUpdate()
    {
        // Keys are boxed Integers, so put with an int literal and a later get with the same int
        // value reach the same list.
        HashMap<Integer, ArrayList<String>> hashMap = new HashMap<Integer, ArrayList<String>>();
        // Version 2 creates os_suporte_externo, whose columns are identical to agenda's, together
        // with its three logging triggers. Version 30 copies its rows into agenda and removes it,
        // so a database upgraded to the end no longer has this table.
        ArrayList<String> updates = new ArrayList<String>();
        // The table is created before its triggers because CREATE TRIGGER needs an existing table.
        // Its delete-cascade references mean that removing a cadastro, sys_usuario or pedido row
        // also removes the rows pointing at it when foreign keys are enforced.
        updates.add("create table os_suporte_externo (   _id integer not null,   log integer not null default 0,   fk_tecnico integer,   fk_empresa integer,   fk_cadastro integer,   fk_usuario integer,   fk_pedido integer,   caption varchar(255),   start_age timestamp,   finish timestamp,   state integer,   location varchar(255),   observacao varchar(255),   codigo_integracao varchar(80) default null,   constraint pk_os_suporte_externo primary key (_id),   constraint fk_os_suporte_externo_1 foreign key (fk_tecnico) references cadastro (_id) on update cascade on delete cascade,   constraint fk_os_suporte_externo_2 foreign key (fk_empresa) references cadastro (_id) on update cascade on delete cascade,   constraint fk_os_suporte_externo_3 foreign key (fk_cadastro) references cadastro (_id) on update cascade on delete cascade,   constraint fk_os_suporte_externo_4 foreign key (fk_usuario) references sys_usuario (_id) on update cascade on delete cascade,   constraint fk_os_suporte_externo_5 foreign key (fk_pedido) references pedido (_id) on update cascade on delete cascade );");
        // Insert logging for os_suporte_externo, recording fk_pedido as master. This string uses
        // \t escapes where other trigger strings contain literal tabs; SQLite treats both as
        // whitespace.
        updates.add("CREATE TRIGGER os_suporte_externo_ai\t\t\tafter insert on  os_suporte_externo\t\t\tfor each row when (new.log = 1)\t\t\tbegin\t\t\tinsert into change\t\t\t       \t\t(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )\t\t\t       values\t\t\t            (null, 'os_suporte_externo','_id',new._id,'I', new.fk_pedido);\t\t\tend;");
        // Update logging for the same table; the condition reads new.log, the value after the
        // update.
        updates.add("CREATE TRIGGER os_suporte_externo_au\t\t\tafter update on  os_suporte_externo\t\t\tfor each row when (new.log = 1)\t\t\tbegin  \t\t\tinsert into change\t\t\t   \t\t\t(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )\t\t\t       values\t\t\t            (null, 'os_suporte_externo','_id',new._id,'U', new.fk_pedido);\t\t\tend;");
        // Delete logging, reading old because a deleted row has no new values.
        updates.add("CREATE TRIGGER os_suporte_externo_ad\t\t\tafter delete on  os_suporte_externo\t\t\tfor each row when (old.log = 1)\t\t\tbegin\t\t\t   insert into change\t\t\t        \t  (_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )\t\t\t         values\t\t\t              (null, 'os_suporte_externo','_id',old._id,'D', old.fk_pedido);\t\t\tend;");

        // The list is stored by reference, so adding to updates after this put would still change
        // the version 2 entry. That is why a new list is created before the next version.
        hashMap.put(2, updates);

        updates = new ArrayList<String>();
        // Adds fk_usuario as a plain integer without a foreign key. Existing rows read null, and
        // the version 7 copy later reads this column from cadastro_old.
        updates.add("alter table cadastro add fk_usuario       integer;");
        hashMap.put(3, updates);

        updates = new ArrayList<String>();
        // Version 4 creates the two lookup tables before cadastro_endereco gains the columns that
        // hold their ids.
        updates.add("create table uf_municipio_ibge" +
                "			(" +
                "			                _id integer not null," +
                "			                uf varchar(2)," +
                "			                codigo_uf integer," +
                "			                municipio varchar(50)," +
                "			                codigo_municipio integer," +
                "			                constraint pk_uf_municipio_ibge primary key (_id)" +
                "			);");
        updates.add("        create table paises" +
                "			(" +
                "			                _id integer not null," +
                "			                codigo integer," +
                "			                descricao varchar(50)," +
                "			                constraint pk_paises primary key (_id)" +
                "			);");
        // Neither added column has a references clause, so nothing ties it to the tables just
        // created. They are ordinary integers, null on existing addresses.
        updates.add("alter table cadastro_endereco add fk_uf_municipio_ibge integer;");
        updates.add("alter table cadastro_endereco add fk_paises integer;");
        hashMap.put(4, updates);

        updates = new ArrayList<String>();
        // Existing orders read null in the new column, which is a plain integer with no foreign
        // key.
        updates.add("alter table pedido add fk_ultimo_usuario_edicao integer;");
        hashMap.put(5, updates);



        updates = new ArrayList<String>();
        // SQLite accepts an added NOT NULL column only with a non-null default, so existing
        // parametros rows first receive 0 here.
        updates.add("alter table parametros add atualizacao_endereco_esp integer not null default   0;");
        // Then every existing row is set to 1. Rows inserted later, and every row of a fresh
        // database, start at 0, so a device upgraded from version 5 ends with 1 while a new
        // install has 0.
        updates.add("update parametros set atualizacao_endereco_esp = 1;");

        hashMap.put(6, updates);

        // Rebuilds cadastro from a renamed copy and recreates its change-log triggers
        updates = new ArrayList<String>();
        updates.add("PRAGMA foreign_keys\u003doff;");
        // Renaming keeps all rows. In SQLite the table's triggers move with it, still named
        // cadastro_ai, cadastro_au and cadastro_ad.
        updates.add("alter table cadastro rename to cadastro_old;");
        // Trigger names are unique across the whole schema, so the old triggers, now attached to
        // cadastro_old, have to be dropped before triggers with the same names can be created for
        // the new table.
        updates.add("drop trigger cadastro_ai;");
        updates.add("drop trigger cadastro_au;");
        updates.add("drop trigger cadastro_ad;");
        // The name cadastro is free at this point because the old table now lives under
        // cadastro_old.
        updates.add(UPDATE_7_CREATE_TABLE_CADASTRO);
        // Runs while no cadastro triggers exist, so the copy writes nothing into change, whatever
        // each row's log value is.
        updates.add(UPDATE_7_IMPORTAR_CADASTRO);

        // Marks every copied row as logged, including rows that held 0 before the rebuild. It runs
        // before the triggers return, so it adds no 'U' rows; from then on, changes to existing
        // cadastro rows are recorded.
        updates.add("update cadastro set log \u003d 1;");

        // The triggers are recreated from the same constants that CREATE_TABLE uses, so upgraded
        // and fresh databases log cadastro identically.
        updates.add(UPDATE_7_TRIGGER_CADASTRO_AI);
        updates.add(UPDATE_7_TRIGGER_CADASTRO_AU);
        updates.add(UPDATE_7_TRIGGER_CADASTRO_AD);

        // Dropped only after the copy has read it, and before enforcement comes back on, so that
        // removing it starts no delete actions in referencing tables.
        updates.add("drop table cadastro_old;");
        updates.add("PRAGMA foreign_keys\u003don;");

        hashMap.put(7, updates);

        updates = new ArrayList<String>();
        // Settings added in pairs to parametros and configuracao_mobile recur in versions 8, 9,
        // 11, 13, 14, 16, 21, 24 and 27, keeping the matching columns of the two tables aligned.
        // Because each is NOT NULL, it carries default 0, which is also what existing rows
        // receive.
        updates.add("alter table parametros             add permite_meia_caixa integer not null default 0;");
        updates.add("alter table configuracao_mobile    add permite_meia_caixa integer not null default 0;");
        hashMap.put(8, updates);

        updates = new ArrayList<String>();
        // Existing rows of both tables read 0 in pedido_baixa_automatica after this pair runs.
        updates.add("alter table parametros add pedido_baixa_automatica smallint not null default 0;");
        updates.add("alter table configuracao_mobile add pedido_baixa_automatica smallint not null default 0;");
        hashMap.put(9, updates);

        updates = new ArrayList<String>();
        // Existing tipo_pedido rows read 'N' for gera_estoque after the add, and the NOT NULL is
        // accepted because the default is not null.
        updates.add("alter table tipo_pedido add gera_estoque char(1) default 'N'  not null;");
        hashMap.put(10, updates);

        updates = new ArrayList<String>();
        // Adds the five flex-discount settings to configuracao_mobile, then the same five to
        // parametros. The char and smallint flags default to 'N' and 0 but may still be set to
        // null later.
        updates.add("alter table configuracao_mobile add utiliza_sistema_flex char(1) default 'N';");
        updates.add("alter table configuracao_mobile add  limite_desconto_flex smallint default 0;");
        updates.add("alter table configuracao_mobile add  tipo_desconto_flex smallint default 0;");
        updates.add("alter table configuracao_mobile add  permite_desconto_normal_flex char(1) default 'N'; ");
        // An added column with a references clause is accepted by SQLite when its default is null,
        // as it is here, so existing rows start with no flex price table.
        updates.add("alter table configuracao_mobile add  fk_tabela_preco_flex integer references tabela_preco (_id) on delete set null on update cascade;");

        updates.add("alter table parametros add utiliza_sistema_flex char(1) default 'N';");
        updates.add("alter table parametros add  limite_desconto_flex smallint default 0;");
        updates.add("alter table parametros add  tipo_desconto_flex smallint default 0;");
        updates.add("alter table parametros add  permite_desconto_normal_flex char(1) default 'N'; ");
        updates.add("alter table parametros add  fk_tabela_preco_flex integer references tabela_preco (_id) on delete set null on update cascade;");

        // Adds desconto_flex_maximo to produto and cadastro, each existing row reading 0. For
        // cadastro this runs after the version 7 rebuild, whose table definition lacks the column;
        // the rebuild's copy would not carry it over.
        updates.add("alter table produto add desconto_flex_maximo  numeric(15,5) default 0	 not null;");
        updates.add("alter table cadastro add desconto_flex_maximo  numeric(15,5) default 0	 not null;");
        hashMap.put(11, updates);

        updates = new ArrayList<String>();
        // Existing items read 0 in both added columns. valor_flex is NOT NULL, while tipo_desconto
        // may still be null if set explicitly.
        updates.add("alter table pedido_item add  tipo_desconto smallint default 0;");
        updates.add("alter table pedido_item add  valor_flex  numeric(15,2) default 0	 not null;");
        // Existing orders read 0 in total_flex, the order-level counterpart of the item column
        // valor_flex.
        updates.add("alter table pedido add  total_flex  numeric(15,2) default 0	 not null;");
        hashMap.put(12, updates);

        updates = new ArrayList<String>();
        // Existing rows of both settings tables read 0 in ordem_lista.
        updates.add("alter table parametros          add ordem_lista smallint not null default 0 ;");
        updates.add("alter table configuracao_mobile add ordem_lista smallint not null default 0 ;");
        hashMap.put(13, updates);

        updates = new ArrayList<String>();
        // Existing rows of both tables read null in fk_mini_impressora_layout, since the column
        // has no default.
        updates.add("alter table parametros            add fk_mini_impressora_layout integer;");
        updates.add("alter table configuracao_mobile   add fk_mini_impressora_layout integer;");
        hashMap.put(14, updates);

        updates = new ArrayList<String>();
        // sys_controle_entrega_tipo is created first in this list, so the table exists when pedido
        // gains the column that references it.
        updates.add("		create table sys_controle_entrega_tipo" +
                "		(" +
                "		  _id integer not null," +
                "		  descricao varchar(80)," +
                "		  tipo smallint default 0," +
                "		  constraint pk_sys_controle_entrega_tipo primary key (_id)" +
                "		);");

        updates.add("alter table pedido add prioridade_entrega smallint;");
        updates.add("alter table pedido add quantidade_volume integer;");
        updates.add("alter table pedido add especie varchar(15);");
        // The two weight totals are NOT NULL with default 0, so every existing order reads 0 for
        // both, while prioridade_entrega, quantidade_volume and especie start as null.
        updates.add("alter table pedido add total_peso_bruto   numeric(15,3) default 0 not null;");
        updates.add("alter table pedido add total_peso_liquido numeric(15,3) default 0 not null;");
        // References sys_controle_entrega_tipo with on delete set null and no default, the form
        // SQLite accepts for an added referencing column.
        updates.add("alter table pedido add fk_sys_controle_entrega_tipo integer references sys_controle_entrega_tipo(_id) on update cascade on delete set null;");
        updates.add("alter table pedido add link_acompanhamento varchar(100);");

        hashMap.put(15, updates);

        updates = new ArrayList<String>();
        // Existing rows of both settings tables read 0 in controla_processo_venda.
        updates.add("alter table configuracao_mobile add controla_processo_venda smallint default 0;");
        updates.add("alter table parametros add controla_processo_venda smallint default 0;");
        hashMap.put(16, updates);

        updates = new ArrayList<String>();
        // Existing addresses read null in whatsapp, which has no default.
        updates.add("alter table cadastro_endereco add whatsapp varchar(15);");
        hashMap.put(17, updates);

        updates = new ArrayList<String>();
        // entrega_status goes only onto pedido, and existing orders read null.
        updates.add("alter table pedido add entrega_status smallint;");
        // This layout reference is added only to parametros. It cascades on delete, so with
        // enforcement on, deleting the layout removes any parametros row pointing at it through
        // this column.
        updates.add("alter table parametros add fk_layout_movimentacao_caixa_mobile integer references layout (_id) on delete cascade on update cascade;");

        hashMap.put(18, updates);

        updates = new ArrayList<String>();
        // Existing items read 0 in desc_auto_tipo.
        updates.add("alter table pedido_item  add desc_auto_tipo smallint default 0;");
        // fk_desc_auto starts as null. With enforcement on, deleting the referenced
        // pedido_desconto row sets it back to null.
        updates.add("alter table pedido_item  add fk_desc_auto integer references pedido_desconto (_id) on delete set null on update cascade;");
        hashMap.put(19, updates);

        updates = new ArrayList<String>();
        // embalagem_quant_itens is nullable with no default, so existing products read null rather
        // than 0.
        updates.add("alter table produto add embalagem_quant_itens numeric(15,3);");
        hashMap.put(20, updates);

        updates = new ArrayList<String>();
        // Existing rows of both settings tables read 0 in lancar_itens_kit.
        updates.add("alter table configuracao_mobile add lancar_itens_kit smallint default 0;");
        updates.add("alter table parametros add lancar_itens_kit smallint default 0;");
        hashMap.put(21, updates);

        updates = new ArrayList<String>();
        // produto_kit is created before produto_kit_item, whose fk_produto_kit references it. A
        // product referenced by either table names no delete action, so under enforcement it
        // cannot be deleted while such rows exist.
        updates.add(" create table produto_kit(     _id             integer not null," +
                "     log 			integer not null default 0," +
                "     descricao       varchar(150)," +
                "     fk_produto      integer," +
                "     valor_unitario  numeric(15,5)	 default 0	 not null," +
                "     constraint pk_produto_kit primary key (_id)," +
                "     constraint fk_produto_kit foreign key (fk_produto) references produto (_id) on update cascade );");


        // Deleting a kit cascades to its items. valor_unitario and percentual_perda are NOT NULL
        // with default 0, while quantidade defaults to 0 but accepts null.
        updates.add(" create table produto_kit_item  (     _id              integer not null," +
                "     log 			 integer not null default 0," +
                "     fk_produto_kit   integer," +
                "     fk_produto       integer," +
                "     quantidade       numeric(15,3)   default 0," +
                "     valor_unitario   numeric(15,5)   default 0   not null," +
                "     percentual_perda numeric(15,5)   default 0   not null," +
                "constraint pk_produto_kit_item primary key (_id)," +
                "constraint fk_produto_kit_item_1  foreign key (fk_produto_kit) references produto_kit (_id) on update cascade on delete cascade," +
                "constraint fk_produto_kit_item_2  foreign key (fk_produto) references produto (_id) on update cascade);");

        hashMap.put(22, updates);

        updates = new ArrayList<String>();
        // valor_minimo is NOT NULL with default 0, so each existing fatura_prazo reads 0.
        updates.add("alter table fatura_prazo add valor_minimo numeric(15,5) default 0 not null;");
        hashMap.put(23, updates);

        updates = new ArrayList<String>();
        // resol_conflito_compra_int is added to both settings tables here and removed again by
        // version 28. A database upgraded through both steps ends without it, as does a fresh one,
        // whose create script never declares it.
        updates.add("alter table configuracao_mobile add resol_conflito_compra_int smallint default 0;");
        updates.add("alter table parametros add resol_conflito_compra_int smallint default 0;");
        hashMap.put(24, updates);


        updates = new ArrayList<String>();
        // quantidade_conf_entrega is added nullable with no default, so existing items read null.
        updates.add("alter table pedido_item add quantidade_conf_entrega numeric(15,3);");
        hashMap.put(25, updates);

        updates = new ArrayList<String>();
        // Existing discount rows read 0 in both multi columns, which default to 0 but accept null.
        updates.add("alter table pedido_desconto add multi_quantidade numeric(15,5) default 0;");
        updates.add("alter table pedido_desconto add multi_desconto_variavel numeric(15,5) default 0;");
        hashMap.put(26, updates);

        updates = new ArrayList<String>();
        // Existing rows of both settings tables read 'N' in imprime_doc_auxiliar.
        updates.add("alter table    parametros              add     imprime_doc_auxiliar    char(1) default 'N';");
        updates.add("alter table    configuracao_mobile     add     imprime_doc_auxiliar    char(1) default 'N';");
        hashMap.put(27, updates);

        updates = new ArrayList<String>();
        // Each DROP COLUMN removes the column along with its stored values, and fails if the
        // column is not present. It therefore depends on version 24 having added it.
        updates.add("alter table configuracao_mobile drop column resol_conflito_compra_int;");
        updates.add("alter table parametros drop column resol_conflito_compra_int;");
        hashMap.put(28, updates);

        updates = new ArrayList<String>();
        // NOT NULL with default -1, so every existing order reads -1 in controle_itens, the same
        // value new rows get when none is supplied.
        updates.add("alter table pedido add controle_itens integer default -1 not null;");
        hashMap.put(29, updates);

        updates = new ArrayList<String>();
        // Version 30 moves os_suporte_externo's rows into agenda, which has identical columns. The
        // new table comes first, then its triggers, then the copy, and finally the removal of the
        // old triggers and table.
        updates.add("create table agenda (" +
                "   _id integer not null," +
                "   log integer not null default 0," +
                "   fk_tecnico integer," +
                "   fk_empresa integer," +
                "   fk_cadastro integer," +
                "   fk_usuario integer," +
                "   fk_pedido integer," +
                "   caption varchar(255)," +
                "   start_age timestamp," +
                "   finish timestamp," +
                "   state integer," +
                "   location varchar(255)," +
                "   observacao varchar(255)," +
                "   codigo_integracao varchar(80) default null," +
                "   constraint pk_agenda primary key (_id)," +
                "   constraint fk_agenda_1 foreign key (fk_tecnico) references cadastro (_id) on update cascade on delete cascade," +
                "   constraint fk_agenda_2 foreign key (fk_empresa) references cadastro (_id) on update cascade on delete cascade," +
                "   constraint fk_agenda_3 foreign key (fk_cadastro) references cadastro (_id) on update cascade on delete cascade," +
                "   constraint fk_agenda_4 foreign key (fk_usuario) references sys_usuario (_id) on update cascade on delete cascade," +
                "   constraint fk_agenda_5 foreign key (fk_pedido) references pedido (_id) on update cascade on delete cascade );");

        // agenda_ai is created before the copy below runs. Every copied row whose log is 1
        // therefore fires it and adds an 'I' row to change with fk_pedido as master, while rows
        // with log 0 are copied without a trace.
        updates.add("CREATE TRIGGER agenda_ai" +
                "			after insert on  agenda" +
                "			for each row when (new.log = 1)" +
                "			begin" +
                "			insert into change" +
                "			       		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                "			       values" +
                "			            (null, 'agenda','_id',new._id,'I', new.fk_pedido);" +
                "			end;");
        // Update logging for agenda; like the other update triggers, it tests the log value after
        // the update.
        updates.add("CREATE TRIGGER agenda_au" +
                "			after update on  agenda" +
                "			for each row when (new.log = 1)" +
                "			begin  " +
                "			insert into change" +
                "			   		(_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                "			       values" +
                "			            (null, 'agenda','_id',new._id,'U', new.fk_pedido);" +
                "			end;");
        // Delete logging for agenda, reading old._id and old.fk_pedido.
        updates.add("CREATE TRIGGER agenda_ad" +
                "			after delete on  agenda" +
                "			for each row when (old.log = 1)" +
                "			begin" +
                "			   insert into change" +
                "			        	  (_id,  table_name, pk_field , pk_value , type_operation, pk_master_value )" +
                "			         values" +
                "			              (null, 'agenda','_id',old._id,'D', old.fk_pedido);" +
                "			end;");
        // The copy keeps each row's _id and log, so ids referring to these rows stay valid in
        // agenda. Naming both column lists keeps the copy independent of column order.
        updates.add("INSERT INTO agenda " +
                "( _id, log, fk_tecnico, fk_empresa, fk_cadastro, fk_usuario, fk_pedido, caption, start_age, finish, state, location, observacao, codigo_integracao)" +
                "SELECT _id, log, fk_tecnico, fk_empresa, fk_cadastro, fk_usuario, fk_pedido, caption, start_age, finish, state, location, observacao, codigo_integracao" +
                " FROM os_suporte_externo;");
        // The three old triggers are dropped before their table. SQLite removes a table's triggers
        // along with it, so a DROP TRIGGER run after the table drop would find no such trigger.
        updates.add("drop TRIGGER os_suporte_externo_au;");
        updates.add("drop TRIGGER os_suporte_externo_ad;");
        updates.add("drop TRIGGER os_suporte_externo_ai;");
        // Dropped last, after its rows have been copied; no table references os_suporte_externo,
        // so dropping it starts no foreign key action elsewhere.
        updates.add("drop TABLE os_suporte_externo;");
        // The final key, 30, matches DATABASE_VERSION.
        hashMap.put(30, updates);
        return hashMap;
    }

}
