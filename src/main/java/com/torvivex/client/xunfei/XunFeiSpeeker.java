/*
 * Wraps Android's SpeechRecognizer. openSpeekerDialog checks that recognition exists and that the
 * microphone is granted. On the first open it also creates the recognizer and a centred prompt
 * popup. It then shows the popup and listens for free-form Chinese speech. As its own listener,
 * the object takes the result or the error, puts the first candidate into the text box or shows a
 * toast, and then dismisses the popup, whose dismiss listener cancels recognition. destroy
 * releases the recognizer, and the next open builds a new one.
 */
package com.torvivex.client.xunfei;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.client.activity2166.R;

import java.util.ArrayList;

/**
 * Voice input into a text box. The iFlytek engine is not on this platform, so the recognition is
 * Android's own (android.speech); the recognized text is inserted at the cursor.
 */
public class XunFeiSpeeker implements RecognitionListener {
	private Context mContext;
	private EditText mEditText;
	private SpeechRecognizer recognizer;
	private PopupWindow dialog;

	public XunFeiSpeeker(Context context, EditText editText) {
		mContext = context;
		mEditText = editText;
	}

	/** Shows the listening prompt over parent and starts listening. */
	public void openSpeekerDialog(View parent) {
		if (!SpeechRecognizer.isRecognitionAvailable(mContext)) {
			Toast.makeText(mContext, R.string.speech_unavailable, Toast.LENGTH_SHORT).show();
			return;
		}
		// Since Android 6 the microphone is asked for at run time; the answer serves the next tap.
		if (mContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			((Activity) mContext).requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 0);
			return;
		}
		// A null recognizer, at first or after destroy, means the recognizer and the prompt are
		// both built again.
		if (recognizer == null) {
			recognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
			recognizer.setRecognitionListener(this);
			TextView prompt = new TextView(mContext);
			prompt.setText(R.string.speech_prompt);
			prompt.setTextColor(Color.WHITE);
			prompt.setBackgroundColor(0xcc000000);
			prompt.setPadding(40, 30, 40, 30);
			dialog = new PopupWindow(prompt, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// Any dismissal, from stopXF or from the user, comes through here and cancels
			// listening.
			dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					recognizer.cancel();
				}
			});
		}
		dialog.showAtLocation(parent, Gravity.CENTER, 0, 0);
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
		recognizer.startListening(intent);
	}

	/** Closes the prompt, which stops listening. */
	public void stopXF() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void destroy() {
		stopXF();
		if (recognizer != null) {
			recognizer.destroy();
			recognizer = null;
		}
	}

	public void onResults(Bundle results) {
		ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		if (texts != null && !texts.isEmpty()) {
			// getSelectionStart gives -1 when the box has no cursor, so max turns that into 0 and
			// the text goes at the front. Only the first and best-ranked candidate is used.
			mEditText.getText().insert(Math.max(0, mEditText.getSelectionStart()), texts.get(0));
		}
		// The session ends here, and the next tap starts a new one.
		stopXF();
	}

	public void onError(int error) {
		// Every error code gets the same message.
		Toast.makeText(mContext, R.string.speech_error, Toast.LENGTH_SHORT).show();
		stopXF();
	}

	/**
	 * The remaining callbacks are unused, so the prompt stays unchanged while listening.
	 */
	public void onReadyForSpeech(Bundle params) {}
	public void onBeginningOfSpeech() {}
	public void onRmsChanged(float rmsdB) {}
	public void onBufferReceived(byte[] buffer) {}
	public void onEndOfSpeech() {}
	public void onPartialResults(Bundle partialResults) {}
	public void onEvent(int eventType, Bundle params) {}
}
