/*
 * Loads the discover tool list off the UI thread into the list given to the constructor, which is
 * filled in place. An empty list is first filled from the JSON cached in preferences and shown via
 * MSG_UPDATE. The network is asked only when the list is still empty or ForceNet is set. A
 * successful reply is cached and replaces the list contents, and the first such load records each
 * tool's version. Every run ends with MSG_UPDATE and then MSG_FINISH.
 */
package com.mibevio.ajd.act.activity.main.discover;

import android.os.Handler;

import com.mibevio.ajd.act.base.RunnableBase;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.dao.dominother.NewToolInfo;
import com.mibevio.ajd.network.JsonUtil;
import com.mibevio.ajd.network.NetworkTool;
import com.mibevio.ajd.network.ReponseDo;
import com.mibevio.ajd.util.SpUtil;

import java.util.List;

public class RefreshRunnable extends RunnableBase {
    private boolean ForceNet;

    public static final int MSG_UPDATE = 1;
    public static final int MSG_FINISH = 2;

    public RefreshRunnable(Handler handler, List<NewToolInfo> toolsInfo, boolean ForceNet) {
        super(handler);
        this.toolsInfo = toolsInfo;
        this.ForceNet = ForceNet;
    }

    List<NewToolInfo> toolsInfo;
    /**
     * Stays null when no request is made, and MSG_FINISH then carries that null.
     */
    ReponseDo reponseDo;
    @Override
    public void run() {
        if (toolsInfo.size()==0) {
            String spstr = SpUtil.loadString(SpKey.TOOL_LIST_STRING);
            List<NewToolInfo> tempList = JsonUtil.Json2List(spstr, NewToolInfo.class);
            if (tempList != null) {
                toolsInfo.addAll(tempList);
            }
            sendMessage(MSG_UPDATE);
        }
        // Example: a cached list with ForceNet false makes no request, while an empty cache or a
        // pull refresh does.
        if(toolsInfo.size()==0||ForceNet){//没有本地，或者强制联网时
            reponseDo = NetworkTool.ToolsConfigGet();
            if(reponseDo.isSucc()){
                SpUtil.saveString(SpKey.TOOL_LIST_STRING,reponseDo.getDataString());
                List<NewToolInfo> tempList = JsonUtil.Json2List(reponseDo.getDataString(), NewToolInfo.class);
                if(tempList!=null){
                    // Cleared only after a successful parse, so a failed request or an unparseable
                    // reply keeps the current entries.
                    toolsInfo.clear();
                    toolsInfo.addAll(tempList);
                    //初始化
                    boolean toolInited = SpUtil.loadBoolean(SpKey.TOOL_CLICKED_INITED_BOOLEAN, false);
                    // Runs only until the flag below is saved, so later loads skip recording
                    // versions.
                    if(!toolInited){
                        for(NewToolInfo item:tempList){
                            SpKey sk = SpKey.TOOL_CLICKED_VERSION_;
                            // The shared key gets the tool id as its suffix before each save, so
                            // every tool has its own stored version.
                            sk.setAppend(item.getId() + "");
                            SpUtil.saveInt(sk,item.getVersion());
                        }
                        SpUtil.saveBoolean(SpKey.TOOL_CLICKED_INITED_BOOLEAN,true);
                    }
                }
            }
        }
        sendMessage(MSG_UPDATE);
        //结束下拉
        sendMessage(MSG_FINISH,reponseDo);
    }
}
