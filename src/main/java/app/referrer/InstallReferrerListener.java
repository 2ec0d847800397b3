/*
 * Handles the referrer client's connection result. Only an OK code leads to a read; any other code
 * returns and leaves the flag unchanged.
 */
package app.referrer;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

/**
 * Reads the install referrer once the client is connected, hands it to ChannelTracker and closes
 * the connection.
 */
public final class InstallReferrerListener implements InstallReferrerStateListener {
    public final InstallReferrerClient client;

    public InstallReferrerListener(InstallReferrerClient client) {
        this.client = client;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
            return;
        }
        try {
            // A throw from either call is printed and skipped, so ChannelTracker keeps its
            // previous value.
            ChannelTracker.onReferrer(client.getInstallReferrer().getInstallReferrer());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after both a successful and a failed read.
            client.endConnection();
        }
    }

    /**
     * Nothing is retried here after a disconnect.
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
