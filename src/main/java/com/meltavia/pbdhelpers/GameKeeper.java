/*
 * Tracks whether the first feature set is locked, storing that flag and a rewarded-video unlock
 * end time in Preferences. At construction, a stored end time still in the future starts the
 * features unlocked. update then polls the clock and relocks once the reward expires.
 * rewardedVideoUnlock starts a new timed unlock whose length comes from a remote config value
 * given in minutes. Lock changes reach the main options dialog's checkboxes, so
 * setMainOptionsDialog must be called before any lock change. It also places banner ads, decides
 * whether a call to action may show, and logs ad events to analytics.
 */
package com.meltavia.pbdhelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.TimeUtils;
import com.meltavia.gameobjects.MainOptionsDialog;
import com.meltavia.gameworld.GameWorld;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

public class GameKeeper
{
	private boolean isFeatureSet1Locked;
	private boolean isFiftyPercentSaleRunning;
	private boolean rewardedVideoUnlockActive;
	public final int FEATURE_SET1_UNLOCK_RANGE= 3;
	public final long FIFTY_PERCENT_SALE_DURATION= 3600000;
	public final long FIFTY_PERCENT_SALE_INTERVAL= 259200000;
	private long fiftyPercentSaleTimer, rewardedVideoUnlockEndTime;
	private final boolean IS_FIFTY_PERCENT_SALE_DISABLED= true;
	private GameWorld gameWorld;
	private MainOptionsDialog mainOptionsDialog;
	/**
	 * Stored as the rewardStatus analytics user property when a reward is granted.
	 */
	public final String HAS_EARNED_REWARD= "earned";
	
	private Preferences prefs;
	
	public GameKeeper(GameWorld gameWorld)
	{
		this.gameWorld= gameWorld;
		
		//Initialize Preferences and Game Settings.
		prefs= this.gameWorld.getPrefs();
		isFeatureSet1Locked= prefs.getBoolean("isFeatureSet1Locked", true);
		prefs.getLong("fiftyPercentSaleStart", 0);
		
		PreschoolBusDriver.getAssetLoader();
		isFeatureSet1Locked= prefs.getBoolean("isFeatureSet1Locked", true);
		
		if (isFeatureSet1Locked)
		{	rewardedVideoUnlockEndTime= prefs.getLong("rewardedVideoUnlockEndTime", 0);
			
			Gdx.app.log("GameKeeper", "Reward end time: " + rewardedVideoUnlockEndTime);
			Gdx.app.log("GameKeeper", "Current time: " + TimeUtils.millis());			
			
			// An unexpired reward unlocks only the in-memory flag. The stored flag stays true,
			// which is what lets update detect expiry later.
			if (TimeUtils.millis() < rewardedVideoUnlockEndTime)
			{	rewardedVideoUnlockActive= true;
				isFeatureSet1Locked= false;
			}
			else
			{	Gdx.app.log("GameKeeper Constructor", "No active reward.");
			}
		}

		isFiftyPercentSaleRunning= false;
	}
	
	/**
	 * The sale timer counts down by delta, and the sale ends once the timer drops below zero.
	 */
	public void update(float delta)
	{	if (isFiftyPercentSaleRunning)
		{	fiftyPercentSaleTimer-= delta;
			if (fiftyPercentSaleTimer < 0)
			{	isFiftyPercentSaleRunning= false;
			}
		}

		// Expiry is enforced only while the stored flag is still locked. If Preferences say
		// unlocked, the features stay unlocked and reward tracking simply stops.
		if (rewardedVideoUnlockActive)
		{	if (prefs.getBoolean("isFeatureSet1Locked", true))
			{	if (TimeUtils.millis() > rewardedVideoUnlockEndTime)
				{	
					Gdx.app.log("GameKeeper Update", "Reward expired.");
					
					rewardedVideoUnlockActive= false;
					// Saving the lock makes the relock survive a restart; the boxes that stay
					// unlocked are then checked again.
					setLockFeatureSet1(true, true);
					setAllCheckmarks();				
				}
			}
			else
			{	rewardedVideoUnlockActive= false;
			}
		}
			
	}
	
	public void setMainOptionsDialog(MainOptionsDialog mainOptionsDialog)
	{	this.mainOptionsDialog= mainOptionsDialog;
	}
	
