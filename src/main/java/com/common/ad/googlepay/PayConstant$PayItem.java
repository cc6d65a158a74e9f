/*
 * Catalog of the game's in-app purchase products, one enum constant per product, each holding a
 * type code, a pay id, a title, a description, a display price and a sku. In every constant
 * listed, the sku string is identical to the pay id. Two static lookups scan values() in
 * declaration order and return the first match: getItemByPayId maps a pay id back to its constant,
 * and getProductIdBySku maps a sku to its pay id. The two lookups report a miss differently, so
 * callers have to check null for one and the empty string for the other.
 */
package com.common.ad.googlepay;

public enum PayConstant$PayItem {
        /**
         * The leading 1 is the type code; only a_noadsbundle and a_removeads use 2, and every
         * other constant uses 1.
         */
        a_limitpack3(1, "water.jam.sort.bottle.match.game.limitpack3", "limitpack3", "Limited-time Item Gift Pack", "14.99",
                "water.jam.sort.bottle.match.game.limitpack3"),
        a_limitpack2(1, "water.jam.sort.bottle.match.game.limitpack2", "limitpack2", "Limited-time Item Gift Pack", "7.99",
                "water.jam.sort.bottle.match.game.limitpack2"),
        a_limitpack1(1, "water.jam.sort.bottle.match.game.limitpack1", "limitpack1", "Limited-time Item Gift Pack", "5.99",
                "water.jam.sort.bottle.match.game.limitpack1"),
        a_piggy(1, "water.jam.sort.bottle.match.game.piggy", "PiggyBank", "Open the piggy bank to get coins", "3.99",
                "water.jam.sort.bottle.match.game.piggy"),
        a_bigbundle(1, "water.jam.sort.bottle.match.game.bigbundle", "Big Bundle", "Big Bundle", "6.99",
                "water.jam.sort.bottle.match.game.bigbundle"),
        a_coin1(1, "water.jam.sort.bottle.match.game.coin1", "Coin 1", "Coin 1", "1.99",
                "water.jam.sort.bottle.match.game.coin1"),
        a_coin2(1, "water.jam.sort.bottle.match.game.coin2", "Coin 2", "Coin 2", "4.99",
                "water.jam.sort.bottle.match.game.coin2"),
        a_coin3(1, "water.jam.sort.bottle.match.game.coin3", "Coin 3", "Coin 3", "9.99",
                "water.jam.sort.bottle.match.game.coin3"),
        a_coin4(1, "water.jam.sort.bottle.match.game.coin4", "Coin 4", "Coin 4", "19.99",
                "water.jam.sort.bottle.match.game.coin4"),
        a_coin5(1, "water.jam.sort.bottle.match.game.coin5", "Coin 5", "Coin 5", "39.99",
                "water.jam.sort.bottle.match.game.coin5"),
        a_coin6(1, "water.jam.sort.bottle.match.game.coin6", "Coin 6", "Coin 6", "69.99",
                "water.jam.sort.bottle.match.game.coin6"),
        a_giantbundle(1, "water.jam.sort.bottle.match.game.giantbundle", "Giant Bundle", "Giant Bundle", "49.99",
                "water.jam.sort.bottle.match.game.giantbundle"),
        a_megabundle(1, "water.jam.sort.bottle.match.game.megabundle", "Mega Bundle", "Mega Bundle", "24.99",
                "water.jam.sort.bottle.match.game.megabundle"),
        a_noadsbundle(2, "water.jam.sort.bottle.match.game.noadsbundle", "No Ads Bundle", "No Ads Bundle", "10.99",
                "water.jam.sort.bottle.match.game.noadsbundle"),
        a_removeads(2, "water.jam.sort.bottle.match.game.removeads", "Remove Ads", "Remove Ads", "5.99",
                "water.jam.sort.bottle.match.game.removeads"),
        a_starterpack(1, "water.jam.sort.bottle.match.game.starterpack", "Starter Pack", "Starter Pack", "1.99",
                "water.jam.sort.bottle.match.game.starterpack"),
        a_superbundle(1, "water.jam.sort.bottle.match.game.superbundle", "Super Bundle", "Super Bundle", "12.99",
                "water.jam.sort.bottle.match.game.superbundle"),
        ;

        /**
         * Holds 1 or 2 in the shown constants; nothing in this enum branches on it.
         */
        public final int type;
        public final String payId;
        public final String title;
        public final String des;
        /**
         * Kept as a display string such as "14.99" rather than a number, so it can't be summed or
         * compared numerically without parsing.
         */
        public final String price;
        /**
         * Equal to payId for every constant, so getProductIdBySku returns its own argument
         * whenever the sku is known.
         */
        public final String sku;

        /**
         * The id parameter is stored in payId, not in a field named id.
         */
        PayConstant$PayItem(int type, String id, String title, String des, String price, String sku) {
            this.type = type;
            this.payId = id;
            this.title = title;
            this.des = des;
            this.price = price;
            this.sku = sku;
        }

        /**
         * Linear scan over all constants, calling equals on the stored payId, so a null paymentId
         * simply fails every comparison. For example, "water.jam.sort.bottle.match.game.coin3"
         * returns a_coin3.
         */
        public static PayConstant$PayItem getItemByPayId(String paymentId) {
            for (PayConstant$PayItem payItem : PayConstant$PayItem.values()) {
                if (payItem.payId.equals(paymentId)) {
                    return payItem;
                }
            }
            // A miss yields null, so callers must check before reading fields.
            return null;
        }

        /**
         * A match returns the pay id string, not the constant. A miss returns "" instead of null,
         * which differs from getItemByPayId.
         */
        public static String getProductIdBySku(String sku) {
            for (PayConstant$PayItem payItem : PayConstant$PayItem.values()) {
                if (payItem.sku.equals(sku)) {
                    return payItem.payId;
                }
            }
            return "";
        }
    }
