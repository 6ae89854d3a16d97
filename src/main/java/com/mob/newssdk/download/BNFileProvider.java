/*
 * Subclasses the AndroidX FileProvider without adding anything of its own.
 */
package com.mob.newssdk.download;

import androidx.core.content.FileProvider;

public class BNFileProvider extends FileProvider {
}
