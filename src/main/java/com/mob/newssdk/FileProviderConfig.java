/*
 * Builds the file-provider authority from the host package name when the field is first used, so
 * AppContext must already be set.
 */
package com.mob.newssdk;

import com.mob.newssdk.utils.AppContext;

public interface FileProviderConfig {
    String authority = AppContext.get().getPackageName() + ".bn.fileprovider";
}
