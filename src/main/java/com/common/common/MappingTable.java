package com.common.common;

/**
 * Locale fragments (keys) and the value each maps to (values, same index). No pairs are known.
 */
public final class MappingTable {
    public static final String[] keys = {};
    public static final String[] values = {};

    private MappingTable() {
    }
}
