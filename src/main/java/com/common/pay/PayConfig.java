/*
 * Lazily created singleton that looks up PayItem entries by SKU in its in-memory list.
 */
package com.common.pay;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PayConfig {
    private static volatile PayConfig instance;
    private final String configFileName = "payConfig.json";
    private List<PayItem> items = null;

    private PayConfig() {
        this.items = new ArrayList();
    }

    public static PayConfig getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (instance == null) {
            synchronized(PayConfig.class) {
                if (instance == null) {
                    instance = new PayConfig();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the first item whose SKU equals sku. An empty or null sku, an empty list or no match
     * yields a fresh PayItem, never null.
     */
    public PayItem getItemBySku(String sku) {
        if (this.items != null && this.items.size() != 0 && !TextUtils.isEmpty(sku)) {
            Iterator iterator = this.items.iterator();

            PayItem item;
            do {
                if (!iterator.hasNext()) {
                    return new PayItem();
                }

                item = (PayItem)iterator.next();
            } while(!item.getSku().equals(sku));

            return item;
        } else {
            return new PayItem();
        }
    }
}
