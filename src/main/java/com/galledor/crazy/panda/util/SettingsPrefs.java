/*
 * Reads and writes app settings as key-value pairs in three SharedPreferences stores: the
 * ipc_function_file file, the app's default preferences, and the interestRecommend file. Every
 * accessor fetches its store from CPApplication.getApp() on each call, so nothing is cached here.
 * Getters return a fixed default when a key is absent, usually an empty string or false. Setters
 * that return boolean pass on commit's result, which writes synchronously; the IPC setters also
 * commit but drop the result, while setLoginUserInfo, setMarquee and setAdUrl use apply, which
 * returns at once and writes in the background.
 */
package com.galledor.crazy.panda.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galledor.crazy.panda.common.application.CPApplication;

public class SettingsPrefs {

    /**
     * Opens a named file in private mode, accessible only to this app.
     */
    private static SharedPreferences getNamedPrefs(String name) {
        return CPApplication.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getDefaultPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(CPApplication.getApp());
    }

    /**
     * Launch mode, IPC version and HD type live in the separate ipc_function_file store, not the
     * default one; launch mode reads back as 0 until set.
     */
    public static void setIPCLaunchMode(int value) {
        getNamedPrefs("ipc_function_file")
                .edit()
                .putInt("ipc_launch_mode", value)
                .commit();
    }

    public static int getIPCLaunchMode() {
        return getNamedPrefs("ipc_function_file")
                .getInt("ipc_launch_mode", 0);
    }

    public static void setIPCVersion(String value) {
        getNamedPrefs("ipc_function_file")
                .edit()
                .putString("history_ipc_version", value)
                .commit();
    }

    public static String getIPCVersion() {
        return getNamedPrefs("ipc_function_file")
                .getString("history_ipc_version", "");
    }

    public static void setIPCHDType(String value){
        getNamedPrefs("ipc_function_file").edit().putString("ipc_HD_type", value).commit();
    }

    public static String getIPCHDType(){
        return getNamedPrefs("ipc_function_file").getString("ipc_HD_type","");
    }

    public static boolean setLTEDownload(boolean value) {
        return getDefaultPrefs().edit().putBoolean("lte_download", value).commit();
    }

    public static boolean getLTEDownload() {
        return getDefaultPrefs().getBoolean("lte_download", false);
    }

    public static boolean setFirstLaunch(boolean value) {
        return getDefaultPrefs().edit().putBoolean("user_first_launch", value).commit();
    }

    /**
     * Defaults to true, so a fresh install counts as a first launch until setFirstLaunch stores
     * false.
     */
    public static boolean isFirstLaunch() {
        return getDefaultPrefs().getBoolean("user_first_launch", true);
    }

    /**
     * 当登陆的时候保存登陆的用户个人信息。
     */
    public static void setLoginUserInfo(String userInfo) {
        // apply returns before the write reaches disk, so a read right after still sees the new
        // value in memory, but no success flag is available.
        getDefaultPrefs().edit().putString("user_info", userInfo).apply();
    }

    /**
     * 从登陆用户个人信息缓存信息中拿出登陆用户个人信息。
     */
    public static String getLoginUserInfo() {
        return getDefaultPrefs().getString("user_info", "");
    }

    /**
     * 获取跑马灯信息
     */
    public static String getMarquee() {
        return getDefaultPrefs().getString("marquee", "");
    }

    /**
     * 设置跑马灯信息
     *
     * @param marquee
     */
    public static void setMarquee(String marquee) {
        getDefaultPrefs().edit().putString("marquee", marquee).apply();
    }

    /**
     * 获取广告的URL
     */
    public static String getAdUrl() {
        return getDefaultPrefs().getString("ad_url", "");
    }

    /**
     * 设置广告的URL
     *
     * @param url
     */
    public static void setAdUrl(String url) {
        getDefaultPrefs().edit().putString("ad_url", url).apply();
    }

    /**
     * 获取本地保存的感兴趣运动。
     */
    public static String getLocalInterestedSports() {
        return getDefaultPrefs().getString("local_interested_sports", "");
    }

    public static boolean setLocalInterestedSports(String interestSport) {
        return getDefaultPrefs().edit().putString("local_interested_sports", interestSport).commit();
    }

    /**
     * 获取登陆用户感兴趣的运动。服务器端过来的数据。
     */
    public static String getServerInterestedSports() {
        // The key includes the current UID, so each user's server-side list is stored under its
        // own entry; getter and setter must build the key the same way.
        return getDefaultPrefs().getString("login_user_interested_" + CPApplication.getApp().getCurrentUID(), "");
    }

    public static boolean setServerInterestedSports(String interestSport) {
        return getDefaultPrefs().edit().putString("login_user_interested_" + CPApplication.getApp().getCurrentUID(), interestSport).commit();
    }

    /**
     * 获取当前运动排序中靠前的运动。
     */
    public static String getTopSports() {
        return getDefaultPrefs().getString("top_sports", "");
    }

    public static boolean setTopSports(String top5Sports) {
        return getDefaultPrefs().edit().putString("top_sports", top5Sports).commit();
    }


