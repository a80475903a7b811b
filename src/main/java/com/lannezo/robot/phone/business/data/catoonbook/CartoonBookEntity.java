/*
 * Model of a picture book read through Gson: title, reader, feature files, book info, per-page
 * pictures and audio, page-by-page matching data and interaction prompts. setAudioPathToLocal
 * rewrites each page's audio to a file name inside a local folder. getLength then totals page
 * durations, taking each from a stored length, a parsed time string or the media file itself.
 * PageInfo keeps what it derives (length, seek offset) in its own fields and can clear its audio
 * when no duration can be read, so later calls on the book see that change. toHash joins title,
 * feature paths, updateTime and every page's audio into a string that changes when any of them
 * does.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.phone.util.DateUtil;
import com.google.gson.annotations.Expose;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 故事书
 */
public class CartoonBookEntity implements Serializable {
    private static final String TAG = CartoonBookEntity.class.getSimpleName();
    @Expose
    private String title;
    @Expose
    private int version;

    @Expose
    private String reader;
    private String etcbUrl;
    //特征文件
    @Expose
    private String feature_file_path;

    @Expose
    private String feature_mapping_path;
    @Expose
    private Info info;
    @Expose
    private List<PageInfo> pageInfo;

    @Expose
    private List<PBPInfo> pagebypage;

    public boolean isRecordCartoon = false;

    public String backCover;

    @Expose
    private List<ReadInfo> readInfo;//一个故事关联的文件和URL

    @Expose
    private CatoonBookInteractionWrapper interactions;

    /**
     * Starts at -1 until parsed data or setBookId supplies an id.
     */
    @Expose
    private int bookId = -1;

    public int userid;

    private String isbn = "";

    /**
     * 更新时间,以此检测故事是否更新了
     */
    private long updateTime = 0;

    /**
     * Returns the last '/'-separated segment, e.g. "songs/a/b.mp3" gives "b.mp3". A trailing slash
     * is ignored because String.split drops trailing empty strings, so "a/b/" gives "b". Null,
     * empty or slash-free input comes back unchanged, so a null audio stays null.
     */
    public static String getFileNameFromURL(String downloadURL) {
        if (!TextUtils.isEmpty(downloadURL)) {
            String[] list = downloadURL.split("/");
            if (list.length > 1) {
                return list[list.length - 1];
            }
        }
        return downloadURL;
    }

    public int getBookId() {
        return bookId;
    }

    public String getEtcbUrl() {
        return etcbUrl;
    }

    public String getFeature_file_path() {
        return feature_file_path;
    }

    public String getFeature_mapping_path() {
        return feature_mapping_path;
    }

    public Info getInfo() {
        return info;
    }

    public CatoonBookInteractionWrapper getInteractions() {
        return interactions;
    }

    public String getIsbn() {
        return isbn;
    }

    /**
     * When every page shares one audio file (see isSingleAudio), the first page's length stands
     * for the whole book; otherwise page lengths are summed, e.g. pages of 4000, 5000 and 6000
     * give 15000. Needs pageInfo non-null, and an empty list gives 0. Each page may read its media
     * file on the way and cache its length or clear its audio.
     */
    public long getLength() throws IOException {
        long lenth = 0;
        if (isSingleAudio()) {
            lenth = getPageInfo().get(0).getLength();
        } else {
            for (int i = 0; i < getPageInfo().size(); i++) {
                lenth += getPageInfo().get(i).getLength();
            }
        }
        return lenth;
    }

    public List<PageInfo> getPageInfo() {
        return pageInfo;
    }

    public List<PBPInfo> getPagebypage() {
        return pagebypage;
    }

    public List<ReadInfo> getReadInfo() {
        return readInfo;
    }

    public String getReader() {
        return reader;
    }

