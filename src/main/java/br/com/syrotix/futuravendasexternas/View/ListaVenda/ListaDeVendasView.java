/*
 * Lets the user pick one of a company's sales lists, load that list's products, adjust their
 * quantities under the configured stock rule, and hand the chosen items back to the calling
 * screen. A caller uses the static execute, which registers a one-shot receiver on the caller and
 * then starts this screen; the result travels by broadcast, never as an activity result. Two
 * server queries held in Controle feed two RecyclerViews: tapping a list card runs the product
 * query and slides in the product panel. The confirm button checks inactive items and stock in a
 * background task, then broadcasts the product list and the list's discount percentage, which the
 * receiver passes to the listener.
 */
package br.com.syrotix.futuravendasexternas.View.ListaVenda;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.futuravendasexternas.Control.Consulta.ListaDeVendasConsultaServidor;
import br.com.syrotix.futuravendasexternas.Control.Consulta.ListaDeVendasProdutosConsultaServidor;
import br.com.syrotix.futuravendasexternas.Parcelable.ListaProdutosParcelable;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;
import br.com.syrotix.futuravendasexternas.View.Dialog.CatalogoProdutoDialog;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.produto.ProdutoLoockup;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.utils.CustomAsyncTask;
import melbeTec.utils.GenericUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class ListaDeVendasView extends NavigationDrawerView
{
    /**
     * Action string shared by the caller's receiver filter and every broadcast this screen sends;
     * both sides must use this same value or the result never arrives.
     */
    private static final String LISTA_VENDA_INTENT_FILTER = "lista_venda_intent_filter";
    /**
     * Extra key for the discount percentage; the receiver reads it with 0 as default, so a missing
     * or unparsable discount arrives as 0.
     */
    private static final String PERCENTUAL_DESCONTO_LISTA = "lista_venda_intent_percentual";
    /**
     * Flag kept on the caller's own intent, not on this screen's: execute clears it, and the
     * receiver sets it on the first delivery so that a later delivery returns early.
     */
    public static final String LISTA_VENDA_EXECUTOU = "list_venda_executou";
    /**
     * Carries the company id from execute to this screen, where getEmpresaId reads it back.
     */
    public static final String LISTA_VENDA_EMPRESA_ID = "lista_venda_empresa_id";
    /**
     * Key under which onSaveObjects hands Controle to the base class.
     */
    public static final String CONTROLE_OBJECT = "controle_object";
    private RecyclerView mRecyclerViewLista;
    private LinearLayoutManager mLinearLayoutManagerLista;
    private ListaVendasAdapter mAdapterLista;
    /**
     * Holds both queries and the tapped list row; shared by both adapters, the confirm button and
     * the query callbacks.
     */
    private Controle mControle;
    private RecyclerView mRecyclerViewProdutos;
    private LinearLayoutManager mLinearLayoutManagerProdutos;
    private ListaVendasProdutosAdapter mListaVendasAdapter;
    /**
     * Product rows of the selected list. Each product query success rebuilds it, the quantity
     * buttons edit its items in place, and confirm sends it as is. It is null until the first
     * product query, which the product adapter treats as empty.
     */
    private ArrayList<ListaProdutosParcelable> mArrayListParcelable;
    /**
     * Set when confirming must not send the list: an inactive product, a blocked shortage, or an
     * AVISA dialog still pending or refused. Written on the background thread and in dialog
     * callbacks.
     */
    private boolean mErroEstoque;
    /**
     * True while the product panel is shown; onBackPressed uses it to slide back to the list panel
     * instead of leaving the screen.
     */
    private boolean IsProdutos = false;
    /**
     * Price table id of the last tapped list card, passed into the product query.
     */
    private Integer mTabelaPrecoId;
    /**
     * Id of the last tapped list card; each query success clears it back to null.
     */
    private Integer mListaId;


    /**
     * Starts the screen for a company and wires its result back to pListener. The receiver is
     * registered before startActivity, so it is in place before the screen can send anything. It
     * unregisters itself on the first broadcast it gets, whether that is a confirmed selection or
     * the empty one sent when the screen closes by back, so each call handles exactly one result.
     * The listener runs only when the broadcast carries the product list, and gets the percentage,
     * or 0 when it is absent.
     */
    public static void execute(final Activity pActivity, Integer pEmpresaId, final IOnListaVenda pListener)
    {

        BroadcastReceiver br = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {

                // Unregistering before any check means the receiver handles one broadcast only,
                // even when it returns early below.
                pActivity.unregisterReceiver(this);

                if (intent  != null)
                {
                    // If this caller's flag is already true, a result was handled before, so the
                    // broadcast is ignored.
                    if (pActivity.getIntent().getBooleanExtra(LISTA_VENDA_EXECUTOU, false))
                    {
                        return;
                    }

                    pActivity.getIntent().putExtra(LISTA_VENDA_EXECUTOU, true);



                    // The closing broadcast from onBackPressed has no product extra, so it only
                    // consumes the receiver and never calls the listener.
                    if (intent.hasExtra("lista_produtos_parcelable"))
                    {
                        if (pListener != null)
                        {
                            pListener.onFinish(intent.getParcelableArrayListExtra("lista_produtos_parcelable"), intent.getFloatExtra(PERCENTUAL_DESCONTO_LISTA, 0F));
                        }

                    }

                }
            }
        };

        // Reset first so a result handled on an earlier call does not block this one.
        pActivity.getIntent().putExtra(LISTA_VENDA_EXECUTOU, false);
        // Not exported, so only broadcasts from inside the app reach it; every send in this screen
        // also sets the package.
        pActivity.registerReceiver(br, new IntentFilter(LISTA_VENDA_INTENT_FILTER), android.content.Context.RECEIVER_NOT_EXPORTED);
        Intent intent = new Intent(pActivity, ListaDeVendasView.class);
        intent.putExtra(LISTA_VENDA_EMPRESA_ID, pEmpresaId);
        pActivity.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Both lists get empty adapters and Controle gets both queries before executeConsulta
        // runs, because the adapters and the query callbacks read them.
        super.onCreate(savedInstanceState);

        mRecyclerViewLista = (RecyclerView)findViewById(R.id.ListaDeVendas_rvListas);
        mLinearLayoutManagerLista = new LinearLayoutManager(this);
        mRecyclerViewLista.setLayoutManager(mLinearLayoutManagerLista);

        mAdapterLista = new ListaVendasAdapter();
        mRecyclerViewLista.setAdapter(mAdapterLista);

        mRecyclerViewProdutos = (RecyclerView)findViewById(R.id.ListaDeVendas_rvProdutos);
        mLinearLayoutManagerProdutos = new LinearLayoutManager(this);
        mRecyclerViewProdutos.setLayoutManager(mLinearLayoutManagerProdutos);

        mListaVendasAdapter = new ListaVendasProdutosAdapter();
        mRecyclerViewProdutos.setAdapter(mListaVendasAdapter);

        // Must exist before the first layout pass, since ListaVendasAdapter.getItemCount
        // dereferences mControle.
        mControle = new Controle();

        //inicializa o controle
        mControle.mConsultaProdutos = new ListaDeVendasProdutosConsultaServidor();

        mControle.mConsulta = new ListaDeVendasConsultaServidor();

        // Hidden until a list card is tapped, because confirming needs mResultado and
        // mArrayListParcelable from that selection.
        findViewById(R.id.ListaDeVendas_fabConfirmar).setVisibility(View.GONE);

        //ação para o botão confirmar
        findViewById(R.id.ListaDeVendas_fabConfirmar).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Built once before the checks so that the success path and the AVISA dialog's
                // accept button send the same intent; setPackage keeps delivery inside the app.
                Intent vIntent = new Intent(LISTA_VENDA_INTENT_FILTER);
                vIntent.setPackage(getPackageName());

                // Sends the same list object the product panel edits, so the quantities changed on
                // screen are the ones returned.
                vIntent.putParcelableArrayListExtra("lista_produtos_parcelable", mArrayListParcelable);
                try
                {
                    // DESCONTO_PERCENTUAL comes from the tapped list row; on a parse error the
                    // extra is left out and the receiver falls back to 0.
                    vIntent.putExtra(PERCENTUAL_DESCONTO_LISTA, Formatadores.getInstance().StringToFloat(mControle.mResultado.get("DESCONTO_PERCENTUAL")));
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }

                IsProdutos = false;
                mErroEstoque = false;

                // One-element array so the anonymous task can append to it.
                final String[] vProdutosInativos = {""};

                CustomAsyncTask.execute(ListaDeVendasView.this, R.string.inserindo_produtos, new CustomAsyncTask.CustomAsyncTaskListener()
                {
                    @Override
                    public void onPreExecute()
                    {

                    }

                    @Override
                    public void doInBackground() throws Exception
                    {
                        // First pass: collects, one per line, every product that is inactive and
                        // has a quantity above zero; inactive products left at zero are ignored.
                        for (ListaProdutosParcelable parcelable : mArrayListParcelable)
                        {
                            if (parcelable.getStatusMobile() == ProdutoLoockup.ProdutoStatus.INATIVO.ordinal() && parcelable.getQuantidade() > 0)
                            {
                                vProdutosInativos[0] += getString(R.string.produto_x_inativo, parcelable.getDescricao()) + "\n";
                            }
                        }

                        // True when at least one inactive product was found; throwing routes to
                        // onErro, which shows all their names, and nothing is sent.
                        if (!vProdutosInativos[0].equals("") || !vProdutosInativos[0].isEmpty())
                        {
                            mErroEstoque = true;
                            String mensagem = FuncoesUteis.formatDoisPontos(R.string.erro_adicionar_lista, "\n" + vProdutosInativos[0]);
                            throw new Exception(mensagem);
                        }

                        // Second pass: compares each quantity against stock under the configured
                        // rule.
                        for (ListaProdutosParcelable vItem : mArrayListParcelable)
                        {
                            // After the first AVISA shortage the flag is set, so the loop stops
                            // and at most one dialog is raised. Example: A with stock 2 and
                            // quantity 5, then B with stock 1 and quantity 3: only A is asked
                            // about.
                            if (mErroEstoque)
                            {
                                break;
                            }

                            // Only shortages reach the switch; SOMENTE_CALCULA and NAO_VALIDA have
                            // no case, so under them a shortage passes.
                            if (vItem.getEstoque() < vItem.getQuantidade())
                            {
                                switch (Parametros.getInstace().getCalculoEstoqueVenda())
                                {
                                    // The dialog is posted to the UI thread and the loop does not
                                    // wait for it. The flag holds the list back, and only accepting
                                    // the dialog sends it.
                                    case AVISA:
                                        mErroEstoque = true;
                                        runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                FuncoesUteis.Confirmacao(R.string.produto_sem_estoque, getString(R.string.lista_venda_estoque_confirmacao, Formatadores.getInstance().formataMoeda(vItem.getEstoque()), vItem.getDescricao()), ListaDeVendasView.this, new DialogInterface.OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which)
                                                    {
                                                        // Accepting clears the flag and sends the whole
                                                        // list, including any later items that the loop
                                                        // never checked.
                                                        mErroEstoque = false;
                                                        sendBroadcast(vIntent);
                                                        voltar();
                                                    }
                                                }, new DialogInterface.OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which)
                                                    {
                                                        // Refusing keeps the flag set; nothing is sent and
                                                        // the screen stays open.
                                                        mErroEstoque = true;
                                                        MensagemView.show(ListaDeVendasView.this, R.string.inclusao_cancelada, MensagemView.MensageTipo.AVISO);
                                                    }
                                                });
                                            }
                                        });
                                        break;
                                    // Under BLOQUEIA the first short item aborts the task, and
                                    // onErro shows its name.
                                    case BLOQUEIA:
                                        if (vItem.getEstoque() < vItem.getQuantidade())
                                        {
                                            mErroEstoque = true;
                                            String mensagem = getString(R.string.produto_x_sem_estoque, vItem.getDescricao());
                                            throw new Exception(mensagem);
                                        }
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onPostExecute() throws Exception
                    {

                    }

                    @Override
                    public void onSucesso()
                    {
                        // Sends only when no check set the flag; while an AVISA dialog is pending,
                        // sending is left to its accept button.
                        if (!mErroEstoque)
                        {
                            sendBroadcast(vIntent);
                            voltar();
                        }

                        mErroEstoque = !mErroEstoque;
                    }

                    @Override
                    public void onErro(Exception pE)
                    {
                        // Shows the message of the exception thrown in doInBackground, either the
                        // inactive list or the blocked product.
                        MensagemView.show(ListaDeVendasView.this, pE.getMessage(), MensagemView.MensageTipo.ERRO);
                    }
                });
            }

        });


        // The lists are loaded as soon as the screen is created.
        executeConsulta();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_lista_de_vendas;
    }

    public void atualizarListaProdutos()
    {
        // Refreshes the whole product list; the null check covers an adapter that was never set.
        if (mRecyclerViewProdutos.getAdapter() != null)
        {
            mRecyclerViewProdutos.getAdapter().notifyDataSetChanged();
        }
    }

    public void atualizarListaDeVenda()
    {
        // Same full refresh for the list panel.
        if (mRecyclerViewLista.getAdapter() != null)
        {
            mRecyclerViewLista.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Applies pQtdeNova under the configured stock rule, comparing the new total quantity against
     * stock, not the increment. Example: stock 3, quantity 3, add one gives 4: AVISA asks first,
     * BLOQUEIA warns and keeps 3, SOMENTE_CALCULA and NAO_VALIDA set 4 directly.
     */
    public void validaEstoque(final ListaProdutosParcelable pParcelable, final float pQtdeNova, final TextView pTextView)
    {
        switch (Parametros.getInstace().getCalculoEstoqueVenda())
        {
            case SOMENTE_CALCULA:
            case NAO_VALIDA:
                addQtdeProduto(pParcelable, pQtdeNova, pTextView);
                break;
            case AVISA:
                if (pParcelable.getEstoque() >= pQtdeNova)
                {
                    addQtdeProduto(pParcelable, pQtdeNova, pTextView);
                }
                else
                {
                    FuncoesUteis.Confirmacao(R.string.produto_sem_estoque, getString(R.string.lista_venda_estoque_confirmacao, Formatadores.getInstance().formataMoeda(pParcelable.getEstoque()), pParcelable.getDescricao()), ListaDeVendasView.this, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            addQtdeProduto(pParcelable, pQtdeNova, pTextView);
                        }
                    }, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    });

                }

                break;
            case BLOQUEIA:
                if (pParcelable.getEstoque() < pQtdeNova)
                {
                    MensagemView.show(ListaDeVendasView.this, getString(R.string.produto_x_sem_estoque, pParcelable.getDescricao()), MensagemView.MensageTipo.AVISO);
                }
                else
                {
                    addQtdeProduto(pParcelable, pQtdeNova, pTextView);
                }
                break;
        }
    }

    /**
     * Writes into the parcelable itself, so the change is visible in mArrayListParcelable and in
     * the confirm broadcast. A null product is ignored; a null text view updates only the value.
     */
    public void addQtdeProduto(ListaProdutosParcelable pProduto, float pQuantidade, TextView pTextView)
    {
        if (pProduto != null)
        {
            pProduto.setQuantidade(pQuantidade);

            if (pTextView != null)
            {
                // Whole numbers show without decimals: 2.0 becomes "2", while 2.5 goes through
                // formatarQuantidade.
                int valor = (int) pQuantidade;

                if (valor == pQuantidade)
                {
                    pTextView.setText(String.valueOf(valor));
                }
                else
                {
                    pTextView.setText(GenericUtils.formatarQuantidade(pQuantidade));
                }
            }
        }
    }

    /**
     * Hands Controle to the base class under CONTROLE_OBJECT; onCreate in this class still creates
     * a fresh one.
     */
    @Override
    protected void onSaveObjects()
    {
        putObject(CONTROLE_OBJECT, mControle);
    }

    /**
     * Configures the list query for the company from the intent and the sales-list type; its
     * results stay in mConsulta, where ListaVendasAdapter reads them.
     */
    private void executeConsulta()
    {
        mControle.mConsulta.setEmpresa(getEmpresaId());
        mControle.mConsulta.setTipoLista(TiposComum.TProdutoLista.PrLst_ListaVendas);
        mControle.mConsulta.setActivity(this);
        mControle.mConsulta.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
        {
            @Override
            public void OnSucesso()
            {
                atualizarListaDeVenda();
                mListaId = null;
                FuncoesUteis.slideViewFromRightToLeft(findViewById(R.id.ListaDeVendas_LyListas), findViewById(R.id.ListaDeVendas_LyProdutos));
            }

            @Override
            public void OnErro(String pErro)
            {
                // The server error is shown after the list query error text.
                MensagemView.show(ListaDeVendasView.this, FuncoesUteis.formatDoisPontos(R.string.erro_consultar_lista_vendas, pErro), MensagemView.MensageTipo.ERRO);
            }
        });
        mControle.mConsulta.consultar();
    }

    /**
     * Relies on mTabelaPrecoId and mListaId having been set by a card tap first.
     */
    private void executeConsultaProdutos()
    {
        mControle.mConsultaProdutos.setActivity(this);
        mControle.mConsultaProdutos.setmEmpresaId(getEmpresaId());
        mControle.mConsultaProdutos.setTabelaPrecoId(mTabelaPrecoId);
        mControle.mConsultaProdutos.setListaId(mListaId);
        mControle.mConsultaProdutos.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
        {
            @Override
            public void OnSucesso()
            {
                // A new list on each success, so edits from a previous selection are dropped and
                // quantities start from the server's QUANTIDADE.
                mArrayListParcelable = new ArrayList<>();
                for (int i = 0; i < mControle.mConsultaProdutos.getResultado().size(); i++)
                {
                    ListaProdutosParcelable parcelable = new ListaProdutosParcelable();
                    parcelable.setCodBarra(mControle.mConsultaProdutos.getResultado().get(i).get("LKP_CODIGO_BARRA"));
                    parcelable.setDescricao(mControle.mConsultaProdutos.getResultado().get(i).get("LKP_PRODUTO"));
                    // ID and STATUS_MOBILE are parsed with Integer.valueOf, which throws on a
                    // non-numeric value; QUANTIDADE, PRECO and ESTOQUE fall back to 0 instead.
                    parcelable.setProdutoId(Integer.valueOf(mControle.mConsultaProdutos.getResultado().get(i).get("ID")));
                    parcelable.setQuantidade(FuncoesUteis.strToFloatDef(mControle.mConsultaProdutos.getResultado().get(i).get("QUANTIDADE"), 0f));
                    parcelable.setValor(FuncoesUteis.strToFloatDef(mControle.mConsultaProdutos.getResultado().get(i).get("PRECO"), 0f));
                    parcelable.setEstoque(FuncoesUteis.strToFloatDef(mControle.mConsultaProdutos.getResultado().get(i).get("ESTOQUE"), 0f));
                    parcelable.setTabelaPrecoDescricao(mControle.mConsultaProdutos.getResultado().get(i).get("LKP_TABELA_PRECO"));
                    parcelable.setStatusMobile(Integer.valueOf(mControle.mConsultaProdutos.getResultado().get(i).get("STATUS_MOBILE")));

                    // contains uses ListaProdutosParcelable's equals, so rows equal by that test
                    // are skipped and the first one is kept.
                    if (!mArrayListParcelable.contains(parcelable))
                    {
                        mArrayListParcelable.add(parcelable);
                    }
                }

                atualizarListaProdutos();
                // Slides the product panel in; IsProdutos is set so back returns to the list
                // panel.
                FuncoesUteis.slideViewFromRightToLeft(findViewById(R.id.ListaDeVendas_LyProdutos), findViewById(R.id.ListaDeVendas_LyListas));
                mListaId = null;
                IsProdutos = true;
            }

            @Override
            public void OnErro(String pErro)
            {
                MensagemView.show(ListaDeVendasView.this, FuncoesUteis.formatDoisPontos(R.string.erro_consultar_lista_vendas, pErro), MensagemView.MensageTipo.ERRO);
            }
        });
        mControle.mConsultaProdutos.consultar();
    }

    @Override
    public void onBackPressed()
    {
        // Back on the product panel only returns to the list panel; the selection and the edited
        // products are kept.
        if (IsProdutos)
        {
            IsProdutos = false;
            // Confirm is hidden again, as on creation, until a card is tapped.
            this.findViewById(R.id.ListaDeVendas_fabConfirmar).setVisibility(View.GONE);
            FuncoesUteis.slideViewFromLeftToRight(this.findViewById(R.id.ListaDeVendas_LyListas), this.findViewById(R.id.ListaDeVendas_LyProdutos));
        }
        else
        {
            // Leaving from the list panel reports RESULT_CANCELED. A confirmed selection arrives
            // by broadcast, never as an activity result. Once the screen closes (back with the
            // side menu open only closes the menu), a broadcast without products is sent, so the
            // caller's receiver unregisters itself without calling the listener.
            this.setResult(RESULT_CANCELED, new Intent());
            super.onBackPressed();
            if (isFinishing())
            {
                sendBroadcast(new Intent(LISTA_VENDA_INTENT_FILTER).setPackage(getPackageName()));
            }
        }

    }

    /**
     * Returns the id stored by execute, or null when the intent has no extras or lacks the key.
     */
    public Integer getEmpresaId()
    {
        if (getIntent().getExtras() != null)
        {
            if (getIntent().hasExtra(LISTA_VENDA_EMPRESA_ID))
            {
                return getIntent().getExtras().getInt(LISTA_VENDA_EMPRESA_ID);
            }
            return null;
        }
        return null;
    }

    /**
     * mResultado is the row of the tapped list card, null until a tap; the confirm button reads
     * its discount.
     */
    public class Controle
    {
        public HashMap<String,String> mResultado;
        public ListaDeVendasConsultaServidor mConsulta;
        public ListaDeVendasProdutosConsultaServidor mConsultaProdutos;
    }

    /**
     * Receives the products as returned in the broadcast, zero-quantity items included, and the
     * list's discount percentage.
     */
    public interface IOnListaVenda
    {
        void onFinish(ArrayList<ListaProdutosParcelable> pProdutos, float pPercentual);
    }

    /**
     * Adapter over the list query's rows, each a map keyed by column name.
     */
    public class ListaVendasAdapter extends RecyclerView.Adapter<ListaVendasAdapter.ListaVendasViewHolder>
    {

        @Override
        public ListaVendasViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            CardView vCardView = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_de_venda_item, parent, false);
            return new ListaVendasViewHolder(vCardView);
        }

        @Override
        public void onBindViewHolder(ListaVendasViewHolder holder, int position)
        {
            // The click handler below keeps this row, so a tap acts on the card it was bound to.
            final HashMap<String, String> Resultado = mControle.mConsulta.getResultado().get(position);

            ((TextView) holder.mCardView.findViewById(R.id.ListaDeVendas_tvId)).setText(Resultado.get("ID"));
            ((TextView) holder.mCardView.findViewById(R.id.ListaDeVendas_tvDescricao)).setText(Resultado.get("DESCRICAO"));
            ((TextView) holder.mCardView.findViewById(R.id.ListaDeVendas_tvEmpresa)).setText(Resultado.get("LKP_EMPRESA"));
            ((TextView) holder.mCardView.findViewById(R.id.ListaDeVendas_tvValorTotal)).setText(FuncoesUteis.formatDoisPontos(R.string.Valor, Resultado.get("TOTAL_LIQUIDO")));


            holder.mCardView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // TABELA_PRECO_ID and ID are parsed with Integer.valueOf, so a non-numeric
                    // value throws on tap.
                    mTabelaPrecoId = Integer.valueOf(Resultado.get("TABELA_PRECO_ID"));
                    mListaId = Integer.valueOf(Resultado.get("ID"));
                    mControle.mResultado = Resultado;
                    executeConsultaProdutos();
                    // Confirm becomes visible right on the tap, before the product query finishes.
                    findViewById(R.id.ListaDeVendas_fabConfirmar).setVisibility(View.VISIBLE);
                }
            });

        }

        @Override
        public int getItemCount()
        {
            // Zero until the list query has a result.
            return mControle.mConsulta != null && mControle.mConsulta.getResultado() != null ? mControle.mConsulta.getResultado().size() : 0;
        }

        public class ListaVendasViewHolder extends RecyclerView.ViewHolder
        {
            private CardView mCardView;

            public ListaVendasViewHolder(View view)
            {
                super(view);
                mCardView = (CardView)view;
            }

        }

    }

    /**
     * Adapter over mArrayListParcelable; its buttons change the parcelables directly.
     */
    public class ListaVendasProdutosAdapter extends RecyclerView.Adapter<ListaVendasProdutosAdapter.ListaVendasProdutosViewHolder>
    {

        @Override
        public ListaVendasProdutosViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
           FrameLayout   vFrameLayout = (FrameLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_venda_produtos_item, parent, false);
            return new ListaVendasProdutosViewHolder(vFrameLayout);
        }

        @Override
        public void onBindViewHolder(final ListaVendasProdutosViewHolder holder, int position)
        {
            final ListaProdutosParcelable resultado = mArrayListParcelable.get(position);
            float estoque = resultado.getEstoque();
            float quantidade = resultado.getQuantidade();
            final Integer id = resultado.getProdutoId();

            ((TextView)holder.mFrameLayout.findViewById(R.id.ListaDeVendasProdutos_tvDescricao)).setText(resultado.getDescricao());
            ((TextView)holder.mFrameLayout.findViewById(R.id.ListaDeVendasProdutos_tvQuantidade)).setText(Formatadores.getInstance().formataMoeda(quantidade, "#,##"));
            ((TextView)holder.mFrameLayout.findViewById(R.id.ListaDeVendasProdutos_tvCodBarra)).setText(resultado.getCodBarra());
            ((TextView)holder.mFrameLayout.findViewById(R.id.ListaDeVendasProdutos_tvTabelaPreco)).setText(resultado.getTabelaPrecoDescricao());

            // Stock is shown under every rule except NAO_VALIDA.
            if (Parametros.getInstace().getCalculoEstoqueVenda() != ParametrosTipos.CalculoEstoqueVendaTipo.NAO_VALIDA)
            {
                ((TextView)holder.mFrameLayout.findViewById(R.id.ListaDeVendasProdutos_tvEstoque)).setText(FuncoesUteis.formatDoisPontos(R.string.Estoque, Formatadores.getInstance().formataMoeda(estoque)));
                ((TextView)holder.mFrameLayout.findViewById(R.id.ListaDeVendasProdutos_tvEstoque)).setVisibility(View.VISIBLE);
            }
            else
            {
                ((TextView)holder.mFrameLayout.findViewById(R.id.ListaDeVendasProdutos_tvEstoque)).setVisibility(View.GONE);
            }

             ((TextView)holder.mFrameLayout.findViewById(R.id.ListaDeVendasProdutos_tvValor)).setText(FuncoesUteis.formatDoisPontos(R.string.Valor, Formatadores.getInstance().formataMoeda(resultado.getValor())));

            holder.mFrameLayout.findViewById(R.id.ListaDeVendasProdutos_btnRemover).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Lowers by one without going below zero and skips the stock check, since it
                    // only reduces; for example 0.5 becomes 0.
                    if (resultado.getQuantidade() > 0)
                    {
                        addQtdeProduto(resultado, Math.max(0f, resultado.getQuantidade() - 1), (TextView)holder.mFrameLayout.findViewById(R.id.ListaDeVendasProdutos_tvQuantidade));
                    }
                }
            });

            holder.mFrameLayout.findViewById(R.id.ListaDeVendasProdutos_btnAdd).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Raising by one goes through validaEstoque, so the stock rule applies.
                    validaEstoque(resultado, resultado.getQuantidade() + 1, (TextView)holder.mFrameLayout.findViewById(R.id.ListaDeVendasProdutos_tvQuantidade));
                }
            });

            holder.mFrameLayout.findViewById(R.id.ListaDeVendasProdutos_lyQuantidade).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // Opens the quantity dialog with the current value; a negative result is
                        // refused with a warning, while zero and above go through validaEstoque.
                        // Any exception from opening the dialog is shown as an error.
                        CatalogoProdutoDialog.show(ListaDeVendasView.this, id, resultado.getDescricao(), resultado.getQuantidade(), new CatalogoProdutoDialog.CatalogoProdutoDialogListener()
                        {
                            @Override
                            public void onSetQuantidade(float pQuantidade)
                            {
                                if (pQuantidade < 0)
                                {
                                    MensagemView.show(ListaDeVendasView.this, R.string.quantidade_maior_que_zero, MensagemView.MensageTipo.AVISO);
                                }
                                else
                                {
                                    validaEstoque(resultado, pQuantidade, (TextView)holder.mFrameLayout.findViewById(R.id.ListaDeVendasProdutos_tvQuantidade));
                                }
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        MensagemView.show(ListaDeVendasView.this, e.getMessage(), MensagemView.MensageTipo.ERRO);
                    }
                }
            });

        }

        @Override
        public int getItemCount()
        {
            // Zero before the first product query succeeds.
            return mArrayListParcelable == null ? 0 : mArrayListParcelable.size();
        }

        class ListaVendasProdutosViewHolder extends RecyclerView.ViewHolder
        {
            private FrameLayout mFrameLayout;

            public ListaVendasProdutosViewHolder(View view)
            {
                super(view);
                mFrameLayout = (FrameLayout)view;
            }

        }

    }

}
