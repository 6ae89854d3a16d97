package com.mob.newssdk.widget.feedback.normal;

import java.util.HashMap;
import java.util.List;

/**
 * Holds only the FeedbackInfo type that the reason popup takes.
 */
public class FeedbackController {

    /** What the reason popup shows and reports for one card. */
    public static class FeedbackInfo {
        public String title;
        public String source;
        public String channel;
        public String type;
        public String tagText;
        public List<String> reasons;
        public HashMap<String, String> extras;
    }
}
