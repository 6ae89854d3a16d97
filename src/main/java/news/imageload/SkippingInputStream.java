package news.imageload;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * {@link java.io.InputStream} that can skip stream on demand
 */
public class SkippingInputStream extends FilterInputStream {

  public SkippingInputStream(InputStream in) {
    super(in);
  }

  @Override
  public long skip(long n) throws IOException {
    long skip = 0;
    long skipped;
    // in.skip may return 0 before the end; reading one byte then forces progress, so the result
    // falls short of n only at EOF.
    while (skip < n) {
      skipped = in.skip(n - skip);
      if (skipped == 0L) {
        int b = read();
        if (b < 0) {
          break;  // we reached EOF
        } else {
          skipped = 1; // we read one byte
        }
      }
      skip += skipped;
    }
    return skip;
  }
}
