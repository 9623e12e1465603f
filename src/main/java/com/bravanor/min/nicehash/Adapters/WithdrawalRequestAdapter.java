/*
 * Binds a user's withdrawal requests to RecyclerView rows, showing the satoshi amount, request
 * date, status and address. The status text is coloured by its value. The adapter keeps the
 * caller's list and reads it by position on every bind.
 */
package com.bravanor.min.nicehash.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravanor.min.nicehash.Model.WithdrawalRequest;
import com.bravanor.min.nicehash.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class WithdrawalRequestAdapter extends RecyclerView.Adapter<WithdrawalRequestAdapter.WithdrawalRequestVH> {

    ArrayList<WithdrawalRequest> withdrawalRequestArrayList;
    Context context;

    public WithdrawalRequestAdapter(ArrayList<WithdrawalRequest> withdrawalRequestArrayList, Context context) {
        this.withdrawalRequestArrayList = withdrawalRequestArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public WithdrawalRequestVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.row_withdrawal_request, parent, false);

        return new WithdrawalRequestVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WithdrawalRequestVH holder, int position) {
        WithdrawalRequest wr = withdrawalRequestArrayList.get(position);
        holder.tvSatoshi.setText(wr.getSatoshi() + " Satoshi");

        // A new formatter is built on each bind and uses the device's default time zone and
        // locale. SimpleDateFormat.format takes either a Date or a number of epoch milliseconds.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String date = sdf.format(wr.getRequestAt());
        holder.tvDate.setText(date);

        String status = wr.getStatus();
        String address = wr.getEdtAddress();

        // Only the exact, case-sensitive text "Accepted" is shown green; any other status, such as
        // "Pending", is shown red. Both branches set the colour because rows are recycled and
        // would otherwise keep the previous row's colour.
        if (status.equals("Accepted")) {
            holder.tvStatus.setTextColor(Color.GREEN);
        } else {
            holder.tvStatus.setTextColor(Color.RED);
        }

        holder.tvStatus.setText(status);
        holder.txtAddress.setText(address);

    }

    @Override
    public int getItemCount() {
        return withdrawalRequestArrayList.size();
    }

    /**
     * Caches the row's four text views when the row is created.
     */
    class WithdrawalRequestVH extends RecyclerView.ViewHolder {

        TextView tvSatoshi, tvDate, tvStatus, txtAddress;

        public WithdrawalRequestVH(@NonNull View itemView) {
            super(itemView);

            tvSatoshi = itemView.findViewById(R.id.tvSatoshi);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            txtAddress = itemView.findViewById(R.id.txtAddress);

        }
    }

}
