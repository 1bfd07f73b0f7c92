package com.melredor.guniversalrecorder.plus;

import android.view.View;
import android.widget.AdapterView;

public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
 
  public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
	  // Stores the chosen item's text in a static field; no selection leaves the old value in
	  // place.
	  gHomeActivity.payload = parent.getItemAtPosition(pos).toString();
	  
  }

  public void onNothingSelected(AdapterView<?> parent) {
	  
  }
  
  
  
}
