/*
 * Offers products similar to a school-list item. show() checks its inputs and builds the dialog,
 * then queries products for a price table and subgroup while excluding the given product ids. The
 * dialog appears only if the query cursor has rows. The adapter reads each row straight from that
 * cursor, which stays open while the dialog is visible and is closed on dismissal or when the
 * result is empty. Choosing a row reports its _id and dismisses the dialog. show() returns false
 * when the query finds nothing or fails, and true otherwise, including when it skips work.
 */
package br.com.syrotix.futuravendasexternas.View.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.produto.ProdutoConsultaDB;

import java.util.ArrayList;

public class ListaEscolarProdutoSimilarDialog {

    private final Activity mActivity;
    private final Dialog mDialog;
    private final IListaEscolarProdutoSimilarResult mListener;
    private final RecyclerView mRecyclerView;

    private final Integer mTabelaPrecoId;
    private final Integer mSubGrupoId;
    private final ArrayList<Integer> mProdutosNotIn;

    /**
     * Never cleared on dismissal; the isShowing check in show() keeps a closed instance from
     * blocking a new one.
     */
    private static ListaEscolarProdutoSimilarDialog sIntance;

    private ProdutoConsultaDB mConsultaProdutos;

    public static boolean show(Activity activity, Integer tabelaPrecoId, Integer subGrupoId ,ArrayList<Integer> produtosNotIns, IListaEscolarProdutoSimilarResult listener) throws Exception {

        if (sIntance != null
                && sIntance.mDialog != null
                && sIntance.mDialog.isShowing()) {
            if (activity != null) {
                // Compares against the owner activity set in the constructor; the same activity
                // with a visible dialog returns true without querying again.
                if (activity == sIntance.mDialog.getOwnerActivity())
                    return true;
            }
        }

        // A null or zero price table or subgroup skips the query and returns true, the same value
        // as a successful display.
        if (tabelaPrecoId == null || tabelaPrecoId == 0 || subGrupoId == null || subGrupoId == 0) {
            return true;
        }

        // The Integer arguments are unboxed into the constructor's int parameters; the null check
        // above is what lets that unboxing succeed. The static field is set before
        // carregaProdutos, whose error path reads sIntance.
        sIntance = new ListaEscolarProdutoSimilarDialog(activity, tabelaPrecoId, subGrupoId,produtosNotIns, listener);
        return sIntance.carregaProdutos();
    }

    /**
     * Builds the dialog but does not show it. The adapter is attached before mConsultaProdutos
     * exists, which is why getItemCount checks it for null.
     */
    private ListaEscolarProdutoSimilarDialog(Activity activity, int tabelaPrecoId, int subGrupoId ,ArrayList<Integer> produtosNotIn, IListaEscolarProdutoSimilarResult listener) throws Exception {
        mActivity = activity;
        mListener = listener;

        mTabelaPrecoId = tabelaPrecoId;
        mSubGrupoId = subGrupoId;

        mProdutosNotIn = produtosNotIn;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_lista_escolar_produto_similar, null);

