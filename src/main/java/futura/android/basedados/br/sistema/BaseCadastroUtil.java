package futura.android.basedados.br.sistema;

import android.content.ContentValues;
import android.database.Cursor;

import bindroid.trackable.TrackableField;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.exception.FuturaException;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMField.BaseDadosFieldTipo;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.br.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Mapeamento dos cadastros (BaseCadastro) para as tabelas, lido das anotações ORMTable/ORMField.
 * <p>
 * Leitura: cada coluna passa pelo setter do campo, com o cadastro em LOADING: campos ForeignKey e
 * ENUM por set[Campo]Integer (id ou código), os demais por set[Campo]. Sem setter, o valor vai
 * direto para o TrackableField (um cadastro guardado num campo ForeignKey é carregado pelo id).
 * Uma coluna ForeignKey ou numérica nula não passa pelo setter: o campo fica com o valor de um cadastro novo.
 * Gravação: campos ForeignKey e ENUM vêm de get[Campo]Integer quando existe; os demais, e os sem
 * getter, do próprio TrackableField (cadastro guardado = seu id, enum = ordinal).
 * <p>
 * Datas ficam gravadas como texto no formato de BaseDadosUtil.SetFiltroData: DATE "yyyy\MM\dd",
 * DATETIME "yyyy\MM\dd HH:mm:ss", TIME "HH:mm:ss".
 */
public class BaseCadastroUtil {

    static final String FORMATO_DATA = "yyyy\\MM\\dd";
    static final String FORMATO_DATA_HORA = "yyyy\\MM\\dd HH:mm:ss";
    static final String FORMATO_HORA = "HH:mm:ss";

    /** Formatos aceitos na leitura, do mais longo ao mais curto. */
    private static final String[] FORMATOS_LEITURA = {
            FORMATO_DATA_HORA, "yyyy\\MM\\dd HH:mm", FORMATO_DATA,
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
            FORMATO_HORA, "HH:mm"};

    /** Um campo ORMField de uma classe de cadastro. */
    static final class Campo {
        final Field field;
        final ORMField orm;
        /** Tipo T do TrackableField&lt;T&gt;. */
        final Class<?> tipo;
        final Method setter;
        /** get[Campo]Integer de campos ForeignKey e ENUM; null nos demais. */
        final Method getter;

        Campo(Field field, ORMField orm, Class<?> tipo, Method setter, Method getter) {
            this.field = field;
            this.orm = orm;
            this.tipo = tipo;
            this.setter = setter;
            this.getter = getter;
        }

        @SuppressWarnings("unchecked")
        TrackableField<Object> get(Object cadastro) throws IllegalAccessException {
            return (TrackableField<Object>) field.get(cadastro);
        }
    }

    private static final Map<Class<?>, List<Campo>> sCampos = new ConcurrentHashMap<>();

    /**
     * Campos ORMField da classe e de suas superclasses (os da superclasse primeiro); um nome de
     * coluna repetido numa subclasse substitui o da superclasse.
     */
    static List<Campo> getCampos(Class<?> classe) {
        List<Campo> campos = sCampos.get(classe);
        if (campos != null)
            return campos;

        ArrayList<Class<?>> hierarquia = new ArrayList<>();
        for (Class<?> c = classe; (c != null) && (c != BaseCadastro.class); c = c.getSuperclass())
            hierarquia.add(0, c);

        LinkedHashMap<String, Campo> porNome = new LinkedHashMap<>();
        for (Class<?> c : hierarquia) {
            for (Field field : c.getDeclaredFields()) {
                ORMField orm = field.getAnnotation(ORMField.class);
                if ((orm == null) || !TrackableField.class.isAssignableFrom(field.getType()))
                    continue;
                field.setAccessible(true);
                Class<?> tipo = getTipo(field);
                boolean inteiro = orm.ForeignKey() || (orm.Tipo() == BaseDadosFieldTipo.ENUM);
                Method setter = null, getter = null;
                if (inteiro) {
                    setter = getMetodo(classe, "set" + field.getName() + "Integer", 1, Integer.class);
                    getter = getMetodo(classe, "get" + field.getName() + "Integer", 0, null);
                }
                if (setter == null)
                    setter = getMetodo(classe, "set" + field.getName(), 1, tipo);
                porNome.remove(orm.FieldName().toLowerCase(Locale.US));
                porNome.put(orm.FieldName().toLowerCase(Locale.US), new Campo(field, orm, tipo, setter, getter));
            }
        }
        campos = Collections.unmodifiableList(new ArrayList<>(porNome.values()));
        sCampos.put(classe, campos);
        return campos;
    }

