/*
 * Turns server-supplied action links (a DoUrl: an action string plus a list of string params) into
 * app behavior, and wraps each behavior in a View.OnClickListener for views to use. smartMthod is
 * the router: it first logs an analytics event carrying the whole link, then matches the action
 * against fixed strings and starts an activity, opens a dialog or sends a network request. The
 * network-backed actions (sending a lollipop, following a user) show a progress dialog and post a
 * request with a Handler on the calling thread. On success they save the returned ext as a local
 * chat message and post events on the app event bus. Actions that match no branch do nothing
 * beyond the log and the analytics event.
 */
package com.mibevio.ajd.act.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.tool.course.mycourse.MyCourseActivity;
import com.mibevio.ajd.act.activity.tool.form.detial.FormDetailActivity;
import com.mibevio.ajd.act.activity.tool.form.fill.FormFillActivity;
import com.mibevio.ajd.act.activity.tool.jiaowu.grade.Act_Grade;
import com.mibevio.ajd.act.activity.tool.jiaowu.kcb.Act_CourseTable;
import com.mibevio.ajd.act.activity.tool.jiaowu.kscx.Act_Exam;
import com.mibevio.ajd.act.activity.tool.library.Library_Main;
import com.mibevio.ajd.act.activity.tool.news.NewsActivity;
import com.mibevio.ajd.act.activity.tool.orgwall.OrgWallActivity;
import com.mibevio.ajd.act.activity.ugc.hotblog.HotBlogActivity;
import com.mibevio.ajd.act.activity.ugc.msgbox.MsgBoxActivity;
import com.mibevio.ajd.act.activity.ugc.mycollect.MyCollectActivity;
import com.mibevio.ajd.act.activity.ugc.mytopic.MyTopicActivity;
import com.mibevio.ajd.act.activity.ugc.write.BlogWriteActivity;
import com.mibevio.ajd.act.event.ConversationDeleteEvent;
import com.mibevio.ajd.act.event.RelationListUpdateEvent;
import com.mibevio.ajd.act.widget.StandardProgressDialog;
import com.mibevio.ajd.component.update.UpdateDialog;
import com.mibevio.ajd.component.update.UpdateManager;
import com.mibevio.ajd.component.update.Version;
import com.mibevio.ajd.component.x5web.WebAcitivity;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.Blog;
import com.mibevio.ajd.model.DoUrl;
import com.mibevio.ajd.model.Ext;
import com.mibevio.ajd.model.Lollipop;
import com.mibevio.ajd.model.Topic;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactotySns;
import com.mibevio.ajd.util.DialogUtil;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.IMUtil;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.SpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * Holds only static helpers and has no fields, so every call works purely from its arguments.
 */
public class ListenerFactory {


    //*****************************通用listener集合

