/*
 * Shows a modal dialog asking for a quantity for a grade product. The entered value goes to a
 * listener when the user confirms, either with OK or with Enter in the field. The static show
 * method keeps one current instance and does nothing when a dialog is already showing for the same
 * activity. The constructor builds, binds and shows the dialog at once. The quantity field is
 * bound two-way to Quantidade, and a stock label is bound one-way to Estoque, each formatted with
 * the configured quantity decimal places.
 */
package br.com.syrotix.futuravendasexternas.Control.Cadastro.Produtograde;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import bindroid.BindingMode;
import bindroid.converters.ToStringConverter;
import bindroid.trackable.TrackableField;
import bindroid.ui.EditTextTextPropertyFloat;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Parametros;

import java.text.DecimalFormat;

public class ProdutoGradeQuantidadeDialog {

    /**
     * The most recently created dialog. show checks it to avoid stacking a second dialog on the
     * same activity.
     */
    private static ProdutoGradeQuantidadeDialog sIntance = null;
    private final Dialog mDialog;
    private final Activity mActivity;
    private final TrackableField<Float> Quantidade;
    private final ProdutoGradeDialogListener mListener;
    /**
     * Stored from the constructor but not read by any code shown in this class.
     */
    private final int mProdutoID;
    private final TrackableField<Float> Estoque;

    public static void show(Activity activity,
                            int produtoID,
                            String titulo,
                            float quantidade,
                            ProdutoGradeDialogListener listener) throws Exception {
        // A new dialog is built only when there is no previous one, the previous one is closed,
        // the activity is null, or the activity is different. Because the constructor calls show
        // itself, assigning sIntance is all that is needed.
        if (sIntance != null)
            if ((sIntance.mDialog != null) && (sIntance.mDialog.isShowing()))
                if ((activity != null) && (activity == sIntance.mActivity))
                    return;

        sIntance = new ProdutoGradeQuantidadeDialog(activity, produtoID, titulo, quantidade, listener);
    }

    private ProdutoGradeQuantidadeDialog(Activity activity,
                                         int produtoID,
                                         String titulo,
                                         float quantidade,
                                         ProdutoGradeDialogListener listener) {
        mActivity = activity;
        mProdutoID = produtoID;
        mListener = listener;
        Quantidade = new TrackableField<Float>();
        Estoque = new TrackableField<Float>();

        // Set before binding, so the edit text starts out showing the passed quantity.
        setQuantidade(quantidade);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.produto_grade_quantidade_produto, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(titulo);
        // mOnClickOk and mOnClickCancelar are field initializers, so they already exist when the
        // constructor body runs here.
        builder.setPositiveButton(R.string.Ok, mOnClickOk);
        builder.setNegativeButton(R.string.Cancelar, mOnClickCancelar);
        builder.setView(layout);


        layout.findViewById(R.id.DialogProdutoGradeQuantidade_edQuantidade).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter confirms only when the field is not empty, and only on ACTION_DOWN, so the
                // matching key-up does not fire OK again. Returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && !((EditText) v).getText().toString().equalsIgnoreCase("")) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Calls the OK handler directly with a null dialog. The handler never uses
                        // its arguments, so this is equivalent to pressing OK.
                        mOnClickOk.onClick(null, 0);
                        return true;
                    }
                }
                return false;
            }

        });
        // Binds by the property name "Quantidade" to this object, two-way, so typing updates the
        // field and setQuantidade updates the text.
        UiBinder.bind(new EditTextTextPropertyFloat((EditText) layout.findViewById(R.id.DialogProdutoGradeQuantidade_edQuantidade), Parametros.getInstace().getCasasDecimaisQuantidade()), this, "Quantidade", BindingMode.TWO_WAY);
        // Estoque is shown read-only through a DecimalFormat built from the configured quantity
        // mask and the app's decimal symbols.
        UiBinder.bind(layout, R.id.DialogProdutoGradeQuantidade_tvEstoque, "Text", this, "Estoque", BindingMode.ONE_WAY, new ToStringConverter(new DecimalFormat(Parametros.getInstace().getCasasDecimaisQuantidadeMask(), FuncoesUteis.getDecimalFormatSymbols())));


        mDialog = builder.create();
        // On show, the keyboard opens and the text is fully selected, so typing replaces the
        // current value. A zero quantity is shown as an empty field so the user does not have to
        // delete a leading 0.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                EditText editText = (EditText) layout.findViewById(R.id.DialogProdutoGradeQuantidade_edQuantidade);
                FuncoesUteis.exibirTeclado(mActivity, editText);
                if (getQuantidade() == 0)
                    editText.setText("");

                if (editText.hasFocus()) {
                    editText.selectAll();
                } else {
                    editText.requestFocus();
                    editText.selectAll();
                }
            }
        });
        mDialog.show();

    }

    final DialogInterface.OnClickListener mOnClickOk = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The focused view loses focus before the bound quantity is read and handed to the
            // listener.
            if (mDialog.getCurrentFocus() != null)
                mDialog.getCurrentFocus().clearFocus();

            // The listener is called before dismiss, with the value currently held in Quantidade.
            mListener.onSetQuantidade(getQuantidade());
            mDialog.dismiss();
        }
    };

    final DialogInterface.OnClickListener mOnClickCancelar = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Cancel only closes the dialog and never calls the listener.
            mDialog.dismiss();
        }
    };

    /**
     * Unboxes the tracked Float, which holds the value passed to show unless the user has changed
     * it through the binding.
     */
    public float getQuantidade() {
        return Quantidade.get();
    }

    public void setQuantidade(Float quantidade) {
        this.Quantidade.set(quantidade);
    }

    public float getEstoque() {
        return Estoque.get();
    }

    public void setEstoque(Float estoque) {
        this.Estoque.set(estoque);
    }

    /**
     * Receives the confirmed quantity once per OK press or Enter confirmation.
     */
    public interface ProdutoGradeDialogListener {
        void onSetQuantidade(float quantidade);
    }

}
