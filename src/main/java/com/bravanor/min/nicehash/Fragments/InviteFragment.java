/*
 * Shows the signed-in user's referral screen: a share button that sends an invitation text
 * carrying a code, and a live list of the users who signed up with that code. The code is the
 * first six characters of the current user's uid. It is computed once for the click handler and
 * once for the listener filter, so the shared code and the filter match. A realtime listener on
 * the whole users node rebuilds the referrals list on each change and refreshes the adapter, and
 * onDestroyView detaches that listener.
 */
package com.bravanor.min.nicehash.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravanor.min.nicehash.Adapters.YourReferralAdapter;
import com.bravanor.min.nicehash.Model.User;
import com.bravanor.min.nicehash.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class InviteFragment extends Fragment {

    Button btnCopy;
    Button btnInvite;
    RecyclerView recyclerView;

    ArrayList<User> referrals;
    YourReferralAdapter yourReferralAdapter;
    /**
     * Kept so onDestroyView can detach the same listener instance that was registered.
     */
    ValueEventListener referralsListener;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_invite_friends, container, false);

        btnInvite = root.findViewById(R.id.btnInvite);
        // Needs a signed-in user, because getCurrentUser() returns null otherwise and this line
        // would throw.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // substring(0, 6) needs a uid of at least six characters. For example, a uid of
                // "AbC123xyz" gives the code "AbC123".
                String invitationCode = uid.substring(0, 6);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Hey, i am using Northwind Hashing\n\nhttps://www.northwind-hashing.example\n\n\nJoin our partner program & get 15$ for every friend that you refer. \n\n\nUse my invitation code:     "+ invitationCode;
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Install and Win 20000 points");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // createChooser lets the user pick which app sends the text, instead of a default
                // app being used.
                getActivity().startActivity(Intent.createChooser(sharingIntent, "Share Via"));
            }
        });


        recyclerView = root.findViewById(R.id.recycler_view);
        referrals =  new ArrayList<>();
        // The adapter holds this same list instance, so clearing and refilling referrals in the
        // listener and then calling notifyDataSetChanged is enough to update the view.
        yourReferralAdapter = new YourReferralAdapter(referrals,getActivity());
        recyclerView.setAdapter(yourReferralAdapter);

        // The constructor's HORIZONTAL is replaced on the next line, but the reverseLayout flag
        // (true) stays, so the rows stack from the bottom with the first list entry lowest.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),RecyclerView.HORIZONTAL,true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        String invitationCode = uid.substring(0, 6);

            // A value listener fires once with the current data right after it is added, and again
            // on every change anywhere under users. The whole node is downloaded each time and
            // filtered here on the device.
            referralsListener = FirebaseDatabase.getInstance().getReference("users").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Clearing first makes each callback a full rebuild, so a user removed from
                    // the database also drops out of the list.
                    referrals.clear();
                    for (DataSnapshot ds: snapshot.getChildren()){
                        User user = ds.getValue(User.class);
                        // Users with no invitedBy value are skipped, and this null check has to
                        // come before the equals call.
                        if (user.getInvitedBy() != null){
                            if (user.getInvitedBy().equals(invitationCode)){
                                referrals.add(user);
                            }
                        }

                    }

                    yourReferralAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

        return root;
    }

    @Override
    public void onDestroyView() {
        // Detaching here stops callbacks from touching the adapter after the view is gone. The
        // path must match the one used when adding the listener.
        FirebaseDatabase.getInstance().getReference("users").removeEventListener(referralsListener);
        super.onDestroyView();
    }
}
