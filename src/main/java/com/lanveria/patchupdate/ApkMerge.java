package com.lanveria.patchupdate;

public class ApkMerge {

	public void Execute() {
		// pending [update]
		throw new UnsupportedOperationException("pending [update]");
	}
}