    private static Class<?> getTipo(Field field) {
        Type tipo = field.getGenericType();
        if (tipo instanceof ParameterizedType) {
            Type argumento = ((ParameterizedType) tipo).getActualTypeArguments()[0];
            if (argumento instanceof Class)
                return (Class<?>) argumento;
            if (argumento instanceof ParameterizedType)
                return (Class<?>) ((ParameterizedType) argumento).getRawType();
        }
        return Object.class;
    }

    /**
     * Método com esse nome e número de parâmetros, procurado da classe para as superclasses;
     * entre sobrecargas, prefere a que recebe o tipo informado.
     */
    private static Method getMetodo(Class<?> classe, String nome, int parametros, Class<?> tipoPreferido) {
        Method achado = null;
        for (Class<?> c = classe; (c != null) && (c != Object.class); c = c.getSuperclass()) {
            for (Method metodo : c.getDeclaredMethods()) {
                if (!metodo.getName().equals(nome) || (metodo.getParameterTypes().length != parametros) || metodo.isBridge())
                    continue;
                if ((parametros == 0) || (tipoPreferido == null)
                        || getClasse(metodo.getParameterTypes()[0]).isAssignableFrom(getClasse(tipoPreferido))) {
                    metodo.setAccessible(true);
                    return metodo;
                }
                if (achado == null)
                    achado = metodo;
            }
        }
        if (achado != null)
            achado.setAccessible(true);
        return achado;
    }

    /** A classe empacotadora de um tipo primitivo; os demais tipos como estão. */
    private static Class<?> getClasse(Class<?> tipo) {
        if (!tipo.isPrimitive())
            return tipo;
        if (tipo == int.class) return Integer.class;
        if (tipo == float.class) return Float.class;
        if (tipo == double.class) return Double.class;
        if (tipo == long.class) return Long.class;
        if (tipo == short.class) return Short.class;
        if (tipo == boolean.class) return Boolean.class;
        return tipo;
    }

    /** A anotação ORMTable da classe ou da superclasse mais próxima que a tenha. */
    static ORMTable getTabela(Class<?> classe) {
        for (Class<?> c = classe; c != null; c = c.getSuperclass()) {
            ORMTable tabela = c.getAnnotation(ORMTable.class);
            if (tabela != null)
                return tabela;
        }
        throw new IllegalStateException(classe.getName() + " sem ORMTable");
    }

    /** O campo PrimaryKey da classe, ou null. */
    static Campo getChave(Class<?> classe) {
        for (Campo campo : getCampos(classe))
            if (campo.orm.PrimaryKey())
                return campo;
        return null;
    }

    /** Nome da coluna da chave primária ("_id" quando nenhum campo é PrimaryKey). */
    static String getNomeChave(Class<?> classe) {
        Campo chave = getChave(classe);
        return chave == null ? "_id" : chave.orm.FieldName();
    }

    /** Valor da chave primária do cadastro. */
    static Object getValorChave(BaseCadastro cadastro) throws IllegalAccessException {
        Campo chave = getChave(cadastro.getClass());
        if (chave == null)
            return null;
        TrackableField<Object> valor = chave.get(cadastro);
        return valor == null ? null : valor.get();
    }

    // ------------------------------------------------------------------ leitura

    /**
     * Preenche o cadastro com a linha atual do cursor; colunas ausentes do cursor são ignoradas.
     * O cadastro fica em LOADING durante o preenchimento e volta ao estado anterior no fim.
     */
    public static void Popular(Cursor cursor, BaseCadastro cadastro) throws Exception {
        HashMap<String, Integer> colunas = new HashMap<>();
        String[] nomes = cursor.getColumnNames();
        for (int i = 0; i < nomes.length; i++)
            colunas.put(nomes[i].toLowerCase(Locale.US), i);

        BaseCadastro.BaseCadastroState anterior = cadastro.getState();
        cadastro.setState(BaseCadastro.BaseCadastroState.LOADING);
        try {
            Object novo = null;
            for (Campo campo : getCampos(cadastro.getClass())) {
                Integer indice = colunas.get(campo.orm.FieldName().toLowerCase(Locale.US));
                if (indice == null)
                    continue;
                Object valor = lerValor(cursor, indice, campo.orm.Tipo());
                if ((valor == null) && (campo.orm.ForeignKey() || campo.orm.Tipo() == BaseDadosFieldTipo.INTEGER
                        || campo.orm.Tipo() == BaseDadosFieldTipo.FLOAT)) {
                    // Nenhum registro apontado (ou número nulo, como os vindos do servidor): o campo
                    // volta ao valor de um cadastro novo, sem passar pelo setter (há setters
                    // [Campo]Integer que não aceitam id nulo).
                    if (novo == null)
                        novo = novaInstancia(cadastro.getClass());
                    TrackableField<Object> destino = campo.get(cadastro);
                    TrackableField<Object> origem = campo.get(novo);
                    if (destino != null)
                        destino.set(origem == null ? null : origem.get());
                } else
                    setValor(cadastro, campo, valor);
            }
        } finally {
            cadastro.setState(anterior);
        }
    }

