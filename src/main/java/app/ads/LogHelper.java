/*
 * Builds the three report entities that UploadManager sends, and wraps EventStore as an offline
 * queue. saveEvent, loadEvents and clearEvents address records by the fixed type 90 plus a kind
 * constant, so each report kind is queued, read and cleared on its own. All three build methods
 * fill the same header: versions, timestamps, app key, channel, ids, country, language, OS and app
 * versions and dynamic info. Each then adds its own fields, using toInt to turn string inputs into
 * numbers with defaults.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class LogHelper {

	/**
	 * Kind keys passed to EventStore. UploadManager uses one per entity class, so the queue of one
	 * kind never mixes with another.
	 */
	public static final int KIND_EVENT = 1;
	public static final int KIND_DEVICE = 2;
	public static final int KIND_RESULT = 3;

	private static final int TYPE_AD = 90;

	public static void saveEvent(EventStore store, String value, String time, int kind) {
		// Null or empty values are not stored. This also drops the null line UploadManager passes
		// when encoding itself failed.
		if(TextUtils.isEmpty(value)) {
			return;
		}

		store.saveRecord(TYPE_AD, kind, value, time);

	}

	public static List<String> loadEvents(EventStore store, int kind) {
		// Reads the queued values of one kind without removing them. UploadManager clears them
		// only after a successful send.
		return store.loadRecords(TYPE_AD, kind, "");
	}

	public static void clearEvents(EventStore store, int kind) {
		// Deletes the records stored under type 90 with this kind.
		store.deleteRecords(TYPE_AD, kind);
	}

	
	/**
	 * Returns defValue for null, empty, whitespace-only, the literal "null" or unparsable input.
	 * Example: "42" gives 42, while " 42" and "4x" throw inside the try and give the default.
	 */
	private static int toInt(String str, int defValue) {
		int value = defValue;
		try {
			if (!(TextUtils.isEmpty(str) || str.equals("null") || str.trim().equals(""))) {
				value = Integer.parseInt(str);
			}
		} catch (Exception e) {
		}
		return value;
	}


	/**
	 * Builds an event report from EventInfo. The Android ID field takes the Google ID when that is
	 * non-empty and otherwise ProxySettings.getFallbackId, while the Google ID field is always set
	 * from getGoogleId as it is.
	 */
	public static NinetyOneEntity buildEventEntity(Context context, String pkg, String channel, EventInfo e) {
		NinetyOneEntity ninetyOneEntity = new NinetyOneEntity();
		// Service and data version are both 5 in all three build methods.
		ninetyOneEntity.setServiceVersion(5);
		ninetyOneEntity.setDataVersion(5);

		//创建日期
		ninetyOneEntity.setCreateDate(ProxySettings.formatDate(System.currentTimeMillis()));
		// Create date and log time come from two separate currentTimeMillis calls, formatted by
		// different ProxySettings methods.
		ninetyOneEntity.setLogTime(ProxySettings.formatLogTime(System.currentTimeMillis()));
		// appKey
		ninetyOneEntity.setAppKey(pkg);
		//渠道号
		ninetyOneEntity.setChannel(channel);
		//Android ID
		ninetyOneEntity.setAndroidId(TextUtils.isEmpty(ProxySettings.getGoogleId(context)) ? ProxySettings.getFallbackId() : ProxySettings.getGoogleId(context));
		//Google ID
		ninetyOneEntity.setGoogleId(ProxySettings.getGoogleId(context));
		//国家
		ninetyOneEntity.setCountry(DeviceUtils.getSimCountry(context));
		// 语言
		ninetyOneEntity.setLanguage(DeviceUtils.getLanguage(context));
		ninetyOneEntity.setOsVersionCode(ProxySettings.getOsVersionCode());
		ninetyOneEntity.setOsVersionName(ProxySettings.getOsVersionName());
		ninetyOneEntity.setProductVersionCode(DeviceUtils.getVersionCode(context) + "");
		ninetyOneEntity.setProductVersionName(SceneUtils.getVersionName(context));
		// The SDK version code and name are constants here, the same in all three entities.
		ninetyOneEntity.setSdkVersionCode("1");
		ninetyOneEntity.setSdkVersionName("1.0.0");
		ninetyOneEntity.setDynamicInfo(ProxySettings.getSystemInfoJson(context));

		// A missing type defaults to CLICK and a missing phase to FRONT, and the phase is sent as
		// a string. extra becomes the keep-alive time through toInt, with 0 when unparsable, and
		// an empty scene is sent as the literal string "null".
		int eventType = (null == e.eventType ? EventKind.CLICK.getValue() : e.eventType.getValue());
		String optType = (null == e.phase ? Phase.FRONT.getValue() : e.phase.getValue()) + "";
		int keepAliveTime = toInt(e.extra, 0);
		String survivalId = TextUtils.isEmpty(e.scene) ? "null" : e.scene;


		//事件类型
		ninetyOneEntity.setEventType(eventType);
		//备注
		ninetyOneEntity.setRemark(e.title);
		//操作类型 前后台
		ninetyOneEntity.setOptType(optType);
		//进入时间
		ninetyOneEntity.setEntryTime(e.source);
		//离开时间
		ninetyOneEntity.setDepartureTime(e.origin);
		//生命保持时间
		ninetyOneEntity.setKeepAliveTime(keepAliveTime);
		//保活id
		ninetyOneEntity.setSurvivalId(survivalId);

		return ninetyOneEntity;
	}

	/**
	 * Builds the device report: the common header plus CPU, RAM, ROM, network, operator, time
	 * zone, dpi, model and brand. hasGp is 1 or 0 from the package check, osType is fixed at 1,
	 * and the package name comes from DeviceUtils.
	 */
	public static NinetyTwoEntity buildDeviceEntity(Context context, String pkg, String channel, String testAb) {
		NinetyTwoEntity ninetyTwoEntity = new NinetyTwoEntity();
		ninetyTwoEntity.setServiceVersion(5);
		ninetyTwoEntity.setDataVersion(5);

		//创建日期
		ninetyTwoEntity.setCreateDate(ProxySettings.formatDate(System.currentTimeMillis()));
		ninetyTwoEntity.setLogTime(ProxySettings.formatLogTime(System.currentTimeMillis()));
		// appKey
		ninetyTwoEntity.setAppKey(pkg);
		//渠道号
		ninetyTwoEntity.setChannel(channel);
		//Android ID
		ninetyTwoEntity.setAndroidId(TextUtils.isEmpty(ProxySettings.getGoogleId(context)) ? ProxySettings.getFallbackId() : ProxySettings.getGoogleId(context));
		//Google ID
		ninetyTwoEntity.setGoogleId(ProxySettings.getGoogleId(context));
		//国家
		ninetyTwoEntity.setCountry(DeviceUtils.getSimCountry(context));
		// 语言
		ninetyTwoEntity.setLanguage(DeviceUtils.getLanguage(context));
		ninetyTwoEntity.setOsVersionCode(ProxySettings.getOsVersionCode());
		ninetyTwoEntity.setOsVersionName(ProxySettings.getOsVersionName());
		ninetyTwoEntity.setProductVersionCode(DeviceUtils.getVersionCode(context) + "");
		ninetyTwoEntity.setProductVersionName(SceneUtils.getVersionName(context));
		ninetyTwoEntity.setSdkVersionCode("1");
		ninetyTwoEntity.setSdkVersionName("1.0.0");
		ninetyTwoEntity.setDynamicInfo(ProxySettings.getSystemInfoJson(context));

		// CPU配置
		ninetyTwoEntity.setCpu(ProxySettings.getCpu() + "");
		// RAM配置
		ninetyTwoEntity.setRam(ProxySettings.getMemoryInfo(context) + "");
		//ROM配置
		ninetyTwoEntity.setRom(ProxySettings.getRom(context));

		//网络类型
		ninetyTwoEntity.setNetworkType(ProxySettings.getNetworkType(context));
		// 运营商
		ninetyTwoEntity.setOperator(ProxySettings.getNetworkOperator(context));
		//时区
		ninetyTwoEntity.setTimeZone(ProxySettings.getTimeZone());
		// 手机dpi
		ninetyTwoEntity.setDpi(ProxySettings.getDpi(context));
		//设备型号
		ninetyTwoEntity.setDeviceModel(ProxySettings.getModel());
		//是否安装google play
		ninetyTwoEntity.setHasGp(ProxySettings.isAppInstalled(context, "com.android.vending") ? 1 : 0);
		//手机品牌
		ninetyTwoEntity.setBrand(ProxySettings.getBrand());
		//设备类型
		ninetyTwoEntity.setOsType(1);
		//包名
		ninetyTwoEntity.setPkgName(DeviceUtils.getPackageName(context));

		// The A/B label is passed through as received, including null.
		ninetyTwoEntity.setAbTest(testAb);

		return ninetyTwoEntity;
	}

	/**
	 * Builds the result report from AdInfo. Its string fields are mapped to numeric columns
	 * through toInt, and origin, extra, version and tag are copied as text.
	 */
	public static NinetyThreeEntity buildResultEntity(Context context, String pkg, String channel, AdInfo e) {
		NinetyThreeEntity ninetyThreeEntity = new NinetyThreeEntity();
		ninetyThreeEntity.setServiceVersion(5);
		ninetyThreeEntity.setDataVersion(5);

		//创建日期
		ninetyThreeEntity.setCreateDate(ProxySettings.formatDate(System.currentTimeMillis()));
		ninetyThreeEntity.setLogTime(ProxySettings.formatLogTime(System.currentTimeMillis()));
		// appKey
		ninetyThreeEntity.setAppKey(pkg);
		//渠道号
		ninetyThreeEntity.setChannel(channel);
		//Android ID
		ninetyThreeEntity.setAndroidId(TextUtils.isEmpty(ProxySettings.getGoogleId(context)) ? ProxySettings.getFallbackId() : ProxySettings.getGoogleId(context));
		//Google ID
		ninetyThreeEntity.setGoogleId(ProxySettings.getGoogleId(context));
		//国家
		ninetyThreeEntity.setCountry(DeviceUtils.getSimCountry(context));
		// 语言
		ninetyThreeEntity.setLanguage(DeviceUtils.getLanguage(context));
		ninetyThreeEntity.setOsVersionCode(ProxySettings.getOsVersionCode());
		ninetyThreeEntity.setOsVersionName(ProxySettings.getOsVersionName());
		ninetyThreeEntity.setProductVersionCode(DeviceUtils.getVersionCode(context) + "");
		ninetyThreeEntity.setProductVersionName(SceneUtils.getVersionName(context));
		ninetyThreeEntity.setSdkVersionCode("1");
		ninetyThreeEntity.setSdkVersionName("1.0.0");
		ninetyThreeEntity.setDynamicInfo(ProxySettings.getSystemInfoJson(context));

		// A missing stage is sent as -1. result defaults to 1 while the other parsed ids default
		// to 0, so an unparsable channel counts as result 1. Example: channel "0" and scene "3"
		// give result 0 and adsSource 3.
		int eventType = null == e.stage ? -1 : e.stage.getValue();
		int result = toInt(e.channel, 1);
		int adsSource = toInt(e.scene, 0);
		int businessId = toInt(e.label, 0);
		int groupId = toInt(e.detail, 0);
		int planId = toInt(e.group, 0);
		int confId = toInt(e.sortKey, 0);
		//事件类型
		ninetyThreeEntity.setEventType(eventType);
		//结果状态
		ninetyThreeEntity.setResult(result);
		//错误信息
		ninetyThreeEntity.setErrorMsg(e.version);
		//备注
		ninetyThreeEntity.setRemark(e.tag);
		//广告来源
		ninetyThreeEntity.setAdsSource(adsSource);
		//广告位ID
		ninetyThreeEntity.setPlacementId(e.origin);
		//插屏广告位ID
		ninetyThreeEntity.setInterPlacementId(e.extra);
		//行为ID
		ninetyThreeEntity.setBusinessId(businessId);
		//组ID
		ninetyThreeEntity.setGroupId(groupId);
		//计划ID
		ninetyThreeEntity.setPlanId(planId);
		//配置ID
		ninetyThreeEntity.setConfId(confId);

		return ninetyThreeEntity;
	}

}
