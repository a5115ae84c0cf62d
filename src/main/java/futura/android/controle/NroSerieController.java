package futura.android.controle;

/**
 * Serial-number control: the kind of device an access registration belongs to.
 */
public class NroSerieController {

    public enum CadastroControleAcessoTipo {
        TABLET
    }
}
