// Stands in for the device's contacts provider (ContactsContract, authority com.android.contacts): raw contacts, data and the contact views read from them.
package hostproviders;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Tables raw_contacts (contact_id, account_type, account_name) and data (raw_contact_id, mimetype,
 * data1, data2), written through content://com.android.contacts/raw_contacts and /data (also in
 * batches with back references). A raw contact inserted without contact_id is a contact of its
 * own (contact_id = its _id). Read-only views, as the app reads them:
 * <ul>
 * <li>contacts[/id]: _id, display_name (the StructuredName data1), has_phone_number;</li>
 * <li>data/phones: the Phone rows, with contact_id and the number in data1;</li>
 * <li>phone_lookup/{number}: _id (contact), display_name and number of the phones whose digits are
 * the number's digits.</li>
 * </ul>
 * Register it for ContactsContract.AUTHORITY.
 */
public class ContatosProvider extends TabelasProvider {

	private static final String NOME = "vnd.android.cursor.item/name";
	private static final String TELEFONE = "vnd.android.cursor.item/phone_v2";
	private static final String DIGITOS = "replace(replace(replace(replace(replace(replace(%s, ' ', ''), '-', ''), '(', ''), ')', ''), '+', ''), '.', '')";

	@Override
	protected void criar(SQLiteDatabase pBanco) {
		pBanco.execSQL("create table raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
				+ " account_type TEXT, account_name TEXT)");
		pBanco.execSQL("create table data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
				+ " data1 TEXT, data2 TEXT)");
		pBanco.execSQL("create view contacts as select rc.contact_id as _id,"
				+ " (select d.data1 from data d join raw_contacts r on (d.raw_contact_id = r._id) where r.contact_id = rc.contact_id"
				+ "   and d.mimetype = '" + NOME + "' order by d._id limit 1) as display_name,"
				+ " exists(select 1 from data d join raw_contacts r on (d.raw_contact_id = r._id) where r.contact_id = rc.contact_id"
				+ "   and d.mimetype = '" + TELEFONE + "') as has_phone_number"
				+ " from raw_contacts rc group by rc.contact_id");
		pBanco.execSQL("create view phones as select d._id, d.raw_contact_id, r.contact_id, d.mimetype, d.data1, d.data2"
				+ " from data d join raw_contacts r on (d.raw_contact_id = r._id) where d.mimetype = '" + TELEFONE + "'");
		pBanco.execSQL("create view phone_lookup as select p.contact_id as _id, c.display_name, p.data1 as number"
				+ " from phones p join contacts c on (c._id = p.contact_id)");
	}

	@Override
	protected String getTabela(Uri pUri, long[] pId) {
		List<String> partes = pUri.getPathSegments();
		if (partes.size() == 2 && partes.get(0).equals("data") && partes.get(1).equals("phones"))
			return "phones";
		return getTabela(pUri, pId, "raw_contacts", "data", "contacts");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> partes = uri.getPathSegments();
		if (partes.size() == 2 && partes.get(0).equals("phone_lookup")) {
			String numero = partes.get(1).replaceAll("[^0-9]", "");
			Cursor cursor = mBanco.query("phone_lookup", projection, String.format(DIGITOS, "number") + " = ?",
					new String[]{numero}, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		}
		return super.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String tabela = getTabela(uri, new long[]{-1});
		if (!"raw_contacts".equals(tabela) && !"data".equals(tabela))
			return null;
		long id = inserir(tabela, values);
		if (tabela.equals("raw_contacts") && (values == null || values.get("contact_id") == null))
			mBanco.execSQL("update raw_contacts set contact_id = _id where _id = " + id);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}
}
