/*
 * Shows a modal dialog where the user enters a quantity and a unit price for a product, can fetch
 * that product's stock, and reports the outcome to a listener. The static show method keeps one
 * live dialog per activity in sIntance, and the dismiss listener clears it again. Quantity and
 * price are held in TrackableFields bound two-way to the layout's edit texts, and stock is bound
 * one-way to a label, so the getters return what the user typed or what the query returned. On OK,
 * the stock-check mode from Parametros decides whether the values go to the listener, need
 * confirmation first, or are rejected with onCancel.
 */
package br.com.syrotix.futuravendasexternas.View.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import bindroid.BindingMode;
import bindroid.converters.ToStringConverter;
import bindroid.trackable.TrackableField;
import bindroid.ui.EditTextTextPropertyFloat;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.Control.ControleReplicacaoConsultaEstoque;
import br.com.syrotix.futuravendasexternas.R;

import futura.android.application.br.ExceptionRes;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.text.DecimalFormat;

public class BarcodeProdutoDialog
{
    /**
     * Callbacks for the caller: on acceptance onSetQuantidade runs before onSetValorUnitario, a
     * rejection calls onCancel, and onDismiss follows whenever the dialog closes.
     */
    public interface BarcodeListenerDialog
    {
        void onSetQuantidade(float quantidade);
        void onSetValorUnitario(float valorUnitario);
        void onCancel();
        void onDismiss();
    }
    // singleton
    private static BarcodeProdutoDialog sIntance;

    private final Activity mActivity;
    private final BarcodeListenerDialog mListener;
    private final int mProdutoID;

    private final Dialog mDialog;
    /**
     * Stays null until a stock query succeeds, and the OK handler reads null as "stock unknown".
     */
    private final TrackableField<Float> Estoque;
    private final TrackableField<Float> Quantidade;
    private final TrackableField<Float> Valor;

    /**
     * Does nothing while a dialog for the same activity is still showing, so a repeated scan or a
     * double tap does not stack dialogs; otherwise it builds and shows a new one and replaces
     * sIntance.
     */
    public static void show(Activity activity, int produtoID, String titulo, float quantidade, float valor, BarcodeListenerDialog listener) throws Exception
    {
        if (sIntance != null && sIntance.mDialog != null && sIntance.mDialog.isShowing() && activity != null && activity == sIntance.mActivity)
            return;

        sIntance = new BarcodeProdutoDialog(activity, produtoID, titulo, quantidade, valor, listener);
    }

