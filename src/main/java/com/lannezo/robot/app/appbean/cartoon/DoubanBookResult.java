package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * A book from the public book service, looked up by ISBN. Parsed on its own, not in a Response.
 */
public class DoubanBookResult extends Result {
    public String title;
    /**
     * URL of the cover image.
     */
    public String image;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return image;
    }
}
