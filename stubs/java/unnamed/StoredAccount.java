/*
 * Stand-in for the bundled login SDK's remembered account (outside SDK).
 */
package unnamed;

public final class StoredAccount {
    private final String accountId;
    private final String credential;

    public StoredAccount(String accountId, String credential) {
        this.accountId = accountId;
        this.credential = credential;
    }

    public final String getAccountId() {
        return accountId;
    }

    public final String getCredential() {
        return credential;
    }
}
