/*
 * A login reply for a teacher account, holding a user id, a token, a nickname, an image and a
 * description, and it is Serializable.
 */
package com.lannezo.robot.app.appbean.teacher;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;

public class TeacherLoginResult extends Result implements Serializable {
    /**
     * Boxed, so it may be null; toString then prints userid=null.
     */
    public Integer userid;
    public String token;
    public String nickname;
    public String image;
    public String desc;

    /**
     * Leaves the token out.
     */
    @Override public String toString() {
        return "TeacherLoginResult{" +
            "userid=" + userid +
            ", nickname='" + nickname + '\'' +
            ", image='" + image + '\'' +
            ", desc='" + desc + '\'' +
            '}';
    }
}
