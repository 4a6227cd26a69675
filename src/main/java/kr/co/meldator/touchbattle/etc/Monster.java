/*
 * Models one enemy: it moves from a spawn point toward a target, lunges at fixed attack points to
 * deal damage, loses life to taps inside its bounds, and fades out once its life is gone. The
 * constructor picks life, path and sprite set from the MONSTER type and the entry side.
 * animation() advances position, walk frame and attack cycle by one tick. onDraw() paints the
 * current bitmap, fades a dying monster and drives the spawned Monster_atk effects, and
 * touchEvent() applies taps. The THIEF type waits on the public steal_start and steal_item flags,
 * then turns around via setPosition() and runs back to its spawn point; bitmapRecycle() releases
 * the sprites.
 */
package kr.co.meldator.touchbattle.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Random;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.enums.MONSTER;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.util.TBMotion;
import kr.co.meldator.touchbattle.util.TBPoint;
import kr.co.meldator.touchbattle.util.TBVector;

public class Monster {
	Context mContext;
	DataSet dataset;
	Config config;
	/**
	 * Screen scale factor copied from DataSet. Every position and bitmap size below is a
	 * base-layout value multiplied by it, e.g. a 130 x 90 sprite at rate 1.5 becomes 195 x 135
	 * pixels.
	 */
	float _dpiRate;
	/**
	 * Three walk frames, shown one at a time by animation() in a back-and-forth order.
	 */
	Bitmap[] animation_move = new Bitmap[3];
	Bitmap img_hp;
	/**
	 * Used only while dying, to draw with the fading alpha; normal frames are drawn with a null
	 * paint.
	 */
	Paint paint = new Paint();
	
	/**
	 * Tick counter incremented by every animation() call; walk frames advance when it is a
	 * multiple of 7.
	 */
	int loop;
	/**
	 * Fade level for the death animation. onDraw() subtracts 4 per call, so from 240 it reaches 0
	 * after 60 draws and the next draw sets dead.
	 */
	int alpha = 240;
	int imgNum = 0;
	
	/**
	 * Damage passed to DataSet.atk_monster each time an attack lunge lands.
	 */
	public int atk;
	/**
	 * Uniform speed used to walk back to the attack home point (attX, attY) after each lunge.
	 */
	float speedatk;
	
	/**
	 * Timing of the thief's steal pause: Ltime is the start and is only read in this class, while
	 * onDraw() stores the current time in Ctime.
	 */
	public long Ctime;
	public long Ltime;
	
	/**
	 * Within this class, set when the fade-out in onDraw() finishes, or when a returning monster's
	 * step has zero x movement.
	 */
	public boolean dead = false;
	/**
	 * Hit-stun flag set by a tap; animation() shows img_hit for 7 ticks, then clears it.
	 */
	public boolean hit = false;
	/**
	 * Set by the killing tap; stops normal movement and attacks, switches to img_dead and starts
	 * the fade.
	 */
	public boolean dead_start = false;	
	/**
	 * Direction of the walk-frame cycle: false counts imgNum up, true counts it down.
	 */
	boolean swi = false;
	
	/**
	 * Set by setPosition(). It sends the monster back toward its spawn point and, for THIEF, is
	 * the only state in which taps do damage.
	 */
	public boolean change_position = false;
	/**
	 * While true, normal movement is paused; onDraw() clears it 500 ms after Ltime and turns the
	 * thief around.
	 */
	public boolean steal_item = false;
	/**
	 * Must also be true for the steal timer in onDraw() to run; this class only reads it.
	 */
	public boolean steal_start = false;
	/**
	 * True once the monster has reached its destination and switched to the attack cycle; while
	 * true, normal movement is skipped.
	 */
	public boolean destChr = false;
	
	public MONSTER type;
	
	/**
	 * Entry side: a left monster spawns on the low-x side and heads right. It also selects the
	 * attack target points and which bitmap loader is used.
	 */
	boolean left;
	/**
	 * Phase of the attack cycle: true while lunging toward the target point, false while walking
	 * back to attX, attY.
	 */
	boolean _attack = true;
	/**
	 * Latched on the first tick with destChr, right after the attack home point is recorded.
	 */
	boolean _moveAttack = false;
	
	/**
	 * Remaining taps to kill: 2 for THIEF, 5 for the other types.
	 */
	int life;
	/**
	 * Counts ticks of the current hit-stun; reset when it reaches 7.
	 */
	int hit_num = 0;
	
	/**
	 * Top-left corner where the bitmap is drawn, in screen pixels.
	 */
	public float x, y;
	/**
	 * Spawn point. It is also the return target for PIG and THIEF after change_position, and the
	 * origin passed to waveMotion.
	 */
	float srcX, srcY;
	/**
	 * Walk target; PIG and CACTUS switch to attacking when they land exactly on it.
	 */
	float destX, destY;
	/**
	 * Position recorded when the attack cycle starts; each lunge returns here before the next one.
	 */
	float attX, attY;
	/**
	 * Only set for BAT and INSECT: randomly +2 or -2, passed to waveMotion as its last argument.
	 */
	float speed;
	
