/*
 * Runs the PRO license purchase screen. On creation it builds the billing client, tries to bind to
 * the Play Store billing service and puts the screen into an in-progress state. When binding does
 * not start, BillingSetupListener receives the setup result. The client reports purchases back
 * through w, which unlocks PRO when the configured product id appears or the code is 7. unlockPro
 * updates the label and stores "license" = "pro" through AppSettings.
 */
package net.syrofen.huge.buttons;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import d.a.a.a.e_2;
import d.a.a.a.f_2;
import d.a.a.a.g;
import d.a.a.a.s;
import d.a.a.a.u;
import d.a.a.a.v;

import keyboard.app.core.util.AppSettings;
import keyboard.app.core.util.BillingSetupListener;

import java.util.ArrayList;
import java.util.List;

import net.syrofen.huge.buttons.keyboard.R;

/** Purchases the PRO license */
public class FTPurchase extends AppCompatActivity implements g {
    public d.a.a.a.a billingClient;
    public Button purchaseButton;
    public TextView licenseView;
    /**
     * Holds the single product id from resources; onCreate fills it.
     */
    public List<String> productIds = new ArrayList<>();

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_purchase );

        purchaseButton = (Button) findViewById(R.id.purchase_button);
        licenseView = (TextView) findViewById(R.id.licenseView);
        licenseView.setTextSize(25);
        productIds.add(getString(R.string.product_id));
        // The client gets this activity as its context and, through the g interface, as the
        // receiver of purchase updates delivered to w.
        d.a.a.a.b_2 client = new d.a.a.a.b_2(true, FTPurchase.this, this);
        billingClient = client;

        BillingSetupListener listener = new BillingSetupListener(FTPurchase.this);

        // Connect to the billing service
        e_2 setupResult;
        // Picks the setup result: when client.a() is true the code logs a valid connection and
        // reports s.i, otherwise the connection state field decides.
        if ( client.a() ) {
            d.b.a.a.a.a.b_2.d("BillingClient", "Service connection is valid. No need to re-initialize.");
            setupResult = s.i;
        } else {
            // Going by the logged messages, state 1 means a connection is already under way and 3
            // means the client was closed; any other value starts a fresh connection.
            int connectionState = client.a;
            if ( connectionState == 1 ) {
                d.b.a.a.a.a.b_2.g("BillingClient",
                        "Client is already in the process of connecting to billing service.");
                setupResult = s.c;
            } else if ( connectionState == 3 ) {
                d.b.a.a.a.a.b_2.g("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");
                setupResult = s.j;
            } else {
                // Marks the client as connecting before it binds, so a second setup call in the
                // meantime takes the state-1 branch; the state goes back to 0 below if binding
                // fails.
                client.a = 1;
                u broadcastManager = client.d_4;
                v receiver = broadcastManager.b;
                Context context = broadcastManager.a;
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // The flag stops the purchases-updated receiver from being registered twice.
                if ( !receiver.b ) {
                    context.registerReceiver(receiver.c.b, filter);
                    receiver.b = true;
                }
                d.b.a.a.a.a.b_2.d("BillingClient", "Starting in-app billing setup.");
                client.g = client.new a(listener, null);
                Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                serviceIntent.setPackage("com.android.vending");
                // Only the first resolved service is used, and only when its package is
                // com.android.vending and it has a class name; otherwise the failure message is
                // logged.
                List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(serviceIntent, 0);
                if ( services != null && !services.isEmpty() ) {
                    ServiceInfo serviceInfo = services.get(0).serviceInfo;
                    if ( serviceInfo != null ) {
                        String packageName = serviceInfo.packageName;
                        String className = serviceInfo.name;
                        String message;
                        if ( "com.android.vending".equals(packageName) && className != null ) {
                            ComponentName component = new ComponentName(packageName, className);
                            Intent bindIntent = new Intent(serviceIntent);
                            bindIntent.setComponent(component);
                            bindIntent.putExtra("playBillingLibraryVersion", client.b);
                            // A successful bind returns here, so onCreate never calls listener.a
                            // on this path; the connection object stored in client.g handles what
                            // comes next.
                            if ( client.e.bindService(bindIntent, client.g, Context.BIND_AUTO_CREATE) ) {
                                d.b.a.a.a.a.b_2.d("BillingClient", "Service was bonded successfully.");
                                purchaseButton.setEnabled(false);
                                licenseView.setText(R.string.license_in_progress);
                                licenseView.setTextColor(0xFF0000FF);
                                return;
                            }
                            message = "Connection to Billing service is blocked.";
                        } else {
                            message = "The device doesn't have valid Play Store.";
                        }
                        d.b.a.a.a.a.b_2.g("BillingClient", message);
                    }
                }
                // Every failed path, including no resolved service, ends here: the state goes back
                // to 0 and the listener receives s.b.
                client.a = 0;
                d.b.a.a.a.a.b_2.d("BillingClient", "Billing service unavailable on device.");
                setupResult = s.b;
            }
        }
        // Reached in the already-valid, connecting, closed and unavailable cases.
        listener.a(setupResult);

        // The in-progress state is shown on every path, the same as in the successful-bind branch.
        purchaseButton.setEnabled(false);
        licenseView.setText(R.string.license_in_progress);
        licenseView.setTextColor(0xFF0000FF);
    }

    @Override
    public void w( e_2 responseCode, List<f_2> purchases ) {
        int code = responseCode.a;
        if ( purchases != null && code == 0 ) {
            for ( f_2 purchase : purchases ) {
                String payload = purchase.c.optString( "productId" );
                // Each matching purchase unlocks PRO, shows the toast and calls finish; finish
                // does not stop the loop, so duplicate matches repeat the toast.
                if ( payload.equals(getString(R.string.product_id)) ) {
                    unlockPro();
                    Toast.makeText(this, R.string.license_purchase_success, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else if ( code == 7 ) {
            // Item already owned
            unlockPro();
            Toast.makeText(this, R.string.license_already_owned, Toast.LENGTH_LONG).show();
        } else if ( code == 1 ) {
            // User canceled
            Toast.makeText(this, R.string.license_canceled, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the OK text in green, stores "license" as "pro", then calls refresh on the shared
     * AppSettings instance after the save.
     */
    public final void unlockPro() {
        licenseView.setText(getString(R.string.license_ok));
        licenseView.setTextColor(0xFF00FF00);
        AppSettings.save(getApplicationContext(), "license", "pro");
        AppSettings.instance.refresh();
    }
}
