package melbeTec.view;

import futura.android.application.br.MobileApp;
import futura.android.sys.permissao.SysPermissaoControle;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;

/**
 * Base de todas as telas. Guarda o estado que a tela precisa ao ser recriada (rotação, troca de
 * tema): ao salvar o estado chama onSaveObjects, onde a subclasse guarda objetos (putObject, em
 * memória, retidos através da recriação) e fragments (putFragment, no estado salvo do
 * FragmentManager); ao recriar, hasSavedInstance() é true e popObject/popFragment os devolvem.
 * Guarda também o intent que abriu a tela (getStartingIntent), que não muda com setIntent.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Objetos guardados por onSaveObjects; o ViewModel sobrevive à recriação da activity (mas não
     * ao fim do processo, caso em que hasSavedInstance() é false).
     */
    public static class ObjetosSalvos extends ViewModel {
        private final HashMap<String, Object> mObjetos = new HashMap<>();
        private boolean mSalvo = false;
    }

    private Bundle mSavedInstanceState;
    private Bundle mOutState;
    private Intent mStartingIntent;
    private ObjetosSalvos mObjetosSalvos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        mStartingIntent = getIntent();
        setTheme(MobileApp.getInstance().getThemes());
        super.onCreate(savedInstanceState);
        mObjetosSalvos = new ViewModelProvider(this).get(ObjetosSalvos.class);
    }

    /**
     * Permissões pedidas por SysPermissaoControle com esta tela (por ela, seus fragments ou outra
     * classe) respondem aqui e seguem para o pedido pendente.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SysPermissaoControle.SetResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mOutState = outState;
        try {
            mObjetosSalvos.mObjetos.clear();
            onSaveObjects();
            mObjetosSalvos.mSalvo = true;
        } finally {
            mOutState = null;
        }
    }

    /**
     * Chamado ao salvar o estado: a subclasse guarda aqui, com putObject e putFragment, o que deve
     * voltar na recriação.
     */
    protected void onSaveObjects() {
    }

    /**
     * true quando a tela foi recriada com os objetos guardados por onSaveObjects à disposição.
     */
    public boolean hasSavedInstance() {
        return mSavedInstanceState != null && mObjetosSalvos != null && mObjetosSalvos.mSalvo;
    }

    public void putObject(String pChave, Object pObjeto) {
        mObjetosSalvos.mObjetos.put(pChave, pObjeto);
    }

    /**
     * O objeto guardado com a chave, que deixa de estar guardado; null se não há.
     */
    public Object popObject(String pChave) {
        if (mObjetosSalvos == null)
            return null;
        return mObjetosSalvos.mObjetos.remove(pChave);
    }

    /**
     * Só vale dentro de onSaveObjects, e só para fragment adicionado a esta activity; os demais não
     * são guardados (popFragment devolve null para eles).
     */
    public void putFragment(String pChave, Fragment pFragment) {
        if (mOutState == null || pFragment == null || !pFragment.isAdded()
                || pFragment.getParentFragmentManager() != getSupportFragmentManager())
            return;
        getSupportFragmentManager().putFragment(mOutState, pChave, pFragment);
    }

    /**
     * A instância recriada pelo FragmentManager do fragment guardado com a chave, ou null.
     */
    public Fragment popFragment(String pChave) {
        if (mSavedInstanceState == null)
            return null;
        try {
            return getSupportFragmentManager().getFragment(mSavedInstanceState, pChave);
        } catch (IllegalStateException e) {
            Log.e(getClass().getSimpleName(), "popFragment " + pChave, e);
            return null;
        }
    }

    /**
     * O intent que abriu a tela, mesmo depois de um setIntent.
     */
    public Intent getStartingIntent() {
        return mStartingIntent;
    }

    /**
     * Tira o foco da view focada, fechando a edição em curso.
     */
    public void clearFocus() {
        View focada = getCurrentFocus();
        if (focada != null)
            focada.clearFocus();
    }
}
