/*
 * An Android screen that lets the user pick one of ten alarm tones, hear a preview of each, and
 * hand the chosen index back to the activity that started it. onCreate reads the incoming
 * "mediaPosition" extra into selectedIndex. initViews then binds ten fixed rows, labels them from
 * the alarm_tones string array, marks the starting row and wires each row to repaint the check
 * images, store its index and call playTone. The set button and the back key both return
 * selectedIndex through finishActivity, while cancel just finishes. selectedIndex is the state
 * shared by every listener, the adapter and the result, and toneResIds and toneNames must line up
 * index by index.
 */
package com.ellelor.igluco.ui.settings.management.reminders;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.BaseActivityCommon;

import java.io.IOException;

import brivaza.androidBg.start.R;

/**
 * The class to define ringtones setting activity
 */
public class RingtonesActivity extends BaseActivityCommon {

	/**
	 * Index from 0 to 9 into toneResIds and toneNames for the tone currently checked. onCreate
	 * overwrites it before initViews runs, and whatever value it holds when the screen closes is
	 * what finishActivity returns.
	 */
	private int selectedIndex = 0;
	/**
	 * Loaded from R.array.alarm_tones in initViews, which reads entries 0 to 9, so the array needs
	 * at least ten items or setText throws ArrayIndexOutOfBoundsException.
	 */
	private String []toneNames;
	/**
	 * Set to this in initViews; MyAdapter uses it to get a LayoutInflater.
	 */
	private Context context;
	/**
	 * Each tone row has three views: the clickable layout, a check image that shows check_2 when
	 * selected and check_1 otherwise, and a label holding the tone name.
	 */
	private RelativeLayout bubblesLayout;
	private ImageView bubblesCheck;
	private TextView bubblesText;
	private RelativeLayout charmingBellLayout;
	private ImageView charmingBellCheck;
	private TextView charmingBellText;
	private RelativeLayout dewDropsLayout;
	private ImageView dewDropsCheck;
	private TextView dewDropsText;
	private RelativeLayout flowersLayout;
	private ImageView flowersCheck;
	private TextView flowersText;
	private RelativeLayout goodNewsLayout;
	private ImageView goodNewsCheck;
	private TextView goodNewsText;
	private RelativeLayout harmonicsLayout;
	private ImageView harmonicsCheck;
	private TextView harmonicsText;
	private RelativeLayout onTimeLayout;
	private ImageView onTimeCheck;
	private TextView onTimeText;
	private RelativeLayout pureBellLayout;
	private ImageView pureBellCheck;
	private TextView pureBellText;
	private RelativeLayout ticketyTockLayout;
	private ImageView ticketyTockCheck;
	private TextView ticketyTockText;
	private RelativeLayout whistleLayout;
	private ImageView whistleCheck;
	private TextView whistleText;
	/**
	 * Buttons that close the screen, either returning the selection (set) or not (cancel).
	 */
	private RelativeLayout cancelLayout;
	private RelativeLayout setLayout;
	/**
	 * Raw audio resources for the ten tones, in the same order as the rows and the alarm_tones
	 * names.
	 */
	private int[]toneResIds;
	/**
	 * The player most recently created for a preview; each call to playTone replaces it.
	 */
	private MediaPlayer player = null;
	
