package io.flutter.embedding.engine.plugins.activity;

/** Stand-in for Flutter's interface of plugins that the host tells about its activity. */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
