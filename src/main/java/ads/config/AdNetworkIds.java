/*
 * Maps lowercase ad network names to numeric string ids, filled once in a static block when the
 * class loads.
 */
package ads.config;

import java.util.HashMap;

public class AdNetworkIds {

    /**
     * Public and mutable, so any code can add or replace entries; lookups are case-sensitive, so a
     * key such as "AdMob" finds nothing.
     */
    public static HashMap<String, String> networkIds = new HashMap<>();

    static {
        // Several aliases share one id, for example admob and ad manager both give 4, so the map
        // cannot be inverted without losing names.
        networkIds.put("admob", "4");
        networkIds.put("ad manager", "4");
        networkIds.put("amazon", "59");
        networkIds.put("applovin", "8");
        networkIds.put("bidmachine", "69");
        networkIds.put("bigo", "524");
        networkIds.put("chartboost", "29");
        networkIds.put("fyber", "19");
        networkIds.put("inneractive", "19");
        networkIds.put("dt exchange", "19");
        networkIds.put("inmobi", "80");
        networkIds.put("ironsource", "18");
        networkIds.put("vungle", "7");
        networkIds.put("liftoff", "7");
        networkIds.put("line", "522");
        networkIds.put("facebook", "17");
        networkIds.put("meta", "17");
        networkIds.put("mbridge", "15");
        networkIds.put("mintegral", "15");
        networkIds.put("moloco", "549");
        networkIds.put("mytarget", "33");
        networkIds.put("pangle", "81");
        networkIds.put("pubmatic", "513");
        networkIds.put("reklamup", "70");
        networkIds.put("tradplus", "58");
        networkIds.put("unity", "6");
        networkIds.put("verve", "50");
        networkIds.put("hybid", "50");
        networkIds.put("yandex", "63");
        networkIds.put("zmaticoo", "542");
    }

}
