/*
 * Plays the game's parent-facing features through the real input processor and the headless
 * harness, then checks visible state, saved preferences and calls verified with Mockito. A logger
 * installed once for the class copies every log line into a shared list. hold clears that list,
 * and gateQuestion reads the parental gate's lines from it, so hold must come right before
 * gateQuestion, as openOptions does. The tap helpers compute screen points from the dialogs' own
 * positions and sizes. paidGame installs PaidStore, whose purchase and restore succeed at once, by
 * stubbing the purchase-manager setup and rebuilding the screen.
 */
package com.meltavia.gameworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplicationLogger;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.pay.android.amazon.PurchaseManagerAndroidAmazon;
import com.meltavia.GameHarness;
import com.meltavia.gameobjects.Button;
import com.meltavia.gameobjects.DialogText;
import com.meltavia.gameobjects.GameDialog;
import com.meltavia.gameobjects.MainOptionsDialog;
import com.meltavia.gameobjects.PUZZLE_OBJECT_LETTER;
import com.meltavia.gameobjects.PuzzleBlock;
import com.meltavia.gameobjects.StudentStatus;
import com.meltavia.gameobjects.SubcorticalCheckbox;
import com.meltavia.pbdhelpers.PuzzleSolution;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;
import com.meltavia.screens.GameScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The parent's side, driven as a parent would: holds, taps and drags through the input processor.
 */
public class ParentSideTest {
	/** Centres of the five parental-gate blocks, as ParentalGate.resetBlocks lays them out at 800x450. */
	private static final int[] GATE_X = {315, 485, 230, 400, 570};
	/**
	 * Index i of GATE_X and GATE_Y together gives block i, so block 0 sits at (315, 157) and block
	 * 4 at (570, 293).
	 */
	private static final int[] GATE_Y = {157, 157, 293, 293, 293};
	/**
	 * Static because the logger installed once in keepTheLog writes to it; hold empties it before
	 * each gate opens.
	 */
	private static final List<String> log = new ArrayList<String>();
	/**
	 * Reassigned by paidGame and restart as well as newGame, since each of those yields a new
	 * world.
	 */
	private GameWorld w;

	@BeforeClass
	public static void keepTheLog() {
		// Started first, as the next statement goes through Gdx.app.
		GameHarness.start();
		// The gate logs each block's shape and the question it asks.
		Gdx.app.setApplicationLogger(new HeadlessApplicationLogger() {
			@Override public void log(String tag, String message) {
				log.add(tag + ": " + message);
				// Forwarding to the headless logger keeps the normal output while the copy feeds
				// gateQuestion.
				super.log(tag, message);
			}
		});
	}

	@Before
	public void newGame() {
		// Each test starts from a new world, with two frames run before the test acts.
		w = GameHarness.newGame();
		GameHarness.frames(2);
	}

	@Test
	public void holdingTheGearCountsDownAndOnlyAFullHoldOpensTheParentalGate() {
		Button gear = w.getOptionsButton();
		// Centre of the gear, truncated to int for the raw touch events.
		int x = (int) (gear.getX() + gear.getWidth() / 2), y = (int) (gear.getY() + gear.getHeight() / 2);
		input().touchDown(x, y, 0, 0);
		// At 1.2 seconds into the hold the toast counts the time still needed; releasing here must
		// hide it without opening the gate.
		GameHarness.seconds(1.2f);
		assertTrue(w.getToastDialog().isVisible());
		assertEquals("Hold button for 2 second(s).", DialogText.of(w.getToastDialog()));
		input().touchUp(x, y, 0, 0);
		GameHarness.frames(2);
		assertFalse(w.getToastDialog().isVisible());
		assertFalse(w.getParentalGate().isActive());
		assertTrue(gear.isVisible());

		// A full 3.1-second hold opens the gate, hides the title buttons and records the first
		// opening in preferences.
		hold(gear);
		assertTrue(w.getParentalGate().isActive());
		assertFalse(gear.isVisible());
		assertFalse(w.getStartButton().isVisible());
		assertTrue(w.getPrefs().getBoolean("optionsOpened", false));
		verify(GameHarness.analytics).logEvent("options_menu_opened", null);
		verify(GameHarness.nativeMethods).showAd(0);
	}

