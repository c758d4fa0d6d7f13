/*
 * Turns libGDX key and touch events into game actions. Each touch handler first maps screen pixels
 * into view coordinates using the ScreenScalar matte offset and view size, so with a
 * 1080-pixel-wide screen and a view width of 800, a tap at x 540 lands at matteOffsetX + 400.
 * touchDown resets the world's touch-down timer, which MusicQueue reads to silence music after
 * inactivity. It then sends the tap to exactly one of the gameplay, options menu or parental gate
 * paths, and finally offers it to every button. touchUp clears button presses and ends a drag on
 * the gate.
 */
package com.meltavia.pbdhelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Array;
import com.meltavia.gameobjects.Bubble;
import com.meltavia.gameobjects.Bus;
import com.meltavia.gameobjects.BusDriver;
import com.meltavia.gameobjects.BusStopSign;
import com.meltavia.gameobjects.Button;
import com.meltavia.gameobjects.ParentalGate;
import com.meltavia.gameobjects.Puzzle;
import com.meltavia.gameworld.GameWorld;

// Defines what action the game should take when the user "taps screen."


public class InputHandler implements InputProcessor {
	
	private Bus bus;
	private BusStopSign busStopSign;
	private Puzzle puzzle;
	private BusPassHandler busPassHandler;
	private BusDriver schmur;
	private Array<Button> buttonArray;
	private ParentalGate parentalGate;
	private Array<Bubble> activeBubbles;
	
	private GameWorld myWorld;
	
    public InputHandler(Bus bus, BusStopSign busStopSign, Puzzle puzzle, BusPassHandler busPassHandler,
    		BusDriver schmur, Array<Button> buttonArray, Array<Bubble> activeBubbles, GameWorld myWorld) {
    	
    	this.bus = bus;
    	this.busStopSign = busStopSign;
    	this.puzzle = puzzle;
    	this.busPassHandler = busPassHandler;
    	this.schmur = schmur;
    	this.buttonArray = buttonArray;
    	this.activeBubbles = activeBubbles;
    	
		this.myWorld = myWorld;
		parentalGate = myWorld.getParentalGate();
	}
    
    @Override
    public boolean keyDown(int keycode) {
    	// Only the Back key is handled. It exits from the pause or title screen, closes the
    	// Facebook invite and returns to play, and otherwise pauses the game.
    	if (keycode == Keys.BACK){
    		if (myWorld.isGamePaused() || myWorld.isTitleShowing() ){
    			Gdx.app.exit();
    			
    		} else if (myWorld.isFacebookInviteShowing()) {
    			myWorld.endShowFacebookInvite();
    			// Full alpha is restored before tweening back into the game.
    			myWorld.setAlphaMultiplier(1.0f);
    			myWorld.tweenIntoGame(0,0,0);
    			
    			
    		} else {
    			myWorld.isGamePaused(true);
    		}
    	}
        // Returns false even for Back, which reports the key to libGDX as not handled.
        return false;
    }
    
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        float touchPointX = ScreenScalar.matteOffsetX+(screenX / (float)Gdx.graphics.getWidth())*ScreenScalar.viewWidth;
        float touchPointY = ScreenScalar.matteOffsetY+(screenY / (float)Gdx.graphics.getHeight())*ScreenScalar.viewHeight;

        myWorld.resetTouchDownTimer();

        // Gameplay taps need the game unpaused, the options menu closed and the gate inactive. An
        // open options menu takes priority over the gate.
        if (!myWorld.isGamePaused() && !myWorld.isOptionsMenuOn() && !parentalGate.isActive())
            touchDownGameNotPaused(touchPointX,touchPointY);
        else if (myWorld.isOptionsMenuOn()) {
            checkIfOptionsMenuTapped(touchPointX,touchPointY);
        } else if (parentalGate.isActive()) {
            parentalGate.puzzleBlockClick(touchPointX,touchPointY);
        }


        // Buttons see every tap, whichever branch ran above, so they can show their pressed state.
        for (int i=0; i<buttonArray.size; i++)
            buttonArray.get(i).checkIfTapped(touchPointX, touchPointY);

