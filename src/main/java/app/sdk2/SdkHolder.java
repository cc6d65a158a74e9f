/*
 * Final subclass of SdkHolderBase; its private constructor stops any code outside this class from
 * creating instances.
 */
package app.sdk2;

public final class SdkHolder extends SdkHolderBase {

    private SdkHolder() {
        super();
    }
}
