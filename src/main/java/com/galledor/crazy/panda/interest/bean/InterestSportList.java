/*
 * Carries the result of the interest sport query: a size value and a list of SportItem objects
 * reused from InterestList. Both are stored as given, and sportSize is not derived from the list.
 */
package com.galledor.crazy.panda.interest.bean;

import java.util.List;

public class InterestSportList {

    private int sportSize;
    private List<InterestList.InterestSection.SportItem> sportList;

    public int getSportsize() {
        return sportSize;
    }

    public void setSportsize(int sportSize) {
        this.sportSize = sportSize;
    }

    public List<InterestList.InterestSection.SportItem> getSportlist() {
        return sportList;
    }

    public void setSportlist(List<InterestList.InterestSection.SportItem> sportList) {
        this.sportList = sportList;
    }
}
