package com.jaltelio.QDReader.ui.state;

/** The account last signed in with. */
public class UserAccount {
	public String accountName;
}
