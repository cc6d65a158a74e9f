/*
 * Groups an Ignite service API handle, a PurchaseChecker listener and a b_2 object. The b_2 is
 * built from this holder in the constructor, after the listener is set but before the service
 * field is assigned.
 */
package ignite.bridge;

import com.digitalturbine.ignite.authenticator.callbacks.b_2;
import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;

import purchase.PurchaseChecker;

final public class IgniteServiceHolder
{
    public PurchaseChecker sdkListener;
    public IIgniteServiceAPI service;
    public b_2 callbackBridge;

    public IgniteServiceHolder(final IIgniteServiceAPI iCallback, final PurchaseChecker listener){
        this.sdkListener = listener;
        this.callbackBridge = new b_2(this);
        this.service = iCallback;
    }
}
