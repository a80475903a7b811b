/*
 * Holds one information item (name, link, picture, id, type and download state) that can travel as
 * a Java Serializable and as an Android Parcelable. Fields meant for Gson carry @Expose. The
 * Parcel form carries only name, id, type, link and pic, in that fixed order, so path, progress,
 * has_type, status and unReadNum are back at their defaults after an unparcel.
 */
package com.lannezo.robot.phone.business.data.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class InfoAppEntity  implements Parcelable,Serializable{

	private static final long serialVersionUID = 6854001792649318684L;
	@Expose
	private String pic;
    @Expose
	private String path;		// 文件存放路径
    @Expose
	private String name;			// 名称
    @Expose
	private long id;				// 信息id
    @Expose
	private int type;		// 信息类型
    @Expose
	private String link;		// 信息外链
    @Expose
	private Integer progress;	// 下载进度
    @Expose
	private Integer has_type;				 //	 是否有栏目
    @Expose
	private Integer status; 				//	是否下载

    private int unReadNum = -1;

	/**
	 * The Info-prefixed accessors read and write the fields name, link and pic.
	 */
	public String getInfoName() {
		return name;
	}
	public void setInfoName(String infoName) {
		this.name = infoName;

	}

	public String getInfoUrl() {
		return link;
	}

	public void setInfoUrl(String infoUrl) {

		this.link = infoUrl;
	}

	public String getInfoPic() {
		return pic;
	}

	public void setInfoPic(String infoPic) {
		this.pic = infoPic;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}

	@Override
	public String toString() {
		return "InfoAppEntity [name=" + name + ", id=" + id + ", type=" + type + ", link=" + link
				+ ", pic=" + pic + ", unReadNum=" + unReadNum + "]";
	}
public InfoAppEntity(){}
	/**
	 * Reads must follow the exact order used in writeToParcel (string, long, int, string, string);
	 * changing the order on either side shifts every later value.
	 */
	private InfoAppEntity(Parcel in) {
		name = in.readString();
		id = in.readLong();
		type = in.readInt();
		link = in.readString();
		pic  = in.readString();
	}


	/**
	 * Android rebuilds instances and arrays from a Parcel through this object, which must be a
	 * public static field named CREATOR.
	 */
	public static final Creator<InfoAppEntity> CREATOR = new Creator<InfoAppEntity>() {
		@Override
		public InfoAppEntity createFromParcel(Parcel in) {
			return new InfoAppEntity(in);
		}

		@Override
		public InfoAppEntity[] newArray(int size) {
			return new InfoAppEntity[size];
		}
	};


	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(name);
		parcel.writeLong(id);
		parcel.writeInt(type);
		parcel.writeString(link);
		parcel.writeString(pic);
	}
	@Override
	public int describeContents() {
		return 0;
	}


	public Integer getHas_type() {
		return has_type;
	}
	public void setHas_type(Integer has_type) {
		this.has_type = has_type;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public Integer getProgress() {
		return progress;
	}
	public void setProgress(Integer progress) {
		this.progress = progress;
	}



}
