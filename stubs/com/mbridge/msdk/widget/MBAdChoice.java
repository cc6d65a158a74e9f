package com.mbridge.msdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.mbridge.msdk.out.Campaign;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 * The ad-choices mark of a native ad.
 */
public class MBAdChoice extends TextView {

    public MBAdChoice(Context context) {
        super(context);
        setTextSize(10);
        setTextColor(Color.DKGRAY);
    }

    public void setCampaign(Campaign campaign) {
        setText(campaign == null ? "" : "AdChoices");
    }
}
