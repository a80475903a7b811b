package com.lannezo.robot.app.appbean.base;

import java.io.Serializable;

/**
 * The action data of a Request; the request layer fills the token in.
 */
public class ActionData implements Serializable {

  public String token;
}
