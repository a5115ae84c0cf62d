/*
 * Shows a dialog listing the items of a product grade loaded for one reference and price table,
 * and hands the chosen items to an IProdutoGradeResult listener. The static show entry point
 * builds an instance, keeps it in a static field and calls carregaGrade. That method fills a list
 * of ProdutoGradeItemParcelable entries in the same order as the grade items and shows the dialog.
 * The RecyclerView adapter binds position i to grade item i and list entry i, and edits quantities
 * there, checking each change against the stock rule set by CalculoEstoqueVendaTipo. Stock is
 * filled in by loadEstoque, which runs a queue of stock queries when the dialog is shown or when
 * the stock button is pressed. The mCalculoEstoque flag is read through the static instance by the
 * show listener, the stock button and the adapter.
 */
package br.com.syrotix.futuravendasexternas.View.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.futuravendasexternas.Control.Cadastro.Produtograde.ProdutoGrade;
import br.com.syrotix.futuravendasexternas.Control.Cadastro.Produtograde.ProdutoGradeDB;
import br.com.syrotix.futuravendasexternas.Control.Cadastro.Produtograde.ProdutoGradeItem;
import br.com.syrotix.futuravendasexternas.Control.Cadastro.Produtograde.ProdutoGradeQuantidadeDialog;
import br.com.syrotix.futuravendasexternas.Control.ControleReplicacaoConsultaEstoque;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.produtograde.IProdutoGradeResult;
import br.com.syrotix.produtograde.ProdutoGradeItemParcelable;

import futura.android.application.br.ExceptionRes;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.utils.GenericUtils;
import melbeTec.utils.TaskQueue;

import java.util.ArrayList;

/**
 * Built only through the static show method, because the constructor is private.
 */
public class ProdutoGradeDialog
{
    private Activity mActivity;
    private ProdutoGrade mProdutoGrade;
    private ProdutoGradePesquisaTipo mProdutoGradePesquisaTipo;
    /**
     * Holds one entry per grade item, in the grade's order, so index i here always matches
     * getProdutoGradeItemByIndex(i). Entries collect quantity, stock, price and barcode, and the
     * OK handler passes this same list object to the listener.
     */
    private ArrayList<ProdutoGradeItemParcelable> mProdutoGradeList;
    private Dialog mDialog;
    private RecyclerView mRecyclerView;
    private IProdutoGradeResult mProdutoGradeReturnsListener;
    private String mReferencia;
    private Integer mTabelaPreco;
    /**
     * Holds the instance from the last show call that got past its checks. The show listener, the
     * stock button and the adapter read and write mCalculoEstoque through this field rather than
     * through this.
     */
    private static ProdutoGradeDialog sIntance;
    /**
     * Becomes true once loadEstoque gets past its company check. While it is true, the show
     * listener skips the automatic stock load, and bound rows show the stock text even in the
     * NAO_VALIDA mode.
     */
    private boolean mCalculoEstoque;

    /**
     * APENAS_UM_PRODUTO selects the single-product layouts, where tapping a row returns that item
     * at once. DIGITACAO_ITENS and BARCODE are handled alike in this class: both use the
     * multi-item layout with Cancel, OK and Stock buttons.
     */
    public enum ProdutoGradePesquisaTipo
    {
        DIGITACAO_ITENS,
        BARCODE,
        APENAS_UM_PRODUTO
    }

