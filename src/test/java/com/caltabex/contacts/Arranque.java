/*
 * Fills the stub contacts provider from the file in the contactos property, starts MainActivity
 * and prints each list row and the last dialog's message. The provider is registered before any
 * insert and before the activity starts, as both reach it through the content resolver.
 * insertarContacto, esperarTareas and filas are static so MainActivityTest reuses these fill, wait
 * and read steps.
 */
package com.caltabex.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.ContactsProvider;

/**
 * Starts the app in its host, Robolectric, on the contacts of a text file (one contact a line:
 * name, number) and prints what the screen shows once they have loaded. Surefire leaves it out of
 * the test run; start it with mvn test -Dtest=Arranque -Dcontactos=FILE.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		int linea = 0;
		for (String contacto : Files.readAllLines(Paths.get(System.getProperty("contactos")))) {
			// The limit 2 splits only at the first comma, so "Ana, 600,111" gives Ana and 600,111;
			// a line with no comma has no partes[1] and stops the run with
			// ArrayIndexOutOfBoundsException.
			String[] partes = contacto.split(",", 2);
			// Pre-increment gives the keys contacto1, contacto2 and so on, so every line is its
			// own contact even when names repeat.
			insertarContacto(partes[0].trim(), partes[1].trim(), "contacto" + ++linea);
		}
		Robolectric.buildActivity(MainActivity.class).setup();
		esperarTareas();
		for (String fila : filas()) {
			System.out.println(fila);
		}
		System.out.println(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Adds one phone row to the contacts provider; rows with the same lookup are one contact. */
	static void insertarContacto(String nombre, String numero, String lookup) {
		// These keys are the columns display_name, data1 and lookup of the stub's phones table,
		// which stores them as given.
		ContentValues valores = new ContentValues();
		valores.put(Contacts.DISPLAY_NAME_PRIMARY, nombre);
		valores.put(Phone.NUMBER, numero);
		valores.put(Contacts.LOOKUP_KEY, lookup);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, valores);
	}

	/**
	 * Waits for the app's AsyncTasks, which run one after another, and runs what they post to the
	 * main thread, until nothing is left to run.
	 */
	static void esperarTareas() throws Exception {
		ShadowLooper principal = shadowOf(Looper.getMainLooper());
		while (true) {
			// A no-op marker is queued behind the tasks on the serial executor, so once it
			// finishes every earlier task has finished too; get throws TimeoutException after 30
			// seconds.
			FutureTask<Void> marca = new FutureTask<Void>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(marca);
			marca.get(30, TimeUnit.SECONDS);
			if (principal.isIdle()) {
				return;
			}
			// Runs what the tasks posted, which may start new tasks, so the loop checks again.
			principal.idle();
		}
	}

	/** Each row of the list as it is drawn: name, number and the checkbox, [x] or [ ]. */
	static List<String> filas() {
		List<String> filas = new ArrayList<String>();
		for (int i = 0; i < MainActivity.listView.getCount(); i++) {
			View fila = MainActivity.listView.getAdapter().getView(i, null, MainActivity.listView);
			filas.add(((TextView) fila.findViewById(R.id.tvname)).getText() + "\t"
					+ ((TextView) fila.findViewById(R.id.tvphone)).getText() + "\t"
					+ (((CheckBox) fila.findViewById(R.id.checkBox)).isChecked() ? "[x]" : "[ ]"));
		}
		return filas;
	}
}
