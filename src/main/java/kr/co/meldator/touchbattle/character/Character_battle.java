/*
 * Holds one character portrait for the battle start screen: a bitmap plus the canvas position it
 * is drawn at, both scaled by the shared _dpiRate from DataSet. The constructor loads either the
 * man image or a character through setCharacter. Later calls to setMan, setCharacter, ready and
 * initAnimation swap the bitmap in place, and each first recycles the previous bitmap and nulls
 * img, so one instance keeps at most one bitmap alive. For the four characters after MIKA, the art
 * depends on DBModule.getCharacter(n).get_lock(): true gives the front art and clears lock, false
 * gives the question-mark art and sets lock. onDraw paints whatever img holds, and bitmapRecycle
 * releases it when drawing stops.
 */
package kr.co.meldator.touchbattle.character;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.enums.CHARACTER;

//배틀 시작 캐릭터 생성 클래스
public class Character_battle {
    
    /**
     * Used only to reach the app resources that the drawables are loaded from.
     */
    Context mContext;

    /**
     * Singleton fetched in the constructor; its only use here is supplying _dpiRate.
     */
    DataSet dataset;
    /**
     * Singleton supplying the per-character flag that chooses between front art and question-mark
     * art.
     */
    DBModule dbModule;

    /**
     * Set only by setCharacter, so it stays null after the man path of the constructor; ready and
     * initAnimation switch on it, and a switch on a null enum throws NullPointerException, so
     * setCharacter must run before either of them.
     */
    public CHARACTER type;

    /**
     * Null before the first load, after bitmapRecycle, and whenever a switch matches no case;
     * onDraw skips drawing while it is null.
     */
    public Bitmap img;

    /**
     * Top-left draw position in scaled pixels, fixed per side and character; for example, left
     * MIKA at _dpiRate 1.5 sits at (130.5, 165).
     */
    public float x, y;

    /**
     * Copied once in the constructor, so later changes to DataSet._dpiRate do not affect this
     * instance.
     */
    float _dpiRate;

    /**
     * These four flags are driven by callers; within this class only initAnimation touches them,
     * clearing touch and end.
     */
    public boolean end = false;
    public boolean touch = false;
    public boolean move = false;
    public boolean host = true;
    /**
     * True while the current character shows its question-mark art; only setCharacter writes it,
     * so ready and initAnimation leave it as it was even when they change the art.
     */
    public boolean lock = false;
    
    /**
     * Chooses the column: the left side uses a base x of 87 (105 for MARTIN) and the right side
     * 542 (560 for MARTIN).
     */
    boolean left = true;

    /**
     * When isMan is true the caracter argument is ignored, type stays null and lock stays false.
     */
    public Character_battle(Context mcontext, boolean isMan, boolean isLeft, CHARACTER caracter) {

        mContext = mcontext;

        dataset = DataSet.getInstance();
        dbModule = DBModule.getInstance();
        // Must be read before any position or size below, because every one of them multiplies by
        // it.
        _dpiRate = dataset._dpiRate;

        // Has to be set before the setCharacter call below, which reads it to pick the column.
        left = isLeft;
        
        if (isMan == true) {
            if (isLeft) {
                x = 87.0f * _dpiRate;
                y = 86.0f * _dpiRate;
            } else {
                x = 542.0f * _dpiRate;
                y = 86.0f * _dpiRate;
            }
            // The size is 170 by 264 base units, and the int casts truncate; for example, at
            // _dpiRate 1.33 the bitmap is 226 by 351.
            img = Manager.makeBitmap(
                    mContext.getResources()
                            .getDrawable(R.drawable.battle_men),
                    Config.ARGB_4444, (int) (170.0f * _dpiRate),
                    (int) (264.0f * _dpiRate));
        } else {
            // Delegates so that type, position and lock are set the same way as for a later switch
            // of character.
            setCharacter(caracter);
        }
    }
    
    /**
     * Swaps only the image; x, y, type and lock keep their last values, so after a character the
     * man art is drawn at that character's position, for example at MIKA's y of 110 instead of 86.
     */
    public void setMan() {
        // Recycling frees the old bitmap's pixel memory, and nulling img keeps onDraw from drawing
        // a recycled bitmap, which Android rejects with an exception.
        if (img != null) {
            img.recycle();
            img = null;   
        }
        
        img = Manager.makeBitmap(
                mContext.getResources()
                        .getDrawable(R.drawable.battle_men),
                Config.ARGB_4444, (int) (170.0f * _dpiRate),
                (int) (264.0f * _dpiRate));
        
    }

