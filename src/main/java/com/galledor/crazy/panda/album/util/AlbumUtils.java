/*
 * Static helpers for the album screens. A sorted list of media beans is turned into one flat
 * display list in which each MediaInfo date header is followed by the beans for that date. Each
 * header stores its date label in path, its jpg count in width and its mp4 count in height, and
 * categoryIndexes lists where the headers sit. The reduce and remove helpers keep those counts and
 * positions in step when items are deleted. The rest formats grid labels, builds trim paths and
 * URLs, registers files with the media store, renders a trailer image, places highlight marks and
 * sets the header bar for each album state.
 */
package com.galledor.crazy.panda.album.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.alibaba.fastjson.JSON;
import com.galledor.crazy.panda.album.bean.MediaInfo;
import com.galledor.crazy.panda.album.constant.AlbumConstants;
import com.galledor.crazy.panda.common.widget.HeaderBar;
import com.galledor.crazy.panda.ipc.db.MediaRecordDao;
import com.galledor.crazy.panda.ipc.db.album.AlbumRecord;
import com.galledor.crazy.panda.ipc.service.bean.IPCDownLoadBean;
import com.galledor.crazy.panda.ipc.service.bean.IPCMediaBean;
import com.galledor.crazy.panda.ipc.service.bean.MarkInfo;
import com.galledor.crazy.panda.util.DateTimeUtils;
import com.galledor.crazy.panda.util.DeviceUtils;
import com.galledor.crazy.panda.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 相册中的模块化函数
 *
 */
public class AlbumUtils {
    /**
     * 从得到的媒体列表中分得其分类
     * @param mediaBeans
     * @param assembleList
     * @param categoryIndexes
     */
    public static void assembleList(List<IPCMediaBean> mediaBeans, List<Object> assembleList,
                                    List<Integer> categoryIndexes, Context context) {
        // Returns without changing either output list when there is no input or categoryIndexes is
        // null. assembleList itself is not null-checked, so callers must pass a list.
        if(mediaBeans == null || mediaBeans.size() == 0 || categoryIndexes == null) {
            return;
        }

        int nCnt = mediaBeans.size();

        for(int i = 0; i < nCnt; i++) {
            IPCMediaBean mediaBean = mediaBeans.get(i);

            // Resets selection and click state on every bean, so a rebuilt list starts with
            // nothing chosen.
            mediaBean.setItemChosenState(AlbumConstants.ItemChosenState.ITEM_STATE_NORMAL);
            mediaBean.setItemClickState(AlbumConstants.ItemClickState.ITEM_STATE_NORMAL);
            
            //将s变为ms
            long start_time = mediaBean.getStart_time() * 1000L;

            // The display date string is the grouping key. A bean joins an existing header only
            // when this string equals that header's path.
            String time = DateTimeUtils.getShowDateStr(start_time, context);
            
            // categoryIndexes list为空时先创建第一个分类
            if(categoryIndexes.size() == 0) {
                //创建新的日期
                MediaInfo albumItem = new MediaInfo();
                // A header reuses MediaInfo fields: path holds the date label, width counts jpg
                // items and height counts mp4 items.
                albumItem.path = time;
                albumItem.name = "";
                //记录视频数
                albumItem.height = 0;
                //记录图片数
                albumItem.width = 0;
                // Only the header is added here. The bean is added by the same-label branch below,
                // because the new header's path equals this bean's time.
                assembleList.add(albumItem);
                //记录分类
                categoryIndexes.add(assembleList.size() - 1);
            }

            //得到最后一个分类
            int size = categoryIndexes.size() - 1;
            // Only the most recent header is compared. Unless beans with the same label are
            // adjacent, one date gets several headers. For example, sorted labels A, A, B give
            // [A-header, bean, bean, B-header, bean] with categoryIndexes [0, 3].
            int index = categoryIndexes.get(size);
            // Stops the whole build if a stored header position is outside the list, for example
            // when categoryIndexes was passed in non-empty from another list. Beans already
            // appended stay.
            if(index < 0 || index >= assembleList.size()) {
                return;
            }

            //判断最后一个分类
            Object object = assembleList.get(index);
            // Aborts the build if the recorded slot holds a bean rather than a header.
            if(!(object instanceof MediaInfo)) {
                Log.d("AlbumUtils", "Here should be AlbumItemText, something wrong");
                return;
            }
            MediaInfo type = (MediaInfo)object;

            //得到分类的标识时间和当前的时间是否相同
            if(type.path.equals(time)) {
                //在这里压入的是新的各个视频或者照片
                assembleList.add(mediaBean);
                // The stored header position lets reduceCategoryItemEx reach the header directly.
                // It stays valid only while entries before it are not inserted or removed.
                mediaBean.setCategoryIndex(index);
                //统计图片或视频的数目
                if(mediaBean.getPath().endsWith("jpg")) {
                    // The type is decided by the path suffix. Files ending in neither jpg nor mp4
                    // are still listed but not counted.
                    type.width += 1;
                }
                else if(mediaBean.getPath().endsWith("mp4")) {
                    type.height += 1;
                }
                else
                {
                    LogUtils.e("AlbumUtils", "What media type happened?=" + mediaBean.getPath());
                }
            } else {
                //创建不同的视频或则照片文本框
                MediaInfo albumItem = new MediaInfo();
                // Starts a new date group. Its counts are only incremented below, not set to zero
                // here as they are for the first header.
                albumItem.path = time;
                albumItem.name = "";
                assembleList.add(albumItem);

                //记录视频或照片
                assembleList.add(mediaBean);

                //得到不同的视频或者照片
                if(mediaBean.getPath().endsWith("jpg")) {
                    albumItem.width += 1;
                }
                else if(mediaBean.getPath().endsWith("mp4")) {
                    albumItem.height += 1;
                }
                else
                {
                    LogUtils.e("AlbumUtils", "What media type happened?=" + mediaBean.getPath());
                }
                // The header was appended just before the bean, so it sits two from the end.
                // Example: with 3 entries before this branch, the header lands at 3, the bean at
                // 4, size is 5 and 5 - 2 = 3.
                categoryIndexes.add(assembleList.size() - 2);
                mediaBean.setCategoryIndex(assembleList.size() - 2);
            }
        }
    }

