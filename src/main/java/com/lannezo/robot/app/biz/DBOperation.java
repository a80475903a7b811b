/*
 * Stores and reads the app's local database rows for chat messages, alarms, chat summaries and the
 * account's user, baby and robot records, all through the greenDAO session from AppFacade. The
 * current user, baby and bound robot ids are read from prefs on each call, with -1 when unset, and
 * are stamped onto written rows and used to filter most reads. Imports turn MsgBean objects into
 * Msg rows and usually write the generated row id back into the bean. Loads turn rows back into
 * beans, either one bean per row or, for the conversation list, one bean per group.
 * Chat-with-others messages are filed under a group id taken from the bean or the message JSON,
 * and they also refresh a ChatInfo summary row.
 */
package com.lannezo.robot.app.biz;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lannezo.common.log.Logger;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.appbean.info.bean.MyInfo;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.business.data.push.ChatInfoMsg;
import com.lannezo.robot.phone.db.dao.DaoSession;
import com.lannezo.robot.phone.db.dao.MsgDao;
import com.lannezo.robot.phone.db.model.Alarm;
import com.lannezo.robot.phone.db.model.Baby;
import com.lannezo.robot.phone.db.model.ChatInfo;
import com.lannezo.robot.phone.db.model.Hardware;
import com.lannezo.robot.phone.db.model.Msg;
import com.lannezo.robot.phone.db.model.User;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class DBOperation {

    /**
     * Single shared instance, reached through use(); the private constructor blocks other
     * instances.
     */
    private static DBOperation _inst = new DBOperation();

    private DBOperation() {
    }

    /**
     * Fetched from AppFacade on each call instead of cached, so every operation uses whatever
     * session AppFacade holds at that moment.
     */
    private DaoSession db() {
        return AppFacade.getDaoSession();
    }


    /**
     * Like getUserId and getHardwareId, this reads prefs each time, so an id change shows up on
     * the next call without rebuilding this object.
     */
    private long getBabyId() {
        return getLongId(AppFacade.getPrefs().getBabyId());
    }

    /**
     * Pages through one group's messages in ascending Id order, after taking start rows off the
     * total. Returns null when nothing is left (count <= 0), and loadMoreGroupMsg passes that on
     * as a null list. With 50 rows, start 10 and size 20, count is 40, so the query uses limit 20
     * and offset 20. With start 40, count is 10, so it reads all 10 rows from offset 0.
     */
    private Query<Msg> getGroupMsgQuery(int start, int size, long userId, String group_id) {
        QueryBuilder<Msg> queryBuilder = db().getMsgDao().queryBuilder().where(MsgDao.Properties.User_id.eq(userId), MsgDao.Properties.Group_id.eq(group_id));
        int count = (int) (queryBuilder.count() - start);

        int limit = size;
        int offset;

        Query<Msg> query = null;
        if (count > 0) {
            if (count <= limit) {
                limit = count;
                offset = 0;
            } else {
                offset = count - limit;
            }

            query = queryBuilder.orderAsc(MsgDao.Properties.Id).limit(limit).offset(offset).build();
        }


        return query;
    }

    /**
     * Builds a query for the single newest message of the group by Time, so its list holds at most
     * one row and is empty for an empty group.
     */
    private Query<Msg> getGroupMsgQueryDesc(long userId, String group_id) {
        QueryBuilder<Msg> queryBuilder = db().getMsgDao().queryBuilder().where(MsgDao.Properties.User_id.eq(userId),
                MsgDao.Properties.Group_id.eq(group_id));
        queryBuilder.orderDesc(MsgDao.Properties.Time).limit(1);
        return queryBuilder.build();
    }

    /**
     * -1 when no robot is bound.
     */
    private long getHardwareId() {
        return getLongId(AppFacade.getPrefs().getBoundHardwareId());

    }

    /**
     * Maps a missing pref id to -1 so a null Integer is never unboxed.
     */
    private long getLongId(Integer id) {
        return id == null ? -1 : id;
    }

    /**
     * Pages exactly like getGroupMsgQuery, but the group id is built as userId + "_" + from, so
     * user 7 and from "12" read group "7_12". Returns null when start has used up every row.
     */
    private Query<Msg> getOtherMsgQuery(int start, int size, long userId, String from) {
        QueryBuilder<Msg> queryBuilder = db().getMsgDao().queryBuilder().where(MsgDao.Properties.User_id.eq(userId), MsgDao.Properties.Group_id
                .eq(userId + "_" + from));
        int count = (int) (queryBuilder.count() - start);

        int limit = size;
        int offset;

        Query<Msg> query = null;
        if (count > 0) {
            if (count <= limit) {
                limit = count;
                offset = 0;
            } else {
                offset = count - limit;
            }

            query = queryBuilder.orderAsc(MsgDao.Properties.Id).limit(limit).offset(offset).build();
        }
        return query;
    }

    /**
     * Gives "" for both null and empty input, so entity constructors never get a null name.
     */
    private String getText(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    private long getUserId() {
        return getLongId(AppFacade.getPrefs().getUserId());
    }

    /**
     * Builds the conversation list by keeping only the first message seen for each group id.
     * Callers sort by Time descending, so the first one is the newest. For rows g1(t=9), g2(t=8),
     * g1(t=5) the result is g1 at 9 and g2 at 8. Messages whose group id equals the self id from
     * prefs are always skipped.
     */
    @NonNull
    private List<MsgBean> transMsgToClassMsgBean(List<Msg> all) {
        List<MsgBean> msgBeans = new ArrayList<>();
        List<String> alreadyHasClass = new ArrayList<>();
        for (Msg msg : all) {
            MsgBean msgBean = new MsgBean(msg.getId(), msg.getType(), msg.getFrom(), msg.getTo(), msg.getContent(), msg.getRemote_url(), msg
                    .getLocal_url(), msg.getTime(), msg.getHasRead(),
                    msg.getHasSendOut(), msg.getHasCollected());

            // For chat-with-others messages the group id doubles as the chat partner; groupid
            // below is set for every kind, unlike transMsgToMsgBean.
            if (msgBean.isChatOtherCartoonMsgType()) {
                msgBean.setChatWithSomeBody(msg.getGroup_id());
            } else if (msgBean.isChatOtherMsgType()) {
                msgBean.setChatWithSomeBody(msg.getGroup_id());
            }
            msgBean.setClassInfo(msg.getClass_info());
            msgBean.setUserInfo(msg.getUser_info());
            msgBean.groupid = msg.getGroup_id();
            // The seen-list check runs before the self-id check, and the group is only recorded
            // when it is added, so a self-id row never blocks a later group.
            if (!alreadyHasClass.contains(msg.getGroup_id()) && !TextUtils.equals(msg.getGroup_id(), AppFacade.getPrefs().getSelfId())) {
                msgBeans.add(msgBean);
                alreadyHasClass.add(msg.getGroup_id());
                Logger.log("IM_FUNC", " 这个 群组的消息 未被添加 " + msg.getGroup_id() + "   " + msg.getTime());
            } else {
                Logger.log("IM_FUNC", " 这个 群组的消息 已经被添加 " + msg.getGroup_id() + "   " + msg.getTime());
            }
        }
        return msgBeans;
    }

    /**
     * Converts one bean per row and keeps the query's order.
     */
    @NonNull
    private List<MsgBean> transMsgToMsgBean(List<Msg> msgs) {
        List<MsgBean> msgBeans = new ArrayList<>();
        for (Msg msg : msgs) {
            MsgBean msgBean = new MsgBean(msg.getId(), msg.getType(), msg.getFrom(), msg.getTo(), msg.getContent(), msg.getRemote_url(), msg
                    .getLocal_url(), msg.getTime(), msg.getHasRead(),
                    msg.getHasSendOut(), msg.getHasCollected());
            msgBean.setClassInfo(msg.getClass_info());
            msgBean.setUserInfo(msg.getUser_info());

            // Chat-with-others beans carry the group id only as their partner and leave groupid
            // unset; all other beans get groupid instead.
            if (msgBean.isChatOtherCartoonMsgType() || msgBean.isChatOtherMsgType()) {
                msgBean.setChatWithSomeBody(msg.getGroup_id());
            } else {
                msgBean.groupid = msg.getGroup_id();
            }
            msgBeans.add(msgBean);
            Logger.log("IM_FUNC", msg.getId() + "  " + msg.getGroup_id() + "   " + msg.getType());
        }

        return msgBeans;
    }


    /**
     * With no baby info, the row still gets written with an empty name, sex 0, birthday 0 and an
     * empty image. Unlike updateUser, there is no check on the ids, so unset prefs give -1 ids.
     */
    private void updateBaby() {
        String babyName = "";
        int babySex = 0;
        long babyBirthDay = 0;
        String babyImage = "";
        BabyInfo babyInfo = AppFacade.getAccountManager().getBabyInfo();
        // Copies the account's baby fields only when they exist; otherwise the defaults above
        // stay.
        if (babyInfo != null) {
            babyName = babyInfo.name;
            babySex = babyInfo.sex;
            babyBirthDay = babyInfo.birthday;
            babyImage = babyInfo.image;
        }
        Baby baby = new Baby(getBabyId(), babyName, babySex, getHardwareId(), getUserId(), babyBirthDay, babyImage);
        db().getBabyDao().insertOrReplace(baby);
    }

    /**
     * A null or empty robot name is stored as "".
     */
    private void updateHardWare() {
        Hardware hardware = new Hardware(getHardwareId(), getText(AppFacade.getPrefs().getRobotName()));
        db().getHardwareDao().insertOrReplace(hardware);
    }

    /**
     * Global access point to the single instance.
     */
    public static DBOperation use() {
        return _inst;
    }

    /**
     * Deletes every row of the current user in that group in one transaction.
     */
    public void delGroupMsgByID(String group_id) {

        MsgDao msgDao = db().getMsgDao();
        QueryBuilder<Msg> queryBuilder = msgDao.queryBuilder().where(MsgDao.Properties.User_id.eq(getUserId()), MsgDao.Properties.Group_id.eq
                (group_id));
        msgDao.deleteInTx(queryBuilder.list());
        // Reads the group's newest message again only to log it. After the delete this is normally
        // an empty list.
        List<MsgBean> msgBeen = loadMoreGroupMsgDesc(group_id);
        Logger.log("IM_FUNC", msgBeen + "");
    }

    /**
     * Deletes by the bean's id, which is only meaningful after an import has set it from the
     * inserted row.
     */
    public void deleteSingleMsg(MsgBean msgBean) {
        db().getMsgDao().deleteByKey(msgBean.getId());
    }

    /**
     * greenDAO load returns null when no alarm has that key.
     */
    public Alarm getAlarm(long id) {
        return db().getAlarmDao().load(id);
    }

    /**
     * Unlike the single imports, this neither writes row ids back into the beans nor uses a
     * transaction, so each row is a separate write.
     */
    public void importAllMsg(String groupid, List<MsgBean> msgBeans) {
        MsgDao msgDao = db().getMsgDao();
        long userId = getUserId();
        long hardwareId = getHardwareId();

        for (MsgBean msgBean : msgBeans) {

            // Chat-with-others messages are filed under their partner id instead of the groupid
            // argument.
            if (msgBean.isChatOtherMsgType() || msgBean.isChatOtherCartoonMsgType()) {
                Logger.log("IM_FUNC", "importAllMsg-->" + msgBean.getChatWithSomeBody());
                msgDao.insertOrReplace(new Msg(msgBean, userId, msgBean.getChatWithSomeBody(), hardwareId));
            } else {
                msgDao.insertOrReplace(new Msg(msgBean, userId, groupid, hardwareId));
            }
        }

    }

    /**
     * The group id comes from the message JSON: friednID when the message came from the friend,
     * mineID otherwise. Integer.valueOf throws NumberFormatException if that field is not a
     * number.
     */
    public void importChatOtherMsg(MsgBean msgBean, boolean thisIsFromFriend) {

        ChatInfoMsg obj = JsonHelper.fromJson(msgBean.getContent(), ChatInfoMsg.class);

        long userId = getUserId();
        // insertOrReplace returns the row id, which is stored into the bean below so later deletes
        // by id work.
        long msgId = db().getMsgDao().insertOrReplace(new Msg(msgBean, userId, Integer.valueOf(thisIsFromFriend ? obj.friednID : obj.mineID).intValue()));
        Logger.log("IM_FUNC", msgId + "-->" + Integer.valueOf(thisIsFromFriend ? obj.friednID : obj.mineID));

        msgBean.setId(msgId);
        // The reload only feeds the log line; nothing else uses storedMsg.
        Msg storedMsg = db().getMsgDao().load(msgId);
        Logger.log("IM_FUNC", msgId + "-->:" + storedMsg);
        loadChatInfo(msgBean, thisIsFromFriend);
    }

    /**
     * Class messages are stored with hardware id -1 instead of the bound robot's id.
     */
    public void importClassMsg(MsgBean msgBean, String groupId) {
        long userId = getUserId();
        long msgId = db().getMsgDao().insertOrReplace(new Msg(msgBean, userId, groupId, -1));
        msgBean.setId(msgId);
    }

    /**
     * Same as importClassMsg, but the row carries the bound robot's id.
     */
    public void importSingleMsg(String groupId, MsgBean msgBean) {
        long userId = getUserId();
        long hardwareId = getHardwareId();
        long msgId = db().getMsgDao().insertOrReplace(new Msg(msgBean, userId, groupId, hardwareId));
        msgBean.setId(msgId);
    }

    /**
     * Builds the bean here from the user id and self id in prefs. It is filed under the group id
     * 'to', and no row id is returned to the caller.
     */
    public void importSingleUnSendMsg(String to, String content, int clientType) {
        MsgDao msgDao = db().getMsgDao();
        long userId = getUserId();
        long hardwareId = getHardwareId();
        MsgBean msgBean = new MsgBean(AppFacade.getPrefs().getUserId(), content, clientType, AppFacade.getPrefs().getSelfId(), false);
        msgDao.insertOrReplace(new Msg(msgBean, userId, to, hardwareId));
    }

    /**
     * Filters by the uid argument, not the prefs user, and has no order clause, so row order is
     * whatever the database returns.
     */
    public List<MsgBean> loadAllMsg(int uid, String groupid) {
        MsgDao msgDao = db().getMsgDao();
        QueryBuilder<Msg> queryBuilder = msgDao.queryBuilder().where(MsgDao.Properties.User_id.eq(uid), MsgDao.Properties.Group_id.eq(groupid));
        List<Msg> all = queryBuilder.build().list();
        return transMsgToMsgBean(all);

    }

    /**
     * Filters by the bound robot id instead of the user id, so it returns that robot's unsent rows
     * in the group for any user.
     */
    public List<MsgBean> loadAllUnSendOutMsg(String from) {
        MsgDao msgDao = db().getMsgDao();
        QueryBuilder<Msg> queryBuilder = msgDao.queryBuilder().where(MsgDao.Properties.Hardware_id.eq(getHardwareId()), MsgDao.Properties
                .Group_id.eq(from), MsgDao.Properties.HasSendOut.eq(false));
        List<Msg> all = queryBuilder.list();
        return transMsgToMsgBean(all);

    }

    /**
     * Parses the content JSON again and upserts the ChatInfo summary owned by the current prefs
     * user, using the friend's or the own side's id, name, head and group id depending on
     * thisIsFromFriend.
     */
    public void loadChatInfo(MsgBean msgBean, boolean thisIsFromFriend) {
        ChatInfoMsg obj = JsonHelper.fromJson(msgBean.getContent(), ChatInfoMsg.class);

        // A message where both ids are equal is a chat with oneself and gets no summary row.
        if (TextUtils.equals(obj.friednID, obj.mineID)) {
            return;
        }
        if (msgBean.isChatOtherMsgType()) {

            AppFacade.getDaoSession().getChatInfoDao().insertOrReplace(new ChatInfo(Long.valueOf(AppFacade.getPrefs().getUserId().intValue()), thisIsFromFriend ? Long
                    .valueOf(obj.friednID) : Long.valueOf(obj.mineID),
                    thisIsFromFriend ? obj.friendName : obj.name,
                    thisIsFromFriend ? obj.friendhead : obj.head,
                    thisIsFromFriend ? obj.friendGroupID : obj.mineGroupID,
                    obj.text,
                    msgBean.getTime()));
        } else if (msgBean.isChatOtherCartoonMsgType()) {
            // For cartoon messages the text field is itself a JSON book, and the summary stores
            // the book's name instead of the raw text.
            MyBookResult.Book cartoon = JsonHelper.fromJson(obj.text, MyBookResult.Book.class);

            AppFacade.getDaoSession().getChatInfoDao().insertOrReplace(new ChatInfo(Long.valueOf(AppFacade.getPrefs().getUserId().intValue()), thisIsFromFriend ? Long
                    .valueOf(obj.friednID) : Long.valueOf(obj.mineID),
                    thisIsFromFriend ? obj.friendName : obj.name,
                    thisIsFromFriend ? obj.friendhead : obj.head,
                    thisIsFromFriend ? obj.friendGroupID : obj.mineGroupID, cartoon.name, msgBean.getTime()));
        }


    }

    /**
     * Newest first, then reduced to one bean per group; loadMsgList runs the same query.
     */
    public List<MsgBean> loadClass(int uid) {
        MsgDao msgDao = db().getMsgDao();
        QueryBuilder<Msg> queryBuilder = msgDao.queryBuilder().where(MsgDao.Properties.User_id.eq(uid)).orderDesc(MsgDao.Properties.Time);
        List<Msg> all = queryBuilder.build().list();
        return transMsgToClassMsgBean(all);
    }

    /**
     * Null means start already covers every stored row, not an empty page.
     */
    public List<MsgBean> loadMoreGroupMsg(String group_id, int start, int size) {
        Query<Msg> msgQuery = getGroupMsgQuery(start, size, getUserId(), group_id);
        return msgQuery == null ? null : transMsgToMsgBean(msgQuery.list());
    }

    public List<MsgBean> loadMoreGroupMsgDesc(String group_id) {
        Query<Msg> msgQuery = getGroupMsgQueryDesc(getUserId(), group_id);
        return msgQuery == null ? null : transMsgToMsgBean(msgQuery.list());
    }

    /**
     * The partner id is turned into a string to build the "user_partner" group id.
     */
    public List<MsgBean> loadMoreOtherMsg(int from, int start, int size) {
        long userId = getUserId();
        Logger.log("IM_FUNC", userId + "  " + from + "   ");
        Query<Msg> msgQuery = getOtherMsgQuery(start, size, userId, from + "");
        return msgQuery == null ? null : transMsgToMsgBean(msgQuery.list());
    }

    public List<MsgBean> loadMsgList(int uid) {

        MsgDao msgDao = db().getMsgDao();
        QueryBuilder<Msg> queryBuilder = msgDao.queryBuilder().where(MsgDao.Properties.User_id.eq(uid)).orderDesc(MsgDao.Properties.Time);
        List<Msg> all = queryBuilder.build().list();
        return transMsgToClassMsgBean(all);
    }

    // 通过账号信息，将userinfo添加到数据库
    public void regAllInfoToDB() {
        // None of the three writes reads the database, and each takes its ids from prefs on its
        // own, so their order does not change the result.
        updateBaby();
        updateUser();
        updateHardWare();
    }

    /**
     * Returns the row id, which is new for an alarm without an id.
     */
    public long updateAlarm(Alarm alarm) {
        return db().getAlarmDao().insertOrReplace(alarm);
    }

    /**
     * The relation stays null and the image stays "" when there is no account info.
     */
    public void updateUser() {
        String relation = null;
        String image = "";
        MyInfo mineInfo = AppFacade.getAccountManager().getMineInfo();
        if (mineInfo != null) {
            relation = mineInfo.relation;
            image = mineInfo.image;
        }
        Integer userId = AppFacade.getPrefs().getUserId();
        // Never writes a user row for a missing, zero or negative id, so no -1 user row can
        // appear.
        if (userId == null || userId <= 0) {
            return;
        }
        User user = new User(getLongId(userId), AppFacade.getPrefs().getUserPhone(), AppFacade.getPrefs().getUserAlias(),
                image, relation, getHardwareId(), getBabyId());
        db().getUserDao().insertOrReplace(user);
    }
}
