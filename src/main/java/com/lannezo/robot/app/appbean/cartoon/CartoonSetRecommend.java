/*
 * One entry in a set of related books; readtimes starts at -1 and isrecommend at false until they
 * are filled.
 */
package com.lannezo.robot.app.appbean.cartoon;

import java.io.Serializable;

public class CartoonSetRecommend implements Serializable{
	public int bookid;
	public String name;
	public String briefintro;
	public String image;
	public boolean isrecommend = false;
	public int readtimes = -1;
}