	Random rnd = new Random();
	int num;
	
	public ArrayList<Integer> steal_items = new ArrayList<Integer>();

	/**
	 * Attack effects spawned by each landed lunge; onDraw() draws them, then recycles and removes
	 * each one whose dead flag is set.
	 */
	ArrayList<Monster_atk> monster_atk = new ArrayList<Monster_atk>();
	
	/**
	 * Last step vector. Branches that do not assign it apply the previous step again.
	 */
	TBVector tbv;
	
	Bitmap img;
	/**
	 * Frames for hit-stun and dying; setPosition() releases and reloads them.
	 */
	Bitmap img_hit, img_dead;
	
	/**
	 * Touch bounds checked by touchEvent(). They are rebuilt only when the walk frame changes, so
	 * they can trail the drawn position by a few ticks.
	 */
	Rect img_rect;
	
	/**
	 * Builds the monster for one type and side: sets life, spawn point src and walk target dest,
	 * starts x,y at src, then loads three walk frames plus hit and dead frames at a type-specific
	 * size. Left-side monsters load through Manager.makeBitmap and right-side ones through
	 * Manager.setPosition2; setPosition() later swaps this choice for the thief.
	 */
	public Monster(Context context, MONSTER type, boolean left, int atk, float speedatk) {
		this.mContext = context;
		this.dataset = DataSet.getInstance();
		this.config = Config.ARGB_8888;
		this._dpiRate = dataset._dpiRate;
		
		this.type = type;
		this.left = left;
		this.atk = atk;
		this.speedatk = speedatk;
		
		switch (type) {
		// PIG stops mid-screen: dest is 350 when coming from the left or 400 when coming from the
		// right (base units), so it reaches its target and begins attacking.
		case PIG:
			life = 5;
			if(left){
				srcX = 0.0f; 
				srcY = _dpiRate * 280.f; 
				x = srcX; 
				y = srcY; 
				destX = (float)_dpiRate * 350.0f;
				destY = (float)_dpiRate * 280.0f;
			} else {
				srcX = 800.0f * _dpiRate; 
				srcY = 280.f * _dpiRate; 
				x = srcX; 
				y = srcY; 
				destX = (float)_dpiRate * 400.0f;
				destY = (float)_dpiRate * 280.0f;
			}
			
	        if(left){
	        	for(int i=0; i<3; i++){
					// Frame i is fetched as the first frame's resource id plus i, so this relies
					// on the three drawable ids being consecutive.
					animation_move[i] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_pig1+i),
	                        config,(int)(_dpiRate * 130.0f), (int)(_dpiRate * 90.0f));					
				}
				img = animation_move[0];
				
				img_hit = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_pig3),
	                    config, (int)(_dpiRate * 130.0f), (int)(_dpiRate * 90.0f));
				img_dead = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_pig4),
	                    config, (int)(_dpiRate * 130.0f), (int)(_dpiRate * 90.0f));
				
				// Initial touch bounds match the first frame at the spawn point.
				img_rect = new Rect((int)x, (int)y, (int)x+(int)img.getWidth(), (int)y+(int)img.getHeight());
	        } else {
	        	for(int i=0; i<3; i++){
					animation_move[i] = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_pig1+i),
	                        config,(int)(_dpiRate * 130.0f), (int)(_dpiRate * 90.0f));					
				}
				img = animation_move[0];
				
				img_hit = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_pig3),
	                    config, (int)(_dpiRate * 130.0f), (int)(_dpiRate * 90.0f));
				img_dead = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_pig4),
	                    config, (int)(_dpiRate * 130.0f), (int)(_dpiRate * 90.0f));
				
				img_rect = new Rect((int)x, (int)y, (int)x+(int)img.getWidth(), (int)y+(int)img.getHeight());
			}
			break;
		// BAT starts 100 units in from its side at height 200 and heads for the far edge; its wave
		// direction is chosen at random.
		case BAT:
			life = 5;
			if(left){
				srcX = 100.0f * _dpiRate; 
				srcY = 200.f * _dpiRate; 
				x = srcX; 
				y = srcY; 
				destX = 800.0f * _dpiRate;
				destY = 200.0f * _dpiRate;
			} else {
				srcX = 700.0f * _dpiRate; 
				srcY = 200.f * _dpiRate; 
				x = srcX; 
				y = srcY; 
				destX = 0.0f;
				destY = 200.0f * _dpiRate;
			}
			
	        if(left){
	        	for(int i=0; i<3; i++){
					animation_move[i] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_bat1+i),
	                        config,(int)(_dpiRate * 110.0f), (int)(_dpiRate * 67.0f));					
				}
				img = animation_move[0];
				
				img_hit = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_bat3),
	                    config, (int)(_dpiRate * 110.0f), (int)(_dpiRate * 67.0f));
				img_dead = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_bat4),
	                    config, (int)(_dpiRate * 110.0f), (int)(_dpiRate * 67.0f));
				
				img_rect = new Rect((int)x, (int)y, (int)x+(int)img.getWidth(), (int)y+(int)img.getHeight());
	        } else {
	        	for(int i=0; i<3; i++){
					animation_move[i] = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_bat1+i),
	                        config,(int)(_dpiRate * 110.0f), (int)(_dpiRate * 67.0f));					
				}
				img = animation_move[0];
				
				img_hit = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_bat3),
	                    config, (int)(_dpiRate * 110.0f), (int)(_dpiRate * 67.0f));
				img_dead = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_bat4),
	                    config, (int)(_dpiRate * 110.0f), (int)(_dpiRate * 67.0f));
				
				img_rect = new Rect((int)x, (int)y, (int)x+(int)img.getWidth(), (int)y+(int)img.getHeight());
			}
	        
	        // nextInt(2) yields 0 or 1, giving a speed of +2 or -2 for waveMotion.
	        num = rnd.nextInt(2);
			if(num == 0)
				speed = 2.0f;
			else 
				speed = -2.0f;
			
			break;
		// THIEF has only 2 life; from the left it starts at x = -200, outside the view, and walks
		// in.
		case THIEF:
			life = 2;
			if(left){
				srcX = -200.0f * _dpiRate; 
				srcY = 250.f * _dpiRate; 
				x = srcX; 
				y = srcY; 
				destX = 700.0f * _dpiRate;
				destY = 250.0f * _dpiRate;
			} else {
				srcX = 800.0f * _dpiRate; 
				srcY = 250.f * _dpiRate; 
				x = srcX; 
				y = srcY; 
				destX = 0.0f;
				destY = 250.0f * _dpiRate;
			}
	        
	        if(left){
	        	for(int i=0; i<3; i++){
					animation_move[i] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_thief1+i),
	                        Config.ARGB_8888,(int)(_dpiRate * 156.0f), (int)(_dpiRate * 150.0f));					
				}
				img = animation_move[0];
				
				img_hit = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_thief3),
	                    Config.ARGB_8888, (int)(_dpiRate * 156.0f), (int)(_dpiRate * 150.0f));
				img_dead = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_thief4),
	                    Config.ARGB_8888, (int)(_dpiRate * 156.0f), (int)(_dpiRate * 150.0f));
				
				img_rect = new Rect((int)x, (int)y, (int)x+(int)img.getWidth(), (int)y+(int)img.getHeight());
	        } else {
	        	for(int i=0; i<3; i++){
					animation_move[i] = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_thief1+i),
	                        Config.ARGB_8888,(int)(_dpiRate * 156.0f), (int)(_dpiRate * 150.0f));					
				}
				img = animation_move[0];
				
				img_hit = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_thief3),
	                    Config.ARGB_8888, (int)(_dpiRate * 156.0f), (int)(_dpiRate * 150.0f));
				img_dead = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_thief4),
	                    Config.ARGB_8888, (int)(_dpiRate * 156.0f), (int)(_dpiRate * 150.0f));
				
				img_rect = new Rect((int)x, (int)y, (int)x+(int)img.getWidth(), (int)y+(int)img.getHeight());
	        }
			break;
		// SLIME, like SCORPION, crosses from one edge toward the other along y = 280.
		case SLIME:
			life = 5;
			if(left){
				srcX = 0.0f; 
				srcY = 280.f * _dpiRate; 
				x = srcX; 
				y = srcY; 
				destX = 800.0f * _dpiRate;
				destY = 280.0f * _dpiRate;
			} else {
				srcX = 800.0f * _dpiRate; 
				srcY = 280.f * _dpiRate; 
				x = srcX; 
				y = srcY; 
				destX = 0.0f;
				destY = 280.0f * _dpiRate;
			}
	        
	        if(left){
	        	for(int i=0; i<3; i++){
					animation_move[i] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_slime1+i),
	                        config,(int)(_dpiRate * 120.0f), (int)(_dpiRate * 80.0f));
				}
				img = animation_move[0];

				img_hit = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_slime3),
	                    config, (int)(_dpiRate * 120.0f), (int)(_dpiRate * 80.0f));
				img_dead = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_slime4),
	                    config, (int)(_dpiRate * 120.0f), (int)(_dpiRate * 80.0f));
				
				img_rect = new Rect((int)x, (int)y, (int)x+(int)img.getWidth(), (int)y+(int)img.getHeight());
	        } else {
	        	for(int i=0; i<3; i++){
					animation_move[i] = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_slime1+i),
	                        config,(int)(_dpiRate * 120.0f), (int)(_dpiRate * 80.0f));
				}
				img = animation_move[0];

				img_hit = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_slime3),
	                    config, (int)(_dpiRate * 120.0f), (int)(_dpiRate * 80.0f));
				img_dead = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_slime4),
	                    config, (int)(_dpiRate * 120.0f), (int)(_dpiRate * 80.0f));
				
				img_rect = new Rect((int)x, (int)y, (int)x+(int)img.getWidth(), (int)y+(int)img.getHeight());
			}
			break;
		case INSECT:
			life = 5;
			if(left){
				srcX = 100.0f * _dpiRate; 
				srcY = 200.f * _dpiRate; 
				x = srcX; 
				y = srcY; 
				destX = 800.0f * _dpiRate;
				destY = 200.0f * _dpiRate;
			} else {
				srcX = 700.0f * _dpiRate; 
				srcY = 200.f * _dpiRate; 
				x = srcX; 
				y = srcY; 
				destX = 0.0f;
				destY = 200.0f * _dpiRate;
			}
			
	        if(left){
	        	for(int i=0; i<3; i++){
					animation_move[i] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_insect1+i),
	                        config,(int)(_dpiRate * 100.0f), (int)(_dpiRate * 86.0f));					
				}
				img = animation_move[0];
				
				img_hit = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_insect3),
	                    config, (int)(_dpiRate * 100.0f), (int)(_dpiRate * 86.0f));
				img_dead = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_insect4),
	                    config, (int)(_dpiRate * 100.0f), (int)(_dpiRate * 86.0f));
				
				img_rect = new Rect((int)x, (int)y, (int)x+(int)img.getWidth(), (int)y+(int)img.getHeight());
	        } else {
	        	for(int i=0; i<3; i++){
					animation_move[i] = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_insect1+i),
	                        config,(int)(_dpiRate * 100.0f), (int)(_dpiRate * 86.0f));					
				}
				img = animation_move[0];
				
				img_hit = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_insect3),
	                    config, (int)(_dpiRate * 100.0f), (int)(_dpiRate * 86.0f));
				img_dead = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_insect4),
	                    config, (int)(_dpiRate * 100.0f), (int)(_dpiRate * 86.0f));
				
				img_rect = new Rect((int)x, (int)y, (int)x+(int)img.getWidth(), (int)y+(int)img.getHeight());
			}
	        
	        num = rnd.nextInt(2);
			if(num == 0)
				speed = 2.0f;
			else 
				speed = -2.0f;
			
			break;
		case SCORPION:
			life = 5;
			if(left){
				srcX = 0.0f; 
				srcY = 280.f * _dpiRate; 
				x = srcX; 
				y = srcY; 
				destX = 800.0f * _dpiRate;
				destY = 280.0f * _dpiRate;
			} else {
				srcX = 800.0f * _dpiRate; 
				srcY = 280.f * _dpiRate; 
				x = srcX; 
				y = srcY; 
				destX = 0.0f;
				destY = 280.0f * _dpiRate;
			}
	        
	        if(left){
	        	for(int i=0; i<3; i++){
					animation_move[i] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_scorpion1+i),
	                        config,(int)(_dpiRate * 120.0f), (int)(_dpiRate * 76.0f));					
				}
				img = animation_move[0];
				
				img_hit = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_scorpion3),
	                    config, (int)(_dpiRate * 120.0f), (int)(_dpiRate * 76.0f));
				img_dead = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_scorpion4),
	                    config, (int)(_dpiRate * 120.0f), (int)(_dpiRate * 76.0f));
				
				img_rect = new Rect((int)x, (int)y, (int)x+(int)img.getWidth(), (int)y+(int)img.getHeight());
	        } else {
	        	for(int i=0; i<3; i++){
					animation_move[i] = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_scorpion1+i),
	                        config,(int)(_dpiRate * 120.0f), (int)(_dpiRate * 76.0f));					
				}
				img = animation_move[0];
				
				img_hit = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_scorpion3),
	                    config, (int)(_dpiRate * 120.0f), (int)(_dpiRate * 76.0f));
				img_dead = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_scorpion4),
	                    config, (int)(_dpiRate * 120.0f), (int)(_dpiRate * 76.0f));
				
				img_rect = new Rect((int)x, (int)y, (int)x+(int)img.getWidth(), (int)y+(int)img.getHeight());
			}
			break;
		case CACTUS:
			// CACTUS uses PIG's stopping points but stands higher, at y = 230, with a taller
			// sprite.
			life = 5;
			if(left){
				srcX = 0.0f;
				srcY = 230.0f * _dpiRate;
				x = srcX;
				y = srcY;
				destX = 350.0f * _dpiRate;
				destY = 230.0f * _dpiRate;
			} else {
				srcX = 800.0f * _dpiRate;
				srcY = 230.0f * _dpiRate;
				x = srcX;
				y = srcY;
				destX = 400.0f * _dpiRate;
				destY = 230.0f * _dpiRate;
			}
	        
	        if(left){
	        	for(int i=0; i<3; i++){
					animation_move[i] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_cactus1+i),
	                        config,(int)(_dpiRate * 100.0f), (int)(_dpiRate * 146.0f));
				}
				img = animation_move[0];
				
				img_hit = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_cactus3),
	                    config, (int)(_dpiRate * 100.0f), (int)(_dpiRate * 146.0f));
				img_dead = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_cactus4),
	                    config, (int)(_dpiRate * 100.0f), (int)(_dpiRate * 146.0f));
				
				img_rect = new Rect((int)x, (int)y, (int)x+(int)img.getWidth(), (int)y+(int)img.getHeight());
	        } else {
	        	for(int i=0; i<3; i++){
					animation_move[i] = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_cactus1+i),
	                        config,(int)(_dpiRate * 100.0f), (int)(_dpiRate * 146.0f));
				}
				img = animation_move[0];
				
				img_hit = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_cactus3),
	                    config, (int)(_dpiRate * 100.0f), (int)(_dpiRate * 146.0f));
				img_dead = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_cactus4),
	                    config, (int)(_dpiRate * 100.0f), (int)(_dpiRate * 146.0f));
				
				img_rect = new Rect((int)x, (int)y, (int)x+(int)img.getWidth(), (int)y+(int)img.getHeight());
			}
			break;
		}
	
	}
	
	/**
	 * Draws the current frame, then the attack effects, then checks the thief's steal timer. The
	 * fade path to dead runs through these repeated calls.
	 */
	public void onDraw(Canvas canvas){
		// While dying, each draw lowers alpha by 4 and paints with it. Once alpha is no longer
		// above 0 the monster is marked dead, but it is still drawn on that call.
		if(dead_start){
			if(alpha > 0){
				alpha = alpha - 4;
				paint.setAlpha(alpha);
			} else{
				dead = true;
			}
			canvas.drawBitmap(img, x, y, this.paint);
		} else{
			canvas.drawBitmap(img, x, y, null );
		}
		
		// Iterates backwards so removing a finished effect does not skip the next one.
		for(int i = monster_atk.size()-1 ; i >= 0 ; i--){
			monster_atk.get(i).onDraw(canvas);
			if(monster_atk.get(i).dead){
				monster_atk.get(i).bitmapRecycle();
				monster_atk.remove(i);
			}	
		}
		
		// Steal pause: (Ctime - Ltime) / 500 uses integer division, so diff reaches 1 once 500 ms
		// have passed; e.g. 499 ms gives 0 and 730 ms gives 1.
		if(steal_start){
			if(steal_item){
				Ctime = System.currentTimeMillis();
				long diff = ( Ctime - Ltime ) / 500;
				if(diff >=1){
					// Clearing steal_item first makes this fire once and lets animation() resume
					// movement.
					steal_item = false;
					setPosition();
				}
			}
		}
	}
	
	// Reloads the thief frames facing the opposite way so it can run back after stealing
	public void setPosition(){
		// Recycles the current walk, hit and dead frames before reloading; img still points at one
		// of them until it is reassigned below.
		for(int i=0; i<3; i++){
			if(animation_move[i] != null){
				animation_move[i].recycle();
				animation_move[i] = null;
			}
		}
		if(img_hit != null){
			img_hit.recycle();
			img_hit = null;
		}
		
		if(img_dead != null){
			img_dead.recycle();
			img_dead = null;
		}

		// The loader choice is the reverse of the constructor's: a right-side thief now loads
		// through makeBitmap and a left-side one through setPosition2.
		if(!left){
			for(int i=0; i<3; i++){
				animation_move[i] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_thief1+i),
                        Config.ARGB_8888,(int)(_dpiRate * 156.0f), (int)(_dpiRate * 150.0f));					
			}
			img = animation_move[0];
			
			img_hit = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_thief3),
                    Config.ARGB_8888, (int)(_dpiRate * 156.0f), (int)(_dpiRate * 150.0f));
			img_dead = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_thief4),
                    Config.ARGB_8888, (int)(_dpiRate * 156.0f), (int)(_dpiRate * 150.0f));
			
			// Bounds are rebuilt from the new first frame at the current position.
			img_rect = new Rect((int)x, (int)y, (int)x+(int)img.getWidth(), (int)y+(int)img.getHeight());
        } else {
        	for(int i=0; i<3; i++){
				animation_move[i] = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_thief1+i),
                        Config.ARGB_8888,(int)(_dpiRate * 156.0f), (int)(_dpiRate * 150.0f));					
			}
			img = animation_move[0];
			
			img_hit = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_thief3),
                    Config.ARGB_8888, (int)(_dpiRate * 156.0f), (int)(_dpiRate * 150.0f));
			img_dead = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_thief4),
                    Config.ARGB_8888, (int)(_dpiRate * 156.0f), (int)(_dpiRate * 150.0f));
			
			img_rect = new Rect((int)x, (int)y, (int)x+(int)img.getWidth(), (int)y+(int)img.getHeight());
        }
		// Starts the return trip in animation() and makes the thief vulnerable to taps.
		change_position = true;
	}
	
	/**
	 * Advances one game tick. During hit-stun it may take a short step and shows img_hit.
	 * Otherwise it steps the walk frames, moves toward dest (or back after change_position) and,
	 * once destChr is set, runs the lunge-and-return attack cycle. Outside hit-stun, a dying
	 * monster does not move.
	 */
	public void animation(){
		loop++;
		if(hit){
			hit_num++;
			
			// hit_num runs from 1 to 7, so the stun lasts 7 ticks before hit is cleared.
			if(hit_num % 7 == 0){
				hit = false;
				hit_num = 0;
			}
			
			// While stunned and not yet arrived, the monster keeps stepping toward dest at speed 3
			// (wave speed 1 for BAT and INSECT). THIEF assigns nothing, so the previous tbv is
			// applied again.
			if(!destChr){
				switch (type) {
				case PIG:
				case SLIME:
				case SCORPION:
				case CACTUS:
					tbv = TBMotion.linearUniform(new TBPoint(x, y), new TBPoint(destX, destY), 3.0f);
					break;
				case BAT:
				case INSECT:
					tbv = TBMotion.waveMotion(new TBPoint(srcX, srcY), new TBPoint(x, y), new TBPoint(destX, destY), 1.0f, 50.0f, speed);
					break;
				case THIEF:
					break;	
				}
				x += tbv.get_x();		y += tbv.get_y();
			}
			
			// The hit frame replaces img for the whole stun; img_rect is not updated here.
			img = img_hit;
		} else{
			// Frames change every 7th tick. Starting from 0 the index goes to 1 and then 2. Next
			// it would be 3, so it is reset to 1 and the direction reverses. It then goes to 0,
			// and the next value, -1, is reset to 1 going up again. The result is 1, 2, 1, 0, 1,
			// 2, ...
			if(loop % 7 == 0){
				if(dead_start)
					img = img_dead;
				else{
					if(swi) imgNum--;
					else imgNum++;
					
					if(imgNum > 2){
						imgNum = 1;
						swi = true;
					} else if(imgNum < 0){
						imgNum = 1;
						swi = false;
					}
					img = animation_move[imgNum];
					// Touch bounds follow the position only when the frame changes.
					img_rect.set((int)x, (int)y, (int)x+(int)img.getWidth(), (int)y+(int)img.getHeight());
				}
			}
			
			// Ordinary movement is suspended while dying, during the steal pause, and after
			// arrival.
			if(!dead_start && !steal_item && !destChr){
				// Return trip: PIG and THIEF walk back to src at speed 7, and BAT and INSECT keep
				// waving toward dest at speed 5. SLIME, SCORPION and CACTUS assign nothing and
				// reuse the previous tbv.
				if(change_position){
					switch (type) {
					case PIG:
					case THIEF:
						tbv = TBMotion.linearUniform(new TBPoint(x, y), new TBPoint(srcX, srcY), 7.0f);
						break;
					case BAT:
					case INSECT:
						tbv = TBMotion.waveMotion(new TBPoint(srcX, srcY), new TBPoint(x, y), new TBPoint(destX, destY), 5.0f, 50.0f, speed);
						break;
					case SLIME:
					case SCORPION:	
						break;
					case CACTUS:
						break;	
					}
					
					Log.d("exp", "tbv.get_x() : " + tbv.get_x());
					// A step with zero x movement counts as arrival, and the monster is flagged
					// dead directly, without the fade.
					if(tbv.get_x() == 0.0f)
						dead = true;
					
					x += tbv.get_x();		y += tbv.get_y();
					
				}
				else{
					// Outbound trip toward dest. Only PIG and CACTUS test for arrival here, using
					// exact float equality, so destChr is set only when a step lands exactly on
					// dest.
					switch (type) {
					case PIG:
					case CACTUS:
						if(x == destX && y == destY)
							destChr = true;
						tbv = TBMotion.linearUniform(new TBPoint(x, y), new TBPoint(destX, destY), 4.0f);
						break;
					case BAT:
					case INSECT:
						tbv = TBMotion.waveMotion(new TBPoint(srcX, srcY), new TBPoint(x, y), new TBPoint(destX, destY), 3.0f, 50.0f, speed);
						break;
					case THIEF:
						tbv = TBMotion.linearUniform(new TBPoint(x, y), new TBPoint(destX, destY), 4.0f);
						break;
					case SLIME:
					case SCORPION:	
						tbv = TBMotion.linearUniform(new TBPoint(x, y), new TBPoint(destX, destY), 4.0f);
						break;
					}
					
					x += tbv.get_x();		y += tbv.get_y();
				}
			}
			
			// On the first tick after arrival, the current position is stored as the attack home
			// point.
			if(destChr && !_moveAttack){
				attX = x;
				attY = y;
				_moveAttack = true;
			}
			
			// Attack cycle: an accelerating lunge to a fixed point; on exact arrival it spawns a
			// Monster_atk effect and deals atk damage. It then walks back to attX, attY at
			// speedatk and repeats. It pauses during hit-stun because it sits in the non-hit
			// branch.
			if(_moveAttack && !dead_start){
				switch (type) {
				case PIG:
				case CACTUS:
					// PIG and CACTUS lunge along their own row (srcY) to x = 650 from the left or
					// x = 50 from the right, with acceleration 15; the effect is always placed at
					// height 250.
					if(_attack){										
						if(left){
							if(x == _dpiRate * 650.0f  && y == (float)srcY){
								monster_atk.add(new Monster_atk(mContext, (float)_dpiRate * 650.0f, (float)_dpiRate * 250.0f));
								dataset.atk_monster(atk);
								_attack = false;
							} else {
								tbv = TBMotion.linear2dAcceleration(new TBPoint(x, y),  new TBPoint(_dpiRate * 650.0f, srcY), 15.0f);
								x += tbv.get_x();		y += tbv.get_y();
							}
						} else {
							if(x == _dpiRate * 50.0f  && y == (float)srcY){
								monster_atk.add(new Monster_atk(mContext, (float)_dpiRate * 50.0f, (float)_dpiRate * 250.0f));
								dataset.atk_monster(atk);
								_attack = false;
							} else {
								tbv = TBMotion.linear2dAcceleration(new TBPoint(x, y),  new TBPoint(_dpiRate * 50.0f, srcY), 15.0f);								
								x += tbv.get_x();		y += tbv.get_y();
							}
						}
					} else{
						// Back at the home point, the next lunge is armed.
						if(x == attX && y == attY)
							_attack = true;
						else{
							tbv = TBMotion.linearUniform(new TBPoint(x, y), new TBPoint(attX, attY), speedatk);
							x += tbv.get_x();		y += tbv.get_y();
						}
					}
					break;
				case BAT:
				case INSECT:
					// BAT and INSECT lunge to (650, 250) from the left or (50, 250) from the
					// right, with acceleration 8.
					if(_attack){										
						if(left){
							if(x == _dpiRate * 650.0f  && y == _dpiRate * 250.0f){
								monster_atk.add(new Monster_atk(mContext, (float)_dpiRate * 650.0f, (float)_dpiRate * 250.0f));
								dataset.atk_monster(atk);
								_attack = false;
							} else {
								tbv = TBMotion.linear2dAcceleration(new TBPoint(x, y),  new TBPoint(_dpiRate * 650.0f, _dpiRate * 250.0f), 8.0f);
								x += tbv.get_x();		y += tbv.get_y();
							}
						} else {
							if(x == _dpiRate * 50.0f  && y == _dpiRate * 250.0f){
								monster_atk.add(new Monster_atk(mContext, (float)_dpiRate * 50.0f, (float)_dpiRate * 250.0f));
								dataset.atk_monster(atk);
								_attack = false;
							} else {
								tbv = TBMotion.linear2dAcceleration(new TBPoint(x, y),  new TBPoint(_dpiRate * 50.0f, _dpiRate * 250.0f), 8.0f);								
								x += tbv.get_x();		y += tbv.get_y();
							}
						}
					} else{
						if(x == attX && y == attY)
							_attack = true;
						else{
							tbv = TBMotion.linearUniform(new TBPoint(x, y), new TBPoint(attX, attY), speedatk);
							x += tbv.get_x();		y += tbv.get_y();
						}
					}
					break;
				// THIEF has no attack cycle.
				case THIEF:	
					break;	
				case SLIME:
				case SCORPION:	
					// SLIME and SCORPION lunge to (680, 280) from the left or (50, 280) from the
					// right, while the effect is placed at x 650 or 50, height 250.
					if(_attack){										
						if(left){
							if(x == 680.0f * _dpiRate && y == 280.0f * _dpiRate){
								monster_atk.add(new Monster_atk(mContext, (float)_dpiRate * 650.0f, (float)_dpiRate * 250.0f));
								dataset.atk_monster(atk);
								_attack = false;
							} else {
								tbv = TBMotion.linear2dAcceleration(new TBPoint(x, y),  new TBPoint(680.0f * _dpiRate, 280.0f * _dpiRate), 8.0f);
								x += tbv.get_x();		y += tbv.get_y();
							}
						} else {
							if(x == _dpiRate * 50.0f  && y == 280.0f * _dpiRate){
								monster_atk.add(new Monster_atk(mContext, (float)_dpiRate * 50.0f, (float)_dpiRate * 250.0f));
								dataset.atk_monster(atk);
								_attack = false;
							} else {
								tbv = TBMotion.linear2dAcceleration(new TBPoint(x, y),  new TBPoint(_dpiRate * 50.0f, 280.0f * _dpiRate), 8.0f);								
								x += tbv.get_x();		y += tbv.get_y();
							}
						}
					} else{
						if(x == attX && y == attY)
							_attack = true;
						else{
							tbv = TBMotion.linearUniform(new TBPoint(x, y), new TBPoint(attX, attY), speedatk);
							x += tbv.get_x();		y += tbv.get_y();
						}
					}
					break;	
				}
			}
		}
	}
	
	/**
	 * Handles only press actions. getAction() carries the pointer index in its upper bits, so a
	 * secondary press matches the legacy pointer constants only when its index is 0 or 1.
	 */
	public void touchEvent(MotionEvent event){
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_1_DOWN:
		case MotionEvent.ACTION_POINTER_2_DOWN:
			// Coordinates of the pointer that went down, truncated to ints for Rect.contains.
			int x_ = (int)event.getX(event.getActionIndex());
			int y_ = (int)event.getY(event.getActionIndex());
			
			// Taps count only inside the current bounds and while life remains, so extra taps on a
			// dying monster do nothing.
			if(img_rect.contains(x_, y_) && life > 0 ){
				// The thief can be damaged only after setPosition() has set change_position;
				// before that, taps give no sound or vibration.
				if(type == MONSTER.THIEF){
					if(change_position){
						life -= 1;
						if(life <= 0){
							// The dead_start guard keeps the death sound from playing twice.
							if(!dead_start){
								if(dataset.sound)
									Sound_manager.playSound(SOUND.THIEF_DEAD);
								dead_start = true;
							}
						} else{
							if(dataset.sound)
								Sound_manager.playSound(SOUND.THIEF_HIT);
						}
						// Hit-stun starts even on the killing tap, so a dying thief shows img_hit
						// before img_dead.
						hit = true;
						if(dataset.vibration)
							Manager.vibrationClick(mContext);
					}
				} else{
					// Other types lose one life per tap, so a 5-life monster dies on the fifth
					// tap.
					life -= 1;
					
					if(life <= 0){
						if(!dead_start){
							if(dataset.sound){
								// INSECT shares BAT's death sound.
								switch (type) {
								case PIG:
									Sound_manager.playSound(SOUND.PIG_DEAD);
									break;
								case BAT:
								case INSECT:
									Sound_manager.playSound(SOUND.BAT_DEAD);
									break;
								case SLIME:
									Sound_manager.playSound(SOUND.SLIME_DEAD);
									break;
								case SCORPION:
									Sound_manager.playSound(SOUND.SCORPION_DEAD);
									break;
								case CACTUS:
									Sound_manager.playSound(SOUND.CACUS_DEAD);
									break;
								}
							}
							dead_start = true;
						}
					}	else{
						if(dataset.sound){
							switch (type) {
							// PIG plays the THIEF_HIT sound when hit.
							case PIG:
								Sound_manager.playSound(SOUND.THIEF_HIT);
								break;
							case BAT:
							case INSECT:
								Sound_manager.playSound(SOUND.BAT_HIT);
								break;
							case SLIME:
								Sound_manager.playSound(SOUND.SLIME_HIT);
								break;
							case SCORPION:
								Sound_manager.playSound(SOUND.SCORPION_HIT);
								break;
							case CACTUS:
								Sound_manager.playSound(SOUND.CACUS_HIT);
								break;
							}
						}
					}
					
					
					hit = true;
					// Vibration follows the DataSet setting, independent of sound.
					if(dataset.vibration)
						Manager.vibrationClick(mContext);
				}
			}
			break;
		}
	}
	
	
	/**
	 * Releases the current frame and the three walk frames and clears their references. img points
	 * at one of the walk, hit or dead bitmaps, so that bitmap is released through img first.
	 */
	public void bitmapRecycle(){
		if(img != null){
			img.recycle();
			img = null;
		}
		
		for(int i=0; i<3; i++)
		{
			if(animation_move[i] != null)
			{
				animation_move[i].recycle();
				animation_move[i] = null;
			}
		}
	}

	
	
}
