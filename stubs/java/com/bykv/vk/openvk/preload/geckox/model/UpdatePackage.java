// Stand-in for the resource-update SDK's UpdatePackage model (com.bykv.vk.openvk.preload.geckox):
// one channel's update, with its full package and its patch.
package com.bykv.vk.openvk.preload.geckox.model;

/** An update of one channel: its full package and patch, with the key and group it came from. */
public class UpdatePackage {
    private final String channel;
    private final String accessKey;
    private final String groupName;
    private final Package fullPackage;
    private final Package patch;

    public UpdatePackage(String channel, String accessKey, String groupName, Package fullPackage, Package patch) {
        this.channel = channel;
        this.accessKey = accessKey;
        this.groupName = groupName;
        this.fullPackage = fullPackage;
        this.patch = patch;
    }

    public String getChannel() {
        return channel;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getGroupName() {
        return groupName;
    }

    public Package getFullPackage() {
        return fullPackage;
    }

    public Package getPatch() {
        return patch;
    }

    /** A downloadable package, known by its id. */
    public static class Package {
        private final long id;

        public Package(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }
}
