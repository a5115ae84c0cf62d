/*
 * Checks the server's latest build against the installed one, offers to download the newer APK and
 * hands the file to the package installer. A caller sets the server reply with setAtualizacao,
 * then starts the replication with VerificacarAtualizacao or VerificacaoAutomatica; both store the
 * activity that every later dialog uses. The replication calls OnSucesso, which compares builds
 * and asks the user. Accepting starts DownloadFileFromURL, whose OnFinish callback passes the
 * saved path to the install flow. Declining, an already current build or a replication error all
 * end at the private onFinish, which tells the optional AtualizacaoListener.
 */
package br.com.syrotix.futuravendasexternas.Application.Core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;

import br.com.syrotix.futuravendasexternas.R;

import melbeTec.replicador.controle.ControleReplicacao;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import com.embarcadero.javaandroid.DSProxy;

import futura.android.application.br.ApplicationContext;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.cadastro.ParametrosDB;
import melbeTec.importardados.ImportarDadosCadEnderecoEspecial;
import melbeTec.model.geral.Parametros;
import melbeTec.utils.DownloadFile;
import melbeTec.utils.DownloadFileFromURL;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ControleReplicacaoAtualizacao extends ControleReplicacao
        implements
        melbeTec.replicador.core.ReplicadorSincronoRunnable.ReplicacaoFinalizada, DownloadFileFromURL.onDownloadFinish {

    public interface AtualizacaoListener{
        void onFinish();
    }

    /**
     * Server reply read in OnSucesso. It must be set through setAtualizacao before the replication
     * succeeds, because its build and link fields are dereferenced there.
     */
    DSProxy.TfOtr_ServerMethodsUnit.AtualizacaoAutomaticaReturns Atualizacao = null;
    /**
     * Latest build and download link, copied from the reply. Build also names the downloaded file.
     */
    Integer Build = 0;
    String Link = null;
    /**
     * Activity from the last VerificacarAtualizacao or VerificacaoAutomatica call, used as the
     * owner of every later dialog, download and install intent.
     */
    Activity ActivityPai = null;
    AtualizacaoListener mListener = null;
    public ControleReplicacaoAtualizacao() {
        super();
        setMensagem(R.string.buscando_atualizacao);
        setTipo(ReplicadorSincronoRunnable.OperacaoTipo.ATUALIZACAO);
        // Registers itself as OnFinalizada so the base class reports the replication result back
        // to OnSucesso and OnErro here.
        setOnFinalizada(this);
    }

    @Override
    public void OnSucesso() {
        Build = Atualizacao.pBuildUltima;
        Link = Atualizacao.pLink;
        VerificarVersao();
    }

    private void VerificarVersao(){
        // Equal builds count as current. With installed build 120, a reply of 120 only shows the
        // notice, while 121 asks for confirmation.
        if (Build <= Parametros.getInstace().getBuild()){
            MensagemView.show(ActivityPai, R.string.versao_atual_mais_recente,
                    MensagemView.MensageTipo.AVISO, new MensagemView.OnMensageClickOK() {
                        @Override
                        public void OnClickOK() {
                            onFinish();
                        }
                    });
        }else{
            FuncoesUteis.Confirmacao(R.string.atualizacao_sistema, R.string.atualizacao_confirmacao,
                    ActivityPai, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            BaixarAtualizacao();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onFinish();
                        }
                    });
        }
    }

    private void BaixarAtualizacao(){
        DownloadFile download = new DownloadFile();
        download.URL = Link;
        // For build 121 the file is saved as atualizacao_121.apk. The task reports back through
        // OnFinish with the saved path.
        download.FileName = "atualizacao_" +Build +".apk";
        DownloadFileFromURL task = new DownloadFileFromURL(ActivityPai, this);
        task.execute(download);
    }

    private void Atualizar(String pCaminhoDownload){
        // Reads the legacy unknown-sources setting and treats a missing value as 0. When it is 0
        // the app settings screen opens, but the install intent below is still started right
        // after.
        int unknownSources = Settings.Secure.getInt(ApplicationContext.get().getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
        if(unknownSources == 0) {
            // Leva o usuário às configurações para permitir instalação de fontes desconhecidas
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
            ActivityPai.startActivity(intent);
        }

        // Up to API 23 a file Uri is handed straight to the installer; newer versions take the
        // FileProvider route.
        if(FuncoesUteis.getAndroidVersion() <= android.os.Build.VERSION_CODES.M)
        {
            AtualizarVersao6(pCaminhoDownload);
        }
        else
        {
            AtualizarVersao7(pCaminhoDownload);
        }
    }

    private void AtualizarVersao6(String pCaminhoDownload)
    {
        File file = new File(pCaminhoDownload);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityPai.startActivity(intent);
    }

    private void AtualizarVersao7(String pCaminhoDownload)
    {
        File file = new File(pCaminhoDownload);
        // The APK is copied into a futura folder under the app's files directory for FileProvider
        // to serve. Any earlier copy with the same name is deleted first.
        File path = new File(ActivityPai.getFilesDir(), "futura");
        File novo = new File(path, file.getName());

        Intent i = new Intent(Intent.ACTION_VIEW);

        if (!novo.getParentFile().exists())
        {
            novo.getParentFile().mkdir();
        }

        if (novo.exists())
        {
            novo.delete();
        }

        try {
            FuncoesUteis.copiarArquivo(file, novo);
        } catch (IOException e) {
            MensagemView.show(ActivityPai, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
            return;
        }

        //Api com versão 7.0 pra cima, usa FileProvider
        Uri contentUri = FileProvider.getUriForFile(ActivityPai.getBaseContext(), ActivityPai.getBaseContext().getPackageName() + ".provider", novo);
        // The content Uri uses the package name plus ".provider" as its authority, which has to
        // match a provider declared by the app. Read permission is granted so the app picked in
        // the chooser can open the file.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(contentUri, "application/vnd.android.package-archive");
        Intent intent = Intent.createChooser(i, ActivityPai.getString(R.string.abrir_com));
        ActivityPai.startActivity(intent);
    }

    /**
     * Runs the check at once, with the replication dialog, whatever the last check date.
     */
    public void VerificacarAtualizacao(Activity pActivity){
        ActivityPai = pActivity;
        execute(pActivity);
    }

    public void VerificacaoAutomatica(Activity pActivity){
        ActivityPai = pActivity;
        try {
            SharedPreferences shared = ApplicationContext.get().getSharedPreferences("futura_mobile", android.content.Context.MODE_PRIVATE);
            // The last check date is kept in shared preferences, and the check runs only once
            // seven days have passed. For example, a check stored on the 3rd runs again from the
            // 10th. The new date is saved before the replication starts; earlier calls only notify
            // the listener.
            Calendar Data = Formatadores.getInstance().parseDataGregorianCalendar(shared.getString("data_verificacao", "01/01/2012"));
            Data.add(Calendar.DAY_OF_MONTH, 7);
            Calendar agora = new GregorianCalendar();
            agora.setTime(new java.util.Date(System.currentTimeMillis()));
            if (agora.compareTo(Data) >= 0){
                SharedPreferences.Editor editor = shared.edit();
                editor.putString("data_verificacao", Formatadores.getInstance().formataData(agora));
                editor.commit();
                execute(ActivityPai);
            }else{
                onFinish();
            }
        } catch (Exception e) {
            Log.d("AtualizacaoView", "[VerificacaoAutomatica]", e);
        }
        try{
            // Separately from the update check, an address import task starts when the
            // Atualizacao_Endereco parameter is 1. Any failure here is ignored.
            if (Parametros.getInstace().getAtualizacao_Endereco()==1){
                ImportarDadosCadEnderecoEspecial task = new ImportarDadosCadEnderecoEspecial();
                task.execute(ActivityPai);
            }
        }catch (Exception e){}

    }

    public void setBuild(int build){
        try {
            // Only ever raises the stored build. Parameters are reloaded from the database first,
            // so saving the singleton writes the current values of its other fields.
            if (Parametros.getInstace().getBuild() < build){
                ParametrosDB.getInstance().LoadParametros(ApplicationContext.get());
                Parametros.getInstace().setBuild(build);
                ParametrosDB.getInstance().save(ApplicationContext.get(), Parametros.getInstace());
            }
        } catch (Exception e) {
            Log.e("[AtualizacaoView]", "[setBuild]", e);
        }
    }

    @Override
    public void OnFinish(String pDestino) {
        Atualizar(pDestino);
    }

    @Override
    public void OnErro(String pMensagem) {
        onFinish();
    }

    public void setAtualizacao(DSProxy.TfOtr_ServerMethodsUnit.AtualizacaoAutomaticaReturns atualizacaoAutomaticaReturns) {
        this.Atualizacao = atualizacaoAutomaticaReturns;
    }

    public void setListener(AtualizacaoListener pListener){
        mListener = pListener;
    }

    /**
     * Shared end point for every path that does not launch the installer. Does nothing when no
     * listener is set.
     */
    private void onFinish(){
        if(mListener != null){
            mListener.onFinish();
        }
    }

}
