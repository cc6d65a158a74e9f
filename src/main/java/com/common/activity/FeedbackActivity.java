/*
 * Builds the JSON body that the base feedback screen submits from the form fields, allows
 * submission only when the content and email checks pass, and supplies the feedback layout. The
 * third-platform field is sent under "qq" for a Chinese locale or a non-overseas channel, and
 * otherwise under "facebook".
 */
package com.common.activity;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseFeedbackActivity {
    @Override
    protected JSONObject buildFeedbackJson() {
        JSONObject jsonParams = new JSONObject();
        String content = contentEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String thirdPlatform = facebookEdit.getText().toString();

        try {
            jsonParams.put("content", content);
            jsonParams.put("email", email);
            if(isChineseLocale()|| !isOverseasChannel()){
                jsonParams.put("qq", thirdPlatform);
            }else{
                //外国发facebook
                jsonParams.put("facebook", thirdPlatform);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams;
    }

    @Override
    protected boolean canSubmit() {
        return validateContent() && validateEmail(false);
    }

    @Override
    protected int getContentLayoutId() {
        return com.common.feedback.R.layout.view_common_feedback;
    }
}
