/*
 * Builds an options dialog where the player switches four question categories (letters, numbers,
 * colors, shapes) on or off and picks which items of each category may appear. All checkboxes live
 * in one flat array: the four category switches first, then each category's items in enum order,
 * and index ranges computed in the fields pick out each block. defineInside creates the layouts,
 * labels and checkboxes and then loads the saved states. update positions the text area, the
 * columns for the selected tab and the four tab hit areas, and renderInside draws the selected
 * tab's content and the tab strip. syncOptions validates the choices, pushes them to cars and
 * puzzle objects and saves them to preferences, while cancelOptionsMenu asks before discarding
 * unsaved changes.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Affine2;
import com.meltavia.gameworld.GameWorld;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

public class MainOptionsDialog extends GameDialog {

    // Top padding for the option columns
    private final int TEXT_LAYOUT_PADDING_TOP = 80;
    // ********** Constants ********** //
    public final int NUM_OF_TABS = 4; // number of options tabs along left side
    // Block of code for puzzle types
    public final int NUM_OF_LETTERS = PUZZLE_OBJECT_LETTER.values().length;
    public final int NUM_OF_NUMBERS = PUZZLE_OBJECT_NUMBER.values().length;
    public final int NUM_OF_COLORS = PUZZLE_OBJECT_COLOR.values().length;
    public final int NUM_OF_SHAPES = PUZZLE_OBJECT_SHAPE.values().length;
    /**
     * Total slots in checkboxArray and glyphLayoutArray: one switch per tab plus one checkbox per
     * enum constant of the four puzzle object types.
     */
    public final int NUM_OF_CHECKBOXES = NUM_OF_LETTERS + NUM_OF_TABS + NUM_OF_NUMBERS + NUM_OF_COLORS + NUM_OF_SHAPES; // add them up
    public final int NUM_OF_LETTER_COLUMNS = 5;
    public final int NUM_OF_NUMBER_COLUMNS = 4;
    public final int NUM_OF_COLOR_COLUMNS = 2;
    public final int NUM_OF_SHAPE_COLUMNS = 2;
    public final int ENABLE_LETTERS = 0;
    public final int ENABLE_NUMBERS = 1;
    public final int ENABLE_COLORS = 2;
    public final int ENABLE_SHAPES = 3;
    /**
     * Item blocks follow the four category switches back to back. For example, with 3 letters and
     * 2 numbers, letters take indices 4 to 6, numbers take 7 to 8, and FIRST_COLOR is 9. The label
     * loops, commitSync and the saved preference keys all rely on this same order.
     */
    public final int FIRST_LETTER = ENABLE_LETTERS + NUM_OF_TABS;
    public final int LAST_LETTER = FIRST_LETTER + NUM_OF_LETTERS - 1;
    public final int FIRST_NUMBER = LAST_LETTER + 1;
    public final int LAST_NUMBER = FIRST_NUMBER + NUM_OF_NUMBERS - 1;
    public final int FIRST_COLOR = LAST_NUMBER + 1;
    public final int LAST_COLOR = FIRST_COLOR + NUM_OF_COLORS - 1;
    public final int FIRST_SHAPE = LAST_COLOR + 1;
    public final int LAST_SHAPE = FIRST_SHAPE + NUM_OF_SHAPES - 1;
    /**
     * These are field initializers, so they run after the superclass constructor returns and use
     * whatever getResFactor gives at that point; the raw pixel values are divided by it so they
     * scale with resolution.
     */
    public final float FRAME_BORDER_WIDTH = (33 / getResFactor()); // distance from the frame edge to actual width of the dialog
    // The interval between 2 tabs on the left side
    public final float OPTIONS_TAB_INTERVAL = (231 / getResFactor());
    public final int OPTIONS_TAB_WIDTH = (int) (400 / getResFactor());
    /**
     * Sets the length of optionsWidthArray, so no category may need more rows than this in one
     * column when rendered.
     */
    public final int MAX_NUM_OF_ROWS = 10; // maximum checkbox rows in a column
    private SubcorticalLayout mainLayout;
    private SubcorticalLayout[] optionsColumn; // array of layouts for columns only
    private SubcorticalLayout textLayout; // area right of the options tabs
    private GameWorld world;
    private BitmapFont archivoBlackSmall;
    private BitmapFont archivoBlackMedium;
    private SubcorticalCheckbox[] checkboxArray;
    private GlyphLayout glyphLayoutArray[];
    private Affine2 optionsTabMatrix;
    private String stringHeaderLetters;
    private String stringHeaderNumbers;
    private String stringHeaderColors;
    private String stringHeaderShapes;
    private String[] optionsTabString; // array to hold optionsTab string names
    private GlyphLayout[] optionsTabGlyphLayout; // array of optionsTabString glyphLayout
    /**
     * Tab hit areas, created in defineInside and positioned in update; also returned by
     * getOptionsTabLayout.
     */
    public SubcorticalLayout[] optionsTabLayout;
    private TextureAtlas.AtlasRegion optionsTab; // options tab graphic
    private TextureAtlas.AtlasRegion cornerMoldingTop;
    private TextureAtlas.AtlasRegion cornerMoldingBottom;
    /**
     * Holds a tab index from 0 to 3; because the category switches start at index 0, it doubles as
     * the index of that tab's switch in checkboxArray.
     */
    private int selectedTab; // Default on first CheckBox tab
    /**
     * Scratch space reused by renderOptions for the row widths of one column at a time.
     */
    private double[] optionsWidthArray; // array for width of each CheckBox option row in any single column

    // Number of columns for the selected category of options
    private int numOfColumns;

    /**
     * Only fetches fonts and atlas regions from the asset loader and allocates the fixed-size
     * arrays. Layouts, labels and checkboxes stay unset until defineInside runs, so update and
     * rendering must not be called before that. The first tab starts selected.
     */
    public MainOptionsDialog(GameWorld world, TextureAtlas.AtlasRegion topLeft, TextureAtlas.AtlasRegion topMiddle,
                             TextureAtlas.AtlasRegion topRight, TextureAtlas.AtlasRegion middleLeft,
                             TextureAtlas.AtlasRegion middle, TextureAtlas.AtlasRegion middleRight,
                             TextureAtlas.AtlasRegion bottomLeft, TextureAtlas.AtlasRegion bottomMiddle,
                             TextureAtlas.AtlasRegion bottomRight, float resFactor) {
        super(topLeft, topMiddle, topRight, middleLeft, middle, middleRight, bottomLeft, bottomMiddle, bottomRight, resFactor);

        this.world = world;
        archivoBlackSmall = PreschoolBusDriver.getAssetLoader().archivoBlackSmall;
        archivoBlackMedium = PreschoolBusDriver.getAssetLoader().archivoBlackMedium;
        checkboxArray = new SubcorticalCheckbox[NUM_OF_CHECKBOXES];
        glyphLayoutArray = new GlyphLayout[NUM_OF_CHECKBOXES];
        optionsTabMatrix = new Affine2();
        optionsTab = PreschoolBusDriver.getAssetLoader().optionsTab;
        cornerMoldingTop = PreschoolBusDriver.getAssetLoader().cornerMoldingTop;
        cornerMoldingBottom = PreschoolBusDriver.getAssetLoader().cornerMoldingBottom;
        selectedTab = ENABLE_LETTERS;
        optionsWidthArray = new double[MAX_NUM_OF_ROWS];
    }

    @Override
    public void defineInside() {
        // ********** DEFINE LAYOUTS AND COLUMNS ********** //
        mainLayout = new SubcorticalLayout(world);
        mainLayout.setPaddingLeft(0);
        mainLayout.setPaddingTop(30);
        textLayout = new SubcorticalLayout(world);
        textLayout.setPaddingLeft(0);
        textLayout.setPaddingTop(30);
        // find the max length col length
        optionsColumn = new SubcorticalLayout[(int) findMax(NUM_OF_LETTER_COLUMNS, NUM_OF_NUMBER_COLUMNS, NUM_OF_COLOR_COLUMNS, NUM_OF_SHAPE_COLUMNS)];
        // Creates NUM_OF_LETTER_COLUMNS entries, which fills the array only while letters have the
        // most columns; update indexes up to the selected tab's column count.
        for (int i = 0; i < NUM_OF_LETTER_COLUMNS; i++) {
            optionsColumn[i] = new SubcorticalLayout(world);
            optionsColumn[i].setPaddingTop(TEXT_LAYOUT_PADDING_TOP);
        }
        // Construct the option tabs
        optionsTabLayout = new SubcorticalLayout[NUM_OF_TABS];
        for (int i = 0; i < NUM_OF_TABS; i++) {
            optionsTabLayout[i] = new SubcorticalLayout(world);
        }

        // ************ Construct main console options checkboxes ************ //
        stringHeaderLetters = "Enable letter questions";
        // Category switch labels go in slots 0 to 3, ahead of the item labels.
        glyphLayoutArray[ENABLE_LETTERS] = new GlyphLayout();
        glyphLayoutArray[ENABLE_LETTERS].setText(archivoBlackMedium, stringHeaderLetters);
        stringHeaderNumbers = "Enable number questions";
        glyphLayoutArray[ENABLE_NUMBERS] = new GlyphLayout();
        glyphLayoutArray[ENABLE_NUMBERS].setText(archivoBlackMedium, stringHeaderNumbers);
        stringHeaderColors = "Enable color questions";
        glyphLayoutArray[ENABLE_COLORS] = new GlyphLayout();
        glyphLayoutArray[ENABLE_COLORS].setText(archivoBlackMedium, stringHeaderColors);
        stringHeaderShapes = "Enable shape questions";
        glyphLayoutArray[ENABLE_SHAPES] = new GlyphLayout();
        glyphLayoutArray[ENABLE_SHAPES].setText(archivoBlackMedium, stringHeaderShapes);

        // ************ Generate GlyphLayout for puzzle types ************ //
        // Letters
        for (int i = FIRST_LETTER; i < LAST_LETTER + 1; i++) {
            glyphLayoutArray[i] = new GlyphLayout();
            glyphLayoutArray[i].setText(archivoBlackMedium, PUZZLE_OBJECT_LETTER.values()[i - FIRST_LETTER].toString());
        }
        // Numbers
        for (int i = FIRST_NUMBER; i < LAST_NUMBER + 1; i++) {
            glyphLayoutArray[i] = new GlyphLayout();
            // Number items show their numeric value instead of the constant name.
            glyphLayoutArray[i].setText(archivoBlackMedium, Integer.toString(PUZZLE_OBJECT_NUMBER.values()[i - FIRST_NUMBER].getNumVal()));
        }
        // Colors
        for (int i = FIRST_COLOR; i < LAST_COLOR + 1; i++) {
            glyphLayoutArray[i] = new GlyphLayout();
            glyphLayoutArray[i].setText(archivoBlackMedium, PUZZLE_OBJECT_COLOR.values()[i - FIRST_COLOR].toString());
        }

        // Shapes
        for (int i = FIRST_SHAPE; i < LAST_SHAPE +1; i++) {
            glyphLayoutArray[i] = new GlyphLayout();
            glyphLayoutArray[i].setText(archivoBlackMedium, PUZZLE_OBJECT_SHAPE.values()[i - FIRST_SHAPE].toString());
        }


        // ************ Options Tab ************//
        // Define text for all tabs
        optionsTabString = new String[NUM_OF_TABS];
        optionsTabGlyphLayout = new GlyphLayout[NUM_OF_TABS];
        // Tab order must match ENABLE_LETTERS to ENABLE_SHAPES, since the tab index is used as the
        // category index everywhere else.
        optionsTabString[0] = "Letters";
        optionsTabString[1] = "Numbers";
        optionsTabString[2] = "Colors";
        optionsTabString[3] = "Shapes";
        for (int i = 0; i < NUM_OF_TABS; i++) {
            optionsTabGlyphLayout[i] = new GlyphLayout();
            optionsTabGlyphLayout[i].setText(archivoBlackSmall, optionsTabString[i]);
        }


        // ************ Construct checkboxes for main 4 categories ************ //
        // Construct main option check boxes
        checkboxArray[ENABLE_LETTERS] = new SubcorticalCheckbox(archivoBlackMedium, glyphLayoutArray[ENABLE_LETTERS], getResFactor(), world);
        checkboxArray[ENABLE_NUMBERS] = new SubcorticalCheckbox(archivoBlackMedium, glyphLayoutArray[ENABLE_NUMBERS], getResFactor(), world);
        checkboxArray[ENABLE_COLORS] = new SubcorticalCheckbox(archivoBlackMedium, glyphLayoutArray[ENABLE_COLORS], getResFactor(), world);
        checkboxArray[ENABLE_SHAPES] = new SubcorticalCheckbox(archivoBlackMedium, glyphLayoutArray[ENABLE_SHAPES], getResFactor(), world);

        // ************ Construct checkboxes for puzzle types ************ //
        // Letters
        for (int i = FIRST_LETTER; i < LAST_LETTER + 1; i++) {
            checkboxArray[i] = new SubcorticalCheckbox(archivoBlackMedium, glyphLayoutArray[i], getResFactor(), world);
        }
        // Numbers
        for (int i = FIRST_NUMBER; i < LAST_NUMBER + 1; i++) {
            checkboxArray[i] = new SubcorticalCheckbox(archivoBlackMedium, glyphLayoutArray[i], getResFactor(), world);
        }
        // Colors
        for (int i = FIRST_COLOR; i < LAST_COLOR + 1; i++) {
            checkboxArray[i] = new SubcorticalCheckbox(archivoBlackMedium, glyphLayoutArray[i], getResFactor(), world);
        }
        // Shapes
        for (int i = FIRST_SHAPE; i < LAST_SHAPE + 1; i++) {
            checkboxArray[i] = new SubcorticalCheckbox(archivoBlackMedium, glyphLayoutArray[i], getResFactor(), world);
        }

        // Positions all layouts once before the saved states are applied; loadOptionsPrefs then
        // sets every checkbox and commits the result to the game objects.
        update(0f);
        loadOptionsPrefs();
    }

    @Override
    public void update(float delta) {
        // mainLayout mirrors the dialog frame. textLayout is the same area shifted right by
        // OPTIONS_TAB_WIDTH and narrowed by the same amount, so text sits beside the tab strip.
        mainLayout.copy(this);
        // adjust for options tabs
        textLayout.copy(mainLayout);
        textLayout.setOriginX(mainLayout.getOriginX() + OPTIONS_TAB_WIDTH);
        textLayout.setWidth(this.getPixelFrameWidth() - OPTIONS_TAB_WIDTH);

        // Set the column count for the selected tab
        switch (selectedTab) {
            case 0:
                numOfColumns = NUM_OF_LETTER_COLUMNS;
                break;
            case 1:
                numOfColumns = NUM_OF_NUMBER_COLUMNS;
                break;
            case 2:
                numOfColumns = NUM_OF_COLOR_COLUMNS;
                break;
            case 3:
                numOfColumns = NUM_OF_SHAPE_COLUMNS;
            default:
                break;
        }
        // Each column restarts from textLayout and is indented by an integer percentage. With 4
        // columns, 100 / 4 = 25 gives indents of 0, 25, 50 and 75 percent, each column a quarter
        // of the width; with 5 columns the steps are 20 percent.
        for (int i = 0; i < numOfColumns; i++) {
            optionsColumn[i].copy(textLayout); // first reset the values back to textLayout
            optionsColumn[i].indentPercentageRelative(textLayout, (100 / numOfColumns) * i);
            optionsColumn[i].setWidth(textLayout.getWidth() / numOfColumns); // equal width columns
        }

        // Resets the tab-strip matrix to the frame's top-left inside its border. renderInside adds
        // translations to it while drawing and relies on this reset to start from the same place
        // on the next render.
        optionsTabMatrix.setToTranslation((int) (mainLayout.getOriginX() + FRAME_BORDER_WIDTH), (int) (mainLayout.getOriginY()+FRAME_BORDER_WIDTH - 1));
        // Tab 0 sets the hit rectangle size and the dialog back-reference; the loop below copies
        // it to the other tabs and changes only the vertical origin.
        optionsTabLayout[0].copy(mainLayout);
        optionsTabLayout[0].setOriginX((int) (optionsTabLayout[0].getOriginX() + FRAME_BORDER_WIDTH));
        optionsTabLayout[0].setOriginY((int) (optionsTabLayout[0].getOriginY() + FRAME_BORDER_WIDTH - 1));
        optionsTabLayout[0].setWidth((int) (OPTIONS_TAB_WIDTH - FRAME_BORDER_WIDTH));
        optionsTabLayout[0].setHeight((int) (OPTIONS_TAB_INTERVAL));
        optionsTabLayout[0].setRectangle();
        optionsTabLayout[0].setMainOptionsDialog(this); // This is needed to enable hit boundaries
        for (int i = 1; i < NUM_OF_TABS; i++) { // i =1 because we already initialized first tab
            optionsTabLayout[i].copy(optionsTabLayout[i - 1]);
            // Tab i starts i intervals past the frame border; tab 0's origin alone is one pixel
            // smaller in y, from the -1 above.
            optionsTabLayout[i].setOriginY((int) (mainLayout.getOriginY() + FRAME_BORDER_WIDTH + i * OPTIONS_TAB_INTERVAL));
            optionsTabLayout[i].setRectangle();
        }
    }

    @Override
    void renderInside(SpriteBatch batch, ShapeRenderer shapeRenderer) {
        int startX, finalY;
        // Render text centered horizontally in the text layout frame
        startX = textLayout.calculateStartXCenterHorizontal(checkboxArray[selectedTab + ENABLE_LETTERS].getWidth());
        finalY = textLayout.getOriginYPadded();
        checkboxArray[selectedTab + ENABLE_LETTERS].draw(batch, startX, finalY);

        // The item grid is drawn only while the category switch is on, the same rule
        // changeStateCheckboxVisibility uses for visibility.
        switch (selectedTab) {
            case 0: // Letter
                if (checkboxArray[ENABLE_LETTERS].isChecked()) {
                    renderOptions(batch, FIRST_LETTER, LAST_LETTER);
                }
                break;
            case 1: // Number
                if (checkboxArray[ENABLE_NUMBERS].isChecked()) {
                    renderOptions(batch, FIRST_NUMBER, LAST_NUMBER);
                }
                break;
            case 2: // Color
                if (checkboxArray[ENABLE_COLORS].isChecked()) {
                    renderOptions(batch, FIRST_COLOR, LAST_COLOR);
                }
                break;
            case 3: // Shape
                if (checkboxArray[ENABLE_SHAPES].isChecked()) {
                    renderOptions(batch, FIRST_SHAPE, LAST_SHAPE);
                }
                break;
        }

        // Highlight the selected tab on the left
        batch.end(); // MUST end here
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(0.15294118f, 0.972549f, 0.11372549f, .8f);
        // selectedTab acts as a multiplier here
        shapeRenderer.rect(optionsTabLayout[0].getOriginX(), optionsTabLayout[0].getOriginY() + selectedTab * OPTIONS_TAB_INTERVAL, optionsTabLayout[0].getWidth() + 1, optionsTabLayout[0].getHeight());
        shapeRenderer.end();
        batch.begin(); // resume the batch

        // First draw upper corner molding
        // pre translate and pos translate are important here
        optionsTabMatrix.preTranslate(OPTIONS_TAB_WIDTH, 0);
        batch.draw(cornerMoldingTop, cornerMoldingTop.getRegionWidth() / getResFactor(), cornerMoldingTop.getRegionHeight() / getResFactor(), optionsTabMatrix);
        optionsTabMatrix.preTranslate(-OPTIONS_TAB_WIDTH, 0); // reset the initial translation amount
        // Render the 4 options tab
        for (int i = 0; i < NUM_OF_TABS; i++) {
            batch.draw(optionsTab, optionsTab.getRegionWidth() / getResFactor(), optionsTab.getRegionHeight() / getResFactor(), optionsTabMatrix);
            // Draw the text on each tab as well, translate the text
            archivoBlackSmall.draw(batch, optionsTabGlyphLayout[i], optionsTabLayout[i].calculateStartXCenterHorizontal(optionsTabGlyphLayout[i].width), optionsTabLayout[i].calculateStartYCenterVertical(optionsTabGlyphLayout[i].height));
            optionsTabMatrix.preTranslate(0, OPTIONS_TAB_INTERVAL);
        }
        // After the loop the matrix sits NUM_OF_TABS intervals below the start. For the bottom
        // molding it moves to the strip's right edge and one more interval down, less the molding
        // height and 5 pixels. The matrix is left translated, which is why update resets it.
        optionsTabMatrix.preTranslate(OPTIONS_TAB_WIDTH, OPTIONS_TAB_INTERVAL - cornerMoldingBottom.getRegionHeight() - 5); // -5 to shift it up a bit, adjusting for weird position
        batch.draw(cornerMoldingBottom, cornerMoldingBottom.getRegionWidth() / getResFactor(), cornerMoldingBottom.getRegionHeight() / getResFactor(), optionsTabMatrix);
    }

    /**
     * Lays out the items from categoryFirst to categoryLast, inclusive, in numOfColumns columns,
     * filling each column top to bottom before moving right. Rows per column is the ceiling of
     * items over columns: 10 items in 4 columns gives 3 rows, so the columns hold 3, 3, 3 and 1
     * items. Needs update to have set numOfColumns for the same tab.
     */
    private void renderOptions(SpriteBatch batch, int categoryFirst, int categoryLast) {
        // Add +1 because categoryLast acts as array index so need to count categoryLast as well
        int options = categoryLast - categoryFirst + 1;
        int optionsNumOfRows = (int) Math.ceil((float) options / (float) numOfColumns); // set the number of rows for each column
        int startX;
        int finalY;
        int i = categoryFirst;

        for (int currentColumnNum = 0; currentColumnNum < numOfColumns; currentColumnNum++) {
            // reset optionsWidthArray
            for (int j = 0; j < optionsWidthArray.length; j++) {
                optionsWidthArray[j] = 0;
            }

            // load the optionsWidthArray with appropriate values
            for (int j = 0; j < optionsNumOfRows && categoryFirst <= categoryLast; j++) {
                optionsWidthArray[j] = checkboxArray[categoryFirst].getWidth();
                categoryFirst++;
            }
            // now set values for startX and finalY. only finalY will vary per each row so account for that
            startX = optionsColumn[currentColumnNum].calculateStartXCenterHorizontal((float) findMax(optionsWidthArray));
            finalY = optionsColumn[currentColumnNum].getOriginYPadded();
            for (int j = 0; j < optionsNumOfRows; j++) {
                // Make sure to render only what is in the category. don't accidentally render other stuff
                if (i < categoryLast+1) {
                    checkboxArray[i].draw(batch, startX, finalY);
                    // Rows are spaced 1.75 times the checkbox height, moving on from the column's
                    // padded top.
                    finalY = (int) (finalY + (checkboxArray[i].getHeight() * 1.75));
                    i++;
                }
            }
        }
    }

    public void unselectAllTabs() {
        for (int i = 0; i < NUM_OF_TABS; i++) {
            optionsTabLayout[i].unselect();
        }
    }

    /**
     * Takes the index of the tab layout marked selected, the last one if several are marked. If
     * none is marked, selectedTab keeps its value.
     */
    public void setSelectedTab() {
        for (int i = 0; i < NUM_OF_TABS; i++) {
            if (optionsTabLayout[i].isSelected == true) {
                selectedTab = i;
            }
        }
    }

    /**
     * Sets the index without checking its range or refreshing layouts or visibility; the value
     * must stay within 0 to 3 because it indexes the tab and checkbox arrays.
     */
    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public SubcorticalCheckbox[] getCheckboxArray() {
        return checkboxArray;
    }

    public SubcorticalLayout[] getOptionsTabLayout() {
        return optionsTabLayout;
    }

    public SubcorticalLayout getTextLayout() {
        return textLayout;
    }

    /**
     * Returns the largest argument, or negative infinity when called with none.
     */
    private double findMax(double... values) {
        double max = Double.NEGATIVE_INFINITY;

        for (double d : values) {
            if (d > max)
                max = d;
        }
        return max;
    }

    /**
     * Hides every checkbox, then shows the selected tab's category switch and, only if it is
     * checked, that category's item range, matching what renderInside draws.
     */
    public void changeStateCheckboxVisibility() {
        for (int i = 0; i < NUM_OF_CHECKBOXES; i++) {
            checkboxArray[i].setVisible(false);
        }
        checkboxArray[selectedTab].setVisible(true);

        switch (selectedTab) {
            case 0:
                if (checkboxArray[ENABLE_LETTERS].isChecked()) {
                    setCheckboxVisibilityRange(true, FIRST_LETTER, LAST_LETTER);
                }
                break;
            case 1:
                if (checkboxArray[ENABLE_NUMBERS].isChecked()) {
                    setCheckboxVisibilityRange(true, FIRST_NUMBER, LAST_NUMBER);
                }
                break;
            case 2:
                if (checkboxArray[ENABLE_COLORS].isChecked()) {
                    setCheckboxVisibilityRange(true, FIRST_COLOR, LAST_COLOR);
                }
                break;
            case 3:
                if (checkboxArray[ENABLE_SHAPES].isChecked()) {
                    setCheckboxVisibilityRange(true, FIRST_SHAPE, LAST_SHAPE);
                }
                break;
        }
    }

    public void setCheckboxVisibilityRange(boolean visible, int fromIndex, int toIndex) {
        for (int i = fromIndex; i < toIndex + 1; i++) {
            checkboxArray[i].setVisible(visible);
        }
    }

    /**
     * Returns true only when the choices pass validation and have been applied and saved. On
     * failure it keeps the options menu on, hides the options button and shows the oops dialog
     * that isOptionsErrors filled in, leaving the checkbox states unsaved.
     */
    public boolean syncOptions() {
        boolean isSync = false;

        if (isOptionsErrors()) {
            // Intercept the OOPS dialog to take back to canvas first
            world.setOptionsMenuOn(true);
            world.getOptionsButton().setVisible(false); // force user back to the options canvas
            world.showOopsDialog();
        } else {
            // The change check compares against the preferences still stored, so it has to run
            // before saveOptionsPrefs overwrites them. The analytics event and log are written
            // only on a change, while commit and save run on every valid sync.
            if (wereAnyOptionsChanged()) {
                PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent("options_changed", null);
                Gdx.app.log("MainOptionsDialog", "Game options changed.");
            }
            // Commit changes to game objects
            commitSync();
            // Save changes to disk
            saveOptionsPrefs();
            isSync = true;
        }
        return isSync;
    }

    /**
     * Returns true and prepares the oops dialog and its OK button for the first rule that fails.
     * The rules are checked in order: at least one category on, then at least 3 items selected for
     * each enabled category. Only the first failure is reported.
     */
    private boolean isOptionsErrors() {

        boolean isError = true;
        OopsDialog oopsDialog = world.getOopsDialog();
        Button button = world.getOopsDialogOkButton();

        // If featureSet1 locked, force checkboxes to be checked
        if (world.getGameKeeper().isFeatureSet1Locked()) {
            checkboxArray[ENABLE_LETTERS].setChecked(true);
            checkboxArray[ENABLE_NUMBERS].setChecked(true);
        }

        if (getNumCategoriesEnabled() < 1) {
            oopsDialog.setDimensions(11, 5); // chunkWidth, chunkHeight
            oopsDialog.centerDialog();
            oopsDialog.setHeaderString("Oops!");
            oopsDialog.setRow1String("At least 1 learning");
            oopsDialog.setRow2String("category must be enabled.");
            // The return index matches the tab index of the category at fault.
            oopsDialog.setReturnToCategoryOnError(0); // 0=letter
            showButton(oopsDialog, button);
        } else if (checkboxArray[ENABLE_LETTERS].isChecked() && getNumLettersEnabled() < 3) {
            oopsDialog.setDimensions(9, 5); // chunkWidth, chunkHeight
            oopsDialog.centerDialog();
            oopsDialog.setHeaderString("Oops!");
            oopsDialog.setRow1String("At least 3 letters");
            oopsDialog.setRow2String("must be selected.");
            oopsDialog.setReturnToCategoryOnError(0);
            showButton(oopsDialog, button);
        } else if (checkboxArray[ENABLE_NUMBERS].isChecked() && getNumNumbersEnabled() < 3) {
            oopsDialog.setDimensions(9, 5); // chunkWidth, chunkHeight
            oopsDialog.centerDialog();
            oopsDialog.setHeaderString("Oops!");
            oopsDialog.setRow1String("At least 3 numbers");
            oopsDialog.setRow2String("must be selected.");
            oopsDialog.setReturnToCategoryOnError(1); // 1 = number
            showButton(oopsDialog, button);
        } else if (checkboxArray[ENABLE_COLORS].isChecked() && getNumColorsEnabled() < 3 && !world.getGameKeeper().isFeatureSet1Locked()) {
            oopsDialog.setDimensions(9, 5); // chunkWidth, chunkHeight
            oopsDialog.centerDialog();
            oopsDialog.setHeaderString("Oops!");
            oopsDialog.setRow1String("At least 3 colors");
            oopsDialog.setRow2String("must be selected.");
            oopsDialog.setReturnToCategoryOnError(2); // colors
            showButton(oopsDialog, button);
        } else if (checkboxArray[ENABLE_SHAPES].isChecked() && getNumShapesEnabled() < 3 && !world.getGameKeeper().isFeatureSet1Locked()) {
            oopsDialog.setDimensions(9, 5); // chunkWidth, chunkHeight
            oopsDialog.centerDialog();
            oopsDialog.setHeaderString("Oops!");
            oopsDialog.setRow1String("At least 3 shapes");
            oopsDialog.setRow2String("must be selected.");
            oopsDialog.setReturnToCategoryOnError(3); // shapes
            showButton(oopsDialog, button);
        } else {
            isError = false;
        }

        return isError;
    }

    public void showButton(GameDialog dialog, Button button) {
        int buttonX, buttonY;

        // The button goes at the horizontal midpoint of the dialog frame, near its bottom edge:
        // frame height less a fifth of the button height, using integer division.
        buttonX = dialog.getTopX() + (dialog.getPixelFrameWidth() / 2);
        buttonY = dialog.getTopY() + (dialog.getPixelFrameHeight() - button.height / 5);
        button.showButton(buttonX, buttonY);
    }


    public void showButton(GameDialog dialog, Button okButton, Button noButton) {
        int buttonOkX, buttonNoX, buttonY;

        // The two buttons sit on either side of the midpoint, each offset by half its own width
        // plus 5 pixels. With a 400 pixel frame and 100 pixel buttons, that places them 145 and
        // 255 pixels from the dialog's left.
        buttonOkX = dialog.getTopX() + (dialog.getPixelFrameWidth() / 2) - (okButton.width/2) - 5;
        buttonNoX = dialog.getTopX() + (dialog.getPixelFrameWidth() / 2) + (noButton.width/2) + 5;
        buttonY = dialog.getTopY() + (dialog.getPixelFrameHeight() - okButton.height/5);
        okButton.showButton(buttonOkX, buttonY);
        noButton.showButton(buttonNoX, buttonY);
    }

    /**
     * Counts switched-on categories among indices 0 to 3.
     */
    private int getNumCategoriesEnabled() {
        int numOfCheckBoxesChecked = 0;

        // Go through NUM_OF_TABS main categories and see how many is enabled
        for (int i = 0; i < NUM_OF_TABS; i++) {
            if (checkboxArray[ENABLE_LETTERS + i].isChecked()) {
                numOfCheckBoxesChecked++;
            }
        }
        return numOfCheckBoxesChecked;
    }

    // Letters
    private int getNumLettersEnabled() {
        int numOfCheckBoxesChecked = 0;

        // See how many letters within the letter category is enabled
        for (int i = 0; i < NUM_OF_LETTERS; i++) {
            if (checkboxArray[FIRST_LETTER + i].isChecked()) {
                numOfCheckBoxesChecked++;
            }
        }
        return numOfCheckBoxesChecked;
    }

    // Numbers
    private int getNumNumbersEnabled() {
        int numOfCheckBoxesChecked = 0;

        // See how many numbers within the number category is enabled
        for (int i = 0; i < NUM_OF_NUMBERS; i++) {
            if (checkboxArray[FIRST_NUMBER + i].isChecked()) {
                numOfCheckBoxesChecked++;
            }
        }
        return numOfCheckBoxesChecked;
    }

    // Colors
    private int getNumColorsEnabled() {
        int numOfCheckBoxesChecked = 0;

        // See how many colors within the color category is enabled
        for (int i = 0; i < NUM_OF_COLORS; i++) {
            if (checkboxArray[FIRST_COLOR + i].isChecked()) {
                numOfCheckBoxesChecked++;
            }
        }
        return numOfCheckBoxesChecked;
    }

    // Shapes
    private int getNumShapesEnabled() {
        int numOfCheckBoxesChecked = 0;

        // See how many shapes within the shape category is enabled
        for (int i = 0; i < NUM_OF_SHAPES; i++) {
            if (checkboxArray[FIRST_SHAPE + i].isChecked()) {
                numOfCheckBoxesChecked++;
            }
        }
        return numOfCheckBoxesChecked;
    }

    /**
     * Applies checkbox states to the game. Each car is enabled if its puzzle type's category is
     * on, and each enum constant is enabled if its item checkbox is checked, matched by values()
     * position. Cars with any other puzzle type are left unchanged.
     */
    public void commitSync() {

        FunnyCar[] car = world.getFunnyCar();

        for (int i = 0; i < car.length; i++) {
            // Enable requested puzzle types only
            switch (car[i].getPuzzleType()) {
                case pickLetter: // Letter
                    car[i].setOptionEnabled(checkboxArray[ENABLE_LETTERS].isChecked());
                    break;
                case pickNumber: // Number
                    car[i].setOptionEnabled(checkboxArray[ENABLE_NUMBERS].isChecked());
                    break;
                case pickColor: // Color
                    car[i].setOptionEnabled(checkboxArray[ENABLE_COLORS].isChecked());
                    break;
                case pickShape: // Shape
                    car[i].setOptionEnabled(checkboxArray[ENABLE_SHAPES].isChecked());
                    break;
            }
        }

        // do same for pickable objects

        for (int i = 0; i < PUZZLE_OBJECT_LETTER.values().length; i++) {
            // Item flags are set from their own checkboxes even when the category switch is off.
            PUZZLE_OBJECT_LETTER.values()[i].setOptionEnabled(checkboxArray[FIRST_LETTER + i].isChecked());
        }

        for (int i = 0; i < PUZZLE_OBJECT_COLOR.values().length; i++) {
            PUZZLE_OBJECT_COLOR.values()[i].setOptionEnabled(checkboxArray[FIRST_COLOR + i].isChecked());
        }

        for (int i = 0; i < PUZZLE_OBJECT_NUMBER.values().length; i++) {
            PUZZLE_OBJECT_NUMBER.values()[i].setOptionEnabled(checkboxArray[FIRST_NUMBER + i].isChecked());
        }

        for (int i = 0; i < PUZZLE_OBJECT_SHAPE.values().length; i++) {
            PUZZLE_OBJECT_SHAPE.values()[i].setOptionEnabled(checkboxArray[FIRST_SHAPE + i].isChecked());
        }

        // Rebuilding comes last so the puzzle object arrays see the flags just set.
        world.getPuzzle().getPuzzleObjectHandler().rebuildPuzzleObjectArrays();
    }

    /**
     * Saves each checkbox under a key made from its index, so changing the order or count of enum
     * constants or tabs shifts which saved value each checkbox receives. flush writes the values
     * out.
     */
    public void saveOptionsPrefs() {

        Preferences prefs = world.getPrefs();
        for (int i = 0; i < NUM_OF_CHECKBOXES; i++) {
            prefs.putBoolean("optionsCheckbox" + i, checkboxArray[i].isChecked());
        }
        prefs.flush();
    }

    /**
     * Missing keys default to true, so with no saved data every category and item starts enabled.
     * Runs from defineInside after all checkboxes exist.
     */
    public void loadOptionsPrefs() {

        Preferences prefs = world.getPrefs();
        for (int i = 0; i < NUM_OF_CHECKBOXES; i++) {
            checkboxArray[i].setChecked(prefs.getBoolean("optionsCheckbox" + i, true));
        }

        // If rewarded video unlock is not active, reapply the featureSet1 lock
        if (!world.getGameKeeper().isRewardedVideoUnlockActive()) {
            world.getGameKeeper().setLockFeatureSet1(world.getGameKeeper().isFeatureSet1Locked(), true);
        }
        // Commit changes to objects
        commitSync();
    }

    public void setOptionsTabsVisibility(boolean visible) {
        for (int i = 0; i < NUM_OF_TABS; i++) {
            optionsTabLayout[i].setVisibility(visible);
        }
    }

    /**
     * Returns true when nothing differs from the saved preferences. Otherwise it returns false and
     * opens the cancel prompt with its two buttons, leaving the checkbox states as they are.
     */
    public boolean cancelOptionsMenu() {

        OopsDialog oopsDialog;
        Button oopsDialogOkButton;
        Button oopsDialogNoButton;
        boolean safeToCancel;

        if (wereAnyOptionsChanged()) {
            safeToCancel = false;
            oopsDialog = world.getOopsDialog();
            oopsDialogOkButton = world.getCancelDialogOkButton();
            oopsDialogNoButton = world.getCancelDialogNoButton();
            // Set dimensions first
            oopsDialog.setDimensions(10, 5);
            oopsDialog.centerDialog();
            oopsDialog.setHeaderString("Cancel?");
            oopsDialog.setRow1String("Do you want to cancel");
            oopsDialog.setRow2String("without saving changes?");
            world.setOptionsMenuOn(true);
            world.showOopsDialog();
            showButton(oopsDialog, oopsDialogOkButton, oopsDialogNoButton);
        } else { // Safe to cancel
            safeToCancel = true;
        }


        return safeToCancel;
    }

    /**
     * Checks every checkbox against its saved value, using the same default of true as
     * loadOptionsPrefs. An unsaved first run therefore counts as unchanged as long as all boxes
     * stay checked.
     */
    private boolean wereAnyOptionsChanged() {

        boolean optionsHaveChanged = false;
        Preferences prefs = world.getPrefs();
        for (int i = 0; i < NUM_OF_CHECKBOXES; i++) {
            if (checkboxArray[i].isChecked() != prefs.getBoolean("optionsCheckbox" + i, true)) {
                optionsHaveChanged = true;
            }
        }
        return optionsHaveChanged;
    }

    /**
     * GameDialog Overrides
     **/

    @Override
    public void setVisible(boolean visible) {
        // When shown, the dialog is recentered vertically each time; hiding it does not move it.
        super.setVisible(visible);
        // Set the position of the frame anew
        if (visible) { // only if turning on
            centerVertically();
        }
    }

    /**
     * centerDialog moves both axes, so restoring the old X keeps the horizontal position and takes
     * only the new vertical centre.
     */
    public void centerVertically() {
        int oldX = getFrameX();
        centerDialog();
        setDialogPosition(oldX, getFrameY());
    }
}
