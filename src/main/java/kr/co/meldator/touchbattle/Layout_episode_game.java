/*
 * Plays the current stage's pre-battle narration as a series of animated text cards over
 * Surface_episode_game, then asks DataSet to start the dialogue. The cards come from the stage
 * chosen by dataset.curStage, and each '#' in a card becomes a line break. Progress is driven by
 * flags shared between nextProlog and onAnimationEnd. A fade-in (intro2) ends, nextProlog switches
 * the card to intro3, and when that animation ends the next card fades in. This repeats until the
 * list runs out or the skip button is pressed.
 */
package kr.co.meldator.touchbattle;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.StringTokenizer;

import kr.co.meldator.touchbattle.inapp.TBIAPActivity;
import kr.co.meldator.touchbattle.interfaced.PLogListener;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.stage.StageStorage;
import kr.co.meldator.touchbattle.view.Surface_episode_game;

public class Layout_episode_game extends TBIAPActivity implements PLogListener, AnimationListener
{

	TextView episode;
	Surface_episode_game mygameview;
	LinearLayout single_pause;
	public int[] sound;
	public SoundPool soundPool;

	ArrayList<String> _episode = new ArrayList<String>();
	Stage stage;
	private final Handler handler = new Handler();
	/**
	 * episode_next is the index of the card on screen; only onAnimationEnd advances it.
	 */
	int chit_num = 0, num2 = 0, num3 = 0, num4 = 0,episode_next=0;
	Animation ani;
	/**
	 * _fadeOn is true while an intro2 fade-in plays, _start is true once it has ended and
	 * nextProlog may act, and _change is true while intro3 plays and its end should advance to the
	 * next card.
	 */
	boolean _change=false,_fadeOut=true,_fadeOn=true,_start=true,_skip=false;
	int num = 0;
	boolean menuswitch = true;
	DataSet dataset;
	ImageButton skip;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_episode_game);
		
		mygameview = (Surface_episode_game) findViewById(R.id.mGameView);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ani = AnimationUtils.loadAnimation(this, R.anim.intro2);
		ani.setAnimationListener(this);
		dataset = DataSet.getInstance();
		dataset.putPLogListener(this);
		stage = StageStorage.getInstance().getStage(dataset.curStage);

		Log.d("error2", "배틀모드 생성됨 ");
		Log.d("endow3", "  stage" + dataset.curStage);
		// The stage must have at least one pre-dialogue entry, because get(0) below throws on an
		// empty list.
		_episode = stage.get_preDialogue();
		
		episode = (TextView) findViewById(R.id.episode2);
		episode.setTypeface(Manager.font(this));
		episode.setAnimation(ani);
		episode.setTextColor(Color.WHITE);
		episode.setTextSize(30f);
		// Joins the '#'-separated parts with newlines, e.g. "Long ago#a hero" becomes "Long ago\na
		// hero"; a string with no parts leaves store null.
		StringTokenizer token = new StringTokenizer(_episode.get(0), "#");

		String store = null;
		while (token.hasMoreTokens())
		{
			if (store == null)
			{
				store = token.nextToken();
			}
			else
			{
				store += "\n" + token.nextToken();
			}
		}
		episode.setText(store);
		episode.setSelected(true);
		
		skip = (ImageButton) findViewById(R.id.skip);
		// The skip button stays hidden until nextProlog first acts.
		skip.setVisibility(View.INVISIBLE);
		skip.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				handler.post(new Runnable()
				{
					public void run()
					{
						episode.setVisibility(View.INVISIBLE);
						skip.setVisibility(View.INVISIBLE);
						dataset.startDilogue();
						// Clearing _change means that when a still-running intro3 ends, it does
						// not advance to another card.
						_change=false;
					}
				});
			}
		});
	}
	
	public void moveEpisode()
	{
		startActivity(new Intent(this, Layout_episode.class));
		finish();
	}

	public void moveNext()
	{
		startActivity(new Intent(this, Layout_episode_game.class));
		finish();
	}
	
	/**
	 * Posted so that callers off the UI thread can hide the button.
	 */
	public void skipInvisible()
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				skip.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	@Override
	public void nextProlog()
	{
		// The game's loader calls this from its own thread; the views change on the UI thread.
		runOnUiThread(new Runnable() { public void run() {
		// _start makes nextProlog act only after a fade-in has ended, and calls before that are
		// ignored. After the first fade-in episode_next is still 0, so the same card is set again
		// under intro3.
		if(_start==true)
		{
			handler.post(new Runnable()
			{
				public void run()
				{
					skip.setVisibility(View.VISIBLE);
				}
			});
			ani.reset();
			ani = AnimationUtils.loadAnimation(Layout_episode_game.this, R.anim.intro3);
			ani.setAnimationListener(Layout_episode_game.this);
			episode.setAnimation(ani);
			handler.post(new Runnable()
			{
				public void run()
				{
					StringTokenizer token = new StringTokenizer(
							_episode.get(episode_next), "#");

					String store = null;
					while (token.hasMoreTokens())
					{
						if (store == null)
						{
							store = token.nextToken();
						}
						else
						{
							store += "\n" + token.nextToken();
						}

					}
					episode.setText(store);

				}
			});
			// Set at once rather than in the post, so the end of intro3 is seen as a cue to
			// advance.
			_change=true;
			_start=false;
		}
		}});
	}

	
	@Override
	public void onAnimationEnd(Animation animation) {
		Log.d("endow3","애니메이션 끝"+_fadeOn);
		// The end of a fade-in: nextProlog is allowed to run, and the end-of-card branch below is
		// armed.
		if(_fadeOn==true)
		{
			_fadeOn=false;
			_fadeOut=false;
			_start=true;
			Log.d("endow3","바꿈");
		}
		if((_change==true)&&(_fadeOn==false))
		{

			
			episode_next++;
			// Example with 3 cards: when intro3 ends on index 2, episode_next becomes 3, which is
			// greater than 2, so the narration closes and the dialogue starts.
			if(episode_next>_episode.size()-1)
			{
				handler.post(new Runnable()
				{
					public void run()
					{
						episode.setVisibility(View.INVISIBLE);
						skip.setVisibility(View.INVISIBLE);
						dataset.startDilogue();
						_change=false;
					}
				});
			}
			else
			{
				ani.reset();
				ani = AnimationUtils.loadAnimation(this, R.anim.intro2);
				ani.setAnimationListener(this);
				episode.setAnimation(ani);
				handler.post(new Runnable()
				{
					public void run()
					{
						// Cards after the first are drawn at 20 instead of the 30 set in onCreate.
						episode.setTextSize(20f);
						StringTokenizer token = new StringTokenizer(
								_episode.get(episode_next), "#");
		
						String store = null;
						while (token.hasMoreTokens())
						{
							if (store == null)
							{
								store = token.nextToken();
							}
							else
							{
								store += "\n" + token.nextToken();
							}
		
						}
						episode.setText(store);
						_change=false;
						// Set inside the posted runnable, so when this fade-in ends the first
						// branch sets _start again, and the next card waits for another nextProlog
						// call.
						_fadeOn=true;
						Log.d("endow3"," 다른 애니메이션 시작");
					}
				});
				
					
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	protected void onRestart()
	{
		Log.v("Stage", "onRestart");
		super.onRestart();

	}

	@Override
	protected void onPause()
	{
		Log.v("Stage", "onPause");
		super.onPause();

	}

	@Override
	protected void onResume()
	{ // resume event
		Log.v("Stage", "onResume");
		super.onResume();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Resets the shared game state and tells the surface its game has ended.
		dataset.gameState = 0;
		mygameview._gameEnd=true;
		Log.v("Stage", "onDestroy");
	}

	@Override
	public void onBackPressed()
	{

	}

	/**
	 * Shows a short toast saying that the achievement update failed, with str placed in the
	 * brackets.
	 */
	public void showTost(String str)
	{
		Toast
				.makeText(this, "Error (" + str + ") updating achievement.",
						Toast.LENGTH_SHORT).show();
	}
		





}