	/**
	 * init view
	 */
	private void initViews(){
		
		// Assigned first so that MyAdapter, which inflates through this field, has a context.
		context = this;
		// The order here fixes what each index means: 0 is bubbles and 9 is whistle. The switch,
		// the row listeners and the string array all rely on this same order.
		toneResIds = new int[]{R.raw.bubbles, R.raw.charming_bell, R.raw.dew_drops, R.raw.flowers, R.raw.good_news,
				R.raw.harmonics, R.raw.on_time, R.raw.pure_bell, R.raw.tickety_tock, R.raw.whistle};
		// Read before the rows are bound, because each row takes its label from a fixed position
		// in this array.
		toneNames = getResources().getStringArray(R.array.alarm_tones);
		
		// Each block looks up its three views in activity_ringtones, then sets the label text and
		// the shared regular typeface. A missing id gives null and makes the next setText or
		// setTypeface call throw.
		bubblesLayout = (RelativeLayout)findViewById(R.id.bubbles_rel);
		bubblesCheck = (ImageView)findViewById(R.id.bubbles_check);
		bubblesText = (TextView)findViewById(R.id.bubbles_txt);
		bubblesText.setTypeface(MyApplication.regularTypeface);
		bubblesText.setText(toneNames[0]);

		charmingBellLayout = (RelativeLayout)findViewById(R.id.charming_bell_rel);
		charmingBellCheck = (ImageView)findViewById(R.id.charming_bell_check);
		charmingBellText = (TextView)findViewById(R.id.charming_bell_txt);
		charmingBellText.setText(toneNames[1]);
		charmingBellText.setTypeface(MyApplication.regularTypeface);
		
		dewDropsLayout = (RelativeLayout)findViewById(R.id.dew_drops_rel);
		dewDropsCheck =(ImageView)findViewById(R.id.dew_drops_check);
		dewDropsText = (TextView)findViewById(R.id.dew_drops_txt);
		dewDropsText.setText(toneNames[2]);
		dewDropsText.setTypeface(MyApplication.regularTypeface);
		
		flowersLayout = (RelativeLayout)findViewById(R.id.flowers_rel);
		flowersCheck = (ImageView)findViewById(R.id.flowers_check);
		flowersText = (TextView)findViewById(R.id.flowers_txt);
		flowersText.setText(toneNames[3]);
		flowersText.setTypeface(MyApplication.regularTypeface);
		
		goodNewsLayout = (RelativeLayout)findViewById(R.id.good_news_rel);
		goodNewsCheck = (ImageView)findViewById(R.id.good_news_check);
		goodNewsText = (TextView)findViewById(R.id.good_news_txt);
		goodNewsText.setText(toneNames[4]);
		goodNewsText.setTypeface(MyApplication.regularTypeface);
		
		harmonicsLayout = (RelativeLayout)findViewById(R.id.harmonics_rel);
		harmonicsCheck = (ImageView)findViewById(R.id.harmonics_check);
		harmonicsText = (TextView)findViewById(R.id.harmonics_txt);
		harmonicsText.setText(toneNames[5]);
		harmonicsText.setTypeface(MyApplication.regularTypeface);
		
		onTimeLayout = (RelativeLayout)findViewById(R.id.on_time_rel);
		onTimeCheck = (ImageView)findViewById(R.id.on_time_check);
		onTimeText =(TextView)findViewById(R.id.on_time_txt);
		onTimeText.setText(toneNames[6]);
		onTimeText.setTypeface(MyApplication.regularTypeface);
		
		pureBellLayout = (RelativeLayout)findViewById(R.id.pure_bell_rel);
		pureBellCheck =(ImageView)findViewById(R.id.pure_bell_check);
		pureBellText =(TextView)findViewById(R.id.pure_bell_txt);
		pureBellText.setText(toneNames[7]);
		pureBellText.setTypeface(MyApplication.regularTypeface);
		
		ticketyTockLayout = (RelativeLayout)findViewById(R.id.tickety_tock_rel);
		ticketyTockCheck =(ImageView)findViewById(R.id.tickety_tock_check);
		ticketyTockText =(TextView)findViewById(R.id.tickety_tocktxt);
		ticketyTockText.setText(toneNames[8]);
		ticketyTockText.setTypeface(MyApplication.regularTypeface);
		
		whistleLayout = (RelativeLayout)findViewById(R.id.whistle_rel);
		whistleCheck =(ImageView)findViewById(R.id.whistle_check);
		whistleText =(TextView)findViewById(R.id.whistle_tocktxt);
		whistleText.setText(toneNames[9]);
		whistleText.setTypeface(MyApplication.regularTypeface);
		
		// Shows the selection received in onCreate by giving exactly one row check_2 and the other
		// nine check_1. For example, mediaPosition 3 gives flowers check_2. A value outside 0 to 9
		// hits default, so the check images stay as the layout defines them.
		switch (selectedIndex) {
		case 0:
			bubblesCheck.setImageResource(R.drawable.check_2);
			charmingBellCheck.setImageResource(R.drawable.check_1);
			dewDropsCheck.setImageResource(R.drawable.check_1);
			flowersCheck.setImageResource(R.drawable.check_1);
			goodNewsCheck.setImageResource(R.drawable.check_1);
			harmonicsCheck.setImageResource(R.drawable.check_1);
			onTimeCheck.setImageResource(R.drawable.check_1);
			pureBellCheck.setImageResource(R.drawable.check_1);
			ticketyTockCheck.setImageResource(R.drawable.check_1);
			whistleCheck.setImageResource(R.drawable.check_1);
			break;
		case 1:
			bubblesCheck.setImageResource(R.drawable.check_1);
			charmingBellCheck.setImageResource(R.drawable.check_2);
			dewDropsCheck.setImageResource(R.drawable.check_1);
			flowersCheck.setImageResource(R.drawable.check_1);
			goodNewsCheck.setImageResource(R.drawable.check_1);
			harmonicsCheck.setImageResource(R.drawable.check_1);
			onTimeCheck.setImageResource(R.drawable.check_1);
			pureBellCheck.setImageResource(R.drawable.check_1);
			ticketyTockCheck.setImageResource(R.drawable.check_1);
			whistleCheck.setImageResource(R.drawable.check_1);
			break;
		case 2:
			bubblesCheck.setImageResource(R.drawable.check_1);
			charmingBellCheck.setImageResource(R.drawable.check_1);
			dewDropsCheck.setImageResource(R.drawable.check_2);
			flowersCheck.setImageResource(R.drawable.check_1);
			goodNewsCheck.setImageResource(R.drawable.check_1);
			harmonicsCheck.setImageResource(R.drawable.check_1);
			onTimeCheck.setImageResource(R.drawable.check_1);
			pureBellCheck.setImageResource(R.drawable.check_1);
			ticketyTockCheck.setImageResource(R.drawable.check_1);
			whistleCheck.setImageResource(R.drawable.check_1);
			break;
		case 3:
			bubblesCheck.setImageResource(R.drawable.check_1);
			charmingBellCheck.setImageResource(R.drawable.check_1);
			dewDropsCheck.setImageResource(R.drawable.check_1);
			flowersCheck.setImageResource(R.drawable.check_2);
			goodNewsCheck.setImageResource(R.drawable.check_1);
			harmonicsCheck.setImageResource(R.drawable.check_1);
			onTimeCheck.setImageResource(R.drawable.check_1);
			pureBellCheck.setImageResource(R.drawable.check_1);
			ticketyTockCheck.setImageResource(R.drawable.check_1);
			whistleCheck.setImageResource(R.drawable.check_1);
			break;
		case 4:
			bubblesCheck.setImageResource(R.drawable.check_1);
			charmingBellCheck.setImageResource(R.drawable.check_1);
			dewDropsCheck.setImageResource(R.drawable.check_1);
			flowersCheck.setImageResource(R.drawable.check_1);
			goodNewsCheck.setImageResource(R.drawable.check_2);
			harmonicsCheck.setImageResource(R.drawable.check_1);
			onTimeCheck.setImageResource(R.drawable.check_1);
			pureBellCheck.setImageResource(R.drawable.check_1);
			ticketyTockCheck.setImageResource(R.drawable.check_1);
			whistleCheck.setImageResource(R.drawable.check_1);
			break;
		case 5:
			bubblesCheck.setImageResource(R.drawable.check_1);
			charmingBellCheck.setImageResource(R.drawable.check_1);
			dewDropsCheck.setImageResource(R.drawable.check_1);
			flowersCheck.setImageResource(R.drawable.check_1);
			goodNewsCheck.setImageResource(R.drawable.check_1);
			harmonicsCheck.setImageResource(R.drawable.check_2);
			onTimeCheck.setImageResource(R.drawable.check_1);
			pureBellCheck.setImageResource(R.drawable.check_1);
			ticketyTockCheck.setImageResource(R.drawable.check_1);
			whistleCheck.setImageResource(R.drawable.check_1);
			break;
		case 6:
			bubblesCheck.setImageResource(R.drawable.check_1);
			charmingBellCheck.setImageResource(R.drawable.check_1);
			dewDropsCheck.setImageResource(R.drawable.check_1);
			flowersCheck.setImageResource(R.drawable.check_1);
			goodNewsCheck.setImageResource(R.drawable.check_1);
			harmonicsCheck.setImageResource(R.drawable.check_1);
			onTimeCheck.setImageResource(R.drawable.check_2);
			pureBellCheck.setImageResource(R.drawable.check_1);
			ticketyTockCheck.setImageResource(R.drawable.check_1);
			whistleCheck.setImageResource(R.drawable.check_1);
			break;
		case 7:
			bubblesCheck.setImageResource(R.drawable.check_1);
			charmingBellCheck.setImageResource(R.drawable.check_1);
			dewDropsCheck.setImageResource(R.drawable.check_1);
			flowersCheck.setImageResource(R.drawable.check_1);
			goodNewsCheck.setImageResource(R.drawable.check_1);
			harmonicsCheck.setImageResource(R.drawable.check_1);
			onTimeCheck.setImageResource(R.drawable.check_1);
			pureBellCheck.setImageResource(R.drawable.check_2);
			ticketyTockCheck.setImageResource(R.drawable.check_1);
			whistleCheck.setImageResource(R.drawable.check_1);
			break;
		case 8:
			bubblesCheck.setImageResource(R.drawable.check_1);
			charmingBellCheck.setImageResource(R.drawable.check_1);
			dewDropsCheck.setImageResource(R.drawable.check_1);
			flowersCheck.setImageResource(R.drawable.check_1);
			goodNewsCheck.setImageResource(R.drawable.check_1);
			harmonicsCheck.setImageResource(R.drawable.check_1);
			onTimeCheck.setImageResource(R.drawable.check_1);
			pureBellCheck.setImageResource(R.drawable.check_1);
			ticketyTockCheck.setImageResource(R.drawable.check_2);
			whistleCheck.setImageResource(R.drawable.check_1);
			break;
		case 9:
			bubblesCheck.setImageResource(R.drawable.check_1);
			charmingBellCheck.setImageResource(R.drawable.check_1);
			dewDropsCheck.setImageResource(R.drawable.check_1);
			flowersCheck.setImageResource(R.drawable.check_1);
			goodNewsCheck.setImageResource(R.drawable.check_1);
			harmonicsCheck.setImageResource(R.drawable.check_1);
			onTimeCheck.setImageResource(R.drawable.check_1);
			pureBellCheck.setImageResource(R.drawable.check_1);
			ticketyTockCheck.setImageResource(R.drawable.check_1);
			whistleCheck.setImageResource(R.drawable.check_2);
			break;
		default:
			break;
		}
		// Each of the ten row listeners follows the same steps: reset all checks, mark its own
		// row, store its index, then preview. Tapping the row that is already selected plays its
		// tone again.
		bubblesLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bubblesCheck.setImageResource(R.drawable.check_2);
				charmingBellCheck.setImageResource(R.drawable.check_1);
				dewDropsCheck.setImageResource(R.drawable.check_1);
				flowersCheck.setImageResource(R.drawable.check_1);
				goodNewsCheck.setImageResource(R.drawable.check_1);
				harmonicsCheck.setImageResource(R.drawable.check_1);
				onTimeCheck.setImageResource(R.drawable.check_1);
				pureBellCheck.setImageResource(R.drawable.check_1);
				ticketyTockCheck.setImageResource(R.drawable.check_1);				
				whistleCheck.setImageResource(R.drawable.check_1);
				selectedIndex = 0;
				playTone(selectedIndex);
			}
		});
		
		charmingBellLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bubblesCheck.setImageResource(R.drawable.check_1);
				charmingBellCheck.setImageResource(R.drawable.check_2);
				dewDropsCheck.setImageResource(R.drawable.check_1);
				flowersCheck.setImageResource(R.drawable.check_1);
				goodNewsCheck.setImageResource(R.drawable.check_1);
				harmonicsCheck.setImageResource(R.drawable.check_1);
				onTimeCheck.setImageResource(R.drawable.check_1);
				pureBellCheck.setImageResource(R.drawable.check_1);
				ticketyTockCheck.setImageResource(R.drawable.check_1);
				whistleCheck.setImageResource(R.drawable.check_1);
				selectedIndex = 1;
				playTone(selectedIndex);
			}
		});
		
		dewDropsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bubblesCheck.setImageResource(R.drawable.check_1);
				charmingBellCheck.setImageResource(R.drawable.check_1);
				dewDropsCheck.setImageResource(R.drawable.check_2);
				flowersCheck.setImageResource(R.drawable.check_1);
				goodNewsCheck.setImageResource(R.drawable.check_1);
				harmonicsCheck.setImageResource(R.drawable.check_1);
				onTimeCheck.setImageResource(R.drawable.check_1);
				pureBellCheck.setImageResource(R.drawable.check_1);
				ticketyTockCheck.setImageResource(R.drawable.check_1);
				whistleCheck.setImageResource(R.drawable.check_1);
				selectedIndex = 2;
				playTone(selectedIndex);
			}
		});
		
		flowersLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bubblesCheck.setImageResource(R.drawable.check_1);
				charmingBellCheck.setImageResource(R.drawable.check_1);
				dewDropsCheck.setImageResource(R.drawable.check_1);
				flowersCheck.setImageResource(R.drawable.check_2);
				goodNewsCheck.setImageResource(R.drawable.check_1);
				harmonicsCheck.setImageResource(R.drawable.check_1);
				onTimeCheck.setImageResource(R.drawable.check_1);
				pureBellCheck.setImageResource(R.drawable.check_1);
				ticketyTockCheck.setImageResource(R.drawable.check_1);	
				whistleCheck.setImageResource(R.drawable.check_1);
				selectedIndex = 3;
				playTone(selectedIndex);
			}
		});
		
		goodNewsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bubblesCheck.setImageResource(R.drawable.check_1);
				charmingBellCheck.setImageResource(R.drawable.check_1);
				dewDropsCheck.setImageResource(R.drawable.check_1);
				flowersCheck.setImageResource(R.drawable.check_1);
				goodNewsCheck.setImageResource(R.drawable.check_2);
				harmonicsCheck.setImageResource(R.drawable.check_1);
				onTimeCheck.setImageResource(R.drawable.check_1);
				pureBellCheck.setImageResource(R.drawable.check_1);
				ticketyTockCheck.setImageResource(R.drawable.check_1);		
				whistleCheck.setImageResource(R.drawable.check_1);
				selectedIndex = 4;
				playTone(selectedIndex);
			}
		});
		
		harmonicsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bubblesCheck.setImageResource(R.drawable.check_1);
				charmingBellCheck.setImageResource(R.drawable.check_1);
				dewDropsCheck.setImageResource(R.drawable.check_1);
				flowersCheck.setImageResource(R.drawable.check_1);
				goodNewsCheck.setImageResource(R.drawable.check_1);
				harmonicsCheck.setImageResource(R.drawable.check_2);
				onTimeCheck.setImageResource(R.drawable.check_1);
				pureBellCheck.setImageResource(R.drawable.check_1);
				ticketyTockCheck.setImageResource(R.drawable.check_1);		
				whistleCheck.setImageResource(R.drawable.check_1);
				selectedIndex = 5;
				playTone(selectedIndex);
			}
		});
		
		onTimeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bubblesCheck.setImageResource(R.drawable.check_1);
				charmingBellCheck.setImageResource(R.drawable.check_1);
				dewDropsCheck.setImageResource(R.drawable.check_1);
				flowersCheck.setImageResource(R.drawable.check_1);
				goodNewsCheck.setImageResource(R.drawable.check_1);
				harmonicsCheck.setImageResource(R.drawable.check_1);
				onTimeCheck.setImageResource(R.drawable.check_2);
				pureBellCheck.setImageResource(R.drawable.check_1);
				ticketyTockCheck.setImageResource(R.drawable.check_1);
				whistleCheck.setImageResource(R.drawable.check_1);
				selectedIndex = 6;
				playTone(selectedIndex);
			}
		});
		
		pureBellLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bubblesCheck.setImageResource(R.drawable.check_1);
				charmingBellCheck.setImageResource(R.drawable.check_1);
				dewDropsCheck.setImageResource(R.drawable.check_1);
				flowersCheck.setImageResource(R.drawable.check_1);
				goodNewsCheck.setImageResource(R.drawable.check_1);
				harmonicsCheck.setImageResource(R.drawable.check_1);
				onTimeCheck.setImageResource(R.drawable.check_1);
				pureBellCheck.setImageResource(R.drawable.check_2);
				ticketyTockCheck.setImageResource(R.drawable.check_1);
				 whistleCheck.setImageResource(R.drawable.check_1);
				 selectedIndex = 7;
				 playTone(selectedIndex);
			}
		});
		
		ticketyTockLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bubblesCheck.setImageResource(R.drawable.check_1);
				charmingBellCheck.setImageResource(R.drawable.check_1);
				dewDropsCheck.setImageResource(R.drawable.check_1);
				flowersCheck.setImageResource(R.drawable.check_1);
				goodNewsCheck.setImageResource(R.drawable.check_1);
				harmonicsCheck.setImageResource(R.drawable.check_1);
				onTimeCheck.setImageResource(R.drawable.check_1);
				pureBellCheck.setImageResource(R.drawable.check_1);
				ticketyTockCheck.setImageResource(R.drawable.check_2);
				whistleCheck.setImageResource(R.drawable.check_1);
				selectedIndex = 8;
				playTone(selectedIndex);
			}
		});
		
		whistleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bubblesCheck.setImageResource(R.drawable.check_1);
				charmingBellCheck.setImageResource(R.drawable.check_1);
				dewDropsCheck.setImageResource(R.drawable.check_1);
				flowersCheck.setImageResource(R.drawable.check_1);
				goodNewsCheck.setImageResource(R.drawable.check_1);
				harmonicsCheck.setImageResource(R.drawable.check_1);
				onTimeCheck.setImageResource(R.drawable.check_1);
				pureBellCheck.setImageResource(R.drawable.check_1);
				ticketyTockCheck.setImageResource(R.drawable.check_1);
				whistleCheck.setImageResource(R.drawable.check_2);
				selectedIndex = 9;
				playTone(selectedIndex);
			}
		});
		// The set and cancel buttons are bound after the tone rows, but they do not depend on
		// them.
		cancelLayout = (RelativeLayout)findViewById(R.id.cancel_rel);
		setLayout = (RelativeLayout)findViewById(R.id.set_rel);
		// Confirms the current selectedIndex. If the user never tapped a row, this is the index
		// that came in with mediaPosition.
		setLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity(selectedIndex);
			}
		});
		
		// Finishes without calling setResult, so the caller gets no alarmSelected extra from this
		// path.
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	

	
	/**
	 * Plays the tone at the given index, releasing the player when it completes.
	 */
	private void playTone(int toneIndex) {
		// Preview path: createPlayer builds and stops a player for the index, then prepare and
		// start play it from the beginning.
		player = null;
		// createPlayer also writes the player field itself, so the field and the local result
		// refer to the same object.
		player=createPlayer(toneIndex);
		try {
			player.prepare();
			player.start();
			// The completion listener is attached after start and releases the player once the
			// tone has played to the end. The player field still refers to that released instance
			// afterwards.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
		} catch (IllegalStateException e) {
			// A failure in prepare or start only prints the stack trace. The caller has already
			// stored selectedIndex, so the selection stands even without a preview.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns a player loaded with the tone at toneIndex and left in the stopped state.
	 */
	private MediaPlayer createPlayer(int toneIndex) {
		// This also replaces the player field. toneIndex must be 0 to 9, the bounds of toneResIds,
		// or the array access throws ArrayIndexOutOfBoundsException.
		player = MediaPlayer.create(RingtonesActivity.this, toneResIds[toneIndex]);
		// MediaPlayer.create returns a player that is already prepared; stop moves it to the
		// Stopped state, which is why playTone must call prepare() again before start().
		player.stop();
		return player;
	}
	
	@Override
	public void finishActivity(int position) {
		// Returns the chosen index under the "alarmSelected" key with RESULT_OK. The set button
		// and the back key both lead here, so back confirms the choice instead of cancelling it.
		// For example, tapping Harmonics and then pressing back returns alarmSelected = 5.
		Intent intent = new Intent();
		intent.putExtra("alarmSelected", position);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every findViewById there searches this
		// content view.
		setContentView(R.layout.activity_ringtones);
		try{
			// Bundle.getInt returns 0 when the key is absent. When there are no extras at all,
			// getExtras() returns null and the resulting exception is caught, which also gives 0.
			// Either way, a missing input selects the first tone.
			selectedIndex = getIntent().getExtras().getInt("mediaPosition");
		}catch(Exception e){
			selectedIndex = 0;
		}
		// Runs after selectedIndex is known, so the switch in initViews marks the incoming choice.
		initViews();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Only the first back-key event is handled. Auto-repeat events from a held key, and
			// every other key, fall through to the default handling.
			if (event.getRepeatCount() == 0){
				finishActivity(selectedIndex);
				return true;
			}
		}
    	return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Click handler for one adapter row. The constructor immediately sets that row's check image
	 * from the selected flag, so building the listener also repaints the row.
	 */
	private class MyOnClickListener implements View.OnClickListener{
		
		private int position;
		
		/**
		 * checkView is the recycled row's image, taken from its ViewHolder.
		 */
		public MyOnClickListener(int pos, boolean selected, ImageView checkView){
			position = pos;
			if(selected)
				checkView.setImageResource(R.drawable.check_2);
			else
				checkView.setImageResource(R.drawable.check_1);
		}

		@Override
		public void onClick(View v) {
			// Tapping the row that is already selected does nothing. Any other row becomes
			// selectedIndex and plays its preview. Check images change only when getView builds
			// new listeners, not here.
			if(selectedIndex != position){
				selectedIndex = position;
				playTone(position);
			}
		}
	}

	/**
	 * Holds a row's child views; getView stores it with setTag so later calls can skip
	 * findViewById.
	 */
	private static class ViewHolder{
		private TextView labelView;
		private ImageView checkView;
	}

	/**
	 * List adapter with one row per toneNames entry, which draws its check marks from
	 * selectedIndex.
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return toneNames.length;
		}

		@Override
		public Object getItem(int pos) {
			
			return toneNames[pos];
		}

		@Override
		public long getItemId(int position) {
			
			// Every row reports the same id, 0.
			return 0;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row is inflated from ringtones_item, and its label and check views are cached
			// in a fresh ViewHolder. A recycled row gets its holder back from the tag.
			if(view==null){
				viewHolder = new ViewHolder();
				LayoutInflater flater = LayoutInflater.from(context);
				view = flater.inflate(R.layout.ringtones_item, null);
				
				viewHolder.labelView = ((TextView)view.findViewById(R.id.ringtones_txt));
				viewHolder.labelView.setText(toneNames[pos]);
				
				viewHolder.checkView = (ImageView)view.findViewById(R.id.ringtones_check);
				view.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) view.getTag();
			}
			
			// Each call attaches a new listener, which replaces any earlier one on a recycled
			// view, and its constructor sets the check image. For example, with selectedIndex 2,
			// row 2 shows check_2 and every other row shows check_1.
			if(selectedIndex==pos){
				view.setOnClickListener(new MyOnClickListener(pos, true, viewHolder.checkView));
			}else{
				view.setOnClickListener(new MyOnClickListener(pos, false, viewHolder.checkView));
			}
			
			return view;
		}
	
	}

}
