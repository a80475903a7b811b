package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.util.List;

/**
 * The delivery address and the books applied for.
 */
public class ApplyCartoonAction extends BaseActionData {
    public String receiver;
    public String mobile;
    public String province;
    public String city;
    public String area;
    public String detail;
    public List booklist;
}