    /**
     * 获取首页推荐默认记录
     */
    public static String getInterestRecommend() {
        // Picks a per-user key suffixed with the current UID when login info is present and a
        // shared key otherwise, so values stored before login are not seen after it and vice
        // versa.
        SharedPreferences sharedPreferences = SettingsPrefs.getInterestRecommendPrefrence();
        if (CPApplication.getApp().getLoginUserInfo() != null) {
            return sharedPreferences.getString("interest_recommend_" + CPApplication.getApp().getCurrentUID(), "");
        } else {
            return sharedPreferences.getString("interest_recommend", "");
        }

    }

    /**
     * 默认首页缓存数据
     */
    public static SharedPreferences getInterestRecommendPrefrence() {
        // Kept in its own file, which lets cleanInterestRecommend clear it without touching other
        // settings.
        return CPApplication.getApp().getSharedPreferences("interestRecommend", Context.MODE_PRIVATE);
    }

    /**
     * 清空本地缓存中的首页推荐
     */
    public static boolean cleanInterestRecommend() {
        // clear removes every key in this file, covering the guest entry and every user's entry at
        // once, not only the current user's.
        return getInterestRecommendPrefrence().edit().clear().commit();
    }

    /**
     * 设置首页推荐默认记录
     */
    public static boolean setInterestRecommend(String interestSport) {
        // Uses the same login check and key choice as getInterestRecommend; the two must stay in
        // step or stored values become unreachable.
        SharedPreferences sharedPreferences = getInterestRecommendPrefrence();
        if (CPApplication.getApp().getLoginUserInfo() != null) {
            return sharedPreferences.edit().putString("interest_recommend_" + CPApplication.getApp().getCurrentUID(), interestSport).commit();
        } else {
            return sharedPreferences.edit().putString("interest_recommend", interestSport).commit();
        }
    }

    /**
     * 获取上次忽略升级APP的时间
     */
    public static String getLastIgnoreUpgradeAppTime(){
        // The time is kept as an opaque string; comparing or parsing it is left to callers.
        return getDefaultPrefs().getString("last_ignore_upgrade_app_time", "");
    }

    /**
     * 设置忽略升级APP的时间
     */
    public static boolean setLastIgnoreUpgradeAppTime(String time){
        return getDefaultPrefs().edit().putString("last_ignore_upgrade_app_time", time).commit();
    }

    /**
     * 获取上次忽略升级IPC的时间
     */
    public static String getLastIgnoreUpgradeIPCTime(){
        return getDefaultPrefs().getString("last_ignore_upgrade_ipc_time", "");
    }

    /**
     * 设置上次忽略升级IPC的时间
     */
    public static boolean setLastIgnoreUpgradeIPCTime(String time){
        return getDefaultPrefs().edit().putString("last_ignore_upgrade_ipc_time", time).commit();
    }

    /**
     * 获取最新的IPC固件包信息。
     */
    public static String getLatestIpcPkgInfo(){
        // Firmware package info and the camera version and HD type of the last download are
        // separate keys, each written by its own commit.
        return getDefaultPrefs().getString("latest_ipc_pkg_info","");
    }

    /**
     * 设置最新的IPC固件包信息。
     */
    public static boolean setLatestIpcPkgInfo(String IpcPkgInfo){
        return getDefaultPrefs().edit().putString("latest_ipc_pkg_info",IpcPkgInfo).commit();
    }

    /**
     * 获取最新下载的IPC固件包的摄像头版本。
     */
    public static String getLatestIpcDownloadCamVerion(){
        return getDefaultPrefs().getString("latest_ipc_download_cam_version","");
    }

    /**
     * 设置最新下载的IPC固件包的摄像头版本。
     */
    public static boolean setLatestIpcDownloadCamVersion(String IpcCamVersion){
        return getDefaultPrefs().edit().putString("latest_ipc_download_cam_version",IpcCamVersion).commit();
    }

    /**
     * 获取最新下载的IPC固件包的摄像头的HD类型。
     */
    public static String getLatestIpcDownloadCamHDtype(){
        return getDefaultPrefs().getString("latest_ipc_download_cam_hdtype","");
    }

    /**
     * 设置最新下载的IPC固件包的摄像头HD类型。
     */
    public static boolean setLatestIpcDownloadCamHDtype(String IpcCamHDtyep){
        return getDefaultPrefs().edit().putString("latest_ipc_download_cam_hdtype",IpcCamHDtyep).commit();
    }


    /**
     * 是否已经使用过直播的功能。
     */
    public static boolean getHasUsedStartLivePage(){
        // Defaults to false, so the live page counts as unused until setHasUsedStartLivePage
        // stores true.
        return getDefaultPrefs().getBoolean("has_used_start_live_page",false);
    }

    public static boolean setHasUsedStartLivePage(boolean value){
        return getDefaultPrefs().edit().putBoolean("has_used_start_live_page",value).commit();
    }

    /**
     * Wi-Fi info is saved as one string under latest_live_wifi_info and reads back as empty until
     * first saved.
     */
    public static boolean setLatestLiveWifiInfo(String wifiInfo) {
        return getDefaultPrefs().edit().putString("latest_live_wifi_info", wifiInfo).commit();
    }

    public static String getLatestLiveWifiInfo() {
        return getDefaultPrefs().getString("latest_live_wifi_info", "");
    }



}
