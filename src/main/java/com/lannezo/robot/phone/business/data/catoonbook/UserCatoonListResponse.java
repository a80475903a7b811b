/*
 * Response body that adds a list of UserCartoonInfo entries to the inherited SimpleResponse
 * fields, and whose toString renders the whole object as JSON text.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import com.lannezo.robot.phone.business.data.base.SimpleResponse;
import com.lannezo.robot.phone.util.JsonHelper;

import java.util.List;

public class UserCatoonListResponse extends SimpleResponse {

	private List<UserCartoonInfo> cartoonList;

	public List<UserCartoonInfo> getCartoonList() {
		return cartoonList;
	}

	public void setCartoonList(List<UserCartoonInfo> cartoonList) {
		this.cartoonList = cartoonList;
	}

	@Override
	public String toString() {
		return JsonHelper.toJson(this);
	}
}
