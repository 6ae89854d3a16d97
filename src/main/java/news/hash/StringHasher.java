/*
 * Contract for turning a seed string into a string hash.
 */
package news.hash;

public interface StringHasher {

    String hash(String seed);
}
