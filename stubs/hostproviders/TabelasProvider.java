// Stands in for the device's system content providers (base of the calendar and contacts stand-ins): in-memory SQLite tables.
package hostproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A provider over tables of an in-memory SQLite database. The subclass creates the tables with
 * the columns the app uses; a value naming any other column adds it (TEXT), so whatever is
 * inserted is stored and answered back. content://{authority}/{path} is the table or view
 * {@link #getTabela} names; content://{authority}/{path}/{id} is its row _id. Unknown paths answer
 * null.
 */
public abstract class TabelasProvider extends ContentProvider {

	protected SQLiteDatabase mBanco;

	/** The table (or view) of the uri, or null; pId[0] gets the row id when the uri ends in one. */
	protected abstract String getTabela(Uri pUri, long[] pId);

	/** The table of content://.../{path} or content://.../{path}/{id}, when {path} is one of pTabelas. */
	protected static String getTabela(Uri pUri, long[] pId, String... pTabelas) {
		List<String> partes = pUri.getPathSegments();
		if (partes.isEmpty() || partes.size() > 2 || !Arrays.asList(pTabelas).contains(partes.get(0)))
			return null;
		if (partes.size() == 2) {
			try {
				pId[0] = Long.parseLong(partes.get(1));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return partes.get(0);
	}

	/** Creates the tables and views. */
	protected abstract void criar(SQLiteDatabase pBanco);

	@Override
	public boolean onCreate() {
		mBanco = SQLiteDatabase.create(null);
		criar(mBanco);
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		long[] id = {-1};
		String tabela = getTabela(uri, id);
		if (tabela == null)
			return null;
		Cursor cursor = mBanco.query(tabela, projection, comId(selection, id[0]), selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String tabela = getTabela(uri, new long[]{-1});
		if (tabela == null)
			return null;
		long id = inserir(tabela, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		long[] id = {-1};
		String tabela = getTabela(uri, id);
		if (tabela == null)
			return 0;
		criarColunas(tabela, values);
		int linhas = mBanco.update(tabela, values, comId(selection, id[0]), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return linhas;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		long[] id = {-1};
		String tabela = getTabela(uri, id);
		if (tabela == null)
			return 0;
		int linhas = mBanco.delete(tabela, comId(selection, id[0]), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return linhas;
	}

	protected long inserir(String pTabela, ContentValues pValores) {
		criarColunas(pTabela, pValores);
		return mBanco.insertOrThrow(pTabela, null, pValores == null ? new ContentValues() : pValores);
	}

	private void criarColunas(String pTabela, ContentValues pValores) {
		if (pValores == null)
			return;
		Set<String> colunas = new HashSet<>();
		try (Cursor cursor = mBanco.rawQuery("pragma table_info(" + pTabela + ")", null)) {
			while (cursor.moveToNext())
				colunas.add(cursor.getString(1));
		}
		for (String coluna : pValores.keySet()) {
			if (!colunas.contains(coluna))
				mBanco.execSQL("alter table " + pTabela + " add column \"" + coluna.replace("\"", "") + "\" TEXT");
		}
	}

	private static String comId(String pSelecao, long pId) {
		if (pId < 0)
			return pSelecao;
		String porId = "_id = " + pId;
		return pSelecao == null || pSelecao.trim().isEmpty() ? porId : porId + " AND (" + pSelecao + ")";
	}
}
