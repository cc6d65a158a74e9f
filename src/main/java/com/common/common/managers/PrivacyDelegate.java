package com.common.common.managers;

/** Told of the privacy agreement flow's end; the privacy façade takes it but has no flow to run. */
public interface PrivacyDelegate {
}
