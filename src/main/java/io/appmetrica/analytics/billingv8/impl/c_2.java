/*
 * Keeps billing info in memory, keyed by product id, backed by a BillingInfoStorage. The
 * constructor reads the stored list and the first-in-app-check flag. update and
 * markFirstInappCheckOccurred both write the full current list plus the flag back to storage,
 * while get reads only memory.
 */
package io.appmetrica.analytics.billingv8.impl;

import androidx.annotation.WorkerThread;

import io.appmetrica.analytics.billinginterface.internal.BillingInfo;
import io.appmetrica.analytics.billinginterface.internal.storage.BillingInfoManager;
import io.appmetrica.analytics.billinginterface.internal.storage.BillingInfoStorage;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class c_2 implements BillingInfoManager {
    public final BillingInfoStorage a;
    public boolean b;
    public final LinkedHashMap c;

    public c_2(@NotNull BillingInfoStorage billingInfoStorage) {
        this.a = billingInfoStorage;
        this.b = billingInfoStorage.isFirstInappCheckOccurred();
        Iterable billingInfo = this.a.getBillingInfo();
        LinkedHashMap linkedHashMap2 = new LinkedHashMap();
        // Entries are keyed by productId; if two stored entries have the same id, the last one
        // read is the one kept.
        for (Object obj : billingInfo) {
            linkedHashMap2.put(((BillingInfo) obj).productId, obj);
        }
        this.c = linkedHashMap2;
    }

    @Override // io.appmetrica.analytics.billinginterface.internal.storage.BillingInfoManager
    @WorkerThread
    @Nullable
    public final BillingInfo get(@NotNull String str) {
        // Returns null for a product id that has not been loaded or updated.
        return (BillingInfo) this.c.get(str);
    }

    @Override // io.appmetrica.analytics.billinginterface.internal.storage.BillingInfoManager
    @WorkerThread
    public final boolean isFirstInappCheckOccurred() {
        return this.b;
    }

    @Override // io.appmetrica.analytics.billinginterface.internal.storage.BillingInfoManager
    @WorkerThread
    public final void markFirstInappCheckOccurred() {
        // Once the flag is true this returns without writing, so storage is written at most once
        // from here.
        if (this.b) {
            return;
        }
        this.b = true;
        this.a.saveInfo(CollectionsKt.toList(this.c.values()), this.b);
    }

    @Override // io.appmetrica.analytics.billinginterface.internal.storage.BillingInfoManager
    @WorkerThread
    public final void update(@NotNull Map<String, ? extends BillingInfo> map) {
        // Merges by productId, not by the map's keys. For example, [A, B] plus {B', C} gives A,
        // B', C, with B' in B's former position.
        for (BillingInfo billingInfo : map.values()) {
            this.c.put(billingInfo.productId, billingInfo);
        }
        this.a.saveInfo(CollectionsKt.toList(this.c.values()), this.b);
    }
}
