/*
 * Pairs an access-module key with a description that is either a fixed string or a string resource
 * chosen when the object is built.
 */
package melbeTec.controleacesso;

import futura.android.application.br.ApplicationContext;

public class ModuloAcesso {

    public enum ModuloAcessoPermicao {
        /** Liberado acesso */
        SIM,
        /** Sem acesso */
        NAO,
        /** Necessário logar com usuário Administrador */
        LOGINADM
    }


    private String Descricao;
    private String Modulo;
    private int mDescricaoResId;

    public String getModulo() {
        return Modulo;
    }

    public String getDescricao() {

        // A resource id of 0, the default when the string constructor is used, means there is no
        // resource, so the fixed text is returned. Otherwise the resource is looked up again on
        // each call.
        if (mDescricaoResId != 0) {
            return ApplicationContext.get().getString(mDescricaoResId);
        }

        return Descricao;
    }

    public ModuloAcesso(String pModulo, int pDescricaoResId) {
        mDescricaoResId = pDescricaoResId;
        Modulo = pModulo;
    }

    public ModuloAcesso(String pModulo, String pDescricao) {
        Descricao = pDescricao;
        Modulo = pModulo;
    }
}
