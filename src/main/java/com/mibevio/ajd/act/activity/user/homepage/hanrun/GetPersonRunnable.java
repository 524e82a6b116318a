/*
 * Fetches the full profile for the given Person's id and, on success, parses it into a new Person
 * that is saved through DbUser; the Person object passed in is not changed.
 */
package com.mibevio.ajd.act.activity.user.homepage.hanrun;

import android.os.Handler;

import com.mibevio.ajd.act.base.RunnableBase;
import com.mibevio.ajd.dao.DbUser;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.network.JsonUtil;
import com.mibevio.ajd.network.NetworkUser;
import com.mibevio.ajd.network.ReponseDo;

public class GetPersonRunnable extends RunnableBase {

    Person person;

    public GetPersonRunnable(Handler handler, Person person) {
        super(handler);
        this.person = person;
    }

    @Override
    public void run() {
        ReponseDo reponseDo = NetworkUser.UserCompleteInfoGet(person.getId());
        if (reponseDo.isSucc()) {
            //获取远程用户信息
            Person person = JsonUtil.Json2T(reponseDo.getDataString(), Person.class);
            //更新到本地模型
            DbUser.getInstance().savePerson(person);
        }
        // Sent on failure as well, so the handler gets the response either way.
        sendMessage(reponseDo);
    }
}
