/*
 * Checks that tapping the agreement link on the login screen starts the in-app web page screen and
 * passes the agreement page's address in its startUrl extra.
 */
package com.mibevio.ajd.act.activity.premain.entrance;

import android.content.Intent;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.component.x5web.WebAcitivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AgreementLinkTest extends ServerTest {

    @Test
    public void theAgreementLinkOpensTheWebPageScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // performClick runs the click listener at once, so the shadow has already recorded the
        // started intent and no waiting is needed.
        login.findViewById(R.id.xieyi).performClick();
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(WebAcitivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://1.agreement-host.example/agreement.html", web.getStringExtra("startUrl"));
    }
}
