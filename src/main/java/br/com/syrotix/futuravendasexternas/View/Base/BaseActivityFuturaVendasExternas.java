/*
 * Base activity that opens navigation menu entries from ControlActivityFuturaVendasExternas.ITEMS.
 * onOpenMenuItemActivity first ignores a request for the screen already shown. It then prefers a
 * sub-activity of the entry that is already running over the entry's main activity.
 * openMenuItemActivity runs the entry's access check, if one is set, before abrirActivity starts
 * the activity. Leaving the online query screen this way finishes it. Two lookups search ITEMS: by
 * menu id, and by activity class to find the access module.
 */
package br.com.syrotix.futuravendasexternas.View.Base;

import android.content.Intent;

import br.com.syrotix.futuravendasexternas.Control.ControlActivityFuturaVendasExternas;
import br.com.syrotix.futuravendasexternas.Control.ControlActivityFuturaVendasExternas.AppMenuItem;
import br.com.syrotix.futuravendasexternas.Control.ControlActivityFuturaVendasExternas.Tipo;
import br.com.syrotix.futuravendasexternas.Control.ControlActivityFuturaVendasExternas.ValidacaoAcessoListener;
import br.com.syrotix.futuravendasexternas.View.Consulta.Online.ConsultaOnLineView;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.controleacesso.ModuloAcesso;
import melbeTec.view.BaseActivity;

public class BaseActivityFuturaVendasExternas extends BaseActivity{



    /**
     * True when the entry is an online query and this is a ConsultaOnLineView already showing that
     * query. The entry's class name is compared with the screen's configured query activity. The
     * instanceof test comes first, so the cast only runs on that type.
     */
    public boolean isSubActivityCnsOnline(AppMenuItem lAppMenuItem) {
        return lAppMenuItem.getTipo() == Tipo.CONSULTA_ONLINE
                && this instanceof ConsultaOnLineView
                && ((ConsultaOnLineView) this).getParemetros().getCnsActivity().equals(lAppMenuItem.getActivityClass().getName());
    }

    public boolean isActivityAtual(AppMenuItem menuItem) {
        // Exact class match; a subclass of the entry's activity does not count.
        return getClass() == menuItem.getActivityClass();
    }

    /**
     * Sub-activities form a two-dimensional array of classes. Each row is scanned in full. An
     * entry with none returns false.
     */
    public boolean isSubActivity(AppMenuItem appMenuItem) {
        Class[][] subActivities = appMenuItem.getSubActivities();

        if (subActivities == null) {
            return false;
        }

        for (int i = 0; i < subActivities.length; i++) {
            for (int j = 0; j < subActivities[i].length; j++) {
                if (subActivities[i][j] == this.getClass()) {
                    return true;
                }
            }
        }

        return false;
    }

    public void onOpenMenuItemActivity(AppMenuItem menuItem) {
        onOpenMenuItemActivity(menuItem, null);
    }

    public void onOpenMenuItemActivity(AppMenuItem menuItem, Intent pExtras) {

        // Nothing happens when the current screen already belongs to this entry.
        if (isActivityAtual(menuItem) || isSubActivity(menuItem) || isSubActivityCnsOnline(menuItem)) {
            return;
        }

        // Ends up holding the first running sub-activity found scanning from the last row and last
        // column backwards. For example, with rows [[A,B],[C]] the scan checks C, then B, then A.
        // If A and B are both running, B is opened.
        Class<?> override = null;

        if (menuItem.getSubActivities() != null) {

            // loop for every entry in the list from bottom to top
            for (int i = (menuItem.getSubActivities().length - 1); i >= 0; i--) {

                for (int j = (menuItem.getSubActivities()[i].length - 1); j >= 0; j--) {

                    Class pActivityClass = menuItem.getSubActivities()[i][j];

                    if (pActivityClass == this.getClass()) {
                        return;
                    }

                    if (FuncoesUteis.isActivityRunning(pActivityClass)) {
                        override = pActivityClass;
                        // Only the inner loop stops here; the check below stops the outer one.
                        break;
                    }

                }

                if (override != null) {
                    break;
                }
            }

            if (override != null) {
                openMenuItemActivity(menuItem, override, pExtras);
                return;
            }

        }

        // Reached when the entry has no sub-activities or none of them is running.
        openMenuItemActivity(menuItem, menuItem.getActivityClass(), pExtras);
    }

    public void openMenuItemActivity(final AppMenuItem alppMenuItem, final Class pActivityClass, final Intent pExtras) {

        // Entries without an access check open at once. Otherwise the activity opens only in
        // onAcessoConcedido, and a denial shows the exception message as an error.
        if (alppMenuItem.getValidacaoAcesso() == null) {
            abrirActivity(pActivityClass, pExtras);
            return;
        }

        alppMenuItem.getValidacaoAcesso().onValidar(this, new ValidacaoAcessoListener() {
            @Override
            public void onAcessoConcedido() {
                abrirActivity(pActivityClass, pExtras);
            }

            @Override
            public void onAcessoNegado(Exception e) {
                MensagemView.show(BaseActivityFuturaVendasExternas.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
            }
        });
    }

    public void abrirActivity(Class pActivityClass, Intent pExtras) {
        abrirActivity(new Intent(this, pActivityClass), pExtras);
        // An online query screen finishes after starting the next screen, so it is not left on the
        // back stack.
        if(this instanceof ConsultaOnLineView){
            finish();
        }
    }

    public void abrirActivity(Intent pIntent) {
        abrirActivity(pIntent, null);
    }

    /**
     * Extras are merged into the intent only when given, so null is allowed.
     */
    public void abrirActivity(Intent pIntent, Intent pExtras) {


        if (pExtras != null) {
            pIntent.putExtras(pExtras);
        }

        startActivity(pIntent);
    }

    /**
     * Returns the first entry with this menu id, or null if none matches.
     */
    public ControlActivityFuturaVendasExternas.AppMenuItem getAppMenuItemById(int id) {
        for (int i = 0; i < ControlActivityFuturaVendasExternas.ITEMS.length; i++) {
            if (id == ControlActivityFuturaVendasExternas.ITEMS[i].getMenuItemId()) {
                return ControlActivityFuturaVendasExternas.ITEMS[i];
            }
        }
        return null;
    }



    /**
     * Each entry's main activity is checked before its sub-activities, and the first entry that
     * matches wins. The result is null when no entry refers to the class.
     */
    public ModuloAcesso getModuloByClass(Class pClass) {

        for (int i = 0; i < ControlActivityFuturaVendasExternas.ITEMS.length; i++) {
            AppMenuItem item = ControlActivityFuturaVendasExternas.ITEMS[i];

            if (item.getActivityClass() == pClass) {
                return item.getModuloAcesso();
            }

            // The null check in the loop condition skips entries that have no sub-activities.
            for (int j = 0; item.getSubActivities() != null && j < item.getSubActivities().length; j++) {
                for (int k = 0; k < item.getSubActivities()[j].length; k++) {
                    if (item.getSubActivities()[j][k] == pClass) {
                        return item.getModuloAcesso();
                    }
                }
            }
        }
        return null;
    }
}
