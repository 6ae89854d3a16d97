/*
 * Server-side video settings. host is the prefix that VideoContent adds to relative media paths,
 * and adInterval is kept as a plain integer with no logic here.
 */
package video.model;

public class VideoParams {

    public String host;

    public int adInterval;

    public int getAdInterval() {
        return adInterval;
    }

    public void setAdInterval(int adInterval) {
        this.adInterval = adInterval;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
