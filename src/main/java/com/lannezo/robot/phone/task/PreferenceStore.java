/*
 * Typed accessors for app settings, session data and device identity, built on BaseStore. Almost
 * every getter and setter goes through AppFacade.getPrefs().getDefaultPrefs(), so values live in
 * the shared "txrobot" file of the single store AppFacade holds, whichever instance is called.
 * Some values are also cached in fields and read from the file only while the cache is empty or
 * invalid: token, group id, album category, role and bound hardware id. The class also opens the
 * SQLite database lazily, holds one com.d.a.b_2 instance and shares a static Guava EventBus.
 */
package com.lannezo.robot.phone.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.lannezo.robot.app.api.DeviceModel;
import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.robot.app.appbean.orgbean.OrgInfoResult;
import com.lannezo.robot.app.doclog.DocNetLog;
import com.lannezo.robot.phone.business.config.DatabaseHelpers;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AppUtils;
import com.lannezo.robot.phone.util.JsonHelper;

import com.google.common.eventbus.EventBus;

import java.util.List;

public class PreferenceStore extends BaseStore {
    private static boolean enabled = false;
    private Integer boundHardwareId;
    private String token;
    private String groupId;

    String albumCategory;

    private DatabaseHelpers.UpgradeOpenHelper dbHelper;
    private SQLiteDatabase database;

    public long lastTime = -1L;

    private com.d.a.b_2 httpClient = new com.d.a.b_2();
    private boolean hostError = false;
    private int role = -1;
    /**
     * Static, so every PreferenceStore shares this one bus.
     */
    private static final EventBus eventBus = new EventBus();

    public static boolean isDoobaModel() {
        // Exact, case-sensitive match of Build.MODEL against three model names; any other model,
        // including a differently cased one, gives false.
        String model = Build.MODEL;
        if ("dooba1".equals(model) || "doraemon1".equals(model) || "dooba2".equals(model)) {
            return true;
        }
        return false;
    }

    public DeviceType getDeviceType() {
        // Maps the DeviceModel.deviceModel value to the enum; "NUMEN" maps to dooba1, and any
        // value not listed gives unkown.
        if (DeviceModel.deviceModel == "DOOBA2") {
            return DeviceType.dooba2;
        } else if (DeviceModel.deviceModel == "DORAEMON") {
            return DeviceType.doraemon1;
        } else if (DeviceModel.deviceModel == "NUMEN") {
            return DeviceType.dooba1;
        } else {
            return DeviceType.unkown;
        }

    }

    public int getTaVersionCode() {
        return AppFacade.getPrefs().getDefaultPrefs().getInt("sp_ta_versioncode", 0);
    }

    public long getUploadLogTime() {
        return AppFacade.getPrefs().getDefaultPrefs().getLong("sp_uploadlogtime", -1L);
    }

    public enum DeviceType {
        unkown, dooba1, doraemon1, dooba2
    }

    public boolean isDooba1Device() {
        return getDeviceType() == DeviceType.dooba1;
    }

    public boolean isDooba2Device() {
        return getDeviceType() == DeviceType.dooba2;
    }


    public String getRobotName() {
        // Three cases: a null or empty bound hardware type gives the first fixed name, "DORAEMON"
        // gives the second, and every other type gives the third.
        return TextUtils.isEmpty(AppFacade.getPrefs().getBoundHardwareType()) ? "伴读机器人" : TextUtils.equals(AppFacade.getPrefs().getBoundHardwareType(), "DORAEMON") ? "哆啦A梦" : "嘟巴";
    }

    public boolean isHostError() {
        return hostError;
    }

    public String getDisplayName() {
        // Anything that is neither dooba1 nor dooba2, including unkown, falls through to the last
        // name.
        return isDooba1Device() ? "嘟巴" : (isDooba2Device() ? "嘟巴2" : "哆啦A梦");
    }

    public void setRole(int role) {
        // Negative roles are dropped, which keeps -1 free as the "not loaded" marker that getRole
        // checks.
        if (role >= 0) {
            this.role = role;
            AppFacade.getPrefs().getDefaultPrefs().edit().putInt("sp_role", role).apply();
        }
    }

