/*
 * Lists the server actions the app can call, pairing each action name with one of the module base
 * URLs from ApiUrls. The constructor builds each request URL once, as the base plus an action
 * query parameter. getUrl returns that URL unchanged unless the stored preferences flag a host
 * error. In that case switchHost swaps the domain prefix for a fixed direct-address prefix, chosen
 * by whether the production server is in use. getAction exposes the bare action name for callers
 * that need it without the URL.
 */
package com.lannezo.robot.app.api;

import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.EnvUtil;

public enum ApiAction {
    /* 帐号模块 */
    Verify       ("sendverifycode",   ApiUrls.accountUrl), //验证码
    /**
     * Action strings are not unique across modules: "login" also appears under the teacher and
     * huibenhouse bases. A constant is therefore identified by its base and action together, and
     * the resulting URLs differ.
     */
    Login_Reg    ("login",            ApiUrls.accountUrl), //手机注册登录
    BindTA       ("bind",             ApiUrls.accountUrl), //绑定TA
    LoginTA      ("hardlogin",        ApiUrls.accountUrl), //TA登录
    RegBabyInfo  ("savebabyinfo",     ApiUrls.accountUrl), //注册/保存娃信息
    UpdateMineInfo("updateuserinfo",  ApiUrls.accountUrl), //更新用户信息
    UpdateBabyInfo("updatebabyinfo",  ApiUrls.accountUrl), //更新娃信息
    /**
     * Shares the action "getinvitecode" with INVITECODE, but the base differs (account rather than
     * ec), so the two constants reach different endpoints.
     */
    GetInviteCode("getinvitecode",    ApiUrls.accountUrl), //获取邀请码
    VerifyInviteCode("verifyinvitecode", ApiUrls.accountUrl), //检查邀请码
    GetFamilyInfo("pullgroup",        ApiUrls.accountUrl), //获取家庭成员
    DelFamilyMember("kick",           ApiUrls.accountUrl), //解绑家庭成员(队长或TA操作)
    BeMemberOfFamily("bemember",      ApiUrls.accountUrl), //绑定家庭成员(用户/TA操作)
    TransferOwner("transferowner",    ApiUrls.accountUrl), //转让队长
    ReleaseTA    ("unbind",           ApiUrls.accountUrl), //解绑TA
    QuitGroup("quitgroup",            ApiUrls.accountUrl), //退出群组
    DismissGroup("dismissgroup",      ApiUrls.accountUrl), //解散群组
    UPLOADLOCATION("uploadlocation",  ApiUrls.accountUrl), //上传经纬度信息
    /* 我的模块 */
    GetMineInfo  ("myinfo",           ApiUrls.myUrl),      //获取用户信息
    GetBabyHabitInfo("getclock",      ApiUrls.myUrl),      //获取娃的生活习惯
    GetTAState   ("myhardware",       ApiUrls.myUrl),      //获取TA信息
    MY_MEDAL     ("mymedal",          ApiUrls.myUrl),      //我的奖牌
    GetMsgCollect("getcollection",    ApiUrls.myUrl),      //获取精选
    GetCourse    ("mycourse",         ApiUrls.myUrl),      //我的课程
    GetCourseContent("coursecontent", ApiUrls.myUrl),      //课程内容
    /* 系统及其他 */
    RegBabyHabitInfo("setclock",      ApiUrls.systemUrl),  //注册娃的生活习惯
    DelBabyHabitInfo("deleteclock",   ApiUrls.systemUrl),  //注销娃的生活习惯
    UpdateBabyHabitInfo("updateclock",ApiUrls.systemUrl),  //更新娃的生活习惯
    /**
     * Same action "collect" as COLLECT further down, but under the system base instead of the
     * tingting base.
     */
    RegMsgCollect("collect",          ApiUrls.systemUrl),  //注册精选
    UpdateMsgCollect("updatecollection", ApiUrls.systemUrl), //更新精选
    UpdateTAState("updatehardwareinfo", ApiUrls.systemUrl), //更新TA信息
    DelMsgCollect("deletecollect",    ApiUrls.systemUrl),  //删除精选
    UPLOAD_READ_DATA("uploadreaddata",ApiUrls.systemUrl),
    UPLOAD_TING_DATA("uploadtingdata", ApiUrls.systemUrl),
    BOOK_RECOMMEND("recommend",       ApiUrls.systemUrl),  //分享书推荐
    UPDATE_ADDRESS("updateaddress",   ApiUrls.systemUrl),  //更新地址
    ADD_ADDRESS("addaddress",         ApiUrls.systemUrl),  //添加地址
    DEL_ADDRESS("deladdress",         ApiUrls.systemUrl),  //删除地址

