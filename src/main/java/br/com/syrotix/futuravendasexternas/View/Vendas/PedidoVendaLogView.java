/*
 * Shows two tabs for one sales order, an event log and delivery records, each in its own fragment
 * inside a ViewPager. The order id comes from the PEDIDO_ID intent extra.
 * onActivityExecutarServidor starts a server query for the log, and the delivery query runs only
 * after the log query succeeds. Results, and any query still running, live in a Controle object.
 * That object is saved with both fragments in onSaveObjects and restored in createFragments, where
 * pending queries are bound to the new activity instance.
 */
package br.com.syrotix.futuravendasexternas.View.Vendas;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.syrotix.futuravendasexternas.Control.Consulta.PedidoVendaEntregaConsultaServidor;
import br.com.syrotix.futuravendasexternas.Control.Consulta.PedidoVendaLogConsultaServidor;
import br.com.syrotix.futuravendasexternas.Fragment.Venda.PedidoVendaEntregaFrag;
import br.com.syrotix.futuravendasexternas.Fragment.Venda.PedidoVendaLogFrag;
import br.com.syrotix.futuravendasexternas.Interface.IPedidoVendaLogs;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;

import com.google.android.material.tabs.TabLayout;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.util.ArrayList;
import java.util.HashMap;

public class PedidoVendaLogView extends NavigationDrawerView implements IPedidoVendaLogs
{

    /**
     * The same fragment instances are handed out by the pager adapter and saved or restored under
     * FRAGMENT_LOG and FRAGMENT_ENTREGA.
     */
    private PedidoVendaLogFrag mLog;
    private PedidoVendaEntregaFrag mEntrega;
    /**
     * Created or restored in createFragments before anything else reads it, so the interface
     * getters below can assume it is non-null.
     */
    private Controle mControle;

    /**
     * Plain holder saved as one object, so query results and in-flight query objects outlive
     * activity recreation together.
     */
    public static class Controle
    {
        ArrayList<HashMap<String, String>> mLog;
        ArrayList<HashMap<String, String>> mEntrega;
        public PedidoVendaLogConsultaServidor mConsultaLog;
        public PedidoVendaEntregaConsultaServidor mConsultaEntrega;

        public ArrayList<HashMap<String, String>> getLog()
        {
            return mLog;
        }

        public void setLog(ArrayList<HashMap<String, String>> log)
        {
            mLog = log;
        }

        public ArrayList<HashMap<String, String>> getEntrega()
        {
            return mEntrega;
        }

        public void setEntrega(ArrayList<HashMap<String, String>> entrega)
        {
            mEntrega = entrega;
        }
    }

    /**
     * Serves the two fragments held by the activity rather than creating new ones on each call.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {
        SectionsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // getItem is called to instantiate the fragment for the given page.
            switch (position)
            {
                // Position 0 is the log tab and 1 the delivery tab; getPageTitle and getCount (2)
                // must stay in step with this mapping.
                case 0:
                    return mLog;
                case 1:
                    return mEntrega;
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            switch (position)
            {
                case 0:
                    return getString(R.string.LogPedido).toUpperCase(FuncoesUteis.getLocale());
                case 1:
                    return getString(R.string.EntregaPedido).toUpperCase(FuncoesUteis.getLocale());
            }
            return null;
        }

        @Override
        public int getCount()
        {
            return 2;
        }
    }

    public static final String PEDIDO_ID = "pedido_id_log";
    public static final String FRAGMENT_LOG = "fragment_log";
    public static final String FRAGMENT_ENTREGA = "fragment_entrega";
    private static final String CONTROLE_CONSULTA = "controle_consulta";
    private ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fragments must exist before createViewPager installs the adapter, because getItem
        // returns these fields directly.
        createFragments();
        createViewPager();
    }

    @Override
    protected void onSaveObjects()
    {
        putFragment(FRAGMENT_LOG,mLog);
        putFragment(FRAGMENT_ENTREGA,mEntrega);
        // Keys must match the popObject/popFragment calls in createFragments.
        putObject(CONTROLE_CONSULTA,mControle);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_pedido_venda_log_view;
    }

    /**
     * Each run builds a new query object stored in Controle, so a restored activity can find it
     * and rebind its callback.
     */
    private void executeConsulta()
    {
        mControle.mConsultaLog = new PedidoVendaLogConsultaServidor();
        mControle.mConsultaLog.setId( this.getPedidoId() );
        mControle.mConsultaLog.setActivity(this);
        // The callback is an anonymous inner class, so it holds a reference to this activity
        // instance.
        mControle.mConsultaLog.setOnFinalizada(criarFinalizadaLog());
        mControle.mConsultaLog.consultar();
    }

