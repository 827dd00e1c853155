/*
 * Fixed pool of 2000 effect entities, where entries 0 to myListMax are live and the rest wait for
 * reuse. initList must run before add, which recycles the next slot and returns its index, or
 * returns -1 when every slot is taken.
 */
package com.galsaria.meganoid.ai;

import com.galsaria.meganoid.World;
import com.galsaria.utils.SpriteList;

public class FXEntityList {
	public static int myListMax;

	public static EntitySprite[] myList;
	
	private static boolean isInitiliased=false;
	
	public final static void initList() {
		myList=new FXEntity[2000];
		
		for (int a=myList.length-1; a>=0; a--) {
			myList[a]=new FXEntity();
		}
		resetList();
	}
	
	public final static int add(int mType, int mX, int mY,int mSubType, PlayerEntity myPlayer) {
		if (myListMax>=myList.length-1) {
			return -1;
		}

		myListMax++;
		myList[myListMax].spriteSet=1;
		myList[myListMax].init(mType,mX,mY,mSubType, myPlayer,null);

		return myListMax;
	}
	
	public final static void resetList() {
		for (int a=0; a<myList.length;a++) {
			myList[a].deleted=true;
		}
		myListMax=-1;
	}
	
	
	public final static void update(PlayerEntity myPlayer, World myWorld) {
		EntitySprite tmpObject;
		for (int a=0; a<=myListMax; a++) {
			tmpObject=myList[a];
			tmpObject.update(myPlayer, myWorld);
			if (tmpObject.died) {
				tmpObject.deleted=true;
				// A dead entry swaps places with the last live one and a steps back, so the moved
				// entity is still updated in this pass; list order is not kept.
				myList[a]=myList[myListMax];
				myList[myListMax]=tmpObject;
				myListMax--;
				a--;
			} else if (tmpObject.visible && tmpObject.onScreen) {
				SpriteList.addSprite(tmpObject);
			}
		}
	}
}
