/*
 * Activity that lists the current user's flex account entries through an online search, and also
 * shows the flex balance and the pending flex balance. onCreate builds the query parameters from
 * ConsultaOnlineContaFlexSintetico and the intent extras, then starts the search through
 * ControleBuscaOnline. It also sets up a RecyclerView adapter that asks for the next page on
 * scroll. The search reports progress as messages to a handler, which collects the statuses, adds
 * or removes a null placeholder row in the shared result list as a progress bar, and shows any
 * errors when the run ends. The two balance queries run one after the other, and the pending one
 * starts only if the first succeeds.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.futuravendasexternas.Control.ControleReplicacaoConsultaSaldoFlex;
import br.com.syrotix.futuravendasexternas.Control.Venda.ControleReplicacaoConsultaSaldoPendenteFlex;
import br.com.syrotix.futuravendasexternas.Interface.OnLoaderMoreResult;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;

import futura.android.consulta.online.br.ConsultaOnLineParametros;
import futura.android.consulta.online.br.ControleBuscaOnline;
import futura.android.mensage.br.MensagemView;
import futura.android.replicador.br.controle.ReplicadorStatus;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ConsultaOnlineContaFlexView extends NavigationDrawerView implements ConsultaOnlineContaFlexListener
{

    /**
     * Status messages of the current search run; cleared when a run starts and scanned for errors
     * when it finishes.
     */
    ArrayList<ReplicadorStatus> Status = new ArrayList<>();

    ControleBuscaOnline Controle = null;
    private ConsultaOnlineContaFlexSintetico sintetico;
    private ConsultaOnlineContaFlexAdapter mAdapter;

    public ConsultaOnLineParametros getParametros()
    {
        return sintetico;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without a logged-in user nothing is built, so Controle, sintetico and mAdapter stay
        // null.
        if( ControleAcesso.getInstance().getUser_current() == null)
        {
            return;
        }

        sintetico = new ConsultaOnlineContaFlexSintetico();

        // Applies the intent extras to the parameters before Consulta reads them.
        sintetico.PopulaParametros( getIntent().getExtras());

        //cria o objeto com o controle da busca online
        Handler handler = new Handler(new Handler.Callback()
        {
            // The handler is created in onCreate on the UI thread, so this callback runs there and
            // may touch the views and the adapter.
            @Override
            public boolean handleMessage(Message message)
            {
                // Each message carries ChaveID, the status as an ordinal of ReplicadorStatusTipos
                // and a text; an ordinal outside the enum's range throws.
                ReplicadorStatus Status = new ReplicadorStatus();
                Status.ChaveID = message.getData().getInt("ChaveID");
                Status.Status = ReplicadorStatus.ReplicadorStatusTipos.values()[message.getData().getInt("Status")];
                Status.Mensagem = message.getData().getString("Mensagem");

                // A new run drops the statuses of the previous one and appends the progress row.
                if (Status.Status == ReplicadorStatus.ReplicadorStatusTipos.INICIANDO)
                {
                    ConsultaOnlineContaFlexView.this.Status.clear();
                    ConsultaOnlineContaFlexView.this.habilitarProgressBar(true);
                }

                ConsultaOnlineContaFlexView.this.Status.add(Status);

                // At the end every ERRO message of the run is joined into one dialog text, for
                // example two errors a and b give "\n  - a\n  - b".
                if (Status.Status == ReplicadorStatus.ReplicadorStatusTipos.FINALIZANDO)
                {
                    Boolean hErro = false;
                    String sErro = "";

                    for (ReplicadorStatus item : ConsultaOnlineContaFlexView.this.Status)
                    {
                        if (item.Status == ReplicadorStatus.ReplicadorStatusTipos.ERRO)
                        {
                            hErro = true;
                            sErro += "\n  - " + item.Mensagem;
                        }
                    }

                    if (hErro && !isFinishing())
                    {
                        MensagemView.show(ConsultaOnlineContaFlexView.this, sErro, MensagemView.MensageTipo.ERRO, new MensagemView.OnMensageClickOK()
                        {
                            @Override
                            public void OnClickOK()
                            {
                                if(Controle.getIndice() == -1)
                                { //fecha a tela quando o indice for -1
                                    voltar();
                                }
                            }
                        });

                    }
                    // The progress row is removed whether or not errors occurred.
                    ConsultaOnlineContaFlexView.this.habilitarProgressBar(false);
                }

                return true;
            }
        });

        // The controller must exist before Consulta and the load-more listener, which both call
        // it.
        Controle = new ControleBuscaOnline(handler);

        Consulta();

        // onCreate already runs on the UI thread, so runOnUiThread runs this at once.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ConsultaSaldoFlex();
            }
        });


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.ConsultaContaFlex_vpPrincipal);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //vinculo meu adaptador de lista simples a ser usado
        mAdapter = new ConsultaOnlineContaFlexAdapter(this, recyclerView);
        // A next page is requested only while the search reports more rows (getFim false) and the
        // result list does not hold exactly one entry; any exception becomes a dialog and a log
        // entry.
        mAdapter.setOnLoadMoreListener(new OnLoaderMoreResult()
        {
            @Override
            public void onLoadMore()
            {
                try
                {
                    if (!Controle.getFim() && Controle.getRegistroTotais().size() != 1)
                    {
                        Controle.NewModeNext();
                    }
                }
                catch (Exception erro)
                {
                    MensagemView.show(ConsultaOnlineContaFlexView.this, erro.getMessage(), MensagemView.MensageTipo.ERRO);
                    Log.e("ConsultaOnlineContaFlexView", "onLoadMore", erro);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
    }


    /**
     * The result list from Controle is the one the adapter shows, so each change is paired with a
     * notify call at the same index; for example, showing the bar on a list of 20 rows inserts the
     * null row at index 20. Hiding ends with setLoaded on the adapter.
     */
    private void habilitarProgressBar(boolean pHabilitar)
    {
        if(pHabilitar)
        { //adiciona um item nulo para exibir o progress bar
            Controle.getRegistroTotais().add(null);
            mAdapter.notifyItemInserted(Controle.getRegistroTotais().size() - 1);
        }

        if(!pHabilitar)
        { //remove os itens nulos do progress bar
            for (int iItem = 0; iItem < Controle.getRegistroTotais().size(); iItem++)
            {
                if (Controle.getRegistroTotais().get(iItem) == null)
                {
                    Controle.getRegistroTotais().remove(iItem);
                    mAdapter.notifyItemRemoved(iItem);
                }
            }
            mAdapter.setLoaded();
        }
    }


    private static class RegistrosViewHolder extends RecyclerView.ViewHolder
    {
        private RegistrosViewHolder(View itemView)
        {
            super(itemView);
        }
    }


    /**
     * Implements ConsultaOnlineContaFlexListener by returning the search controller, which is null
     * until onCreate builds it.
     */
    @Override
    public ControleBuscaOnline getControle()
    {
        return Controle;
    }

    /**
     * Queries the flex balance for the current user's employee id and writes it to tvSaldo in
     * #,##0.00 form; for example, 1234.5 shows as 1,234.50 with US-style locale symbols. Only on
     * success does it start the pending-balance query; on an error or exception neither label
     * changes.
     */
    private void ConsultaSaldoFlex()
    {
        if( ControleAcesso.getInstance().getUser_current() == null)
        {
            return;
        }

        try
        {
            ControleReplicacaoConsultaSaldoFlex   consultaSaldoFlex = new ControleReplicacaoConsultaSaldoFlex();

            consultaSaldoFlex.setVendedorID(ControleAcesso.getInstance().getUser_current().getFk_funcionario());
            consultaSaldoFlex.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
            {
                @Override
                public void OnSucesso()
                {
                    TextView tvSaldo = (TextView) findViewById(R.id.ConsultaContaFlex_tvSaldo);
                    tvSaldo.setText(new DecimalFormat("#,##0.00").format(consultaSaldoFlex.getSaldoFlex()));
                    ConsultaSaldoPendenteFlex();
                }

                @Override
                public void OnErro(String pmMensagem)
                {
                }

            });
            consultaSaldoFlex.execute(this);
        } catch (Exception erro)
        {
        }
    }

    /**
     * Same pattern for the pending flex balance, written to tvSaldoPendente; on failure the label
     * keeps its text.
     */
    private void ConsultaSaldoPendenteFlex()
    {
        if( ControleAcesso.getInstance().getUser_current() == null)
        {
            return;
        }

        try
        {
            ControleReplicacaoConsultaSaldoPendenteFlex consultaSaldoPendenteFlex = new ControleReplicacaoConsultaSaldoPendenteFlex();

            consultaSaldoPendenteFlex.setVendedorID(ControleAcesso.getInstance().getUser_current().getFk_funcionario());
            consultaSaldoPendenteFlex.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
            {
                @Override
                public void OnSucesso()
                {
                    TextView tvSaldoPendente = (TextView) findViewById(R.id.ConsultaContaFlex_tvSaldoPendente);
                    tvSaldoPendente.setText(new DecimalFormat("#,##0.00").format(consultaSaldoPendenteFlex.getSaldoPendenteFlex()));
                }

                @Override
                public void OnErro(String pmMensagem)
                {
                }

            });
            consultaSaldoPendenteFlex.execute(this);
        } catch (Exception erro)
        {
        }
    }

    /**
     * Passes every part of the query from sintetico to the controller in the order its Consulta
     * takes them; a thrown exception is shown as a dialog and logged.
     */
    private void Consulta()
    {
        try
        {
            Controle.Consulta(
                    sintetico.getNomeTabela(), //tabelas
                    sintetico.getColunas(), //colunas
                    sintetico.getColunasTotais(), //coluna totais
                    sintetico.getWhere(),//where
                    sintetico.getGroupBy(),//group by
                    sintetico.getHaving(),//having
                    sintetico.getOrderBy(),//order by
                    sintetico.getColunasFormatTipo(), //formato visual das colunas
                    sintetico.getTotaisFormatTipo()//formato visual dos totais
            );
        }
        catch (Exception erro)
        {
            MensagemView.show(this, erro.getMessage(), MensagemView.MensageTipo.ERRO);
            Log.e("ConsultaOnLineView", "Consulta", erro);
        }
    }

    /**
     * The layout must contain the RecyclerView and both balance TextViews that this activity looks
     * up.
     */
    @Override
    public int getLayoutId()
    {
        return R.layout.consulta_online_layout_contaflex;
    }

    private class RegistrosAdapter extends RecyclerView.Adapter<RegistrosViewHolder>
    {
        @Override
        public int getItemCount()
        {
            return 0;
        }

        @Override
        public void onBindViewHolder(RegistrosViewHolder holder, int position)
        {

        }

        @Override
        public RegistrosViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return null;
        }
    }
}
