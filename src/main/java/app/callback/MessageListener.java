/*
 * Listener receiving success, error and warning texts, plus results paired with response data.
 */
package app.callback;

public interface MessageListener {

    void onSuccess(String content);

    void onError(String content);

    void onResult(String result, String responseData);

    void onWarning(String warning);
}