    /**
     * 记录内容哪些标签关闭.
     */
    public void setSubBookTags(int fmId, String tags) {
        if (!TextUtils.isEmpty(tags)) {// 为空不处理.未播放过儿歌.
            AppFacade.getPrefs().getDefaultPrefs().edit().putString("sp_sub_book_tags_xmly_" + fmId, tags).apply();
        }
    }

    public void setLastTokenTime(long time) {
        AppFacade.getPrefs().getDefaultPrefs().edit().putLong("set_last_tokentime", time).apply();
    }


    private static long lastInitTime;
    private String noRingTimeKey = "sp_key_no_ring_time";

    @Override
    public void initialize(Context context) {
        super.initialize(context);
        // super.initialize runs first, so the context and handler exist before the toast helper
        // receives the context; toast setup failures are only printed.
        lastInitTime = System.currentTimeMillis();
        try {
            AppUtils.initToast(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setTeacherInfo(Result obj) {
        AppFacade.getPrefs().getDefaultPrefs().edit().putString("sp_teacher_info", JsonHelper.toJson(obj)).apply();
    }

    public void setUserId(Integer userId) {
        if (userId != null) {
            AppFacade.getPrefs().getDefaultPrefs().edit().putInt("sp_user_id", userId).apply();
        }
    }

    public void setMobile(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            AppFacade.getPrefs().getDefaultPrefs().edit().putString("sp_mobile", mobile).apply();
        }
    }

    public void setUploadBaseUrl(String from, String uploadBaseUrl) {
        AppFacade.getPrefs().getDefaultPrefs().edit().putString("sp_uploadbaseurl" + from, uploadBaseUrl).apply();
    }

    public void setRelationGroup(List<RelationBean> list) {
        String json = "";
        // A null list stores an empty string. Otherwise every entry whose userid is the logged-in
        // account updates the role, so with several matches the last non-negative role wins, and
        // the whole list is then stored as JSON.
        if (list == null) {

        } else {
            for (RelationBean relationBean : list) {
                if (AppFacade.getAccountManager().isSelf(relationBean.userid)) {//缓存当前登录账户权限.
                    AppFacade.getPrefs().setRole(relationBean.role);
                }
            }
            json = JsonHelper.toJson(list);
        }
        AppFacade.getPrefs().getDefaultPrefs().edit().putString("sp_relation_group", json).apply();

    }

    public void setHostError(boolean hostError) {
        this.hostError = hostError;
        DocNetLog.logHttp("host error....set hostError is..." + hostError);
    }


    public boolean isGuiderShown(Context context, String from) {
        // The key is the guider prefix, then the version code, then from; e.g. version 12 and
        // "home" give "sp_current_version_show_guider12home". A failed package lookup uses -1, and
        // the flag is kept per version.
        int versionCode = -1;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AppFacade.getPrefs().getDefaultPrefs().getBoolean("sp_current_version_show_guider" + versionCode + from, false);
    }

    public void setExpiresTime(int expires_in) {
        AppFacade.getPrefs().getDefaultPrefs().edit().putInt("set_expires_time", expires_in).apply();
    }

    public void setUploadLogTime(long uploadLogTime) {
        AppFacade.getPrefs().getDefaultPrefs().edit().putLong("sp_uploadlogtime", uploadLogTime).apply();
    }

    public void setGuiderShown(Context context, String from) {
        // Builds the same key shape as isGuiderShown, but takes the version from AppUtils rather
        // than from PackageManager.
        AppFacade.getPrefs().getDefaultPrefs().edit().putBoolean("sp_current_version_show_guider" + AppUtils.getVersionCode(context) + from, true).apply();
    }

    public void setRobotId(Integer userId) {
        // A null id is stored as -1, which getRobotId turns back into null.
        AppFacade.getPrefs().getDefaultPrefs().edit().putInt("sp_robot_id", userId == null ? -1 : userId).apply();
    }

    // 保存buyurl .同帐号id绑定
    public void setBuyUrl(String buyUrl) {
        // The key carries the current user id, so each account keeps its own value; with no user
        // the id part is the text "null".
        AppFacade.getPrefs().getDefaultPrefs().edit().putString("sp_buy_url" + getUserId(), buyUrl).apply();

    }

    public void setBoundHardwareId(Integer boundHardwareId) {
        // Updates the cached field and the file together; null is stored as -1, and
        // getBoundHardwareId later returns that -1 rather than null.
        this.boundHardwareId = boundHardwareId;
        AppFacade.getPrefs().getDefaultPrefs().edit().putInt("sp_bound_hardware_id", boundHardwareId == null ? -1 : boundHardwareId).apply();

    }

    /**
     * 保存邀请码和帐号id绑定.
     */
    public void setInvitationCode(String code) {
        // Keyed per account in the same way as setBuyUrl.
        AppFacade.getPrefs().getDefaultPrefs().edit().putString("SP_buy_invitated_code" + getUserId(), code).apply();
    }


    public String getDisturbStartTime() {
        // The defaults here and in getDisturbEndTime give an overnight 23:00 to 05:30 window when
        // nothing is stored; isDisturbOpen likewise defaults to true.
        return AppFacade.getPrefs().getDefaultPrefs().getString("sp_disturb_starttime", "23:00");
    }


    public void setOrgInfo(String result) {
        AppFacade.getPrefs().getDefaultPrefs().edit().putString("sp_org_info" + getUserId(), result).apply();

    }


    public String getDisturbEndTime() {
        return AppFacade.getPrefs().getDefaultPrefs().getString("sp_disturb_endtime", "05:30");
    }

    public void setServerParams(String json) {
        AppFacade.getPrefs().getDefaultPrefs().edit().putString("sp_server_params", json).apply();
    }

    public void setToken(String token) {
        AppFacade.getPrefs().getDefaultPrefs().edit().putString("sp_token", token).apply();
        // Writes the file before refreshing the cache that getToken reads first.
        this.token = token;
    }


    //禁扰设置

    public boolean isDisturbOpen() {
        return AppFacade.getPrefs().getDefaultPrefs().getBoolean("sp_disturb_open", true);
    }

    public void setHardwareSn(String hardwareSn) {
        AppFacade.getPrefs().getDefaultPrefs().edit().putString("sp_hardware_sn", hardwareSn).apply();
    }

    public boolean isHouseType() {
        return "AND_HOUSE".equals(AppFacade.getPrefs().getMachineType());
    }


    public void setLastToken(String lastToken) {
        AppFacade.getPrefs().getDefaultPrefs().edit().putString("set_last_token", lastToken).apply();
    }

    public boolean isTeacherType() {
        return "AND_TEACHER".equals(AppFacade.getPrefs().getMachineType());
    }


    public OrgInfoResult getOrgInfo() {
        // Reads the value stored for the current user id; an empty value gives null, otherwise the
        // JSON is parsed into OrgInfoResult.
        String json = AppFacade.getPrefs().getDefaultPrefs().getString("sp_org_info" + getUserId(), "");
        return TextUtils.isEmpty(json) ? null : JsonHelper.fromJson(json, OrgInfoResult.class);
    }

    public void setGroupId(String groupId) {
        AppFacade.getPrefs().getDefaultPrefs().edit().putString("sp_group_id", groupId).apply();
        this.groupId = groupId;
    }

    public void setMachineType(String machineType) {
        AppFacade.getPrefs().getDefaultPrefs().edit().putString("sp_machine_type", machineType).apply();
    }


    public Integer getUserId() {
        // Zero and the -1 default both come back as null, so only positive ids count as a
        // logged-in user.
        int pid = AppFacade.getPrefs().getDefaultPrefs().getInt("sp_user_id", -1);
        return pid <= 0 ? null : pid;
    }

    public void setBoundHardwareType(String hardwareType) {
        AppFacade.getPrefs().getDefaultPrefs().edit().putString("sp_bound_hardware_type", hardwareType).apply();

    }

    //增加专辑分类.

    public String getAlbumCategory() {
        // Cached after the first non-empty read; an empty stored value is read again on every
        // call.
        if (TextUtils.isEmpty(albumCategory)) {
            albumCategory = AppFacade.getPrefs().getDefaultPrefs().getString("sp_ablum_category", "");
        }
        return albumCategory;
    }


    public void setRelation(String relation) {
        AppFacade.getPrefs().getDefaultPrefs().edit().putString("sp_relation", relation).apply();
    }

    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = AppFacade.getPrefs().getDefaultPrefs().getString("sp_token", "");
        }
        return token;
    }

