/*
 * Offers paid plans plus a contact dialog for a custom plan. Play Billing is set up in
 * onCreateView, and once the connection succeeds, getProducts looks up the four plan SKUs and only
 * then wires each plan button to launchPurchaseFlow. Completed purchases reach verifyPayment
 * either from the client's purchases listener or from the query in onResume. verifyPayment
 * consumes the purchase and, on success, stores a clicks count in Prefs and writes the matching
 * plan name to the user's hashPower field. The radio group only changes the displayed custom price
 * text.
 */
package com.bravanor.min.nicehash.Fragments;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.bravanor.min.nicehash.Model.User;
import com.bravanor.min.nicehash.R;
import com.bravanor.min.nicehash.Utils.Prefs;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

public class UpgradeFragment extends Fragment {

    Button btnCustom, btnSiverPlan, btnGoldPlan, btnPlatinumPlan, btnBusinessPlan;
    TextView txt_custom_pric;
    RadioGroup radioGroup;
    /**
     * Captured once in onCreateView, and the update*Speed methods read its uid later.
     */
    FirebaseUser user;
    FirebaseAuth mAuth;
    FirebaseDatabase mDatabase;
    AlertDialog alertDialog;
    ImageView copy_imageview;
    TextView txt_copy_address;
    Button send_gmail;
    ImageView btnCancelDialog;
    AlertDialog.Builder dialogBuilder;
    User userDetails = null;

