package futura.android.basedados.br.exception;

import futura.android.application.br.ApplicationContext;

/**
 * Erro de regra ou de gravação da base de dados, com a mensagem pronta para o usuário.
 */
@SuppressWarnings("serial")
public class FuturaException extends Exception {

    public FuturaException(String mensagem) {
        super(mensagem);
    }

    /**
     * A mensagem é o texto do recurso de string informado.
     */
    public FuturaException(int resId) {
        super(ApplicationContext.get().getString(resId));
    }
}
