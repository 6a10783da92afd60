/*
 * Detects changes in an asset directory. It computes one CRC32 over the bytes and names of every
 * PNG beneath it, recursively, and compares that with a value kept in a .crc32 file inside the
 * directory. checkCRC32Changed reads the stored value, recomputes the checksum and rewrites the
 * file when the two differ or nothing was stored, then reports whether they differed. writeCRC32
 * stores the current value unconditionally. A fixed list of file names is left out of the
 * checksum.
 */
package com.alrovel.halfway.utils;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class CRC32Check {
  
  public static boolean checkCRC32Changed(File assets) throws NumberFormatException, IOException {
    
    // Zero means nothing is stored, so a missing file counts as a change unless the new checksum
    // happens to be zero as well.
    long lastCrc32 = 0;
    File oldCRC32 = new File(assets.getPath() + "/.crc32");
    if (oldCRC32.exists()) {
      BufferedReader reader = new BufferedReader(new FileReader(oldCRC32));
      // An empty or non-numeric first line makes parseLong throw NumberFormatException.
      lastCrc32 = Long.parseLong(reader.readLine());
      reader.close();
    }
    
    long newCrc32 = generateCRC32ForDirectory(assets);
    if ((lastCrc32 == 0) || (newCrc32 != lastCrc32)) {
      // overwrite
      try (BufferedWriter writer = new BufferedWriter(new FileWriter(oldCRC32))) {
        writer.write(Long.toString(newCrc32));
      }
    }
    
    return lastCrc32 != newCrc32;
  }

  public static void writeCRC32(File assets) throws IOException {
    long newCrc32 = generateCRC32ForDirectory(assets);
    File crcFile = new File(assets.getPath() + "/.crc32");
    try (BufferedWriter writer = new BufferedWriter(new FileWriter(crcFile))) {
      writer.write(Long.toString(newCrc32));
    }
  }
  
  public static long generateCRC32ForDirectory (File dir) throws FileNotFoundException {
    CRC32 crc = new CRC32();
    if (!dir.isDirectory()) {
      // Anything that is not a directory is rejected with an unchecked exception, not an
      // IOException.
      throw new GdxRuntimeException("Please specify a directory.");
    }
    iterateFolder(dir, crc);
    return crc.getValue();
  }

  private static void iterateFolder (File folder, CRC32 crc) throws FileNotFoundException {
    for (File file : folder.listFiles()) {
      if (file.isDirectory()) {
        iterateFolder(file, crc); // This assumes that there's no recursive folder structure.
        continue;
      }
      else if (!extension(file).equals("png"))
          continue;
      else if (file.getName().equals("gfx.png"))
        continue; // skip
      else if (file.getName().equals("gfx2.png"))
        continue; // skip
      else if (file.getName().equals("uiskin.png"))
        continue; // skip
      else if (file.getName().equals("gfx3.png"))
        continue; // skip
      else if (file.getName().equals("gfx4.png"))
        continue; // skip
      else if (file.getName().equals("gfx5.png"))
        continue; // skip
      else if (file.getName().equals("gfx6.png"))
        continue; // skip
      else if (file.getName().equals("gfx7.png"))
        continue; // skip
      else if (file.getName().equals("gfx8.png"))
        continue; // skip
      else if (file.getName().equals("gfx9.png"))
        continue; // skip
      else if (file.getName().equals("gfx10.png"))
        continue; // skip

      // Content and name go into the same running checksum, so either an edit or a rename changes
      // the result, and so does the order in which files are visited.
      crc.update(readBytes(file));
      crc.update(file.getName().getBytes()); // If a file is renamed, that's a change.
    }
  }

  private static byte[] readBytes (File file) throws FileNotFoundException {
    InputStream input = new FileInputStream(file);
    int fileLength = 0;
    try {
      // available() serves only as a first guess for the buffer size; 0 falls back to 512 bytes.
      fileLength = input.available();
    } catch (IOException e1) {
      e1.printStackTrace();
    }
    if (fileLength == 0) fileLength = 512;
    byte[] bytes = new byte[fileLength];
    int position = 0;
    try {
      while (true) {
        int amount = input.read(bytes, position, bytes.length - position);
        if (amount == -1) break;
        position += amount;
        // A full buffer does not mean the end of the file. One byte is read to probe, and if it
        // exists the buffer doubles and keeps that byte. Example: a 700-byte file in 512 bytes
        // fills it, the probe moves to 1024 with 513 used, and the rest arrives before read
        // returns -1.
        if (position == bytes.length) {
          int b = input.read();
          if (b == -1) break;
          byte[] newBytes = new byte[bytes.length * 2];
          System.arraycopy(bytes, 0, newBytes, 0, position);
          bytes = newBytes;
          bytes[position++] = (byte)b;
        }
      }
    } catch (IOException ex) {
      throw new RuntimeException("Error reading file: " + file.getName(), ex);
    } finally {
      try {
        if (input != null) input.close();
      } catch (IOException ignored) {
      }
    }
    // Trimmed to the exact length so the unused tail of the buffer never enters the checksum.
    if (position < bytes.length) {
      byte[] newBytes = new byte[position];
      System.arraycopy(bytes, 0, newBytes, 0, position);
      bytes = newBytes;
    }
    return bytes;
  }

  private static String extension (File file) {
    String name = file.getName();
    int dotIndex = name.lastIndexOf('.');
    // A name without a dot has an empty extension and is skipped as a non-PNG.
    if (dotIndex == -1) return "";
    return name.substring(dotIndex + 1);
  }

}
