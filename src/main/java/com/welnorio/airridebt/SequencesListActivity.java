/*
 * Shows four buttons, each of which opens the sequence editor for one stored sequence. The
 * button's number, 1 to 4, is passed along so the editor knows which sequence is meant.
 */
package com.welnorio.airridebt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class SequencesListActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set up the window layout
		setContentView(R.layout.sequenceslist);
		
		// The four listeners differ only in the number they pass.
		Button sequence1 = (Button) findViewById(R.id.sequence1);
		sequence1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNewActivity(1);
			}
		});
		Button sequence2 = (Button) findViewById(R.id.sequence2);
		sequence2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNewActivity(2);
			}
		});
		Button sequence3 = (Button) findViewById(R.id.sequence3);
		sequence3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNewActivity(3);
			}
		});
		Button sequence4 = (Button) findViewById(R.id.sequence4);
		sequence4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNewActivity(4);
			}
		});

	}
	
	/**
	 * Each call starts a new editor screen and passes the number under the key 'sequenceID'.
	 */
	public void startNewActivity(int sequenceID){
		Intent i = new Intent(getApplicationContext(), SequenceEditorActivity.class);
		i.putExtra("sequenceID", sequenceID);
		startActivity(i);
	}

}
