package com.common.common.store;

import java.util.HashSet;
import java.util.Set;

/** A store whose keys can be listed (the user profile is kept in one). */
public class UserInfoStore extends CMStore {

    UserInfoStore(String tag) {
        super(tag);
    }

    public Set<String> getKeys() {
        return new HashSet<>(prefs().getAll().keySet());
    }
}
