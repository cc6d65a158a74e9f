package app.sdk2;

/**
 * Base of SdkHolder; declares nothing.
 */
public abstract class SdkHolderBase {
}
