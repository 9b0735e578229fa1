/*
 * Every toast is built on the main thread. show either makes it at once or posts the same work
 * there, and the resource-id overload first resolves its string and then takes that path.
 */
package tube.freemusic.player.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. Calls from a background thread are posted to the main looper.
 */
public class Notice {

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(final Context context, final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            // Each call makes a fresh Handler. The context and message are final so the posted
            // runnable can still use them when it runs later.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
