package com.common.apm.bean;

/**
 * An activity event (foreground, background, ...): no crash type or stack.
 */
public class ActiveEventBean extends EventBean {

    public ActiveEventBean(String eventName) {
        super(eventName, -1, null);
    }
}
