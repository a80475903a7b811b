package com.lannezo.robot.app.appbean.cartoon;

import android.graphics.RectF;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.io.Serializable;
import java.util.List;

public class ETCBAction  extends BaseActionData {
	/*
	{jobid: xxx, name: xxx, author: xxx, briefintro: xxx,
	images:[ {crop: xxx, oldimage: xxx, x: -1.234,y: -1.234,
	w: -1.234, h: -1.234, oldw: -1.234, oldh:-1.234}
	, {....}]
}
 {crop: xxx, oldimage: xxx, type：0,
 rectlist:[[x1，y1],[x2,y2], [x3, y3], [x4,y4]],
 angle：1.23}
	oldimage: xxx,
	 rectlist:[[x1，y1],[x2,y2], [x3, y3], [ x4,y4]], "angle": -1.23}
	 */

	public String name;
	public String author;
	public String briefintro;
	public String isbn;
	public String image;
	/**
	 * 豆瓣图片地址，用于录音app显示图片
	 */
	public String doubanCover;
	public String link;
	public String tags;
	public List<CropImageInfo> images;


	public CropImageInfo tempCover; //封面图

	public CropImageInfo tempBackCover; //封底图





	/**
	 * 0-录音未完成，1-录音完成
	 */
	public int status;
	/**
	 * One picture crop: the cropped and original image addresses, the rotation angle and the crop
	 * rectangle.
	 */
	public static class CropImageInfo implements Serializable{

		/**
		 * 裁剪后的地址
		 */
		public String cropimage;

		/**
		 * 裁剪前的地址
		 */
		public String oldimage;


		/**
		 * Starts at zero rotation.
		 */
		public float mAngle = 0f;

		public MyRectF rectF;

		/**
		 * The four edges are copied into a MyRectF, because android.graphics.RectF is not
		 * Serializable. Later changes to the passed RectF do not affect the stored values.
		 */
		public CropImageInfo(RectF rectF) {
			// 得到矩形框信息保存
			this.rectF = new MyRectF(rectF.left,rectF.top,rectF.right,rectF.bottom);
		}
		/**
		 * Leaves rectF null.
		 */
		public CropImageInfo(){

		}

		public class MyRectF implements Serializable{
			public float left;
			public float top;
			public float right;
			public float bottom;

			public MyRectF(float left, float top, float right, float bottom) {
				this.left = left;
				this.top = top;
				this.right = right;
				this.bottom = bottom;
			}
		}
	}




}