	@Test
	public void aWrongDropClosesTheGateAndTheNamedDropOpensTheOptions() {
		hold(w.getOptionsButton());
		int[] question = gateQuestion();
		// Smallest block index that is neither the dragged block nor the named target. With
		// question {0, 1} the loop stops at 2, and with five blocks it never passes 2.
		int wrong = 0;
		while (wrong == question[0] || wrong == question[1]) wrong++;
		// Dropping the named block on a wrong block closes the gate and brings back the title
		// buttons without opening the options.
		drag(question[0], wrong);
		assertFalse(w.getParentalGate().isActive());
		assertFalse(w.isOptionsMenuOn());
		assertTrue(w.getOptionsButton().isVisible());
		assertTrue(w.getStartButton().isVisible());

		// hold clears the log, so the second gate's question is read fresh rather than taken from
		// the first.
		hold(w.getOptionsButton());
		question = gateQuestion();
		drag(question[0], question[1]);
		assertFalse(w.getParentalGate().isActive());
		assertTrue(w.isOptionsMenuOn());
		assertTrue(w.getMainOptionsDialog().isVisible());
	}

	@Test
	public void theTabsSwitchTheCheckboxesAndAnErrorReturnsToItsTab() {
		openOptions();
		MainOptionsDialog d = w.getMainOptionsDialog();
		SubcorticalCheckbox[] box = d.getCheckboxArray();
		assertTrue(box[d.FIRST_LETTER].isVisible());
		assertFalse(box[d.FIRST_NUMBER].isVisible());
		// Tab 1 swaps the letter boxes for the number boxes in the same area.
		tapTab(1);
		assertTrue(box[d.FIRST_NUMBER].isVisible());
		assertFalse(box[d.FIRST_LETTER].isVisible());
		// Unticks the first number, leaving too few numbers. The switch back to tab 0 shows that
		// the error returns to the number tab, not to the tab that is open.
		tapItem(d.FIRST_NUMBER, d.NUM_OF_NUMBERS, d.NUM_OF_NUMBER_COLUMNS, 0);
		assertFalse(box[d.FIRST_NUMBER].isChecked());
		tapTab(0);

		// Confirming is refused with an error dialog while the gear stays hidden; dismissing it
		// reopens the options on the tab holding the fault.
		tapOptionsOk();
		assertTrue(w.getOopsDialog().isVisible());
		assertEquals("Oops! At least 3 numbers must be selected.", DialogText.of(w.getOopsDialog()));
		assertFalse(w.getOptionsButton().isVisible());
		tap(w.getOopsDialogOkButton());
		assertFalse(w.getOopsDialog().isVisible());
		assertTrue(d.isVisible());
		assertTrue(box[d.FIRST_NUMBER].isVisible());
		assertFalse(box[d.FIRST_LETTER].isVisible());
	}

