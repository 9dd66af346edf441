/*
 * Subclassing fastjson's TypeReference keeps the full type, an ArrayList of SportItem, at runtime,
 * which HomeListSubscriber needs to parse the cached JSON into items.
 */
package com.galledor.crazy.panda.main.fragment;

import com.alibaba.fastjson.TypeReference;
import com.galledor.crazy.panda.main.model.SportListData;

import java.util.ArrayList;

class InterestListTypeReference extends TypeReference<ArrayList<SportListData.SportItem>> {
    final HomeListSubscriber subscriber;

    InterestListTypeReference(HomeListSubscriber homeListSubscriber) {
        this.subscriber = homeListSubscriber;
    }
}