    /**
     * 对媒体列表进行排序，方便按日期分类
     * @param mediaBeans
     */
    public static void sortMediaList(List<IPCMediaBean> mediaBeans) {
        if(mediaBeans == null || mediaBeans.size() == 0) {
            return;
        }

        // Sorts in place. assembleList depends on this order to keep beans with the same date
        // label next to each other.
        Collections.sort(mediaBeans, new MediaStartTimeDescComparator());
    }

    /**
     * Sorts the stored records in place with the video start-time comparator. A null or empty list
     * is left as is.
     */
    public static void sortTableAlbumList(List<AlbumRecord> mediaBeans) {
        if(mediaBeans == null || mediaBeans.size() == 0) {
            return;
        }

        Collections.sort(mediaBeans, new VideoStartTimeDescComparator());
    }

    /**
     * Sorts the checked positions in place with IntegerDescComparator. A null or empty list is a
     * no-op.
     */
    public static void sortCheckedList(List<Integer> checkedIndexs) {
        if(checkedIndexs == null || checkedIndexs.size() == 0) {
            return;
        }

        Collections.sort(checkedIndexs, new IntegerDescComparator());
    }

    /**
     * 从数据库中拷贝到内存影像列表中
     * @param mediaBeans:结果值
     * @param albumRecords:从数据库中得到的已经下载的媒体列表
     */
    public static void copyListFromDB(List<IPCMediaBean> mediaBeans, List<AlbumRecord>albumRecords) {
        // Appends to mediaBeans without clearing it. The target list is not null-checked, so
        // callers must pass one.
        if(albumRecords == null || albumRecords.size() == 0) {
            return;
        }

        int imageCnt = albumRecords.size();

        for(int i = 0; i < imageCnt; i++) {
            AlbumRecord albumRecord = albumRecords.get(i);

            IPCMediaBean mediaBean = new IPCMediaBean();

            mediaBean.setUuid(albumRecord.getUuid());
            mediaBean.setType(albumRecord.getType());
            mediaBean.setSize(albumRecord.getSize());
            mediaBean.setDuration(albumRecord.getDuration());
            mediaBean.setEnd_time(albumRecord.getEnd_time());
            mediaBean.setStart_time(albumRecord.getStart_time());
            mediaBean.setFps(albumRecord.getFps());
            mediaBean.setGps(albumRecord.getGps());
            mediaBean.setHeight(albumRecord.getHeight());
            mediaBean.setWidth(albumRecord.getWidth());
            mediaBean.setPath(albumRecord.getPath());
            mediaBean.setMediaType(albumRecord.getMediaType());
            mediaBean.setContinuous_photo_cnt(albumRecord.getContinuous_photo_cnt());
            mediaBean.setRecord_interval(albumRecord.getRecord_interval());
            mediaBean.setFov(albumRecord.getFov());
            mediaBean.setEditType(albumRecord.getEditType());
            mediaBean.setTimeStamp(albumRecord.getTimeStamp());
            mediaBean.setMark_count(albumRecord.getMark_count());

            // The mark column holds JSON that fastjson parses into MarkInfo. An empty or null
            // string yields an explicit null mark. A parse error propagates and leaves earlier
            // beans already appended.
            String mark = albumRecord.getMark();
            if(!TextUtils.isEmpty(mark)) {
                MarkInfo markInfo = JSON.parseObject(mark, MarkInfo.class);
                mediaBean.setMark(markInfo);
            }
            else
            {
                mediaBean.setMark(null);
            }

            mediaBeans.add(mediaBean);
        }
    }

