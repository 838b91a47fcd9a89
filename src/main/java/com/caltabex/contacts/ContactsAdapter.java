/*
 * Feeds a ListView from a list of ContactModel rows, inflating one row layout per item and reusing
 * recycled views through a ViewHolder kept in the view's tag. Each row shows the name, the number
 * and a checkbox that mirrors the model's checked flag. Toggling the box writes the new state into
 * the list object passed to the constructor, so whoever shares that list sees the change.
 */
package com.caltabex.contacts;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends BaseAdapter {

	private Activity activity;
	public List<ContactModel> items;
	private ContactModel objBean;
	private int row;
	public boolean[] vectorBooleanos;
	public static ArrayList<String> listaDuplicada;

	public ContactsAdapter(Activity act, int row, List<ContactModel> items) {
		this.activity = act;
		this.row = row;
		this.items = items;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		final ViewHolder holder;

		// Only a new view is inflated and looked up; a recycled one already carries its ViewHolder
		// in its tag, which saves the findViewById calls on each scroll.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(row, null);

			holder = new ViewHolder();

			holder.setTextViewName((TextView) view.findViewById(R.id.tvname));
			holder.setTextViewPhoneNo((TextView) view.findViewById(R.id.tvphone));
			holder.setCheckBox((CheckBox) view.findViewById(R.id.checkBox));

			view.setTag(holder);
			holder.getCheckBox().setTag(items.get(position));
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// This local hides the layout id field of the same name for the rest of the method.
		final ContactModel row = (ContactModel) getItem(position);

		holder.getTextViewName().setText(row.getName());
		holder.getTextViewPhoneNo().setText(row.getPhoneNo());
		// Replaces the model tag set during inflation with the current position, so the checkbox
		// listener resolves the row this view now shows rather than the one it was first built
		// for.
		holder.getCheckBox().setTag(position);
		 // Runs before the new listener is attached, so a listener left from an earlier bind may
		 // fire here. Because the tag already holds the new position, it only writes this row's
		 // own flag back to it.
		 holder.getCheckBox().setChecked(row.isChecked());

		// guardar el estado del checkbox en el contacto de la lista
		holder.getCheckBox().setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton view,
							boolean isChecked) {
						
						 
						
						// Reads the position from the tag at click time rather than from the
						// captured parameter, so a recycled view's listener acts on its current
						// row.
						int position = (Integer) view.getTag();
						items.get(position).setChecked(isChecked);
						
					}
				});

		if (row.getName().equals(view.getTag().toString())) {
					
			row.setChecked(row.isChecked());

			for (int i = 0; i < items.size(); i++) {
				for (int j = i + 1; j < items.size(); j++) {
					if (items.get(i).getPhoneNo().equals(items.get(j).getPhoneNo())) {
						Log.d("La psdfsd", "-->" + i + " " + items.get(i).getPhoneNo() + "  se parece a" + j + " " +	items.get(j).getPhoneNo());
						listaDuplicada.add(items.get(i).getPhoneNo() + "");			
						Log.d("DUPLICADOS: ", listaDuplicada.add(row.isDuplicate() + "") + "");
						
					
						items.get(i).setChecked(true);
						items.get(i).setDuplicate(true);	
						holder.checkbox.setChecked(true);
					
					}else{
						vectorBooleanos[i]= false;
						items.get(i).setChecked(false);
						items.get(i).setDuplicate(false);
						 holder.checkbox.setChecked(false);								
					}

				}
			}
			
			 holder.checkbox.setChecked(vectorBooleanos[position]);		
			
					
			Toast.makeText(
					activity.getApplicationContext(),
					" Nombre: " + row.getName() + "\n Número: "	+ row.getPhoneNo() + "\n Check: " + row.isChecked(),
					Toast.LENGTH_LONG).show();
			
		}

		return view;

	}

	public static class ViewHolder {
		public TextView tvname;
		public TextView tvPhoneNo;
		public CheckBox checkbox;

		public TextView getTextViewName() {
			return tvname;
		}

		public void setTextViewName(TextView textViewNameParam) {
			tvname = textViewNameParam;
		}

		public TextView getTextViewPhoneNo() {
			return tvPhoneNo;
		}

		public void setTextViewPhoneNo(TextView textViewPhoneNoParam) {
			tvPhoneNo = textViewPhoneNoParam;
		}

		public CheckBox getCheckBox() {
			return checkbox;
		}

		public void setCheckBox(CheckBox checkBoxParam) {
			checkbox = checkBoxParam;
		}

	}

}
