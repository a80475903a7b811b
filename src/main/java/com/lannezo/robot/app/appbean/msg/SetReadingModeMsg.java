/*
 * Message with type and mode strings, each stored as an enum constant's name and checked by string
 * comparison.
 */
package com.lannezo.robot.app.appbean.msg;

public class SetReadingModeMsg {
	private String type;
	private String mode;

	/**
	 * The constant is on the left, so a null mode gives false.
	 */
	public boolean isFastMode() {
		return ModeDef.fast.name().equals(mode);
	}

	public boolean isTypeDownload() {
		return TypeDef.download.name().equals(type);
	}


	//fengmian 只有封面，音频
	//download 只有封面 音频 后台会发3此，相应的只下封面，只下音频，随机模式
	public static class ReadingMode {
		public String download;
		public String fengmian;

		@Override
		public String toString() {
			return " download : " + download +
					" fengmian " + fengmian;
		}
	}

	public enum TypeDef {
		download, fengmian;
	}

	public enum ModeDef {
		fast, classic;
	}

	/**
	 * For example, (true, false) stores "download" and "classic", so isTypeDownload is true and
	 * isFastMode is false.
	 */
	public SetReadingModeMsg(boolean isDownLoad, boolean isFast) {
		this.type = isDownLoad ? TypeDef.download.name() : TypeDef.fengmian.name();
		this.mode = isFast ? ModeDef.fast.name() : ModeDef.classic.name();
	}
}