    /* 我的书架模块 */
    ADD_MYBOOK("addmybook",         ApiUrls.bookshelfUrl), //添加到购物架
    ADD_RECORDBOOK("addrecordbook", ApiUrls.bookshelfUrl), //添加到成长阅读记录
    UPDATE_RECORDBOOK("updaterecordbook", ApiUrls.bookshelfUrl), //更新成长阅读记录
    DEL_RECORDBOOK("deleterecordtbook", ApiUrls.bookshelfUrl),  //删除成长阅读记录
    BOOK_DETAIL("bookdetail",         ApiUrls.bookshelfUrl), //书的详情
    MY_BOOK("mybook",                 ApiUrls.bookshelfUrl), //我的书
    SERIAL_BOOKS("serialbooks",       ApiUrls.bookshelfUrl), //获取系列书
    GET_ACTIVITY("getactivity",       ApiUrls.bookshelfUrl), //获取活动广告书
    MYCOLLBOOKS("mycollbooks",        ApiUrls.bookshelfUrl), //我的收藏（单本）
    BATCH_ADD_BOOK("add2mybook",      ApiUrls.bookshelfUrl), //添加图书到我的绘本阅读记录
    BOOK_LIST("mybooklist",           ApiUrls.bookshelfUrl), //我的绘本阅读列表
    SUPPORT_BOOKLIST("supportbooklist", ApiUrls.bookshelfUrl), //TA听听支持图书列表
    ADDUNSUPPORTBOOK("addunsupportbook", ApiUrls.bookshelfUrl), //添加绘本到‘TA听听’
    SUPPORT_GETTAGS("gettags",        ApiUrls.bookshelfUrl), //获取标签信息
    ADD_COLLBOOK("addcollbook",       ApiUrls.bookshelfUrl), //本地单本收藏(登陆/未登陆)
    DEl_COLLBOOK("delcollbook",       ApiUrls.bookshelfUrl), //本地单本收藏(未登陆)

    /* 查询模块 */
    QUERY_BOOK("querybook",           ApiUrls.queryUrl), //扫码查询书的信息

    /* 推送模块 */
    PUSH("push",                      ApiUrls.pushUrl),
    /* 分享模块 */
    SHARE_LIST("sharelist",           ApiUrls.shareUrl), //分享列表或关注的分享列表
    SHARE_BOOK_SHELF("sharebookshelf",ApiUrls.shareUrl), //添加分享
    FOLLOW("follow",                  ApiUrls.shareUrl), //关注
    UN_FOLLOW("unfollow",             ApiUrls.shareUrl), //取消关注
    LIKE_SHARE("likebookshelf",       ApiUrls.shareUrl), //对书架点赞
    PERSONAL_PAGE("userpage",         ApiUrls.shareUrl), //用户主页
    ORG_PAGE("orgpage",               ApiUrls.shareUrl), //机构主页
    BOOK_SHARE_LIST("booksharelist",  ApiUrls.shareUrl), //书的分享列表
    BOOKSHELF_COMMENTS("bookshelfcomments", ApiUrls.shareUrl), //获取个人书架评论列表
    COMMENT_BOOKSHELF("commentbookshelf", ApiUrls.shareUrl),
    DEL_SHARE("delshare",             ApiUrls.shareUrl), //删除分享
    FOLLOWER_LIST("followerlist",     ApiUrls.shareUrl), //粉丝列表
    FOLLOWEE_LIST("followeelist",     ApiUrls.shareUrl), //关注列表

    /* 听听模块 */
    AUDIO_SEARCH("search",                ApiUrls.audioUrl), //听听列表
    /**
     * The audio actions use generic names such as add, delete, update and search. They only mean
     * something combined with the audio base, so they can't be matched by action name alone.
     */
    AUDIO_ADD("add",                      ApiUrls.audioUrl), //听听添加
    AUDIO_DELETE("delete",                ApiUrls.audioUrl), //听听删除
    AUDIO_AUDIOAUTHORS("audioauthors",    ApiUrls.audioUrl), //作者列表
    AUDIO_AUDIODETAIL("audiodetail",      ApiUrls.audioUrl), //听听详情
    AUDIO_COMMENTADUIO("commentaudio",    ApiUrls.audioUrl), //单本听听评论
    AUDIO_COUNTAUDIO("countaudio",        ApiUrls.audioUrl), //单本听听播放量增加
    AUDIO_SETCURRENTAUDIO("setcurrentaudio", ApiUrls.audioUrl), //单本听听播放进度
    AUDIO_LIKEAUDIO("likeaudio",          ApiUrls.audioUrl), //点赞听听
    AUDIO_UPDATE("update",                ApiUrls.audioUrl), //听听评论
    AUDIO_REPEAL("repeal",                ApiUrls.audioUrl), //撤回