    /**通用url操作*/
    public static View.OnClickListener createShareSmartListner(final Context ctx, final DoUrl doUrl) {
        // The listener keeps ctx and doUrl and reruns smartMthod on every click, so the same link
        // can be acted on any number of times.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smartMthod(ctx, doUrl);
            }
        };
    }

    /**
     * Precondition: doUrl and its action must be non-null, because getAction() is dereferenced
     * through action.equals; the branches form a single if/else chain, so only the first match
     * runs.
     */
    public static void smartMthod(Context ctx, DoUrl doUrl) {
        Log.v("smartMthod","doUrl=="+doUrl.getAction());

        String action=doUrl.getAction();

        //埋点
        HashMap<String,String> map=new HashMap<>();
        // The analytics payload holds the full link as JSON, the action, and the params as a JSON
        // list. It is sent before routing, so every call is counted whatever the action, including
        // unknown ones.
        map.put("dourl", JsonUtil.Object2Json(doUrl));
        map.put("action",doUrl.getAction());
        map.put("param", JsonUtil.list2JsonSerial(doUrl.getParamList()));
        MobclickAgent.onEvent(ctx,
                "tool_map_v3", map);

        // Branches that read a param expect it in the param list in a fixed position; an empty
        // list makes get(0) throw, and nothing in this method catches it except in the blog/add
        // branch.
        if (action.equals("do://jump/blog/one")) {        //跳转到微博详情页
            // Param 0 is the blog id as decimal text; Long.parseLong throws NumberFormatException
            // on anything else.
            String str_blog = doUrl.getParamList().get(0);
            Long blogId = Long.parseLong(str_blog);
            Blog blog = new Blog();
            blog.setBlogId(blogId);
            // Only the id is set on the new Blog, so jumpBlogOne works from the id alone and the
            // detail request fills in the rest.
            ListenerFactory_Blog.jumpBlogOne(ctx, blog, false);
        } else if (action.equals("do://jump/web/one")) { //跳转到网页页
            // Param 0 is passed unchanged to the web activity as its start URL.
            String url = doUrl.getParamList().get(0);

            Log.e("doUrllll1", url);
            jumpWebOne(ctx, url);
        } else if (action.equals("do://jump/topic/one")) { //跳转到话题
            // A topic is identified by name only: param 0 becomes Topic.name and no id is set.
            String topicName = doUrl.getParamList().get(0);
            Topic topic = new Topic();
            topic.setName(topicName);
            ListenerFactory_Topic.jumpTopicOne(ctx, topic);
        } else if (action.equals("do://jump/hp/one")) { //跳转主页
            // Param 0 is the user id, e.g. "42" opens the home page of user 42.
            String str_person = doUrl.getParamList().get(0);
            Long personId = Long.parseLong(str_person);
            ListenerFactory_Person.gotoHomePage(ctx, personId);
        } else if (action.equals("do://jump/update")) { //跳转更新
            // Takes no params; the version check runs first and decides whether any dialog
            // appears.
            jumpUpdate(ctx);
        } else if (action.equals("do://operate/follow/add")) { //关注对方
            String str_person = doUrl.getParamList().get(0);
            Long personId = Long.parseLong(str_person);
            // Does not follow at once: operateFollowAdd shows a confirmation dialog, and only its
            // positive button sends the request.
            operateFollowAdd(ctx, personId.intValue());
        } else if (action.equals("do://jump/chat/one")) { //单聊
            String str_person = doUrl.getParamList().get(0);
            Long personId = Long.parseLong(str_person);
            // Param 0 is the peer's user id for a one-to-one chat.
            ListenerFactory_Chat.jumpSingleChat(ctx, personId);
        } else if (action.equals("do://operate/lolipop/send")) { //送她棒棒糖
            String str_person = doUrl.getParamList().get(0);
            Long personId = Long.parseLong(str_person);
            popSendLollipopDialog(ctx, personId.intValue());
        } else if (action.equals("do://operate/lollipop/send")) { //送她棒棒糖
            String str_person = doUrl.getParamList().get(0);
            Long personId = Long.parseLong(str_person);
            popSendLollipopDialog(ctx, personId.intValue());
        }


        //占位支持,新接口
        else if(action.equals("do://jump/course")){
            // These remaining actions, up to blog/add, take no params unless they read one
            // explicitly.
            jumpCourseTable(ctx);
        }else if(action.equals("do://jump/score")){
            Intent it=new Intent(ctx,Act_Grade.class);
            // Grade, exam and library screens all start through DoUtil.startActivityNiuB with no
            // extras.
            DoUtil.startActivityNiuB(ctx,it);
        }else  if(action.equals("do://jump/exam")){
            Intent it=new Intent(ctx,Act_Exam.class);
            DoUtil.startActivityNiuB(ctx,it);
        }else  if(action.equals("do://jump/library")){
            Intent it=new Intent(ctx,Library_Main.class);
            DoUtil.startActivityNiuB(ctx,it);
        }else  if(action.equals("do://jump/rollbook")){
            Intent it=new Intent(ctx, MyCourseActivity.class);
            // The course-list activity is reused with the boolean extra isDianMing set to true.
            it.putExtra("isDianMing",true);
            DoUtil.startActivityNiuB(ctx,it);
        }
        else  if(action.equals("do://jump/blog/msg")){
            Intent intent =new Intent(ctx, MsgBoxActivity.class);
            DoUtil.startActivityNiuB(ctx,intent);
        }
        else  if(action.equals("do://operate/share/app")){
            // Started with plain ctx.startActivity rather than DoUtil.startActivityNiuB.
            ctx.startActivity(new Intent(ctx,ShareToRewardActivity.class)); //直接跳转赚取
        }

        else  if(action.equals("do://jump/news")){
            Intent it=new Intent(ctx,NewsActivity.class);
            DoUtil.startActivityNiuB(ctx,it);
        }
        else  if(action.equals("do://jump/organization")){
            Intent it=new Intent(ctx,OrgWallActivity.class);
            DoUtil.startActivityNiuB(ctx,it);
        }
        else  if(action.equals("do://jump/form/one")){
            // Param 0 is the form id, passed as the long extra formId; the receipt branch below
            // does the same with receiptId for the detail screen.
            Long id=Long.parseLong(doUrl.getParamList().get(0));
            Intent it=new Intent(ctx, FormFillActivity.class);
            it.putExtra("formId",id);
            DoUtil.startActivityNiuB(ctx,it);
        }
        else  if(action.equals("do://jump/receipt/one")){
            Long receiptid=Long.parseLong(doUrl.getParamList().get(0));
            Intent it=new Intent(ctx, FormDetailActivity.class);
            it.putExtra("receiptId",receiptid);
            DoUtil.startActivityNiuB(ctx,it);
        }
        else  if(action.equals("do://jump/myclc")){
            Intent it=new Intent(ctx,MyCollectActivity.class);
            DoUtil.startActivityNiuB(ctx,it);
        }
        else  if(action.equals("do://jump/mytopic")){
            Intent it=new Intent(ctx,MyTopicActivity.class);
            DoUtil.startActivityNiuB(ctx,it);
        }else if(action.equals("do://jump/blog/add")){

            // Guests get a prompt instead of the editor, and the method returns early, skipping
            // the analytics event and the activity start.
            if(UserManager.getSelf().isGUEST()){
                DialogUtil.popURGuest(ctx);
                return;
            }
            String  topic="";
            // The topic param is optional: a missing entry lands in the catch and the editor opens
            // with an empty topic.
            try {
                topic=doUrl.getParamList().get(0)+"";
            } catch (Exception e) {
                e.printStackTrace();
            }
            MobclickAgent.onEvent(ctx,
                    "superpost_text_v2_v2");
            Intent intent = new Intent(ctx,
                    BlogWriteActivity.class);
            intent.putExtra("startType", 1);
            intent.putExtra("blogType", 1);
            intent.putExtra("topic",topic);
            ctx.startActivity(
                    intent
            );

        }
        else if(action.equals("do://jump/blog/hot")){
            Intent intent = new Intent(ctx,
                    HotBlogActivity.class);
            ctx.startActivity(
                    intent
            );
        }
        else if(action.equals("do://nothing")) {
            // Counts clicks on this no-op action in preferences; the value read is the number of
            // earlier clicks, so the fourth click reads 3 and gets the first toast. Only the
            // listed counts show a toast, and since the count is saved after the check, each
            // milestone toast shows only once per stored counter.
            long count =  SpUtil.loadLong(SpKey.DONOTHING_CLICK_TIMES, 0);
            if(count == 3) {
                DoUtil.showToast(ctx, "强迫症福利 "+count+"次~嘿，强迫症轻微患者...");
            } else if(count == 7) {
                DoUtil.showToast(ctx, "强迫症福利 "+count+"次~是不是有点上瘾");
            } else if(count == 27) {
                DoUtil.showToast(ctx, "强迫症福利 "+count+"次~你已经停不下来来了");
            } else if(count == 98) {
                DoUtil.showToast(ctx, "强迫症福利 "+count+"次~还差2个就是100了");
            } else if(count == 366) {
                DoUtil.showToast(ctx, "强迫症福利 "+count+"次~祝你猴年366天，天天都快乐");
            } else if(count == 1024) {
                DoUtil.showToast(ctx, "强迫症福利 "+count+"次~这么无聊，你一定是单身狗吧");
            } else if(count == 9876) {
                DoUtil.showToast(ctx, "强迫症福利 "+count+"次~难道不想知道破万会怎么样吗");
            } else if(count == 10000) {
                DoUtil.showToast(ctx, "强迫症福利 "+count+"次~你一直点我，你一定是喜欢我");
            } else if(count == 931118) {
                DoUtil.showToast(ctx, "强迫症福利 "+count+"次~来，我请你喝一杯咖啡");
            }

            // Increments by one on every click, whether or not a toast was shown.
            SpUtil.saveLong(SpKey.DONOTHING_CLICK_TIMES, count + 1);
        }
        else if(action.equals("do://operate/dialog/show")) {
            // Needs three params in order: title, message and positive button label; fewer makes
            // get throw.
            String title = doUrl.getParamList().get(0);
            String message = doUrl.getParamList().get(1);
            String okstr = doUrl.getParamList().get(2);
            // The button has no listener, so tapping it only closes the dialog.
            new AlertDialog.Builder(ctx).setTitle(title).setMessage(message).setPositiveButton(okstr, null).create().show();
        }
    }


    /**送她棒棒糖Tip*/
    public static View.OnClickListener popSendLollipopDialogListener(final Context ctx, final int toId, final boolean showDialog) {
        // showDialog chooses between asking for confirmation first and sending right away.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the lollipop actions in smartMthod.
                if (showDialog) {
                    popSendLollipopDialog(ctx,toId);
                } else {
                    sendLollipopReal(ctx,toId);
                }
            }
        };
    }
    /**
     * Nothing is sent unless the positive button is tapped; the negative button only closes the
     * dialog.
     */
    public static void popSendLollipopDialog(final Context ctx,final long toId){
        AlertDialog ad=   new AlertDialog.Builder(ctx)
                .setMessage("要赠送Ta一根棒棒糖？")
                .setPositiveButton("送送送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the same toId captured when the dialog was built.
                        sendLollipopReal(ctx,toId);
                    }
                })
                .setNegativeButton("拒绝",null)
                .create();
        ad.show();
    }


    /**送她棒棒糖Real*/
    public static void sendLollipopReal(final Context ctx, final long toId){
        // The progress dialog stays up until onCommon cancels it; onError and onSuccess only show
        // toasts and store data.
        final StandardProgressDialog dialog = new StandardProgressDialog(ctx);
        dialog.setMessage("正在赠送").show();
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        Network.post(RequestFactotySns.LollipopAdd(toId, 1l),new Handler(),
                new Callback() {
                    @Override
                    public void onCommon(Response response, String tip) {
                        dialog.cancel();
                    }

                    @Override
                    public void onError(Response response, String tip) {
                        DoUtil.showToast(ctx,tip,"赠送失败");

                    }

                    @Override
                    public void onSuccess(Response response, String tip) {
                        DoUtil.showToast(ctx,tip,"赠送成功");
                        // The response data is parsed into a Lollipop, and its ext is saved as a
                        // text message in the chat with toId, with the ext's title as the message
                        // text.
                        Lollipop lollipop= JsonUtil.Json2T(response.getDataString(),Lollipop.class,new Lollipop());
                        //存数据库
                        IMUtil.saveTxtMsg(toId, lollipop.getExt().getTitle(), lollipop.getExt(), false);
                        //发送广播
                        AppManager.getOtto().post(new ConversationDeleteEvent());
                    }
                });
    }


    /**关注对方*/
    public static View.OnClickListener operateFollowAddListner(final Context ctx, final int toId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener passes an int id that widens to long for operateFollowAdd.
                operateFollowAdd(ctx, toId);
            }
        };
    }

    public static void operateFollowAdd(final Context ctx, final long toId) {
        // Built up front but shown only after the user agrees, inside the positive-button handler.
        final StandardProgressDialog progressDialog = new StandardProgressDialog(ctx);
        new AlertDialog.Builder(ctx).setMessage("关注对方？").setNegativeButton("取消", null).setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request is sent only from here, so cancelling the confirmation sends
                // nothing.
                progressDialog.setMessage("正在关注...").show();
                Network.post(RequestFactotySns.FollowAdd(toId),new Handler(),
                        new Callback() {
                            @Override
                            public void onCommon(Response response, String tip) {
                                progressDialog.cancel();
                            }

                            @Override
                            public void onError(Response response, String tip) {
                                DoUtil.showToast(ctx,tip,"关注失败");
                            }

                            @Override
                            public void onSuccess(Response response, String tip) {
                                DoUtil.showToast(ctx,tip,"关注成功");
                                // Unlike the lollipop path, only the ext field of the data object
                                // is parsed.
                                Ext ext= JsonUtil.Json2T(response.getDataJobj().getString("ext"),Ext.class,new Ext());
                                IMUtil.saveTxtMsg(toId, ext.getTitle(), ext, false);
                                // After the message is saved, two events are posted: one for
                                // conversations and one for the relation list.
                                AppManager.getOtto().post(new ConversationDeleteEvent());
                                AppManager.getOtto().post(new RelationListUpdateEvent());
                            }
                        });
            }
        }).create().show();
    }
    
    //************************************************************************************
    
    /**跳转单条网页*/
    public static View.OnClickListener jumpWebOneListener(final Context ctx, final String url){

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same call as the web branch of smartMthod.
                jumpWebOne(ctx,url);
            }
        };
    }
    /**
     * Opens the in-app web activity with url as the startUrl extra; the URL is not checked here.
     */
    public static void jumpWebOne(Context ctx,String url){
        Intent it=new Intent(ctx,WebAcitivity.class);
        it.putExtra("startUrl",url);
        DoUtil.startActivityNiuB(ctx,it);
    }

    /**跳转软件更新*/
    public static View.OnClickListener jumpUpdateListener(final Context ctx) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same call as the update branch of smartMthod.
                jumpUpdate(ctx);
            }
        };
    }

    public static void jumpUpdate(final Context ctx) {

        // The outcome comes back through exactly one of the three callbacks below, via a Handler
        // bound to the calling thread.
        UpdateManager.checkIsLatest(new Handler(), new UpdateManager.CheckVersionCallback() {

            @Override
            public void onError(String tip) {
                DoUtil.showToast(ctx, tip);
            }

            @Override
            public void needtoUpdate(boolean isIgnored, List<Version> versionList) {
                UpdateDialog dialog = new UpdateDialog(ctx);
                // Only the first entry of versionList is shown, so the list must be non-empty when
                // needtoUpdate is called.
                dialog.updateUI(versionList.get(0), false)
                        .show();
            }

            @Override
            public void dontNeedToUpdate(String tip) {
                // Both an error and an up-to-date result only show the tip as a toast.
                DoUtil.showToast(ctx, tip);
            }
        });
    }
    
    //************************************************************************************


    //占位支持，新接口

    public static void jumpCourseTable(Context ctx){
        // Also reached from smartMthod's course action; it takes no extras.
        Intent it=new Intent(ctx,Act_CourseTable.class);
        DoUtil.startActivityNiuB(ctx,it);
    }




}
