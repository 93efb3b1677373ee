/*
 * Checks that the app's confirm and input dialogs appear as MaterialDialog, reached through
 * ShadowDialog.getLatestDialog after show. The confirm test clicks the positive button, then shows
 * the dialog with an empty cancel label to check that the negative button is hidden, then restores
 * the label and clicks negative; the listener must receive exactly positive then negative. The
 * input test starts with empty text, checks that the positive button stays disabled until text is
 * typed, then checks that the callback receives the text and the dialog closes.
 */
package com.alibaba.intl.android.material.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.dialog.DialogInput;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's confirm and input dialogs (DialogConfirm, DialogInput) show through MaterialDialog:
 * its buttons must reach the listeners and close the dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialDialogTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void confirmDialogReportsEachButtonAndCloses() {
        final List<Integer> clicks = new ArrayList<Integer>();
        DialogConfirm confirm = new DialogConfirm(activity)
                .setTextContent("Delete this message?")
                .setConfirmLabel("Delete")
                .setCancelLabel("Keep")
                .setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int which) {
                        clicks.add(which);
                    }
                });
        confirm.show();
        // The latest dialog is the one confirm.show() just opened.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView positive = (TextView) dialog.getActionButton(DialogAction.POSITIVE);
        assertEquals("Delete", positive.getText().toString());
        positive.performClick();
        // A click on the positive button both reports and closes.
        assertFalse(confirm.isShowing());

        // An empty cancel label hides the negative button; this showing is not clicked, so it adds
        // no report.
        confirm.setCancelLabel("").show();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getActionButton(DialogAction.NEGATIVE).getVisibility());
        // With the label restored, the negative button is visible again and is clicked.
        confirm.setCancelLabel("Keep").show();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();

        // Only the two clicks count; the showing with the hidden button added nothing.
        assertEquals(2, clicks.size());
        assertEquals(DialogConfirm.BUTTON_POSITIVE, (int) clicks.get(0));
        assertEquals(DialogConfirm.BUTTON_NEGATIVE, (int) clicks.get(1));
    }

    @Test
    public void inputDialogHandsOverTextAndBlocksEmptyInput() {
        final List<CharSequence> inputs = new ArrayList<CharSequence>();
        // Starts with an empty prefill, so the check below sees the button before any text exists.
        new DialogInput(activity).input("Name", "", false, new DialogInput.InputCallback() {
            @Override
            public void onInput(CharSequence input) {
                inputs.add(input.toString());
            }
        }).show();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        View positive = dialog.getActionButton(DialogAction.POSITIVE);
        assertFalse(positive.isEnabled());

        dialog.getInputEditText().setText("Alice");
        // Typing text enables the positive button.
        assertTrue(positive.isEnabled());
        positive.performClick();

        assertEquals(1, inputs.size());
        assertEquals("Alice", inputs.get(0));
        // Confirming hands over the text once and closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