    /**
     * type is stored before the switch so that ready and initAnimation later pick art for the same
     * character; a value matched by no case leaves img null and nothing is drawn.
     */
    public void setCharacter(CHARACTER caracter) {
        type = caracter;

        if (img != null) {
            img.recycle();
            img = null;   
        }
        
        switch (caracter) {
        case MIKA:
            if (left) {
                x = 87.0f * _dpiRate;
                y = 110.0f * _dpiRate;
            } else {
                x = 542.0f * _dpiRate;
                y = 110.0f * _dpiRate;
            }
            // MIKA never consults the database, so she always gets front art and lock is cleared.
            img = Manager.makeBitmap(
                    mContext.getResources()
                            .getDrawable(R.drawable.character_mika_front),
                    Config.ARGB_4444, (int) (211.0f * _dpiRate),
                    (int) (204.0f * _dpiRate));
            lock = false;
            break;
        case ALFRED:

            if (left) {
                x = 87.0f * _dpiRate;
                y = 86.0f * _dpiRate;
            } else {
                x = 542.0f * _dpiRate;
                y = 86.0f * _dpiRate;
            }

            // Database indexes 1 to 4 correspond to ALFRED, HAROLD, MARTIN and KARIN here and in
            // ready; a true result selects the real front art.
            if (dbModule.getCharacter(1).get_lock()) {
                img = Manager.makeBitmap(
                        mContext.getResources().getDrawable(
                                R.drawable.character_sorcerer_front),
                        Config.ARGB_4444, (int) (216.0f * _dpiRate),
                        (int) (247.0f * _dpiRate));
                lock = false;
            } else {
                img = Manager.makeBitmap(
                        mContext.getResources().getDrawable(
                                R.drawable.character_sorcerer_question),
                        Config.ARGB_4444, (int) (216.0f * _dpiRate),
                        (int) (247.0f * _dpiRate));
                // Marks the character as showing its question-mark art, which callers can read
                // through lock.
                lock = true;
            }

            break;

        case HAROLD:

            if (left) {
                x = 87.0f * _dpiRate;
                y = 86.0f * _dpiRate;
            } else {
                x = 542.0f * _dpiRate;
                y = 86.0f * _dpiRate;
            }

            if (dbModule.getCharacter(2).get_lock()) {
                img = Manager.makeBitmap(
                        mContext.getResources().getDrawable(
                                R.drawable.character_knight_front),
                        Config.ARGB_4444, (int) (194.0f * _dpiRate),
                        (int) (236.0f * _dpiRate));
                lock = false;
            } else {
                img = Manager.makeBitmap(
                        mContext.getResources().getDrawable(
                                R.drawable.character_knight_question),
                        Config.ARGB_4444, (int) (194.0f * _dpiRate),
                        (int) (236.0f * _dpiRate));
                lock = true;
            }

            break;
        case MARTIN:
            if (left) {
                // MARTIN's column is 18 base units further right than the others and his y is 90,
                // matching his narrower 142-unit image.
                x = 105.0f * _dpiRate;
                y = 90.0f * _dpiRate;
            } else {
                x = 560.0f * _dpiRate;
                y = 90.0f * _dpiRate;
            }
            if (dbModule.getCharacter(3).get_lock()) {
                img = Manager.makeBitmap(
                        mContext.getResources().getDrawable(
                                R.drawable.character_archer_front),
                        Config.ARGB_4444, (int) (142.0f * _dpiRate),
                        (int) (223.0f * _dpiRate));
                lock = false;
            } else {
                img = Manager.makeBitmap(
                        mContext.getResources().getDrawable(
                                R.drawable.character_archer_question),
                        Config.ARGB_4444, (int) (142.0f * _dpiRate),
                        (int) (223.0f * _dpiRate));
                lock = true;
            }
            break;

        case KARIN:

            if (left) {
                x = 87.0f * _dpiRate;
                y = 96.0f * _dpiRate;
            } else {
                x = 542.0f * _dpiRate;
                y = 96.0f * _dpiRate;
            }

            if (dbModule.getCharacter(4).get_lock()) {
                img = Manager.makeBitmap(
                        mContext.getResources().getDrawable(
                                R.drawable.character_rival_front),
                        Config.ARGB_4444, (int) (212.0f * _dpiRate),
                        (int) (223.0f * _dpiRate));
                lock = false;
            } else {
                img = Manager.makeBitmap(
                        mContext.getResources().getDrawable(
                                R.drawable.character_rival_question),
                        Config.ARGB_4444, (int) (212.0f * _dpiRate),
                        (int) (223.0f * _dpiRate));
                lock = true;
            }

            break;

        }
    }