	@Test
	public void aValidChoiceIsSavedAndChangesTheCarsAndItemsAndTheOptionsClose() {
		// Unlocked so that colours and shapes can be changed; a new game leaves them locked, as
		// whileLockedTheExtraItemsShowPadlocksAndCannotBeTicked shows.
		w = paidGame(GameWorld.PRODUCT_UNLOCK_ALL);
		openOptions();
		tapMenuButton(1);
		MainOptionsDialog d = w.getMainOptionsDialog();
		SubcorticalCheckbox[] box = d.getCheckboxArray();
		// Unticks the first letter, then turns off the shapes toggle on tab 3. The saved keys are
		// "optionsCheckbox" plus the box index.
		tapItem(d.FIRST_LETTER, d.NUM_OF_LETTERS, d.NUM_OF_LETTER_COLUMNS, 0);
		tapTab(3);
		tapToggle();
		tapOptionsOk();
		assertFalse(w.getPrefs().getBoolean("optionsCheckbox" + d.FIRST_LETTER, true));
		assertFalse(w.getPrefs().getBoolean("optionsCheckbox" + d.ENABLE_SHAPES, true));
		// The default is false, so this passes only if the colour box was saved ticked.
		assertTrue(w.getPrefs().getBoolean("optionsCheckbox" + d.FIRST_COLOR, false));
		// Car 3, whose puzzle gives the shape teaser in the locked game, is disabled with shapes
		// off, while car 2 stays enabled.
		assertFalse(w.getFunnyCar()[3].isOptionEnabled());
		assertTrue(w.getFunnyCar()[2].isOptionEnabled());
		// The unticked first letter is gone from the puzzle's letter pool once the choice is
		// saved.
		assertFalse(w.getPuzzle().getPuzzleObjectHandler().getLetterCategoryArrayList().contains(PUZZLE_OBJECT_LETTER.values()[0]));

		// After a valid confirm the options close, so a tap at the toggle's point must no longer
		// reach the hidden shapes box.
		assertFalse(w.isOptionsMenuOn());
		assertTrue(w.getOptionsButton().isVisible());
		assertFalse(d.getOptionsTabLayout()[0].isVisible());
		tapToggle();
		assertFalse(box[d.ENABLE_SHAPES].isChecked());
		assertFalse(box[d.ENABLE_SHAPES].isVisible());
	}

	@Test
	public void aShortLastColumnIsCentredOnItsOwnItems() {
		w = paidGame(GameWorld.PRODUCT_UNLOCK_ALL);
		openOptions();
		tapMenuButton(1);
		tapTab(1);
		MainOptionsDialog d = w.getMainOptionsDialog();
		SubcorticalCheckbox ten = d.getCheckboxArray()[d.LAST_NUMBER];
		// Read first so the check works whichever state the box starts in.
		boolean checked = ten.isChecked();
		// Ten numbers in four columns of three leave 10 alone in the last one; its right end is tapped.
		int columnWidth = (d.getPixelFrameWidth() - d.OPTIONS_TAB_WIDTH) / d.NUM_OF_NUMBER_COLUMNS;
		int centre = d.getTopX() + d.OPTIONS_TAB_WIDTH + columnWidth * 3 + columnWidth / 2;
		// Three pixels inside the right end of ten's box, measured from the column centre. The y
		// of 82 matches tapItem's 80 plus 2 for row 0.
		GameHarness.tap(centre + ten.getWidth() / 2 + 3, d.getTopY() + 82);
		assertEquals(!checked, ten.isChecked());
	}

	@Test
	public void cancellingAChangeAsksFirstThenRevertsOrGoesBack() {
		openOptions();
		MainOptionsDialog d = w.getMainOptionsDialog();
		tapTab(2);
		// Turning colours off on tab 2 gives a change to cancel.
		tapToggle();
		assertFalse(d.getCheckboxArray()[d.ENABLE_COLORS].isChecked());
		tapOptionsCancel();
		assertEquals("Cancel? Do you want to cancel without saving changes?", DialogText.of(w.getOopsDialog()));
		assertTrue(w.getOopsDialog().isVisible());
		assertFalse(w.getOptionsButton().isVisible());
		// No keeps the change and returns to the options. Ok later discards the change, so the
		// colour box is ticked again.
		tap(w.getCancelDialogNoButton());
		assertFalse(w.getOopsDialog().isVisible());
		assertTrue(d.isVisible());
		assertFalse(d.getCheckboxArray()[d.ENABLE_COLORS].isChecked());

		tapOptionsCancel();
		tap(w.getCancelDialogOkButton());
		assertTrue(d.getCheckboxArray()[d.ENABLE_COLORS].isChecked());
		assertFalse(d.isVisible());
		assertFalse(w.isOptionsMenuOn());
		assertTrue(w.getOptionsButton().isVisible());
		assertTrue(w.getStartButton().isVisible());
	}

