package news.theme;

/** Told the new theme (a style whose items are the NewsSDKTheme attributes) on each theme switch. */
public interface ThemeChangeListener {
    /**
     * theme is a style resource id, as getCurrentTheme returns it.
     */
    void onThemeChanged(int theme);
}
