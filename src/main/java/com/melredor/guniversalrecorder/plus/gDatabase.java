/*
 * Thin wrapper that builds a gFileAttDataSource and opens it in the constructor. open and close
 * forward to it, so calling open after construction opens it again.
 */
package com.melredor.guniversalrecorder.plus;

import android.content.Context;

public class gDatabase {
	  // Database fields
	  private gFileAttDataSource datasource;
	  
	  public gDatabase(Context context){
		  // Datasource
		  datasource = new gFileAttDataSource(context);
		  datasource.open();
		  
	  }

	  public void open() {
		  datasource.open();
	    

	  }

	  public void close() {
		  datasource.close();
	  }
}