	@Test
	public void theSettingsIntroductionEndsWithItsOkOrWhenTheOptionsAreFirstConfirmed() {
		// The introduction shows on a new game until it is dismissed.
		assertTrue(w.getIntroduceGameSettingsDialog().isVisible());
		tapDialogButton(w.getIntroduceGameSettingsDialog());
		assertFalse(w.getIntroduceGameSettingsDialog().isVisible());
		assertFalse(w.isShowIntroduceGameSettingsDialog());

		// After a restart the introduction shows again. Opening the options hides it, but its flag
		// stays set until the options are confirmed with Ok.
		w = restart();
		assertTrue("the options have not been opened yet", w.getIntroduceGameSettingsDialog().isVisible());
		openOptions();
		assertFalse(w.getIntroduceGameSettingsDialog().isVisible());
		assertTrue(w.isShowIntroduceGameSettingsDialog());
		tapOptionsOk();
		assertFalse(w.isShowIntroduceGameSettingsDialog());
		assertFalse(w.getIntroduceGameSettingsDialog().isVisible());
	}

	@Test
	public void whileLockedTheExtraItemsShowPadlocksAndCannotBeTicked() {
		// Feature set 1 starts locked in a new game, and the options show padlocks on the extra
		// letters, shapes and colours.
		assertTrue(w.getGameKeeper().isFeatureSet1Locked());
		openOptions();
		MainOptionsDialog d = w.getMainOptionsDialog();
		SubcorticalCheckbox[] box = d.getCheckboxArray();
		// Boundary: the third letter is open and the fourth is locked.
		assertFalse(box[d.FIRST_LETTER + 2].isLocked());
		assertTrue(box[d.FIRST_LETTER + 3].isLocked());
		assertTrue(box[d.LAST_SHAPE].isLocked());
		tapTab(2);
		assertTrue(box[d.FIRST_COLOR].isLocked());
		// Tapping a locked box leaves it unticked.
		tapItem(d.FIRST_COLOR, d.NUM_OF_COLORS, d.NUM_OF_COLOR_COLUMNS, 0);
		assertFalse(box[d.FIRST_COLOR].isChecked());
	}

	@Test
	public void whileLockedAShapeCarGivesTheTeaserAndTheUnlockedGameToast() {
		// While locked, car 3 deploys no puzzle, and after 2.5 seconds the toast shows instead.
		w.getPuzzle().deployPuzzle(w.getFunnyCar()[3]);
		GameHarness.seconds(2.5f);
		assertFalse(w.getPuzzle().isPuzzleDeployed());
		assertTrue(w.getToastDialog().isVisible());
		assertEquals("Shape questions are available in the unlocked game!", DialogText.of(w.getToastDialog()));
	}

	@Test
	public void whileLockedExactlyOneWrongBlockOfEachPuzzleIsLocked() {
		// Tapping it is GameWorldTest.theLockedBlockShowsAToastThatGoesAwayInsteadOfANope.
		for (int game = 0; game < 10; game++) {
			w = GameHarness.newGame();
			w.getPuzzle().deployPuzzle(w.getFunnyCar()[0]);
			PuzzleBlock[] blocks = w.getPuzzle().getPuzzleBlock();
			int locked = -1, count = 0;
			for (int i = 0; i < blocks.length; i++) {
				if (blocks[i].isLocked()) { locked = i; count++; }
			}
			assertEquals(1, count);
			// One is subtracted from getPuzzleAnswer, so it counts blocks from 1 while the array
			// counts from 0.
			assertNotEquals("the answer stays open", PuzzleSolution.getPuzzleAnswer() - 1, locked);
		}
	}

	@Test
	public void theStoreTheGameSetsAnswersUnpaidSoTheGameStaysLocked() {
		// A new game sets the Amazon store; without PaidStore its purchase comes back canceled and
		// its restore comes back empty.
		verify(GameHarness.nativeMethods).SetAndroidAmazonAsPurchaseManager();
		assertEquals(PurchaseManagerConfig.STORE_NAME_ANDROID_AMAZON, PurchaseSystem.storeName());
		openOptions();
		tapMenuButton(1);
		// Unlock All, then Restore: the three events show that the store has nothing paid.
		tapMenuButton(0);
		verify(GameHarness.analytics).logEvent("unlock_all_press", null);
		verify(GameHarness.analytics).logEvent("purchase_canceled", null);
		verify(GameHarness.analytics).logEvent("restore_empty", null);
		tapOptionsOk();
		// With ABTest1 at 2 the call to action shows, and its unlock button tries the purchase
		// again, which logs the second canceled event.
		w.getPrefs().putInteger("ABTest1", 2);
		w.startShowCallToActionDialog();
		GameHarness.frames(1);
		tap(w.getCallToActionUnlockButton());
		verify(GameHarness.analytics, times(2)).logEvent("purchase_canceled", null);
		assertTrue(w.getCallToActionUnlockButton().isVisible());
		assertTrue(w.getGameKeeper().isFeatureSet1Locked());
		assertTrue(w.getPrefs().getBoolean("isFeatureSet1Locked", true));
	}

