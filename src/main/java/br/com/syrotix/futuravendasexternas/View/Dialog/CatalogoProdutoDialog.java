/*
 * Shows a dialog for entering a product quantity from the catalog, optionally fetching and showing
 * the product's stock, and passes the accepted quantity to a listener. The static show method
 * keeps one live dialog per activity in sIntance, and a dismiss listener clears it. When the
 * half-box parameter is NAO, OK checks that the quantity is a whole multiple of the product's
 * items per box, read from the local database, and keeps the dialog open with an error if it is
 * not. Cancel only dismisses, and the listener is not told.
 */
package br.com.syrotix.futuravendasexternas.View.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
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

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.text.DecimalFormat;

public class CatalogoProdutoDialog
{
    /**
     * Only an accepted quantity is reported; cancel and dismiss produce no callback.
     */
    public interface CatalogoProdutoDialogListener
    {
        void onSetQuantidade(float quantidade);
    }

    // singleton
    private static CatalogoProdutoDialog sIntance;

    private final Activity mActivity;
    private final CatalogoProdutoDialogListener mListener;
    private final int mProdutoID;

    private final Dialog mDialog;
    private final TrackableField<Float> Estoque;
    private final TrackableField<Float> Quantidade;

    /**
     * Does nothing while a dialog for the same activity is still showing; otherwise it builds a
     * new dialog and replaces sIntance.
     */
    public static void show(Activity activity, int produtoID, String titulo, float quantidade, CatalogoProdutoDialogListener listener) throws Exception
    {
        if (sIntance != null && sIntance.mDialog != null && sIntance.mDialog.isShowing() && activity != null && activity == sIntance.mActivity)
            return;

        sIntance = new CatalogoProdutoDialog(activity, produtoID, titulo, quantidade, listener);
    }

