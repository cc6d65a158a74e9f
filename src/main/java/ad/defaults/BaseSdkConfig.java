package ad.defaults;

/**
 * Base of the SDK default configs (DefaultSdkConfig); it holds no values of its own.
 */
public abstract class BaseSdkConfig {
}
