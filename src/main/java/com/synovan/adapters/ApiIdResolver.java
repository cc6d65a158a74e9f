package com.synovan.adapters;

/**
 * The ids of the app's own API (house) ad platforms: platform 5xx serves the house-ad source xx.
 */
public class ApiIdResolver {

    /** {platform id, api id} of API platform platId (its last two digits name the api). */
    public static int[] getApiIds(int platId) {
        return new int[]{platId, platId % 100};
    }
}
