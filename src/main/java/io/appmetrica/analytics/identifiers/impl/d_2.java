package io.appmetrica.analytics.identifiers.impl;

import channel.ChannelProvider;

import java.util.Map;

public final class d_2 {
    public final Map a;

    public d_2(Map map) {
        this.a = map;
    }

    public d_2() {
        this(kotlin.collections.d_2.cVOr(ChannelProvider.pair("google", new h_2()), ChannelProvider.pair("", new j_2()), ChannelProvider.pair("yandex", new q_2())));
    }
}
