/*
 * Scrolls a list of linked slices as a continuous strip. setLoaf marks the first slice leading and
 * the last lagging. Each update moves the leading slice; once it has scrolled off, it is reset
 * behind the lagging slice and the two roles rotate.
 */
package com.meltavia.pbdhelpers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.meltavia.gameobjects.ScrollSlice;

import java.util.ArrayList;

public class ScrollHandler {
    //ivars
    private ArrayList<ScrollSlice> scrollLoaf;
    private ScrollSlice laggingSlice;
    private ScrollSlice leadingSlice;
    
    public ScrollHandler() {
    }

    public void setLoaf(ArrayList<ScrollSlice> scrollLoaf) {
        //store the slice list
        this.scrollLoaf = scrollLoaf;

        //designate leading and lagging slices
        leadingSlice = scrollLoaf.get(0); 
        // get(0) and the size-based index need a non-empty list, or they throw.
        laggingSlice = scrollLoaf.get(scrollLoaf.size() - 1); 
    }
    
    public void update(float delta, int velX) {
        //SCROLL BACKGROUND
        leadingSlice.update(delta, velX);
        
        if (leadingSlice.isScrolledLeft()) {
            //the slice that scrolled off moves behind the lagging one
            ScrollSlice scrolledSlice = leadingSlice;
            // The slice returned by reset becomes the new leader, and the slice that left joins
            // the end of the strip.
            leadingSlice = (ScrollSlice) scrolledSlice.reset(laggingSlice);
            laggingSlice = scrolledSlice;
        }
    }
    
    public ArrayList<ScrollSlice> getGroundLoaf() {
        return scrollLoaf;
    }
        
    public void render(SpriteBatch batcher) {
        for (int i = 0; i < scrollLoaf.size(); i++) {
            // X is floored to a whole number and the width stretched by one unit, so neighbouring
            // slices overlap instead of leaving a gap.
            if (scrollLoaf.get(i).isVisible()) batcher.draw(scrollLoaf.get(i).getAtlasRegion(), (int) Math.floor(scrollLoaf.get(i).getX()), scrollLoaf.get(i).getY(), scrollLoaf.get(i).getWidth() + 1, scrollLoaf.get(i).getHeight());
        }
    }    
}
