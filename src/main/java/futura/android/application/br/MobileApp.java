package futura.android.application.br;

import futura.android.interfaces.br.InterfacesGerais;

/**
 * Static holder of the running Application (set by BaseApplication.onCreate). In this app it is a
 * FuturaVendasExternas.
 */
public class MobileApp {

    /**
     * Sistema ID of this app, as FuturaVendasExternas.getSistemaID() answers it.
     */
    public static final Integer FUTURA_VENDAS_EXTERNAS_ID = 6501;

    private static InterfacesGerais.InterfaceFuturaApplication mInstance;

    public static InterfacesGerais.InterfaceFuturaApplication getInstance() {
        return mInstance;
    }

    public static void setInstance(InterfacesGerais.InterfaceFuturaApplication pInstance) {
        mInstance = pInstance;
    }
}
