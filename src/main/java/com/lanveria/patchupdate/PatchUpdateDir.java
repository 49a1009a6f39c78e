package com.lanveria.patchupdate;

public class PatchUpdateDir {

	public static void createDir() {
		// pending [update]
		throw new UnsupportedOperationException("pending [update]");
	}
}
