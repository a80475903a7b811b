/*
 * Request fields for a book search: the name to look up and a match flag.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class BookQueryAction extends BaseActionData {

    public String name;
    public boolean match;
}
