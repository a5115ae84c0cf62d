package futura.android.application.br;

/**
 * Exception whose message is a string resource, formatted with the given arguments.
 */
public class ExceptionRes extends Exception {

    public ExceptionRes(int pResId) {
        super(ApplicationContext.get().getString(pResId));
    }

    public ExceptionRes(int pResId, Object... pArgs) {
        super(ApplicationContext.get().getString(pResId, pArgs));
    }
}
