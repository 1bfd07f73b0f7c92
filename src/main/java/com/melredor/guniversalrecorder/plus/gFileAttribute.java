package com.melredor.guniversalrecorder.plus;

/**
 * One attribute value of one file, joined with the file's and the attribute's names.
 */
public class gFileAttribute {
	private long id;
	private long fileId;
	private String fileName;
	private String attributeName;
	private String attributeValue;

	public void setId(long id) {
		this.id = id;
	}

	public long getFileId() {
		return fileId;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}
}
