/*
 * Carries the ISBN as text, so leading zeros and a final X check digit are kept.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class IsbnAction extends BaseActionData {
    public String isbn;
}
