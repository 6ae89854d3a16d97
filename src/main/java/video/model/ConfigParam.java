/*
 * Pairs a configuration value of any type with an integer version number, as a plain holder with
 * accessors and no logic.
 */
package video.model;

public class ConfigParam<T> {

    public int configVersion;
    public T paramValue;

    public int getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(int configVersion) {
        this.configVersion = configVersion;
    }

    public T getParamValue() {
        return paramValue;
    }

    public void setParamValue(T paramValue) {
        this.paramValue = paramValue;
    }
}
