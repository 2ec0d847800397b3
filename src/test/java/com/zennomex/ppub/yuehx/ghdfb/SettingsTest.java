/*
 * Opens the settings page from the main screen's right action button and checks what each row
 * does: share and rate hand intents to the host's external list, privacy opens the policy page,
 * and back returns. host.process runs the pending main-thread work after each click, so the next
 * activity or captured intent is ready to check.
 */
package com.zennomex.ppub.yuehx.ghdfb;

import static com.zennomex.ppub.yuehx.ghdfb.AppStartTest.posts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.PolicyActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.SettingsActivity;

import org.junit.Test;

/** The settings page and the policy page. */
public class SettingsTest extends AppTest {
    private SettingsActivity openSettings() {
        host.launch();
        host.waitFor(() -> host.top() instanceof MainActivity, 20000);
        ((MainActivity) host.top()).getBinding().rightActionButton.performClick();
        host.process();
        // The cast fails unless the settings page is on top once the pending work has run.
        return (SettingsActivity) host.top();
    }

    @Test
    public void settingsRowsShareRateAndGoBack() {
        int pages = posts("set_han_page").size();
        SettingsActivity settings = openSettings();
        // Exactly one new page post must arrive for this opening.
        host.waitFor(() -> posts("set_han_page").size() == pages + 1, 5000);
        String pkg = host.app.getPackageName();

        settings.getBinding().shareItem.performClick();
        host.process();
        // Reads the newest captured intent: the chooser whose inner EXTRA_INTENT shares the Play
        // store link as plain text.
        Intent chooser = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Hands VPN", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg, share.getStringExtra(Intent.EXTRA_TEXT));

        settings.getBinding().rateItem.performClick();
        host.process();
        Intent rate = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + pkg, rate.getDataString());
        // Share and rate are the only two outside intents this test started.
        assertEquals(2, host.external.size());

        settings.getBinding().backButton.performClick();
        host.process();
        assertTrue(settings.isFinishing());
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void privacyRowOpensThePolicyPageAndItsBackClosesIt() {
        SettingsActivity settings = openSettings();
        settings.getBinding().privacyItem.performClick();
        host.process();
        PolicyActivity policy = (PolicyActivity) host.top();
        assertEquals(policy.getString(R.string.privacy_policy),
                ((TextView) policy.findViewById(R.id.re_title)).getText().toString());
        policy.findViewById(R.id.back).performClick();
        host.process();
        assertTrue(policy.isFinishing());
        // Back on the policy page returns to the same settings instance, not a new one.
        assertTrue(host.top() == settings);
    }
}
