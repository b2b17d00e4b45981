/*
 * Mutable holder for a user's id, username, key and names; the constructor takes the username
 * before the key, then the first and last name.
 */
package com.talvavio.library.common;

public class User {

	public Long id;
	public String firstName;
	public String lastName;
	public String key;
	public String username;

	public User(Long pId, String pUsername, String pKey, String pFirstName, String pLastName) {
		this.id = pId;
		this.username = pUsername;
		this.key = pKey;
		this.firstName = pFirstName;
		this.lastName = pLastName;
	}

}
