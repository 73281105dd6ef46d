/*
 * Callbacks for a generic command, keyed by its type string, plus the challenge result.
 */
package so.ofo.bluetooth.operation.orderhand;

public interface CommonListener {
    void onSuccess(String type);
    void onFailed(String type);
    void onChallengeSuccess(String challengeCode, String sessionKey);
}
