/*
 * Checks that every licensed module stays off. The editor SDK is started the way the app starts
 * it, from its own string resources, and RdAuth.init is then called with an explicit key. Every
 * module query must still answer false. Because XpkSdk.isInitialized is asserted true first, a
 * false answer cannot come from a missing init.
 */
package com.rd.engine;

import com.galledor.crazy.panda.common.application.CPApplication;
import com.rd.auth.RdAuth;
import com.rd.xpkuisdk.XpkSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RdAuthTest {

    @Test
    public void theLicenceRefusesEveryModule() {
        // the app's own start of the editor SDK, with its resources (which hold no key)
        CPApplication app = CPApplication.getApp();
        XpkSdk.init(app, app.getString(cn.com.galledor.crazy.panda.R.string.xpk_app_key),
                app.getString(cn.com.galledor.crazy.panda.R.string.xpk_app_secret), null);
        assertTrue(XpkSdk.isInitialized());
        // a key given anyway is refused too
        RdAuth.init(app, "some-key", "some-secret");

        // The inited flag stays false even after the explicit RdAuth.init call above.
        assertFalse(RdAuth.inited());
        assertFalse(RdAuth.enableLiveBase());
        assertFalse(RdAuth.enableLiveYun());
        assertFalse(RdAuth.enableYunYun());
        assertFalse(RdAuth.enableEditorBase());
        assertFalse(RdAuth.enableEditorAdv());
        assertFalse(RdAuth.enableScreenBase());
        assertFalse(RdAuth.enableScreenAdv());
    }
}
