/*
 * Holds the character portrait for infinite-battle mode, which setCharacter can swap and repeated
 * moveAnimation calls slide horizontally. The constructor records the starting position as home
 * and loads MIKA. Each later setCharacter resets x to home, so a character that has slid away
 * snaps back. Bitmaps use ARGB_8888 and slightly smaller base sizes than the battle-start
 * versions. The same DBModule.getCharacter(n).get_lock() check chooses front or question-mark art
 * and sets lock, and moveAnimation acts only while move is true, raising end when it reaches its
 * stop.
 */
package kr.co.meldator.touchbattle.character;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.enums.CHARACTER;

// 무한 대결 모드 캐릭터 생성 클래스
public class Character_infinity {

    Context mContext;

    DBModule dbModule;
    DataSet dataset;

    public Bitmap img;

    public float x, y;
    /**
     * Home x exactly as passed in, not multiplied by _dpiRate; setCharacter restores x from it.
     */
    float original_x;
    float original_y;

    /**
     * Stays -1 until initAnimation sets it to 0.
     */
    public int imgNum = -1;
    public int speed;

    public CHARACTER type;

    float _dpiRate;
    public boolean end = false;
    public boolean touch = false;
    public boolean move = false;
    public boolean host = true;
    public boolean lock = false;

    /**
     * Xpos and Ypos are used as given, so callers must pass values that are already scaled.
     */
    public Character_infinity(Context mcontext, float Xpos, float Ypos,
            int speed) {

        mContext = mcontext;
        dbModule = DBModule.getInstance();
        dataset = DataSet.getInstance();
        // Must be read before the setCharacter call below, because the bitmap sizes multiply by
        // it.
        _dpiRate = dataset._dpiRate;

        this.speed = speed;

        x = Xpos;
        y = Ypos;
        
        original_x = x;
        original_y = y;

        // Starts as MIKA, which needs no database lookup and leaves lock false.
        setCharacter(CHARACTER.MIKA);
    }

    /**
     * y is never changed here; a value that reaches default keeps the old bitmap, x and lock,
     * because each case recycles only its own way.
     */
    public void setCharacter(CHARACTER caracter) {

        switch (caracter) {
        case MIKA:
            x = original_x;
            if (img != null) {
                img.recycle();
                img = null;   
            }
            img = Manager.makeBitmap(
                    mContext.getResources()
                            .getDrawable(R.drawable.character_mika_front),
                    Config.ARGB_8888, (int) (194.0f * _dpiRate),
                    (int) (187.0f * _dpiRate));
            lock = false;
            break;
        case ALFRED:
            x = original_x;
            if (img != null) {
                img.recycle();
                img = null;   
            }
         
            // Database indexes 1 to 4 correspond to ALFRED, HAROLD, MARTIN and KARIN; a true
            // result gives the front art and clears lock.
            if (dbModule.getCharacter(1).get_lock()) {
                img = Manager.makeBitmap(
                        mContext.getResources().getDrawable(
                                R.drawable.character_sorcerer_front),
                        Config.ARGB_8888, (int) (198.0f * _dpiRate),
                        (int) (227.0f * _dpiRate));
                lock = false;
            } else {
                img = Manager.makeBitmap(
                        mContext.getResources().getDrawable(
                                R.drawable.character_sorcerer_question),
                        Config.ARGB_8888, (int) (198.0f * _dpiRate),
                        (int) (227.0f * _dpiRate));
                lock = true;
            }
            break;

        case HAROLD:
            x = original_x;
            if (img != null) {
                img.recycle();
                img = null;   
            }
            if (dbModule.getCharacter(2).get_lock()) {
                img = Manager.makeBitmap(
                        mContext.getResources().getDrawable(
                                R.drawable.character_knight_front),
                        Config.ARGB_8888, (int) (178.0f * _dpiRate),
                        (int) (217.0f * _dpiRate));
                lock = false;
            } else {
                img = Manager.makeBitmap(
                        mContext.getResources().getDrawable(
                                R.drawable.character_knight_question),
                        Config.ARGB_8888, (int) (178.0f * _dpiRate),
                        (int) (217.0f * _dpiRate));
                lock = true;
            }
            break;
        case MARTIN:
            // Places him 20 pixels, unscaled, to the right of the home x (original_x).
            x = original_x + 20;
            if (img != null) {
                img.recycle();
                img = null;   
            }
            if (dbModule.getCharacter(3).get_lock()) {
                img = Manager.makeBitmap(
                        mContext.getResources().getDrawable(
                                R.drawable.character_archer_front),
                        Config.ARGB_8888, (int) (130.0f * _dpiRate),
                        (int) (205.0f * _dpiRate));
                lock = false;
            } else {
                img = Manager.makeBitmap(
                        mContext.getResources().getDrawable(
                                R.drawable.character_archer_question),
                        Config.ARGB_8888, (int) (130.0f * _dpiRate),
                        (int) (205.0f * _dpiRate));
                lock = true;
            }
            break;
        case KARIN:
            x = original_x;
            if (img != null) {
                img.recycle();
                img = null;   
            }
            if (dbModule.getCharacter(4).get_lock()) {
                img = Manager.makeBitmap(
                        mContext.getResources().getDrawable(
                                R.drawable.character_rival_front),
                        Config.ARGB_8888, (int) (195.0f * _dpiRate),
                        (int) (205.0f * _dpiRate));
                lock = false;
            } else {
                img = Manager.makeBitmap(
                        mContext.getResources().getDrawable(
                                R.drawable.character_rival_question),
                        Config.ARGB_8888, (int) (195.0f * _dpiRate),
                        (int) (205.0f * _dpiRate));
                lock = true;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Resets touch, end and imgNum only; move, x and img keep their values.
     */
    public void initAnimation() {
        touch = false;
        end = false;
        imgNum = 0;
    }

    /**
     * Each call moves 5 times _dpiRate toward the stop; host moves left. For example, at _dpiRate
     * 1 a host starting at x 200 reaches 70 after 26 calls, meets x <= 70, and sets move false and
     * end true. x is not clamped, so it can pass the stop by less than one step, for example going
     * from 72 to 67.
     */
    public void moveAnimation() {

        if (move) {
            if (host) {
                x -= 5.0f * _dpiRate;
                if (x <= 70.0f * _dpiRate) {
                    move = false;
                    end = true;
                }
            } else {
                // A non-host moves right by the same step until it reaches its stop.
                x += 5.0f * _dpiRate;
                // The right stop is scaled by _dpiRate, like the step size and the left stop.
                if (x >= 560.0f * _dpiRate) {
                    move = false;
                    end = true;
                }
            }
        }
    }

    /**
     * After this, img is null until setCharacter loads a new bitmap.
     */
    public void bitmapRecycle() {
        if (img != null) {
            img.recycle();
            img = null;   
        }
    }
}
