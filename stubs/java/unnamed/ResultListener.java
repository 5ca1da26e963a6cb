/*
 * Stand-in for the bundled login SDK's token-check listener (outside SDK): the result of
 * checking the stored login (status, message or cloud token, new sign-in token).
 */
package unnamed;

public interface ResultListener {
    void onValidateResult(int status, String cloudaryToken, String newOauthToken);
}
