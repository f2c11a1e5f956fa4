/*
 * Shows a full-screen list of every question id with the player's stored results, a total-score
 * header and a clickable side index for jumping through the list. onCreate opens the two databases
 * into static fields. onCreateView reads the total score, builds a ScoreListAdapter over the
 * question-id cursor and waits for the first real layout pass before placing the index labels.
 * onDestroyView closes the cursor and both databases. For each question, ScoreListAdapter picks
 * one of several row looks from the last finished id and the stored finish flag. Its replay button
 * resets that question's progress and opens a GameFragment for it.
 */
package app.mivebex;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.miredor.mivebex.R;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;

public class StatFragment extends Fragment {
	/**
	 * Spacing between side-index labels, counted in questions; a label is placed at every multiple
	 * of it below the cell count.
	 */
	private static int labelStep = 50;
	/**
	 * Both database fields are static, so all instances share them; each onCreate replaces them
	 * with new objects and each onDestroyView closes them.
	 */
	private static MiveBexDatabase questionDb;
	private static UserDatabase userDb;
	private ListView listView;
	private ScoreListAdapter adapter;
	
	public static StatFragment newInstance() {
		return new StatFragment();
	}

	/**
	 * Builds one label per labelStep questions and spreads the labels evenly down the index
	 * height. With 120 cells and a step of 50, the loop yields 0, 50 and 100, and the first is
	 * shown as 1, giving labels 1, 50 and 100. With a measured height of 600, the marks are 200
	 * pixels apart.
	 */
	private void addSideIndex(RelativeLayout sideIndex, int measuredHeight) {
		List<Integer> sideLabels = new ArrayList<>();
        int n = questionDb.getCellCount();
        for (int i = 0; i < n; i += labelStep) {
        	// Position 0 is shown as 1, so every label is a 1-based question number that the click
        	// handler can map back to a list position.
        	sideLabels.add(i == 0 ? i + 1 : i);
        }
        
        // The integer division happens before the float conversion, so the spacing is truncated: a
        // height of 601 with three labels gives 200, not 200.33.
        float indexMarkHeight = measuredHeight / sideLabels.size();
        
        int i = 0;
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        for (Integer label : sideLabels) {
        	TextView header = (TextView)layoutInflater.inflate(R.layout.side_index_item, null);
        	header.setText(String.valueOf(label));
        	header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView textView = ((TextView)v);
					// The label text is parsed back into a number, so the click target is whatever
					// is displayed: label 50 selects list position 49.
					int index = Integer.valueOf(String.valueOf(textView.getText()));
					listView.setSelection(index - 1);
				}
			});
        	// Labels are placed absolutely by y offset inside the RelativeLayout, in label order,
        	// rather than by layout rules.
        	header.setY(i++ * indexMarkHeight);
        	sideIndex.addView(header);
        }
	}

	/**
	 * Hides the action bar if there is one and switches the window to a stable fullscreen layout.
	 */
	private void hideSystemUi() {
		if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().hide();
        }
        
        final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        final View decorView = getActivity().getWindow().getDecorView();
        // Whenever the system clears the fullscreen flag, for example after the user pulls down
        // the status bar, the same flags are applied again so the screen returns to fullscreen.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
        // Applies the flags once right away; the listener above only reacts to later changes.
        decorView.setSystemUiVisibility(uiOptions);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The databases are opened here so they exist before onCreateView reads the total score
		// and builds the adapter.
		questionDb = new MiveBexDatabase(getActivity());
		userDb = new UserDatabase(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_stat, container, false);
		
		listView = rootView.findViewById(android.R.id.list);
		
		TextView totalScoreTitle = rootView.findViewById(R.id.totalScoreTitle);
		int totalScore = userDb.getTotalScore();
		// The string resource is used as a format pattern, with the total score as its argument.
		String totalScoreTitleText = String.format(getResources().getString(R.string.totalScorePointTitle), totalScore);
		totalScoreTitle.setText(totalScoreTitleText);
		
		// initialize the adapter
		Cursor cellIdCursor = questionDb.getCellIdCursor();
	    // The adapter reads the last finished id only once, in its constructor, so rows reflect
	    // progress as it was when this view was created.
	    adapter = new ScoreListAdapter(getActivity(), cellIdCursor, userDb);
	    
	    this.listView.setAdapter(adapter);
	    
	    final RelativeLayout sideIndex = rootView.findViewById(R.id.side_index);
	    // The index height is not known until layout, so the labels are built from a global layout
	    // listener.
	    sideIndex.getViewTreeObserver().addOnGlobalLayoutListener(
	            new ViewTreeObserver.OnGlobalLayoutListener() {
	                @Override
	                public void onGlobalLayout() {
	                    int measuredHeight = sideIndex.getMeasuredHeight();
	                    // A zero height means layout has not finished, so the listener stays
	                    // registered and checks again on the next pass. Once the height is
	                    // positive, the listener removes itself first, so the labels are added
	                    // only once.
	                    if (measuredHeight > 0) {
	                    	sideIndex.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                    	addSideIndex(sideIndex, measuredHeight);
	                    }
	                }
	            });
	    
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Closes the adapter's cursor, then the question database that produced it, then the user
		// database; onCreate must run again before these fields can be used.
		adapter.getCursor().close();
		questionDb.close();
		userDb.close();
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		// Runs on every resume, so fullscreen is restored after coming back from other screens.
		super.onResume();
		// hide the action bar and status bar
		hideSystemUi();
	}
	
	/**
	 * Binds one row per cursor record, taking column 0 as the question id, and looks up that
	 * question's stats in the user database for each row.
	 */
	private static class ScoreListAdapter extends CursorAdapter {
		UserDatabase userDb;
		/**
		 * Highest finished question id when the adapter was built, or -1 if there is none; rows
		 * above it are shown as locked.
		 */
		int lastFinishedId;
		Context context;
		
		public ScoreListAdapter(Context context, Cursor cursor, UserDatabase userDb) {
			super(context, cursor, 0);
			this.userDb = userDb;
			this.context = context;
			this.lastFinishedId = userDb.getLastFinishedId();
		}
	
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) 
					context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Only inflates the row; all content and visibility are set in bindView, because
			// recycled views arrive carrying the previous row's state.
			return inflater.inflate(R.layout.list_view_item, parent, false);
		}
	
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView indexLabel = view.findViewById(R.id.indexLabel);
			final int questionId = cursor.getInt(0);
			indexLabel.setText(Integer.toString(questionId));
			
			// getFinish returns 1, 0, or -1 when the user table has no row for this question; each
			// value gets its own branch below.
			int isFinished = userDb.getFinish(questionId);
			ImageView scoreImage = view.findViewById(R.id.scoreImageView);
			ImageView clockImage = view.findViewById(R.id.clockImageView);
			ImageView errorImage = view.findViewById(R.id.errorImageView);
			ImageView hintImage = view.findViewById(R.id.hintImageView);
			
			// Questions after the last finished one are dimmed and show no stats or replay button,
			// whatever their finish flag is.
			if (questionId > this.lastFinishedId) {
				scoreImage.setAlpha(0.3F);
				clockImage.setAlpha(0.3F);
				errorImage.setAlpha(0.3F);
				hintImage.setAlpha(0.3F);
				Button replayButton = view.findViewById(R.id.replay_button);
				replayButton.setVisibility(View.INVISIBLE);
				TextView scoreText = view.findViewById(R.id.scoreTextView);
				scoreText.setVisibility(View.INVISIBLE);
				TextView clockText = view.findViewById(R.id.clcokTextView);
				clockText.setVisibility(View.INVISIBLE);
				TextView errorText = view.findViewById(R.id.errorTextView);
				errorText.setVisibility(View.INVISIBLE);
				TextView hintText = view.findViewById(R.id.hintTextView);
				hintText.setVisibility(View.INVISIBLE);
			} else {
				// Finished: full opacity, replay enabled and all four stats filled in. Every
				// visibility and alpha value is reset here, since a recycled row may come from one
				// of the dimmed cases.
				if (isFinished == 1) {
					scoreImage.setAlpha(1F);
					clockImage.setAlpha(1F);
					errorImage.setAlpha(1F);
					hintImage.setAlpha(1F);
					Button replayButton = view.findViewById(R.id.replay_button);
					// The listener captures this row's questionId and is set again on each bind,
					// so a recycled button never replays a different question.
					replayButton.setOnTouchListener(new View.OnTouchListener() {
		                @Override
		                public boolean onTouch(View v, MotionEvent event) {
		                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
		                    	Log.d("ListFragment", "onTouch1");
		                    	// Deletes the saved game file, then resets this question's stats
		                    	// with a seconds value taken from uptime since boot rather than
		                    	// wall-clock time.
		                    	FileUtils.deleteFileNamed(ScoreListAdapter.this.context, "1.gamedata");
		                    	// update the database
		                    	final long secondsSinceBoot = SystemClock.uptimeMillis() / 1000;
		                    	userDb.resetProgress(questionId, secondsSinceBoot);
		                    	
		                    	((FragmentActivity)ScoreListAdapter.this.context).getSupportFragmentManager().popBackStack();
		            			
		                    	// The current back-stack entry is popped before a GameFragment for
		                    	// this level replaces the container and is added to the back
		                    	// stack; the adapter's context must be a FragmentActivity for
		                    	// these casts.
		                    	Fragment f = GameFragment.newInstanceForLevel(questionId);
		            			((FragmentActivity)ScoreListAdapter.this.context).getSupportFragmentManager().beginTransaction().replace(
		            					R.id.container, f).addToBackStack(f.getTag()).commit();
		            			// Returning false on ACTION_DOWN leaves the down event unconsumed
		            			// by this listener, while every other action returns true and is
		            			// consumed here.
		            			return false;
		                    }
		                    return true;
		                }
					});
					replayButton.setVisibility(View.VISIBLE);
					replayButton.setAlpha(1F);
					TextView scoreText = view.findViewById(R.id.scoreTextView);
					scoreText.setVisibility(View.VISIBLE);
					scoreText.setAlpha(1F);
					// getScore, like the other stat getters, reads only finished rows and returns
					// 0 when no such row exists.
					scoreText.setText(Integer.toString(userDb.getScore(questionId)));
					TextView clockText = view.findViewById(R.id.clcokTextView);
					clockText.setVisibility(View.VISIBLE);
					clockText.setAlpha(1F);
					int playingTimeInSeconds = userDb.getPlayingTime(questionId);
					// calculate hours minutes and seconds
					float hours = (float)Math.floor(playingTimeInSeconds / 3600);
					float minues = (float)Math.floor(playingTimeInSeconds / 60.0 - hours * 60.0);
					float seconds = (float)Math.floor(playingTimeInSeconds - minues * 60F - hours * 60.0 * 60.0);
					if (hours > 0)
						clockText.setText(String.format("%.0f:%02.0f:%02.0f", hours, minues, seconds));
					else
						clockText.setText(String.format("%.0f:%02.0f", minues, seconds));
					int numberOfErrors = userDb.getFails(questionId);
					TextView errorText = view.findViewById(R.id.errorTextView);
					errorText.setText(String.format("%d", numberOfErrors));
					errorText.setVisibility(View.VISIBLE);
					errorText.setAlpha(1F);
					int numberOfHints = userDb.getHints(questionId);
					TextView hintText = view.findViewById(R.id.hintTextView);
					hintText.setText(String.format("%d", numberOfHints));
					hintText.setVisibility(View.VISIBLE);
					hintText.setAlpha(1F);
				} else if (isFinished == 0) {
					scoreImage.setAlpha(0.3F);
					clockImage.setAlpha(0.3F);
					errorImage.setAlpha(0.3F);
					hintImage.setAlpha(0.3F);
					Button replayButton = view.findViewById(R.id.replay_button);
					replayButton.setOnTouchListener(new View.OnTouchListener() {
		                @Override
		                public boolean onTouch(View v, MotionEvent event) {
		                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
		                    	Log.d("ListFragment", "onTouch2");
		                    	FileUtils.deleteFileNamed(ScoreListAdapter.this.context, "1.gamedata");
		                    	// update the database
		                    	final long secondsSinceBoot = SystemClock.uptimeMillis() / 1000;
		                    	userDb.resetProgress(questionId, secondsSinceBoot);
		                    	
		                    	((FragmentActivity)ScoreListAdapter.this.context).getSupportFragmentManager().popBackStack();
		                    	Fragment f = GameFragment.newInstanceForLevel(questionId);
		            			((FragmentActivity)ScoreListAdapter.this.context).getSupportFragmentManager().beginTransaction().replace(
		            					R.id.container, f).addToBackStack(f.getTag()).commit();
		            			return false;
		                    }
		                    return true;
		                }
					});
					replayButton.setVisibility(View.VISIBLE);
					replayButton.setAlpha(1F);
					TextView scoreText = view.findViewById(R.id.scoreTextView);
					scoreText.setVisibility(View.VISIBLE);
					scoreText.setText("");
					scoreText.setAlpha(0.3F);
					TextView clockText = view.findViewById(R.id.clcokTextView);
					clockText.setVisibility(View.VISIBLE);
					clockText.setText("");
					clockText.setAlpha(0.3F);
					TextView errorText = view.findViewById(R.id.errorTextView);
					errorText.setVisibility(View.VISIBLE);
					errorText.setText("");
					errorText.setAlpha(0.3F);
					TextView hintText = view.findViewById(R.id.hintTextView);
					hintText.setVisibility(View.VISIBLE);
					hintText.setText("");
					hintText.setAlpha(0.3F);
				} else {
					// no stored progress for this question
					scoreImage.setAlpha(0.3F);
					clockImage.setAlpha(0.3F);
					errorImage.setAlpha(0.3F);
					hintImage.setAlpha(0.3F);
					Button replayButton = view.findViewById(R.id.replay_button);
					replayButton.setVisibility(View.INVISIBLE);
					TextView scoreText = view.findViewById(R.id.scoreTextView);
					scoreText.setVisibility(View.INVISIBLE);
					TextView clockText = view.findViewById(R.id.clcokTextView);
					clockText.setVisibility(View.INVISIBLE);
					TextView errorText = view.findViewById(R.id.errorTextView);
					errorText.setVisibility(View.INVISIBLE);
					TextView hintText = view.findViewById(R.id.hintTextView);
					hintText.setVisibility(View.INVISIBLE);
				}
			}
		}
	
		@Override
		protected void onContentChanged() {
			super.onContentChanged();
		}
		
	}
	
}
