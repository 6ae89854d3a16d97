package news.model;

/** The province and city codes the server gives for a position. */
public class LocationData {
    /**
     * Filled by JSON parsing; 0 when the server leaves a code out.
     */
    private int province;
    private int city;

    public int getProvince() {
        return province;
    }

    public int getCity() {
        return city;
    }
}
