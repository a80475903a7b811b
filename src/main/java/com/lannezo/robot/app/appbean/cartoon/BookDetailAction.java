/*
 * Names one book by its numeric id, beside the BaseActionData fields.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class BookDetailAction extends BaseActionData {
    public int bookid;
}
