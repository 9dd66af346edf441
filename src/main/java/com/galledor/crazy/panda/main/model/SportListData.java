/*
 * Holds a list of sport entries. Each entry carries an id, a name, introduction and description
 * texts, a picture URL, a numeric style and a list of RecommendItem entries. No member validates,
 * defaults or copies these values; getters return exactly what was last set.
 */
package com.galledor.crazy.panda.main.model;

import com.galledor.crazy.panda.videodetail.bean.RecommendItem;

import java.util.List;

public class SportListData {

    /**
     * Null until setSportlist is called. The same list reference is returned, so changes made by
     * callers show through.
     */
    private List<SportItem> sportlist;

    public List<SportItem> getSportlist() {
        return sportlist;
    }

    public void setSportlist(List<SportItem> sportlist) {
        this.sportlist = sportlist;
    }

    /**
     * Static, so an entry can be created and used without an enclosing SportListData instance.
     */
    public static class SportItem {

        private String sportid;

        private String name;

        private String introduction;

        private String description;

        private String pictureurl;

        /**
         * Reads 0 when never set, as int fields do. No allowed range is enforced here.
         */
        private int style;

        /**
         * Null until set, and stored and returned by reference, not copied.
         */
        private List<RecommendItem> recommend;

        public String getSportid() {
            return sportid;
        }

        public void setSportid(String sportid) {
            this.sportid = sportid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPictureurl() {
            return pictureurl;
        }

        public void setPictureurl(String pictureurl) {
            this.pictureurl = pictureurl;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public List<RecommendItem> getRecommend() {
            return recommend;
        }

        public void setRecommend(List<RecommendItem> recommend) {
            this.recommend = recommend;
        }
    }
}
