/*
 * Response body that adds a list of ContentType rows, under the field name type_list, to the
 * fields inherited from SimpleResponse.
 */
package com.lannezo.robot.phone.business.data.content;

import com.lannezo.robot.phone.business.data.base.SimpleResponse;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class CategoriesResponce extends SimpleResponse{

	private static final long serialVersionUID = -5746971326673385198L;

	@Expose
    public List<com.lannezo.robot.phone.db.model.ContentType> type_list;

	public List<com.lannezo.robot.phone.db.model.ContentType> getTypelist() {
		// A missing list is replaced by a stored empty one, so callers never get null and items
		// they add stay in this response.
		if (type_list == null) {
			type_list = new ArrayList<>();
		}
		return type_list;
	}

	public void setTypelist(List<com.lannezo.robot.phone.db.model.ContentType> typelist) {
		this.type_list = typelist;
	}

	@Override
	public String toString() {
		return "CategoriesResponce [Typelist=" + type_list + ", getRes()=" + getRes() + ", getCode()=" + getCode() + "]";
	}
}
