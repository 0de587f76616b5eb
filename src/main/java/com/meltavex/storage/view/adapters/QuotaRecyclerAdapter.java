package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.storage.R;
import com.meltavex.storage.model.vo.QuotaVO;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.QuotaItemHolder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class QuotaRecyclerAdapter extends RecyclerView.Adapter<QuotaItemHolder> {

    private ArrayList<QuotaVO> mQuotaList;

    private Context mContext;

    /**
     * The pattern keeps at most two decimals, so 12.345 shows as "12.35" and 12.0 as "12".
     */
    private NumberFormat formatter = new DecimalFormat("##.##");
    private NumberFormat byteFormatter = new DecimalFormat("##.##");

    public QuotaRecyclerAdapter(Context context, ArrayList<QuotaVO> quotaList) {
        mContext = context;
        mQuotaList = quotaList;
    }

    @Override
    public QuotaItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.opusstorage_quota_entry, parent, false);
        return new QuotaItemHolder(view);
    }

	@Override
    public void onBindViewHolder(final QuotaItemHolder holder, int position) {
        QuotaVO quota = mQuotaList.get(position);

        holder.nameSAPlusView.setText(quota.storage_name);
        holder.typeSAPlusView.setText(quota.storage_type);
        holder.spaceSummaryView.setText(getSpaceSummaryText(quota));
        holder.usedSpaceView.setText(getUsedSpaceText(quota));
        holder.freeSpaceView.setText(getFreeSpaceText(quota));
        holder.ttlUsedSpaceView.setText(getTTLUsedSpceText(quota));

        // The TTL row is hidden for quotas without mirror use and shown again otherwise, so a
        // reused holder always matches its quota.
        if (quota.mirrorUsed == 0) {
            holder.ttlUsedSpaceView.setVisibility(View.GONE);
            holder.ttlUsedLayout.setVisibility(View.GONE);
        } else {
            holder.ttlUsedSpaceView.setVisibility(View.VISIBLE);
            holder.ttlUsedLayout.setVisibility(View.VISIBLE);
        }

        holder.quotaPieChart.setQuota(quota);

        // Only the last row hides its divider, using INVISIBLE so the row keeps its height.
        if (position == mQuotaList.size() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mQuotaList.size();
    }

    /**
     * Return the string represent the total space and free space.
     *
     * @param quota the quota object to manipulate
     * @return the space summary string
     */
    private String getSpaceSummaryText(QuotaVO quota) {
        // Free space is total minus used; it is negative if used exceeds total, which convertBytes
        // prints as bytes.
        return convertBytes(quota.total - quota.used)
                + mContext.getResources().getString(R.string.quota_free_of)
                + " " + convertBytes(quota.total);
    }

    /**
     * Returns the string identifying the quota used for master files
     *
     * @param quota the quota object to work with
     * @return the used master quota string
     */
    private String getUsedSpaceText(QuotaVO quota) {
        // A total of zero makes the double division give NaN or Infinity instead of throwing.
        return mContext.getResources().getString(R.string.quota_files) + ", " + formatter.format(100.0 * quota.used / quota.total) + "% - " + convertBytes(quota.used);
    }

    /**
     * Returns the string identifying the quota used for TTL and mirror files
     *
     * @param quota the quota object to work with
     * @return the used mirror quota string
     */
    private String getTTLUsedSpceText(QuotaVO quota) {
        return mContext.getResources().getString(R.string.quota_ttl_files) + ", " + formatter.format(100.0 * quota.mirrorUsed / quota.total) + "% - " + convertBytes(quota.mirrorUsed);
    }

    /**
     * Returns the string identifying the free quota space
     *
     * @param quota the quota object to work with
     * @return the string identifying the free quota space
     */
    private String getFreeSpaceText(QuotaVO quota) {
        return mContext.getResources().getString(R.string.quota_free) + ", " + formatter.format(100.0 * (quota.total - quota.used) / quota.total) + "% - " + convertBytes(quota.total - quota.used);
    }

    /**
     * Returns a string with the size in bytes, kilobytes, megabytes, gigabytes or terabytes, using steps of 1024
     *
     * @param bytes the number of bytes to convert
     * @return the string representing the number of bytes, kilobytes, megabytes, gigabytes or terabytes
     */
    private String convertBytes(long bytes) {
        // Each unit starts at the next power of 1024: 1536 bytes gives "1.5KB ", and 3221225472
        // gives "3GB ". The L on the terabyte limit stops the int product from overflowing.
        return bytes < (1024) ? bytes + " bytes "
                : (bytes < (1024 * 1024)) ? byteFormatter.format(1.0*bytes / 1024) + "KB "
                : (bytes < (1024 * 1024 * 1024)) ? byteFormatter.format(1.0*bytes/(1024 * 1024)) + "MB "
                : (bytes < (1024 * 1024 * 1024 * 1024L)) ? byteFormatter.format(1.0*bytes/(1024 * 1024 * 1024)) + "GB "
                : byteFormatter.format(1.0*bytes/(1024d * 1024 * 1024 * 1024)) + "TB ";
    }
}
