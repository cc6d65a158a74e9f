/* Stand-in for Google Play Billing (com.android.billingclient): not the SDK's code, only the members this app calls, written from its callers. */
package com.android.billingclient.api;

/** The account id that went with a purchase (BillingFlowParams.setObfuscatedAccountId). */
public final class AccountIdentifiers {
    private final String obfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }
}