    /**
     * From here on, constants are not grouped by base: neighbouring entries point at the system,
     * log, query and file modules. Declaration order and ordinal() say nothing about the module.
     */
    VERSION_UPDATE("updateversion",   ApiUrls.systemUrl), //版本升级
    PRODUCT_FEEDBACK("feedback",      ApiUrls.systemUrl), //产品反馈
    LOG_UPLOAD("log",                 ApiUrls.logUrl), //上传日志
    QUERY("querybookbyname",          ApiUrls.queryUrl), //模糊查询
    HOME_PAGE("homepage",             ApiUrls.queryUrl), //首页
    READ_REPORT("readreport",         ApiUrls.queryUrl), //阅读报告
    MONTH_READ_RECORD("monthreadrecord", ApiUrls.queryUrl), //获取绘本阅读月记录
    HABIT_REPORT("habitreport",       ApiUrls.queryUrl), //习惯报告
    DAY_READ_RECORD("readrecord",     ApiUrls.queryUrl), //获取某日阅读记录
    GET_UPLOAD_INFO("getuploadinfo",  ApiUrls.fileUrl),  //获取日志/音乐上传秘钥
    QUERY_CONFIG("getparams",         ApiUrls.queryUrl), //查询所有参数接口
    GET_READ_TARGET("getreadtarget",  ApiUrls.queryUrl),
    QUERY_REPORT("report",            ApiUrls.systemUrl),
    REC_BOOKS("recbook",              ApiUrls.queryUrl),
    QUERY_STORY("querystory",         ApiUrls.queryUrl),   //查询机器故事/s
    QUERY_BOOKBY_ISBN("querybookbyisbn", ApiUrls.queryUrl),
    APPEND_BOOK_REPORT("appendbookreport", ApiUrls.queryUrl),
    GET_ADDRESS("getaddress",         ApiUrls.queryUrl),
    /**
     * A separate action string from DAY_READ_RECORD's "readrecord" on the same query base, so the
     * two build distinct URLs.
     */
    READRECORD2("readrecord2",        ApiUrls.queryUrl),
    /* 小光模块 */
    SCRATCH_LIST("scratchlist",       ApiUrls.scratchUrl), //小光游戏列表
    UPLOAD_LISTEN_DATA("uploadlistendata", ApiUrls.scratchUrl),

    /*电商*/
    PROMOCODE("promocode", ApiUrls.ecUrl), //申请兑换码
    APPLYBOOKS("applybooks", ApiUrls.ecUrl), //兑换绘本
    APPLYHIS("applyhis", ApiUrls.ecUrl), //申请历史记录
    INVITECODE("getinvitecode", ApiUrls.ecUrl), //家庭成员 机构老师邀请码
    INVITEINFO("inviteinfo", ApiUrls.ecUrl), //邀请人信息

    SYSTEM_SETALBUM("setstorycategory", ApiUrls.systemUrl), //机器专辑
    SET_READ_TARGET ("setreadtarget", ApiUrls.systemUrl), //设置/更改阅读目标
    QUERY_SETALBUM ("storycategory", ApiUrls.queryUrl), //查询机器专辑

    //绘本诊断
    BOOK_ANALYSE ("bookanalyse", ApiUrls.queryUrl), //查询书籍诊断信息

    /*tingting*/
    LISTALBUM("listalbum",      ApiUrls.tingtingUrl), //听听主页列表
    LISTSTORY("liststory",      ApiUrls.tingtingUrl), //获取专辑故事
    MYCOLLECTSTORY("mycollectstory", ApiUrls.tingtingUrl), //单本收藏
    SEARCHSTORY("searchstory",  ApiUrls.tingtingUrl), //搜索故事
    MYCOLLECTION("mycollection", ApiUrls.tingtingUrl), //我的精选
    DELCOLLECTION("delcollection", ApiUrls.tingtingUrl), //删除精选
    REC_ALBUM("recalbum",       ApiUrls.tingtingUrl), //专辑分享推荐
    COLLECT("collect",          ApiUrls.tingtingUrl),  //手机收藏

