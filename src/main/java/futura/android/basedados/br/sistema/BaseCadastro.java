package futura.android.basedados.br.sistema;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;

import bindroid.trackable.TrackableField;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.exception.FuturaException;
import futura.android.basedados.br.orm.ORMField.BaseDadosFieldTipo;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.br.R;
import futura.android.util.br.FuncoesUteis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * Registro de uma tabela (ORMTable), com as colunas nos campos TrackableField anotados com
 * ORMField; o mapeamento está descrito em BaseCadastroUtil.
 * <p>
 * Estado: BROWSING normalmente; LOADING enquanto os valores vêm da base (LoadDB), quando os
 * setters não validam nem recusam valores. Registros novos gravados no aparelho recebem id
 * negativo (o menor id da tabela menos 1, começando em -1) até o replicador trocá-lo pelo id do
 * servidor.
 */
@SuppressWarnings("serial")
public abstract class BaseCadastro implements Serializable {

    public enum BaseCadastroState {
        BROWSING,
        LOADING
    }

    /**
     * Avisado quando um campo do cadastro muda (nome da coluna, novo valor).
     */
    public interface FieldOnChangeListener {
        void onChange(String fieldName, Object value);
    }

    private BaseCadastroState mState = BaseCadastroState.BROWSING;
    private transient ArrayList<FieldOnChangeListener> mFieldOnChangeListeners;

    public BaseCadastro() {
    }

    public BaseCadastroState getState() {
        return mState;
    }

    public void setState(BaseCadastroState state) {
        this.mState = state;
    }

    // ------------------------------------------------------------------ listeners

    public void addFieldOnChangeListener(FieldOnChangeListener listener) {
        if (mFieldOnChangeListeners == null)
            mFieldOnChangeListeners = new ArrayList<>();
        if (!mFieldOnChangeListeners.contains(listener))
            mFieldOnChangeListeners.add(listener);
    }

    public void removeFieldOnChangeListener(FieldOnChangeListener listener) {
        if (mFieldOnChangeListeners != null)
            mFieldOnChangeListeners.remove(listener);
    }

    /**
     * Avisa os FieldOnChangeListener de que a coluna fieldName passou a valer value.
     */
    protected void fieldOnChange(String fieldName, Object value) {
        if (mFieldOnChangeListeners == null)
            return;
        for (FieldOnChangeListener listener : new ArrayList<>(mFieldOnChangeListeners))
            listener.onChange(fieldName, value);
    }

    // ------------------------------------------------------------------ leitura

