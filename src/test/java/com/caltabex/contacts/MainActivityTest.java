/*
 * Checks MainActivity and DialogoCargando on Robolectric against the stub contacts provider. Each
 * test fills the provider through arrancar, starts the activity and drains its background tasks
 * with Arranque's helpers. It then reads the drawn rows with filas and the summary from the latest
 * dialog. The app keeps its list, view and mode in statics, so preparar resets the mode and
 * registers a new provider with an empty table before every test.
 */
package com.caltabex.contacts;

import static com.caltabex.contacts.Arranque.esperarTareas;
import static com.caltabex.contacts.Arranque.filas;
import static com.caltabex.contacts.Arranque.insertarContacto;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ContactsProvider proveedor;
	private MainActivity actividad;

	@Before
	public void preparar() {
		// The app's statics outlive an activity; a new process starts them afresh.
		MainActivity.estoyMostrandoDuplicados = false;
		proveedor = Robolectric.setupContentProvider(ContactsProvider.class,
				ContactsContract.AUTHORITY);
	}

	/** Fills the provider (name, number, lookup key, ...), starts the app and waits for the load. */
	private void arrancar(String... contactos) throws Exception {
		// Arguments come in threes. Zero arguments start the app with no contacts, and a count not
		// divisible by three throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < contactos.length; i += 3) {
			insertarContacto(contactos[i], contactos[i + 1], contactos[i + 2]);
		}
		actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
		esperarTareas();
	}

	private String alerta() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private Button boton(int id) {
		return (Button) actividad.findViewById(id);
	}

	@Test
	public void cargaOrdenaPorNombreYMarcaLasRepeticiones() throws Exception {
		// Sorted by name, Ana comes first. Bob's "600 111" repeats her 600111 once the space is
		// ignored, so he alone is checked and the summary counts 3 contacts and 1 duplicate.
		arrancar("Bob", "600 111", "b", "Ana", "600111", "a", "Cruz", "700", "c");
		assertEquals(asList("Ana\t600111\t[ ]", "Bob\t600 111\t[x]", "Cruz\t700\t[ ]"), filas());
		assertEquals("3\tContact Found!\nContacts duplicates: 1", alerta());
	}

	@Test
	public void mostrarDuplicadosYLuegoTodos() throws Exception {
		arrancar("Bob", "600 111", "b", "Ana", "600111", "a", "Cruz", "700", "c");
		Button mostrar = boton(R.id.buttonMostrarDuplicados);
		// Filtering needs no wait, but going back to all reloads in the background, hence
		// esperarTareas after the second click.
		mostrar.performClick();
		assertEquals(asList("Bob\t600 111\t[x]"), filas());
		assertEquals("Show all", mostrar.getText().toString());
		mostrar.performClick();
		esperarTareas();
		assertEquals(3, filas().size());
		assertEquals("Show duplicates", mostrar.getText().toString());
	}

	@Test
	public void borraSoloLosQueSiguenMarcados() throws Exception {
		arrancar("Ana", "600111", "a", "Bob", "600 111", "b", "Bob", "800", "b",
				"Bob", "600-111", "b", "Cruz", "600111", "c", "Dan", "700", "d");
		Button mostrar = boton(R.id.buttonMostrarDuplicados);
		mostrar.performClick();
		// Filtered in name order, the rows are Bob, Bob, Cruz, so the click on index 2 unchecks
		// Cruz.
		ListView lista = MainActivity.listView;
		((CheckBox) lista.getAdapter().getView(2, null, lista).findViewById(R.id.checkBox))
				.performClick();
		// Another app deletes one of the checked rows first.
		proveedor.delete(ContactsContract.Data.CONTENT_URI, Phone.NUMBER + " = ?",
				new String[] { "600-111" });
		boton(R.id.buttonBorrarDuplicados).performClick();
		esperarTareas();
		// Only Bob's two checked rows went; his other number and the unchecked Cruz stay.
		assertEquals(asList("Ana\t600111\t[ ]", "Bob\t800\t[ ]", "Cruz\t600111\t[x]",
				"Dan\t700\t[ ]"), filas());
		// After the reload four rows remain, and Cruz is checked again because Ana's 600111 still
		// exists.
		assertEquals("4\tContact Found!\nContacts duplicates: 1", alerta());
		assertEquals("Show duplicates", mostrar.getText().toString());
	}

	@Test
	public void borrarSinMarcadosSoloAvisa() throws Exception {
		arrancar("Ana", "600111", "a", "Cruz", "700", "c");
		boton(R.id.buttonBorrarDuplicados).performClick();
		esperarTareas();
		assertEquals("You dont have duplicates contacts", ShadowToast.getTextOfLatestToast());
		assertEquals(2, proveedor.query(Phone.CONTENT_URI, null, null, null, null).getCount());
	}

	@Test
	public void tocarUnaFilaOfreceLlamarla() throws Exception {
		arrancar("Ana", "600111", "a", "Cruz", "700", "c");
		ListView lista = MainActivity.listView;
		// Position 1 in name order is Cruz, whose number is 700.
		lista.performItemClick(lista.getAdapter().getView(1, null, lista), 1, 1);
		AlertDialog llamar = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Call?", shadowOf(llamar).getTitle());
		assertEquals("Are you sure want to call Cruz ?", alerta());
		// Yes sits on the negative button, so the test checks its label before clicking.
		Button si = llamar.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Yes", si.getText().toString());
		si.performClick();
		// Runs what the click posted to the main thread before the started intent is read.
		ShadowLooper.idleMainLooper();
		Intent llamada = shadowOf(actividad).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, llamada.getAction());
		assertEquals("tel:700", llamada.getDataString());
	}

	@Test
	public void atrasDejaLaAppEnSegundoPlano() throws Exception {
		arrancar();
		actividad.onBackPressed();
		assertFalse(actividad.isFinishing());
	}

	@Test
	public void elAnuncioCargadoSeMuestra() throws Exception {
		arrancar();
		// The stub InterstitialAd posts its load to the main looper, which esperarTareas drains,
		// and show logs once under this tag; one entry means one shown ad.
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
	}

	@Test
	public void reglas() {
		// The plus sign, spaces and hyphens go and the digits stay, so "+34 600-12-34" becomes
		// 346001234.
		assertEquals("346001234", DialogoCargando.normalizarNumeroTelefono("+34 600-12-34"));

		// No activity here: the rule runs on a list set straight into the static.
		MainActivity.listaContactos = new ArrayList<ContactModel>();
		for (int i = 0; i < 3; i++) {
			ContactModel contacto = new ContactModel();
			contacto.setPhoneNo("600111");
			MainActivity.listaContactos.add(contacto);
		}
		// With three equal numbers, the first stays unchecked and the other two are checked.
		DialogoCargando.detectarContactosDuplicados();
		assertFalse(MainActivity.listaContactos.get(0).isChecked());
		assertTrue(MainActivity.listaContactos.get(1).isChecked());
		assertTrue(MainActivity.listaContactos.get(2).isChecked());
	}
}
