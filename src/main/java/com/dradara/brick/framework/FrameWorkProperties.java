/*
 * Process-wide static holder of three product strings, each empty until its setter runs.
 * AboutDialogPanel reads the product name from here, so it shows only what was set before the
 * panel is built.
 */
package com.dradara.brick.framework;

/**
 * The product that the framework runs: its generation, name and version.
 */
public class FrameWorkProperties {

	private static String product = "";
	private static String productName = "";
	private static String productVersion = "";

	public static String getProduct() {
		return product;
	}

	public static void setProduct(String product) {
		FrameWorkProperties.product = product;
	}

	public static String getProductName() {
		return productName;
	}

	public static void setProductName(String productName) {
		FrameWorkProperties.productName = productName;
	}

	public static String getProductVersion() {
		return productVersion;
	}

	public static void setProductVersion(String productVersion) {
		FrameWorkProperties.productVersion = productVersion;
	}
}
