/*
 * A Result with no fields of its own; it only gives the response a type.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.Result;

public class SearchStoryReault extends Result {
}