    private static Object lerValor(Cursor cursor, int indice, BaseDadosFieldTipo tipo) {
        switch (tipo) {
            case INTEGER:
            case ENUM:
                return cursor.isNull(indice) ? null : cursor.getInt(indice);
            case FLOAT:
                return cursor.isNull(indice) ? null : cursor.getFloat(indice);
            case DATE:
            case DATETIME:
            case TIME:
                return paraData(cursor.getString(indice));
            case SIMNAO_BOLLEAN:
                return "S".equalsIgnoreCase(cursor.getString(indice));
            default:
                return cursor.getString(indice);
        }
    }

    /**
     * Passa um valor lido da base para o campo: pelo setter, ou direto no TrackableField. Um ENUM
     * nulo, ou um nulo para setter de tipo primitivo, deixa o campo como está.
     */
    private static void setValor(BaseCadastro cadastro, Campo campo, Object valor) throws Exception {
        TrackableField<Object> trackable = campo.get(cadastro);
        boolean enumeracao = campo.orm.Tipo() == BaseDadosFieldTipo.ENUM;
        if ((campo.setter != null) && !BaseCadastro.class.isAssignableFrom(campo.setter.getParameterTypes()[0])) {
            Class<?> parametro = campo.setter.getParameterTypes()[0];
            if ((valor == null) && (enumeracao || parametro.isPrimitive()))
                return;
            invocar(campo.setter, cadastro, converter(valor, parametro));
        } else if (trackable == null) {
            return;
        } else if (BaseCadastro.class.isAssignableFrom(campo.tipo)) {
            BaseCadastro alvo = (BaseCadastro) trackable.get();
            if (alvo == null) {
                alvo = (BaseCadastro) novaInstancia(campo.tipo);
                trackable.set(alvo);
            }
            LoadForeginKey(cadastro, alvo, (Integer) converter(valor, Integer.class));
        } else if ((valor != null) || !enumeracao) {
            trackable.set(converter(valor, campo.tipo));
        }
    }

    private static Object converter(Object valor, Class<?> destino) {
        if (valor == null)
            return null;
        Class<?> classe = getClasse(destino);
        if (classe.isInstance(valor))
            return valor;
        if (classe.isEnum())
            return classe.getEnumConstants()[((Number) valor).intValue()];
        if (valor instanceof Number) {
            Number numero = (Number) valor;
            if (classe == Integer.class) return numero.intValue();
            if (classe == Float.class) return numero.floatValue();
            if (classe == Double.class) return numero.doubleValue();
            if (classe == Long.class) return numero.longValue();
            if (classe == Short.class) return numero.shortValue();
        }
        if (valor instanceof Date) {
            long tempo = ((Date) valor).getTime();
            if (classe == java.sql.Time.class) return new java.sql.Time(tempo);
            if (classe == java.sql.Timestamp.class) return new java.sql.Timestamp(tempo);
            if (classe == java.sql.Date.class) return new java.sql.Date(tempo);
        }
        if (classe == String.class)
            return String.valueOf(valor);
        return valor;
    }

    private static Object invocar(Method metodo, Object objeto, Object... argumentos) throws Exception {
        try {
            return metodo.invoke(objeto, argumentos);
        } catch (InvocationTargetException e) {
            Throwable causa = e.getCause();
            if (causa instanceof Exception)
                throw (Exception) causa;
            if (causa instanceof Error)
                throw (Error) causa;
            throw e;
        }
    }

    static Object novaInstancia(Class<?> classe) throws Exception {
        Constructor<?> construtor = classe.getDeclaredConstructor();
        construtor.setAccessible(true);
        return construtor.newInstance();
    }

    /**
     * Volta os campos ORMField do cadastro aos valores de um cadastro recém-criado da mesma
     * classe.
     */
    static void Limpar(BaseCadastro cadastro) throws Exception {
        Object novo = novaInstancia(cadastro.getClass());
        for (Campo campo : getCampos(cadastro.getClass())) {
            TrackableField<Object> destino = campo.get(cadastro);
            TrackableField<Object> origem = campo.get(novo);
            if (destino != null)
                destino.set(origem == null ? null : origem.get());
        }
    }

