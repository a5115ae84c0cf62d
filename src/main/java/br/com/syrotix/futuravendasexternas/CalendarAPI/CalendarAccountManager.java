/*
 * Supplies the Google account whose calendar is used, and asks the user only when needed. A name
 * chosen once is kept in private SharedPreferences and returned at once on later calls. A cancel
 * is remembered too, and after that null is returned without a prompt unless forceRequest is set.
 * Otherwise the system account chooser is shown through ResultHandlerActivity, and the listener
 * receives the result later.
 */
package br.com.syrotix.futuravendasexternas.CalendarAPI;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import futura.android.util.br.ResultHandlerActivity;

public class CalendarAccountManager {

    private static final String SHARED_PREFERENCES_NAME = "CalendarAccountManager";
    private static final String ACCOUNT_NAME_PREFS = "account_name";
    private static final String CANCELED_PREFS = "canceled";
    /**
     * CalendarAPI also uses this value to match calendar rows, so both sides depend on this
     * account type.
     */
    public final static String ACCOUNT_TYPE = "com.google";

    public static void requestAccount(Context context, boolean forceRequest, final Listener pListener) {
        final SharedPreferences sharedPreferences = getSharedPreferences(context);
        String accountName = sharedPreferences.getString(ACCOUNT_NAME_PREFS, null);
        if (accountName != null) {
            pListener.onGetAccount(accountName);
            return;
        }

        boolean canceled = sharedPreferences.getBoolean(CANCELED_PREFS, false);
        if (!forceRequest && canceled) {
            pListener.onGetAccount(null);
            return;
        }

        // Limits the chooser to Google accounts and always shows it, even when only one such
        // account exists.
        Intent intent = AccountManager.newChooseAccountIntent(
                null,
                null,
                new String[] { ACCOUNT_TYPE },
                true,
                null,
                null,
                null,
                null
        );
        ResultHandlerActivity.start(context, intent, new ResultHandlerActivity.Listener() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    // "authAccount" is the extra key under which the chooser returns the name of
                    // the picked account.
                    String accountName = data.getStringExtra("authAccount");
                    sharedPreferences.edit().putString(ACCOUNT_NAME_PREFS, accountName).apply();
                    pListener.onGetAccount(accountName);
                } else {
                    sharedPreferences.edit().putBoolean(CANCELED_PREFS, true).apply();
                    pListener.onGetAccount(null);
                }
            }
        });
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public interface Listener {
        void onGetAccount(String accountName);
    }
}
