/*
 * Checks how both node pools are filled from the pool server, which outcome stat each kind of
 * answer produces, which cached list pickCachedList returns, and the location shown on the details
 * page. The pools and the config list are static lists in CacheLists that every test and screen
 * share. One test points AnalyticsReporter.serverUrl at a local MockWebServer: its dispatcher
 * returns whatever payload the test has set for pool requests and parses stats posts into stats.
 * OLD is seeded into both pools before each fetch round, so the assertions show which branch
 * clears a pool and which one keeps it.
 */
package com.zennomex.ppub.yuehx.ghdfb;

import static com.zennomex.ppub.yuehx.ghdfb.AppStartTest.posts;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.node.AppUtils;
import app.node.ServerNode;
import app.reward.FetchPoolIp1Coroutine;
import app.reward.FetchPoolIp2Coroutine;
import app.tracking.AnalyticsReporter;

import cache.CacheLists;

import com.github.shadowsocks.database.ProfileManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennomex.ppub.yuehx.ghdfb.activity.DetailsActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.ServerActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;

/** The node pools and the geo lookup. */
public class NodePoolTest extends AppTest {
    /**
     * The node names the pool server returns, in its order.
     */
    private static final List<String> NAMES = List.of("United States - New York", "Germany - Frankfurt", "Singapore");
    private static final ServerNode OLD = new ServerNode("Old", "old-pass", 1, "10.0.0.9");
    /**
     * Filled by MockWebServer threads and read by the test thread, so every access locks on it.
     */
    private final List<JsonObject> stats = new ArrayList<>();

    @Test
    public void poolsFillFromTheServerAndReachTheScreens() {
        // A baseline of earlier success posts, so the wait below expects exactly two new ones, one
        // for each pool.
        int oks = posts("han_ip1_ok").size() + posts("han_ip2_ok").size();
        host.launch();
        host.waitFor(() -> CacheLists.pool1Nodes.size() == 3 && CacheLists.pool2Nodes.size() == 3, 10000);
        for (List<ServerNode> pool : List.of((List<ServerNode>) CacheLists.pool1Nodes, CacheLists.pool2Nodes)) {
            assertEquals(NAMES, pool.stream().map(n -> n.name).collect(toList()));
            assertEquals(List.of("203.0.113.10", "203.0.113.11", "203.0.113.12"), pool.stream().map(n -> n.ip).collect(toList()));
            // The port is taken from the first node and must lie between 20000 and 20010; every
            // node in the pool shares that port and node-pass-1.
            int port = pool.get(0).port;
            assertTrue(port >= 20000 && port <= 20010);
            assertTrue(pool.stream().allMatch(n -> n.port == port && n.password.equals("node-pass-1")));
        }
        host.waitFor(() -> posts("han_ip1_ok").size() + posts("han_ip2_ok").size() == oks + 2, 5000);
        for (String key : List.of("han_ip1_ok", "han_ip2_ok")) {
            JsonObject ok = posts(key).get(posts(key).size() - 1);
            assertEquals("n1", ok.get("miss^ledge").getAsString());
            // A success post carries n1 as miss and a numeric mmc value.
            assertTrue(ok.get("mmc^ledge").getAsString().matches("\\d+"));
        }

        host.waitFor(() -> host.top() instanceof MainActivity, 20000);
        host.idle(200);
        MainActivity main = (MainActivity) host.top();
        List<String> shown = texts(main.getBinding().nodeList, R.id.item_name);
        // Only the attached children are read, so the carousel may show fewer than three names,
        // but each of them must come from the pools.
        assertTrue(!shown.isEmpty() && NAMES.containsAll(shown));
        main.getBinding().leftActionButton.performClick();
        host.waitFor(() -> host.top() instanceof ServerActivity, 10000);
        host.idle(200);
        List<String> rows = texts(((ServerActivity) host.top()).getBinding().serverList, R.id.item_text);
        // The server list puts Smart Location first and then the pool nodes in server order.
        assertEquals("Smart Location", rows.get(0));
        assertEquals(NAMES, rows.subList(1, 4));
    }