    /**
     * Carrega no cadastro guardado por um campo ForeignKey (alvo) o registro do id informado.
     * Id nulo ou 0 limpa o alvo. Um id que não existe deixa o alvo limpo e lança FuturaException,
     * exceto com o dono em LOADING. Depois de carregar, avisa os FieldOnChangeListener do dono
     * (coluna do campo, id).
     */
    public static void LoadForeginKey(BaseCadastro dono, BaseCadastro alvo, Integer id) throws Exception {
        if ((id == null) || (id == 0)) {
            Limpar(alvo);
            return;
        }
        if (!alvo.LoadDB(id)) {
            if (dono.getState() != BaseCadastro.BaseCadastroState.LOADING)
                throw new FuturaException(ApplicationContext.get().getString(R.string.bd_registro_nao_encontrado,
                        String.valueOf(id), getTabela(alvo.getClass()).TableName()));
            return;
        }
        for (Campo campo : getCampos(dono.getClass())) {
            TrackableField<Object> trackable = campo.get(dono);
            if ((trackable != null) && (trackable.get() == alvo)) {
                dono.fieldOnChange(campo.orm.FieldName(), id);
                break;
            }
        }
    }

    // ------------------------------------------------------------------ gravação

    /**
     * Valores das colunas do cadastro. Na inserção inclui a chave primária e deixa de fora as
     * colunas nulas (valendo o default da tabela); na alteração a chave fica de fora e as nulas
     * são gravadas como NULL.
     */
    static ContentValues getValores(BaseCadastro cadastro, boolean insercao) throws Exception {
        ContentValues valores = new ContentValues();
        for (Campo campo : getCampos(cadastro.getClass())) {
            String coluna = campo.orm.FieldName();
            if (campo.orm.PrimaryKey() && !insercao)
                continue;
            Object valor = getValor(cadastro, campo);
            if (campo.orm.Tipo() == BaseDadosFieldTipo.SIMNAO_BOLLEAN) {
                valores.put(coluna, Boolean.TRUE.equals(valor) ? "S" : "N");
                continue;
            }
            if (valor == null) {
                if (!insercao)
                    valores.putNull(coluna);
                continue;
            }
            switch (campo.orm.Tipo()) {
                case INTEGER:
                case ENUM:
                    valores.put(coluna, ((Number) valor).intValue());
                    break;
                case FLOAT:
                    valores.put(coluna, ((Number) valor).floatValue());
                    break;
                case DATE:
                case DATETIME:
                case TIME:
                    valores.put(coluna, formatarData((Date) valor, campo.orm.Tipo()));
                    break;
                default:
                    valores.put(coluna, valor.toString());
                    break;
            }
        }
        return valores;
    }

    /** Valor do campo para gravação (ver a descrição da classe). */
    static Object getValor(BaseCadastro cadastro, Campo campo) throws Exception {
        TrackableField<Object> trackable = campo.get(cadastro);
        Object valor = trackable == null ? null : trackable.get();
        if (campo.getter != null) {
            if ((valor == null) && (campo.orm.Tipo() == BaseDadosFieldTipo.ENUM))
                return null;
            valor = invocar(campo.getter, cadastro);
        }
        if (valor instanceof TrackableField)
            valor = ((TrackableField<?>) valor).get();
        if (valor instanceof BaseCadastro) {
            Object id = getValorChave((BaseCadastro) valor);
            return ((id instanceof Number) && (((Number) id).intValue() == 0)) ? null : id;
        }
        if (valor instanceof Enum)
            return ((Enum<?>) valor).ordinal();
        return valor;
    }

    static String formatarData(Date data, BaseDadosFieldTipo tipo) {
        String formato = tipo == BaseDadosFieldTipo.DATE ? FORMATO_DATA
                : tipo == BaseDadosFieldTipo.TIME ? FORMATO_HORA : FORMATO_DATA_HORA;
        return new SimpleDateFormat(formato, Locale.US).format(data);
    }

    /** Data de um texto gravado; null quando vazio ou em formato desconhecido. */
    static Date paraData(String texto) {
        if ((texto == null) || (texto.trim().length() == 0))
            return null;
        texto = texto.trim();
        for (String formato : FORMATOS_LEITURA) {
            SimpleDateFormat leitor = new SimpleDateFormat(formato, Locale.US);
            leitor.setLenient(false);
            ParsePosition posicao = new ParsePosition(0);
            Date data = leitor.parse(texto, posicao);
            if ((data != null) && (posicao.getIndex() == texto.length()))
                return data;
        }
        return null;
    }
}