    /**
     * Carrega o registro da chave primária informada (da tabela, ou do resultado de
     * ORMTable.SQLConsulta). Devolve false quando não existe; nesse caso os campos voltam aos
     * valores de um cadastro novo (o id fica 0, ou o padrão da classe).
     */
    public boolean LoadDB(Integer id) throws Exception {
        ORMTable tabela = BaseCadastroUtil.getTabela(getClass());
        String origem = tabela.SQLConsulta().trim().length() > 0
                ? "(" + tabela.SQLConsulta() + ")"
                : tabela.TableName();
        return LoadDB("select * from " + origem + " where " + BaseCadastroUtil.getNomeChave(getClass()) + " = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Carrega a primeira linha da consulta informada. Devolve false quando não há linhas; nesse
     * caso os campos voltam aos valores de um cadastro novo.
     */
    public boolean LoadDB(String sql, String[] args) throws Exception {
        Cursor cursor = BaseDados.getInstance().selectOrThrow(sql, args);
        if (cursor == null) {
            BaseCadastroUtil.Limpar(this);
            return false;
        }
        try {
            BaseCadastroUtil.Popular(cursor, this);
            return true;
        } finally {
            cursor.close();
        }
    }

    // ------------------------------------------------------------------ edição

    /**
     * Prepara um registro novo: os campos voltam aos valores iniciais da classe e SetDefault
     * aplica os padrões.
     */
    public void Novo() {
        try {
            BaseCadastroUtil.Limpar(this);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        setState(BaseCadastroState.BROWSING);
        SetDefault();
    }

    /**
     * Padrões de um registro novo, aplicados por Novo. As subclasses chamam super.SetDefault() e
     * preenchem os seus.
     */
    public void SetDefault() {
    }

    /**
     * Regras do registro, verificadas por Save; aqui, o Tamanho dos campos STRING. As subclasses
     * chamam super.Validar() e acrescentam as suas.
     */
    public void Validar() throws Exception {
        for (BaseCadastroUtil.Campo campo : BaseCadastroUtil.getCampos(getClass())) {
            if ((campo.orm.Tipo() != BaseDadosFieldTipo.STRING) || (campo.orm.Tamanho() <= 0))
                continue;
            TrackableField<Object> trackable = campo.get(this);
            Object valor = trackable == null ? null : trackable.get();
            if ((valor != null) && (valor.toString().length() > campo.orm.Tamanho()))
                throw new FuturaException(ApplicationContext.get().getString(R.string.bd_campo_excede_tamanho,
                        campo.orm.FieldName(), campo.orm.Tamanho()));
        }
    }

    /**
     * Valida e grava o registro numa transação própria.
     */
    public void Save() throws Exception {
        Save(true);
    }

    /**
     * Valida e grava o registro: altera a linha da chave primária, ou insere quando ela não
     * existe. Sem chave (null ou 0) o registro é novo e recebe o próximo id negativo, que passa
     * para o campo da chave. Com IniciaTransacao a gravação roda numa transação própria (senão,
     * na do chamador).
     */
    public void Save(boolean IniciaTransacao) throws Exception {
        Validar();
        BaseDados bd = BaseDados.getInstance();
        if (IniciaTransacao)
            bd.StartTransaction();
        try {
            gravar(bd);
            if (IniciaTransacao)
                bd.CommitTransaction();
        } catch (Exception e) {
            if (IniciaTransacao)
                bd.RollbackTransaction();
            throw e;
        }
    }

    private void gravar(BaseDados bd) throws Exception {
        String tabela = BaseCadastroUtil.getTabela(getClass()).TableName();
        String chave = BaseCadastroUtil.getNomeChave(getClass());
        Object id = BaseCadastroUtil.getValorChave(this);
        HashSet<String> colunas = getColunas(bd, tabela);

        if ((id != null) && (((Number) id).intValue() != 0)) {
            int alterados = bd.update(tabela, daTabela(colunas, BaseCadastroUtil.getValores(this, false)), chave + " = ?",
                    new String[]{String.valueOf(id)});
            if (alterados == bd.getCodigoErro())
                throw new FuturaException(bd.getUltimoErro().Menssage);
            if (alterados > 0)
                return;
        } else {
            id = getProximoIdLocal(bd, tabela, chave);
        }

        ContentValues valores = daTabela(colunas, BaseCadastroUtil.getValores(this, true));
        valores.put(chave, ((Number) id).intValue());
        if (bd.insert(tabela, valores) == bd.getCodigoErro())
            throw new FuturaException(bd.getUltimoErro().Menssage);
        setChave(((Number) id).intValue());
    }

    /** Nomes (em minúsculas) das colunas da tabela. */
    private static HashSet<String> getColunas(BaseDados bd, String tabela) {
        HashSet<String> colunas = new HashSet<>();
        Cursor cursor = bd.selectOrThrow("select name from pragma_table_info(?)", new String[]{tabela});
        if (cursor != null) {
            do {
                colunas.add(cursor.getString(0).toLowerCase(Locale.US));
            } while (cursor.moveToNext());
            cursor.close();
        }
        return colunas;
    }

    /**
     * Só os valores de colunas que a tabela tem: um campo cuja coluna a base do aparelho não tem
     * (há modelos mapeando colunas do servidor) não é gravado, assim como na leitura é ignorado.
     */
    private static ContentValues daTabela(HashSet<String> colunas, ContentValues valores) {
        for (String coluna : new ArrayList<>(valores.keySet()))
            if (!colunas.contains(coluna.toLowerCase(Locale.US)))
                valores.remove(coluna);
        return valores;
    }

    /**
     * Id de um registro criado no aparelho: sempre negativo, abaixo do menor id da tabela e dos
     * dados antes (guardado nas preferências): o servidor lembra cada id local que recebeu, e um id
     * já trocado pelo do servidor não pode voltar num registro novo.
     */
    private static int getProximoIdLocal(BaseDados bd, String tabela, String chave) {
        Cursor cursor = bd.selectOrThrow("select min(" + chave + ") from " + tabela, null);
        int menor = 0;
        if (cursor != null) {
            if (!cursor.isNull(0))
                menor = cursor.getInt(0);
            cursor.close();
        }
        SharedPreferences preferencias = FuncoesUteis.getSharedPreferences();
        int id = Math.min(Math.min(menor, 0), preferencias.getInt("id_local_" + tabela, 0)) - 1;
        preferencias.edit().putInt("id_local_" + tabela, id).commit();
        return id;
    }

    private void setChave(int id) throws Exception {
        BaseCadastroUtil.Campo chave = BaseCadastroUtil.getChave(getClass());
        if (chave == null)
            return;
        if (chave.setter != null)
            chave.setter.invoke(this, id);
        else
            chave.get(this).set(id);
    }

    /**
     * Apaga a linha da chave primária do registro.
     */
    public void Delete() throws Exception {
        BaseDados bd = BaseDados.getInstance();
        int apagados = bd.delete(BaseCadastroUtil.getTabela(getClass()).TableName(),
                BaseCadastroUtil.getNomeChave(getClass()) + " = ?",
                new String[]{String.valueOf(BaseCadastroUtil.getValorChave(this))});
        if (apagados == bd.getCodigoErro())
            throw new FuturaException(bd.getUltimoErro().Menssage);
    }
}
