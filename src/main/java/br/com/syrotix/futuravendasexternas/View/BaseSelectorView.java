/*
 * Lists the saved databases held in the static BasesSaved.mBasesSaveds, followed by one extra row
 * for adding a new release code. Tapping a saved base switches the app to that database, loads its
 * parameters and opens MainActivity. The extra row opens TokenActivity. Each base's delete button,
 * after confirmation, removes that database file and its saved entry, but refuses the database
 * currently in use. The adapter reads the shared static list directly, so changes made elsewhere
 * appear only after notifyDataSetChanged.
 */
package br.com.syrotix.futuravendasexternas.View;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.futuravendasexternas.Database.DataBaseFuturaVendasExterna;
import br.com.syrotix.futuravendasexternas.MainActivity;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Token.TokenActivity;

import futura.android.application.br.BasesSaved;
import futura.android.application.br.MobileApp;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.createdb.BaseDadosConstantes;
import futura.android.basedados.br.createdb.BaseDadosCriador;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Parametros;

public class BaseSelectorView extends AppCompatActivity {

    /**
     * Kept as a field so notifyDataSetChanged can reach the adapter later.
     */
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FuncoesUteis.exibirActionOverflowMenu(this);
        FuncoesUteis.setViewScreen(this, R.layout.activity_base_selector, FuncoesUteis.getOrientation(this));
        mRecyclerView = (RecyclerView) findViewById(R.id.BaseSelector_rvBases);
        final BaseSelectorView.BasesAdapter mAdapter = new BaseSelectorView.BasesAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    public void notifyDataSetChanged() {
        // Guards against being called before an adapter is set.
        if (mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public class BasesAdapter extends RecyclerView.Adapter<BaseSelectorView.BasesAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout mLinear;
            /**
             * The layout's original image, captured when the row is created. A recycled row that
             * last showed the add icon can then be reset to it.
             */
            private final Drawable mDefaultImage;

            public ViewHolder(LinearLayout v) {
                super(v);
                mLinear = v;
                mDefaultImage = ((ImageView) v.findViewById(R.id.Accounts_Image)).getDrawable();
            }
        }

        @Override
        public BaseSelectorView.BasesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bases_item, parent, false);
            BaseSelectorView.BasesAdapter.ViewHolder vh = new BaseSelectorView.BasesAdapter.ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final BaseSelectorView.BasesAdapter.ViewHolder holder, final int position) {
            // The position one past the last saved base is the add row. For example, with two
            // bases, positions 0 and 1 are bases and 2 is the add row.
            if (position == BasesSaved.mBasesSaveds.size()) {
                // This object only supplies the row's label; it is not added to the saved list.
                final BasesSaved lBaseSaved = new BasesSaved();
                lBaseSaved.setName(getString(R.string.novo_codigo_liberacao));

                ((ImageView) holder.mLinear.findViewById(R.id.Accounts_Image))
                        .setImageResource(R.drawable.ic_add_base);

                holder.mLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mServicoGeracao = new Intent(BaseSelectorView.this, TokenActivity.class);
                        startActivity(mServicoGeracao);
                    }
                });
                ((TextView) holder.mLinear.findViewById(R.id.Accounts_Login)).setText(lBaseSaved.getName());
                // The add row has no delete button. The saved-base branch makes it visible again,
                // because rows are recycled between both kinds.
                holder.mLinear.findViewById(R.id.Accounts_Deletar).setVisibility(View.GONE);

            } else {
                ((TextView) holder.mLinear.findViewById(R.id.Accounts_Login))
                        .setText(BasesSaved.mBasesSaveds.get(position).getBaseDescription());

                ((ImageView) holder.mLinear.findViewById(R.id.Accounts_Image))
                        .setImageDrawable(holder.mDefaultImage);
                holder.mLinear.findViewById(R.id.Accounts_Deletar).setVisibility(View.VISIBLE);
                holder.mLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Switches to the selected database, calls BaseDados.getInstance and
                            // loads parameters, in that order, before opening the main screen. Any
                            // failure shows its message as a toast, and MainActivity is not
                            // opened.
                            MobileApp.getInstance().changeDB(BasesSaved.mBasesSaveds.get(position).getBaseDescription());
                            BaseDados.getInstance();
                            Parametros.getInstace().LoadDB(1);
                            Intent mServicoGeracao = new Intent(BaseSelectorView.this, MainActivity.class);
                            startActivity(mServicoGeracao);
                        } catch (Exception e) {
                            Toast.makeText(BaseSelectorView.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // Uses the position captured when this row was bound to pick the entry to delete.
                holder.mLinear.findViewById(R.id.Accounts_Deletar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // An entry whose name matches the suffix of the database in use is
                            // refused with an error message instead of a confirmation.
                            if (BasesSaved.mBasesSaveds.get(position).getName().equals(BaseDados.getInstance().getDbConstante().getDbSufix())) {
                                MensagemView.show(BaseSelectorView.this, getString(R.string.Erro_Deletar_Token), MensagemView.MensageTipo.ERRO);
                            } else {
                                FuncoesUteis.Confirmacao(R.string.confirmacao, R.string.esquecer_conta_confirmacao, BaseSelectorView.this,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // A fresh constants object with this entry's name as
                                                    // suffix yields the database file name to delete.
                                                    // The file is deleted before the entry is removed
                                                    // from the saved list. The list is refreshed last.
                                                    BaseDadosConstantes mTemp = new DataBaseFuturaVendasExterna();
                                                    mTemp.setBdSufix(BasesSaved.mBasesSaveds.get(position).getName());
                                                    BaseDadosCriador.DeleteDatabase(getBaseContext(), mTemp.getBdNome());
                                                    BasesSaved.delete(BasesSaved.mBasesSaveds.get(position).getBaseDescription());
                                                    // The qualified this is needed inside the nested
                                                    // listener to refresh this adapter.
                                                    BaseSelectorView.BasesAdapter.this.notifyDataSetChanged();
                                                } catch (Exception e) {
                                                    Toast.makeText(BaseSelectorView.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }, new DialogInterface.OnClickListener() {

                                            // Declining does nothing beyond closing the dialog.
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            Toast.makeText(BaseSelectorView.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One more than the number of saved bases for the add row, so an empty list still
            // shows the add row.
            return BasesSaved.mBasesSaveds.size() + 1;
        }
    }
}