    /**
     * 得到媒体后缀名
     * @param media
     * @return
     */
    public static String getMediaSuffix(String media) {
        String endMedia = null;
        if(!TextUtils.isEmpty(media)) {
            // Uses the first dot, so "a.b.mp4" gives "b.mp4". No dot gives null, and a trailing
            // dot gives an empty string.
            int index = media.indexOf('.');
            if(index >= 0 && index < media.length()) {
                endMedia = media.substring(index + 1);
            }
        }

        return endMedia;
    }

    /**
     * 更新下载状态
     * @param assembleList:
     * @param mediaRecordDao
     */
    public static void updateDownloadStatus(List<Object> assembleList, MediaRecordDao mediaRecordDao) {
        if(assembleList == null || assembleList.size() == 0) {
            return;
        }

        // Loads every stored record. A bean counts as downloaded when its store ID matches any
        // stored record's store ID.
        List<AlbumRecord> albumRecords = mediaRecordDao.getAll();

        if(albumRecords == null || albumRecords.size() == 0) {
            return;
        }

        Set<String> devIds = new HashSet<>();

        // Null records are skipped. Headers in assembleList are ignored by the instanceof check
        // below.
        for(AlbumRecord record: albumRecords) {
            if(record != null) {
                devIds.add(record.getStoreID());
            }
        }

        int nCnt = assembleList.size();

        for(int i = 0; i < nCnt; i++) {
            Object object = assembleList.get(i);

            if(object instanceof IPCMediaBean) {
                IPCMediaBean mediaBean = (IPCMediaBean)object;

                // Both outcomes are written, so stale downloaded flags from an earlier pass are
                // cleared.
                if(devIds.contains(mediaBean.getStoreID())) {
                    mediaBean.setDownloaded(true);
                } else {
                    mediaBean.setDownloaded(false);
                }
            }
        }
    }

    /**
     * 根据手机SD卡设备ID找到已经下载的媒体项
     * @param assembleList
     * @param devID
     * @return
     */
    public static int findDownloadIndex(List<Object> assembleList, String devID) {
        if(assembleList == null || assembleList.size() == 0) {
            return -1;
        }

        int nCnt = assembleList.size();

        // Returns the position of the first bean whose store ID equals devID, or -1 when none
        // matches. Header entries are skipped.
        for(int i = 0; i < nCnt; i++) {
            Object object = assembleList.get(i);

            if(object instanceof IPCMediaBean) {
                IPCMediaBean mediaBean = (IPCMediaBean)object;

                if(mediaBean.getStoreID().equals(devID)) {
                    return i;
                }
            }
        }

        return -1;
    }

    public static void updateLocationStatus(List<Object> assembleList, MediaRecordDao mediaRecordDao) {
    }

    /**
     * Returns null for an out-of-range index or for a header entry, so callers can tell beans from
     * headers.
     */
    public static IPCMediaBean getMediaBean(List<Object> assembleList, int index) {
        if(assembleList == null || assembleList.size() == 0 ||
                index < 0 || index >= assembleList.size()) {
            return null;
        }

        Object object = assembleList.get(index);

        if(object instanceof IPCMediaBean) {
            return (IPCMediaBean)object;
        }

        return null;
    }

