/*
 * Turns incoming cloud push messages into system notifications and hands their data to native game
 * code, or stores it in shared preferences when the SDK is not running. onReceive filters out
 * send-error and deleted messages, creates the notification channel on Android O and later, then
 * passes the extras bundle to one of two createPushNotification overloads that differ only in
 * builder type. Each push takes the next id from a saved counter, and that id is both the
 * notification id and the pending intent request code. Depending on the shared SDK state, the push
 * is sent as JSON through the native callback or saved in one of ten numbered preference slots,
 * which GetPushes later empties in a single call while cancelling the matching notifications.
 */
package ubisoft.mobile.mobileSDK.social.communication.serverPN;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

import ubisoft.mobile.mobileSDK.Utils;

/**
 * Broadcast receiver that keeps all of its state in one private preference file, so instances hold
 * nothing between calls and the static GetPushes can read what onReceive wrote.
 */
public class MsdkGcmReceiver extends BroadcastReceiver
{
    private static final String TAG = "MSDK Comm";

    /**
     * Keys read from the push extras bundle; they also become JSON field names, because every
     * bundle key is copied unchanged into the stored JSON.
     */
    public static final String MSDK_IS_LOCAL = "isLocal";
    public static final String MSDK_PN_TITLE = "title";
    public static final String MSDK_PN_BODY = "body";
    public static final String MSDK_PN_URL = "url";
    public static final String MSDK_PN_TICKER = "ticker";
    public static final String MSDK_PN_ACTION = "action";
    public static final String MSDK_PN_SOUND = "sound";
    public static final String MSDK_PN_TIME = "time";
    public static final String MSDK_PN_ID = "id";
    public static final String MSDK_PN_ICON = "icon";
    public static final String MSDK_PN_VIBRATE = "vibrate";

    /**
     * Prefix for the ten stored-push slots, giving keys GCM_PN_0 through GCM_PN_9; slots are
     * filled from 0 upward, and GetPushes reads them only up to the first empty one.
     */
    private static final String PROPERTY_PN = "GCM_PN_";
    /**
     * Running notification counter; the value read before each increment is the current push's id,
     * and GetPushes treats the counter minus one as the newest id.
     */
    private static final String PROPERTY_PN_ID = "GCM_PN_ID";
    private static final String PREFERENCE_NAME = "msdk_gcm_push_notification";
    /**
     * One channel shared by every push on Android O and later; both createNotificationChannel and
     * the O builder use it.
     */
    private static final String NOTIF_CHANNEL_ID = "Notif_channel_id" ;


