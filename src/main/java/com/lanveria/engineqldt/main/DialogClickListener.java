/*
 * Holds a Game reference and ignores every click; Game's showdialog subclasses it with its own
 * onClick.
 */
package com.lanveria.engineqldt.main;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
	final Game game;

	DialogClickListener(Game game) {
		this.game = game;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
