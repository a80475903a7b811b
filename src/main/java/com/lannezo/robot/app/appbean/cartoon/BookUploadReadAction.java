package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.io.Serializable;

/**
 * One reading of a book. Serializable because a copy is cached to a file when the upload fails.
 * readtime is the start in epoch milliseconds, readduration is in seconds.
 */
public class BookUploadReadAction extends BaseActionData implements Serializable {
    public int bookid;
    public String name;
    public int readtimes;
    public Long readtime;
    public int readpage;
    public int readduration;
    public String readdetail;
    public int totalPage;

    @Override public String toString() {
        return "BookUploadReadAction{" +
            "bookid=" + bookid +
            ", name='" + name + '\'' +
            ", readtimes=" + readtimes +
            ", readtime=" + readtime +
            ", readpage=" + readpage +
            ", readduration=" + readduration +
            ", totalPage=" + totalPage +
            ", " + super.toString() +
            '}';
    }
}
