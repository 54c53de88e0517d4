package com.daldazo.ameo.syncadapter;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.daldazo.ameo.util.Logger;

/**
 * The authenticator service of the app's sync account. The account exists only so the system
 * runs AmeoSyncAdapter; it has no password or token, so the authenticator offers no sign-in,
 * token or credential operation.
 */
public class GenericAccountService extends Service {

    /**
     * The name is fixed. Accounts with the same name and type are equal, so every getAccount call
     * refers to the account that SyncUtils added.
     */
    private static final String ACCOUNT_NAME = "Ameo";

    private Authenticator authenticator;

    /**
     * The sync account of the given type; SyncUtils adds it and requests syncs on it.
     */
    public static Account getAccount(String accountType) {
        return new Account(ACCOUNT_NAME, accountType);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logMessage("GenericAccountService created");
        // Created once per service instance. Every bind returns this one authenticator's binder.
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder is handed to the system's AccountManager.
        return authenticator.getIBinder();
    }

    private static class Authenticator extends AbstractAccountAuthenticator {

        Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // The account has no properties, so editing is not supported.
            throw new UnsupportedOperationException();
        }

        /**
         * Returns null: the account is added by the app itself (SyncUtils), not from Settings.
         */
        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                                 String authTokenType, String[] requiredFeatures, Bundle options)
                throws NetworkErrorException {
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                                         Bundle options) throws NetworkErrorException {
            // There are no credentials to confirm, so this returns null.
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                                   String authTokenType, Bundle options) throws NetworkErrorException {
            // The account issues no tokens, so every token and credential call below throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                        String authTokenType, Bundle options) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                                  String[] features) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }
    }
}
