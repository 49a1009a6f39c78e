package com.lanveria.patchupdate;

import com.lanveria.made.AppActivity;

import java.io.File;

/** The folder of the patch update, under the engine's storage root. */
public class PatchUpdateDir {
	public static final String DICT = "patchUpdate";
	private static final String NAME = "patchUpdate";

	/** Makes the folder and tells Lua its path in patchUpdate/patchDir ("" when it can't be made). */
	public static void createDir() {
		File dir = new File(AppActivity.sys_get_string("android_storage_root"), NAME);
		boolean made = dir.isDirectory() || dir.mkdirs();
		AppActivity.dict_set_string(DICT, "patchDir", made ? dir.getPath() : "");
	}
}
