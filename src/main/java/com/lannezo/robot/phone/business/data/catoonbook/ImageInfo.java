/*
 * Parses an image path of the form book/image.ext into a book name, an image name, a show type
 * and, when the image name has at least four underscore-separated parts, a PageInfo with page
 * type, number and left, right or all content. Parsing runs in the constructor and again in either
 * handle method. Each of these catches any exception and logs it through DocImageLog, so a bad
 * name leaves a partly filled object. Score, finger point and result image are set separately, and
 * getResultImg turns the stored name into a URL.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import android.text.TextUtils;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.app.doclog.DocImageLog;
import com.lannezo.robot.phone.business.config.ApiConfig;

public class ImageInfo {

    private static final String TAG = ImageInfo.class.getSimpleName();

    private String cartoonName;

    private String imgName;

    private String cartoonInfo;  //cartoon name / chm_1_1_a  eg: strawberry/chm_1_12_r

    private String name;
    private String uri;
    private EvPoint fingerPoint;
    private String resultImg;
    private float score;
    private PageInfo pageInfo;
    private ShowType showType;

    // 切图名称:cartoonInfo（cartoon name / chm_1_1_a  eg: strawberry/chm_1_12_r）
    public static class PageInfo {

        public static final String PAGE_CONTENT_TYPE_LEFT = "l";
        public static final String PAGE_CONTENT_TYPE_RIGHT = "r";
        public static final String PAGE_CONTENT_TYPE_ALL = "a";

        public static final int PAGE_TYPE_COVER = 1;
        public static final int PAGE_TYPE_CONTENT = 2;
        public static final int PAGE_TYPE_OTHER = 3;

         public static final int OTHER_PAGE_BASE_NUM = 1000;

        private String bookName;
        private String pageName;
        private Integer pageType;
        private Integer pageNum;
        private String pageContent;
        private String bulge;


        private void setPageBulge(String bulge){
          this.bulge=bulge;
        }


        /**
         * Equality rests only on pageName. A PageInfo whose pageName is null equals nothing, not
         * even itself.
         */
        @Override
        public boolean equals(Object obj) {

            if (getPageName()!=null&&obj!=null&&obj instanceof PageInfo) {
                return getPageName().equals(((PageInfo) obj).getPageName());
            }
            return false;
        }

        public String getBookName() {
            return bookName;
        }

        public String getPageContent() {
            return pageContent;
        }

        public String getPageName() {
            return pageName;
        }

        public Integer getPageNum() {

            return pageNum;
        }

        public Integer getPageType() {
            return pageType;
        }

        public boolean isAllPage() {
            return PAGE_CONTENT_TYPE_ALL.equals(pageContent);
        }

        //  封面 chm_1_1_r
        //  底封 chm_1_1_l
        //  内容 chm_2_2_a

        public boolean isBackCoverPage() {
            // isLeftPage is checked first, so a right or all page returns false without unboxing.
            // A left page with a null pageType throws NullPointerException. isCoverPage uses the
            // same order for the right side.
            return isLeftPage() && getPageType() == PAGE_TYPE_COVER;
        }

        public boolean isContentPage() {
            Logger.debug(TAG,"getPageType..."+getPageType());
            // Unboxes pageType directly, so a PageInfo with no type set throws here.
            return getPageType() == PAGE_TYPE_CONTENT;
        }
        public boolean isCoverPage() {
            return isRightPage() && getPageType() == PAGE_TYPE_COVER;
        }

        public boolean isLeftPage() {
            return PAGE_CONTENT_TYPE_LEFT.equals(pageContent);
        }

        public boolean isNoContentPage() {
            // Page numbers above OTHER_PAGE_BASE_NUM mark pages without content: chm_3_1001_a
            // gives true and chm_2_12_a gives false, while exactly 1000 counts as content. pageNum
            // must be set.
            return getPageNum() > OTHER_PAGE_BASE_NUM;
        }

        public boolean isPageBulge() {
           return !TextUtils.isEmpty(bulge);
        }

        public boolean isRightPage() {
            return PAGE_CONTENT_TYPE_RIGHT.equals(pageContent);
        }


        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public void setPageContent(String pageContent) {
            this.pageContent = pageContent;
        }

        public void setPageNum(Integer pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageType(Integer pageType) {
            this.pageType = pageType;
        }

        @Override
        public String toString() {
            return "PageInfo{" +
                    "bookName='" + bookName + '\'' +
                    ", pageType=" + pageType +
                    ", pageNum=" + pageNum +
                    ", pageContent='" + pageContent + '\'' +
                    '}';
        }
    }


    public enum ShowType {
        cartoonName, card, finger
    }

    /**
     * Any parsing exception is logged and swallowed, so the object is still built, and fields set
     * before the failure remain.
     */
    public ImageInfo(String name) {
        try {
            handleName(name);
        } catch (Exception e) {
            e.printStackTrace();
            DocImageLog.logResult("ImageInfo handleName crash ...imageName:" + name);
        }
    }

    private void handleName(String name) {

        Logger.debug(TAG, "handleName:" + name);

        if (!TextUtils.isEmpty(name)) {
            this.cartoonInfo = name;
            this.name = name;
            // Only the first two slash-separated parts are used, so a/b/c gives book a and image
            // b. A name without a slash becomes the book name alone, and imgName keeps its earlier
            // value, which is null on the first parse.
            String[] fs = name.split("/");
            if (fs != null && fs.length >= 2) {
                if (fs.length >= 2) {
                    this.cartoonName = fs[0];
                    this.imgName = fs[1];
                }
            } else {
                this.cartoonName = name;
            }

            // A book name of card selects the card show type, and every other name selects
            // cartoonName. The finger type therefore comes only from setShowType or
            // handle(ShowType).
            if ("card".equals(cartoonName)) {
                this.showType = ShowType.card;
            } else {
                this.showType = ShowType.cartoonName;
            }
            if (!TextUtils.isEmpty(imgName)) {
                // Keeps the text before the first dot: chm_1_12_r.jpg becomes chm_1_12_r, and
                // a.b.jpg becomes a.
                fs = imgName.split("\\.");
                Logger.debug("LocalFeatureCfg", "fs:" + fs[0]);
                if (fs != null && fs.length >= 2) {
                    imgName = fs[0];
                }

                // Parts map to type, number and content, and the first part is ignored: chm_1_12_r
                // gives pageType 1, pageNum 12 and content r. pageInfo is assigned before the
                // numbers are parsed. A non-numeric type or number therefore throws but leaves
                // pageInfo holding pageName and bookName without the later values. Fewer than four
                // parts leaves pageInfo as it was.
                fs = imgName.split("_");
                if (fs.length >= 4 ) {
                    pageInfo = new PageInfo();
                    pageInfo.pageName = imgName;
                    pageInfo.setBookName(cartoonName);
                    pageInfo.setPageType(Integer.valueOf(fs[1]));
                    pageInfo.setPageNum(Integer.valueOf(fs[2]));
                    pageInfo.setPageContent(fs[3]);
                } else {
                    Logger.warn(TAG, "page info is less 4...:" + imgName);

                }
            }


        }
    }

    public String getCartoonName() {
        return cartoonName;
    }

    public EvPoint getFingerPoint() {
        return fingerPoint;
    }

    public String getImgName() {
        return imgName;
    }


    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public String getPathName() {
        return name;
    }

    public String getResultImg() {
        // Returns null when no result image is set. Otherwise it prefixes
        // ApiConfig.UrlConstants.BASE_URL plus /result/, so abc.jpg becomes
        // BASE_URL/result/abc.jpg.
        return resultImg == null ? null : ApiConfig.UrlConstants.BASE_URL + "/result/" + resultImg;
    }

    public float getScore() {
        return score;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Re-parses the current path name, for example after setPathName. Fields the new name does not
     * produce, such as imgName or pageInfo, keep their previous values, and the show type is reset
     * to card or cartoonName.
     */
    public void handle() {
        if (!TextUtils.isEmpty(name)) {
            this.cartoonInfo = name;
            if (!TextUtils.isEmpty(name)) {
                try {
                    handleName(name);
                } catch (Exception e) {
                    e.printStackTrace();
                    DocImageLog.logResult("ImageInfo handleName crash ...imageName:" + name);
                }

            }
        }
    }

    /**
     * Parses like handle() and then sets the given show type over the one handleName picked. With
     * an empty name nothing is parsed and the show type stays unchanged.
     */
    public void handle(ShowType showType) {
        this.cartoonInfo = name;
        if (TextUtils.isEmpty(name)) {
            Logger.debug(TAG, "handle... name is empty...");
        } else {
            try {
                handleName(name);
            } catch (Exception e) {
                e.printStackTrace();
                DocImageLog.logResult("ImageInfo handleName crash ...imageName:" + name);
            }

            this.showType = showType;
        }
    }

    public boolean isCard() {
        return showType == ShowType.card;
    }

    public boolean isCartoon() {
        return showType == ShowType.cartoonName;
    }

    public boolean isFinger() {
        return showType == ShowType.finger;
    }


    public void setCartoonName(String cartoonName) {
        this.cartoonName = cartoonName;
    }

    public void setFingerPoint(EvPoint fingerPoint) {
        this.fingerPoint = fingerPoint;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setPathName(String name) {
        this.name = name;
    }

    public void setResultImg(String resultImg) {
        this.resultImg = resultImg;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "ImageInfo{" +
                "cartoonName='" + cartoonName + '\'' +
                ", imgName='" + imgName + '\'' +
                ", cartoonInfo='" + cartoonInfo + '\'' +
                ", name='" + name + '\'' +
                ", uri='" + uri + '\'' +
                ", fingerPoint=" + fingerPoint +
                ", resultImg='" + resultImg + '\'' +
                ", score=" + score +
                ", showType=" + showType +
                ", pageInfo=" + pageInfo +
                '}';
    }
}
