package com.lannezo.robot.app.appbean.base;

import java.io.Serializable;

/**
 * The result of a Response; each call's result bean extends it.
 */
public class Result implements Serializable {
}
