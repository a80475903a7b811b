package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * Adds a book to the user's shelf. bookid is sent as text.
 */
public class AddMyBookAction extends BaseActionData {
    public String selectfrom;
    public String bookid;
}
