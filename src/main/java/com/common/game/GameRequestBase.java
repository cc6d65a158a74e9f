/*
 * Empty subclass of TemplateActivity that adds no members of its own.
 */
package com.common.game;

import activity.TemplateActivity;

public class GameRequestBase extends TemplateActivity {
}
