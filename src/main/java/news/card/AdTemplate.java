package news.card;

/** Ad card templates by their number in the ad data. */
public enum AdTemplate {
    AD_TP_10(10);

    /**
     * The template's number in the ad data: AD_TP_10 is 10.
     */
    public final int value;

    AdTemplate(int value) {
        this.value = value;
    }
}
