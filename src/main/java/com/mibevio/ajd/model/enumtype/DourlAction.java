package com.mibevio.ajd.model.enumtype;

/**
 * DoURL地址类型
 */
public class DourlAction {

    /**
     * The /one forms point at a single item, such as one receipt, blog, chat, topic, web page or
     * form.
     */
    public static final String JUMP_RECEIPT="do://jump/receipt/one";
    public static final String NOTHING = "do://nothing";
    public static final String JUMP_HP_ONE = "do://jump/hp/one";
    public static final String JUMP_BLOG_HOT = "do://jump/blog/hot";//热门
    public static final String JUMP_BLOG_MSG = "do://jump/blog/msg";//消息
    public static final String JUMP_UPDATE = "do://jump/update";//更新
    public static final String JUMP_BLOG_ADD = "do://jump/blog/add";
    public static final String JUMP_BLOG_ONE = "do://jump/blog/one";
    public static final String JUMP_CHAT_ONE = "do://jump/chat/one";//一个聊天
    public static final String JUMP_MYTOPIC = "do://jump/mytopic";//我的话题
    public static final String JUMP_MYCLC = "do://jump/myclc";
    public static final String JUMP_Organzie = "do://jump/organization";//组织
    public static final String JUMP_TOPIC_ONE = "do://jump/topic/one";//一个话题
    public static final String JUMP_WEB_ONE = "do://jump/web/one";//网页
    public static final String JUMP_FORM = "do://jump/form/one";
    public static final String JUM_NEW = "do://jump/news";//新闻
    public static final String JUMP_SCORE = "do://jump/score";//成绩
    public static final String JUMP_COURSE = "do://jump/course";//课程
    public static final String JUMP_EXAM = "do://jump/exam";//考试
    public static final String JUMP_LIBRARY = "do://jump/library";//图书馆
    public static final String JUMP_ROLLBOOK = "do://jump/rollbook";


    public static final String OPERATE_DIALOG_SHOW = "do://operate/dialog/show";//弹框
    /**
     * These two send addresses differ only in spelling, lolipop versus lollipop. Code that matches
     * incoming addresses has to check each one separately.
     */
    public static final String OPRATE_LOLIPOP_SEND = "do://operate/lolipop/send";
    public static final String OPRATE_LOLLIPOP_SEND = "do://operate/lollipop/send";
    public static final String OPRATE_FOLLOW_ADD = "do://operate/follow/add";
    public static final String OPRATE_SHARE_APP = "do://operate/share/app";

}
