/*
 * Makes a touchable game item sprite. A constructor picks a picture by numeric item code and
 * builds a six-frame pulsing animation and a hit rectangle from it. animation() is then called
 * once per frame to advance both the picture and the position. Position follows one of three
 * modes: flying toward destX/destY, bouncing inside a fixed box until it has hit the walls ten
 * times, or standing still when infinite is set. touchEvent() tests a down touch against the hit
 * rectangle and, using the shared GameSingleton battle flag and the item code, either starts a
 * flight to the slot or marks the item dead; bitmapRecycle() frees the frames afterwards.
 */
package kr.co.meldator.touchbattle.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import java.util.Random;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.enums.GAMEITEM;
import kr.co.meldator.touchbattle.util.TBMotion;
import kr.co.meldator.touchbattle.util.TBPoint;
import kr.co.meldator.touchbattle.util.TBVector;

// 포션 클래스
public class Item {


    /**
     * Set when a flight ends, when a bouncing non-tutorial item has hit the walls ten times, or
     * when a touch outside battle removes certain codes; nothing here resets it, and touches are
     * ignored once it is true.
     */
    public boolean dead = false;
    /**
     * Set on any accepted touch, whatever the item code, and never cleared here.
     */
    public boolean catched = false;
    /**
     * Flight mode: while true, animation() steers the item toward destX/destY; for reward items it
     * is the only thing that starts movement.
     */
    public boolean moveSlot = false;
    public boolean steal_item = false;
    /**
     * For non-reward items this also selects flight mode, from the very first animation() call on.
     */
    public boolean stealItem = false;
    /**
     * Reward items ignore touches and stay where they are unless moveSlot is set.
     */
    public boolean reward = false;

    /**
     * Six animation frames; slots 4 and 5 reuse the objects in slots 2 and 1, giving a
     * grow-then-shrink pulse.
     */
    private Bitmap[] item_img_ani = new Bitmap[6];

    /**
     * loop counts animation() calls; imgNum is the current frame index, advanced on every third
     * call.
     */
    private int loop = 0;
    private int imgNum = 0;

    /**
     * Wall hits in bounce mode; each axis is tested separately, so a corner hit adds two.
     */
    public int counter = 0;

    /**
     * Flight target; both constructors overwrite these defaults.
     */
    public float destX = 120;
    public float destY = 350;

    /**
     * When true, a non-flying item neither moves nor updates its hit rectangle.
     */
    public boolean infinite = false;
    /**
     * -1 marks a normal item; any value of 0 or more keeps a bouncing item alive past ten wall
     * hits.
     */
    public int tutorialNum = -1;

    /**
     * Last step vector from TBMotion; a field because animation() adds it once more on the call
     * that marks the item dead.
     */
    TBVector tbv;

    GAMEITEM[] items = GAMEITEM.values();
    GameSingleton gamesingleton = GameSingleton.getInstance();
    DataSet dataset = DataSet.getInstance();
    Bitmap.Config config = Bitmap.Config.ARGB_8888;

    /**
     * Density scale read once when the item is built; the sprite sizes, slot target and bounce
     * limits below multiply by it.
     */
    float _dpiRate = dataset._dpiRate;


    /**
     * x, y is the item's position in view pixels, item the numeric code chosen by the switch, and
     * rad the offset used for the frame sizes and hit rectangle.
     */
    public float x, y;
    public int item;
    public float rad;
    /**
     * Per-call bounce steps, plus or minus 1 horizontally and plus or minus 2 vertically; only the
     * slot constructor randomises them.
     */
    private int sx, sy;

    public Bitmap item_img;
    /**
     * Touch hit box, placed around x,y by the constructors and moved on each bounce step.
     */
    Rect itemRect;