    private CatalogoProdutoDialog(final Activity activity, final int produtoId, String titulo, float quantidade, CatalogoProdutoDialogListener listener)
    {
        mActivity = activity;
        mProdutoID = produtoId;
        mListener = listener;
        Quantidade = new TrackableField<>();
        Estoque = new TrackableField<>();
        setQuantidade(quantidade);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.dialog_catalogo_produto, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(titulo);
        builder.setNeutralButton(R.string.calc_estoque, null );
        // The OK handler is attached in onShow instead, because a builder-assigned button would
        // close the dialog even when the box validation fails.
        builder.setPositiveButton(R.string.Ok, null );
        builder.setNegativeButton(R.string.Cancelar, mOnClickCancelar );
        builder.setView(view);

        view.findViewById(R.id.DialogCatalogoProduto_edQuantidade).setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Enter submits only on ACTION_DOWN with a non-empty field, so one key press
                // triggers a single submit; mOnClickOk does not use its view argument.
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    if (!((EditText)v).getText().toString().equalsIgnoreCase("") && event.getAction() == event.ACTION_DOWN )
                    {
                        mOnClickOk.onClick(null);
                        return true;
                    }
                }
                return false;
            }
        });

        UiBinder.bind(new EditTextTextPropertyFloat((EditText)view.findViewById(R.id.DialogCatalogoProduto_edQuantidade), Parametros.getInstace().getCasasDecimaisQuantidade()), this, "Quantidade", BindingMode.TWO_WAY);
        UiBinder.bind(view, R.id.DialogCatalogoProduto_tvEstoque, "Text", this, "Estoque", BindingMode.ONE_WAY,  new ToStringConverter(new DecimalFormat(Parametros.getInstace().getCasasDecimaisQuantidadeMask(), FuncoesUteis.getDecimalFormatSymbols())));
        mDialog = builder.create();

        // Clears sIntance only when it still refers to this dialog, so closing an older dialog
        // does not forget a newer one.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                if (sIntance == CatalogoProdutoDialog.this)
                    sIntance = null;
            }
        });

        mDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                final AlertDialog alert = (AlertDialog) dialogInterface;
                Button b = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
                b.setOnClickListener(mOnClickEstoque);

                EditText ed = (EditText)view.findViewById(R.id.DialogCatalogoProduto_edQuantidade);
                FuncoesUteis.exibirTeclado(activity,ed);

                // A zero quantity is blanked so the first keystroke starts a fresh number.
                if (getQuantidade()==0f)
                    ed.setText("");

                if (ed.hasFocus())
                    ed.selectAll();
                else
                {
                    ed.requestFocus();
                    ed.selectAll();
                }

                // The same button variable is reused for the positive button, whose handler can
                // only be set once the dialog is shown.
                b = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(mOnClickOk);
            }
        });
        mDialog.show();
    }

    /**
     * Requires a default company (null or 0 shows an error). Here the fetched stock is only
     * displayed; OK does not compare the quantity with it.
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
     * The box check runs only when half boxes are disallowed and a product id is set. If it
     * throws, the message is shown and the dialog stays open for correction; otherwise the
     * quantity is delivered and the dialog closes.
     */
    final View.OnClickListener mOnClickOk = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (mDialog.getCurrentFocus() != null)
                mDialog.getCurrentFocus().clearFocus();

            if (Parametros.getInstace().getPermiteMeiaCaixa() == ParametrosTipos.PermiteMeiaCaixaTipo.NAO && mProdutoID != 0)
            {
                try
                {
                    validaMeiaCaixa();
                    mListener.onSetQuantidade(getQuantidade());
                    mDialog.dismiss();
                }
                catch (Exception e)
                {
                    MensagemView.show(mActivity, e.getMessage(), MensagemView.MensageTipo.ERRO);
                }
            }
            else
            {
                mListener.onSetQuantidade(getQuantidade());
                mDialog.dismiss();
            }
        }
    };

    // Throws when the quantity is not a multiple of the product's items per box
    private void validaMeiaCaixa() throws Exception
    {
        // Items per box defaults to 1 when the lookup gives an empty or blank string, or "0".
        String sItens = getItensCaixa(mProdutoID);
        Double iItens = 1.0;

        if(sItens != null && !sItens.trim().equals("") && !sItens.trim().equals("0"))
            iItens = Double.parseDouble(sItens);


        double numerador = getQuantidade();
        double denominador = iItens;

        // Both numbers are scaled by 10 to the power of their count of decimal digits, rounded to
        // five places, so the remainder is taken on whole values. For quantity 2.5 and 1.5 per
        // box, both scales are 10 and 25 % 15 = 10, so the check fails.
        double decimais = (numerador - Math.floor(numerador)) * 100000;
        decimais = Math.round(decimais);
        decimais = decimais / 100000;
        String aux = Double.toString(decimais);
        int i = aux.indexOf(".");

        String parteDecimal = aux.substring(i + 1);

        int limite = parteDecimal.length();
        double escalaNumerador = Math.pow(10, limite);

        decimais = (denominador - Math.floor(denominador)) * 100000;
        decimais = Math.round(decimais);
        decimais = decimais / 100000;

        aux = Double.toString(decimais);
        i = aux.indexOf(".");

        parteDecimal = aux.substring(i + 1);

        limite = parteDecimal.length();

        double escalaDenominador = Math.pow(10, limite);

        // The larger of the two scales is applied to both numbers so their decimal digits line up.
        double potencia;
        if (escalaNumerador > escalaDenominador)
            potencia = escalaNumerador;
        else
            potencia = escalaDenominador;

        double resto = (((numerador * potencia) % (denominador * potencia)));

        // The message arguments are items per box, the nearest lower multiple and the next higher
        // multiple. With quantity 7 and 6 per box the scale is 10 and 70 % 60 = 10, so the message
        // offers 6.0 and 12.0; quantity 12 gives 120 % 60 = 0 and passes.
        if(iItens > 0 && resto!= 0)
        {
            String resultado = ApplicationContext.get().getString(R.string.erro_permite_meia_caixa,
                    Double.toString(iItens), Double.toString(Math.floor(numerador / iItens) * iItens),
                    Double.toString((Math.floor(numerador / iItens) + 1) * iItens));

            throw new Exception(resultado);
        }

    }

    /**
     * The lookup arguments name the produto table, the _id key, itens_caixa cast to numeric(18,2),
     * and a condition that fk_produto_unidade_2 is not null. A failure shows its message and, like
     * an empty result, yields "", which validaMeiaCaixa treats as one item per box.
     */
    private String getItensCaixa(int idProduto)
    {
        String itens_CaixaProduto = "";

        try
        {
            itens_CaixaProduto = BaseDados.getInstance().getLoockup(Integer.toString(mProdutoID),
                    "produto",
                    "_id",
                    "cast(itens_caixa as numeric(18,2))",
                    "not(fk_produto_unidade_2 is null)");
        }
        catch (Exception e)
        {
            MensagemView.show(mActivity, e.getMessage(), MensagemView.MensageTipo.ERRO);

        }

        return (TextUtils.isEmpty(itens_CaixaProduto)) ? "" :itens_CaixaProduto;
    }

    /**
     * Dismisses without calling the listener, so the caller's quantity stays unchanged.
     */
    final DialogInterface.OnClickListener mOnClickCancelar = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(final DialogInterface dialogInterface, int i)
        {
            mDialog.dismiss();
        }
    };

    public float getQuantidade() {
        return Quantidade.get();
    }

    public void setQuantidade(Float quantidade)
    {
        this.Quantidade.set(quantidade);
    }

    public float getEstoque() {
        return Estoque.get();
    }

    public void setEstoque(Float estoque)
    {
        this.Estoque.set(estoque);
    }
}
