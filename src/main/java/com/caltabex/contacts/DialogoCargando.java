/*
 * Reads every phone data row from the contacts provider on a background thread and rebuilds the
 * shared lists behind the main list view. Each row becomes one ContactModel, so a contact with two
 * numbers gives two entries. After sorting by display name, a later entry whose digits-only number
 * equals an earlier one's is marked checked and duplicate. The checked entries are then gathered
 * into listaChequeados, and the name-and-number matches go into listaNombresDuplicados.
 * onPostExecute, on the UI thread, installs a new ContactsAdapter over listaContactos and shows a
 * summary alert with the total and duplicate counts.
 */
package com.caltabex.contacts;

import static com.caltabex.contacts.MainActivity.*;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DialogoCargando extends AsyncTask<Void, Void, String> {

	/**
	 * This field hides MainActivity.dialog from the static import, so dismiss and cancel below act
	 * on the loading dialog.
	 */
	public static ProgressDialog dialog;

	private static ContactModel objContact;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(miActividadClon);
		dialog.setMessage("Loading contacts...");
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {

		ContentResolver cr = miActividadClon.getContentResolver();
		Cursor phones = cr.query(Phone.CONTENT_URI, null, null, null, null);

		// Both shared lists are replaced rather than cleared, so an adapter still holding an old
		// list keeps its entries until onPostExecute installs a new adapter.
		listaContactos = new ArrayList<ContactModel>();
		listaChequeados = new ArrayList<ContactModel>();
		

		while (phones.moveToNext()) {
			String name = phones.getString(phones.getColumnIndex(Contacts.DISPLAY_NAME_PRIMARY));
			String phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
			String phoneId = phones.getString(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID));

			objContact = new ContactModel();

			objContact.setName(name);
			objContact.setPhoneNo(phoneNumber);
			objContact.setId(phoneId);
			listaContactos.add(objContact);

		}

		phones.close();// muy importante, para que no se pueda abrir el cursor nuevamente y quede libre

		// String.compareTo orders by UTF-16 code units, so the sort is case-sensitive and 'Zoe'
		// comes before 'adam'. The order decides which entry of a matching pair gets flagged.
		Collections.sort(listaContactos, new Comparator<ContactModel>() {
			@Override
			public int compare(ContactModel lhs, ContactModel rhs) {
				return lhs.getName().compareTo(rhs.getName());
			}
		});

		// Order matters: the checked flags are set first, then collected into listaChequeados, and
		// the name pass reads those same flags.
		detectarContactosDuplicados();
		detectarContactosChequeados();

		detectarContactosDuplicadosPorNombre();

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The ListView may only be touched here on the UI thread. The adapter holds listaContactos
		// itself, so checkbox changes land in the shared list.
		objAdapter = new ContactsAdapter(miActividadClon,
				R.layout.alluser_row, listaContactos);
		listView.setAdapter(objAdapter);
		dialog.dismiss();
		// Builds the alert and cancels the progress dialog dismissed just above. The OK button is
		// attached here because obtenerContactosDuplicados sets only the title and message.
		obtenerContactosDuplicados();
		alert.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();
	}

	/**
	 * For 10 rows of which 3 are flagged, the message is '10', a tab, 'Contact Found!', a line
	 * break, then 'Contacts duplicates: 3'.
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
		alert.setMessage(listaContactos.size() + "\t" + "Contact Found!" + "\n" + "Contacts duplicates: " + contador);
		dialog.cancel();
	}

	public static void detectarContactosDuplicados() {

		// Every pair i<j is compared, which takes O(n²) normalizations, and only j, the later
		// entry in sorted order, is flagged. For three entries sharing a number at positions 0, 1
		// and 2, entries 1 and 2 are marked and 0 is kept.
		for (int i = 0; i < listaContactos.size(); i++) {
			for (int j = i + 1; j < listaContactos.size(); j++) {

				// '(555) 123-4567' and '555.123.4567' both normalize to '5551234567', so they
				// count as the same number.
				String telefonoI = normalizarNumeroTelefono(listaContactos.get(i).getPhoneNo());
				String telefonoJ = normalizarNumeroTelefono(listaContactos.get(j).getPhoneNo());

				if (telefonoI.equals(telefonoJ)) {
					// CHEQUEANDO EL DUPLICADO DE ABAJO para luego borrarlo

					listaContactos.get(j).setChecked(true);
					listaContactos.get(j).setDuplicate(true);

					Log.d("LISTA ORIGINAL------> I !!","--> " + listaContactos.get(i).getName() + " "+ listaContactos.get(i).getPhoneNo() + " "+ listaContactos.get(i).getId());

					Log.d("LISTA ORIGINAL------> J !!","--> " + listaContactos.get(j).getName() + " "+ listaContactos.get(j).getPhoneNo() + " "+ listaContactos.get(j).getId());

				}
			}
		}
	}

	public static void detectarContactosDuplicadosPorNombre() {

		for (int i = 0; i < listaContactos.size(); i++) {
			for (int j = i + 1; j < listaContactos.size(); j++) {

				// Compares the raw numbers, not the normalized ones, and requires j to be checked
				// already. It therefore picks only pairs with the same name and an identically
				// formatted number. Entries from earlier loads remain, since this list is not
				// cleared here.
				if (listaContactos.get(i).getName().equals(listaContactos.get(j).getName()) 
						&& listaContactos.get(i).getPhoneNo().equals(listaContactos.get(j).getPhoneNo())
							&& listaContactos.get(j).isChecked()) {

					Log.d("LISTA CONTACTOS POR NOMBRE IGUALES!!", "--> "+ listaContactos.get(j).getName() + " "+ listaContactos.get(j).getPhoneNo() + " "+ listaContactos.get(i).getId());
					
					listaNombresDuplicados.add(listaContactos.get(j));

				}
			}
		}
	}

	public void detectarContactosChequeados() {

		// Rebuilt on each call, so it holds exactly the entries checked at this moment, in sorted
		// order.
		listaChequeados = new ArrayList<ContactModel>();

		for (int i = 0; i < listaContactos.size(); i++) {

			if (listaContactos.get(i).isChecked()) {
				Log.d("LISTA CHEQUEADOS!!", "--> "+ listaContactos.get(i).getName() + " "+ listaContactos.get(i).getPhoneNo() + " "+ listaContactos.get(i).getId());
				listaChequeados.add(listaContactos.get(i));
			}
		}
	}

	/**
	 * Adds each unchecked entry that has a later entry with the same raw number, once per entry
	 * because of the break. It appends to listaChequeados without clearing it.
	 */
	public void detectarContactosDuplicadoNoChequeado() {

		for (int i = 0; i < listaContactos.size(); i++) {
			for (int j = i + 1; j < listaContactos.size(); j++) {

				if (listaContactos.get(i).isChecked() == false
						&& listaContactos.get(i).getPhoneNo()
								.equals(listaContactos.get(j).getPhoneNo())) {

					listaChequeados.add(listaContactos.get(i));
					break;

				}
			}
		}
	}

	private void showToast(String msg) { // Metodo util para los Toast
		Toast.makeText(miActividadClon.getApplicationContext(), msg,
				Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Removes every character that is not an ASCII digit, so spaces, dashes, brackets and a
	 * leading plus all vanish. A null number throws NullPointerException.
	 */
	public static String normalizarNumeroTelefono(String s) {
		return s.replaceAll("[^0123456789]", "");
	}
}
