/*
 * Models one moving note sprite in the touch battle. A constructor picks its bitmap and a
 * direction code from the character and a kind index. onDraw renders it and latches touchability,
 * touchEvent registers taps on monster notes, and moveAnimation advances position and the pulse
 * frame. DataSet, GameSingleton and StageStorage supply the scale factor, the side flag and the
 * current stage, all read at construction. Callers step each note with moveAnimation and onDraw
 * per frame, pass touches to touchEvent, read flags such as match_dead and dead_invinc, and
 * finally call bitmapRecycle.
 */
package kr.co.meldator.touchbattle.node;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Debug;
import android.util.Log;
import android.view.MotionEvent;

import java.util.Random;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.etc.Tutorial;
import kr.co.meldator.touchbattle.singleton.SingletonScreen;
import kr.co.meldator.touchbattle.stage.NodeMotion;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.stage.StageStorage;
import kr.co.meldator.touchbattle.util.TBMotion;
import kr.co.meldator.touchbattle.util.TBPoint;
import kr.co.meldator.touchbattle.util.TBVector;

/**
 * Comparable lets a list of notes be sorted by horizontal position, with the direction taken from
 * each note's left flag (see compareTo).
 */
public class Note implements Comparable<Note>{
	public Rect note_rect;
	public boolean dead = false;
	public boolean skill_dead = false;
	/**
	 * Set by touchEvent when a touchable monster note is tapped inside its hit box; nothing in
	 * this class clears it again.
	 */
	public boolean match_dead = false;
	public boolean hit_dead;
	/**
	 * Pulse frames for character notes. Slots 0 to 3 hold distinct scaled bitmaps, and slots 4 and
	 * 5 point at slots 2 and 1, so only four bitmaps exist. Stays all null for monster notes.
	 */
	private Bitmap[] Nodes = new Bitmap[6];
	/**
	 * Index into Nodes of the frame now shown; moveAnimation cycles it 0 to 5 and wraps back to 0.
	 */
	private int imgNum = 0;
	int noteType;
	/**
	 * Counts moveAnimation calls; every third call advances the pulse frame.
	 */
	private int loop = 0;
	/**
	 * Accumulated rotation angle for spinning draws. It changes by 10 per rotating onDraw call and
	 * is never wrapped; only game_type 4 stops at 1080.
	 */
	float degrees = 0;
	boolean on_turn = false;
	/**
	 * True for notes from the first and third constructors; gates the nodeMotion path step in
	 * moveAnimation.
	 */
	boolean motion = false;
	/**
	 * Bitmap drawn by onDraw. For character notes it is one of the Nodes frames after
	 * construction; for monster notes it is the single loaded bitmap.
	 */
	public Bitmap imgNode;
	/**
	 * Fixed alpha 100, used for notes that have not yet crossed their touch threshold.
	 */
	Paint paint = new Paint();
	/**
	 * Carries the falling alpha of the invincibility fade.
	 */
	Paint paint2 = new Paint();
	/**
	 * Top-left draw position; touchEvent also uses it as the origin of the hit box.
	 */
	public float x;
	public float y;
	float srcX;
	float srcY;
	float destX;
	float destY;
	private int num;
	public int atk;
	public float rate;
	public NodeMotion nodeMotion;
	/**
	 * Drawing mode. The constructors set 3 (spinning) for nodeType notes and THIEF, and 1 (flat)
	 * otherwise. onDraw also handles 2 and 4 for non-monster notes.
	 */
	public int game_type;
	/**
	 * Latches true once x crosses the side's threshold in onDraw. Before that the note is drawn
	 * faded and touchEvent ignores it.
	 */
	public boolean _touchOn = false;
	/**
	 * Set only by the first and third constructors.
	 */
	CHARACTER cha_type;
	public boolean skilled = false;
	/**
	 * Selects the single left/right image mode in the constructors; nothing in this class reads it
	 * afterwards.
	 */
	boolean nodeType = false;
	/**
	 * Side flag. The first and third constructors derive it from the stage (stage id 0 forces
	 * true) or from DataSet; the second takes the caller's value.
	 */
	boolean left;
	float speed;
	/**
	 * Direction code picked together with the image. Kinds 0 to 3 map to themselves, and kinds 4,
	 * 5, 6, 7 map to 1, 0, 3, 2.
	 */
	public int satate;
	/**
	 * Copy of satate taken at construction; nothing in this class changes either value afterwards.
	 */
	public int original_satate;
	/**
	 * Most recent movement vector computed by moveAnimation.
	 */
	public TBVector tbv;
	/**
	 * When true, moveAnimation still computes vectors but leaves x and y unchanged, which freezes
	 * the note in place.
	 */
	public boolean _infinite = false;
	/**
	 * When true and the note is touchable, onDraw fades the note out instead of drawing it solid.
	 */
	public boolean _invincibility = false;
	/**
	 * Set by onDraw once the invincibility fade has used up its alpha.
	 */
	public boolean dead_invinc = false;
	/**
	 * Base side length of the pulse frames, 80 times _dpiRate; stays 0 for monster notes.
	 */
	public float rad;
	/**
	 * Tutorial overlay, created only for a MANTIS note built in tutorial mode; drawn and freed by
	 * onDraw.
	 */
	Tutorial tutorial2;
	/**
	 * True only for notes from the second constructor; touchEvent ignores taps while it is set.
	 */
	boolean _reflect = false;
	/**
	 * Starts at 240 and drops by 8 per faded draw. After 30 draws it reaches 0, and the next draw
	 * sets dead_invinc instead of drawing.
	 */
	int _invin_alpha = 240;
	/**
	 * Set only by the second constructor.
	 */
	SingletonScreen screen;
	public int life;
	Bitmap.Config config = Bitmap.Config.ARGB_8888;
	/**
	 * True for notes with one non-pulsing bitmap: the nodeType character notes and the monster
	 * characters. It selects the draw branch, and only these notes react to touchEvent.
	 */
	boolean monster = false;
	/**
	 * Stage for DataSet.curStage, looked up by each constructor; only its id is read, to decide
	 * the side.
	 */
	Stage stage;
	GameSingleton gamesingleton;
	