    Prefs prefs;
    /**
     * Built in onCreateView and used by every billing method. onResume relies on it already
     * existing, which holds because onCreateView runs before onResume.
     */
    private BillingClient billingClient;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.fragment_upgrade, container, false);


        btnSiverPlan = root.findViewById(R.id.btnSiverPlan);
        btnGoldPlan = root.findViewById(R.id.btnGoldPlan);
        btnPlatinumPlan = root.findViewById(R.id.btnPlatinumPlan);
        btnBusinessPlan = root.findViewById(R.id.btnBusinessPlan);
        txt_custom_pric = root.findViewById(R.id.txt_custom_pric);
        btnCustom = root.findViewById(R.id.btnCustom);
        radioGroup = root.findViewById(R.id.radio_group);

        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();

        mDatabase = FirebaseDatabase.getInstance();

        // The four price labels are fixed strings, and any id other than the four radio buttons
        // leaves the text unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int item) {
                switch(item)
                    {
                        case R.id.rd_one:
                            txt_custom_pric.setText("50$");
                            break;
                        case R.id.rd_two:
                            txt_custom_pric.setText("90$");
                            break;
                        case R.id.rd_three:
                            txt_custom_pric.setText("140$");
                            break;
                        case R.id.rd_four:
                            txt_custom_pric.setText("185$");
                            break;

                      }
    }
        });
        FirebaseAuth.getInstance().getCurrentUser().getUid();
        prefs = new Prefs(getActivity());
        btnCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new builder and view are inflated on every click, and the fields below are
                // reassigned to the newest dialog's widgets.
                dialogBuilder = new AlertDialog.Builder(getActivity());
                final View dialogView = getLayoutInflater().inflate(R.layout.custom_dialog, null);
                dialogBuilder.setView(dialogView);
                copy_imageview = dialogView.findViewById(R.id.copy_imageview);
                btnCancelDialog = dialogView.findViewById(R.id.cancel_cross);
                send_gmail = dialogView.findViewById(R.id.send_gmail);
                txt_copy_address = dialogView.findViewById(R.id.txt_copy_address);
                btnCancelDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // alertDialog is assigned before show() below, so it exists by the time
                        // this button can be clicked.
                        alertDialog.dismiss();
                    }
                });

                send_gmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent email = new Intent(Intent.ACTION_SEND);
                        // message/rfc822 narrows the chooser to apps that handle email messages.
                        email.setType("message/rfc822");
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@northwind-hashing.example"});
                        email.putExtra(Intent.EXTRA_SUBJECT, "I need to upgrade my plan!");
                        email.putExtra(Intent.EXTRA_TEXT, "Write your message here!");

                        try {
                            // the user can choose the email client
                            startActivity(Intent.createChooser(email, "Send mail..."));

                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                copy_imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies whatever text the dialog's address view shows at the moment of
                        // the click.
                        ClipData clip = ClipData.newPlainText("text", txt_copy_address.getText());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(getActivity(), "Address Copied", Toast.LENGTH_SHORT).show();
                    }
                });


                alertDialog = dialogBuilder.create();
                // Called before show(), because a window feature must be requested before the
                // dialog's content is set up.
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.show();
            }
        });


            billingClient = BillingClient.newBuilder(getActivity().getApplicationContext())
                    .setListener((billingResult, list) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            for (Purchase purchase : list) {
                                Log.d("TestA2d", String.valueOf(list.size()));
                                verifyPayment(purchase);
                            }
                        }
                    }).enablePendingPurchases().build();

            // The four plan buttons have no click handler until this connection succeeds and
            // getProducts gets its SKU details back.
            connectGooglePlayBilling();

        return root;

    }



    void connectGooglePlayBilling() {


        billingClient.startConnection(new BillingClientStateListener() {

            public void onBillingServiceDisconnected() {
                // Calls itself to start a fresh connection each time the service disconnects.
                connectGooglePlayBilling();
            }



            public void onBillingSetupFinished(BillingResult billingResult) {



                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The product lookup runs only after a successful setup. With any other
                    // response code, the plan buttons stay without handlers.
                    getProducts();
                }



            }



        });



    }


    void getProducts() {


        List<String> productList = new ArrayList<>();
        // These ids must match the products configured in the store, and "silverr" must be spelled
        // the same here and in verifyPayment.
        productList.add("silverr");
        productList.add("gold");
        productList.add("platinum");
        productList.add("business");


        SkuDetailsParams.Builder productDetailsQuery = SkuDetailsParams.newBuilder();
        // INAPP marks these as one-time products, which verifyPayment then consumes so that they
        // can be bought again.
        productDetailsQuery.setSkusList(productList).setType(BillingClient.SkuType.INAPP);


        billingClient.querySkuDetailsAsync(productDetailsQuery.build(), (billingResult, list) -> {


            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {


                for (SkuDetails productDetails : list) {


                    // Each SkuDetails returned binds its own button, so a SKU the store does not
                    // return leaves that button without a listener.
                    if (productDetails.getSku().equals("silverr")) {



                        btnSiverPlan.setOnClickListener(view -> launchPurchaseFlow(productDetails));
                    } else if (productDetails.getSku().equals("gold")) {


                        btnGoldPlan.setOnClickListener(view -> launchPurchaseFlow(productDetails));
                    } else if (productDetails.getSku().equals("platinum")) {


                        btnPlatinumPlan.setOnClickListener(view -> launchPurchaseFlow(productDetails));
                    } else if (productDetails.getSku().equals("business")) {


                        btnBusinessPlan.setOnClickListener(view -> launchPurchaseFlow(productDetails));
                    }
                }



            }


        });


    }

    void launchPurchaseFlow(SkuDetails productDetails) {


        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(productDetails).build();


        // The outcome is not returned here; it arrives later in the purchases listener set on the
        // client.
        billingClient.launchBillingFlow(getActivity(), params);


    }

    void verifyPayment(Purchase purchase) {


        // Consuming also acknowledges the purchase and frees the product to be bought again.
        // Consumed purchases are no longer returned as owned, so the onResume query does not
        // process them a second time.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {



            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {



                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Only the first SKU of the purchase picks the plan. For example, a "gold"
                    // purchase sets clicks to 15 and hashPower to "Gold".
                    if (purchase.getSkus().get(0).equals("silverr")) {
                        updateClicks(5);
                        updateSilverSpeed();
                    } else if (purchase.getSkus().get(0).equals("gold")) {
                        updateClicks(15);
                        updateGoldSpeed();
                    } else if (purchase.getSkus().get(0).equals("platinum")) {
                        updateClicks(50);
                        updatePlatinumSpeed();
                    } else if (purchase.getSkus().get(0).equals("business")) {
                        updateClicks(90);
                        updateBusinessSpeed();


                    }
                }



            }


        };

        // The plan is applied only inside the consume callback, after the store reports the
        // consume with an OK code.
        billingClient.consumeAsync(consumeParams, listener);


    }

    void updateClicks(int clicks) {


        // setInt replaces the stored value rather than adding to it, so buying gold after silver
        // leaves clicks at 15, not 20.
        prefs.setInt("clicks", clicks);


    }
    @Override


    public void onResume() {


        super.onResume();
        // Picks up purchases that completed while the fragment was not showing, or whose consume
        // did not finish earlier.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {


            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {





                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {


                    for (Purchase purchase : list) {


                        // Skips pending and already acknowledged purchases, so only completed ones
                        // that have not been processed are consumed and applied.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {


                            verifyPayment(purchase);


                        }


                    }


                }


            }


        });


    }
    private void updateSilverSpeed() {
        // Writes the plan name under users/<uid>/hashPower, which overwrites any earlier plan. The
        // toast is shown once the write task finishes.
        mDatabase.getReference("users").child(user.getUid()).child("hashPower").setValue("Silver").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Toast.makeText(getActivity(), "Silver Plan Active Successfully", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void updateGoldSpeed() {
        mDatabase.getReference("users").child(user.getUid()).child("hashPower").setValue("Gold").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Toast.makeText(getActivity(), "Gold Plan Active Successfully", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void updatePlatinumSpeed() {
        mDatabase.getReference("users").child(user.getUid()).child("hashPower").setValue("Platinum").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Toast.makeText(getActivity(), "Platinum Plan Active Successfully", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void updateBusinessSpeed() {
        // Follows the same write-then-toast pattern as the other three plan methods, with the
        // value "Business".
        mDatabase.getReference("users").child(user.getUid()).child("hashPower").setValue("Business").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Toast.makeText(getActivity(), "Business Plan Active Successfully", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
