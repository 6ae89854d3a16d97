/*
 * Holds one channel's update record as public fields, which StatisticsReporter turns into JSON by
 * reflection: each public field becomes a key of the same name, so renaming, adding or removing a
 * field changes what is reported.
 */
package app.model;

import com.bykv.vk.openvk.preload.geckox.statistic.model.StatisticModel.PackageStatisticModel.DownloadFailRecords;

import java.util.ArrayList;
import java.util.List;

/** What the update steps of one channel recorded: outcome, time and error of each step. */
public class DownloadStats {
    public String channel;
    public String accessKey;
    public String groupName;
    public String deviceId;
    public String fullUrl;
    public String patchUrl;
    public long fullPackageId;
    public long patchPackageId;
    public long fullTime;
    public long patchTime;
    public boolean downloadFullSuccess;
    public long downloadFullTime;
    /**
     * Final and created empty, so a channel with no failed downloads reports an empty array; each
     * record is itself written out field by field.
     */
    public final List<DownloadFailRecords> downloadFullFailRecords = new ArrayList<>();
    public boolean downloadPatchSuccess;
    public long downloadPatchTime;
    public final List<DownloadFailRecords> downloadPatchFailRecords = new ArrayList<>();
    public boolean checkSuccess;
    public long checkTime;
    public long checkoutTime;
    public String checkError;
    public boolean switchSuccess;
    public long switchTime;
    public String switchError;
    public boolean verifySuccess;
    public long verifyTime;
    public String verifyError;
    public boolean unpackSuccess;
    public long unpackTime;
    public String unpackError;
    public boolean installSuccess;
    public long installTime;
    public String installError;
}
