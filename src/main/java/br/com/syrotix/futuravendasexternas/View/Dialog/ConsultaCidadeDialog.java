/*
 * Shows a modal address search dialog tied to one activity. The constructor builds an AlertDialog
 * with a Cancel button and shows it straight away. The list and the search field are wired up only
 * once the dialog is on screen. Pressing the keyboard's search action hides the keyboard and sends
 * the typed text to WebServiceCEP; its callback stores the returned array, and the adapter reads
 * that array. Tapping a card reports that entry to the listener and dismisses the dialog, while
 * Cancel dismisses and reports cancellation. A static reference stops a second dialog from opening
 * over a visible one for the same activity.
 */
package br.com.syrotix.futuravendasexternas.View.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.geral.WebServiceCEP;

public class ConsultaCidadeDialog {

    private final ConsultaEnderecoListener mListener;
    private final Dialog mDialog;
    private final Activity mActivity;

    private WebServiceCEP.CepRetorno[] mListaEnderecos;
    private EnderecoAdapter mEnderecoAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Most recently created dialog, checked by show(). The dismiss listener clears it only while
     * it still points to that same instance, so dismissing an older dialog after a newer one was
     * created leaves the newer reference in place.
     */
    private static ConsultaCidadeDialog sInstance;

    public static void show(Activity activity, ConsultaEnderecoListener listener) {

        // If a dialog is already showing for this same activity, nothing happens. With a different
        // or null activity, a new dialog replaces the static reference and the old one is not
        // dismissed here.
        if (sInstance != null
                && sInstance.mDialog != null
                && sInstance.mDialog.isShowing()) {
            if (activity != null
                    && activity == sInstance.mActivity)
                return;
        }
        sInstance = new ConsultaCidadeDialog(activity, listener);
    }

    public ConsultaCidadeDialog(final Activity activity, ConsultaEnderecoListener listener) {
        this.mActivity = activity;
        this.mListener = listener;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        View view = inflater.inflate(R.layout.dialog_consulta_endereco, null);



        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.consulta_cidade);
        builder.setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dismissing fires the dismiss listener, so sInstance is cleared before onCancelar
                // runs.
                mDialog.dismiss();
                if (mListener != null)
                    mListener.onCancelar();
            }
        });
        builder.setView(view);

        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (sInstance == ConsultaCidadeDialog.this)
                    sInstance = null;
            }
        });
        // Opens the soft keyboard along with the dialog so the user can type the search at once.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Views are looked up here because the AlertDialog installs its content only while
                // being shown. The adapter is created at this point too, so it is null until the
                // first show.
                mRecyclerView = mDialog.findViewById(R.id.ConsultaEndereco_RecyclerView);
                mEnderecoAdapter = new EnderecoAdapter();
                mRecyclerView.setAdapter(mEnderecoAdapter);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

                EditText editText = mDialog.findViewById(R.id.ConsultaEndereco_edConsulta);
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        // Only the search action starts a query. Returning false for any other
                        // action leaves it to the default editor handling.
                        if (i == EditorInfo.IME_ACTION_SEARCH) {
                            EditText editText = mDialog.findViewById(R.id.ConsultaEndereco_edConsulta);
                            FuncoesUteis.fecharTeclado(mActivity, editText);
                            pesquisarEndereco(editText.getText().toString());
                            return true;
                        }
                        return false;
                    }
                });
            }
        });

        mDialog.show();
    }

    private void pesquisarEndereco(String texto) {
        WebServiceCEP.getInstance().executeEndereco(mActivity, texto, new WebServiceCEP.ServiceEnderecoListener() {

            @Override
            public void onGetEndereco(WebServiceCEP.CepRetorno... cepRetornos) {
                // Replaces the whole result array that getItemCount and onBindViewHolder read. The
                // null check covers results that arrive before onShow has created the adapter.
                mListaEnderecos = cepRetornos;

                if (mEnderecoAdapter != null)
                    mEnderecoAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(String mensagem) {
                // On failure the error message is shown and the previous results stay in the list.
                MensagemView.show(mActivity, mensagem, MensagemView.MensageTipo.ERRO);
            }
        });
    }


    public class EnderecoAdapter extends RecyclerView.Adapter<EnderecoAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            CardView cardView = (CardView) inflater.inflate(
                    R.layout.consulta_endereco_item,
                    parent,
                    false);
            ViewHolder viewHolder = new ViewHolder(cardView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            CardView cardView = holder.mCardView;

            WebServiceCEP.CepRetorno cepRetorno = mListaEnderecos[position];
            // Builds two lines: the CEP alone, then a line that starts with a space, followed by
            // type, street, district, city and UF separated by single spaces.
            String endereco = cepRetorno.getCEP() + "\n "
                    + cepRetorno.getTipo() + " "
                    + cepRetorno.getEndereco() + " "
                    + cepRetorno.getBairro() + " "
                    + cepRetorno.getCidade() + " "
                    + cepRetorno.getUF();

            TextView enderecoTextView = cardView.findViewById(R.id.ConsultaEnderecoItem_Endereco);
            enderecoTextView.setText(endereco);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured when the row was bound to index the current
                    // array, then dismisses, which also clears sInstance.
                    mListener.onSelectEndereco(mListaEnderecos[position]);
                    mDialog.dismiss();
                }
            });

        }

        @Override
        public int getItemCount() {
            // Before the first search the array is null, so the list shows no rows.
            if (mListaEnderecos == null) return 0;

            return mListaEnderecos.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public CardView mCardView;

            public ViewHolder(CardView v) {
                super(v);
                mCardView = v;
            }
        }
    }

    /**
     * Exactly one callback fires per closing path: a selected address, or the Cancel button.
     */
    public interface ConsultaEnderecoListener {
        void onSelectEndereco(WebServiceCEP.CepRetorno cepRetorno);

        void onCancelar();
    }
}
