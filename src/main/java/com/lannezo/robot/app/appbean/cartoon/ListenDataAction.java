/*
 * Request data carrying a list of listen entries; each entry is a Serializable holder with no
 * fields.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.io.Serializable;
import java.util.List;

public class ListenDataAction extends BaseActionData {
    public List<ListenDataBean> datas;

    public static class ListenDataBean implements Serializable {
    }
}
