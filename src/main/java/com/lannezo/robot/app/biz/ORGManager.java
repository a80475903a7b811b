/*
 * Each organisation call builds a fresh OrgAction, fills only the fields that call uses, and hands
 * it to RequestFactory.sendHouse together with an ApiAction and the Gson type the reply is parsed
 * into. Calls that need nothing back in the reply use SIMPLE_TYPE, a Response<Result>; list and
 * detail calls use their own Result subtypes. The outcome reaches the caller through the
 * TaskCallback. Only getOrgInfo passes a pre-callback, which stores a successful profile in prefs
 * as JSON and passes the response on unchanged.
 */
package com.lannezo.robot.app.biz;

import com.google.gson.reflect.TypeToken;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.appbean.orgbean.CollSendDetailResult;
import com.lannezo.robot.app.appbean.orgbean.CollSendListResult;
import com.lannezo.robot.app.appbean.orgbean.OrgAction;
import com.lannezo.robot.app.appbean.orgbean.OrgInfoResult;
import com.lannezo.robot.app.appbean.orgbean.TeacherListResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.RequestFactory;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

/**
 * The organisation's calls to the back end: its info, collect/send records, teachers and rules.
 */
public class ORGManager {

    private static final ORGManager INSTANCE = new ORGManager();

    /**
     * One shared type for replies whose body is a plain Result; the anonymous TypeToken subclass
     * keeps the generic argument that erasure would otherwise drop.
     */
    private static final Type SIMPLE_TYPE = new TypeToken<Response<Result>>() {
    }.getType();

    public static ORGManager getInstance() {
        return INSTANCE;
    }

    /**
     * Common path for every call except getOrgInfo: the pre-callback is null, so the reply has no
     * extra step before the callback.
     */
    private void send(ApiAction action, OrgAction data, Type type, AppFacade.TaskCallback callback) {
        RequestFactory.sendHouse(action, data, type, callback, null);
    }

    /**
     * A successful reply is also kept in prefs, for AppFacade.getPrefs().getOrgInfo().
     */
    public void getOrgInfo(AppFacade.TaskCallback callback) {
        // Built per call so the reply is parsed as Response<OrgInfoResult> and response.result is
        // the profile.
        Type type = new TypeToken<Response<OrgInfoResult>>() {
        }.getType();
        RequestFactory.sendHouse(ApiAction.ORG_MYINFO, new OrgAction(), type, callback, new AppFacade.PreTaskCallback<Response<?>>() {
            @Override
            public Object taskPreOk(String taskName, Response<?> response) {
                // Only a successful reply with a body is cached; a failure or a null result leaves
                // the stored profile as it was.
                if (response.isSuccess() && response.result != null) {
                    AppFacade.getPrefs().setOrgInfo(JsonHelper.toJson(response.result));
                }
                // The response is returned unchanged, so the callback still receives it.
                return response;
            }
        });
    }

    /**
     * Short form that passes null for name and telephone to the full overload.
     */
    public void updateOrgInfo(String image, String province, String city, String area, String detail, String desc,
                              AppFacade.TaskCallback callback) {
        updateOrgInfo(image, province, city, area, detail, desc, null, null, callback);
    }

    public void updateOrgInfo(String image, String province, String city, String area, String detail, String desc,
                              String name, String telephone, AppFacade.TaskCallback callback) {
        // Each argument goes into the matching OrgAction field, nulls included; every other field
        // stays null.
        OrgAction action = new OrgAction();
        action.image = image;
        action.province = province;
        action.city = city;
        action.area = area;
        action.detail = detail;
        action.desc = desc;
        action.name = name;
        action.telephone = telephone;
        send(ApiAction.ORG_UPDATE_INFO, action, SIMPLE_TYPE, callback);
    }

    /**
     * collect picks the endpoint: true sends a batch collect and false a batch send, with the same
     * book list either way.
     */
    public void sendCollectBook(boolean collect, List<IsbnBookResult.Book> books, AppFacade.TaskCallback callback) {
        OrgAction action = new OrgAction();
        action.booklist = books;
        send(collect ? ApiAction.ORG_BATCH_COLLECTBOOK : ApiAction.ORG_BATCH_SENDBOOK, action, SIMPLE_TYPE, callback);
    }

