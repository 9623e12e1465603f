/*
 * Lists the users who signed up with the current user's invitation code, showing each username and
 * the date the account was created. Dates come from the createdOn epoch milliseconds that
 * SignupActivity stores, formatted as day/month/year.
 */
package com.bravanor.min.nicehash.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravanor.min.nicehash.Model.User;
import com.bravanor.min.nicehash.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class YourReferralAdapter extends RecyclerView.Adapter<YourReferralAdapter.YourReferralViewHolder> {

    ArrayList<User> referrals;
    Context context;

    public YourReferralAdapter(ArrayList<User> referrals, Context context) {
        this.referrals = referrals;
        this.context = context;
    }

    @NonNull
    @Override
    public YourReferralViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.row_your_referal, parent, false);
        return new YourReferralViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull YourReferralViewHolder holder, int position) {
        User user = referrals.get(position);
        holder.tvUsername.setText(user.getUsername());

        // A fresh formatter is created on each bind. It uses the default time zone, so a createdOn
        // just after midnight UTC can show the previous day in zones west of UTC.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String date = sdf.format(user.getCreatedOn());
        holder.tvDate.setText(date);

    }

    @Override
    public int getItemCount() {
        return referrals.size();
    }

    /**
     * Caches the username and date views once per row.
     */
    class YourReferralViewHolder extends RecyclerView.ViewHolder {

        TextView tvUsername, tvDate;

        public YourReferralViewHolder(@NonNull View itemView) {
            super(itemView);

            tvUsername = itemView.findViewById(R.id.tvUsername);
            tvDate = itemView.findViewById(R.id.tvDate);
        }
    }

}