    public static boolean peerTo(IPCMediaBean mediaBean1, IPCMediaBean mediaBean2) {
        if(mediaBean1 == null || mediaBean2 == null) {
            return false;
        }

        // Two beans match only when both uuid and path are equal.
        if(mediaBean1.getUuid().equals(mediaBean2.getUuid()) &&
                mediaBean1.getPath().equals(mediaBean2.getPath())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean downloadListContains(List<IPCDownLoadBean<IPCMediaBean>> downloadBeans, IPCMediaBean bean) {
        if(downloadBeans == null || downloadBeans.size() == 0) {
            return false;
        }

        int nCnt = downloadBeans.size();

        // Compares the store ID of each download's source bean with the given bean's store ID and
        // stops at the first match.
        for(int i = 0; i < nCnt; i++) {
            IPCDownLoadBean<IPCMediaBean> dbean = downloadBeans.get(i);

            String id = bean.getStoreID();
            if(dbean.getSource().getStoreID().equals(id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 当表格中的某项删除时对其所属分类的影像数目进行缩减，返回分类的位置
     * @param nItem
     * @param assembleList
     */
    public static int reduceCategoryItem(int nItem, List<Object> assembleList) {
        // Walks backward from nItem to the nearest header. Under assembleList's layout this is the
        // item's own date group. Example: in [H0, b1, b2, H3, b4], nItem 4 checks 4 and then 3,
        // and returns 3.
        if(assembleList == null || assembleList.size() == 0 ||
                nItem < 0 || nItem >= assembleList.size()) {
            return -1;
        }

        Object object = assembleList.get(nItem);

        if(object instanceof IPCMediaBean) {
            IPCMediaBean mediaBean = (IPCMediaBean)object;

            MediaInfo mediaInfo = null;

            int nIndex;
            // Returns -1 if nItem is itself a header or if no header precedes it.
            for(nIndex = nItem; nIndex >= 0; nIndex--) {
                Object object1 = assembleList.get(nIndex);
                if(object1 instanceof MediaInfo) {
                    mediaInfo = (MediaInfo) object1;
                    break;
                }
            }

            if(mediaInfo == null) {
                return -1;
            }

            //减少最后的界面影像数目
            if(mediaBean.getPath().endsWith("jpg")) {
                mediaInfo.width -= 1;
            }
            if(mediaBean.getPath().endsWith("mp4")) {
                mediaInfo.height -= 1;
            }

            return nIndex;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Same decrement as reduceCategoryItem, but finds the header through the bean's stored
     * categoryIndex instead of scanning backward. It returns -1 when that index is out of range or
     * no longer points at a header.
     */
    public static int reduceCategoryItemEx(int nItem, List<Object> assembleList) {
        if(assembleList == null || assembleList.size() == 0 ||
                nItem < 0 || nItem >= assembleList.size()) {
            return -1;
        }

        Object object = assembleList.get(nItem);

        if(object instanceof IPCMediaBean) {
            IPCMediaBean mediaBean = (IPCMediaBean)object;
            int nIndex = mediaBean.getCategoryIndex();

            if(nIndex < 0 || nIndex >= assembleList.size()) {
                return -1;
            }

            object = assembleList.get(nIndex);
            if(!(object instanceof MediaInfo)) {
                return -1;
            }

            MediaInfo mediaInfo = (MediaInfo)object;

            //减少最后的界面影像数目
            if(mediaBean.getPath().endsWith("jpg")) {
                mediaInfo.width -= 1;
            }
            if(mediaBean.getPath().endsWith("mp4")) {
                mediaInfo.height -= 1;
            }

            return nIndex;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Removes a header only once both its counts are zero or below. assembleList is not
     * null-checked here.
     */
    public static void rmCategoryItem(int nIndex, List<Object> assembleList, List<Integer> categoryIndexes) {
        if(nIndex < 0 || nIndex >= assembleList.size()) {
            return;
        }

        Object object = assembleList.get(nIndex);

        if(object instanceof MediaInfo) {
            MediaInfo mediaInfo = (MediaInfo)object;

            if(mediaInfo.width <= 0 && mediaInfo.height <= 0) {
                assembleList.remove(nIndex);
                // Boxing makes this a remove-by-value, dropping the entry equal to nIndex rather
                // than the element at position nIndex. Later entries in categoryIndexes and beans'
                // categoryIndex values are not shifted here.
                categoryIndexes.remove(new Integer(nIndex));
            }
        }
    }

    /**
     * 组建媒体信息，每个格子的logo，分辨率，频率，fov
     * @param context:上下文
     * @param mediaBean：该视频的基本数据结构
     * @param logo：中间logo
     * @param resolution：视频分辨率
     * @param frequency：照片频率
     * @param fov：摄像方式
     */
    public static void composeMediaInfo(Context context, IPCMediaBean mediaBean, ImageView logo,
                                  TextView resolution, TextView frequency, TextView fov) {

        if(mediaBean == null) {
            return;
        }

        // Edit type 2 hides the icon and all three labels and returns before any type-specific
        // text is set.
        if(mediaBean.getEditType() == 2) {
            logo.setVisibility(View.GONE);
            resolution.setVisibility(View.GONE);
            frequency.setVisibility(View.GONE);
            fov.setVisibility(View.GONE);
            return;
        }
        else
        {
            logo.setVisibility(View.VISIBLE);
            resolution.setVisibility(View.VISIBLE);
            frequency.setVisibility(View.VISIBLE);
            fov.setVisibility(View.VISIBLE);
        }

        // The type string selects the icon and label texts. An unmatched type leaves the views
        // visible with whatever they showed before.
        if("normal_video".equals(mediaBean.getType())) {
            logo.setImageResource(R.mipmap.mode_video_normal_off);
            //视频分辨率
            resolution.setText(convertVideoResolution(mediaBean.getWidth(), mediaBean.getHeight()));
            //如果是视频，那么就显示帧
            frequency.setText(mediaBean.getFps() + "fps");
            fov.setText(getFovName(context, mediaBean.getFov()));
        }
        else if("loop_video".equals(mediaBean.getType())) {
            logo.setImageResource(R.mipmap.mode_video_loop_off);
            //视频分辨率
            resolution.setText(convertVideoResolution(mediaBean.getWidth(), mediaBean.getHeight()));
            //如果是视频，那么就显示帧
            frequency.setText(mediaBean.getFps() + "fps");
            fov.setText(getFovName(context, mediaBean.getFov()));
        }
        else if("timelapse_video".equals(mediaBean.getType())) {
            logo.setImageResource(R.mipmap.mode_video_delay_off);
            //视频分辨率
            resolution.setText(convertVideoResolution(mediaBean.getWidth(), mediaBean.getHeight()));
            //如果是视频，那么就显示帧
            frequency.setText("1fps" + "/" + mediaBean.getRecord_interval() + "s");
            fov.setText(getFovName(context, mediaBean.getFov()));
        }
        else if("normal_photo".equals(mediaBean.getType())) {
            logo.setImageResource(R.mipmap.mode_single_shot_off);
            //照片分辨率
            resolution.setText(convertImageResolution(mediaBean.getWidth(), mediaBean.getHeight()));
            //照片视图
            frequency.setText(getFovName(context, mediaBean.getFov()));
            fov.setVisibility(View.GONE);
        }
        else if("continuous_photo".equals(mediaBean.getType())) {
            logo.setImageResource(R.mipmap.mode_burst_shot_off);
            //照片分辨率
            resolution.setText(convertImageResolution(mediaBean.getWidth(), mediaBean.getHeight()));
            //连拍时显示每秒张数
            frequency.setText(mediaBean.getContinuous_photo_cnt() + "pic/s");
            fov.setText(getFovName(context, mediaBean.getFov()));
        }
    }

    /**
     * 得到视图的名字
     * @param context
     * @param strFov
     * @return
     */
    private static String getFovName(Context context, String strFov){
        // Only "w", "m" and "n" map to localized names. Anything else, including null, returns the
        // literal "unknown".
        String strName = "unknown";

        if("w".equals(strFov)) {
            strName = context.getString(R.string.fov_wide);
        }
        else if("m".equals(strFov)) {
            strName = context.getString(R.string.fov_middle);
        }
        else if("n".equals(strFov)) {
            strName = context.getString(R.string.fov_narrow);
        }

        return strName;
    }

    /**
     * 将video的分辨率宽和高转为对应的代号
     * @param nWidth
     * @param nHeight
     * @return
     */
    public static String convertVideoResolution(int nWidth, int nHeight) {
        // Only these exact width and height pairs are recognized. 1920x1088, for example, returns
        // "unknown".
        String strReso = "unknown";
        if(nWidth == 3840 && nHeight == 2160) {
            strReso = "4K";
        }
        else if(nWidth == 2688 && nHeight == 1520) {
            strReso = "2.7K";
        }
        else if(nWidth == 1920 && nHeight == 1080) {
            strReso = "1080P";
        }
        else if(nWidth == 1280 && nHeight == 960) {
            strReso = "960P";
        }
        else if(nWidth == 1280 && nHeight == 720) {
            strReso = "720P";
        }
        else if(nWidth == 848 && nHeight == 480) {
            strReso = "480P";
        }

        return strReso;
    }

    /**
     * 将照片的分辨率宽和高转为对应的代号
     * @param nWidth
     * @param nHeight
     * @return
     */
    public static String convertImageResolution(int nWidth, int nHeight) {
        // The same pair maps to different labels for photos and videos: 3840x2160 is "8MP" here
        // but "4K" in convertVideoResolution.
        String strReso = "unknown";
        if(nWidth == 3840 && nHeight == 2160) {
            strReso = "8MP";
        }
        else if(nWidth == 2688 && nHeight == 2032) {
            strReso = "5MP";
        }
        else if(nWidth == 2688 && nHeight == 1520) {
            strReso = "4MP";
        }
        else if(nWidth == 848 && nHeight == 480) {
            strReso = "848*480";
        }

        return strReso;
    }

    /**
     * 生成剪辑路径
     * @param prefixType：生成的文件前缀名称
     * @param path：路径
     * @param timeSpace：时间，可以理解为时间戳
     * @return
     */
    public static String genTrimVideoPath(String prefixType, String path, long timeSpace) {
        StringBuilder sb = new StringBuilder();
        // The output folder is the hidden .CrazyPanda directory at the root of external storage.
        sb.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator);
        sb.append(".CrazyPanda/");
        String filePath = sb.toString();
        sb.setLength(0);

        String realPath = "";
        String postfix = "";
        if(!TextUtils.isEmpty(path)) {
            //真正的文件名
            realPath = path.replace('/', '_');
            //剩下的后缀名
            int index = path.indexOf('.');
            // Example: prefix "trim", path "DCIM/a.mp4" and time 123 give
            // ".../.CrazyPanda/trim_DCIM_a_123.mp4". A non-empty path without a dot gives index
            // -1, and substring throws StringIndexOutOfBoundsException.
            postfix = realPath.substring(index);
            realPath = realPath.substring(0, index);
        }

        sb.append(filePath).append(prefixType)
                .append("_").append(realPath).append("_")
                .append(timeSpace).append(postfix);

        return sb.toString();
    }

    /**
     * 得到当前的单独视频项
     * @param nClicked：在表格中的点击项，如果在选择情况下，则保持原样
     * @param checkedIndexs：该视频选择的情况队列
     * @param albumState:当前影像所处的状态
     * @return
     */
    public static int getCurSingleIndex(int nClicked, List<Integer> checkedIndexs, AlbumConstants.AlbumState albumState) {
        // Result by state: normal gives -1, clicked gives nClicked, choose gives the single
        // checked index when exactly one is checked and otherwise -1, and any other state gives
        // -1.
        int clicked = -1;

        if(albumState != AlbumConstants.AlbumState.STATE_NORMAL) {
            clicked = nClicked;

            if (albumState != AlbumConstants.AlbumState.STATE_CLICKED) {
                clicked = -1;
            }

            if (albumState == AlbumConstants.AlbumState.STATE_CHOOSE) {
                if (checkedIndexs != null && checkedIndexs.size() == 1) {
                    clicked = checkedIndexs.get(0);
                }
            }
        }

        return clicked;
    }

    /**
     * 组装视频裁剪的http url串
     * @param mediaBean
     * @param start
     * @param end
     * @return
     */
    public static String composeTrimUrl(IPCMediaBean mediaBean, float start, float end) {
        // %f prints six decimals, so start 1.5 becomes "start=1.500000". The decimal separator
        // is always a dot.
        return String.format(Locale.US, "%s%s?start=%f&end=%f", "http://" + com.galledor.crazy.panda.ipc.base.RetrofitClients.getIpcHost() + "/", mediaBean.getPath(), start, end);
    }

    /**
     * 获得视频播放时长，单位为s
     */
    public static int getDurationFromVideo(Context context, String path) {
        // The retriever reports duration as a millisecond string, which is truncated to whole
        // seconds. "90500" returns 90.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String duration = "0";
        try {
            retriever.setDataSource(context, Uri.parse("file://" + path));
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
            Log.e("AlbumUtils", "Duration parse exception: " + e.getMessage());
        }
        // Covers a null or non-numeric result from extractMetadata and the "0" default left after
        // an exception. Each of these returns 0.
        if(!TextUtils.isEmpty(duration) && TextUtils.isDigitsOnly(duration)) {
            long value = Long.parseLong(duration);
            return (int)(value / 1000);
        }
        return 0;
    }

    /**
     * 在系统中存入媒体库,这里插入图片
     *
     * @param context
     * @param fileName：生成的图片的名字
     * @param path:生成的根目录
     */
    public static void insertMedia2Gallery(Context context, String fileName, String path) {
        try {
            // path and fileName are joined directly, so path must end with a separator. A missing
            // file is only logged, and the scan broadcast is still sent.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    path + fileName, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Refresh the gallery
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + path + fileName)));
    }

    /**
     * 在系统中存入媒体库,这里可以插入照片或者视频
     * @param context:上下文指针
     * @param path:照片或者视频的地址
     */
    public static void insert2MediaStore(Context context, String path) {
        if(TextUtils.isEmpty(path)) {
            return;
        }

        // Files whose path contains "jpg" anywhere are registered as JPEG images, and everything
        // else as MP4 video.
        File f = new File(path);
        if (null != f) {
            long current = System.currentTimeMillis();
            int imageType = 1;
            if(path.contains("jpg")) {
                imageType = 0;
            }

            ContentResolver contentResolver = context.getContentResolver();
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.MediaColumns.TITLE, f.getName());
            cv.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
            // Taken, modified and added times are all set to the same current moment, not the
            // file's own time.
            cv.put(MediaStore.MediaColumns.DATE_TAKEN, current);
            cv.put(MediaStore.MediaColumns.DATE_MODIFIED, current);
            cv.put(MediaStore.MediaColumns.DATE_ADDED, current);
            if (imageType == 0) {
                cv.put(MediaStore.Images.Media.ORIENTATION, 0);
            }
            // From Android 10 the media store refuses a written _data (IllegalArgumentException).
            if (android.os.Build.VERSION.SDK_INT < 29) {
                cv.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
            }
            // Size is read from the file now. A missing file yields 0 rather than an error.
            cv.put(MediaStore.MediaColumns.SIZE, f.length());

            if (imageType == 0) {
                cv.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            } else {
                cv.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            }

            // Registers the row in the image or video collection. The returned URI is not used.
            contentResolver.insert((imageType == 0) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI:
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);
        }
    }

    public static String getShortFileName(String path) {
        String endPath = null;

        if(!TextUtils.isEmpty(path)) {
            // Returns the text after the last slash. A path without a slash returns null, and a
            // trailing slash returns an empty string.
            int end = path.lastIndexOf('/');
            if(end >= 0 && end < path.length()) {
                endPath = path.substring(end + 1);
            }
        }

        return endPath;
    }

    /**
     * 加上视频尾部
     * @param context
     * @param userName:加入的UserName
     * @param wid：该写宽度
     * @param thumWidth：缩略图的宽
     * @param space：每个栏目之间的间隔
     * @return
     */
    public static String createVideoTrailerImage(Context context, String userName, int wid, int thumWidth, int space) {
        // Every call writes the same fixed file, so a later call overwrites the previous trailer
        // image.
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory()).append(File.separator);
        sb.append(".CrazyPanda/trailer_logo.png");
        String outPath = sb.toString();

        Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.video_trailer_logo);

        Bitmap dateBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.video_trailer_date);

        //设置用户图标
        Bitmap userBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.video_trailer_author);

        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //抗锯齿
        bitmapPaint.setFilterBitmap(true);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setARGB(255, 175, 171, 170);
        linePaint.setStrokeWidth(2);

        textPaint.setARGB(255, 232, 232, 232);

        //创建时间的格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

        String date = sdf.format(new Date());

        // Shrinks the text size one step at a time from 150 until the line height (descent minus
        // ascent) fits the date icon's height, so the text lines up with the icons.
        int i = 150;
        while(true) {
            textPaint.setTextSize(i);
            Paint.FontMetrics fontMetrics1 = textPaint.getFontMetrics();
            float currentHeight = fontMetrics1.descent - fontMetrics1.ascent;
            if(currentHeight > dateBitmap.getHeight()) {
                i--;
            } else {
                break;
            }
        }

        try {
            // Cuts the name and appends "..." until its GBK byte length is at most 16. GBK uses 2
            // bytes for CJK characters and 1 for ASCII, and the dots count toward the limit.
            // Example: 10 CJK characters (20 bytes) shrink to 6 characters plus "...", which is 15
            // bytes.
            int len = userName.length();
            int clen = userName.getBytes("GBK").length;
            while(clen > 16) {
                len--;
                userName = userName.substring(0, len) + "...";
                clen = userName.getBytes("GBK").length;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Width of the bottom row in unscaled units: date icon, date text, the space gap, user
        // icon and user name, plus a 20-unit gap after each icon.
        int remainWid = (int)(dateBitmap.getWidth() + userBitmap.getWidth() + 20 * 2 + textPaint.measureText(date)
                + textPaint.measureText(userName) + space);
        // Block height: the logo, the date row and two 40-unit gaps (logo to line and line to date
        // row).
        int remainHeight = dateBitmap.getHeight() + logoBitmap.getHeight() + 40 * 2;

        //缩小的比例
        float scale = ((float) wid / (remainHeight * 2));

        // Top offset in unscaled units that centres the block vertically. Example: wid 720 and
        // remainHeight 360 give scale 1 and top 180.
        int top = (int) ((wid - remainHeight * scale) / (2 * scale));

        int x = 0;
        int y = 0;
        int newWid = logoBitmap.getWidth();
        // The wider of the logo and the bottom row sets the drawing width. x centres a narrower
        // row under the logo, and y centres a narrower logo over the row.
        if(logoBitmap.getWidth() >= remainWid) {
            //得到与中心的偏移值
            x = (logoBitmap.getWidth() - remainWid) / 2;
            //缩放图片
            newWid = (int) (logoBitmap.getWidth() * scale);
        }
        else
        {
            //偏移值
            y = (remainWid - logoBitmap.getWidth()) / 2;
            newWid = (int)(remainWid * scale);
        }

        // Adds a thumWidth margin on each side of the scaled content. The bitmap height is wid.
        int xWid = newWid + 2 * thumWidth;

        Bitmap bitmap = Bitmap.createBitmap(xWid, wid, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Drawing coordinates below are in unscaled units, so thumWidth is divided by scale to
        // stay thumWidth output pixels.
        canvas.scale(scale, scale);

        int leftOfLogo = (int) (y + thumWidth / scale);
        int leftOfDate = (int) (x + thumWidth / scale);
        canvas.drawBitmap(logoBitmap, leftOfLogo,
                top, bitmapPaint);

        // The separator sits 40 units below the logo and spans the logo's width.
        int topOfLine = top + logoBitmap.getHeight() + 40;
        canvas.drawLine(leftOfLogo, topOfLine,
                leftOfLogo + logoBitmap.getWidth(), topOfLine, linePaint);

        int topOfDate = topOfLine + 40;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Baseline that vertically centres the text within the date icon's height, using the
        // font's top (negative) and bottom (positive) metrics.
        int topOftext = (int)(topOfDate + (dateBitmap.getHeight() + (- fontMetrics.bottom - fontMetrics.top)) / 2);
        canvas.drawBitmap(dateBitmap, leftOfDate,
                topOfDate, bitmapPaint);
        int leftOfDateText = leftOfDate + dateBitmap.getWidth() + 20;
        canvas.drawText(date, leftOfDateText, topOftext, textPaint);

        //开始画用户名
        int leftOfUser = (int)(leftOfDateText + textPaint.measureText(date) + space);
        canvas.drawBitmap(userBitmap, leftOfUser,
                topOfDate, bitmapPaint);
        canvas.drawText(userName, leftOfUser + userBitmap.getWidth() + 20, topOftext, textPaint);

        //生成图片
        File power_logo_image = new File(outPath);
        if(power_logo_image.exists()) {
            try {
                power_logo_image.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(power_logo_image);
            // PNG is lossless, so the quality argument has no effect. Write failures are only
            // printed, and the path is returned either way.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        bitmap.recycle();

        return outPath;
    }

    /**
     * 在视频最下面画上亮点
     * @param context：上下文
     * @param strMarks：该视频时间轴上的亮点参数
     * @param nDuration：视频长度
     */
    public static void drawVideoHighlights(final Context context, final RelativeLayout videoTrailerArea, final List<Integer> strMarks, final int nDuration) {
        // Nothing is scheduled when there are no marks.
        if(strMarks == null || strMarks.size() == 0) {
            return;
        }

        final int size = strMarks.size();
        final int highWid = DeviceUtils.dip2px(context, 6.0F);

        // 监听根布局的视图变化,绘制视频亮点
        videoTrailerArea.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Unregisters on the first layout pass, so markers are added once, after
                        // the area has a measured width.
                        videoTrailerArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        int totalWidth = videoTrailerArea.getMeasuredWidth();

                        for (int i = 0; i < size; i++) {
                            //获取时间值
                            int timeValue = strMarks.get(i);

                            // 非法边界值不画在视频上
                            if ( timeValue > nDuration || 0 >= nDuration) {
                                continue;
                            }

                            // 计算视频的时间长度占总长度的比例
                            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(highWid, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // Marker offset is proportional to time. Example: width 1000, mark 30
                            // and duration 120 give 1000 * 30 / 120 = 250 px. Multiplying before
                            // dividing avoids integer truncation to zero.
                            lp1.leftMargin = totalWidth * timeValue / nDuration;

                            View view = new View(context);
                            view.setBackgroundResource(R.drawable.logo_mark);
                            view.setLayoutParams(lp1);

                            // 添加标识在根视图中
                            videoTrailerArea.addView(view);
                        }
                    }
                });
    }

    /**
     * 在视频进行裁剪后需要调整亮点
     * @param startTime:裁减的开头
     * @param strMarks:将要变动的值
     */
    public static void adjustHighlightWithOffset(int startTime, List<Integer> strMarks) {
        // Shifts marks in place after a trim that starts at startTime. Example: start 10 turns
        // [15, 40] into [5, 30]. Marks before the start become negative, and a start of zero or
        // less changes nothing.
        if(startTime <= 0 || strMarks == null || strMarks.size() == 0) {
            return;
        }

        int size = strMarks.size();

        for(int i = 0; i < size; i++) {
            int nHighVal = strMarks.get(i);

            strMarks.set(i, nHighVal - startTime);
        }
    }

    /**
     * Sets the header texts for three cases: normal, choose, and any other state. albumSource is
     * dereferenced in the normal state and checkedIndexs in the choose state, so each must be
     * non-null there.
     */
    public static void setHeaderBarState(Context context, HeaderBar headerBar,
                                         AlbumConstants.AlbumType albumType, AlbumConstants.AlbumState albumState,
                                         String albumSource, List<Integer> checkedIndexs) {
        if(context == null) {
            return;
        }

        if(albumState == AlbumConstants.AlbumState.STATE_NORMAL) {
            headerBar.setRightText(context.getString(R.string.str_select));

            if(albumType == AlbumConstants.AlbumType.IMAGE) {
                headerBar.setCenterText(context.getString(R.string.album_image_title));
            }
            else if(albumType == AlbumConstants.AlbumType.CAMERA) {
                headerBar.setCenterText(context.getString(R.string.album_sd_card_title));
            }
            else
            {
                headerBar.setCenterText(context.getString(R.string.album_video_title));
            }

            // Albums opened from the camera source hide the centre drawable. All other sources
            // show it.
            if(albumSource.equals("start_album_camera")) {
                headerBar.hideCenterDrawable();
            }
            else
            {
                headerBar.showCenterDrawable();
            }

            headerBar.setLeftDrawable(R.mipmap.ic_back_black);
        } else if(albumState == AlbumConstants.AlbumState.STATE_CHOOSE) {
            headerBar.setLeftText("");
            // The cancel text comes from another library's resource class, not the app's R.
            headerBar.setRightText(context.getString(com.rd.xpkuisdk.R.string.cancel));
            // The centre title is formatted with the number of checked items.
            headerBar.setCenterText(context.getString(R.string.album_item_chosen, checkedIndexs.size()));
            headerBar.hideCenterDrawable();
        } else {
            // Any other state shows close on the left, clears the right text and hides the centre
            // drawable.
            headerBar.setLeftText(context.getString(R.string.close));
            headerBar.setRightText("");

            if(albumType == AlbumConstants.AlbumType.IMAGE) {
                headerBar.setCenterText(context.getString(R.string.album_image_title));
            }
            else if(albumType == AlbumConstants.AlbumType.CAMERA) {
                headerBar.setCenterText(context.getString(R.string.album_sd_card_title));
            }
            else {
                headerBar.setCenterText(context.getString(R.string.album_video_title));
            }

            headerBar.hideCenterDrawable();
        }
    }
}
