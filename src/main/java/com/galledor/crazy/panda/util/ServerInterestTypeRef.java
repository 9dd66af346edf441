/*
 * A fastjson type token for ArrayList<SportItem>, used to parse the stored server interests JSON.
 */
package com.galledor.crazy.panda.util;

import com.alibaba.fastjson.TypeReference;
import com.galledor.crazy.panda.interest.bean.InterestList.InterestSection.SportItem;

import java.util.ArrayList;

final class ServerInterestTypeRef extends TypeReference<ArrayList<SportItem>> {

};
