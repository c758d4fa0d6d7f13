/*
 * Plays libGDX sounds and keeps a pooled record of each sound instance that started, with its
 * expiry in game time, so pause and resume can reach every instance that may still be sounding.
 * Each play or loop call prunes expired records, and pause does too, handing them back to the pool
 * for reuse.
 */
package com.meltavia.pbdhelpers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.meltavia.gameobjects.AudioClip;
import com.meltavia.gameworld.GameWorld;

public class AudioManager
{
	private GameWorld myWorld;
	private Array<AudioClip> activeClips;
	private Pool<AudioClip> clipPool;
	
	public AudioManager(GameWorld gameWorld)
	{
		this.myWorld= gameWorld;
		activeClips= new Array<AudioClip>();
		clipPool= new Pool<AudioClip>()
				{   @Override
					protected AudioClip newObject() 
					{ return new AudioClip();	
					}};
	}
	
	/**
	 * Returns the soundId.
	 */
	public long play(SoundClip soundClip) 
	{	return play(soundClip, -1);	
	}
	
	public long play(SoundClip soundClip, float volume)
	{	long soundId= soundClip.getSound().play();
		// -1 is the value the one-argument overload passes, and it leaves the sound at its default
		// volume.
		if (volume != -1) 
		{	soundClip.getSound().setVolume(soundId, volume);	
		}
		// Expiry is game time plus clip length: a 2.5 clip started at time 10 expires at 12.5 and
		// is dropped once game time passes 12.5.
		addClip(soundClip, soundId, (myWorld.getGameTime()+ soundClip.getDuration()));
		
		refreshActiveClips();
		
		return soundId;
	}
	
	public long loop(SoundClip soundClip)
	{	long soundId= soundClip.getSound().loop();
		// An infinite expiry means looping sounds are never pruned.
		addClip(soundClip, soundId, Float.POSITIVE_INFINITY);
		
		refreshActiveClips();
		
		return soundId;
	}
	
	/**
	 * A sound id of -1 means play or loop failed, so nothing is tracked for it.
	 */
	private void addClip(SoundClip soundClip, long soundId, float expirationTime)
	{	if (soundId != -1)
		{	AudioClip audioClip=clipPool.obtain();
			audioClip.init(soundClip.getSound(), soundId, expirationTime);
			activeClips.add(audioClip);
		}
	}
	
	public void pause() 
	{	int i=activeClips.size;
		// The loop walks backwards so removeIndex never shifts an element that has not been
		// visited yet.
		while (--i >= 0) 
		{	AudioClip audioClip = activeClips.get(i);
			
			if (myWorld.getGameTime() <= audioClip.getExpirationTime() ) 
			{	audioClip.getAudioClip().pause(audioClip.getSoundInstance());	
			} 
			else 
			{	activeClips.removeIndex(i);
				clipPool.free(audioClip);
			}
		}
	}
	
	private void refreshActiveClips()
	{	int i=activeClips.size;
		while (--i >= 0) 
		{	AudioClip audioClip= activeClips.get(i);
			if (myWorld.getGameTime() > audioClip.getExpirationTime()) 
			{	activeClips.removeIndex(i);
				clipPool.free(audioClip);
			}
		}
	}
	
	public void resume() 
	{	int i=activeClips.size;
		while (--i >= 0) 
		{	AudioClip audioClip= activeClips.get(i);
			audioClip.getAudioClip().resume(audioClip.getSoundInstance());
		}
	}
}
