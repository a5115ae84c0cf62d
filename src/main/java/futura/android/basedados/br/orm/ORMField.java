package futura.android.basedados.br.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Coluna de um campo TrackableField de um cadastro (BaseCadastro).
 * <ul>
 * <li>FieldName: nome da coluna.</li>
 * <li>Tipo: como o valor é lido e gravado (BaseDadosFieldTipo).</li>
 * <li>Tamanho: número máximo de caracteres de um campo STRING (0 = sem limite); verificado em
 * BaseCadastro.Validar.</li>
 * <li>ForeignKey: coluna INTEGER que aponta outro registro. O campo guarda o id ou o próprio
 * cadastro apontado; na leitura o id passa pelo setter set[Campo]Integer, na gravação vem de
 * get[Campo]Integer (ou do id do cadastro guardado).</li>
 * <li>PrimaryKey: chave primária do registro.</li>
 * <li>CodigoIntegracao: coluna do código de integração com o ERP.</li>
 * <li>CaseSensitive: o conteúdo deve ser comparado respeitando maiúsculas e minúsculas.</li>
 * </ul>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ORMField {

    /**
     * Formato da coluna: STRING texto; INTEGER inteiro; FLOAT número decimal; DATE, DATETIME e
     * TIME texto de data/hora; ENUM inteiro (ordinal, ou o código do setter/getter
     * [Campo]Integer); SIMNAO_BOLLEAN Boolean gravado como "S"/"N".
     */
    enum BaseDadosFieldTipo {
        STRING,
        INTEGER,
        FLOAT,
        DATE,
        DATETIME,
        TIME,
        ENUM,
        SIMNAO_BOLLEAN
    }

    String FieldName();

    BaseDadosFieldTipo Tipo();

    int Tamanho() default 0;

    boolean ForeignKey() default false;

    boolean PrimaryKey() default false;

    boolean CodigoIntegracao() default false;

    boolean CaseSensitive() default false;
}
