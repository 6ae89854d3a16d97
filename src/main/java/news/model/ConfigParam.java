/*
 * Pairs a value of any type with an int version number. Both start at their defaults, null and 0,
 * and change only through the setters.
 */
package news.model;

public class ConfigParam<T> {
    private T paramValue;
    private int configVersion;

    public int getConfigVersion() {
        return configVersion;
    }

    public T getParamValue() {
        return paramValue;
    }

    public void setConfigVersion(int configVersion) {
        this.configVersion = configVersion;
    }

    public void setParamValue(T paramValue) {
        this.paramValue = paramValue;
    }
}
