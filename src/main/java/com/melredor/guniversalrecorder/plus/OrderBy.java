package com.melredor.guniversalrecorder.plus;

/**
 * Sort key passed to RAWManager; Date is its default.
 */
public enum OrderBy 
{
	Alpha,
	Date,
	Size
}
