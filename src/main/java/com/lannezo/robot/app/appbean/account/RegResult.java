/*
 * Carries the result of a registration: the user id and token, baby and bound hardware ids and
 * type, role, group, image, mobile and relation data, on top of the shared Result fields.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class RegResult extends Result implements Serializable {

  public Integer userid;
  public String  token;
  public Integer babyid;
  public Integer      hardwareid;
  public String       hardwaretype;
  /**
   * Being an int, role reads 0 when never set, while the boxed id fields stay null.
   */
  public int          role;
  public String       groupid;
  public String       image;
  public String       mobile;
  public String       relation;//人物关系，例如爸爸
  public List<RelationBean> relations;

  /**
   * Prints only the fields declared in this class; relations is rendered through the list's own
   * toString.
   */
  @Override public String toString() {
    return "RegResult{" +
        "userid=" + userid +
        ", token='" + token + '\'' +
        ", babyid=" + babyid +
        ", hardwareid=" + hardwareid +
        ", hardwaretype=" + hardwaretype +
        ", role=" + role +
        ", groupid='" + groupid + '\'' +
        ", image='" + image + '\'' +
        ", mobile='" + mobile + '\'' +
        ", relation='" + relation + '\'' +
        ", relations=" + relations +
        '}';
  }
}
