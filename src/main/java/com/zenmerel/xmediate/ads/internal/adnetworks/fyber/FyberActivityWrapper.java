package com.zenmerel.xmediate.ads.internal.adnetworks.fyber;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import vendor.mediation.core.ads.internal.networks.fyber.FyberResultDispatcher;

/**
 * Starts the Fyber ad screen from the "fyberIntent" extra for a result under "fyberCode", and hands
 * that result to FyberResultDispatcher, so that the adapter, which has no activity of its own,
 * hears how the ad ended.
 */
public class FyberActivityWrapper extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent fyberIntent = getIntent().getParcelableExtra("fyberIntent");
            startActivityForResult(fyberIntent, getIntent().getIntExtra("fyberCode", 0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FyberResultDispatcher.getInstance().dispatch(requestCode, data);
        finish();
    }
}
