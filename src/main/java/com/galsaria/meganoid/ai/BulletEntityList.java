/*
 * Keeps a fixed pool of 500 BulletEntity objects, with active ones packed into slots 0..myListMax.
 * initList must run before add or update. add initialises the next free slot and returns its
 * index, or -1 when full; update runs each active bullet and swaps dead ones past the end.
 */
package com.galsaria.meganoid.ai;

import com.galsaria.meganoid.World;
import com.galsaria.utils.SpriteList;

public class BulletEntityList {
	private static boolean isInitiliased=false;
	public static EntitySprite[] myList;
	public static int myListMax;

	
	public final static void initList() {
		myList=new BulletEntity[500];
		for (int i=myList.length-1; i>=0; i--) {
			myList[i]=new BulletEntity();
		}
		resetList();
	}
	
	

	public final static int add(int mType, int aX, int aY, int mSubType, PlayerEntity myPlayer, World myWorld) {
		// myListMax can reach 499, so all 500 slots are usable.
		if (myListMax >= myList.length-1) {
			return -1;
		}
		myListMax++;
				
		myList[myListMax].spriteSet=1;
		myList[myListMax].init(mType, aX, aY, mSubType, myPlayer, myWorld);
		return myListMax;
	}
	
	
	public final static void resetList() {
		for (int i=0; i< myList.length; i++) {
			myList[i].deleted=true;
		}
		myListMax=-1;
	}
	
	
	public final static void update(PlayerEntity myPlayer, World myWorld) {
		EntitySprite tmpObject;
		
		// myListMax is reread on each pass, so bullets added during an update, such as goo's acid
		// drops, are updated in the same frame.
		for (int i=0; i <= myListMax; i++) {
			tmpObject=myList[i];
			tmpObject.update(myPlayer, myWorld);
			if (tmpObject.died==true) {
				tmpObject.deleted=true;
				
				// swap the dead entry with the last active one
				myList[i]=myList[myListMax];
				myList[myListMax]=tmpObject;
				
				myListMax--;
				// Step back so the entry swapped in is also updated this pass.
				i--;
			} else if (tmpObject.visible==true && tmpObject.onScreen==true) {
				SpriteList.addSprite(tmpObject);
			}

		}
	}

	
	
	
}
