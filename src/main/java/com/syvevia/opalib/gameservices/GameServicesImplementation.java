/*
 * Drives Google sign-in and Play Games saved-game snapshots for one activity, reporting every
 * asynchronous outcome through a GameServicesListener. initialize must run first: it stores the
 * activity, builds the sign-in client and registers onActivityResult with Cocos2dxHelper, which
 * routes the interactive sign-in result back into signInResult. A successful sign-in stores the
 * account that each snapshot call uses to build its SnapshotsClient. The _titleToMetadata cache
 * links the operations, since saving and loading metadata fill it while load and delete only work
 * on titles it already holds.
 */
package com.syvevia.opalib.gameservices;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.syvevia.opalib.crashanalytics.CrashAnalytics;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class GameServicesImplementation
{
    /**
     * Request code for the interactive sign-in started by signIn; onActivityResult matches it to
     * pass the returned intent to signInResult.
     */
    private final int RC_SIGN_IN = 2030;
    /**
     * Request code for the resolution that signInResult starts when a failed status offers one;
     * its result is passed to onPrompSignIn.
     */
    private final int RC_PROMPT_SIGN_IN = 2031;
    private final String LOG_TAG = "OPGameServices";
    private Activity _activity;
    private GoogleSignInClient _client;
    /**
     * Set only by onSignIn and cleared by signOut once it completes, so it is null before any
     * sign-in.
     */
    private GoogleSignInAccount _signedInAccount;
    /**
     * Snapshot metadata. It is filled by loadAllSnapshotMetadata and
     * saveSnapshotContent, and loadSnapshotContent can only open titles already here.
     */
    private final Map<String, SnapshotMetadata> _titleToMetadata;
    private final GameServicesListener _listener;

    public GameServicesImplementation(GameServicesListener listener) {
        _titleToMetadata = new HashMap<>();
        _listener = listener;
    }

    public void initialize(Activity activity) {
        // The client asks for the default games sign-in plus the Drive app-folder scope.
        GoogleSignInOptions gso = new GoogleSignInOptions.
                Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).
                requestScopes(Drive.SCOPE_APPFOLDER).build();

        _activity = activity;
        _client = GoogleSignIn.getClient(activity, gso);

        // Registered once per initialize call; the method reference returns false for every
        // request code.
        Cocos2dxHelper.addOnActivityResultListener(this::onActivityResult);
    }

    public void signIn()
    {
        // The permission check uses the default games scopes, and a cached account that holds them
        // is reported at once without a network call.
        GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(_activity);
        if ( GoogleSignIn.hasPermissions(account, gso.getScopeArray()))
            onSignIn(account);
        else
        // Try silent sign in first
        {
            // Silent sign-in completes asynchronously. When it fails, the interactive flow starts
            // and its outcome arrives later through onActivityResult under RC_SIGN_IN.
            _client.silentSignIn().addOnCompleteListener(task -> {
                    if (task.isSuccessful())
                        onSignIn(task.getResult());
                    else
                    {
                        // Silent failed, show UI instead!
                        Intent intent = _client.getSignInIntent();
                        _activity.startActivityForResult(intent, RC_SIGN_IN);
                    }
            });
        }
    }

    public void signOut() {
        // The account is cleared only when sign-out completes, so isSignedIn can still report true
        // until then.
        _client.signOut().addOnCompleteListener(task -> _signedInAccount = null);
    }

    public boolean isSignedIn() {
        // An expired account counts as signed out.
        return _signedInAccount != null && !_signedInAccount.isExpired();
    }

    /**
     * Reads the whole contents into one byte array and reports it. An IOException reports
     * FAILED_UNKNOWN with null data. Callers close the snapshot afterwards.
     */
    private void readSnapshotContents(SnapshotContents snapshotContents) {
        try {
            byte[] data = snapshotContents.readFully();
            _listener.onSnapshotContentLoaded(GameServicesResult.SUCCESS, data);
        } catch (IOException e) {
            e.printStackTrace();
            _listener.onSnapshotContentLoaded(GameServicesResult.FAILED_UNKNOWN, null);
        }
    }

    /**
     * Only titles already cached in _titleToMetadata can be loaded. Otherwise the result is
     * FAILED_SNAPSHOT_NAME_NOT_FOUND, so metadata must be loaded or the snapshot saved first.
     */
    public void loadSnapshotContent(String name) {

        // The client is built before the cache check, even when the title turns out to be missing.
        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(_activity, _signedInAccount);
        SnapshotMetadata snapshotMetadata = _titleToMetadata.get(name);

        if (snapshotMetadata == null){
            _listener.onSnapshotContentLoaded(GameServicesResult.FAILED_SNAPSHOT_NAME_NOT_FOUND,null);
            return;
        }

        // Opening from cached metadata runs asynchronously, and every branch below ends in exactly
        // one onSnapshotContentLoaded call.
        snapshotsClient.open(snapshotMetadata).addOnCompleteListener(task -> {
            if (task.isSuccessful())
            {
                SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                if (result.isConflict()) {
                    // Handle the conflict.
                    SnapshotsClient.SnapshotConflict conflict = result.getConflict();
                    Snapshot conflictSnapshot = conflict.getConflictingSnapshot();

                    Snapshot snapshot = conflict.getSnapshot();
                    // Ties go to the snapshot from conflict.getSnapshot(). For example, timestamps
                    // 1000 against 900 keep that one, and 1000 against 1000 also keep it. Only 900
                    // against 1000 keeps the conflicting one.
                    if (snapshot.getMetadata().getLastModifiedTimestamp() >= conflictSnapshot.getMetadata().getLastModifiedTimestamp())
                        // keep the most recently modified snapshot
                        conflictSnapshot = snapshot;

                    // Resolving commits the chosen snapshot, and the result can itself be another
                    // conflict.
                    snapshotsClient.resolveConflict(conflict.getConflictId(), conflictSnapshot)
                            .addOnCompleteListener(task1 -> {
                                if (task1.isSuccessful())
                                {
                                    SnapshotsClient.DataOrConflict<Snapshot> result1 = task1.getResult();
                                    Snapshot currentSnapshot = result1.getData();
                                    if (currentSnapshot == null) {
                                        // Resolving gave another conflict instead of data.
                                        _listener.onSnapshotContentLoaded(GameServicesResult.FAILED_UNKNOWN, null);
                                        return;
                                    }
                                    SnapshotContents snapshotContents = currentSnapshot.getSnapshotContents();
                                    readSnapshotContents(snapshotContents);
                                    // The snapshot was only read, so it is discarded and closed
                                    // rather than committed.
                                    snapshotsClient.discardAndClose(currentSnapshot);
                                }
                                else {
                                    // Conflict resolution failed
                                    _listener.onSnapshotContentLoaded(GameServicesResult.FAILED_UNKNOWN, null);
                                }
                            });
                }
                else {
                    Snapshot snapshot = result.getData();
                    if (snapshot == null) {
                        // Snapshot failed to open.
                        _listener.onSnapshotContentLoaded(GameServicesResult.FAILED_UNKNOWN, null);
                        return;
                    }

                    SnapshotContents snapshotContents = snapshot.getSnapshotContents();
                    readSnapshotContents(snapshotContents);
                    // Only read, so the opened snapshot is closed without a commit.
                    snapshotsClient.discardAndClose(snapshot);
                }
            }
            else
                // Failed to open the snapshot
                _listener.onSnapshotContentLoaded(GameServicesResult.FAILED_UNKNOWN, null);
        });
    }

    /**
     * Writes the data into the opened snapshot's contents and commits it with a metadata change
     * copied from its current metadata, which leaves description and other fields as they were.
     * The outcome is reported through onSnapshotContentSaved.
     */
    private void saveSnapshotContent(Snapshot snapshot, byte[] data) {
        SnapshotContents snapshotContents = snapshot.getSnapshotContents();
        snapshotContents.writeBytes(data);

        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .fromMetadata(snapshot.getMetadata())
                .build();

        // A new client is built from the current account, the same way the public methods build
        // theirs.
        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(_activity, _signedInAccount);

        snapshotsClient.commitAndClose(snapshot, metadataChange).addOnCompleteListener(task -> {
            if (task.isSuccessful())
            {
                Log.d(LOG_TAG,"Written to snapshot");
                _listener.onSnapshotContentSaved(GameServicesResult.SUCCESS);
            }
            else
            {
                Log.d(LOG_TAG,"Failed to write to snapshot");
                _listener.onSnapshotContentSaved(GameServicesResult.FAILED_UNKNOWN);
            }

        });
    }

    public void saveSnapshotContent(String name, byte[] data) {
        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(_activity, _signedInAccount);
        // Passing true creates the snapshot when no snapshot has that name. When the open returns
        // a conflict instead of data, getData is null and the save is reported as FAILED_UNKNOWN
        // without resolving it.
        snapshotsClient.open(name, true).addOnCompleteListener(task -> {
            if (task.isSuccessful())
            {
                SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                Snapshot snapshot = result.getData();
                if (snapshot != null) {
                    // Caching the title lets loadSnapshotContent and deleteSnapshot find this
                    // snapshot afterwards, even without a metadata load.
                    _titleToMetadata.put(snapshot.getMetadata().getTitle(), snapshot.getMetadata());
                    saveSnapshotContent(snapshot, data);
                } else {
                    _listener.onSnapshotContentSaved(GameServicesResult.FAILED_UNKNOWN);
                }
            }
            else
            {
                _listener.onSnapshotContentSaved(GameServicesResult.FAILED_UNKNOWN);
            }
        });
    }

    public void loadAllSnapshotMetadata() {
        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(_activity, _signedInAccount);
        // Passing true forces a fresh load from the server instead of using locally cached data.
        snapshotsClient.load(true).addOnCompleteListener(task -> {
            if (task.isSuccessful())
            {
                SnapshotMetadataBuffer snapshotMetadataBuffer = task.getResult().get();
                if (snapshotMetadataBuffer == null )
                {
                    _listener.onSnapshotMetadataLoadedComplete(GameServicesResult.FAILED_UNKNOWN);
                    return;
                }

                for (SnapshotMetadata m : snapshotMetadataBuffer) {
                    // A repeated title replaces the earlier entry in the map. The frozen copy
                    // outlives the buffer, which is released below.
                    _titleToMetadata.put(m.getTitle(), m.freeze());
                    // The listener gets one call per entry, repeated titles included, before the
                    // single completion call below.
                    _listener.onSnapshotMetadataLoaded(m.getTitle(), m.getLastModifiedTimestamp());
                }
                // The buffer is released once iteration is done. The map keeps only the frozen
                // copies, so they stay valid.
                snapshotMetadataBuffer.release();

                _listener.onSnapshotMetadataLoadedComplete(GameServicesResult.SUCCESS);
            }
            else {
                _listener.onSnapshotMetadataLoadedComplete(GameServicesResult.FAILED_UNKNOWN);
            }
        });
    }

    private void signInResult(Intent intent) {
        // A null result is reported as a failure with null id and name.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
        if (result == null)
        {
            Log.d(LOG_TAG, "null result");
            _listener.onSignInResult(GameServicesResult.FAILED_UNKNOWN,null,null);
            return;
        }

        if (result.isSuccess()) {
            Log.d(LOG_TAG, "SignInResult: Success");
            onSignIn(result.getSignInAccount());
        } else {
            Status status = result.getStatus();
            // When a resolution exists, the resolution UI starts under RC_PROMPT_SIGN_IN and the
            // listener is not called on this path. Its outcome is left to onActivityResult.
            if (status.hasResolution())
                try
                {
                    Log.d(LOG_TAG, "Starting resolution");
                    status.startResolutionForResult(_activity, RC_PROMPT_SIGN_IN);
                }
                catch (IntentSender.SendIntentException e)
                {
                    Log.d(LOG_TAG, "Exception on starting resolution");
                    e.printStackTrace();
                    CrashAnalytics.recordException(e);
                    _listener.onSignInResult(GameServicesResult.FAILED_UNKNOWN,null,null);
                }
            else
            {
                Log.d(LOG_TAG, "SignInResult: no resolution " + status.getStatusMessage());
                _listener.onSignInResult(GameServicesResult.FAILED_UNKNOWN,null,null);
            }
        }
    }

    public void deleteSnapshot(String snapshotName)
    {
        // An empty name returns without any listener callback.
        if (snapshotName.isEmpty())
            return;

        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(_activity, _signedInAccount);
        SnapshotMetadata m = _titleToMetadata.get(snapshotName);
        // As with loading, only titles already cached can be deleted.
        if (m == null) {
            _listener.onDeleteSnapshot(GameServicesResult.FAILED_SNAPSHOT_NAME_NOT_FOUND);
            return;
        }
        snapshotsClient.delete(m).addOnCompleteListener(snapshotMetadataTask -> {
                if (snapshotMetadataTask.isSuccessful())
                {
                    _listener.onDeleteSnapshot(GameServicesResult.SUCCESS);
                    // The listener is told first, and the cache entry is removed afterwards, so a
                    // later load or delete of this title gets FAILED_SNAPSHOT_NAME_NOT_FOUND.
                    _titleToMetadata.remove(snapshotName);
                }
                else
                    _listener.onDeleteSnapshot(GameServicesResult.FAILED_UNKNOWN);
            }
        );
    }

    public void loadPhoto() {
        // Answers synchronously from the stored account.
        if (_signedInAccount == null)
            _listener.onLoadPhoto(GameServicesResult.FAILED_UNKNOWN, null);
        else {
            // Only the URI's path component is reported; the scheme and host are dropped.
            Uri url = _signedInAccount.getPhotoUrl();
            if (url == null || url.getPath().isEmpty())
                _listener.onLoadPhoto(GameServicesResult.FAILED_UNKNOWN, null);
            else
                _listener.onLoadPhoto(GameServicesResult.SUCCESS, url.getPath());
        }
    }

    public void showSnapshots() {
        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(_activity, _signedInAccount);
        // The arguments are the title, allowing an add button, allowing delete, and showing at
        // most five snapshots.
        snapshotsClient.getSelectSnapshotIntent("See my saves",
                true, true, 5)
                .addOnSuccessListener(intent -> {
                    Log.d(LOG_TAG, "Launching snapshots activity");
                    // Request code 666 matches neither code handled in onActivityResult.
                    _activity.startActivityForResult(intent, 666);
                }).addOnFailureListener(e -> Log.d(LOG_TAG, "Activity failure: " + e.getLocalizedMessage()));
    }

    /**
     * Stores the account first, so snapshot calls made from the success callback already use it.
     */
    private void onSignIn(GoogleSignInAccount account)
    {
        _signedInAccount = account;
        _listener.onSignInResult(GameServicesResult.SUCCESS,account.getId(),account.getDisplayName());
    }

    private void onPrompSignIn(Intent data)
    {
    }

    /**
     * Both request codes are checked independently, and false is returned every time.
     */
    private boolean onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == RC_SIGN_IN){
            Log.d(LOG_TAG, "Sign in result code: " + resultCode);
            signInResult(data);
        }

        if (requestCode == RC_PROMPT_SIGN_IN)
            onPrompSignIn(data);

        return false;
    }
}
