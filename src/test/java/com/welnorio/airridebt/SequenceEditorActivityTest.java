/*
 * Tests the sequence list and the step editor it opens. openSequence clicks from the main screen
 * through settings and the sequence list to the chosen sequence's editor. dialog fills and
 * confirms the step dialog a button opened, and row lays the list out so rows exist and have
 * positions for touch to drag between. Saving stores two preferences per sequence, the shown texts
 * and the command symbols, each list joined by "|". Each symbol ends in ";1" or ";0", following
 * the wait checkbox.
 */
package com.welnorio.airridebt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The list of the four sequences and the editor it opens. */
@RunWith(RobolectricTestRunner.class)
public class SequenceEditorActivityTest {

	private static Activity openSequence(AppRig rig, int button) {
		rig.startMain().get().findViewById(R.id.settings).performClick();
		rig.startNext(SettingsActivity.class).get().findViewById(R.id.sequences).performClick();
		rig.startNext(SequencesListActivity.class).get().findViewById(button).performClick();
		return rig.startNext(SequenceEditorActivity.class).get();
	}

	/** Fills the dialog the button opened: checks the given radio buttons, types text, sets wait, saves. */
	private static void dialog(Activity editor, int button, int[] checks, int field, String value, boolean wait) {
		// A button of 0 means the dialog is already open, as it is after the edit button.
		if (button != 0) editor.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int id : checks) ((CompoundButton) dialog.findViewById(id)).setChecked(true);
		((EditText) dialog.findViewById(field)).setText(value);
		((CheckBox) dialog.findViewById(R.id.wait)).setChecked(wait);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs pending main-looper work, so the list reflects the confirmed dialog before the next
		// step reads rows.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View row(Activity editor, int position) {
		// A list that was never measured or laid out has no children; an exact 320 by 400 layout
		// creates the visible rows, so getChildAt returns a view.
		ListView list = editor.findViewById(android.R.id.list);
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 400);
		return list.getChildAt(position);
	}

	private static void touch(ListView list, int action, View row) {
		// The touch lands at x = 10 and at the row's vertical centre; a down on one row and an up
		// on another form a drag.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, (row.getTop() + row.getBottom()) / 2f, 0));
	}

	private static void saveSequence() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void addEditDeleteDragAndSave() throws Exception {
		AppRig rig = new AppRig().licensed();
		Activity editor = openSequence(rig, R.id.sequence2);
		int[] timeUp = { R.id.time, R.id.up }, timeDown = { R.id.time, R.id.down };

		// Builds four steps: front-left up for 500 ms with wait, a 300 ms delay, front axle down
		// for 200 ms, and all wheels to 80 PSI with wait.
		dialog(editor, R.id.lewyPrzod, timeUp, R.id.timeValue, "500", true);
		dialog(editor, R.id.delay, new int[0], R.id.delayValue, "300", false);
		dialog(editor, R.id.przedniaOs, timeDown, R.id.timeValue, "200", false);
		dialog(editor, R.id.caly, new int[] { R.id.pressure }, R.id.pressureValue, "80", true);

		// Row 1 is the 300 ms delay, which the edit dialog changes to 400 ms without wait.
		row(editor, 1).performLongClick();
		editor.findViewById(R.id.edit).performClick();
		dialog(editor, 0, new int[0], R.id.delayValue, "400", false);
		// Deleting row 0 leaves the front-axle step, the 400 ms delay and the 80 PSI step.
		row(editor, 0).performLongClick();
		editor.findViewById(R.id.delete).performClick();
		ListView list = editor.findViewById(android.R.id.list);
		// Dragging row 0 onto row 2 moves the front-axle step to the end: front axle 200, 80 PSI,
		// delay 400, the order asserted below.
		touch(list, MotionEvent.ACTION_DOWN, row(editor, 0));
		touch(list, MotionEvent.ACTION_UP, row(editor, 2));
		editor.findViewById(R.id.save).performClick();
		saveSequence();

		assertEquals("Dół 200ms oś przednia|80PSI całość|Opóźnienie 400ms",
				rig.prefs().getString("sequenceNumber2komendy", null));
		// The 80 PSI step was saved with wait, hence ";1"; the two steps without wait end in ";0".
		assertEquals("T 200;0|C 80 80PSI;1|400ms;0", rig.prefs().getString("sequenceNumber2symbole", null));
	}

	@Test
	public void clearEmptiesTheListButKeepsTheStoredSequenceUntilSaved() throws Exception {
		AppRig rig = new AppRig().licensed();
		// Stored preferences are loaded into the list when the editor opens, giving one row.
		rig.prefs().edit().putString("sequenceNumber1komendy", "Opóźnienie 300ms")
				.putString("sequenceNumber1symbole", "300ms;0").commit();
		Activity editor = openSequence(rig, R.id.sequence1);
		ListView list = editor.findViewById(android.R.id.list);
		assertEquals(1, list.getCount());
		row(editor, 0).performLongClick();

		editor.findViewById(R.id.clear).performClick();

		assertEquals(0, list.getCount());
		assertFalse(editor.findViewById(R.id.edit).isEnabled()); // the selected row is gone
		assertFalse(editor.findViewById(R.id.delete).isEnabled());
		// Clearing changes only the list; the preference keeps "300ms;0" until the save below
		// stores an empty string.
		assertEquals("300ms;0", rig.prefs().getString("sequenceNumber1symbole", null));
		editor.findViewById(R.id.save).performClick();
		saveSequence();
		assertEquals("", rig.prefs().getString("sequenceNumber1symbole", null));
	}
}
