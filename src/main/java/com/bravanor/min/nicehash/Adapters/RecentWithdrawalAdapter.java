/*
 * Binds a list of recent withdrawals to RecyclerView rows, showing each one's date, amount and
 * address in the row_recent_withdrawal layout. The adapter keeps the caller's list itself, not a
 * copy, and reads it by position on every bind.
 */
package com.bravanor.min.nicehash.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravanor.min.nicehash.Model.RecentWithdrawal;
import com.bravanor.min.nicehash.R;

import java.util.ArrayList;

public class RecentWithdrawalAdapter extends RecyclerView.Adapter<RecentWithdrawalAdapter.RWViewHolder> {

    ArrayList<RecentWithdrawal> recentWithdrawals;
    Context context;

    public RecentWithdrawalAdapter(ArrayList<RecentWithdrawal> recentWithdrawals, Context context) {
        this.recentWithdrawals = recentWithdrawals;
        this.context = context;
    }

    @NonNull
    @Override
    public RWViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.row_recent_withdrawal, parent, false);
        return new RWViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RWViewHolder holder, int position) {
        RecentWithdrawal rw = recentWithdrawals.get(position);

        holder.tvDate.setText(rw.getDate());
        // The amount is shown with a plus sign and a BTC suffix, so an amount of 0.0005 reads
        // "+0.0005 BTC".
        holder.tvAmount.setText("+" + rw.getAmount() + " BTC");
        holder.tvAddress.setText(rw.getAddress());

    }

    @Override
    public int getItemCount() {
        return recentWithdrawals.size();
    }

    /**
     * Looks up the three text views once when the row is created, so binding only sets their text.
     */
    class RWViewHolder extends RecyclerView.ViewHolder {

        TextView tvDate, tvAmount, tvAddress;

        public RWViewHolder(@NonNull View itemView) {
            super(itemView);

            tvDate = itemView.findViewById(R.id.tvDate);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvAddress = itemView.findViewById(R.id.tvAddress);

        }
    }

}