        view.findViewById(R.id.ListaEscolarProdutoSimilarDialog_Cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        mDialog = new Dialog(activity);
        // Back press and outside taps do not close it; only the Cancel button or choosing a
        // product does.
        mDialog.setCancelable(false);
        mDialog.setOwnerActivity(activity);
        // The no-title feature has to be requested before setContentView, as Android requires.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs on every dismissal path, Cancel or selection, so the cursor the adapter
                // reads is closed once the dialog is gone.
                fechaCursor();
                mDialog.dismiss();
            }
        });

        mRecyclerView = view.findViewById(R.id.ListaEscolarProdutoSimilarDialog_rvProdutos);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(new ProdutoSimilarAdapter());

        mConsultaProdutos = new ProdutoConsultaDB();
    }

    private boolean carregaProdutos() {

        try {
            executeConsultaProduto(mTabelaPrecoId, mSubGrupoId, mProdutosNotIn);

            // An empty result closes the cursor straight away and reports false without ever
            // showing the dialog.
            if (mConsultaProdutos.getCnsCursor().getCount() == 0) {
                fechaCursor();
                return false;
            }

            // Makes the window full width with height fitted to the content; it is set before
            // show().
            mDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mDialog.show();

            // The adapter was attached before the query ran, so it is told to re-read the cursor's
            // row count.
            if (mRecyclerView.getAdapter() != null)
                mRecyclerView.getAdapter().notifyDataSetChanged();
        } catch (Exception ex) {
            // Combines the error string resource with the exception message. sIntance is this
            // instance here because show() assigns it before calling this method.
            String msg = FuncoesUteis.formatDoisPontos(R.string.erro_carregar_produtos, ex.getMessage());
            MensagemView.show(sIntance.mActivity, msg, MensagemView.MensageTipo.ERRO);
            return false;
        }

        return true;
    }

    private void fechaCursor() {
        Cursor cursor = mConsultaProdutos.getCnsCursor();
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }

    private void  executeConsultaProduto(int tabelaPrecoId, int subGrupoId, ArrayList<Integer> produtosNotIn) throws Exception {
        mConsultaProdutos.setTabelaPrecoId(tabelaPrecoId);
        mConsultaProdutos.setSubgrupoId(subGrupoId);
        mConsultaProdutos.setProdutosNotIn(produtosNotIn);
        mConsultaProdutos.Consulta();
    }

    public interface IListaEscolarProdutoSimilarResult {
        void OnSelectProduto(int produtoId);
    }

    public class ProdutoSimilarAdapter extends RecyclerView.Adapter<ProdutoSimilarViewHolder> {

        @NonNull
        @Override
        public ProdutoSimilarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.dialog_lista_escolar_produto_similar_item, parent, false);
            ProdutoSimilarViewHolder produtoSimilarViewHolder = new ProdutoSimilarViewHolder(linearLayout);
            return produtoSimilarViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ProdutoSimilarViewHolder holder, final int position) {
            // The shared cursor is moved to each bound position, and columns are looked up by name
            // on every bind.
            final Cursor cursor = mConsultaProdutos.getCnsCursor();
            cursor.moveToPosition(position);

            TextView mTextViewCodBarra = holder.mLinearLayout.findViewById(R.id.ListaEscolarSimilarItem_tvCodBarra);
            mTextViewCodBarra.setText(cursor.getString(cursor.getColumnIndex("codigo_barra")));

            TextView mTextViewDescricao = holder.mLinearLayout.findViewById(R.id.ListaEscolarSimilarItem_tvDescricao);
            mTextViewDescricao.setText(cursor.getString(cursor.getColumnIndex("descricao")));

            TextView mTextViewValor = holder.mLinearLayout.findViewById(R.id.ListaEscolarSimilarItem_tvValor);
            // The "valor" column is read as a float and formatted as currency after an "R$: "
            // prefix.
            String msgValor = "R$: " + Formatadores.getInstance().formataMoeda(Float.valueOf(cursor.getFloat(cursor.getColumnIndex("valor"))));
            mTextViewValor.setText(msgValor);
            holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cursor is moved again because later binds may have left it at another
                    // row since this one was bound.
                    cursor.moveToPosition(position);

                    mListener.OnSelectProduto(cursor.getInt(cursor.getColumnIndex("_id")));
                    mDialog.dismiss();
                }
            });

        }

        @Override
        public int getItemCount() {
            // Returns zero while the query object or its cursor is absent, so the list is empty
            // until a query has run.
            if (mConsultaProdutos != null && mConsultaProdutos.getCnsCursor() != null)
                return mConsultaProdutos.getCnsCursor().getCount();
            else return 0;
        }
    }

    public class ProdutoSimilarViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mLinearLayout;

        public ProdutoSimilarViewHolder(View itemView) {
            super(itemView);
            mLinearLayout = (LinearLayout) itemView;
        }
    }
}
