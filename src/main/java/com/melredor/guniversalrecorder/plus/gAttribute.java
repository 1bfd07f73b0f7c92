package com.melredor.guniversalrecorder.plus;

/**
 * A row of the Attributes table: an attribute name such as "Duration" and its type.
 */
public class gAttribute {
	private long id;
	private String attribute;
	private String type;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public void setType(String type) {
		this.type = type;
	}
}
