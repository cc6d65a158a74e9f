/*
 * Receives sampling output, either as a tagged message or as a key-value map.
 */
package sampling;

import java.util.HashMap;

public interface Reporter {

    void logEvent(String tag, String message);

    void logMap(HashMap<String, Object> event);
}
