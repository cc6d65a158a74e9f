package com.common.apm.interfaces;

import com.common.apm.bean.EventBean;

/**
 * Where the APM hands its events and its saved logs.
 */
public interface EventDataReportInterface {

    /**
     * @param isJava true for a Java exception (a crash or a caught one)
     */
    void eventDataReport(EventBean event, boolean isJava);

    /**
     * Uploads a saved log file; true when it is taken, so the file can be deleted.
     */
    boolean eventLogReport(String path, String proName);
}