    /**
     * Fills the platform builder from the bundle with a fallback for each missing field, then
     * reserves the push id, turns the bundle into JSON, and notifies, stores or forwards it
     * according to Utils.msdkState.
     */
    private void createPushNotification(Context context, Bundle bundle, Notification.Builder builder)
    {
        if (bundle != null) {
            String title = bundle.getString(MSDK_PN_TITLE);
            if (title != null) {
                builder.setContentTitle(title);
            } else {
                // A missing title falls back to the application label, read through its string
                // resource id.
                builder.setContentTitle(context.getString(context.getApplicationInfo().labelRes));
            }
            String body = bundle.getString(MSDK_PN_BODY);
            if (body != null) {
                builder.setContentText(body);
            } else {
                builder.setContentText("");
            }
            String pnIcon = bundle.getString(MSDK_PN_ICON);
            if (pnIcon != null) {
                // getIdentifier returns 0 when the app package has no drawable of that name, and
                // the app icon is used in that case.
                int iconId = context.getResources().getIdentifier(pnIcon, "drawable", context.getPackageName());
                if (iconId != 0) {
                    builder.setSmallIcon(iconId);
                } else {
                    builder.setSmallIcon(context.getApplicationInfo().icon);
                }
            }else{
                builder.setSmallIcon(context.getApplicationInfo().icon);
            }
            String sound = bundle.getString(MSDK_PN_SOUND);
            if (sound != null)
            {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/"+sound));
            } else {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            String ticker = bundle.getString(MSDK_PN_TICKER);
            if (ticker != null) {
                builder.setTicker(ticker);
            } else {
                builder.setTicker(context.getString(context.getApplicationInfo().labelRes));
            }



            String vibrate = bundle.getString(MSDK_PN_VIBRATE);
            if (vibrate != null)
            {
                // Vibration is applied only when the app holds the VIBRATE permission; otherwise
                // the key is ignored apart from a log line.
                if( context.getPackageManager().checkPermission(android.Manifest.permission.VIBRATE, context.getPackageName() ) == PackageManager.PERMISSION_GRANTED)
                {
                    long vibrationTime;
                    try {
                        // The pattern below is a zero delay followed by one pulse of this many
                        // milliseconds, so 300 vibrates for 300 ms, while a value that is not a
                        // number, such as fast, falls back to 500 ms.
                        vibrationTime = Long.parseLong(vibrate);
                    }catch (NumberFormatException e){
                        vibrationTime=500;
                        Utils.LogT(TAG, 4, "The received push contain a key ["+MSDK_PN_VIBRATE+"]with value: " + vibrate);
                        Utils.LogT(TAG, 4, "It can't be parsed as a long !!!!");
                    }

                    builder.setVibrate(new long[]{0, vibrationTime});

                }else {
                    Utils.LogT(TAG, 3, "Can't add vibration to the push, you miss the permission "+android.Manifest.permission.VIBRATE+" if you want to enable that optional functionality.");
                }
            }



            String action = bundle.getString(MSDK_PN_ACTION);
            if (action != null)
            {
                // LAUNCH and a missing action both open the game activity, and URL opens a view
                // intent; any other action value leaves the notification without a content intent.
                if (action.equals("LAUNCH"))
                {
                    if (Utils.GetGameActivityClass(context) != null) {
                        Intent launchIntent = new Intent(context, Utils.GetGameActivityClass(context));
                        // SINGLE_TOP with CLEAR_TOP reuses an existing game activity at the top of
                        // the task instead of creating another instance.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        launchIntent.putExtra(context.getPackageName() + ".msdk_PN", bundle);
                        // GetPushes later looks for this id extra in the game activity's intent to
                        // find which stored push the user tapped.
                        String id = bundle.getString(MSDK_PN_ID);
                        if (id != null) {
                            launchIntent.putExtra(context.getPackageName() + ".msdk_PN_id", id);
                        }
                        // The request code is the counter before this push increments it, so it
                        // equals the notification id chosen below. With a counter of 3 both are 3,
                        // so each push keeps its own pending intent, and FLAG_UPDATE_CURRENT
                        // refreshes only that intent's extras.
                        builder.setContentIntent(PendingIntent.getActivity(context, context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getInt(PROPERTY_PN_ID, 0), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                    }
                }else if (action.equals("URL")){
                    String url = bundle.getString(MSDK_PN_URL);
                    if (url != null) {
                        // A URL action opens the link with an ACTION_VIEW intent; without a url
                        // value it launches the game activity with no extras.
                        builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0));
                    }else{
                        builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, Utils.GetGameActivityClass(context)), 0));
                    }
                }
            }else{
                // With no action key, the push behaves exactly like LAUNCH.
                if (Utils.GetGameActivityClass(context) != null) {
                    Intent launchIntent = new Intent(context, Utils.GetGameActivityClass(context));
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchIntent.putExtra(context.getPackageName() + ".msdk_PN", bundle);
                    String id = bundle.getString(MSDK_PN_ID);
                    if (id != null) {
                        launchIntent.putExtra(context.getPackageName() + ".msdk_PN_id", id);
                    }
                    builder.setContentIntent(PendingIntent.getActivity(context, context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getInt(PROPERTY_PN_ID, 0), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                }
            }
        }else{
            // Without a bundle, only the app-label title, empty text and the default sound are
            // set.
            builder.setContentTitle(context.getString(context.getApplicationInfo().labelRes));
            builder.setContentText("");
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);


        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences prefs = context.getSharedPreferences( PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Reserves this push's id and saves the next one: with a stored counter of 3, this push
        // uses id 3 and the counter becomes 4. apply writes to disk in the background, but the
        // in-memory preferences show the new value at once.
        int pushId = prefs.getInt(PROPERTY_PN_ID, 0);
        Editor edit0 = prefs.edit();
        edit0.putInt(PROPERTY_PN_ID, pushId+1);
        edit0.apply();


        //On sauve du push
        JSONObject jsonObj = new JSONObject();
        // Every bundle value is copied under its own key; a value the JSON library rejects is
        // logged and skipped, and the rest of the copy goes on.
        Set<String> keySet = bundle.keySet();
        for (String key : keySet) {
            try {
                jsonObj.put(key, bundle.get(key));
            } catch (JSONException e) {
                Utils.LogT(TAG, 4, "Can't insert key-value: " + key);
            }
        }
        // Pushes without an isLocal key get IsLocalPn set to the string 0 in the JSON.
        if(bundle.get(MSDK_IS_LOCAL) == null){
            try {
                jsonObj.put("IsLocalPn", "0");
            } catch (JSONException e) {
                Utils.LogT(TAG, 4, "Can't insert key-value: IsLocalPn");
            }
        }

        //Si le msdk est en arriere plan
        if( Utils.msdkState == Utils.MsdkState.MSDK_PAUSED)
        {
            // A system notification is shown only in the MSDK_PAUSED state, under the reserved
            // push id, so GetPushes can cancel it later.
            notificationManager.notify(pushId, builder.build());
        }

        // Every state other than MSDK_RUNNING stores the JSON, so a paused SDK both notifies and
        // stores, while a running one only sends it to native code and shows nothing.
        if(Utils.msdkState != Utils.MsdkState.MSDK_RUNNING)
        {
            // Writes into the first free slot from 0 to 9 and returns; if all ten are taken, the
            // loop ends and this push is not stored.
            for(int i=0; i<10 ; i++){
                if(!prefs.contains(PROPERTY_PN+i)){
                    Editor edit = prefs.edit();
                    edit.putString(PROPERTY_PN+i, jsonObj.toString());
                    edit.apply();
                    return;
                }
            }
        }else{
            //On envoie le push
            try{
                // Passes the JSON straight to native code; an UnsatisfiedLinkError, raised when no
                // native implementation is bound, is logged and the receiver carries on.
                PushNotificationCallback(jsonObj.toString());
            }catch (UnsatisfiedLinkError e){
                Utils.LogT(TAG, 4, "onReceive UnsatisfiedLinkError "+e.getMessage());
            }
        }
    }

    /**
     * Empties the stored pushes and returns null when there is no game activity or slot 0 is
     * empty. Otherwise element 1 holds the stored JSON objects joined by commas with no enclosing
     * brackets. Element 0 holds the index of the slot whose push id matches the id extra of the
     * game activity's intent, or -1 when none does.
     */
    public static String[] GetPushes()
    {
        Utils.LogT(TAG, 0, "-> GetPushes()");

        if(Utils.GetGameActivity() != null){
            SharedPreferences prefs = Utils.GetAppContext().getSharedPreferences( PREFERENCE_NAME, Context.MODE_PRIVATE);
            // Cancelling starts at the counter minus one and counts down, one id per stored push:
            // with a counter of 5 and three stored pushes, ids 4, 3 and 2 are cancelled.
            int idPush=prefs.getInt(PROPERTY_PN_ID, 0) -1;
            int nbPush=0;
            // Counts the filled slots in a row from 0; this count only decides the null return,
            // because the loop below walks the same slots again.
            for(int i=0; i<10 ; i++){
                if(prefs.contains(PROPERTY_PN+i)){
                    ++nbPush;
                }else{
                    break;
                }
            }
            if(nbPush==0){
                Utils.LogT(TAG, 0, "<- GetPushes: null");
                return null;
            }else{
                Utils.LogT(TAG, 0, "nb pushes: "+nbPush);
            }

            Intent gameIntent = null;
            if(Utils.GetGameActivity()!=null){
                gameIntent = Utils.GetGameActivity().getIntent();
            }

            String pushId = null;
            // The id extra is present when the activity was started by tapping a LAUNCH-style
            // notification built by createPushNotification.
            if( gameIntent != null && gameIntent.getExtras()!=null )
                if( gameIntent.getExtras().containsKey(Utils.GetAppContext().getPackageName() + ".msdk_PN_id"))
                    pushId = gameIntent.getStringExtra(Utils.GetAppContext().getPackageName() + ".msdk_PN_id");


            Editor edit = prefs.edit();
            String[] ret = new String[2];
            ret[0]="-1";
            ret[1] = "";
            NotificationManager notifManager = (NotificationManager) Utils.GetAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            for (int i = 0; i < 10; ++i) {
                if (prefs.contains(PROPERTY_PN+i)) {
                    // A comma comes before every entry after slot 0; because filled slots are
                    // contiguous, i > 0 means an earlier entry has already been added.
                    if(i>0)
                        ret[1] +=",";
                    ret[1] += prefs.getString(PROPERTY_PN+i, "");
                    Utils.LogT(TAG, 0, "push "+i+": "+ret[1]);
                    // Matches by substring on the JSON text, so a pushId of 42 looks for
                    // "id":"42"; this works because JSONObject.toString puts no spaces around the
                    // colon and quote escapes the id the same way.
                    if(pushId!=null && prefs.getString(PROPERTY_PN+i, "").contains("\"" + MSDK_PN_ID + "\":" + JSONObject.quote(pushId)))
                        ret[0]=""+i;
                    // Each slot is removed as it is read, and the apply after the loop saves all
                    // the removals together.
                    edit.remove(PROPERTY_PN+i);
                    notifManager.cancel(idPush);
                    --idPush;
                }else{
                    break;
                }
            }
            edit.apply();
            Utils.LogT(TAG, 0, "<- GetPushes");
            return ret;
        }else{
            Utils.LogT(TAG, 0, "<- GetPushes: null");
            return null;
        }
    }

    /**
     * Entry point for each push broadcast: send errors and deleted-message notices are only
     * logged, and any other message type is treated as a push whose extras drive the notification.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        //on teste le Google Cloud message type
        Utils.LogT(TAG, 2, "PUSH RECEIVED");

        if (context != null) {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

            String messageType = gcm.getMessageType(intent);
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Utils.LogT(TAG, 4, "GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Utils.LogT(TAG, 0, "GoogleCloudMessaging.MESSAGE_TYPE_DELETED");
            } else {
                Utils.LogT(TAG, 0, "Received: " + intent.getExtras().toString());



                Bundle pn = intent.getExtras();
                // The channel is created before the builder, because from Android O on a
                // notification posted to a channel that does not exist is not shown.
                createNotificationChannel(context, pn, NOTIF_CHANNEL_ID) ;


                // Chooses the overload by builder type, the platform builder with a channel id
                // from O on and the compat builder below it; both overloads do the same work.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createPushNotification(context, pn, new Notification.Builder( context, NOTIF_CHANNEL_ID ));
                } else {
                    //old version doesn't have the channelID at this point in the code
                    createPushNotification(context, pn, new NotificationCompat.Builder(context));
                }
            }
        }else{
            Utils.LogT(TAG, 4, "GCM, received context is null");
        }
    }

    /**
     * Creates the shared channel on Android O and later and does nothing below that. The sound
     * follows the same rule as the builder's, because from O on the channel setting is what plays.
     * Creating a channel whose id already exists does not change its sound, so the sound chosen by
     * the first push stays in effect.
     */
    private void createNotificationChannel(Context context , Bundle pn , String id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // check sound here because we will set it here
            Uri sound ;
            if( pn != null ) {
                if( pn.getString("sound") != null ) {
                    sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + pn.getString("sound")) ;
                } else {
                    sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }
            } else {
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(id,
                    "Rayman", // The user-visible name of the channel.
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Rayman"); // The user-visible description of the channel.
            // Configure the notification channel.
            channel.enableLights(true);
            // Usage NOTIFICATION with content type SONIFICATION plays the sound through the
            // notification audio stream.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build();
            channel.setSound(sound,
                    audioAttributes);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Implemented in native code and called only while Utils.msdkState is MSDK_RUNNING, with the
     * push as a JSON object string.
     */
    public static native void PushNotificationCallback(String pn);



    //compat
    private void createPushNotification(Context context, Bundle bundle, NotificationCompat.Builder builder)
    {
        // Same steps as the platform-builder overload, applied to a NotificationCompat.Builder for
        // devices below Android O; a change to either overload must be copied to the other to keep
        // behaviour the same on all versions.
        if (bundle != null) {
            String title = bundle.getString(MSDK_PN_TITLE);
            if (title != null) {
                builder.setContentTitle(title);
            } else {
                builder.setContentTitle(context.getString(context.getApplicationInfo().labelRes));
            }
            String body = bundle.getString(MSDK_PN_BODY);
            if (body != null) {
                builder.setContentText(body);
            } else {
                builder.setContentText("");
            }
            String pnIcon = bundle.getString(MSDK_PN_ICON);
            if (pnIcon != null) {
                int iconId = context.getResources().getIdentifier(pnIcon, "drawable", context.getPackageName());
                if (iconId != 0) {
                    builder.setSmallIcon(iconId);
                } else {
                    builder.setSmallIcon(context.getApplicationInfo().icon);
                }
            }else{
                builder.setSmallIcon(context.getApplicationInfo().icon);
            }
            String sound = bundle.getString(MSDK_PN_SOUND);
            if (sound != null)
            {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/"+sound));
            } else {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            String ticker = bundle.getString(MSDK_PN_TICKER);
            if (ticker != null) {
                builder.setTicker(ticker);
            } else {
                builder.setTicker(context.getString(context.getApplicationInfo().labelRes));
            }



            String vibrate = bundle.getString(MSDK_PN_VIBRATE);
            if (vibrate != null)
            {
                if( context.getPackageManager().checkPermission(android.Manifest.permission.VIBRATE, context.getPackageName() ) == PackageManager.PERMISSION_GRANTED)
                {
                    long vibrationTime;
                    try {
                        vibrationTime = Long.parseLong(vibrate);
                    }catch (NumberFormatException e){
                        vibrationTime=500;
                        Utils.LogT(TAG, 4, "The received push contain a key ["+MSDK_PN_VIBRATE+"]with value: " + vibrate);
                        // As in the other overload, a value that is not a number vibrates for 500
                        // ms after a zero delay.
                        Utils.LogT(TAG, 4, "It can't be parsed as a long !!!!");
                    }

                    builder.setVibrate(new long[]{0, vibrationTime});

                }else {
                    Utils.LogT(TAG, 3, "Can't add vibration to the push, you miss the permission "+android.Manifest.permission.VIBRATE+" if you want to enable that optional functionality.");
                }
            }



            String action = bundle.getString(MSDK_PN_ACTION);
            if (action != null)
            {
                if (action.equals("LAUNCH"))
                {
                    if (Utils.GetGameActivityClass(context) != null) {
                        Intent launchIntent = new Intent(context, Utils.GetGameActivityClass(context));
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        launchIntent.putExtra(context.getPackageName() + ".msdk_PN", bundle);
                        String id = bundle.getString(MSDK_PN_ID);
                        if (id != null) {
                            launchIntent.putExtra(context.getPackageName() + ".msdk_PN_id", id);
                        }
                        // The request code equals the counter before increment, and so this push's
                        // notification id, giving each push its own pending intent.
                        builder.setContentIntent(PendingIntent.getActivity(context, context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getInt(PROPERTY_PN_ID, 0), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                    }
                }else if (action.equals("URL")){
                    String url = bundle.getString(MSDK_PN_URL);
                    if (url != null) {
                        builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0));
                    }else{
                        builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, Utils.GetGameActivityClass(context)), 0));
                    }
                }
            }else{
                if (Utils.GetGameActivityClass(context) != null) {
                    Intent launchIntent = new Intent(context, Utils.GetGameActivityClass(context));
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchIntent.putExtra(context.getPackageName() + ".msdk_PN", bundle);
                    String id = bundle.getString(MSDK_PN_ID);
                    if (id != null) {
                        launchIntent.putExtra(context.getPackageName() + ".msdk_PN_id", id);
                    }
                    builder.setContentIntent(PendingIntent.getActivity(context, context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getInt(PROPERTY_PN_ID, 0), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                }
            }
        }else{
            builder.setContentTitle(context.getString(context.getApplicationInfo().labelRes));
            builder.setContentText("");
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        builder.setAutoCancel(true);


        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences prefs = context.getSharedPreferences( PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Same id reservation as the other overload: the counter is read, used for this push, then
        // saved plus one.
        int pushId = prefs.getInt(PROPERTY_PN_ID, 0);
        Editor edit0 = prefs.edit();
        edit0.putInt(PROPERTY_PN_ID, pushId+1);
        edit0.apply();


        //On sauve du push
        JSONObject jsonObj = new JSONObject();
        Set<String> keySet = bundle.keySet();
        for (String key : keySet) {
            try {
                jsonObj.put(key, bundle.get(key));
            } catch (JSONException e) {
                Utils.LogT(TAG, 4, "Can't insert key-value: " + key);
            }
        }
        if(bundle.get(MSDK_IS_LOCAL) == null){
            try {
                jsonObj.put("IsLocalPn", "0");
            } catch (JSONException e) {
                Utils.LogT(TAG, 4, "Can't insert key-value: IsLocalPn");
            }
        }

        //Si le msdk est en arriere plan
        if( Utils.msdkState == Utils.MsdkState.MSDK_PAUSED)
        {
            // Notified only while paused, under the reserved id that GetPushes cancels.
            notificationManager.notify(pushId, builder.build());
        }

        if(Utils.msdkState != Utils.MsdkState.MSDK_RUNNING)
        {
            // Takes the first free slot of the ten; nothing is stored when all ten are full.
            for(int i=0; i<10 ; i++){
                if(!prefs.contains(PROPERTY_PN+i)){
                    Editor edit = prefs.edit();
                    edit.putString(PROPERTY_PN+i, jsonObj.toString());
                    edit.apply();
                    return;
                }
            }
        }else{
            //On envoie le push
            try{
                // Sent directly to native code while running; a missing native binding is logged.
                PushNotificationCallback(jsonObj.toString());
            }catch (UnsatisfiedLinkError e){
                Utils.LogT(TAG, 4, "onReceive UnsatisfiedLinkError "+e.getMessage());
            }
        }
    }

}
