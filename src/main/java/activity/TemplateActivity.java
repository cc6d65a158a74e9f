/*
 * An activity base that also serves as an ActivityFinisher, closing itself through finish() when
 * finishAct is called.
 */
package activity;

import com.common.common.act.v2.template.ActivityTemplate;

import template.ActivityFinisher;

public class TemplateActivity extends ActivityTemplate implements ActivityFinisher {

    public void initSuccess() {
    }

    public void initFail() {

    }

    @Override
    public void finishAct() {
        finish();
    }
}
