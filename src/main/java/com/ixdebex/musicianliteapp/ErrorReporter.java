/*
 * Writes the stack trace of an uncaught exception, headed by the device make, model and Android
 * release, to crash_report.txt in the app's files directory, then hands the exception to the
 * handler installed before. On a later start CheckErrorAndSendMail offers that text through a mail
 * chooser and deletes the file. Init must run first, as it sets reportFile and installs the
 * handler.
 */
package com.ixdebex.musicianliteapp;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Keeps the report of an uncaught crash in a file and offers it by mail on the next start.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

	Thread.UncaughtExceptionHandler previousHandler;
	File reportFile;

	public void Init(Context context) {
		reportFile = new File(context.getFilesDir(), "crash_report.txt");
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		// If an ErrorReporter is already the default handler, that one stays installed and this
		// instance only records it as previousHandler.
		if (!(previousHandler instanceof ErrorReporter)) {
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// FileWriter overwrites the file, so only the latest crash is kept.
			PrintWriter writer = new PrintWriter(new FileWriter(reportFile));
			writer.println("Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
			ex.printStackTrace(writer);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (previousHandler != null) {
			// Handing on keeps the platform's own crash handling after the report is written.
			previousHandler.uncaughtException(thread, ex);
		}
	}

	public void CheckErrorAndSendMail(Context context) {
		File file = new File(context.getFilesDir(), "crash_report.txt");
		if (!file.exists()) {
			return;
		}
		try {
			byte[] bytes = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			in.read(bytes);
			in.close();
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("message/rfc822");
			send.putExtra(Intent.EXTRA_SUBJECT, "Musician crash report");
			send.putExtra(Intent.EXTRA_TEXT, new String(bytes, "UTF-8"));
			context.startActivity(Intent.createChooser(send, "Send crash report"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The file is deleted whether or not the chooser started, so each report is offered only
		// once.
		file.delete();
	}
}
