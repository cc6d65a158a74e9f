package com.synovan.adapters;

/**
 * An ironSource ad kept by IronSourceAdsCache under its uuid.
 */
public class IronSourceAd {
}
