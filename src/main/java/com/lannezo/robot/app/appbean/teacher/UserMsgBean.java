/*
 * User profile result that can be built empty or copied from a TeacherLoginResult, taking its
 * desc, userid, nickname and image fields.
 */
package com.lannezo.robot.app.appbean.teacher;

import com.lannezo.robot.app.appbean.base.Result;

public class UserMsgBean extends Result {
    public String desc;
    public Integer userid;
    public String nickname;
    public String image;

    public UserMsgBean(){}
    public UserMsgBean(TeacherLoginResult teacherLoginResult) {
        desc = teacherLoginResult.desc;
        userid = teacherLoginResult.userid;
        nickname = teacherLoginResult.nickname;
        image = teacherLoginResult.image;
    }
}
