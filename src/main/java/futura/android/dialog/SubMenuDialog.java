/*
 * Builds and shows the action menu for one list row. show collects the enabled SubMenuTipo values
 * into a list in a fixed order and turns each into its label. It then opens an AlertDialog whose
 * item positions match that list. The flags set on the object stay in force for every later show,
 * and each show replaces the dialog kept in mDialog.
 */
package futura.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import futura.android.br.R;

import java.util.ArrayList;

/**
 * Menu of the actions on one row of a list. The screen turns on the actions it offers with the
 * setters (all start off), then show lists them under a title naming the record; the chosen one
 * goes to the OnSubMenuClick listener with the id given to show, and the menu closes. The client
 * menu always offers view, edit and new sale.
 */
public class SubMenuDialog {

    /**
     * The screens pass the ordinal of these constants in the "operacao" extra, so the order must
     * not change.
     */
    public enum SubMenuTipo {
        VISUALIZAR(R.string.coreb_submenu_visualizar),
        EDITAR(R.string.coreb_submenu_editar),
        EXCLUIR(R.string.coreb_submenu_excluir),
        NOVO(R.string.coreb_submenu_novo),
        CANCELAR(R.string.coreb_submenu_cancelar),
        ENVIAR_CLOUD(R.string.coreb_submenu_enviar_cloud),
        NOVA_VENDA(R.string.coreb_submenu_nova_venda),
        IMPRIMIR(R.string.coreb_submenu_imprimir),
        EMAIL(R.string.coreb_submenu_email),
        RECALCULAR(R.string.coreb_submenu_recalcular),
        BAIXAR(R.string.coreb_submenu_baixar),
        ESTOQUE(R.string.coreb_submenu_estoque);

        /**
         * String resource id of the action's label in the menu.
         */
        private final int mDescricao;

        SubMenuTipo(int descricao) {
            mDescricao = descricao;
        }
    }

    /**
     * What the row is: gives the menu its title.
     */
    public enum DialogDescricaoView {
        CLIENTE(R.string.coreb_submenu_cliente),
        CLIENTE_ENTREGA(R.string.coreb_submenu_cliente_entrega),
        LISTA_ESCOLAR(R.string.coreb_submenu_lista_escolar),
        PEDIDO_ITEM(R.string.coreb_submenu_pedido_item),
        VENDA(R.string.coreb_submenu_venda);

        /**
         * String resource id of the row's description, placed in front of the id in the title.
         */
        private final int mDescricao;

        DialogDescricaoView(int descricao) {
            mDescricao = descricao;
        }
    }

    public interface OnSubMenuClick {
        void SubMenuClick(SubMenuTipo tipo, long id);
    }

    private boolean mVisualizar = false;
    private boolean mEditar = false;
    private boolean mExcluir = false;
    private boolean mCancelar = false;
    private boolean mEnviarDataCenter = false;
    private boolean mImprimir = false;
    private boolean mEMail = false;
    private boolean mReCalcular = false;
    private boolean mBaixar = false;
    private boolean mEstoque = false;
    private OnSubMenuClick mOnSubMenuClick;
    private Dialog mDialog;

    /**
     * The order of the checks below sets the order of the menu, which differs from the enum order.
     * CLIENTE adds view, edit and new sale whatever the flags say. If no flag is on and the row is
     * not CLIENTE, the dialog opens with only its title.
     */
    public void show(Activity activity, final long id, DialogDescricaoView descricaoView) {
        final ArrayList<SubMenuTipo> itens = new ArrayList<>();

        if (mVisualizar || descricaoView == DialogDescricaoView.CLIENTE) itens.add(SubMenuTipo.VISUALIZAR);
        if (mEditar || descricaoView == DialogDescricaoView.CLIENTE) itens.add(SubMenuTipo.EDITAR);
        if (descricaoView == DialogDescricaoView.CLIENTE) itens.add(SubMenuTipo.NOVA_VENDA);
        if (mExcluir) itens.add(SubMenuTipo.EXCLUIR);
        if (mEstoque) itens.add(SubMenuTipo.ESTOQUE);
        if (mReCalcular) itens.add(SubMenuTipo.RECALCULAR);
        if (mImprimir) itens.add(SubMenuTipo.IMPRIMIR);
        if (mEMail) itens.add(SubMenuTipo.EMAIL);
        if (mBaixar) itens.add(SubMenuTipo.BAIXAR);
        if (mEnviarDataCenter) itens.add(SubMenuTipo.ENVIAR_CLOUD);
        if (mCancelar) itens.add(SubMenuTipo.CANCELAR);

        // The labels go in the same order as itens, so the position the dialog reports in which is
        // also the index of the chosen action in itens.
        CharSequence[] descricoes = new CharSequence[itens.size()];
        for (int i = 0; i < itens.size(); i++)
            descricoes[i] = activity.getString(itens.get(i).mDescricao);

        // The title is the row label, ": " and the id; for example, id 42 gives the CLIENTE label
        // followed by ": 42".
        mDialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(descricaoView.mDescricao) + ": " + id)
                .setItems(descricoes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The menu closes before the listener runs. The listener is read when the
                        // click happens, so one set after show still gets the click.
                        dialog.dismiss();
                        if (mOnSubMenuClick != null)
                            mOnSubMenuClick.SubMenuClick(itens.get(which), id);
                    }
                })
                .create();
        mDialog.show();
    }

    /**
     * The dialog from the most recent show, or null before the first show.
     */
    public Dialog getDialog() {
        return mDialog;
    }

    public void setOnSubMenuClick(OnSubMenuClick onSubMenuClick) {
        mOnSubMenuClick = onSubMenuClick;
    }

    public void setVisualizar(boolean visualizar) {
        mVisualizar = visualizar;
    }

    public void setEditar(boolean editar) {
        mEditar = editar;
    }

    public void setExcluir(boolean excluir) {
        mExcluir = excluir;
    }

    public void setCancelar(boolean cancelar) {
        mCancelar = cancelar;
    }

    public void setEnviarDataCenter(boolean enviarDataCenter) {
        mEnviarDataCenter = enviarDataCenter;
    }

    public void setImprimir(boolean imprimir) {
        mImprimir = imprimir;
    }

    public void setEMail(boolean eMail) {
        mEMail = eMail;
    }

    public void setReCalcular(boolean reCalcular) {
        mReCalcular = reCalcular;
    }

    public void setBaixar(boolean baixar) {
        mBaixar = baixar;
    }

    public void setEstoque(boolean estoque) {
        mEstoque = estoque;
    }
}
