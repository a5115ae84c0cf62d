package futura.android.basedados.br.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tabela de um cadastro (BaseCadastro). SQLConsulta, quando informado, substitui a tabela na
 * leitura (LoadDB): o registro é procurado pela chave primária dentro do resultado dessa consulta.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ORMTable {

    String TableName();

    String SQLConsulta() default "";
}
