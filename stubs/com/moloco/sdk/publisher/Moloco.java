package com.moloco.sdk.publisher;

import android.content.Context;
import android.text.TextUtils;

import com.moloco.sdk.publisher.init.MolocoInitParams;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
 * Starts with an app key, gives bid tokens, and makes the native ads of ad units.
 */
public final class Moloco {
    private static volatile Context appContext;

    private Moloco() {
    }

    public static void initialize(final MolocoInitParams params, final MolocoInitializationListener listener) {
        appContext = params.getAppContext().getApplicationContext();
        StandInNetwork.answer(() -> {
            if (TextUtils.isEmpty(params.getAppKey())) {
                listener.onMolocoInitializationStatus(new MolocoInitStatus(MolocoInitStatus.Initialization.FAILURE, "app key is empty"));
                return;
            }
            StandInNetwork.initialized = true;
            listener.onMolocoInitializationStatus(new MolocoInitStatus(MolocoInitStatus.Initialization.SUCCESS, "initialized"));
        });
    }

    /** Answers on a thread of the SDK with a bid token for this device, or the error. */
    public static void getBidToken(MediationInfo mediationInfo, Context context, final MolocoBidTokenListener listener) {
        new Thread(() -> {
            if (StandInNetwork.initialized) {
                listener.onBidTokenResult("moloco-" + UUID.randomUUID(), null);
            } else {
                listener.onBidTokenResult("", MolocoAdError.ErrorType.SDK_INIT_ERROR);
            }
        }, "moloco-bid-token").start();
    }

    /** Makes the native ad of adUnitId and hands it (or why not) to callback at once. */
    public static void createNativeAd(MediationInfo mediationInfo, String adUnitId, String watermark,
                                      Function2<NativeAd, MolocoAdError.AdCreateError, Unit> callback) {
        if (!StandInNetwork.initialized || appContext == null) {
            callback.invoke(null, MolocoAdError.AdCreateError.SDK_INIT_WAS_NOT_COMPLETED_SUCCESSFULLY);
        } else if (TextUtils.isEmpty(adUnitId)) {
            callback.invoke(null, MolocoAdError.AdCreateError.INVALID_AD_UNIT_ID);
        } else {
            callback.invoke(new NativeAd(appContext, adUnitId), null);
        }
    }
}
