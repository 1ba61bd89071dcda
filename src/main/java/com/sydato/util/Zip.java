/*
 * Unpacks a zip archive into the directory that holds the archive, and writes in-memory byte
 * arrays into a new archive. unzip opens the archive and creates all directory entries first, then
 * copies each file entry, closing the archive in every case. Every entry path is joined to the
 * archive's directory and checked with ensureInside before anything is created or written, and an
 * entry whose canonical path leaves that directory aborts with an IOException. zip pairs the two
 * lists by index.
 */
package com.sydato.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class Zip
{

      // Rejects entries whose path would end up outside the target directory
      private static void ensureInside(String fullPath, String fileName) throws IOException
      {
            // Canonical paths resolve ".." and symbolic links; the appended separator stops a
            // sibling such as "/dir2" from matching the base "/dir".
            String base = new File(fullPath).getCanonicalPath() + File.separator;
            String target = new File(fileName).getCanonicalPath();
            // Example: base "/data/x/" with entry "../y/a" resolves to "/data/y/a", does not start
            // with the base, and throws before any file is written.
            if (!target.startsWith(base))
            {
                  throw new IOException("Zip entry outside of target directory: " + fileName);
            }
      }

      private static void copyFile(ZipFile zipFile, ZipEntry entry) throws IOException
      {
            // getFullPath keeps the directory of the archive, including its trailing separator, so
            // entry names join onto it directly.
            String fullPath = FilenameUtils.getFullPath(zipFile.getName());
            String fileName = fullPath + entry.getName();
            ensureInside(fullPath, fileName);
            File parent = new File(fileName).getParentFile();
            // Parent directories are created here as well, so a file entry extracts even when the
            // archive has no entry for its directory.
            if (parent != null && !parent.isDirectory() && !parent.mkdirs())
            {
                  throw new IOException("Could not create directory: " + parent.getPath());
            }
            InputStream input = zipFile.getInputStream(entry);
            OutputStream output = new BufferedOutputStream(new FileOutputStream(fileName));
            IOUtils.copyLarge(input, output);
            input.close();
            output.close();
      }

      private static void copyFiles(ZipFile zipFile) throws IOException
      {

            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements())
            {
                  ZipEntry entry = entries.nextElement();
                  if (!entry.isDirectory())
                  {

                        copyFile(zipFile, entry);
                  }
            }
      }

      private static void makeDirectories(ZipFile zipFile) throws IOException
      {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            String fullPath = FilenameUtils.getFullPath(zipFile.getName());
            while (entries.hasMoreElements())
            {
                  final ZipEntry entry = entries.nextElement();
                  if (entry.isDirectory())
                  {
                        makeDirectory(fullPath, entry);
                  }
            }
      }

      private static void makeDirectory(String fullPath, final ZipEntry entry) throws IOException
      {
            try
            {
                  final String fileName = fullPath + entry.getName();
                  if (fileName != null)
                  {
                        ensureInside(fullPath, fileName);
                        File dir = new File(fileName);
                        if (!dir.isDirectory() && !dir.mkdirs())
                        {
                              throw new IOException("Could not create directory: " + fileName);
                        }
                  }
            }
            catch (SecurityException e)
            {
                  throw new IOException(e);
            }
      }

      public static void unzip(String zipFilePath) throws IOException
      {

            ZipFile zipFileResponse = new ZipFile(zipFilePath);
            try
            {
                  // Directories are made first; copyFile still creates any parent that is missing.
                  makeDirectories(zipFileResponse);
                  copyFiles(zipFileResponse);
            }
            finally
            {
                  zipFileResponse.close();
            }
      }

      /**
       * fileNames and fileContents are parallel lists: entry i gets the bytes at index i, and
       * fileContents needs at least as many elements as fileNames.
       */
      public static void zip(String saveAsZipFilePath, List<String> fileNames, List<byte[]> fileContents) throws IOException
      {
            ZipOutputStream out = null;

            try
            {
                  out = new ZipOutputStream(new FileOutputStream(saveAsZipFilePath));

                  for (int i = 0; i < fileNames.size(); ++i)
                  {
                        // Each entry is opened, written and closed before the next one; a repeated
                        // name makes putNextEntry throw a ZipException.
                        out.putNextEntry(new ZipEntry(fileNames.get(i)));
                        IOUtils.write(fileContents.get(i), out);
                        out.closeEntry();
                  }
            }
            finally
            {
                  // Runs on success and on failure and ignores errors from close, so only errors
                  // from creating or writing the archive reach the caller.
                  IOUtils.closeQuietly(out);
            }
      }
}