	@Test
	public void aPaidPurchaseOrRestoreOfEitherProductUnlocksAndIsSaved() {
		// Each half builds its own paid game, so the restore is checked in a world where nothing
		// was bought.
		w = paidGame(GameWorld.PRODUCT_UNLOCK_ALL_SALE);
		openOptions();
		tapMenuButton(1);
		verify(GameHarness.analytics).logEvent("purchase_ok", null);
		assertUnlockedAndSaved();

		w = paidGame(GameWorld.PRODUCT_UNLOCK_ALL_SALE);
		openOptions();
		tapMenuButton(0);
		verify(GameHarness.analytics).logEvent("restore_ok", null);
		assertUnlockedAndSaved();
	}

	@Test
	public void shareAndShirtHandOnTheRemoteTextAndLinkAndShowAgain() {
		openOptions();
		// A raw Map from the asset loader, whose values are cast to String for the verified calls.
		Map remote = PreschoolBusDriver.getAssetLoader().getRemoteConfigMap();
		tap(w.getShareButton());
		verify(GameHarness.nativeMethods).shareText((String) remote.get("ShareMessage"));
		verify(GameHarness.analytics).logEvent("share_pressed", null);
		// The Share and Shirt buttons stay visible after being tapped.
		assertTrue(w.getShareButton().isVisible());
		tap(w.getShirtButton());
		verify(Gdx.net).openURI((String) remote.get("AmazonShirtsURL"));
		verify(GameHarness.analytics).logEvent("amazon_shirts_pressed", null);
		assertTrue(w.getShirtButton().isVisible());
	}

	@Test
	public void theRateDialogAsksThePlatformForARatingOnOk() {
		// Play starts first; the rate dialog is then opened directly.
		play();
		w.startShowRateGameDialog();
		GameHarness.frames(1);
		verify(GameHarness.analytics).logEvent("rating_invite", null);
		assertTrue(w.getRateGameDialog().isVisible());
		// Ok asks for the rating hint with the remote message and never for the OS rating invite.
		tapRateButton(true);
		verify(GameHarness.analytics).logEvent("accept_rating_invite", null);
		verify(GameHarness.nativeMethods).showRatingHint((String) PreschoolBusDriver.getAssetLoader().getRemoteConfigMap().get("AndroidRatingMessage"));
		verify(GameHarness.nativeMethods, never()).showOSRatingInvite();
		assertFalse(w.getRateGameDialog().isVisible());

		// The second time Cancel closes the dialog, and the accept event still counts once,
		// because verify without times means exactly one call.
		w.startShowRateGameDialog();
		GameHarness.frames(1);
		tapRateButton(false);
		assertFalse(w.getRateGameDialog().isVisible());
		verify(GameHarness.analytics).logEvent("accept_rating_invite", null);
	}

