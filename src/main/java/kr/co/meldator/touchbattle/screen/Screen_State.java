/*
 * Draws one side's status bar at the top of the battle screen: a frame, a portrait, an HP bar
 * cropped to the remaining life, a two-row strip of item icons, and, for the local side outside
 * battle, a gold icon with one sprite per digit. The left flag chooses the side, and every
 * position is a fixed layout constant multiplied by _dpiRate. The owner calls onDraw once per
 * frame, and onDraw first advances the hit shake in animation. setHp recomputes the HP crop,
 * addDropState and ontime manage the item icons, and setGold rebuilds the digit sprites and stores
 * the amount on the user record. For the local side the bar registers with DataSet as a gold
 * listener whose gold callback forwards to setGold, and bitmapRecycle frees the bitmaps once the
 * bar is no longer drawn.
 */
package kr.co.meldator.touchbattle.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Debug;
import android.util.Log;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.interfaced.GoldListener;
import kr.co.meldator.touchbattle.item.Game_state;
import kr.co.meldator.touchbattle.num.Num_gold;

/**
 * Implements GoldListener only so the DataSet can push new gold amounts through gold(int).
 */
public class Screen_State implements GoldListener {
    Context mContext;
    DataSet dataset;
    DBModule dbmodule;
    GameSingleton gamesingleton;
    /**
     * Fraction of full life the bar starts with; the constructor sets hp to original_hp * hp_rate,
     * truncated, so 300 and 0.5 give 150.
     */
    public float hp_rate;
    /**
     * Full life, and the divisor in setHp, so the bar is uncropped exactly when hp equals
     * original_hp.
     */
    public int original_hp;
    /**
     * Current life; onDraw hides the HP bar entirely when this is 0 or less.
     */
    public int hp;
    float img_x;          //이미지 위치
    float img_y;
    float hp_x;           //HP 위치
    float hp_y;
    float state_x;        //캐릭터 턴게이지 초상화 이미지 위치
    float state_y;

    /**
     * Item icons in slot order: indexes 0 to 3 sit on the first row at y 40 and later ones on the
     * second row at y 95, see addDropState.
     */
    ArrayList<Game_state> itemStates = new ArrayList<Game_state>();
    /**
     * One Num_gold per decimal digit, most significant first, spaced 24 apart; setGold rebuilds
     * the whole list on every change.
     */
    ArrayList<Num_gold> num_gold = new ArrayList<Num_gold>();


    Bitmap img;           //상태바 이미지
    Bitmap img_state;     //캐릭터 턴게이지 초상화 이미지
    Bitmap img_original_hp;     //HP 원래데이터
    Bitmap img_hp;              //HP 클리핑 데이터
    Bitmap img_gold;
    Bitmap.Config config;   //이미지 해상도 설정

    /**
     * Pixel width cut off the HP bar; for the right-side bar it is also the x offset that keeps
     * the bar's right end fixed.
     */
    int hp_cliping = 0;
    /**
     * Life lost as of the last setHp, original_hp minus hp.
     */
    int hp_count;
    /**
     * Frame counter of the hit shake: it runs 1 to 10 while hit is true and returns to 0 when the
     * shake ends.
     */
    int animation_num = 0;
    boolean left;
    public boolean hit=false;          //히트인지 판단합니다.
    /**
     * Screen scale from DataSet; every layout constant in this class is multiplied by it.
     */
    float _dpiRate;
    /**
     * Marks the local side's bar: only then is the bar registered for gold, and only then (and
     * outside battle) is gold loaded and drawn.
     */
    boolean me;

