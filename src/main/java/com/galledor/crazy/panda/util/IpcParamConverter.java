/*
 * Translates camera settings between the short codes the device uses (such as "m", "normal_photo"
 * or "off") and localized labels read from the Android context, and builds the option lists shown
 * in setting pickers. It also works over a list of video beans shared with the caller, which
 * parsePhotoBeanToVideoBean can extend. The getSupported methods filter that list so that only the
 * resolution, fps and fov values some bean offers for a mode are shown. The search methods pick
 * the bean matching a new choice. Most of them first try to keep the old bean's other parameters
 * and then fall back to a looser match. Index converters map picker positions to numeric values,
 * and unknown input falls back to a fixed default.
 */
package com.galledor.crazy.panda.util;

import android.content.Context;
import android.text.TextUtils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.ipc.service.bean.CameraInfo;
import com.galledor.crazy.panda.ipc.service.bean.CameraSettings;
import com.galledor.crazy.panda.ipc.service.bean.IpcVideoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class IpcParamConverter {

	private Context context;
	/**
	 * The same list object the caller passed in, so beans appended here are visible to the caller,
	 * and the caller's later changes are seen by every filter and search below.
	 */
	private List<IpcVideoBean> beans;

	public IpcParamConverter(Context context, List<IpcVideoBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	/**
	 * Appends one bean per CameraInfo without clearing the list, so calling it twice with the same
	 * input adds duplicate entries.
	 */
	public void parsePhotoBeanToVideoBean(List<CameraInfo> cameraInfos) {
		for (CameraInfo cameraInfo : cameraInfos) {
			IpcVideoBean bean = new IpcVideoBean();
			bean.setResolution(cameraInfo.getMp());
			bean.setId(cameraInfo.getId());
			bean.setFov(cameraInfo.getFov());
			// Photo entries carry fps 0 and empty EIS and standard strings, so in the equals-based
			// filters they only match other beans with the same empty values.
			bean.setFps(0);
			bean.setSupport(cameraInfo.getSupport());
			bean.setEis("");
			bean.setStandards("");
			beans.add(bean);
		}
	}

	/**
	 * Maps the one-letter fov codes to labels. A null or unknown code gives "", and null is
	 * allowed because the constant is the receiver of equals.
	 */
	public String parseIPCFov(String fov) {
		String displayFOV = "";
		if ("m".equals(fov)) {
			displayFOV = context.getString(R.string.middle);
		}else if ("w".equals(fov)) {
			displayFOV = context.getString(R.string.wide);
		}else if ("n".equals(fov)) {
			displayFOV = context.getString(R.string.narrow);
		}
		return displayFOV;
	}
	
	/**
	 * The inverse of parseIPCFov. A null argument throws, because equals is called on it, and an
	 * unrecognized label gives "".
	 */
	public String parseIpcFovFromDisplayFov(String displayFov){
		String fov = "";
		if (displayFov.equals(context.getString(R.string.middle))) {
			fov = "m";
		}else if (displayFov.equals(context.getString(R.string.wide))) {
			fov = "w";
		}else if (displayFov.equals(context.getString(R.string.narrow))) {
			fov = "n";
		}
		return fov;
	}
	
	/**
	 * The label order gives the positions that findPosition returns for the current mode label.
	 */
	public CharSequence[] getSupportedMode() {
		CharSequence[] modeArray = new CharSequence[5];
		modeArray[0] = context.getString(R.string.mode_normal_photo);
		modeArray[1] = context.getString(R.string.ipc_mode_continuous_photo);
		modeArray[2] = context.getString(R.string.normal_video);
		modeArray[3] = context.getString(R.string.loop_video);
		modeArray[4] = context.getString(R.string.delay_video);
		return modeArray;
	}
	
	public List<String> getSupportedColorStyle(){
		List<String> style = new ArrayList<String>();
		style.add(context.getString(R.string.style_standard));
		style.add(context.getString(R.string.style_landscape));
		style.add(context.getString(R.string.style_monocolor));
		return style;
	}
	/**
	 * The frequency entries have the same text on screen and on the device, so only the "off"
	 * entry is translated by the two anti-flicker converters.
	 */
	public CharSequence[] getSupportedAnti() {
		CharSequence[] antiArray = new CharSequence[3];
		antiArray[0] = "50Hz";
		antiArray[1] = "60Hz";
		antiArray[2] = context.getString(R.string.off);
		return antiArray;
	}
	
	/**
	 * Returns true only for the exact value "live_video"; null and empty give false.
	 */
	public boolean isLive(String mode){
		if (!TextUtils.isEmpty(mode)) {
			if (mode.equals("live_video")) {
				return true;
			}else {
				return false;
			}
		}else {
			return false;
		}
	}
	
	/**
	 * Only "off" is translated. Any other value, null included, is returned unchanged.
	 */
	public String parseAntiFlickerToDisplay(String anti){
		if ("off".equals(anti)) {
			anti = context.getString(R.string.off);
		}
		return anti;
	}
	
	public String parseDisplayAntiFlicker(String anti){
		if (context.getString(R.string.off).equals(anti)) {
			anti = "off";
		}
		return anti;
	}
	
	/**
	 * Returns 0 both for a match at position 0 and for no match, empty value or null array, so
	 * callers fall back to the first entry. Each element is cast to String, so the array must hold
	 * Strings, as the arrays built above do.
	 */
	public int findPosition(CharSequence[] arr, String currentValue) {
		if (!TextUtils.isEmpty(currentValue) && arr != null) {
			for (int i = 0; i < arr.length; i++) {
				if (currentValue.equals((String) arr[i])) {
					return i;
				}
			}
		}
		return 0;
	}
	
	/**
	 * The delay-video label maps to the code "timelapse_video". An unmatched label gives "", and a
	 * null label throws.
	 */
	public String parseDisplayModeToIpcMode(String displayMode){
		if (displayMode.equals(context.getString(R.string.mode_normal_photo))) {
			return "normal_photo";
		}else if (displayMode.equals(context.getString(R.string.ipc_mode_continuous_photo))) {
			return "continuous_photo";
		}else if (displayMode.equals(context.getString(R.string.normal_video))) {
			return "normal_video";
		}else if (displayMode.equals(context.getString(R.string.loop_video))) {
			return "loop_video";
		}else if (displayMode.equals(context.getString(R.string.delay_video))) {
			return "timelapse_video";
		}else {
			return "";
		}
	}
	
	public String parseDisplayMode(String mode){
		if ("normal_photo".equals(mode)) {
			return context.getString(R.string.mode_normal_photo);
		}else if ("continuous_photo".equals(mode)) {
			return context.getString(R.string.ipc_mode_continuous_photo);
		}else if ("normal_video".equals(mode)) {
			return context.getString(R.string.normal_video);
		}else if ("loop_video".equals(mode)) {
			return context.getString(R.string.loop_video);
		}else if ("timelapse_video".equals(mode)) {
			return context.getString(R.string.delay_video);
		}else {
			return "";
		}
	}
	
	/**
	 * Collects each distinct resolution, in list order, from beans whose support contains the
	 * mode. A null mode throws at the switch.
	 */
	public List<String> getSupportedResolution(String mode){
		List<String> resolution = new ArrayList<String>();
		for(IpcVideoBean bean : beans){
			if (bean.getSupport() != null) {
				if (bean.getSupport().contains(mode)) {
					if (!resolution.contains(bean.getResolution())) {
						resolution.add(bean.getResolution());
					}
				}
			}
		}
		switch (mode) {
		case "normal_photo":
		case "continuous_photo":
			// Reverse String order is lexicographic, not numeric, so for example "8" sorts ahead
			// of "16" because '8' is greater than '1'.
			Collections.sort(resolution,Collections.reverseOrder());//降序排列
			break;
		case "normal_video":
		case "loop_video":	
		case "timelapse_video":	
			break;
		default:
			break;
		}
		
		return resolution;
	}
	
	public String parseDisplayResolution(IpcVideoBean bean){
		return bean.getResolution();
	}
	
	/**
	 * Keeps beans whose standard, EIS and resolution equal oldBean's and whose support contains
	 * the mode. Each fps is deduplicated as its String.valueOf text.
	 */
	public List<String> getSupportedFps(String mode,IpcVideoBean oldBean){
		List<String> fpsList = new ArrayList<String>();
		for(IpcVideoBean bean : beans){
			if (oldBean.getStandards().equals(bean.getStandards())&&oldBean.getEis().equals(bean.getEis())) {
				if (bean.getResolution().equals(oldBean.getResolution())) {
					if (bean.getSupport() != null) {
						if (bean.getSupport().contains(mode)) {
							if (!fpsList.contains(String.valueOf(bean.getFps()))) {
								fpsList.add(String.valueOf(bean.getFps()));
							}
						}
					}
				}
			}
		}
		// Numeric order puts "30", "60", "120" in that order, where plain String order would put
		// "120" first. A non-integer entry would make the comparator throw.
		Collections.sort(fpsList, new FpsComparator());
		return fpsList;
	}
	
	/**
	 * Uses the same filter as getSupportedFps and also requires the same fps as oldBean, so the
	 * fov choices stay valid for the current frame rate.
	 */
	public List<String> getSupportedFov(String mode,IpcVideoBean oldBean){
		List<String> fovList = new ArrayList<String>();
		for(IpcVideoBean bean : beans){
			if (oldBean.getStandards().equals(bean.getStandards())&&oldBean.getEis().equals(bean.getEis())) {
				if (bean.getResolution().equals(oldBean.getResolution())) {
					if (bean.getSupport() != null) {
						if (bean.getSupport().contains(mode)) {
							if (bean.getFps() == oldBean.getFps()) {
								if (!fovList.contains(bean.getFov())) {
									fovList.add(bean.getFov());
								}
							}
						}
					}
				}
			}
		}
		// Codes are converted after deduplication, so several unknown codes each become "" and can
		// leave repeated empty entries.
		for (int i = 0; i < fovList.size(); i++) {
			fovList.set(i, parseIPCFov(fovList.get(i)));
		}
		return fovList;
	}
	
	/**
	 * Returns the first bean with that id, or null when none matches.
	 */
	public IpcVideoBean getBeanById(int id){
		for(IpcVideoBean bean : beans){
			if (bean.getId() == id) {
				return bean;
			}
		}
		return null;
	}
	
	/**
	 *  根据当前的EIS(是否打开),fov,fps,resolution,mode找到新的IpcVideoBean
	 */
	public IpcVideoBean searchNewResolution(IpcVideoBean oldBean,String mode,String resolution){
		// A display resolution ending in " EIS" selects EIS-on beans and is cut before matching:
		// "4K EIS" gives isEis true and resolution "4K". An empty resolution skips both passes and
		// returns null.
		boolean isEis = false;
		if (!TextUtils.isEmpty(resolution)) {
			int index = resolution.indexOf(" EIS");
			if (index != -1) {
				isEis = true;
				resolution = resolution.substring(0, index);
			}
			// The first pass keeps the old fov and fps, so changing only the resolution disturbs
			// nothing else when such a bean exists.
			for (IpcVideoBean bean : beans) {
				if (oldBean.getStandards().equals(bean.getStandards())&& bean.isEisOn() == isEis) {
					if (oldBean.getFov().equals(bean.getFov()) && oldBean.getFps() == bean.getFps()) {
						if (bean.getResolution().equals(resolution) && bean.getSupport().contains(mode)) {
							return bean;
						}
					}
				}
			}
			// The fallback drops the fov and fps conditions, so a resolution that lacks the old
			// combination still selects its first supporting bean.
			for (IpcVideoBean bean : beans) {
				if (oldBean.getStandards().equals(bean.getStandards())&& bean.isEisOn() == isEis) {
					if (bean.getResolution().equals(resolution) && bean.getSupport().contains(mode)) {
						return bean;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 根据当前的EIS(是否打开),standard,fov,resolution,mode找到新的IpcVideoBean
	 */
	public IpcVideoBean searchNewFPS(IpcVideoBean oldBean,String mode,String fps){
		// The fps is compared as String.valueOf text, so the argument must use the same form as
		// getSupportedFps: "30" matches 30 but "30.0" does not. This first pass also keeps the old
		// fov.
		for(IpcVideoBean bean : beans){
			if (oldBean.getStandards().equals(bean.getStandards())) {
				String newFPS = String.valueOf(bean.getFps());
				if (oldBean.getEis().equals(bean.getEis())&&oldBean.getFov().equals(bean.getFov())) {
					if (newFPS.equals(fps) && oldBean.getResolution().equals(bean.getResolution())) {
						if (bean.getSupport().contains(mode)) {
							return bean;
						}
					}
				}
			}
		}
		
		// The fallback ignores fov, so picking a frame rate the old fov lacks still returns a
		// bean.
		for(IpcVideoBean bean : beans){
			String newFPS = String.valueOf(bean.getFps());
			if (oldBean.getStandards().equals(bean.getStandards())&&oldBean.getEis().equals(bean.getEis())) {
				if (newFPS.equals(fps) && oldBean.getResolution().equals(bean.getResolution())) {
					if (bean.getSupport().contains(mode)) {
						return bean;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 根据当前的EIS(是否打开),fov,fps,resolution,mode找到新的IpcVideoBean
	 */
	public IpcVideoBean searchNewFov(IpcVideoBean oldBean,String mode,String fov){
		// Has a single pass with no fallback, so it returns null when the exact combination is
		// missing. The fov is compared with the stored raw codes, so a display label must first go
		// through parseIpcFovFromDisplayFov.
		for (IpcVideoBean bean : beans) {
			if (oldBean.getStandards().equals(bean.getStandards())&&oldBean.getEis().equals(bean.getEis())) {
				if (bean.getFov().equals(fov) && oldBean.getFps() == bean.getFps()) {
					if (oldBean.getResolution().equals(bean.getResolution()) && bean.getSupport().contains(mode)) {
						return bean;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 根据当前的EIS(是否打开),fov,fps,resolution,standard,mode找到新的IpcVideoBean
	 */
	public IpcVideoBean searchStandard(IpcVideoBean oldBean,String mode,String standard){
		// The first pass also keeps the old fps; the second pass below drops it.
		for (IpcVideoBean bean : beans) {
			if (oldBean.getEis().equals(bean.getEis())&&oldBean.getFov().equals(bean.getFov())) {
				if (oldBean.getFps() == bean.getFps() && oldBean.getResolution().equals(bean.getResolution())) {
					if (bean.getStandards().equals(standard) && bean.getSupport().contains(mode)){
						return bean;
					}
				}
			}
		}
		
		for (IpcVideoBean bean : beans) {
			if (oldBean.getEis().equals(bean.getEis())&&oldBean.getFov().equals(bean.getFov())) {
				if (oldBean.getResolution().equals(bean.getResolution())) {
					if (bean.getStandards().equals(standard) && bean.getSupport().contains(mode)){
						return bean;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Labels 3, 5 and 10 sit at positions 0, 1 and 2, and the two converters below rely on that
	 * order.
	 */
	public List<String> getSupportedContinuousRate(){
		List<String> continuousRate = new ArrayList<String>();
		continuousRate.add("3"+context.getString(R.string.continuous_rate_unit));
		continuousRate.add("5"+context.getString(R.string.continuous_rate_unit));
		continuousRate.add("10"+context.getString(R.string.continuous_rate_unit));
		return continuousRate;
	}
	
	/**
	 * An index outside 0 to 2 gives 0, which is not one of the offered rates.
	 */
	public int parseContinuousRate(int index){
		int value = 0;
		if (index == 0) {
			value = 3;
		}else if (index == 1) {
			value = 5;
		}else if (index == 2) {
			value = 10;
		}
		return value;
	}
	
	/**
	 * An unknown value gives index 0, the same as 3.
	 */
	public int parseContinuousRateToIndex(int value){
		int index = 0;
		if (value == 3) {
			index = 0;
		}else if (value == 5) {
			index = 1;
		}else if (value == 10) {
			index = 2;
		}
		return index;
	}
	
	/**
	 * Takes the split length in minutes (1, 3, 5 or 10) and returns its position in
	 * getSupportedLoopClipsDuration. Any other value gives 0.
	 */
	public int parseSplitValueToDisplayIndex(int splitValue){
		int index = 0;
		if (splitValue == 1) {
			index = 0;
		}else if (splitValue == 3) {
			index = 1;
		}else if (splitValue == 5) {
			index = 2;
		}else if (splitValue == 10) {
			index = 3;
		}
		return index;
	}
	
	/**
	 * Returns seconds for a picker position: index 2 gives 300. An unknown index gives 60.
	 */
	public int parseDisplayIndexToIpcSplitValue(int index){
		int splitValue = 60;
		if (index == 0) {
			splitValue = 60;
		}else if (index == 1) {
			splitValue = 180;
		}else if (index == 2) {
			splitValue = 300;
		}else if (index == 3) {
			splitValue = 600;
		}
		return splitValue;
	}
	
	public List<String> getSupportedLoopClipsDuration(){
		List<String> clipsDuration = new ArrayList<String>();
		clipsDuration.add("1"+context.getString(R.string.minute));
		clipsDuration.add("3"+context.getString(R.string.minute));
		clipsDuration.add("5"+context.getString(R.string.minute));
		clipsDuration.add("10"+context.getString(R.string.minute));
		return clipsDuration;
	}
	
	/**
	 * Builds 24 labels for hours 0 to 23, so a label's position equals its hour and can go
	 * straight into parseHourIndexToSecond.
	 */
	public List<String> getSupportedDelayHours(){
		List<String> delayHours = new ArrayList<String>();
		for (int i = 0; i <= 23; i++) {
			delayHours.add(i+context.getString(R.string.hour));
		}
		return delayHours;
	}
	
	/**
	 * Splits on the quoted unit text so that regex characters in a translation are matched
	 * literally. The limit of -1 keeps the trailing empty piece: "5<unit>" splits into "5" and "",
	 * length 2, giving 18000. A repeated unit gives 0, and a non-numeric prefix throws
	 * NumberFormatException.
	 */
	public int parseHourStringToSecond(String hour){
		int second = 0;
		if (!TextUtils.isEmpty(hour)) {
			if (hour.contains(context.getString(R.string.hour))) {
				String[] array = hour.split(Pattern.quote(context.getString(R.string.hour)), -1);
				if (array.length == 2) {
					second = Integer.parseInt(array[0], 10)*60*60;
				}
			}
		}
		
		return second;
	}
	
	public List<String> getSupportedDelayMinute(){
		List<String> delayMinute = new ArrayList<String>();
		for (int i = 0; i <= 59; i++) {
			delayMinute.add(i+context.getString(R.string.minute));
		}
		return delayMinute;
	}
	
	/**
	 * Works the same way for minutes: "7<unit>" gives 420 seconds.
	 */
	public int parseMinuteStringToSecond(String minute){
		int second = 0;
		if (!TextUtils.isEmpty(minute)) {
			if (minute.contains(context.getString(R.string.minute))) {
				String[] array = minute.split(Pattern.quote(context.getString(R.string.minute)), -1);
				if (array.length == 2) {
					second = Integer.parseInt(array[0], 10)*60;
				}
			}
		}
		return second;
	}
	
	public int parseHourIndexToSecond(int hour){
		return hour*60*60;
	}
	
	public int parseMinIndexToSecond(int min){
		return min*60;
	}
	
	/**
	 * Gives the minutes within the hour: 5400 % 3600 = 1800, and 1800 / 60 = 30.
	 */
	public int parseSecondToMin(int second){
		return (second%3600/60);
	}
	
	/**
	 * Gives whole hours, truncated: 5400 gives 1.
	 */
	public int parseSecondToHour(int second){
		return (second/60/60);
	}
	
	/**
	 *  定时拍摄输出视频时长
	 */
	@Deprecated
	public List<String> getSupportedDelayOutPutVideoLength(){
		// The label at position i reads i+1 seconds, matching parseOutPutIndexToSecond.
		List<String> strArray = new ArrayList<String>();
		for (int i = 1; i <= 60; i++) {
			strArray.add(i+context.getString(R.string.second));
		}
		return strArray;
	}
	
	public List<String> getSupportedDelayInterval(){
		List<String> strArray = new ArrayList<String>();
		strArray.add("0.5"+context.getString(R.string.second));
		strArray.add("1"+context.getString(R.string.second));
		strArray.add("2"+context.getString(R.string.second));
		strArray.add("5"+context.getString(R.string.second));
		strArray.add("10"+context.getString(R.string.second));
		strArray.add("30"+context.getString(R.string.second));
		strArray.add("60"+context.getString(R.string.second));
		return strArray;
	}
	
	/**
	 * Positions 0 to 6 follow the order of getSupportedDelayInterval. An out-of-range index falls
	 * back to 0.5.
	 */
	public Float parseDelayIntervalIndexToInterval(int index){
		float interval = 0.5F;
		switch (index) {
		case 0:
			interval = 0.5F;
			break;
		case 1:
			interval = 1F;
			break;
		case 2:
			interval = 2F;
			break;
		case 3:
			interval = 5F;
			break;
		case 4:
			interval = 10F;
			break;
		case 5:
			interval = 30F;
			break;
		case 6:
			interval = 60F;
			break;
		default:
				break;
		}
		return interval;
	}
	
	public String parseIntervalToDisplay(float interval){
		String dideplayInterval = "";
		// Any value strictly between 0 and 1 shows as "0.5", so 0.25 also shows as "0.5". Other
		// values are truncated to an int, so 2.7 shows as "2" and 0 as "0".
		if (interval > 0&&interval < 1) {
			dideplayInterval = "0.5" + context.getString(R.string.second);
		}else {
			dideplayInterval = String.valueOf((int)interval) + context.getString(R.string.second);
		}
		return dideplayInterval;
	}
	
	/**
	 *  定时拍摄输出视频时长,index转为秒数
	 */
	@Deprecated
	public int parseOutPutIndexToSecond(int index){
		return index+1;
	}
	
	/**
	 * A null list gives an empty result. A null element becomes the text "null" through
	 * String.valueOf(Object).
	 */
	public List<String> parseIntArrayToStringArray(List<Integer> second){
		List<String> strArray = new ArrayList<String>();
		if (second != null) {
			for(Integer i:second){
				strArray.add(String.valueOf(i));
			}
		}
		return strArray;
	}
	
	/**
	 * Float text keeps its decimal point, so 1 becomes "1.0" and does not equal labels such as
	 * "1".
	 */
	public List<String> parseFloatArrayToStringArray(List<Float> interval){
		List<String> strArray = new ArrayList<String>();
		if (interval != null) {
			for(Float i:interval){
				strArray.add(String.valueOf(i));
			}
		}
		return strArray;
	}
	
	/**
	 * Holds a reference to the enclosing converter because it is a non-static inner class. Both
	 * strings must parse as ints.
	 */
	class FpsComparator implements Comparator<String> {
		@Override
		public int compare(String lhs, String rhs) {
			
			// 按照从小到大的顺序
			return Integer.parseInt(lhs)-Integer.parseInt(rhs);
		}
	}
	
	public List<String> getSupportedAwb(){
		 List<String> awb = new ArrayList<String>();
		 awb.add(context.getString(R.string.awb_auto));
		 awb.add(context.getString(R.string.awb_sunny));
		 awb.add(context.getString(R.string.awb_cloudy));
		 awb.add(context.getString(R.string.awb_fluorescent));
		 awb.add(context.getString(R.string.awb_incandescent));
		 return awb;
	}
	
	/**
	 * The inverse of parseAwb. Empty and unknown labels both give "".
	 */
	public String parseDisplayAwb(String displayAwb){
		if (TextUtils.isEmpty(displayAwb)) {
			return "";
		}
		if (displayAwb.equals(context.getString(R.string.awb_auto))) {
			return "auto";
		}else if (displayAwb.equals(context.getString(R.string.awb_sunny))) {
			return "sunny";
		}else if (displayAwb.equals(context.getString(R.string.awb_cloudy))) {
			return "cloudy";
		}else if (displayAwb.equals(context.getString(R.string.awb_fluorescent))) {
			return "fluorescent";
		}else if (displayAwb.equals(context.getString(R.string.awb_incandescent))) {
			return "incandescent";
		}
		return "";
	}
	
	public String parseAwb(String awb){
		if (TextUtils.isEmpty(awb)) {
			return "";
		}
		if (awb.equals("auto")) {
			return context.getString(R.string.awb_auto);
		}else if (awb.equals("sunny")) {
			return context.getString(R.string.awb_sunny);
		}else if (awb.equals("cloudy")) {
			return context.getString(R.string.awb_cloudy);
		}else if (awb.equals("fluorescent")) {
			return context.getString(R.string.awb_fluorescent);
		}else if (awb.equals("incandescent")) {
			return context.getString(R.string.awb_incandescent);
		}
		return "";
	}
	
	/**
	 * Positions follow the high, middle, off order that the buzzer converters translate.
	 */
	public CharSequence[] getBuzzerArray(){
		CharSequence[] buzzerArray = new CharSequence[3];
		buzzerArray[0] = context.getString(R.string.buzzer_high);
		buzzerArray[1] = context.getString(R.string.buzzer_middle);
		buzzerArray[2] = context.getString(R.string.buzzer_off);
		return buzzerArray;
	}
	
	public String parseBuzzerToDisplay(String buzzer) {
		if (TextUtils.isEmpty(buzzer)) {
			return "";
		}
		if ("high".equals(buzzer)) {
			return context.getString(R.string.buzzer_high);
		}else if ("middle".equals(buzzer)) {
			return context.getString(R.string.buzzer_middle);
		}else if ("off".equals(buzzer)) {
			return context.getString(R.string.buzzer_off);
		}
		return "";
	}
	
	public String parseDisplayBuzzer(String displayBuzzer){
		if (TextUtils.isEmpty(displayBuzzer)) {
			return "";
		}
		if (context.getString(R.string.buzzer_high).equals(displayBuzzer)) {
			return "high";
		}else if (context.getString(R.string.buzzer_middle).equals(displayBuzzer)) {
			return "middle";
		}else if (context.getString(R.string.buzzer_off).equals(displayBuzzer)) {
			return "off";
		}
		return "";
	}

	public CharSequence[] getDisplayLanguage() {
		CharSequence[] lanArray = new CharSequence[3];
		lanArray[0] = context.getString(R.string.lan_english);
		lanArray[1] = context.getString(R.string.lan_simple_chinese);
		lanArray[2] = context.getString(R.string.lan_traditional_chinese);
		return lanArray;
	}
	
	public String parseLanguageToDisplay(String language) {
		if (TextUtils.isEmpty(language)) {
			return "";
		}
		if ("English".equals(language)) {
			return context.getString(R.string.lan_english);
		}else if ("Simplified_Chinese".equals(language)) {
			return context.getString(R.string.lan_simple_chinese);
		}else if ("traditional_Chinese".equals(language)) {
			return context.getString(R.string.lan_traditional_chinese);
		}
		return "";
	}
	
	/**
	 * Returns "" for an empty label but null for an unknown one, so callers must handle both.
	 */
	public String parseLanguage(String displayLan){
		if (TextUtils.isEmpty(displayLan)) {
			return "";
		}
		if (context.getString(R.string.lan_english).equals(displayLan)) {
			return "English";
		}else if (context.getString(R.string.lan_simple_chinese).equals(displayLan)) {
			return "Simplified_Chinese";
		}else if (context.getString(R.string.lan_traditional_chinese).equals(displayLan)) {
			return "traditional_Chinese";
		}
		return null;
	}
	
	/**
	 * The four values follow the order that parseBeanToStyleIndex tests: saturation, contrast,
	 * sharpness, brightness. An unknown index gives an empty list.
	 */
	public List<Integer> parseStyleIndex(int index) {
		List<Integer> styleInt = new ArrayList<Integer>();
		switch (index) {
		case 0:
			styleInt.add(65);
			styleInt.add(65);
			styleInt.add(7);
			styleInt.add(10);
			break;
		case 1:
			styleInt.add(80);
			styleInt.add(65);
			styleInt.add(9);
			styleInt.add(10);
			break;	
		case 2:
			styleInt.add(0);
			styleInt.add(70);
			styleInt.add(8);
			styleInt.add(15);
			break;	
		default:
			break;
		}
		return styleInt;
	}
	
	/**
	 * The presets must stay the same as in parseStyleIndex. Settings matching no preset give 0,
	 * the same as the standard style.
	 */
	public int parseBeanToStyleIndex(CameraSettings settings) {
		int index = 0;;
		if (settings.getSaturation() == 65 && settings.getContrast() == 65
				&& settings.getSharpness() == 7 && settings.getBrightness() == 10) {
			index = 0;
		} else if (settings.getSaturation() == 80
				&& settings.getContrast() == 65 && settings.getSharpness() == 9
				&& settings.getBrightness() == 10) {
			index = 1;
		} else if (settings.getSaturation() == 0
				&& settings.getContrast() == 70 && settings.getSharpness() == 8
				&& settings.getBrightness() == 15) {
			index = 2;
		}
		return index;
	}

	/**
	 * Returns a string resource id, not text; an unknown index gives the standard style's id.
	 */
	public int parseDisplayIndex(int index) {
		int displayIndex = R.string.style_standard;;
		switch (index) {
		case 0:
			displayIndex = R.string.style_standard;;
			break;
		case 1:
			displayIndex = R.string.style_landscape;
			break;
		case 2:
			displayIndex = R.string.style_monocolor;
			break;
		default:
			break;
		}
		return displayIndex;
	}

	/**
	 * Uses the same preset tests as parseBeanToStyleIndex but returns the label's resource id, so
	 * the two must change together.
	 */
	public int parseBeanToStyleDisplay(CameraSettings settings) {
		int styleValue = R.string.style_standard;
		if (settings.getSaturation() == 65 && settings.getContrast() == 65
				&& settings.getSharpness() == 7 && settings.getBrightness() == 10) {
			styleValue = R.string.style_standard;
		} else if (settings.getSaturation() == 80
				&& settings.getContrast() == 65 && settings.getSharpness() == 9
				&& settings.getBrightness() == 10) {
			styleValue = R.string.style_landscape;
		} else if (settings.getSaturation() == 0
				&& settings.getContrast() == 70 && settings.getSharpness() == 8
				&& settings.getBrightness() == 15) {
			styleValue = R.string.style_monocolor;
		}
		return styleValue;
	}
}
