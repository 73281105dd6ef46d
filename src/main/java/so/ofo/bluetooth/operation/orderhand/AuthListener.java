/*
 * Receives authentication success or failure, and the challenge code with its session key.
 */
package so.ofo.bluetooth.operation.orderhand;

public interface AuthListener {
    void onAuthSuccess();

    void onAuthFailed();

    void onChallengeSuccess(String challengeCode, String sessionKey);
}
