/*
 * Singleton that watches connectivity broadcasts and tells listeners whether the active network is
 * Wi-Fi. register must be called with a context before any broadcast arrives and to record the
 * current network type. Each broadcast re-reads the active network and then notifies every
 * non-null listener in the order added.
 */
package news.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitor {

    /**
     * Holds a ConnectivityManager TYPE_ value, or -1 when no network is active.
     */
    private volatile int networkType = 0;

    private List<NetworkListener> listeners = new ArrayList<>();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            networkType = getNetworkType(context);
            // Listeners learn only Wi-Fi versus anything else, so no network (-1) reports false,
            // the same as mobile.
            boolean isWifi = networkType == ConnectivityManager.TYPE_WIFI;
            for (NetworkListener listener: listeners) {
                if (listener != null) {
                    listener.onNetworkChanged(isWifi);
                }
            }
        }
    };

    /**
     * 获取当前网络连接类型
     */
    private int getNetworkType(Context ctx) {
        Context c = ctx.getApplicationContext();
        ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            return info.getType();
        }
        return -1;
    }

    public void register(Context context) {
        // Records the type at once so that networkType is current before the first broadcast.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        networkType = getNetworkType(context);
    }

    /**
     * Double-checked locking on the volatile instance field means only one NetworkMonitor is
     * created across threads.
     */
    public static NetworkMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor();
                }
            }
        }
        return instance;
    }

    private static volatile NetworkMonitor instance = null;

    public void removeListener(NetworkListener l) {
        if (l != null && listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    /**
     * Null and duplicate listeners are ignored, so a listener added twice is notified once per
     * change.
     */
    public void addListener(NetworkListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public interface NetworkListener {

        void onNetworkChanged(boolean availableWifi);
    }
}
