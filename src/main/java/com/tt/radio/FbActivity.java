package com.tt.radio;

import com.tt.radio.data.information;

/**
 * Shows the station's Facebook page.
 */
public class FbActivity extends TwActivity {

	@Override
	protected String sayfa() {
		return information.FacebookUrl;
	}
}