	/**
	 * Sets the flag, then unlocks the current puzzle's blocks when unlocking or checks the
	 * unlocked boxes when locking. It then applies the lock state to checkbox indices 7 to
	 * NUM_OF_LETTERS+3, to every number after the first three, and to all colours and shapes.
	 * mainOptionsDialog must already be set.
	 */
	public void setLockFeatureSet1(boolean isLocked, boolean saveInPrefs)
	{
		isFeatureSet1Locked(isLocked, saveInPrefs);
		
		if (!isFeatureSet1Locked)
		{	gameWorld.getPuzzle().unlockCurrentPuzzleBlocks();
		}
		
		if (isFeatureSet1Locked)
		{	setAllCheckmarks();
		}
		
		for (int i = 7; i < (mainOptionsDialog.NUM_OF_LETTERS+4); i++)
		{
	    	mainOptionsDialog.getCheckboxArray()[i].setLocked(isLocked);
		}
	    
		for (int i = (mainOptionsDialog.FIRST_NUMBER+3); i < (mainOptionsDialog.FIRST_NUMBER+mainOptionsDialog.NUM_OF_NUMBERS); i++)
        {   
		    mainOptionsDialog.getCheckboxArray()[i].setLocked(isLocked);
        }
        
        for (int i = (mainOptionsDialog.FIRST_COLOR+0); i < (mainOptionsDialog.FIRST_COLOR+mainOptionsDialog.NUM_OF_COLORS); i++)
        {   
	    	mainOptionsDialog.getCheckboxArray()[i].setLocked(isLocked);
        }
        
        for (int i = (mainOptionsDialog.FIRST_SHAPE+0); i < (mainOptionsDialog.FIRST_SHAPE+mainOptionsDialog.NUM_OF_SHAPES); i++)
        {   
	    	mainOptionsDialog.getCheckboxArray()[i].setLocked(isLocked);
        }		
	}
	
	/**
	 * Checks only boxes that are not locked, then syncs and persists the dialog's options.
	 */
	public void setAllCheckmarks()
	{
		for (int i=0; i<mainOptionsDialog.NUM_OF_CHECKBOXES; i++)
        {   if (!mainOptionsDialog.getCheckboxArray()[i].isLocked())
        	{	mainOptionsDialog.getCheckboxArray()[i].setChecked(true);	
        	}
        }
		
		mainOptionsDialog.commitSync();
		mainOptionsDialog.saveOptionsPrefs();
	}
	
	private void setCheckmark(boolean isLocked, int checkboxValue)
	{	
		if (!isLocked)
		{	mainOptionsDialog.getCheckboxArray()[checkboxValue].setChecked(true);
		}
	}
	
	/**
	 * Sets the flag, but flushes it to Preferences only when saveInPrefs is true; otherwise the
	 * change lasts only for this run.
	 */
	public void isFeatureSet1Locked(boolean isFeatureSet1Locked, boolean saveInPrefs)
	{
		this.isFeatureSet1Locked= isFeatureSet1Locked;
		
		if (saveInPrefs)
		{	prefs.putBoolean("isFeatureSet1Locked", this.isFeatureSet1Locked);
			prefs.flush();
		}
	}
	
	public boolean isFeatureSet1Locked()
	{	PreschoolBusDriver.getAssetLoader();
		return isFeatureSet1Locked;
	}
	
	public boolean isFiftyPercentSaleRunning()
	{	return isFiftyPercentSaleRunning;	
	}
	
	public long getFiftyPercentSaleTimer()
	{	return fiftyPercentSaleTimer;	
	}
	
	/**
	 * Does nothing when features are already unlocked. Only the end time is persisted, not the
	 * unlocked flag, so after a restart the constructor restores the unlock only until that time.
	 */
	public void rewardedVideoUnlock()
	{	
		if (isFeatureSet1Locked())
		{
			PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent("call_to_action_reward", null);
			PreschoolBusDriver.getSubcorticalFirebaseAnalytics().setUserProperty("rewardStatus", HAS_EARNED_REWARD);
			
			rewardedVideoUnlockActive= true;
			setLockFeatureSet1(false, false);
			setAllCheckmarks();
			
			double millisInReward=  TimeUtils.millis();
			
			//The remote config value is given in minutes.
			double rewardTime= (Double)PreschoolBusDriver.getAssetLoader().getRemoteConfigMap().get("UnlockRewardTime")* 60.0* 1000.0;
			millisInReward+= rewardTime;
			// Truncates to whole milliseconds for storage.
			rewardedVideoUnlockEndTime= Double.valueOf(millisInReward).longValue();
			prefs.putLong("rewardedVideoUnlockEndTime", rewardedVideoUnlockEndTime);
			prefs.flush();
			
			Gdx.app.log("GameKeeper", "Current time: " + TimeUtils.millis());
			Gdx.app.log("GameKeeper", "Reward end time: " + rewardedVideoUnlockEndTime);	
		}		
		
	}
	
