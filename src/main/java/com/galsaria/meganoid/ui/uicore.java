/*
 * Draws the title logo with a slow vertical bob and a faint version line along the bottom edge of
 * the screen. init resets the bob state, and renderLogo, called once per frame, both draws the
 * logo and advances that state for the next frame.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uicore{
    public static int logoOffsetY;
    public static int logoSpeed;
    public static int logoSpeedAdd;
    
    public static int menuSelectedItem;
    public static int menuRowCount;
    public static int menuSelectedItem3;
    public static int menuMaxItems;
    public static boolean menuUserPickedIt;

    public static int menuAlpha;
    
    
    /**
     * Resets only the bob fields; the menu fields are left untouched.
     */
    public final static void init(){
        logoOffsetY=0;
        logoSpeed=1;
        logoSpeedAdd=1;
    }
	
    public final static void renderLogo(int worldTicks){
        // The 240-pixel-wide logo is centred horizontally.
        int tx=(Render.width>>1)-120;
        int ty=48;
        
        // logo bobs up and down slowly
        ty+=(logoOffsetY>>4);
        
        logoOffsetY+=logoSpeed;
        if (logoOffsetY>4){
            logoSpeedAdd=-1;
        }else if (logoOffsetY<-4){
            logoSpeedAdd=1;
        }
        
        // The speed is accelerated toward the far side, clamped to ±4, so the offset overshoots ±4
        // and then eases back.
        logoSpeed+=logoSpeedAdd;
        
        if (logoSpeed>4){
            logoSpeed=4;
        }else if (logoSpeed<-4){
            logoSpeed=-4;
        }
        
        
        Render.setAlpha(255);
        
        Render.dest.set(tx,ty,tx+240,ty+54);
        Render.src.set(0,100,240,154);
        Render.drawBitmap(GUI.guiImage, false);
        
        Render.setAlpha(64);
        GUI.renderText("v1.51 - studio.example/meganoid", 0,8,Render.height-8,250,1,0);
        
        // Alpha is put back to opaque so later draws are not faded.
        Render.setAlpha(255);
        
    }
    
}
