package com.common.route.photopick;

public interface PhotoPickCallBack {

    /**
     * @param path the picked picture's file path
     */
    void onPickResult(String path);
}
