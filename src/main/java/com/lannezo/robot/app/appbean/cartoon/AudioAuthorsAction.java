/*
 * bookid is text here, unlike the int bookid of AudioAction.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class AudioAuthorsAction extends BaseActionData {
    public String bookid;
}
