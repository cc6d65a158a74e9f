package com.common.apm.interfaces;

import java.util.Map;

/**
 * The app's own fields, added to every crash and error event.
 */
public interface EventDataExtInterface {

    Map<String, Object> getExtData();
}
