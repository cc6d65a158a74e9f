package com.common.route.ranklist;

/** Receives a rank-list answer; the provider that answers it is not in this app. */
public interface IRanklistCallback {
}
