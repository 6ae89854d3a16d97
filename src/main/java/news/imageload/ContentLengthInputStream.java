/*
 * Wraps another input stream and passes every read, skip, mark, reset and close straight to it,
 * while available() reports a fixed length supplied by the caller instead.
 */
package news.imageload;

import java.io.IOException;
import java.io.InputStream;

public class ContentLengthInputStream extends InputStream {

  private final InputStream stream;
  /**
   * This value is returned unchanged by available() and is never reduced as bytes are read.
   */
  private final int length;

  public ContentLengthInputStream(InputStream stream, int length) {
    this.stream = stream;
    this.length = length;
  }

  @Override
  public int available() {
    // Reports the length given at construction, not the wrapped stream's count
    return length;
  }

  @Override
  public void close() throws IOException {
    stream.close();
  }

  @Override
  public void mark(int readLimit) {
    stream.mark(readLimit);
  }

  @Override
  public boolean markSupported() {
    return stream.markSupported();
  }

  @Override
  public int read() throws IOException {
    return stream.read();
  }

  @Override
  public void reset() throws IOException {
    stream.reset();
  }

  @Override
  public long skip(long byteCount) throws IOException {
    return stream.skip(byteCount);
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    return stream.read(buffer);
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    return stream.read(buffer, offset, length);
  }
}
