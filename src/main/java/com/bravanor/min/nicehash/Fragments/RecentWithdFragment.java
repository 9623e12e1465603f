/*
 * Shows a live feed of every entry under the recent_withdrawals node, with no per-user filter. A
 * value listener registered in onCreateView rebuilds the shared list on each change and notifies
 * the adapter, and onDestroyView detaches that listener.
 */
package com.bravanor.min.nicehash.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravanor.min.nicehash.Adapters.RecentWithdrawalAdapter;
import com.bravanor.min.nicehash.Model.RecentWithdrawal;
import com.bravanor.min.nicehash.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class RecentWithdFragment extends Fragment {

    RecyclerView recyclerView;

    ArrayList<RecentWithdrawal> recentWithdrawals;
    RecentWithdrawalAdapter recentWithdrawalAdapter;
    /**
     * Kept so the exact listener instance can be removed in onDestroyView.
     */
    ValueEventListener recentWithdrawalsListener;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_recent_withdrawals, container, false);

        recyclerView = root.findViewById(R.id.recycler_view);
        recentWithdrawals =  new ArrayList<>();
        recentWithdrawalAdapter = new RecentWithdrawalAdapter(recentWithdrawals, getActivity());
        recyclerView.setAdapter(recentWithdrawalAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        // Fires once with the current data right after registration, and again on each change
        // anywhere under the node.
        recentWithdrawalsListener = FirebaseDatabase.getInstance().getReference("recent_withdrawals").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Clearing before refilling makes each callback a full replacement, so deleted
                // entries disappear and nothing is duplicated.
                recentWithdrawals.clear();
                for (DataSnapshot dataSnapshot: snapshot.getChildren()){
                    RecentWithdrawal recentWithdrawal = dataSnapshot.getValue(RecentWithdrawal.class);
                    // Entries keep the order in which getChildren() returns them, which for a
                    // plain, unsorted reference is key order.
                    recentWithdrawals.add(recentWithdrawal);
                }
                recentWithdrawalAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


        return root;
    }

    @Override
    public void onDestroyView() {
        // Must use the same path as the registration. Detaching stops updates to a view that no
        // longer exists.
        FirebaseDatabase.getInstance().getReference("recent_withdrawals").removeEventListener(recentWithdrawalsListener);
        super.onDestroyView();
    }
}
