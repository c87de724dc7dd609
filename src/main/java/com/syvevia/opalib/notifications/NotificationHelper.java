/*
 * Builds and posts local notifications and creates their channels. displayNotification picks a
 * small icon and wraps the tap intent in a PendingIntent. For the "DEFAULT" type it then builds a
 * standard text notification; for any other type it builds a custom one whose collapsed and
 * expanded layouts are RemoteViews, filled with the title, the message and up to three images read
 * from assets. Image paths come from string resources, and an empty path leaves that image view
 * untouched. On API 26 and above a channel must exist before posting, and the receiver calls
 * createNotificationChanels first.
 */
package com.syvevia.opalib.notifications;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;

import org.syvevia.opalib.R;

public class NotificationHelper {

    /**
     * Throws IOException when a named asset image cannot be opened; the "DEFAULT" type reads no
     * assets, so it cannot fail that way.
     */
    public static void displayNotification(
            Context context,
            String notificationType,
            Intent resultIntent,
            String channelId,
            int notificationId,
            String title,
            String message) throws IOException {

        Log.d("Script", "Test NotificationHelper displayNotification >> Title: " + title + " Body: " + message);

        // The small icon is named by a string resource and resolved to a drawable id at runtime.
        String appIconPathStr = context.getResources().getString(R.string.op_push_notification_icon);

        @SuppressLint("DiscouragedApi")
        int smallIconId = context.getResources().getIdentifier(appIconPathStr, "drawable", context.getPackageName());

        // getIdentifier returns 0 when no drawable has that name, so the application's own icon is
        // used instead, because posting needs a valid small icon.
        if (smallIconId == 0)
            smallIconId = context.getApplicationInfo().icon;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, so each new one overwrites the extras of earlier ones. From API 23 it is
        // immutable, as Android 12 requires a mutability flag.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

        Notification notification;

        // Any type other than exactly "DEFAULT" takes the custom layout path.
        if(notificationType.equals("DEFAULT") == true){
            notification = createDefaultNotification(context, resultPendingIntent, channelId, smallIconId, title, message);
        }
        else{
            // The images named by these string resources are loaded from the assets folder

            // Decode Bitmaps
            Bitmap icon = getImage(context, R.string.op_push_notification_large_icon);
            Bitmap easterEgg = getImage(context, R.string.op_push_notification_extra_image);
            Bitmap background = getImage(context, R.string.op_push_notification_background);

            // The same three bitmaps fill both the collapsed and the expanded layout.
            RemoteViews contentView = createNotificationLayout(context, title, message, icon, easterEgg, background);
            RemoteViews bigContentView = createExpandedNotificationLayout(context, title, message, icon, easterEgg, background);

            notification = createCustomNotification(context, resultPendingIntent, channelId, smallIconId, contentView, bigContentView);
        }

        if(notification != null){
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * The channel id is also used as the channel's visible name; calling again with an id that
     * already exists leaves that channel in place instead of adding a second one.
     */
    public static void createNotificationChanels(Context context, String channelId, String channelDescription) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance lets the notification make a sound and appear as a heads-up.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, channelId, importance);
            channel.setDescription(channelDescription);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Removes every notification this app has posted, not only those from alarms.
     */
    public static void cancelAllNotifications(Context context){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }


    /**
     * Views whose bitmap is null keep whatever image the layout itself defines, because setBitmap
     * skips them.
     */
    private static RemoteViews createNotificationLayout(
            Context context,
            String title,
            String message,
            Bitmap icon,
            Bitmap easterEgg,
            Bitmap background) throws IOException {

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout);

        setBitmap(contentView, R.id.op_notification_background, background);
        setBitmap(contentView, R.id.op_notification_extra_image, easterEgg);
        setBitmap(contentView, R.id.op_notification_icon, icon);

        contentView.setTextViewText(R.id.op_notification_title, title);
        contentView.setTextViewText(R.id.op_notification_message, message);

        return contentView;
    }

    /**
     * Mirrors the collapsed layout, but uses the expanded layout's own view ids.
     */
    private static RemoteViews createExpandedNotificationLayout(
            Context context,
            String title,
            String message,
            Bitmap icon,
            Bitmap easterEgg,
            Bitmap background) throws IOException {

        RemoteViews bigContentView = new RemoteViews(context.getPackageName(), R.layout.expanded_notification_layout);

        setBitmap(bigContentView, R.id.op_expanded_notification_background, background);
        setBitmap(bigContentView, R.id.op_expanded_notification_extra_image, easterEgg);
        setBitmap(bigContentView, R.id.op_expanded_notification_icon, icon);

        bigContentView.setTextViewText(R.id.op_expanded_notification_title, title);
        bigContentView.setTextViewText(R.id.op_expanded_notification_message, message);

        return bigContentView;
    }

    /**
     * An empty resource string means the image is not used and yields null. Otherwise the path is
     * opened from assets: a missing file throws IOException, and decodeStream returns null for
     * data it cannot decode.
     */
    private static Bitmap getImage(Context context, int idString) throws IOException {
        final String imgPath = context.getResources().getString(idString);

        if(imgPath.isEmpty() == true) return null;

        AssetManager assetManager = context.getAssets();
        // The stream is closed by try-with-resources whether decoding succeeds or fails.
        try (InputStream inputStream = assetManager.open(imgPath)) {
            return BitmapFactory.decodeStream(inputStream);
        }
    }

    /**
     * BigTextStyle lets a long message show in full when the notification is expanded, while the
     * collapsed view shows the shortened text.
     */
    private static Notification createDefaultNotification(
            Context context,
            PendingIntent pendingIntent,
            String channelId,
            int appIconId,
            String title,
            String message){

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);

        notificationBuilder
        .setCategory(NotificationCompat.CATEGORY_MESSAGE)
        .setTicker(title)
        .setContentTitle(title)
        .setContentText(message)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
        .setSmallIcon(appIconId)
        .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)//Ignored below Android O
        .setContentIntent(pendingIntent)
        .setAutoCancel(true);//Close the notification after tap

        return notificationBuilder.build();
    }

    /**
     * No title or text is set on the builder; everything shown comes from the two RemoteViews.
     */
    private static Notification createCustomNotification(
            Context context,
            PendingIntent pendingIntent,
            String channelId,
            int appIconId,
            RemoteViews contentView,
            RemoteViews bigContentView){

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);

        notificationBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE)
        .setCustomContentView(contentView)//Custom layout for the notification to be used in small format
        .setCustomBigContentView(bigContentView)//Custom layout for the notification to be used in expanded format
        .setSmallIcon(appIconId)
        .setContentIntent(pendingIntent)
        .setAutoCancel(true);//Close the notification after tap

        return notificationBuilder.build();
    }

    /**
     * A null bitmap is skipped instead of clearing the view's image.
     */
    private static void setBitmap(RemoteViews contentView, int viewId, Bitmap bitmap) {
        if(bitmap != null)
            contentView.setImageViewBitmap(viewId, bitmap);
    }


}
