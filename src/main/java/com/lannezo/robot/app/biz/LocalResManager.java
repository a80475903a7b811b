/*
 * Sorts each folder under /sdcard/lannezo/, except fengmian and cartoonDataCacheDir, into a ready
 * list and a not-ready list. A book is ready when CartoonBookManager reports it complete and the
 * audio file of every page in its loaded entity exists on disk. syncLocalResStatus clears both
 * lists and rebuilds them. The getters return the lists held in the fields, so a caller's
 * reference shows the changes of later syncs.
 */
package com.lannezo.robot.app.biz;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.app.doclog.DocDownloadLog;
import com.lannezo.robot.phone.business.CartoonBookManager;
import com.lannezo.robot.phone.util.FileUtils;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;

import java.util.ArrayList;
import java.util.List;

public class LocalResManager {

    private static final LocalResManager instance = new LocalResManager();
    private static final String TAG = LocalResManager.class.getSimpleName();

    /**
     * These two fields are never null after construction and together hold each scanned folder
     * name once.
     */
    private List<String> readyBookList;
    private List<String> unReadyBookList;

    public static LocalResManager getInstance() {
        return instance;
    }

    private LocalResManager() {
        Logger.log(TAG, "LocalResManager is init......");
        readyListClear();
        unReadyListClear();
    }


    /**
     * Also removes the name from the other list so it is never in both; remove takes out only the
     * first match.
     */
    private void addReadyList(String bookName) {
        if (readyBookList == null) {
            readyBookList = new ArrayList<>();
        }
        if (unReadyBookList == null) {
            unReadyBookList = new ArrayList<>();
        }
        readyBookList.add(bookName);
        unReadyBookList.remove(bookName);
    }

    private void addUnReadyList(String bookName) {
        if (readyBookList == null) {
            readyBookList = new ArrayList<>();
        }
        if (unReadyBookList == null) {
            unReadyBookList = new ArrayList<>();
        }
        unReadyBookList.add(bookName);
        readyBookList.remove(bookName);
    }

    //获取本本书中音频的场景列表
    private List<String> getAudioListFromCartoonBook(String book) {
        // Empty when the book cannot be loaded or has no pages; each page adds one path, built
        // from its audio name and the book.
        List<String> audioList = new ArrayList<>();
        CartoonBookEntity cartoonBookEntity = CartoonBookManager.loadBook(book);
        if (cartoonBookEntity == null) {
            logMessage("onClickOfflineCartoonBook ,bookName 's local etcb is null ...");
        } else {
            List<CartoonBookEntity.PageInfo> pageInfos = cartoonBookEntity.getPageInfo();
            if (pageInfos != null) {
                for (CartoonBookEntity.PageInfo pageInfo : pageInfos) {
                    audioList.add(CartoonBookManager.buildBookPath(pageInfo.getAudio(), book));
                }
            }
        }
        return audioList;
    }

    //拿出/sdcard/lannezo/目录下的列表
    private List<String> getLocalCartoonBookList() {
        List<String> bookList = FileUtils.listFileNames("/sdcard/lannezo/", true);
        bookList.remove("fengmian");
        bookList.remove("cartoonDataCacheDir");
        return bookList;
    }

    private void logMessage(String msg) {
        Logger.log(TAG, msg + "");
        DocDownloadLog.logBook(msg + "");
    }

    /**
     * Creates the list if needed, then empties it in place so existing references see the change.
     */
    private void readyListClear() {
        if (readyBookList == null) {
            readyBookList = new ArrayList<>();
        }
        readyBookList.clear();
    }

    private void unReadyListClear() {
        if (unReadyBookList == null) {
            unReadyBookList = new ArrayList<>();
        }
        unReadyBookList.clear();
    }


    /**
     * Checks stop at the first failure. For a complete three-page book whose page 2 audio is
     * missing, the result is false and page 3 is never checked.
     */
    public boolean checkBookIsAlready(String book) {

        boolean flag = true;

        if (!CartoonBookManager.isBookComplete(book)) {
            flag = false;
            return flag;
        }

        //拿到每本书的声音列表，挨个检查，找到首个缺失的，直接停止
        List<String> audioList = getAudioListFromCartoonBook(book);

        // A book with no page audio counts as not ready.
        if (audioList == null || audioList.size() <= 0) {
            flag = false;
        } else {
            for (String audioPath : audioList) {
                boolean exits = FileUtils.exists(audioPath);
                if (!exits) {
                    flag = false;
                    break;
                }
            }
        }

        return flag;
    }

    public List<String> getReadyList() {
        return readyBookList;
    }

    public List<String> getUnReadyList() {
        return unReadyBookList;
    }

    /**
     * Both lists are emptied before the scan, so names of deleted folders do not carry over.
     */
    public void syncLocalResStatus() {
        readyListClear();
        unReadyListClear();
        List<String> bookList = getLocalCartoonBookList();
        // Returns with both lists left empty.
        if (bookList == null) {
            logMessage("bookList is null ... ");
            return;
        }
        for (String bookName : bookList) {
            if (checkBookIsAlready(bookName)) {
                addReadyList(bookName);
            } else {
                addUnReadyList(bookName);
            }
        }
    }

}
