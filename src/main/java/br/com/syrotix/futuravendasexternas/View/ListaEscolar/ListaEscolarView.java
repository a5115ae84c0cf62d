/*
 * Runs a three-panel screen: pick an entry from the ESCOLAS panel, then a list from the LISTAS
 * panel, then adjust product quantities on the PRODUTOS panel, and send the confirmed items back
 * to the launching activity through a broadcast limited to this package. Controle.mState records
 * the panel. Each query method sets the state, runs its server query and, on success, refreshes
 * the matching adapter and swaps panels. The adapters read directly from the query objects or from
 * mControle.mArrayListParcelable. Quantity edits pass through validaEstoque before addQtdeProduto,
 * and confirmation runs ValidaProdutos on a copy of the items before broadcasting them.
 */
package br.com.syrotix.futuravendasexternas.View.ListaEscolar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.futuravendasexternas.Application.Core.ControleReplicacaoCompartilhamentoLista;
import br.com.syrotix.futuravendasexternas.Control.Consulta.ControleReplicacaoImpressaoLista;
import br.com.syrotix.futuravendasexternas.Control.Consulta.EscolaConsultaServidor;
import br.com.syrotix.futuravendasexternas.Control.Consulta.ListaDeVendasConsultaServidor;
import br.com.syrotix.futuravendasexternas.Control.Consulta.ListaDeVendasProdutosConsultaServidor;
import br.com.syrotix.futuravendasexternas.Control.Consulta.ProdutosConsultaServidor;
import br.com.syrotix.futuravendasexternas.Parcelable.ListaProdutosParcelable;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;
import br.com.syrotix.futuravendasexternas.View.Dialog.CatalogoProdutoDialog;
import br.com.syrotix.futuravendasexternas.View.Dialog.ListaEscolarProdutoSimilarDialog;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.dialog.SubMenuDialog;
import futura.android.mensage.br.MensagemView;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bluetooth.BluetoothPrinter;
import melbeTec.bluetooth.BluetoothPrinterBuilder;
import melbeTec.bluetooth.BluetoothPrinterLayoutListaEscolar;
import melbeTec.utils.CustomAsyncTask;
import melbeTec.dialog.ListaImpressaoTipoDialog;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.produto.ProdutoLoockup;
import melbeTec.replicador.controle.ControleReplicacaoGetImpressoras;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.utils.GenericUtils;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity launched through execute. onSaveObjects and popObject carry mControle across
 * recreation, so the current panel, the query results and the edited items survive it, while
 * views, adapters and dialogs are rebuilt.
 */
public class ListaEscolarView extends NavigationDrawerView
{
    /*Constantes*/
    public static final String LISTA_ESCOLAR_EXECUTOU = "list_venda_executou";
    /**
     * Action of the result broadcast. The receiver registered in execute listens for it, and both
     * sends in this class call setPackage so the broadcast never leaves the app.
     */
    private static final String LISTA_ESCOLAR_INTENT_FILTER = "lista_venda_intent_filter";
    /**
     * Extra key for the company id. getEmpresaId reads it back and passes it to every server
     * query.
     */
    public static final String LISTA_ESCOLAR_EMPRESA_ID = "lista_escolar_empresa_id";
    /**
     * Key under which mControle is stored by onSaveObjects and read back with popObject in
     * onCreate.
     */
    private static final String LISTA_ESCOLAR_CONTROLE_OBJECT = "lista_escolar_control_object";

    /*Variaveis Globais*/
    private Controle mControle;
    /**
     * One RecyclerView and layout manager per panel. They are recreated in every onCreate, unlike
     * mControle.
     */
    private RecyclerView mRecyclerViewEscola;
    private LinearLayoutManager mLinearLayoutManagerEscola;
    private RecyclerView mRecyclerViewListas;
    private LinearLayoutManager mLinearLayoutManagerListas;
    private RecyclerView mRecyclerViewProdutos;
    private LinearLayoutManager mLinearLayoutManagerProdutos;
    /**
     * Shared by list card taps and the print FAB. The long tag it reports back is the list id,
     * which OnSubMenuClickListaEscolar casts to int.
     */
    private SubMenuDialog mSubMenuDialog;
    private ControleReplicacaoCompartilhamentoLista mControleReplicacaoCompartilhamentoLista;
    /**
     * Price table of the last list card tapped, which visualizarLista copies into
     * mControle.mTabelaPrecoId. It lives outside Controle, so after recreation it is 0 until a
     * card is tapped again.
     */
    private int mTabelaId;

    /**
     * Routes a submenu choice to its action using the list id from the tag. Any exception thrown
     * by an action is shown as an error message rather than propagating out of the dialog
     * callback.
     */
    private SubMenuDialog.OnSubMenuClick OnSubMenuClickListaEscolar = new SubMenuDialog.OnSubMenuClick()
    {
        @Override
        public void SubMenuClick(SubMenuDialog.SubMenuTipo pSubMenuTipo, long pTag)
        {
            try
            {
                switch (pSubMenuTipo)
                {
                    case VISUALIZAR:
                        ListaEscolarView.this.visualizarLista((int) pTag);
                        break;
                    case IMPRIMIR:
                        // A zero tag means no list, so printing is skipped.
                        if (pTag != 0)
                        {
                            ListaEscolarView.this.imprimir((int) pTag);
                        }
                        break;
                    case EMAIL:
                        ListaEscolarView.this.enviarPedidoPorEmail((int) pTag);
                        break;
                }
            } catch (Exception ex)
            {
                MensagemView.show(ListaEscolarView.this, FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
            }
        }
    };

    /**
     * Launches the screen and registers a one-shot receiver for its result. The
     * LISTA_ESCOLAR_EXECUTOU flag on the caller's own intent is reset here and set on the first
     * result, so onFinish runs at most once per launch.
     */
    public static void execute(final Activity pActivity, Integer pEmpresaId, final IOnListaEscolar pIOnListaEscolar)
    {
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Unregisters on the first broadcast, whatever it carries. The empty broadcast
                // sent by onBackPressed therefore also releases the receiver.
                pActivity.unregisterReceiver(this);
                if (intent == null)
                {
                    return;
                }

                // Guards against handling a second result for the same launch.
                if (pActivity.getIntent().getBooleanExtra(LISTA_ESCOLAR_EXECUTOU, false))
                {
                    return;
                }

                pActivity.getIntent().putExtra(LISTA_ESCOLAR_EXECUTOU, true);

                // The cancel broadcast from onBackPressed has no products extra, so the caller
                // gets no onFinish call in that case.
                if (intent.hasExtra("lista_produtos_parcelable"))
                {
                    if (pIOnListaEscolar != null)
                    {
                        ArrayList<ListaProdutosParcelable> lListaProdutosParcelables = intent.getParcelableArrayListExtra("lista_produtos_parcelable");
                        pIOnListaEscolar.onFinish(lListaProdutosParcelables);
                    }
                }

            }
        };

        // Reset before registering, so a flag left true by an earlier launch does not swallow this
        // launch's result.
        pActivity.getIntent().putExtra(LISTA_ESCOLAR_EXECUTOU, false);
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out. The matching sends are
        // restricted to this package.
        pActivity.registerReceiver(broadcastReceiver, new IntentFilter(LISTA_ESCOLAR_INTENT_FILTER), android.content.Context.RECEIVER_NOT_EXPORTED);

