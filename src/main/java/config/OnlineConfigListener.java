package config;

/**
 * Told when the online config has been fetched (or confirmed unchanged) by the server.
 */
public interface OnlineConfigListener {

    void onConfigSuccess();
}
