/*
 * Holds a map from names to objects. The no-argument constructor fills it with three entries,
 * including "google" and "yandex".
 */
package io.appmetrica.analytics.identifiers.impl;

import kotlin.TuplesKt;

import java.util.Map;

public final class d_2 {
    public final Map a;

    public d_2(Map map) {
        this.a = map;
    }

    public d_2() {
        this(kotlin.collections.MapsKt.mapOf(TuplesKt.to("google", new h_2()), TuplesKt.to("", new j_2()), TuplesKt.to("yandex", new q_2())));
    }
}
