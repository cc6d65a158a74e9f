package com.common.route.age;

import android.app.Activity;

/**
 * The age gate, found through the service locator: shows the age question when online config asks
 * and keeps the answer.
 */
public interface AgeProvider {

    /** The stored answer: "0" none, "1"/"2" a button answer, "3" closed, "4" shown without answer. */
    String getAgeValue();

    void setAgeOptionListener(AgeOptionListener listener);

    /** Shows the age question when controlValue equals the online age_control and its interval allows. */
    void showAge(Activity activity, String controlValue, ShowAgeCallBack callback);
}