    @Test
    public void otherAnswersTakeTheirBranches() throws Exception {
        List<RecordedRequest> requests = new ArrayList<>();
        // A one-element array lets the anonymous dispatcher read the payload that the test swaps
        // between rounds.
        String[] answer = new String[1];
        MockWebServer mock = new MockWebServer();
        mock.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (stats) {
                    // Every request except stats posts is recorded and answered with the payload
                    // currently set.
                    if (!request.getPath().endsWith("stats")) {
                        requests.add(request);
                        return new MockResponse().setBody(answer[0]);
                    }
                    stats.add(JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject());
                    return new MockResponse();
                }
            }
        });
        String server = AnalyticsReporter.serverUrl;
        AnalyticsReporter.serverUrl = mock.url("/pool/").toString();
        try {
            // The first answer holds 500, which must come back as the han_worry value of both
            // failure stats; both pools end empty, so OLD is gone.
            answer[0] = payload("{\"QsWEd\":500,\"MHcXA\":\"\",\"zhPVs\":null}");
            fetchBoth("han_ip1_gg", "han_worry", "500");
            assertEquals(List.of(List.of(), List.of()), List.of(CacheLists.pool1Nodes, CacheLists.pool2Nodes));

            // The second answer takes the success branch with miss n2, yet both pools still end
            // empty.
            answer[0] = payload("{\"QsWEd\":200,\"MHcXA\":\"\",\"zhPVs\":{\"HYzgK\":[{\"csUvP\":\"198.51.100.7\","
                    + "\"ZMpiV\":\"Nowhere\"}],\"WTowx\":\"\",\"xpBiL\":\"\",\"GVyTt\":1,\"nJqDi\":2}}");
            fetchBoth("han_ip1_ok", "miss", "n2");
            assertEquals(List.of(List.of(), List.of()), List.of(CacheLists.pool1Nodes, CacheLists.pool2Nodes));

            // A body that is not a payload leads to failure stats with -10; pool 1 is cleared
            // while pool 2 keeps OLD.
            answer[0] = "\"not a payload\"";
            fetchBoth("han_ip1_gg", "han_worry", "-10");
            assertEquals(List.of(List.of(), List.of(OLD)), List.of(CacheLists.pool1Nodes, CacheLists.pool2Nodes));
        } finally {
            AnalyticsReporter.serverUrl = server;
            mock.shutdown();
        }
        // Each round adds one pool request per fetch, and by position even ones must be GET and
        // odd ones POST; none has a body and all send the package name in EIX.
        for (int i = 0; i < requests.size(); i++) {
            assertEquals(i % 2 == 0 ? "GET" : "POST", requests.get(i).getMethod());
            assertEquals(0, requests.get(i).getBodySize());
            assertEquals(host.app.getPackageName(), requests.get(i).getHeader("EIX"));
        }
    }

    @Test
    public void theFirstNonEmptyListIsPickedAndTheThirdComesFromRemoteConfig() {
        // Fills configNodes from remote config. pickCachedList returns the first non-empty list in
        // the order pool 1, pool 2, config, so adding a node to pool 2 and then one to pool 1
        // moves the pick up each time.
        CacheLists.load();
        assertEquals(List.of("Japan", "Germany"), names(CacheLists.configNodes));
        assertPicks(CacheLists.configNodes);
        CacheLists.pool2Nodes.add(OLD);
        assertPicks(CacheLists.pool2Nodes);
        CacheLists.pool1Nodes.add(new ServerNode("First", "pw", 2, "10.0.0.2"));
        assertPicks(CacheLists.pool1Nodes);
    }

    @Test
    public void theDetailsPageShowsTheLookedUpLocation() {
        host.launch();
        host.waitFor(() -> host.top() instanceof MainActivity, 20000);
        ((MainActivity) host.top()).getBinding().connectButton.performClick();
        host.waitFor(() -> host.top() instanceof DetailsActivity, 20000);
        DetailsActivity details = (DetailsActivity) host.top();
        // Both texts come from the geo lookup that the test server answers.
        assertEquals("Standinia", details.getBinding().countryText.getText().toString());
        assertEquals("Loopback City", details.getBinding().cityText.getText().toString());
    }

    /** Runs both fetches with pools holding OLD; both outcome stats (ip1 and ip2) carry name = value. */
    private void fetchBoth(String ip1Key, String name, String value) {
        synchronized (stats) {
            // Clearing before the round ensures stat() finds this round's posts and not an earlier
            // one.
            stats.clear();
        }
        CacheLists.pool1Nodes.add(OLD);
        CacheLists.pool2Nodes.add(OLD);
        // The fetch bodies run directly with null arguments, so the test does not need a coroutine
        // scope.
        new FetchPoolIp1Coroutine(null).invoke(null, null);
        new FetchPoolIp2Coroutine(null).invoke(null, null);
        // han_ip1_gg becomes han_ip2_gg, and han_ip1_ok becomes han_ip2_ok.
        String ip2Key = ip1Key.replace("ip1", "ip2");
        host.waitFor(() -> stat(ip1Key) != null && stat(ip2Key) != null, 5000);
        // Stat attributes are stored under the name plus ^ledge, so han_worry is read as
        // han_worry^ledge.
        assertEquals(value, stat(ip1Key).get(name + "^ledge").getAsString());
        assertEquals(value, stat(ip2Key).get(name + "^ledge").getAsString());
    }

    private JsonObject stat(String key) {
        synchronized (stats) {
            // Returns the first post whose inchoate equals key, or null while none has arrived.
            return stats.stream().filter(s -> s.get("inchoate").getAsString().equals(key)).findFirst().orElse(null);
        }
    }

    /** The node-pool payload: quoted, 5 chars, Base64 of AES/ECB with the app's key, 9 chars. */
    private static String payload(String json) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are the key, and with 16 of them the cipher is AES-128.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8), "AES"));
        return "\"abcde" + Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8))) + "123456789\"";
    }

    /** pickCachedList gives that list, and a profile built for no node is one of its nodes. */
    private static void assertPicks(List<?> list) {
        // Same list instance, not an equal copy; a profile built for the null node must be named
        // after one of that list's nodes.
        assertSame(list, AppUtils.pickCachedList());
        assertTrue(names(list).contains(ProfileManager.getProfile(MainActivity.buildServerConfig(null)).name));
    }

    private static List<String> names(List<?> nodes) {
        return nodes.stream().map(n -> ((ServerNode) n).name).collect(toList());
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Reads only the rows laid out at the moment, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
