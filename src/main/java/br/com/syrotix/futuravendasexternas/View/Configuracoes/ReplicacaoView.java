/*
 * Shows replication state in two fragments, ReplicacaoOutrasAguardandoEnvioInfoFrag and
 * ReplicacaoReceberFrag, with buttons to refresh, send all pending records, or wipe app data. When
 * the layout has a pager, the fragments sit in tabs; otherwise they are found in the layout by id.
 * While the screen is active it binds to ReplicadorService and hands the service interface to both
 * fragments. It then refreshes them every 15 seconds through a Handler that reposts this activity
 * as a Runnable until onStop cancels it.
 */
package br.com.syrotix.futuravendasexternas.View.Configuracoes;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import melbeTec.replicador.controle.ControleReplicacaoEnvioRegistro;
import br.com.syrotix.futuravendasexternas.Fragment.replicacao.ReplicacaoOutrasAguardandoEnvioInfoFrag;
import br.com.syrotix.futuravendasexternas.Fragment.replicacao.ReplicacaoReceberFrag;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;

import com.google.android.material.tabs.TabLayout;

import futura.android.mensage.br.MensagemView;
import futura.android.replicador.br.controle.ReplicadorService;
import futura.android.replicador.br.controle.ReplicadorServiceInterface;
import futura.android.util.br.FuncoesUteis;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.util.ArrayList;

public class ReplicacaoView extends NavigationDrawerView implements View.OnClickListener, ServiceConnection, Runnable
{
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private SectionsPagerAdapter notificacaoOutrasInfomSectionsPagerAdapter;
    private ViewPager mViewPager;
	private ReplicacaoReceberFrag receberFrag;
	private ReplicacaoOutrasAguardandoEnvioInfoFrag aguardandoEnvioOutrasInfo;

