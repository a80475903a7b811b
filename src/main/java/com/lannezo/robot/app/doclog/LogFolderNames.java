package com.lannezo.robot.app.doclog;

/**
 * Log folder written by AppUtils.logInfoToFile, uploaded by LogManager beside the Doc* folders.
 */
public class LogFolderNames {
    public static final String NAME = "MyInfo";
}