        return true;
    }
    
    
    
  
    /**
     * Overload taking coordinates already converted to view space; it is called from the int-based
     * touchDragged below. A drag only moves parental gate blocks.
     */
    public boolean touchDragged(float touchPointX, float touchPointY) {

        if (parentalGate.isActive()) {
            parentalGate.puzzleBlockClick(touchPointX,touchPointY);
        }

    	
        return true;
    }
    
    
    /**
     * Offers one tap to each gameplay target in turn: bus stop sign, deployed puzzle, gate,
     * driver, bubbles and options tabs. More than one target can react to the same tap.
     */
    public void touchDownGameNotPaused(float touchPointX, float touchPointY) {


        // if bus stopped, animation starts
        if (bus.isStoppedAtBusStop() && busPassHandler.getBusPassCounter()!=0) {
            // Walking starts only while the bus waits at a stop and the bus pass counter is
            // non-zero.
            busStopSign.startWalking(touchPointX,touchPointY);
        }


        // update tapped block

        if (puzzle.isPuzzleDeployed())
            puzzle.puzzleBlockClick(touchPointX,touchPointY);
            
        
		if (parentalGate.isActive()) {
			parentalGate.puzzleBlockClick(touchPointX,touchPointY);
		}

    	schmur.checkIfTapped(touchPointX, touchPointY);
    	
        // Bubbles are checked from the highest index down to zero.
        for (int i=activeBubbles.size-1; i>=0; i--) 
            activeBubbles.get(i).checkIfTapped(touchPointX,touchPointY);

        // Called here while the menu is closed as well, so a tab tap from gameplay can reach the
        // options dialog.
        checkIfOptionsMenuTapped(touchPointX,touchPointY);
    	
    }
    
    
    /**
     * Checks every options tab and then every checkbox. Any hit toggles the dialog's checkbox
     * visibility, so two hits in one tap toggle it twice.
     */
    private void checkIfOptionsMenuTapped(float touchPointX, float touchPointY) {

        // 4 option tabs
        for(int i = 0; i < myWorld.getMainOptionsDialog().NUM_OF_TABS; i++) {

            if(myWorld.getMainOptionsDialog().getOptionsTabLayout()[i].checkIfTapped(touchPointX, touchPointY)){
                myWorld.getMainOptionsDialog().changeStateCheckboxVisibility();
            }

        }

        for(int i = 0; i < myWorld.getMainOptionsDialog().getCheckboxArray().length; i++) {

            if(myWorld.getMainOptionsDialog().getCheckboxArray()[i].checkIfTapped(touchPointX, touchPointY))
                myWorld.getMainOptionsDialog().changeStateCheckboxVisibility();

        }
    }
    
    
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        float touchPointX = ScreenScalar.matteOffsetX+(screenX / (float)Gdx.graphics.getWidth())*ScreenScalar.viewWidth;
        float touchPointY = ScreenScalar.matteOffsetY+(screenY / (float)Gdx.graphics.getHeight())*ScreenScalar.viewHeight;        

        // All buttons are released on any lift, wherever the finger ends.
        for (int i=0; i<buttonArray.size; i++) 
            buttonArray.get(i).checkIfUnTapped();

        if (parentalGate.isActive()) {

            // Ends a gate block drag at the lift position.
            parentalGate.puzzleBlockRelease(touchPointX, touchPointY);

        }        
        
        return true;
    }
    
    
    @Override
	public boolean touchDragged(int x, int y, int pointer) {

        float touchPointX = ScreenScalar.matteOffsetX+(x / (float)Gdx.graphics.getWidth())*ScreenScalar.viewWidth;
        float touchPointY = ScreenScalar.matteOffsetY+(y / (float)Gdx.graphics.getHeight())*ScreenScalar.viewHeight;
        touchDragged(touchPointX,touchPointY);
        
		return true;
	}    

    @Override
    public boolean keyTyped(char character) {
            return false;
    }    
    
    @Override
    public boolean keyUp(int keycode) {
            return false;
    }

    @Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}


}
