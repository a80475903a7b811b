package com.lannezo.xmlylib.bean;

import java.util.List;

/**
 * The category list as BeanConverter builds it and as it is cached in the prefs as JSON.
 */
public class CategotyList {
    private List<CategotyBean> list;

    public List<CategotyBean> getList() {
        return list;
    }

    public void setList(List<CategotyBean> list) {
        this.list = list;
    }
}
