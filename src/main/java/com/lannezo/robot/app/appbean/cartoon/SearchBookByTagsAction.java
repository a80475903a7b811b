package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * Every filter may be null; null ones are left out of the request.
 */
public class SearchBookByTagsAction extends BaseActionData {
    public String maintag;
    public String subtag;
    public String age;
    public String name;
    public int pageindex;
    public int pagesize;
}
