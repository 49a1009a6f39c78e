package com.lanveria.app.image;

import com.lanveria.engineqldt.main.Game;
import com.lanveria.engineqldt.main.R;
import com.lanveria.util.JsonUtil;

import java.util.TreeMap;

/**
 * A picture taken or picked as SaveHeadImage does (results 2003 and 2002), saved, and its path told
 * to Lua under "chooseImage" as {"path": ...}; nothing is uploaded.
 */
public class ChooseImage extends SaveHeadImage {
	public ChooseImage(Game activity) {
		super(activity, "chooseImage", 2002, 2003, R.string.lanveria_image_choice, R.string.lanveria_image_channel);
	}

	@Override
	protected String onSaved(String picPath, String imageName) {
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		map.put("path", picPath);
		return new JsonUtil(map).toString();
	}
}
