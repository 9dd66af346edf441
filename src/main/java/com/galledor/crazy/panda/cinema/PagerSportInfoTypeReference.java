/*
 * Fixes the fastjson type argument to SportItem, so that parseObject in FragmentCinemaPager can
 * build that type from JSON.
 */
package com.galledor.crazy.panda.cinema;

import com.alibaba.fastjson.TypeReference;
import com.galledor.crazy.panda.main.model.SportListData;

class PagerSportInfoTypeReference extends TypeReference<SportListData.SportItem> {
    final FragmentCinemaPager pager;

    PagerSportInfoTypeReference(FragmentCinemaPager pager) {
        this.pager = pager;
    }
}
