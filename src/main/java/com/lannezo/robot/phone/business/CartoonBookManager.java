/*
 * Finds, checks, loads and deletes picture-book folders kept under a fixed root on external
 * storage. A static initializer creates that root on first use of the class. Each book is a folder
 * named by a path relative to the root. loadBook parses the folder's .etcb JSON into a
 * CartoonBookEntity and attaches interaction data. isBookComplete and hasFeaFiles test which file
 * kinds are present by suffix, and deleteBook removes the folder's contents and then the folder.
 * All state is static, and currentBookPath holds the full path of the latest loadBook call.
 */
package com.lannezo.robot.phone.business;

import android.os.Environment;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.app.doclog.DocDownloadLog;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.util.JsonParser;
import com.lannezo.robot.phone.util.StreamUtils;

import java.io.File;

/**
 * 绘本库管理中心
 */
public class CartoonBookManager {

  /**
   * Computed once when the class loads, as the external storage path plus "/lannezo". Every path
   * helper below builds on it.
   */
  private static final String rootDir = Environment.getExternalStorageDirectory().getPath() + "/lannezo";
  private static String currentBookPath = null;

  //从SD卡加载绘本数据
  public static CartoonBookEntity loadBook(String bookPath) {
    // A bookPath of "978x/book" becomes <root>/978x/book.
    String fullPath = getRootDir()+"/"+bookPath;
    // Recorded before the existence check, so it changes even when the book folder turns out to be
    // missing.
    currentBookPath = fullPath;
    CartoonBookEntity result = null;
    File catoonRootDir = new File(fullPath);
    // A constructor never yields null, so in practice only a missing folder returns null here.
    if (catoonRootDir == null || !catoonRootDir.exists()) {
      return result;
    }

    //去父目录下查找名字符合标准,并且读取JSON的形式存储到CartoonBookEntity对象中
    for (String eachSubDir : catoonRootDir.list()) {
      if (eachSubDir.endsWith(".etcb")) {
        try {
          result = JsonParser.fromJsonFile(fullPath + "/" + eachSubDir, CartoonBookEntity.class);
        } catch (Exception e) {
          e.printStackTrace();
          Logger.error("CartoonBookManager", "loadDataFromSDcard...etcb is broken ..." + fullPath + "/" + eachSubDir);
          return null;
        }
      }
    }

    //读取绘本的互动数据
    for (String eachSubDir : catoonRootDir.list()) {
      if (eachSubDir.equals("interaction") && result != null) {
        result.setInteractions(JsonParser.fromJsonFile(fullPath + "/interaction/interaction.etcb", CartoonBookEntity.CatoonBookInteractionWrapper.class));
      }
    }

    return result;
  }

  public static String getRootDir() {
    return rootDir;
  }


  /**
   * 绘本文件在本地的保存路径
   * @param url
   * @param isbn
   * @return
   */
  public static String buildBookPath(String url,String isbn) {
    // Gives <root>/<isbn>/<name taken from url>, so each ISBN gets its own folder and the download
    // keeps its URL file name.
    String bookDir = getRootDir()+"/"+isbn;
    return bookDir+"/"+CartoonBookEntity.getFileNameFromURL(url);
  }


  /**
   * True only when the folder holds at least one name ending in .etcb, one in .fea and one in
   * .fead. A missing folder gives false. A name like x.fead does not end with .fea, so the two
   * feature checks do not overlap.
   */
  public static boolean isBookComplete(String bookPath){
    //检查以下每个文件是否存在
    //.etcb
    //.fea
    //.fead
    File catoonRootDir = new File(getBookDir(bookPath));
    boolean etcbExist = false;
    boolean feaExist = false;
    boolean feadExist = false;
    if (catoonRootDir.exists()){
      for (String eachSubDir : catoonRootDir.list()) {
        if (eachSubDir.endsWith(".etcb")) {
          etcbExist = true;
        }
      }
    }
    if (catoonRootDir.exists()){
      for (String eachSubDir : catoonRootDir.list()) {
        if (eachSubDir.endsWith(".fea")) {
          feaExist = true;
        }
      }
    }
    if (catoonRootDir.exists()){
      for (String eachSubDir : catoonRootDir.list()) {
        if (eachSubDir.endsWith(".fead")) {
          feadExist = true;
        }
      }
    }
    if (!etcbExist || !feaExist || !feadExist){
      return false;
    }else {
      return true;
    }
  }

  /**
   * Same test as isBookComplete without the .etcb part. The two flags are logged through
   * DocDownloadLog before returning.
   */
  public static boolean hasFeaFiles(String bookPath) {
    //检查以下每个文件是否存在
    //.fea
    //.fead
    File catoonRootDir = new File(getBookDir(bookPath));
    boolean feaExist = false;
    boolean feadExist = false;
    if (catoonRootDir.exists()){
      for (String eachSubDir : catoonRootDir.list()) {
        if (eachSubDir.endsWith(".fea")) {
          feaExist = true;
        }
      }
    }
    if (catoonRootDir.exists()){
      for (String eachSubDir : catoonRootDir.list()) {
        if (eachSubDir.endsWith(".fead")) {
          feadExist = true;
        }
      }
    }
    DocDownloadLog.logDIYBook("isBookFeaExist ... "+bookPath+";fea:"+feaExist+";fead:"+feadExist) ;
    if (!feaExist || !feadExist){
      return false;
    }else {
      return true;
    }
  }


  /**
   * 删除绘本中心本地下载的绘本
   * @param bookPath
   */
  public static void deleteBook(String bookPath) {
    File catoonRootDir = new File(getBookDir(bookPath));
    if (catoonRootDir.exists()) {
      // Each entry is removed with StreamUtils.deleteRecursively and logged. The folder itself is
      // deleted last because File.delete only removes an empty directory.
      for (String fileName : catoonRootDir.list()) {
        File file = new File(catoonRootDir.getAbsolutePath()+File.separator+fileName);
        StreamUtils.deleteRecursively(file);
        Logger.info("CartoonBookManager","deleteLocalBook: "+file.getAbsolutePath());
      }
      catoonRootDir.delete();
    }
  }

  public static String getBookDir(String bookPath) {
    // Joins root and relative path without any check, matching the path loadBook builds.
    return rootDir+"/"+bookPath;
  }

  static {
    File bf = new File(rootDir);
    if (!bf.exists()) {
      // mkdir creates only the last path level, so this relies on the external storage directory
      // already existing.
      bf.mkdir();
    }
  }

  private int bookIndex = -1, pageIndex = -1;

  private boolean loaded = false;
  private int progress = 0;
  private int total = -1;

}
