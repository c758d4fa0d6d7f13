package com.meltavia.gameobjects;

/**
 * Reordering changes ordinal() and renaming changes name() for any code that relies on either.
 */
public enum BUTTONS {
	next,
	start,
	resume,
	facebookConnect,
	facebookShare,
	ok,
	noRateButton,
	okRateButton,
	cancel,
	optionsMenuOk, // TODO: rename all of these so that they start with the screen they appear on
	optionsButton,
	oopsDialogOk,
	cancelDialogOk,
	cancelDialogNo,
	okIntroduceButton,
	restorePurchase,
	unlockAll,
	okSaleButton,
	shareButton,
	shirtButton,
	rewardedVideoButton,
	callToActionUnlockButton,
	callToActionWatchButton,
	callToActionCancelButton
}
