/*
 * Report form. The Send button calls sendReport, which reads the trimmed text and, if any is left,
 * hands it to an email app through a chooser, with the recipient and subject taken from string
 * resources.
 */
package com.dalvatia.events;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Report it: the user writes a report, and Send hands it to an email app addressed to the
 * report address.
 */
public class MailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mail);
		findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendReport();
			}
		});
	}

	/**
	 * An empty report is not sent; a toast asks for the text instead.
	 */
	public void sendReport() {
		// Trimming first means that a report of only spaces counts as empty.
		String report = ((EditText) findViewById(R.id.report_text)).getText().toString().trim();
		if (report.length() == 0) {
			Toast.makeText(this, "Please write your report first.", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		// This MIME type limits the chooser to apps that handle email.
		intent.setType("message/rfc822");
		// EXTRA_EMAIL takes an array of addresses, even for one recipient.
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.report_email) });
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.report_subject));
		intent.putExtra(Intent.EXTRA_TEXT, report);
		startActivity(Intent.createChooser(intent, "Send report"));
	}
}
