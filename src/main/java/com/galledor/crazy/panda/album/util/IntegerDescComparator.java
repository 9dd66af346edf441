/*
 * Orders Integers largest first, e.g. sorting [3, 7, 5] gives [7, 5, 3]; null elements fail on
 * unboxing.
 */
package com.galledor.crazy.panda.album.util;

import java.util.Comparator;

final class IntegerDescComparator implements Comparator<Integer> {
    @Override
    public int compare(Integer lhs, Integer rhs) {
        if (lhs.intValue() == rhs.intValue()) {
            return 0;
        }
        return lhs > rhs ? -1 : 1;
    }
}
