package com.common.route.age;

/** Told when the user has answered the age question. */
public interface AgeOptionListener {

    void onResult(Boolean isSelected);
}
