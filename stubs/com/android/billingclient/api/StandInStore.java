/* Stand-in for Google Play Billing (com.android.billingclient): not the SDK's code, only the members this app calls, written from its callers. */
package com.android.billingclient.api;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.Signature;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Play Store as the stand-in client sees it: the app's products with their prices (as set up
 * in the store for this app), and the purchases this device owns. Nothing is paid unless a test's
 * own call says so: {@link #payNext} makes the next purchase sheet end paid, {@link #addPurchase}
 * puts an earlier, unfinished purchase on the device. A purchase's JSON is signed (SHA1withRSA)
 * with the key the test passes; with no key it carries no signature.
 */
public final class StandInStore {

    static final class Outcome {
        final BillingResult result;
        final List<Purchase> purchases;

        Outcome(BillingResult result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }
    }

    private static final class Product {
        final String id;
        final String type;
        final String title;
        final String description;
        final long priceMicros;
        final String currency;

        Product(String id, String type, String title, String description, long priceMicros, String currency) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.description = description;
            this.priceMicros = priceMicros;
            this.currency = currency;
        }
    }

    private static final class Owned {
        String packageName;
        String productId;
        String type;
        String orderId;
        String token;
        String accountId;
        long time;
        boolean acknowledged;
        PrivateKey key;
    }

    private static final Map<String, Product> CATALOGUE = new LinkedHashMap<>();
    private static final Map<String, Owned> OWNED = new LinkedHashMap<>();
    private static PrivateKey nextKey;
    private static boolean payNext;
    private static int orders;

    static {
        String p = "water.jam.sort.bottle.match.game.";
        // Every product is a one-time USD item whose title doubles as its description, the same
        // for every test, where the store serves each app's own catalogue.
        Object[][] items = {
                {"limitpack3", "Limited-time Item Gift Pack", 14_990_000L}, {"limitpack2", "Limited-time Item Gift Pack", 7_990_000L},
                {"limitpack1", "Limited-time Item Gift Pack", 5_990_000L}, {"piggy", "PiggyBank", 3_990_000L},
                {"bigbundle", "Big Bundle", 6_990_000L}, {"coin1", "Coin 1", 1_990_000L}, {"coin2", "Coin 2", 4_990_000L},
                {"coin3", "Coin 3", 9_990_000L}, {"coin4", "Coin 4", 19_990_000L}, {"coin5", "Coin 5", 39_990_000L},
                {"coin6", "Coin 6", 69_990_000L}, {"giantbundle", "Giant Bundle", 49_990_000L}, {"megabundle", "Mega Bundle", 24_990_000L},
                {"noadsbundle", "No Ads Bundle", 10_990_000L}, {"removeads", "Remove Ads", 5_990_000L},
                {"starterpack", "Starter Pack", 1_990_000L}, {"superbundle", "Super Bundle", 12_990_000L}};
        for (Object[] item : items) {
            addProduct(p + item[0], BillingClient.ProductType.INAPP, (String) item[1], (String) item[1], (Long) item[2], "USD");
        }
    }

    private StandInStore() {
    }

    /** Sets up a product of the app in the store. */
    private static synchronized void addProduct(String id, String type, String title, String description, long priceMicros, String currency) {
        CATALOGUE.put(id, new Product(id, type, title, description, priceMicros, currency));
    }

    /** The next purchase sheet ends paid; its purchase is signed with {@code signingKey} (null: unsigned). */
    public static synchronized void payNext(PrivateKey signingKey) {
        payNext = true;
        nextKey = signingKey;
    }

    /** Puts on the device a purchase made earlier and not yet consumed or acknowledged. */
    public static synchronized Purchase addPurchase(String packageName, String productId, String accountId, PrivateKey signingKey) {
        Product product = CATALOGUE.get(productId);
        return purchase(own(packageName, productId, product == null ? BillingClient.ProductType.INAPP : product.type, accountId, signingKey));
    }

    /** Whether the device still owns a purchase of the product (not consumed). */
    public static synchronized boolean owns(String productId) {
        for (Owned o : OWNED.values()) {
            if (o.productId.equals(productId)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the store issued this purchase token for the product, and the purchase is still on the device. */
    public static synchronized boolean issued(String token, String productId) {
        Owned o = OWNED.get(token);
        return o != null && o.productId.equals(productId);
    }

    /** The account id that went with the purchase of this token; "" when none did. */
    public static synchronized String accountIdOf(String token) {
        Owned o = OWNED.get(token);
        return o == null || o.accountId == null ? "" : o.accountId;
    }

    /** Forgets the purchases and a pending {@link #payNext}. */
    public static synchronized void reset() {
        OWNED.clear();
        payNext = false;
        nextKey = null;
    }

    static synchronized List<ProductDetails> details(List<QueryProductDetailsParams.Product> asked) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product a : asked) {
            Product p = CATALOGUE.get(a.getProductId());
            if (p == null || !p.type.equals(a.getProductType())) {
                continue;
            }
            String price = format(p.priceMicros, p.currency);
            if (BillingClient.ProductType.SUBS.equals(p.type)) {
                ProductDetails.PricingPhase phase = new ProductDetails.PricingPhase(p.priceMicros, price, "P1M", p.currency);
                ProductDetails.SubscriptionOfferDetails offer = new ProductDetails.SubscriptionOfferDetails(
                        "offer-" + p.id, new ProductDetails.PricingPhases(Collections.singletonList(phase)));
                list.add(new ProductDetails(p.id, p.type, p.title, p.description, null, Collections.singletonList(offer)));
            } else {
                list.add(new ProductDetails(p.id, p.type, p.title, p.description,
                        new ProductDetails.OneTimePurchaseOfferDetails(price, p.priceMicros, p.currency), null));
            }
        }
        return list;
    }

    static synchronized Outcome buy(String packageName, ProductDetails details, String accountId) {
        Product product = CATALOGUE.get(details.getProductId());
        if (product == null) {
            return new Outcome(BillingResult.of(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "unknown product"), null);
        }
        if (BillingClient.ProductType.INAPP.equals(product.type) && owns(product.id)) {
            return new Outcome(BillingResult.of(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, "already owned"), null);
        }
        // Without payNext the sheet ends canceled at once; the store instead waits for the user to
        // pay or close it.
        if (!payNext) {
            return new Outcome(BillingResult.of(BillingClient.BillingResponseCode.USER_CANCELED, "unpaid: the purchase sheet was closed"), null);
        }
        payNext = false;
        Owned owned = own(packageName, product.id, product.type, accountId, nextKey);
        nextKey = null;
        return new Outcome(BillingResult.of(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(purchase(owned)));
    }

    static synchronized List<Purchase> owned(String type) {
        List<Purchase> list = new ArrayList<>();
        for (Owned o : OWNED.values()) {
            if (o.type.equals(type)) {
                list.add(purchase(o));
            }
        }
        return list;
    }

    static synchronized BillingResult consume(String token) {
        return OWNED.remove(token) != null ? BillingResult.of(BillingClient.BillingResponseCode.OK, "")
                : BillingResult.of(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "not owned");
    }

    static synchronized BillingResult acknowledge(String token) {
        Owned o = OWNED.get(token);
        if (o == null) {
            return BillingResult.of(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "not owned");
        }
        o.acknowledged = true;
        return BillingResult.of(BillingClient.BillingResponseCode.OK, "");
    }

    private static Owned own(String packageName, String productId, String type, String accountId, PrivateKey key) {
        Owned o = new Owned();
        o.packageName = packageName;
        o.productId = productId;
        o.type = type;
        // Order ids are counted up here and tokens are random UUIDs; the store issues its own ids
        // and tokens.
        o.orderId = "GPA.0000-0000-0000-" + String.format(Locale.ROOT, "%05d", ++orders);
        o.token = UUID.randomUUID().toString();
        o.accountId = accountId;
        o.time = System.currentTimeMillis();
        o.key = key;
        OWNED.put(o.token, o);
        return o;
    }

    private static Purchase purchase(Owned o) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", o.orderId);
            json.put("packageName", o.packageName);
            json.put("productId", o.productId);
            json.put("purchaseTime", o.time);
            json.put("purchaseState", 0);
            json.put("purchaseToken", o.token);
            if (o.accountId != null && !o.accountId.isEmpty()) {
                json.put("obfuscatedAccountId", o.accountId);
            }
            json.put("quantity", 1);
            json.put("acknowledged", o.acknowledged);
            String text = json.toString();
            return new Purchase(text, sign(text, o.key));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String data, PrivateKey key) {
        // Without a key the signature is empty, where the store signs every purchase's data.
        if (key == null) {
            return "";
        }
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(key);
            s.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(s.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String format(long micros, String currency) {
        // Prices always use US formatting, whereas the store formats them for the user's locale.
        NumberFormat f = NumberFormat.getCurrencyInstance(Locale.US);
        f.setCurrency(Currency.getInstance(currency));
        return f.format(micros / 1_000_000.0);
    }
}
