/*
 * Prints either a cash movement receipt or a cash closing report by chaining asynchronous
 * replication requests. Starting from execute, the instance locks screen orientation, queries the
 * company's print parameters for a layout id, asks the user to confirm, fetches printer names,
 * shows a printer picker, and then sends the print request. Each request starts the next step from
 * its OnSucesso callback, so mLayoutId, which is set while the query result is checked, is read
 * later by imprimir. The callbacks end through onSucesso or onErro, which unlock orientation and
 * notify the optional listener.
 */
package melbeTec.geral;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONNumber;
import com.embarcadero.javaandroid.TJSONObject;
import com.embarcadero.javaandroid.TJSONValue;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Parametros;
import melbeTec.replicador.controle.ControleReplicacaoGetImpressoras;
import melbeTec.replicador.controle.ControleReplicacaoGetRegistros;
import melbeTec.replicador.controle.ControleReplicacaoImpressaoCaixa;
import melbeTec.replicador.controle.ControleReplicacaoImpressaoCaixaFechamento;
import melbeTec.replicador.controle.ControleReplicacaoImpressaoCaixaMovimento;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.utils.GenericUtils;

import java.util.ArrayList;

public class ImpressaoMovimentoCaixa
{
    /**
     * Receives the outcome of one print flow; onSucesso is also reported when no layout is
     * configured or the user declines to print.
     */
    public interface Listener
    {
        void onSucesso();

        void onErro(Exception pE);
    }

    /**
     * Each constant names the PARAMETROS_IMPRESSO columns read by the query; MOVIMENTACAO uses
     * only its layout column, while FECHAMENTO also reads a model-type column and a fixed-model
     * column.
     */
    public enum ImpressaoTipo
    {
        MOVIMENTACAO("", "FK_SANGRIA_SUPRIMENTO_LAYOUT", "", R.string.caixa_movimentacao_impressao_confirmacao),
        FECHAMENTO("MOVIMENTACAO_CAIXA_TIPOIMP", "FK_MOVIMENTACAO_CAIXA_LAYOUT", "MOVIMENTACAO_CAIXA_MODELO", R.string.caixa_movimentacao_fechamento_confirmacao);

        private ImpressaoTipo(final String pTipoLayout, final String pCampoLayout, final String pCampoModeloFixo, final int pMensagemConfirmacao)
        {
            mCampoLayout = pCampoLayout;
            mMensagemConfirmacao = pMensagemConfirmacao;
            mCampoModeloFixo = pCampoModeloFixo;
            mTipoLayout = pTipoLayout;
        }

        private final int mMensagemConfirmacao;
        private final String mCampoLayout;
        private final String mTipoLayout;
        private final String mCampoModeloFixo;

        private String getTipoLayout()
        {
            return mTipoLayout;
        }

        private String getCampoLayout()
        {
            return mCampoLayout;
        }

        private String getCampoModeloFixo()
        {
            return mCampoModeloFixo;
        }

        /**
         * Resolves the string resource at call time through the application context, so the text
         * follows the current locale.
         */
        public String getMensagemConfirmacao()
        {
            return ApplicationContext.get().getString(mMensagemConfirmacao);
        }
    }

    /**
     * Any exception thrown while the first request is being set up is passed to the static onErro,
     * which also unlocks the orientation that executeImpressao may already have locked.
     */
    public static void execute(final Activity pActivity, final int pId, final ImpressaoTipo pTipo, final Listener pListener)
    {
        try
        {
            new ImpressaoMovimentoCaixa(pActivity, pId, pTipo, pListener).executeImpressao();
        }
        catch (Exception pE)
        {
            onErro(pE, pListener, pActivity);
        }
    }

    private final Activity mActivity;
    private final int mId;
    private final ImpressaoTipo mTipo;
    private final Listener mListener;
    /**
     * Stays 0 until existeLayoutImpressao reads a numeric id, and 0 is taken to mean that no
     * layout is configured.
     */
    private int mLayoutId;

    private ImpressaoMovimentoCaixa(final Activity pActivity, final int pId, final ImpressaoTipo pTipo, final Listener pListener)
    {
        super();
        mActivity = pActivity;
        mId = pId;
        mTipo = pTipo;
        mListener = pListener;
    }