    public String getUploadBaseUrl(String from) {
        return AppFacade.getPrefs().getDefaultPrefs().getString("sp_uploadbaseurl" + from, "");
    }


    public synchronized SQLiteDatabase getDatabase() {
        // Synchronized so that concurrent first calls create only one helper and one writable
        // database; later calls reuse that handle.
        if (database == null) {
            dbHelper = new DatabaseHelpers.UpgradeOpenHelper(getContext(), null);
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }


    public Integer getRobotId() {
        int pid = AppFacade.getPrefs().getDefaultPrefs().getInt("sp_robot_id", -1);
        return pid <= 0 ? null : pid;
    }


    public int getRole() {
        // Any negative cached role, including the -1 default, triggers a new read of the file.
        if (role < 0) {
            role = AppFacade.getPrefs().getDefaultPrefs().getInt("sp_role", -1);
        }

        return role;
    }

    public int getExpiresTime() {
        return AppFacade.getPrefs().getDefaultPrefs().getInt("set_expires_time", -1);
    }

    public long getLastTokenTime() {
        return AppFacade.getPrefs().getDefaultPrefs().getLong("set_last_tokentime", -1);
    }

    public String getLastToken() {
        return AppFacade.getPrefs().getDefaultPrefs().getString("set_last_token", "");
    }

    public String getGroupId() {
        if (TextUtils.isEmpty(groupId)) {
            groupId = AppFacade.getPrefs().getDefaultPrefs().getString("sp_group_id", "");
        }
        return groupId;
    }

    public com.d.a.b_2 getHttpClient() {
        // Recreated only if the field has been cleared; it is normally set when the store is
        // built.
        if (httpClient == null) {
            httpClient = new com.d.a.b_2();
        }
        return httpClient;
    }


    public Integer getBoundHardwareId() {
        // Reads the file again whenever the cache is null or not positive, so a stored -1 is
        // reread on each call.
        if (boundHardwareId == null || boundHardwareId <= 0) {
            boundHardwareId = AppFacade.getPrefs().getDefaultPrefs().getInt("sp_bound_hardware_id", -1);
        }
        return boundHardwareId;
    }


    public String getMachineType() {
        // A stored machine type wins; otherwise Dooba-family hardware reports
        // DeviceModel.deviceModel and every other device reports "AND".
        String type = AppFacade.getPrefs().getDefaultPrefs().getString("sp_machine_type", "");
        if (TextUtils.isEmpty(type)) {// 如果不空.表示各自设备机型.否则播读机器人.
            if (isDoobaModel()) {
                type = DeviceModel.deviceModel;
            } else {
                type = "AND";
            }
        }
        return type;

    }


    public boolean isCurrentMachineType() {
        // Compares against getMachineType, so with nothing stored the result is true on
        // Dooba-family hardware, since the fallback there is deviceModel itself.
        return DeviceModel.deviceModel.equals(AppFacade.getPrefs().getMachineType());
    }


    public String getBoundHardwareType() {
        return AppFacade.getPrefs().getDefaultPrefs().getString("sp_bound_hardware_type", null);
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public Integer getBabyId() {
        int pid = AppFacade.getPrefs().getDefaultPrefs().getInt("sp_baby_id", -1);
        return pid <= 0 ? null : pid;
    }

    public void setBabyId(Integer babyId) {
        AppFacade.getPrefs().getDefaultPrefs().edit().putInt("sp_baby_id", babyId == null ? -1 : babyId).apply();
    }

    public String getSn() {
        return AppFacade.getPrefs().getDefaultPrefs().getString("sp_hardware_sn", "");
    }

    public String getSelfId() {
        // String.valueOf on a null user id gives the text "null", so before login callers get
        // "null" rather than an empty string.
        return String.valueOf(getUserId());
    }

    public String getUserAlias() {
        // Returns the value that setMobile stores under sp_mobile.
        return AppFacade.getPrefs().getDefaultPrefs().getString("sp_mobile", "");
    }

    public String getAlbumListCache() {
        return AppFacade.getPrefs().getDefaultPrefs().getString("sp_album_list_cache", "");
    }

    public void saveStoryCategory(int category, String classId) {
        AppFacade.getPrefs().getDefaultPrefs().edit().putString("sp_story_category" + category, classId).apply();
    }

}