    /**
     * Reloads the art for the current type without moving it: num 0 gives the front art, and any
     * other num, not only 1, gives the win art. A character whose database flag is false keeps its
     * question-mark art in both branches, and lock is not changed.
     */
    public void ready(int num) {
        if (img != null) {
            img.recycle();
            img = null;   
        }
        
        // The win branch below repeats the same database checks, so the win art appears only where
        // the front art would.
        if (num == 0) {
            switch (type) {
            case MIKA:
                img = Manager.makeBitmap(
                        mContext.getResources()
                                .getDrawable(R.drawable.character_mika_front),
                        Config.ARGB_4444, (int) (211.0f * _dpiRate),
                        (int) (204.0f * _dpiRate));
                break;
            case ALFRED:
                if (dbModule.getCharacter(1).get_lock()) {
                    img = Manager.makeBitmap(
                            mContext
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.character_sorcerer_front),
                            Config.ARGB_4444, (int) (216.0f * _dpiRate),
                            (int) (247.0f * _dpiRate));
                } else {
                    img = Manager.makeBitmap(
                            mContext
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.character_sorcerer_question),
                            Config.ARGB_4444, (int) (216.0f * _dpiRate),
                            (int) (247.0f * _dpiRate));
                }
                break;

            case HAROLD:
                if (dbModule.getCharacter(2).get_lock()) {
                    img = Manager.makeBitmap(
                            mContext.getResources().getDrawable(
                                    R.drawable.character_knight_front),
                            Config.ARGB_4444, (int) (194.0f * _dpiRate),
                            (int) (236.0f * _dpiRate));
                } else {
                    img = Manager.makeBitmap(
                            mContext.getResources().getDrawable(
                                    R.drawable.character_knight_question),
                            Config.ARGB_4444, (int) (194.0f * _dpiRate),
                            (int) (236.0f * _dpiRate));
                }

                break;

            case MARTIN:

                if (dbModule.getCharacter(3).get_lock()) {
                    img = Manager.makeBitmap(
                            mContext
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.character_archer_front),
                            Config.ARGB_4444, (int) (142.0f * _dpiRate),
                            (int) (223.0f * _dpiRate));
                } else {
                    img = Manager.makeBitmap(
                            mContext.getResources().getDrawable(
                                    R.drawable.character_archer_question),
                            Config.ARGB_4444, (int) (142.0f * _dpiRate),
                            (int) (223.0f * _dpiRate));
                }

                break;

            case KARIN:
                if (dbModule.getCharacter(4).get_lock()) {
                    img = Manager.makeBitmap(
                            mContext.getResources().getDrawable(
                                    R.drawable.character_rival_front),
                            Config.ARGB_4444, (int) (212.0f * _dpiRate),
                            (int) (223.0f * _dpiRate));
                } else {
                    img = Manager.makeBitmap(
                            mContext.getResources().getDrawable(
                                    R.drawable.character_rival_question),
                            Config.ARGB_4444, (int) (212.0f * _dpiRate),
                            (int) (223.0f * _dpiRate));

                }