	@Test
	public void theCallToActionShowsOnlyWhenItsGroupAndLevelsAllowIt() {
		play();
		// With the starting level count and group the dialog stays hidden, while ten levels played
		// makes it show.
		w.startShowCallToActionDialog();
		GameHarness.frames(1);
		assertFalse(w.getCallToActionDialog().isVisible());
		w.getPrefs().putInteger("levelsPlayed", 10);
		w.startShowCallToActionDialog();
		GameHarness.frames(1);
		assertTrue(w.getCallToActionDialog().isVisible());
		assertTrue(w.getCallToActionUnlockButton().isVisible());
		verify(GameHarness.analytics).logEvent("call_to_action_show", null);
		// A tap at this fixed point closes the dialog and its unlock button and logs the cancel
		// event.
		GameHarness.tap(540, 95);
		assertFalse(w.getCallToActionDialog().isVisible());
		assertFalse(w.getCallToActionUnlockButton().isVisible());
		verify(GameHarness.analytics).logEvent("call_to_action_cancel", null);

		// Zero levels with ABTest1 at 2 also shows it; a tap at this second point asks the
		// platform for ad 3 and closes the dialog.
		w.getPrefs().putInteger("levelsPlayed", 0);
		w.getPrefs().putInteger("ABTest1", 2);
		w.startShowCallToActionDialog();
		GameHarness.frames(1);
		assertTrue(w.getCallToActionDialog().isVisible());
		GameHarness.tap(330, 255);
		verify(GameHarness.nativeMethods).showAd(3);
		assertFalse(w.getCallToActionDialog().isVisible());
	}

	@Test
	public void fiveQuickTapsOnTheDriverTakeTheBusToTheSchool() {
		play();
		// Four quick taps fall short, and five taps 1.3 seconds apart do not start it either. Five
		// taps with no time between start the school and seat every student.
		tapDriver(4, 0);
		assertFalse(w.getBouncySchool().isActive());
		// Each 5.1-second wait separates one attempt from the next.
		GameHarness.seconds(5.1f);
		tapDriver(5, 1.3f);
		assertFalse(w.getBouncySchool().isActive());
		GameHarness.seconds(5.1f);
		tapDriver(5, 0);
		assertTrue(w.getBouncySchool().isActive());
		for (int i = 0; i < w.getStudents().length; i++) {
			assertEquals(StudentStatus.SITTING, w.getStudents()[i].getStudentStatus());
		}
	}

	// ********** How a parent reaches things ********** //

	private static InputProcessor input() {
		// The processor the game installed, so events take the game's own input path.
		return Gdx.input.getInputProcessor();
	}

	private static void tap(Button button) {
		GameHarness.tap(button.getX() + button.getWidth() / 2, button.getY() + button.getHeight() / 2);
	}

	private static void hold(Button button) {
		// Clearing first means gateQuestion sees only the lines logged by the gate this hold
		// opens.
		log.clear();
		int x = (int) (button.getX() + button.getWidth() / 2), y = (int) (button.getY() + button.getHeight() / 2);
		input().touchDown(x, y, 0, 0);
		// 3.1 seconds outlasts the hold the toast asks for, and the frame after release lets the
		// game act on the touch-up.
		GameHarness.seconds(3.1f);
		input().touchUp(x, y, 0, 0);
		GameHarness.frames(1);
	}

	/** The question and answer block indices, from what the gate logged when it opened. */
	private static int[] gateQuestion() {
		// Maps each block's logged name to its index.
		Map<String, Integer> blockOf = new HashMap<String, Integer>();
		String[] question = null;
		for (String line : log) {
			String[] word = line.split(" ");
			// In an Object line, word 1 holds the index once every non-digit is removed, and word
			// 3 holds the name. A later line for the same name overwrites an earlier one.
			if (line.startsWith("ParentalGate: Object")) blockOf.put(word[3], Integer.valueOf(word[1].replaceAll("\\D", "")));
			// The prefix fills words 0 to 4, so word 5 is the block to drag, and word 8, with its
			// full stop removed, is the block to drop it on. The last such line wins.
			if (line.startsWith("ParentalGate: Drag and drop the ")) question = word;
		}
		// Returns {drag block, target block}. If no question line was logged, question is null and
		// this throws. A name with no Object line unboxes null and throws too.
		return new int[] {blockOf.get(question[5]), blockOf.get(question[8].replace(".", ""))};
	}

