// Stand-in for the B4A Core library (anywheresoftware.b4a.objects.NotificationWrapper): builds the notification of
// a foreground service (icon, vibration, title, text and the activity opened on tap).
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class NotificationWrapper extends AbsObjectWrapper<Notification> {
    private static final String CHANNEL_ID = "b4a_notification";
    private int icon;
    private boolean vibrate;
    private CharSequence title;
    private CharSequence body;
    private PendingIntent contentIntent;

    public void Initialize() {
        icon = 0;
        vibrate = false;
        title = null;
        body = null;
        contentIntent = null;
    }

    /** The drawable resource of the app with this name. */
    public void setIcon(String drawableName) {
        icon = BA.applicationContext.getResources().getIdentifier(drawableName, "drawable",
                BA.applicationContext.getPackageName());
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /** Title, text, and the activity class that a tap on the notification opens. */
    public void SetInfoNew(BA ba, CharSequence title, CharSequence body, Object activity) {
        this.title = title;
        this.body = body;
        Intent intent = new Intent(BA.applicationContext, (Class<?>) activity);
        contentIntent = PendingIntent.getActivity(BA.applicationContext, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** The notification built from the current settings. */
    @Override
    public Notification getObject() {
        Context context = BA.applicationContext;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(vibrate);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
            if (vibrate)
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        builder.setSmallIcon(icon).setContentTitle(title).setContentText(body).setContentIntent(contentIntent);
        setObject(builder.build());
        return super.getObject();
    }
}