    private void executeImpressao()
    {
        // Locking keeps the activity from being recreated while the callbacks and dialogs below
        // still hold mActivity; onSucesso and onErro undo it.
        GenericUtils.lockOrientationChange(mActivity);

        final ControleReplicacaoGetRegistros consulta = new ControleReplicacaoGetRegistros();

        if(mTipo == ImpressaoTipo.FECHAMENTO)
        {
            // The parenthesised columns are aliased as MODELO_TIPO, FIXO_ID and LAYOUT_ID so that
            // existeLayoutImpressao can read them by these fixed names whatever the underlying
            // column is.
            consulta.setSQL("SELECT  (" + mTipo.getTipoLayout() + ")MODELO_TIPO, (" + mTipo.getCampoModeloFixo() + ")FIXO_ID, (" + mTipo.getCampoLayout() + ")LAYOUT_ID" +
                    " FROM PARAMETROS_IMPRESSO WHERE FK_EMPRESA = " + Parametros.getInstace().getEmpresaInteger());
        }
        else if(mTipo == ImpressaoTipo.MOVIMENTACAO)
        {
            consulta.setSQL("SELECT  (" + mTipo.getCampoLayout() + ")LAYOUT_ID FROM PARAMETROS_IMPRESSO" +
                    " WHERE FK_EMPRESA = " + Parametros.getInstace().getEmpresaInteger());
        }

        consulta.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
        {
            @Override
            public void OnSucesso()
            {
                try
                {
                    // A result with layout id 0 skips confirmation and printing and is reported as
                    // success; exceptions from the check, including an empty result, go to onErro.
                    if(existeLayoutImpressao(consulta.getResult()))
                        confirmarImpressao();
                    else
                        onSucesso();
                }
                catch (final Exception pE)
                {
                    onErro(pE);
                }
            }

            @Override
            public void OnErro(final String pErro)
            {
                onErro(new Exception(pErro));
            }
        });
        consulta.execute(mActivity);
    }

    /**
     * The positive button continues to printer selection, while the negative button ends the flow
     * as a success, because declining to print is not treated as a failure.
     */
    private void confirmarImpressao()
    {
        FuncoesUteis.Confirmacao(R.string.impressao, mTipo.getMensagemConfirmacao(), mActivity, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface pDialogInterface, final int pI)
            {
                try
                {
                    getImpressoras();
                }
                catch (Exception pE)
                {
                    onErro(pE);
                }
            }
        }, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
                onSucesso();
            }
        });
    }

    /**
     * Only the first row of the result is read, and the chosen id is stored in mLayoutId for
     * imprimir.
     */
    private boolean existeLayoutImpressao(TJSONArray pResult) throws Exception
    {
        // A null or empty result means the company has no print parameters row, which is reported
        // as an error rather than as "no layout".
        if(pResult == null || pResult.size() == 0)
            throw new ExceptionRes(R.string.impossivel_carregar_layout_impressao);

        TJSONValue layoutId = null;
        if(mTipo == ImpressaoTipo.MOVIMENTACAO)
            layoutId = ((TJSONObject)pResult.get(0)).get("LAYOUT_ID").value;
        else if(mTipo == ImpressaoTipo.FECHAMENTO)
        {
            TJSONValue modeloTipo = ((TJSONObject)pResult.get(0)).get("MODELO_TIPO").value;
            // For FECHAMENTO, a numeric MODELO_TIPO of n selects constant n of
            // TipoModeloImpressao: FIXO reads FIXO_ID and LAYOUT reads LAYOUT_ID. A value outside
            // the enum's range throws, and that exception reaches onErro through the caller's
            // catch.
            if(modeloTipo instanceof TJSONNumber)
            {
                TJSONNumber modeloTipoNumero = (TJSONNumber) modeloTipo;
                if(TiposComum.TipoModeloImpressao.values()[modeloTipoNumero.getValue().intValue()] == TiposComum.TipoModeloImpressao.FIXO)
                    layoutId = ((TJSONObject) pResult.get(0)).get("FIXO_ID").value;
                else if(TiposComum.TipoModeloImpressao.values()[modeloTipoNumero.getValue().intValue()] == TiposComum.TipoModeloImpressao.LAYOUT)
                    layoutId = ((TJSONObject)pResult.get(0)).get("LAYOUT_ID").value;
            }
        }

        // A non-numeric value, such as a JSON null, leaves mLayoutId unchanged.
        if(layoutId instanceof TJSONNumber)
            mLayoutId = ((TJSONNumber) layoutId).getValue().intValue();

        // For example, LAYOUT_ID 5 sets mLayoutId to 5 and returns true, while a null column
        // returns false and the flow ends as a success without printing.
        return mLayoutId != 0;
    }

    private void getImpressoras()
    {
        final ControleReplicacaoGetImpressoras impressoras = new ControleReplicacaoGetImpressoras();
        impressoras.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
        {
            @Override
            public void OnSucesso()
            {
                try
                {
                    // A null or empty printer list is turned into an exception so that it ends the
                    // flow through onErro instead of showing an empty picker.
                    if(impressoras.getImpressoras()== null || impressoras.getImpressoras().size() <= 0)
                        throw new Exception("");

                    showImpressoras(impressoras.getImpressoras());
                }
                catch (final Exception pE)
                {
                    onErro(pE);
                }
            }

            @Override
            public void OnErro(final String pErro)
            {
                onErro(new Exception(pErro));
            }
        });
        impressoras.execute(mActivity);
    }

    private void showImpressoras(final ArrayList<String> pImpressoras)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.selecione_impressora);
        // Passing -1 to setSingleChoiceItems leaves no item preselected, so the first tap is
        // always an explicit choice.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.select_dialog_singlechoice, pImpressoras);
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // A selection must not be reported as a cancellation by the dismiss listener
                ((AlertDialog)dialog).setOnDismissListener(null);
                dialog.dismiss();
                imprimir(pImpressoras.get(which));
            }
        });
        final AlertDialog dialog = builder.create();
        // Dismissing the dialog without a selection, for example with the back button or a touch
        // outside it, ends the flow as a user cancellation error.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface pDialog)
            {
                onErro(new ExceptionRes(R.string.operacao_cancelada_usuario));
            }
        });
        dialog.show();
    }

    private void imprimir(String pImpressora)
    {
        ControleReplicacaoImpressaoCaixa caixa;

        // The same mId is sent as the cash item id for a movement receipt and as the cash id for a
        // closing report; both requests share the printer, layout and callback setters of
        // ControleReplicacaoImpressaoCaixa.
        if(mTipo == ImpressaoTipo.MOVIMENTACAO)
        {
            ControleReplicacaoImpressaoCaixaMovimento movimento = new ControleReplicacaoImpressaoCaixaMovimento();
            caixa = movimento;
            movimento.setCaixaItemId(mId);
        }
        else
        {
            ControleReplicacaoImpressaoCaixaFechamento fechamento = new ControleReplicacaoImpressaoCaixaFechamento();
            caixa = fechamento;
            fechamento.setCaixaId(mId);
        }
        caixa.setImpressora(pImpressora);
        caixa.setLayoutId(mLayoutId);
        caixa.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
        {
            @Override
            public void OnSucesso()
            {
                onSucesso();
            }

            @Override
            public void OnErro(String pErro)
            {
                onErro(new Exception(pErro));
            }
        });
        caixa.execute(mActivity);
    }

    /**
     * Orientation is unlocked before the listener runs, so the listener can start work that
     * rotates or recreates the activity.
     */
    private void onSucesso()
    {
        GenericUtils.unlockOrientationChange(mActivity);
        if(mListener != null)
            mListener.onSucesso();
    }

    private void onErro(Exception pE)
    {
        onErro(pE, mListener, mActivity);
    }

    /**
     * This overload is static so that execute can report a failure even when no instance was
     * created.
     */
    private static void onErro(Exception pE, Listener pListener, Activity pActivity)
    {
        GenericUtils.unlockOrientationChange(pActivity);
        if(pListener != null)
            pListener.onErro(pE);
    }
}
