/*
 * Reads a URL from the launching intent's extras. When it equals one of three fixed link strings,
 * it routes to the stock list, stock detail or login screen.
 */
package com.solvora.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solvora.R;
import com.solvora.routing.Routing;

public class DeepLinkingActivity extends AppCompatActivity {

    public static final String CAR_LISTS = "http://deeplink.example/list";
    public static final String CAR_DETAILS = "http://deeplink.example/details";
    public static final String CAR_LOGIN = "http://deeplink.example/login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String redirectURL = getIntent().getExtras().getString(getString(R.string.key_url));
        if(redirectURL != null) {
            parseDeepLink(redirectURL);
        }
    }

    private void parseDeepLink(String redirectURL) {
        // Matching is exact string equality. Any other URL, including one with extra query text,
        // takes no route.
        switch (redirectURL){
            case CAR_LISTS:
                Routing.routeToStockList(this);
                break;
            case CAR_DETAILS:
                Routing.routeToStockDetail(this, redirectURL);
                break;
            case CAR_LOGIN:
                Routing.routeToLogin(this, redirectURL);
                break;
        }

    }
}
