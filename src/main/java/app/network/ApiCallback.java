/*
 * Receives an asynchronous result: the parsed data, or an error code and message.
 */
package app.network;

public interface ApiCallback<T>{
  void onSuccess(T data);
  void onFailed(String code, String msg);
}
