/*
 * Holds the data shown on the interest page: a top list of sections, each with an id, a name and a
 * list of sport items, and each item with its own id, name and selection flag. The classes are
 * plain getters and setters with no checks, so any list may be null. The list subscriber checks
 * the top list for null and size before using it.
 */
package com.galledor.crazy.panda.interest.bean;

import java.util.List;

public class InterestList {

    private List<InterestSection> toplist;

    public List<InterestSection> getToplist() {
        return toplist;
    }

    public void setToplist(List<InterestSection> toplist) {
        this.toplist = toplist;
    }

    public static class InterestSection {

        private String sportId;
        private String name;
        private List<SportItem> sportList;

        public String getSportid() {
            return sportId;
        }

        public void setSportid(String sportId) {
            this.sportId = sportId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<SportItem> getSportlist() {
            return sportList;
        }

        public void setSportlist(List<SportItem> sportList) {
            this.sportList = sportList;
        }

        public static class SportItem {

            private String sportId;
            private String name;
            /**
             * 1 marks the item as selected; the tag adapter and click listeners treat any other
             * value as unselected and write 0 when clearing.
             */
            private int isSelect;

            public String getSportid() {
                return sportId;
            }

            public void setSportid(String sportId) {
                this.sportId = sportId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getIsselect() {
                return isSelect;
            }

            public void setIsselect(int isSelect) {
                this.isSelect = isSelect;
            }
        }
    }
}
