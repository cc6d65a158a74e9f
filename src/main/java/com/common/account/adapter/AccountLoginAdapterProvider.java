package com.common.account.adapter;

/**
 * A login adapter offered to the app through the service locator; LoginAdapterManager takes each
 * one registered (besides the built-in tourist login).
 */
public interface AccountLoginAdapterProvider {
}
