/*
 * Lists the current user's withdrawal requests, with loading, empty and pull-to-refresh states.
 * loadWithdrawalRequests attaches a realtime listener to the whole withdrawal_requests node and
 * keeps only the entries whose uid equals the signed-in user's. It is called once from
 * onCreateView and again on every swipe, and each time it swaps out the previous listener. The
 * list, the adapter and the listener field are shared by the setup code, the callback and
 * onDestroyView.
 */
package com.bravanor.min.nicehash.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravanor.min.nicehash.Adapters.WithdrawalRequestAdapter;
import com.bravanor.min.nicehash.Model.WithdrawalRequest;
import com.bravanor.min.nicehash.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class PayoutHistoryFragment extends Fragment {

    RecyclerView recyclerView;

    private LinearLayout empty;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;

    ArrayList<WithdrawalRequest> withdrawalRequests;
    WithdrawalRequestAdapter withdrawalRequestAdapter;
    /**
     * Holds the single active listener: loadWithdrawalRequests replaces it and onDestroyView
     * removes it.
     */
    ValueEventListener requestsListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_withdrawal_history, container, false);



        recyclerView = root.findViewById(R.id.recycler_view);
        empty = root.findViewById(R.id.empty);
        progressBar = root.findViewById(R.id.progressLeaderp);
        swipeRefreshLayout = root.findViewById(R.id.swiperefresh);

        withdrawalRequests =  new ArrayList<>();
        withdrawalRequestAdapter = new WithdrawalRequestAdapter(withdrawalRequests, getActivity());
        recyclerView.setAdapter(withdrawalRequestAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        // Runs before the refresh listener is set, and the first data callback hides the progress
        // bar.
        loadWithdrawalRequests();
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Re-registering a value listener makes it deliver the current data at
                        // once, and that delivery is what stops the refresh spinner in
                        // onDataChange.
                        loadWithdrawalRequests();
                    }
                }
        );



        return root;
    }

    @Override
    public void onDestroyView() {
        // requestsListener is already set when this runs, because onCreateView calls
        // loadWithdrawalRequests. Removing it stops callbacks from touching views after they are
        // destroyed.
        FirebaseDatabase.getInstance().getReference("withdrawal_requests").removeEventListener(requestsListener);
        super.onDestroyView();
    }

    private void loadWithdrawalRequests() {
        // Read on every load, so the filter uses whoever is signed in at that moment. It throws if
        // no user is signed in.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // Removing the old listener first keeps at most one registered, so repeated swipes do not
        // stack up callbacks that each rebuild the same list.
        if (requestsListener != null) {
            FirebaseDatabase.getInstance().getReference("withdrawal_requests").removeEventListener(requestsListener);
        }
        requestsListener = FirebaseDatabase.getInstance().getReference("withdrawal_requests").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // exists() is false when the node has no children at all. That case skips the loop
                // and shows the empty view directly.
                if (snapshot.exists()) {
                    progressBar.setVisibility(View.GONE);
                    withdrawalRequests.clear();
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        WithdrawalRequest withdrawalRequest = dataSnapshot.getValue(WithdrawalRequest.class);
                        // Each stored request needs a non-null uid, or equals would be called on
                        // null and throw.
                        if (withdrawalRequest.getUid().equals(uid)) {
                            withdrawalRequests.add(withdrawalRequest);
                        }
                    }
                    // The empty view and the list are toggled as a pair. For example, three
                    // entries with one matching uid show the list with one row, and no matching
                    // entries show the empty view.
                    empty.setVisibility(withdrawalRequests.isEmpty() ? View.VISIBLE : View.GONE);
                    recyclerView.setVisibility(withdrawalRequests.isEmpty() ? View.GONE : View.VISIBLE);
                    withdrawalRequestAdapter.notifyDataSetChanged();
                    // Both branches of onDataChange, and onCancelled too, stop the refresh
                    // animation.
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // When the read is cancelled, the list keeps its last contents and only the
                // loading indicators are cleared.
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