	private static void drag(int from, int to) {
		// Press, midpoint, target and release each get their own frame, so the game sees every
		// step. For example, dragging 0 to 4 passes through (442, 225).
		input().touchDown(GATE_X[from], GATE_Y[from], 0, 0);
		GameHarness.frames(1);
		input().touchDragged((GATE_X[from] + GATE_X[to]) / 2, (GATE_Y[from] + GATE_Y[to]) / 2, 0);
		GameHarness.frames(1);
		input().touchDragged(GATE_X[to], GATE_Y[to], 0);
		GameHarness.frames(1);
		input().touchUp(GATE_X[to], GATE_Y[to], 0, 0);
		GameHarness.frames(1);
	}

	private void openOptions() {
		// The extra frame after the drop lets the options open before the caller taps them.
		hold(w.getOptionsButton());
		int[] question = gateQuestion();
		drag(question[0], question[1]);
		GameHarness.frames(1);
	}

	private void tapTab(int tab) {
		Rectangle rect = w.getMainOptionsDialog().getOptionsTabLayout()[tab].getRectangle();
		GameHarness.tap(rect.x + rect.width / 2, rect.y + rect.height / 2);
	}

	/** The selected tab's "Enable ... questions" box, centred at the top of the text area. */
	private void tapToggle() {
		MainOptionsDialog d = w.getMainOptionsDialog();
		// Centre of the item area right of the tabs, 32 pixels below the dialog's top.
		GameHarness.tap(d.getTopX() + d.OPTIONS_TAB_WIDTH + (d.getPixelFrameWidth() - d.OPTIONS_TAB_WIDTH) / 2, d.getTopY() + 32);
	}

	/** An item box in the first column, as MainOptionsDialog.renderOptions lays the column out. */
	private void tapItem(int first, int count, int columns, int row) {
		MainOptionsDialog d = w.getMainOptionsDialog();
		SubcorticalCheckbox[] box = d.getCheckboxArray();
		// Rows per column, rounded up: 10 items in 4 columns give 3 rows, so the first column
		// holds boxes first to first + 2.
		int rows = (int) Math.ceil(count / (float) columns);
		int widest = 0;
		// The column is centred on its widest box, so that width sets the column's left edge.
		for (int i = 0; i < rows; i++) widest = Math.max(widest, box[first + i].getWidth());
		int y = d.getTopY() + 80;
		// Each row lies 1.75 box heights below the one before, truncated to int at every step.
		for (int i = 0; i < row; i++) y = (int) (y + box[first + i].getHeight() * 1.75);
		int columnWidth = (d.getPixelFrameWidth() - d.OPTIONS_TAB_WIDTH) / columns;
		// Two pixels inside the widest box's left edge and the row's top.
		GameHarness.tap(d.getTopX() + d.OPTIONS_TAB_WIDTH + columnWidth / 2 - widest / 2 + 2, y + 2);
	}

	private int menuBottom() {
		// Bottom edge of the options dialog, from which the bottom rows are placed.
		return w.getMainOptionsDialog().getTopY() + w.getMainOptionsDialog().getPixelFrameHeight();
	}

	private void tapOptionsOk() {
		// OK and Cancel sit in one row 8 pixels above the menu's bottom, at the x values given in
		// these two helpers.
		GameHarness.tap(330, menuBottom() - 8);
	}

	private void tapOptionsCancel() {
		GameHarness.tap(470, menuBottom() - 8);
	}

	/** Restore (0), Unlock All (1), Share (2) and Shirt (3) sit in a row along the menu's bottom. */
	private void tapMenuButton(int index) {
		MainOptionsDialog d = w.getMainOptionsDialog();
		// Four equal slots fill the area right of the tabs. For example, 400 pixels give 100 each,
		// and index 1 lands 150 pixels past the tabs.
		int spacing = (d.getPixelFrameWidth() - d.OPTIONS_TAB_WIDTH) / 4;
		GameHarness.tap(d.getTopX() + d.OPTIONS_TAB_WIDTH + spacing * index + spacing / 2, menuBottom() - 55);
	}

	/** A dialog's single OK button, centred on its bottom edge. */
	private void tapDialogButton(GameDialog dialog) {
		// The Oops dialog's OK button height is used for any dialog, and the tap lands a fifth of
		// that height above the frame's bottom.
		int height = w.getOopsDialogOkButton().getHeight();
		GameHarness.tap(dialog.getTopX() + dialog.getPixelFrameWidth() / 2, dialog.getTopY() + dialog.getPixelFrameHeight() - height / 5);
	}

