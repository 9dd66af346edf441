/*
 * Stores and reads the user's chosen sports interests as JSON strings in SettingsPrefs, under
 * separate local and server entries. isSavedInterest picks the store by login state. The get
 * methods parse a store into SportItem lists with fastjson through the type reference classes.
 * getInterestIdsBySportBeanList turns a list into a comma-joined id string. Each save method
 * serializes the whole list and overwrites the earlier value.
 */
package com.galledor.crazy.panda.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.interest.bean.InterestList.InterestSection.SportItem;

import java.util.List;

/**
 * 兴趣工具类
 * 
 */
public class InterestUtils {

    /**
     * 本地是否选择了兴趣
     */
    public static boolean isLocalInterestSelected() {
        return !TextUtils.isEmpty(SettingsPrefs.getLocalInterestedSports());
    }

    /**
     * 服务器是否选择了兴趣
     */
    public static boolean isServerInterestSelected() {
        // Server interests count only while login user info exists, so a stored server string is
        // ignored once that info is null.
        return (CPApplication.getApp().getLoginUserInfo() != null && !TextUtils.isEmpty(SettingsPrefs.getServerInterestedSports()))
                        ? true
                        : false;
    }

    /**
     * 是否已经选择过兴趣
     */
    public static boolean isSavedInterest() {
        String uid = CPApplication.getApp().getCurrentUID();
        // The user counts as logged in only when both the uid and the login user info are present;
        // if either is missing, the local store is used.
        if ((TextUtils.isEmpty(uid) || null == (CPApplication.getApp().getLoginUserInfo()))) {// 未登陆
            return isLocalInterestSelected();
        } else {
            return isServerInterestSelected();
        }
    }

    /**
     * 读取本地兴趣数据
     */
    public static List<SportItem> getLocalInterestList() {
        String interestStr = SettingsPrefs.getLocalInterestedSports();
        if (!TextUtils.isEmpty(interestStr)) {
            // The type reference keeps the ArrayList<SportItem> element type, so fastjson builds
            // SportItem objects rather than generic maps.
            return JSON.parseObject(interestStr, new LocalInterestTypeRef());
        }

        // Returns null, not an empty list, when nothing is stored; callers must check for it.
        return null;
    }

    /**
     * 读取服务器兴趣数据
     */
    public static List<SportItem> getServerInterestList() {
        String interestStr = SettingsPrefs.getServerInterestedSports();
        if (!TextUtils.isEmpty(interestStr)) {
            return JSON.parseObject(interestStr, new ServerInterestTypeRef());
        }

        return null;
    }

    /**
     * 根据本地数据生成兴趣ID集合
     */
    public static String getLocalInterestIds() {
        List<SportItem> list = getLocalInterestList();

        return getInterestIdsBySportBeanList(list);
    }

    /**
     * 根据服务器数据生成兴趣ID集合
     */
    public static String getServerInterestIds() {
        List<SportItem> list = getServerInterestList();

        return getInterestIdsBySportBeanList(list);
    }

    /**
     * 根据兴趣体育集合生成兴趣id集合
     */
    public static String getInterestIdsBySportBeanList(List<SportItem> list) {
        // Stays empty when the list is null or empty, or when no item is selected.
        String ids = "";
        if (null != list && list.size() != 0) {
            StringBuilder strB = new StringBuilder("");
            for (SportItem item : list) {
                // Only items whose isselect is exactly 1 are included.
                if (item.getIsselect() == 1) {
                    strB.append(item.getSportid() + ",");
                }
            }
            String temp = strB.toString();
            if (temp.length() > 0) {
                // Example: selected ids 3 and 7 build "3,7,", and dropping the final character
                // gives "3,7".
                ids = temp.substring(0, temp.length() - 1);
            }
        }
        return ids;
    }

    public static void saveLocalInterestList2SP(List<SportItem> list) {
        SettingsPrefs.setLocalInterestedSports(JSON.toJSONString(list));
    }

    public static void saveServerInterestList2SP(List<SportItem> list) {
        SettingsPrefs.setServerInterestedSports(JSON.toJSONString(list));
    }
}
