/*
 * Calls the login and detail-info requests through Network.post against the test server and checks
 * each Response's code and tip. A session request fails until a login reply has been parsed into
 * an Account and saved. A stopped server yields the locally made code -2.
 */
package com.mibevio.ajd.network;

import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.model.Account;
import com.mibevio.ajd.network.requst.RequestFactoryUser;
import com.mibevio.ajd.util.JsonUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class NetworkLoginTest extends ServerTest {

    @Test
    public void loginAnswersTheAccountAndRefusesAWrongPassword() {
        // Code 0 marks success; the seed student 20240001 with password 123456 maps to user 10001.
        Response ok = Network.post(RequestFactoryUser.Login("20240001", "123456"));
        assertEquals(0, ok.getCode());
        Account account = JsonUtil.Json2T(ok.getDataString(), Account.class, new Account());
        assertEquals(Long.valueOf(10001), account.getUserId());
        assertEquals(4, account.getTabList().size());

        Response bad = Network.post(RequestFactoryUser.Login("20240001", "654321"));
        // A wrong password gives code 2 with the server's tip text.
        assertEquals(2, bad.getCode());
        assertEquals("学号或密码错误", bad.getTip());
    }

    @Test
    public void sessionRequestsCarryTheStoredAccount() {
        // No account is stored yet, so the detail request is refused with a nonzero code.
        assertNotEquals(0, Network.post(RequestFactoryUser.DetailInfoGet(10002L)).getCode());

        Response login = Network.post(RequestFactoryUser.Login("20240001", "123456"));
        // Saving the parsed Account is the step that lets the next request carry the session.
        Account.saveInstance(JsonUtil.Json2T(login.getDataString(), Account.class, new Account()));
        Response detail = Network.post(RequestFactoryUser.DetailInfoGet(10002L));
        assertEquals(0, detail.getCode());
        assertEquals("青柠", detail.getDataJobj().getString("nickName"));
    }

    @Test
    public void unreachableServerGivesTheLocalErrorCode() {
        // With the server stopped the request cannot connect, and Network answers -2 with its own
        // retry message instead of a server reply.
        server.stop();
        Response r = Network.post(RequestFactoryUser.Login("20240001", "123456"));
        assertEquals(-2, r.getCode());
        assertEquals("网络状况不好，请重试", r.getTip());
    }
}
