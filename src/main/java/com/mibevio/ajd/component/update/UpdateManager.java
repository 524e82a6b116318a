/*
 * Checks the server for versions newer than the installed one and keeps, in shared preferences,
 * the version code the user chose to skip. checkIsLatest posts the installed version code and
 * parses the reply into a list of Version. It then tells the CheckVersionCallback whether an
 * update exists and whether the first entry is ignored. isIgnore and saveIgnoreVerisonCodeToSP
 * read and write the same stored code.
 */
package com.mibevio.ajd.component.update;

import android.os.Handler;

import com.mibevio.ajd.F;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryGeneral;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.SpUtil;

import java.util.List;

public class UpdateManager {


    /**
     * 判断是否忽略该版本
     * @return 版本号不大于已忽略的版本号时返回true
     */
    public static boolean isIgnore(int versionCode){
        // The code defaults to 0 when nothing was saved, so any positive version code counts as
        // not ignored.
        int ignoreCode = SpUtil.loadInt(SpKey.VERSION_CODE_IGNORE,0);
        return versionCode<=ignoreCode;
    }

    /**
     * 存储被忽略的更新版本
     */
    public static void saveIgnoreVerisonCodeToSP(int versionCode){
        SpUtil.saveInt(SpKey.VERSION_CODE_IGNORE,versionCode);
    }



    /**
     * 检查是否需要更新
     * 能否继续,由UpdateManager.isIgnore()判断
     */
    public static void checkIsLatest(Handler handler, final CheckVersionCallback callback){

        String appKey = "YOUR_APP_KEY";
        final int verCode = F.getVersionCode();
        Network.post(RequestFactoryGeneral.UnupdateVersionListGet(appKey,verCode),
                handler,
                new Callback() {
                    @Override
                    public void onSuccess(Response response, String tip) {
                        List<Version> list = JsonUtil.string2List(response.getDataString(),Version.class);
                        if(list.size()>0){

                            // Only the first entry's code decides the ignore flag; the full list
                            // is still passed to the callback.
                            callback.needtoUpdate(UpdateManager.isIgnore(list.get(0).getVerNum()),list);
                        } else {
                            callback.dontNeedToUpdate("您目前是最新版,无需更新~");
                        }

                    }

                    @Override
                    public void onError(Response response, String tip) {
                        // Only the tip text reaches the callback; the response is dropped.
                        callback.onError(tip);
                    }

                    @Override
                    public void onCommon(Response response, String tip) {

                    }
                });
    }


    /**
     * 查询版本更新回调接口
     */
    public static interface CheckVersionCallback{
        void onError(String tip);
        void needtoUpdate(boolean ignore,List<Version> versionList);
        void dontNeedToUpdate(String tip);
    }


}
