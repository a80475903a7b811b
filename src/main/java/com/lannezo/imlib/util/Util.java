/*
 * Hex-encodes byte arrays, hashes strings with a named MessageDigest algorithm, and appends
 * timestamped lines to log files on external storage. encode hashes the string and passes the
 * digest bytes to byte2hex. saveInfo2File builds a file name from one of the two shared static
 * formatters and appends one line per call.
 */
package com.lannezo.imlib.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.lannezo.common.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

	@SuppressLint("SimpleDateFormat")
	private static DateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
	@SuppressLint("SimpleDateFormat")
	private static DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Each byte is masked to 0..255 and written as two lowercase hex digits, with a leading zero
	 * for single-digit values: 0x0A gives "0a" and -1 gives "ff". An empty array gives an empty
	 * string.
	 */
	public static String byte2hex(final byte[] b) {
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			stmp = Integer.toHexString(b[n] & 0xFF);
			if (stmp.length() == 1) {
				hs = hs + "0" + stmp;
			} else {
				hs = hs + stmp;
			}
		}
		return hs;
	}

	/**
	 * Returns null when the algorithm name is unknown, and otherwise the hex digest; a 16-byte MD5
	 * result yields 32 characters.
	 */
	public static String encode(final String pwd, final String algorithm) {
		MessageDigest digest = null;
		String outStr = null;
		try {
			digest = MessageDigest.getInstance(algorithm);
			digest.update(pwd.getBytes());
			outStr = byte2hex(digest.digest());
		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return outStr;

	}

	/**
	 * With justdate true, all calls on the same day append to one file; with it false, the name
	 * carries the millisecond time, so calls usually land in separate files. Returns the bare file
	 * name, or null if writing throws.
	 */
	public static String saveInfo2File(final String prefixFolder, final String prefixFile, final String str, boolean justdate){
		String filename = "my-"+prefixFile+"-";
		if(justdate){
			filename += dateFormatter.format(new Date());
		}else{
			filename += timeFormatter.format(new Date());
		}
		filename += ".log";
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = "/sdcard/"+prefixFolder+"/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The true flag opens in append mode, so an existing file is extended rather than
				// truncated.
				FileOutputStream fout = new FileOutputStream(path + filename, true);
				try {
					// Each entry starts with the full timestamp and a tab and ends with CRLF, so
					// the file reads one entry per line.
					fout.write((timeFormatter.format(new Date()) + "\t" + str + "\r\n").getBytes());
				} finally {
					fout.close();
				}
			}
		} catch (final Exception e) {
			Logger.error("EMGcmListenerService", "saveInfo2File:an error occured while writing file...", e);
			return null;
		}
		return filename;
	}
}
