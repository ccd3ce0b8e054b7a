/*
 * Shows a feedback screen whose radio group picks the response. Options 1 to 3 open an email
 * chooser with a prefilled subject and HTML body, options 4 and 5 open the app's store listing,
 * and callfinish simply closes the screen.
 */
package com.galverix.gps.note;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

public class FeedbackActivity extends Activity {

	LinearLayout ll;
	int nen = 0;
	RadioGroup rg;
	private final boolean APPOTA_STORE = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		rg = (RadioGroup) findViewById(R.id.rg);
	}

	public void sendFeedbackHandler(View v) {

		// getCheckedRadioButtonId returns -1 when nothing is selected, which falls to the default
		// case and does nothing.
		int diemso = rg.getCheckedRadioButtonId();
		switch (diemso) {
		case R.id.option1:
			sendMail();
			break;
		case R.id.option2:
			sendMail();
			break;
		case R.id.option3:
			sendMail();
			break;
		case R.id.option4:
			/* -----SUBMIT RATING TO STORE----- */
			// Open Android Market
			voteApp();
			break;
		case R.id.option5:
			/* -----SUBMIT RATING TO STORE----- */
			voteApp();
			break;

		default:
			break;
		}

	}

	private void sendMail() {
		Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND);
		// The recipient array holds the feedback address plus an empty second entry.
		String to[] = { "feedback@mail.example", "" };// email add
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);

		// the mail subject
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,//
				"[Remarks]" + getResources().getString(R.string.app_name));

		// EXTRA_TEXT
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html
				.fromHtml("<b><i>to: Sample Software Inc.</i></b><br><br><b><i>...</i></b><br>"));
		emailIntent.setType("text/html");
		startActivity(Intent.createChooser(emailIntent, "Send mail client :"));
	}

	private void voteApp() {
		String url = "market://details?id="//
				+ getApplicationContext().getPackageName();

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no store client on this device
			Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
		}
	}

	public void callfinish(View view) {
		finish();
	}
}
