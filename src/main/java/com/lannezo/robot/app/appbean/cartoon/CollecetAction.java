package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * Boxed bookid so it can be left out; author is only set for the series query.
 */
public class CollecetAction extends BaseActionData {
    public Integer bookid;
    public String author;
}
