package com.melredor.guniversalrecorder.plus;

/**
 * A row of the Files table: a recording's file name and its id.
 */
public class gFile {
	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
