package com.daldazo.ameo.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.daldazo.ameo.syncadapter.GenericAccountService;

public class SyncUtils {

    // Total sync period in seconds
    private static long oneDayInSeconds = 24 * 60 * 60;
    /**
     * Period passed to addPeriodicSync in seconds: 86400, which is one day.
     */
    private static long syncPeriod = 1 * oneDayInSeconds;
    // Has setup been completed at least once?
    private static String setupCompleteKey = "setup_complete";

    public static String accountType = "com.daldazo.ameo";

    /**
     * Create an entry for this application in the system account list, if not already there.
     *
     * @param context Context
     * @return true if a new account was added
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static boolean setupSyncAccount(final Context context) {
        boolean bSetupComplete =
                PreferenceManager.getDefaultSharedPreferences(context).getBoolean(setupCompleteKey, false);
        boolean bNewAccount = false;
        Logger.logMessage("SyncUtils.java account Type: ");
        Account account = GenericAccountService.getAccount(accountType);
        AccountManager accountManager =
                (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);


        if (!accountExists(accountManager)) {
            Logger.logMessage("Account does not exist. Adding now");

            // Returns false if the account could not be added, and then no sync settings are
            // applied.
            bNewAccount = accountManager.addAccountExplicitly(account, null, null);

            if (bNewAccount) {
                ContentResolver.setIsSyncable(account, "com.daldazo.ameo.provider", 1);
                ContentResolver.setSyncAutomatically(account, "com.daldazo.ameo.provider", true);
                ContentResolver.addPeriodicSync(account, "com.daldazo.ameo.provider", new Bundle(),
                        syncPeriod);
                // Asks for a first sync at once instead of waiting a full period.
                SyncUtils.requestSync(Bundle.EMPTY);
            }

            if (bNewAccount || !bSetupComplete) {
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putBoolean(setupCompleteKey, true)
                        .commit();
            }

        } else {
            Logger.logMessage("Account already added");
            bNewAccount = false;
            // If the account exists but sync was turned off or made non-syncable, settings are
            // restored without requesting an immediate sync.
            if (ContentResolver.getIsSyncable(account, "com.daldazo.ameo.provider") != 1
                    || !ContentResolver.getSyncAutomatically(account, "com.daldazo.ameo.provider")) {
                Logger.logMessage("Account was removed to be sync, add it again");

                ContentResolver.setIsSyncable(account, "com.daldazo.ameo.provider", 1);
                ContentResolver.setSyncAutomatically(account, "com.daldazo.ameo.provider", true);
                ContentResolver.addPeriodicSync(account, "com.daldazo.ameo.provider", new Bundle(),
                        syncPeriod);
            }
        }
        return bNewAccount;
    }

    /**
     * Check if an account of accountType already exists
     *
     * @param accountManager AccountManager
     * @return true if this account Type is already present
     */
    private static boolean accountExists(AccountManager accountManager) {
        Account[] accounts = accountManager.getAccountsByType(accountType);
        return accounts != null && accounts.length > 0;
    }

    /**
     * Let the sync adapter know that an update is available
     *
     * @param bundle Bundle
     */
    public static void requestSync(Bundle bundle) {
        Logger.logMessage("Requesting sync from server ");
        ContentResolver.requestSync(GenericAccountService.getAccount(accountType),
                "com.daldazo.ameo.provider", bundle);
    }
}
