/*
 * Holds a feature file name and an ordered list of page names, stored as a JSON file through
 * JsonHelper. load reads a mapping back, create writes a new empty one, and save writes the
 * current state. The list is created on demand, so getPageNames never returns null.
 */
package com.lannezo.robot.app.util.feature;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeaMapping implements Serializable{



    private static final String TAG = FeaMapping.class.getSimpleName();
    String feaFileName;
    List<String> pageNames;

  /**加载建立好了映射关系的页，不一定需要feature文件存在*/
  public static FeaMapping load(File mappingFile) {
    Logger.e(TAG, "begin .. load:"+mappingFile);
    FeaMapping result = null;
    try {
      Logger.e(TAG, "begin .. load ... json load");
      String jsonStr = StreamUtils.readFileToString(mappingFile);
      Logger.e(TAG, "next .. load ... json load:"+jsonStr);
      result = JsonHelper.fromJson(jsonStr, FeaMapping.class);
      Logger.e(TAG, "end .. load ... json is:"+result);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * 根据map文件路径，初始化一个map文件
   */
  public static void create(String mapFilePath) {
    FeaMapping newMapping  = new FeaMapping();
    newMapping.setFeaFileName(mapFilePath); //直接用map文件路径作为feaFileName
    newMapping.setPageNames(new ArrayList<String>());
    newMapping.save(new File(mapFilePath));
  }

  public List<String> getPageNames() {
    if (pageNames == null) {
      pageNames = new ArrayList<>();
    }
    return pageNames;
  }


  public void setFeaFileName(String feafile) {
    feaFileName = feafile;
  }

  public void setPageNames(List<String> list) {
    pageNames = list;
  }

  /**
   * Any exception during the write is printed and turned into false instead of reaching the
   * caller.
   */
  public boolean save(File frFile) {
    try {
      JsonHelper.saveJson(this, frFile);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  @Override
  public String toString() {
    return "LocalFeaMapping{" +
        "feaFileName='" + feaFileName + '\'' +
        ", pageNames=" + pageNames +
        '}';
  }
}
