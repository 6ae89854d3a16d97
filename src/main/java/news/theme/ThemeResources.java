/*
 * Holds the global theme mode and resolves it to a style resource. Listeners are told the resolved
 * style on every setThemeMode call.
 */
package news.theme;

import com.mob.newssdk.R;
import com.mob.newssdk.ThemeConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The news screens' theme mode: 0 light, 1 custom (ThemeConfig's style), 2 dark. A theme is a
 * style holding the NewsSDKTheme attributes, read with Resources.obtainTypedArray.
 */
public class ThemeResources {
    /**
     * Starts at 0, so the light theme applies until a mode is set.
     */
    private static int themeMode;
    /**
     * Weakly held listeners need no removal; they drop out once they are no longer referenced
     * elsewhere.
     */
    private static final Set<ThemeChangeListener> listeners =
            Collections.newSetFromMap(new WeakHashMap<ThemeChangeListener, Boolean>());

    public static void setThemeMode(int mode) {
        themeMode = mode;
        // A copy is iterated so a listener can register others without breaking the loop.
        for (ThemeChangeListener listener : new ArrayList<>(listeners)) {
            listener.onThemeChanged(getCurrentTheme());
        }
    }

    public static int getCurrentTheme() {
        if (themeMode == 1) {
            return ThemeConfig.getInstance().getThemeRes();
        }
        // Only 2 gives dark; any value other than 1 or 2 falls back to the light theme.
        return themeMode == 2 ? R.style.news_DarkTheme : R.style.news_DefaultTheme;
    }

    public static int getThemeStyleable() {
        return getCurrentTheme();
    }

    public static void addListener(ThemeChangeListener listener) {
        listeners.add(listener);
    }
}
