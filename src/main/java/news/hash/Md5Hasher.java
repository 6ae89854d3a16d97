/*
 * Hashes a string with MD5 over its bytes in the platform default charset and prints the digest in
 * base 36.
 */
package news.hash;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import news.log.Logger;

public class Md5Hasher implements StringHasher {

    @Override
    public String hash(String seed) {
        byte bytes[] = seed.getBytes();
        bytes = digest(bytes);
        // The 16 digest bytes are read as a signed two's-complement number, and abs removes the
        // sign, so the output length varies.
        BigInteger bigInt = new BigInteger(bytes);
        bigInt = bigInt.abs();
        return bigInt.toString(36);
    }

    private byte[] digest(byte[] input) {
        byte[] out = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(input);
            out = md5.digest();
        } catch (NoSuchAlgorithmException e) {
            Logger.error(e);
        }
        return out;
    }

}