    public String getTitle() {
        return title;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Counts pages only: a non-empty page list returns true even if no page has an audio value.
     */
    public boolean hasAudio() {
        return getPageInfo().size() != 0;
    }

    /**
     * Returns false as soon as one page has a null or empty audio; an empty page list returns
     * true.
     */
    public boolean isFullRecord() {
        for (PageInfo info : getPageInfo()) {
            if (TextUtils.isEmpty(info.getAudio())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks only at the first two pages. The same non-null audio with different seek offsets means
     * one file played from different positions, e.g. both "s.mp3" with offsets 0 and 8000 gives
     * true. Fewer than two pages gives false, and getSeekto may parse and store seekTime while
     * this runs.
     */
    public boolean isSingleAudio() {
        if (getPageInfo().size() > 1) {
            if (getPageInfo().get(0).getAudio() != null &&
                    getPageInfo().get(0).getAudio().equals(getPageInfo().get(1)
                            .getAudio()) && getPageInfo().get(0).getSeekto()
                    != getPageInfo().get(1).getSeekto()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every page's audio becomes its file name inside dirPath.
     */
    public void setAudioPathToLocal(String dirPath) {
        // E.g. dirPath "/sd/bk" and audio "songs/p1.mp3" give "/sd/bk/p1.mp3"; running it again
        // keeps the same name because only the last segment is used. A null audio becomes dirPath
        // plus "/null", which PageInfo.getLength later treats as no audio and clears.
        for (PageInfo pageInfo : getPageInfo()) {
            pageInfo.setAudio(dirPath + "/" + getFileNameFromURL(pageInfo.getAudio()));
        }
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setEtcbUrl(String etcbUrl) {
        this.etcbUrl = etcbUrl;
    }

    public void setFeature_file_path(String feature_file_path) {
        this.feature_file_path = feature_file_path;
    }

    public void setFeature_mapping_path(String feature_mapping_path) {
        this.feature_mapping_path = feature_mapping_path;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setInteractions(CatoonBookInteractionWrapper interactions) {
        this.interactions = interactions;
    }

    public void setPageInfo(List<PageInfo> pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setPagebypage(List<PBPInfo> pagebypage) {
        this.pagebypage = pagebypage;
    }

    public void setReadInfo(List<ReadInfo> readInfo) {
        this.readInfo = readInfo;
    }

    public void setReader(String reader) {
        this.reader = reader;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Builds a plain text fingerprint, not a numeric hash. Two books give equal strings when the
     * title, both feature paths, updateTime and every page's audio in order all match, and a null
     * pageInfo gives an empty page part. Audio is read as currently stored, so the result differs
     * before and after setAudioPathToLocal.
     */
    public String toHash() {
        StringBuilder sb = new StringBuilder();
        if (pageInfo != null) {
            for (PageInfo info : pageInfo) {
                sb.append(info.toHash());
            }
        }
        String hash = "CartoonBookEntity{" +
                ", title='" + title + '\'' +
                ", feature_file_path='" + feature_file_path + '\'' +
                ", feature_mapping_path='" + feature_mapping_path + '\'' +
                ", updateTime=" + updateTime +
                ", pageInfo=" + sb.toString() +
                '}';
        Logger.debug(TAG, "toHash..." + hash);
        return hash;
    }

    @Override
    public String toString() {
        return "CartoonBookEntity{" +
                "isRecordCartoon=" + isRecordCartoon +
                ", title='" + title + '\'' +
                ", version=" + version +
                ", reader='" + reader + '\'' +
                ", feature_file_path='" + feature_file_path + '\'' +
                ", info=" + info +
                ", pageInfo=" + pageInfo +
                ", readInfo=" + readInfo +
                ", interactions=" + interactions +
                '}';
    }

    /**
     * Package-private pair of a name and a URL; as a non-static inner class, each instance is tied
     * to an enclosing CartoonBookEntity.
     */
    class ReadInfo implements Serializable {
        @Expose
        private String name;
        @Expose
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Book metadata from the data; its isbn is held apart from the outer isbn field.
     */
    public class Info implements Serializable {
        @Expose
        private String auther;
        @Expose
        private String isbn;
        @Expose
        private String subject;
        @Expose
        private String time;

        public String getAuther() {
            return auther;
        }

        public String getIsbn() {
            return isbn;
        }

        public String getSubject() {
            return subject;
        }

        public String getTime() {
            return time;
        }

        public void setAuther(String auther) {
            this.auther = auther;
        }

        public void setIsbn(String isbn) {
            this.isbn = isbn;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * 一页的内容
     */
    public class PageInfo implements Serializable {
        @Expose
        private String pic;
        @Expose
        private String audio;
        /**
         * The default -1 means no offset yet; getSeekto treats any value of 0 or below as unset
         * and tries seekTime.
         */
        @Expose
        private long seekto = -1;
        @Expose
        private String seekTime;
        @Expose
        private int page;
        @Expose
        private String text;
        /**
         * Both spellings of the duration text are accepted; getLength checks lenthTime before
         * lengthTime.
         */
        @Expose
        private String lenthTime;
        @Expose
        private String lengthTime;
        /**
         * A value of 0 means unknown; getLength stores a duration read from the media here so the
         * file is opened once.
         */
        @Expose
        private long length = 0;

        /**
         * 以null结尾
         */
        private boolean isNullFileUrl(String url) {
            // Besides answering, it clears audio when the path ends in "null", such as
            // "/sd/bk/null", so later getLength calls take the empty-audio branch at once.
            boolean isNullURL = false;
            if (url.endsWith("null")) {
                isNullURL = true;
                setAudio(null);
            }
            return isNullURL;
        }

        public String getAudio() {
            return audio;
        }

        /**
         * Uses the first source that applies: a stored nonzero length, then lenthTime, then
         * lengthTime through DateUtil.parseTime, then 0 for empty or "null"-ended audio, and
         * finally the duration read from the audio file. Only the media result is stored in
         * length; the time strings are parsed again on every call.
         */
        public long getLength() throws IOException {
            long lenth = 0;
            if (length != 0) {
                lenth = length;
            } else if (!TextUtils.isEmpty(lenthTime)) {
                lenth = getLenthTime();
            } else if (!TextUtils.isEmpty(lengthTime)) {
                lenth = getLengthTime();
            } else if (TextUtils.isEmpty(audio) || isNullFileUrl(audio)) {

            } else {
                Logger.debug(TAG, "getLength: " + audio);
                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                try {
                    // Uses the overload that takes a URI plus request headers, passing an empty
                    // header map.
                    metadataRetriever.setDataSource(audio, new HashMap<String, String>());
                    // The duration comes back as text in milliseconds; a missing value makes
                    // parseLong throw, which lands in the catch below.
                    String duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    lenth = length = Long.parseLong(duration);
                } catch (Exception e) {
                    setAudio(null);//提取不出长度就清除掉该音频地址
                    Logger.log(TAG, "getLength: " + e.toString());
                } finally {
                    // Runs on success and failure alike, freeing the retriever's native resources.
                    metadataRetriever.release();
                }
            }
            return lenth;
        }

        public long getLengthTime() {
            return DateUtil.parseTime(lengthTime);
        }

        public long getLenthTime() {
            return DateUtil.parseTime(lenthTime);
        }

        public int getPage() {
            return page;
        }

        public String getPic() {
            return pic;
        }

        public String getSeekTime() {
            return seekTime;
        }

        /**
         * Fills seekto lazily from seekTime. While seekto is 0 or below and seekTime is non-empty,
         * each call parses seekTime and stores the result; with no seekTime, the stored value
         * (default -1) is returned. A parsed result of 0 is parsed again on the next call.
         */
        public long getSeekto() {
            if (seekto <= 0) {
                if (TextUtils.isEmpty(seekTime)) {
                    return seekto;
                }
                seekto = DateUtil.parseTime(seekTime);
            }
            return seekto;
        }

        public String getText() {
            return text;
        }

        /**
         * Keeps only the last path segment of pic, e.g. "x/y/p3.jpg" gives "p3.jpg", then asks an
         * ImageInfo built from "book/p3.jpg" for its page's content flag. An empty pic, or an
         * ImageInfo with no page info, gives false.
         */
        public boolean isContentPage() {
            String fileName = "";
            if (!TextUtils.isEmpty(pic)) {
                String[] split = pic.split("/");
                fileName = split[split.length - 1];
            }
            if (TextUtils.isEmpty(fileName)) {
                return false;
            }
            final ImageInfo imageInfo = new ImageInfo("book/" + fileName);
            Logger.debug(TAG, "imageInfo:" + imageInfo);
            if (imageInfo != null && imageInfo.getPageInfo() != null) {
                boolean contentPage = imageInfo.getPageInfo().isContentPage();
                Logger.debug(TAG, "imageInfo.isContentPage..." + contentPage);
                return contentPage;
            }
            return false;
        }


        public void setAudio(String audio) {
            this.audio = audio;
        }

        public void setLength(long length) {
            this.length = length;
        }

        public void setLengthTime(String lengthTime) {
            this.lengthTime = lengthTime;
        }

        public void setLenthTime(String lenthTime) {
            this.lenthTime = lenthTime;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setSeekTime(String seekTime) {
            this.seekTime = seekTime;
        }

        public void setSeekto(long seekto) {
            this.seekto = seekto;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Only audio takes part, so changes to picture, text or timing leave the book's toHash
         * unchanged.
         */
        public String toHash() {
            String hash = "PageInfo{" +
                    ", audio='" + audio + '\'' +
                    '}';
            return hash;
        }

        @Override
        public String toString() {
            return "PageInfo{" +
                    "pic='" + pic + '\'' +
                    ", audio='" + audio + '\'' +
                    ", seekto=" + seekto +
                    ", seekTime='" + seekTime + '\'' +
                    ", page=" + page +
                    ", text='" + text + '\'' +
                    ", length=" + length +
                    '}';
        }
    }


    /**
     * 一页的内容
     */
    public class PBPInfo implements Serializable {
        @Expose
        private String bypage;
        @Expose
        private int page;
        @Expose
        private String similar;
        @Expose
        private int solidcolor;
        private String bookName;


        public String getBookName() {
            return bookName;
        }

        /**
         * Returns null when bypage is empty; otherwise builds a new ImageInfo on every call, e.g.
         * bookName "bk" and bypage "p2.jpg" look up "bk/p2.jpg".
         */
        public ImageInfo.PageInfo getByPage() {
            return TextUtils.isEmpty(bypage) ? null : new ImageInfo(bookName + "/" + bypage).getPageInfo();
        }

        public int getPage() {
            return page;
        }

        /**
         * Splits similar on commas without trimming, so "p2.jpg,p3.jpg" under bookName "bk" gives
         * page info for "bk/p2.jpg" and "bk/p3.jpg". A HashSet collects them, so entries equal
         * under ImageInfo.PageInfo's equals appear once. An empty similar gives an empty set,
         * never null.
         */
        public Set<ImageInfo.PageInfo> getSimilar() {
            Set<ImageInfo.PageInfo> similarSet = new HashSet<>();
            if (!TextUtils.isEmpty(similar)) {
                String[] split = similar.split(",");
                for (String bpg : split) {
                    similarSet.add(new ImageInfo(bookName + "/" + bpg).getPageInfo());
                }
            }
            return similarSet;
        }

        /**
         * Only the value 1 counts as solid colour; 0 or any other number gives false.
         */
        public boolean isSolidColor() {
            return solidcolor == 1;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public void setBypage(String bypage) {
            this.bypage = bypage;
        }

        public void setPage(int page) {
            this.page = page;
        }

    }

    /**
     * 引导互动对象
     */
    public class CatoonBookInteractionWrapper implements Serializable {
        /**
         * Per-page interaction descriptions, held alongside a single interactions_mp3 string.
         */
        @Expose
        private List<CatoonBookPageInteraction> interactions_desc;
        @Expose
        private String interactions_mp3;

        public List<CatoonBookPageInteraction> getInteractions_desc() {
            return interactions_desc;
        }

        public String getInteractions_mp3() {
            return interactions_mp3;
        }

        public void setInteractions_desc(List<CatoonBookPageInteraction> inteactions_desc) {
            this.interactions_desc = inteactions_desc;
        }

        public void setInteractions_mp3(String inteactions_mp3) {
            this.interactions_mp3 = inteactions_mp3;
        }

    }
}