    private ReplicadorSincronoRunnable.ReplicacaoFinalizada criarFinalizadaLog()
    {
        return new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
        {
            @Override
            public void OnSucesso()
            {
                // Stores the rows first, then pushes them to the fragment, so later getLog calls
                // see the same list the fragment shows.
                mControle.setLog(mControle.mConsultaLog.getResultado());
                mLog.atualizarFragment(mControle.getLog());
                // The delivery query is chained here, so it never starts when the log query fails.
                executeConsultaEntrega(); //consultar a entrega

            }

            @Override
            public void OnErro(String error)
            {
                // Only shows the message and leaves any earlier results in Controle unchanged.
                MensagemView.show(PedidoVendaLogView.this, error, MensagemView.MensageTipo.ERRO);
            }
        };
    }


    private void executeConsultaEntrega()
    {
        mControle.mConsultaEntrega = new PedidoVendaEntregaConsultaServidor();
        mControle.mConsultaEntrega.setId( this.getPedidoId() );
        mControle.mConsultaEntrega.setActivity(this);
        mControle.mConsultaEntrega.setOnFinalizada(criarFinalizadaEntrega());
        mControle.mConsultaEntrega.consultar();
    }

    private ReplicadorSincronoRunnable.ReplicacaoFinalizada criarFinalizadaEntrega()
    {
        return new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
        {
            @Override
            public void OnSucesso()
            {
                // Last step of the chain; it updates only the delivery tab.
                mControle.setEntrega(mControle.mConsultaEntrega.getResultado());
                mEntrega.atualizarFragment(mControle.getEntrega());
            }

            @Override
            public void OnErro(String error)
            {
                MensagemView.show(PedidoVendaLogView.this, error, MensagemView.MensageTipo.ERRO);
            }
        };
    }


    private void createViewPager()
    {
        // Create the adapter that will return a fragment for each section
        // of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.VendaLogView_vpPrincipal);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = (TabLayout)findViewById(R.id.VendaLogView_tabLayout);
        // Tab labels come from the adapter's getPageTitle, and fixed mode gives both tabs equal
        // width.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    private void createFragments()
    {

        // On recreation, state saved by onSaveObjects is read back under the same keys; any entry
        // that comes back null is rebuilt below.
        if(this.hasSavedInstance()){
            mControle = (Controle)popObject(CONTROLE_CONSULTA);
            mEntrega  = (PedidoVendaEntregaFrag)popFragment(FRAGMENT_ENTREGA);
            mLog      = (PedidoVendaLogFrag)popFragment(FRAGMENT_LOG);
            // A query that was running when the old activity was destroyed still points at that
            // instance and its callbacks; rebinding sends its result to this one.
            if(mControle != null && mControle.mConsultaLog != null){
                mControle.mConsultaLog.setActivity(this);
                mControle.mConsultaLog.setOnFinalizada(criarFinalizadaLog());
            }
            if(mControle != null && mControle.mConsultaEntrega != null){
                mControle.mConsultaEntrega.setActivity(this);
                mControle.mConsultaEntrega.setOnFinalizada(criarFinalizadaEntrega());
            }
        }

        // Covers both a first launch and a restore that yielded nothing.
        if(mControle == null){
            mControle = new Controle();
        }

        if(mEntrega == null){
            mEntrega = new PedidoVendaEntregaFrag();
            // The delivery fragment gets the order id directly, while the log fragment gets this
            // activity as its listener instead.
            mEntrega.setPedidoId(this.getPedidoId());
        }

        if(mLog == null){
            mLog = new PedidoVendaLogFrag();
            mLog.setPedidoVendaListener(this);
        }
    }

    public Integer getPedidoId()
    {
        // Returns null without the extra; otherwise the value is boxed, and this null is passed on
        // to the query objects and the delivery fragment.
        if ( !getIntent().hasExtra(PEDIDO_ID) )
        {
            return null;
        }

        return getIntent().getExtras().getInt(PEDIDO_ID);
    }

    @Override
    public void onActivityExecutarServidor()
    {
        // Starts the log-then-delivery query chain.
        executeConsulta();
    }

    @Override
    public void saveLog(ArrayList<HashMap<String, String>> itens)
    {
        // The save/get methods below just delegate to Controle, which is what gets persisted.
        mControle.setLog(itens);
    }

    @Override
    public void saveEntrega(ArrayList<HashMap<String, String>> itens)
    {
        mControle.setEntrega(itens);
    }

    @Override
    public ArrayList<HashMap<String, String>> getLog()
    {
        return mControle.getLog();
    }

    @Override
    public ArrayList<HashMap<String, String>> getEntrega()
    {
        return mControle.getEntrega();
    }

    @Override
    public PedidoVendaLogConsultaServidor getConsultaLog() {
        return mControle.mConsultaLog;
    }

    @Override
    public PedidoVendaEntregaConsultaServidor getConsultaEntrega() {
        return mControle.mConsultaEntrega;
    }
}
