/* Stand-in for the Digital Turbine Ignite SDK: not the SDK's code, only the members the app's copies of its helpers use. */
package purchase;

/** The listener the Ignite service holder keeps; the app calls none of it. */
public interface PurchaseChecker {
}
