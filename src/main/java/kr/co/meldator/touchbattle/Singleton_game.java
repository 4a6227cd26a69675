/*
 * Holds one shared instance of game selection state: stage, infinity character, sub-character
 * number and menu state. getInstance creates it lazily, and release drops it, so the next
 * getInstance builds a fresh one with default values.
 */
package kr.co.meldator.touchbattle;

import android.util.Log;

import kr.co.meldator.touchbattle.enums.CHARACTER;

public class Singleton_game { 
public int stage;
public CHARACTER infinity_character;
public int subCharacterNum; //서브 선택 정보
public int menu_state = 0; //현재 어느 메뉴 상태인지
 	
private static Singleton_game instance;

    private Singleton_game() {
        
    	
    }
    public static Singleton_game getInstance(){
        if (instance == null) {
           Log.v("test", "instance create");
        	instance = new Singleton_game();
           
        }
        return instance;
     }

    public static void release(){
    	instance = null;
    }



}
