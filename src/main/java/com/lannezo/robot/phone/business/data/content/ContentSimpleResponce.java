/*
 * Response body that adds a list of Content rows, under the field name content_detail, to the
 * fields inherited from SimpleResponse.
 */
package com.lannezo.robot.phone.business.data.content;

import com.lannezo.robot.phone.business.data.base.SimpleResponse;
import com.lannezo.robot.phone.db.model.Content;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ContentSimpleResponce  extends SimpleResponse{

	private static final long serialVersionUID = -5746971326673385198L;

    @Expose
    public List<Content> content_detail;

	public List<Content> getContentDetail() {
		// The getter stores an empty list when none was set, so it never returns null, but
		// toString reads the field directly and can still print null.
		if (content_detail == null) {
			content_detail = new ArrayList<>();
		}
		return content_detail;
	}

	public void setContentDetail(List<Content> contentDetail) {
		this.content_detail = contentDetail;
	}

	@Override
	public String toString() {
		return "ContentSimpleResponce [contentlist=" + content_detail + ", getRes()=" + getRes() + ", getCode()=" + getCode() + "]";
	}

}