    /*机构*/
    ORG_TEACHER_LIST("teacherlist", ApiUrls.huibenhouseUrl), //机构教师列表
    ORG_TEACHER_DEL("deleteteacher", ApiUrls.huibenhouseUrl), //教师删除
    ORG_TEACHER_MODIFY("modifyteacher", ApiUrls.huibenhouseUrl), //教师修改
    ORG_TEACHER_ADD("addteacher", ApiUrls.huibenhouseUrl), //教师添加

    /**
     * Teacher and organization login both use "login", like Login_Reg. Only the teacher or
     * huibenhouse base tells them apart.
     */
    TEACHER_LOGIN("login", ApiUrls.teacherUrl), //登陆
    TEACHER_UPDATEINFO("updateinfo", ApiUrls.teacherUrl), //更新信息
    TEACHER_MYINFO("myinfo", ApiUrls.teacherUrl), //机构教师信息
    TEACHER_MYCLASS("myclasslist", ApiUrls.teacherUrl), //我的班级列表
    TEACHER_UPDATE_CLASSINFO("updateclassinfo", ApiUrls.teacherUrl), //更新班级信息
    TEACHER_CREATE_CLASS("createclass", ApiUrls.teacherUrl), //创建班级
    TEACHER_CLASSMEMBER("classmember", ApiUrls.teacherUrl), //班级成员信息
    TEACHER_DEL_MEMBER("deletemember", ApiUrls.teacherUrl), //删除班级学生
    TEACHER_QUIT_CLASS("quitclass", ApiUrls.teacherUrl), //退出班级
    TEACHER_JOIN_CLASS("joinclass", ApiUrls.teacherUrl), //加入班级
    TEACHER_DEL_CLASS("deleteclass", ApiUrls.teacherUrl), //删除班级

    ORG_REGISTER("register", ApiUrls.huibenhouseUrl), //注册
    ORG_RESET_PASSWD("resetpasswd", ApiUrls.huibenhouseUrl), //重置密码
    ORG_UPDATE_INFO("updateinfo", ApiUrls.huibenhouseUrl), //更新机构信息
    ORG_COLLSENDLIST("collsendlist", ApiUrls.huibenhouseUrl),
    ORG_BATCH_COLLECTBOOK("batchcollectbook", ApiUrls.huibenhouseUrl),
    ORG_BATCH_SENDBOOK("batchsendbook", ApiUrls.huibenhouseUrl),
    ORG_ADD_RULES("addrules", ApiUrls.huibenhouseUrl),
    ORG_UPDATE_RULE("updaterule", ApiUrls.huibenhouseUrl),
    ORG_DELETE_RULE("deleterule", ApiUrls.huibenhouseUrl),
    ORG_COLLSEND_DETAIL("collsenddetail", ApiUrls.huibenhouseUrl),
    ORG_MYINFO("myinfo", ApiUrls.huibenhouseUrl),
    /**
     * The semicolon ends the constant list; new constants must be added before it, each with the
     * action first and the base second.
     */
    ORG_LOGIN("login", ApiUrls.huibenhouseUrl);

    /**
     * Built once at construction. For example, Verify yields accountUrl +
     * "?action=sendverifycode". Because the ApiUrls constants are read at class initialization,
     * later host changes in EnvUtil are not reflected here.
     */
    private final String url;
    private final String action;

    /**
     * Parameter order is action then base, matching every constant's declaration above. Swapping
     * them would produce a URL with the base text in the query parameter.
     */
    ApiAction(final String action, final String baseUrl) {
        this.action = action;
        url = baseUrl + "?action="+action;
    }

    // Replaces the domain host of the given url with the matching direct-IP host
    public static String switchHost(String url){
        // usesProdServer is consulted separately for the search prefix and the replacement, so
        // both come from the same environment only while its answer stays constant. The
        // replacement also changes the scheme and adds an explicit port. String.replace swaps
        // every occurrence and returns the input unchanged when the prefix is absent.
        return url.replace(EnvUtil.usesProdServer() ?
                                            "https://prod.api.example" :
                                            "https://server.api.example",
                           EnvUtil.usesProdServer() ?
                                            "http://203.0.113.10:8080" :
                                            "http://203.0.113.20:8080");
    }

    /**
     * The host-error flag is read on every call, so toggling it affects all constants at once
     * without rebuilding url. The stored url itself is never modified, so clearing the flag
     * restores the domain form.
     */
    public String getUrl() {
        if(!AppFacade.getPrefs().isHostError()) return url;
        return switchHost(url);
    }

    /**
     * Returns only the action name, without base or query prefix. Several constants return the
     * same value, for example "login" or "myinfo".
     */
    public String getAction() {
        return action;
    }
}
