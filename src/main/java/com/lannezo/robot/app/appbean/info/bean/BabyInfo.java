/*
 * Baby profile; birthday defaults to the creation time in epoch milliseconds, and toString omits
 * desc.
 */
package com.lannezo.robot.app.appbean.info.bean;

public class BabyInfo extends InfoBase {

	public long birthday = System.currentTimeMillis();
	public String desc;

	@Override
	public String toString() {
		return "name : " + name + "\t" + "sex : " + sex + "\t" + "birthday : "+birthday + "\t" + "image : "+image;
	}
}