	private void tapRateButton(boolean ok) {
		GameDialog dialog = w.getRateGameDialog();
		int centerX = dialog.getTopX() + dialog.getPixelFrameWidth() / 2;
		// Ok lies left of the centre and Cancel right of it. With 100-pixel buttons the offset is
		// -55 or +55.
		int offset = (ok ? -w.getOopsDialogOkButton().getWidth() : w.getCancelDialogNoButton().getWidth()) / 2 + (ok ? -5 : 5);
		GameHarness.tap(centerX + offset, dialog.getTopY() + dialog.getPixelFrameHeight() - w.getOopsDialogOkButton().getHeight() / 5);
	}

	/** Start from the title and close the challenge, as a child would. */
	private void play() {
		// Start, then the challenge dialog's OK, then two frames for play to begin.
		tap(w.getStartButton());
		tapDialogButton(w.getComplete3LevelsChallengeDialog());
		GameHarness.frames(2);
	}

	private void tapDriver(int taps, float secondsBetween) {
		for (int i = 0; i < taps; i++) {
			// Centre of the driver's rectangle, reread on every tap.
			Rectangle rect = w.getSchmur().getStudentRectangle();
			GameHarness.tap(rect.x + rect.width / 2, rect.y + rect.height / 2);
			GameHarness.seconds(secondsBetween);
		}
	}

	private GameWorld restart() {
		// A new GameScreen builds a new world, fetched afterwards from PreschoolBusDriver; callers
		// reassign w with the result.
		GameHarness.game.setScreen(new GameScreen());
		GameHarness.frames(2);
		return PreschoolBusDriver.getGameWorld();
	}

	/** A fresh game whose store has been paid: see PaidStore. */
	private GameWorld paidGame(final String owned) {
		// The world returned here is dropped. The stub must be in place before restart, so that
		// the rebuilt screen's store setup installs PaidStore.
		GameHarness.newGame();
		doAnswer(invocation -> {
			PurchaseSystem.setManager(new PaidStore(owned));
			return null;
		}).when(GameHarness.nativeMethods).SetAndroidAmazonAsPurchaseManager();
		return restart();
	}

	private void assertUnlockedAndSaved() {
		MainOptionsDialog d = w.getMainOptionsDialog();
		// Unlocked both in memory and in preferences, with the colour box open and ticked.
		assertFalse(w.getGameKeeper().isFeatureSet1Locked());
		assertFalse(w.getPrefs().getBoolean("isFeatureSet1Locked", true));
		assertFalse(d.getCheckboxArray()[d.FIRST_COLOR].isLocked());
		assertTrue(d.getCheckboxArray()[d.FIRST_COLOR].isChecked());
	}

	/**
	 * Test-only: the billing stand-in as if the parent had paid. A purchase of an offered product
	 * succeeds, and a restore returns the product the store holds if the game offers it.
	 */
	private static class PaidStore extends PurchaseManagerAndroidAmazon {
		/**
		 * The product a restore hands back.
		 */
		private final String owned;

		PaidStore(String owned) {
			super(null, 0);
			this.owned = owned;
		}

		@Override
		public void purchase(String identifier) {
			// Identifiers the config does not offer go to the superclass. Offered ones reach the
			// observer at once as a successful transaction.
			if (config.getOffer(identifier) == null) super.purchase(identifier);
			else observer.handlePurchase(transaction(identifier));
		}

		@Override
		public void purchaseRestore() {
			// If the config does not offer the owned product, the restore hands back an empty
			// array.
			observer.handleRestore(config.getOffer(owned) == null ? new Transaction[0] : new Transaction[] {transaction(owned)});
		}

		private static Transaction transaction(String identifier) {
			// Only the identifier is set on the transaction.
			Transaction transaction = new Transaction();
			transaction.setIdentifier(identifier);
			return transaction;
		}
	}
}
