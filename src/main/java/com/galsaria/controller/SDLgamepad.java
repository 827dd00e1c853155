/*
 * Fills the inherited ControllerMapping fields with SDL2 game-controller button and axis indices,
 * then builds a sixteen-entry table of on-screen labels for them. The public constants repeat the
 * SDL2 axis and button numbering that the constructor writes as literals.
 */
package com.galsaria.controller;

public class SDLgamepad extends ControllerMapping{
	public SDLgamepad(){
		id="sdlinput";
		BUTTON_A=0;
		BUTTON_B=1;
		BUTTON_X=2;
		BUTTON_Y=3;
			
		BUTTON_LB=9;
		BUTTON_RB=10;
		
		BUTTON_BACK=4;
		BUTTON_START=6;
		
		BUTTON_LS=4;
		BUTTON_RS=5;
		
		
		BUTTON_DPAD_UP=11;
		BUTTON_DPAD_DOWN=12;
		BUTTON_DPAD_LEFT=13;
		BUTTON_DPAD_RIGHT=14;
			
		
		POV=0;
		
		AXIS_LY=1;
		AXIS_LX=0;
		
		AXIS_RY=3;
		AXIS_RX=2;
		
		// Only one trigger index is stored; 4 matches the left-trigger axis constant below.
		AXIS_TRIGGER=4;

		// Sixteen slots cover indices 0 to 15, so the highest index used here, 14, fits; each slot
		// first gets its own number as text, e.g. slot 7 shows "7".
		visualKeyMapping=new String[16];
		for (int i=0;i<visualKeyMapping.length;i++)
			visualKeyMapping[i]=Integer.toString(i);

		// These overwrites must follow the loop, otherwise the numeric defaults would replace
		// them.
		visualKeyMapping[BUTTON_A]="A";
		visualKeyMapping[BUTTON_B]="B";
		visualKeyMapping[BUTTON_X]="X";
		visualKeyMapping[BUTTON_Y]="Y";
		visualKeyMapping[BUTTON_DPAD_UP]="~u";
		visualKeyMapping[BUTTON_DPAD_DOWN]="~d";
		visualKeyMapping[BUTTON_DPAD_RIGHT]="~r";
		visualKeyMapping[BUTTON_DPAD_LEFT]="~l";

		// Back at index 4 gets no override and keeps the default label "4".
		visualKeyMapping[BUTTON_START]="~9";
		visualKeyMapping[BUTTON_LB]="~[";
		visualKeyMapping[BUTTON_RB]="~]";
	}


	/*** SDL2 CONTROLLER ***/

    /**
     * The list of axes available from a controller
     */
    public static final int
          SDL_CONTROLLER_AXIS_LEFTX        = 0,
          SDL_CONTROLLER_AXIS_LEFTY        = 1,
          SDL_CONTROLLER_AXIS_RIGHTX       = 2,
          SDL_CONTROLLER_AXIS_RIGHTY       = 3,
          SDL_CONTROLLER_AXIS_TRIGGERLEFT  = 4,
          SDL_CONTROLLER_AXIS_TRIGGERRIGHT = 5;

    /**
     * The list of buttons available from a controller
     */
    public static final int
          SDL_CONTROLLER_BUTTON_A             = 0,
          SDL_CONTROLLER_BUTTON_B             = 1,
          SDL_CONTROLLER_BUTTON_X             = 2,
          SDL_CONTROLLER_BUTTON_Y             = 3,
          SDL_CONTROLLER_BUTTON_BACK          = 4,
          SDL_CONTROLLER_BUTTON_START         = 6,
          SDL_CONTROLLER_BUTTON_LEFTSHOULDER  = 9,
          SDL_CONTROLLER_BUTTON_RIGHTSHOULDER = 10,
          SDL_CONTROLLER_BUTTON_DPAD_UP       = 11,
          SDL_CONTROLLER_BUTTON_DPAD_DOWN     = 12,
          SDL_CONTROLLER_BUTTON_DPAD_LEFT     = 13,
          SDL_CONTROLLER_BUTTON_DPAD_RIGHT    = 14;
}