                break;
            // A type with no case leaves img null, since the old bitmap was already recycled
            // above.
            default:
                break;
            }
        }

        else {
            // 승리 이미지
            switch (type) {
            case MIKA:
                img = Manager.makeBitmap(
                        mContext.getResources()
                                .getDrawable(R.drawable.character_mika_win2),
                        Config.ARGB_4444, (int) (211.0f * _dpiRate),
                        (int) (204.0f * _dpiRate));
                break;
            case ALFRED:
                if (dbModule.getCharacter(1).get_lock()) {
                    img = Manager.makeBitmap(
                            mContext
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.character_sorcerer_win2),
                            Config.ARGB_4444, (int) (216.0f * _dpiRate),
                            (int) (247.0f * _dpiRate));
                } else {
                    img = Manager.makeBitmap(
                            mContext
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.character_sorcerer_question),
                            Config.ARGB_4444, (int) (216.0f * _dpiRate),
                            (int) (247.0f * _dpiRate));
                }
                break;

            case HAROLD:
                if (dbModule.getCharacter(2).get_lock()) {
                    img = Manager.makeBitmap(
                            mContext.getResources().getDrawable(
                                    R.drawable.character_knight_win2),
                            Config.ARGB_4444, (int) (194.0f * _dpiRate),
                            (int) (236.0f * _dpiRate));
                } else {
                    img = Manager.makeBitmap(
                            mContext.getResources().getDrawable(
                                    R.drawable.character_knight_question),
                            Config.ARGB_4444, (int) (194.0f * _dpiRate),
                            (int) (236.0f * _dpiRate));
                }
                break;

            case MARTIN:
                if (dbModule.getCharacter(3).get_lock()) {
                    img = Manager.makeBitmap(
                            mContext.getResources().getDrawable(
                                    R.drawable.character_archer_win2),
                            Config.ARGB_4444, (int) (142.0f * _dpiRate),
                            (int) (223.0f * _dpiRate));
                } else {
                    img = Manager.makeBitmap(
                            mContext.getResources().getDrawable(
                                    R.drawable.character_archer_question),
                            Config.ARGB_4444, (int) (142.0f * _dpiRate),
                            (int) (223.0f * _dpiRate));
                }
                break;

            case KARIN:

                if (dbModule.getCharacter(4).get_lock()) {
                    img = Manager.makeBitmap(
                            mContext.getResources().getDrawable(
                                    R.drawable.character_rival_win2),
                            Config.ARGB_4444, (int) (212.0f * _dpiRate),
                            (int) (223.0f * _dpiRate));
                } else {
                    img = Manager.makeBitmap(
                            mContext.getResources().getDrawable(
                                    R.drawable.character_rival_question),
                            Config.ARGB_4444, (int) (212.0f * _dpiRate),
                            (int) (223.0f * _dpiRate));
                }

                break;
            default:
                break;
            }
        }
    }

    /**
     * Clears touch and end and reloads the front art for type without checking the database, so a
     * character that setCharacter showed as a question mark is drawn with its front art here while
     * lock keeps its old value.
     */
    public void initAnimation() {
        touch = false;
        end = false;
        if (img != null) {
            img.recycle();
            img = null;   
        }
        // There is no default case, so a type matched by no case leaves img null after the recycle
        // above.
        switch (type) {
        case MIKA:
            img = Manager.makeBitmap(
                    mContext.getResources().getDrawable(
                            R.drawable.character_mika_front), Config.ARGB_4444,
                    (int) (211.0f * _dpiRate), (int) (204.0f * _dpiRate));
            break;
        case ALFRED:
            img = Manager.makeBitmap(
                    mContext.getResources().getDrawable(
                            R.drawable.character_sorcerer_front),
                    Config.ARGB_4444, (int) (216.0f * _dpiRate),
                    (int) (247.0f * _dpiRate));
            break;

        case HAROLD:
            img = Manager.makeBitmap(
                    mContext.getResources().getDrawable(
                            R.drawable.character_knight_front),
                    Config.ARGB_4444, (int) (194.0f * _dpiRate),
                    (int) (236.0f * _dpiRate));
            break;

        case MARTIN:
            img = Manager.makeBitmap(
                    mContext.getResources().getDrawable(
                            R.drawable.character_archer_front),
                    Config.ARGB_4444, (int) (142.0f * _dpiRate),
                    (int) (223.0f * _dpiRate));
            break;

        case KARIN:
            img = Manager.makeBitmap(
                    mContext.getResources().getDrawable(
                            R.drawable.character_rival_front),
                    Config.ARGB_4444, (int) (212.0f * _dpiRate),
                    (int) (223.0f * _dpiRate));
            break;

        }
    }
    
    

    // ================= onDraw ===================

    public void onDraw(Canvas canvas) {
        // img is null after bitmapRecycle or an unmatched switch; passing a null Paint draws the
        // bitmap with default settings.
        if (img != null) {
            canvas.drawBitmap(img, x, y, null);
        }
    }
    
    /**
     * Call this when the screen stops drawing; afterwards onDraw draws nothing until a setter
     * loads a new bitmap.
     */
    public void bitmapRecycle() {
        if (img != null) {
            img.recycle();
            img = null;   
        }
    }
}
