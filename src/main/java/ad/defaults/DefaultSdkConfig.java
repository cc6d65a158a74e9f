package ad.defaults;

/**
 * defaults config
 */
public final class DefaultSdkConfig extends BaseSdkConfig {
}
