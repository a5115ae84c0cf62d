/*
 * Copies client records from the local database into the device address book and keeps an
 * in-memory list of the device's phone entries for duplicate checks. syncContacts reads each
 * client with its main address (tipo_endereco 0), fills a Contacts holder and hands it to
 * addContact. addContact skips a client whose work number is already in mContacts. Otherwise it
 * inserts a raw contact with its data rows in one batch, writes the new ID back to the client row
 * and refreshes mContacts through popContactList. mContacts is filled only by popContactList, so
 * until that is first called every number counts as new. The class also holds the app's runtime
 * permission request and a package-installed check.
 */
package br.com.syrotix.futuravendasexternas.Application.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.BaseDados;
import futura.android.mensage.br.MensagemView;
import futura.android.sys.permissao.SysPermissaoControle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FuturaVendasUtils {

    /**
     * Device phone entries, one per number, as read by getContacts. popContactList replaces the
     * whole list each time and never edits it in place.
     */
    public static ArrayList<ContactModel> mContacts = new ArrayList<>();

    /**
     * One phone entry of a device contact: the contact's ID and display name repeat for each of
     * its numbers.
     */
    public static class ContactModel {
        public String id;
        public String name;
        public String mobileNumber;
    }

    /**
     * Runs on the caller's thread and throws on the first failed insert. Clients inserted before
     * that keep the CONTATO_ID already written for them.
     */
    public static void syncContacts() throws Exception
    {
        // Only the address row with tipo_endereco 0 is joined, so a client without one is left
        // out. Only clients whose contato_id is set are read.
        String vSql  = "Select cad._id as cliente_id , cad.fantasia as fantasia, cad.e_mail as email, cend.fone, cend.celular  " +
                "from cadastro cad " +
                "inner join cadastro_endereco cend on (cend.fk_cadastro = cad._id and cend.tipo_endereco = 0) " +
                "where cad.contato_id is not null;";

        Cursor vCont = BaseDados.getInstance().select(vSql, new String[0]);

        try {
        if (vCont != null && vCont.moveToFirst() ){
            do {

                Contacts vContato = new Contacts();
                vContato.setClientId(vCont.getInt(vCont.getColumnIndex("cliente_id")));
                // The client ID is appended to the name: fantasia "Loja A" with ID 42 gives "Loja
                // A - ID:42".
                vContato.setDisplayName(vCont.getString(vCont.getColumnIndex("fantasia")) + " - ID:" + vCont.getString(vCont.getColumnIndex("cliente_id")));
                vContato.setEmail(vCont.getString(vCont.getColumnIndex("email")));
                // The company label is looked up again for each client. It is the fantasia of the
                // row flagged chk_empresa 'S', then " - " and the database suffix.
                Cursor vEmpresa = BaseDados.getInstance().select("select fantasia from cadastro where chk_empresa = 'S' LIMIT 1;", new String[0]);
                try {
                    vContato.setCompany(vEmpresa.getString(0) + " - " + BaseDados.getInstance().getDbConstante().getDbSufix());
                } finally {
                    vEmpresa.close();
                }
                vContato.setWorkNumber(vCont.getString(vCont.getColumnIndex("fone")));
                vContato.setMobileNumber(vCont.getString(vCont.getColumnIndex("celular")));

                // addContact refreshes mContacts after each insert, so a later row in this loop
                // with the same work number is skipped.
                addContact(vContato);
            } while (vCont.moveToNext());

            vCont.close();
        }
        } finally {
            if (vCont != null) vCont.close();
        }
    }

    /**
     * Asks for all listed permissions in one request. A denial shows the ErroPermissoes message
     * and closes the activity when OK is pressed; success does nothing.
     */
    public static void checkPermissions(final Activity pActivity) {
        SysPermissaoControle vPermissoes = new SysPermissaoControle();

        ArrayList<String> vPermissoesAplicacao = new ArrayList<>();
        // Storage permissions are requested only below Android 13 (TIRAMISU).
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            vPermissoesAplicacao.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            vPermissoesAplicacao.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        vPermissoesAplicacao.add(Manifest.permission.READ_PHONE_STATE);
        vPermissoesAplicacao.add(Manifest.permission.READ_CONTACTS);
        vPermissoesAplicacao.add(Manifest.permission.WRITE_CONTACTS);
        vPermissoesAplicacao.add(Manifest.permission.CAMERA);
        vPermissoesAplicacao.add(Manifest.permission.VIBRATE);
        vPermissoesAplicacao.add(Manifest.permission.READ_CALENDAR);
        vPermissoesAplicacao.add(Manifest.permission.WRITE_CALENDAR);


        vPermissoes.SolicitarPermissao(pActivity, vPermissoesAplicacao, new SysPermissaoControle.OnPermissaoFinish() {
            @Override
            public void OnErro() {

                MensagemView.show(pActivity, pActivity.getString(R.string.ErroPermissoes), MensagemView.MensageTipo.ERRO,
                        new MensagemView.OnMensageClickOK() {
                    @Override
                    public void OnClickOK() {
                        pActivity.finish();
                    }
                });
            }

            @Override
            public void OnSucesso() {

            }
        });
    }

    /**
     * Returns the new raw contact ID. Returns 0, touching neither the device nor the database,
     * when the work number matches a cached phone entry. A null name, phone or e-mail leaves its
     * data row out, while the company row is always added.
     */
    public static Integer addContact(Contacts contact) throws Exception {

        String name = contact.getDisplayName();
        String number = contact.getWorkNumber();
        String email = contact.getEmail();
        String company = contact.getCompany();

        // The work number is compared with mobileNumber of each cached entry, and that field holds
        // every phone number of a device contact, whatever its type.
        if (existsContact(number)) return 0;

        String mobileNumber = contact.getMobileNumber();


        // Create a list of contact operations
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Add raw contact
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build() );

        // Add mobile number
        if (mobileNumber != null) {
            // Back reference 0 makes each data row take the raw contact ID produced by the first
            // operation of this batch, so the raw contact insert must stay first in ops.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobileNumber)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build() );
        }

        // Add display name
        if (name != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                    .build() );
        }

        // Work phone number
        if (number != null) {
            ops.add( ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                    .build());
        }

        // Email
        if (email != null) {

            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                    .build());
        }

        // Company
        ops.add( ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, company)
                .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                .build());


        // applyBatch sends all inserts to the contacts provider in one call. If it throws, the
        // database update below is not reached.
        ContentProviderResult[] results = ApplicationContext.get().getContentResolver().applyBatch(ContactsContract.AUTHORITY,ops);
        // results[0] belongs to the raw contact insert, and the last segment of its URI is the new
        // raw contact ID: a URI ending in /raw_contacts/57 gives 57.
        Integer contactID = Integer.parseInt(results[0].uri.getLastPathSegment());

        // Links the client row to the new device contact by storing that ID in CONTATO_ID.
        BaseDados.getInstance().execRawSQL("UPDATE CADASTRO SET CONTATO_ID = " + contactID + " WHERE _ID = " + contact.getClientId());

        // Reloads the cache so the numbers just inserted count as existing in later calls.
        popContactList(ApplicationContext.get());

        return contactID;
    }


    /**
     * Linear scan of the cache; an empty cache gives false.
     */
    private static boolean existsContact(String numero) {
        for (ContactModel contact : mContacts) {
            if (contact.mobileNumber.equals(numero)) {
                return true;
            }
        }
        return false;
    }

    public static void popContactList(Context pContext) {
        mContacts = getContacts(pContext);
    }

    /**
     * Queries every contact, then queries the phone rows of each contact flagged as having a phone
     * number. Each phone row becomes one ContactModel, so a contact with two numbers yields two
     * entries with the same id and name.
     */
    private static ArrayList<ContactModel> getContacts(Context pContext) {

        ArrayList<ContactModel> vContactList = new ArrayList<>();
        ContactModel vContact;
        ContentResolver contentResolver = pContext.getContentResolver();

        Cursor contactsCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        // A null or empty contacts cursor yields an empty list.
        if (contactsCursor != null && contactsCursor.getCount() > 0) {
            while (contactsCursor.moveToNext()) {
                String id = contactsCursor.getString(contactsCursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                if (contactsCursor.getInt(contactsCursor
                        .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    Cursor phoneCursor = contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[] { id }, null);

                    InputStream vFoto = ContactsContract.Contacts.openContactPhotoInputStream(pContext.getContentResolver(),
                            ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(id)));
                    if (vFoto != null) {
                        try {
                            vFoto.close();
                        } catch (IOException ignored) {
                        }
                    }

                    while (phoneCursor.moveToNext()) {
                        vContact = new ContactModel();
                        vContact.id = id;
                        vContact.name = contactsCursor
                                .getString(contactsCursor
                                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        vContact.mobileNumber  = phoneCursor
                                .getString(phoneCursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        vContactList.add(vContact);
                    }
                    phoneCursor.close();
                }
            }
        }
        if (contactsCursor != null) contactsCursor.close();

        return vContactList;
    }

    /**
     * Data for one device contact to create. addContact reads every field except the job title.
     */
    public static class Contacts {
        private int mClientId;
        private String mDisplayName;
        private String mWorkNumber;
        private String mEmail;
        private String mJobTitle;
        private String mCompany;
        private String mMobileNumber;

        public String getMobileNumber() {
            return mMobileNumber;
        }

        public void setMobileNumber(String pMobileNumber) {
            mMobileNumber = pMobileNumber;
        }

        public int getClientId() {
            return mClientId;
        }

        public void setClientId(int pClientId) {
            mClientId = pClientId;
        }

        public String getDisplayName() {
            return mDisplayName;
        }

        public void setDisplayName(String pDisplayName) {
            mDisplayName = pDisplayName;
        }

        public String getWorkNumber() {
            return mWorkNumber;
        }

        public void setWorkNumber(String pWorkNumber) {
            mWorkNumber = pWorkNumber;
        }

        public String getEmail() {
            return mEmail;
        }

        public void setEmail(String pEmail) {
            mEmail = pEmail;
        }

        public String getJobTitle() {
            return mJobTitle;
        }

        public void setJobTitle(String pJobTitle) {
            mJobTitle = pJobTitle;
        }

        public String getCompany() {
            return mCompany;
        }

        public void setCompany(String pCompany) {
            mCompany = pCompany;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * the only case reported as false.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {

        boolean found = true;
        try {
            packageManager.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }
}
