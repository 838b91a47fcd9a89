/*
 * Hosts the contact list screen and the static state the two background tasks reach through static
 * imports: the list view, the activity reference, the shared lists, the adapter and the summary
 * alert. onCreate wires the views, starts banner and interstitial ads and launches the first load.
 * One button toggles the list between the flagged entries and a fresh full reload, tracked by
 * estoyMostrandoDuplicados. The other starts the deletion task, which ends with its own reload,
 * and tapping a row asks before placing a call to its number.
 */
package com.caltabex.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity implements
		AdapterView.OnItemClickListener {

	static ContactsAdapter objAdapter;
	public static AlertDialog alert;
	public static ProgressDialog dialog;

	public static ListView listView;
	/**
	 * Set in onCreate before any task starts; the tasks build their dialogs and query the provider
	 * through it.
	 */
	public static Activity miActividadClon;
	private Button botonBorrarDuplicados;
	private Button botonMostrarDuplicados;

	private String COLOR_BLANCO = "#f7f7f7";
	public static ArrayList<ContactModel> listaContactos;
	public static ArrayList<ContactModel> listaChequeados;
	
	/**
	 * Created only here; the load task appends to it on each run.
	 */
	public static ArrayList<ContactModel> listaNombresDuplicados;
	


	DialogoCargando cargando;

	int position = 0;

	
	private AdView adView;
	private InterstitialAd interstitial;
	public static boolean estoyMostrandoDuplicados = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		listView = (ListView) findViewById(R.id.list);
		botonBorrarDuplicados = (Button) findViewById(R.id.buttonBorrarDuplicados);
		botonMostrarDuplicados = (Button) findViewById(R.id.buttonMostrarDuplicados);

		listView.setOnItemClickListener(this);

		// Must come before cargando.execute below, because the task's onPreExecute builds its
		// ProgressDialog on this activity.
		miActividadClon = this;

		listaContactos = new ArrayList<ContactModel>();
		listaChequeados = new ArrayList<ContactModel>();
		listaNombresDuplicados = new ArrayList<ContactModel>();
		
		

		botonBorrarDuplicados.setTextColor(Color.parseColor(COLOR_BLANCO));
		botonMostrarDuplicados.setTextColor(Color.parseColor(COLOR_BLANCO));

		// ADS
		adView = (AdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		
		AdRequest adRequestInterstitial = new AdRequest.Builder().build();
		
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitial.loadAd(adRequestInterstitial);
		
		// Shows the interstitial as soon as it finishes loading; displayInterstitial checks
		// isLoaded again before showing it.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				displayInterstitial();
			}
		});

		

		cargando = new DialogoCargando();
		cargando.execute();

		botonMostrarDuplicados.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// First press shows only listaChequeados. Its entries are the same objects as in
				// listaContactos, so unchecking one here keeps it from being deleted.
				if (estoyMostrandoDuplicados == false) {

					estoyMostrandoDuplicados = true;
					
					objAdapter = new ContactsAdapter(miActividadClon,R.layout.alluser_row, listaChequeados);
					listView.setAdapter(objAdapter);
					
					
					botonMostrarDuplicados.setText("Show all");
					
					
				} else {
					// Second press replaces listaContactos with an empty list and starts a reload.
					// The adapter set below shows that empty list until the task's onPostExecute
					// installs its own adapter over the loaded list.
					estoyMostrandoDuplicados = false;

					// A click handler already runs on the UI thread, so runOnUiThread runs this at
					// once, on the adapter still showing the flagged entries.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							objAdapter.notifyDataSetChanged();
						};
						
					});
					
					listaContactos = new ArrayList<ContactModel>();

					new DialogoCargando().execute();

					objAdapter = new ContactsAdapter(miActividadClon,
							R.layout.alluser_row, listaContactos);

					listView.setAdapter(objAdapter);

					botonMostrarDuplicados.setText("Show duplicates");

				}
			}
		});

		botonBorrarDuplicados.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// listaChequeados reflects the last load; when it is empty, no entry was flagged
				// and no task starts.
				if (listaChequeados.isEmpty()) {
					showToast("You dont have duplicates contacts");
				} else {
					

					DialogoBorrarCargando cargandoBorrar = new DialogoBorrarCargando();
					cargandoBorrar.execute();
					// The delete task ends by reloading the full list, so the toggle returns to
					// its full-list state.
					estoyMostrandoDuplicados = false;
					botonMostrarDuplicados.setText("Show duplicates");
					Log.d("DUPLICADOS: ",
							"----Borrando Duplicados: " + listaChequeados.size());
				}

			}
		});
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void onItemClick(AdapterView<?> listview, View v, int position,
			long id) {
		// The adapter's getItem returns the ContactModel for that row, whichever list is shown.
		ContactModel bean = (ContactModel) listview
				.getItemAtPosition(position);
		showCallDialog(bean.getName(), bean.getPhoneNo());

	}

	private void showCallDialog(final String name, final String phoneNo) {
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Call?");
		alert.setMessage("Are you sure want to call " + name + " ?");
		// setButton fills the positive slot and setButton2 the negative one, so 'No' takes the
		// positive position and 'Yes' the negative.
		alert.setButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.setButton2("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String phoneNumber = "tel:" + phoneNo;
				// ACTION_CALL places the call at once, without the dialer's confirmation, and
				// needs the CALL_PHONE permission. The stored number goes into the tel: URI with
				// its formatting included.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse(phoneNumber));
				startActivity(intent);
			}
		});
		alert.show();
	}

	public void mostrarToastCorto(Context contextParam, String textoParam) {
		Toast.makeText(contextParam, textoParam, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		// Sends the task to the background instead of finishing the activity, so the loaded lists
		// stay in place.
		moveTaskToBack(true);
	}

	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();

		}
	}

}