    /**
     * Inflates the layout that matches the search type, wires its buttons and builds the dialog,
     * but does not show it. carregaGrade shows the dialog only after the item list is filled.
     */
    private ProdutoGradeDialog(Activity pActivity, ProdutoGradePesquisaTipo pProdutoGradePesquisaTipo,
                               String pReferencia, Integer pTabelaPreco, IProdutoGradeResult pProdutoGradeReturnsListener)
    {
        mActivity = pActivity;
        mReferencia = pReferencia;
        mProdutoGradePesquisaTipo = pProdutoGradePesquisaTipo;
        mProdutoGradeReturnsListener = pProdutoGradeReturnsListener;
        mTabelaPreco = pTabelaPreco;
        mProdutoGradeList = new ArrayList<>();
        View view = null;
        // The single-product layout has no Cancel, OK or Stock buttons, so those listeners are set
        // only for the multi-item layout.
        if (mProdutoGradePesquisaTipo == ProdutoGradePesquisaTipo.APENAS_UM_PRODUTO)
        {
            view = ((LayoutInflater) pActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_produto_grade_um_produto, null);
        }
        else
        {
            view = ((LayoutInflater) pActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_produto_grade, null);
            view.findViewById(R.id.ProdutoGradeDialog_Cancel).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Cancel closes the dialog first and then notifies the listener; no item list
                    // is passed back.
                    mDialog.dismiss();
                    mProdutoGradeReturnsListener.onCancel();
                }
            });
            view.findViewById(R.id.ProdutoGradeDialog_Ok).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Only items with a quantity are returned
                    for (int i = mProdutoGradeList.size() - 1; i >= 0; i--)
                    {
                        if (mProdutoGradeList.get(i).getQuantidade() == 0)
                            mProdutoGradeList.remove(i);
                    }
                    // The listener gets the pruned list object itself, not a copy made here.
                    mProdutoGradeReturnsListener.addVenda(mProdutoGradeList);
                    mDialog.dismiss();
                }
            });
            view.findViewById(R.id.ProdutoGradeDialog_Estoque).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The flag is cleared here and set again inside loadEstoque once the company
                    // check passes. If that check throws, the flag stays false.
                    sIntance.mCalculoEstoque = false;
                    loadEstoque();
                }
            });
        }
        // A non-cancelable dialog ignores the back button and outside touches, so it closes only
        // through Cancel, OK or a row tap in single-product mode.
        mDialog = new Dialog(pActivity);
        mDialog.setCancelable(false);
        // Both layouts must contain a RecyclerView with this id.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.ProdutoGradeDialog_rvRegistros);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(pActivity));
        mRecyclerView.setAdapter(new ProdutoGradeItemAdapter());
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface arg0)
            {
                mDialog.dismiss();
            }
        });
        // show compares this owner with the calling activity, so that a second dialog is not
        // opened over one that is already showing for the same activity.
        mDialog.setOwnerActivity(pActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        mDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                // The stock load starts automatically on show unless the stock mode is NAO_VALIDA
                // or a load has already begun. carregaGrade fills the list before calling show, so
                // every entry gets a query.
                if ((Parametros.getInstace().getCalculoEstoqueVenda() !=
                        ParametrosTipos.CalculoEstoqueVendaTipo.NAO_VALIDA) &&
                        (!sIntance.mCalculoEstoque))
                {
                    loadEstoque();
                }

            }
        });

    }

    /**
     * Builds a task queue and hands it to TaskQueue. The first task shows a progress dialog, and
     * each later task queries the stock of one list entry. Every task calls runNextTask only from
     * its callback, so the queries run one after another. A company id of null or 0 throws
     * ExceptionRes before anything is queued; the catch below shows that message and no query
     * runs.
     */
    private void loadEstoque()
    {
        try
        {
            if (((Parametros.getInstace().getEmpresaInteger() == null) ||
                    (Parametros.getInstace().getEmpresaInteger() == 0)))
            {
                throw new ExceptionRes(R.string.calculo_estoque_empresa_padrao_nao_definida);
            }
            // The flag is set before the tasks are queued, so a bind that happens while the
            // queries run already treats stock as requested.
            sIntance.mCalculoEstoque = true;
            // The progress dialog is created here but shown only by the first queued task, and
            // both queue listeners dismiss it.
            final ProgressDialog progressDialog = new ProgressDialog(mActivity);
            ArrayList<TaskQueue.Task> tarefas = new ArrayList<>();
            tarefas.add(new TaskQueue.Task()
            {
                @Override
                public void onExecute() throws Exception
                {
                    progressDialog.setTitle(R.string.aguarde);
                    progressDialog.setMessage(mActivity.getString(R.string.caluando_estoque_produtos));
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    runNextTask();
                }
            });
            // One stock query per grade item, run in sequence
            for (int i = 0; i < mProdutoGradeList.size(); i++)
            {
                // The final copy of i gives each task and its callbacks the index of their own
                // entry.
                final int itemIndex = i;
                tarefas.add(new TaskQueue.Task()
                {
                    @Override
                    public void onExecute() throws Exception
                    {
                        final ControleReplicacaoConsultaEstoque consultaEstoque = new ControleReplicacaoConsultaEstoque();
                        consultaEstoque.setEmpresa(Parametros.getInstace().getEmpresaInteger());
                        consultaEstoque.setProduto(mProdutoGradeList.get(itemIndex).getId());
                        consultaEstoque.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
                        {
                            @Override
                            public void OnSucesso()
                            {
                                // On success, the queried stock goes into the entry at this index
                                // and the queue moves on.
                                mProdutoGradeList.get(itemIndex).setEstoque(consultaEstoque.getEstoque());
                                runNextTask();
                            }

                            @Override
                            public void OnErro(String mensagem)
                            {
                                // A failed query shows its message and the queue continues, so
                                // that entry keeps whatever stock value it held before.
                                MensagemView.show(mActivity, mensagem, MensagemView.MensageTipo.ERRO);
                                runNextTask();
                            }
                        });
                        consultaEstoque.execute(mActivity);
                    }
                });
            }
            // When the whole queue completes, all rows are refreshed at once so the stock text
            // shows the new values. Rows are not refreshed after each query.
            TaskQueue.executeTaskQueue(new TaskQueue.Listener()
            {
                @Override
                public void onSucesso()
                {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (mRecyclerView.getAdapter() != null)
                    {
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                }

                @Override
                public void onErro(Exception ex)
                {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // On a queue error only the message is shown; the rows are not refreshed.
                    MensagemView.show(mActivity, ex.getMessage(), MensagemView.MensageTipo.ERRO);
                }
            }, tarefas.toArray(new TaskQueue.Task[0]));
        }
        catch (Exception ex)
        {
            // The company check lands here, and so does any exception thrown while the tasks are
            // built.
            if (mActivity != null)
                MensagemView.show(mActivity, FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Returns true without building a dialog when one is already showing for the same activity,
     * when the reference is null or empty, or when the price table is null or 0. For example,
     * pTabelaPreco = 0 returns true and shows nothing. Otherwise it returns the result of
     * carregaGrade, which is false when no grade could be shown.
     */
    public static boolean show(Activity pActivity, ProdutoGradePesquisaTipo pProdutoGradePesquisaTipo,
                               String pReferencia, Integer pTabelaPreco, IProdutoGradeResult pProdutoGradeReturnsListener)
    {

        if ((sIntance != null) && (sIntance.mDialog != null) && sIntance.mDialog.isShowing() &&
                (pActivity != null) && (pActivity == sIntance.mDialog.getOwnerActivity()))
            return true;
        if ((pReferencia == null) ||
                (pReferencia.equals("")) || (pTabelaPreco == null) || (pTabelaPreco == 0))
            return true;
        // Each call that gets past the checks replaces the static instance, so the flag and the
        // listeners follow the newest dialog.
        sIntance = new ProdutoGradeDialog(pActivity, pProdutoGradePesquisaTipo, pReferencia, pTabelaPreco, pProdutoGradeReturnsListener);
        return sIntance.carregaGrade();
    }


    /**
     * Loads the grade for the stored reference and price table into a new ProdutoGrade. Returns
     * false when the load reports failure or finds no items. Otherwise it adds one entry per grade
     * item, shows the dialog and returns true. Exceptions are shown as a load error and also
     * return false.
     */
    private boolean carregaGrade()
    {
        mProdutoGrade = new ProdutoGrade();
        try
        {
            if (!ProdutoGradeDB.getInstance().LoadProdutoReferencia(sIntance.mReferencia, mProdutoGrade, mTabelaPreco))
                return false;
            if ((mProdutoGrade.getGradeItensCount().equals(null)) ||
                    (mProdutoGrade.getGradeItensCount() == 0))
                return false;
            for (int i = 0; i < mProdutoGrade.getGradeItensCount(); i++)
            {
                // Only the product id is set here; price and barcode are copied onto the entry
                // when its row is bound.
                ProdutoGradeItemParcelable vParcelable = new ProdutoGradeItemParcelable();
                vParcelable.setId(mProdutoGrade.getProdutoGradeItemByIndex(i).getProdutoInteger());
                mProdutoGradeList.add(vParcelable);
            }
            // Showing the dialog fires the show listener, which may start loadEstoque over the
            // list that was just filled.
            mDialog.show();
            if (mRecyclerView.getAdapter() != null)
            {
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
            return true;
        }
        catch (Exception e)
        {
            MensagemView.show(sIntance.mActivity, FuncoesUteis.formatErro(R.string.erro_carregar_grade,
                    e), MensagemView.MensageTipo.ERRO);
        }
        return false;
    }

    /**
     * The item count comes from mProdutoGrade, and position i reads both grade item i and
     * mProdutoGradeList entry i. The two stay in step because carregaGrade built the list from the
     * same grade.
     */
    public class ProdutoGradeItemAdapter extends RecyclerView.Adapter<ProdutoGradeItemAdapter.GradeItemViewHolder>
    {
        @Override
        public GradeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // The row layout follows the dialog's search type.
            if (mProdutoGradePesquisaTipo == ProdutoGradePesquisaTipo.APENAS_UM_PRODUTO)
                return new GradeItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dialog_produto_grade_item_um_produto, parent, false));
            else
                return new GradeItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dialog_produto_grade_item, parent, false));
        }

        @Override
        public void onBindViewHolder(GradeItemViewHolder holder, int position)
        {
            // index is final so the click listeners below can capture it. Each listener is
            // replaced on every bind, so it always points at the position last bound to this
            // holder.
            final int index;
            final ProdutoGradeItem vGradeItem = mProdutoGrade.getProdutoGradeItemByIndex(position);
            // The entry at the bound position is taken by the holder here. Every later read of
            // holder.mProdutoGradeItemParcelable is the same object as
            // mProdutoGradeList.get(index).
            index = position;
            holder.mProdutoGradeItemParcelable = mProdutoGradeList.get(index);
            // The id, price and barcode come from the grade item at the bound position. A recycled
            // holder takes the new position's entry, which keeps its own quantity.
            mProdutoGradeList.get(index).setId(vGradeItem.getProdutoInteger());
            mProdutoGradeList.get(index).setPrecoVenda(vGradeItem.getProduto().getValorVenda());
            mProdutoGradeList.get(index).setCodigoBarras(vGradeItem.getProduto().getCodigoBarra());

            if (mProdutoGradePesquisaTipo != ProdutoGradePesquisaTipo.APENAS_UM_PRODUTO)
            {
                // Tapping the quantity opens ProdutoGradeQuantidadeDialog, seeded with the current
                // quantity. The value chosen there goes through setQuantidade, which applies the
                // same stock rules as the buttons.
                holder.mLinearLayout.findViewById(R.id.DialogProdutoGradeItem_lyQuantidade).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            ProdutoGradeQuantidadeDialog.show(mActivity, mProdutoGradeList.get(index).getId(), vGradeItem.getProduto().getDescricao(),
                                    mProdutoGradeList.get(index).getQuantidade(), new ProdutoGradeQuantidadeDialog.ProdutoGradeDialogListener()
                                    {
                                        @Override
                                        public void onSetQuantidade(float quantidade)
                                        {
                                            setQuantidade(holder, index, quantidade);
                                        }
                                    });
                        }
                        catch (Exception ex)
                        {
                            MensagemView.show(mActivity, ex.getMessage(), MensagemView.MensageTipo.ERRO);
                        }
                    }
                });
                // Rebinding only shows the stored quantity; the stock rules ran when it was set.
                ((TextView) holder.mLinearLayout.findViewById(R.id.DialogProdutoGradeItem_tvQuantidade)).setText(
                        GenericUtils.formatarQuantidade(mProdutoGradeList.get(index).getQuantidade()));
                // The stock text is visible in every mode except NAO_VALIDA, and in NAO_VALIDA it
                // also appears once the stock button has set the flag. For example, in NAO_VALIDA
                // after the stock button is pressed, mCalculoEstoque is true, so the text is
                // visible.
                boolean mostrarEstoque = (((Parametros.getInstace().getCalculoEstoqueVenda() !=
                        ParametrosTipos.CalculoEstoqueVendaTipo.NAO_VALIDA) ||
                        (sIntance.mCalculoEstoque)));
                ((TextView) holder.mLinearLayout.findViewById(R.id.DialogProdutoGradeItem_tvEstoque)).setVisibility(mostrarEstoque ? View.VISIBLE : View.GONE);
                // The label is built from the entry's last loaded stock even when the text view is
                // hidden.
                String estoque = FuncoesUteis.formatDoisPontos(R.string.Estoque,
                        GenericUtils.formatarQuantidade(mProdutoGradeList.get(index).getEstoque()));
                holder.mLinearLayout.findViewById(R.id.DialogProdutoGradeItem_btnAdd).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Plus adds exactly one unit through the same stock checks as any other
                        // change.
                        addQuantidade(holder, index, 1f);
                    }
                });
                holder.mLinearLayout.findViewById(R.id.DialogProdutoGradeItem_btnRemover).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Minus subtracts at most one unit and does nothing at zero. For example,
                        // a quantity of 0.5 goes to 0 rather than to -0.5.
                        if (holder.mProdutoGradeItemParcelable.getQuantidade() > 0)
                            addQuantidade(holder, index, -Math.min(1f, holder.mProdutoGradeItemParcelable.getQuantidade()));
                    }
                });
                ((TextView) holder.mLinearLayout.findViewById(R.id.DialogProdutoGradeItem_tvEstoque)).setText(estoque);
            }
            else
            {
                // In single-product mode a row tap returns at once. It passes every entry that
                // equals the tapped one, then closes the dialog without going through the OK
                // pruning.
                holder.mLinearLayout.findViewById(R.id.DialogProdutoGradeItem_cvPrincipal).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        ArrayList<ProdutoGradeItemParcelable> itens = new ArrayList<>();
                        for (ProdutoGradeItemParcelable i : mProdutoGradeList)
                        {
                            if (mProdutoGradeList.get(index).equals(i))
                            {
                                itens.add(i);
                            }
                        }
                        mProdutoGradeReturnsListener.addVenda(itens);
                        mDialog.dismiss();
                    }
                });
            }
            ((TextView) holder.mLinearLayout.findViewById(R.id.DialogProdutoGradeItem_tvDescricao)).setText(vGradeItem.getProduto().getDescricao());
        }

        /**
         * Computes the new quantity as the holder's entry quantity plus pQuantidade; on bind that
         * entry is the same object as list entry pIndex. NAO_VALIDA and SOMENTE_CALCULA apply the
         * value directly. AVISA asks for confirmation and BLOQUEIA refuses when the stock is below
         * the new value. For example, with stock 2, quantity 2 and plus pressed, 3 exceeds 2, so
         * AVISA asks and BLOQUEIA keeps 2.
         */
        public void addQuantidade(GradeItemViewHolder pHolder, Integer pIndex, Float pQuantidade)
        {
            switch (Parametros.getInstace().getCalculoEstoqueVenda())
            {
                case NAO_VALIDA:
                case SOMENTE_CALCULA:
                    mProdutoGradeList.get(pIndex).setQuantidade(pHolder.mProdutoGradeItemParcelable.getQuantidade() + pQuantidade);
                    ((TextView) pHolder.mLinearLayout.findViewById(R.id.DialogProdutoGradeItem_tvQuantidade)).setText(
                            GenericUtils.formatarQuantidade(mProdutoGradeList.get(pIndex).getQuantidade()));
                    break;
                case AVISA:
                    if (mProdutoGradeList.get(pIndex).getEstoque() < (pHolder.mProdutoGradeItemParcelable.getQuantidade() + pQuantidade))
                    {
                        // Confirming applies the new quantity and refreshes the row text, while
                        // the second button leaves the quantity as it was. The stock compared is
                        // the value from the last load.
                        FuncoesUteis.Confirmacao(R.string.produto_sem_estoque, mActivity.getString(R.string.estoque_produto_x_confirmacao, GenericUtils.formatarQuantidade(mProdutoGradeList.get(pIndex).getEstoque())), mActivity,
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        mProdutoGradeList.get(pIndex).setQuantidade(pHolder.mProdutoGradeItemParcelable.getQuantidade() + pQuantidade);
                                        ((TextView) pHolder.mLinearLayout.findViewById(R.id.DialogProdutoGradeItem_tvQuantidade)).setText(
                                                GenericUtils.formatarQuantidade(mProdutoGradeList.get(pIndex).getQuantidade()));
                                    }
                                }, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                    }
                                }
                        );
                    }
                    else
                    {
                        mProdutoGradeList.get(pIndex).setQuantidade(pHolder.mProdutoGradeItemParcelable.getQuantidade() + pQuantidade);
                        ((TextView) pHolder.mLinearLayout.findViewById(R.id.DialogProdutoGradeItem_tvQuantidade)).setText(
                                GenericUtils.formatarQuantidade(mProdutoGradeList.get(pIndex).getQuantidade()));
                    }
                    break;
                case BLOQUEIA:
                    if (mProdutoGradeList.get(pIndex).getEstoque() < (pHolder.mProdutoGradeItemParcelable.getQuantidade() + pQuantidade))
                    {
                        // Under BLOQUEIA an over-stock change is refused with a warning, and both
                        // the quantity and its text stay unchanged.
                        MensagemView.show(mActivity, R.string.produto_sem_estoque, MensagemView.MensageTipo.AVISO);
                    }
                    else
                    {
                        mProdutoGradeList.get(pIndex).setQuantidade(pHolder.mProdutoGradeItemParcelable.getQuantidade() + pQuantidade);
                        ((TextView) pHolder.mLinearLayout.findViewById(R.id.DialogProdutoGradeItem_tvQuantidade)).setText(
                                GenericUtils.formatarQuantidade(mProdutoGradeList.get(pIndex).getQuantidade()));
                    }
                    break;
            }
        }

        /**
         * Sets an absolute quantity rather than adding to the current one. Negative values are
         * rejected with a warning before the stock mode is read, and zero is allowed. The mode
         * then decides the outcome as in addQuantidade. For example, with stock 5 under BLOQUEIA,
         * setting 8 warns and keeps the old value, while setting 5 is applied.
         */
        public void setQuantidade(GradeItemViewHolder pHolder, Integer pIndex, Float pQuantidade)
        {
            if (pQuantidade < 0)
            {
                MensagemView.show(mActivity, R.string.quantidade_maior_que_zero, MensagemView.MensageTipo.AVISO);
                return;
            }
            switch (Parametros.getInstace().getCalculoEstoqueVenda())
            {
                case NAO_VALIDA:
                case SOMENTE_CALCULA:
                    mProdutoGradeList.get(pIndex).setQuantidade(pQuantidade);
                    ((TextView) pHolder.mLinearLayout.findViewById(R.id.DialogProdutoGradeItem_tvQuantidade)).setText(
                            GenericUtils.formatarQuantidade(mProdutoGradeList.get(pIndex).getQuantidade()));
                    break;
                case AVISA:
                    if (mProdutoGradeList.get(pIndex).getEstoque() < pQuantidade)
                    {
                        FuncoesUteis.Confirmacao(R.string.produto_sem_estoque, mActivity.getString(R.string.estoque_produto_x_confirmacao,
                                GenericUtils.formatarQuantidade(mProdutoGradeList.get(pIndex).getEstoque())), mActivity,
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Only the confirming button stores the value, so
                                        // declining leaves the previous quantity and its text in
                                        // place.
                                        mProdutoGradeList.get(pIndex).setQuantidade(pQuantidade);
                                        ((TextView) pHolder.mLinearLayout.findViewById(R.id.DialogProdutoGradeItem_tvQuantidade)).setText(
                                                GenericUtils.formatarQuantidade(mProdutoGradeList.get(pIndex).getQuantidade()));
                                    }
                                }, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                    }
                                }
                        );
                    }
                    else
                    {
                        mProdutoGradeList.get(pIndex).setQuantidade(pQuantidade);
                        ((TextView) pHolder.mLinearLayout.findViewById(R.id.DialogProdutoGradeItem_tvQuantidade)).setText(
                                GenericUtils.formatarQuantidade(mProdutoGradeList.get(pIndex).getQuantidade()));
                    }
                    break;
                case BLOQUEIA:
                    if (mProdutoGradeList.get(pIndex).getEstoque() < pQuantidade)
                    {
                        MensagemView.show(mActivity, R.string.produto_sem_estoque, MensagemView.MensageTipo.AVISO);
                    }
                    else
                    {
                        mProdutoGradeList.get(pIndex).setQuantidade(pQuantidade);
                        ((TextView) pHolder.mLinearLayout.findViewById(R.id.DialogProdutoGradeItem_tvQuantidade)).setText(
                                GenericUtils.formatarQuantidade(mProdutoGradeList.get(pIndex).getQuantidade()));
                    }
                    break;
            }
        }

        @Override
        public int getItemCount()
        {
            // Once carregaGrade has run, this count equals the size of mProdutoGradeList.
            return mProdutoGrade.getGradeItensCount();
        }

        public class GradeItemViewHolder extends RecyclerView.ViewHolder
        {
            /**
             * The root view of each row is cast to FrameLayout, so both row layouts must have a
             * FrameLayout at their root, or this cast throws a ClassCastException.
             */
            FrameLayout mLinearLayout;
            ProdutoGradeItemParcelable mProdutoGradeItemParcelable;

            public GradeItemViewHolder(View itemView)
            {
                super(itemView);
                mLinearLayout = (FrameLayout) itemView;
                // The result list holds one entry per grade item; a holder takes its position's
                // entry on bind
                mProdutoGradeItemParcelable = new ProdutoGradeItemParcelable();
            }
        }
    }
}
