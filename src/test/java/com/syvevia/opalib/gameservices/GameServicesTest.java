/*
 * Drives GameServices through sign-in, snapshot save, load, conflict and delete, and the player
 * photo. It checks the calls made back to the game as seen through GameLog and the "Game" log tag.
 * Sign-in opens a screen started for result with request code 2030, and the test feeds that
 * screen's result back through the activity shadow. A failed result that carries a resolution
 * starts it as an intent sender with code 2031. A snapshot name loads only once its metadata has
 * been listed, and snapshots are read from files under snapshots/ in the files directory.
 */
package com.syvevia.opalib.gameservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.SnapshotsClient;
import com.syvevia.it.AppActivity;
import com.syvevia.opalib.GameLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// GameServices is one instance for the whole JVM: its signed-in account and metadata cache outlive a test,
// so each test signs in itself and uses snapshot names of its own.
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
    /**
     * The exact line logged when sign-in reports success, code 0, with the player's id and display
     * name.
     */
    private static final String SIGNED_IN = "cppOnSignInResult(0, device-player, Device Player)";
    private AppActivity activity;

    @Before
    public void start() {
        // The activity is kept so its shadow can show which activities were started and can feed
        // their results back.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GameServices.initialize();
    }

    /**
     * Starts sign-in and returns the intent of the screen it opened, failing the test unless that
     * screen was started with request code 2030.
     */
    private Intent signInScreen() {
        GameServices.signIn();
        GameLog.lines();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2030, started.requestCode);
        return started.intent;
    }

    /**
     * Completes sign-in by returning RESULT_OK for the screen, with the screen's own intent passed
     * back as the result data.
     */
    private void signIn() {
        Intent screen = signInScreen();
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, screen);
    }

    /**
     * Counts how many success lines the Game tag holds so far, so a test can compare the count
     * before and after a call.
     */
    private long signedInLines() {
        return ShadowLog.getLogsForTag("Game").stream().filter(item -> item.msg.equals(SIGNED_IN)).count();
    }

    @Test
    public void signInUsesTheScreenThenTheSignedInAccountThenSilentSignIn() {
        signIn();
        long before = signedInLines();
        assertTrue(before > 0);

        // With the account still signed in, a second sign-in reports success at once and adds
        // exactly one line.
        GameServices.signIn();
        assertEquals(before + 1, signedInLines());

        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        // Once the account is signed out, sign-in logs nothing at once and the success line
        // appears only after GameLog.lines() is called. No sign-in screen is opened on this path.
        GameServices.signIn();
        assertEquals(before + 1, signedInLines());
        GameLog.lines();
        assertEquals(before + 2, signedInLines());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aFailedSignInStartsItsResolutionOrReportsUnknown() {
        Intent screen = signInScreen();
        // The resolution travels in the result under the "stub.signin.RESOLUTION" extra, and its
        // presence makes the failure start it with request code 2031.
        PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent("resolve"), 0);
        shadowOf(activity).receiveResult(screen, Activity.RESULT_CANCELED,
                new Intent().putExtra("stub.signin.RESOLUTION", resolution));
        assertEquals(2031, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        // Without a resolution the failure is reported as code 1 with a null id and name, and no
        // success line is logged.
        shadowOf(activity).receiveResult(screen, Activity.RESULT_CANCELED, new Intent());
        assertTrue(GameLog.lines().contains("cppOnSignInResult(1, null, null)"));
        assertTrue(GameLog.lines().stream().noneMatch(line -> line.startsWith("cppOnSignInResult(0")));
    }

    @Test
    public void aSavedGameLoadsBack() {
        signIn();
        // A save reports 0 on success, and loaded content shows in the log as "bytes:" followed by
        // its text.
        GameServices.saveSnapshotContent("save-load", "level=3".getBytes());
        assertTrue(GameLog.lines().contains("cppOnSnapshotContentSaved(0)"));

        GameServices.loadSnapshotContent("save-load");
        assertTrue(GameLog.lines().contains("cppOnSnapshotContentLoaded(0, bytes:level=3)"));
    }

    @Test
    public void savesOnTheDeviceLoadOnlyOnceTheirMetadataIsListed() throws Exception {
        signIn();
        // This save is written straight into the device's snapshots directory, not through
        // saveSnapshotContent.
        File file = new File(activity.getFilesDir(), "snapshots/earlier-run");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "level=9".getBytes());

        GameServices.loadSnapshotContent("earlier-run");
        // Until the metadata is listed the name is unknown, so loading reports 2 with no data.
        assertTrue(GameLog.lines().contains("cppOnSnapshotContentLoaded(2, null)"));

        GameServices.loadSnapshotMetadata();
        // Listing reports each snapshot with its file's last-modified time, then ends with a
        // completion line that reports 0.
        List<String> lines = GameLog.lines();
        assertTrue(lines.contains("cppOnSnapshotMetadataLoaded(earlier-run, " + file.lastModified() + ")"));
        assertEquals("cppOnSnapshotMetadataLoadedComplete(0)", lines.get(lines.size() - 1));

        GameServices.loadSnapshotContent("earlier-run");
        assertTrue(GameLog.lines().contains("cppOnSnapshotContentLoaded(0, bytes:level=9)"));
    }

    @Test
    public void aConflictKeepsTheMoreRecentlyModifiedVersion() {
        signIn();
        GameServices.saveSnapshotContent("conflict", "mine".getBytes());
        GameLog.lines();

        // The next open reports a conflicting version with these bytes and a modified time of 0,
        // which is older than the local save, so "mine" is kept.
        SnapshotsClient.conflictOnNextOpenForTest("older".getBytes(), 0);
        GameServices.loadSnapshotContent("conflict");
        assertTrue(GameLog.lines().contains("cppOnSnapshotContentLoaded(0, bytes:mine)"));

        // Long.MAX_VALUE is later than any local modified time, so the conflicting "newer" bytes
        // win.
        SnapshotsClient.conflictOnNextOpenForTest("newer".getBytes(), Long.MAX_VALUE);
        GameServices.loadSnapshotContent("conflict");
        assertTrue(GameLog.lines().contains("cppOnSnapshotContentLoaded(0, bytes:newer)"));
    }

    @Test
    public void deleteRemovesTheSaveAndIgnoresAnEmptyName() {
        signIn();
        GameServices.saveSnapshotContent("delete", "x".getBytes());
        GameLog.lines();

        GameServices.deleteSnapshot("delete");
        // The empty name is ignored without any callback, so only one delete line appears and it
        // reports 0.
        GameServices.deleteSnapshot("");
        List<String> lines = GameLog.lines();
        assertEquals("cppOnDeleteSnapshot(0)", lines.get(lines.size() - 1));
        assertEquals(1, lines.stream().filter(line -> line.startsWith("cppOnDeleteSnapshot")).count());
        assertTrue(!new File(activity.getFilesDir(), "snapshots/delete").exists());

        GameServices.loadSnapshotContent("delete");
        // After deletion the name is no longer known and loading reports 2. Deleting a name that
        // was never listed also reports 2.
        assertTrue(GameLog.lines().contains("cppOnSnapshotContentLoaded(2, null)"));
        GameServices.deleteSnapshot("never-listed");
        assertTrue(GameLog.lines().contains("cppOnDeleteSnapshot(2)"));
    }

    @Test
    public void photoIsTheSignedInPlayersPathAndFailsWithoutAccount() {
        signIn();
        GameServices.loadPhoto();
        // With an account signed in, the photo loads with code 0 and the player's photo path.
        assertTrue(GameLog.lines().contains("cppOnLoadPhoto(0, /photo.png)"));

        List<String> calls = new ArrayList<>();
        // A dynamic proxy records each listener call as its method name followed by its arguments,
        // so an implementation built directly can be checked without going through GameServices.
        GameServicesListener listener = (GameServicesListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GameServicesListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.asList(args));
                    return null;
                });
        // A freshly built implementation has no signed-in account, so loading the photo is
        // expected to fail with FAILED_UNKNOWN and a null path.
        new GameServicesImplementation(listener).loadPhoto();
        assertEquals(List.of("onLoadPhoto[FAILED_UNKNOWN, null]"), calls);
    }
}