	/**
	 * Logs the ad error code as an analytics event.
	 * @param errorCode
	 */
	public void rewardedVideoFailedToLoad(int errorCode)
	{
		// The error code is part of the event name, so code 3 logs video_failed_to_load_3.
		PreschoolBusDriver.getSubcorticalFirebaseAnalytics().
		logEvent("video_failed_to_load_"+ Integer.toString(errorCode), null);		
	}
	public void requestedVideoAd()
	{	Gdx.app.log("Gamekeeper", "Requested video ad.");
		PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent("requested_video_ad", null);
	}
	
	public void showBannerAds(boolean show)
	{
		if (show)
		{	
			int adType;
			
			// The banner moves to the top while the bus stop sign is deployed, otherwise it sits
			// at the bottom.
			if (gameWorld.getBusStopSign() != null && gameWorld.getBusStopSign().isBusStopDeployed())
			{	adType= SubcorticalNativeMethods.BANNER_AD_TOP;
			}
			else
			{	adType= SubcorticalNativeMethods.BANNER_AD_BOTTOM;
			}
			
			// A banner shows only outside the title, the settings introduction and the challenge
			// dialog, past rollout stage 2, and while features are locked.
			if (!gameWorld.isTitleShowing() && 
					!gameWorld.isShowIntroduceGameSettingsDialog() && 
					gameWorld.getAppRolloutStage() > 2 &&
					!gameWorld.getComplete3LevelsChallengeDialog().isVisible() &&
					isFeatureSet1Locked
				)
			{	PreschoolBusDriver.getSubcorticalNativeMethods().showAd(adType);
			}
		}
		else
		{	//Ad type 0 hides the ads.
			PreschoolBusDriver.
			getSubcorticalNativeMethods().
			showAd(SubcorticalNativeMethods.DESTROY_BANNER_AD);
		}
	}

	public boolean isRewardedVideoUnlockActive() 
	{	return rewardedVideoUnlockActive;		
	}
	
	/**
	 * Uses the A/B group (default 5) and the number of levels played. Groups 1, 6, 11 and 13 never
	 * show, and groups 2, 7 and 12 always show. Groups 3 and 8 show from 3 levels, groups 4, 5 and
	 * 9 from 10 levels, and any other value always shows. Unlocked features or rollout stage 1
	 * then force false, so group 8 after 2 levels gives false.
	 */
	public boolean isCallToActionShowable()
	{
		boolean isShowable;
		
		int ABTestVal= prefs.getInteger("ABTest1", 5);
		int levelsPlayed= prefs.getInteger("levelsPlayed", 0);
		
		switch (ABTestVal)
		{
		case 1: 
		case 6:
		case 11:
		case 13:	isShowable= false;
			break;
		case 2:
		case 7:
		case 12: 
			isShowable= true;
			break;
		case 3:
		case 8:		
					if (levelsPlayed >= 3)
					{	isShowable= true;
					}
					else
					{	isShowable= false;
					}
			
			break;
		case 4:
		case 9:		
					if (levelsPlayed >= 10)
					{	isShowable= true;
					}
					else
					{	isShowable= false;
					}
		break;
		
		case 5:		if (levelsPlayed >= 10)
					{	isShowable= true;
					}
					else
					{	isShowable= false;
					}
		break;
		
		default: 
			isShowable= true;
			break;
		}
		
		if (!isFeatureSet1Locked())
		{	isShowable= false;
		}
		
		int currentRolloutStage= prefs.getInteger("appRolloutStage", 0);
		if (currentRolloutStage == 1)
		{	isShowable= false;
		}
		
		Gdx.app.log("GameKeeper", "levelsPlayed= "+ levelsPlayed+
				"; isShowable= "+ isShowable);
		
		return isShowable;
	}
	
}
