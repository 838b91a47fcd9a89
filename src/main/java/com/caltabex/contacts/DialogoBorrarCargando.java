/*
 * Deletes the phone rows flagged for removal, then reloads the list. Shared state comes through
 * the static import of MainActivity: the activity in miActividadClon, the lists listaContactos and
 * listaChequeados, and the summary alert. onPreExecute shows a progress dialog that cannot be
 * cancelled, doInBackground deletes each still-checked entry of listaChequeados and then posts a
 * new DialogoCargando to the UI thread, and onPostExecute dismisses this task's dialog. The reload
 * starts only after the delete loop has returned, so the reloaded list reflects the deletions.
 */
package com.caltabex.contacts;

import static com.caltabex.contacts.MainActivity.*;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.Log;

public class DialogoBorrarCargando extends AsyncTask<Void, Void, String> {

	/**
	 * A field of this class hides the dialog brought in by the static import, so the methods below
	 * act on the deletion dialog.
	 */
	public static ProgressDialog dialog;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(miActividadClon);
		dialog.setMessage("Deleting duplicate contacts...");
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		borrarDuplicados();
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		dialog.dismiss();

	}

	/**
	 * Counts the entries flagged duplicate in the full list and stores a message in the shared
	 * alert. For 12 rows with 3 flagged it reads '12 Contact Found!!!', a line break, then
	 * 'Contacts duplicates: 3'. The alert is built here but not shown, and the deletion progress
	 * dialog is cancelled.
	 */
	public static void obtenerContactosDuplicados() {
		int contador = 0;

		for (int i = 0; i < listaContactos.size(); i++) {
			if (listaContactos.get(i).isDuplicate()) {
				contador++;
			}
		}

		alert = new AlertDialog.Builder(miActividadClon).create();
		alert.setTitle("");
		alert.setMessage(listaContactos.size() + " Contact Found!!!" + "\n"
				+ "Contacts duplicates: " + contador);
		dialog.cancel();
	}

	/**
	 * Deletes only the data row with this _ID, so the contact's other numbers and data stay. The
	 * return value is always false.
	 */
	public boolean borrarContacto(Context ctx, ContactModel contactoBorrar) {

		Log.d("FUCK!!", "--> TRATANDO DE BORRAR CONTACTO "
				+ contactoBorrar.getName() + " (" + contactoBorrar.getId()
				+ ") " + contactoBorrar.getPhoneNo());

		// A null or non-numeric id throws NumberFormatException here, before any query runs.
		Log.d("FUCK!!", "--> HOLA _id > "
				+ Long.parseLong(contactoBorrar.getId()));

		// Looks up the phone data row by the same _ID key the delete below uses, to see whether it
		// still exists.
		Cursor phones = miActividadClon.getContentResolver().query(
				Phone.CONTENT_URI,
				null,
				Phone._ID + " = ?", new String[] { contactoBorrar.getId() },
				null);

		Log.d("PRUEBA", "VALOR DE PHONES: " + phones.getCount());

		// A row already gone (zero matching rows) is skipped.
		phones.moveToFirst();
		Log.d("NOMBRE", "ITERACIÓN WHILE");

		// Both conditions are needed: the row must exist, and the model must still be checked,
		// because the user may clear its checkbox after loading.
		if (phones.getCount() > 0 && contactoBorrar.isChecked()) {

			Log.d("NOMBRE", "BORRANDO CHEQUEADO");
			// Reads from the row positioned by moveToFirst above; these values feed only the log.
			String name = phones.getString(phones
					.getColumnIndex(Contacts.DISPLAY_NAME_PRIMARY));

			String phoneNumber = phones.getString(phones
					.getColumnIndex(Phone.NUMBER));

			String phoneId = phones.getString(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID));

			Log.d("FUCK!!", "--> CONSEGUI UN CONTACTO NOMBRE: " + name
					+ "  NUMERO: " + phoneNumber + " ID: " + phoneId);

			Uri uri = ContactsContract.Data.CONTENT_URI;

			Log.d("BORRANDO FILAS", "CONTADOR ROWS: _count: " + phones.getCount());

			// The counts of all phone rows taken before and after the delete feed only the log;
			// their difference should match cantFilasBorradas.
			Cursor comprobacion1 = miActividadClon.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					null, null, null);

			
			int longitudContactos = comprobacion1.getCount();

			Log.d("CONTACTOS", "ANTES TENGO ACTUALMENTE: " + longitudContactos
					+ " CONTACTOS");

			// borrar
			int cantFilasBorradas = ctx.getContentResolver().delete( uri, ContactsContract.CommonDataKinds.Phone._ID + " = ?", new String[] { contactoBorrar.getId() });

			Log.d("BORRANDO CHEQUEADO", "Borrando contacto:  "+ contactoBorrar.getName() + " DONDE _id: " + phoneId+ " ID: " + contactoBorrar.getId());

			Log.d("BORRANDO FILAS", "CONTADOR ROWS BORRADOS: " + cantFilasBorradas);

			Cursor comprobacion2 = miActividadClon.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					null, null, null);

			longitudContactos = comprobacion2.getCount();

			Log.d("CONTACTOS", "DESPUES TENGO ACTUALMENTE: "+ longitudContactos + " CONTACTOS");
			comprobacion1.close();
			comprobacion2.close();
		}

		phones.close();

		return false;
	}

	public void borrarDuplicados() {

		// listaChequeados holds the entries the load task flagged as later duplicates. Each one is
		// tested with isChecked again, since a checkbox can clear it in the meantime.
		for (int i = 0; i < listaChequeados.size(); i++) {

			
			if (listaChequeados.get(i).isChecked()) {

				// The delete goes through the application context's resolver, while the lookups
				// inside use the activity's resolver.
				borrarContacto(miActividadClon.getApplicationContext(),
						listaChequeados.get(i));
			}

		}

		
		
		// AsyncTask.execute must be called on the main thread, so the reload is posted there. It
		// runs after every delete because the loop above is synchronous, and it rebuilds the lists
		// and the adapter from the provider.
		miActividadClon.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new DialogoCargando().execute();
			};
		});
	}

}