    private BarcodeProdutoDialog(final Activity activity, final int produtoId, String titulo, float quantidade, float valor, BarcodeListenerDialog listener)
    {
        mActivity = activity;
        mProdutoID = produtoId;
        mListener = listener;
        Quantidade = new TrackableField<>();
        Estoque = new TrackableField<>();
        Valor = new TrackableField<>();
        // Values are set before the bindings below, so the edit texts open with the caller's
        // quantity and price.
        setQuantidade(quantidade);
        setValor(valor);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.dialog_barcode_produto, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(titulo);
        // No listener is given here because AlertDialog closes itself after a builder-assigned
        // button is clicked; the real handler is attached in onShow so fetching stock keeps the
        // dialog open.
        builder.setNeutralButton(R.string.calc_estoque, null );
        // This listener is replaced in onShow by a plain view listener, so the dialog closes only
        // when mOnClickOk calls dismiss, which lets the AVISA confirmation run with the dialog
        // still open.
        builder.setPositiveButton(R.string.Ok, mOnClickOk );
        builder.setNegativeButton(R.string.Cancelar, mOnClickCancelar );
        builder.setOnDismissListener(mOnDismissListener);
        builder.setView(view);

        view.findViewById(R.id.DialogCatalogoProduto_edQuantidade).setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Enter in the quantity field acts like OK, but only on ACTION_DOWN and only when
                // the field is not empty, so the key-up of the same press does not submit a second
                // time; mOnClickOk ignores its arguments, so null is acceptable.
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    if (!((EditText)v).getText().toString().equalsIgnoreCase("") && event.getAction() == event.ACTION_DOWN)
                    {
                        mOnClickOk.onClick(null, 0);
                        return true;
                    }
                }
                return false;
            }
        });
        // Each field is editable only when the matching parameter allows typing that value; the
        // bound value is still displayed either way.
        view.findViewById(R.id.DialogCatalogoProduto_edQuantidade).setEnabled(Parametros.getInstace().getVendaQuantidadeDigita());
        view.findViewById(R.id.DialogCatalogoProduto_edPrecoVenda).setEnabled(Parametros.getInstace().getVendaValorDigita());

        // Bindings refer to this object's properties by name ("Quantidade", "Valor", "Estoque"),
        // so those names must match its members; the edit texts use the configured number of
        // decimal places.
        UiBinder.bind(new EditTextTextPropertyFloat((EditText)view.findViewById(R.id.DialogCatalogoProduto_edQuantidade), Parametros.getInstace().getCasasDecimaisQuantidade()), this, "Quantidade", BindingMode.TWO_WAY);
        UiBinder.bind(new EditTextTextPropertyFloat((EditText)view.findViewById(R.id.DialogCatalogoProduto_edPrecoVenda), Parametros.getInstace().getCasasDecimais()), this, "Valor", BindingMode.TWO_WAY);
        UiBinder.bind(view, R.id.DialogCatalogoProduto_tvEstoque, "Text", this, "Estoque", BindingMode.ONE_WAY,  new ToStringConverter(new DecimalFormat(Parametros.getInstace().getCasasDecimaisQuantidadeMask(), FuncoesUteis.getDecimalFormatSymbols())));
        mDialog = builder.create();

        mDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                // Buttons only exist once the dialog is shown, which is why their handlers are
                // attached here rather than on the builder.
                final AlertDialog alert = (AlertDialog) dialogInterface;
                Button b = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
                b.setOnClickListener(mOnClickEstoque);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mOnClickOk.onClick(alert, DialogInterface.BUTTON_POSITIVE);
                    }
                });

                EditText ed = (EditText)view.findViewById(R.id.DialogCatalogoProduto_edQuantidade);
                FuncoesUteis.exibirTeclado(activity,ed);

                // A zero quantity is blanked so the user types into an empty field instead of
                // having to delete a "0".
                if (getQuantidade()==0f)
                    ed.setText("");

                // Stock is fetched right away when either value can be typed and the stock-check
                // mode is anything other than NAO_VALIDA, so it is usually known before OK is
                // pressed.
                if ((Parametros.getInstace().getVendaQuantidadeDigita() || Parametros.getInstace().getVendaValorDigita()) && Parametros.getInstace().getCalculoEstoqueVenda() != ParametrosTipos.CalculoEstoqueVendaTipo.NAO_VALIDA)
                    b.performClick();
                // Selecting all the text lets the first keystroke replace the current quantity.
                if (ed.hasFocus())
                    ed.selectAll();
                else
                {
                    ed.requestFocus();
                    ed.selectAll();
                }
            }
        });
        mDialog.show();
    }

    /**
     * Requires a default company: null or 0 raises ExceptionRes, which the catch shows as an
     * error. On success the stock row is made visible and setEstoque updates the bound label; on
     * failure only the message is shown and Estoque keeps its previous value.
     */
    final View.OnClickListener mOnClickEstoque = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            try
            {

                if (Parametros.getInstace().getEmpresaInteger() == null || Parametros.getInstace().getEmpresaInteger() == 0)
                {
                    throw new ExceptionRes(R.string.calculo_estoque_empresa_padrao_nao_definida);
                }

                final ControleReplicacaoConsultaEstoque consultaEstoque = new ControleReplicacaoConsultaEstoque();
                consultaEstoque.setEmpresa(Parametros.getInstace().getEmpresaInteger());
                consultaEstoque.setProduto(mProdutoID);
                consultaEstoque.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
                {
                    @Override
                    public void OnSucesso() {
                        mDialog.findViewById(R.id.DialogCatalogoProduto_lyEstoque).setVisibility(View.VISIBLE);
                        setEstoque(consultaEstoque.getEstoque());
                    }

                    @Override
                    public void OnErro(String msg) {
                        MensagemView.show(mActivity, msg, MensagemView.MensageTipo.ERRO);
                    }
                });
                consultaEstoque.execute(mActivity);
            }
            catch (Exception ex)
            {
                MensagemView.show(mActivity, FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
            }
        }
    };

    /**
     * Handles both the OK button and Enter. Focus is cleared before the quantity and price are
     * read.
     */
    final DialogInterface.OnClickListener mOnClickOk = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialogInterface, int i)
        {
            if (mDialog.getCurrentFocus() != null)
                mDialog.getCurrentFocus().clearFocus();

            // Modes other than AVISA and BLOQUEIA skip both cases and fall through to delivering
            // the values.
            switch (Parametros.getInstace().getCalculoEstoqueVenda())
            {
                case AVISA:
                    DialogInterface.OnClickListener onConfirmar = new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            mListener.onSetQuantidade(getQuantidade());
                            mListener.onSetValorUnitario(getValor());
                            mDialog.dismiss();
                        }
                    };
                    DialogInterface.OnClickListener onCancelar = new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            mListener.onCancel();
                            mDialog.dismiss();
                        }
                    };
                    // Stock below the quantity asks for confirmation. Confirming delivers and
                    // dismisses; declining calls onCancel and dismisses. For example, stock 3 and
                    // quantity 5 prompts, while stock 5 and quantity 5 passes.
                    if (getEstoque() != null)
                    {
                        if (getEstoque() < getQuantidade())
                        {
                            FuncoesUteis.Confirmacao(R.string.Aviso, R.string.quantidade_estoque_menor_informada_continuar, mActivity, onConfirmar, onCancelar);
                            return;
                        }
                    } else
                    {
                        // AVISA with unknown stock, because it was never fetched or the query
                        // failed, rejects the entry with onCancel instead of delivering it.
                        mListener.onCancel();
                        mDialog.dismiss();
                        return;
                    }
                    break;
                // BLOQUEIA never asks: stock 3 with quantity 5 shows a warning, calls onCancel and
                // dismisses, stock 5 with quantity 5 passes, and null stock is rejected without
                // the warning.
                case BLOQUEIA:
                    if (getEstoque() != null)
                    {
                        if (getEstoque() < getQuantidade())
                        {
                            MensagemView.show(mActivity, R.string.quantidade_estoque_menor_informada, MensagemView.MensageTipo.AVISO);
                            mListener.onCancel();
                            mDialog.dismiss();
                            return;
                        }
                    } else
                    {
                        mListener.onCancel();
                        mDialog.dismiss();
                        return;
                    }
                    break;
            }
            // Reached after a passed check or when no check applies; the quantity is always
            // delivered before the unit price.
            mListener.onSetQuantidade(getQuantidade());
            mListener.onSetValorUnitario(getValor());
            mDialog.dismiss();
        }
    };

    final DialogInterface.OnClickListener mOnClickCancelar = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(final DialogInterface dialogInterface, int i)
        {
            mListener.onCancel();
            mDialog.dismiss();
        }
    };

    /**
     * sIntance is cleared only if it still points at this dialog, because show may already have
     * replaced it with a newer one; onDismiss runs after any onCancel or onSet calls made before
     * dismiss.
     */
    final DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener()
    {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (sIntance == BarcodeProdutoDialog.this)
                sIntance = null;
            mListener.onDismiss();
        }
    };

    public float getQuantidade() {
        return Quantidade.get();
    }

    public void setQuantidade(Float quantidade)
    {
        this.Quantidade.set(quantidade);
    }

    /**
     * Returns the boxed Float so callers can test for null, meaning no stock has been fetched.
     */
    public Float getEstoque() {
        return Estoque.get();
    }

    public void setEstoque(Float estoque)
    {
        this.Estoque.set(estoque);
    }

    public Float getValor() {
        return Valor.get();
    }

    public void setValor(Float valor)
    {
        this.Valor.set(valor);
    }
}