    private final static String FRAGMENT_OUTRAS_INFO = "fragment_outras_info";
    private final static String FRAGMENT_OUTRAS_INFO_NOTIFICACAO = "fragment_outras_info_notificacao";
    private final static String FRAGMENT_RECEBER ="fragment_receber";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		IniciaFragments();
		IniciaComponents();
	}

	private void IniciaFragments()
	{
		// The pager exists only in one layout variant; its presence decides whether the fragments
		// are created here and placed in tabs or taken from the layout.
		if(findViewById(R.id.ReplicacaoView_vpPrincipal) != null)
		{
			// After recreation the fragments kept by onSaveObjects are reused; any missing one is
			// created fresh below.
			if (hasSavedInstance())
			{
				aguardandoEnvioOutrasInfo = (ReplicacaoOutrasAguardandoEnvioInfoFrag) popFragment(FRAGMENT_OUTRAS_INFO);
				receberFrag = (ReplicacaoReceberFrag) popFragment(FRAGMENT_RECEBER);
			}

			if (aguardandoEnvioOutrasInfo == null)
				aguardandoEnvioOutrasInfo = new ReplicacaoOutrasAguardandoEnvioInfoFrag();

			if (receberFrag == null)
				receberFrag = new ReplicacaoReceberFrag();

			// Must come after both fragment fields are set, because the adapter's constructor
			// reads them to build its page list.
			mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
			// Set up the ViewPager with the sections adapter.
			mViewPager = (ViewPager) findViewById(R.id.ReplicacaoView_vpPrincipal);

			((TabLayout) findViewById(R.id.ReplicacaoView_tabLayout)).setupWithViewPager(mViewPager);
			((TabLayout) findViewById(R.id.ReplicacaoView_tabLayout)).setTabMode(TabLayout.MODE_FIXED);

			mViewPager.setAdapter(mSectionsPagerAdapter);
		}
		else
		{
			// Without a pager both fragments are part of the layout and are looked up by id;
			// nothing is created or saved for them here.
			FragmentManager fragmentManager = getSupportFragmentManager();
			aguardandoEnvioOutrasInfo = (ReplicacaoOutrasAguardandoEnvioInfoFrag) fragmentManager.findFragmentById(R.id.ReplicacaoView_fragOutrasInfo);
			receberFrag = (ReplicacaoReceberFrag) fragmentManager.findFragmentById(R.id.ReplicacaoView_fragReceber);
		}
	}

	@Override
	protected void onSaveObjects()
	{
		// Only the pager variant stores its fragments, matching the variant that pops them in
		// IniciaFragments.
		if(findViewById(R.id.ReplicacaoView_vpPrincipal) != null)
		{
			putFragment(FRAGMENT_OUTRAS_INFO, aguardandoEnvioOutrasInfo);
			putFragment(FRAGMENT_RECEBER, receberFrag);
		}
		super.onSaveObjects();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_replicacao_view;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}


	@Override
	public void onResume()
	{
		super.onResume();

        // Flag 0 omits BIND_AUTO_CREATE, so onServiceConnected arrives only while
        // ReplicadorService is already running.
        bindService(new Intent( this, ReplicadorService.class ), Conexao, 0);
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Cancels the pending refresh before unbinding, so no timer fires once the screen is
		// stopped.
		HandlerInterface.removeCallbacks(this);
		unbindService(Conexao);
	}

	public void IniciaComponents()
	{
		findViewById(R.id.ReplicacaoView_fabZerar).setOnClickListener(this);
		findViewById(R.id.ReplicacaoView_fabAtualizar).setOnClickListener(this);
		findViewById(R.id.ReplicacaoView_fabEnviarTudo).setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.ReplicacaoView_fabAtualizar)
		{
			atualizarDados(false);
		}

		if (v.getId() == R.id.ReplicacaoView_fabZerar)
		{
			// Wiping runs only from the confirmation dialog's positive button; the null argument
			// passes no handler for the other button.
			FuncoesUteis.Confirmacao(R.string.limpar_dados_aplicativo, R.string.limpar_dados_aplicativo_confirmacao, this, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int i)
				{
					zerarDados();
				}
			}, null);
		}

		if(v.getId() == R.id.ReplicacaoView_fabEnviarTudo)
			sendAll();
	}

	private void sendAll()
	{
		// A new registro for each tap, with both record lists cleared before BuscaRegistroPendente
		// decides whether anything is waiting; when nothing is pending a notice is shown and no
		// send starts.
		ControleReplicacaoEnvioRegistro registro = new ControleReplicacaoEnvioRegistro();
		registro.clearRegistros();
		registro.clearRegistrosRecalculo();

		if (registro.BuscaRegistroPendente())
		{

			registro.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
			{
				@Override
				public void OnSucesso()
				{
					try
					{
						// Refreshes once (repetir false), leaving the 15-second loop as it was.
						atualizarDados(false);
						MensagemView.show(ReplicacaoView.this, R.string.registros_replicados_sucesso, MensagemView.MensageTipo.AVISO);
					}
					catch (Exception log)
					{
						MensagemView.show(ReplicacaoView.this, FuncoesUteis.getExceptionMessage(log), MensagemView.MensageTipo.ERRO);
					}
				}

				@Override
				public void OnErro(String mensagem)
				{
					// The mensagem passed in is ignored; a fixed error text is shown.
					MensagemView.show(ReplicacaoView.this, R.string.erro_enviar_registros, MensagemView.MensageTipo.ERRO);
				}
			});

			registro.execute(ReplicacaoView.this);
		}
		else
		{
			MensagemView.show(this, R.string.sem_registros_para_envio, MensagemView.MensageTipo.AVISO);
		}
	}

	@Override
	public void run()
	{
		// Handler callback: passing true makes each refresh post this Runnable again, so the loop
		// runs every 15 s until removeCallbacks or a missing service interface stops it.
		atualizarDados(true);
	}

	private void zerarDados()
	{
		try
		{
			FuncoesUteis.limparDadosApp();
			FuncoesUteis.reiniciarApp(this);
		}
		catch(Exception e)
		{
			MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
		}
	}

	private void atualizarDados( boolean repetir)
	{
		// Null before the service connects or after it disconnects; returning here also skips the
		// repost, which ends the refresh loop.
		if (Interface == null)
		{
			MensagemView.show(this, R.string.erro_localizar_servico_replicacao, MensagemView.MensageTipo.ERRO);
			return;
		}

		if (receberFrag != null)
			receberFrag.atualizarDados();

		if (aguardandoEnvioOutrasInfo != null)
			aguardandoEnvioOutrasInfo.atualizarDados();

		// A 15000 ms delay, so the next refresh runs 15 seconds after this one.
		if (repetir)
			HandlerInterface.postDelayed(this, 15000);


	}

	/**
	 * The activity is its own ServiceConnection; this alias is what bindService and unbindService
	 * receive.
	 */
	private final ServiceConnection Conexao = this;
	private ReplicadorServiceInterface Interface = null;
	/**
	 * The no-argument Handler uses the looper of the thread constructing the activity, the main
	 * thread, so run and the fragment refreshes execute on the UI thread.
	 */
	private Handler HandlerInterface = new Handler();

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		// The cast requires the binder to be a ReplicadorService.ReplicadorBinder, which holds
		// only for a service in the same process.
		Interface = ((ReplicadorService.ReplicadorBinder) service).getInterface();

		receberFrag.setInterface(Interface);
		aguardandoEnvioOutrasInfo.setInterface(Interface);

		// Cleared first so a reconnect does not leave two refresh loops running.
		HandlerInterface.removeCallbacks(this);
		atualizarDados(true);
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		Interface = null;
	}


	public class SectionsPagerAdapter extends FragmentPagerAdapter
	{

		private class FragmentItem
		{
			private final Fragment mFragment;
			private final String mTitle;

			public FragmentItem(Fragment pFragment, String pTitle)
			{
				mFragment = pFragment;
				mTitle = pTitle;
			}

			public Fragment getFragment()
			{
				return mFragment;
			}

			public String getTitle()
			{
				return mTitle;
			}
		}

		private final ArrayList<FragmentItem> mFragments = new ArrayList<>();

		public SectionsPagerAdapter(FragmentManager fm)
		{
			super(fm);

			// Page order fixes tab order: position 0 holds aguardandoEnvioOutrasInfo and position
			// 1 receberFrag; titles are uppercased with FuncoesUteis.getLocale().
			mFragments.add(
					new FragmentItem(aguardandoEnvioOutrasInfo
							, getString(R.string.AguardandoEnvio).toUpperCase(FuncoesUteis.getLocale())));

			mFragments.add(
					new FragmentItem(receberFrag
							, getString(R.string.Receb).toUpperCase(FuncoesUteis.getLocale())));
		}

		@Override
		public Fragment getItem(int position)
		{
			return mFragments.get(position).getFragment();
		}

		@Override
		public int getCount()
		{
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return mFragments.get(position).getTitle();
		}
	}
}