    /**
     * Builds every bitmap up front; life is the full HP and hp_rate the starting fraction of it.
     */
    public Screen_State(Context context, boolean me, CHARACTER name, boolean left,
                        int life, float hp_rate) {
        this.mContext = context;
        dataset = DataSet.getInstance();
        dbmodule = DBModule.getInstance();
        gamesingleton = GameSingleton.getInstance();
        config = dataset.bitmapConfig2;

        this._dpiRate = dataset._dpiRate;
        this.me = me;
        this.left = left;
        this.hp_rate = hp_rate;
        this.original_hp = life;
        Log.d("memory", "상태바 메모리 전: "+Debug.getNativeHeapAllocatedSize());
        // Only the local bar receives gold updates, through gold(int).
        if(me)
            dataset.putGoldListener(this);  //데이터셋에 리스너를 넣습니다.
        // The cast truncates, so 301 * 0.5 gives 150, not 151.
        hp = (int) (original_hp * hp_rate);
        if (left) {
            img_x = 0 * _dpiRate;
            img_y = 0 * _dpiRate;
            hp_x = 67 * _dpiRate;
            hp_y = 23 * _dpiRate;
            img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.screen_top_state), config, (int) (345 * _dpiRate), (int) (130 * _dpiRate));
            // setState also sets state_x and state_y, so it must run before the first onDraw.
            img_state = setState(name, true);
        } else {
            img_x = 455 * _dpiRate;
            img_y = 0 * _dpiRate;
            hp_x = 465 * _dpiRate;
            hp_y = 23 * _dpiRate;
            // The right frame has the same size as the left one but is built with
            // Manager.setPosition2 instead of makeBitmap.
            img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.screen_top_state), config, (int) (345 * _dpiRate), (int) (130 * _dpiRate));
            img_state = setState(name, false);
        }
        img_original_hp = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.img_game_hp), config, (int) (268 * _dpiRate), (int) (16 * _dpiRate));
        // img_hp begins as the same object as img_original_hp; setHp replaces it with a cropped
        // bitmap.
        img_hp = img_original_hp;

        // Crops only when starting below full life; with life 300 and hp_rate 0.5, hp is 150, so
        // setHp(150) cuts half the bar.
        if(hp != life)
            setHp(hp);

        // img_gold exists only when this holds, so onDraw repeats the same test before drawing it.
        if(!gamesingleton.on_battle&&me){
            img_gold = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_gold), config, (int) (24 * _dpiRate), (int) (24 * _dpiRate));
            setGold(dbmodule.getUser().get_gold());
        }
        Log.d("memory", "상태바 메모리 후: "+Debug.getNativeHeapAllocatedSize());
    }

    /**
     * animation runs first so this frame's shake offsets apply; the portrait is drawn before the
     * frame so the frame paints over it.
     */
    public void onDraw(Canvas canvas) {
        animation();
        canvas.drawBitmap(img_state, state_x, state_y, null);
        canvas.drawBitmap(img, img_x, img_y, null);
        if (hp > 0) {
            // The right bar was cropped from its left end, so shifting it by hp_cliping keeps its
            // right end where the full bar's right end is.
            if (left)
                canvas.drawBitmap(img_hp, hp_x, hp_y, null);
            else
                canvas.drawBitmap(img_hp, hp_x + hp_cliping, hp_y, null);
        }
        // Walks backward so remove(i) never shifts an entry not yet visited; dead icons are freed
        // and dropped on the frame they are found dead.
        for (int i = itemStates.size() - 1; i >= 0; i--) {
            if (itemStates.get(i).dead) {
                itemStates.get(i).bitmapRecycle();
                itemStates.remove(i);
            } else {
                itemStates.get(i).onDraw(canvas);
            }

        }

        if(!gamesingleton.on_battle&&me) {
            // The icon is at 542 (left) or 144 (right); setGold starts the digits one icon width,
            // 24, further right at 566 or 168.
            if(left)
                canvas.drawBitmap(img_gold,542*_dpiRate,46*_dpiRate,null);
            else
                canvas.drawBitmap(img_gold,144*_dpiRate,46*_dpiRate,null);

            for(Num_gold tmp: num_gold){
                tmp.onDraw(canvas);
            }
        }


    }

    /**
     * Writes the amount to the user record before redrawing, so every gold update also changes the
     * stored value; the old digit bitmaps are recycled before the list is cleared.
     */
    public void setGold(int begining_gold){
        dbmodule.getUser().set_gold(begining_gold);
        for(Num_gold tmp: num_gold)
            tmp.bitmapRecycle();
        num_gold.clear();

        float start_x;
        if(left)
            start_x = 566*_dpiRate;
        else
            start_x = 168*_dpiRate;
        // One sprite per digit, each 24 further right: 4725 gives 4, 7, 2 and 5 at start_x, +24,
        // +48 and +72. Amounts of 1,000,000 or more match no branch and leave no digits, and a
        // negative amount takes this first branch as one sprite.
        if(begining_gold<10){
            num_gold.add(new Num_gold(mContext,start_x,46*_dpiRate, begining_gold));
        }else if(begining_gold<100){
            num_gold.add(new Num_gold(mContext, start_x, 46 * _dpiRate, begining_gold / 10));
            num_gold.add(new Num_gold(mContext, start_x + 24 * _dpiRate, 46 * _dpiRate, begining_gold % 10));
        }else if(begining_gold<1000){
            // The chained remainders reduce to plain digit extraction: (g%100)%10 is g%10 and
            // ((g%1000)%100)/10 is (g%100)/10.
            num_gold.add(new Num_gold(mContext,start_x,46*_dpiRate, begining_gold/100));
            num_gold.add(new Num_gold(mContext,start_x+24*_dpiRate,46*_dpiRate, (begining_gold%100)/10));
            num_gold.add(new Num_gold(mContext,start_x+48*_dpiRate,46*_dpiRate, (begining_gold%100)%10));
        }else if(begining_gold<10000){
            num_gold.add(new Num_gold(mContext,start_x,46*_dpiRate, begining_gold/1000));
            num_gold.add(new Num_gold(mContext,start_x+24*_dpiRate,46*_dpiRate, (begining_gold%1000)/100));
            num_gold.add(new Num_gold(mContext,start_x+48*_dpiRate,46*_dpiRate, ((begining_gold%1000)%100)/10));
            num_gold.add(new Num_gold(mContext,start_x+72*_dpiRate,46*_dpiRate, ((begining_gold%1000)%100)%10));
        }else if(begining_gold<100000){
            Log.d("endow3", "gold : " + begining_gold + "  gold : " + begining_gold / 10000);
            num_gold.add(new Num_gold(mContext,start_x,46*_dpiRate, begining_gold/10000));
            num_gold.add(new Num_gold(mContext,start_x+24*_dpiRate,46*_dpiRate, (begining_gold%10000)/1000));
            num_gold.add(new Num_gold(mContext,start_x+48*_dpiRate,46*_dpiRate, ((begining_gold%10000)%1000)/100));
            num_gold.add(new Num_gold(mContext,start_x+72*_dpiRate,46*_dpiRate, (((begining_gold%10000)%1000)%100)/10));
            num_gold.add(new Num_gold(mContext,start_x+96*_dpiRate,46*_dpiRate, (((begining_gold%10000)%1000)%100)%10));

        }else if(begining_gold<1000000){
            num_gold.add(new Num_gold(mContext,start_x,46*_dpiRate, begining_gold/100000));
            num_gold.add(new Num_gold(mContext,start_x+24*_dpiRate,46*_dpiRate, (begining_gold%100000)/10000));
            num_gold.add(new Num_gold(mContext,start_x+48*_dpiRate,46*_dpiRate, ((begining_gold%100000)%10000)/1000));
            num_gold.add(new Num_gold(mContext,start_x+72*_dpiRate,46*_dpiRate, (((begining_gold%100000)%10000)%1000)/100));
            num_gold.add(new Num_gold(mContext,start_x+96*_dpiRate,46*_dpiRate, ((((begining_gold%100000)%10000)%1000)%100)/10));
            num_gold.add(new Num_gold(mContext,start_x+120*_dpiRate,46*_dpiRate, ((((begining_gold%100000)%10000)%1000)%100)%10));

        }
    }

    /**
     * With add true this appends an icon for item in the next free slot; with add false it removes
     * one icon of that type and closes the gap.
     */
    public void addDropState(int item, boolean add){
        int start = 0;
        if(!add){
            // Scanning downward, the last assignment is the lowest matching index; when nothing
            // matches, start stays 0.
            for(int i = itemStates.size() -1 ; i>=0; i--){
                if(itemStates.get(i).type == item)
                    start = i;
            }
            // So when no icon matches, the icon at index 0 is removed whenever the list is not
            // empty.
            if(itemStates.size()>0){
                itemStates.get(start).bitmapRecycle();
                itemStates.remove(start);
            }
            // A removal from the second row only moves the later second-row icons one slot (50)
            // left, so no icon changes row.
            if(start>=4){
                for(int i =itemStates.size()-1;i>=4;i--){
                    if(i>=start)
                        itemStates.get(i).x -= 50*_dpiRate ;
                }
            }else{
                // A removal from the first row moves every later icon left, and the first
                // second-row icon falls off the row start and wraps up. Left side at scale 1 with
                // six icons at 110, 160, 210, 260 (y 40) and 110, 160 (y 95), removing index 1
                // gives 110, 160, 210, then 60 reset to 260 at y 40, and 110 at y 95.
                for(int i =itemStates.size()-1;i>=0;i--){
                    if(i>=start){
                        itemStates.get(i).x -= 50*_dpiRate;
                        Log.d("error", "x 좌표 :" + itemStates.get(i).x);
                        if(left){
                            if(itemStates.get(i).x < 110*_dpiRate){
                                itemStates.get(i).x = 260*_dpiRate;
                                itemStates.get(i).y = 40*_dpiRate;
                            }
                        }else{
                            // The right side uses 470 as the row start and moves a wrapped icon to
                            // x 670, y 40.
                            if(itemStates.get(i).x < 470*_dpiRate){
                                itemStates.get(i).x = 670*_dpiRate;
                                itemStates.get(i).y = 40*_dpiRate;
                            }
                        }
                    }

                }
            }
            Log.d("endow3", " : " +start);
            return;
        }

        // The new x is 160 + 50 * (size - 1), so sizes 0 to 3 give 110, 160, 210 and 260 at y 40;
        // from size 4 on, 160 + 50 * (size - 5) gives 110, 160 and so on at y 95. On the right,
        // base 520 gives 470, 520, 570 and 620.
        if(left){
            if(itemStates.size()<4)
                itemStates.add(new Game_state(mContext,160*_dpiRate+50*(itemStates.size()-1)*_dpiRate,40*_dpiRate,item));
            else
                itemStates.add(new Game_state(mContext,160*_dpiRate+50*(itemStates.size()-5)*_dpiRate,95*_dpiRate,item));
        }else{

            if(itemStates.size()<4)
                itemStates.add(new Game_state(mContext,520*_dpiRate+50*(itemStates.size()-1)*_dpiRate,40*_dpiRate,item));
            else
                itemStates.add(new Game_state(mContext,520*_dpiRate+50*(itemStates.size()-5)*_dpiRate,95*_dpiRate,item));
        }
    }

    /**
     * Sets the time flag on every icon of that type, not just the first.
     */
    public void ontime(int item, boolean time){
        for(int i = itemStates.size()-1;i>=0;i--){
            if(itemStates.get(i).type== item){
                itemStates.get(i).time = time;
            }
        }
    }


    /**
     * Called from onDraw once per frame; while hit is true it shakes the frame, portrait and HP
     * bar vertically over 10 frames, and the gold and item icons do not move.
     */
    public void animation() {
        if (hit) {
            animation_num++;
            // The offsets are -10, +10, +10, -10, -10, +10, +10, -10, -10, +10 (times _dpiRate),
            // so the position runs -10, 0, +10, 0, -10, 0, +10, 0, -10, 0 and ends where it began.
            switch (animation_num) {
                case 1:
                    img_y -= 10 * _dpiRate;
                    state_y -= 10 * _dpiRate;
                    hp_y -= 10 * _dpiRate;
                    break;
                case 2:
                    img_y += 10 * _dpiRate;
                    state_y += 10 * _dpiRate;
                    hp_y += 10 * _dpiRate;
                    break;
                case 3:
                    img_y += 10 * _dpiRate;
                    state_y += 10 * _dpiRate;
                    hp_y += 10 * _dpiRate;
                    break;
                case 4:
                    img_y -= 10 * _dpiRate;
                    state_y -= 10 * _dpiRate;
                    hp_y -= 10 * _dpiRate;
                    break;
                case 5:
                    img_y -= 10 * _dpiRate;
                    state_y -= 10 * _dpiRate;
                    hp_y -= 10 * _dpiRate;
                    break;
                case 6:
                    img_y += 10 * _dpiRate;
                    state_y += 10 * _dpiRate;
                    hp_y += 10 * _dpiRate;
                    break;
                case 7:
                    img_y += 10 * _dpiRate;
                    state_y += 10 * _dpiRate;
                    hp_y += 10 * _dpiRate;
                    break;
                case 8:
                    img_y -= 10 * _dpiRate;
                    state_y -= 10 * _dpiRate;
                    hp_y -= 10 * _dpiRate;
                    break;
                case 9:
                    img_y -= 10 * _dpiRate;
                    state_y -= 10 * _dpiRate;
                    hp_y -= 10 * _dpiRate;
                    break;
                case 10:
                    img_y += 10 * _dpiRate;
                    state_y += 10 * _dpiRate;
                    hp_y += 10 * _dpiRate;

                    // Setting hit again during a shake neither restarts nor extends it, because
                    // the counter keeps running until frame 10.
                    hit = false;
                    animation_num = 0;
                    break;
            }
        }
    }

    /*남은 HP 비율만큼 HP 바 클리핑*/
    public void setHp(int life) {
        // When hp is 0 or less, only hp changes: the old crop stays, and onDraw hides the bar
        // instead.
        this.hp = life;
        if (hp > 0) {
            hp_count = original_hp - hp;
            if (left) {
                // Integer math: with original_hp 200, hp 150 and a 268-pixel bar, 50 * 268 / 200
                // gives 67, so the kept width is 201. An hp above original_hp makes this negative
                // and the crop wider than the source, which Bitmap.createBitmap rejects.
                hp_cliping = (hp_count * img_original_hp.getWidth()) / original_hp;
                img_hp = Bitmap.createBitmap(img_original_hp, 0, 0, img_original_hp.getWidth() - hp_cliping, img_original_hp.getHeight());
            } else {
                hp_cliping = (hp_count * img_original_hp.getWidth()) / original_hp;
                // The right bar keeps its right part, from x 67 in the example above, to match the
                // offset used in onDraw.
                img_hp = Bitmap.createBitmap(img_original_hp, hp_cliping, 0, img_original_hp.getWidth() - hp_cliping, img_original_hp.getHeight());
                Log.d("endow3", " hp_count : " + hp_count + " hp_cliping : " + hp_cliping);
            }
        }
    }

    /**
     * Resets only hp_count and redraws the gold from the stored value; hp, hp_cliping and img_hp
     * stay as they are.
     */
    public void setinit() {
        hp_count = 0;


        setGold(dbmodule.getUser().get_gold());
    }

    /**
     * Returns the portrait for cha_id and, as a side effect, sets state_x and state_y for it; the
     * left parameter shadows the field of the same name.
     */
    public Bitmap setState(CHARACTER cha_id, boolean left) {
        // This local shadows the frame field img, so assigning it leaves the frame untouched.
        Bitmap img = null;
        // The MIKA, ALFRED, HAROLD, MARTIN, KARIN and LUMIKA cases use separate left and right
        // drawables at 91x94, placed at (5,9) or (704,9). The MANTIS, THIEF, GHOST, LIVINGARMOR
        // and SLIME cases use one drawable at 98x130, placed at (1,1) or (700,1) and built with
        // setPosition2 on the right.
        switch (cha_id) {
            case MIKA:
                if (left) {
                    img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_mika_state_left), config, (int) (91 * _dpiRate), (int) (94 * _dpiRate));
                    state_x = 5 * _dpiRate;
                    state_y = 9 * _dpiRate;
                } else {
                    img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_mika_state_right), config, (int) (91 * _dpiRate), (int) (94 * _dpiRate));
                    state_x = 704 * _dpiRate;
                    state_y = 9 * _dpiRate;
                }
                break;

            case ALFRED:
                if (left) {
                    img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_sorcerer_state_left), config, (int) (91 * _dpiRate), (int) (94 * _dpiRate));
                    state_x = 5 * _dpiRate;
                    state_y = 9 * _dpiRate;
                } else {
                    img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_sorcerer_state_right), config, (int) (91 * _dpiRate), (int) (94 * _dpiRate));
                    state_x = 704 * _dpiRate;
                    state_y = 9 * _dpiRate;
                }
                break;

            case HAROLD:
                if (left) {
                    img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_knight_state_left), config, (int) (91 * _dpiRate), (int) (94 * _dpiRate));
                    state_x = 5 * _dpiRate;
                    state_y = 9 * _dpiRate;
                } else {
                    img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_knight_state_right), config, (int) (91 * _dpiRate), (int) (94 * _dpiRate));
                    state_x = 704 * _dpiRate;
                    state_y = 9 * _dpiRate;
                }
                break;

            case MARTIN:
                if (left) {
                    img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_archer_state_left), config, (int) (91 * _dpiRate), (int) (94 * _dpiRate));
                    state_x = 5 * _dpiRate;
                    state_y = 9 * _dpiRate;
                } else {
                    img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_archer_state_right), config, (int) (91 * _dpiRate), (int) (94 * _dpiRate));
                    state_x = 704 * _dpiRate;
                    state_y = 9 * _dpiRate;
                }
                break;
            case KARIN:
                if (left) {
                    img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_rival_state_left), config, (int) (91 * _dpiRate), (int) (94 * _dpiRate));
                    state_x = 5 * _dpiRate;
                    state_y = 9 * _dpiRate;
                } else {
                    img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_rival_state_right), config, (int) (91 * _dpiRate), (int) (94 * _dpiRate));
                    state_x = 704 * _dpiRate;
                    state_y = 9 * _dpiRate;
                }
                break;
            case MANTIS:
                if (left) {
                    img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_mantis_state), config, (int) (98 * _dpiRate), (int) (130 * _dpiRate));
                    state_x = 1 * _dpiRate;
                    state_y = 1 * _dpiRate;
                } else {
                    img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_mantis_state), config, (int) (98 * _dpiRate), (int) (130 * _dpiRate));
                    state_x = 700 * _dpiRate;
                    state_y = 1 * _dpiRate;
                }
                break;
            case THIEF:
                if (left) {
                    img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_thief_state), config, (int) (98 * _dpiRate), (int) (130 * _dpiRate));
                    state_x = 1 * _dpiRate;
                    state_y = 1 * _dpiRate;
                } else {
                    img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_thief_state), config, (int) (98 * _dpiRate), (int) (130 * _dpiRate));
                    state_x = 700 * _dpiRate;
                    state_y = 1 * _dpiRate;
                }
                break;
            case GHOST:
                if (left) {
                    img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_ghost_state), config, (int) (98 * _dpiRate), (int) (130 * _dpiRate));
                    state_x = 1 * _dpiRate;
                    state_y = 1 * _dpiRate;
                } else {
                    img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_ghost_state), config, (int) (98 * _dpiRate), (int) (130 * _dpiRate));
                    state_x = 700 * _dpiRate;
                    state_y = 1 * _dpiRate;
                }
                break;
            case LIVINGARMOR:
                if (left) {
                    img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_riving_stage), config, (int) (98 * _dpiRate), (int) (130 * _dpiRate));
                    state_x = 1 * _dpiRate;
                    state_y = 1 * _dpiRate;
                } else {
                    img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_riving_stage), config, (int) (98 * _dpiRate), (int) (130 * _dpiRate));
                    state_x = 700 * _dpiRate;
                    state_y = 1 * _dpiRate;
                }
                break;
            case LUMIKA:
                if (left) {
                    img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_lumika_state_left), config, (int) (91 * _dpiRate), (int) (94 * _dpiRate));
                    state_x = 5 * _dpiRate;
                    state_y = 9 * _dpiRate;
                } else {
                    img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_lumika_state_right), config, (int) (91 * _dpiRate), (int) (94 * _dpiRate));
                    state_x = 704 * _dpiRate;
                    state_y = 9 * _dpiRate;
                }
                break;
            case SLIME:
                if (left) {
                    img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_slikin_state), config, (int) (98 * _dpiRate), (int) (130 * _dpiRate));
                    state_x = 1 * _dpiRate;
                    state_y = 1 * _dpiRate;
                } else {
                    img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_slikin_state), config, (int) (98 * _dpiRate), (int) (130 * _dpiRate));
                    state_x = 700 * _dpiRate;
                    state_y = 1 * _dpiRate;
                }
                break;
        }
        // A value with no case returns null and leaves state_x and state_y unchanged.
        return img;
    }

    //비트맵 해제
    public void bitmapRecycle() {
        // onDraw draws these fields without null checks, so call this only once the bar is no
        // longer drawn; img_hp may still be the same object as img_original_hp if setHp never
        // cropped it.
        if (img != null) {
            img.recycle();
            img = null;
        }

        if (img_state != null) {
            img_state.recycle();
            img_state = null;
        }

        if (img_original_hp != null) {
            img_original_hp.recycle();
            img_original_hp = null;
        }

        if (img_hp != null) {
            img_hp.recycle();
            img_hp = null;
        }
        // Frees each item icon and empties the list; the gold icon and digit sprites are not
        // touched here.
        for (Game_state tmp : itemStates) {
            if (tmp != null)
                tmp.bitmapRecycle();
        }
        itemStates.clear();
    }

    @Override
    public void gold(int gold) {
        setGold(gold);
    }


}
