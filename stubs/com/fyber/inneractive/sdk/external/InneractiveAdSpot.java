/*
 * Unlike the real SDK, requests here are answered on the main thread from StandInNetwork's flags,
 * not a network, and the first added controller is always the selected one.
 */
package com.fyber.inneractive.sdk.external;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the DT Exchange (Fyber Marketplace) SDK: not the SDK's code, only the members this app
 * calls.
 * A spot: requests an ad, which is then shown by its unit controller.
 */
public class InneractiveAdSpot {
    private final List<InneractiveUnitController> controllers = new ArrayList<>();
    private RequestListener requestListener;
    private String spotId;
    private String creativeId;
    private boolean destroyed;

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode);
    }

    InneractiveAdSpot() {
    }

    public void setMediationName(InneractiveMediationName name) {
    }

    public void addUnitController(InneractiveUnitController controller) {
        controller.setAdSpot(this);
        controllers.add(controller);
    }

    public InneractiveUnitController getSelectedUnitController() {
        return controllers.isEmpty() ? null : controllers.get(0);
    }

    public void setRequestListener(RequestListener listener) {
        this.requestListener = listener;
    }

    public void requestAd(final InneractiveAdRequest request) {
        StandInNetwork.answer(() -> {
            if (destroyed || requestListener == null) {
                return;
            }
            if (!StandInNetwork.initialized) {
                requestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.SDK_NOT_INITIALIZED);
            } else if (StandInNetwork.noFill) {
                requestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.NO_FILL);
            } else {
                spotId = request.getSpotId();
                creativeId = UUID.randomUUID().toString();
                requestListener.onInneractiveSuccessfulAdRequest(this);
            }
        });
    }

    public boolean isReady() {
        return creativeId != null && !destroyed;
    }

    String getSpotId() {
        return spotId;
    }

    /** The shown ad is used up. */
    String takeAd() {
        String shown = creativeId;
        creativeId = null;
        return shown;
    }

    public void destroy() {
        destroyed = true;
        creativeId = null;
    }
}
