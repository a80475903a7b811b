/*
 * Base payload for requests, adding the bound hardware id and type, user id, baby id and group id
 * to ActionData. Callers fill these ids from the stored preferences by calling one of the two init
 * methods before the payload is sent.
 */
package com.lannezo.robot.app.appbean.base;

import com.lannezo.robot.phone.core.AppFacade;

import java.io.Serializable;

public class BaseActionData extends ActionData implements Serializable{

  public String       hardwaretype;
  public Integer      userid;
  public Integer      hardwareid;
  public Integer      babyid;
  public String       groupid;



  /**
   * 初始化硬件id、硬件类型、userid、babyid 和 groupid
   */
  public void initAllId() {
    // Each value is read from the preferences at call time, so a later rebind is only picked up by
    // calling this again.
    hardwareid =  AppFacade.getPrefs().getBoundHardwareId();
    hardwaretype =AppFacade.getPrefs().getBoundHardwareType();
    userid = AppFacade.getPrefs().getUserId();
    babyid = AppFacade.getPrefs().getBabyId();
    groupid = AppFacade.getPrefs().getGroupId();
  }

  /**
   * Sets only the user and group ids; the hardware and baby ids keep whatever they held, null if
   * never set.
   */
  public void initUserAndGroup() {
    userid = AppFacade.getPrefs().getUserId();
    groupid = AppFacade.getPrefs().getGroupId();
  }

  /**
   * Lists the hardware type and the user, hardware and baby ids.
   */
  @Override public String toString() {
    return "BaseActionData{" +
        "hardwaretype='" + hardwaretype + '\'' +
        ", userid=" + userid +
        ", hardwareid=" + hardwareid +
        ", babyid=" + babyid +
        '}';
  }
}
