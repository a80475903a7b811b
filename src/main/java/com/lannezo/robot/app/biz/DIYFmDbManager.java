/*
 * Keeps a personal cover-feature store, my_fm.fea with its index my_fm.fead, in step with the
 * comic books the app knows of. A sync builds a set of book names, then checks each against the
 * index. A book that is not indexed but has local feature files gets its cover feature appended to
 * my_fm.fea by the registered FeaHandleListioner. The book is recorded in the index only when the
 * feature count and index count still match. The listener is static and must be registered through
 * regFeaHandleTask first, or no features are ever added.
 */
package com.lannezo.robot.app.biz;

import android.text.TextUtils;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.app.appbean.res.VersionFile;
import com.lannezo.robot.app.doclog.DocDownloadLog;
import com.lannezo.robot.app.util.feature.FeaIndexDb;
import com.lannezo.robot.app.util.feature.BookPathResolver;
import com.lannezo.robot.phone.business.CartoonBookManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.FileUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DIYFmDbManager {


    /**
     * Callback that does the feature-file work for this class; it is held statically and shared by
     * every caller.
     */
    public interface FeaHandleListioner{

        public void syncDIYOK(String bookName);

        /**
         * The caller treats the result as the feature count of fmFile after appending the
         * bookfeaIndex entry of feaFile; zero or less means failure.
         */
        public long handleFeaFile(String feaFile, String fmFile, int bookfeaIndex);

        /**
         * The caller expects the removed index back on success and stops trimming on any other
         * value.
         */
        public long removeFeaFromFile(String fmFile,int bookFeaIndex,String feaFromCache);
    }

    private static final String TAG = "DIYFmDbManager";

    public static String ALL_FM_FEA = "/sdcard/lannezo/fengmian/fm.fea";
    public static String ALL_FM_FEAD = "/sdcard/lannezo/fengmian/fm.fead";

    public static String FENGMIAN_FEA = "/sdcard/lannezo/fengmian/my_fm.fea";
    public static String FENGMIAN_FEAD = "/sdcard/lannezo/fengmian/my_fm.fead";

    /**
     * Index of the books already in my_fm.fead; it is created lazily by checkMyFmIndex and read by
     * most sync steps.
     */
    private FeaIndexDb indexFMSearch;
    /**
     * Scratch index for the book being added; each add replaces it.
     */
    private FeaIndexDb fea2FMSearch;
    private static final DIYFmDbManager instance = new DIYFmDbManager();

    private static final boolean USE_DEL_MORE_BOOK_FOR_MYFMDB = false;

    /**
     * Static, so a registration made through any path applies to the single instance.
     */
    private static FeaHandleListioner feaHandler;

    public static DIYFmDbManager getInstance() {
        return instance;
    }

    private DIYFmDbManager() {
        DocDownloadLog.logBook("DIYFmDbManager is init......");
    }

    /**
     * Requires checkMyFmIndex to have run, since indexFMSearch is used without a null check.
     * Returns true only when the book name was added to the index.
     */
    private boolean addFeaToMyFMLocal(String bookName){
        boolean recorded = false;

        logMessage("fm db has no this book... will add fea to fm ...book:"+bookName);

        String bookFeaPath = BookPathResolver.getInstance().getFeaPath(bookName);
        String bookFeadPath = BookPathResolver.getInstance().getFeadPath(bookName);
        if(feaHandler!=null){

            // Opens the book's own fead only to find which of its features is the cover.
            fea2FMSearch = new FeaIndexDb();
            boolean flag = fea2FMSearch.init(bookFeadPath);
            if(!flag){
                logMessage("diy book  fead init fail ... fead will del..."+bookFeadPath);
                return  false;
            }

            int feaIndex = fea2FMSearch.findCoverIndex();
            logMessage("find fea index :"+feaIndex);
            long r = feaHandler.handleFeaFile(bookFeaPath, FENGMIAN_FEA,feaIndex);
            long fmFeadNum = indexFMSearch.getCount();
            // Success needs r to be exactly one more than the indexed book count. For example, 10
            // indexed books and r = 11 means the feature file and index stay aligned once the name
            // is added.
            if(r>0){
                if(r==fmFeadNum+1){
                    recorded =  indexFMSearch.add(bookName);
                    logMessage("add book fea ok ...r:"+r+" ...feaIndex:"+feaIndex+" ...book:"+bookName);
                    feaHandler.syncDIYOK(bookName);
                }else{
                    logMessage("add book fea fail ... size not right ... feaSize:"+r+";feadSize:"+fmFeadNum);
                    // When the file holds too many features, the extras are removed from the end.
                    // With 10 books and r = 13, numOver is 3, and indices 12, 11 and 10 are
                    // removed in that order.
                    long numOver = r - fmFeadNum;
                    if(numOver>0){

                        for (int i = 1; i <= numOver ; i++) {
                            long removed = feaHandler.removeFeaFromFile(FENGMIAN_FEA, (int) r - i,null);
                            if(removed!=r-i){
                                logMessage("add fail ,then remove more fea fail ... i:"+i);
                                break;
                            }
                        }
                    }else{
                        // When the file holds no more features than the index has books, both
                        // files are deleted so the store is rebuilt from nothing.
                        FileUtils.deleteIfExists(FENGMIAN_FEA);
                        FileUtils.deleteIfExists(FENGMIAN_FEAD);
                        logMessage("fm fea size is less ... will reset fengmian version ... ");
                    }
                }
            }else{
                logMessage("add book fea fail...r:"+r+" ...feaIndex:"+feaIndex+" ...book:"+bookName);
            }

        }else{
            logMessage("feaHandler is null ... ");
        }
        return recorded;
    }

    /**
     * Rebuilds the index when it is missing or its version is below zero. Returns false only when
     * init fails and deleting my_fm.fead also reports failure; callers here ignore the result.
     */
    private boolean checkMyFmIndex() {
        if (indexFMSearch == null || indexFMSearch.version<0) {
            indexFMSearch = new FeaIndexDb();

            boolean r = indexFMSearch.init(FENGMIAN_FEAD);
            if(!r){

                // A fead that will not open is deleted, but the new object stays in the field, so
                // later calls see its version and may rebuild again.
                r = FileUtils.deleteIfExists(FENGMIAN_FEAD);
                logMessage("fm fead init error ... will del ....");
                if(!r){
                    return r;
                }
            }
            logMessage("fm init and get version:"+indexFMSearch.version);
        }
        return true;
    }

    private void delSingleCartoonBookInner(String bookName){
    }


    /**
     * Loads the index first, then asks it which indexed books are not in fmBookSet.
     */
    private Set<String> getOldBooks(Set<String> fmBookSet) {
        checkMyFmIndex();
        return indexFMSearch.getMissingBooks(fmBookSet);
    }

    /**
     * Writes each message both to the logger and to the DIY cover log.
     */
    private void logMessage(String msg) {
        Logger.log(TAG, msg+"");
        DocDownloadLog.logDIYFM(msg+"");
    }

    /**
     * Replaces any previous listener; passing null stops all further additions.
     */
    public static void regFeaHandleTask(FeaHandleListioner listioner){
        feaHandler = listioner;
    }

    /**
     * Books are handled one after another on the calling thread.
     */
    private void syncAllLocalCartoonBookList(Set<String> existBookList) {

        logMessage("syncAllLocalCartoonBookList ... begin sync list ... ");
        for (String bookName : existBookList) {
            syncSingleCartoonBook(bookName);
        }

    }

    /**
     * Skips empty names, books already in the index and books without local feature files; only
     * the remaining case adds a feature.
     */
    private void syncSingleCartoonBookInner(final String bookName){

        if(TextUtils.isEmpty(bookName)){
            logMessage("bookName is empty ...");
            return;
        }

        checkMyFmIndex();

        boolean existInMyFm = indexFMSearch.contains(bookName);
        if(existInMyFm){
            logMessage("book has in my fmdb ... :"+bookName);
            return;
        }


        // Without local feature files there is nothing to copy, so the book is left out of the
        // index until a later sync finds them.
        boolean hasLocalCache = CartoonBookManager.hasFeaFiles(bookName);
        if(hasLocalCache){
            addFeaToMyFMLocal(bookName);
        }else{
            logMessage("book not in my local ... :"+bookName);
        }

    }

    /**
     * The book set is the union of the server list and the folder names under /sdcard/lannezo/,
     * minus the two folders that hold no books. The HashSet drops duplicates, and a null list
     * syncs local folders only. The work runs on the runner center, not on the calling thread.
     */
    public void syncMyFMDB(List<VersionFile.VersionInfo> bookList) {
        final Set<String> books = new HashSet<>();
        if (bookList != null) {
            for (VersionFile.VersionInfo vi : bookList) {
                books.add(vi.getBook());
            }
        }
        List<String> localList = FileUtils.listFileNames("/sdcard/lannezo/", true);
        localList.remove("fengmian");
        localList.remove("cartoonDataCacheDir");
        books.addAll(localList);

        AppFacade.getRunnerCenter().post(new Runnable() {
            @Override
            public void run() {
                syncAllLocalCartoonBookList(books);
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike syncMyFMDB, which posts its work.
     */
    public void syncSingleCartoonBook(final String bookName){
        syncSingleCartoonBookInner(bookName);
    }

}
