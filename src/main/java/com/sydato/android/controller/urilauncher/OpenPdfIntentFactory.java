package com.sydato.android.controller.urilauncher;

import com.sydato.android.controller.pdf.OpenPdfActivity;

/**
 * Opens a pdf inside the app, passing it as a product identifier.
 */
public class OpenPdfIntentFactory extends ProductIdentifierIntentFactory {

	public OpenPdfIntentFactory() {
		super(OpenPdfActivity.class);
	}

	/**
	 * Name of the extra that carries the pdf's identifier.
	 */
	@Override protected String getProductIdentifierKey() {
		return "productIdentifier";
	}
}
