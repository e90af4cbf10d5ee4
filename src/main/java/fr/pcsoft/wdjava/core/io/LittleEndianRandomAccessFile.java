package fr.pcsoft.wdjava.core.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This class reads Little Endian (Intel style) ordered data
 * from a RandomAccessFile.
 *
 */
final class LittleEndianRandomAccessFile extends RandomAccessFile {
  private byte[] buffer = new byte[8];

  /**
   * Create and open a stream to handle Intel (Little Endian) byte ordered
   * data.
   * @param file the file to open.
   * @param type the access mode passed to {@link RandomAccessFile}.
   * @throws FileNotFoundException If file is not found.
   */
  public LittleEndianRandomAccessFile(File file, String type) throws FileNotFoundException {
    super(file, type);
  }

  /**
   * Reads an int from the stream, in LittleEndian byte order.
   * @return the int read.
   * @throws IOException if an error occurs.
   */
  public final int readLEInt() throws IOException {
    super.readFully(buffer, 0, 4);
    return (buffer[3] << 24) | ((buffer[2] & 0xff) << 16) | ((buffer[1] & 0xff) << 8) | (buffer[0] & 0xff);
  }

  /**
   * Reads a long from the stream, in LittleEndian byte order.
   * @return the long read.
   * @throws IOException if an error occurs.
   */
  public final long readLELong() throws IOException {
    readFully(buffer, 0, 8);
    return ((long) buffer[7] << 56) |
        ((long) (buffer[6] & 0xff) << 48) |
        ((long) (buffer[5] & 0xff) << 40) |
        ((long) (buffer[4] & 0xff) << 32) |
        ((long) (buffer[3] & 0xff) << 24) |
        ((long) (buffer[2] & 0xff) << 16) |
        ((long) (buffer[1] & 0xff) << 8) |
        ((long) (buffer[0] & 0xff));
  }
}
