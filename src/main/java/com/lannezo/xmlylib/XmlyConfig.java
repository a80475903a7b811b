/*
 * Holds one shared, mutable default category id as a string.
 */
package com.lannezo.xmlylib;

public class XmlyConfig {
  public static   String defaultCategoryId="6";

}
