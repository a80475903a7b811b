/*
 * Holds a list of per-page entries, each with a page index and a list of items that pair an audio
 * name with a location string. It also keeps a public map from page index to entry, which
 * buildIndex fills from that list.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import java.util.HashMap;
import java.util.List;

public class FingerInfo {

    private String fingerImg_name;
    private List<FingerPageInfo> fingerImg_desc;

    public HashMap<Integer, FingerPageInfo> index;

    /**
     * Must be called after the list is set, since nothing rebuilds index automatically. A null or
     * empty list leaves index as it was, which is null if it was never built. Duplicate page
     * indexes keep the last entry; for example, pages 3, 5, 3 map 3 to the third entry.
     */
    public void buildIndex() {
        if (fingerImg_desc != null && fingerImg_desc.size() > 0) {


            index = new HashMap<>();
            for (FingerPageInfo fi :
                    getFingerImg_desc()) {
                index.put(fi.getPageIndex(), fi);
            }

        }

    }


    public List<FingerPageInfo> getFingerImg_desc() {
        return fingerImg_desc;
    }

    public String getFingerImg_name() {
        return fingerImg_name;
    }

    public void setFingerImg_desc(List<FingerPageInfo> fingerImg_desc) {
        this.fingerImg_desc = fingerImg_desc;
    }

    public void setFingerImg_name(String fingerImg_name) {
        this.fingerImg_name = fingerImg_name;
    }


    public static class FingerPageInfo {

        private int pageIndex;
        private List<FingerImageInfo> pageInteraction;

        public int getPageIndex() {
            return pageIndex;
        }

        public List<FingerImageInfo> getPageInteraction() {
            return pageInteraction;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setPageInteraction(List<FingerImageInfo> pageInteraction) {
            this.pageInteraction = pageInteraction;
        }
    }


    public static class FingerImageInfo {


        private String answerMp3;
        private String loc2P;

        public String getAnswerMp3() {
            return answerMp3;
        }

        public String getLoc2P() {
            return loc2P;
        }

        public void setAnswerMp3(String answerMp3) {
            this.answerMp3 = answerMp3;
        }

        public void setLoc2P(String loc2P) {
            this.loc2P = loc2P;
        }
    }
}
