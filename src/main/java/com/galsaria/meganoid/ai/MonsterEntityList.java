/*
 * Fixed pool of 1000 monster entities, managed like the effect pool: entries 0 to myListMax are
 * live, add fills the next slot or returns -1 when full, and update removes dead entries by
 * swapping them to the end. clearNear only marks monsters as died; they are dropped on the next
 * update.
 */
package com.galsaria.meganoid.ai;

import com.galsaria.meganoid.World;
import com.galsaria.utils.SpriteList;

public class MonsterEntityList {

	private static boolean isInitiliased=false;
	
	public static int myListMax;

	public static EntitySprite[] myList;
	
	public final static void initList() {
		myList=new MonsterEntity[1000];
		
		for (int a=myList.length-1; a>=0; a--) {
			myList[a]=new MonsterEntity();
		}
		
		MonsterEntityList.resetList();
	}
	
	public final static int add(int mType, int mX, int mY,int mSubType, PlayerEntity myPlayer, World myWorld) {
		if (MonsterEntityList.myListMax>=myList.length-1) {
			return -1;
		}

		MonsterEntityList.myListMax++;
		MonsterEntityList.myList[myListMax].spriteSet=1;
		MonsterEntityList.myList[myListMax].init(mType,mX,mY,mSubType, myPlayer, myWorld);

		return MonsterEntityList.myListMax;
	}
	
	public final static void resetList() {
		int a;
		for (a=0; a<MonsterEntityList.myList.length;a++) {
			MonsterEntityList.myList[a].deleted=true;
		}
		MonsterEntityList.myListMax=-1;
	}
	
	
	public final static void update(PlayerEntity myPlayer, World myWorld) {
		int a;
		EntitySprite tmpObject;
		for (a=0; a<=MonsterEntityList.myListMax; a++) {
			tmpObject=myList[a];
			// An entity already marked died, for example by clearNear, is removed without another
			// update.
			if (!tmpObject.died) {
				tmpObject.update(myPlayer, myWorld);
			}
			if (tmpObject.died) {
				tmpObject.deleted=true;
				myList[a]=myList[myListMax];
				myList[myListMax]=tmpObject;
				myListMax--;
				a--;
			} else if (tmpObject.visible && tmpObject.onScreen) {
				SpriteList.addSprite(tmpObject);
			}
		}
	}

// removes nearby monsters: with valType < 0 every killable monster (except shop items),
// otherwise only those of type valType
	public final static void clearNear(int cX, int cY, int dX, int dY, int valType) {
		// The box is half-open horizontally, from cX-dX up to but not including cX+dX, and open on
		// both ends vertically. The energy test limits the first mode to monsters with 1 to 998
		// energy.
		for (int a=0; a<=MonsterEntityList.myListMax; a++) {
			if ((myList[a].x>=cX-dX)&&(myList[a].x<cX+dX)&&(myList[a].y>cY-dY)&&(myList[a].y<cY+dY)) {
				if (valType<0 && myList[a].myType!=MonsterEntity.m_SHOPITEM) {
					if (myList[a].energy>0 && myList[a].energy<999) {
						myList[a].died=true;
					}
				} else {
					if (myList[a].myType==valType)  {
						myList[a].died=true;
					}
				}
			}
		}
	}
	
}