	/**
	 * Screen scale factor from DataSet. It multiplies the bitmap sizes, touch thresholds and hit
	 * box, so at 1.5 an 80 size becomes 120.
	 */
	float _dpiRate;
	Context mContext;
	DataSet dataset;
	/**
	 * 1. touch note act
	 **/
	public Note(Context context, CHARACTER cha_type, int node_difficult,
			boolean nodeType, int atk, NodeMotion nodeMotion, float srcX,
			float srcY, float destX, float destY, float rate) {
		
		// The singletons and scale factor are cached first because every bitmap size below depends
		// on _dpiRate.
		mContext = context;
		dataset = DataSet.getInstance();
		gamesingleton = GameSingleton.getInstance();
		_dpiRate = dataset._dpiRate;
		
		// May be null; the side check below falls back to DataSet in that case.
		stage = StageStorage.getInstance().getStage(dataset.curStage);
		
		this.cha_type = cha_type;

		this.nodeType = nodeType;

		this.nodeMotion = nodeMotion;

		this.atk = atk;

		this.srcX = srcX;
		this.srcY = srcY;

		this.destX = destX;
		this.destY = destY;
		
		// The note starts at the source point, and moveAnimation steps it from there toward the
		// destination.
		this.x = srcX; this.y = srcY;
		
		this.rate = rate;

		// Enables the nodeMotion step. game_type 1 is the default unless a case below switches it
		// to 3.
		motion = true;
		game_type = 1;

		// Stage id 0 always uses the left layout; any other stage, or no stage at all, follows
		// DataSet.left.
		if(stage != null){
			if(stage.get_id() == 0)
				left = true;
			else left = dataset.left;
		}else left = dataset.left;

		// nodeType notes show the character's plain left or right image at 80 scaled pixels, count
		// as monsters (one bitmap, no pulse) and use game_type 3, so onDraw spins them.
		if (nodeType) {
			// Only the five player characters have a case in this switch.
			switch (cha_type) {
			case MIKA:
				if (left)
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.node_mika_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.node_mika_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));

				game_type = 3;
				monster = true;
				break;
			case ALFRED:
				if (left)
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(	R.drawable.node_sorcerer_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(	R.drawable.node_sorcerer_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));

				game_type = 3;
				monster = true;
				break;
			case HAROLD:
				if (left)
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(	R.drawable.node_knight_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(  R.drawable.node_knight_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));

				game_type = 3;
				monster = true;
				break;
			case MARTIN:
				if (left)
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(	R.drawable.node_archer_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(	R.drawable.node_archer_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));

				game_type = 3;
				monster = true;
				break;
			case KARIN:
				if (left)
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(	R.drawable.node_rival_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(	R.drawable.node_rival_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));

				game_type = 3;
				monster = true;
				break;
			}
		} else {
			// Ordinary notes: node_difficult 0 to 7 picks one of eight images per character
			// together with the matching satate.
			switch (cha_type) {
			case MIKA:
				// Example: node_difficult 6 loads the ru image and sets satate 3, the same code
				// that kind 3 (the d image) gets.
				switch (node_difficult) {
				case 0:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 1:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 2:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_u), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				case 3:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_d), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 4:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_rl), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 5:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_rr), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 6:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_ru), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 7:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_rd), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				}
				break;
			case ALFRED:
				switch (node_difficult) {
				case 0:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 1:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 2:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_u), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				case 3:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_d), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 4:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_rl), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 5:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_rr), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 6:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_ru), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 7:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_rd), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				}
				break;
			case HAROLD:
				switch (node_difficult) {
				case 0:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 1:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 2:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_u), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				case 3:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_d), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 4:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_rl), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 5:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_rr), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 6:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_ru), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 7:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_rd), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				}
				break;
			case MARTIN:
				switch (node_difficult) {
				case 0:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 1:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 2:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_u), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				case 3:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_d), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 4:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_rl), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 5:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_rr), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 6:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_ru), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 7:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_rd), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				}
				break;
			case KARIN:
				switch (node_difficult) {
				case 0:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 1:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 2:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_u), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				case 3:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_d), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 4:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_rl), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 5:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_rr), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 6:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_ru), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 7:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_rd), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				}
				break;

			// Monster characters use a 60 scaled-pixel image, built by Manager.setPosition2 when
			// not left and by makeBitmap when left.
			case MANTIS:
				game_type = 1;
				if (!left) 
					imgNode = Manager.setPosition2(context.getResources().getDrawable(R.drawable.mantis_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.mantis_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				monster = true;
				break;
				
			// THIEF is the only monster given game_type 3, so it spins while drawn.
			case THIEF:
				if (!left)
					imgNode = Manager.setPosition2(context.getResources().getDrawable(R.drawable.thief_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.thief_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				monster = true;
				game_type =3;
				break;
				
			// GHOST and LIVINGARMOR load the same armor_note image and behave alike.
			case GHOST:
				if (!left)
					imgNode = Manager.setPosition2(context.getResources().getDrawable(R.drawable.armor_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.armor_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				monster = true;
				game_type = 1;
				break;

			case LIVINGARMOR:
				if (!left)
					imgNode = Manager.setPosition2(context.getResources().getDrawable(R.drawable.armor_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.armor_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				monster = true;
				game_type = 1;
				break;
				
			// LUMIKA reuses the Mika images and the same kind-to-satate mapping, and stays a
			// pulsing non-monster note.
			case LUMIKA:
				switch (node_difficult) {
				case 0:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 1:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 2:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_u), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				case 3:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_d), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 4:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_rl), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 5:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_rr), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 6:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_ru), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 7:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_rd), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				}
				break;
			// SLIME is smaller than the other monsters: 50 scaled pixels.
			case SLIME:
				if (!left)
					imgNode = Manager.setPosition2(context.getResources().getDrawable(R.drawable.slime_note), config, (int)(50*_dpiRate),(int)(50*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.slime_note), config, (int)(50*_dpiRate),(int)(50*_dpiRate));
				monster = true;
				game_type = 1;
				break;
			}
		}
		// Only non-monster notes get here, so imgNode holds an 80 scaled-pixel character image.
		// Example with _dpiRate 1.5: rad is 120, and the frames are 120, 123, 126 and 129 pixels
		// square.
		if (!monster) {
			rad = 80*_dpiRate;
			// frames 0-3 grow by 3px each; 4 and 5 reuse 2 and 1 for a pulse
			for (int i = 0; i <= 3; i++) {
				Nodes[i] = Bitmap.createScaledBitmap(imgNode, (int) rad + i * 3,
						(int) rad + i * 3, false);
			}
		    // The source bitmap is released once its scaled copies exist. imgNode is then pointed
		    // at frame 0 so onDraw has a bitmap before the first frame switch.
		    imgNode.recycle(); imgNode = null;
			Nodes[4] = Nodes[2];
			Nodes[5] = Nodes[1];
			imgNode = Nodes[0];
		}
		
		// Takes one movement and frame step during construction, so loop is already 1 and the note
		// has moved one step from src before it is first drawn.
		moveAnimation();
		// Logs native heap usage after the bitmaps are allocated.
		Log.d("endow", "hip make : " + Debug.getNativeHeapAllocatedSize());
	}
	/**
	 * 2. friend & skilled note
	 **/
	public Note(Context context, CHARACTER cha_type, boolean skilled,
			boolean left, int num, float srcX, int atk, float speed) {
		
		mContext = context;
		dataset = DataSet.getInstance();
		// Only this constructor fetches SingletonScreen.
		screen = SingletonScreen.getInstance();
		gamesingleton = GameSingleton.getInstance();
		_dpiRate = dataset._dpiRate;
		stage = StageStorage.getInstance().getStage(dataset.curStage);
		
		// nodeType takes the skilled argument, but the skilled field is set true whatever is
		// passed, so moveAnimation always uses the straight-line path for these notes.
		this.nodeType = skilled;
		this.atk = atk;
		this.skilled = true;
		// Default flat drawing mode; nodeType cases below switch to 3.
		game_type = 1;
		this.left = left;
		this.srcX = srcX; this.x = srcX;
		// The vertical start is the raw value 300, not multiplied by _dpiRate, while the line
		// endpoints in moveAnimation use 300 times _dpiRate.
		this.srcY = 300;
		this.destY = 300;
		this.y = 300;

		// _reflect blocks touchEvent. nodeMotion and motion stay unset here, so moveAnimation
		// moves this note only along the skilled path, at the given speed.
		_reflect = true;
		this.speed = speed;
		
			// only the parameter is reassigned here; the field keeps the passed direction
			if(stage != null){
				if(stage.get_id() == 0)
					left = true;
				else left = dataset.left;
			}else left = dataset.left;

		// The parameter was just reassigned, so every left test below uses the stage or DataSet
		// direction, not the one passed in.
		if (nodeType) {
			switch (cha_type) {
			case MIKA:
				if (left)
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.node_mika_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.node_mika_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));

				game_type = 3;
				monster = true;
				break;
			case ALFRED:
				if (left)
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(	R.drawable.node_sorcerer_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(	R.drawable.node_sorcerer_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));

				game_type = 3;
				monster = true;
				break;
			case HAROLD:
				if (left)
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(	R.drawable.node_knight_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(  R.drawable.node_knight_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));

				game_type = 3;
				monster = true;
				break;
			case MARTIN:
				if (left)
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(	R.drawable.node_archer_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(	R.drawable.node_archer_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));

				game_type = 3;
				monster = true;
				break;
			case KARIN:
				if (left)
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(	R.drawable.node_rival_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(	R.drawable.node_rival_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));

				game_type = 3;
				monster = true;
				break;
			}
		} else {
			// A positive num draws a random kind in [0, num); with num 0 or less the kind stays 0.
			// The per-character switches handle kinds 0 to 7, so num 8 gives each of the eight
			// images with equal chance.
			if (num > 0) {
				Random rnd2 = new Random();
				this.num = rnd2.nextInt(num);
			}
			switch (cha_type) {
			case MIKA:
				switch (this.num) {
				case 0:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 1:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 2:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_u), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				case 3:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_d), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 4:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_rl), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 5:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_rr), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 6:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_ru), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 7:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_rd), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				}
				break;
			case ALFRED:
				switch (this.num) {
				case 0:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 1:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 2:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_u), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				case 3:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_d), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 4:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_rl), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 5:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_rr), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 6:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_ru), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 7:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_rd), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				}
				break;
			case HAROLD:
				switch (this.num) {
				case 0:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 1:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 2:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_u), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				case 3:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_d), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 4:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_rl), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 5:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_rr), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 6:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_ru), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 7:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_rd), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				}
				break;
			case MARTIN:
				switch (this.num) {
				case 0:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 1:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 2:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_u), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				case 3:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_d), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 4:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_rl), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 5:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_rr), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 6:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_ru), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 7:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_rd), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				}
				break;
			case KARIN:
				switch (this.num) {
				case 0:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 1:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 2:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_u), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				case 3:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_d), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 4:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_rl), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 5:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_rr), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 6:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_ru), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 7:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_rd), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				}
				break;

			// Here setPosition2 is chosen when left, the reverse of the other two constructors.
			case MANTIS:
				game_type = 1;
				if (left)
					imgNode = Manager.setPosition2(context.getResources().getDrawable(R.drawable.mantis_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.mantis_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				monster = true;
				game_type = 1;
				break;
				
			case THIEF:
				if(left)
					imgNode = Manager.setPosition2(context.getResources().getDrawable(R.drawable.thief_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.thief_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				monster = true;
				game_type =3;
				break;
				
			case GHOST:
				if(left)
					imgNode = Manager.setPosition2(context.getResources().getDrawable(R.drawable.armor_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.armor_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				monster = true;
				game_type = 1;
				break;

			case LIVINGARMOR:
				if(left)
					imgNode = Manager.setPosition2(context.getResources().getDrawable(R.drawable.armor_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.armor_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				monster = true;
				game_type = 1;
				break;
				
			// LUMIKA ignores the kind here: it loads one Mika image by side and leaves satate at
			// 0. Because monster stays false, it still gets pulse frames.
			case LUMIKA:
				if(left)
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.node_mika_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.node_mika_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));				
				break;

			// These sizes are raw 50 pixels, not scaled by _dpiRate.
			case SLIME:
				if (left)
					imgNode = Manager.setPosition2(context.getResources().getDrawable(R.drawable.slime_note), config, 50, 50);
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.slime_note), config, 50, 50);
				monster = true;
				game_type = 1;
				break;
			}
		}
		// Same pulse-frame building as the first constructor. No moveAnimation call follows, so
		// the note starts exactly at srcX with loop at 0.
		if (!monster) {
			rad = 80*_dpiRate;
			for (int i = 0; i <= 3; i++) {
				Nodes[i] = Bitmap.createScaledBitmap(imgNode, (int) rad + i * 3,
						(int) rad + i * 3, false);
			}
		    imgNode.recycle(); imgNode = null;
			Nodes[4] = Nodes[2];
			Nodes[5] = Nodes[1];
			imgNode = Nodes[0];
		}
		
	}
	
	/**
	 * 3. node maintain act
	 **/
	public Note(Context context, CHARACTER cha_type, boolean nodeType, boolean tutorial,
			int atk, int num, NodeMotion nodeMotion, float srcX, float srcY,
			float destX, float destY, float rate) {
		
		// Same setup as the first constructor, except the image kind comes from num instead of
		// node_difficult.
		mContext = context;
		dataset = DataSet.getInstance();
		gamesingleton = GameSingleton.getInstance();
		_dpiRate = dataset._dpiRate;
		stage = StageStorage.getInstance().getStage(dataset.curStage);
		
		this.cha_type = cha_type;
		this.nodeType = nodeType;
		this.nodeMotion = nodeMotion;
		this.atk = atk;

		this.srcX = srcX; this.srcY = srcY;
		this.destX = destX; this.destY = destY;

		this.x = srcX; this.y = srcY;

		this.rate = rate;

		// Stage id 0 forces the left layout; otherwise DataSet.left decides, as in the first
		// constructor.
		if(stage != null){
			if(stage.get_id() == 0)
				left = true;
			else left = dataset.left;
		}else left = dataset.left;

		motion = true;
		game_type = 1;
		
		if (nodeType) {
			switch (cha_type) {
			case MIKA:
				if (left)
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.node_mika_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.node_mika_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
				game_type = 3;
				monster = true;
				break;
			case ALFRED:
				if (left)
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(	R.drawable.node_sorcerer_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(	R.drawable.node_sorcerer_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));

				game_type = 3;
				monster = true;
				break;
			case HAROLD:
				if (left)
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(	R.drawable.node_knight_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(  R.drawable.node_knight_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));

				game_type = 3;
				monster = true;
				break;
			case MARTIN:
				if (left)
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(	R.drawable.node_archer_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(	R.drawable.node_archer_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));

				game_type = 3;
				monster = true;
				break;
			case KARIN:
				if (left)
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(	R.drawable.node_rival_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(	R.drawable.node_rival_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));

				game_type = 3;
				monster = true;
				break;
			}
		} else {
			// Outside the tutorial num is an upper bound for a random kind. In the tutorial it is
			// the kind itself, so num 3 always gives the d image with satate 3. A num of 0 or less
			// leaves kind 0 in both modes.
			if (num > 0) {
				// the tutorial uses the given node kind instead of a random one
				if(tutorial) this.num = num;
				else{
					Random rnd2 = new Random();
					this.num = rnd2.nextInt(num);
				}
			}
			switch (cha_type) {
			case MIKA:
				switch (this.num) {
				case 0:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 1:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 2:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_u), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				case 3:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_d), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 4:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_rl), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 5:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_rr), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 6:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_ru), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 7:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_rd), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				}
				break;
			case ALFRED:
				switch (this.num) {
				case 0:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 1:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 2:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_u), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				case 3:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_d), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 4:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_rl), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 5:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_rr), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 6:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_ru), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 7:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_sorcerer_rd), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				}
				break;
			case HAROLD:
				switch (this.num) {
				case 0:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 1:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 2:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_u), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				case 3:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_d), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 4:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_rl), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 5:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_rr), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 6:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_ru), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 7:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_knight_rd), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				}
				break;
			case MARTIN:
				switch (this.num) {
				case 0:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 1:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 2:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_u), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				case 3:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_d), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 4:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_rl), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 5:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_rr), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 6:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_ru), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 7:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_archer_rd), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				}
				break;
			case KARIN:
				switch (this.num) {
				case 0:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 1:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 2:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_u), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				case 3:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_d), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 4:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_rl), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 5:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_rr), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 6:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_ru), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 7:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_rival_rd), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				}
				break;

			case MANTIS:
				// Only a tutorial mantis gets the overlay; onDraw places it beside the note and
				// touchEvent dismisses it.
				if(tutorial) tutorial2 = new Tutorial(context, true, 7);
				game_type = 1;
				if (!left)
					imgNode = Manager.setPosition2(context.getResources().getDrawable(R.drawable.mantis_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.mantis_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				monster = true;
				break;
				
			case THIEF:
				if (!left)
					imgNode = Manager.setPosition2(context.getResources().getDrawable(R.drawable.thief_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.thief_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				monster = true;
				game_type =3;
				break;
				
			case GHOST:
				if (!left)
					imgNode = Manager.setPosition2(context.getResources().getDrawable(R.drawable.armor_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.armor_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				monster = true;
				game_type = 1;
				break;

			case LIVINGARMOR:
				if (!left)
					imgNode = Manager.setPosition2(context.getResources().getDrawable(R.drawable.armor_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.armor_note), config, (int)(60*_dpiRate),(int)(60*_dpiRate));
				monster = true;
				game_type = 1;
				break;
				
			case LUMIKA:
				switch (this.num) {
				case 0:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_l), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 1:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_r), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 2:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_u), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				case 3:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_d), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 4:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_rl), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 1;
					original_satate = satate;
					break;
				case 5:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_rr), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 0;
					original_satate = satate;
					break;
				case 6:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_ru), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 3;
					original_satate = satate;
					break;
				case 7:
					imgNode = Manager.makeBitmap(context.getResources()
							.getDrawable(R.drawable.node_mika_rd), config, (int)(80*_dpiRate),(int)(80*_dpiRate));
					satate = 2;
					original_satate = satate;
					break;
				}
				break;
			// Raw 50-pixel size, not scaled by _dpiRate.
			case SLIME:
				if (!left)
					imgNode = Manager.setPosition2(context.getResources().getDrawable(R.drawable.slime_note), config, 50, 50);
				else
					imgNode = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.slime_note), config, 50, 50);
				monster = true;
				game_type = 1;
				break;
			}
		}
		// Same pulse-frame building as the other constructors, frames rad, rad+3, rad+6 and rad+9.
		if (!monster) {
			rad = 80*_dpiRate;
			for (int i = 0; i <= 3; i++) {
				Nodes[i] = Bitmap.createScaledBitmap(imgNode, (int) rad + i * 3,
						(int) rad + i * 3, false);
			}
		    imgNode.recycle(); imgNode = null;
			Nodes[4] = Nodes[2];
			Nodes[5] = Nodes[1];
			imgNode = Nodes[0];
		}

		// As in the first constructor, one step is taken at once, so the first draw shows the note
		// already one step along its path.
		moveAnimation();
		Log.d("endow", "hip make : " + Debug.getNativeHeapAllocatedSize());
	}

	/**
	 * Besides drawing, this latches _touchOn when x crosses the side's threshold, advances degrees
	 * for spinning kinds and runs the invincibility fade. Because of that state, it should run
	 * once per frame: extra calls speed up both the spin and the fade.
	 */
	public void onDraw(Canvas canvas) {
		if (monster) {
			switch (game_type){
			// Spinning monster: left notes turn -10 degrees per call and right ones +10, around
			// the bitmap centre.
			case 3:
				if (left) {
					// Left notes become touchable once x is at or below 530 times _dpiRate (795 at
					// scale 1.5). Nothing here clears the flag again.
					if (x <= 530 * _dpiRate)
						_touchOn = true;
					// save and restore keep the rotation from affecting later draws on the same
					// canvas.
					canvas.save();
		            degrees -= 10;
		            canvas.rotate(degrees, x + imgNode.getWidth()/2, y + imgNode.getHeight()/2);
				if (_touchOn) {
					// A touchable invincible note fades by 8 alpha per call instead of being drawn
					// solid.
					if(_invincibility){
						// Once the alpha is used up, the note is flagged and nothing more is drawn
						// for it.
						if(_invin_alpha <= 0) dead_invinc = true;
						else{
							_invin_alpha -= 8;
							paint2.setAlpha(_invin_alpha);
							canvas.drawBitmap(imgNode, x, y, paint2);	
						}
					}else{
						canvas.drawBitmap(imgNode, x, y, null);
					}
				} else {
					// Not yet touchable: drawn at alpha 100 so the player can see it is not
					// active.
					paint.setAlpha(100);
					canvas.drawBitmap(imgNode, x, y, paint);
				}
				canvas.restore();
				}else{
					// Right-side notes become touchable once x is at or above 126 times _dpiRate.
					if (x >= 126 * _dpiRate)
						_touchOn = true;
					canvas.save();
		            degrees += 10;
		            canvas.rotate(degrees, x + imgNode.getWidth()/2, y + imgNode.getHeight()/2);					
					if (_touchOn){
						if(_invincibility){
							if(_invin_alpha <= 0) dead_invinc = true;
							else{
								_invin_alpha -= 8;
								paint2.setAlpha(_invin_alpha);
								canvas.drawBitmap(imgNode, x, y, paint2);	
							}
						}else{
							canvas.drawBitmap(imgNode, x, y, null);
						}
					} else {
						paint.setAlpha(100);
						canvas.drawBitmap(imgNode, x, y, paint);
					}
					canvas.restore();
				}
				break;
			// Flat monster note: same touch latch and fade as above, without rotation.
			case 1:
				if(left){
					if (x <= 530 * _dpiRate)
						_touchOn = true;
				}else{
					if(x >= 126 * _dpiRate)
						_touchOn = true;
				}
				if (_touchOn)
					if(_invincibility){
						if(_invin_alpha <= 0) dead_invinc = true;
						else{
							_invin_alpha -= 8;
							paint2.setAlpha(_invin_alpha);
							canvas.drawBitmap(imgNode, x, y, paint2);	
						}
					}else{
						canvas.drawBitmap(imgNode, x, y, null);
					}
				else {
					paint.setAlpha(100);
					canvas.drawBitmap(imgNode, x, y, paint);
				}
				// The overlay follows the note at an offset of (-10, -7) times _dpiRate, appears
				// only after the note is touchable, and is freed once touchEvent has marked it
				// dead.
				if (tutorial2 != null) {
					if (_touchOn) {
						tutorial2.x = x - (10 * _dpiRate);
						tutorial2.y = y - (7 * _dpiRate);
						tutorial2.onDraw(canvas);

						if (tutorial2.dead) {
							tutorial2.bitmapRecycle(); tutorial2 = null;
						}
					}
				}
			}
		} else {
			// Every constructor leaves non-monster notes at game_type 1, so the 2, 3 and 4
			// branches apply only after game_type is changed from outside.
			switch (game_type) {
			case 1:
			case 2:
				if(left){
					// Character notes use a wider left threshold, 594 times _dpiRate, than the 530
					// used for monsters.
					if (x <= 594 * _dpiRate)
						_touchOn = true;					
				}else{
					if(x >= 126 * _dpiRate)
						_touchOn = true;
				}
				if (_touchOn)
					if(_invincibility){
						if(_invin_alpha <= 0) dead_invinc = true;
						else{
							_invin_alpha -= 8;
							paint2.setAlpha(_invin_alpha);
							canvas.drawBitmap(imgNode, x, y, paint2);	
						}
					}else{
						canvas.drawBitmap(imgNode, x, y, null);
					}
				else {
					paint.setAlpha(100);
					canvas.drawBitmap(imgNode, x, y, paint);
				}
				break;
			// Spins -10 degrees per call with no touch latch and no fade.
			case 3:
				canvas.save();
	            degrees -= 10;
	            canvas.rotate(degrees, x + imgNode.getWidth()/2, y + imgNode.getHeight()/2);
	            canvas.drawBitmap(imgNode, x, y, null);
	            canvas.restore();
				break;
			// Spins +10 per call while x is right of 450 times _dpiRate, stopping after three full
			// turns: from 0, degrees reaches 1080 on the 108th rotating draw. Left of 450 it draws
			// upright and the angle does not advance.
			case 4:
				
				if (degrees >= 1080)
					canvas.drawBitmap(imgNode, x, y, null);
				else {
					if (x > 450 * _dpiRate) {
						canvas.save();
			            degrees += 10;
			            canvas.rotate(degrees, x + imgNode.getWidth()/2, y + imgNode.getHeight()/2);
			            canvas.drawBitmap(imgNode, x, y, null);
			            canvas.restore();
					} else {
						canvas.drawBitmap(imgNode, x, y, null);
					}					
				}
				break;
			}
		}
	}

	/**
	 * Only monster notes react. Only down events are checked, using the pointer that just went
	 * down, so each new finger is tested once.
	 */
	public void touchEvent(MotionEvent event) {
		if (monster) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_2_DOWN:
				int x_ = (int) event.getX(event.getActionIndex());
				int y_ = (int) event.getY(event.getActionIndex());
				// The hit box is a 75 times _dpiRate square with its top-left at (x, y), whatever
				// the bitmap size. At scale 1 with x=100 and y=200, a tap at (170, 260) hits and
				// one at (180, 260) misses.
				if (x_ >= x && x_ <= (x + (75 * _dpiRate)) && y_ >= y
						&& y_ <= (y + (75 * _dpiRate))) {
					// Taps count only after onDraw has made the note touchable, and never for
					// second-constructor notes (_reflect). A hit also dismisses any tutorial
					// overlay.
					if (_touchOn && !_reflect){
						if (tutorial2 != null) tutorial2.dead = true;
						match_dead = true;
					}
				}
				break;
			}
		}
	}
	/**
	 * One step per call: the pulse frame first, then the skilled straight-line step, then the
	 * nodeMotion path step. The first and third constructors each make one call themselves.
	 */
	public void moveAnimation() {
		loop++;

		// Every third call shows the next frame, so the pulse 0,1,2,3,2,1 repeats every 18 calls;
		// monster notes keep their single bitmap.
		if (loop % 3 == 0 && !monster) {
			imgNum++;
			if (imgNum > 5)
				imgNum = 0;

			imgNode = Nodes[imgNum];
		}
		
		// Skilled notes take a straight-line step unless frozen by _infinite.
		if (skilled) {
			if (!_infinite) {

				if (left) {
					Log.d("inven", "x : " + x + " y : " + y);
					
					// The vector is recomputed on every call from the fixed start at srcX to the
					// point at 800 times _dpiRate, never from the current x, and then added to the
					// position.
					tbv = TBMotion.linearUniform(new TBPoint(srcX, 300* _dpiRate), new TBPoint(800 * _dpiRate, 300 * _dpiRate), speed);
					tbv.get_scalar();
					if (!_infinite) {
						x += tbv.get_x(); y += tbv.get_y();	
					}
				} else {
					Log.d("inven", "x : " + x + " y : " + y);
					// Right-side notes head toward x 0 on the same scaled height.
					tbv = TBMotion.linearUniform(new TBPoint(srcX, 300 * _dpiRate), new TBPoint(0, 300 * _dpiRate), speed);
					tbv.get_scalar();
					if (!_infinite) {
						x += tbv.get_x(); y += tbv.get_y();	
					}
				}
			}
		}

		// nodeMotion receives the start, current and destination points and returns the step,
		// which rate scales: a step of (4, -2) with rate 1.5 moves the note by (6, -3).
		if (motion) {
			tbv = nodeMotion.move(new TBPoint(srcX, srcY), new TBPoint(x, y),
					new TBPoint(destX, destY));
			tbv.get_scalar();
			// _infinite freezes the position even though the vector is still computed.
			if (!_infinite) {
				x += (tbv.get_x() * rate); y += (tbv.get_y() * rate);	
			}
		}
	}
	/**
	 * Releases the overlay and every bitmap and nulls the references. Call it only once the note
	 * is no longer drawn, since onDraw reads imgNode without a null check.
	 */
	public void bitmapRecycle(){
		if(tutorial2 != null) {
			tutorial2.bitmapRecycle();
			tutorial2 = null;
		}

		// For character notes imgNode is one of the Nodes frames, and Nodes[4] and Nodes[5] share
		// bitmaps with Nodes[2] and Nodes[1]. The loop below therefore clears the remaining
		// references to the same four bitmaps.
		if(imgNode != null) {
			imgNode.recycle();
			imgNode = null;
		}
		for(int i = 0; i < 6; i++){
			if(Nodes[i] != null){
				Nodes[i].recycle();
				Nodes[i] = null;				
			}
		}
	}
	@Override
	public int compareTo(Note another) {
		if(left){
			return x > another.x ? 1 : (x == another.x ? 0 : -1 );
		}else{
			return x < another.x ? 1 : (x == another.x ? 0 : -1 );
		}
	}
}
