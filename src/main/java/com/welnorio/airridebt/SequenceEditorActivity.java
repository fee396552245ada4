/*
 * Edits one stored sequence of steps and saves it to shared preferences. onCreate reads two
 * pipe-separated strings keyed by the sequence ID from the launching intent, one of display labels
 * and one of encoded commands, into the list adapter and the parallel list komendy, which must
 * stay index-aligned through every add, replace, drag, delete and clear. Target buttons set what
 * and open the step dialog, whose Save builds both strings; the delay button opens a second
 * dialog. addWhere chooses between appending (-1) and replacing a row, and dialogEdit or
 * delayDialogEdit set it before showing a dialog.
 */
package com.welnorio.airridebt;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.commonsware.cwac.tlv.TouchListView;

import java.util.ArrayList;
import java.util.List;

public class SequenceEditorActivity extends ListActivity {
	
	/**
	 * Display rows for the list; row i always corresponds to entry i of komendy.
	 */
	private CustomAdapter adapter = null;
	RadioButton time, down, up, pressure;
	EditText timeValue, pressureValue;
	LinearLayout optionsLayout, timeLayout, pressureLayout;
	AlertDialog dialog, delayDialog;
	/**
	 * what holds the target code set by the button listener (1-7, 9, 10, or 11 for delay) or by
	 * dialogEdit, and the step dialog's Save reads it. addWhere is -1 for append mode, otherwise
	 * the row index being replaced; Save, Cancel and dismiss all reset it to -1.
	 */
	int what, addWhere = -1;
	/**
	 * Encoded command strings, each ending in ";1" or ";0" for the wait flag; Save writes them
	 * under the "symbole" key.
	 */
	private ArrayList<String> komendy = new ArrayList<String>();
	Button delay, lewyPrzod, prawyPrzod, lewyTyl, prawyTyl, przedniaOs, tylnaOs, caly, lewaStrona, prawaStrona;
	Button edit, delete, save, clear;
	SharedPreferences settings;
	CheckBox wait, waitDelay;
	EditText delayValue;
	/**
	 * Row index picked by long press, or -1 when nothing is selected; edit and delete are enabled
	 * only while it is set.
	 */
	int item = -1;
    View selectedView = null;
    Vibrator vibrator;
	int sequenceNumber = -1;
    
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.sequenceeditor);
		settings = getSharedPreferences("AirRideBT", MODE_PRIVATE);
		this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// The ID becomes part of both preference keys, so each sequence is stored separately, e.g.
		// ID 3 reads sequenceNumber3komendy and sequenceNumber3symbole.
		sequenceNumber = getIntent().getExtras().getInt("sequenceID");

		adapter = new CustomAdapter(this, R.layout.row2, R.id.label, new ArrayList<RowData>());
	    setListAdapter(adapter);
	    
	    // As Save writes them, the "komendy" key holds display labels and the "symbole" key holds
	    // encoded commands.
	    String komendyStringZapisac = settings.getString("sequenceNumber"+sequenceNumber+"komendy", "");
        // split takes a regex, so the pipe must be escaped; a bare "|" would split between every
        // character. An unset key gives "", which splits into one empty element that the loop
        // below skips.
        String komendySplittedForSave[] = komendyStringZapisac.split("\\|");
        
        String komendyZapisac = settings.getString("sequenceNumber"+sequenceNumber+"symbole", "");
        String komendyZapisacSplitted[] = komendyZapisac.split("\\|");
        
        final TouchListView tlv = (TouchListView) getListView(); 
        
        // Save writes both strings with the same number of entries, so index i pairs a label with
        // its command; rows where either part is empty are skipped, so an empty stored sequence
        // shows no rows.
        for(int i=0; i<komendySplittedForSave.length; i++) { 
        	if(!komendySplittedForSave[i].equals("") && !komendyZapisacSplitted[i].equals("")) {
        		// The two-argument RowData reads the wait flag from the command's last ";" field
        		// to pick the row colour.
        		adapter.add(new RowData(komendySplittedForSave[i], komendyZapisacSplitted[i]));
        		komendy.add(komendyZapisacSplitted[i]);
        	}
        }
        
        optionsLayout = (LinearLayout)findViewById(R.id.optionsLayout);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The step dialog layout is inflated once and reused for every add and edit, so its radio
        // buttons and checkbox keep their last state between uses.
        View layout = inflater.inflate(R.layout.dialogform,
        							   (ViewGroup) findViewById(R.id.parent));
        
        wait = (CheckBox) layout.findViewById(R.id.wait);
        up = (RadioButton) layout.findViewById(R.id.up);
        down = (RadioButton) layout.findViewById(R.id.down);
        time = (RadioButton) layout.findViewById(R.id.time);
        timeLayout = (LinearLayout) layout.findViewById(R.id.timeLayout);
        timeValue = (EditText) layout.findViewById(R.id.timeValue);
        // The time entry field is shown only while time mode is checked; the pressure listener
        // below does the same for its field.
        time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					timeLayout.setVisibility(LinearLayout.VISIBLE);
				else
					timeLayout.setVisibility(LinearLayout.GONE);
			}
		});
        
        pressureLayout = (LinearLayout) layout.findViewById(R.id.pressureLayout);
        pressure = (RadioButton) layout.findViewById(R.id.pressure);
        pressureValue = (EditText) layout.findViewById(R.id.pressureValue);
        pressure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					pressureLayout.setVisibility(LinearLayout.VISIBLE);
				else
					pressureLayout.setVisibility(LinearLayout.GONE);
			}
		});
        
        // Module type 1 disables the pressure option, leaving only timed steps; an unset value
        // defaults to 2, which keeps it enabled.
        int moduleType = settings.getInt("moduleType", 2);
        
        if(moduleType == 1) pressure.setEnabled(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        // Save builds two strings: komenda, the visible label, and komenda_zapisywana, the encoded
        // command. The label gets a direction word only when pressure is not checked, then the
        // value with "ms" or "PSI", then the target name.
        builder.setPositiveButton(getResources().getString(R.string.settings_sequenceeditor_save), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String komenda = "";
				String komenda_zapisywana = null;
				
				if(up.isChecked() && !pressure.isChecked()) komenda += getResources().getString(R.string.settings_sequenceeditor_up)+" ";
				if(down.isChecked() && !pressure.isChecked()) komenda += getResources().getString(R.string.settings_sequenceeditor_down) + " ";
				if(time.isChecked()) komenda += timeValue.getText()+"ms ";
				if(pressure.isChecked()) komenda += pressureValue.getText() + "PSI ";
				
				// In time mode each target has a pair of letters, the first for up and the second
				// otherwise, followed by a space and the typed time. Example: what 2, up, 500
				// gives "w 500", and with wait checked the final command is "w 500;1".
				switch(what) {
					case 1: {
						komenda += getResources().getString(R.string.settings_sequenceeditor_frontleft);
						if(time.isChecked()) {
							if(up.isChecked())
								komenda_zapisywana = "r " + timeValue.getText();
							else
								komenda_zapisywana = "t " + timeValue.getText();
						}
						break;
					}
					case 2: {
						komenda += getResources().getString(R.string.settings_sequenceeditor_frontright);
						if(time.isChecked()) {
							if(up.isChecked())
								komenda_zapisywana = "w "+timeValue.getText();
							else
								komenda_zapisywana = "e "+timeValue.getText();
						}
						break;
					}
					case 3: {
						komenda += getResources().getString(R.string.settings_sequenceeditor_rearleft);
						if(time.isChecked()) {
							if(up.isChecked())
								komenda_zapisywana = "i "+timeValue.getText();
							else
								komenda_zapisywana = "o "+timeValue.getText();
						}
						break;
					}
					case 4: {
						komenda += getResources().getString(R.string.settings_sequenceeditor_rearright);
						if(time.isChecked()) {
							if(up.isChecked())
								komenda_zapisywana = "y "+timeValue.getText();
							else
								komenda_zapisywana = "u "+timeValue.getText();
						}
						break;
					}
					case 5: {
						komenda += getResources().getString(R.string.settings_sequenceeditor_all);
						if(time.isChecked()) {
							if(up.isChecked())
								komenda_zapisywana = "W "+timeValue.getText();
							else
								komenda_zapisywana = "E "+timeValue.getText();
						}
						break;
					}
					case 6: {
						komenda += getResources().getString(R.string.settings_sequenceeditor_frontAxis);
						if(time.isChecked()) {
							if(up.isChecked())
								komenda_zapisywana = "R "+timeValue.getText();
							else
								komenda_zapisywana = "T "+timeValue.getText();
						}
						break;
					}
					case 7: {
						komenda += getResources().getString(R.string.settings_sequenceeditor_rearAxis);
						if(time.isChecked()) {
							if(up.isChecked())
								komenda_zapisywana = "Y "+timeValue.getText();
							else
								komenda_zapisywana = "U "+timeValue.getText();
						}
						break;
					}
					case 9: {
						komenda += getResources().getString(R.string.settings_sequenceeditor_leftSide);
						if(time.isChecked()) {
							if(up.isChecked())
								komenda_zapisywana = "I "+timeValue.getText();
							else
								komenda_zapisywana = "O "+timeValue.getText();
						}
						break;
					}
					case 10: {
						komenda += getResources().getString(R.string.settings_sequenceeditor_rightSide);
						if(time.isChecked()) {
							if(up.isChecked())
								komenda_zapisywana = "P "+timeValue.getText();
							else
								komenda_zapisywana = "Z "+timeValue.getText();
						}
						break;
					}
				}
				
				// A pressure step replaces any time command built above: a letter chosen by
				// target, a space, then the value and "PSI". Example: what 1 with 40 gives "B
				// 40PSI".
				if(pressure.isChecked()) {
					String lit = "";
					switch(what) {
						case 1: {
							lit = "B";
							break;
						}
						case 2: {
							lit = "V";
							break;
						}
						case 3: {
							lit = "M";
							break;
						}
						case 4: {
							lit = "N";
							break;
						}
						case 5: {
							lit = "C "+pressureValue.getText();
							break;
						}
						case 6: {
							lit = "c";
							break;
						}
						case 7: {
							lit = "v";
							break;
						}
						case 9: {
							lit = "n "+pressureValue.getText();
							break;
						}
						case 10: {
							lit = "b "+pressureValue.getText();
							break;
						}
					}
					komenda_zapisywana = lit + " " + pressureValue.getText() + "PSI";
				}
				
				// The wait flag is always the last ";" field; RowData and both edit methods read
				// it from there.
				if(wait.isChecked())
					komenda_zapisywana += ";1";
				else
					komenda_zapisywana += ";0";
				
				// Append adds to the end of both lists and scrolls to the new last row; replace
				// removes and reinserts at addWhere in both lists so they stay aligned.
				if(addWhere == -1) {
					adapter.add(new RowData(komenda, komenda_zapisywana, wait.isChecked()));
					komendy.add(komenda_zapisywana);
					
					tlv.smoothScrollToPosition(adapter.getCount()-1);
				} else {
					adapter.remove(adapter.getItem(addWhere));
					adapter.insert(new RowData(komenda, komenda_zapisywana, wait.isChecked()), addWhere);
					komendy.remove(addWhere);
					komendy.add(addWhere, komenda_zapisywana);
					addWhere = -1;
				}
				
				// Only the text fields are cleared, so the next step starts with empty values but
				// the previous direction, mode and wait choices.
				dialog.dismiss();
				pressureValue.setText("");
				timeValue.setText("");
			}
        	
		});
        builder.setNegativeButton(getResources().getString(R.string.settings_sequenceeditor_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				addWhere = -1;
				dialog.dismiss();
				pressureValue.setText("");
				timeValue.setText("");
			}
        	
		});
        dialog = builder.create();
        
        // Resetting on dismiss also covers closing by the back key or touching outside, so the
        // next target button always appends instead of overwriting a row.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				addWhere = -1;
			}
		});
        
        LayoutInflater inflater2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout2 = inflater2.inflate(R.layout.delaydialogform,
        							   (ViewGroup) findViewById(R.id.parent));
        
        waitDelay = (CheckBox) layout2.findViewById(R.id.wait);
        delayValue = (EditText) layout2.findViewById(R.id.delayValue);
        
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setView(layout2);
        builder2.setPositiveButton(getResources().getString(R.string.settings_sequenceeditor_save), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A delay command has no letter prefix, only the value and "ms", e.g. 250 with
				// wait unchecked gives "250ms;0".
				String komenda = getResources().getString(R.string.settings_sequenceeditor_delay) + " " + delayValue.getText() + "ms";
				String komenda_zapisywana = delayValue.getText() + "ms";
				
				if(waitDelay.isChecked())
					komenda_zapisywana += ";1";
				else
					komenda_zapisywana += ";0";
				
				if(addWhere==-1) {
					// The two-argument RowData takes the row colour from the flag just appended.
					adapter.add(new RowData(komenda, komenda_zapisywana));
					komendy.add(komenda_zapisywana);
					
					tlv.smoothScrollToPosition(adapter.getCount()-1);
				} else {
					adapter.remove(adapter.getItem(addWhere));
					adapter.insert(new RowData(komenda, komenda_zapisywana), addWhere);
					komendy.remove(addWhere);
					komendy.add(addWhere, komenda_zapisywana);
					addWhere = -1;
				}
				dialog.dismiss();
				delayValue.setText("");
			}
        	
		});
        
        builder2.setNegativeButton(R.string.settings_sequenceeditor_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				addWhere = -1;
				dialog.dismiss();
				delayValue.setText("");
			}
        	
		});
        
        delayDialog = builder2.create();
        
        delayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				addWhere = -1;
			}
		});
        
        delay = (Button) findViewById(R.id.delay);
        delay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 11 marks a delay step; it only reaches the delay dialog, whose Save does not
				// read what.
				what = 11;
				delayDialog.show();
			}
        	
		});
        
        // One listener serves every target button: it maps the view ID to a target code and opens
        // the step dialog, in append mode because addWhere is -1 here.
        View.OnClickListener targetsOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch(v.getId()) {
					case R.id.lewyPrzod: {
						what = 1;
						break;
					}
					
					case R.id.prawyPrzod: {
						what = 2;
						break;
					}
					case R.id.lewyTyl: {
						what = 3;
						break;
					}
					case R.id.prawyTyl: {
						what = 4;
						break;
					}
					case R.id.przedniaOs: {
						what = 6;
						break;
					}
					case R.id.tylnaOs: {
						what = 7;
						break;
					}
					case R.id.caly: {
						what = 5;
						break;
					}
					case R.id.lewaStrona: {
						what = 9;
						break;
					}
					
					case R.id.prawaStrona: {
						what = 10;
						break;
					}
				}
				
				dialog.show();
			}
        	
		};
        
        lewyPrzod = (Button) findViewById(R.id.lewyPrzod);
        lewyPrzod.setOnClickListener(targetsOnClickListener);
        
        prawyPrzod = (Button) findViewById(R.id.prawyPrzod);
        prawyPrzod.setOnClickListener(targetsOnClickListener);
        
        lewyTyl = (Button) findViewById(R.id.lewyTyl);
        lewyTyl.setOnClickListener(targetsOnClickListener);
        
        prawyTyl = (Button) findViewById(R.id.prawyTyl);
        prawyTyl.setOnClickListener(targetsOnClickListener);
        
        przedniaOs = (Button) findViewById(R.id.przedniaOs);
        przedniaOs.setOnClickListener(targetsOnClickListener);
        
        tylnaOs = (Button) findViewById(R.id.tylnaOs);
        tylnaOs.setOnClickListener(targetsOnClickListener);
        
        caly = (Button) findViewById(R.id.caly);
        caly.setOnClickListener(targetsOnClickListener);
        
        lewaStrona = (Button) findViewById(R.id.lewaStrona);
        lewaStrona.setOnClickListener(targetsOnClickListener);
        
        prawaStrona = (Button) findViewById(R.id.prawaStrona);
        prawaStrona.setOnClickListener(targetsOnClickListener);
        
        // System type 1 leaves only the front axle button enabled; type 2 also leaves the rear
        // axle and whole-car buttons; the default 3 leaves all enabled. The delay button is never
        // disabled.
        int systemType = settings.getInt("systemType", 3);
        
        if(systemType == 1) {
        	lewyPrzod.setEnabled(false);
        	prawyPrzod.setEnabled(false);
        	lewyTyl.setEnabled(false);
        	prawyTyl.setEnabled(false);
        	tylnaOs.setEnabled(false);
        	lewaStrona.setEnabled(false);
        	prawaStrona.setEnabled(false);
        	caly.setEnabled(false);
        }
        
        if(systemType == 2) {
        	lewyPrzod.setEnabled(false);
        	prawyPrzod.setEnabled(false);
        	lewyTyl.setEnabled(false);
        	prawyTyl.setEnabled(false);
        	lewaStrona.setEnabled(false);
        	prawaStrona.setEnabled(false);
        }
        
        // Moves the row in both lists: removal first, then insertion at to in the shortened list.
        // Example: [A,B,C] with from 0 and to 2 becomes [B,C,A].
        tlv.setDropListener(new TouchListView.DropListener() {
            @Override
            public void drop(int from, int to) {
            	RowData item = adapter.getItem(from);
            	
            	adapter.remove(item);
            	adapter.insert(item, to);
            	String tmp = komendy.get(from);
            	komendy.remove(from);
            	komendy.add(to, tmp);
            }
        });
        
        // Returning true consumes the long press so the item click listener does not also fire and
        // clear the new selection. edit and delete are assigned further down, but before any press
        // can arrive.
        tlv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int which, long id) {
				item = which;
				
				v.setSelected(true);
                selectedView = v;
                    
                edit.setEnabled(true);
                delete.setEnabled(true);
				return true;
			}
		});
        
        // A plain tap on any row clears the current selection and disables edit and delete.
        tlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				if(item != -1 && selectedView != null) {
					item = -1;
					selectedView.setSelected(false);
                    selectedView = null;
                      
                    edit.setEnabled(false);
                    delete.setEnabled(false);
				}
			}
		});
        
        edit = (Button) findViewById(R.id.edit);
        edit.setEnabled(false);
        edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row's display text picks the editor: labels containing the delay word go to
				// the delay dialog. The selection is reset right away because addWhere, set inside
				// the edit method, now carries the index.
				RowData what = adapter.getItem(item);
				if(what.mText.contains("Opóźnienie")) {
					delayDialogEdit(what.mText, item);
				} else {
					dialogEdit(what.mText, item);
				}
				item = -1;
				edit.setEnabled(false);
				delete.setEnabled(false);
			}
		});
        
        delete = (Button) findViewById(R.id.delete);
        delete.setEnabled(false);
        delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes the same index from both lists to keep them aligned.
				adapter.remove(adapter.getItem(item));
				komendy.remove(item);
				if(komendy.size()==0) komendy = new ArrayList<String>();
				item = -1;
				edit.setEnabled(false);
				delete.setEnabled(false);
			}
        	
		});
        
        AlertDialog.Builder builderSave = new AlertDialog.Builder(this);
        builderSave.setTitle("Zapisać sekwencję?");
        builderSave.setPositiveButton("Tak", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String komendySave = "";
	            String komendyStringSave = "";
		        
		        // Joins with "|" between entries and none after the last, e.g. ["w
		        // 500;1","250ms;0"] gives "w 500;1|250ms;0"; an empty list stores empty strings.
		        // Labels come from the adapter at the same index.
		        for(int i=0; i<komendy.size(); i++) {
		        	
		        	if(i != komendy.size()-1) komendySave += komendy.get(i) + "|";
		        	else komendySave += komendy.get(i);
		        	
		        	if(i != komendy.size()-1) komendyStringSave += adapter.getItem(i).mText + "|";
		        	else komendyStringSave += adapter.getItem(i).mText;
		        } 
		        
		        SharedPreferences.Editor sharedprefEditor = settings.edit();
		        sharedprefEditor.putString("sequenceNumber"+sequenceNumber+"komendy", komendyStringSave);
				sharedprefEditor.putString("sequenceNumber"+sequenceNumber+"symbole", komendySave);
		        // commit writes synchronously before the vibration confirms the save.
		        sharedprefEditor.commit();
		        vibrator.vibrate(100);
		        dialog.dismiss();
			}
        	
		});
        builderSave.setNegativeButton("Nie", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
        	
		});
        
        final AlertDialog saveDialog = builderSave.create();
        
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveDialog.show();
			}
		});
        
        clear = (Button) findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the in-memory lists are cleared. The stored sequence stays unchanged until
				// Save is confirmed. A selected row goes with them, so edit and delete are off.
				komendy.clear();
				adapter.clear();
				item = -1;
				edit.setEnabled(false);
				delete.setEnabled(false);
				vibrator.vibrate(100);
			}
		});
	}
	
	/**
	 * Presets the step dialog from the stored command at which, and sets addWhere so the dialog's
	 * Save replaces that row instead of appending.
	 */
	private void dialogEdit(String what, int which) {
		addWhere = which;
		
		String komenda = komendy.get(which);

		String[] komendy_male = komenda.split(";");
		
		// Pressure commands are recognised by "PSI"; the first space-separated token selects the
		// target and the second gives the value, e.g. "B 40PSI;0" sets what 1 and pressure 40.
		if(komenda.contains("PSI")) {
			String[] cisnienie = komendy_male[0].split(" ");
			if(cisnienie[0].equals("B")) {
				this.what = 1;
			} else if(cisnienie[0].equals("V")) {
				this.what = 2;
			} else if(cisnienie[0].equals("M")) {
				this.what = 3;
			} else if(cisnienie[0].equals("N")) {
				this.what = 4;
			} else if(cisnienie[0].equals("C")) {
				this.what = 5;
			} else if(cisnienie[0].equals("c")) {
				this.what = 6;
			} else if(cisnienie[0].equals("v")) {
				this.what = 7;
			} else if(cisnienie[0].equals("n")) {
				this.what = 9;
			} else if(cisnienie[0].equals("b")) {
				this.what = 10;
			}
			time.setChecked(true);
			pressure.setChecked(true);
			pressureLayout.setVisibility(LinearLayout.VISIBLE);
			timeLayout.setVisibility(LinearLayout.GONE);
			pressureValue.setText(cisnienie[1].replace("PSI", ""));
		} else {
			pressure.setChecked(false);
			time.setChecked(true);
			// Each check runs contains over the whole command string, including the value and
			// flag, and the checks run in this fixed order, so when several letters match, the
			// last matching block sets what and the direction. Example: "w 500;1" matches only the
			// first block, giving what 2 and up.
			if(komenda.contains("w") || komenda.contains("e")) {
				if(komenda.contains("w")) {
					up.setChecked(true);
				} else {
					down.setChecked(true);
				}
				this.what = 2;
			}
			
			if(komenda.contains("r") || komenda.contains("t")) {
				if(komenda.contains("r")) {
					up.setChecked(true);
				} else {
					down.setChecked(true);
				}
				this.what = 1;
			}

			if(komenda.contains("y") || komenda.contains("u")) {
				if(komenda.contains("y")) {
					up.setChecked(true);
				} else {
					down.setChecked(true);
				}
				this.what = 4;
			}

			if(komenda.contains("i") || komenda.contains("o")) {
				if(komenda.contains("i")) {
					up.setChecked(true);
				} else {
					down.setChecked(true);
				}
				this.what = 3;
			}
			
			if(komenda.contains("W") || komenda.contains("E")) {
				if(komenda.contains("W")) {
					up.setChecked(true);
				} else {
					down.setChecked(true);
				}
				this.what = 5;
			}
			
			if(komenda.contains("R") || komenda.contains("T")) {
				if(komenda.contains("R")) {
					up.setChecked(true);
				} else {
					down.setChecked(true);
				}
				this.what = 6;
			}
			
			if(komenda.contains("Y") || komenda.contains("U")) {
				if(komenda.contains("Y")) {
					up.setChecked(true);
				} else {
					down.setChecked(true);
				}
				this.what = 7;
			}
			
			if(komenda.contains("I") || komenda.contains("O")) {
				if(komenda.contains("I")) {
					up.setChecked(true);
				} else {
					down.setChecked(true);
				}
				this.what = 9;
			}
			
			if(komenda.contains("P") || komenda.contains("Z")) {
				if(komenda.contains("P")) {
					up.setChecked(true);
				} else {
					down.setChecked(true);
				}
				this.what = 10;
			}
			// The time value is the second token before the ";", e.g. "500" from "w 500;1".
			String[] komendaSplitted = komendy_male[0].split(" ");
			timeValue.setText(komendaSplitted[1]);
			
			timeLayout.setVisibility(LinearLayout.VISIBLE);
			pressureLayout.setVisibility(LinearLayout.GONE);
		}
		
		// The wait checkbox follows the last ";" field, 1 meaning checked.
		if(Integer.valueOf(komendy_male[komendy_male.length-1]) == 1) {
			this.wait.setChecked(true);
		} else {
			this.wait.setChecked(false);
		}
		
		dialog.show();
	}
	
	/**
	 * Presets the delay dialog from a stored delay command, e.g. "250ms;1" fills 250 and checks
	 * wait; addWhere makes its Save replace this row.
	 */
	private void delayDialogEdit(String what, int which) {
		addWhere = which;
		String komenda = komendy.get(which);
		
		String[] komendy_male = komenda.split(";");
		
		this.delayValue.setText(komendy_male[0].replace("ms", ""));
		
		if(Integer.valueOf(komendy_male[1]) == 1) {
			this.waitDelay.setChecked(true);
		} else {
			this.waitDelay.setChecked(false);
		}
		
		this.delayDialog.show();
	}
	
	/**
	 * The passed list is the ArrayAdapter's backing list, so add, insert, remove and clear on the
	 * adapter change the same list that getView reads through items.
	 */
	class CustomAdapter extends ArrayAdapter<RowData> {
        
        private List<RowData> items;

        public CustomAdapter(Context context, int resource, int textViewResourceId, List<RowData> objects) {
            super(context, resource, textViewResourceId, objects);
            items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            RowData rowdata = items.get(position);
            // The position is stamped on every draw, so numbering follows drags and deletions once
            // the list redraws.
            rowdata.setPosition(position);
            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.row2, parent, false);
            }
            
            TextView label = (TextView) row.findViewById(R.id.label);
            // The int addition runs before string concatenation, so position 0 shows as "1. ".
            label.setText(rowdata.mPosition + 1 + ". " + rowdata.mText);
            
            // Steps with wait set are white; the others are grey.
            if(rowdata.mSet)
            	label.setTextColor(Color.parseColor("#ffffff"));
            else
            	label.setTextColor(Color.parseColor("#c0c0c0"));
            
            return row;
        }
        
        /**
         * Overloads the adapter's getPosition with a label lookup that returns the last matching
         * index, or -1 when none matches; duplicates at 1 and 3 give 3.
         */
        public int getPosition(String string) {
			int index = -1;
			for(int i=0; i<this.items.size(); i++) {
				if(this.items.get(i).mText.equals(string)) {
					index = i;
				}
			}
			
			return index;
		}
    }
	
	/**
	 * One list row: the visible label, the wait flag used for colour, and the position last drawn.
	 */
	private class RowData {
	    protected String mText;
	    protected boolean mSet;
	    protected int mPosition;

	    /**
	     * Takes the wait flag from the command's last ";" field, e.g. "w 500;1" gives true.
	     */
	    RowData(String text, String komendy) {
	        mText = text;
	        String[] splitted = komendy.split(";");
	        if(Integer.valueOf(splitted[splitted.length-1]) == 1) {
	        	mSet = true;
	        } else {
	        	mSet = false;
	        }
	    }
	    
	    /**
	     * Used when the dialog's checkbox state is already at hand, so the command string is not
	     * parsed.
	     */
	    RowData(String text, String komendy, boolean set) {
	        mText = text;
	        mSet = set;
	    }
	    
	    public void setPosition(int position) {
			this.mPosition = position;
		}
	}
}
