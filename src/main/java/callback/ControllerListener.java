package callback;

import com.synovan.adapters.AdapterBase;
import com.jh.controllers.AdController;

import java.util.HashMap;

/**
 * Controller-level events with no click callback. onAdLoadFail takes the message first and the
 * controller second, the reverse of the adapter listeners.
 */
public interface ControllerListener {

    /**
     * Call when ad Success by controller.
     *
     * @param controller controller
     */
    void onAdLoadSuccess(AdController controller);

    /**
     * Call when ad failed failed by controller.
     *
     * @param controller controller
     * @param msg        failed message
     */
    void onAdLoadFail(String msg, AdController controller);

    /**
     * Call when ad display success by controller.
     *
     * @param controller controller
     */
    void onShowController(AdController controller);

    /**
     * Call when ad close success by controller.
     *
     * @param controller controller
     */
    void onAdClose(AdController controller);

    /**
     * show video dialog for state callback.
     */
    void onVideoStateCallBack();

    /**
     * Returns a String-to-Double map for the given controller and adapter.
     */
    public HashMap<String, Double> getOtherSecondPriceMap(AdController controller, AdapterBase rewardAdapter);
}
