/*
 * Keeps per-book version records for a resource folder as a list plus two lookups built from it: a
 * name map and a set of entries whose version equals VERSION_MAKER. Getters and add or delete
 * calls build the lookups lazily through rebuildIndexes() when they are null. setVersionInfos()
 * and direct edits to the list leave the lookups stale until clearIndex() or rebuildIndexes()
 * runs. delVersionInfo() removes an entry from the list, the map and the set together.
 */
package com.lannezo.robot.app.appbean.res;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 资源文件夹下的version.evb
 * 保存各个书本的版本信息
 */
public class VersionFile {
    /**
     * book名为fengmian的条目
     */
    public static final String FENGMIAN_BOOK_NAME = "fengmian";
    public final static String PATH = "/sdcard/lannezo/version.evb";
    /**
     * 音频资源的版本标记
     */
    public static final int VERSION_AUDIO = -3;
    /**
     * 道具的版本标记 version = -11
     */
    public static final int VERSION_MAKER = -11;
    /**
     * 整个资源文件夹的描述信息.
     * 内含多本书本信息
     */
    private List<VersionInfo> versionInfo;
    /**
     * Lookup by book name, filled from the list by rebuildIndexes(). If the list holds a name twice,
     * the later entry wins. This is null until first use or after clearIndex().
     */
    private Map<String, VersionInfo> index;
    /**
     * 道具
     */
    private Set<VersionInfo> makerIndex;

    /**
     * Adds or updates by book name and returns this for chaining. An existing entry is changed in
     * place, so the list keeps one object per name and grows only for new names. A new entry
     * reaches the maker set only when rebuildIndexes() runs.
     */
    public VersionFile addVersionInfo(String book, int version, String url) {
        if (index == null) {
            rebuildIndexes();
        }
        VersionInfo info = index.get(book);
        if (info == null) {
            info = new VersionInfo(book, version, url);
        } else {
            info.setVersion(version);
            info.setUrl(url);
        }
        if (!index.containsKey(book)) {
            getVersionInfos().add(info);
        }
        index.put(info.book, info);
        return this;
    }

    public void clearIndex() {
        index = null;
        makerIndex = null;
    }

    public VersionFile delVersionInfo(String book) {
        // Rebuilt when either lookup is missing, because the removal below touches both the map
        // and the maker set.
        if (index == null || makerIndex == null) {
            rebuildIndexes();
        }
        VersionInfo remove = index.remove(book);
        if (remove != null) {
            // List removal matches by equals, which VersionInfo does not override, so it removes
            // the exact object the map held; if the list had that name twice, the earlier entry
            // stays in the list.
            getVersionInfos().remove(remove);
            makerIndex.remove(remove);
        }
        return this;
    }

    public Map<String, VersionInfo> getIndex() {
        if (index == null) {
            rebuildIndexes();
        }
        return index;
    }

    public Set<VersionInfo> getMakerIndex() {
        if (makerIndex == null) {
            rebuildIndexes();
        }
        return makerIndex;
    }

    /**
     * Returns null both when the book is missing and when its stored url is null.
     */
    public String getUrlFromBook(String book) {
        VersionInfo versionInfo = getVersionInfo(book);
        return versionInfo == null ? null : versionInfo.getUrl();
    }

    /**
     * A missing book yields version 1, so callers cannot tell an absent entry from one stored at
     * version 1.
     */
    public int getVersionFromBook(String book) {
        VersionInfo versionInfo = getVersionInfo(book);
        return versionInfo == null ? 1 : versionInfo.getVersion();
    }

    public VersionInfo getVersionInfo(String book) {
        if (index == null) {
            rebuildIndexes();
        }
        return index.get(book);
    }

    /**
     * Creates the list on the first call, so it never returns null and callers can add to it
     * directly.
     */
    public List<VersionInfo> getVersionInfos() {
        if (versionInfo == null) {
            versionInfo = new ArrayList<>();
        }
        return versionInfo;
    }

    /**
     * The indexes are not rebuilt here. They keep the old list's entries until clearIndex() or
     * rebuildIndexes() runs.
     */
    public void setVersionInfos(List<VersionInfo> versionInfo) {
        this.versionInfo = versionInfo;
    }

    @Override
    public String toString() {
        return "VersionFile{" +
                "versionInfo=" + versionInfo +
                '}';
    }

    /**
     * Clears and refills both structures in list order, so for a repeated name the later entry
     * wins in the map, while every entry at VERSION_MAKER, repeats included, goes into the maker
     * set. Returns true only when at least one name was indexed. Example: entries a(2), b(-11),
     * a(-11) give the map {a→third entry, b→second entry} and a maker set holding the second and
     * third entries, and the call returns true.
     */
    public boolean rebuildIndexes() {
        if (index == null) {
            index = new HashMap<>();
        } else {
            index.clear();
        }

        if (makerIndex == null) {
            makerIndex = new HashSet<>();
        } else {
            makerIndex.clear();
        }

        if (getVersionInfos() != null && getVersionInfos().size() > 0) {
            Iterator<VersionInfo> listit = getVersionInfos().iterator();
            while (listit.hasNext()) {
                VersionInfo verinfo = listit.next();
                index.put(verinfo.book, verinfo);
                // The set compares by identity because VersionInfo overrides neither equals nor
                // hashCode, so two entries with the same name and version are both kept.
                if (verinfo.version == VersionFile.VERSION_MAKER) {
                    //道具单独建立索引
                    makerIndex.add(verinfo);
                }
            }
        }

        return index.size() > 0;
    }

    /**
     * One book's record; the constructor leaves bookId at 0 and audioId at null, and toString
     * prints neither of them.
     */
    public static class VersionInfo {
        private String book;
        /**
         * 下载地址
         */
        private String url;
        /**
         * 书本id
         */
        private int bookId;

        private int version;
        /**
         * 音频id
         */
        private Integer audioId;

        public VersionInfo(String book, int version, String url) {
            this.book = book;
            this.version = version;
            this.url = url;
        }

        public Integer getAudioId() {
            return audioId;
        }

        public String getBook() {
            return book;
        }

        public int getBookId() {
            return bookId;
        }

        public String getUrl() {
            return url;
        }

        public int getVersion() {
            return version;
        }

        public void setAudioId(Integer audioId) {
            this.audioId = audioId;
        }

        public void setBook(String book) {
            this.book = book;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "VersionInfo{" +
                    "book='" + book + '\'' +
                    ", version=" + version +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
