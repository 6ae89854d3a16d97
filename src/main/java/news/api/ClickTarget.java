/*
 * Contract for a clickable item exposing an int type and a label.
 */
package news.api;

public interface ClickTarget {

    int getType();

    String getLabel();
}
