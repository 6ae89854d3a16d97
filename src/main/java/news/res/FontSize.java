package news.res;

/** The news title text size, in sp; the SDK offers no font size setting, so it is fixed. */
public class FontSize {

    public static float getScale() {
        // Fixed at 18 sp whatever the system font setting.
        return 18f;
    }
}
