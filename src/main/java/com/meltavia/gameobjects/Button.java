/*
 * A pulsing, tappable sprite that turns a touch into one game action chosen by its BUTTONS value.
 * Each update animates the scale and rebuilds both the draw matrix and the hit rectangle around
 * the button's centre. checkIfTapped tests a touch against that rectangle, swaps to the down
 * texture and plays a sound; checkIfUnTapped restores the up texture and runs the action. A
 * holdable button instead fires from update once its countdown reaches zero, pushing the remaining
 * time and release state to the shared GameWorld while held. Tap checks therefore depend on update
 * having run since the button was last shown or moved.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.meltavia.gameworld.GameWorld;
import com.meltavia.pbdhelpers.SoundClip;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

public class Button extends Newtonian{

	/**
	 * Seconds a holdable button must stay pressed; update subtracts each frame's delta from a copy
	 * of this only while the countdown is active.
	 */
	public static final float HOLD_TIMER_DURATION = 2.999f;
    static final float pps = .67f;

	static final float SCALEMIN = 1;
	static final float SCALEMAX = 1.05f;
	static final float SCALEBUTTONDOWN = .9f;

    TextureAtlas.AtlasRegion upTexture;
    TextureAtlas.AtlasRegion downTexture;
    int upHeight;
    int downHeight;
    int upWidth;
    int downWidth;
    
    private BUTTONS button;
	int centerX;
	int centerY;
    private float zoom;
    private float holdTimer;
    private SoundClip buttonClick;
	private SoundClip optionsButton;

    boolean isDown;
    int scaleDirection;
    float scale;
    float scaleMultiplier;

	private boolean isHoldable = false;

	private boolean isCountdownActive = false;

	private boolean useFloatingEffect = true;

    Rectangle rectangle = new Rectangle();

    GameWorld gameWorld;


	public Button(TextureAtlas.AtlasRegion texture, int width, int height, TextureAtlas.AtlasRegion downTexture, int downWidth, int downHeight, GameWorld gameWorld, BUTTONS button, int zoomFactor) {
		super(texture, width, height);

        // Store instance of gameWorld here
        this.gameWorld = gameWorld;

		// Is Visible is false when the button is initially created
		isVisible = false;

        // Store both textures (up and down positions)
        this.upTexture = texture;
        this.downTexture = downTexture;
        this.upHeight = height;
        this.downHeight = downHeight;
        this.upWidth = width;
        this.downWidth = downWidth;

        this.button = button;
        this.zoom = zoomFactor;

        holdTimer = HOLD_TIMER_DURATION;

        buttonClick = PreschoolBusDriver.getAssetLoader().buttonClick;
        optionsButton = PreschoolBusDriver.getAssetLoader().optionsButton;

        isDown = false;
        scaleDirection = 1;
        // Starts halfway between SCALEMIN and SCALEMAX, growing.
        scale = 1.025f;
        // Scale change per second: (1.05 - 1) * 0.67 * 2 = 0.067, so rising from SCALEMIN to
        // SCALEMAX takes about 0.75 s and a full pulse about 1.5 s.
        scaleMultiplier = (SCALEMAX - SCALEMIN) * pps * 2;

	}



	public void update(float delta) {

        if (isVisible) {

            if (isCountdownActive) {
                holdTimer -= delta;
            }

            // Signed step for this frame; e.g. delta 0.016 gives about 0.00107, added or
            // subtracted according to scaleDirection.
            float scale_delta = delta * scaleMultiplier * scaleDirection;

            if (!isDown) {
                if (useFloatingEffect == true) {
                    scale += scale_delta;

                    // Clamping before reversing keeps scale inside [SCALEMIN, SCALEMAX] even when
                    // a long frame would overshoot.
                    if (scale > SCALEMAX) {
                        scaleDirection = -1;
                        scale = SCALEMAX;
                    }

                    if (scale < SCALEMIN) {
                        scale = SCALEMIN;
                        scaleDirection = 1;
                    }
                }

                else {
                    scale = 1.0f;
                }

            } else {
                // While pressed the button shrinks to a fixed 0.9 with no pulsing; the pulse
                // resumes from the values reset in runUntapSequence.
                scale = SCALEBUTTONDOWN;
            }

            // The pre-operations apply in the order written: move the centre to the origin, scale
            // by scale * zoom, move back, then translate to position, so the sprite grows and
            // shrinks about its centre rather than its corner.
            matrix.setToTranslation(0, 0);

            matrix.preTranslate(-width/2, -height/2);
            matrix.preScale(scale * zoom, scale * zoom);
            matrix.preTranslate(width/2, height/2);
            matrix.preTranslate(position);

            float scaled_width = width * scale * zoom;
            float scaled_height = height * scale * zoom;
            // The hit area follows the drawn size around the same centre; e.g. width 100, scale
            // 0.9, zoom 1 gives scaled_width 90 and x = position.x + 50 - 45 = position.x + 5.
            rectangle.set(position.x + (width/2) - scaled_width/2, position.y + (height/2) - scaled_height/2, scaled_width, scaled_height);

            if (isHoldable) {

                if (isDown) {
                    // Keeps the world's hold display in step with the remaining time on every
                    // frame the button is held.
                    gameWorld.setHoldButtonTimer(holdTimer);
                }

                // Fires while the finger is still down. runUntapSequence clears isDown first, so a
                // later checkIfUnTapped does nothing. executeButtonAction stops and refills the
                // countdown, so the action runs once.
                if (holdTimer <= 0) {
                    runUntapSequence();
                    executeButtonAction();
                }

            }

        }

	}

    /**
     * Stores the centre and places the top-left corner half the current width and height away.
     * Calling it again after each texture swap keeps the button centred when the up and down
     * textures differ in size.
     */
    public void showButton (int centerX, int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;

        isVisible = true;
        setX(this.centerX - this.width/2);
        setY(this.centerY - this.height/2);
    }

    /**
     * Shows the button at its current position without touching the stored centre.
     */
    public void showButton () {
        isVisible = true;
    }

    public void hideButton () {
        isVisible = false;
    }

	/**
	 * A setter despite its name; it only affects presses that start after the change.
	 */
	public void isHoldable (boolean isHoldable) {
		this.isHoldable = isHoldable;
	}

    /**
     * Refills the timer before activating it, so a new press always counts from the full duration.
     */
    private void startCountdown () {
        holdTimer = HOLD_TIMER_DURATION;
        isCountdownActive = true;
    }


    /**
     * Tests against the rectangle computed by the last update, i.e. the scaled, pulsing bounds
     * rather than the texture's raw size.
     */
    public void checkIfTapped (float x, float y) {

        if (isVisible) {

            // If button was tapped, set Down texture as active texture
            if (rectangle.contains(x, y)) {
                texture = downTexture;
                width = downWidth;
                height = downHeight;
                isDown = true;
                showButton(centerX, centerY);

                playButtonSound();

                // If button is also set to be hold-able, start the hold timer
                if (isHoldable) {
                    // A holdable press starts the countdown and tells the world the button is
                    // held, sending the full duration as the first timer value.
                    startCountdown();
                    gameWorld.showHoldToastDialog();
                    gameWorld.setHoldButtonReleased(false);
                    gameWorld.setHoldButtonTimer(holdTimer);
                }

            }
        }
    }

    private void playButtonSound() {
		// The options button has its own clip; every other button plays the shared click.
		switch (button) {
			case optionsButton:
				gameWorld.getAudioManager().play(optionsButton);
				break;
			default:
				gameWorld.getAudioManager().play(buttonClick);
				break;
		}
	}

    /**
     * Does nothing unless this button was pressed while visible, so releases elsewhere on screen
     * are ignored.
     */
    public void checkIfUnTapped () {

        if (isVisible) {

            if (isDown) {

                runUntapSequence();

                // A holdable button released before its timer runs out is cancelled: the timer is
                // refilled and stopped and no action runs. Non-holdable buttons take the else
                // branch and act on release.
                if (isHoldable && !(holdTimer <= 0)) {

                    holdTimer = HOLD_TIMER_DURATION;
                    isCountdownActive = false;

                } else {

                    executeButtonAction();

                }

            }

        }

    }

    /**
     * Returns the button to its idle state and reports the release to the world. Both the release
     * path and the hold-expiry path in update go through here before any action runs.
     */
    private void runUntapSequence () {

        gameWorld.setHoldButtonReleased(true);

        texture = upTexture;
        width = upWidth;
        height = upHeight;
        isDown = false;
        // Re-centre using the up texture's dimensions.
        showButton(centerX, centerY);

        // Restarts the pulse from mid-range, growing.
        scale = 1.025f;
        scaleDirection = 1;

    }

    /**
     * Runs after the button is back in its up state. Except for the three listed kinds, the button
     * hides itself, so the world must show it again before it can be tapped. The countdown is
     * stopped and refilled in every case.
     */
    private void executeButtonAction() {

        // Hide all buttons except some after execution
        if (button != BUTTONS.facebookShare && button != BUTTONS.restorePurchase && button != BUTTONS.unlockAll) {
            hideButton();
        }

        isCountdownActive = false;
        holdTimer = HOLD_TIMER_DURATION;


        switch (button) {

			case start:
				gameWorld.endShowTitle();
				gameWorld.endShowRateGameDialog();
				gameWorld.setAlphaMultiplier(1);
				gameWorld.tweenIntoGame (0, 0, 0);
				break;

			case okIntroduceButton:
				gameWorld.endShowIntroduceGameSettingsDialog();
				break;

			case ok:
				gameWorld.endShow3LevelChallenge();
				gameWorld.setAlphaMultiplier(1);
				gameWorld.tweenIntoGame (0, 0, 0);
				break;

			case optionsButton:
				// Banner ads stay hidden while the options flow is open; optionsMenuOk, cancel and
				// cancelDialogOk show them again on their success paths.
				gameWorld.getGameKeeper().showBannerAds(false);
				gameWorld.showParentalGate();
				PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent("options_menu_opened", null);

				//If I tap an options menu button, I don't need the options introductory dialog anymore!
				if (gameWorld.isShowIntroduceGameSettingsDialog()) {
					gameWorld.hideIntroduceGameSettingsDialog();
				}
				gameWorld.getStartButton().setVisible(false);
				// Records in preferences that the options menu has been opened; flush writes the
				// value out at once.
				gameWorld.getPrefs().putBoolean("optionsOpened", true);
				gameWorld.getPrefs().flush();
				break;

			case  optionsMenuOk:
				gameWorld.hideMainOptionsDialog();
				// syncOptions reports whether the chosen options are valid. The intro dialog,
				// start button and banner ads are restored only when it returns true.
				boolean optionsValidated = gameWorld.getMainOptionsDialog().syncOptions();
				endShowIntroduceGameSettingsDialogIfShowing(optionsValidated);
				if (optionsValidated) {
					showStartButtonIfOnTitleScreen();
					gameWorld.getGameKeeper().showBannerAds(true);
				}
				break;

			case cancel:
				gameWorld.hideMainOptionsDialog();
				// When cancelOptionsMenu returns false, the options button is hidden instead of
				// the title screen being restored.
				boolean cancelValidated = gameWorld.getMainOptionsDialog().cancelOptionsMenu();
				if (cancelValidated) {
					showStartButtonIfOnTitleScreen();
					endShowIntroduceGameSettingsDialogIfShowing(true);
					gameWorld.getGameKeeper().showBannerAds(true);
				} else {
					gameWorld.getOptionsButton().setVisible(false);
				}
				break;

			case next:
				gameWorld.endShowRateGameDialog();
				gameWorld.getBouncySchool().makeInactive();
				gameWorld.reset();
				gameWorld.setAlphaMultiplier(1);
				gameWorld.tweenIntoGame (0, 0, 0);
				break;

			case resume:
				gameWorld.isGamePaused(false);
				break;

			// The 'OK' button was pressed on the rate game dialog
			case okRateButton:
				gameWorld.rateGame();
				break;

			// The 'No Thanks' button was pressed on the rate game dialog
			case noRateButton:
				gameWorld.endShowRateGameDialog();
				break;

			case oopsDialogOk:
				gameWorld.getOopsDialog().setVisible(false);
				gameWorld.getOopsDialogOkButton().setVisible(false);
				gameWorld.showMainOptionsDialog();
				// After hiding the oops dialog and its OK button, reopens the options dialog on
				// the tab the oops dialog names.
				gameWorld.getMainOptionsDialog().setSelectedTab(gameWorld.getOopsDialog().getReturnToCategoryOnError());
				gameWorld.getMainOptionsDialog().changeStateCheckboxVisibility();
				break;

			case cancelDialogOk:
				// Reloads the saved option preferences, then closes the oops dialog, both of its
				// buttons and the options dialog.
				gameWorld.getMainOptionsDialog().loadOptionsPrefs();
				gameWorld.getOopsDialog().setVisible(false);
				gameWorld.getCancelDialogOkButton().setVisible(false);
				gameWorld.getCancelDialogNoButton().setVisible(false);
				gameWorld.hideMainOptionsDialog();
				endShowIntroduceGameSettingsDialogIfShowing(true);
				showStartButtonIfOnTitleScreen();
				gameWorld.getGameKeeper().showBannerAds(true);
				break;

			case cancelDialogNo:
				gameWorld.getOopsDialog().setVisible(false);
				gameWorld.getCancelDialogOkButton().setVisible(false);
				gameWorld.getCancelDialogNoButton().setVisible(false);
				gameWorld.showMainOptionsDialog();
				break;

			case restorePurchase:
				PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent("restore_purchase_press", null);
				PurchaseSystem.purchaseRestore();
				break;

			case unlockAll:
				// The sale state at tap time picks both the product id passed to PurchaseSystem
				// and the analytics event logged.
				if (gameWorld.getGameKeeper().isFiftyPercentSaleRunning()) {
					PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent("unlock_all_sale_press", null);
					PurchaseSystem.purchase("unlock_all_50percent_sale");
				} else {
					PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent("unlock_all_press", null);
					PurchaseSystem.purchase("unlock_all_regular");
				}
				break;

			case okSaleButton:
				gameWorld.endShowFiftyPercentUnlockAllSale();
				break;

			case shareButton:
				PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent("share_pressed", null);
				// The share text is read from the asset loader's remote config map under
				// "ShareMessage" and cast to String.
				PreschoolBusDriver.getSubcorticalNativeMethods().shareText((String) PreschoolBusDriver.getAssetLoader().getRemoteConfigMap().get("ShareMessage"));
				// Re-shows the world's share button after the hide at the top of this method.
				gameWorld.getShareButton().showButton();
				break;

			case shirtButton:
				PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent("amazon_shirts_pressed", null);
				// Opens the URI read from the remote config map, then re-shows the world's shirt
				// button in the same way.
				Gdx.net.openURI((String) PreschoolBusDriver.getAssetLoader().getRemoteConfigMap().get("AmazonShirtsURL"));
				gameWorld.getShirtButton().showButton();
				break;

			case callToActionWatchButton:
				PreschoolBusDriver.getSubcorticalNativeMethods().showAd(3);
				PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent("call_to_action_watch", null);
				gameWorld.endShowCallToActionDialog();
				break;

			case callToActionUnlockButton:
				// Makes the same sale-dependent product choice as unlockAll. This button is not
				// excluded from the hide above, so it is re-shown through the world's getter.
				if (gameWorld.getGameKeeper().isFiftyPercentSaleRunning()) {
					PurchaseSystem.purchase("unlock_all_50percent_sale");
				} else {
					PurchaseSystem.purchase("unlock_all_regular");
				}
				gameWorld.getCallToActionUnlockButton().showButton();

				PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent("call_to_action_unlock", null);
				break;

			case callToActionCancelButton:
				PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent("call_to_action_cancel", null);
				gameWorld.endShowCallToActionDialog();
				break;

			// Any other BUTTONS value only gets the hide and timer reset above.
			default:
				break;

        }
    }

	/**
	 * The start button reappears only when the title is on screen.
	 */
	private void showStartButtonIfOnTitleScreen() {
		if (gameWorld.isTitleShowing()) {
			gameWorld.getStartButton().setVisible(true);
		}
	}

	/**
	 * Ends the intro dialog only when it is showing and the caller allows it.
	 */
	private void endShowIntroduceGameSettingsDialogIfShowing(boolean shouldEnd) {
		if (gameWorld.isShowIntroduceGameSettingsDialog() && shouldEnd) {
			gameWorld.endShowIntroduceGameSettingsDialog();
		}
	}

    /**
     * When false, an idle button sits at scale 1.0 instead of pulsing.
     */
    public void useFloatingEffect(boolean setFloatEffect) {
        useFloatingEffect = setFloatEffect;
    }

}
