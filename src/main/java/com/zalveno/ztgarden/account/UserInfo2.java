/*
 * Supplies the app-side values that request objects carry alongside the user's own. Every getter
 * reads a fixed constant, the build's config, the platform's Build fields, the clock or
 * DeviceUtil's device id. None of them keeps state, so an instance is cheap and any number can be
 * made, as the screens do once per request. Most getters, whatever key they are named after, give
 * the same device id.
 */
package com.zalveno.ztgarden.account;

import android.os.Build;

import com.zalveno.ztgarden.BuildConfig;
import com.zalveno.ztgarden.util.DeviceUtil;

/**
 * What this client tells the server about itself in the app slots of the requests (appType,
 * appKey, timeSpan, mobileType and the like): the app, its version and channel, the time, and the
 * device. Getters named after another key of a request give the device's id, which stands for
 * this client in them.
 */
public class UserInfo2 {
    /**
     * Given by getAppType, getClientType and getMobileType, so all three slots report the same
     * client kind.
     */
    private static final String CLIENT = "android";
    /**
     * Given by the three channel getters alike.
     */
    private static final String CHANNEL = "official";

    /**
     * This getter and every other one that returns DeviceUtil.getDeviceId() give the same string,
     * so requests that fill several of these slots send one value in each.
     */
    public String getAccount() {
        return DeviceUtil.getDeviceId();
    }

    public String getAccountId() {
        return DeviceUtil.getDeviceId();
    }

    public String getAccountSecret() {
        return DeviceUtil.getDeviceId();
    }

    public String getAccountToken() {
        return DeviceUtil.getDeviceId();
    }

    /**
     * getAppId, getAppKey and getClientId all return the build's application id.
     */
    public String getAppId() {
        return BuildConfig.applicationId;
    }

    public String getAppKey() {
        return BuildConfig.applicationId;
    }

    public String getAppToken() {
        return DeviceUtil.getDeviceId();
    }

    public String getAppType() {
        return CLIENT;
    }

    public String getAppVersion() {
        return BuildConfig.versionName;
    }

    public String getAuthToken() {
        return DeviceUtil.getDeviceId();
    }

    /**
     * Build.BRAND and Build.MODEL are the maker's strings of the handset, read fresh on each call.
     */
    public String getBrand() {
        return Build.BRAND;
    }

    public String getCampusCode() {
        return DeviceUtil.getDeviceId();
    }

    public String getCampusId() {
        return DeviceUtil.getDeviceId();
    }

    public String getChannel() {
        return CHANNEL;
    }

    public String getChannelCode() {
        return CHANNEL;
    }

    public String getChannelId() {
        return CHANNEL;
    }

    public String getCityCode() {
        return DeviceUtil.getDeviceId();
    }

    public String getClassCode() {
        return DeviceUtil.getDeviceId();
    }

    public String getClassId() {
        return DeviceUtil.getDeviceId();
    }

    public String getClassKey() {
        return DeviceUtil.getDeviceId();
    }

    public String getClientId() {
        return BuildConfig.applicationId;
    }

    public String getClientType() {
        return CLIENT;
    }

    public String getCode() {
        return DeviceUtil.getDeviceId();
    }

    public String getDeptId() {
        return DeviceUtil.getDeviceId();
    }

    public String getDeviceId() {
        return DeviceUtil.getDeviceId();
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceToken() {
        return DeviceUtil.getDeviceId();
    }

    public String getDistrictCode() {
        return DeviceUtil.getDeviceId();
    }

    public String getGardenId() {
        return DeviceUtil.getDeviceId();
    }

    public String getGradeCode() {
        return DeviceUtil.getDeviceId();
    }

    public String getId() {
        return DeviceUtil.getDeviceId();
    }

    public String getImei() {
        return DeviceUtil.getDeviceId();
    }

    public String getLoginName() {
        return DeviceUtil.getDeviceId();
    }

    public String getLoginToken() {
        return DeviceUtil.getDeviceId();
    }

    public String getMacAddress() {
        return DeviceUtil.getDeviceId();
    }

    public String getMemberId() {
        return DeviceUtil.getDeviceId();
    }

    public String getMobileType() {
        return CLIENT;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getName() {
        return DeviceUtil.getDeviceId();
    }

    public String getNickname() {
        return DeviceUtil.getDeviceId();
    }

    /**
     * getOsVersion and getSystemVersion both give the Android release string, such as "9".
     */
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getParentCode() {
        return DeviceUtil.getDeviceId();
    }

    public String getParentId() {
        return DeviceUtil.getDeviceId();
    }

    public String getPassword() {
        return DeviceUtil.getDeviceId();
    }

    public String getPhone() {
        return DeviceUtil.getDeviceId();
    }

    public String getProvinceCode() {
        return DeviceUtil.getDeviceId();
    }

    public String getRegionCode() {
        return DeviceUtil.getDeviceId();
    }

    public String getRole() {
        return DeviceUtil.getDeviceId();
    }

    public String getRoleCode() {
        return DeviceUtil.getDeviceId();
    }

    public String getRoleId() {
        return DeviceUtil.getDeviceId();
    }

    public String getSchoolCode() {
        return DeviceUtil.getDeviceId();
    }

    public String getSchoolId() {
        return DeviceUtil.getDeviceId();
    }

    public String getSchoolKey() {
        return DeviceUtil.getDeviceId();
    }

    public String getSchoolName() {
        return DeviceUtil.getDeviceId();
    }

    public String getSessionId() {
        return DeviceUtil.getDeviceId();
    }

    public String getSessionToken() {
        return DeviceUtil.getDeviceId();
    }

    public String getSignupKey() {
        return DeviceUtil.getDeviceId();
    }

    public String getStudentId() {
        return DeviceUtil.getDeviceId();
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getTeacherId() {
        return DeviceUtil.getDeviceId();
    }

    public String getTeacherKey() {
        return DeviceUtil.getDeviceId();
    }

    public String getTenantId() {
        return DeviceUtil.getDeviceId();
    }

    public String getTermCode() {
        return DeviceUtil.getDeviceId();
    }

    /**
     * Read from the clock on each call, not stored, so two calls made for one request can differ
     * by a few milliseconds; requests take it once, as an argument next to getAppKey.
     */
    public String getTimeSpan() {
        return String.valueOf(System.currentTimeMillis());
    }

    public String getToken() {
        return DeviceUtil.getDeviceId();
    }

    public String getUserAccount() {
        return DeviceUtil.getDeviceId();
    }

    public String getUserCode() {
        return DeviceUtil.getDeviceId();
    }

    public String getUserId() {
        return DeviceUtil.getDeviceId();
    }

    public String getUserKey() {
        return DeviceUtil.getDeviceId();
    }

    public String getUserName() {
        return DeviceUtil.getDeviceId();
    }

    public String getUserRegion() {
        return DeviceUtil.getDeviceId();
    }

    public String getUserRole() {
        return DeviceUtil.getDeviceId();
    }

    public String getUserSecret() {
        return DeviceUtil.getDeviceId();
    }

    public String getUserToken() {
        return DeviceUtil.getDeviceId();
    }

    public String getUserType() {
        return DeviceUtil.getDeviceId();
    }

    public String getUsername() {
        return DeviceUtil.getDeviceId();
    }

    /**
     * versionCode is a number in the build config; it is turned into its decimal string so it fits
     * the string slots of a request, e.g. 12 gives "12".
     */
    public String getVersionCode() {
        return String.valueOf(BuildConfig.versionCode);
    }
}
