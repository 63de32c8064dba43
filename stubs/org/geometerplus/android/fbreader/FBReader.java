// Stand-in for the e-book reader, which opens the book at the BookPath extra. It is not
// rebuilt here: it only shows that path, and opens, parses and renders nothing.
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FBReader extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra("BookPath"));
		setContentView(text);
	}
}
