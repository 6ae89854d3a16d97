package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

/** Stand-in for Flutter's Dart executor: here only the messenger between Dart and the plugin. */
public class DartExecutor extends BinaryMessenger {
}
