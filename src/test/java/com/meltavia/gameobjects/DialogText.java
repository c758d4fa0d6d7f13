package com.meltavia.gameobjects;

/**
 * For tests: the text a dialog shows, which the dialogs keep in package-private fields.
 */
public class DialogText {

	public static String of(ToastDialog toast) {
		return toast.stringHeader;
	}

	public static String of(OopsDialog oops) {
		return oops.headerString + " " + oops.row1String + " " + oops.row2String;
	}
}