    /**
     * Builds an item that flies from x,y to an explicit destination, as a reward or stolen item;
     * item must be one of the codes in the switch (potions, effects, 29, 30 and equipment 100 to
     * 120), because item_img is scaled right after it.
     */
    public Item(Context c, int item, boolean reward, boolean stealItem, float x, float y, float desX, float desY) {
        this.x = x;
        this.y = y;
        this.destX = desX;
        this.destY = desY;
        this.item = item;
        this.stealItem = stealItem;
        this.reward = reward;
        float slotX = 120 * _dpiRate;
        float slotY = 410 * _dpiRate;

        // Each code loads its drawable as a square of 60 scaled pixels; the case comments give the
        // item's name.
        switch (item) {

            case 0:  // 힐 포션
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_hp1), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 1:  // 생명력 포션
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_hp2), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 2:  // 마나 포션
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_mana1), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 3:  // 마나 포션
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_mana2), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 4:  // 파워 포션
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_power), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 5:  // 세로 셔플
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_reverse1), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 6:  // 가로 셔플
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_reverse2), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 7:  // 대각선 셔플
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_reverse3), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 8:  // 안개
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_cloud), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 9:  // 폭탄
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_bomb), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 10:  // 시간 상승
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_speedup), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 11:  // 얼음
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_ice), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 12:  // 보호막
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_shield), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 13:  // 안티매직
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_antimagic), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 14:  // 핀치
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_time), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 15:  // 슬로우
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_slow), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 16:  // 무적
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_invincibility), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 17:  // 히트 카운터
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_counter), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 18:  // 디스펠
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_dispel), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 29:  // 약왕의 심장(강화)
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .blackheart), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 30:  // 갑옷 해체(강화)
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_break_armor), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 100:   // 장비품 마법사 로브
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_robe_wizard), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 101:   // 장비품 사마귀 검
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_sword_mantis), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 102:   // 장비품 루피나 방어구
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_armor_lufina), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 103:   // 장비품 루피나 무기
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_sword_lufina), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 104:   // 장비품 유령 로브
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_robe_ghost), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 105:   // 장비품 영혼 갑옷
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_armor_soul), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 106:   // 장비품 루미카 오브
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_orb_lumica), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 107:   // 장비품 전설의 검
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_sword_legend), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 108:   // 장비품 전설의 갑옷
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_armor_legend), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 109:   // 장비품 체력의 갑옷
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_armor_stamina), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 110:   // 장비품 전설의 지팡이
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_staff_legend), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 111:   // 장비품 루미카 방어구
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_armor_lumika), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 112:   // 장비품 천상의 활
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_celestial_bow), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 113:   // 장비품 가죽 갑옷
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_leather_armor), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 114:   // 장비품 숏 소드
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_short_sword), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 115:   // 장비품 체인 메일
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_chain_mail), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 116:   // 장비품 롱 소드
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_long_sword), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 117:   // 장비품 스케일 메일
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_scale_mail), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 118:   // 장비품 브로드 소드
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_broad_sword), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 119:   // 장비품 플레이트 아머
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_plate_armor), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 120:   // 장비품 바스타드 소드
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_bastard_sword), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;


        }
        // With _dpiRate 1, rad is 50, so the four frames below are 50, 52, 54 and 56 pixels
        // square.
        rad = 50*_dpiRate;

        // Frame i is 2*i pixels larger than frame 0, all scaled from the same 60-pixel source
        // without filtering.
        for (int i = 0; i <= 3; i++) {
            item_img_ani[i] = Bitmap.createScaledBitmap(item_img, (int) rad + (i * 2), (int) rad + (i * 2), false);
        }
        // Mirroring frames 2 and 1 into slots 4 and 5 gives the order 50, 52, 54, 56, 54, 52 at
        // rate 1, a pulse that loops without a jump.
        item_img_ani[4] = item_img_ani[2];
        item_img_ani[5] = item_img_ani[1];
        // The unscaled source is no longer referenced by this item; the smallest frame is shown
        // first.
        item_img = item_img_ani[0];

        // Left and top sit rad to the left of and above x,y, and width and height equal the
        // largest frame, so at rate 1 the box runs from x-50 to x+6.
        itemRect = new Rect((int) x - (int) rad, (int) y - (int) rad, (int) x + item_img_ani[3].getWidth() - (int) rad, (int) y + item_img_ani[3].getHeight() - (int) rad);
        // Advances the call counter and applies any flight step before the first draw.
        animation();
    }


    /**
     * Builds an item that spawns at x,y and bounces, or flies to the fixed slot when slot is true;
     * only codes 0 to 18, 29 and 30 are handled here, so equipment codes need the other
     * constructor.
     */
    public Item(Context c, boolean slot, int item, float x, float y, int tutorialNum) {

        this.x = x;
        this.y = y;
        moveSlot = slot;

        this.item = item;
        this.tutorialNum = tutorialNum;
        // The slot target scales with density, unlike the 120,350 field default.
        this.destX = 120 * _dpiRate;
        this.destY = 410 * _dpiRate;
        // A fresh Random for each item picks its initial bounce direction.
        Random rnd = new Random();

        switch (item) {

            case 0:  // 힐 포션
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_hp1), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 1:  // 생명력 포션
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_hp2), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 2:  // 마나 포션
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_mana1), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 3:  // 마나 포션
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_mana2), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 4:  // 파워 포션
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_power), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 5:  // 세로 셔플
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_reverse1), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 6:  // 가로 셔플
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_reverse2), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 7:  // 대각선 셔플
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_reverse3), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 8:  // 안개
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_cloud), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 9:  // 폭탄
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_bomb), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 10:  // 시간 상승
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_speedup), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 11:  // 얼음
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_ice), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 12:  // 보호막
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_shield), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 13:  // 약체
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_antimagic), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 14:  // 핀치
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_time), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 15:  // 슬로우
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_slow), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 16:  // 무적
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_invincibility), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 17:  // 히트 카운터
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_counter), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 18:  // 디스펠
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_dispel), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 29:  // 약왕의 심장(강화)
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .blackheart), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
            case 30:  // 갑옷 해체(강화)
                item_img = Manager.makeBitmap(c.getResources().getDrawable(R.drawable
                        .item_break_armor), config, (int) (60 * _dpiRate), (int) (60 * _dpiRate));
                break;
        }
        // Same frame and hit box setup as the other constructor.
        rad = 50*_dpiRate;

        for (int i = 0; i <= 3; i++) {
            item_img_ani[i] = Bitmap.createScaledBitmap(item_img, (int) rad + (i * 2), (int) rad + (i * 2), false);
        }
        item_img_ani[4] = item_img_ani[2];
        item_img_ani[5] = item_img_ani[1];
        item_img = item_img_ani[0];

        itemRect = new Rect((int) x - (int) rad, (int) y - (int) rad, (int) x + item_img_ani[3].getWidth() - (int) rad, (int) y + item_img_ani[3].getHeight() - (int) rad);

        // Each axis gets a random sign and vertical speed is twice horizontal, so an item drifts
        // at a fixed slope in one of four diagonal directions.
        sx = (rnd.nextInt(2) == 0) ? -1 : 1;
        sy = (rnd.nextInt(2) == 0) ? -2 : 2;
        animation();
    }


    /**
     * Advances one tick: swaps the displayed frame every third call, then moves the item by
     * exactly one of flight, bounce or nothing; callers read x, y, item_img and dead afterwards.
     */
    public void animation() {

        loop += 1;

        // A frame lasts three calls, so the six-frame cycle repeats every 18 calls.
        if (loop % 3 == 0) {
            ++imgNum;
            if (imgNum > 5) {
                imgNum = 0;
            }
            item_img = item_img_ani[imgNum];
        }

        // Reward items move only in flight mode; otherwise they stay put and never bounce.
        if (reward) {
            if (moveSlot) {
                // The flight ends as soon as either coordinate exactly matches its target; until
                // then a fresh step is computed from the current position on each call.
                if (x != destX && y != destY) {
                    tbv = TBMotion.linearDeceleration(new TBPoint(x, y), new TBPoint(destX, destY), 60);
                } else {
                    // tbv still holds the previous step here, so the item moves once more on the
                    // call that marks it dead.
                    dead = true;
                }
                x += tbv.get_x();
                y += tbv.get_y();
            }
        } else if (moveSlot || stealItem) {
            // Non-reward items fly when sent to the slot or when stolen, using the same end rule
            // as reward items.
            if (x != destX && y != destY) {
                tbv = TBMotion.linearDeceleration(new TBPoint(x, y), new TBPoint(destX, destY), 60);
            } else {
                dead = true;
            }
            x += tbv.get_x();
            y += tbv.get_y();

        } else {
            if (!infinite) {

                // Step first, then test the bounds; on a hit the step is reversed and applied once
                // to pull the item back inside.
                x += sx;
                y += sy;

                // Example at rate 1: x=749 with sx=1 becomes 750, meets the right limit, sx turns
                // to -1 and x returns to 749.
                if (x <= 0 || x >= 750 * _dpiRate) {
                    sx = -sx;
                    x += sx;
                    counter++;
                }

                // The top limit is a fixed 115 while the bottom limit scales with density; at rate
                // 1, y=344 with sy=2 becomes 346, crosses 345, sy becomes -2 and y is back at 344.
                if (y <= 115 || y >= (345) * _dpiRate) {
                    sy = -sy; //바운스
                    y += sy;
                    counter++;
                }

                // Expiry after ten wall hits applies only outside tutorials.
                if (counter >= 10 && tutorialNum < 0) {
                    dead = true;
                }

                // Here the box starts 10 pixels to the left of and above x,y and spans the largest
                // frame, an offset unlike the constructors' rad-based box.
                itemRect.set((int) x - 10, (int) y - 10, (int) x + item_img_ani[3].getWidth(), (int) y + item_img_ani[3].getHeight());
            }
        }
    }

    /**
     * Handles only down actions: for the pointer that just went down, a touch on a live non-reward
     * item sets catched and then chooses between a flight to the slot and immediate removal.
     */
    public void touchEvent(MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN:

                // getActionIndex picks the pointer that caused this event, so a second finger is
                // tested at its own position.
                int finger_x = (int) event.getX(event.getActionIndex());
                int finger_y = (int) event.getY(event.getActionIndex());

                Log.d("endow4", "아이템");

                // Reward and dead items ignore touches, so tapping an item that is already removed
                // has no effect.
                if (itemRect.contains(finger_x, finger_y) && !reward && !dead) {
                    catched = true;
                    // During battle every code, equipment included, flies to the slot.
                    if (gamesingleton.on_battle) {
                        moveSlot = true;
                    } else {
                        // Outside battle, codes 0 to 4 and 12 to 17 fly to the slot, codes 5 to
                        // 11, 29 and 30 are marked dead at once, and any other code, such as 18 or
                        // equipment, is only marked catched.
                        switch (item) {

                            case 0:  // 힐 포션
                            case 1:  // 생명력 포션
                            case 2:  // 마나 포션
                            case 3:  // 마나 포션
                            case 4:  // 파워
                            case 12: //보호막
                            case 13: // 약체
                            case 14: // 핀치
                            case 15: // 슬로우
                            case 16: // 무적
                            case 17: // 히트 카운터
                            {
                                moveSlot = true;
                                break;
                            }
                            case 5:  // 세로 셔플
                            case 6:  // 가로 셔플
                            case 7:  // 대각선 셔플
                            case 8:  // 안개
                            case 9:  // 폭탄
                            case 10:  // 시간 +
                            case 11:  // 얼음
                            case 29:
                            case 30: {
                                dead = true;
                                break;
                            }

                        }
                    }
                }

                break;
        }
    }

    /**
     * Releases the frame bitmaps. item_img is always one of the frames, and slots 4 and 5 share
     * objects with 2 and 1, so one bitmap can be reached twice. Every reference ends up null, so
     * neither animation() nor drawing may use the item after this call.
     */
    public void bitmapRecycle() {

        if (item_img != null) {
            item_img.recycle();
            item_img = null;
        }

        // Each slot is nulled after use, so a later call finds nothing left to recycle.
        for (int i = 0; i < 6; i++) {
            if (item_img_ani[i] != null) {
                item_img_ani[i].recycle();
                item_img_ani[i] = null;
            }
        }
    }
}
