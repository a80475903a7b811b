/*
 * Carries a recognition response read through Gson: top-level upload and search times, an overall
 * score, a result string and an error message, plus a list of per-match entries. Each entry holds
 * info text, a float score, an optional result image name and a LocateRsultInfo with finger
 * position and image size arrays. The classes only store values, and callers read them after
 * deserialization. Boxed Integer fields stay null when the JSON leaves out their keys.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CartoonResult {


    @Expose
    private Integer uploadtime;
    @Expose
    private Integer searchtime;

    /**
     * Null when the response has no results key, while an empty JSON array gives an empty list, so
     * callers must handle both cases.
     */
    @Expose
    private List<CartoonResultInfo> results;
    @Expose
    private Integer score;
    @Expose
    private String result;
    @Expose
    private String errmsg;


    public String getErrmsg() {
        return errmsg;
    }

    public String getResult() {
        return result;
    }

    public List<CartoonResultInfo> getResults() {
        return results;
    }

    public Integer getScore() {
        return score;
    }

    public Integer getSearchtime() {
        return searchtime;
    }

    public Integer getUploadtime() {
        return uploadtime;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setResults(List<CartoonResultInfo> results) {
        this.results = results;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setSearchtime(Integer searchtime) {
        this.searchtime = searchtime;
    }

    public void setUploadtime(Integer uploadtime) {
        this.uploadtime = uploadtime;
    }

    @Override
    public String toString() {
        return "CartoonResult{" +
                "uploadtime=" + uploadtime +
                ", searchtime=" + searchtime +
                ", results=" + results +
                ", score=" + score +
                ", result='" + result + '\'' +
                ", errmsg='" + errmsg + '\'' +
                '}';
    }


    public static class CartoonResultInfo {
        @Expose
        private String info;
        @Expose
        private LocateRsultInfo locateresult;
        private String resultimg;

        /**
         * Primitive float, so a missing key reads as 0.0 rather than null.
         */
        @Expose
        private float score;

        public String getInfo() {
            return info;
        }

        public LocateRsultInfo getLocateresult() {
            return locateresult;
        }

        public String getResultimg() {
            return resultimg;
        }

        public float getScore() {
            return score;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setLocateresult(LocateRsultInfo locateresult) {
            this.locateresult = locateresult;
        }

        public void setResultimg(String resultimg) {
            this.resultimg = resultimg;
        }

        public void setScore(float score) {
            this.score = score;
        }

        @Override
        public String toString() {
            return "CartoonResultInfo{" +
                    "info='" + info + '\'' +
                    ", score=" + score +
                    ", locateresult=" + locateresult +
                    ", resultimg='" + resultimg + '\'' +
                    '}';
        }

    }

    public static class LocateRsultInfo {
        private Integer[] fingerpos;
        private Integer[] imagesize;

        /**
         * Both coordinate getters need at least two elements and return -1 otherwise. For example
         * fingerpos [120, 340] gives X 120 and Y 340, while null or [120] gives -1 for both. A
         * null element inside a long enough array is returned as null.
         */
        public Integer getFingerX() {
            return fingerpos != null && fingerpos.length >= 2 ? fingerpos[0] : Integer.valueOf(-1);
        }

        public Integer getFingerY() {
            return fingerpos != null && fingerpos.length >= 2 ? fingerpos[1] : Integer.valueOf(-1);
        }
        public Integer getImageX() {
            return imagesize != null && imagesize.length >= 2 ? imagesize[0] : Integer.valueOf(-1);
        }

        public Integer getImageY() {
            return imagesize != null && imagesize.length >= 2 ? imagesize[1] : Integer.valueOf(-1);
        }
    }


}
