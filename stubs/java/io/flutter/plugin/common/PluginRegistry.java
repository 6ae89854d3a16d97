package io.flutter.plugin.common;

/** Stand-in for Flutter's plugin registry of the older embedding. */
public interface PluginRegistry {
    interface Registrar {
        BinaryMessenger messenger();
    }
}
