package com.badlogic.gdx.pay.android.amazon;

import android.app.Activity;

import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

/**
 * Billing stand-in for gdx-pay's Amazon store manager, which no package registry serves at a
 * version that fits. There is no store: it answers unpaid. A purchase of a configured offer is
 * canceled, any other purchase fails, and a restore finds no transactions.
 */
public class PurchaseManagerAndroidAmazon implements PurchaseManager {
	protected PurchaseObserver observer;
	protected PurchaseManagerConfig config;

	public PurchaseManagerAndroidAmazon(Activity activity, int requestCode) {
	}

	@Override
	public String storeName() {
		return PurchaseManagerConfig.STORE_NAME_ANDROID_AMAZON;
	}

	@Override
	public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
		this.observer = observer;
		this.config = config;
		observer.handleInstall();
	}

	@Override
	public boolean installed() {
		return observer != null;
	}

	@Override
	public void dispose() {
		observer = null;
		config = null;
	}

	@Override
	public void purchase(String identifier) {
		if (!installed()) {
			throw new GdxPayException("Purchase manager is not installed");
		}
		if (config == null || config.getOffer(identifier) == null) {
			observer.handlePurchaseError(new GdxPayException("Unknown offer: " + identifier));
		} else {
			observer.handlePurchaseCanceled();
		}
	}

	@Override
	public void purchaseRestore() {
		if (!installed()) {
			throw new GdxPayException("Purchase manager is not installed");
		}
		observer.handleRestore(new Transaction[0]);
	}

	@Override
	public Information getInformation(String identifier) {
		return Information.UNAVAILABLE;
	}
}