    /**
     * The ints are autoboxed into Integer fields, so they are set even when 0. For example,
     * getCollSendList(1, 20, 10, cb) sends type 1, offset 20 and limit 10.
     */
    public void getCollSendList(int type, int offset, int limit, AppFacade.TaskCallback callback) {
        OrgAction action = new OrgAction();
        action.type = type;
        action.offset = offset;
        action.limit = limit;
        // The reply is parsed as CollSendListResult, the list of records.
        send(ApiAction.ORG_COLLSENDLIST, action, new TypeToken<Response<CollSendListResult>>() {
        }.getType(), callback);
    }

    /**
     * Asks for one record by its String id; the reply is parsed as CollSendDetailResult.
     */
    public void getCollSendDetail(String id, AppFacade.TaskCallback callback) {
        OrgAction action = new OrgAction();
        action.id = id;
        send(ApiAction.ORG_COLLSEND_DETAIL, action, new TypeToken<Response<CollSendDetailResult>>() {
        }.getType(), callback);
    }

    /**
     * Sends an empty OrgAction; the reply is parsed as TeacherListResult.
     */
    public void getTeacherList(AppFacade.TaskCallback callback) {
        send(ApiAction.ORG_TEACHER_LIST, new OrgAction(), new TypeToken<Response<TeacherListResult>>() {
        }.getType(), callback);
    }

    /**
     * add picks create or modify. teacherid is set only when modifying, so on an add it stays null
     * and the id passed in is ignored. For example, addTeacherAcc(false, "a", "b", 7, cb) sends
     * ORG_TEACHER_MODIFY with teacherid 7.
     */
    public void addTeacherAcc(boolean add, String name, String password, int teacherid, AppFacade.TaskCallback callback) {
        OrgAction action = new OrgAction();
        action.name = name;
        action.password = password;
        if (!add) {
            action.teacherid = teacherid;
        }
        send(add ? ApiAction.ORG_TEACHER_ADD : ApiAction.ORG_TEACHER_MODIFY, action, SIMPLE_TYPE, callback);
    }

    /**
     * Only teacherid is set; every other field stays null.
     */
    public void delTeacher(int teacherid, AppFacade.TaskCallback callback) {
        OrgAction action = new OrgAction();
        action.teacherid = teacherid;
        send(ApiAction.ORG_TEACHER_DEL, action, SIMPLE_TYPE, callback);
    }

    /**
     * A new rule keeps id 0, the int default, and goes alone in a one-item list because the call
     * sends rules as a list.
     */
    public void addRule(String name, String value, String type, AppFacade.TaskCallback callback) {
        OrgInfoResult.Rule rule = new OrgInfoResult.Rule();
        rule.name = name;
        rule.value = value;
        rule.type = type;
        OrgAction action = new OrgAction();
        action.rules = Arrays.asList(rule);
        send(ApiAction.ORG_ADD_RULES, action, SIMPLE_TYPE, callback);
    }

    /**
     * Edits one rule by its id and leaves type null, then delegates to the varargs form.
     */
    public void motifyRule(String name, String value, int id, AppFacade.TaskCallback callback) {
        OrgInfoResult.Rule rule = new OrgInfoResult.Rule();
        rule.id = id;
        rule.name = name;
        rule.value = value;
        motifyRule(callback, rule);
    }

    /**
     * Sends all the given rules in one update. Arrays.asList wraps the array without copying it,
     * and with no rules an empty list is sent.
     */
    public void motifyRule(AppFacade.TaskCallback callback, OrgInfoResult.Rule... rules) {
        OrgAction action = new OrgAction();
        action.rules = Arrays.asList(rules);
        send(ApiAction.ORG_UPDATE_RULE, action, SIMPLE_TYPE, callback);
    }

    /**
     * The int rule id goes into the String id field, so for example 5 becomes "5".
     */
    public void delRule(int id, AppFacade.TaskCallback callback) {
        OrgAction action = new OrgAction();
        action.id = String.valueOf(id);
        send(ApiAction.ORG_DELETE_RULE, action, SIMPLE_TYPE, callback);
    }
}
