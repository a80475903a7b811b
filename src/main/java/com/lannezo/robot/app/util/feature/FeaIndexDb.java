/*
 * Keeps an ordered list of page or book names from a JSON mapping file and answers lookups on it.
 * init or createAndInit must succeed first: it loads the FeaMapping and records the file path, and
 * contains, add, removeBook and getMissingBooks dereference that mapping. add and removeBook write
 * their changes back to the same file at once. bookList is filled lazily from the mapping and is
 * the same list object, so it sees later additions and removals.
 */
package com.lannezo.robot.app.util.feature;

import android.text.TextUtils;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.app.doclog.DocDownloadLog;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FeaIndexDb {

  public int index;

  /**
   * Set and compared by the callers (the fengmian DB version the index was loaded for).
   */
  public int version;

  private List<String> bookList;

  /**
   * The last name containing "1_1_r" wins. If none matches, the value from an earlier call is
   * returned, which is 0 on first use.
   */
  public int findCoverIndex(){
    if (mapping!=null&&mapping.pageNames!=null){
      for (int i=0;i<mapping.pageNames.size();i++){
        String name = mapping.pageNames.get(i);
        if (name.contains("1_1_r")){
          coverIndex = i;
        }
      }
    }
    return coverIndex;
  }

  int coverIndex;
  int matchIndex;
  /**
   * The last exact match wins. With no match, -1 is returned.
   */
  public int indexOf(String bookName){
    matchIndex = -1;

    if (mapping!=null&&mapping.pageNames!=null){
      for (int i=0;i<mapping.pageNames.size();i++){
        String name = mapping.pageNames.get(i);
        if (name.equals(bookName)){
          matchIndex = i;
        }
      }
    }
    return matchIndex;
  }

  public Set<String> getMissingBooks(Set<String> allBooks) {
    Set<String> missingBooks = new HashSet<>();

    if (bookList ==null){
      bookList = mapping.getPageNames();
    }

    if (allBooks ==null) allBooks = new HashSet<>();

    for (String bookName : bookList){
      if (!allBooks.contains(bookName)){
        missingBooks.add(bookName);
      }
    }
    return missingBooks;
  }

  /**
   * Bounds are checked against bookList, which is the mapping's own list. Returns true only if the
   * entry was removed and the file saved.
   */
  public boolean removeBook(int i) {
    boolean removed = false;
    if (bookList ==null){
      bookList = mapping.getPageNames();
    }
    if (i< bookList.size()&&i>=0){
      mapping.pageNames.remove(i);
      removed = mapping.save(new File(mappingPath));
    }else {
      Logger.i("IndexSearchv", "removeBookFromFM ... index is wrong ... index: "+i+";bookList:"+ bookList);
      removed = false;
    }
    return removed;
  }

  private FeaMapping mapping;
  private String mappingPath;


  public boolean init(String fmPath){
    Logger.e("IndexSearchv", "path:"+fmPath);
    // An empty path, a missing file, a null mapping or a load exception all give false, and after
    // an exception the file is deleted. mappingPath is set only on success.
    if (TextUtils.isEmpty(fmPath)) return false;
    File fi = new File(fmPath);
    if (!fi.exists()){
      DocDownloadLog.logBook("fead is not exists ... "+fmPath);
      return false;
    }
    try {
      mapping = FeaMapping.load(fi);
      if (mapping==null||mapping.getPageNames()==null||mapping.getPageNames().size()<0){

        DocDownloadLog.logBook("del file in IndexSearch->init ... mapping not right:"+mapping+";... path:"+fmPath);
        return false;
      }
    } catch (Exception ignored) {
      ignored.printStackTrace();
      fi.delete();
      return false;
    }
    this.mappingPath = fmPath;
    return true;
  }

  public long getCount() {
    if (mapping==null||mapping.pageNames==null){
      return 0;
    }
    return mapping.pageNames.size();
  }

  /**
   * Writes a mapping with an empty page list to fmPath, then loads it; the result is whatever init
   * returns.
   */
  public boolean createAndInit(String fmPath){
    FeaMapping.create(fmPath);
    return init(fmPath);
  }

  public boolean contains(String featureName) {
    if (bookList ==null){
      bookList = mapping.getPageNames();
    }
    return bookList.contains(featureName);
  }

  /**
   * There is no duplicate check, so adding an existing name stores it twice. Returns the save
   * result; if the write fails, the name is still kept in memory.
   */
  public boolean add(String featureName) {
    if (bookList ==null){
      bookList = mapping.getPageNames();
    }
    mapping.getPageNames().add(featureName);
    return mapping.save(new File(mappingPath));
  }
}
