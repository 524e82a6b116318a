/*
 * Sends a remark name for a person. On success it writes the remark into the same Person object
 * the caller passed and saves that object through DbUser, then reports the response to the
 * handler.
 */
package com.mibevio.ajd.act.activity.user.homepage.hanrun;

import android.os.Handler;

import com.mibevio.ajd.act.base.RunnableBase;
import com.mibevio.ajd.dao.DbUser;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.network.NetworkUser;
import com.mibevio.ajd.network.ReponseDo;

public class RemarkRunnable extends RunnableBase {

    Person person;
    String remark;

    public RemarkRunnable(Handler handler, Person person, String remark) {
        super(handler);
        this.person = person;
        this.remark = remark;
    }

    @Override
    public void run() {

        ReponseDo reponseDo = NetworkUser.UserRemarkSend(person.getId(), remark);

        // The local object changes only after the server accepts the remark.
        if (reponseDo.isSucc()) {
            //更新到本地模型
            person.setRemarkName(remark);
            DbUser.getInstance().savePerson(person);
        }
        sendMessage(reponseDo);
    }
}
