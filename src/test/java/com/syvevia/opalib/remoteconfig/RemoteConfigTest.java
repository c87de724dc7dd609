/*
 * Robolectric tests of RemoteConfig setup, fetch, typed getters and copyMapData. A published value
 * is provided by writing remote_config.json into the app's files directory before setup; without
 * it the fetch reports false and the shipped defaults file answers. copyMapData's result is read
 * back as the last GameLog line and parsed as JSON.
 */
package com.syvevia.opalib.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.syvevia.it.AppActivity;
import com.syvevia.opalib.GameLog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * The defaults path is given relative to the app, not to the files directory used by file().
     */
    private static final String DEFAULTS = "assets/config/remote_config_defaults.json";

    @Before
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static long interval() {
        return FirebaseRemoteConfig.getInstance().getConfigSettings().getMinimumFetchIntervalInSeconds();
    }

    private static File file(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    @Test
    public void withoutPublishedValuesFetchFailsAndTheShippedDefaultsAnswer() {
        RemoteConfig.setup(true, DEFAULTS);
        // Setup with true gives a 30-second minimum fetch interval; with false it is 3600 seconds.
        assertEquals(30, interval());
        RemoteConfig.requestFetch();
        assertTrue(GameLog.lines().contains("remoteConfigDidFetch(false)"));

        assertEquals("DEFAULT", RemoteConfig.getString("notification_type"));
        RemoteConfig.copyMapData();
        List<String> lines = GameLog.lines();
        assertEquals("onCopyData({\"notification_type\":\"DEFAULT\"})", lines.get(lines.size() - 1));
    }

    @Test
    public void publishedValuesWinOverDefaultsAndReachNativeAsStrings() throws Exception {
        // Values are written as mixed JSON types: lives is a number, ratio and sound are strings,
        // so the getters must convert.
        file("remote_config.json", "{\"notification_type\":\"CUSTOM\",\"lives\":5,\"ratio\":\"0.5\",\"sound\":\"true\"}");
        RemoteConfig.setup(false, DEFAULTS);
        assertEquals(3600, interval());
        RemoteConfig.requestFetch();
        assertTrue(GameLog.lines().contains("remoteConfigDidFetch(true)"));

        assertEquals("CUSTOM", RemoteConfig.getString("notification_type"));
        assertEquals(5, RemoteConfig.getLong("lives"));
        assertEquals(0.5, RemoteConfig.getDouble("ratio"), 0);
        assertTrue(RemoteConfig.getBoolean("sound"));
        RemoteConfig.copyMapData();
        List<String> lines = GameLog.lines();
        String data = lines.get(lines.size() - 1);
        // The JSON is taken from between the "onCopyData(" prefix and the final closing
        // parenthesis.
        JSONObject json = new JSONObject(data.substring("onCopyData(".length(), data.length() - 1));
        // Four keys: the published file's four, with notification_type overriding the same key
        // from the defaults.
        assertEquals(4, json.length());
        // The number 5 arrives as the string "5", so every value reaches native code as a string.
        assertEquals("5", json.get("lives"));
    }

    @Test
    public void missingOrBrokenDefaultsFileIsLoggedAndSetupCompletes() throws Exception {
        // One setup points at a missing file and one at truncated JSON; each logs the failure
        // once, which gives the count of 2 below.
        RemoteConfig.setup(true, "/no/such/defaults.json");
        RemoteConfig.setup(false, file("broken.json", "{\"notification_type\":").getPath());

        // The later setup(false) still applies its 3600-second interval even though its defaults
        // failed to load.
        assertEquals(3600, interval());
        // With no defaults loaded, an unknown key reads as an empty string.
        assertEquals("", RemoteConfig.getString("notification_type"));
        assertEquals(2, ShadowLog.getLogsForTag("Opalib").stream()
                .filter(item -> item.msg.endsWith("Could not load RemoteConfig defaults.")).count());
    }
}
