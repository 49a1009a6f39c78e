/*
 * Unpacks a zip stream entry by entry under a folder, making folders as entries need them, and
 * reports success as a boolean.
 */
package com.lanveria.app.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks zip archives. */
public class ZipUtil {
	public ZipUtil() {
	}

	/** Unpacks every entry of the archive under destDir, folders included; closes in. */
	public boolean Unzip(InputStream in, String destDir) {
		try (ZipInputStream zip = new ZipInputStream(in)) {
			File dest = new File(destDir);
			byte[] buf = new byte[8192];
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				File file = new File(dest, entry.getName());
				// A directory entry needs itself made, a file entry its parent; that parent is at
				// least dest.
				File dir = entry.isDirectory() ? file : file.getParentFile();
				// A folder that cannot be made stops the unpacking; entries already written stay.
				if (!dir.isDirectory() && !dir.mkdirs()) {
					return false;
				}
				if (!entry.isDirectory()) {
					try (OutputStream out = new FileOutputStream(file)) {
						// Reads stop at the end of the current entry, so this copies that entry
						// only.
						for (int n; (n = zip.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
					}
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
