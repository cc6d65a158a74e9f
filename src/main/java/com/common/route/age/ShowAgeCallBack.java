package com.common.route.age;

/** The end of an age check: the answer value and whether the user chose it in a shown dialog. */
public interface ShowAgeCallBack {

    void ageFinish(String isAgeAbove13, Boolean isSelected);
}
