/*
 * Holds one phone data row read from the contacts provider (display name, number and the row's _ID
 * as a string) plus two flags: the loading task sets them on entries it treats as duplicates, and
 * the list's checkboxes change the checked one.
 */
package com.caltabex.contacts;

public class ContactModel {
	private String name;
	private String phoneNo;
	private String id;
	private boolean checked = false;
	private boolean duplicated = false;

	public ContactModel() {

	}

	public String getName() {
		return name;
	}

	public void setName(String nameParam) {
		name = nameParam;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNoParam) {
		phoneNo = phoneNoParam;
	}

	public String getId() {
		return id;
	}

	public void setId(String idParam) {
		id = idParam;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checkedParam) {
		checked = checkedParam;
	}

	public boolean isDuplicate() {
		return duplicated;
	}

	public void setDuplicate(boolean duplicateParam) {
		duplicated = duplicateParam;
	}

}
