/*
 * Builds request actions for account, family-group, profile, course, organization and teacher
 * calls and passes them to RequestFactory, mostly through baseRequestForApp. Many calls attach a
 * PreTaskCallback whose taskPreOk receives the parsed Response, copies ids, tokens, roles,
 * relations or profile data into AppFacade.getPrefs() when the response succeeded, and returns the
 * same response. The stored values tie the methods together: login_reg and ta_login_reg write the
 * user id that isSelf compares against, and role values written here drive isAdmin. Baby and
 * personal profiles are cached as Gson JSON under two preference keys. A static flag records
 * whether the last TA login or bind succeeded.
 */
package com.lannezo.robot.app.biz;

import android.text.TextUtils;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.account.ConfigResult;
import com.lannezo.robot.app.appbean.account.RegAndLoginAction;
import com.lannezo.robot.app.appbean.account.RegOrgAction;
import com.lannezo.robot.app.appbean.account.RegOrgResult;
import com.lannezo.robot.app.appbean.account.RegResult;
import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.account.TestifyAction;
import com.lannezo.robot.app.appbean.account.UpdateBabyInfoAction;
import com.lannezo.robot.app.appbean.account.UpdateMineInfoAction;
import com.lannezo.robot.app.appbean.base.ActionData;
import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.robot.app.appbean.bind.BindAction;
import com.lannezo.robot.app.appbean.bind.BindResult;
import com.lannezo.robot.app.appbean.course.GetCourseAction;
import com.lannezo.robot.app.appbean.course.GetCourseContentAction;
import com.lannezo.robot.app.appbean.course.GetCourseContentResult;
import com.lannezo.robot.app.appbean.course.GetCourseResult;
import com.lannezo.robot.app.appbean.group.BeMemberAction;
import com.lannezo.robot.app.appbean.group.DelFamilyMemberAction;
import com.lannezo.robot.app.appbean.group.GetFamilyInfoAction;
import com.lannezo.robot.app.appbean.group.GetFamilyInfoResult;
import com.lannezo.robot.app.appbean.group.TransferOwnerAction;
import com.lannezo.robot.app.appbean.info.GetMineInfoAction;
import com.lannezo.robot.app.appbean.info.GetMineInfoResult;
import com.lannezo.robot.app.appbean.info.RegBabyInfoAction;
import com.lannezo.robot.app.appbean.info.RegBabyInfoResult;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.appbean.info.bean.MyInfo;
import com.lannezo.robot.app.appbean.invitation.GetInvitationResult;
import com.lannezo.robot.app.appbean.invitation.VerifyInvitationCodeAction;
import com.lannezo.robot.app.appbean.invitation.VerifyInvitationCodeResult;
import com.lannezo.robot.app.appbean.orgbean.TeacherAction;
import com.lannezo.robot.app.appbean.teacher.TeacherLoginResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.AppFacade.PreTaskCallback;
import com.lannezo.robot.phone.core.AppFacade.TaskCallback;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.RequestFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class AccountManager extends BaseManager {

    private static final String TAG = AccountManager.class.getSimpleName();

    /**
     * Gates the four log helpers at the bottom; when false they drop every message.
     */
    private boolean isDebug = true;

    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance is the only
     * way to reach it.
     */
    private static final AccountManager instance = new AccountManager();
    /**
     * Preference keys for the JSON-serialized BabyInfo and MyInfo; setBabyInfo and setMineInfo
     * write them, and getBabyInfo and getMineInfo read them.
     */
    private static final String SP_BABY_INFO = "baby_info";
    private static final String SP_MINE_INFO = "mine_info";


    /**
     * ta_Login and bind share ta_login_reg and differ only in the ApiAction sent, so both update
     * the same preferences and the same static login flag.
     */
    public void ta_Login(TaskCallback<Response<?>> backCall) {
        ta_login_reg(ApiAction.LoginTA, backCall);
    }

    public void bind(TaskCallback<Response<?>> backCall) {
        ta_login_reg(ApiAction.BindTA, backCall);
    }

    /**
     * Sends an action holding only the ids from initAllId, and stores nothing locally on the
     * response.
     */
    public void releaseTA(TaskCallback<Response<?>> backCall) {
        simpleRequest(ApiAction.ReleaseTA, backCall);
    }

    /**
     * 获取邀请码
     */
    public void getInvitationCode(TaskCallback<Response<?>> backCall) {
        // initAllId fills the shared id fields, and no other field is set; with no pre-callback,
        // the invitation code is only delivered to the caller.
        BaseActionData action = new BaseActionData();
        action.initAllId();

        // The anonymous TypeToken subclass keeps the generic type, so the response body is parsed
        // into a GetInvitationResult rather than an untyped map.
        Type type = new TypeToken<Response<GetInvitationResult>>() {
        }.getType();
        baseRequestForApp(ApiAction.GetInviteCode, action, type, backCall, null);
    }

    //验证邀请码
    public void verifyInvitationCode(String invitationCode, TaskCallback<Response<?>> backCall) {
        VerifyInvitationCodeAction action = new VerifyInvitationCodeAction();
        action.initAllId();
        action.invitecode = invitationCode;
        logD("verifyInvitationCode action : " + action.toString());

        Type type = new TypeToken<Response<VerifyInvitationCodeResult>>() {
        }.getType();
        // On success with a non-null result, stores the baby, group and hardware ids from the
        // invitation, marks the user as a non-admin member and seeds a local BabyInfo from the
        // flat fields of the result. The cast in the callback relies on the TypeToken above.
        baseRequestForApp(ApiAction.VerifyInviteCode, action, type, backCall, new PreTaskCallback<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskName, Response<?> data) {
                if (data.isSuccess() && data.result != null) {
                    VerifyInvitationCodeResult verifyInvitationCodeResult = (VerifyInvitationCodeResult) data.result;
                    AppFacade.getPrefs().setBabyId(verifyInvitationCodeResult.babyid);
                    AppFacade.getPrefs().setGroupId(verifyInvitationCodeResult.groupid);
                    AppFacade.getPrefs().setBoundHardwareId(verifyInvitationCodeResult.hardwareid);
                    // Role 1 makes isAdmin return false, because only role 0 counts as admin.
                    AppFacade.getPrefs().setRole(1);

                    BabyInfo preBabyInfo = new BabyInfo();
                    preBabyInfo.image = verifyInvitationCodeResult.image;
                    preBabyInfo.birthday = verifyInvitationCodeResult.birthday;
                    preBabyInfo.name = verifyInvitationCodeResult.name;
                    preBabyInfo.sex = verifyInvitationCodeResult.sex;

                    // Replaces any BabyInfo JSON already stored, so getBabyInfo returns these
                    // invitation values until a later profile fetch or update overwrites them.
                    setBabyInfo(preBabyInfo);
                }
                return data;
            }
        });
    }

    public void getServerParams() {
        BaseActionData action = new BaseActionData();
        action.initAllId();

        Type type = new TypeToken<Response<ConfigResult>>() {
        }.getType();
        // Passes a null TaskCallback, so no caller is notified; the only effect is the
        // pre-callback that caches the config parameters.
        RequestFactory.send(ApiAction.QUERY_CONFIG, action, type, null, new PreTaskCallback<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskName, Response<?> data) {
                if (data.isSuccess() && data.result != null) {
                    ConfigResult configResult = (ConfigResult) data.result;

                    Map params = configResult.params;

                    // The raw params map is serialized back to a JSON string, so the stored text
                    // mirrors whatever keys the server sent.
                    AppFacade.getPrefs().setServerParams(JsonHelper.toJson(params));
                    Logger.debug(TAG, "" + params);
                }
                return data;
            }
        });
    }

    /**
     * 获取组用户信息及小硬件信息
     */
    public void getFamilyInfo(TaskCallback<Response<?>> backCall) {
        GetFamilyInfoAction action = new GetFamilyInfoAction();
        action.initAllId();

        Type type = new TypeToken<Response<GetFamilyInfoResult>>() {
        }.getType();
        // On success, refreshes the baby id, hardware type and id, relation list, purchase URL and
        // invitation code in preferences.
        baseRequestForApp(ApiAction.GetFamilyInfo, action, type, backCall, new PreTaskCallback<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskName, Response<?> data) {
                if (data.isSuccess() && data.result != null) {
                    GetFamilyInfoResult result = (GetFamilyInfoResult) data.result;

                    AppFacade.getPrefs().setBabyId(result.babyid);

                    AppFacade.getPrefs().setBoundHardwareType(result.hardwaretype);
                    AppFacade.getPrefs().setBoundHardwareId(result.hardwareid);
                    AppFacade.getPrefs().setRelationGroup(result.relations);

                    AppFacade.getPrefs().setBuyUrl(result.url);
                    AppFacade.getPrefs().setInvitationCode(result.code);

                    // Finds the relation entry whose userid matches the stored user id and saves
                    // its relation label as this user's own; if no entry matches, the previously
                    // stored relation is kept.
                    for (RelationBean bean : result.relations) {
                        if (AppFacade.getAccountManager().isSelf(bean.userid)) {
                            AppFacade.getPrefs().setRelation(bean.relation);
                        }
                    }
                }
                return data;
            }
        });
    }

    /************************* 家庭成员相关 ***********************************/
    /**
     * 成为组成员
     */
    public void beMember(final String relation, TaskCallback<Response<?>> backCall) {
        BeMemberAction action = new BeMemberAction();
        action.initAllId();
        action.relation = relation;

        Type type = getBaseResponseType();
        // The chosen relation is saved only after the server accepts the request; the final
        // parameter is captured by the callback for that purpose.
        baseRequestForApp(ApiAction.BeMemberOfFamily, action, type, backCall, new PreTaskCallback<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskName, Response<?> data) {
                if (data.isSuccess()) {
                    AppFacade.getPrefs().setRelation(relation);
                }
                return data;
            }
        });
    }

    public void quitGroup(TaskCallback<Response<?>> backCall) {
        // Only sends the request; no stored group, baby or relation values are cleared here.
        simpleRequest(ApiAction.QuitGroup, backCall);
    }

    /**
     * 删除组成员
     */
    public void delFamilyMember(Integer memberid, TaskCallback<Response<?>> backCall) {
        DelFamilyMemberAction action = new DelFamilyMemberAction();
        action.initAllId();
        // The member id is assigned as passed, and the raw Response type means the caller sees
        // only the status of the response.
        action.memberid = memberid;

        Type type = getBaseResponseType();
        baseRequestForApp(ApiAction.DelFamilyMember, action, type, backCall, null);
    }

    //解散组
    public void dissolvedGroup(TaskCallback<Response<?>> backCall) {
        // Like quitGroup, this sends the id-only action and leaves all stored group data
        // untouched.
        simpleRequest(ApiAction.DismissGroup, backCall);
    }

    /**
     * 管理员权限转移
     *
     * @param newowner 被转移的权限id
     */
    public void transferOwner(String newowner, TaskCallback<Response<?>> backCall) {
        TransferOwnerAction action = new TransferOwnerAction();
        action.initAllId();
        // The stored role is not changed here, so isAdmin keeps giving its old answer until
        // something else calls setRole.
        action.newowner = newowner;

        Type type = getBaseResponseType();
        baseRequestForApp(ApiAction.TransferOwner, action, type, backCall, null);
    }

    /************************* 资料相关 ***********************************/

    /**
     * 注册宝宝信息到服务器
     */
    public void regBabyInfoToServer(final String relation, final BabyInfo babyInfo, TaskCallback<Response<?>> backCall) {
        RegBabyInfoAction action = new RegBabyInfoAction();
        action.initAllId();
        action.relation = relation;
        action.babyinfo = babyInfo;

        Type type = new TypeToken<Response<RegBabyInfoResult>>() {
        }.getType();
        // On success, stores the baby and group ids the server assigned, the relation passed in,
        // and the caller's BabyInfo object itself as the cached profile.
        baseRequestForApp(ApiAction.RegBabyInfo, action, type, backCall, new PreTaskCallback<Response<?>>() {
            @Override
            public Object taskPreOk(String taskName, Response<?> data) {
                logD("注册宝宝信息成功 ：" + data + "\tbabyInfo :" + babyInfo);
                if (data.isSuccess()) {
                    logD("录入宝宝信息");
                    RegBabyInfoResult result = (RegBabyInfoResult) data.result;
                    AppFacade.getPrefs().setBabyId(result.babyid);
                    AppFacade.getPrefs().setGroupId(result.groupid);
                    AppFacade.getPrefs().setRelation(relation);
                    setBabyInfo(babyInfo);
                }
                return data;
            }
        });
    }

    /**
     * Uses a fresh Gson and SharedPreferences apply(), which updates the in-memory value at once
     * and writes to disk in the background. A null argument is written as the JSON text null,
     * which getBabyInfo parses back to null.
     */
    public void setBabyInfo(BabyInfo babyInfo) {
        Gson gson = new Gson();
        AppFacade.getPrefs().getDefaultPrefs().edit().putString(SP_BABY_INFO, gson.toJson(babyInfo)).apply();
    }

    public void setMineInfo(MyInfo myInfo) {
        Gson gson = new Gson();
        AppFacade.getPrefs().getDefaultPrefs().edit().putString(SP_MINE_INFO, gson.toJson(myInfo)).apply();
    }

    /**
     * The empty default marks a key that was never written, and that case returns null instead of
     * calling Gson.
     */
    public BabyInfo getBabyInfo() {
        String str = AppFacade.getPrefs().getDefaultPrefs().getString(SP_BABY_INFO, "");

        if (TextUtils.isEmpty(str)) {
            return null;
        }

        Gson gson = new Gson();

        return gson.fromJson(str, BabyInfo.class);
    }

    /**
     * Works the same way as getBabyInfo, but for the MyInfo JSON under the mine-info key.
     */
    public MyInfo getMineInfo() {
        String str = AppFacade.getPrefs().getDefaultPrefs().getString(SP_MINE_INFO, "");
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        Gson gson = new Gson();

        return gson.fromJson(str, MyInfo.class);
    }

    /**
     * 从服务器获取用户信息 以及 硬件信息
     */
    public void getAllInfoFromServer(TaskCallback<Response<?>> backCall) {
        logD("获取用户信息以及小硬件信息");
        GetMineInfoAction action = new GetMineInfoAction();
        action.initAllId();

        Type type = new TypeToken<Response<GetMineInfoResult>>() {
        }.getType();

        // One successful response overwrites both cached profiles, the baby profile and the user's
        // own.
        baseRequestForApp(ApiAction.GetMineInfo, action, type, backCall, new PreTaskCallback<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskName, Response<?> data) {
                if (data.isSuccess()) {
                    GetMineInfoResult result = (GetMineInfoResult) data.result;
                    logD("获取到信息：" + result.toString());

                    setBabyInfo(result.babyinfo);
                    setMineInfo(result.myinfo);
                }
                return data;
            }
        });
    }

    /**
     * 更新宝宝信息到服务器
     */
    public void updateBabyInfoToServer(final BabyInfo babyInfo, TaskCallback<Response<?>> backCall) {
        UpdateBabyInfoAction action = new UpdateBabyInfoAction();
        action.initAllId();
        action.babyinfo = babyInfo;

        Type type = getBaseResponseType();
        // The local copy is rewritten only after the server accepts the update; on failure the
        // cache keeps its previous contents.
        baseRequestForApp(ApiAction.UpdateBabyInfo, action, type, backCall, new PreTaskCallback<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskName, Response<?> data) {
                if (data.isSuccess()) setBabyInfo(babyInfo);
                return data;
            }
        });
    }

    public void updateMineInfoToServer(final MyInfo myInfo, TaskCallback<Response<?>> backCall) {
        UpdateMineInfoAction action = new UpdateMineInfoAction();
        action.initAllId();
        action.myinfo = myInfo;

        Type type = getBaseResponseType();
        // The same rule as the baby update applies: setMineInfo runs only on success, with the
        // object the caller sent.
        baseRequestForApp(ApiAction.UpdateMineInfo, action, type, backCall, new PreTaskCallback<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskName, Response<?> data) {
                if (data.isSuccess()) setMineInfo(myInfo);
                return data;
            }
        });
    }

    /**
     * 获取我课程
     */
    public void getMycourse(int pageindex, int pagesize, TaskCallback<Response<GetCourseResult>> task) {
        // Unlike most calls here, this builds the Request by hand and sends it through AppFacade's
        // request builder with a callback typed to GetCourseResult. Paging values are set on the
        // action before initAllId, and nothing is cached.
        GetCourseAction action = new GetCourseAction();
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.initAllId();

        Request request = RequestFactory.createDefaultRequest();
        request.setAction(ApiAction.GetCourse.getAction(), action);

        Type type = new TypeToken<Response<GetCourseResult>>() {
        }.getType();
        // The chain sets the GetCourse URL, the request body and the result type, then registers
        // the typed callback and executes.
        AppFacade.newSyncRequest().build().url(ApiAction.GetCourse.getUrl()).body(request).resultType(type).build().callback(task).execute();
    }

    /**
     * 获取课程内容
     */
    public void getCourseContent(String contentid, TaskCallback<Response<GetCourseContentResult>> task) {
        // Follows the same hand-built request path as getMycourse, keyed by the content id, and
        // likewise caches nothing.
        GetCourseContentAction action = new GetCourseContentAction();
        action.contentid = contentid;
        action.initAllId();

        Request request = RequestFactory.createDefaultRequest();
        request.setAction(ApiAction.GetCourseContent.getAction(), action);

        Type type = new TypeToken<Response<GetCourseContentResult>>() {
        }.getType();
        AppFacade.newSyncRequest().build().url(ApiAction.GetCourseContent.getUrl()).body(request).resultType(type).build().callback(task).execute();
    }

    /*********************** 基本功能 ************************************/

    /**
     * 获取验证码
     */
    public void getVerify(String mobile, TaskCallback<Response<?>> callback) {
        // Delegates with lazy set to false.
        getVerify(mobile, callback, false);
    }

    public void getVerify(String mobile, TaskCallback<Response<?>> callback, boolean lazy) {
        // The lazy flag only selects how RequestFactory creates the request. No initAllId is
        // called, and the response is parsed as a raw Response with no typed result.
        Request request = RequestFactory.createRequest(lazy);
        TestifyAction action = new TestifyAction();
        action.mobile = mobile;

        request.setAction(ApiAction.Verify.getAction(), action);
        AppFacade.newSyncRequest().url(ApiAction.Verify.getUrl()).body(request).resultType(Response.class).build().callback(callback).execute();
    }

    /**
     * 注册 或者 登陆
     */
    public void login_reg(final String mobile, final String verifycode, final String passWord, TaskCallback<Response<?>> callBack) {
        // No initAllId call is made here; the action carries only the mobile number, verification
        // code and password.
        RegAndLoginAction action = new RegAndLoginAction();
        action.mobile = mobile;
        action.verifycode = verifycode;
        action.password = passWord;

        Type type = new TypeToken<Response<RegResult>>() {
        }.getType();
        baseRequestForApp(ApiAction.Login_Reg, action, type, callBack, new PreTaskCallback<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskName, Response<?> data) {
                // On success, stores the user id, hardware id and type, baby id, role, phone
                // number, password as entered, token and group id.
                if (data.isSuccess() && data.result != null) {
                    logD("注册成功，记录信息：" + data.toString());
                    RegResult regResult = (RegResult) data.result;
                    AppFacade.getPrefs().setUserId(regResult.userid);
                    AppFacade.getPrefs().setBoundHardwareId(regResult.hardwareid);
                    AppFacade.getPrefs().setBoundHardwareType(regResult.hardwaretype);
                    AppFacade.getPrefs().setBabyId(regResult.babyid);
                    AppFacade.getPrefs().setRole(regResult.role);
                    AppFacade.getPrefs().setUserPhone(mobile);
                    AppFacade.getPrefs().setUserPass(passWord);
                    AppFacade.getPrefs().setToken(regResult.token);
                    AppFacade.getPrefs().setGroupId(regResult.groupid);
                    // Appends a RelationBean built from the RegResult itself before saving the
                    // list. When the server sends no relation list, the saved relation group is
                    // left as it was.
                    if (regResult.relations != null) {
                        regResult.relations.add(new RelationBean(regResult));
                        AppFacade.getPrefs().setRelationGroup(regResult.relations);
                    }
                } else {
                    logD("注册失败" + data.desc);
                }
                return data;
            }
        });
    }

    /**
     * 机构注册
     */
    public void regHuiOrg(final String mobile, final String verifycode, final String passWord, String orgName, String telephone, TaskCallback<Response<?>> callBack) {
        // Goes through baseRequestForORG, that is RequestFactory.sendHouse, instead of the app
        // path, and on success stores only the user id, phone, password and token.
        RegOrgAction action = new RegOrgAction();
        action.mobile = mobile;
        action.verifycode = verifycode;
        action.password = passWord;
        action.name = orgName;
        action.telephone = telephone;

        Type type = new TypeToken<Response<RegOrgResult>>() {
        }.getType();
        baseRequestForORG(ApiAction.ORG_REGISTER, action, type, callBack, new PreTaskCallback<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskName, Response<?> data) {
                if (data.isSuccess() && data.result != null) {
                    logD("注册成功，记录信息：" + data.toString());
                    RegOrgResult regResult = (RegOrgResult) data.result;
                    AppFacade.getPrefs().setUserId(regResult.userid);
                    AppFacade.getPrefs().setUserPhone(mobile);
                    AppFacade.getPrefs().setUserPass(passWord);
                    AppFacade.getPrefs().setToken(regResult.token);
                } else {
                    logD("注册失败" + data.desc);
                }
                return data;
            }
        });
    }

    /**
     * 机构登陆
     */
    public void loginHuiOrg(final String mobile, final String passWord, TaskCallback<Response<?>> callBack) {
        // Reuses RegOrgAction with only the mobile number and password set; verifycode, name and
        // telephone keep their defaults.
        RegOrgAction action = new RegOrgAction();
        action.mobile = mobile;
        action.password = passWord;

        Type type = new TypeToken<Response<RegOrgResult>>() {
        }.getType();
        baseRequestForORG(ApiAction.ORG_LOGIN, action, type, callBack, new PreTaskCallback<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskName, Response<?> data) {
                if (data.isSuccess() && data.result != null) {
                    logD("登陆成功，记录信息：" + data.toString());
                    RegOrgResult regResult = (RegOrgResult) data.result;
                    AppFacade.getPrefs().setUserId(regResult.userid);
                    AppFacade.getPrefs().setUserPhone(mobile);
                    AppFacade.getPrefs().setUserPass(passWord);
                    AppFacade.getPrefs().setToken(regResult.token);
                } else {
                    logD("注册失败" + data.desc);
                }
                return data;
            }
        });
    }

    /**
     * 机构重置密码
     */
    public void resetHuiOrgPasswd(final String mobile, final String verifycode, final String passWord, TaskCallback<Response<?>> callBack) {
        // There is no pre-callback, so a password reset changes nothing stored locally; the parsed
        // Result reaches only the caller.
        RegOrgAction action = new RegOrgAction();
        action.mobile = mobile;
        action.verifycode = verifycode;
        action.password = passWord;

        Type type = new TypeToken<Response<Result>>() {
        }.getType();
        baseRequestForORG(ApiAction.ORG_RESET_PASSWD, action, type, callBack, null);
    }

    /**
     * 老师登录
     */
    public void loginHuiTeacher(final String name, final String passWord, TaskCallback<Response<?>> callBack) {
        // Builds the request with RequestFactory.createRequestForChannel and a fixed channel
        // literal, then sends it through sendRequest rather than send.
        TeacherAction action = new TeacherAction();
        action.name = name;
        action.password = passWord;

        Type type = new TypeToken<Response<TeacherLoginResult>>() {
        }.getType();
        RequestFactory.sendRequest(RequestFactory.createRequestForChannel("AND_TEACHER"), ApiAction.TEACHER_LOGIN, action, type, callBack, new PreTaskCallback<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskName, Response<?> data) {
                if (data.isSuccess() && data.result != null) {
                    TeacherLoginResult regResult = (TeacherLoginResult) data.result;
                    logD("登陆成功，记录信息：" + regResult);
                    AppFacade.getPrefs().setUserId(regResult.userid);
                    // The teacher's login name is stored in the phone slot, and the whole result
                    // object is stored separately as teacher info.
                    AppFacade.getPrefs().setUserPhone(name);
                    AppFacade.getPrefs().setUserPass(passWord);
                    AppFacade.getPrefs().setTeacherInfo(data.result);
                    AppFacade.getPrefs().setToken(regResult.token);
                } else {
                    logD("注册失败" + data.desc);
                }
                return data;
            }
        });
    }

    /**
     * Static flag shared by every caller, written only by ta_login_reg through setLoginFlag.
     */
    private static boolean FLAG_LOGIN_SUCCESS = false;
    public static boolean getLoginFlag() { return FLAG_LOGIN_SUCCESS;    }
    public static void setLoginFlag(boolean flag) { FLAG_LOGIN_SUCCESS = flag;    }

    /**
     * TA 注册或者登陆
     **/
    public void ta_login_reg(ApiAction action, final TaskCallback<Response<?>> backCall) {
        BindAction ta_loginAction = new BindAction();
        ta_loginAction.initAllId();

        Type type = new TypeToken<Response<BindResult>>() {
        }.getType();
        RequestFactory.sendWithSerial(action, ta_loginAction, type, backCall, new PreTaskCallback<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskName, Response<?> data) {
                // Runs on every response before the result check, so a failed response resets the
                // flag to false and a successful one sets it to true.
                if (AccountManager.getLoginFlag() != data.isSuccess()) {
                    setLoginFlag(data.isSuccess());
                }

                if (data.isSuccess() && data.result != null) {
                    BindResult ta_loginResult = (BindResult) data.result;
                    // Copies the bound hardware id, token, mobile number, baby id, serial number,
                    // group id and relation list from the bind result into preferences.
                    AppFacade.getPrefs().setBoundHardwareId(Integer.valueOf(ta_loginResult.hardwareid));
                    AppFacade.getPrefs().setToken(ta_loginResult.token);
                    AppFacade.getPrefs().setMobile(ta_loginResult.mobile);
                    AppFacade.getPrefs().setBabyId(ta_loginResult.babyid);
                    AppFacade.getPrefs().setHardwareSn(ta_loginResult.sn);
                    AppFacade.getPrefs().setGroupId(ta_loginResult.groupid);
                    AppFacade.getPrefs().setRelationGroup(ta_loginResult.relations);

                    AppFacade.getPrefs().lastTime = 0;

                    int userId = AppFacade.getPrefs().getUserId();

                    // Scans the relations: isBand records whether the stored user id appears, and
                    // manageUserId takes the userid of the last entry with role 0. For example,
                    // with stored id 12 and relations {12, role 1} and {7, role 0}, isBand becomes
                    // true and manageUserId becomes 7.
                    boolean isBand = false;
                    int manageUserId = -1;
                    if (ta_loginResult != null) {
                        if (ta_loginResult != null && ta_loginResult.relations.size() > 0) {
                            for (RelationBean relation : ta_loginResult.relations) {
                                if (userId == relation.userid) {
                                    isBand = true;
                                }

                                if (relation.role == 0) {
                                    manageUserId = relation.userid;
                                }
                            }
                        }
                    }

                    // When an admin entry was found, the stored user id is replaced by the admin's
                    // id, 7 in the example, so later isSelf checks compare against the group
                    // owner. With no role 0 entry it stays -1 and the user id is unchanged.
                    if (manageUserId >= 0) {
                        Logger.debug("userid", "managerUserId  is  " + manageUserId + "...");
                        AppFacade.getPrefs().setUserId(Integer.valueOf(manageUserId));
                    }

                    // isBand is only logged and affects nothing else.
                    Logger.debug(TAG, "isBand:" + isBand);
                }
                return data;
            }
        });
    }

    // 获取请求返回类型类
    private Type getBaseResponseType() {
        // Resolves to the raw Response type, so the result is not bound to a specific class; every
        // caller that uses it here reads only the status and never casts data.result.
        return new TypeToken<Response>() {
        }.getType();
    }

    // 发送基础请求    无附加结果
    public void simpleRequest(ApiAction action, TaskCallback<Response<?>> backCall) {
        // Shared by the calls that send nothing but the ids filled in by initAllId and pass no
        // pre-callback.
        BaseActionData actionData = new BaseActionData();
        actionData.initAllId();
        Type type = getBaseResponseType();
        baseRequestForApp(action, actionData, type, backCall, null);
    }

    /**
     * Treats any non-empty stored serial number as proof of a bound device; null or empty means
     * not bound.
     */
    public boolean hasBound() {
        String sn = AppFacade.getPrefs().getSn();
        return !TextUtils.isEmpty(sn);
    }

    private AccountManager() {
        logD("AccountManager is init......");
    }

    public static AccountManager getInstance() {
        return instance;
    }

    /**
     * Thin pass-through to RequestFactory.send; it is public, so other code can send app requests
     * the same way.
     */
    public void baseRequestForApp(ApiAction action, ActionData actionData, Type type, TaskCallback<Response<?>> getBackCall, PreTaskCallback<Response<?>> preCall) {
        RequestFactory.send(action, actionData, type, getBackCall, preCall);
    }

    /**
     * Accepts only RegOrgAction and routes it through RequestFactory.sendHouse, which is the path
     * used by all three organization calls.
     */
    private void baseRequestForORG(ApiAction action,RegOrgAction actionData, Type type, TaskCallback<Response<?>> getBackCall, PreTaskCallback<Response<?>> preCall) {
        RequestFactory.sendHouse(action, actionData, type, getBackCall, preCall);
    }

    /**
     * Integer.equals boxes the int argument and compares by value, so ids above the small-integer
     * cache still match, which a reference comparison would not guarantee.
     */
    public boolean isSelf(int userid) {
        return AppFacade.getPrefs().getUserId().equals(userid);
    }

    // 是否是管理员
    public boolean isAdmin() {
        // Role 0 means admin, the same rule ta_login_reg uses to pick the managing user.
        return AppFacade.getPrefs().getRole() == 0;
    }

    /**
     * Messages that are null or empty are dropped even when isDebug is true; the other three
     * helpers follow the same rule at their own log levels.
     */
    protected void logD(String log) {
        if (isDebug) {
            if (!TextUtils.isEmpty(log)) Logger.debug(TAG, log);
        }
    }

    protected void logI(String log) {
        if (isDebug) {
            if (!TextUtils.isEmpty(log)) Logger.info(TAG, log);
        }
    }

    protected void logE(String log) {
        if (isDebug) {
            if (!TextUtils.isEmpty(log)) Logger.error(TAG, log);
        }
    }

    protected void logW(String log) {
        if (isDebug) {
            if (!TextUtils.isEmpty(log)) Logger.warn(TAG, log);
        }
    }
}