        Intent lIntent = new Intent(pActivity, ListaEscolarView.class);
        lIntent.putExtra(LISTA_ESCOLAR_EMPRESA_ID, pEmpresaId);
        pActivity.startActivity(lIntent);
    }

    /**
     * Stores the whole Controle so onCreate can restore the panel, the selections and the loaded
     * items instead of starting over.
     */
    @Override
    protected void onSaveObjects()
    {
        putObject(LISTA_ESCOLAR_CONTROLE_OBJECT, mControle);

        super.onSaveObjects();
    }

    /**
     * Restores or builds mControle, wires the three lists, the submenu and the FABs, then reopens
     * whichever panel mState names.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Passed as the animation flag for the schools panel. A fresh start slides in, and a
        // restored screen shows its panel without animating.
        boolean lExecuteBack = true;

        if (hasSavedInstance())
        {
            // After recreation the saved state and query results come back. The LISTAS and
            // PRODUTOS cases below then only redisplay them, or requery without animation.
            mControle = (Controle) popObject(LISTA_ESCOLAR_CONTROLE_OBJECT);
            lExecuteBack = false;
        } else
        {
            // A fresh start always begins on the ESCOLAS panel with new query objects.
            mControle = new Controle();
            mControle.mState = ListaEscolarState.ESCOLAS;
            mControle.mConsultaEscolas = new EscolaConsultaServidor();
            mControle.mConsultaListas = new ListaDeVendasConsultaServidor();
            mControle.mConsultaProdutos = new ListaDeVendasProdutosConsultaServidor();
        }

        /*Cria os gerenciadores de layout dos recyclers*/
        mLinearLayoutManagerEscola = new LinearLayoutManager(this);
        mLinearLayoutManagerListas = new LinearLayoutManager(this);
        mLinearLayoutManagerProdutos = new LinearLayoutManager(this);

        mRecyclerViewEscola = findViewById(R.id.ListaEscolar_rvEscolas);
        mRecyclerViewEscola.setLayoutManager(mLinearLayoutManagerEscola);

        // Adapters take no data here; each bind reads the current mControle contents.
        EscolaAdapter lEscolaAdapter = new EscolaAdapter();
        mRecyclerViewEscola.setAdapter(lEscolaAdapter);

        mRecyclerViewListas = findViewById(R.id.ListaEscolar_rvListas);
        mRecyclerViewListas.setLayoutManager(mLinearLayoutManagerListas);

        ListasAdapter lListasAdapter = new ListasAdapter();
        mRecyclerViewListas.setAdapter(lListasAdapter);

        mRecyclerViewProdutos = findViewById(R.id.ListaEscolar_rvProdutos);
        mRecyclerViewProdutos.setLayoutManager(mLinearLayoutManagerProdutos);

        ProdutosAdapter lProdutosAdapter = new ProdutosAdapter();
        mRecyclerViewProdutos.setAdapter(lProdutosAdapter);

        // This submenu offers viewing and e-mail, with printing switched off.
        mSubMenuDialog = new SubMenuDialog();
        mSubMenuDialog.setImprimir(false);
        mSubMenuDialog.setEMail(true);
        mSubMenuDialog.setVisualizar(true);
        mSubMenuDialog.setOnSubMenuClick(OnSubMenuClickListaEscolar);

        // Print controllers are rebuilt on every onCreate, even when mControle was restored.
        mControle.mControleReplicacaoImpressao = new ControleReplicacaoImpressaoLista();
        mControle.mControleReplicacaoGetImpressoras = new ControleReplicacaoGetImpressoras();
        mControleReplicacaoCompartilhamentoLista = new ControleReplicacaoCompartilhamentoLista();

        // Both FABs start hidden. They become visible only for the PRODUTOS panel, through
        // visualizarLista or the restore branch of executeConsultaProdutos.
        findViewById(R.id.ListaEscolar_fabConfirmar).setVisibility(View.GONE);
        findViewById(R.id.ListaEscolar_fabConfirmar).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing can be confirmed until a list's products have loaded.
                if (mControle.mArrayListParcelable == null)
                {
                    return;
                }
                // ValidaProdutos consumes its list by removing items, so it gets a copy. The
                // untouched mArrayListParcelable is what gets broadcast.
                ValidaProdutos(new ArrayList<>(mControle.mArrayListParcelable), new IOnValidaItensListaEscolar()
                {
                    @Override
                    public void onSucesso()
                    {
                        // Result goes to the receiver registered in execute, scoped to this
                        // package, and the screen then calls voltar.
                        Intent returnIntent = new Intent(LISTA_ESCOLAR_INTENT_FILTER);
                        returnIntent.setPackage(getPackageName());
                        returnIntent.putParcelableArrayListExtra("lista_produtos_parcelable", mControle.mArrayListParcelable);
                        ListaEscolarView.this.sendBroadcast(returnIntent);
                        voltar();
                    }

                    @Override
                    public void onErro(String pMensagem)
                    {
                        MensagemView.show(ListaEscolarView.this, pMensagem, MensagemView.MensageTipo.AVISO);
                    }
                });
            }
        });

        findViewById(R.id.ListaEscolar_fabImprimir).setVisibility(View.GONE);
        findViewById(R.id.ListaEscolar_fabImprimir).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the submenu for the list currently shown on the PRODUTOS panel.
                mSubMenuDialog.show(ListaEscolarView.this, mControle.mListaId, SubMenuDialog.DialogDescricaoView.LISTA_ESCOLAR);
            }
        });

        switch (mControle.mState)
        {
            case ESCOLAS:
                executeConsultaEscolas(lExecuteBack);
                break;
            case LISTAS:
                executeConsultaListas(false);
                break;
            case PRODUTOS:
                executeConsultaProdutos(false);
                break;
        }
    }

    /**
     * Validates items one at a time by removing the head and recursing. It calls onSucesso when
     * the list empties and onErro at the first blocking or declined item. The inactive check runs
     * only while pItens is as long as mArrayListParcelable, which is the first call. Example with
     * 3 items: call 1 checks status and removes item 1, and call 2 has size 2 against 3, so it
     * goes straight to the stock check.
     */
    private void ValidaProdutos(final ArrayList<ListaProdutosParcelable> pItens, final IOnValidaItensListaEscolar pIOnValidaItensListaEscolar)
    {
        int lAuxPItens = pItens.size();
        int lAuxListaParcelable = mControle.mArrayListParcelable.size();
        if (lAuxPItens == lAuxListaParcelable)
        {
            ArrayList<String> lMensagens = new ArrayList<>();
            for (ListaProdutosParcelable lItem : pItens)
            {
                // Only an inactive item with a positive quantity blocks. An inactive item at
                // quantity 0 passes.
                if ((lItem.getStatusMobile() == ProdutoLoockup.ProdutoStatus.INATIVO.ordinal()) && (lItem.getQuantidade() > 0))
                {
                    lMensagens.add(getString(R.string.produto_x_inativo, lItem.getDescricao()));
                }
            }

            // Every inactive item found goes into a single error, one per line, and validation
            // stops there.
            if (lMensagens.size() > 0)
            {
                StringBuilder lMensagem = new StringBuilder();
                for (int i = 0; i < lMensagens.size(); i++)
                {
                    lMensagem.append("\n").append(lMensagens.get(i));
                }
                pIOnValidaItensListaEscolar.onErro(FuncoesUteis.formatDoisPontos(R.string.erro_adicionar_lista, lMensagem.toString()));
                return;
            }
        }

        if (pItens.size() > 0)
        {
            // A shortfall exists only when the quantity is positive and stock is below it. For
            // example, stock 2 with quantity 3 applies the stock rule, while stock 3 with quantity
            // 3 moves straight to the next item.
            if (pItens.get(0).getQuantidade() > 0 && pItens.get(0).getEstoque() < pItens.get(0).getQuantidade())
            {
                // NAO_VALIDA and SOMENTE_CALCULA accept the shortfall. AVISA asks the user, and
                // BLOQUEIA stops with an error.
                switch (Parametros.getInstace().getCalculoEstoqueVenda())
                {
                    case NAO_VALIDA:
                    case SOMENTE_CALCULA:
                    {
                        pItens.remove(pItens.get(0));
                        ValidaProdutos(pItens, pIOnValidaItensListaEscolar);
                        break;
                    }
                    case AVISA:
                    {
                        // The dialog is posted to the UI thread, and the recursion resumes from
                        // its button handlers. From here on, the result arrives later, from a tap.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                FuncoesUteis.Confirmacao
                                        (
                                                R.string.produto_sem_estoque,
                                                getString(R.string.lista_venda_estoque_confirmacao, Formatadores.getInstance().formataMoeda(pItens.get(0).getEstoque()), pItens.get(0).getDescricao()),
                                                ListaEscolarView.this,
                                                new DialogInterface.OnClickListener()
                                                {
                                                    public void onClick(DialogInterface dialog, int which)
                                                    {
                                                        // Confirmed, so this item is dropped and the rest
                                                        // are validated.
                                                        pItens.remove(pItens.get(0));
                                                        ValidaProdutos(pItens, pIOnValidaItensListaEscolar);
                                                    }
                                                },
                                                new DialogInterface.OnClickListener()
                                                {
                                                    public void onClick(DialogInterface dialog, int which)
                                                    {
                                                        // Declined, so the whole confirmation is cancelled.
                                                        pIOnValidaItensListaEscolar.onErro(getString(R.string.inclusao_cancelada));
                                                    }
                                                });
                            }
                        });

                        break;
                    }
                    case BLOQUEIA:
                    {
                        pIOnValidaItensListaEscolar.onErro(getString(R.string.produto_x_sem_estoque, pItens.get(0).getDescricao()));
                        break;
                    }
                }
            } else
            {
                pItens.remove(pItens.get(0));
                ValidaProdutos(pItens, pIOnValidaItensListaEscolar);
            }
        } else
        {
            // Reached once every item has been removed, which includes an empty list on the first
            // call.
            pIOnValidaItensListaEscolar.onSucesso();
        }
    }

    /**
     * Selects the list and the price table saved by the card tap, loads its products with the
     * slide animation and shows both FABs. mTabelaId must already hold the tapped card's table.
     */
    private void visualizarLista(int pListaId)
    {
        mControle.mListaId = pListaId;
        mControle.mTabelaPrecoId = mTabelaId;
        executeConsultaProdutos(true);
        findViewById(R.id.ListaEscolar_fabConfirmar).setVisibility(View.VISIBLE);
        findViewById(R.id.ListaEscolar_fabImprimir).setVisibility(View.VISIBLE);
    }

    /**
     * Has the sharing controller produce the list's file and, on success, hands its path to a
     * share intent. The intent is chosen by the Android version.
     */
    private void enviarPedidoPorEmail(int pListaId)
    {
        mControleReplicacaoCompartilhamentoLista.setListaId(pListaId);
        mControleReplicacaoCompartilhamentoLista.setLayoutID(0);
        mControleReplicacaoCompartilhamentoLista.setInterface(new ControleReplicacaoCompartilhamentoLista.IOnDownloadCompleted()
        {
            @Override
            public void onSucess(String pAbsoluteFilePath)
            {
                if (FuncoesUteis.getAndroidVersion() <= Build.VERSION_CODES.M)
                {
                    shareAPI23(pAbsoluteFilePath);
                } else
                {
                    shareAPI24(pAbsoluteFilePath);
                }
            }
        });
        mControleReplicacaoCompartilhamentoLista.execute(this);
    }

    /**
     * Sends a plain file URI as a PDF attachment without a chooser. It is used only up to API 23.
     */
    private void shareAPI23(String pAbsoluteFilePath)
    {
        Uri uri = Uri.fromFile(new File(pAbsoluteFilePath));

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("application/pdf");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(sendIntent);
    }

    /**
     * Builds a content URI with authority packageName + ".provider" and grants the receiving app
     * read access. getUriForFile throws IllegalArgumentException if the file lies outside the
     * provider's configured paths.
     */
    private void shareAPI24(String pAbsoluteFilePath)
    {
        File lFile = new File(pAbsoluteFilePath);

        Uri photoURI = FileProvider.getUriForFile(ListaEscolarView.this, getPackageName() + ".provider", lFile);

        Intent lIntent = new Intent(android.content.Intent.ACTION_SEND);
        lIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        lIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        lIntent.setType("application/pdf");
        startActivity(Intent.createChooser(lIntent, getString(R.string.compartilhar_com)));
    }

    /**
     * Prints the list on the Bluetooth printer named in Parametros, in a background task. It stops
     * with a warning when no school-list layout is configured. A connection failure and any
     * exception in doInBackground both show the same connection error.
     */
    private void imprimirPedidoBluetooth(final Integer pID) throws Exception
    {
        // One-element array, so the anonymous task can assign the printer it builds in the
        // background.
        final BluetoothPrinter[] lBluetoothPrinter = new BluetoothPrinter[1];
        if (Parametros.getInstace().getLayoutListaEscolarInteger() == null)
        {
            MensagemView.show(this, R.string.layout_lista_escolar_nao_informado, MensagemView.MensageTipo.AVISO);
            return;
        }

        CustomAsyncTask.execute(this, R.string.imprimindo, new CustomAsyncTask.CustomAsyncTaskListener()
        {
            @Override
            public void onPreExecute()
            {
            }

            @Override
            public void doInBackground() throws Exception
            {
                // Printer name and type come from Parametros. The listener reports only failures,
                // and a successful connection does nothing extra.
                lBluetoothPrinter[0] = BluetoothPrinterBuilder.getInstance()
                        .setActivity(ListaEscolarView.this)
                        .setDeviceName(Parametros.getInstace().getImpressoraBluetoothNome())
                        .setPrinterDeviceType(Parametros.getInstace().getImpressoraBluetoothTipo())
                        .setPrinterDeviceListener(new BluetoothPrinter.BluetoothPrinterListener()
                        {
                            @Override
                            public void onBluetoothFail(String pMensagem)
                            {
                                // showError posts to the UI thread, so it can be called from the
                                // background task.
                                showError(getString(R.string.erro_conectar_impressora_bluetooth));
                            }

                            @Override
                            public void onSucesso()
                            {
                            }
                        })
                        .build();


                // The configured layout and the list id determine what is printed. print runs
                // inside doInBackground, off the UI thread.
                BluetoothPrinterLayoutListaEscolar lPrinterLayoutListaEscolar = new BluetoothPrinterLayoutListaEscolar(lBluetoothPrinter[0], Parametros.getInstace().getLayoutListaEscolarInteger(), pID, ListaEscolarView.this);
                lPrinterLayoutListaEscolar.print();
            }

            @Override
            public void onErro(Exception e)
            {
                showError(getString(R.string.erro_conectar_impressora_bluetooth));
            }

            @Override
            public void onSucesso()
            {

            }

            @Override
            public void onPostExecute() throws Exception
            {

            }
        });
    }

    /**
     * Shows an error from any thread by posting the dialog to the UI thread.
     */
    private void showError(final String pError)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                MensagemView.show(ListaEscolarView.this, pError, MensagemView.MensageTipo.ERRO);
            }
        });
    }

    /**
     * Asks for print options with PEDIDO as the only type on offer. Bluetooth goes to
     * imprimirPedidoBluetooth, and any other type goes to imprimirLista with the chosen printer
     * and number of copies. The region and paper choices are not used.
     */
    private void imprimir(final int pListaId)
    {
        ListaImpressaoTipoDialog.PedidoImpressaoTipo[] lPedidoImpressaoTipos = {ListaImpressaoTipoDialog.PedidoImpressaoTipo.PEDIDO};

        ListaImpressaoTipoDialog.show(this, pListaId, lPedidoImpressaoTipos, new ListaImpressaoTipoDialog.Listener()
        {
            @Override
            public void onGetPedidoImpressaoTipo(ListaImpressaoTipoDialog.PedidoImpressaoTipo pTipoSelected, boolean pPorRegiao, String NomeImpressora, ReplicadorConfig.ReplicadorTipoImpressao pTipoImpressao, Integer pNroVias, ReplicadorConfig.ReplicadorTipoPapel pPapel)
            {
                try
                {
                    if (pTipoSelected == ListaImpressaoTipoDialog.PedidoImpressaoTipo.PEDIDO)
                    {
                        if (pTipoImpressao == ReplicadorConfig.ReplicadorTipoImpressao.BLUETOOTH)
                        {
                            imprimirPedidoBluetooth(pListaId);
                        } else
                        {
                            imprimirLista(pListaId, NomeImpressora, pTipoImpressao, pNroVias);
                        }
                    }
                } catch (Exception e)
                {
                    MensagemView.show(ListaEscolarView.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                }

            }

            @Override
            public void onErro(Exception e)
            {
                MensagemView.show(ListaEscolarView.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
            }
        });
    }

    /**
     * Chains two queries: first the printer fetch, and only when it succeeds, the print job for
     * the list. Errors from either show the same generic print error.
     */
    private void imprimirLista(final int pListaId, final String pImpressora, final ReplicadorConfig.ReplicadorTipoImpressao pTipoImpressao, final Integer pNroVias)
    {
        mControle.mControleReplicacaoGetImpressoras.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
        {
            @Override
            public void OnErro(String pMensagem)
            {
                MensagemView.show(ListaEscolarView.this, getString(R.string.ErroImpressao), MensagemView.MensageTipo.ERRO);
            }

            @Override
            public void OnSucesso()
            {
                // pImpressora must be non-null here. An empty name is reported as a print error
                // before any job is sent.
                if (pImpressora.equals(""))
                {
                    MensagemView.show(ListaEscolarView.this, getString(R.string.ErroImpressao), MensagemView.MensageTipo.ERRO);
                    return;
                }

                mControle.mControleReplicacaoImpressao.setListaId(pListaId);
                mControle.mControleReplicacaoImpressao.setImpressora(pImpressora);
                mControle.mControleReplicacaoImpressao.setNroVias(pNroVias);
                mControle.mControleReplicacaoImpressao.setImpressaoTipo(pTipoImpressao);
                mControle.mControleReplicacaoImpressao.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
                {
                    @Override
                    public void OnErro(String pMensagem)
                    {
                        MensagemView.show(ListaEscolarView.this, getString(R.string.ErroImpressao), MensagemView.MensageTipo.ERRO);
                    }

                    @Override
                    public void OnSucesso()
                    {

                    }
                });
                // A successful print is silent, and only OnErro gives feedback.
                mControle.mControleReplicacaoImpressao.execute(ListaEscolarView.this);
            }
        });

        mControle.mControleReplicacaoGetImpressoras.execute(this);
    }


    /**
     * Applies the stock rule before a quantity change. NAO_VALIDA and SOMENTE_CALCULA always
     * accept. AVISA accepts at once when stock covers the new quantity and otherwise asks.
     * BLOQUEIA refuses when stock is short. Example: with stock 5 and a new quantity of 6,
     * BLOQUEIA warns and keeps the old quantity, while AVISA lets the dialog decide.
     */
    public void validaEstoque(final ListaProdutosParcelable pParcelable, final float pQtdeNova, final TextView pTextView)
    {
        switch (Parametros.getInstace().getCalculoEstoqueVenda())
        {
            case NAO_VALIDA:
            case SOMENTE_CALCULA:

                addQtdeProduto(pParcelable, pQtdeNova, pTextView);
                break;

            case AVISA:

                if (pParcelable.getEstoque() >= pQtdeNova)
                {
                    addQtdeProduto(pParcelable, pQtdeNova, pTextView);
                } else
                {
                    FuncoesUteis.Confirmacao
                            (
                                    R.string.produto_sem_estoque,
                                    getString(R.string.lista_venda_estoque_confirmacao, Formatadores.getInstance().formataMoeda(pParcelable.getEstoque()), pParcelable.getDescricao()),
                                    this,
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            addQtdeProduto(pParcelable, pQtdeNova, pTextView);
                                        }
                                    },
                                    new DialogInterface.OnClickListener()
                                    {
                                        // Declining leaves both the item and its text unchanged.
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                        }
                                    });
                }
                break;
            case BLOQUEIA:

                if (pParcelable.getEstoque() < pQtdeNova)
                {
                    MensagemView.show(this, getString(R.string.produto_x_sem_estoque, pParcelable.getDescricao()), MensagemView.MensageTipo.AVISO);
                } else
                {
                    addQtdeProduto(pParcelable, pQtdeNova, pTextView);
                }
                break;
        }
    }

    /**
     * Writes the quantity into the item in place and redraws the row's quantity text. A null item
     * does nothing, and a null view only skips the text.
     */
    public void addQtdeProduto(ListaProdutosParcelable pParcelable, float pQuantidade, TextView pTextView)
    {
        if (pParcelable != null)
        {
            pParcelable.setQuantidade(pQuantidade);

            if (pTextView != null)
            {
                // Whole values print without decimals, so 3.0 shows as 3, and a value such as 2.5
                // goes through formatarQuantidade.
                if (((int) pQuantidade) == pQuantidade)
                {
                    pTextView.setText(String.valueOf((int) pQuantidade));
                } else
                {
                    pTextView.setText(GenericUtils.formatarQuantidade(pQuantidade));
                }
            }
        }

    }


    /**
     * These three refresh a panel after its source data has changed. The adapters keep no copy, so
     * notifyDataSetChanged is all that is needed.
     */
    public void atualizaEscolas()
    {
        if (mRecyclerViewEscola.getAdapter() != null)
        {
            mRecyclerViewEscola.getAdapter().notifyDataSetChanged();
        }
    }

    public void atualizaListas()
    {
        if (mRecyclerViewListas.getAdapter() != null)
        {
            mRecyclerViewListas.getAdapter().notifyDataSetChanged();
        }
    }

    public void atualizaProdutos()
    {
        if (mRecyclerViewProdutos.getAdapter() != null)
        {
            mRecyclerViewProdutos.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Sets ESCOLAS before querying, so a recreation during the query reopens this panel. On
     * success it clears the chosen school and either slides in from the lists panel or simply
     * shows the schools panel.
     */
    private void executeConsultaEscolas(final boolean pAnimacao)
    {
        mControle.mState = ListaEscolarState.ESCOLAS;
        mControle.mConsultaEscolas.setEmpresa(getEmpresaId());
        mControle.mConsultaEscolas.setActivity(this);
        mControle.mConsultaEscolas.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
        {
            @Override
            public void OnErro(String pMensagem)
            {
                MensagemView.show(ListaEscolarView.this, FuncoesUteis.formatDoisPontos(R.string.erro_consultar_lista_escolar, pMensagem), MensagemView.MensageTipo.ERRO);
            }

            @Override
            public void OnSucesso()
            {
                atualizaEscolas();
                // Cleared here and set again by an ESCOLAS card tap before its lists query.
                mControle.mEscolaId = null;

                if (pAnimacao)
                {
                    FuncoesUteis.slideViewFromRightToLeft(findViewById(R.id.ListaEscolar_LyEscolas), findViewById(R.id.ListaEscolar_LyListas));
                } else
                {
                    findViewById(R.id.ListaEscolar_LyEscolas).setVisibility(View.VISIBLE);
                    findViewById(R.id.ListaEscolar_LyListas).setVisibility(View.GONE);
                }
            }
        });
        mControle.mConsultaEscolas.consultar();
    }

    /**
     * Queries lists of the school-list type for the company and mEscolaId. On success it clears
     * mListaId, so the next list comes from a submenu choice.
     */
    private void executeConsultaListas(final boolean pAnimacao)
    {
        mControle.mState = ListaEscolarState.LISTAS;
        mControle.mConsultaListas.setEmpresa(getEmpresaId());
        mControle.mConsultaListas.setEscola(mControle.mEscolaId);
        mControle.mConsultaListas.setTipoLista(TiposComum.TProdutoLista.PrLst_ListaEscolar);
        mControle.mConsultaListas.setActivity(this);
        mControle.mConsultaListas.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
        {
            @Override
            public void OnErro(String pMensagem)
            {
                MensagemView.show(ListaEscolarView.this, FuncoesUteis.formatDoisPontos(R.string.erro_consultar_lista_escolar, pMensagem), MensagemView.MensageTipo.ERRO);
            }

            @Override
            public void OnSucesso()
            {
                atualizaListas();
                mControle.mListaId = null;

                if (pAnimacao)
                {
                    FuncoesUteis.slideViewFromRightToLeft(findViewById(R.id.ListaEscolar_LyListas), findViewById(R.id.ListaEscolar_LyProdutos));
                } else
                {
                    findViewById(R.id.ListaEscolar_LyListas).setVisibility(View.VISIBLE);
                    findViewById(R.id.ListaEscolar_LyProdutos).setVisibility(View.GONE);
                }
            }
        });
        mControle.mConsultaListas.consultar();
    }

    /**
     * Maps each result row to an item by column name. Numeric columns parse through Formatadores,
     * and ID and STATUS_MOBILE through Integer.valueOf, so a malformed value throws to the caller.
     * Items start out not similar, and an empty SUBGRUPO_ID becomes -1, which the update button
     * treats as having no similar products.
     */
    private ArrayList<ListaProdutosParcelable> getResultadoToParcelable(ArrayList<HashMap<String, String>> pResultado) throws Exception
    {
        Formatadores lFormatadores = Formatadores.getInstance();
        ArrayList<ListaProdutosParcelable> lListaProdutosParcelables = new ArrayList<>();
        ListaProdutosParcelable lListaProdutosParcelable;
        for (int i = 0; i < pResultado.size(); i++)
        {
            lListaProdutosParcelable = new ListaProdutosParcelable();
            lListaProdutosParcelable.setCodBarra(pResultado.get(i).get("LKP_CODIGO_BARRA"));
            lListaProdutosParcelable.setDescricao(pResultado.get(i).get("LKP_PRODUTO"));
            lListaProdutosParcelable.setProdutoId(Integer.valueOf(pResultado.get(i).get("ID")));
            lListaProdutosParcelable.setValor(lFormatadores.StringToFloat(pResultado.get(i).get("PRECO")));
            lListaProdutosParcelable.setQuantidade(lFormatadores.StringToFloat(pResultado.get(i).get("QUANTIDADE")));
            lListaProdutosParcelable.setDescontoPercentual(lFormatadores.StringToFloat(pResultado.get(i).get("DESCONTO_PERCENTUAL")));
            lListaProdutosParcelable.setEstoque(lFormatadores.StringToFloat(pResultado.get(i).get("ESTOQUE")));
            lListaProdutosParcelable.setTabelaPrecoDescricao(pResultado.get(i).get("LKP_TABELA_PRECO"));
            lListaProdutosParcelable.setStatusMobile(Integer.valueOf(pResultado.get(i).get("STATUS_MOBILE")));
            lListaProdutosParcelable.setProdutoSimilar(false);
            if (!pResultado.get(i).get("SUBGRUPO_ID").isEmpty())
            {
                lListaProdutosParcelable.setSubgrupoId(Integer.valueOf(pResultado.get(i).get("SUBGRUPO_ID")));
            } else
            {
                lListaProdutosParcelable.setSubgrupoId(-1);
            }

            lListaProdutosParcelables.add(lListaProdutosParcelable);
        }
        return lListaProdutosParcelables;
    }

    /**
     * With pCriacaoOriginal true, it queries the products of mListaId at mTabelaPrecoId and
     * replaces mArrayListParcelable, discarding earlier edits. With false, the restore path, it
     * only shows the panel and the FABs over the restored items.
     */
    private void executeConsultaProdutos(final boolean pCriacaoOriginal)
    {
        mControle.mState = ListaEscolarState.PRODUTOS;
        if (pCriacaoOriginal)
        {
            mControle.mConsultaProdutos.setActivity(this);
            mControle.mConsultaProdutos.setmEmpresaId(getEmpresaId());
            mControle.mConsultaProdutos.setTabelaPrecoId(mControle.mTabelaPrecoId);
            mControle.mConsultaProdutos.setListaId(mControle.mListaId);
            mControle.mConsultaProdutos.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
            {
                @Override
                public void OnErro(String pMensagem)
                {
                    MensagemView.show(ListaEscolarView.this, FuncoesUteis.formatDoisPontos(R.string.erro_consultar_lista_escolar, pMensagem), MensagemView.MensageTipo.ERRO);
                }

                @Override
                public void OnSucesso()
                {
                    try
                    {
                        // The previous items are replaced only after the whole result converts
                        // without error.
                        mControle.mArrayListParcelable = getResultadoToParcelable(mControle.mConsultaProdutos.getResultado());
                        atualizaProdutos();
                        if (pCriacaoOriginal)
                        {
                            FuncoesUteis.slideViewFromRightToLeft(findViewById(R.id.ListaEscolar_LyProdutos), findViewById(R.id.ListaEscolar_LyListas));
                        } else
                        {
                            findViewById(R.id.ListaEscolar_LyProdutos).setVisibility(View.VISIBLE);
                            findViewById(R.id.ListaEscolar_LyListas).setVisibility(View.GONE);
                        }
                    } catch (Exception ignored)
                    {
                        // On a conversion error mArrayListParcelable keeps its old contents, and
                        // both FABs are hidden, so this list cannot be confirmed or printed from
                        // the panel.
                        findViewById(R.id.ListaEscolar_fabConfirmar).setVisibility(View.GONE);
                        findViewById(R.id.ListaEscolar_fabImprimir).setVisibility(View.GONE);
                        MensagemView.show(ListaEscolarView.this, FuncoesUteis.formatDoisPontos(R.string.erro_consultar_lista_escolar, FuncoesUteis.getExceptionMessage(ignored)), MensagemView.MensageTipo.ERRO);
                    }
                }
            });
            mControle.mConsultaProdutos.consultar();
        } else
        {
            findViewById(R.id.ListaEscolar_fabConfirmar).setVisibility(View.VISIBLE);
            findViewById(R.id.ListaEscolar_fabImprimir).setVisibility(View.VISIBLE);
            findViewById(R.id.ListaEscolar_LyProdutos).setVisibility(View.VISIBLE);
            findViewById(R.id.ListaEscolar_LyListas).setVisibility(View.GONE);
        }
    }

    /**
     * Returns the company id from the launch intent, or null when the intent has no extras or
     * lacks this one.
     */
    public Integer getEmpresaId()
    {
        if (getIntent().getExtras() != null)
        {
            if (getIntent().hasExtra(LISTA_ESCOLAR_EMPRESA_ID))
            {
                return getIntent().getExtras().getInt(LISTA_ESCOLAR_EMPRESA_ID);
            }
        }
        return null;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_lista_escolar;
    }

    /**
     * Back steps one panel at a time: products to lists to schools. Only from schools does it
     * leave, with RESULT_CANCELED and a broadcast without products, so the caller's receiver
     * unregisters itself and onFinish does not run.
     */
    @Override
    public void onBackPressed()
    {
        switch (mControle.mState)
        {
            case ESCOLAS:
                // The result intent is empty, because the products travel only by broadcast.
                setResult(RESULT_CANCELED, new Intent());
                super.onBackPressed();
                // Sent only once the screen closes: back with the side menu open only closes the
                // menu, and a list confirmed afterwards must still reach the caller.
                if (isFinishing())
                {
                    sendBroadcast(new Intent(LISTA_ESCOLAR_INTENT_FILTER).setPackage(getPackageName()));
                }
                break;
            case LISTAS:
                // Stepping back to schools does not requery, so the earlier schools result stays
                // in its adapter.
                mControle.mState = ListaEscolarState.ESCOLAS;
                FuncoesUteis.slideViewFromLeftToRight(findViewById(R.id.ListaEscolar_LyEscolas), findViewById(R.id.ListaEscolar_LyListas));
                break;
            case PRODUTOS:
                mControle.mState = ListaEscolarState.LISTAS;
                // The FABs belong to the products panel, so they are hidden when leaving it.
                findViewById(R.id.ListaEscolar_fabConfirmar).setVisibility(View.GONE);
                findViewById(R.id.ListaEscolar_fabImprimir).setVisibility(View.GONE);
                FuncoesUteis.slideViewFromLeftToRight(findViewById(R.id.ListaEscolar_LyListas), findViewById(R.id.ListaEscolar_LyProdutos));
                break;
        }
    }

    /**
     * Panel currently shown. It is stored in Controle.mState and read by onCreate to restore the
     * screen and by onBackPressed to step back.
     */
    public enum ListaEscolarState
    {
        ESCOLAS,
        LISTAS,
        PRODUTOS
    }

    /**
     * Wraps an inflated card. Each bind looks up its text views by id.
     */
    public class EscolaViewHolder extends RecyclerView.ViewHolder /*REPRESENTA UMA LINHA*/
    {
        private CardView mCardView;

        public EscolaViewHolder(View itemView)
        {
            super(itemView);
            mCardView = (CardView) itemView;
        }
    }

    /**
     * The list row root must be a CardView, because the constructor casts it.
     */
    public class ListasViewHolder extends RecyclerView.ViewHolder /*REPRESENTA UMA LINHA*/
    {
        private CardView mCardView;

        public ListasViewHolder(View itemView)
        {
            super(itemView);
            mCardView = (CardView) itemView;
        }
    }

    /**
     * The product row root must be a FrameLayout, because the constructor casts it.
     */
    public class ProdutosViewHolder extends RecyclerView.ViewHolder /*REPRESENTA UMA LINHA*/
    {
        private FrameLayout mFrameLayout;

        public ProdutosViewHolder(View itemView)
        {
            super(itemView);
            mFrameLayout = (FrameLayout) itemView;
        }
    }

    /**
     * Binds rows from mControle.mArrayListParcelable. Every bind attaches fresh click handlers
     * that capture the row's item, view holder and position.
     */
    public class ProdutosAdapter extends RecyclerView.Adapter<ProdutosViewHolder> /*ESCUTA O RECYCLER VIEW E ASSOCIA A MESMA COM OS DADOS*/
    {
        @Override
        public ProdutosViewHolder onCreateViewHolder(ViewGroup pViewGroup, int i)
        {
            return new ProdutosViewHolder((FrameLayout) LayoutInflater.from(pViewGroup.getContext()).inflate(R.layout.lista_escolar_produtos_item, pViewGroup, false));
        }

        @Override
        public void onBindViewHolder(final ProdutosViewHolder pProdutosViewHolder, final int pPosition)
        {
            // Handlers below change this object in place, so edits land directly in
            // mArrayListParcelable.
            final ListaProdutosParcelable lListaProdutosParcelable = mControle.mArrayListParcelable.get(pPosition);
            float lEstoque = lListaProdutosParcelable.getEstoque();
            final float lQuantidade = lListaProdutosParcelable.getQuantidade();
            final Integer lId = lListaProdutosParcelable.getProdutoId();

            ((TextView) pProdutosViewHolder.mFrameLayout.findViewById(R.id.ListaEscolarProdutos_tvCodBarra)).setText(lListaProdutosParcelable.getCodBarra());
            ((TextView) pProdutosViewHolder.mFrameLayout.findViewById(R.id.ListaEscolarProdutos_tvDescricao)).setText(lListaProdutosParcelable.getDescricao());
            ((TextView) pProdutosViewHolder.mFrameLayout.findViewById(R.id.ListaEscolarProdutos_tvTabelaPreco)).setText(lListaProdutosParcelable.getTabelaPrecoDescricao());
            ((TextView) pProdutosViewHolder.mFrameLayout.findViewById(R.id.ListaEscolarProdutos_tvValor)).setText("R$: " + Formatadores.getInstance().formataMoeda(lListaProdutosParcelable.getValor()));
            // Stock is shown unless stock validation is NAO_VALIDA.
            if (Parametros.getInstace().getCalculoEstoqueVenda() != ParametrosTipos.CalculoEstoqueVendaTipo.NAO_VALIDA)
            {
                ((TextView) pProdutosViewHolder.mFrameLayout.findViewById(R.id.ListaEscolarProdutos_tvEstoque)).setText(FuncoesUteis.formatDoisPontos(R.string.Estoque, Formatadores.getInstance().formataMoeda(lEstoque)));
                ((TextView) pProdutosViewHolder.mFrameLayout.findViewById(R.id.ListaEscolarProdutos_tvEstoque)).setVisibility(View.VISIBLE);
            } else
            {
                ((TextView) pProdutosViewHolder.mFrameLayout.findViewById(R.id.ListaEscolarProdutos_tvEstoque)).setVisibility(View.GONE);
            }

            // Same formatting as addQtdeProduto: 4.0 shows as 4, and fractional values use
            // formatarQuantidade.
            if (((int) lQuantidade) == lQuantidade)
            {
                ((TextView) pProdutosViewHolder.mFrameLayout.findViewById(R.id.ListaEscolarProdutos_tvQuantidade)).setText(String.valueOf((int) lQuantidade));
            } else
            {
                ((TextView) pProdutosViewHolder.mFrameLayout.findViewById(R.id.ListaEscolarProdutos_tvQuantidade)).setText(GenericUtils.formatarQuantidade(lQuantidade));
            }

            TypedArray lTypedArray;
            // Items swapped in by trocaProduto are marked with colorPrimary, and all others with
            // colorSecondary.
            if (lListaProdutosParcelable.getProdutoSimilar())
            {
                lTypedArray = obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.colorPrimary});
            } else
            {
                lTypedArray = obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.colorSecondary});
            }

            // Uses 0, which is transparent, when the theme lacks the attribute.
            int lCor = lTypedArray.getColor(0, 0);
            ((LinearLayout) pProdutosViewHolder.mFrameLayout.findViewById(R.id.ListaEscolarProdutos_lyProdutoSimilar)).setBackgroundColor(lCor);

            pProdutosViewHolder.mFrameLayout.findViewById(R.id.ListaEscolarProdutos_btnUpdate).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // -1 means no subgroup, so no similar products can be offered.
                    if (lListaProdutosParcelable.getSubgrupoId() != -1)
                    {
                        try
                        {
                            // Ids of every item currently on the list go to the dialog, along with
                            // the price table and this item's subgroup.
                            ArrayList<Integer> IdsProdutos = new ArrayList<>();
                            for (int i = 0; i < mControle.mArrayListParcelable.size(); i++)
                            {
                                IdsProdutos.add(mControle.mArrayListParcelable.get(i).getProdutoId());
                            }

                            // A false return from show leads to the not-found toast.
                            if (!ListaEscolarProdutoSimilarDialog.show
                                    (
                                            ListaEscolarView.this,
                                            mControle.mTabelaPrecoId,
                                            lListaProdutosParcelable.getSubgrupoId(),
                                            IdsProdutos,
                                            new ListaEscolarProdutoSimilarDialog.IListaEscolarProdutoSimilarResult()
                                            {
                                                @Override
                                                public void OnSelectProduto(int pProdutoId)
                                                {
                                                    try
                                                    {
                                                        // Uses the position captured at bind time, and the
                                                        // swap replaces whatever item is at that index when
                                                        // the query returns.
                                                        trocaProduto(pPosition, pProdutoId);
                                                    } catch (Exception ex)
                                                    {
                                                        Toast.makeText(ListaEscolarView.this, FuncoesUteis.formatDoisPontos(R.string.erro_trocar_produto, ex.getMessage()), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                    ))
                            {
                                Toast.makeText(ListaEscolarView.this, R.string.produtos_similares_nao_encontrados, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception ex)
                        {
                            // Errors from opening the dialog are only printed to the log, so the
                            // user sees nothing.
                            ex.printStackTrace();
                        }

                    } else
                    {
                        Toast.makeText(ListaEscolarView.this, R.string.produto_sem_similares, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            pProdutosViewHolder.mFrameLayout.findViewById(R.id.ListaEscolarProdutos_btnRemover).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A decrease skips validaEstoque and never goes below 0.
                    if (lListaProdutosParcelable.getQuantidade() > 0)
                    {
                        addQtdeProduto(lListaProdutosParcelable, Math.max(0f, lListaProdutosParcelable.getQuantidade() - 1), ((TextView) pProdutosViewHolder.mFrameLayout.findViewById(R.id.ListaEscolarProdutos_tvQuantidade)));
                    }
                }
            });

            pProdutosViewHolder.mFrameLayout.findViewById(R.id.ListaEscolarProdutos_btnAdd).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // An increase by one goes through the stock rule, so a quantity of 2 requests
                    // 3.
                    validaEstoque(lListaProdutosParcelable, lListaProdutosParcelable.getQuantidade() + 1, ((TextView) pProdutosViewHolder.mFrameLayout.findViewById(R.id.ListaEscolarProdutos_tvQuantidade)));
                }
            });

            pProdutosViewHolder.mFrameLayout.findViewById(R.id.ListaEscolarProdutos_lyQuantidade).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // Typed quantity. Negatives are refused with a warning, while zero and
                        // positive values go through validaEstoque.
                        CatalogoProdutoDialog.show(ListaEscolarView.this, lId, lListaProdutosParcelable.getDescricao(), lListaProdutosParcelable.getQuantidade(), new CatalogoProdutoDialog.CatalogoProdutoDialogListener()
                        {
                            @Override
                            public void onSetQuantidade(float pQuantidadeInformada)
                            {
                                if (pQuantidadeInformada < 0)
                                {
                                    MensagemView.show(ListaEscolarView.this, R.string.quantidade_maior_que_zero, MensagemView.MensageTipo.AVISO);
                                } else
                                {
                                    validaEstoque(lListaProdutosParcelable, pQuantidadeInformada, ((TextView) pProdutosViewHolder.mFrameLayout.findViewById(R.id.ListaEscolarProdutos_tvQuantidade)));
                                }
                            }
                        });
                    } catch (Exception ex)
                    {
                        MensagemView.show(ListaEscolarView.this, FuncoesUteis.formatDoisPontos(R.string.erro_inserir_quantidade, ex.getMessage()), MensagemView.MensageTipo.ERRO);
                    }
                }
            });
        }


        @Override
        public int getItemCount()
        {
            // No rows until products have loaded.
            if (mControle.mArrayListParcelable == null)
            {
                return 0;
            }
            return mControle.mArrayListParcelable.size();
        }

        /**
         * Replaces the item at pProdutoRemoverIndex with pProdutoAdicionarId, fetched at the
         * list's price table. It keeps the old quantity and discount and marks the new item
         * similar. The new item is appended and the old one removed, so in a 3-item list, swapping
         * index 0 leaves the replacement at index 2.
         */
        public void trocaProduto(final int pProdutoRemoverIndex, final int pProdutoAdicionarId) throws Exception
        {

            final ProdutosConsultaServidor consultaAux = new ProdutosConsultaServidor();
            final Formatadores formatadores = Formatadores.getInstance();
            consultaAux.setActivity(ListaEscolarView.this);
            consultaAux.setmEmpresaId(getEmpresaId());
            consultaAux.setTabelaPrecoId(mControle.mTabelaPrecoId);
            consultaAux.setProdutoId(pProdutoAdicionarId);
            consultaAux.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
            {
                @Override
                public void OnErro(String pMensagem)
                {
                    MensagemView.show(ListaEscolarView.this, FuncoesUteis.formatDoisPontos(R.string.erro_trocar_produto, pMensagem), MensagemView.MensageTipo.ERRO);
                }

                @Override
                public void OnSucesso()
                {
                    // Read inside the callback, so the index must still point at the intended item
                    // when the query finishes.
                    ListaProdutosParcelable lProdutoAntigo = mControle.mArrayListParcelable.get(pProdutoRemoverIndex);
                    ListaProdutosParcelable lListaProdutosParcelable = new ListaProdutosParcelable();
                    lListaProdutosParcelable.setProdutoId(pProdutoAdicionarId);
                    lListaProdutosParcelable.setQuantidade(lProdutoAntigo.getQuantidade());
                    // Only the first result row is used.
                    lListaProdutosParcelable.setDescricao(consultaAux.getResultado().get(0).get("LKP_PRODUTO"));
                    lListaProdutosParcelable.setCodBarra(consultaAux.getResultado().get(0).get("LKP_CODIGO_BARRA"));
                    try
                    {
                        lListaProdutosParcelable.setValor(formatadores.StringToFloat(consultaAux.getResultado().get(0).get("PRECO")));
                        lListaProdutosParcelable.setEstoque(formatadores.StringToFloat(consultaAux.getResultado().get(0).get("ESTOQUE")));

                        // The discount is copied only when the old item has one.
                        if (mControle.mArrayListParcelable.get(pProdutoRemoverIndex).getDescontoPercentual() != null)
                        {
                            lListaProdutosParcelable.setDescontoPercentual(mControle.mArrayListParcelable.get(pProdutoRemoverIndex).getDescontoPercentual());
                        }
                    } catch (ParseException lE)
                    {
                        MensagemView.show(ListaEscolarView.this, FuncoesUteis.formatDoisPontos(R.string.erro_trocar_produto, FuncoesUteis.getExceptionMessage(lE)), MensagemView.MensageTipo.ERRO);
                        // A price or stock parse failure abandons the swap and leaves the list
                        // unchanged.
                        return;
                    }
                    lListaProdutosParcelable.setTabelaPrecoDescricao(consultaAux.getResultado().get(0).get("LKP_TABELA_PRECO"));
                    lListaProdutosParcelable.setStatusMobile(Integer.valueOf(consultaAux.getResultado().get(0).get("STATUS_MOBILE")));
                    if (!consultaAux.getResultado().get(0).get("SUBGRUPO_ID").isEmpty())
                    {
                        lListaProdutosParcelable.setSubgrupoId(Integer.valueOf(consultaAux.getResultado().get(0).get("SUBGRUPO_ID")));
                    } else
                    {
                        lListaProdutosParcelable.setSubgrupoId(-1);
                    }
                    // Marks the new item similar, so its row is drawn with colorPrimary.
                    lListaProdutosParcelable.setProdutoSimilar(true);

                    mControle.mArrayListParcelable.add(lListaProdutosParcelable);
                    // The add comes first, so the index still refers to the old item when remove
                    // runs.
                    mControle.mArrayListParcelable.remove(pProdutoRemoverIndex);
                    atualizaProdutos();
                }
            });
            consultaAux.consultar();
        }
    }

    /**
     * Rows come straight from the lists query result maps, with no copy.
     */
    public class ListasAdapter extends RecyclerView.Adapter<ListasViewHolder> /*ESCUTA O RECYCLER VIEW E ASSOCIA A MESMA COM OS DADOS*/
    {
        @Override
        public ListasViewHolder onCreateViewHolder(ViewGroup pViewGroup, int i)
        {
            return new ListasViewHolder((CardView) LayoutInflater.from(pViewGroup.getContext()).inflate(R.layout.lista_escolar_lista_item, pViewGroup, false));
        }

        @Override
        public void onBindViewHolder(ListasViewHolder pListasViewHolder, int pPosition)
        {
            final HashMap<String, String> resultado = mControle.mConsultaListas.getResultado().get(pPosition);

            ((TextView) pListasViewHolder.mCardView.findViewById(R.id.ListaEscolarLista_tvId)).setText(resultado.get("ID"));
            ((TextView) pListasViewHolder.mCardView.findViewById(R.id.ListaEscolarLista_tvDescricao)).setText(resultado.get("DESCRICAO"));
            ((TextView) pListasViewHolder.mCardView.findViewById(R.id.ListaEscolarLista_tvAno)).setText(resultado.get("ANO"));
            ((TextView) pListasViewHolder.mCardView.findViewById(R.id.ListaEscolarLista_tvSerie)).setText(resultado.get("LKP_SERIE"));
            ((TextView) pListasViewHolder.mCardView.findViewById(R.id.ListaEscolarLista_tvValor)).setText("R$: " + resultado.get("TOTAL_LIQUIDO"));

            pListasViewHolder.mCardView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The tapped list's price table is saved for visualizarLista. TABELA_PRECO_ID
                    // and ID must be numeric or parsing throws.
                    mTabelaId = Integer.parseInt(resultado.get("TABELA_PRECO_ID"));
                    mSubMenuDialog.show(ListaEscolarView.this, Long.parseLong(resultado.get("ID")), SubMenuDialog.DialogDescricaoView.LISTA_ESCOLAR);
                }
            });
        }

        @Override
        public int getItemCount()
        {
            // Zero rows before the first lists query returns.
            if (mControle.mConsultaListas == null || mControle.mConsultaListas.getResultado() == null)
            {
                return 0;
            }
            return mControle.mConsultaListas.getResultado().size();
        }


    }

    /**
     * Rows come straight from the schools query result maps.
     */
    public class EscolaAdapter extends RecyclerView.Adapter<EscolaViewHolder> /*ESCUTA O RECYCLER VIEW E ASSOCIA A MESMA COM OS DADOS*/
    {
        @Override
        public EscolaViewHolder onCreateViewHolder(ViewGroup pViewGroup, int i)
        {
            return new EscolaViewHolder((CardView) LayoutInflater.from(pViewGroup.getContext()).inflate(R.layout.lista_escolar_escola_item, pViewGroup, false));
        }

        @Override
        public void onBindViewHolder(EscolaViewHolder pHolder, int pPosition)
        {
            final HashMap<String, String> resultado = mControle.mConsultaEscolas.getResultado().get(pPosition);

            ((TextView) pHolder.mCardView.findViewById(R.id.ListaEscolar_tvId)).setText(resultado.get("ID_ESCOLA"));
            ((TextView) pHolder.mCardView.findViewById(R.id.ListaEscolar_tvDescricao)).setText(resultado.get("LKP_ESCOLA"));

            pHolder.mCardView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Stores the tapped school, loads its lists with the slide and makes both FABs
                    // invisible.
                    mControle.mEscolaId = Integer.valueOf(resultado.get("ID_ESCOLA"));
                    executeConsultaListas(true);
                    findViewById(R.id.ListaEscolar_fabConfirmar).setVisibility(View.INVISIBLE);
                    findViewById(R.id.ListaEscolar_fabImprimir).setVisibility(View.INVISIBLE);
                }
            });
        }

        @Override
        public int getItemCount()
        {
            // Zero rows before the first schools query returns.
            if (mControle.mConsultaEscolas == null || mControle.mConsultaEscolas.getResultado() == null)
            {
                return 0;
            }
            return mControle.mConsultaEscolas.getResultado().size();
        }

    }

    /**
     * State kept across recreation: the panel, the selected ids, the query objects with their
     * results and the editable items. The activity reads and writes its fields directly.
     */
    public class Controle
    {
        public EscolaConsultaServidor mConsultaEscolas;
        public ListaDeVendasProdutosConsultaServidor mConsultaProdutos;
        public ListaDeVendasConsultaServidor mConsultaListas;
        /**
         * Set at the start of each query method and by onBackPressed.
         */
        private ListaEscolarState mState;
        /**
         * mEscolaId and mListaId feed the lists and products queries and are cleared after their
         * own panel's query succeeds.
         */
        private Integer mEscolaId;
        private Integer mListaId;
        private Integer mTabelaPrecoId;
        /**
         * Editable items of the shown list. Null until the first products load and replaced on
         * each load, it is read by ProdutosAdapter, the confirm FAB and ValidaProdutos.
         */
        private ArrayList<ListaProdutosParcelable> mArrayListParcelable;
        /**
         * Recreated in every onCreate, so their restored values are never used.
         */
        private ControleReplicacaoGetImpressoras mControleReplicacaoGetImpressoras;
        private ControleReplicacaoImpressaoLista mControleReplicacaoImpressao;
    }

    /**
     * Callback given to execute. It receives the confirmed items at most once per launch.
     */
    public interface IOnListaEscolar
    {
        void onFinish(ArrayList<ListaProdutosParcelable> pProdutos);
    }

    /**
     * Outcome of ValidaProdutos. At most one method is called per run, possibly later from a
     * dialog button.
     */
    public interface IOnValidaItensListaEscolar
    {
        void onSucesso();

        void onErro(String pMensagem);
    }


}
