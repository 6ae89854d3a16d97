/*
 * Hashes a string to the decimal text of its String.hashCode, which may be negative.
 */
package news.hash;

public class HashCodeHasher implements StringHasher {

    @Override
    public String hash(String seed) {
        return String.valueOf(seed.hashCode());
    }
}
